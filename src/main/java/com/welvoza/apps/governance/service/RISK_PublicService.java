/*
 * Computes and stores risk figures for risk impacts and measures, turns risk-acceptance settings
 * into absolute amounts, prepares business-case folders for measures, and builds a Sankey chart
 * that links measures to the risk impacts they reduce. calculateRisk calls updateValues twice,
 * gross first and net second, so the net pass can copy the gross figures when a risk has no
 * measures. calculateRiskReduction then adds up gross minus net over the impacts a measure
 * affects. Amounts are scaled by unit through convertByUnit. Aggregation-node values are formatted
 * with a fixed T unit and a currency read from a lazily built cache. All repository writes run
 * inside the transaction declared on the class.
 */
package com.welvoza.apps.governance.service;

import com.welvoza.apps.fico.service.IFICO_PublicService;
import com.welvoza.apps.governance.model.SankeyNodeItemWithData;
import com.welvoza.apps.projecttracking.service.IPROJECT_ProjectPublicService;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_supplierrecord.CASE_SupplierRecord;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.project.project_costingentry.PROJECT_CostingEntry;
import com.welvoza.server.core.domain.module_3_1.risk.risk_acceptance.RISK_Acceptance;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_recordtypeenum.CASE_RecordTypeEnum;
import com.welvoza.server.core.facade.domain.module_1_1.fico.fico_bookingstate.FICO_BookingState;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_currencyenum.GEO_CurrencyEnum;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingcategory.PROJECT_CostingCategory;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentry.IPROJECT_CostingEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_acceptancerelativetype.RISK_AcceptanceRelativeType;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_acceptancetype.RISK_AcceptanceType;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_valueunit.RISK_ValueUnit;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_supplierrecord.CASE_SupplierRecordRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_costingentry.PROJECT_CostingEntryRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_measure.RISK_MeasureRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ClassManager;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.NumberUtils;
import io.promind.utils.RiskUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.icepear.echarts.Chart;
import org.icepear.echarts.Sankey;
import org.icepear.echarts.charts.sankey.SankeyEdgeItem;
import org.icepear.echarts.charts.sankey.SankeyEmphasis;
import org.icepear.echarts.charts.sankey.SankeyNodeItem;
import org.icepear.echarts.charts.sankey.SankeySeries;
import org.icepear.echarts.components.series.ItemStyle;
import org.icepear.echarts.components.tooltip.Tooltip;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered under an explicit bean name, and transactional at class level, so each public method
 * runs within a transaction and the repository saves in updateCaseFolder commit together.
 */
@Service("risk_PublicService")
@Transactional
public class RISK_PublicService extends CockpitPublicServiceBase {


	private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(RISK_PublicService.class);

    @Autowired
	private ClassManager classManager;

    @Autowired
    private BASE_QueryService base_QueryService;

    /**
     * Supplies the aggregation-model lookups (node by id, flattened model nodes, instance
     * filtering) that riskMeasureSankey uses to limit measures to one aggregation node.
     */
    @Autowired
    private GOVERNANCE_PublicService governance_PublicService;

    @Autowired
    private CASE_BusinessCaseRepository cASE_BusinessCaseRepository;

	@Autowired
	private KPI_MetricAssignmentRepository kPI_MetricAssignmentRepository;

    @Autowired
    private IPROJECT_ProjectPublicService project_ProjectPublicService;

    @Autowired
    private IFICO_PublicService fico_PublicService;

    @Autowired
    private RISK_MeasureRepository rISK_MeasureRepository;

    @Autowired
    private PROJECT_CostingEntryRepository pROJECT_CostingEntryRepository;

    @Autowired
    private CASE_SupplierRecordRepository cASE_SupplierRecordRepository;

	/**
	 * No help content is provided for this service; callers receive null.
	 */
	@Override
	public Help getHelp() {
		return null;
	}

	// ----------------------------------------
	// Metric Assignments
	// ----------------------------------------
	public BigDecimal getRiskAcceptanceValue(Object metricAssignmentObj) {
		BigDecimal value = BigDecimal.ZERO;

		// The id check runs first, so a value whose string form is a UUID is always loaded from
		// the repository, even if it is already an assignment object.
		if(metricAssignmentObj != null && ValidateUtils.isUUID(metricAssignmentObj.toString())) {
			KPI_MetricAssignment metricAssignment = kPI_MetricAssignmentRepository.getById(metricAssignmentObj.toString());
			value = getRiskAcceptanceValue(0, metricAssignment);
		}
		else if(metricAssignmentObj instanceof IKPI_MetricAssignment) {
			// The interface check is followed by a cast to the concrete class, so only
			// KPI_MetricAssignment instances get through here.
			value = getRiskAcceptanceValue(0, (KPI_MetricAssignment) metricAssignmentObj);
		}
		return value;
	}

