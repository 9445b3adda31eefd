/*
 * Persists a user's service request as an entity built on SERVICE_ItemBase, with one lazily loaded
 * link to its SERVICE_RequestType. The named queries are its read paths: requests filtered by
 * state group, overdue ones, all of them, and those assigned to any of the given assignments. All
 * of them except the all-list exclude the state groups in :excludeStateGroupsList, and all of them
 * match the deletion flag.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_servicerequest;

import javax.persistence.NamedQuery;
import javax.persistence.NamedQueries;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_requesttype.ISERVICE_RequestType;
import com.welvoza.server.core.domain.module_3_1.services.service_requesttype.SERVICE_RequestType;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import com.welvoza.server.core.domain.module_3_1.services.service_itembase.SERVICE_ItemBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicerequest.ISERVICE_ServiceRequest;

import javax.persistence.Entity;

/**
 * A service request of a user (asking for a service, not reporting a fault).
 */
@NamedQueries({
		// Each query keeps rows with a null objdeleted or with objdeleted equal to :objdeleted.
		// With :checkForDate set to the current time, the overdue query returns requests whose
		// dueDate has passed, earliest due first. The other queries sort newest-modified first.
		@NamedQuery(name = "service.requests", query = "SELECT x FROM SERVICE_ServiceRequest x WHERE x.currentstategroup NOT IN (:excludeStateGroupsList) AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objlastmodified DESC"),
		@NamedQuery(name = "service.requestsOverdue", query = "SELECT x FROM SERVICE_ServiceRequest x WHERE x.currentstategroup NOT IN (:excludeStateGroupsList) AND x.dueDate < :checkForDate AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.dueDate"),
		@NamedQuery(name = "service.requestsall", query = "SELECT x FROM SERVICE_ServiceRequest x WHERE (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objlastmodified DESC"),
		@NamedQuery(name = "service.requestsfilterbymy", query = "SELECT x FROM SERVICE_ServiceRequest x WHERE x.assignedToAssignment IN (:myAssignments) AND x.currentstategroup NOT IN (:excludeStateGroupsList) AND (x.objdeleted IS NULL OR x.objdeleted = :objdeleted) ORDER BY x.objlastmodified DESC")
})
@Entity
public class SERVICE_ServiceRequest extends SERVICE_ItemBase implements ISERVICE_ServiceRequest {

	private static final long serialVersionUID = 1L;

	public SERVICE_ServiceRequest() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_ServiceRequest(boolean initDefaults) {
		super(initDefaults);
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_RequestType requestType;

	@Override
	public SERVICE_RequestType getRequestType() {
		return requestType;
	}

	@Override
	public void setRequestType(ISERVICE_RequestType requestType) {
		// Null clears the request type; an implementation other than SERVICE_RequestType throws
		// ClassCastException.
		this.requestType = (SERVICE_RequestType) requestType;
	}
}
