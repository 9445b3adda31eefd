/*
 * Builds balanced-scorecard view models for the dashboard from scorecards, KPI goals, metric
 * assignments and stored calculation results. The public getBalancedScorecard overloads find a
 * scorecard by id, by external key or through the current user's business unit, then walk its
 * dimensions; for each dimension, getKpiGoalDetails loads the goals, fetches calculation entries
 * once per key suffix and calls getCalculationEntry for each distinct metric of each goal.
 * getCalculationEntry picks the planned, actual and comparison entries for the requested dates and
 * passes them to processMetrics, which fills a KPIMetricCalculationDetails with formatted values,
 * open-object actions, the matching threshold and its colour. processMetrics also writes the
 * matched threshold and a JSON threshold history onto the actual-value entry, and
 * getCalculationEntry sets column titles on the shared Bsc as a side effect.
 */
package com.welvoza.apps.balancedscorecard.service;

import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.converter.module_1_1.kpi.KPI_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_dimension.BSC_Dimension;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_managementlevel.BSC_ManagementLevel;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntry;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metric.KPI_Metric;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignmentkeysuffix.KPI_MetricAssignmentKeySuffix;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_updateinterval.DTX_updateinterval;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_calculationresultentry.IKPI_CalculationResultEntry;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_calculationresultentrytype.KPI_CalculationResultEntryType;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal.IKPI_Goal;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_numberformat.KPI_NumberFormat;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_threshold.IKPI_Threshold;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.bsc.bsc_scorecard.BSC_ScorecardRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntryRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_goal.KPI_GoalRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_threshold.KPI_ThresholdRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.service.kpi.KPI_UtilsService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.dto.SearchParameters;
import com.welvoza.server.core.utils.session.CockpitSessionUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_charttype.KPIChartType;
import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_metricboardrelatedtimespan.KPIMetricBoardRelatedTimespan;
import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_threshold.IKPIThreshold;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_style.BASEStyle;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.apps.dashboardapp.datatable.DataTable;
import io.promind.adapter.facade.model.apps.dashboardapp.datatable.DataTableCellValue;
import io.promind.adapter.facade.model.apps.dashboardapp.datatable.DataTableColumn;
import io.promind.adapter.facade.model.apps.dashboardapp.datatable.DataTableRow;
import io.promind.adapter.facade.model.apps.kpiapp.Bsc;
import io.promind.adapter.facade.model.apps.kpiapp.Dimension;
import io.promind.adapter.facade.model.apps.kpiapp.KPICalculation;
import io.promind.adapter.facade.model.apps.kpiapp.KPIGoalDetails;
import io.promind.adapter.facade.model.apps.kpiapp.KPIMetricCalculationDetails;
import io.promind.adapter.facade.model.apps.kpiapp.KPIThresholdHistory;
import io.promind.adapter.facade.model.apps.kpiapp.KPIThresholdHistoryEntry;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.utils.DateUtils;
import io.promind.utils.NumberUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * Spring service bean registered as bsc_BscService. Its only fields are the logger, a constant and
 * injected collaborators, so each call works with its arguments, those collaborators and the
 * current user and session context.
 */
