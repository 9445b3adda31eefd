/*
 * Maps a work item type as a JPA entity. It holds the item type's identifier in its outside tool
 * and two defining lists: custom field definitions and link types. Each list can be replaced whole
 * through its setter or grown through an add method that skips null and entries already present.
 */
package com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype;

import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.ManyToMany;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_itemtype.ICCM_ItemType;

import javax.persistence.Entity;

/**
 * A type of work item, as an outside tool defines it.
 */
@Entity
public class CCM_ItemType extends com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML implements ICCM_ItemType {

	private static final long serialVersionUID = 1L;

	public CCM_ItemType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CCM_ItemType(boolean initDefaults) {
		super(initDefaults);
	}

	/**
	 * No fetch type is given, so JPA's lazy default for ManyToMany applies, and the link table
	 * takes the provider's default name.
	 */
	@ManyToMany
	private List<BASE_CustomField> customFieldDefinitions = new ArrayList<>();

	public List<BASE_CustomField> getCustomFieldDefinitions() {
		return customFieldDefinitions;
	}

	public void setCustomFieldDefinitions(List<BASE_CustomField> customFieldDefinitions) {
		this.customFieldDefinitions = customFieldDefinitions;
	}

	/**
	 * contains compares entries with equals by scanning the list, so adding the same field twice
	 * leaves one entry; addLinkTypes works the same way.
	 */
	public void addCustomFieldDefinitions(BASE_CustomField entry) {
		if (entry != null && !customFieldDefinitions.contains(entry)) {
			customFieldDefinitions.add(entry);
		}
	}

	@ManyToMany
	private List<LINK_LinkType> linkTypes = new ArrayList<>();

	public List<LINK_LinkType> getLinkTypes() {
		return linkTypes;
	}

	public void setLinkTypes(List<LINK_LinkType> linkTypes) {
		this.linkTypes = linkTypes;
	}

	public void addLinkTypes(LINK_LinkType entry) {
		if (entry != null && !linkTypes.contains(entry)) {
			linkTypes.add(entry);
		}
	}

	/** The identifier of the item type in its outside tool. */
	private String itemIdentifier;

	@Override
	public String getItemIdentifier() {
		return itemIdentifier;
	}

	@Override
	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}
}
