package com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit;

import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit.ICOSTING_CostUnit;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A business unit of the organization, with the cost unit its costs are booked on.
 */
public interface IORGANIZATION_BusinessUnit extends com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML {

	COSTING_CostUnit getBucostunit();

	void setBucostunit(ICOSTING_CostUnit bucostunit);

	/** The organisation the unit belongs to. */
	CRM_Organization getOrganization();

	void setOrganization(ICRM_Organization organization);

	String getOrganizationId();

	/** The unit above this one; null for a top unit. */
	ORGANIZATION_BusinessUnit getParentunit();

	void setParentunit(IORGANIZATION_BusinessUnit parentunit);

	String getParentunitId();

	Boolean getHiddenInOrgchart();

	void setHiddenInOrgchart(Boolean hiddenInOrgchart);

	CONTENT_Image getPrimaryImage();

	void setPrimaryImage(CONTENT_Image primaryImage);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);
}