    /**
     * Uses a multiplier of 1, which leaves an absolute acceptance amount unchanged.
     */
    public BigDecimal getRiskAcceptanceValue(Number costUnitBalance, KPI_MetricAssignment metricAssignment) {
        return getRiskAcceptanceValue(costUnitBalance, metricAssignment, 1);
    }
	/**
	 * Returns zero when there is no assignment or no risk acceptance. An acceptance without a type
	 * counts as ABSOLUTE, so its currency value is scaled by its unit and then by multiplyBy. For
	 * example, 2 with unit M and multiplyBy 3 gives 6000000.
	 */
	public BigDecimal getRiskAcceptanceValue(Number costUnitBalance, KPI_MetricAssignment metricAssignment, Number multiplyBy) {
    	BigDecimal value = BigDecimal.ZERO;

    	if(metricAssignment != null) {

	    	RISK_Acceptance riskAcceptance = metricAssignment.getRiskAcceptance();
	    	RISK_AcceptanceType acceptanceType = RISK_AcceptanceType.ABSOLUTE;

	    	if(riskAcceptance != null) {
		    	if(riskAcceptance.getRiskAcceptanceType() != null) {
		    		acceptanceType = riskAcceptance.getRiskAcceptanceType();
		    	}

		    	switch (acceptanceType) {
					case ABSOLUTE: {
                        // convertByUnit returns zero for a null amount and treats a null unit as
                        // E, so an incomplete acceptance gives zero rather than an exception.
                        value = convertByUnit(riskAcceptance.getValueUnit(), riskAcceptance.getAccValCurr());
                        if(multiplyBy != null)
                            value = value.multiply(BigDecimal.valueOf(multiplyBy.doubleValue()));
						break;
                    }
					// A relative acceptance first builds the unit-scaled currency amount times
					// multiplyBy. The relative sub-type below then replaces it with a value worked
					// out from the cost-unit balance and the percentage.
					case RELATIVE: {
                        RISK_AcceptanceRelativeType riskAcceptanceType = RISK_AcceptanceRelativeType.COSTUNITVIOLATIONLIMIT;
                        BigDecimal balanceValue = BigDecimal.ZERO;
                        if(riskAcceptance != null) {
                            riskAcceptanceType = riskAcceptance.getRiskAcceptanceTypeRel();
                            // costUnitBalance is read through doubleValue, so this branch needs a
                            // non-null balance.
                            balanceValue = BigDecimal.valueOf(costUnitBalance.doubleValue());
                            value = riskAcceptance.getAccValCurr() != null ? riskAcceptance.getAccValCurr() : BigDecimal.ZERO;
                            if(riskAcceptance.getValueUnit() != null)
                                value = convertByUnit(riskAcceptance.getValueUnit(), value);
                        }
                        if(multiplyBy != null)
                            value = value.multiply(BigDecimal.valueOf(multiplyBy.doubleValue()));

                        // When the relative sub-type is null, the unit-scaled currency amount
                        // computed above is what gets returned.
                        if(riskAcceptanceType != null && metricAssignment.getRiskAcceptance() != null) {
                            switch (riskAcceptanceType) {
                                case COSTUNITCURRBAL: {
                                    // Takes a share of the balance. The balance is first cut to
                                    // two decimals per percent, then multiplied by the percentage.
                                    // For example, balance 5000 and percentage 10 give 50.00 × 10
                                    // = 500.00.
                                    value = (balanceValue.divide(BigDecimal.valueOf(100L), 2, RoundingMode.HALF_EVEN)).multiply(NumberUtils.toBigDecimal(metricAssignment.getRiskAcceptance().getAccValPer()));
                                    break;
                                }
                                case COSTUNITVIOLATIONLIMIT: {
                                    // Same share as above, plus the full balance, so the limit
                                    // lies above the current balance. For example, balance 5000
                                    // and percentage 10 give 500.00 + 5000 = 5500.00.
                                    value = (balanceValue.divide(BigDecimal.valueOf(100L), 2, RoundingMode.HALF_EVEN)).multiply(NumberUtils.toBigDecimal(metricAssignment.getRiskAcceptance().getAccValPer())).add(balanceValue);
                                    break;
                                }
                            }
                            break;
                        }
                    }
		    	}
	    	}

    	}

		return value;
	}

