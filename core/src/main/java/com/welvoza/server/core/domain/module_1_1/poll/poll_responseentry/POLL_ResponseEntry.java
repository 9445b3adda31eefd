/*
 * Maps the answer to one poll entry as a workflow entity, linked lazily to its response sheet and
 * its question. It keeps the answer values in a large text field, along with the id of the object
 * the answer concerns and who resolved it and when. The named queries load answers for a set of
 * entry ids, optionally narrowed to one object instance. The id getters expose linked ids without
 * callers touching the related entity themselves.
 */
package com.welvoza.server.core.domain.module_1_1.poll.poll_responseentry;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.poll.poll_entry.POLL_Entry;
import com.welvoza.server.core.domain.module_1_1.poll.poll_response.POLL_Response;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_entry.IPOLL_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_response.IPOLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_responseentry.IPOLL_ResponseEntry;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The answer to one question (poll entry) in a response: its values as JSON response data, who resolved it and when.
 */
@Entity
@NamedQueries({
		// forEntries binds :entryIds as a collection of entry ids and returns answers oldest first
		// by objcreation; a row counts unless objdeleted is set to a value other than :objdeleted.
		// forEntriesAndContext adds an exact match on objectInstance, so answers to the same
		// question for different objects stay apart.
		@NamedQuery(name = "poll_ResponseEntry.forEntries", query = "SELECT r FROM POLL_ResponseEntry r WHERE r.forEntry.id IN :entryIds AND (r.objdeleted IS NULL OR r.objdeleted = :objdeleted) ORDER BY r.objcreation"),
		@NamedQuery(name = "poll_ResponseEntry.forEntriesAndContext", query = "SELECT r FROM POLL_ResponseEntry r WHERE r.forEntry.id IN :entryIds AND r.objectInstance = :objectInstance AND (r.objdeleted IS NULL OR r.objdeleted = :objdeleted) ORDER BY r.objcreation") })
public class POLL_ResponseEntry extends BASE_ObjectMLWithWorkflow implements IPOLL_ResponseEntry {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private POLL_Response forResponse;

	@ManyToOne(fetch = FetchType.LAZY)
	private POLL_Entry forEntry;

	@Lob
	private String responseData;

	// Matched by forEntriesAndContext; a null value never equals the parameter in JPQL, so entries
	// without it are found only by forEntries.
	private String objectInstance;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment resolvedBy;

	// Stored with the time of day as well as the date.
	@Temporal(TemporalType.TIMESTAMP)
	private Date resolutionDate;

	public POLL_ResponseEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public POLL_ResponseEntry(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public POLL_Response getForResponse() {
		return forResponse;
	}

	@Override
	public void setForResponse(IPOLL_Response forResponse) {
		this.forResponse = (POLL_Response) forResponse;
	}

	@Override
	public POLL_Entry getForEntry() {
		return forEntry;
	}

	@Override
	public void setForEntry(IPOLL_Entry forEntry) {
		this.forEntry = (POLL_Entry) forEntry;
	}

	@Override
	public String getResponseData() {
		return responseData;
	}

	@Override
	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}

	@Override
	public String getObjectInstance() {
		return objectInstance;
	}

	@Override
	public void setObjectInstance(String objectInstance) {
		this.objectInstance = objectInstance;
	}

	@Override
	public ORGANIZATION_Assignment getResolvedBy() {
		return resolvedBy;
	}

	// Takes the concrete type, unlike the other setters here, which accept facade interfaces and
	// cast.
	@Override
	public void setResolvedBy(ORGANIZATION_Assignment resolvedBy) {
		this.resolvedBy = resolvedBy;
	}

	@Override
	public Date getResolutionDate() {
		return resolutionDate;
	}

	@Override
	public void setResolutionDate(Date resolutionDate) {
		this.resolutionDate = resolutionDate;
	}
	// Each id getter returns null when its link is unset; for example, an entry with no resolvedBy
	// gives getResolvedById() == null.
	@Override
	public String getForEntryId() {
		return forEntry != null ? forEntry.getId() : null;
	}

	@Override
	public String getResolvedById() {
		return resolvedBy != null ? resolvedBy.getId() : null;
	}

	@Override
	public String getForResponseId() {
		return forResponse != null ? forResponse.getId() : null;
	}
}
