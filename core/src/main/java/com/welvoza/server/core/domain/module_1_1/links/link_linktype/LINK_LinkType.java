package com.welvoza.server.core.domain.module_1_1.links.link_linktype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.links.link_linktype.ILINK_LinkType;

import javax.persistence.Entity;

/**
 * A type of link; its external key is the reference links are filtered by.
 */
@Entity
public class LINK_LinkType extends BASE_Object implements ILINK_LinkType {

	private static final long serialVersionUID = 1L;

	public LINK_LinkType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public LINK_LinkType(boolean initDefaults) {
		super(initDefaults);
	}

	private String itemIdentifier;

	public String getItemIdentifier() {
		return itemIdentifier;
	}

	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	private String itemIdentifierUser;

	public String getItemIdentifierUser() {
		return itemIdentifierUser;
	}

	public void setItemIdentifierUser(String itemIdentifierUser) {
		this.itemIdentifierUser = itemIdentifierUser;
	}
}
