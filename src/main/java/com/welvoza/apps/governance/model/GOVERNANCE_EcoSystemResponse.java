/*
 * Gathers the governance objects for an eco-system, namely the eco-system, an audit plan entry, an
 * audit and criteria assignments, alongside poll entries, poll responses and per-key entry
 * contexts. Every getter returns the stored collection itself, so callers can fill it either
 * through the setters or by adding to the returned lists. getResponseForEntry finds the response
 * entry recorded for a given poll entry in pollResponses. addResponseResponse builds a two-level
 * map of response data on first use.
 */
package com.welvoza.apps.governance.model;

import com.welvoza.server.core.domain.module_1_1.governance.governance_audit.GOVERNANCE_Audit;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_criteriaassignment.GOVERNANCE_CriteriaAssignment;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_entry.IPOLL_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_response.IPOLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_responseentry.IPOLL_ResponseEntry;
import com.welvoza.server.core.utils.ListUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public class GOVERNANCE_EcoSystemResponse {

	private GOVERNANCE_EcoSystem ecoSystem;
	private GOVERNANCE_AuditPlanEntry auditPlanEntry;
	private GOVERNANCE_Audit audit;
	/**
	 * Stays null until setCriteriaAssignments is called, unlike the poll collections, which start
	 * out empty.
	 */
	private List<GOVERNANCE_CriteriaAssignment> criteriaAssignments;
	
	private List<IPOLL_Response> responses;

	private List<IPOLL_Entry> pollEntries;
	/**
	 * Starts as an empty HashMap, so getPollEntryContext yields null only after null has been
	 * passed to the setter.
	 */
	private Map<String, GOVERNANCE_EcoSystemEntryContext> pollEntryContext = Maps.newHashMap();
	private List<IPOLL_ResponseEntry> pollResponses = Lists.newArrayList();

	/**
	 * Null until the first addResponseResponse or setPollResponseResponse call, so readers of the
	 * getter must allow for null.
	 */
	private Map<String, Map<String, Object>> pollResponseResponse;
	
	
	/**
	 * Creates empty responses and pollEntries lists, so callers can add to them through the
	 * getters straight away.
	 */
	public GOVERNANCE_EcoSystemResponse() {
		
		this.responses = Lists.newArrayList();
		this.pollEntries = Lists.newArrayList();
	}
	public List<IPOLL_Entry> getPollEntries() {
		return pollEntries;
	}
	public void setPollEntries(List<IPOLL_Entry> pollEntries) {
		this.pollEntries = pollEntries;
	}
	public List<IPOLL_ResponseEntry> getPollResponses() {
		return pollResponses;
	}
	public void setPollResponses(List<IPOLL_ResponseEntry> pollResponses) {
		this.pollResponses = pollResponses;
	}
	public Map<String, GOVERNANCE_EcoSystemEntryContext> getPollEntryContext() {
		return pollEntryContext;
	}
	public void setPollEntryContext(
			Map<String, GOVERNANCE_EcoSystemEntryContext> pollEntryContext) {
		this.pollEntryContext = pollEntryContext;
	}
	public GOVERNANCE_EcoSystem getEcoSystem() {
		return ecoSystem;
	}
	public void setEcoSystem(GOVERNANCE_EcoSystem ecoSystem) {
		this.ecoSystem = ecoSystem;
	}
	public List<GOVERNANCE_CriteriaAssignment> getCriteriaAssignments() {
		return criteriaAssignments;
	}
	public void setCriteriaAssignments(
			List<GOVERNANCE_CriteriaAssignment> criteriaAssignments) {
		this.criteriaAssignments = criteriaAssignments;
	}
	public Map<String, Map<String, Object>> getPollResponseResponse() {
		return pollResponseResponse;
	}
	public void setPollResponseResponse(
			Map<String, Map<String, Object>> pollResponseResponse) {
		this.pollResponseResponse = pollResponseResponse;
	}
	public void addResponseResponse(String key, Map<String, Object> responseData) {
		// Creates the outer map on first use; a repeated key replaces the earlier inner map, as
		// HashMap.put does.
		if(pollResponseResponse==null) {
			pollResponseResponse = Maps.newHashMap();
		}
		
		pollResponseResponse.put(key, responseData);
	}
	public IPOLL_ResponseEntry getResponseForEntry(Object question) {
		IPOLL_ResponseEntry response = null;
		
		// A null question or a null pollResponses list gives null without touching the list.
		if(question!=null && pollResponses!=null) {
			// The call's return value is not used, so the loop below relies on whatever ordering
			// it applies to pollResponses itself, and the first matching entry in that order is
			// the one returned.
			ListUtils.sortByDate(pollResponses, "objlastmodified", false);
			for(IPOLL_ResponseEntry responseEntry : pollResponses) {
				// The question is cast to IPOLL_Entry, so an argument of any other type throws
				// ClassCastException; a match needs the entry's id to equal the response entry's
				// forEntryId.
				if(((IPOLL_Entry)question).getId().equals(responseEntry.getForEntryId())) {
					response = responseEntry;
					break;
				}
			}
		}
		
		return response;
	}
	public GOVERNANCE_AuditPlanEntry getAuditPlanEntry() {
		return auditPlanEntry;
	}
	public void setAuditPlanEntry(GOVERNANCE_AuditPlanEntry auditPlanEntry) {
		this.auditPlanEntry = auditPlanEntry;
	}
	public List<IPOLL_Response> getResponses() {
		return responses;
	}
	public void setResponses(List<IPOLL_Response> responses) {
		this.responses = responses;
	}
	public GOVERNANCE_Audit getAudit() {
		return audit;
	}
	public void setAudit(GOVERNANCE_Audit audit) {
		this.audit = audit;
	}
	
}
