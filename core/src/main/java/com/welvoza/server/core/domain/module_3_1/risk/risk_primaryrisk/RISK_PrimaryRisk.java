/*
 * Maps a primary risk as a workflow-enabled entity. Lazy many-to-many lists link it to barriers,
 * risk items, risk impacts and services. It also stores gross and net qualitative impact and
 * probability ratings and the matching scores. The barrier, risk item and impact lists have
 * add/remove helpers that create the list on demand, skip null and duplicate items and tolerate a
 * null list on removal. The services list has only a getter and a setter. Ratings and scores are
 * stored as given; nothing derives one from another.
 */
package com.welvoza.server.core.domain.module_3_1.risk.risk_primaryrisk;

import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import javax.persistence.Enumerated;
import javax.persistence.EnumType;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpactqual.RISK_RiskImpactQual;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_probabilityqual.RISK_ProbabilityQual;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier.IGOVERNANCE_Barrier;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_primaryrisk.IRISK_PrimaryRisk;

import javax.persistence.Entity;
import java.util.List;
import com.welvoza.server.core.domain.module_1_1.governance.governance_barrier.GOVERNANCE_Barrier;
import javax.persistence.ManyToMany;
import javax.persistence.JoinTable;
import javax.persistence.FetchType;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import java.util.ArrayList;

/**
 * A primary risk, with the risk items and impacts it stands for.
 */
@Entity
public class RISK_PrimaryRisk extends BASE_ObjectMLWithWorkflow implements IRISK_PrimaryRisk {

	private static final long serialVersionUID = 1L;