    /**
     * Fills in the business-case folder of a risk measure and returns it, or returns null when the
     * object is missing or is not a measure. Each step only fills what is still empty, so repeated
     * calls do not overwrite the subject, cost unit or instance link, and they do not add
     * duplicate default entries.
     */
    public ICASE_BusinessCase updateCaseFolder(String entity, String objid) {
        IBASE_Object instance = classManager.getObjectById(entity, objid, true);
        ICASE_BusinessCase businessCase = null;
        if(instance != null && instance instanceof IRISK_Measure) {
            IRISK_Measure measure = (IRISK_Measure) instance;
            businessCase = measure.getBusinesscase();

            if(businessCase == null) {
                // A new folder is attached to the measure before it is filled, so the measure
                // refers to the same instance that is saved at the end.
                businessCase = cASE_BusinessCaseRepository.getNew();
                measure.setBusinesscase(businessCase);
            }
            if(StringUtils.isBlank(businessCase.getSubjectMLString_de())) {
                businessCase.setSubjectMLString_de(measure.getSubjectMLString_de());
            }
            if(businessCase.getCostunit() == null) {
                // set cost unit
                businessCase.setCostunit(measure.getCostUnit());
                // Falls back to the cost unit of the responsible unit of the measure's cost KPI,
                // but only when the measure has no cost unit of its own.
                if(businessCase.getCostunit() == null && measure.getCostKpi() != null && measure.getCostKpi().getResponsibleUnit() != null) {
                    businessCase.setCostunit(measure.getCostKpi().getResponsibleUnit().getBucostunit());
                }
            }
            if(StringUtils.isBlank(businessCase.getObjectInstance())) {
                businessCase.setObjectInstance(instance.getId());
            }

            // add prelim costings
            List<IPROJECT_CostingEntry> plannedBudgetEntries = project_ProjectPublicService.getCostentryByType(businessCase.getCaseCostingEntries(), PROJECT_CostingCategory.EXPENSES_PLANNED);
            PROJECT_CostingEntry plannedBudgetEntry = null;
            if(plannedBudgetEntries.isEmpty()) {
                // create default project entries
                // EXPENSES_PLANNED expenses entry
                plannedBudgetEntry = pROJECT_CostingEntryRepository.getNew();
                plannedBudgetEntry.setSubjectMLString_de("CapEx " + measure.getSubjectMLString_de());
                plannedBudgetEntry.setCostingValue(measure.getMeasureCostsCapEx());
                plannedBudgetEntry.setValidfrom(measure.getObjcreation());
                plannedBudgetEntry.setValiduntil(measure.getMeasureCostsCapExForDate());
                // Looks up the EXPENSES_PLANNED category, passing German and English display
                // names.
                plannedBudgetEntry.setCostingEntryCategory(project_ProjectPublicService.getCostingEntryCategoryForType(PROJECT_CostingCategory.EXPENSES_PLANNED, "Ausgaben (geplant)", "Expenses (planned)"));
                pROJECT_CostingEntryRepository.save(plannedBudgetEntry);
                businessCase.addCaseCostingEntries(plannedBudgetEntry);
            }


            // The CapEx and OpEx invoice records are created only together, and only when the
            // folder has no supplier records at all. One existing record of either kind stops both
            // from being created.
            if(businessCase.getSupplierOrdersList().isEmpty()) {
                CASE_SupplierRecord supplierRecordCapEx = cASE_SupplierRecordRepository.getNew();
                supplierRecordCapEx.setRecordtype(CASE_RecordTypeEnum.INVOICE);
                supplierRecordCapEx.setRecordstate(FICO_BookingState.CREATED);
                supplierRecordCapEx.setSubjectMLString_de("CapEx " + measure.getSubjectMLString_de());
                supplierRecordCapEx.setTotalnet(measure.getMeasureCostsCapEx());
                supplierRecordCapEx.setRecorddate(measure.getMeasureCostsCapExForDate());
                cASE_SupplierRecordRepository.save(supplierRecordCapEx);
                businessCase.addSupplierOrdersList(supplierRecordCapEx);

                CASE_SupplierRecord supplierRecordOpEx = cASE_SupplierRecordRepository.getNew();
                supplierRecordOpEx.setRecordtype(CASE_RecordTypeEnum.INVOICE);
                supplierRecordOpEx.setRecordstate(FICO_BookingState.CREATED);
                supplierRecordOpEx.setSubjectMLString_de("OpEx " + measure.getSubjectMLString_de());
                supplierRecordOpEx.setTotalnet(measure.getMeasureCostsOpEx());
                supplierRecordOpEx.setRecorddate(measure.getMeasureCostsOpExFromDate());
                cASE_SupplierRecordRepository.save(supplierRecordOpEx);
                businessCase.addSupplierOrdersList(supplierRecordOpEx);
            }

            // update folder
            cASE_BusinessCaseRepository.save((CASE_BusinessCase) businessCase);
            // Flushing writes the pending inserts and updates before the FICO service is asked to
            // recalculate cost-center bookings for the folder by its id.
            cASE_BusinessCaseRepository.flush();
            fico_PublicService.updateCostCenterBookingsForObject("module_1_1-businesscase-case_businesscase", businessCase.getId());

        }
        return businessCase;
    }

