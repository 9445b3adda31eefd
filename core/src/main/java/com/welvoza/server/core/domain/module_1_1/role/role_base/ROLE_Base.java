/*
 * Declares, as a mapped superclass, the columns each role entity inherits: lazy links to an image,
 * a contact person, an organization, a role group, an invoice address and a KPI metric assignment,
 * plus a state stored by enum name, a number, a since-timestamp and tax fields. It has no table of
 * its own; each subclass entity carries these columns. Setters typed by facade interface cast to
 * the entity class, and two transient class-name strings are held only in memory.
 */
package com.welvoza.server.core.domain.module_1_1.role.role_base;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.role.role_rolegroup.ROLE_RoleGroup;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_base.IROLE_Base;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_rolestate.ROLE_RoleState;
import java.util.Date;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * The attributes every role (customer, supplier, employee, member, applicant) shares: its contact, organization, group, number and state.
 */
@MappedSuperclass
public abstract class ROLE_Base extends BASE_ObjectML implements IROLE_Base {

	private static final long serialVersionUID = 1L;

	/**
	 * Every link here is lazy, so the related row is loaded only when its getter's result is first
	 * used.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImage;

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Person maincontact;

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Organization mainorganization;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_RoleGroup rolegroup;

	/**
	 * Stored by constant name, so renaming a ROLE_RoleState constant breaks rows that already hold
	 * the old name.
	 */
	@Enumerated(EnumType.STRING)
	private ROLE_RoleState rolestate;

	/**
	 * Kept as text, so it compares and sorts as a string: "10" sorts before "9".
	 */
	private String currentnumber;

	/**
	 * TIMESTAMP keeps the time of day as well as the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date rolesince;

	private String vatnr;

	private String taxprofile;

	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Communication invoiceaddress;

	/**
	 * Transient, like objclassshortname: never stored, so both are null on a loaded role until a
	 * caller sets them.
	 */
	@Transient
	private String objclass;

	@Transient
	private String objclassshortname;

	/**
	 * Protected in an abstract class: only subclasses, and the persistence provider through them,
	 * create instances.
	 */
	protected ROLE_Base() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected ROLE_Base(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public CONTENT_Image getPrimaryImage() {
		return primaryImage;
	}

	@Override
	public void setPrimaryImage(CONTENT_Image primaryImage) {
		this.primaryImage = primaryImage;
	}

	@Override
	public CRM_Person getMaincontact() {
		return maincontact;
	}

	@Override
	public void setMaincontact(ICRM_Person maincontact) {
		// Casts to CRM_Person, so any other ICRM_Person implementation throws ClassCastException;
		// null unlinks the contact.
		this.maincontact = (CRM_Person) maincontact;
	}

	@Override
	public CRM_Organization getMainorganization() {
		return mainorganization;
	}

	@Override
	public void setMainorganization(ICRM_Organization mainorganization) {
		// Same cast rule as setMaincontact, for CRM_Organization.
		this.mainorganization = (CRM_Organization) mainorganization;
	}

	@Override
	public ROLE_RoleGroup getRolegroup() {
		return rolegroup;
	}

	/**
	 * Takes the entity type directly, as do the image, role state and invoice address setters, so
	 * no cast can fail.
	 */
	@Override
	public void setRolegroup(ROLE_RoleGroup rolegroup) {
		this.rolegroup = rolegroup;
	}

	@Override
	public ROLE_RoleState getRolestate() {
		return rolestate;
	}

	@Override
	public void setRolestate(ROLE_RoleState rolestate) {
		this.rolestate = rolestate;
	}

	@Override
	public String getCurrentnumber() {
		return currentnumber;
	}

	@Override
	public void setCurrentnumber(String currentnumber) {
		this.currentnumber = currentnumber;
	}

	@Override
	public Date getRolesince() {
		return rolesince;
	}

	@Override
	public void setRolesince(Date rolesince) {
		this.rolesince = rolesince;
	}

	@Override
	public String getVatnr() {
		return vatnr;
	}

	@Override
	public void setVatnr(String vatnr) {
		this.vatnr = vatnr;
	}

	@Override
	public String getTaxprofile() {
		return taxprofile;
	}

	@Override
	public void setTaxprofile(String taxprofile) {
		this.taxprofile = taxprofile;
	}

	@Override
	public CRM_Communication getInvoiceaddress() {
		return invoiceaddress;
	}

	@Override
	public void setInvoiceaddress(CRM_Communication invoiceaddress) {
		this.invoiceaddress = invoiceaddress;
	}

	@Override
	public String getObjclass() {
		return objclass;
	}

	@Override
	public void setObjclass(String objclass) {
		this.objclass = objclass;
	}

	@Override
	public String getObjclassshortname() {
		return objclassshortname;
	}

	@Override
	public void setObjclassshortname(String objclassshortname) {
		this.objclassshortname = objclassshortname;
	}

	/**
	 * A lazy link to a KPI metric assignment; its setter casts like setMaincontact, so only
	 * KPI_MetricAssignment or null is accepted.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment roleAggrNode;

	@Override
	public KPI_MetricAssignment getRoleAggrNode() {
		return roleAggrNode;
	}

	@Override
	public void setRoleAggrNode(IKPI_MetricAssignment roleAggrNode) {
		this.roleAggrNode = (KPI_MetricAssignment) roleAggrNode;
	}
}
