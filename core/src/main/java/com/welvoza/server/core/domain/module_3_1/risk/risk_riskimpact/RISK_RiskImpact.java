/*
 * Maps a risk impact as a workflow-enabled entity. It holds gross and net figures (mean, p95, p99,
 * p999 and best, realistic and worst case), reductions, qualitative ratings, German and English
 * calculation and explanation texts, and lazy links to its risk item, goal, category, metric,
 * owner, calculation source and several lists. Three named queries select impacts through the
 * services of their risk item, through a list of risk items, or through membership of a measure in
 * riskMeasures. Each query keeps rows whose objdeleted is null or equal to the given parameter.
 * The first two queries require secclientdomain to equal the current domain, while the third also
 * accepts a null domain. No value is computed here.
 */
package com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact;
import com.welvoza.server.core.domain.module_1_1.governance.governance_barrierreact.GOVERNANCE_BarrierReact;
import javax.persistence.Lob;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_valueunit.RISK_ValueUnit;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpactdim.IRISK_RiskImpactDim;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.minutes.minutes_agendaitem.IMINUTES_AgendaItem;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpactdim.RISK_RiskImpactDim;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.minutes.minutes_agendaitem.MINUTES_AgendaItem;

import java.util.ArrayList;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;

import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import java.util.List;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.domain.module_3_1.risk.risk_category.RISK_Category;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_category.IRISK_Category;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal.IKPI_Goal;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpactqual.RISK_RiskImpactQual;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskacceptancestate.RISK_RiskAcceptanceState;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import java.math.BigDecimal;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import javax.persistence.ManyToOne;
import javax.persistence.FetchType;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;

/**
 * An impact a risk may have.
 */
@Entity
@javax.persistence.NamedQuery(name = "risk.riskImpactsForServices", query = "SELECT r FROM RISK_RiskImpact r WHERE r.riskEvent.riskService IN (:businessServicesList) AND (r.objdeleted IS NULL OR r.objdeleted = :objdeleted) AND r.secclientdomain = :currentClientDomain")
@javax.persistence.NamedQuery(name = "risk.riskImpactsForEvents", query = "SELECT r FROM RISK_RiskImpact r WHERE r.riskEvent IN (:eventsList) AND (r.objdeleted IS NULL OR r.objdeleted = :objdeleted) AND r.secclientdomain = :currentClientDomain")
@javax.persistence.NamedQuery(name = "risk.riskImpactForMeasure", query = "SELECT r FROM RISK_RiskImpact r WHERE :measure MEMBER OF r.riskMeasures AND (r.objdeleted IS NULL OR r.objdeleted = :objdeleted) AND (r.secclientdomain IS NULL OR r.secclientdomain = :currentClientDomain)")
public class RISK_RiskImpact extends BASE_ObjectMLWithWorkflow implements IRISK_RiskImpact {

	private static final long serialVersionUID = 1L;

	/**
	 * Two named queries navigate through this field (r.riskEvent.riskService and r.riskEvent IN),
	 * so renaming it means changing those query strings too.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private RISK_RiskItem riskEvent;

	/**
	 * Gross figures, stored as nullable exact decimals exactly as set.
	 */
	private BigDecimal mean;

	private BigDecimal p95;

	private BigDecimal p99;

	private BigDecimal p999;

	/**
	 * The net figures have their own columns. Nothing here keeps them consistent with the gross
	 * values or with the reduction fields further down.
	 */
	private BigDecimal meanNet;

	private BigDecimal p95Net;

	private BigDecimal p99Net;

	private BigDecimal p999Net;

	/**
	 * Stored by constant name, so renaming a constant breaks rows that are already stored.
	 */
	@Enumerated(EnumType.STRING)
	private RISK_RiskAcceptanceState acceptanceState;

	/**
	 * Qualitative impact rating, also stored by constant name.
	 */
	@Enumerated(EnumType.STRING)
	private RISK_RiskImpactQual riskImpactQual;


