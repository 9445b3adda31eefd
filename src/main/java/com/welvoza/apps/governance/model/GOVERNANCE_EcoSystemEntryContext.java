/*
 * Holds three values kept together for a poll entry context: a base object, an audit entry and a
 * list of poll responses. There are no checks, and GOVERNANCE_EcoSystemResponse keeps instances of
 * it in its pollEntryContext map under string keys.
 */
package com.welvoza.apps.governance.model;

import com.welvoza.server.core.domain.module_1_1.poll.poll_response.POLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditentry.IGOVERNANCE_AuditEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

public class GOVERNANCE_EcoSystemEntryContext {

	private IBASE_Object instance;
	private IGOVERNANCE_AuditEntry auditEntry;
	/**
	 * Null until setResponses is called; the getter returns the stored list itself, so adding to
	 * it changes this context.
	 */
	private List<POLL_Response> responses;
	
	public IBASE_Object getInstance() {
		return instance;
	}
	public void setInstance(IBASE_Object instance) {
		this.instance = instance;
	}
	public IGOVERNANCE_AuditEntry getAuditEntry() {
		return auditEntry;
	}
	public void setAuditEntry(IGOVERNANCE_AuditEntry auditEntry) {
		this.auditEntry = auditEntry;
	}
	public List<POLL_Response> getResponses() {
		return responses;
	}
	public void setResponses(List<POLL_Response> responses) {
		this.responses = responses;
	}
}
