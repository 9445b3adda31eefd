package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype;

import io.promind.adapter.facade.domain.module_1_1.links.link_linktype.ILINKLinkType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

import java.util.List;

/**
 * A type of item (task, defect, requirement …) in an outside tool.
 */
public interface ICCMItemType extends IBASEObjectML {

	/** The custom fields items of this type carry. */
	List<IBASECustomField> getCustomFieldDefinitions();

	void addCustomFieldDefinitions(IBASECustomField customFieldDefinition);

	java.util.List<ILINKLinkType> getLinkTypes();

	void addLinkTypes(ILINKLinkType entry);
}
