package com.welvoza.server.core.facade.domain.module_1_1.system.client.client_domain;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.geo.geo_country.GEO_Country;

/**
 * A client domain (tenant); every stored object belongs to one.
 */
public interface ICLIENT_Domain extends IBASE_Object {

	String getDomaincode();

	void setDomaincode(String domaincode);

	GEO_Country getSender_country();

	void setSender_country(GEO_Country sender_country);

	/** The organization the domain stands for (its own company). */
	CRM_Organization getDefaultOrganization();

	void setDefaultOrganization(CRM_Organization defaultOrganization);

	/** The assignment the process engine works as by default. */
	ORGANIZATION_Assignment getDefaultProcessEngineServiceUser();

	void setDefaultProcessEngineServiceUser(ORGANIZATION_Assignment defaultProcessEngineServiceUser);

	String getSender_singleline();

	void setSender_singleline(String sender_singleline);
}
