/*
 * Declares a risk impact that hangs off one risk item, its risk event. The impact is described by
 * distribution figures, by best, realistic and worst cases and by a qualitative level, mostly each
 * in a plain and a Net variant. It links the impact to a goal, a category, a metric assignment, an
 * owner, measures, agenda items, reactive barriers and per-dimension breakdowns, and carries
 * German and English calculation and explanation texts. The event, metric, goal, category and
 * owner come with String id getters, none of which has its own setter.
 */
package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact;
import com.welvoza.server.core.domain.module_1_1.governance.governance_barrierreact.GOVERNANCE_BarrierReact;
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

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

import java.util.List;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_category.IRISK_Category;
import com.welvoza.server.core.domain.module_3_1.risk.risk_category.RISK_Category;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal.IKPI_Goal;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpactqual.RISK_RiskImpactQual;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskacceptancestate.RISK_RiskAcceptanceState;
import java.math.BigDecimal;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;

/**
 * An impact a risk may have.
 */
public interface IRISK_RiskImpact extends IBASE_ObjectMLWithWorkflow {

	/**
	 * The risk event is a RISK_RiskItem, and getRiskEventId returns its id as a String.
	 */
	RISK_RiskItem getRiskEvent();

	void setRiskEvent(IRISK_RiskItem riskEvent);

	/**
	 * Mean, P95, P99 and P999 form one set, and the Net getters a second set of the same four. All
	 * eight are independent BigDecimal properties that may be null, so code comparing plain with
	 * Net must handle a missing value on either side.
	 */
	BigDecimal getMean();

	void setMean(BigDecimal mean);

	BigDecimal getP95();

	void setP95(BigDecimal p95);

	BigDecimal getP99();

	void setP99(BigDecimal p99);

	BigDecimal getP999();

	void setP999(BigDecimal p999);

	BigDecimal getMeanNet();

	void setMeanNet(BigDecimal meanNet);

	BigDecimal getP95Net();

	void setP95Net(BigDecimal p95Net);

	BigDecimal getP99Net();

	void setP99Net(BigDecimal p99Net);

	BigDecimal getP999Net();

	void setP999Net(BigDecimal p999Net);

	/**
	 * RISK_RiskAcceptanceState has only PENDING and ACCEPTED. Unlike the other risk enums here, it
	 * does not implement ICockpitEnum, so it offers no getLabelKey.
	 */
	RISK_RiskAcceptanceState getAcceptanceState();

	void setAcceptanceState(RISK_RiskAcceptanceState acceptanceState);

	RISK_RiskImpactQual getRiskImpactQual();

	void setRiskImpactQual(RISK_RiskImpactQual riskImpactQual);

	/**
	 * The status group uses the same type, STATE_statusgroup, for its setter and its getter,
	 * unlike the other references here.
	 */
	STATE_statusgroup getCurrentstategroup();

	void setCurrentstategroup(STATE_statusgroup currentstategroup);

	KPI_Goal getRiskImpactGoal();

	void setRiskImpactGoal(IKPI_Goal riskImpactGoal);

	RISK_Category getRiskCategory();

	void setRiskCategory(IRISK_Category riskCategory);

	KPI_MetricAssignment getRiskImpactMetric();

	void setRiskImpactMetric(IKPI_MetricAssignment riskImpactMetric);

	/**
	 * The impact's measures. IRISK_Measure keeps the opposite list of affected impacts, and
	 * nothing declared here keeps both in step.
	 */
	List<RISK_Measure> getRiskMeasures();

	void setRiskMeasures(List<RISK_Measure> riskMeasures);

	String getRiskImpactGoalId();

	String getRiskCategoryId();

	void addRiskMeasures(IRISK_Measure item);

	void removeRiskMeasures(IRISK_Measure item);

	List<MINUTES_AgendaItem> getAgendaitems();

	void setAgendaitems(List<MINUTES_AgendaItem> agendaitems);

	void addAgendaitems(IMINUTES_AgendaItem item);

	void removeAgendaitems(IMINUTES_AgendaItem item);

	/**
	 * Best, realistic and worst cases, each with a Net twin, are six BigDecimal properties beside
	 * the mean and percentile figures, and the interface sets no order between them.
	 */
	BigDecimal getBestCase();