	/**
	 * Builds the Sankey chart only for a Map result whose queryName contains "_agn_"; in every
	 * other case it returns null. Nodes are keyed by their subject text, so two measures or
	 * impacts with the same subject become one node.
	 */
	public Chart riskMeasureSankey(String key, Object result) {
		Sankey sankey = null;

		ItemStyle measureStyle = new ItemStyle();
		measureStyle.setColor("rgb(250, 204, 21)");
		ItemStyle riskImpactStyle = new ItemStyle();
		riskImpactStyle.setColor("#4C63B6");

		// The formatter is a JavaScript function passed as a string for the chart library to run
		// in the browser. It shows the name and value for nodes, and "source → target" with the
		// value for links.
		Tooltip tooltip = new Tooltip()
			.setTrigger("item")
			.setFormatter("function (params) {" +
					"    if (params.dataType === 'node') {" +
					"        return '<b>Node:</b> ' + params.name + '<br/>"
					+ "<b>Value:</b> ' + params.value;" +
					"    } else if (params.dataType === 'link') {" +
					"        return '<b>' + params.data.source + ' → ' + params.data.target + '</b><br/>"
					+ "<b>Value:</b> ' + params.value;" +
					"    }" +
					"    return '';" +
					"}");

		Object queryName = "";
		if(result instanceof Map) {
			CockpitSearch search = new CockpitSearch();
			Map<String, Object> resultMap = (Map<String, Object>) result;
			if(resultMap.containsKey("queryName")) {
				queryName = resultMap.get("queryName");

				List<SankeyNodeItem> nodeItemsList = Lists.newArrayList();
				List<SankeyEdgeItem> edgeItemsList = Lists.newArrayList();

				List<String> nodesInUse = Lists.newArrayList();

				// here we have a aggr node result query!
				// forAggrNode
				// search for RISK_Measures
				if(StringUtils.contains(queryName.toString(), "_agn_")){
					// The aggregation node id is taken from the query name, read from the part
					// after the "_agn_" marker.
					String forAggrId = search.getAnyValueForAsStringOrAfterQuery("forAggrNode", queryName.toString(), "_agn_");
					List<IKPI_MetricAssignment> aggrModelNodes = Lists.newArrayList();
					IKPI_MetricAssignment current = governance_PublicService.getAggrNodeById(forAggrId);
					// Collects the metric assignments of the aggregation model under the current
					// node into aggrModelNodes. All measures are then loaded and filtered down to
					// the instances that belong to that model.
					governance_PublicService.getAggrModelMetricAssignmentsAsList(current, aggrModelNodes, false);
					List<RISK_Measure> measures = rISK_MeasureRepository.find();
					List<IBASE_Object> instances = governance_PublicService.filterInstancesByAggrModel(measures, aggrModelNodes);
					String fallbackName = "Ohne Risikozuordnung";
					boolean fallbackAdded = false;

					Map<String, Object> queryParams = Maps.newHashMap();
					// contains all risk measures
					Map<String, RISK_Measure> riskMeasureIds = Maps.newHashMap();
					for(IBASE_Object measure: instances) {
						RISK_Measure riskMeasure = (RISK_Measure) measure;
						if(!nodesInUse.contains(riskMeasure.getSubjectMLString())) {
							SankeyNodeItem nodeItem = new SankeyNodeItemWithData()
								.setName(riskMeasure.getSubjectMLString())
								.setItemStyle(measureStyle);
							((SankeyNodeItemWithData)nodeItem).setFormAction(CockpitFormActionHelper.openIn(CockpitAdapterConverter.getAdapterEndpointName(riskMeasure), riskMeasure.getId(), "pi pi-play", riskMeasure.getObjname(), "open-" + riskMeasure.getId(), 80, USERXPActionTarget.main, USERXPActionType.openForm, false));
							nodeItemsList.add(nodeItem);
							nodesInUse.add(riskMeasure.getSubjectMLString());
						}
						riskMeasureIds.put(measure.getId(), riskMeasure);
					}

					// add risk impacts for measures wich have one
					// search for RISK_RiskImpact
					RiskUtils.RiskValueUnit valueUnit = getMetricAssignmentValueUnit(current);
					for(IBASE_Object instance: instances) {
						IRISK_Measure measure = (IRISK_Measure) instance;
						// The same parameter map is reused for every measure, and the "measure"
						// key is overwritten on each pass before the named query runs.
						queryParams.put("measure", measure);
						List<IRISK_RiskImpact> riskImpactList = (List<IRISK_RiskImpact>) base_QueryService.runNamedQuery("risk.riskImpactForMeasure", queryParams);

						// The mean risk reduction of the measure is stored in E. A non-zero value
						// is converted into the chart unit, and null becomes zero.
						BigDecimal riskReduction = measure.getMeasureRiskReductionMean();
						if(NumberUtils.isNotZero(riskReduction))
							riskReduction = NumberUtils.convertNumberBetweenUnits(riskReduction, RiskUtils.RiskValueUnit.E, valueUnit);
						if(riskReduction == null)
							riskReduction = BigDecimal.ZERO;
						BigDecimal riskReductionPer = riskReduction;

						// Splits the reduction evenly across the impacts to 10 decimals. For
						// example, 9 over 3 impacts gives each link 3. With no impacts, the loop
						// below adds no links.
						if(riskImpactList.size() > 0)
							riskReductionPer = riskReduction.divide(BigDecimal.valueOf(riskImpactList.size()), 10, RoundingMode.HALF_UP);

						for(IRISK_RiskImpact riskImpact: riskImpactList) {

							if(!nodesInUse.contains(riskImpact.getSubjectMLString())) {
								SankeyNodeItem nodeItem = new SankeyNodeItemWithData()
									.setName(riskImpact.getSubjectMLString())
									.setItemStyle(riskImpactStyle);
								((SankeyNodeItemWithData)nodeItem).setFormAction(CockpitFormActionHelper.openIn(CockpitAdapterConverter.getAdapterEndpointName(riskImpact), riskImpact.getId(), "pi pi-play", riskImpact.getObjname(), "open-" + riskImpact.getId(), 80, USERXPActionTarget.main, USERXPActionType.openForm, false));
								nodeItemsList.add(nodeItem);
								nodesInUse.add(riskImpact.getSubjectMLString());
							}

							// link from Measure to Impacts
							edgeItemsList.add(new SankeyEdgeItem().setSource(measure.getSubjectMLString()).setTarget(riskImpact.getSubjectMLString()).setValue(riskReductionPer));

							// if with risk impact it is removed from the list
							if(riskMeasureIds.containsKey(measure.getId()))
								riskMeasureIds.remove(measure.getId());
						}
					}

					// add remaining measures to the fallback name
					for(Map.Entry<String, RISK_Measure> unassignedMeausre: riskMeasureIds.entrySet()) {
						if(!fallbackAdded) {
							nodeItemsList.add(new SankeyNodeItem()
								.setName(fallbackName)
								.setItemStyle(riskImpactStyle));
							fallbackAdded = true;
						}
						// The fallback link value is CapEx plus OpEx, each skipped if null, and is
						// taken as stored without unit conversion. For example, CapEx 1000 and
						// OpEx 200 give 1200.
						BigDecimal measureCosts = BigDecimal.ZERO;
						if(unassignedMeausre.getValue().getMeasureCostsCapEx() != null)
							measureCosts = measureCosts.add(unassignedMeausre.getValue().getMeasureCostsCapEx());
						if(unassignedMeausre.getValue().getMeasureCostsOpEx() != null)
							measureCosts = measureCosts.add(unassignedMeausre.getValue().getMeasureCostsOpEx());
						edgeItemsList.add(new SankeyEdgeItem().setSource(unassignedMeausre.getValue().getSubjectMLString()).setTarget(fallbackName).setValue(measureCosts));
					}

					// The links are copied into a typed SankeyEdgeItem array, because setLinks
					// takes that array type while the nodes are passed as a plain Object array.
					Object[] array = edgeItemsList.toArray();
					SankeyEdgeItem[] linksList = Arrays.stream(array)
							.filter(SankeyEdgeItem.class::isInstance)
							.map(SankeyEdgeItem.class::cast)
							.toArray(SankeyEdgeItem[]::new);

					sankey = new Sankey()
						.addSeries(new SankeySeries()
							.setEmphasis(new SankeyEmphasis().setFocus("adjacency"))
							.setData(nodeItemsList.toArray())
							.setLinks(linksList)
						);
					sankey.setTooltip(tooltip);
				}
			}
		}

		return sankey;
	}

