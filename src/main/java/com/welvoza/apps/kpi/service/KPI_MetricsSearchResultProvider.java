/*
 * Answers named KPI queries over metrics, metric boards, metric assignments, goals, decisions and
 * calculation result entries. It also turns those entities into result entries with dates, styles,
 * images and form actions, and lists related objects as context groups. runQuery is the main entry
 * point: most query names load entities from a repository and pass them, with the paging values,
 * to the shared runQueryFilter, while the "kpiboard" and demo queries build widget entries
 * straight into the group list. generateMetricsBoard asks the scorecard public service for
 * calculation details for each board entry. demo, addRandomWidget and addWidget build generated
 * widgets together with the filter groups that match their custom fields.
 */
package com.welvoza.apps.kpi.service;

import com.welvoza.apps.governance.service.IGOVERNANCE_PublicService;
import com.welvoza.apps.kpi.KPI_MetricCalculation;
import com.welvoza.apps.userexperience.IWIDGET_PublicService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_dashboard.DASHBOARD_Dashboard;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntry;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricboard.KPI_MetricBoard;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricboardentry.KPI_MetricBoardEntry;
import com.welvoza.server.core.domain.module_3_1.risk.risk_aggregationmodel.RISK_AggregationModel;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_calculationresultentry.IKPI_CalculationResultEntry;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_decision.IKPI_Decision;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal.IKPI_Goal;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metric.IKPI_Metric;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricboard.IKPI_MetricBoard;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricboardentry.IKPI_MetricBoardEntry;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.expressions.ICockpitPublicService;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitContextProvider;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntryRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_decision.KPI_DecisionRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_goal.KPI_GoalRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metric.KPI_MetricRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricboard.KPI_MetricBoardRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_aggregationmodel.RISK_AggregationModelRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_style.BASEStyle;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.apps.kpiapp.KPIMetricCalculationDetails;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.adapter.facade.model.history.CockpitStyle;
import io.promind.adapter.facade.model.metrics.CockpitKpiValue;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.NumberUtils;
import io.promind.utils.RandomUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * Spring service named "kpi_MetricsSearchResultProvider". Its fields are all injected
 * collaborators, so everything that belongs to one call travels through the method parameters and
 * local variables.
 */
@Service("kpi_MetricsSearchResultProvider")
public class KPI_MetricsSearchResultProvider extends CockpitEntityConverterBase implements ICockpitResultsQueryProvider, ICockpitSearchResultProvider, ICockpitContextProvider {

    private static final long serialVersionUID                     = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger( KPI_MetricsSearchResultProvider.class );

	@Autowired
	private UserContextUtil userContext;
	@Autowired
	private ClassManager classManager;
	@Autowired
	private IGOVERNANCE_PublicService governance_PublicService;
	/**
	 * Shared converter used for custom search result conversion, result groups, context groups
	 * and, through getCockpitRestDefaultUtils, image setting and post-processing.
	 */
	@Autowired
	private BASE_EntityConverter base_EntityConverter; 
	@Autowired
	private BASE_QueryService base_QueryService; 
	@Autowired
	private KPI_MetricRepository kPI_MetricRepository; 
	@Autowired
	private KPI_MetricBoardRepository kPI_MetricBoardRepository; 
	@Autowired
	private KPI_MetricAssignmentRepository kPI_MetricAssignmentRepository; 
	@Autowired
	private KPI_GoalRepository kPI_GoalRepository; 
	@Autowired
	private KPI_CalculationResultEntryRepository kPI_CalculationResultEntryRepository; 
	@Autowired
	private KPI_DecisionRepository kPI_DecisionRepository; 
	@Autowired
	private GenericSearchService genericSearchService;
	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils; 
	/**
	 * The qualifier picks the "bsc_PublicService" bean. It is only called through invoke with the
	 * method name "getMetricDetails", so the six arguments passed there must keep their order.
	 */
	@Autowired
	@Qualifier("bsc_PublicService")
	private ICockpitPublicService bsc_PublicService; 
	@Autowired
	private IWIDGET_PublicService widget_PublicService; 
	@Autowired
	private RISK_AggregationModelRepository rISK_AggregationModelRepository; 

	/**
	 * Runs the expression held in a board entry's "eval" field, with the current and related
	 * calculation details as named parameters.
	 */
	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;
	
	/**
	 * Publishes one query help entry under the "kpi" key. Its snippet id "metricsDemo" is the same
	 * prefix that runQuery sends to demo, and the snippet inserts "$kpi.metrics".
	 */
	@Override
	public Help getHelp() {
		
		Help help = new Help("kpi");
		HelpContent content;
		content = new HelpContent(HelpContentType.QUERY, "Metriken", "Metrics");
		content.createSnnippet(SnippetType.QUERYTOOL, "metricsDemo","Metriken für","Metrics for", "$kpi.metrics");
		help.addContent(content);
		
		return help;
	}
	
	/**
	 * Searches only within a referenced decision or goal: the type of refObject picks the
	 * repository. With no such reference, a group is added only for a full-text search, and that
	 * call passes an empty repository array. A fresh result object is returned, and the incoming
	 * resultWithGroups is neither read nor changed.
	 */
	@Override
 	public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups,
 			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {

 		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
 		
 		Repository<?,?> repo = null;
 		Repository<?,?>[] repos = new Repository[0];
 		// The decision check comes first, so an object that matches both interfaces goes to the
 		// decision repository.
 		if(refObject instanceof IKPI_Decision) { 
 			repo = kPI_DecisionRepository;
 		}
 		else if(refObject instanceof IKPI_Goal) { 
 			repo = kPI_GoalRepository;
 		}

 		if(repo != null) {
 			base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
 		}
 		else if(fullTextSearch) {
 			base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
		}
 		
 		return result;
 	}