	/**
	 * Lazy link to a KPI goal. getRiskImpactGoalId reads its id.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_Goal riskImpactGoal;

	/**
	 * Lazy link to a category. getRiskCategoryId reads its id.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private RISK_Category riskCategory;

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment riskImpactMetric;

	/**
	 * The named query riskImpactForMeasure tests MEMBER OF this list. The list's join table is
	 * independent of RISK_Measure's affectedRiskImpacts table, so a measure linked only from that
	 * side is not found by the query.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_RiskImpact_riskMeasures")
	private List<RISK_Measure> riskMeasures = new ArrayList<>();

	/**
	 * JPA requires this constructor. Every list starts empty because field initializers run in
	 * both constructors.
	 */
	public RISK_RiskImpact() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_RiskImpact(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public RISK_RiskItem getRiskEvent() {
		return riskEvent;
	}

	@Override
	public void setRiskEvent(IRISK_RiskItem riskEvent) {
		// Throws ClassCastException for any IRISK_RiskItem that is not a RISK_RiskItem. Null
		// unlinks the risk item, and the item-based queries then no longer match this impact.
		this.riskEvent = (RISK_RiskItem) riskEvent;
	}

	@Override
	public BigDecimal getMean() {
		return mean;
	}

	@Override
	public void setMean(BigDecimal mean) {
		this.mean = mean;
	}

	@Override
	public BigDecimal getP95() {
		return p95;
	}

	@Override
	public void setP95(BigDecimal p95) {
		this.p95 = p95;
	}

	@Override
	public BigDecimal getP99() {
		return p99;
	}

	@Override
	public void setP99(BigDecimal p99) {
		this.p99 = p99;
	}

	@Override
	public BigDecimal getP999() {
		return p999;
	}

	@Override
	public void setP999(BigDecimal p999) {
		this.p999 = p999;
	}

	@Override
	public BigDecimal getMeanNet() {
		return meanNet;
	}

	@Override
	public void setMeanNet(BigDecimal meanNet) {
		this.meanNet = meanNet;
	}

	@Override
	public BigDecimal getP95Net() {
		return p95Net;
	}

	@Override
	public void setP95Net(BigDecimal p95Net) {
		this.p95Net = p95Net;
	}

	@Override
	public BigDecimal getP99Net() {
		return p99Net;
	}

	@Override
	public void setP99Net(BigDecimal p99Net) {
		this.p99Net = p99Net;
	}

	@Override
	public BigDecimal getP999Net() {
		return p999Net;
	}

	@Override
	public void setP999Net(BigDecimal p999Net) {
		this.p999Net = p999Net;
	}

	@Override
	public RISK_RiskAcceptanceState getAcceptanceState() {
		return acceptanceState;
	}

	@Override
	public void setAcceptanceState(RISK_RiskAcceptanceState acceptanceState) {
		this.acceptanceState = acceptanceState;
	}

	@Override
	public RISK_RiskImpactQual getRiskImpactQual() {
		return riskImpactQual;
	}

	@Override
	public void setRiskImpactQual(RISK_RiskImpactQual riskImpactQual) {
		this.riskImpactQual = riskImpactQual;
	}



	@Override
	public KPI_Goal getRiskImpactGoal() {
		return riskImpactGoal;
	}

	@Override
	public void setRiskImpactGoal(IKPI_Goal riskImpactGoal) {
		// Throws ClassCastException for another IKPI_Goal implementation. Null clears the goal.
		this.riskImpactGoal = (KPI_Goal) riskImpactGoal;
	}

	@Override
	public RISK_Category getRiskCategory() {
		return riskCategory;
	}

	@Override
	public void setRiskCategory(IRISK_Category riskCategory) {
		this.riskCategory = (RISK_Category) riskCategory;
	}

	@Override
	public KPI_MetricAssignment getRiskImpactMetric() {
		return riskImpactMetric;
	}

	@Override
	public void setRiskImpactMetric(IKPI_MetricAssignment riskImpactMetric) {
		this.riskImpactMetric = (KPI_MetricAssignment) riskImpactMetric;
	}

	@Override
	public List<RISK_Measure> getRiskMeasures() {
		// Returns the live list. Changes made through it are persisted and are seen by the MEMBER
		// OF query.
		return riskMeasures;
	}

	@Override
	public void setRiskMeasures(List<RISK_Measure> riskMeasures) {
		// Keeps the caller's list reference; null is accepted.
		this.riskMeasures = riskMeasures;
	}

	@Override
	public String getRiskImpactGoalId() {
		// Returns null when no goal is linked. The other id helpers below behave the same way.
		return riskImpactGoal != null ? riskImpactGoal.getId() : null;
	}

	@Override
	public String getRiskCategoryId() {
		return riskCategory != null ? riskCategory.getId() : null;
	}

	@Override
	public void addRiskMeasures(IRISK_Measure item) {
		// Needed because setRiskMeasures can store null.
		if (riskMeasures == null) {
			riskMeasures = new ArrayList<>();
		}
		// contains uses the entity's equals method. For example, adding measure M twice leaves a
		// single M, and null is ignored.
		if (item != null && !riskMeasures.contains(item)) {
			riskMeasures.add((RISK_Measure) item);
		}
	}

	@Override
	public void removeRiskMeasures(IRISK_Measure item) {
		if (riskMeasures != null) {
			// Does nothing for a null list or a measure that is not in it.
			riskMeasures.remove(item);
		}
	}

	/**
	 * Agenda items that concern this impact, with their own join table.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_RiskImpact_agendaitems")
	private List<MINUTES_AgendaItem> agendaitems = new ArrayList<>();

	@Override
	public List<MINUTES_AgendaItem> getAgendaitems() {
		return agendaitems;
	}

	@Override
	public void setAgendaitems(List<MINUTES_AgendaItem> agendaitems) {
		this.agendaitems = agendaitems;
	}

	@Override
	public void addAgendaitems(IMINUTES_AgendaItem item) {
		if (agendaitems == null) {
			agendaitems = new ArrayList<>();
		}
		// Null and equal agenda items are skipped, so the list holds each item at most once when
		// it is filled through this helper.
		if (item != null && !agendaitems.contains(item)) {
			agendaitems.add((MINUTES_AgendaItem) item);
		}
	}

	@Override
	public void removeAgendaitems(IMINUTES_AgendaItem item) {
		if (agendaitems != null) {
			agendaitems.remove(item);
		}
	}

	/**
	 * Scenario figures, each with a net counterpart, all stored as given.
	 */
	private BigDecimal bestCase;

	@Override
	public BigDecimal getBestCase() {
		return bestCase;
	}

	@Override
	public void setBestCase(BigDecimal bestCase) {
		this.bestCase = bestCase;
	}

	private BigDecimal bestCaseNet;

	@Override
	public BigDecimal getBestCaseNet() {
		return bestCaseNet;
	}

	@Override
	public void setBestCaseNet(BigDecimal bestCaseNet) {
		this.bestCaseNet = bestCaseNet;
	}

	private BigDecimal realisticCase;

	@Override
	public BigDecimal getRealisticCase() {
		return realisticCase;
	}

	@Override
	public void setRealisticCase(BigDecimal realisticCase) {
		this.realisticCase = realisticCase;
	}

	private BigDecimal realisticCaseNet;

	@Override
	public BigDecimal getRealisticCaseNet() {
		return realisticCaseNet;
	}

	@Override
	public void setRealisticCaseNet(BigDecimal realisticCaseNet) {
		this.realisticCaseNet = realisticCaseNet;
	}

	private BigDecimal worstCase;

	@Override
	public BigDecimal getWorstCase() {
		return worstCase;
	}

	@Override
	public void setWorstCase(BigDecimal worstCase) {
		this.worstCase = worstCase;
	}

	private BigDecimal worstCaseNet;

	@Override
	public BigDecimal getWorstCaseNet() {
		return worstCaseNet;
	}

	@Override
	public void setWorstCaseNet(BigDecimal worstCaseNet) {
		this.worstCaseNet = worstCaseNet;
	}

	/**
	 * Lazy link to the execution store entity recorded as the calculation source.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCEX_ExecutionStore calcSource;

	@Override
	public PROCEX_ExecutionStore getCalcSource() {
		return calcSource;
	}

	@Override
	public void setCalcSource(IPROCEX_ExecutionStore calcSource) {
		this.calcSource = (PROCEX_ExecutionStore) calcSource;
	}

	/**
	 * This list has only a getter and a setter, so callers change it directly through the returned
	 * list.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_RiskImpact_riskImpactBarriersReact")
	private List<GOVERNANCE_BarrierReact> riskImpactBarriersReact = new ArrayList<>();

	@Override
	public List<GOVERNANCE_BarrierReact> getRiskImpactBarriersReact() {
		return riskImpactBarriersReact;
	}

	@Override
	public void setRiskImpactBarriersReact(List<GOVERNANCE_BarrierReact> riskImpactBarriersReact) {
		this.riskImpactBarriersReact = riskImpactBarriersReact;
	}

	/**
	 * Impact dimensions, kept with the same add/remove rules as the other lists.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_RiskImpact_riskImpactDimensions")
	private List<RISK_RiskImpactDim> riskImpactDimensions = new ArrayList<>();

	@Override
	public List<RISK_RiskImpactDim> getRiskImpactDimensions() {
		return riskImpactDimensions;
	}

	@Override
	public void setRiskImpactDimensions(List<RISK_RiskImpactDim> riskImpactDimensions) {
		this.riskImpactDimensions = riskImpactDimensions;
	}

	@Override
	public void addRiskImpactDimensions(IRISK_RiskImpactDim item) {
		if (riskImpactDimensions == null) {
			riskImpactDimensions = new ArrayList<>();
		}
		if (item != null && !riskImpactDimensions.contains(item)) {
			// Throws ClassCastException for any IRISK_RiskImpactDim that is not a
			// RISK_RiskImpactDim.
			riskImpactDimensions.add((RISK_RiskImpactDim) item);
		}
	}

	@Override
	public void removeRiskImpactDimensions(IRISK_RiskImpactDim item) {
		if (riskImpactDimensions != null) {
			riskImpactDimensions.remove(item);
		}
	}

	@Override
	public String getRiskImpactMetricId() {
		return riskImpactMetric != null ? riskImpactMetric.getId() : null;
	}

	@Override
	public String getRiskEventId() {
		// Returns null when no risk item is linked.
		return riskEvent != null ? riskEvent.getId() : null;
	}

	/**
	 * Lazy link to the organisational assignment that owns the risk.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment riskOwner;

	@Override
	public ORGANIZATION_Assignment getRiskOwner() {
		return riskOwner;
	}

	@Override
	public void setRiskOwner(IORGANIZATION_Assignment riskOwner) {
		this.riskOwner = (ORGANIZATION_Assignment) riskOwner;
	}

	@Override
	public String getRiskOwnerId() {
		return riskOwner != null ? riskOwner.getId() : null;
	}

	/**
	 * Stored by constant name. The unit applies to the decimal figures, which carry no unit of
	 * their own.
	 */
	@Enumerated(EnumType.STRING)
	private RISK_ValueUnit valueUnit;

	@Override
	public RISK_ValueUnit getValueUnit() {
		return valueUnit;
	}

	@Override
	public void setValueUnit(RISK_ValueUnit valueUnit) {
		this.valueUnit = valueUnit;
	}

	private String calcDetails_de;

	@Override
	public String getCalcDetails_de() {
		return calcDetails_de;
	}

	@Override
	public void setCalcDetails_de(String calcDetails_de) {
		this.calcDetails_de = calcDetails_de;
	}

	private String calcDetails_en;

	@Override
	public String getCalcDetails_en() {
		return calcDetails_en;
	}

	@Override
	public void setCalcDetails_en(String calcDetails_en) {
		this.calcDetails_en = calcDetails_en;
	}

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

	/**
	 * Net calculation texts, kept apart from the gross texts in their own columns.
	 */
	@Lob
	private String calculationDetailsNet_de;

	@Override
	public String getCalculationDetailsNet_de() {
		return calculationDetailsNet_de;
	}

	@Override
	public void setCalculationDetailsNet_de(String calculationDetailsNet_de) {
		this.calculationDetailsNet_de = calculationDetailsNet_de;
	}

	@Lob
	private String calculationDetailsNet_en;

	@Override
	public String getCalculationDetailsNet_en() {
		return calculationDetailsNet_en;
	}

	@Override
	public void setCalculationDetailsNet_en(String calculationDetailsNet_en) {
		this.calculationDetailsNet_en = calculationDetailsNet_en;
	}

	/**
	 * Explanation texts, also stored as large objects per language.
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

	@Lob
	private String explanationDetailsNet_de;

	@Override
	public String getExplanationDetailsNet_de() {
		return explanationDetailsNet_de;
	}

	@Override
	public void setExplanationDetailsNet_de(String explanationDetailsNet_de) {
		this.explanationDetailsNet_de = explanationDetailsNet_de;
	}

	@Lob
	private String explanationDetailsNet_en;

	@Override
	public String getExplanationDetailsNet_en() {
		return explanationDetailsNet_en;
	}

	@Override
	public void setExplanationDetailsNet_en(String explanationDetailsNet_en) {
		this.explanationDetailsNet_en = explanationDetailsNet_en;
	}

	/**
	 * Reduction figures, stored as given. Nothing here derives them from the gross and net values.
	 */
	private BigDecimal meanReduction;

	@Override
	public BigDecimal getMeanReduction() {
		return meanReduction;
	}

	@Override
	public void setMeanReduction(BigDecimal meanReduction) {
		this.meanReduction = meanReduction;
	}

	private BigDecimal p95Reduction;

	@Override
	public BigDecimal getP95Reduction() {
		return p95Reduction;
	}

	@Override
	public void setP95Reduction(BigDecimal p95Reduction) {
		this.p95Reduction = p95Reduction;
	}

	private BigDecimal p99Reduction;

	@Override
	public BigDecimal getP99Reduction() {
		return p99Reduction;
	}

	@Override
	public void setP99Reduction(BigDecimal p99Reduction) {
		this.p99Reduction = p99Reduction;
	}

	private BigDecimal p999Reduction;

	@Override
	public BigDecimal getP999Reduction() {
		return p999Reduction;
	}

	@Override
	public void setP999Reduction(BigDecimal p999Reduction) {
		this.p999Reduction = p999Reduction;
	}

	/**
	 * A plain String, so the default column length applies.
	 */
	private String objectInstance;

	@Override
	public String getObjectInstance() {
		return objectInstance;
	}

	@Override
	public void setObjectInstance(String objectInstance) {
		this.objectInstance = objectInstance;
	}

	/**
	 * A Float wrapper: null when unset, single precision, and independent of the decimal figures.
	 */
	private Float riskScoreQual;

	@Override
	public Float getRiskScoreQual() {
		return riskScoreQual;
	}

	@Override
	public void setRiskScoreQual(Float riskScoreQual) {
		// Stores the score exactly as given, null included.
		this.riskScoreQual = riskScoreQual;
	}
}