	/**
	 * The explicit join table name keeps the table fixed even if the field is renamed.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_PrimaryRisk_affectedBarriers")
	private List<GOVERNANCE_Barrier> affectedBarriers = new ArrayList<>();

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_PrimaryRisk_affectedRiskItems")
	private List<RISK_RiskItem> affectedRiskItems = new ArrayList<>();

	/**
	 * JPA requires this constructor. The lists are created by field initializers in both
	 * constructors.
	 */
	public RISK_PrimaryRisk() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_PrimaryRisk(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<GOVERNANCE_Barrier> getAffectedBarriers() {
		// Returns the live list, so changes made through it are persisted.
		return affectedBarriers;
	}

	@Override
	public void setAffectedBarriers(List<GOVERNANCE_Barrier> affectedBarriers) {
		// Stores the given list itself, and null is allowed. The add helper later recreates an
		// empty list.
		this.affectedBarriers = affectedBarriers;
	}

	@Override
	public List<RISK_RiskItem> getAffectedRiskItems() {
		return affectedRiskItems;
	}

	@Override
	public void setAffectedRiskItems(List<RISK_RiskItem> affectedRiskItems) {
		this.affectedRiskItems = affectedRiskItems;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_PrimaryRisk_affectedRiskImpacts")
	private List<RISK_RiskImpact> affectedRiskImpacts = new ArrayList<>();

	@Override
	public List<RISK_RiskImpact> getAffectedRiskImpacts() {
		return affectedRiskImpacts;
	}

	@Override
	public void setAffectedRiskImpacts(List<RISK_RiskImpact> affectedRiskImpacts) {
		this.affectedRiskImpacts = affectedRiskImpacts;
	}

	@Override
	public void addAffectedRiskImpacts(IRISK_RiskImpact item) {
		if (affectedRiskImpacts == null) {
			affectedRiskImpacts = new ArrayList<>();
		}
		// contains uses the entity's equals method, so an impact that is already present or a null
		// argument leaves the list unchanged.
		if (item != null && !affectedRiskImpacts.contains(item)) {
			affectedRiskImpacts.add((RISK_RiskImpact) item);
		}
	}

	@Override
	public void removeAffectedRiskImpacts(IRISK_RiskImpact item) {
		if (affectedRiskImpacts != null) {
			affectedRiskImpacts.remove(item);
		}
	}

	@Override
	public void addAffectedBarriers(IGOVERNANCE_Barrier item) {
		// Covers a null that was stored earlier through setAffectedBarriers.
		if (affectedBarriers == null) {
			affectedBarriers = new ArrayList<>();
		}
		if (item != null && !affectedBarriers.contains(item)) {
			// Throws ClassCastException for any IGOVERNANCE_Barrier that is not a
			// GOVERNANCE_Barrier.
			affectedBarriers.add((GOVERNANCE_Barrier) item);
		}
	}

	@Override
	public void removeAffectedBarriers(IGOVERNANCE_Barrier item) {
		// On a null list this does nothing. Otherwise only the first equal barrier is removed.
		if (affectedBarriers != null) {
			affectedBarriers.remove(item);
		}
	}

	@Override
	public void addAffectedRiskItems(IRISK_RiskItem item) {
		if (affectedRiskItems == null) {
			affectedRiskItems = new ArrayList<>();
		}
		// For example, with the list [R1], adding R1 is skipped and adding R2 gives [R1, R2].
		if (item != null && !affectedRiskItems.contains(item)) {
			affectedRiskItems.add((RISK_RiskItem) item);
		}
	}

	@Override
	public void removeAffectedRiskItems(IRISK_RiskItem item) {
		if (affectedRiskItems != null) {
			affectedRiskItems.remove(item);
		}
	}

	/**
	 * STRING storage writes the constant's name. Reordering the enum is harmless, but renaming a
	 * constant leaves stored rows with a value that no longer matches it.
	 */
	@Enumerated(EnumType.STRING)
	private RISK_RiskImpactQual riskImpactQual;

	@Override
	public RISK_RiskImpactQual getRiskImpactQual() {
		return riskImpactQual;
	}

	@Override
	public void setRiskImpactQual(RISK_RiskImpactQual riskImpactQual) {
		this.riskImpactQual = riskImpactQual;
	}

	/**
	 * Net rating, using the same enum as the gross rating, in its own column.
	 */
	@Enumerated(EnumType.STRING)
	private RISK_RiskImpactQual riskImpactQualNet;

	@Override
	public RISK_RiskImpactQual getRiskImpactQualNet() {
		return riskImpactQualNet;
	}

	@Override
	public void setRiskImpactQualNet(RISK_RiskImpactQual riskImpactQualNet) {
		this.riskImpactQualNet = riskImpactQualNet;
	}

	/**
	 * Stored by constant name, like the impact ratings.
	 */
	@Enumerated(EnumType.STRING)
	private RISK_ProbabilityQual riskProbabilityQual;

	@Override
	public RISK_ProbabilityQual getRiskProbabilityQual() {
		return riskProbabilityQual;
	}

	@Override
	public void setRiskProbabilityQual(RISK_ProbabilityQual riskProbabilityQual) {
		this.riskProbabilityQual = riskProbabilityQual;
	}

	@Enumerated(EnumType.STRING)
	private RISK_ProbabilityQual riskProbabilityQualNet;

	@Override
	public RISK_ProbabilityQual getRiskProbabilityQualNet() {
		return riskProbabilityQualNet;
	}

	@Override
	public void setRiskProbabilityQualNet(RISK_ProbabilityQual riskProbabilityQualNet) {
		this.riskProbabilityQualNet = riskProbabilityQualNet;
	}

	/**
	 * A Float wrapper, so an unset score stays null. It holds single-precision values.
	 */
	private Float riskScoreQual;

	@Override
	public Float getRiskScoreQual() {
		return riskScoreQual;
	}

	@Override
	public void setRiskScoreQual(Float riskScoreQual) {
		this.riskScoreQual = riskScoreQual;
	}

	/**
	 * Net score, separate from the gross score. No code here computes either score.
	 */
	private Float riskScoreQualNet;

	@Override
	public Float getRiskScoreQualNet() {
		return riskScoreQualNet;
	}

	@Override
	public void setRiskScoreQualNet(Float riskScoreQualNet) {
		this.riskScoreQualNet = riskScoreQualNet;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	private List<SERVICE_Service> affectedServices = new ArrayList<>();

	@Override
	public List<SERVICE_Service> getAffectedServices() {
		return affectedServices;
	}

	@Override
	public void setAffectedServices(List<SERVICE_Service> affectedServices) {
		// Replaces the list reference itself; null is allowed and nothing recreates it here.
		this.affectedServices = affectedServices;
	}
}
