/*
 * Persistent cluster risk with workflow, tying one risk item as its event to lazy lists of risk
 * impacts, causes, and preventive and reaction measures, and holding five BigDecimal figures and
 * four large texts in German and English. Every list starts as an empty ArrayList under either
 * constructor. Only the two measure lists have add and remove helpers; the others are replaced
 * through setters or edited through their getters. The figures and texts are stored as set;
 * nothing here computes them from the lists, so code that changes the lists must update them
 * itself.
 */
package com.welvoza.server.core.domain.module_3_1.risk.risk_clusterrisk;
import javax.persistence.Lob;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;

import com.welvoza.server.core.domain.module_3_1.risk.risk_cause.RISK_Cause;
import java.math.BigDecimal;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_clusterrisk.IRISK_ClusterRisk;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import javax.persistence.ManyToOne;
import javax.persistence.FetchType;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;
import java.util.List;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import javax.persistence.ManyToMany;
import javax.persistence.JoinTable;
import java.util.ArrayList;

/**
 * A cluster risk: risks collected under aggregation nodes.
 */
@Entity
public class RISK_ClusterRisk extends BASE_ObjectMLWithWorkflow implements IRISK_ClusterRisk {

	private static final long serialVersionUID = 1L;

	/**
	 * Lazy because JPA's default for ManyToOne is eager; the setter casts, so it takes a
	 * RISK_RiskItem or null.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private RISK_RiskItem forEvent;

	/**
	 * Explicit join table names matter most for the two RISK_Measure lists below: the JPA default
	 * name comes from the two entity names and would be the same for both.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_ClusterRisk_risks")
	private List<RISK_RiskImpact> risks = new ArrayList<>();

	/**
	 * This and the other BigDecimal figures are plain stored values, so exact decimals round-trip;
	 * null means not set.
	 */
	private BigDecimal inherentVal;

	private BigDecimal residualVal;

	private BigDecimal costRatio;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_ClusterRisk_causes")
	private List<RISK_Cause> causes = new ArrayList<>();

