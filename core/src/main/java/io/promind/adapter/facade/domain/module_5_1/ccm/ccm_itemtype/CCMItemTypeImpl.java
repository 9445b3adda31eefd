/*
 * Gathers an item type's custom field definitions and link types in two lists that start empty and
 * have no setters.
 */
package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype;

import io.promind.adapter.facade.domain.module_1_1.links.link_linktype.ILINKLinkType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain data of an item type.
 */
public class CCMItemTypeImpl extends BASEObjectMLImpl implements ICCMItemType {

	private static final long serialVersionUID = 1L;

	private List<IBASECustomField> customFieldDefinitions = new ArrayList<>();

	public List<IBASECustomField> getCustomFieldDefinitions() {
		return customFieldDefinitions;
	}

	/**
	 * The list can never be null, because it is private, filled at creation and never replaced, so
	 * adding needs no check. Entries are appended in call order, duplicates included.
	 */
	public void addCustomFieldDefinitions(IBASECustomField customFieldDefinition) {
		customFieldDefinitions.add(customFieldDefinition);
	}

	private java.util.List<ILINKLinkType> linkTypes = new java.util.ArrayList<>();

	public java.util.List<ILINKLinkType> getLinkTypes() {
		return linkTypes;
	}

	public void addLinkTypes(ILINKLinkType entry) {
		linkTypes.add(entry);
	}
}
