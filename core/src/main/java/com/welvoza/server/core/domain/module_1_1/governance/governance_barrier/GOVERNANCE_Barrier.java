/*
 * Persistent barrier entity that links a list of risk measures and records three enum-valued
 * attributes, each stored by constant name. Two named JPQL queries find barriers: one selects
 * barriers whose measure list contains a given measure, the other selects, without duplicates,
 * barriers listed as affected by the risk items of a given service. Both queries drop rows whose
 * objdeleted or secclientdomain holds a value other than the matching parameter, while null values
 * pass. addBarrMeasures and removeBarrMeasures edit the measure list in place and tolerate a null
 * list, whereas setBarrMeasures replaces the list outright.
 */
package com.welvoza.server.core.domain.module_1_1.governance.governance_barrier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barriercontroltype.GOVERNANCE_BarrierControlType;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier.IGOVERNANCE_Barrier;

import javax.persistence.Entity;
import java.util.List;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import javax.persistence.ManyToMany;
import javax.persistence.JoinTable;
import javax.persistence.FetchType;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_operatingeffectiveness.GOVERNANCE_OperatingEffectiveness;
import javax.persistence.Enumerated;
import javax.persistence.EnumType;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrierclassification.GOVERNANCE_BarrierClassification;
import javax.persistence.NamedQuery;
import java.util.ArrayList;

/**
 * A barrier (a control that holds back a risk).
 */
@Entity
@javax.persistence.NamedQuery(name = "governance.barrierBarriersForMeasure", query = "SELECT b FROM GOVERNANCE_Barrier b WHERE :measure MEMBER OF b.barrMeasures AND (b.objdeleted IS NULL OR b.objdeleted = :objdeleted) AND (b.secclientdomain IS NULL OR b.secclientdomain = :currentClientDomain)")
@NamedQuery(name = "governance.barriersForService", query = "SELECT DISTINCT b FROM RISK_RiskItem r JOIN r.affectedBarriers b WHERE r.riskService = :forService AND (b.objdeleted IS NULL OR b.objdeleted = :objdeleted) AND (b.secclientdomain IS NULL OR b.secclientdomain = :currentClientDomain)")
public class GOVERNANCE_Barrier extends BASE_ObjectMLWithWorkflow implements IGOVERNANCE_Barrier {

	private static final long serialVersionUID = 1L;

	/**
	 * Join table GOVERNANCE_Barrier_barrMeasures; the list starts empty, but setBarrMeasures may
	 * set it to null, which the add and remove methods handle.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "GOVERNANCE_Barrier_barrMeasures")
	private List<RISK_Measure> barrMeasures = new ArrayList<>();

	/**
	 * EnumType.STRING stores the constant name, so renaming a constant breaks existing rows, while
	 * reordering constants does not.
	 */
	@Enumerated(EnumType.STRING)
	private GOVERNANCE_OperatingEffectiveness barrOpEffectiveness;

	@Enumerated(EnumType.STRING)
	private GOVERNANCE_BarrierClassification barClassification;



	public GOVERNANCE_Barrier() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_Barrier(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<RISK_Measure> getBarrMeasures() {
		return barrMeasures;
	}

	@Override
	public void setBarrMeasures(List<RISK_Measure> barrMeasures) {
		this.barrMeasures = barrMeasures;
	}

	@Override
	public GOVERNANCE_OperatingEffectiveness getBarrOpEffectiveness() {
		return barrOpEffectiveness;
	}

	@Override
	public void setBarrOpEffectiveness(GOVERNANCE_OperatingEffectiveness barrOpEffectiveness) {
		this.barrOpEffectiveness = barrOpEffectiveness;
	}

	@Override
	public GOVERNANCE_BarrierClassification getBarClassification() {
		return barClassification;
	}

	@Override
	public void setBarClassification(GOVERNANCE_BarrierClassification barClassification) {
		this.barClassification = barClassification;
	}

	@Override
	public void addBarrMeasures(IRISK_Measure item) {
		// Recreates the list when a setter has left it null, so adding never fails for lack of a
		// list.
		if (barrMeasures == null) {
			barrMeasures = new ArrayList<>();
		}
		// Null items are ignored, and contains, which compares by equals, keeps duplicates out:
		// adding the same measure twice leaves one entry. An implementation that is not a
		// RISK_Measure throws ClassCastException at the cast.
		if (item != null && !barrMeasures.contains(item)) {
			barrMeasures.add((RISK_Measure) item);
		}
	}

	@Override
	public void removeBarrMeasures(IRISK_Measure item) {
		if (barrMeasures != null) {
			// Removes only the first equal element; an absent item or a null list leaves
			// everything unchanged.
			barrMeasures.remove(item);
		}
	}

	/**
	 * Also stored by constant name, like the other two enum fields.
	 */
	@javax.persistence.Enumerated(javax.persistence.EnumType.STRING)
	private GOVERNANCE_BarrierControlType barControlType;

	@Override
	public GOVERNANCE_BarrierControlType getBarControlType() {
		return barControlType;
	}

	@Override
	public void setBarControlType(GOVERNANCE_BarrierControlType barControlType) {
		this.barControlType = barControlType;
	}
}
