package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_findingresult;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_severity.ISERVICE_Severity;
import com.welvoza.server.core.domain.module_3_1.services.service_severity.SERVICE_Severity;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_priority.ISERVICE_Priority;
import com.welvoza.server.core.domain.module_3_1.services.service_priority.SERVICE_Priority;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The result class of a finding.
 */
public interface IGOVERNANCE_FindingResult extends IBASE_Object {

	/** The priority a finding with this result gets. */
	SERVICE_Priority getDefaultPrio();

	void setDefaultPrio(ISERVICE_Priority defaultPrio);

	String getDefaultPrioId();

	/** The severity a finding with this result gets. */
	SERVICE_Severity getDefaultSeverity();

	void setDefaultSeverity(ISERVICE_Severity defaultSeverity);

	String getDefaultSeverityId();
}