	/**
	 * Without a calculation source, the risk is recalculated, gross first and then net, and
	 * described as preliminary with the number of measures. With a source, nothing is recalculated
	 * and only the descriptions name the simulation source.
	 */
	public void calculateRisk(IRISK_RiskImpact risk) {
        String calcDetailDE = "Vorläufige Berechnung";
        String calcDetailEN = "Preliminary calculation";

		if(risk.getCalcSource() == null) {
			// Order matters: the net pass copies mean, P95, P99 and P99.9 from the gross fields
			// when the risk has no measures, so the gross values must be current first.
			updateValues(risk, false);
			updateValues(risk, true);

            int measuresCount = risk.getRiskMeasures().size();
            if(measuresCount > 0) {
                calcDetailDE += " (mit "+measuresCount+" Maßnahmen)";
                calcDetailEN += " (with "+measuresCount+" measures)";
            } else {
                calcDetailDE += " (ohne Maßnahmen)";
                calcDetailEN += " (without measures)";
            }
		} else {
            calcDetailDE = "Simulation Ergebnis aus " + risk.getCalcSource().getObjname();
            calcDetailEN = "Simulation Result from " + risk.getCalcSource().getObjname();
		}

        risk.setCalcDetails_de(calcDetailDE);
        risk.setCalcDetails_en(calcDetailEN);
	}

