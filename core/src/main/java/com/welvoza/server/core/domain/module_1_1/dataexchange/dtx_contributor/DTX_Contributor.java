package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTX_Contributor;

import javax.persistence.Entity;
import javax.persistence.NamedQuery;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import java.util.ArrayList;
import java.util.List;

/**
 * A person of an outside system (a contributor) who created or changed data, or takes part in a chat as a guest.
 */
@Entity
@NamedQuery(name = "dtx_Contributor.forPerson", query = "SELECT c FROM DTX_Contributor c JOIN c.relatedPersons p WHERE p = :crm_Person ORDER BY c.objcreation")
public class DTX_Contributor extends BASE_Object implements IDTX_Contributor {

	private static final long serialVersionUID = 1L;



	public DTX_Contributor() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_Contributor(boolean initDefaults) {
		super(initDefaults);
	}

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private String emailAddress;

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	private String displayName;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/** The identifier of the contributor in its outside system (e.g. the user id). */
	private String itemIdentifier;

	/** The persons the contributor is known as here. */
	@ManyToMany(fetch = FetchType.LAZY)
	private java.util.List<CRM_Person> relatedPersons;

	@Override
	public String getItemIdentifier() {
		return itemIdentifier;
	}

	@Override
	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	@Override
	public java.util.List<CRM_Person> getRelatedPersons() {
		return relatedPersons;
	}

	@Override
	public void setRelatedPersons(java.util.List<CRM_Person> relatedPersons) {
		this.relatedPersons = relatedPersons;
	}

	/** Adds the person (a stored CRM_Person) to the related persons, once. */
	@Override
	public void addRelatedPersons(ICRM_Person person) {
		if (relatedPersons == null) {
			relatedPersons = new java.util.ArrayList<>();
		}
		if (person != null && !relatedPersons.contains(person)) {
			relatedPersons.add((CRM_Person) person);
		}
	}

	@ManyToMany
	private List<ORGANIZATION_Assignment> assignments = new ArrayList<>();

	public List<ORGANIZATION_Assignment> getAssignments() {
		return assignments;
	}

	public void setAssignments(List<ORGANIZATION_Assignment> assignments) {
		this.assignments = assignments;
	}

	public void addAssignments(ORGANIZATION_Assignment assignment) {
		if (assignments == null) {
			assignments = new ArrayList<>();
		}
		if (!assignments.contains(assignment)) {
			assignments.add(assignment);
		}
	}
}