	/**
	 * Dispatches on queryName, ignoring case. Branches that load entities leave them in
	 * queryResults, which go through runQueryFilter at the end. The demo and "kpiboard" branches
	 * add to groupList themselves and leave queryResults empty. "metricEntriesDashboard" returns
	 * early. An unknown query name returns an empty list.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
		
		// Starts as an empty list, not null, so the isEmpty check at the end holds for branches
		// that assign nothing, such as the widget-building ones.
		List<? extends IBASE_Object> queryResults = Lists.newArrayList();
		List<CockpitResultGroup> groupList = Lists.newArrayList();

		String boardId = search.getAnyValueForAsString("boardId");
		
		// The demo check runs before every other branch and matches either queryName or the
		// "boardId" search value by prefix. For example, queryName "kpiboard" with boardId
		// "metricsDemoRisk" renders the demo risk widgets, not a stored board. boardId is passed
		// first to getFirstNotEmpty, so it chooses the demo set when both values are given.
		if(StringUtils.startsWithIgnoreCase(queryName, "metricsDemo") || (StringUtils.startsWithIgnoreCase(boardId, "metricsDemo"))) {
			demo(StringUtils.getFirstNotEmpty(boardId, queryName), resultWithGroups, groupList);
		}
		else if(StringUtils.equalsIgnoreCase(queryName, "kpiboard")) {
			generateMetricsBoard( queryName,  search,  resultWithGroups,  groupList);
		}
		else if(StringUtils.equalsIgnoreCase(queryName, "metrics")) {
			queryResults = kPI_MetricRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-kpi-kpi_metric");
		}
		else if(StringUtils.equalsIgnoreCase(queryName, "metricboards")) {
			queryResults = kPI_MetricBoardRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-kpi-kpi_metricboard");
		}
		else if(StringUtils.equalsIgnoreCase(queryName, "aggrNodeBy")) {
			// Looks up assignments by the "by" value, or by the text after the query name. It
			// keeps only the first one whose subject string equals that value ignoring case, so at
			// most one instance is returned. Unlike the neighbouring branches, no instance forms
			// are appended here.
			List<IBASE_Object> instances = Lists.newArrayList();
			
			String aggrNodeName = search.getAnyValueForAsStringOrAfterQuery("by", queryName);
			if(StringUtils.isNotBlank(aggrNodeName)) {
				List<KPI_MetricAssignment> aggrNodes = kPI_MetricAssignmentRepository.find(aggrNodeName);
				if(!aggrNodes.isEmpty()) {
					for(KPI_MetricAssignment aggrNode : aggrNodes) {
						if(StringUtils.equalsIgnoreCase(aggrNode.getSubjectMLString(), aggrNodeName)) {
							instances.add(aggrNode);
							break;
						}
					}
				}
			}
			
			// With no exact match, queryResults stays the initial empty list and the method
			// returns an empty group list.
			if(!instances.isEmpty()) {
		        queryResults = instances;
			}
		}
		else if(StringUtils.equalsIgnoreCase(queryName, "metricassignments")) {
			queryResults = kPI_MetricAssignmentRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-kpi-kpi_metricassignment");
		}
		else if(StringUtils.equalsIgnoreCase(queryName, "calculationresultentries")) {
			queryResults = kPI_CalculationResultEntryRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-kpi-kpi_calculationresultentry");
		}		
		else if(StringUtils.equalsIgnoreCase(queryName, "goalsforaggrnodes")) {
			List<KPI_Goal> goals = Lists.newArrayList();
			 
			List<RISK_AggregationModel> aggrModels = rISK_AggregationModelRepository.find();
			
			for (RISK_AggregationModel aggrModelElement : aggrModels) {
				List<IKPI_MetricAssignment> aggrNodes = this.governance_PublicService.getAggrModelMetricAssignmentsAsList(aggrModelElement, false);
				for(IKPI_MetricAssignment aggrNode : aggrNodes) {
					if(aggrNode.getGoals().isEmpty()) {
						continue;
					}
					for(IKPI_Goal aggrNodeGoal : aggrNode.getGoals()) {
						if(!goals.contains(aggrNodeGoal)) {
							goals.add((KPI_Goal) aggrNodeGoal);
						}
					}
				}
            }
			
			queryResults = goals;	
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-kpi-kpi_goal");
		}		
		else if(StringUtils.equalsIgnoreCase(queryName, "goals")) {
			
			// The "forAggrNode" value is read first as an all-value and then as an any-value. Only
			// a value that passes the UUID check narrows the goals to those of the nodes that
			// convertAggrModelToFlatAggrNodeList writes into aggrNodesList for that node.
			String aggrNodeId = StringUtils.getFirstNotEmpty(search.getAllValueForAsString("forAggrNode"),search.getAnyValueForAsString("forAggrNode"));
			if(ValidateUtils.isUUID(aggrNodeId)) {
				List<IKPI_MetricAssignment> aggrNodesList = Lists.newArrayList();
				IKPI_MetricAssignment aggrNode = governance_PublicService.getAggrNodeById(aggrNodeId);
				governance_PublicService.convertAggrModelToFlatAggrNodeList(aggrNodesList, aggrNode);
				
				List<IKPI_Goal> goals = Lists.newArrayList();
				if(aggrNodesList != null && !aggrNodesList.isEmpty()) {
					for(IKPI_MetricAssignment aggrNodesListEntry : aggrNodesList) {
						// Nodes whose goal list is null or empty are skipped. A goal shared by
						// several nodes is added only once, at the position of its first node.
						if(aggrNodesListEntry.getGoals() == null || aggrNodesListEntry.getGoals().isEmpty()) {
							continue;
						}
						for(IKPI_Goal goal : aggrNodesListEntry.getGoals()) {
							if(!goals.contains(goal)) {
								goals.add(goal);
							}
						}
					}
				}
				queryResults = goals;	
			}
			
			// Falls back to every goal both when no UUID was given and when the chosen nodes carry
			// no goals. So a valid id whose nodes have no goals shows all goals instead of none.
			if(queryResults == null || queryResults.isEmpty()) {
				queryResults = kPI_GoalRepository.find();	
			}
			
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-kpi-kpi_goal");
		}		
		else if(StringUtils.equalsIgnoreCase(queryName, "decisions")) {

			queryResults = kPI_DecisionRepository.find();
			
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-kpi-kpi_decision");
		}
		else if(StringUtils.equalsIgnoreCase(queryName, "roots")) {
			// Query by example: the example assignment has only rootNode set to TRUE, and the
			// repository matches on it.
			KPI_MetricAssignment example = new KPI_MetricAssignment(false);
			example.setRootNode(Boolean.TRUE);
			queryResults = kPI_MetricAssignmentRepository.find(example);
		}
		else if(StringUtils.equalsIgnoreCase(queryName, "metricEntriesDashboard")) {
			// Builds one group with a single entry for the object named by "forId", converted as a
			// list with intents. It attaches a "metrics" custom field holding the widgets made
			// from calculateMetricsResult. The branch returns directly, so runQueryFilter is not
			// applied. If forId resolves to nothing, the entry stays a blank CockpitRestDefault
			// that still carries the "metrics" field.
			CockpitResultGroup group = new CockpitResultGroup();

			String forId = StringUtils.getFirstNotEmpty(search.getAnyValueForAsString("forId"));
			IBASE_Object forInstance = classManager.getObjectById(forId,false);
			CockpitRestDefault resultEntry = new CockpitRestDefault();	

			String format = "N02C";
			List<CockpitRestDefault> costUnitMetricList = Lists.newArrayList();

			Map<KPI_MetricCalculation, CockpitKpiValue> calculateMetricsResult = Maps.newHashMap();

			if(forInstance != null) {
				resultEntry = base_EntityConverter.convert(forInstance, resultWithGroups, CockpitResultFormat.LISTWITHINTENTS, CockpitResultsLayout.LIST);
				}
			
			for(Map.Entry<KPI_MetricCalculation, CockpitKpiValue> calculateMetricsResultEntry : calculateMetricsResult.entrySet()) {
				CockpitKpiValue kpiValueEntry = calculateMetricsResultEntry.getValue();
				
				// Each calculated value becomes a numeric widget in costUnitMetricList. The widget
				// gets the value's title and date range, the fixed "N02C" format, the value's sort
				// order, style and custom fields, and its children when present.
				CockpitRestDefault metricEntry = widget_PublicService.addCalculationResultWidgetWithValue(costUnitMetricList,
						kpiValueEntry.getTitle(), "",
						DateUtils.getDateRangeString(kpiValueEntry.getTimestampFrom(), kpiValueEntry.getTimestampTo()),
						kpiValueEntry.getValueAsNumber(), format, KPI_ChartType.NUMERIC);
				
				metricEntry.setSortOrder(kpiValueEntry.getSortOrder());
				
				metricEntry.setStyle(kpiValueEntry.getStyle());
				metricEntry.setCustomFields(calculateMetricsResultEntry.getValue().getCustomFields());
				
				if(kpiValueEntry.getChildren() != null) {
					metricEntry.addCustomFieldValueDirect("children", kpiValueEntry.getChildren());
				}
			}
			
			// The widgets are sorted on their numeric sortOrder before the list is stored on the
			// entry, so the order in the map does not matter.
			ListUtils.sortByNumnber(costUnitMetricList, "sortOrder", false);

			resultEntry.addCustomFieldValueDirect("metrics", costUnitMetricList);

			group.addData(resultEntry);

			groupList.add(group);
			return groupList;
		}
		else if(StringUtils.equalsIgnoreCase(queryName, "entries")) {

			// The assignment id comes from "kpiAssignmentId", with "forId" as the fallback. A
			// blank id, or one that matches no assignment, leaves the result empty and appends no
			// form.
			String kpiAssignmentId = StringUtils.getFirstNotEmpty(search.getAnyValueForAsString("kpiAssignmentId"),search.getAnyValueForAsString("forId"));
			
			if(StringUtils.isNotBlank(kpiAssignmentId)) {
				IKPI_MetricAssignment metricAssignment = kPI_MetricAssignmentRepository.getById(kpiAssignmentId);
				
   				if(metricAssignment != null) {
   					
   					// Entries are found by example on that assignment. The payload passes the
   					// assignment id to the appended calculation result entry form.
   					KPI_CalculationResultEntry example = new KPI_CalculationResultEntry();
					example.setMetricAssignment(metricAssignment);
					queryResults = kPI_CalculationResultEntryRepository.find(example);

			        Map<String, Object> payload = Maps.newHashMap();
				    payload.put("metricAssignment", metricAssignment.getId());
					cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-kpi-kpi_calculationresultentry", null, payload);
   				}
			}

		}

		// Only a non-empty list goes to runQueryFilter. Otherwise the groupList built so far is
		// returned: either empty, or filled by demo or generateMetricsBoard.
		if(!queryResults.isEmpty()) {
			groupList = cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat,
					resultsLayout, startIndex, pageSize, false);
		}
		
		return groupList;
	}


	/**
	 * Fills searchResultEntry for the KPI types it knows and returns whether it did. The first
	 * matching instanceof branch wins, and postProcessResults runs only after a match. A metric
	 * board entry, or any other type, falls through every branch, gets no post-processing and
	 * returns false.
	 */
	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search,
			CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int sortOrder) {
		
    	boolean converted = false;

    	userContext.getClientType();

        // The endpoint name and id of the instance go into overrideParams so the dashboard actions
        // open for this object. They are built for every instance but only read in the metric
        // assignment branch.
        Map<String, Object> overrideParams = Maps.newHashMap();
        overrideParams.put("objEntity", CockpitAdapterConverter.getAdapterEndpointName(instance));
        overrideParams.put("objObjId", instance.getId());
	    
    	if(instance instanceof IKPI_Goal) {
    		IKPI_Goal goal = (IKPI_Goal)instance;
			 
    		converted = true;
    		base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat, true);
			
			// getStartdateis and getEnddateis are preferred, and the plan dates are used when they
			// are empty. For example, a goal with only planned dates shows the planned span.
			searchResultEntry.setTimestampFrom(DateUtils.getFirstNotEmpty(goal.getStartdateis(), goal.getStartdateplan()) );
			searchResultEntry.setTimestampTo(DateUtils.getFirstNotEmpty(goal.getEnddateis(),goal.getEnddateplan()) );

			// Only the COMPLETED state group sets a style in this branch; goals in other states
			// get none here.
			if(STATE_statusgroup.COMPLETED.equals(goal.getCurrentstategroup())) {
				searchResultEntry.setStyle(CockpitStyle.success.name());
			}
			
			// Passes the goal and then its owning business unit as the image sources.
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry,new IBASE_Object[]{goal, goal.getSecownerbusinessunit()});
    	}
    	else if(instance instanceof IKPI_MetricBoard) {
    		converted = true;
    		base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat, true);
    	}
    	else if(instance instanceof IKPI_Metric) {
    		converted = true;
    		base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat, true);
    	}
    	else if(instance instanceof IKPI_MetricAssignment) {
			IKPI_MetricAssignment assignment = (IKPI_MetricAssignment)instance;
			converted = true;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat, true);
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry, new IBASE_Object[]{assignment});
			// open metrics dashboard
			CockpitFormAction openMetricsDashboard = CockpitFormActionHelper.openDashboard("play", ResourcesUtil.getPropertyValue("KPI_CalculationResultEntry_pl"), "metrics", "c365-metrics-dashboard", sortOrder, overrideParams, resultFormat, resultsLayout);
	    	searchResultEntry.addFormAction(openMetricsDashboard);
	    	
			// BIA page
			CockpitFormAction biaPage = CockpitFormActionHelper.openDashboardWithNavigateFallback("play", "Zur BIA", "bia01", "c365-page-dashboard", sortOrder, overrideParams, resultFormat, "page/BIAEX01/"+instance.getId(), instance.getId(), "BIAEX01");
	    	searchResultEntry.addFormAction(biaPage);    	
	    		    		
    	}
    	else if(instance instanceof IKPI_CalculationResultEntry) {
    		converted = true;
			IKPI_CalculationResultEntry entryDetail = (IKPI_CalculationResultEntry)instance;
			
			// Calls the overload without the trailing true flag that the other types pass. It sets
			// the image through the injected cockpitRestDefaultUtils, not through the converter's.
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
			cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry,new IBASE_Object[]{entryDetail});
			
			// When calcValueFor is set, it is both the start and the end of the entry's time span
			// and is also shown formatted as "entryDate". Otherwise "entryDate" is added as an
			// empty string, so the field is always present.
			if(entryDetail.getCalcValueFor() != null) {
				searchResultEntry.setTimestampFrom(entryDetail.getCalcValueFor());
				searchResultEntry.setTimestampTo(entryDetail.getCalcValueFor());
				searchResultEntry.addCustomFieldValueFormatted("entryDate", entryDetail.getCalcValueFor(), DateUtils.getDateFormatted(entryDetail.getCalcValueFor()));
			} else {
				searchResultEntry.addCustomField("entryDate", "");
			}

			if(entryDetail.getEntrytype() != null) {
				// The entry type is stored with its label, resolved from the type's label key
				// through the resources.
				searchResultEntry.addCustomFieldValueFormatted("entryType", entryDetail.getEntrytype(), ResourcesUtil.getPropertyValue(entryDetail.getEntrytype().getLabelKey()));
			}

			// A missing calcValue is shown as zero. The value passes through floatValue, so it
			// keeps only float precision: 0.1 becomes 0.10000000149011612 once BigDecimal.valueOf
			// widens it to double. It is then formatted with "N02C" for the current Spring locale.
			BigDecimal cfValue = BigDecimal.ZERO;
			if(entryDetail.getCalcValue() != null) {
				cfValue = BigDecimal.valueOf(entryDetail.getCalcValue().floatValue());
			}
			searchResultEntry.addCustomFieldValueFormatted("entryValue", cfValue, NumberUtils.getFormatted(cfValue.floatValue(), "N02C", LocaleContextHolder.getLocale()));

    	}
    	else if(instance instanceof IKPI_Decision) {
    		converted = true;
    		base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat, true);
    	}
    	
		if(converted) {
			base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
		}
		
    	
    	return converted;
	}

		
	/**
	 * Adds groups of objects related to refObject and returns the same resultWithGroups it was
	 * given. A blank query string is first replaced with "%" on the caller's search object, so the
	 * change outlasts the call and applies to every addContextGroup below. A null refObject, or a
	 * type not listed here, adds nothing.
	 */
	@Override
	public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {

    	if(StringUtils.isBlank(search.getQueryString())) {
    		search.setQueryString("%");
    	}

		if(refObject != null) {
			if(refObject instanceof IKPI_Goal) {
				IKPI_Goal goal = (IKPI_Goal) refObject;

				// Goals get four groups, each named by a key in the form "kpi_Goal_<property>",
				// using the overload without a separate title.
				addContextGroup(base_EntityConverter, goal.getScorecards(), "kpi_Goal_scorecards", search, resultWithGroups, resultFormat, resultsLayout);

				addContextGroup(base_EntityConverter, goal.getResponsiblePerson(), "kpi_Goal_responsiblePerson", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, goal.getResponsibleRole(), "kpi_Goal_responsibleRole", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, goal.getRelatedProjects(), "kpi_Goal_relatedProjects", search, resultWithGroups, resultFormat, resultsLayout);
			}
			else if(refObject instanceof IKPI_MetricAssignment) {
				IKPI_MetricAssignment metricAssingment = (IKPI_MetricAssignment) refObject;
				// Uses the overload that takes a title and a key. The key "children" is shared by
				// the assignment, board and metric groups.
				addContextGroup(base_EntityConverter, metricAssingment.getMetricChildren(), "Ergibt sich aus", "children", search, resultWithGroups, resultFormat, resultsLayout);
			}
			else if(refObject instanceof IKPI_MetricBoard) {
				IKPI_MetricBoard board = (IKPI_MetricBoard) refObject;
				addContextGroup(base_EntityConverter, board.getBoardEntries(), "Metriken", "children", search, resultWithGroups, resultFormat, resultsLayout);
			}
			else if(refObject instanceof IKPI_MetricBoardEntry) {
				IKPI_MetricBoardEntry entry = (IKPI_MetricBoardEntry) refObject;
				// A board entry gets two single-object groups, its scorecard under key "bsc" and
				// its metric definition under key "metric".
				addContextGroup(base_EntityConverter, entry.getForBsc(), "Scorecard", "bsc", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, entry.getMetricDefinition(), "Metrik", "metric", search, resultWithGroups, resultFormat, resultsLayout);
			}
			else if(refObject instanceof IKPI_Metric) {
				IKPI_Metric metric = (IKPI_Metric) refObject;
				// A metric has no direct list of assignments, so they are found by example with
				// only the metric set.
				KPI_MetricAssignment example = new KPI_MetricAssignment(false);
				example.setMetric(metric);
				addContextGroup(base_EntityConverter, kPI_MetricAssignmentRepository.find(example), "Metriken", "children", search, resultWithGroups, resultFormat, resultsLayout);
			}
		
			
		}
		
		return resultWithGroups;
	}

	

	
	
	/**
	 * Builds the widgets of one stored metric board into a single result group that is appended to
	 * groupList. The board is looked up by id and then by external key; if neither finds it, an
	 * empty group is still added. An entry is skipped when a non-blank query string matches none
	 * of its metric, its assignment or the entry itself. Entries whose details come back null, or
	 * as another type, produce no widget.
	 */
	private void generateMetricsBoard(String queryName, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, List<CockpitResultGroup> groupList) {
		List<CockpitRestDefault> searchResultEntriesList = Lists.newArrayList();
		CockpitResultGroup group = new CockpitResultGroup();
		
		// get requested board
		String boardId = search.getAnyValueForAsString("boardId");
		KPI_MetricBoard board = kPI_MetricBoardRepository.getById(boardId);
		
		if(board == null) {
			// if not found -> try search by externalKey
			board = kPI_MetricBoardRepository.getByExternalKey(boardId);
		}
		
		if(board != null) {
			for(KPI_MetricBoardEntry boardEntry : board.getBoardEntries()) {
				
				Object metricRelatedDetailsObj = null;
				KPIMetricCalculationDetails metricRelatedDetails = null;
				
				// These five keys and metricFor are passed in this order to getMetricDetails and
				// again as override params on each dashboard drill-down. metricFor is always
				// "TODAY" here.
				String goalKey = boardEntry.getForGoalId();
				String metricAssigmentKey = boardEntry.getForMetricAssignmentId();
				String forObjectId = boardEntry.getCalcValueContext();
				String metricAssignmentKeySuffix = boardEntry.getForMetricAssignmentSuffix();
				String scorecardKey = boardEntry.getForBscId();
				String metricFor = "TODAY";

				if(StringUtils.isNotBlank(search.getQueryString())) {
					// The metric is read only when the entry has an assignment; otherwise null is
					// passed in its place.
					if(!genericSearchService.filterMatchesInAny(search, boardEntry.getForMetricAssignment() != null ? boardEntry.getForMetricAssignment().getMetric() : null, boardEntry.getForMetricAssignment(), boardEntry)) {
						continue;
					}
					
				}
				
				
				Object metricDetailsObj = bsc_PublicService.invoke("getMetricDetails", goalKey, metricAssigmentKey, forObjectId, metricAssignmentKeySuffix, scorecardKey, metricFor);
				
				// Related details are fetched with the related assignment's id in place of
				// metricAssigmentKey. They stay null when there is no related assignment or the
				// call returns another type, and the widget then receives null for them.
				if(boardEntry.getRelatedToMetricAssignment() != null) {
					metricRelatedDetailsObj = bsc_PublicService.invoke("getMetricDetails", goalKey, boardEntry.getRelatedToMetricAssignmentId(), forObjectId, metricAssignmentKeySuffix, scorecardKey, metricFor);
					if(metricRelatedDetailsObj != null && metricRelatedDetailsObj instanceof KPIMetricCalculationDetails) {
						metricRelatedDetails = (KPIMetricCalculationDetails)metricRelatedDetailsObj;
					}
				}
				
				if(metricDetailsObj != null && metricDetailsObj instanceof KPIMetricCalculationDetails) {
					KPIMetricCalculationDetails metricDetails = (KPIMetricCalculationDetails)metricDetailsObj;
					
					// The eval expression sees the details as "current" and "related". Its result,
					// read back through getEvalEvalResult, is only logged here.
					if(StringUtils.isNotBlank(boardEntry.getEval())) {
						Map<String, Object> eventParams = Maps.newHashMap();
						eventParams.put("current", metricDetails);
						eventParams.put("related", metricRelatedDetails);
			    	
			    		expressionEvaluationService.evaluate(boardEntry, "eval", false, eventParams);
			    		
			    		String result = boardEntry.getEvalEvalResult();
			    		LOGGER.info("Eval result: {}",result);
					}
					
					// The entry's own subject is used first, and the metric title fills in when it
					// is blank. The same title also labels the generic drill-down action.
					String title = boardEntry.getSubjectMLString();
					if(StringUtils.isBlank(title)) {
						title = metricDetails.getTitle();
					}
					CockpitRestDefault metricWdiget = widget_PublicService.addCalculationResultWidget(searchResultEntriesList,
							title, 
							boardEntry.getSubjectMLStringSub(), // titleDetail,
							boardEntry.getDescriptionMLString(), // description,
							metricDetails, metricRelatedDetails,
							boardEntry.getChartType());

					Map<String, Object> kpiActionOverrideParams = Maps.newHashMap();
					kpiActionOverrideParams.put("goalKey", goalKey);
					kpiActionOverrideParams.put("metricAssigmentKey", metricAssigmentKey);
					kpiActionOverrideParams.put("forObjectId", forObjectId);
					kpiActionOverrideParams.put("metricAssignmentKeySuffix", metricAssignmentKeySuffix);
					kpiActionOverrideParams.put("scorecardKey", scorecardKey);
					kpiActionOverrideParams.put("metricFor", metricFor);
					kpiActionOverrideParams.put("asChild", "true");
					
					// Adds one action for each configured drill-down dashboard, with that
					// dashboard's subject, icon and id. All of them share the same override map,
					// in which asChild is the string "true".
					for(DASHBOARD_Dashboard drillDownDashboard : boardEntry.getDrilldownDashboards()) {
						CockpitFormAction kpiDrillDown = CockpitActionUtils.openDashboard(drillDownDashboard.getSubjectMLString(), drillDownDashboard.getObjicon(), drillDownDashboard.getId(), kpiActionOverrideParams);
						metricWdiget.addFormAction(kpiDrillDown);
					}
					
					Map<String, Object> overrideParams = Maps.newHashMap();
	
					// The generic drill-down points at queryName, which is "kpiboard" on this
					// path, with no override params and the DATATABLE layout.
					CockpitFormAction drillDown = CockpitFormActionHelper.getMoreDetailsQuery("drilldown", "expand", title, queryName, overrideParams, CockpitResultFormat.LISTWITHINTENTS, CockpitResultsLayout.DATATABLE);
					metricWdiget.addFormAction(drillDown);
				}
			}
			
			for(CockpitRestDefault searchResultEntry :searchResultEntriesList) {
				group.addData(searchResultEntry);
			}
		}
		groupList.add(group);
		
	}
	
	/**
	 * Builds fixed demo widget sets chosen by an exact, case-insensitive name:
	 * "metricsDemoProcess", "metricsDemoSystem", "metricsDemoRisk" or "metricsDemoCustomer". A
	 * name that only starts with "metricsDemo" adds no widgets. The three filter groups are still
	 * added to resultWithGroups, and one empty group is appended to groupList.
	 */
	private void demo(String queryName, CockpitSearchResultWithGroups resultWithGroups,
			List<CockpitResultGroup> groupList) {
		List<CockpitRestDefault> searchResultEntriesList = Lists.newArrayList();
		List<CockpitFormAction> actionsList = Lists.newArrayList();
		CockpitResultGroup group = new CockpitResultGroup();
		
		if(StringUtils.equalsIgnoreCase(queryName, "metricsDemoProcess")) {

			addRandomWidget(searchResultEntriesList, 50, "Mitarbeiter tritt ein", "Prozesswirkung", "line-chart", "process");
		}
		else if(StringUtils.equalsIgnoreCase(queryName, "metricsDemoSystem")) {
			// The System set uses fixed values through addWidget, so its styles are predictable.
			// 50 is not above 50, so those entries get WARNING, while 65, 70 and 80 get SUCCESS.
			// The trend argument repeats the value, so each shows an upward trend.
			addWidget(searchResultEntriesList, 50, "Show", "Uptime", "stoplight", "system", 50D, 50D, null);
			addWidget(searchResultEntriesList, 50, "Voting System", "Uptime", "stoplight", "system", 50D, 50D, null);
			addWidget(searchResultEntriesList, 50, "Energieversorgung", "Uptime", "stoplight", "system", 50D, 50D, null);
			addWidget(searchResultEntriesList, 50, "Klimaanlage", "Uptime", "stoplight", "system", 50D, 50D, null);
			addWidget(searchResultEntriesList, 50, "Firewall", "Uptime", "stoplight", "system", 50D, 50D, null);
			addWidget(searchResultEntriesList, 50, "Gäste WLAN", "Uptime", "stoplight", "system", 70D, 70D, null);
			
			addWidget(searchResultEntriesList, 75, "Wichtige Maßnahmen", "Freie CPU Kapazität", "numeric", "system", 65D, 65D, null);
			addWidget(searchResultEntriesList, 40, "Maßnahmen", "Ressourcen", "donut", "resources, system", 70D, 70D, null);
			addWidget(searchResultEntriesList, 75, "SLA Einhaltung", "Freie CPU Kapazität", "numeric", "system", 80D, 80D, null);
			
		}
		else if(StringUtils.equalsIgnoreCase(queryName, "metricsDemoRisk")) {
			// The Risk set draws every value at random, so styles and trends change on each call.
			addRandomWidget(searchResultEntriesList, 50, "Show", "Uptime", "stoplight", "system");
			addRandomWidget(searchResultEntriesList, 50, "Meldungen", "Prozesswirkung", "line-chart", "process");
			addRandomWidget(searchResultEntriesList, 40, "Warnungen", "Uptime", "bar-chart", "system, uptime");
			addRandomWidget(searchResultEntriesList, 80, "Klimaanlage", "Uptime", "stoplight", "system");
			addRandomWidget(searchResultEntriesList, 40, "Serverraum Kritisch", "Uptime", "stoplight", "system");
			addRandomWidget(searchResultEntriesList, 40, "Voting System", "Uptime", "stoplight", "system");

			addRandomWidget(searchResultEntriesList, 40, "Offene Maßnahmen", "Ressourcen", "donut", "resources, system");
			
			addRandomWidget(searchResultEntriesList, 75, "Offene Maßnahmen", "Offene Maßnahmen Maßnahmen", "numeric", "system");
			addRandomWidget(searchResultEntriesList, 75, "Wichtige Maßnahmen", "Freie CPU Kapazität", "numeric", "system");
			
			addRandomWidget(searchResultEntriesList, 40, "Freier Speicher - System 3", "Ressourcen", "donut", "resources, system");
			addRandomWidget(searchResultEntriesList, 40, "Maßnahmen", "Ressourcen", "donut", "resources, system");

			addRandomWidget(searchResultEntriesList, 75, "SLA Einhaltung", "Freie CPU Kapazität", "numeric", "system");
			
		}
		else if(StringUtils.equalsIgnoreCase(queryName, "metricsDemoCustomer")) {
			addRandomWidget(searchResultEntriesList, 30, "Kundenfeedback", "Zufriedenheit", "numeric", "satisfaction");
			
		}
		
		
		for(CockpitRestDefault searchResultEntry :searchResultEntriesList) {
			group.addData(searchResultEntry);
		}

		// add filter
		List<CockpitRestDefault> kpiGroups = Lists.newArrayList();
		CockpitRestDefault kpiGroup;

		kpiGroup = new CockpitRestDefault();
		kpiGroup.setId("process");
		kpiGroup.setSortOrder(10);
		kpiGroup.setTitle("Prozesswirkung");
		kpiGroups.add(kpiGroup);

		kpiGroup = new CockpitRestDefault();
		kpiGroup.setId("system");
		kpiGroup.setSortOrder(20);
		kpiGroup.setTitle("Systemverfügbarkeit");
		kpiGroups.add(kpiGroup);

		kpiGroup = new CockpitRestDefault();
		kpiGroup.setId("resources");
		kpiGroup.setSortOrder(21);
		kpiGroup.setTitle("Ressourcen");
		kpiGroups.add(kpiGroup);

		kpiGroup = new CockpitRestDefault();
		kpiGroup.setId("uptime");
		kpiGroup.setSortOrder(22);
		kpiGroup.setTitle("Uptime");
		kpiGroups.add(kpiGroup);

		kpiGroup = new CockpitRestDefault();
		kpiGroup.setId("satisfaction");
		kpiGroup.setSortOrder(40);
		kpiGroup.setTitle("Zufriedenheit");
		kpiGroups.add(kpiGroup);
		
		String title = "Gruppe";
		resultWithGroups.addFilterGroup(title, "customFields.kpigroups", "tag", "objlastmodified", "desc", kpiGroups, 100);

		// The trend filter has no predefined values and works on the "kpitrend" custom field that
		// addWidget adds only for a non-zero trend.
		title = "Trend";
		resultWithGroups.addFilterGroup(title, "customFields.kpitrend", "expand", "objlastmodified", "desc", null, 90);
		
		// add filter
		kpiGroups = Lists.newArrayList();

		kpiGroup = new CockpitRestDefault(); 
		// The status filter ids are the names of the three BASEStyle values that addWidget sets
		// for each threshold band.
		kpiGroup.setId(BASEStyle.SUCCESS.name());
		kpiGroup.setSortOrder(10);
		kpiGroup.setTitle("Ok");
		kpiGroups.add(kpiGroup);

		kpiGroup = new CockpitRestDefault(); 
		kpiGroup.setId(BASEStyle.WARNING.name());
		kpiGroup.setSortOrder(20);
		kpiGroup.setTitle("Warnung");
		kpiGroups.add(kpiGroup);

		kpiGroup = new CockpitRestDefault(); 
		kpiGroup.setId(BASEStyle.DANGER.name());
		kpiGroup.setSortOrder(30);
		kpiGroup.setTitle("Fehler");
		kpiGroups.add(kpiGroup);
		
		title = "Status";
		resultWithGroups.addFilterGroup(title, "customFields.kpistatus", "bell", "objlastmodified", "desc", kpiGroups, 70);
		
		if(!actionsList.isEmpty()) {
			resultWithGroups.setActions(actionsList);
		}
		
		groupList.add(group);
	}


	/**
	 * Creates one demo widget with random data and passes it to addWidget. The numeric, donut and
	 * gauge displays draw a value between 1 and 100 and a trend between -15 and 20. Any display
	 * not named here, such as "line-chart" or "bar-chart", builds a 100-day series instead and
	 * leaves the trend at 0, so addWidget shows no trend for it.
	 */
	private void addRandomWidget(List<CockpitRestDefault> searchResultEntriesList, int weight, String title, String subTitle, String display, String kpigroup) {
		
		// Random Set
		double valuePerc = 0D;
		double valuePercTrend = 0D;
		Map<String, Object> dataSetMap = Maps.newHashMap();
		
		double min = 1;
		double max = 100;
		
		double minTrend = -15;
		double maxTrend = 20;

		if(StringUtils.equals(display, "numeric")) {
			valuePerc = RandomUtils.getRandomDouble(min, max);
			valuePercTrend = RandomUtils.getRandomDouble(minTrend, maxTrend);
		}
		else if(StringUtils.equals(display, "donut")) {
			valuePerc = RandomUtils.getRandomDouble(min, max);
			valuePercTrend = RandomUtils.getRandomDouble(minTrend, maxTrend);
		}
		else if(StringUtils.equals(display, "gauge")) {
			valuePerc = RandomUtils.getRandomDouble(min, max);
			valuePercTrend = RandomUtils.getRandomDouble(minTrend, maxTrend);
			
		}
		else if(StringUtils.equals(display, "stoplight")) {
			// A stoplight draws from 0 instead of 1, so it can reach the unstyled band at or below
			// 1 in addWidget.
			min = 0;
			max = 100;
			valuePerc = RandomUtils.getRandomDouble(min, max);
			valuePercTrend = RandomUtils.getRandomDouble(minTrend, maxTrend);
		}
		else { // lineChart, barChart (all default)
			// for timeline charts: two rows of random daily data

			
			List<String> dataSets = Lists.newArrayList();
			// Column headers for the series. Each row holds a "yyyy-MM-dd" date followed by two
			// random values between 3 and 58.
			dataSets.add("Date");
			dataSets.add("Dimension 1");
			dataSets.add("Dimension 2");

			List<List<Object>> data = Lists.newArrayList();
			// 23:59:59,59 heute
			Date date = DateUtils.getMidnightPM(DateUtils.now());
			
			// Starts from the end of today. Each pass steps back one day and snaps to that day's
			// start, so the first row is yesterday and the rows run backwards over 100 days.
			for(int i=0;i<100;i++) {
				List<Object> dataEntryList = Lists.newArrayList();
				// 00:00:00,00 of the previous day
				date = DateUtils.addDays(date, -1);

				date = DateUtils.getMidnightAM(date);
				dataEntryList.add(DateUtils.getDateFormatted(date, "yyyy-MM-dd"));
				
				double value1 = RandomUtils.getRandomDouble(3.0, 58.0);
				dataEntryList.add(value1);
				double value2 = RandomUtils.getRandomDouble(3.0, 58.0);
				dataEntryList.add(value2);

				// Only the newest row sets the widget value: the smaller of its two values divided
				// by the larger, times 100. For example, 20 and 40 give 50, which addWidget styles
				// as WARNING because it is not above 50. The result always lies between about 5.2
				// and 100.
				if(i == 0) {
					if(value1 > value2) {
						valuePerc = (value2/value1) * 100;
					}
					else {
						valuePerc = (value1/value2) * 100;
					}
				}
				
				data.add(dataEntryList);
			}
			
			dataSetMap.put("cols", dataSets);
			dataSetMap.put("values", data);
		}


		addWidget(searchResultEntriesList, weight, title, subTitle, display, kpigroup, valuePerc, valuePercTrend,
				dataSetMap);
	}


	/**
	 * Builds one metric result entry and appends it to the list. The entry carries a display type,
	 * a weight, the kpigroups action value, a "Start" action that opens "SAMPLEPROCESS" in the
	 * sidebar as a child, the value with its status style, and an optional "data" series and
	 * "kpitrend" field.
	 */
	private void addWidget(List<CockpitRestDefault> searchResultEntriesList, int weight, String title, String subTitle,
			String display, String kpigroup, double valuePerc, double valuePercTrend, Map<String, Object> dataSetMap) {
		CockpitRestDefault metricEntry = new CockpitRestDefault();

		metricEntry.setSelfClass("custom-1_1-metric-result");
		metricEntry.setTitle(title);
		metricEntry.setTitleDetail(subTitle);
		metricEntry.setWeight(weight);
		
		// The last-modified date is set 1 to 300 days before now. This gives the demo filter
		// groups, which sort by objlastmodified descending, a varied order.
		Date lastModified = DateUtils.addDays(DateUtils.now(),RandomUtils.getRandomInt(-300, -1));
		metricEntry.setObjlastmodified(lastModified);
		
		metricEntry.addCustomField("display", display);

		List<String> kpigroups = Lists.newArrayList();
		// A comma splits kpigroup into several groups, so "resources, system" yields two entries.
		// A name without a comma becomes a one-element list.
		if(StringUtils.contains(kpigroup, ",")) {
			kpigroups = StringUtils.getSplittedList(kpigroup, ",");
		}
		else {
			kpigroups.add(kpigroup);
		}
		
		CockpitActionUtils.addActionValue( metricEntry, "kpigroups", "KPI Gruppen", "list", CockpitStyle.infoOutline, kpigroups);
		
		CockpitFormAction startProcessAction = new CockpitFormAction();
		startProcessAction.setIcon("play");
		startProcessAction.setName("Start");
		startProcessAction.setType(USERXPActionType.startProcess);
		startProcessAction.setTarget(USERXPActionTarget.sidebar);
		startProcessAction.setObjid("SAMPLEPROCESS");
		startProcessAction.addOverrideParam("asChild", true);
     	metricEntry.addFormAction(startProcessAction);
		
		metricEntry.setValue(valuePerc);
		// Only random chart widgets pass a series; the fixed System widgets pass null and get no
		// "data" field.
		if(dataSetMap != null) {
		metricEntry.getCustomFields().put("data", dataSetMap);
		}
		
		// Thresholds: above 50 is SUCCESS, above 35 is WARNING, above 1 is DANGER. A value of 1 or
		// below gets neither a style nor a "kpistatus" field. For example, 36 gives WARNING and 35
		// gives DANGER.
		if(valuePerc > 50D) {
			metricEntry.setStyle(BASEStyle.SUCCESS.name());
			metricEntry.addCustomField("kpistatus", BASEStyle.SUCCESS);
		}
		else if(valuePerc > 35D) {
			metricEntry.setStyle(BASEStyle.WARNING.name());
			metricEntry.addCustomField("kpistatus", BASEStyle.WARNING);
		}
		else if(valuePerc > 1D) {
			metricEntry.setStyle(BASEStyle.DANGER.name());
			metricEntry.addCustomField("kpistatus", BASEStyle.DANGER);
			
		}
		
		// Zero gets no formatted value; positive and negative values are narrowed to float and
		// formatted as "P02C" for the current locale.
		if( valuePerc > 0D || valuePerc <0) {
			String valueFormatted = NumberUtils.getFormatted((float)valuePerc, "P02C", LocaleContextHolder.getLocale());
			metricEntry.setFormattedValue(valueFormatted);
		}
		
		// A trend is added only when it is non-zero. A negative trend uses the "down" icon and any
		// other uses "up", so -3.2 shows "down". The same word is stored as the "trendDirection"
		// param next to "trendFrom" set to "yesterday".
		if( valuePercTrend > 0D || valuePercTrend <0) {
			String trendValueFormatted = NumberUtils.getFormatted((float)valuePercTrend, "P01C", LocaleContextHolder.getLocale());
			String icon = "up";
			if(valuePercTrend < 0) { 
				icon = "down";
			}
			CockpitRestDefault kpitrend = metricEntry.addCustomField("kpitrend", Double.valueOf(valuePercTrend), null, trendValueFormatted, subTitle, null, icon, null, null, Integer.valueOf(90), null, true);
			kpitrend.setValue(valuePercTrend);
			kpitrend.addParam("trendFrom","yesterday");
			kpitrend.addParam("trendDirection", icon);
		}
		
		searchResultEntriesList.add(metricEntry);
	}
	
	/**
	 * Lists seven KPI interfaces. convert handles six of them and returns false for
	 * IKPI_MetricBoardEntry, which only getContext handles.
	 */
	@Override
	public List<Class<?>> getAppliesToClasses() {
    	List<Class<?>> classes = Lists.newArrayList();
    	classes.add(IKPI_Goal.class);
    	classes.add(IKPI_Metric.class);
    	classes.add(IKPI_MetricBoard.class);
    	classes.add(IKPI_MetricBoardEntry.class);
    	classes.add(IKPI_MetricAssignment.class);
    	classes.add(IKPI_CalculationResultEntry.class);
    	classes.add(IKPI_Decision.class);

    	return classes;
	}

	

}