    /**
     * Adds up gross minus net for mean, P95 and P99 over the impacts the measure affects. A net
     * value of null or zero falls back to the gross value, which adds nothing. With no affected
     * impacts, the stored reductions are left untouched.
     */
    public void calculateRiskReduction(IRISK_Measure measure) {
        if(measure.getAffectedRiskImpacts() != null && !measure.getAffectedRiskImpacts().isEmpty()) {
            BigDecimal riskReductionMean = BigDecimal.ZERO;
            BigDecimal riskReductionP95 = BigDecimal.ZERO;
            BigDecimal riskReductionP99 = BigDecimal.ZERO;

            for(IRISK_RiskImpact riskImpact: measure.getAffectedRiskImpacts()) {

                BigDecimal mean = riskImpact.getMean();
                BigDecimal meanNet = NumberUtils.getFirstNotZero(riskImpact.getMeanNet(), riskImpact.getMean());
                BigDecimal p95 = riskImpact.getP95();
                BigDecimal p95Net = NumberUtils.getFirstNotZero(riskImpact.getP95Net(), riskImpact.getP95());
                BigDecimal p99 = riskImpact.getP99();
                BigDecimal p99Net = NumberUtils.getFirstNotZero(riskImpact.getP99Net(), riskImpact.getP99());
                if(mean == null) mean = BigDecimal.ZERO;
                if(meanNet == null) meanNet = BigDecimal.ZERO;
                if(p95 == null) p95 = BigDecimal.ZERO;
                if(p95Net == null) p95Net = BigDecimal.ZERO;
                if(p99 == null) p99 = BigDecimal.ZERO;
                if(p99Net == null) p99Net = BigDecimal.ZERO;
                riskReductionMean = riskReductionMean.add(mean.subtract(meanNet));
                riskReductionP95 = riskReductionP95.add(p95.subtract(p95Net));
                riskReductionP99 = riskReductionP99.add(p99.subtract(p99Net));

                // If any running sum drops below zero, all three sums are reset and the loop goes
                // on, so later impacts still add. For example, mean reductions of 60 and then -80
                // give -20, which resets to 0. A third impact with a reduction of 15 then leaves
                // 15.
                if(riskReductionMean.compareTo(BigDecimal.ZERO) < 0 || riskReductionP95.compareTo(BigDecimal.ZERO) < 0 || riskReductionP99.compareTo(BigDecimal.ZERO) < 0) {
                    // invalid - reset the sums collected so far
                    riskReductionMean = BigDecimal.ZERO;
                    riskReductionP95 = BigDecimal.ZERO;
                    riskReductionP99 = BigDecimal.ZERO;
                }
            }

            measure.setMeasureRiskReductionMean(riskReductionMean);
            measure.setMeasureRiskReductionP95(riskReductionP95);
            measure.setMeasureRiskReductionP99(riskReductionP99);
        }
    }

