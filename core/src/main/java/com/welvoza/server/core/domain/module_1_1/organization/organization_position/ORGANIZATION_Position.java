package com.welvoza.server.core.domain.module_1_1.organization.organization_position;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_position.IORGANIZATION_Position;

import javax.persistence.Entity;

/**
 * A position in the organization.
 */
@Entity
public class ORGANIZATION_Position extends BASE_Object implements IORGANIZATION_Position {

	private static final long serialVersionUID = 1L;

	/** The identifier of the position (e.g. ROLE_ADMINISTRATOR). */
	private String itemIdentifier;

	/** The place of the position's holders among the members of a unit. */
	private Integer sortOrder;

	public ORGANIZATION_Position() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ORGANIZATION_Position(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public Integer getSortOrder() {
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public String getItemIdentifier() {
		return itemIdentifier;
	}

	@Override
	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}
}