	void setBestCase(BigDecimal bestCase);

	BigDecimal getBestCaseNet();

	void setBestCaseNet(BigDecimal bestCaseNet);

	BigDecimal getRealisticCase();

	void setRealisticCase(BigDecimal realisticCase);

	BigDecimal getRealisticCaseNet();

	void setRealisticCaseNet(BigDecimal realisticCaseNet);

	BigDecimal getWorstCase();

	void setWorstCase(BigDecimal worstCase);

	BigDecimal getWorstCaseNet();

	void setWorstCaseNet(BigDecimal worstCaseNet);

	/**
	 * The execution store behind the calculation. It is read as PROCEX_ExecutionStore and set
	 * through the facade interface.
	 */
	PROCEX_ExecutionStore getCalcSource();

	void setCalcSource(IPROCEX_ExecutionStore calcSource);

	/**
	 * Holds one entry per dimension, each an IRISK_RiskImpactDim naming its GOVERNANCE_Dimension.
	 * The list is managed with a whole-list setter and single-item add and remove.
	 */
	List<RISK_RiskImpactDim> getRiskImpactDimensions();

	void setRiskImpactDimensions(List<RISK_RiskImpactDim> riskImpactDimensions);

	void addRiskImpactDimensions(IRISK_RiskImpactDim item);

	void removeRiskImpactDimensions(IRISK_RiskImpactDim item);

	/** The reactive barriers that limit this impact once its event has happened. */
	List<GOVERNANCE_BarrierReact> getRiskImpactBarriersReact();

	/**
	 * Reactive barriers have only a whole-list setter, with no add or remove for one barrier.
	 */
	void setRiskImpactBarriersReact(List<GOVERNANCE_BarrierReact> riskImpactBarriersReact);

	String getRiskImpactMetricId();

	String getRiskEventId();

	ORGANIZATION_Assignment getRiskOwner();

	void setRiskOwner(IORGANIZATION_Assignment riskOwner);

	String getRiskOwnerId();

	RISK_ValueUnit getValueUnit();

	void setValueUnit(RISK_ValueUnit valueUnit);

	/**
	 * CalcDetails and CalculationDetails are two separate German and English pairs, and
	 * CalculationDetailsNet is a third. The interface declares no relation among them, so each is
	 * read and written on its own.
	 */
	String getCalcDetails_de();

	void setCalcDetails_de(String calcDetails_de);

	String getCalcDetails_en();

	void setCalcDetails_en(String calcDetails_en);

	String getCalculationDetails_de();

	void setCalculationDetails_de(String calculationDetails_de);

	String getCalculationDetails_en();

	void setCalculationDetails_en(String calculationDetails_en);

	String getCalculationDetailsNet_de();

	void setCalculationDetailsNet_de(String calculationDetailsNet_de);

	String getCalculationDetailsNet_en();

	void setCalculationDetailsNet_en(String calculationDetailsNet_en);

	String getExplanationDetails_de();

	void setExplanationDetails_de(String explanationDetails_de);

	String getExplanationDetails_en();

	void setExplanationDetails_en(String explanationDetails_en);

	String getExplanationDetailsNet_de();

	void setExplanationDetailsNet_de(String explanationDetailsNet_de);

	String getExplanationDetailsNet_en();

	void setExplanationDetailsNet_en(String explanationDetailsNet_en);

	/**
	 * The four reduction values mirror Mean, P95, P99 and P999 as separate properties, and the
	 * interface does not compute them from the plain and Net figures.
	 */
	BigDecimal getMeanReduction();

	void setMeanReduction(BigDecimal meanReduction);

	BigDecimal getP95Reduction();

	void setP95Reduction(BigDecimal p95Reduction);

	BigDecimal getP99Reduction();

	void setP99Reduction(BigDecimal p99Reduction);

	BigDecimal getP999Reduction();

	void setP999Reduction(BigDecimal p999Reduction);

	String getObjectInstance();

	void setObjectInstance(String objectInstance);

	/**
	 * A boxed Float score that may be null. In this interface it sits next to the qualitative
	 * level rather than being derived from it.
	 */
	Float getRiskScoreQual();

	void setRiskScoreQual(Float riskScoreQual);
}
