/*
 * A persisted finding result class that carries an optional default priority and an optional
 * default severity. Each is a lazy many-to-one link, and both are also exposed as ids that are
 * null when unset. Findings reference this class through their findingResult link.
 */
package com.welvoza.server.core.domain.module_1_1.governance.governance_findingresult;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_severity.ISERVICE_Severity;
import com.welvoza.server.core.domain.module_3_1.services.service_severity.SERVICE_Severity;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_priority.ISERVICE_Priority;
import com.welvoza.server.core.domain.module_3_1.services.service_priority.SERVICE_Priority;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_findingresult.IGOVERNANCE_FindingResult;

import javax.persistence.Entity;

/**
 * The result class of a finding.
 */
@Entity
public class GOVERNANCE_FindingResult extends BASE_Object implements IGOVERNANCE_FindingResult {

	private static final long serialVersionUID = 1L;

	public GOVERNANCE_FindingResult() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_FindingResult(boolean initDefaults) {
		super(initDefaults);
	}

	/**
	 * The default priority; null when the result class defines none.
	 */
	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private SERVICE_Priority defaultPrio;

	@Override
	public SERVICE_Priority getDefaultPrio() {
		return defaultPrio;
	}

	@Override
	public void setDefaultPrio(ISERVICE_Priority defaultPrio) {
		// The cast accepts only SERVICE_Priority. Another implementation of the interface throws
		// ClassCastException, and null clears the link.
		this.defaultPrio = (SERVICE_Priority) defaultPrio;
	}

	@Override
	public String getDefaultPrioId() {
		// Returns null instead of failing when no default priority is set, so callers can read the
		// id without checking the link first.
		return defaultPrio != null ? defaultPrio.getId() : null;
	}

	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private SERVICE_Severity defaultSeverity;

	@Override
	public SERVICE_Severity getDefaultSeverity() {
		return defaultSeverity;
	}

	@Override
	public void setDefaultSeverity(ISERVICE_Severity defaultSeverity) {
		this.defaultSeverity = (SERVICE_Severity) defaultSeverity;
	}

	@Override
	public String getDefaultSeverityId() {
		// Same rule as getDefaultPrioId: null when no default severity is set.
		return defaultSeverity != null ? defaultSeverity.getId() : null;
	}
}
