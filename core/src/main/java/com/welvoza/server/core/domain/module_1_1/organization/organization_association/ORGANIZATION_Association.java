/*
 * Maps a persisted association whose one stored relation is org1, a lazily loaded organisation,
 * set through the facade interface.
 */
package com.welvoza.server.core.domain.module_1_1.organization.organization_association;

import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_association.IORGANIZATION_Association;

import javax.persistence.Entity;

/**
 * An association of one organization (org1) with others.
 */
@Entity
public class ORGANIZATION_Association extends BASE_Object implements IORGANIZATION_Association {

	private static final long serialVersionUID = 1L;

	/**
	 * Fetched lazily, so org1 may be a proxy whose fields load on first access within the
	 * persistence context.
	 */
	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private CRM_Organization org1;

	public ORGANIZATION_Association() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ORGANIZATION_Association(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public CRM_Organization getOrg1() {
		return org1;
	}

	@Override
	public void setOrg1(ICRM_Organization org1) {
		// The cast throws ClassCastException for an ICRM_Organization that is not a
		// CRM_Organization, and null clears org1.
		this.org1 = (CRM_Organization) org1;
	}
}