	public RISK_ClusterRisk() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_ClusterRisk(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public RISK_RiskItem getForEvent() {
		return forEvent;
	}

	@Override
	public void setForEvent(IRISK_RiskItem forEvent) {
		// Any IRISK_RiskItem that is not a RISK_RiskItem fails the cast with ClassCastException.
		this.forEvent = (RISK_RiskItem) forEvent;
	}

	/**
	 * Returns the live list; edits through it change the persisted relation.
	 */
	@Override
	public List<RISK_RiskImpact> getRisks() {
		return risks;
	}

	/**
	 * Stores the given list itself, not a copy; null is accepted and then returned by the getter.
	 */
	@Override
	public void setRisks(List<RISK_RiskImpact> risks) {
		this.risks = risks;
	}

	@Override
	public BigDecimal getInherentVal() {
		return inherentVal;
	}

	@Override
	public void setInherentVal(BigDecimal inherentVal) {
		this.inherentVal = inherentVal;
	}

	@Override
	public BigDecimal getResidualVal() {
		return residualVal;
	}

	@Override
	public void setResidualVal(BigDecimal residualVal) {
		this.residualVal = residualVal;
	}

	@Override
	public BigDecimal getCostRatio() {
		return costRatio;
	}

	@Override
	public void setCostRatio(BigDecimal costRatio) {
		this.costRatio = costRatio;
	}

	@Override
	public List<RISK_Cause> getCauses() {
		return causes;
	}

	/**
	 * Same as setRisks: the list reference is kept as given and has no add or remove helper.
	 */
	@Override
	public void setCauses(List<RISK_Cause> causes) {
		this.causes = causes;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_ClusterRisk_preventiveMeasures")
	private List<RISK_Measure> preventiveMeasures = new ArrayList<>();

	@Override
	public List<RISK_Measure> getPreventiveMeasures() {
		return preventiveMeasures;
	}

	@Override
	public void setPreventiveMeasures(List<RISK_Measure> preventiveMeasures) {
		this.preventiveMeasures = preventiveMeasures;
	}

	/**
	 * Null items are skipped and an item already contained by equals is not added twice; a list
	 * nulled through the setter is recreated. The item must be a RISK_Measure or the cast throws.
	 */
	@Override
	public void addPreventiveMeasures(IRISK_Measure item) {
		if (preventiveMeasures == null) {
			preventiveMeasures = new ArrayList<>();
		}
		if (item != null && !preventiveMeasures.contains(item)) {
			preventiveMeasures.add((RISK_Measure) item);
		}
	}

	/**
	 * Removes the first equal element only, which is every copy as long as entries came in through
	 * the add method; with a null list it does nothing.
	 */
	@Override
	public void removePreventiveMeasures(IRISK_Measure item) {
		if (preventiveMeasures != null) {
			preventiveMeasures.remove(item);
		}
	}

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_ClusterRisk_reactionMeasures")
	private List<RISK_Measure> reactionMeasures = new ArrayList<>();

	@Override
	public List<RISK_Measure> getReactionMeasures() {
		return reactionMeasures;
	}

	@Override
	public void setReactionMeasures(List<RISK_Measure> reactionMeasures) {
		this.reactionMeasures = reactionMeasures;
	}

	/**
	 * Same rules as for preventive measures; one measure can sit in both lists, since neither add
	 * method looks at the other list.
	 */
	@Override
	public void addReactionMeasures(IRISK_Measure item) {
		if (reactionMeasures == null) {
			reactionMeasures = new ArrayList<>();
		}
		if (item != null && !reactionMeasures.contains(item)) {
			reactionMeasures.add((RISK_Measure) item);
		}
	}

	@Override
	public void removeReactionMeasures(IRISK_Measure item) {
		if (reactionMeasures != null) {
			reactionMeasures.remove(item);
		}
	}

	/**
	 * Like the other figures, only stored; nothing keeps it consistent with totalCosts or
	 * costRatio.
	 */
	private BigDecimal benefitVal;

	@Override
	public BigDecimal getBenefitVal() {
		return benefitVal;
	}

	@Override
	public void setBenefitVal(BigDecimal benefitVal) {
		this.benefitVal = benefitVal;
	}

	private BigDecimal totalCosts;

	@Override
	public BigDecimal getTotalCosts() {
		return totalCosts;
	}

	@Override
	public void setTotalCosts(BigDecimal totalCosts) {
		this.totalCosts = totalCosts;
	}

	/**
	 * Lob gives a large-object column; the _de and _en pairs are separate fields, so each language
	 * must be set on its own and one may be null while the other is filled.
	 */
	@Lob
	private String explanationDetails_de;

	@Override
	public String getExplanationDetails_de() {
		return explanationDetails_de;
	}

	@Override
	public void setExplanationDetails_de(String explanationDetails_de) {
		this.explanationDetails_de = explanationDetails_de;
	}

	@Lob
	private String explanationDetails_en;

	@Override
	public String getExplanationDetails_en() {
		return explanationDetails_en;
	}

	@Override
	public void setExplanationDetails_en(String explanationDetails_en) {
		this.explanationDetails_en = explanationDetails_en;
	}

	/**
	 * Same large-object mapping and per-language rule as the explanation texts.
	 */
	@Lob
	private String calculationDetails_de;

	@Override
	public String getCalculationDetails_de() {
		return calculationDetails_de;
	}

	@Override
	public void setCalculationDetails_de(String calculationDetails_de) {
		this.calculationDetails_de = calculationDetails_de;
	}

	@Lob
	private String calculationDetails_en;

	@Override
	public String getCalculationDetails_en() {
		return calculationDetails_en;
	}

	@Override
	public void setCalculationDetails_en(String calculationDetails_en) {
		this.calculationDetails_en = calculationDetails_en;
	}
}