@Service("bsc_BscService")
public class BSC_BscService implements IBSC_BscService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(BSC_BscService.class);
	
	/**
	 * Default goal indicator colour in getKpiGoalDetails when no metric's matched threshold has a
	 * background colour, and the initial indicator colour processMetrics gives a metric without an
	 * actual entry.
	 */
	private static final String FALLBACKCOLOR = "eeeeee";

	@Autowired private ClassManager classManager;
	@Autowired private BASE_EntityConverter base_EntityConverter;
	
	/**
	 * Supplies the current user's organisation assignment, which getMyScorecard uses to find the
	 * user's business unit.
	 */
	@Autowired private UserContextUtil userContext;

	@Autowired private BSC_ScorecardRepository bSC_ScorecardRepository;
	@Autowired private KPI_GoalRepository kPI_GoalRepository;
	@Autowired private KPI_UtilsService kpi_UtilsService;
	@Autowired private KPI_MetricAssignmentRepository kPI_MetricAssignmentRepository;
	/**
	 * Used only to reload the matched threshold by its cockpit id before it is set on the actual
	 * entry in processMetrics.
	 */
	@Autowired private KPI_ThresholdRepository kPI_ThresholdRepository;
	/**
	 * Used only to load the stored entries that getCalculationEntry adds as a time series.
	 */
	@Autowired private KPI_CalculationResultEntryRepository kPI_CalculationResultEntryRepository;
	
	/**
	 * Evaluates a metric assignment's calculation expression for realtime metrics and formats
	 * strings with placeholders: goal names and threshold expressions.
	 */
	@Autowired private ExpressionEvaluationService expressionService;

	/**
	 * Looks up a scorecard by example: the business unit and management level set on a new
	 * BSC_Scorecard form the query, and the first match found with internal access rights is
	 * returned.
	 */
	public BSC_Scorecard getScorecard(ORGANIZATION_BusinessUnit organization_BusinessUnitInstance, BSC_ManagementLevel bsc_ManagementLevelInstance) {
		BSC_Scorecard bsc_ScorecardExample = new BSC_Scorecard(false);
		bsc_ScorecardExample.setManagementLevel(bsc_ManagementLevelInstance);
		bsc_ScorecardExample.setBusinessUnit(organization_BusinessUnitInstance);
		return bSC_ScorecardRepository.findFirstOrNone(bsc_ScorecardExample, AccessFor.FIND_INTERNAL);
	}

	/**
	 * Follows the chain assignment, employment position, business unit and passes no management
	 * level. If any link in the chain is null, the result is null.
	 */
	public BSC_Scorecard getMyScorecard() {
		BSC_Scorecard currentScoreCard = null;
		ORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
		if(currentAssignment!=null
				&& currentAssignment.getEmploymentPosition()!=null
				&& currentAssignment.getEmploymentPosition().getInBusinessUnit()!=null) currentScoreCard = getScorecard(currentAssignment.getEmploymentPosition().getInBusinessUnit(), null);
		return currentScoreCard;
	}

	/**
	 * Convenience entry point for the current user's own scorecard at the present moment, with no
	 * object context and no key suffix. The null scorecard is replaced by getMyScorecard in the
	 * main overload.
	 */
	public Bsc getBalancedScorecard() {
		return getBalancedScorecard(null, DateUtils.now(), null, null);
	}
	
	/**
	 * returns cockpit bsc data for scorecard
	 */
	public Bsc getBalancedScorecard(String scorecardId, String forDate, String compareToDate, String metricForObjectId, String metricAssignmentKeySuffix) {
		// Defaults to no goal filter.
		return getBalancedScorecard(scorecardId, forDate, compareToDate, metricForObjectId, metricAssignmentKeySuffix, null);
	}
	public Bsc getBalancedScorecard(String scorecardId, String forDate, String compareToDate, String metricForObjectId, String metricAssignmentKeySuffix, String goalId) {
		// Defaults to no forced recalculation.
		return getBalancedScorecard(scorecardId, forDate, compareToDate, metricForObjectId, metricAssignmentKeySuffix, goalId, false);
	}
	/**
	 * Date strings are parsed only when they are not blank, so a blank date becomes null; the main
	 * overload later treats a null reference date as now and leaves a null comparison date out.
	 * The scorecard key is tried as primary id, then as external key, and finally the user's own
	 * scorecard is used. Only when all three fail does this overload return null.
	 */
	public Bsc getBalancedScorecard(String scorecardId, String forDate, String compareToDate, String metricForObjectId, String metricAssignmentKeySuffix, String goalId, boolean forceReload) {
		Date bscForDate = null;
		if(StringUtils.isNotBlank(forDate)) bscForDate = DateUtils.getDateFromString(forDate);
		Date bscCompareToDate = null;
		if(StringUtils.isNotBlank(compareToDate)) bscCompareToDate = DateUtils.getDateFromString(compareToDate);
		
		BSC_Scorecard scorecard = bSC_ScorecardRepository.getById(scorecardId);
		if(scorecard==null) scorecard = bSC_ScorecardRepository.getByExternalKey(scorecardId);
		if(scorecard==null) scorecard = getMyScorecard();
		if (scorecard != null) return getBalancedScorecard(scorecard, bscForDate, bscCompareToDate, metricForObjectId, metricAssignmentKeySuffix, goalId, forceReload);
		return null;
	}
	
	/**
	 * returns cockpit bsc data for scorecard
	 */
	public Bsc getBalancedScorecard(BSC_Scorecard scorecard, Date date, String metricForObjectId, String metricAssignmentKeySuffix) {
		// Calls the next overload without a comparison date.
		return getBalancedScorecard(scorecard, date, null, metricForObjectId, metricAssignmentKeySuffix);
	}

	public Bsc getBalancedScorecard(BSC_Scorecard scorecard, Date date, Date compareToDate, String metricForObjectId, String metricAssignmentKeySuffix) {
		// Calls the main overload with no goal filter and no forced recalculation.
		return getBalancedScorecard(scorecard, date, compareToDate, metricForObjectId, metricAssignmentKeySuffix, null, false);
	}
	/**
	 * Assembles the Bsc: an open-scorecard quick action, the optional object the metrics are
	 * evaluated for, and one Dimension per scorecard dimension filled with goal details. When no
	 * scorecard is found even after falling back to the user's own, an empty Bsc is returned
	 * rather than null, unlike the string-keyed overload.
	 */
	public Bsc getBalancedScorecard(BSC_Scorecard scorecard, Date date, Date compareToDate, String metricForObjectId, String metricAssignmentKeySuffix, String goalId, boolean forceReload) {
		String currentUserLanguageCode = CockpitSessionUtils.getCurrentUserLangaeCode();
		Bsc bsc = new Bsc();
		// A null date means now. This date is passed to getKpiGoalDetails and from there to the
		// day matching in getCalculationEntry.
		if(date==null) date = DateUtils.now();
		if(scorecard==null) scorecard = getMyScorecard();
		if(bsc!=null && scorecard!=null) {
			CockpitFormAction action = new CockpitFormAction();
			action.setType(USERXPActionType.openObject);
			action.setTarget(USERXPActionTarget.sidebar);
			action.setName("Open Scorecard");
			action.setTooltip("Open the object");
			action.setIcon("play");
			// The action opens the scorecard in the sidebar, addressed by its adapter endpoint
			// name and its id.
			action.setEntity(CockpitAdapterConverter.getAdapterEndpointName(scorecard));
			action.setObjid(scorecard.getId());
			bsc.setActionInfo(CockpitActionUtils.addQuickActions(null, action));
		}
		if (scorecard != null) {
			bsc.setName(scorecard.valueOfObjname());
			
			// When metrics are evaluated for a specific object, that object is loaded by id and
			// converted to the default list representation, so the client can show which object
			// the scorecard values refer to.
			if(StringUtils.isNotBlank(metricForObjectId)) {
				IBASE_Object instance = classManager.getObject(metricForObjectId);
				CockpitSearch search = new CockpitSearch();
				search.setEntity(CockpitAdapterConverter.getAdapterEndpointName(instance));
				search.setObjid(metricForObjectId);
				CockpitRestDefault converted = base_EntityConverter.convert(instance, search, null, CockpitResultFormat.DEFAULT, CockpitResultsLayout.LIST);
				bsc.setForObject(converted);
			}
			
			// Dimensions are rendered in the order the scorecard's dimension collection returns
			// them.
			for (BSC_Dimension dimension : scorecard.getDimensions()) {
				// Goal details are computed for every dimension, even when goalId later keeps only
				// one goal per dimension.
				List<KPIGoalDetails> kpiGoalDetailsList = getKpiGoalDetails(bsc, scorecard, dimension, date, compareToDate, metricForObjectId, metricAssignmentKeySuffix, forceReload);
				Dimension bscDimension = bsc.addNewDimension();
				
				// The dimension name is the multilingual subject in the session user's language
				// code.
				bscDimension.setName(StringUtils.getMLString(dimension, currentUserLanguageCode, "subjectMLString"));
				if (dimension.getStyleBackgroundStyle() != null) bscDimension.setStyle(dimension.getStyleBackgroundStyle().name());
				{
					CockpitFormAction action = new CockpitFormAction();
					action.setType(USERXPActionType.openObject);
					action.setTarget(USERXPActionTarget.sidebar);
					action.setName("Open Dimension");
					action.setTooltip("Open the object");
					action.setIcon("play");
					action.setEntity(CockpitAdapterConverter.getAdapterEndpointName(dimension));
					action.setObjid(dimension.getId());
					bscDimension.addFormAction(action);
					
				}
				// With a blank goalId, every goal detail is kept. Otherwise the loop keeps the
				// first goal whose cockpit id or external key equals goalId and then stops, so
				// each dimension gets at most one goal. A dimension with no matching goal ends up
				// with no goals.
				for (KPIGoalDetails goalDetail : kpiGoalDetailsList) {
					if (StringUtils.isBlank(goalId) ) bscDimension.addGoalDetail(goalDetail);
					else if (goalDetail.getGoal() != null && StringUtils.equals(goalId, goalDetail.getGoal().getCockpitId()) ) {
						bscDimension.addGoalDetail(goalDetail);
						break;
					}
					else if (goalDetail.getGoal() != null && StringUtils.equals(goalId, goalDetail.getGoal().getObjexternalkey()) ) {
						bscDimension.addGoalDetail(goalDetail);
						break;
					}
				}
			}
		}
		return bsc;
	}

	/**
	 * returns cockpit bsc data for scorecard, dimension
	 */
	public List<KPIGoalDetails> getKpiGoalDetails(Bsc bsc, BSC_Scorecard bsc_ScorecardInstance, BSC_Dimension bsc_Dimensioninstance, Date scoreCardRefDate, Date scoreCardCompareToDate, String metricForObjectId, String metricAssignmentKeySuffix, boolean forceRecalculate) {
	
		// Builds one KPIGoalDetails per goal of the dimension and per metric assignment key
		// suffix. The named query kpi_Goal.goalsForScorecard receives the scorecard, the dimension
		// and objdeleted=false as parameters.
		Map< String, Object > parameters = Maps.newHashMap();
		parameters.put("scorecard", bsc_ScorecardInstance);
		parameters.put("dimension", bsc_Dimensioninstance);
		parameters.put("objdeleted", false);
	
		// Create search parameters:		
		SearchParameters searchParameters = new SearchParameters();
		searchParameters.setNamedQuery("kpi_Goal.goalsForScorecard");
		searchParameters.setNamedQueryParameters(parameters);
	
		// Find kpi_Goals and iterate through kpi_GoalList:		
		List<KPI_Goal> kpi_GalList = kPI_GoalRepository.find(searchParameters);
		
		List<String> suffixesList = Lists.newArrayList();
		// A suffix of "*" expands to the external keys of all metric assignment keys configured on
		// the scorecard; keys without an external key are skipped with a warning. Example: keys
		// with external keys A and B give the suffixes [A, B], so each goal appears twice in the
		// result, once per suffix.
		if(StringUtils.equals(metricAssignmentKeySuffix, "*") && !bsc_ScorecardInstance.getMetricAssignmentKeys().isEmpty()) {
			for(KPI_MetricAssignmentKeySuffix suffix : bsc_ScorecardInstance.getMetricAssignmentKeys()) {
				if(StringUtils.isNotBlank(suffix.getObjexternalkey())) suffixesList.add(suffix.getObjexternalkey());
				else LOGGER.warn("Metric assignment key {} in BSC {} does not have an external key", suffix.getSubjectMLString(), bsc_ScorecardInstance.getObjname());
			}
		}
		// Any other value, including null, or a "*" that produced no usable keys, is used as the
		// single suffix exactly as given.
		if(suffixesList.isEmpty()) suffixesList.add(metricAssignmentKeySuffix);
		
		List<KPIGoalDetails> kpi_GoalDetailList = Lists.newArrayList();
		for(String metricsForSuffix : suffixesList) {
			KPIGoalDetails kpi_GoalDetailsInstance = null;
			KPIMetricCalculationDetails metricDetails = null;
			// The union of metric assignments over all goals is collected without duplicates. This
			// lets the entries for the whole dimension be fetched in one getKpis call per suffix
			// and then shared with getCalculationEntry.
			List<IKPI_MetricAssignment> metricAssignmentsList = Lists.newArrayList();
			for (KPI_Goal kpi_GoalInstance : kpi_GalList) {
				for(KPI_MetricAssignment kpi_GoalMetric : kpi_GoalInstance.getRelatedMetricAssignments()) {
					if(!metricAssignmentsList.contains(kpi_GoalMetric)) metricAssignmentsList.add(kpi_GoalMetric);
				}
			}
			// getCalculationEntry later narrows this shared list by metric assignment id instead
			// of loading entries for each metric separately.
			List<IKPI_CalculationResultEntry> allKpis = kpi_UtilsService.getKpis(bsc_ScorecardInstance, metricAssignmentsList, metricForObjectId, metricsForSuffix, scoreCardRefDate, scoreCardCompareToDate, 360 );
			for (KPI_Goal kpi_GoalInstance : kpi_GalList) {
				kpi_GoalDetailsInstance = new KPIGoalDetails();
				// Placeholders are resolved on the goal's adapter form, so each suffix's detail
				// carries texts formatted for that suffix.
				kpi_GoalDetailsInstance.setGoal(KPI_AdapterConverter.convertToAdapter(kpi_GoalInstance, null, false));

				// replace placeholders in goal names and descriptions
				Map<String, Object> contextParamsInput = Maps.newHashMap();
				contextParamsInput.put("metricForObjectId", metricForObjectId);
				contextParamsInput.put("metricAssignmentKeySuffix", metricsForSuffix);
				// The German and English subjects are run through the string formatter with
				// metricForObjectId and the current suffix as context, so placeholders that refer
				// to them resolve to this suffix's values.
				kpi_GoalDetailsInstance.getGoal().setSubjectMLString_de(expressionService.getStringHandling().getFormated(kpi_GoalDetailsInstance.getGoal().getSubjectMLString_de(), contextParamsInput));
				kpi_GoalDetailsInstance.getGoal().setSubjectMLString_en(expressionService.getStringHandling().getFormated(kpi_GoalDetailsInstance.getGoal().getSubjectMLString_en(), contextParamsInput));
				
				List<KPI_Metric> kpi_MetricsList = Lists.newArrayList();
				// A metric is evaluated only once per goal. If a later assignment has a metric
				// already in kpi_MetricsList, it is skipped, so only the first assignment of each
				// metric counts.
				for(KPI_MetricAssignment goalMetrics : kpi_GoalInstance.getRelatedMetricAssignments()) {
					if(!kpi_MetricsList.contains(goalMetrics.getMetric())){
						kpi_MetricsList.add(goalMetrics.getMetric());
						// Passing the precomputed allKpis avoids a new load of entries per metric.
						// The metric's adapter form is then set on the returned details.
						metricDetails = getCalculationEntry(bsc, kpi_GoalInstance, goalMetrics, metricForObjectId, metricsForSuffix, bsc_ScorecardInstance, scoreCardRefDate, scoreCardCompareToDate, null, null, allKpis, forceRecalculate);
						metricDetails.setMetric(KPI_AdapterConverter.convertToAdapter(goalMetrics.getMetric(), null, false));
						kpi_GoalDetailsInstance.getMetricsCalculationResult().add(metricDetails);
					}
				}
				
				// The goal indicator is the threshold background colour of the last metric that
				// has one. Example: metrics coloured red, none and green give green. If no metric
				// has a colour, FALLBACKCOLOR is kept.
				String indicatorColor = FALLBACKCOLOR;
				for(KPIMetricCalculationDetails metricCalculationResult : kpi_GoalDetailsInstance.getMetricsCalculationResult()) {
					if(metricCalculationResult!=null && metricCalculationResult.getThreshold()!=null && StringUtils.isNotBlank(metricCalculationResult.getThreshold().getStyleBackgroundColor())) {
						indicatorColor = metricCalculationResult.getThreshold().getStyleBackgroundColor();
					}
				}
				kpi_GoalDetailsInstance.setGoalIndicatorColor(indicatorColor);
				
				// transform into data table
				DataTable dataTable = new DataTable();
				// The data table has four fixed columns: a summary column with a progress-bar
				// cell, the current value, the target value and the comparison value.
				DataTableColumn summary = dataTable.addColumn(0, "summary", "Metrik");
				summary.setCustomCellType("progressBarCell");
				// Wert am Stichtag
				DataTableColumn currentValue = null;
				// The header of the current-value column shows the reference date only when that
				// date lies after 01.01.1970; otherwise a generic label is used.
				if(scoreCardRefDate!=null && DateUtils.isAfterDate(scoreCardRefDate, DateUtils.getDateFor("01.01.1970"))) currentValue = dataTable.addColumn(1, "calculatedValue", "Wert "+DateUtils.getDateFormatted(scoreCardRefDate));
				else currentValue = dataTable.addColumn(1, "calculatedValue", "Aktueller Wert");
				currentValue.setAlign("right");
				// Wert Soll / Plan
				DataTableColumn targetValue = dataTable.addColumn(2, "targetValue", "Zielwert");
				targetValue.setAlign("right");
				// Wert Referenzdatum
				DataTableColumn comparedToValue = null;
				// The comparison header follows the same rule: the date appears only for a
				// comparison date after 01.01.1970.
				if(scoreCardCompareToDate!=null && DateUtils.isAfterDate(scoreCardCompareToDate, DateUtils.getDateFor("01.01.1970"))) comparedToValue = dataTable.addColumn(3, "comparedToValue", "Vergleich mit "+DateUtils.getDateFormatted(scoreCardCompareToDate));
				else comparedToValue = dataTable.addColumn(3, "comparedToValue", "Vergleichswert");
				comparedToValue.setAlign("right");
				
				// The progress-bar state is reset at the start of each row below, so values from
				// the previous metric never carry over.
				Locale locale = LocaleContextHolder.getLocale();
				double calculatedValueDouble = 0.0;
				double plannedValueDouble = 0.0;
				long progressBarValue = 0L;
				boolean progressBarFromRightToLeft = true;
				String progressBarStyle = "success";
				for(KPIMetricCalculationDetails metricCalculationResult : kpi_GoalDetailsInstance.getMetricsCalculationResult()) {
					progressBarValue = 0L;
					progressBarFromRightToLeft = true;
					progressBarStyle = "success";
					// calculate partBar Value
					Number calculatedValue = metricCalculationResult.getCalculatedValue();
					if(calculatedValue!=null) calculatedValueDouble = calculatedValue.doubleValue();
					else calculatedValueDouble = 0.0;
					
					Number plannedValue = metricCalculationResult.getPlannedValue();
					if(plannedValue!=null) plannedValueDouble = plannedValue.doubleValue();
					else plannedValueDouble = 0.0;
					
					Number refValue = metricCalculationResult.getRefValue();
					
					// The bar shows the actual value as a rounded percentage of the plan. Example:
					// 80 of 100 gives 80, style success, starting from the left; 150 of 100 gives
					// 150, which is over 100, so the style becomes warning and the bar starts from
					// the right. If either value is zero, negative or missing, the percentage
					// stays 0.
					if(calculatedValueDouble>0 && plannedValueDouble>0) {
						progressBarValue = Math.round(calculatedValueDouble / plannedValueDouble * 100.0);
						if(progressBarValue>100) {
							progressBarFromRightToLeft = false;
							progressBarStyle = "warning";
						}
					}
					
					DataTableRow row = dataTable.addRow();
					DataTableCellValue data = new DataTableCellValue();
					data.setValueText(metricCalculationResult.getMetric().getSubjectMLString());
					Map<String, Object> customCellParams = Maps.newHashMap();
					// Progress-bar parameters are set only when there is a positive plan.
					// Otherwise the summary cell carries just the metric name and an empty
					// parameter map.
					if(plannedValueDouble>0) {
						customCellParams.put("progressBarPercentage", progressBarValue);
						customCellParams.put("progressBarColor", progressBarStyle);
						if(progressBarFromRightToLeft) customCellParams.put("progressBarStarts", "left");
						else customCellParams.put("progressBarStarts", "right");
						customCellParams.put("numberFormatted", NumberUtils.getFormattedNumber(progressBarValue, "0", locale));
					}
					data.setCustomCellParams(customCellParams);
					row.addCellValue(summary, data);
					
					data = new DataTableCellValue();
					data.setValueNumber(calculatedValue);
					data.setValueNumberFormatted(NumberUtils.getFormattedNumber(calculatedValue, "-", locale));
					row.addCellValue(currentValue, data);
					
					data = new DataTableCellValue();
					data.setValueNumber(plannedValue);
					data.setValueNumberFormatted(NumberUtils.getFormattedNumber(plannedValue, "-", locale));
					row.addCellValue(targetValue, data);
					
					data = new DataTableCellValue();
					data.setValueNumber(refValue);
					data.setValueNumberFormatted(NumberUtils.getFormattedNumber(refValue, "-", locale));
					row.addCellValue(comparedToValue, data);
					
				}
				
				kpi_GoalDetailsInstance.setDataTable(dataTable);
				
				{
					CockpitFormAction action = new CockpitFormAction();
					action.setType(USERXPActionType.openObject);
					action.setTarget(USERXPActionTarget.sidebar);
					action.setName("Open Goal");
					action.setTooltip("Open the object");
					action.setIcon("play");
					action.setEntity(CockpitAdapterConverter.getAdapterEndpointName(kpi_GoalInstance));
					action.setObjid(kpi_GoalInstance.getId());
					// Each goal gets an open-object quick action that targets the sidebar.
					kpi_GoalDetailsInstance.setActionInfo(CockpitActionUtils.addQuickActions(null, action));
				}
				kpi_GoalDetailList.add(kpi_GoalDetailsInstance);
			}
		}

		return kpi_GoalDetailList;
	}

	/**
	 * returns calculated metrics details for scorecard, goal and metric
	 */
	public KPIMetricCalculationDetails getCalculationEntry(Bsc bsc, String kpi_GoalKey, String kpi_MetricAssigmentKey, String metricForObjectId, String metricAssignmentKeySuffix, String bsc_ScorecardKey, Date scoreCardRefDateIn, boolean forceRecalculate) {
		// Key-based variant without a timespan: forwards null timespan values.
		return  getCalculationEntry(bsc, kpi_GoalKey, kpi_MetricAssigmentKey, metricForObjectId, metricAssignmentKeySuffix, bsc_ScorecardKey, scoreCardRefDateIn, null, null, forceRecalculate);
	}
	/**
	 * Resolves the goal, the metric assignment and the scorecard from keys: a key shaped like a
	 * UUID is looked up as an id, any other key as an external key. The full calculation runs,
	 * without a comparison date, only when all three resolve; otherwise an empty
	 * KPIMetricCalculationDetails is returned.
	 */
	public KPIMetricCalculationDetails getCalculationEntry(Bsc bsc, String kpi_GoalKey, String kpi_MetricAssigmentKey, String metricForObjectId, String metricAssignmentKeySuffix, String bsc_ScorecardKey, Date scoreCardRefDateIn, KPIMetricBoardRelatedTimespan timespanMetricTimespan, Integer timespanMetricTimespanNumeric, boolean forceRecalculate) {
		KPI_Goal kpi_Goal = null;
		if(ValidateUtils.isUUID(kpi_GoalKey)) kpi_Goal = kPI_GoalRepository.getById(kpi_GoalKey);
		else kpi_Goal = kPI_GoalRepository.getByExternalKey(kpi_GoalKey);
		KPI_MetricAssignment kpi_MetricAssigment = null;
		if(ValidateUtils.isUUID(kpi_MetricAssigmentKey)) kpi_MetricAssigment = kPI_MetricAssignmentRepository.getById(kpi_MetricAssigmentKey);
		else kpi_MetricAssigment = kPI_MetricAssignmentRepository.getByExternalKey(kpi_MetricAssigmentKey);
		BSC_Scorecard bsc_Scorecard = null;
		if(ValidateUtils.isUUID(bsc_ScorecardKey)) bsc_Scorecard = bSC_ScorecardRepository.getById(bsc_ScorecardKey);
		else bsc_Scorecard = bSC_ScorecardRepository.getByExternalKey(bsc_ScorecardKey);
		
		if(kpi_Goal!=null && kpi_MetricAssigment!=null && bsc_Scorecard!=null) {
			return getCalculationEntry(bsc, kpi_Goal, kpi_MetricAssigment, metricForObjectId, metricAssignmentKeySuffix, bsc_Scorecard, scoreCardRefDateIn, null, timespanMetricTimespan, timespanMetricTimespanNumeric, forceRecalculate);
		}
		return new KPIMetricCalculationDetails();
	}
	
	/**
	 * returns calculated metrics details for scorecard, goal and metric
	 */
	public KPIMetricCalculationDetails getCalculationEntry(Bsc bsc, IKPI_Goal kpi_Goal, IKPI_MetricAssignment kpi_MetricAssigment, String metricForObjectId, String metricAssignmentKeySuffix, IBSC_Scorecard bsc_Scorecard, Date scoreCardRefDateIn, Date scoreCardCompareToDate, boolean forceRecalculate) {
		return getCalculationEntry(bsc, kpi_Goal, kpi_MetricAssigment, metricForObjectId, metricAssignmentKeySuffix, bsc_Scorecard, scoreCardRefDateIn, scoreCardCompareToDate, null, null, forceRecalculate);
	}
	public KPIMetricCalculationDetails getCalculationEntry(Bsc bsc, IKPI_Goal kpi_Goal, IKPI_MetricAssignment kpi_MetricAssigment, String metricForObjectId, String metricAssignmentKeySuffix, IBSC_Scorecard bsc_Scorecard, Date scoreCardRefDateIn, Date scoreCardCompareToDate, KPIMetricBoardRelatedTimespan timespanMetricTimespan, Integer timespanMetricTimespanNumeric, boolean forceRecalculate) {
		// Adds a null precalculated list, which makes the main overload load its entries itself.
		return getCalculationEntry(bsc, kpi_Goal, kpi_MetricAssigment, metricForObjectId, metricAssignmentKeySuffix, bsc_Scorecard, scoreCardRefDateIn, scoreCardCompareToDate, timespanMetricTimespan, timespanMetricTimespanNumeric, null, forceRecalculate);
	}
	
	/**
	 * returns calculated metrics details for scorecard, goal and metric
	 */
	public KPIMetricCalculationDetails getCalculationEntry(Bsc bsc, IKPI_Goal kpi_Goal, IKPI_MetricAssignment kpi_MetricAssigment, String metricForObjectId, String metricAssignmentKeySuffix, IBSC_Scorecard bsc_Scorecard, Date scoreCardRefDateIn, Date scoreCardCompareToDate, KPIMetricBoardRelatedTimespan timespanMetricTimespan, Integer timespanMetricTimespanNumeric, List<IKPI_CalculationResultEntry> precalculatedMetrics, boolean forceRecalculate) {
		// Main calculation: picks the planned, actual and comparison entries for the dates, runs
		// threshold processing, optionally evaluates a realtime metric expression and can attach
		// stored entries as a time series.
		Locale locale = LocaleContextHolder.getLocale();
		
		List<IKPI_CalculationResultEntry> allKpis = precalculatedMetrics;
		// Without a precalculated list, entries are loaded for this metric assignment alone. With
		// one, the list is narrowed to entries whose metric assignment id equals this assignment's
		// id.
		if(allKpis==null) {
			List<IKPI_MetricAssignment> metricAssignmentsList = Lists.newArrayList(kpi_MetricAssigment);
			allKpis = kpi_UtilsService.getKpis(bsc_Scorecard, metricAssignmentsList, metricForObjectId, metricAssignmentKeySuffix, scoreCardRefDateIn, scoreCardCompareToDate, 360);
		} else {
			if(kpi_MetricAssigment!=null) allKpis = precalculatedMetrics.stream().filter(c -> c.getMetricAssignmentId().equals(kpi_MetricAssigment.getId())).collect(Collectors.toList());
			else LOGGER.warn("getCalculationEntry was called without precalculatedMetrics and without kpi_MetricAssigment");
		}

		// Dates before 02.01.1970 count as unset. A reference date that early is replaced with
		// now, and a comparison date that early is dropped, which turns off comparison matching
		// below.
		Date compareWithDate = DateUtils.getDateFor("02.01.1970");
		if(DateUtils.isBeforeDate(scoreCardRefDateIn, compareWithDate)) {
			LOGGER.info("Correct scoreCardRefDateIn to now as value was {}", scoreCardRefDateIn);
			scoreCardRefDateIn = DateUtils.now();
		}
		if(DateUtils.isBeforeDate(scoreCardCompareToDate, compareWithDate)) {
			LOGGER.info("Correct scoreCardCompareToDate to now as value was {}", scoreCardCompareToDate);
			scoreCardCompareToDate = null;
		}
		
		// The reference date is normalised with getMidnightAM before the day-based filters below.
		Date scoreCardRefDate = DateUtils.getMidnightAM(scoreCardRefDateIn);
		// A separate variable is needed for the lambda below, because scoreCardCompareToDate is
		// reassigned above and so is not effectively final.
		Date compareToDay = scoreCardCompareToDate;

		// get tupples for display on dimension level
		IKPI_CalculationResultEntry currentValue = null;
		IKPI_CalculationResultEntry plannedValue = null;
		IKPI_CalculationResultEntry refValue = null;

		// get values on day basis
		List<IKPI_CalculationResultEntry> plannedValueList = allKpis.stream().filter(c -> c.getEntrytype() == KPI_CalculationResultEntryType.PLANNED).filter(c -> DateUtils.isSameDay(c.getCalcValueFor(), scoreCardRefDate)).collect(Collectors.toList());
		// The planned value is a PLANNED entry on the reference day, or else any PLANNED entry
		// after that day. Example: with a reference on day 10 and plans for days 1 and 31, none is
		// on the day, so the day-31 plan becomes the candidate. The first entry in list order is
		// taken, so the order of the entries decides when there are several.
		if(plannedValueList.isEmpty()) plannedValueList = allKpis.stream().filter(c -> c.getEntrytype() == KPI_CalculationResultEntryType.PLANNED).filter(c -> DateUtils.isAfterDate(c.getCalcValueFor(), scoreCardRefDate)).collect(Collectors.toList());
		// The actual value is an ACTUAL entry on the reference day, or else an ACTUAL entry before
		// it. Again, the first entry in list order wins.
		List<IKPI_CalculationResultEntry> currentValueList = allKpis.stream().filter(c -> c.getEntrytype() == KPI_CalculationResultEntryType.ACTUAL).filter(c -> DateUtils.isSameDay(c.getCalcValueFor(), scoreCardRefDate)).collect(Collectors.toList());
		if(currentValueList.isEmpty()) currentValueList = allKpis.stream().filter(c -> c.getEntrytype() == KPI_CalculationResultEntryType.ACTUAL).filter(c -> DateUtils.isBeforeDate(c.getCalcValueFor(), scoreCardRefDate)).collect(Collectors.toList());
		List<IKPI_CalculationResultEntry> refValueList = Lists.newArrayList();
		// A comparison value exists only as an ACTUAL entry on exactly the comparison day; there
		// is no fallback to earlier or later days.
		if(scoreCardCompareToDate!=null) refValueList = allKpis.stream().filter(c -> c.getEntrytype() == KPI_CalculationResultEntryType.ACTUAL).filter(c -> DateUtils.isSameDay(c.getCalcValueFor(), compareToDay)).collect(Collectors.toList());
		
		// Each pick also sets a column title on the shared Bsc, such as "Plan per" with the chosen
		// plan's date. Because this runs for every metric of every goal, the title from the last
		// metric processed is the one that stays.
		if(plannedValue==null) if(!plannedValueList.isEmpty()) {
			plannedValue = plannedValueList.get(0);
			if(bsc!=null && plannedValue!=null) {
				CockpitRestDefault targetCol = new CockpitRestDefault();
				targetCol.setTitle("Plan per "+DateUtils.getDateFormatted(plannedValue.getCalcValueFor()));
				bsc.setTargetValueColumn(targetCol);
			}
		}
		if(scoreCardCompareToDate!=null) if(!refValueList.isEmpty()) {
			refValue = refValueList.get(0);
			if(bsc!=null && refValue!=null) {
				CockpitRestDefault targetCol = new CockpitRestDefault();
				targetCol.setTitle(DateUtils.getDateFormatted(scoreCardCompareToDate));
				bsc.setCompareToValueColumn(targetCol);
			}
		}
		if(!currentValueList.isEmpty()) {
			currentValue = currentValueList.get(0);
			if(bsc!=null && currentValue!=null) {
				CockpitRestDefault currentValueCol = new CockpitRestDefault();
				currentValueCol.setTitle(DateUtils.getDateFormatted(scoreCardRefDate));
				bsc.setCurrentValueColumn(currentValueCol);
			}
		}
		
		KPIMetricCalculationDetails rootMetricDetail = new KPIMetricCalculationDetails();
		// First pass, with no actual value and no parent. It yields a detail holding the title,
		// plan, comparison value and threshold list, which becomes the parent of the second pass.
		// Because no actual entry is passed, nothing is written back to an entry in this pass.
		processMetrics(null, rootMetricDetail, kpi_MetricAssigment, kpi_Goal, plannedValue, refValue, null, false);
		
		boolean recalculateNow = false;
		if(forceRecalculate) recalculateNow = true;
		// Realtime metrics may be recomputed here by evaluating the assignment's metricCalculation
		// expression; forceRecalculate also turns on recalculateNow.
		if(kpi_MetricAssigment.getMetric()!=null && kpi_MetricAssigment.getMetric().getCalculationInterval()!=null && DTX_updateinterval.REALTIME.equals(kpi_MetricAssigment.getMetric().getCalculationInterval())) {
			// for realtime metrics we need additional calculated values
			Map<String, Object> eventParams = Maps.newHashMap();
			Date recalculateIfOlderThan = DateUtils.addMinutes(DateUtils.now(), 10);
			if(DateUtils.isAfterDate(recalculateIfOlderThan)) recalculateNow = true;
			
			// The evaluation result string becomes the formatted value. The numeric value is 0
			// unless the string parses as an Integer. Example: "42" gives 42, while "4.2" or "42
			// %" keeps 0 and logs a warning.
			if(recalculateNow && StringUtils.isNotBlank(kpi_MetricAssigment.getMetricCalculation())) {
				expressionService.evaluate(kpi_MetricAssigment, "metricCalculation", false, eventParams);
				if(StringUtils.isNotBlank(kpi_MetricAssigment.getMetricCalculationEvalResult())) {
					rootMetricDetail.setCalculatedValue(0);
					rootMetricDetail.setCalculatedValueFormatted(kpi_MetricAssigment.getMetricCalculationEvalResult());
					try {
						Number calculatedValue = Integer.valueOf(kpi_MetricAssigment.getMetricCalculationEvalResult());
						rootMetricDetail.setCalculatedValue(calculatedValue);
					} catch(Exception e) {
						LOGGER.warn("Error when converting calculated value {} to number", kpi_MetricAssigment.getMetricCalculationEvalResult());
					}
					
				}
			}
		}

		boolean processAsTimeseriesChildValue = false;
		KPIMetricCalculationDetails metricCalculationDetail = null;
		KPIMetricCalculationDetails timeSeriesDetail = null;
		metricCalculationDetail = new KPIMetricCalculationDetails();
		// Second pass, with the actual value. It is added as a time-series child of the first-pass
		// detail, checks thresholds against the actual number and records the threshold history on
		// the actual entry.
		processMetrics(rootMetricDetail, metricCalculationDetail, kpi_MetricAssigment, kpi_Goal, plannedValue, refValue, currentValue, processAsTimeseriesChildValue);
		
		// Values are formatted with the metric's number format, or N0 when none is set.
		KPI_NumberFormat numberFormat = kpi_MetricAssigment.getMetric().getNumberFormat();
		if(numberFormat==null) numberFormat = KPI_NumberFormat.N0;
		
		// The planned value is set again here, this time formatted with the metric's number format
		// instead of the plain locale formatting used in processMetrics.
		if(plannedValue!=null) {
			metricCalculationDetail.setPlannedValue(plannedValue.getCalcValue());
			metricCalculationDetail.setPlannedValueFormatted(NumberUtils.getFormatted(plannedValue.getCalcValue().floatValue(), numberFormat.toString(), locale));
			metricCalculationDetail.setPlannedValueDate(plannedValue.getCalcValueFor());
		} else metricCalculationDetail.setPlannedValueFormatted("-");
		if(currentValue!=null && currentValue.getCalcValue()!=null) {
			metricCalculationDetail.setCalculatedValue(currentValue.getCalcValue());
			metricCalculationDetail.setCalculatedValueFormatted(NumberUtils.getFormatted(currentValue.getCalcValue().floatValue(), numberFormat.toString(), locale));
			metricCalculationDetail.setCalculatedValueDate(currentValue.getCalcValueFor());
		}
		if(refValue!=null && refValue.getCalcValue()!=null) {
			metricCalculationDetail.setRefValue(refValue.getCalcValue());
			metricCalculationDetail.setRefValueFormatted(NumberUtils.getFormatted(refValue.getCalcValue().floatValue(), numberFormat.toString(), locale));
			metricCalculationDetail.setRefValueDate(refValue.getCalcValueFor());
		}
		// Target achievement is actual divided by plan, computed only when both are positive. The
		// formatted form is the deviation in percent, passed to the formatter with the P0 format.
		// Example: actual 120 and plan 100 give 1.2, and (1.2*100)-100 = 20 is formatted. Without
		// both values the cell shows "-".
		if( plannedValue != null && plannedValue.getCalcValue() > 0 && currentValue != null && currentValue.getCalcValue() > 0 ) {
			Float targetAchievment = (currentValue.getCalcValue()/ plannedValue.getCalcValue());
			metricCalculationDetail.setTargetAchievment(targetAchievment);
			String targetAchievmentString = "";
			if(targetAchievment>0) targetAchievmentString = NumberUtils.getFormatted(((targetAchievment*100)-100), KPI_NumberFormat.P0.toString(), locale);
			else targetAchievmentString = NumberUtils.getFormatted(((targetAchievment*100)-100), KPI_NumberFormat.P0.toString(), locale);
			metricCalculationDetail.setTargetAchievmentFormatted(targetAchievmentString);
			
			CockpitFormAction action = new CockpitFormAction();
			action.setType(USERXPActionType.triggerIntent);
			action.setTarget(USERXPActionTarget.sidebar);
			action.setName("Perform some action");
			action.setTooltip("Open the object");
			action.setIcon("play");
			metricCalculationDetail.setTargetAchievmentActionInfo(CockpitActionUtils.addQuickActions(null, action));
		}
		else metricCalculationDetail.setTargetAchievmentFormatted("-");

		// processAsTimeseriesChildValue is false at this point, so this block always runs. When no
		// actual entry was found, the first pass's calculated value is copied over, which is the
		// realtime result if one was evaluated and otherwise 0 and "-". The second-pass detail
		// then becomes the result.
		if(!processAsTimeseriesChildValue) {
			if(currentValue==null) {
				metricCalculationDetail.setCalculatedValue(rootMetricDetail.getCalculatedValue());
				metricCalculationDetail.setCalculatedValueFormatted(rootMetricDetail.getCalculatedValueFormatted());
			}
			rootMetricDetail = metricCalculationDetail;
			processAsTimeseriesChildValue = true;
		}
		
		// add the stored entries of this metric as time series
		if(timespanMetricTimespan!=null && timespanMetricTimespanNumeric != null && currentValue!=null) {
			KPI_CalculationResultEntry example = new KPI_CalculationResultEntry(false);
			example.setMetricAssignment(currentValue.getMetricAssignment());
			example.setScorecard(currentValue.getScorecard());
			example.setCalcValueContext(metricForObjectId);
			example.setMetricAssignmentKeySuffix(currentValue.getMetricAssignmentKeySuffix());
			example.setEntrytype(currentValue.getEntrytype());
			List<KPI_CalculationResultEntry> timeSeriesEntries = kPI_CalculationResultEntryRepository.find(example);
		
			for(KPI_CalculationResultEntry timeSeriesEntry : timeSeriesEntries) {
				if(timeSeriesEntry.getCalcValue()!=null && timeSeriesEntry.getCalcValue()>0) {
					timeSeriesDetail = new KPIMetricCalculationDetails();
					timeSeriesDetail.setCalculatedValue(timeSeriesEntry.getCalcValue());
					timeSeriesDetail.setCalculatedValueFormatted(NumberUtils.getFormatted(timeSeriesEntry.getCalcValue().floatValue(), locale));
					timeSeriesDetail.setCalculatedValueDate(timeSeriesEntry.getCalcValueFor());
					rootMetricDetail.addTimeSeries(timeSeriesDetail);
				}
			}
		}
		
		return rootMetricDetail;
	}

	
	/**
	 * Overload for the concrete entity types that passes no comparison value.
	 */
	public KPIMetricCalculationDetails processMetrics(KPIMetricCalculationDetails rootMetricDetail, KPIMetricCalculationDetails timeSeriesMetricDetail, KPI_MetricAssignment kpi_MetricAssigment, KPI_Goal kpi_Goal, KPI_CalculationResultEntry plannedValue, KPI_CalculationResultEntry actualValue, boolean processAsTimeseriesValue) {
		return processMetrics(rootMetricDetail, timeSeriesMetricDetail, kpi_MetricAssigment, kpi_Goal, plannedValue, null, actualValue, processAsTimeseriesValue);
	}
	
	/**
	 * Fills timeSeriesMetricDetail for one metric assignment: the title, the plan and comparison
	 * values with open-object actions, the action for the actual value, the thresholds from the
	 * goal's matching assignment, the first matching threshold and its colour, and the chart type.
	 * When actualValue is given and a threshold matches, the threshold and a JSON history are set
	 * on that entry. If rootMetricDetail is given, the filled detail is appended to its time
	 * series; in both cases the filled detail is returned.
	 */
	public KPIMetricCalculationDetails processMetrics(KPIMetricCalculationDetails rootMetricDetail, KPIMetricCalculationDetails timeSeriesMetricDetail, IKPI_MetricAssignment kpi_MetricAssigment, IKPI_Goal kpi_Goal, IKPI_CalculationResultEntry plannedValue, IKPI_CalculationResultEntry compareToValue, IKPI_CalculationResultEntry actualValue, boolean processAsTimeseriesValue) {
		List<IKPIThreshold> thresholdList = Lists.newArrayList();
		
		// The title is the assignment's subject, else the metric's subject, with " - " and the key
		// suffix appended when the actual entry carries one. Example: "Revenue" with suffix "EU"
		// becomes "Revenue - EU".
		String title = kpi_MetricAssigment.getSubjectMLString();
		if(StringUtils.isBlank(title) && kpi_MetricAssigment.getMetric()!=null) title = kpi_MetricAssigment.getMetric().getSubjectMLString();
		if(actualValue!=null && StringUtils.isNotBlank(actualValue.getMetricAssignmentKeySuffix())) title += " - "+actualValue.getMetricAssignmentKeySuffix();
		// The actual entry is attached in adapter form as the detail's result entry.
		if(actualValue!=null) timeSeriesMetricDetail.setMetricResultEntry(KPI_AdapterConverter.convertToAdapter(actualValue, null));
		timeSeriesMetricDetail.setTitle(title);

		// Thresholds come from the first goal assignment whose metric id equals this assignment's
		// metric id: that assignment's own metric definition if it has one, else the metric's
		// default definition. They are converted to adapter thresholds in their stored order, and
		// that order matters for the matching below.
		for(IKPI_MetricAssignment assignment : kpi_Goal.getRelatedMetricAssignments()) {
			if(assignment.getMetricId().equals(kpi_MetricAssigment.getMetric().getId())) {
				// copy thresholds to entry
				List<? extends IKPI_Threshold> thresholds = null;
				if(assignment.getMetricDefinition()!=null) thresholds = assignment.getMetricDefinition().getThresholds();
				if(thresholds==null) thresholds = assignment.getMetric().getDefaultDefinition().getThresholds();
				if(thresholds!=null) {
					for(IKPI_Threshold threshold : thresholds) thresholdList.add(KPI_AdapterConverter.convertToAdapter(threshold, null, false));
				}
				break;
				
			}
		}
		
		// fill plan values for metric detail
		if(plannedValue==null) {
			// Without a plan, the cell shows "-" and the open action carries no object id.
			timeSeriesMetricDetail.setPlannedValueFormatted("-");
			CockpitFormAction action = new CockpitFormAction();
			action.setType(USERXPActionType.openObject);
			action.setTarget(USERXPActionTarget.sidebar);
			action.setName("Open Planned Value");
			action.setIcon("play");
			action.setTooltip("Open the object");
			action.setEntity(CockpitAdapterConverter.getAdapterEndpointName(plannedValue));
			timeSeriesMetricDetail.setPlannedValueActionInfo(CockpitActionUtils.addQuickActions(null, action));
		} else {
			// The plan is formatted with the current locale only; getCalculationEntry applies the
			// metric's number format afterwards.
			timeSeriesMetricDetail.setPlannedValue(plannedValue.getCalcValue());
			timeSeriesMetricDetail.setPlannedValueFormatted(NumberUtils.getFormatted(plannedValue.getCalcValue().floatValue(), LocaleContextHolder.getLocale()));
			CockpitFormAction action = new CockpitFormAction();
			action.setType(USERXPActionType.openObject);
			action.setTarget(USERXPActionTarget.sidebar);
			action.setName("Open Planned Value");
			action.setTooltip("Open the object");
			action.setIcon("play");
			action.setEntity(CockpitAdapterConverter.getAdapterEndpointName(plannedValue));
			action.setObjid(plannedValue.getId());
			timeSeriesMetricDetail.setPlannedValueActionInfo(CockpitActionUtils.addQuickActions(null, action));
		}
		
		if(compareToValue==null) {
			// Without a comparison value, the cell shows "-" and the open action carries no object
			// id.
			timeSeriesMetricDetail.setRefValueFormatted("-");
			CockpitFormAction action = new CockpitFormAction();
			action.setType(USERXPActionType.openObject);
			action.setTarget(USERXPActionTarget.sidebar);
			action.setName("Open Ref Value");
			action.setTooltip("Open the object");
			action.setIcon("play");
			action.setEntity(CockpitAdapterConverter.getAdapterEndpointName(compareToValue));
			timeSeriesMetricDetail.setRefValueActionInfo(CockpitActionUtils.addQuickActions(null, action));
		} else {
			timeSeriesMetricDetail.setRefValue(compareToValue.getCalcValue());
			timeSeriesMetricDetail.setRefValueFormatted(NumberUtils.getFormatted(compareToValue.getCalcValue().floatValue(), LocaleContextHolder.getLocale()));
			CockpitFormAction action = new CockpitFormAction();
			action.setType(USERXPActionType.openObject);
			action.setTarget(USERXPActionTarget.sidebar);
			action.setName("Open Ref Value");
			action.setTooltip("Open the object");
			action.setIcon("play");
			action.setEntity(CockpitAdapterConverter.getAdapterEndpointName(compareToValue));
			action.setObjid(compareToValue.getId());
			timeSeriesMetricDetail.setRefValueActionInfo(CockpitActionUtils.addQuickActions(null, action));
		}
		
		// fill actual values for metric detail. Also check thresholds.
		float actualValueNumeric = 0;
		// actualValueNumeric stays 0 when there is no actual entry or its value is null, so in
		// those cases thresholds are checked against 0.
		if(actualValue==null) {
			timeSeriesMetricDetail.setIndicatorColor(FALLBACKCOLOR);
			timeSeriesMetricDetail.setCalculatedValue(0);
			timeSeriesMetricDetail.setCalculatedValueFormatted("-");
			CockpitFormAction action = new CockpitFormAction();
			action.setType(USERXPActionType.openObject);
			action.setTarget(USERXPActionTarget.sidebar);
			action.setName("Open Actual Value");
			action.setTooltip("Open the object");
			action.setIcon("play");
			action.setEntity(CockpitAdapterConverter.getAdapterEndpointName(actualValue));
			timeSeriesMetricDetail.setCalculatedValueActionInfo(CockpitActionUtils.addQuickActions(null, action));
		} else {
			// An actual entry without a value gets neither a number nor an action here.
			if(actualValue.getCalcValue()!=null) {
				actualValueNumeric = actualValue.getCalcValue();
				CockpitFormAction action = new CockpitFormAction();
				action.setType(USERXPActionType.openObject);
				action.setTarget(USERXPActionTarget.sidebar);
				action.setName("Open Actual Value");
				action.setTooltip("Open the object");
				action.setEntity(CockpitAdapterConverter.getAdapterEndpointName(actualValue));
				action.setIcon("play");
				action.setObjid(actualValue.getId());
				timeSeriesMetricDetail.setCalculatedValueActionInfo(CockpitActionUtils.addQuickActions(null, action));
			}
		}
		
		// check thresholds
		List<IKPIThreshold> matchingThresholds = Lists.newArrayList();
		timeSeriesMetricDetail.setThresholdList(thresholdList);
		// Thresholds are checked in list order against actualValueNumeric. LTVAL1 matches below
		// value1, BETWEENL1L2 matches in the range that NumberUtils.isInRange gives for value1 and
		// value2, GTVAL2 matches above value2 only while nothing has matched yet, and EXPRESSION
		// evaluates the threshold's expression. Example with LT 50, BETWEEN 50 and 80, GT 80 and a
		// value of 90: only GT 80 matches.
		for(IKPIThreshold threshold : thresholdList) {
			if(threshold!=null && threshold.getThresholdType()!=null)
			switch(threshold.getThresholdType()) {
			case LTVAL1:
				if(threshold.getValue1()!=null && NumberUtils.isLessThan(actualValueNumeric, threshold.getValue1())) matchingThresholds.add(threshold);
				break;
			case BETWEENL1L2:
				if(threshold.getValue1()!=null && threshold.getValue2()!=null && NumberUtils.isInRange(actualValueNumeric, threshold.getValue1(), threshold.getValue2())) matchingThresholds.add(threshold);
				break;
			case GTVAL2:
				if(threshold.getValue2()!=null && matchingThresholds.isEmpty() && NumberUtils.isGreaterThan(actualValueNumeric, threshold.getValue2())) matchingThresholds.add(threshold);
				break;
			case EXPRESSION:
				// The expression is formatted with the threshold, the current list of matches and
				// the actual entry's calcData parsed as KPICalculation JSON as context. Without
				// calcData, the calculation parameter is an empty list.
				if(StringUtils.isNotBlank(threshold.getThresholdExpression())) {
					Map<String, Object> contextParamsInput = Maps.newHashMap();
					contextParamsInput.put("threshold", threshold);
					contextParamsInput.put("matchingThresholds", matchingThresholds);
					if(actualValue != null && StringUtils.isNotBlank(actualValue.getCalcData())){
						Gson gson = GsonCockpit.createDefault();
						KPICalculation calculation = gson.fromJson(actualValue.getCalcData(), KPICalculation.class);
						contextParamsInput.put("calculation", calculation);
					} else {
						contextParamsInput.put("calculation", new ArrayList<>());
					}
					expressionService.getStringHandling().getFormated(threshold.getThresholdExpression(), contextParamsInput);
				}
				break;
			}
			else LOGGER.warn("Threshold type for {} is not set", threshold);
		}
		// Pretty-printing Gson reads the history and writes it back to the actual entry.
		Gson gson = GsonCockpit.createDefaultPrettyPrint();
		KPIThresholdHistory history = new KPIThresholdHistory();
		ObjectRef lastThreshold = null;
		// An existing history is read from the actual entry's JSON. If the JSON cannot be read,
		// this is logged and an empty history is used, so the next change starts a new history.
		if(actualValue != null && StringUtils.isNotBlank(actualValue.getCalcThresholdsHistory()) ) {
			try {
				history = gson.fromJson(actualValue.getCalcThresholdsHistory(), KPIThresholdHistory.class);
			} catch(Exception e) {
				LOGGER.error("Existing history could not be converted to Threshold history\n{}", actualValue.getCalcThresholdsHistory());
				history = new KPIThresholdHistory();
			}
		}
		if(history!=null && history.getHistory()!=null) {
			// The history is sorted newest first to read the latest target threshold, then sorted
			// back to oldest first so that appended entries stay in time order.
			ListUtils.sortByDate(history.getHistory(), "timestamp", false);
			KPIThresholdHistoryEntry lastThresholdEntry = history.getHistory().get(0);
			if(lastThresholdEntry!=null && lastThresholdEntry.getToThreshold()!=null) lastThreshold = lastThresholdEntry.getToThreshold(); 
			ListUtils.sortByDate(history.getHistory(), "timestamp", true);
			
		}
		
		// With no match, the indicator is the WARNING style name. With a match, it is the first
		// matching threshold's style name, or its background colour when no style is set.
		if(matchingThresholds.isEmpty()) timeSeriesMetricDetail.setIndicatorColor(BASEStyle.WARNING.name());
		
		// add matching threshold to entry
		if(!matchingThresholds.isEmpty()) {
			IKPIThreshold matchingThreshold = matchingThresholds.get(0);
			if(matchingThreshold.getStyleStyle()!=null) timeSeriesMetricDetail.setIndicatorColor(matchingThreshold.getStyleStyle().name());
			else timeSeriesMetricDetail.setIndicatorColor(matchingThreshold.getStyleBackgroundColor());
			timeSeriesMetricDetail.setThreshold(matchingThreshold);
		}
		
		// store matching thresholds / history
		if(actualValue!=null && !matchingThresholds.isEmpty()) {
			IKPIThreshold matchingThreshold = matchingThresholds.get(0);
			// The matching adapter threshold is reloaded by its cockpit id, so the actual entry
			// references the threshold from the repository.
			IKPI_Threshold matchingThresholdCockpit = kPI_ThresholdRepository.getById(matchingThreshold.getCockpitId());
			actualValue.setCalcThreshold(matchingThresholdCockpit);
			Date now = DateUtils.now();
			ObjectRef toThreshold = ObjectRefUtils.newRef(matchingThresholdCockpit);
			// A history entry is appended only when there was no previous threshold or the
			// previous one has a different cockpit id. Example: last A and now B appends A to B
			// with the current value and sets the change date; last B and now B appends nothing.
			// The history JSON is written back in both cases.
			if(lastThreshold==null || lastThreshold!=null && toThreshold!=null && !StringUtils.equals(lastThreshold.getCockpitId(), toThreshold.getCockpitId())) {
				KPIThresholdHistoryEntry historyEntry = new KPIThresholdHistoryEntry();
				historyEntry.setTimestamp(now);
				historyEntry.setFromThreshold(lastThreshold);
				historyEntry.setToThreshold(toThreshold);
				historyEntry.setToValueNumeric(actualValueNumeric);
				history.addHistoryEntry(historyEntry);
				timeSeriesMetricDetail.setThresholdChangedEntry(historyEntry);
				actualValue.setCalcThresholdChangeDate(now);
			}
			actualValue.setCalcThresholdsHistory(gson.toJson(history));
		}
		
		// when more then one threshold matches then this is a warning.
		if(matchingThresholds.size()>1) CockpitLogging.addWarning("KPI0000002",
				new String[] { 
						kpi_MetricAssigment.getMetric().getObjname(), 
						String.valueOf(matchingThresholds.size()),
						String.valueOf(actualValueNumeric)
				});
		
		//check chart style
		for(IKPI_MetricAssignment goalMetrics : kpi_Goal.getRelatedMetricAssignments()) {
			// The chart type comes from the first goal assignment for the same metric that has
			// one. It is mapped to KPIChartType by enum constant name, so both enums must share
			// those names.
			if(goalMetrics!=null && goalMetrics.getMetricId().equals(kpi_MetricAssigment.getMetric().getId()) && goalMetrics.getChartType()!=null) {
				timeSeriesMetricDetail.setDisplayAsChartType(KPIChartType.valueOf(goalMetrics.getChartType().name()));
				break;
			}
		}
			
		if(rootMetricDetail==null && timeSeriesMetricDetail!=null) timeSeriesMetricDetail.setThresholdList(thresholdList);
		
		// add result entries
		if(rootMetricDetail!=null && timeSeriesMetricDetail!=null) rootMetricDetail.addTimeSeries(timeSeriesMetricDetail);

		return timeSeriesMetricDetail;
	}
}
