/*
 * Maps one customer-journey touchpoint to a JPA entity row, with four enum classifications stored
 * by name and a many-to-many link to the actions offered at it. The action list is created only by
 * the boolean constructor with initDefaults true, or by setTpActions. Instances made any other way
 * hold null there until the persistence provider loads the row.
 */
package com.welvoza.server.core.domain.module_1_1.crm.crm_touchpoint;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpoint.ICRM_Touchpoint;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_1_1.crm.crm_touchpointaction.CRM_TouchpointAction;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointcategory.CRM_TouchpointCategory;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointorigin.CRM_TouchpointOrigin;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointphase.CRM_TouchpointPhase;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointtype.CRM_TouchpointType;
import java.util.List;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import java.util.ArrayList;

/**
 * A touchpoint of the customer journey.
 */
@Entity
public class CRM_Touchpoint extends BASE_Object implements ICRM_Touchpoint {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as the constant's name, not its position, so reordering CRM_TouchpointPhase is
	 * harmless but renaming a constant no longer matches existing rows; the same holds for the
	 * three enums below.
	 */
	@Enumerated(EnumType.STRING)
	private CRM_TouchpointPhase tpPhase;

	@Enumerated(EnumType.STRING)
	private CRM_TouchpointType tpType;

	@Enumerated(EnumType.STRING)
	private CRM_TouchpointCategory tpCategory;

	@Enumerated(EnumType.STRING)
	private CRM_TouchpointOrigin tpOrigin;

	/**
	 * No JoinTable is given, so the provider's default join table naming applies; lazy fetching
	 * reads the actions on first access, which needs an open persistence context.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<CRM_TouchpointAction> tpActions;

	public CRM_Touchpoint() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CRM_Touchpoint(boolean initDefaults) {
		super(initDefaults);
		// With initDefaults false the list stays null, just as with the no-arg constructor, so
		// readers must allow for null.
		if (initDefaults) {
			this.tpActions = new ArrayList<>();
		}
	}

	@Override
	public CRM_TouchpointPhase getTpPhase() {
		return tpPhase;
	}

	@Override
	public void setTpPhase(CRM_TouchpointPhase tpPhase) {
		this.tpPhase = tpPhase;
	}

	@Override
	public CRM_TouchpointType getTpType() {
		return tpType;
	}

	@Override
	public void setTpType(CRM_TouchpointType tpType) {
		this.tpType = tpType;
	}

	@Override
	public CRM_TouchpointCategory getTpCategory() {
		return tpCategory;
	}

	@Override
	public void setTpCategory(CRM_TouchpointCategory tpCategory) {
		this.tpCategory = tpCategory;
	}

	@Override
	public CRM_TouchpointOrigin getTpOrigin() {
		return tpOrigin;
	}

	@Override
	public void setTpOrigin(CRM_TouchpointOrigin tpOrigin) {
		this.tpOrigin = tpOrigin;
	}

	/**
	 * Returns the live list, so adding or removing through it changes the association that gets
	 * persisted.
	 */
	@Override
	public List<CRM_TouchpointAction> getTpActions() {
		return tpActions;
	}

	@Override
	public void setTpActions(List<CRM_TouchpointAction> tpActions) {
		this.tpActions = tpActions;
	}
}