	/**
	 * Fills either the gross fields (net false) or the net fields (net true) of the risk from a
	 * Monte Carlo run over best, realistic and worst case. The defaults are 10 occurrences, a
	 * probability of 0.1 and an estimate reliability of 40.
	 */
	public void updateValues(IRISK_RiskImpact risk, boolean net) {
		BigDecimal occurrencePerYear = new BigDecimal("10");
		BigDecimal riskProbability = new BigDecimal("0.1");
		BigDecimal bestCaseEUR = BigDecimal.ZERO;
		BigDecimal realisticCaseEUR = BigDecimal.ZERO;
		BigDecimal worstCaseEUR = BigDecimal.ZERO;
		BigDecimal reliabilityOfEstimate = BigDecimal.valueOf(40);
		if(risk.getBestCase() != null)
			bestCaseEUR = risk.getBestCase();
		if(risk.getRealisticCase() != null)
			realisticCaseEUR = risk.getRealisticCase();
		if(risk.getWorstCase() != null)
			worstCaseEUR = risk.getWorstCase();

		// SWAP FIX best case > realistic case?
		if(NumberUtils.isGreaterThan(bestCaseEUR, realisticCaseEUR)) {
			risk.setBestCase(realisticCaseEUR);
			risk.setRealisticCase(bestCaseEUR);
			bestCaseEUR = risk.getBestCase();
			realisticCaseEUR = risk.getRealisticCase();
			LOGGER.warn("Corrected best case and realistic case - as realistic was larger than best");
		}
		if(NumberUtils.isGreaterThan(realisticCaseEUR, worstCaseEUR)) {
			risk.setWorstCase(realisticCaseEUR);
			risk.setRealisticCase(worstCaseEUR);
			realisticCaseEUR = risk.getRealisticCase();
			worstCaseEUR = risk.getWorstCase();
			LOGGER.warn("Corrected worst case and realistic case - as realistic was larger than best");
		}
		if(NumberUtils.isGreaterThan(bestCaseEUR, realisticCaseEUR)) {
			risk.setBestCase(realisticCaseEUR);
			risk.setRealisticCase(bestCaseEUR);
			bestCaseEUR = risk.getBestCase();
			realisticCaseEUR = risk.getRealisticCase();
			LOGGER.warn("Corrected best case and realistic case - as best was larger than realistic");
		}

        // For the net pass, non-zero net case values replace the gross ones, but only when the
        // risk has measures. Otherwise the net pass runs on the gross inputs.
        if(net && risk.getRiskMeasures().size() > 0) {
            if(NumberUtils.isNotZero(risk.getBestCaseNet()))
                bestCaseEUR = risk.getBestCaseNet();
            if(NumberUtils.isNotZero(risk.getRealisticCaseNet()))
                realisticCaseEUR = risk.getRealisticCaseNet();
            if(NumberUtils.isNotZero(risk.getWorstCaseNet()))
                worstCaseEUR = risk.getWorstCaseNet();
        }

		RiskUtils.RiskValueUnit valueUnit = RiskUtils.RiskValueUnit.E;
		// Maps the risk's unit to the RiskUtils unit by constant name. Any name that does not map
		// falls back to E.
		if(risk.getValueUnit() != null) {
			try{
				valueUnit = RiskUtils.RiskValueUnit.valueOf(risk.getValueUnit().toString());
			}catch (Exception e) {
				valueUnit = RiskUtils.RiskValueUnit.E;
			}
		}

		RiskUtils.RiskStats stats = null;
		// Without a risk event no statistics are computed, and the method only logs the warning at
		// the end.
		if(risk.getRiskEvent() != null) {
            if(Boolean.TRUE.equals(risk.getRiskEvent().getRiskOccurrenceTypeMultiple()) && risk.getRiskEvent().getRiskFrequency() != null && BigDecimal.valueOf(risk.getRiskEvent().getRiskFrequency()).compareTo(BigDecimal.ZERO) > 0) {
                // For a multiple occurrence, the risk frequency is turned into a rate per year as
                // its reciprocal to 10 decimals. For example, a frequency of 4 gives 0.25.
                occurrencePerYear = BigDecimal.ONE.divide(new BigDecimal(risk.getRiskEvent().getRiskFrequency()), 10, RoundingMode.HALF_UP);
                stats = RiskUtils.calculateRiskStatisticsMonteCarlo(bestCaseEUR, realisticCaseEUR, worstCaseEUR, occurrencePerYear, null, reliabilityOfEstimate, valueUnit);
            } else if(risk.getRiskEvent().getRiskProbability() != null && BigDecimal.valueOf(risk.getRiskEvent().getRiskProbability()).compareTo(BigDecimal.ZERO) > 0) {
                riskProbability = BigDecimal.valueOf(risk.getRiskEvent().getRiskProbability());
                stats = RiskUtils.calculateRiskStatisticsMonteCarlo(bestCaseEUR, realisticCaseEUR, worstCaseEUR, null, riskProbability, reliabilityOfEstimate, valueUnit);
            } else {
                // When neither a positive frequency nor a positive probability is set, the default
                // value is passed in the occurrence argument position.
                stats = RiskUtils.calculateRiskStatisticsMonteCarlo(bestCaseEUR, realisticCaseEUR, worstCaseEUR, riskProbability, null, reliabilityOfEstimate, valueUnit);
                LOGGER.warn("Calculate with probability 1");
            }
		}

		if(stats != null && stats.isSuccess()) {
			if(!net) {
                risk.setMean(stats.getMeanAnnualRisk());
                risk.setP95(stats.getP95AnnualRisk());
                risk.setP99(stats.getP99AnnualRisk());
                risk.setP999(stats.getP999AnnualRisk());
                risk.setExplanationDetails_de(stats.getExplanation_de());
                risk.setExplanationDetails_en(stats.getExplanation_en());
                risk.setCalculationDetails_de(stats.getCalculation_de());
                risk.setCalculationDetails_en(stats.getCalculation_en());
            } else {
			    // With no measures, the net figures simply copy the gross figures, so the
			    // reduction computed below is zero.
			    if(risk.getRiskMeasures().isEmpty()) {
                    risk.setMeanNet(risk.getMean());
                    risk.setP95Net(risk.getP95());
                    risk.setP99Net(risk.getP99());
                    risk.setP999Net(risk.getP999());
                } else {
                    risk.setMeanNet(stats.getMeanAnnualRisk());
                    risk.setP95Net(stats.getP95AnnualRisk());
                    risk.setP99Net(stats.getP99AnnualRisk());
                    risk.setP999Net(stats.getP999AnnualRisk());
                }
                risk.setExplanationDetailsNet_de(stats.getExplanation_de());
                risk.setExplanationDetailsNet_en(stats.getExplanation_en());
                risk.setCalculationDetailsNet_de(stats.getCalculation_de());
                risk.setCalculationDetailsNet_en(stats.getCalculation_en());
            }
			// The reductions are recalculated after either pass. Each one is set only when both
			// its gross and its net value are present.
			if(risk.getMean() != null && risk.getMeanNet() != null)
				risk.setMeanReduction(risk.getMean().subtract(risk.getMeanNet()));
			if(risk.getP95() != null && risk.getP95Net() != null)
				risk.setP95Reduction(risk.getP95().subtract(risk.getP95Net()));
			if(risk.getP99() != null && risk.getP99Net() != null)
				risk.setP99Reduction(risk.getP99().subtract(risk.getP99Net()));
			if(risk.getP999() != null && risk.getP999Net() != null)
				risk.setP999Reduction(risk.getP999().subtract(risk.getP999Net()));
		} else {
			LOGGER.warn("RiskUtils did not return stats for {} (ID: {}) - net: {}", risk.getObjname(), risk.getId(), net);
		}

	}

