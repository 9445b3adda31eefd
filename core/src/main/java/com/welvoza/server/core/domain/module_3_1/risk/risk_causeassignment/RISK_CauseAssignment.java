/*
 * Persistent assessment tying one cause to an acceptance state, the time it was set, the
 * organization assignment that set it, and a German-language result text. Setters for the two
 * references take interface types and cast, so only the entity implementations or null are
 * accepted. The two id getters let callers read a reference's id without testing it for null.
 * Nothing here ties the state, date and author together: setting one does not update the others.
 */
package com.welvoza.server.core.domain.module_3_1.risk.risk_causeassignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import javax.persistence.TemporalType;
import javax.persistence.Temporal;
import javax.persistence.ManyToOne;
import javax.persistence.FetchType;
import javax.persistence.Enumerated;
import javax.persistence.EnumType;
import java.util.Date;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_causeacceptancestate.RISK_CauseAcceptanceState;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_cause.IRISK_Cause;
import com.welvoza.server.core.domain.module_3_1.risk.risk_cause.RISK_Cause;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_causeassignment.IRISK_CauseAssignment;

import javax.persistence.Entity;

/**
 * The assessment of a cause on an aggregation node: its acceptance state and date.
 */
@Entity
public class RISK_CauseAssignment extends BASE_Object implements IRISK_CauseAssignment {

	private static final long serialVersionUID = 1L;

	public RISK_CauseAssignment() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_CauseAssignment(boolean initDefaults) {
		super(initDefaults);
	}

	/**
	 * Stored by constant name; renaming a constant makes stored rows fail to load.
	 */
	@Enumerated(EnumType.STRING)
	private RISK_CauseAcceptanceState acceptanceState;

	@Override
	public RISK_CauseAcceptanceState getAcceptanceState() {
		return acceptanceState;
	}

	@Override
	public void setAcceptanceState(RISK_CauseAcceptanceState acceptanceState) {
		this.acceptanceState = acceptanceState;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private RISK_Cause forCause;

	@Override
	public RISK_Cause getForCause() {
		return forCause;
	}

	@Override
	public void setForCause(IRISK_Cause forCause) {
		// Throws ClassCastException for any IRISK_Cause that is not a RISK_Cause; null clears the
		// link.
		this.forCause = (RISK_Cause) forCause;
	}

	/**
	 * TIMESTAMP keeps the date and the time of day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date acceptanceDate;

	@Override
	public Date getAcceptanceDate() {
		return acceptanceDate;
	}

	@Override
	public void setAcceptanceDate(Date acceptanceDate) {
		this.acceptanceDate = acceptanceDate;
	}

	/**
	 * Returns null when no cause is set, otherwise the cause's id.
	 */
	@Override
	public String getForCauseId() {
		return forCause != null ? forCause.getId() : null;
	}

	/**
	 * The fully qualified annotation names have the same effect as the imported ones used above: a
	 * lazy many-to-one.
	 */
	@javax.persistence.ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	private ORGANIZATION_Assignment acceptanceStateBy;

	@Override
	public ORGANIZATION_Assignment getAcceptanceStateBy() {
		return acceptanceStateBy;
	}

	@Override
	public void setAcceptanceStateBy(IORGANIZATION_Assignment acceptanceStateBy) {
		// Same cast rule as setForCause: only ORGANIZATION_Assignment or null.
		this.acceptanceStateBy = (ORGANIZATION_Assignment) acceptanceStateBy;
	}

	@Override
	public String getAcceptanceStateById() {
		return acceptanceStateBy != null ? acceptanceStateBy.getId() : null;
	}

	/**
	 * Lob maps the text to a large-object column, so it is not bound by the usual string column
	 * length.
	 */
	@javax.persistence.Lob
	private String acceptanceResult_de;

	@Override
	public String getAcceptanceResult_de() {
		return acceptanceResult_de;
	}

	@Override
	public void setAcceptanceResult_de(String acceptanceResult_de) {
		this.acceptanceResult_de = acceptanceResult_de;
	}
}
