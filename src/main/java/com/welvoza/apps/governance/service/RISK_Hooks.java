/*
 * Fills in and recalculates risk-management records each time one of five risk entity types is
 * updated; the platform calls this hook with the changed object. onUpdate picks a branch by the
 * object's interface. Depending on the type, it assigns missing item identifiers, derives default
 * money and probability figures from qualitative ratings, and computes 1-to-25 qualitative scores.
 * It also passes causes, consequences and their measures to SecurityRiskUtils.performAnalysis and
 * stores the inherent, residual, benefit and cost results. Measures and risk impacts are linked
 * both ways, and their risk reduction is recomputed through the public risk service. Some branches
 * save through repositories or the class manager partway through the update.
 */
package com.welvoza.apps.governance.service;

import com.welvoza.server.core.domain.module_3_1.risk.risk_clusterrisk.RISK_ClusterRisk;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import com.welvoza.server.core.domain.module_3_1.risk.risk_primaryrisk.RISK_PrimaryRisk;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_cause.IRISK_Cause;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_clusterrisk.IRISK_ClusterRisk;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_primaryrisk.IRISK_PrimaryRisk;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_probabilityqual.RISK_ProbabilityQual;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpactqual.RISK_RiskImpactQual;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_valueunit.RISK_ValueUnit;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.repository.module_3_1.risk.risk_clusterrisk.RISK_ClusterRiskRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_measure.RISK_MeasureRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_riskimpact.RISK_RiskImpactRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.HookUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.utils.NumberUtils;
import io.promind.utils.SecurityRiskUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.model.DiffList;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class RISK_Hooks extends CockpitObjectHookBase implements ICockpitObjectHook {

    private static final Logger LOGGER = LoggerFactory.getLogger(RISK_Hooks.class);

    /**
     * Assigns formatted item identifiers such as the R-, E-, S- and M- numbers when a record has
     * none.
     */
    @Autowired
    private HookUtils hookUtils;

    /**
     * Used only to save and flush a risk impact while its measures are being linked.
     */
    @Autowired
    private ClassManager classManager;

    @Autowired
    private RISK_MeasureRepository rISK_MeasureRepository;

    /**
     * Used by analyseRiskEvent to load every risk impact stored for an event.
     */
    @Autowired
    private RISK_RiskImpactRepository rISK_RiskImpactRepository;

    /**
     * Provides calculateRisk for risk impacts and calculateRiskReduction for measures.
     */
    @Autowired
    private RISK_PublicService risk_PublicService;

    @Autowired
    private RISK_ClusterRiskRepository rISK_ClusterRiskRepository;

    /**
     * Runs the named query that finds the risk impacts belonging to a measure.
     */
    @Autowired
    private BASE_QueryService base_QueryService;

    @Override
    public int getSortOrder() {
        // Position of this hook among the registered object hooks.
        return 10;
    }

    @Override
    public void onUpdate(IBASE_Object targetObject, DiffList diffList) {

        if (targetObject != null) {
            if (targetObject instanceof IRISK_RiskImpact) {
                String formatPrefix = "R-";
                IRISK_RiskImpact risk = (IRISK_RiskImpact) targetObject;

                // set itemIdentifier if not present
                if (StringUtils.isBlank(risk.getItemIdentifier())) {
                    String format = "${number3digits}";
                    // The identifier is generated only when blank, so later updates keep the
                    // number assigned the first time.
                    hookUtils.updateItemIdentifier(risk, "RISK_RiskImpact", formatPrefix + format);
                }

                // update risk sub values
                updateRiskValues(risk);

                // This runs after updateRiskValues above, so calculateRisk sees the best,
                // realistic and worst case values including any defaults filled in on this update.
                risk_PublicService.calculateRisk(risk);

                // Impact dimensions get no default values; a warning is logged and they are left
                // unchanged.
                if (risk.getRiskImpactDimensions() != null && !risk.getRiskImpactDimensions().isEmpty()) {
                    LOGGER.warn("Implement updateRiskValues for dimensions of risk {}", risk.getObjname());
                }

                // add risk to measures
                if (risk.getRiskMeasures() != null) {
                    for (IRISK_Measure riskMeasure : risk.getRiskMeasures()) {
                        // The contains check keeps the impact from being added twice to a measure
                        // that already lists it.
                        if (!riskMeasure.getAffectedRiskImpacts().contains(risk)) {
                            riskMeasure.addAffectedRiskImpacts(risk);
                        }
                        // The reduction is recomputed for every linked measure after this impact's
                        // values have changed, and the impact is saved and flushed once per
                        // measure.
                        risk_PublicService.calculateRiskReduction(riskMeasure);
                        LOGGER.info("Added current risk impact to measure {}", riskMeasure.getObjname());
                        classManager.saveAndFlush(risk);
                    }
                }

                IRISK_RiskItem riskEvent = risk.getRiskEvent();
                if (riskEvent != null) {

                    // riskEvent is non-null here, so analyseRiskEvent always returns a result. The
                    // analysis covers every impact stored for the event, as loaded from the
                    // repository, not just this one.
                    SecurityRiskUtils.RiskAnalysisResult riskAnalysis = analyseRiskEvent(riskEvent);

                    riskEvent.setInherentVal(riskAnalysis.inherentRisk);
                    riskEvent.setResidualVal(riskAnalysis.residualRisk);
                    riskEvent.setBenefitVal(riskAnalysis.benefitScore);
                    riskEvent.setCostRatio(riskAnalysis.costRatio);
                    riskEvent.setTotalCosts(riskAnalysis.totalCost);
                    riskEvent.setExplanationDetails_de(riskAnalysis.explanation_de);
                    riskEvent.setExplanationDetails_en(riskAnalysis.explanation_en);
                    riskEvent.setCalculationDetails_de(riskAnalysis.calculation_de);
                    riskEvent.setCalculationDetails_en(riskAnalysis.calculation_en);

                }

                // set risk score
                BigDecimal riskScore = BigDecimal.valueOf(9l);
                // When the impact has no event there is no probability to combine, so the score
                // keeps the default 9. The same default comes back from calcRiskScore if either
                // rating is null.
                if (riskEvent != null) {
                    riskScore
                            = calcRiskScore(riskEvent.getRiskProbabilityQual(), risk.getRiskImpactQual());
                }
                risk.setRiskScoreQual(riskScore.floatValue());

            } else if (targetObject instanceof IRISK_PrimaryRisk) {
                IRISK_PrimaryRisk primaryRisk = (IRISK_PrimaryRisk) targetObject;

                // Two separate scores: the gross one from the plain probability and impact
                // ratings, the net one from the Net variants. Each falls back to 9 when one of its
                // two ratings is missing.
                BigDecimal riskScore = BigDecimal.valueOf(9l);
                if (primaryRisk != null) {
                    riskScore
                            = calcRiskScore(primaryRisk.getRiskProbabilityQual(), primaryRisk.getRiskImpactQual());
                }
                primaryRisk.setRiskScoreQual(riskScore.floatValue());

                riskScore = BigDecimal.valueOf(9l);
                if (primaryRisk != null) {
                    riskScore
                            = calcRiskScore(primaryRisk.getRiskProbabilityQualNet(), primaryRisk.getRiskImpactQualNet());
                }
                primaryRisk.setRiskScoreQualNet(riskScore.floatValue());

            } else if (targetObject instanceof IRISK_RiskItem) {
                // Risk items (events) use the E- prefix with the same blank-only identifier rule
                // as impacts.
                String formatPrefix = "E-";
                IRISK_RiskItem risk = (IRISK_RiskItem) targetObject;
                // set itemIdentifier if not present
                if (StringUtils.isBlank(risk.getItemIdentifier())) {
                    String format = "${number3digits}";
                    hookUtils.updateItemIdentifier(risk, "RISK_RiskItem", formatPrefix + format);
                }

                // check if probability details of event need to be updated
                if (risk.getRiskProbabilityQual() != null) {
                    // only update if value not set yet
                    if (Boolean.TRUE.equals(risk.getRiskOccurrenceTypeMultiple())) {
                        if (NumberUtils.isZero(risk.getRiskFrequency())) {
                            // The switch has no default branch, so a rating outside these five
                            // leaves the frequency unchanged.
                            switch (risk.getRiskProbabilityQual()) {
                                case ALMOSTCERTAIN:
                                    risk.setRiskFrequency(0.5f);
                                    break;
                                case LIKELY:
                                    risk.setRiskFrequency(1.5f);
                                    break;
                                case POSSIBLE:
                                    risk.setRiskFrequency(3.5f);
                                    break;
                                case UNLIKELY:
                                    risk.setRiskFrequency(8.5f);
                                    break;
                                case RARE:
                                    risk.setRiskFrequency(15f);
                                    break;
                            }
                        }
                    } else {
                        if (NumberUtils.isZero(risk.getRiskProbability())) {
                            switch (risk.getRiskProbabilityQual()) {
                                case ALMOSTCERTAIN:
                                    risk.setRiskProbability(90f);
                                    break;
                                case LIKELY:
                                    risk.setRiskProbability(75f);
                                    break;
                                case POSSIBLE:
                                    risk.setRiskProbability(50f);
                                    break;
                                case UNLIKELY:
                                    risk.setRiskProbability(25f);
                                    break;
                                case RARE:
                                    risk.setRiskProbability(5f);
                                    break;
                            }
                        }
                    }
                }

            } else if (targetObject instanceof IRISK_ClusterRisk) {
                String formatPrefix = "S-";
                IRISK_ClusterRisk scenario = (IRISK_ClusterRisk) targetObject;

                // The analysis runs only when the scenario is linked to an event. Without one,
                // only the identifier step below applies.
                if (scenario.getForEvent() != null) {

                    SecurityRiskUtils.RiskEvent event
                            = new SecurityRiskUtils.RiskEvent(scenario.getForEvent().getSubjectMLString());
                    // causes with preventive measures of the scenario and their own measures
                    for (IRISK_Cause cause : scenario.getCauses()) {
                        // A cause with no probability rating is treated as ALMOSTCERTAIN, the
                        // highest level. valueOf relies on the platform enum names matching the
                        // SecurityRiskUtils ones, and throws IllegalArgumentException for any name
                        // that does not.
                        SecurityRiskUtils.Probability probabilityValue = SecurityRiskUtils.Probability.ALMOSTCERTAIN;
                        if (cause.getRiskCauseProbabilityQual() != null) {
                            probabilityValue
                                    = SecurityRiskUtils.Probability.valueOf(cause.getRiskCauseProbabilityQual().name());
                        }
                        SecurityRiskUtils.Cause analysisCause
                                = new SecurityRiskUtils.Cause(cause.getSubjectMLString(), probabilityValue);
                        for (IRISK_Measure measure : scenario.getPreventiveMeasures()) {
                            processMeasure(measure, analysisCause.measures);
                        }
                        if (!cause.getRiskCauseMeasures().isEmpty()) {
                            for (IRISK_Measure measure : cause.getRiskCauseMeasures()) {
                                processMeasure(measure, analysisCause.measures);
                            }
                        }
                        event.causes.add(analysisCause);
                    }
                    // consequences with reaction measures of the scenario and their own measures
                    for (IRISK_RiskImpact risk : scenario.getRisks()) {
                        // Consequences without an impact rating default to VERYHIGH and, like
                        // causes, combine the scenario's reaction measures with the impact's own.
                        SecurityRiskUtils.Impact impactValue = SecurityRiskUtils.Impact.VERYHIGH;
                        if (risk.getRiskImpactQual() != null) {
                            impactValue = SecurityRiskUtils.Impact.valueOf(risk.getRiskImpactQual().name());
                        }
                        SecurityRiskUtils.Consequence analysisConsequence
                                = new SecurityRiskUtils.Consequence(risk.getSubjectMLString(), impactValue);
                        for (IRISK_Measure measure : scenario.getReactionMeasures()) {
                            processMeasure(measure, analysisConsequence.measures);
                        }
                        if (!risk.getRiskMeasures().isEmpty()) {
                            for (IRISK_Measure measure : risk.getRiskMeasures()) {
                                processMeasure(measure, analysisConsequence.measures);
                            }
                        }
                        event.consequences.add(analysisConsequence);
                    }
                    SecurityRiskUtils.RiskAnalysisResult resultObject = SecurityRiskUtils.performAnalysis(event);

                    scenario.setInherentVal(resultObject.inherentRisk);
                    scenario.setResidualVal(resultObject.residualRisk);
                    scenario.setBenefitVal(resultObject.benefitScore);
                    scenario.setCostRatio(resultObject.costRatio);
                    scenario.setTotalCosts(resultObject.totalCost);
                    scenario.setExplanationDetails_de(resultObject.explanation_de);
                    scenario.setExplanationDetails_en(resultObject.explanation_en);
                    scenario.setCalculationDetails_de(resultObject.calculation_de);
                    scenario.setCalculationDetails_en(resultObject.calculation_en);

                    // The scenario is saved here, before the identifier step below, so a scenario
                    // with an event is saved while its identifier may still be blank.
                    rISK_ClusterRiskRepository.save((RISK_ClusterRisk) scenario);

                }

                // set itemIdentifier if not present
                if (StringUtils.isBlank(scenario.getItemIdentifier())) {
                    // Scenarios and measures include the year in their identifier, unlike impacts
                    // and events.
                    String format = "${year}-${number3digits}";
                    hookUtils.updateItemIdentifier(scenario, "RISK_ClusterRisk", formatPrefix + format);
                }

            } else if (targetObject instanceof IRISK_Measure) {
                IRISK_Measure instance = (IRISK_Measure) targetObject;
                String formatPrefix = "M-";
                // The measure is saved first and then passed as the named-query parameter for
                // finding its risk impacts.
                rISK_MeasureRepository.save((RISK_Measure) instance);

                // check if we have risk impacts for measure
                Map<String, Object> queryParams = Maps.newHashMap();
                queryParams.put("measure", instance);
                List<RISK_RiskImpact> riskImpactsForMeasure
                        = base_QueryService.runNamedQuery("risk.riskImpactForMeasure", queryParams);
                if (riskImpactsForMeasure != null && !riskImpactsForMeasure.isEmpty()) {
                    LOGGER.info("Set {} risk impacts to measure {}", riskImpactsForMeasure.size(),
                                instance.getObjname());
                    // Replaces the measure's affected impacts with the query result, but only when
                    // the result is non-empty. An empty or null result leaves the existing list
                    // and the reduction values untouched.
                    instance.setAffectedRiskImpacts(riskImpactsForMeasure);
                    risk_PublicService.calculateRiskReduction(instance);
                }

                // set itemIdentifier if not present
                if (StringUtils.isBlank(instance.getItemIdentifier())) {
                    String format = "${year}-${number3digits}";
                    hookUtils.updateItemIdentifier(instance, "RISK_Measure", formatPrefix + format);
                }

            }
        }

    }

    /**
     * Maps probability and impact to levels 1 to 5 and multiplies them, giving 1 to 25. Example:
     * LIKELY (4) and MEDIUM (3) give 12, and ALMOSTCERTAIN with VERYHIGH gives 25. If either
     * argument is null the result is 9.
     */
    private BigDecimal calcRiskScore(RISK_ProbabilityQual riskProbalityQual, RISK_RiskImpactQual riskImpactQual) {
        BigDecimal riskScore = BigDecimal.valueOf(9l);
        if (riskProbalityQual != null && riskImpactQual != null) {
            BigDecimal probabilityLevel = BigDecimal.valueOf(5l);
            BigDecimal impactLevel = BigDecimal.valueOf(5l);
            switch (riskProbalityQual) {
                case ALMOSTCERTAIN:
                    probabilityLevel = BigDecimal.valueOf(5l);
                    break;
                case LIKELY:
                    probabilityLevel = BigDecimal.valueOf(4l);
                    break;
                case POSSIBLE:
                    probabilityLevel = BigDecimal.valueOf(3l);
                    break;
                case UNLIKELY:
                    probabilityLevel = BigDecimal.valueOf(2l);
                    break;
                case RARE:
                    probabilityLevel = BigDecimal.valueOf(1l);
                    break;
            }
            switch (riskImpactQual) {
                case VERYHIGH:
                    impactLevel = BigDecimal.valueOf(5l);
                    break;
                case HIGH:
                    impactLevel = BigDecimal.valueOf(4l);
                    break;
                case MEDIUM:
                    impactLevel = BigDecimal.valueOf(3l);
                    break;
                case LOW:
                    impactLevel = BigDecimal.valueOf(2l);
                    break;
                case INSIGNIFICANT:
                    impactLevel = BigDecimal.valueOf(1l);
                    break;
            }
            riskScore = probabilityLevel.multiply(impactLevel);
        }
        return riskScore;
    }

    /**
     * Builds an analysis event from the item's causes and their measures, plus all impacts stored
     * for the item, and runs performAnalysis on it. Returns null only for a null item. Unlike the
     * scenario branch, no shared preventive or reaction measures are added.
     */
    private SecurityRiskUtils.RiskAnalysisResult analyseRiskEvent(IRISK_RiskItem riskEvent) {
        SecurityRiskUtils.RiskAnalysisResult resultObject = null;
        if (riskEvent != null) {
            SecurityRiskUtils.RiskEvent event = new SecurityRiskUtils.RiskEvent(riskEvent.getSubjectMLString());
            // update causes
            for (IRISK_Cause cause : riskEvent.getRiskItemCauses()) {
                SecurityRiskUtils.Probability probabilityValue = SecurityRiskUtils.Probability.ALMOSTCERTAIN;
                if (cause.getRiskCauseProbabilityQual() != null) {
                    probabilityValue
                            = SecurityRiskUtils.Probability.valueOf(cause.getRiskCauseProbabilityQual().name());
                }
                SecurityRiskUtils.Cause analysisCause
                        = new SecurityRiskUtils.Cause(cause.getSubjectMLString(), probabilityValue);
                if (!cause.getRiskCauseMeasures().isEmpty()) {
                    for (IRISK_Measure measure : cause.getRiskCauseMeasures()) {
                        processMeasure(measure, analysisCause.measures);
                    }
                }
                event.causes.add(analysisCause);
            }

            // find current impacts
            RISK_RiskImpact example = new RISK_RiskImpact(false);
            example.setRiskEvent(riskEvent);
            List<RISK_RiskImpact> impactsForEvent
                    = rISK_RiskImpactRepository.find(example, AccessFor.FIND_INTERNAL);
            // update impacts
            for (IRISK_RiskImpact risk : impactsForEvent) {
                SecurityRiskUtils.Impact impactValue = SecurityRiskUtils.Impact.VERYHIGH;
                if (risk.getRiskImpactQual() != null) {
                    impactValue = SecurityRiskUtils.Impact.valueOf(risk.getRiskImpactQual().name());
                }
                SecurityRiskUtils.Consequence analysisConsequence
                        = new SecurityRiskUtils.Consequence(risk.getSubjectMLString(), impactValue);
                if (!risk.getRiskMeasures().isEmpty()) {
                    for (IRISK_Measure measure : risk.getRiskMeasures()) {
                        processMeasure(measure, analysisConsequence.measures);
                    }
                }
                event.consequences.add(analysisConsequence);
            }
            resultObject = SecurityRiskUtils.performAnalysis(event);
        }
        return resultObject;
    }

    /**
     * Converts a platform measure into a SecurityMeasure and appends it to the given list,
     * changing the caller's list. Only capital expenditure counts as cost, and a null value counts
     * as zero. A missing effectiveness defaults to 1.
     */
    private void processMeasure(IRISK_Measure measure, List<SecurityRiskUtils.SecurityMeasure> measures) {
        BigDecimal measureCosts = BigDecimal.ZERO;
        if (measure.getMeasureCostsCapEx() != null) {
            measureCosts = measureCosts.add(measure.getMeasureCostsCapEx());
        }

        Integer measureEffectiveNess = 1;
        if (measure.getMeasureEffectiveness() != null) {
            measureEffectiveNess = measure.getMeasureEffectiveness();
        }
        SecurityRiskUtils.SecurityMeasure securityMeasure
                = new SecurityRiskUtils.SecurityMeasure(measure.getId(),
                                                        measure.getSubjectMLString(), measureCosts.doubleValue(),
                                                        measureEffectiveNess);
        measures.add(securityMeasure);
    }

    /**
     * Sets default best, realistic and worst case values, only for an impact with a rating whose
     * three case values are all zero. The best case comes from the rating, the realistic case is
     * 1.5 times it and the worst case 4 times it. Example: HIGH gives 50, 75.0 and 200.
     */
    private void updateRiskValues(IBASE_Object riskObject) {
        IRISK_RiskImpact risk = null;
        if (riskObject instanceof IRISK_RiskImpact) {
            risk = (IRISK_RiskImpact) riskObject;
            if (risk.getRiskImpactQual() != null
                        && (NumberUtils.isZero(risk.getBestCase())
                                    && NumberUtils.isZero(risk.getRealisticCase())
                                    && NumberUtils.isZero(risk.getWorstCase()))) {
                // only if not already set

                BigDecimal bestCase = BigDecimal.ZERO;
                BigDecimal realisticCase = BigDecimal.ZERO;
                BigDecimal worstcase = BigDecimal.ZERO;
                // The unit is set to T once the defaults apply, before the switch. A rating
                // outside the five cases would therefore still set the unit and write three zeros.
                risk.setValueUnit(RISK_ValueUnit.T);

                switch (risk.getRiskImpactQual()) {
                    case VERYHIGH:
                        bestCase = BigDecimal.valueOf(100l);
                        realisticCase = bestCase.multiply(BigDecimal.valueOf(1.5));
                        worstcase = bestCase.multiply(BigDecimal.valueOf(4l));
                        break;
                    case HIGH:
                        bestCase = BigDecimal.valueOf(50l);
                        realisticCase = bestCase.multiply(BigDecimal.valueOf(1.5));
                        worstcase = bestCase.multiply(BigDecimal.valueOf(4l));
                        break;
                    case MEDIUM:
                        bestCase = BigDecimal.valueOf(25l);
                        realisticCase = bestCase.multiply(BigDecimal.valueOf(1.5));
                        worstcase = bestCase.multiply(BigDecimal.valueOf(4l));
                        break;
                    case LOW:
                        bestCase = BigDecimal.valueOf(5l);
                        realisticCase = bestCase.multiply(BigDecimal.valueOf(1.5));
                        worstcase = bestCase.multiply(BigDecimal.valueOf(4l));
                        break;
                    case INSIGNIFICANT:
                        bestCase = BigDecimal.valueOf(1l);
                        realisticCase = bestCase.multiply(BigDecimal.valueOf(1.5));
                        worstcase = bestCase.multiply(BigDecimal.valueOf(4l));
                        break;
                }
                risk.setBestCase(bestCase);
                risk.setRealisticCase(realisticCase);
                risk.setWorstCase(worstcase);
            }
        }
    }

    @Override
    public List<Class<?>> getObjectHookFor() {
        // Registers the hook for the five concrete risk entity classes that onUpdate handles.
        List<Class<?>> hookForClasses = Lists.newArrayList();
        hookForClasses.add(RISK_RiskImpact.class);
        hookForClasses.add(RISK_Measure.class);
        hookForClasses.add(RISK_RiskItem.class);
        hookForClasses.add(RISK_ClusterRisk.class);
        hookForClasses.add(RISK_PrimaryRisk.class);
        return hookForClasses;
    }

}
