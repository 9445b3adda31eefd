/*
 * Persistent cause with multilingual base fields, a qualitative probability, and lazy many-to-many
 * lists of barriers and measures. The named query returns causes whose measure list contains the
 * :measure parameter, whose inherited objdeleted is null or equals :objdeleted, and whose
 * secclientdomain is null or equals :currentClientDomain, so causes without a domain match every
 * domain. Both lists start empty under either constructor; only the measure list has add and
 * remove helpers.
 */
package com.welvoza.server.core.domain.module_3_1.risk.risk_cause;
import javax.persistence.Enumerated;
import javax.persistence.EnumType;
import java.util.ArrayList;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_probabilityqual.RISK_ProbabilityQual;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;

import com.welvoza.server.core.domain.module_1_1.governance.governance_barrier.GOVERNANCE_Barrier;
import java.util.List;
import javax.persistence.JoinTable;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_cause.IRISK_Cause;

import javax.persistence.Entity;

/**
 * A cause that can set off a risk event, with the barriers that act on it.
 */
@Entity
@javax.persistence.NamedQuery(name = "risk.riskCausesForMeasure", query = "SELECT c FROM RISK_Cause c WHERE :measure MEMBER OF c.riskCauseMeasures AND (c.objdeleted IS NULL OR c.objdeleted = :objdeleted) AND (c.secclientdomain IS NULL OR c.secclientdomain = :currentClientDomain)")
public class RISK_Cause extends BASE_ObjectML implements IRISK_Cause {

	private static final long serialVersionUID = 1L;

	/**
	 * Named join tables keep this list and the measure list in separate tables.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_Cause_affectedBarriers")
	private List<GOVERNANCE_Barrier> affectedBarriers = new ArrayList<>();

	public RISK_Cause() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_Cause(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<GOVERNANCE_Barrier> getAffectedBarriers() {
		return affectedBarriers;
	}

	@Override
	public void setAffectedBarriers(List<GOVERNANCE_Barrier> affectedBarriers) {
		this.affectedBarriers = affectedBarriers;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_Cause_riskCauseMeasures")
	private List<RISK_Measure> riskCauseMeasures = new ArrayList<>();

	@Override
	public List<RISK_Measure> getRiskCauseMeasures() {
		return riskCauseMeasures;
	}

	/**
	 * Stores the given list itself; passing null makes the getter return null until
	 * addRiskCauseMeasures recreates it.
	 */
	@Override
	public void setRiskCauseMeasures(List<RISK_Measure> riskCauseMeasures) {
		this.riskCauseMeasures = riskCauseMeasures;
	}

	/**
	 * A null item is ignored, an item already present by equals is not added again, and a list
	 * nulled by the setter is recreated first. The cast needs a RISK_Measure.
	 */
	@Override
	public void addRiskCauseMeasures(IRISK_Measure item) {
		if (riskCauseMeasures == null) {
			riskCauseMeasures = new ArrayList<>();
		}
		if (item != null && !riskCauseMeasures.contains(item)) {
			riskCauseMeasures.add((RISK_Measure) item);
		}
	}

	/**
	 * Removes only the first equal element, which is every copy as long as entries came in through
	 * the add method.
	 */
	@Override
	public void removeRiskCauseMeasures(IRISK_Measure item) {
		if (riskCauseMeasures != null) {
			riskCauseMeasures.remove(item);
		}
	}

	/**
	 * Stored by constant name, so renaming a constant breaks reading stored rows.
	 */
	@Enumerated(EnumType.STRING)
	private RISK_ProbabilityQual riskCauseProbabilityQual;

	@Override
	public RISK_ProbabilityQual getRiskCauseProbabilityQual() {
		return riskCauseProbabilityQual;
	}

	@Override
	public void setRiskCauseProbabilityQual(RISK_ProbabilityQual riskCauseProbabilityQual) {
		this.riskCauseProbabilityQual = riskCauseProbabilityQual;
	}
}
