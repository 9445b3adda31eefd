/*
 * Declares the record of how one cause is judged: which cause, which of four states it is in, when
 * and by which organisation assignment the state was set, and a German reasoning text. Both
 * references also come with String id getters that have no setters of their own, so the interface
 * offers no way to set an id alone.
 */
package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_causeassignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import java.util.Date;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_causeacceptancestate.RISK_CauseAcceptanceState;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_cause.IRISK_Cause;
import com.welvoza.server.core.domain.module_3_1.risk.risk_cause.RISK_Cause;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The assessment of a cause on an aggregation node: its acceptance state and date.
 */
public interface IRISK_CauseAssignment extends IBASE_Object {

	RISK_CauseAcceptanceState getAcceptanceState();

	void setAcceptanceState(RISK_CauseAcceptanceState acceptanceState);

	RISK_Cause getForCause();

	void setForCause(IRISK_Cause forCause);

	/**
	 * Declared separately from the acceptance state, and nothing in this interface ties the two
	 * together.
	 */
	Date getAcceptanceDate();

	void setAcceptanceDate(Date acceptanceDate);

	String getForCauseId();

	/** The assignment that set the acceptance state. */
	ORGANIZATION_Assignment getAcceptanceStateBy();

	void setAcceptanceStateBy(IORGANIZATION_Assignment acceptanceStateBy);

	String getAcceptanceStateById();

	/** The reasoning of the acceptance (German). */
	String getAcceptanceResult_de();

	void setAcceptanceResult_de(String acceptanceResult_de);
}