	/**
	 * Scales an amount to the base unit E. For example, 2.5 with unit M gives 2500000. A null
	 * amount gives zero, and a null unit counts as E. A unit without a case here leaves the result
	 * at zero.
	 */
	public BigDecimal convertByUnit(RISK_ValueUnit valueUnit, BigDecimal value) {
		BigDecimal result = BigDecimal.ZERO;
		if(value == null)
			return result;

        if(valueUnit == null)
            valueUnit = RISK_ValueUnit.E;

		switch (valueUnit) {
			case B: {
				result = value.multiply(BigDecimal.valueOf(1000000000L));
				break;
			}
			case M: {
				result = value.multiply(BigDecimal.valueOf(1000000L));
				break;
			}
			case T: {
				result = value.multiply(BigDecimal.valueOf(1000L));
				break;
			}
			case E: {
				result = value;
				break;
			}
		}
		return result;
	}

    /**
     * Runs the Monte Carlo calculation on raw inputs. When the flag is false and the occurrence
     * value is non-zero, that value is inverted to 6 decimals before use, so 4 becomes 0.25. The
     * probability argument is always null.
     */
    public RiskUtils.RiskStats calcRisk(Object minValueObj, Object expValueObj, Object maxValueObj, Object occurrencePerYearObj, Object occurencePerYearVal, Object reliabilityOfEstimateObj, Object unitObj) {
        BigDecimal occurrencePerYearObjValue = NumberUtils.toBigDecimal(occurrencePerYearObj);
        boolean occurencePerYear = StringUtils.getBooleanFrom(occurencePerYearVal);

        if(occurrencePerYearObjValue != null && !occurencePerYear && BigDecimal.ZERO.compareTo(occurrencePerYearObjValue) != 0)
            occurrencePerYearObjValue = BigDecimal.ONE.divide(occurrencePerYearObjValue, 6, RoundingMode.HALF_UP);

        return RiskUtils.calculateRiskStatisticsMonteCarlo(minValueObj, expValueObj, maxValueObj, occurrencePerYearObjValue, null, reliabilityOfEstimateObj, unitObj);
    }

    /**
     * Uses the defaults: the unit is included and the target unit is T.
     */
    public String convertNumberToAggrNodeUnit(Object value, Object metricAssignmentId) {
        return convertNumberToAggrNodeUnit(value, metricAssignmentId, true);
    }
    public String convertNumberToAggrNodeUnit(Object value, Object metricAssignmentId, boolean includeUnit) {
        return convertNumberToAggrNodeUnit(value, metricAssignmentId, RiskUtils.RiskValueUnit.T, includeUnit);
    }
    /**
     * Converts an amount from E into the assignment's value unit and formats it with no decimals.
     * With the unit included, the unit name and currency name are appended, for example "12 TEUR".
     */
    public String convertNumberToAggrNodeUnit(Object value, Object metricAssignmentId, Object targetUnit, boolean includeUnit) {
        GEO_CurrencyEnum curr = getMetricAssignmentCurrency(metricAssignmentId);
        RiskUtils.RiskValueUnit valueUnit = getMetricAssignmentValueUnit(metricAssignmentId);

        BigDecimal currValue = NumberUtils.convertNumberBetweenUnits(value, RiskUtils.RiskValueUnit.E, valueUnit);
        String valueFormatted = NumberUtils.getFormattedObject(currValue, 0);
        if(includeUnit)
            valueFormatted += " " + valueUnit.name() + curr.name();

        return valueFormatted;
    }

    /**
     * Returns T for every argument. The assignment id is not looked at.
     */
    public RiskUtils.RiskValueUnit getMetricAssignmentValueUnit(Object metricAssignmentId) {
        RiskUtils.RiskValueUnit valueUnit = RiskUtils.RiskValueUnit.T;

        // TODO - if child node then add value unit by param?

        return valueUnit;
    }

    /**
     * The currency is only read from the cache and never loaded from elsewhere. A null id, or an
     * id not in the cache or already expired, gives EUR.
     */
    public GEO_CurrencyEnum getMetricAssignmentCurrency(Object metricAssignmentId) {
        GEO_CurrencyEnum curr = GEO_CurrencyEnum.EUR;

        if(metricAssignmentId != null) {
            curr = getMetricAssignmentCurrencyCache().getIfPresent(metricAssignmentId.toString());
            if(curr == null)
                curr = GEO_CurrencyEnum.EUR;
        }

        return curr;
    }

    private Cache<String, GEO_CurrencyEnum> metricAssignmentCurrencyCache;
    /**
     * The cache is built on first use. Each entry expires 10 minutes after it was written, after
     * which lookups fall back to EUR.
     */
    public Cache<String, GEO_CurrencyEnum> getMetricAssignmentCurrencyCache() {
        if(metricAssignmentCurrencyCache == null) {
            CacheBuilder<Object, Object> newBuilder = CacheBuilder.newBuilder();
            newBuilder.expireAfterWrite(10, TimeUnit.MINUTES); // expires in 10 minutes
            metricAssignmentCurrencyCache = newBuilder.build();
        }
        return metricAssignmentCurrencyCache;
    }

}
