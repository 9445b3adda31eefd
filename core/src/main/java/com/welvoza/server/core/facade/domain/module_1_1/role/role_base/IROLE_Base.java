/*
 * Declares what every role facade shares: an image, a main contact person and organization, a role
 * group, a state, a number, the date the role began, tax data, an invoice address, class name
 * fields and an aggregation node. The customer, member, supplier and employee facades extend it
 * and add their own lists. References are read as domain classes, and some setters take facade
 * interfaces instead.
 */
package com.welvoza.server.core.facade.domain.module_1_1.role.role_base;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.role.role_rolegroup.ROLE_RoleGroup;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_rolestate.ROLE_RoleState;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import java.util.Date;

/**
 * The attributes every role (customer, supplier, employee, member, applicant) shares: its contact, organization, group, number and state.
 */
public interface IROLE_Base extends IBASE_Object {

	CONTENT_Image getPrimaryImage();

	void setPrimaryImage(CONTENT_Image primaryImage);

	CRM_Person getMaincontact();

	/**
	 * The main contact and main organization are set through their facade interfaces but returned
	 * as the domain CRM_Person and CRM_Organization.
	 */
	void setMaincontact(ICRM_Person maincontact);

	CRM_Organization getMainorganization();

	void setMainorganization(ICRM_Organization mainorganization);

	ROLE_RoleGroup getRolegroup();

	void setRolegroup(ROLE_RoleGroup rolegroup);

	/**
	 * ROLE_RoleState has only the values ACTIVE and CANCELED. Its enum comment states that no
	 * further records are made for a canceled role.
	 */
	ROLE_RoleState getRolestate();

	void setRolestate(ROLE_RoleState rolestate);

	String getCurrentnumber();

	void setCurrentnumber(String currentnumber);

	Date getRolesince();

	void setRolesince(Date rolesince);

	String getVatnr();

	void setVatnr(String vatnr);

	String getTaxprofile();

	void setTaxprofile(String taxprofile);

	/**
	 * Here the invoice address is a CRM_Communication object, whereas IROLE_FastEntry keeps it as
	 * a plain string.
	 */
	CRM_Communication getInvoiceaddress();

	void setInvoiceaddress(CRM_Communication invoiceaddress);

	/**
	 * The class name and its short form are stored as plain strings, each with its own setter.
	 */
	String getObjclass();

	void setObjclass(String objclass);

	String getObjclassshortname();

	void setObjclassshortname(String objclassshortname);

	/** The aggregation node the role belongs to. */
	KPI_MetricAssignment getRoleAggrNode();

	/**
	 * Takes the facade IKPI_MetricAssignment, while the getter above returns the domain
	 * KPI_MetricAssignment.
	 */
	void setRoleAggrNode(IKPI_MetricAssignment roleAggrNode);
}
