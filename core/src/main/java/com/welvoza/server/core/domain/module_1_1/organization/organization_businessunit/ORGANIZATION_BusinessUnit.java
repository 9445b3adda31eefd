package com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit.ICOSTING_CostUnit;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A business unit of the organization, with the cost unit its costs are booked on.
 */
@Entity
public class ORGANIZATION_BusinessUnit extends BASE_Object implements IORGANIZATION_BusinessUnit {

	private static final long serialVersionUID = 1L;

	/** The organisation the unit belongs to. */
	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Organization organization;

	/** The unit above this one in the org chart; none for a top unit. */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_BusinessUnit parentunit;

	/** Whether the org chart leaves the unit (and the units below it) out. */
	private Boolean hiddenInOrgchart;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImage;

	/** The place of the unit among its siblings in the org chart. */
	private Integer sortOrder;

	@ManyToOne(fetch = FetchType.LAZY)
	private COSTING_CostUnit bucostunit;

	public ORGANIZATION_BusinessUnit() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ORGANIZATION_BusinessUnit(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public COSTING_CostUnit getBucostunit() {
		return bucostunit;
	}

	@Override
	public void setBucostunit(ICOSTING_CostUnit bucostunit) {
		this.bucostunit = (COSTING_CostUnit) bucostunit;
	}

	@Override
	public CRM_Organization getOrganization() {
		return organization;
	}

	@Override
	public void setOrganization(ICRM_Organization organization) {
		this.organization = (CRM_Organization) organization;
	}

	@Override
	public String getOrganizationId() {
		return organization != null ? organization.getId() : null;
	}

	@Override
	public ORGANIZATION_BusinessUnit getParentunit() {
		return parentunit;
	}

	@Override
	public void setParentunit(IORGANIZATION_BusinessUnit parentunit) {
		this.parentunit = (ORGANIZATION_BusinessUnit) parentunit;
	}

	@Override
	public String getParentunitId() {
		return parentunit != null ? parentunit.getId() : null;
	}

	@Override
	public Boolean getHiddenInOrgchart() {
		return hiddenInOrgchart;
	}

	@Override
	public void setHiddenInOrgchart(Boolean hiddenInOrgchart) {
		this.hiddenInOrgchart = hiddenInOrgchart;
	}

	@Override
	public CONTENT_Image getPrimaryImage() {
		return primaryImage;
	}

	@Override
	public void setPrimaryImage(CONTENT_Image primaryImage) {
		this.primaryImage = primaryImage;
	}

	/** The id of the primary image; null without one. */
	public String getPrimaryImageId() {
		return primaryImage != null ? primaryImage.getId() : null;
	}

	@Override
	public Integer getSortOrder() {
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
