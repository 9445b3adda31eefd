/*
 * Describes a requirements specification. It holds a primary contact, a version string and date,
 * and the customer, business case and project it serves. Functional and non-functional
 * requirements are kept in separate typed lists. Every setter takes a concrete domain class.
 */
package com.welvoza.server.core.facade.domain.module_3_1.req.req_reqspec;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_3_1.req.req_functreq.REQ_FunctReq;
import com.welvoza.server.core.domain.module_3_1.req.req_nonfunctreq.REQ_NonFunctReq;
import com.welvoza.server.core.facade.domain.module_3_1.req.req_base.IREQ_Base;

import java.util.Date;
import java.util.List;

/**
 * A requirements specification: the document, its author and version, whom and what it is for,
 * and its functional and non-functional requirements.
 */
public interface IREQ_ReqSpec extends IREQ_Base {

	ORGANIZATION_Assignment getPrimaryContact();

	void setPrimaryContact(ORGANIZATION_Assignment primaryContact);

	/**
	 * The version is free text, so versions compare as strings ("10" sorts before "9") unless a
	 * caller parses them.
	 */
	String getDocumentVersion();

	void setDocumentVersion(String documentVersion);

	Date getDocumentDate();

	void setDocumentDate(Date documentDate);

	ROLE_Customer getForCustomer();

	void setForCustomer(ROLE_Customer forCustomer);

	CASE_BusinessCase getBusinesscase();

	void setBusinesscase(CASE_BusinessCase businesscase);

	PROJECT_Project getForProject();

	void setForProject(PROJECT_Project forProject);

	/**
	 * Functional requirements have their own list, separate from the non-functional one, and both
	 * lists have only whole-list setters.
	 */
	List<REQ_FunctReq> getFunctionalReqs();

	void setFunctionalReqs(List<REQ_FunctReq> functionalReqs);

	List<REQ_NonFunctReq> getNonFunctionalReqs();

	void setNonFunctionalReqs(List<REQ_NonFunctReq> nonFunctionalReqs);
}
