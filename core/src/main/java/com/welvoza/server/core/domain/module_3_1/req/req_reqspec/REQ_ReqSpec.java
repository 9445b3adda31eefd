/*
 * Persistent requirements specification holding a version string, a document timestamp, a primary
 * contact, and the customer, business case and project it is for, each a lazy single reference,
 * plus many-to-many lists of functional and non-functional requirements. Accessors only read and
 * write the fields; no method checks or derives anything. The two lists exist only after the flag
 * constructor ran with true; otherwise they stay null until set.
 */
package com.welvoza.server.core.domain.module_3_1.req.req_reqspec;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_3_1.req.req_base.REQ_Base;
import com.welvoza.server.core.domain.module_3_1.req.req_functreq.REQ_FunctReq;
import com.welvoza.server.core.domain.module_3_1.req.req_nonfunctreq.REQ_NonFunctReq;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_reqspec.IREQ_ReqSpec;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A requirements specification: the document, its author and version, whom and what it is for,
 * and its functional and non-functional requirements.
 */
@Entity
public class REQ_ReqSpec extends REQ_Base implements IREQ_ReqSpec {

	private static final long serialVersionUID = 1L;

	/**
	 * Lazy because JPA ManyToOne defaults to eager loading; the customer, business case and
	 * project references below are lazy for the same reason.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment primaryContact;

	/**
	 * Free text with no format check; it may be null.
	 */
	private String documentVersion;

	/**
	 * TIMESTAMP keeps both the date and the time of day in the column, not just the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date documentDate;

	@ManyToOne(fetch = FetchType.LAZY)
	private ROLE_Customer forCustomer;

	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businesscase;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_Project forProject;

	/**
	 * Without a JoinTable the table name comes from the two entity names; since each list here
	 * points to a different entity, the two tables do not clash.
	 */
	@ManyToMany
	private List<REQ_FunctReq> functionalReqs;

	@ManyToMany
	private List<REQ_NonFunctReq> nonFunctionalReqs;

	public REQ_ReqSpec() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public REQ_ReqSpec(boolean initDefaults) {
		// With false the lists remain null, so an example instance carries no empty collections.
		super(initDefaults);
		if (initDefaults) {
			this.functionalReqs = new ArrayList<>();
			this.nonFunctionalReqs = new ArrayList<>();
		}
	}

	@Override
	public ORGANIZATION_Assignment getPrimaryContact() {
		return primaryContact;
	}

	@Override
	public void setPrimaryContact(ORGANIZATION_Assignment primaryContact) {
		this.primaryContact = primaryContact;
	}

	@Override
	public String getDocumentVersion() {
		return documentVersion;
	}

	@Override
	public void setDocumentVersion(String documentVersion) {
		this.documentVersion = documentVersion;
	}

	@Override
	public Date getDocumentDate() {
		return documentDate;
	}

	/**
	 * The Date object is stored as given, so if the caller later mutates that same object the
	 * field changes with it.
	 */
	@Override
	public void setDocumentDate(Date documentDate) {
		this.documentDate = documentDate;
	}

	@Override
	public ROLE_Customer getForCustomer() {
		return forCustomer;
	}

	@Override
	public void setForCustomer(ROLE_Customer forCustomer) {
		this.forCustomer = forCustomer;
	}

	@Override
	public CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	@Override
	public void setBusinesscase(CASE_BusinessCase businesscase) {
		this.businesscase = businesscase;
	}

	@Override
	public PROJECT_Project getForProject() {
		return forProject;
	}

	@Override
	public void setForProject(PROJECT_Project forProject) {
		this.forProject = forProject;
	}

	/**
	 * Returns the stored list itself; callers that add to it change the persisted relation, and
	 * after the no-argument constructor it may be null.
	 */
	@Override
	public List<REQ_FunctReq> getFunctionalReqs() {
		return functionalReqs;
	}

	@Override
	public void setFunctionalReqs(List<REQ_FunctReq> functionalReqs) {
		this.functionalReqs = functionalReqs;
	}

	@Override
	public List<REQ_NonFunctReq> getNonFunctionalReqs() {
		return nonFunctionalReqs;
	}

	@Override
	public void setNonFunctionalReqs(List<REQ_NonFunctReq> nonFunctionalReqs) {
		this.nonFunctionalReqs = nonFunctionalReqs;
	}
}
