/*
 * Describes a work item type defined by an outside tool as a multilingual object holding the
 * custom field definitions and link types that come with it. Each list has a whole-list setter and
 * an add method for one entry.
 */
package com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_itemtype;

import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A type of work item, as an outside tool defines it.
 */
public interface ICCM_ItemType extends com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML {

	List<BASE_CustomField> getCustomFieldDefinitions();

	void setCustomFieldDefinitions(List<BASE_CustomField> customFieldDefinitions);

	void addCustomFieldDefinitions(BASE_CustomField entry);

	List<LINK_LinkType> getLinkTypes();

	void setLinkTypes(List<LINK_LinkType> linkTypes);

	void addLinkTypes(LINK_LinkType entry);
}
