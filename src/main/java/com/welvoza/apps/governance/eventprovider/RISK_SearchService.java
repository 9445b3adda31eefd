/*
 * Answers cockpit search, named-query, conversion and context requests for risk-management
 * entities. search() maps the reference object's type to one repository. runQuery() dispatches on
 * the query name: some branches gather instances that are filtered, sorted and paged together, and
 * others build finished result groups. convert() adds custom fields, styles and form actions to
 * each converted entity, and getContext() adds groups of related objects. runQuery and convert
 * pass data to each other through the search object and entity internals such as rootAggrNodeId,
 * payload and formActions. Aggregation models are walked recursively from a metric assignment,
 * into either a TreeNode hierarchy or a flat list with dotted identifiers.
 */
package com.welvoza.apps.governance.eventprovider;

import com.welvoza.apps.fico.service.FICO_MetricCalculation;
import com.welvoza.apps.fico.service.IFICO_PublicService;
import com.welvoza.apps.governance.service.GOVERNANCE_PublicService;
import com.welvoza.apps.governance.service.GOVERNANCE_Service;
import com.welvoza.apps.governance.service.RISK_PublicService;
import com.welvoza.apps.kpi.KPI_MetricCalculation;
import com.welvoza.apps.userexperience.IWIDGET_PublicService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitEnum;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.governance.governance_dimension.GOVERNANCE_Dimension;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.governance.governance_serviceassignment.GOVERNANCE_ServiceAssignment;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_3_1.risk.risk_aggregationmodel.RISK_AggregationModel;
import com.welvoza.server.core.domain.module_3_1.risk.risk_cause.RISK_Cause;
import com.welvoza.server.core.domain.module_3_1.risk.risk_causeassignment.RISK_CauseAssignment;
import com.welvoza.server.core.domain.module_3_1.risk.risk_gap.RISK_Gap;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit.IGOVERNANCE_Audit;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier.IGOVERNANCE_Barrier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_exposure.IGOVERNANCE_Exposure;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal.IKPI_Goal;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.planning.planning_base.IPLANNING_Base;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_reporttemplate.IREPORTS_ReportTemplate;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_acceptance.IRISK_Acceptance;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_aggregationmodel.IRISK_AggregationModel;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_category.IRISK_Category;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_cause.IRISK_Cause;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_causeacceptancestate.RISK_CauseAcceptanceState;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_causeassignment.IRISK_CauseAssignment;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_causecategory.IRISK_CauseCategory;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_clusterrisk.IRISK_ClusterRisk;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_clusterrisktype.IRISK_ClusterRiskType;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_gap.IRISK_Gap;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_primaryrisk.IRISK_PrimaryRisk;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_probabilityqual.RISK_ProbabilityQual;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_referenceframework.IRISK_ReferenceFramework;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskacceptancestate.RISK_RiskAcceptanceState;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpactdim.IRISK_RiskImpactDim;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpactqual.RISK_RiskImpactQual;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.governance.governance_dimension.GOVERNANCE_DimensionRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystemRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_goal.KPI_GoalRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignmentRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_acceptance.RISK_AcceptanceRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_aggregationmodel.RISK_AggregationModelRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_category.RISK_CategoryRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_cause.RISK_CauseRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_causeassignment.RISK_CauseAssignmentRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_causecategory.RISK_CauseCategoryRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_clusterrisk.RISK_ClusterRiskRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_clusterrisktype.RISK_ClusterRiskTypeRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_gap.RISK_GapRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_measure.RISK_MeasureRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_primaryrisk.RISK_PrimaryRiskRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_referenceframework.RISK_ReferenceFrameworkRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_riskimpact.RISK_RiskImpactRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_riskitem.RISK_RiskItemRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_service.SERVICE_ServiceRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.DOMAIN_PublicService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.JsonUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.CockpitRestDefaultFieldStyle;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.forms.CockpitFormPropertyUtils;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.history.CockpitStyle;
import io.promind.adapter.facade.model.metrics.CockpitKpiValue;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.ui.TreeNode;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.adapter.facade.utils.UserContextClientType;
import io.promind.communication.facade.data.CockpitAttrValue;
import io.promind.utils.ClassUtils;
import io.promind.utils.Icon;
import io.promind.utils.NumberUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * Search, query, conversion and context provider for the risk types in getAppliesToClasses,
 * registered under the bean name "risk_SearchResultProvider".
 */
@Service("risk_SearchResultProvider")
public class RISK_SearchService extends CockpitSearchServiceBase implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {
	private static final long serialVersionUID = 1L;
	/**
	 * Used only for warnings: result-field prefixes that convert() does not match, and nodes that
	 * convertNode() reaches a second time while walking an aggregation tree.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(RISK_SearchService.class);

	/**
	 * Resolves objects by id when runQuery does not know their type in advance, for the forObjId
	 * and forId parameters. Both getObject and getObjectById with false are used, depending on the
	 * branch.
	 */
	@Autowired
	private ClassManager classManager;
	/**
	 * Supplies the current assignment id that the "my risks" filters compare with owner ids. It
	 * also supplies the role and client-type checks that decide which actions convert() attaches
	 * to measures and cluster risks.
	 */
	@Autowired
	private UserContextUtil userContext;
	/**
	 * Filters and pages instance lists before the tree layouts and the goal list are built. The
	 * flat path at the end of runQuery uses runQueryFilter for this instead.
	 */
	@Autowired
	private GenericSearchService genericSearchService;
	/**
	 * Builds the numeric calculation widgets of the aggregation dashboard: the statistic list, the
	 * acceptance value and the current gap.
	 */
	@Autowired
	private IWIDGET_PublicService widget_PublicService;
	@Autowired
	private DOMAIN_PublicService domain_PublicService;
	/**
	 * Used only to find the business services of an ecosystem, for query names ending in
	 * "EcoSystem".
	 */
	@Autowired
	private  GOVERNANCE_Service  governance_Service;
	@Autowired
	private RISK_ReferenceFrameworkRepository rISK_ReferenceFrameworkRepository;

	@Autowired
	private RISK_PrimaryRiskRepository rISK_PrimaryRiskRepository;
	
	/**
	 * Central converter. It builds the result groups for search(), converts single entities and
	 * lists for the dashboard and context, and through its CockpitRestDefaultUtils runs the
	 * post-processing that ends every convert() call.
	 */
	@Autowired
	private BASE_EntityConverter base_EntityConverter;

	@Autowired
	private RISK_RiskItemRepository rISK_RiskItemRepository;

	@Autowired
	private RISK_RiskImpactRepository rISK_RiskImpactRepository;

	@Autowired
	private RISK_AcceptanceRepository rISK_AcceptanceRepository;

	@Autowired
	private RISK_MeasureRepository rISK_MeasureRepository;

	@Autowired
	private RISK_CauseAssignmentRepository rISK_CauseAssignmentRepository;

	@Autowired
	private RISK_GapRepository rISK_GapRepository;
	
	@Autowired
	private RISK_CauseCategoryRepository rISK_CauseCategoryRepository;
	
	@Autowired
	private RISK_ClusterRiskRepository rISK_ClusterRiskRepository;

	@Autowired
	private RISK_ClusterRiskTypeRepository rISK_ClusterRiskTypeRepository;
	
	@Autowired
	private RISK_CategoryRepository rISK_CategoryRepository;
	
	@Autowired
	private RISK_CauseRepository rISK_CauseRepository;
	
	@Autowired
	private GOVERNANCE_EcoSystemRepository gOVERNANCE_EcoSystemRepository;
	
	/**
	 * Looked up by aggrModelId at the start of runQuery. Several aggregation queries list it in
	 * full when no single model is chosen.
	 */
	@Autowired
	private RISK_AggregationModelRepository rISK_AggregationModelRepository;
	
	@Autowired
	private KPI_GoalRepository kPI_GoalRepository;

	/**
	 * Metric assignments serve as the aggregation nodes here. They are loaded by id from
	 * forAggrNode, rootAggrNodeId or forMetricAssignment, and found by example for the acceptance
	 * context.
	 */
	@Autowired
	private KPI_MetricAssignmentRepository kPI_MetricAssignmentRepository;


	@Autowired
	private  SERVICE_ServiceRepository sERVICE_ServiceRepository;
	
	@Autowired
	private GOVERNANCE_DimensionRepository gOVERNANCE_DimensionRepository;

	/**
	 * Runs named queries with parameter maps built in runQuery and getContext, for example the
	 * services or events that impacts are looked up for.
	 */
	@Autowired
	private BASE_QueryService base_QueryService; 
	
	/**
	 * Calculates the ordered total balance of a cost unit, for the relative acceptance in the
	 * dashboard and for the balance fields of flat nodes.
	 */
	@Autowired
	private IFICO_PublicService fico_PublicService; 

	/**
	 * Turns a cost-unit balance into the relative acceptance value shown in the dashboard.
	 */
	@Autowired
	private RISK_PublicService risk_PublicService; 

	/**
	 * Resolves aggregation nodes and models and narrows instance lists to them. Most runQuery
	 * branches pass their results through filterInstancesByAggrModel.
	 */
	@Autowired
	private GOVERNANCE_PublicService governance_PublicService;


	/**
	 * Appends create forms, filter groups and intents to results, and runs the final filter, sort
	 * and paging step of runQuery for every branch that does not return early.
	 */
	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;

	/**
	 * Used only to turn the full risk item list into allowed values for the inline risk filter of
	 * aggregationModelRiskImpact.
	 */
	@Autowired
	private CockpitFormActionUtils cockpitFormActionUtils;
	
	/**
	 * Returns null, so this provider offers no help content.
	 */
	@Override
	public Help getHelp() {
		return null;
	}

	/**
	 * Picks the repository for refObject's type and adds one result group from it.
	 */
	@Override
	public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
		// A new result is built and returned each time. The resultWithGroups argument is neither
		// read nor changed by this method.
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
		// Stays null unless refObject implements one of the fourteen risk interfaces tested below.
		// A null refObject fails every instanceof test and so lands in the full-text case.
		Object repo = null;
		// Fallback repositories for full-text search when refObject matches none of the types
		// below; only risk items and measures are searched then.
		Repository<?, ?>[] repos = { rISK_RiskItemRepository,
									 rISK_MeasureRepository };
		// The first matching instanceof wins. An object that implements several of these
		// interfaces is searched only in the repository listed earliest.
		if (refObject instanceof IRISK_RiskItem) {
			repo = rISK_RiskItemRepository;
		} else if (refObject instanceof IRISK_RiskImpact) {
			repo = rISK_RiskImpactRepository;
		} else if (refObject instanceof IRISK_Measure) {
			repo = rISK_MeasureRepository;
		} else if (refObject instanceof IRISK_Acceptance) {
			repo = rISK_AcceptanceRepository;
		} else if (refObject instanceof IRISK_Gap) {
			repo = rISK_GapRepository;
		} else if (refObject instanceof IRISK_Category) {
			repo = rISK_CategoryRepository;
		} else if (refObject instanceof IRISK_Cause) {
			repo = rISK_CauseRepository;
		} else if (refObject instanceof IRISK_CauseAssignment) {
			repo = rISK_CauseAssignmentRepository;
		} else if (refObject instanceof IRISK_ClusterRisk) {
			repo = rISK_ClusterRiskRepository;
		} else if (refObject instanceof IRISK_ClusterRiskType) {
			repo = rISK_ClusterRiskTypeRepository;
		} else if (refObject instanceof IRISK_ReferenceFramework) {
			repo = rISK_ReferenceFrameworkRepository;
		} else if (refObject instanceof IRISK_PrimaryRisk) {
			repo = rISK_PrimaryRiskRepository;
		} else if (refObject instanceof IRISK_CauseCategory) {
			repo = rISK_CauseCategoryRepository;
		} else if (refObject instanceof IRISK_AggregationModel) {
			repo = rISK_AggregationModelRepository;
		}
		// With no matched type and no full-text search, the result stays empty.
		if(repo != null){
			// Both calls pass startIndex and pageSize straight through, so paging is left to the
			// converter in both the typed case and the fallback case.
			base_EntityConverter.addResultGroup(searchString, refObject, (Repository<?,?>) repo, result, resultFormat, resultsLayout, startIndex, pageSize);
		} else if (fullTextSearch) {
			base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
		}
		return result;
	}

	/**
	 * Dispatches on queryName. Most branches fill instances, which are filtered, sorted and paged
	 * at the end. Tree layouts and the aggregation model queries return their groups directly.
	 */
	@Override
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
		// The list finally handed to runQueryFilter. The bowtie and risksFor branches add to it
		// directly, and every other branch's instances are appended at the common end.
		List<IBASE_Object> queryResults = Lists.newArrayList();
		List<CockpitResultGroup> groupList = Lists.newArrayList();
		// null means the branch produced nothing, and the merge loop at the end then adds nothing.
		// Branches for unknown query names also leave it null, so the result holds only filter
		// groups.
		List<? extends IBASE_Object> instances = null;

		// Sort settings stay empty and descending unless the riskimpacts branch sets them; they
		// are passed unchanged to runQueryFilter.
		String sortbyAttr = "";
		String sortByType = "";
		boolean sortAsc = false;

		// Read only from the search values. An absent or non-UUID value skips the model lookup
		// below.
		String aggrModelId = search.getAnyValueForAsString("aggrModelId");
		// Example: for query name "riskimpacts_agn_" followed by a node UUID, forAggrId is that
		// UUID even when the search has no forAggrNode value.
		String forAggrId = search.getAnyValueForAsStringOrAfterQuery("forAggrNode", queryName, "_agn_");
		
		// Holds the nodes of the chosen subtree or model. Each branch that narrows by aggregation
		// node hands it to filterInstancesByAggrModel, and riskimpactssheet replaces it with its
		// own subtree.
		List<IKPI_MetricAssignment> aggrModelNodes = null;
		
		RISK_AggregationModel aggrModel = null;
		// A UUID in forAggrNode, or after "_agn_" in the query name, wins over aggrModelId. Only
		// the aggrModelId path sets aggrModel, so the flat model queries fall back to all models
		// when a node is given. If neither is a UUID, aggrModelNodes stays null and is passed on
		// as null to filterInstancesByAggrModel.
		if(ValidateUtils.isUUID(forAggrId))
		{
			aggrModelNodes = Lists.newArrayList();
			// The node is looked up by id and its subtree is collected into the new list in place.
			// This differs from the model path below, which returns a list.
			IKPI_MetricAssignment current = governance_PublicService.getAggrNodeById(forAggrId);
			governance_PublicService.getAggrModelMetricAssignmentsAsList(current, aggrModelNodes, false);
		} else if(ValidateUtils.isUUID(aggrModelId))
		{
			aggrModel = rISK_AggregationModelRepository.getById(aggrModelId);
			// aggrModel is kept here because the flat aggregation queries further down use it to
			// restrict their output to this one model.
			aggrModelNodes = governance_PublicService.getAggrModelMetricAssignmentsAsList(aggrModel, false);
		} 
		
		// Branches are tested in this order because queryName is matched by case-insensitive
		// prefix. "riskitemsforaggrnodes" would also match "riskItemsFor" and "riskitems",
		// "causesList" would match "causes", and "risksForDimService" would match "risksFor". A
		// new query name must go above any branch whose prefix it starts with.
		if (StringUtils.startsWithIgnoreCase(queryName, "riskitemsforaggrnodes")) {
			// Impacts are narrowed to the resolved nodes first. Only afterwards are they mapped to
			// their risk events, so a risk item shows up only through an impact on one of those
			// nodes.
			List<IBASE_Object> riskImpactsForNodes = governance_PublicService.filterInstancesByAggrModel(rISK_RiskImpactRepository.find(),aggrModelNodes);
			List<IRISK_RiskItem> riskItemsList = Lists.newArrayList();
			for (IBASE_Object riskImpactForNodes : riskImpactsForNodes) {
				if(riskImpactForNodes instanceof IRISK_RiskImpact) {
					IRISK_RiskImpact riskImpact = (IRISK_RiskImpact) riskImpactForNodes;
					// Impacts without a risk event are dropped. Each event is listed once, in the
					// order its first impact appears, even when several impacts point at it.
					if(riskImpact.getRiskEvent()!=null && !riskItemsList.contains(riskImpact.getRiskEvent())) {
						riskItemsList.add(riskImpact.getRiskEvent());
					}
				}
			}
			instances = riskItemsList;
        	// The risk item create form is offered because this list holds risk items, although it
        	// was derived from impacts.
        	cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_riskitem");
        	// Only a TREELIST layout, as resolved by getLayout from the argument and the search,
        	// builds a grouped tree here. Any other layout continues to the common filter and
        	// paging at the end of the method.
        	if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
        		// In the tree path, filtering and paging happen before grouping, and the method
        		// returns without reaching the common end.
        		FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
				// Passed with the grouping attribute "dimension" as the title for entries that
				// have no group value.
				String fallbackNodeTitle = ResourcesUtil.getLocalized("Exogen", "Exogenous");
				return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "dimension", fallbackNodeTitle, resultWithGroups, pageSize);
        	}
		} else 
		if (StringUtils.startsWithIgnoreCase(queryName, "causesList")) {
			
			// Selects one of the cause sub-lists. A null or unknown value leaves instances unset
			// and shows no causes.
			String filter = search.getAnyValueForAsString("filter");
			
			KPI_MetricAssignment forRootElement = null;
			// forAggrNode is read here only from the search values, not from the query name.
			// Without it, forRootElement stays null, and causesRelevant, causesNotRelevant and
			// causesOpen produce empty lists.
			if(search != null && search.hasAny("forAggrNode") && StringUtils.isNotBlank(search.getAnyValueForAsString("forAggrNode"))){
				String filterById = search.getAnyValueForAsString("forAggrNode");
				forRootElement = kPI_MetricAssignmentRepository.getById(filterById);
			} 
			
			// Stays empty in this branch and is handed to appendInstanceForms unchanged.
			Map<String, Object> payload = Maps.newHashMap();
			// Used only by causesOpen, to keep a cause from being listed twice.
			List<String> idsProcessed = Lists.newArrayList();

			// The causes list is always rendered flat, whatever format and layout the request
			// asked for.
			search.setFormat("LIST");
			search.setLayout("LIST");
			
			// Other filter values leave instances unset. causesWithoutEvents, causesWithoutImpacts
			// and causesAccepted pass this check but select nothing.
			if( StringUtils.equalsAny(filter, "causesOpen", "causesRelevant", "causesNotRelevant", "causesWithoutEvents", "causesWithoutImpacts", "causesAccepted") ) {
				
				// All causes are loaded for every accepted filter value, although only causesOpen
				// iterates over them.
				List<RISK_Cause> allCauses = rISK_CauseRepository.find();
				List<RISK_Cause> causesFiltered = Lists.newArrayList();
				
				// The equalsAny check above keeps filter non-null, which the string switch needs.
				switch (filter) {
				case "causesRelevant":
				case "causesNotRelevant":
					//get the cause assignments of the kpi_node and show for every assignment if it is relevant or not relevant
					if(forRootElement!=null && forRootElement.getCauseAssignments()!=null) {
						// Each cause assignment of the node is visited in turn. The contains check
						// keeps a cause from being listed twice when the node has several
						// assignments to it.
						for (RISK_CauseAssignment riskCauseAssignment : forRootElement.getCauseAssignments()) {
							RISK_Cause cause = riskCauseAssignment.getForCause();
							Integer overrideWeight = null;
							Map<String, Object> formActionPayload = Maps.newHashMap();
							// The intent payload carries the node id and the cause id under these
							// two keys, the same pair that causesOpen builds.
							formActionPayload.put("C365_GOVHUB_EXPOSUREASSIGNAGGRNODEID", forRootElement.getId());
							formActionPayload.put("C365_GOVHUB_EXPOSUREASSIGNCAUSEID", riskCauseAssignment.getForCauseId());
							// A throwaway CockpitRestDefault that only collects the intents. Its
							// form action list is kept, and the entry itself is discarded.
							CockpitRestDefault dummy = new CockpitRestDefault();

							boolean addRelevant = false;
							boolean addNotRelevant = false;
							
							// A cause in the relevant list gets only a "not relevant" intent, at
							// weight 80. A cause in the not-relevant list gets only a "relevant"
							// intent, at the default weight. Intents are attached to every
							// assigned cause, including causes not listed.
							if("causesRelevant".equals(filter)) {
								if(RISK_CauseAcceptanceState.RELEVANT.equals(riskCauseAssignment.getAcceptanceState()) 
										&& !causesFiltered.contains(cause)) {
									causesFiltered.add(cause);
								}
								overrideWeight = 80;
								addNotRelevant = true;
							} else if("causesNotRelevant".equals(filter)) {
								if(RISK_CauseAcceptanceState.NOTRELEVANT.equals(riskCauseAssignment.getAcceptanceState()) 
										&& !causesFiltered.contains(cause)) {
									causesFiltered.add(cause);
								}
								addRelevant = true;
							}
							if(addRelevant) {
								cockpitRestDefaultUtils.addIntent(dummy, "C365_GOVHUB_EXPOSUREASSIGNRELEVANT", cause, formActionPayload, overrideWeight);
							}
							if(addNotRelevant) {
								cockpitRestDefaultUtils.addIntent(dummy, "C365_GOVHUB_EXPOSUREASSIGNNOTRELEVANT", cause, formActionPayload, overrideWeight);
							}
							
							// convert() reads this "formActions" internal value back for
							// IRISK_Cause and adds each action to the result entry; this is how
							// these intents reach the output.
							cause.addInternal("formActions", dummy.getFormActions());
						}
					}
					break;
					
				case "causesOpen":
					//get the causes which are not yet assigned to the kpi_node
					if(forRootElement!=null ) {
						// Each cause is compared against every assignment of the node, so the work
						// grows with the number of causes times the number of assignments.
						for (RISK_Cause cause : allCauses) {
							// check if for this kpi not already assigned
							boolean entryFound = false;
							Map<String, Object> formActionPayload = Maps.newHashMap();
							formActionPayload.put("C365_GOVHUB_EXPOSUREASSIGNAGGRNODEID", forRootElement.getId());
							formActionPayload.put("C365_GOVHUB_EXPOSUREASSIGNCAUSEID", cause.getId());
							CockpitRestDefault dummy = new CockpitRestDefault();
							boolean addRelevant = false;
							boolean addNotRelevant = false;
							
							// A cause counts as open when none of the node's assignments points at
							// its id. Open causes get both intents, and idsProcessed lists each
							// one once.
							for (RISK_CauseAssignment riskCauseAssignment : forRootElement.getCauseAssignments()) {
								if(StringUtils.equals(riskCauseAssignment.getForCauseId(), cause.getId())) {
									entryFound = true;
									break;
								}
							}

							// Both conditions are needed. entryFound excludes a cause that is
							// already assigned, and idsProcessed drops a second copy if the same
							// cause id appears twice in allCauses.
							if(!entryFound && !idsProcessed.contains(cause.getId())) {
								idsProcessed.add(cause.getId());
								causesFiltered.add(cause);
								
								addRelevant = true;
								addNotRelevant = true;
								// Both flags were set just above, so both intents are always added
								// here, using the overload without a weight argument.
								if(addRelevant) {
									cockpitRestDefaultUtils.addIntent(dummy, "C365_GOVHUB_EXPOSUREASSIGNRELEVANT", cause, formActionPayload);
								}
								if(addNotRelevant) {
									cockpitRestDefaultUtils.addIntent(dummy, "C365_GOVHUB_EXPOSUREASSIGNNOTRELEVANT", cause, formActionPayload);
								}

								cause.addInternal("formActions", dummy.getFormActions());
							}
							
						}
					}
					break;
					
				case "causesWithoutEvents":
					break;
					
				case "causesWithoutImpacts":
					break;
					
				case "causesAccepted":
					break;
				
				}
				// All six accepted filter values reach this point, so instances is set, possibly
				// to an empty list.
				instances = causesFiltered;
				
				// The cause create form is added with the still-empty payload map, whatever filter
				// was used.
				cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_cause", null, payload);
			}
		} else		
		if (StringUtils.startsWithIgnoreCase(queryName, "causes") ) {
			// Lists every cause for names that start with "causes" but not with "causesList",
			// which the branch above catches first.
			instances = rISK_CauseRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_cause");
		} else if (StringUtils.startsWithIgnoreCase(queryName, "referenceframeworks")) {
			// Reference frameworks and primary risks are listed unfiltered, each with its own
			// create form.
			instances = rISK_ReferenceFrameworkRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_referenceframework");
		} else if (StringUtils.startsWithIgnoreCase(queryName, "primaryrisks")) {
			instances = rISK_PrimaryRiskRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_primaryrisk");
		} else
		if (StringUtils.startsWithIgnoreCase(queryName, "riskList")) {
			
			// Chooses the risk list variant. Values outside the accepted set skip the list
			// building and the forms, but still reach the tree check below.
			String filter = search.getAnyValueForAsString("filter");
			Map<String, Object> payload = Maps.newHashMap();
			// The current assignment id is compared with owner ids in risksMyRisks and
			// risksMyRiskItems.
			String currentAssignmentId = userContext.getCurrentAssignmentId();
			
			// The defaults fit the impact lists: narrow to the resolved nodes and offer the impact
			// create form. risksMyRisks clears the first flag, and risksMyRiskItems clears it and
			// swaps the form.
			boolean filterByAggrNode = true;
			boolean addRiskImpactAction = true;
			boolean addRiskItemAction = false;
			
			// Any other filter value leaves instances unset.
			if( StringUtils.equalsAny(filter, "risksWithoutMeasures", "risksWithoutCauses", "risksWithoutBarriers", "risksAccepted", "risksMyRisks", "risksMyRiskItems", "risksOurRisks") ) {
				// Every accepted filter starts from the full impact list, which risksMyRiskItems
				// loads but does not use.
				List<RISK_RiskImpact> riskImpacts =  rISK_RiskImpactRepository.find();
				List<IBASE_Object> riskImpactsFiltered = Lists.newArrayList();
				
				switch (filter) {
				case "risksWithoutMeasures":
					// Accepted impacts are left out of the three "without" filters, and
					// risksAccepted keeps only them.
					for (RISK_RiskImpact riskImpact : riskImpacts) {
						// Example: an open impact with no measures is kept, while the same impact
						// in the ACCEPTED state is dropped.
						if( !RISK_RiskAcceptanceState.ACCEPTED.equals(riskImpact.getAcceptanceState()) 
								&& 	riskImpact.getRiskMeasures().isEmpty() ) {
							riskImpactsFiltered.add(riskImpact);
						}
					}
					break;
				
				case "risksWithoutCauses":
					for (RISK_RiskImpact riskImpact : riskImpacts) {
						// An impact without a risk event is not listed here, because its causes
						// can only be reached through the event.
						if( !RISK_RiskAcceptanceState.ACCEPTED.equals(riskImpact.getAcceptanceState()) 
								&& 		riskImpact.getRiskEvent()!=null 
								&& 		riskImpact.getRiskEvent().getRiskItemCauses().isEmpty() ) {
							
							riskImpactsFiltered.add(riskImpact);
						}
					}
					break;
					
				case "risksWithoutBarriers":
					for (RISK_RiskImpact riskImpact : riskImpacts) {
						if( !RISK_RiskAcceptanceState.ACCEPTED.equals(riskImpact.getAcceptanceState()) 
								&& 	riskImpact.getRiskEvent()!=null ) {
							// An impact is kept if any cause of its event has no barriers, and the
							// break adds it only once. An event with no causes adds nothing.
							for (RISK_Cause cause : riskImpact.getRiskEvent().getRiskItemCauses()) {
								if(cause.getAffectedBarriers().isEmpty()) {
									riskImpactsFiltered.add(riskImpact);
									break;
								}
							}
						}
					}
					break;

				case "risksAccepted":
					for (RISK_RiskImpact riskImpact : riskImpacts) {
						if( RISK_RiskAcceptanceState.ACCEPTED.equals(riskImpact.getAcceptanceState()) ) {
							riskImpactsFiltered.add(riskImpact);
						}
					}
					break;
				case "risksMyRisks":
					
					// Own risks are matched on owner id against the current assignment and are not
					// narrowed to the aggregation nodes.
					filterByAggrNode = false;
					
					for (RISK_RiskImpact riskImpact : riskImpacts) {
						if(StringUtils.equals(riskImpact.getRiskOwnerId(), currentAssignmentId))
						riskImpactsFiltered.add(riskImpact);
					}

					break;
				case "risksOurRisks":

					// Every impact is copied here, so the narrowing for this filter comes only
					// from the aggregation-node step that follows.
					for (RISK_RiskImpact riskImpact : riskImpacts) {
						riskImpactsFiltered.add(riskImpact);
					}
					break;
				case "risksMyRiskItems":
					
					// This filter returns risk items rather than impacts. The risk item create
					// form therefore replaces the impact form, and the aggregation filter is
					// skipped.
					filterByAggrNode = false;
					addRiskImpactAction = false;
					addRiskItemAction = true;
					
					List<RISK_RiskItem> riskItems = rISK_RiskItemRepository.find();
					// Items are matched by their own owner id. Their impacts and those impacts'
					// owners are not consulted.
					for (RISK_RiskItem riskItem : riskItems) {
						if(StringUtils.equals(riskItem.getRiskOwnerId(), currentAssignmentId))
							riskImpactsFiltered.add(riskItem);
					}
					
					break;
				}
				
				// All other filters keep only entries that belong to the resolved aggregation
				// nodes.
				if(filterByAggrNode) {
					instances = governance_PublicService.filterInstancesByAggrModel(riskImpactsFiltered,aggrModelNodes);
				} else {
					instances = riskImpactsFiltered;
				}

				if( search != null ) {
					// costKpi takes forAggrNode from the search values or from the query name. The
					// same payload feeds whichever create form is added next.
					payload.put("costKpi", search.getAnyValueForAsStringOrAfterQuery("forAggrNode", search.getQueryName()));
				}
				// Exactly one of the two forms is added: the impact form by default, and the risk
				// item form only for risksMyRiskItems.
				if(addRiskImpactAction) {
					cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_riskimpact", null, payload);
				}
				if(addRiskItemAction) {
					cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_riskitem", null, payload);
				}
				
			}
			// Applies to the riskList query whatever the filter was, and groups by dimension like
			// the other risk lists.
			if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
				FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
				String fallbackNodeTitle = ResourcesUtil.getLocalized("Exogen", "Exogenous");
				return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "dimension", fallbackNodeTitle, resultWithGroups, pageSize);
			}
			
		} else if (StringUtils.startsWithIgnoreCase(queryName, "measuresFor")) {
			List<IRISK_Measure> measuresList = Lists.newArrayList();
			// forObjId from the search values, or else from the query name, identifies the primary
			// risk or impact whose measures are listed.
			String forId = search.getAnyValueForAsStringOrAfterQuery("forObjId", queryName);
			IBASE_Object forObject = classManager.getObject(forId);
			// Only primary risks and risk impacts yield measures; for any other type or an unknown
			// id the list stays empty. Measures come from the impacts and from their risk events,
			// each listed once.
			if (forObject != null) {
				if (forObject instanceof IRISK_PrimaryRisk) {
					IRISK_PrimaryRisk primaryRisk = (IRISK_PrimaryRisk) forObject;
					// A primary risk contributes the measures of each affected impact, plus the
					// measures of that impact's risk event.
					for (IRISK_RiskImpact riskImpact : primaryRisk.getAffectedRiskImpacts()) {
						for (IRISK_Measure measure : riskImpact.getRiskMeasures()) {
							if (!measuresList.contains(measure)) {
								measuresList.add(measure);
							}
						}
						if (riskImpact.getRiskEvent() != null) {
							for (IRISK_Measure measure : riskImpact.getRiskEvent().getRiskItemMeasures()) {
								if (!measuresList.contains(measure)) {
									measuresList.add(measure);
								}
							}
						}
					}
				} else if (forObject instanceof IRISK_RiskImpact) {
					IRISK_RiskImpact riskImpact = (IRISK_RiskImpact) forObject;
					for (IRISK_Measure measure : riskImpact.getRiskMeasures()) {
						if (!measuresList.contains(measure)) {
							measuresList.add(measure);
						}
					}
					if (riskImpact.getRiskEvent() != null) {
						for (IRISK_Measure measure : riskImpact.getRiskEvent().getRiskItemMeasures()) {
							if (!measuresList.contains(measure)) {
								measuresList.add(measure);
							}
						}
					}
				}
			}
			instances = measuresList;
		} else if (StringUtils.startsWithIgnoreCase(queryName, "riskImpactsFor") || StringUtils.startsWithIgnoreCase(queryName, "riskItemsFor")) {
			List<IRISK_RiskImpact> riskImpactsList = Lists.newArrayList();
			String forId = search.getAnyValueForAsStringOrAfterQuery("forObjId", queryName);
			IBASE_Object forObject = classManager.getObject(forId);
			// Starts as an empty list, so an unknown id or an unsupported type yields no rows
			// instead of null.
			instances = Lists.newArrayList();
			if (forObject != null) {
				// Only riskItemsFor accepts a service. It returns that service's risk items, using
				// an example entity with only the service set as the pattern for find.
				if (forObject instanceof ISERVICE_Service && StringUtils.startsWithIgnoreCase(queryName, "riskItemsFor")) {
					RISK_RiskItem example = new RISK_RiskItem(false);
					example.setRiskService((ISERVICE_Service) forObject);
					instances = rISK_RiskItemRepository.find(example);
				}

				// For a primary risk, impacts come from two sources, its affected impacts and the
				// impacts of its affected risk items. Both are merged without duplicates, directly
				// affected impacts first.
				if (forObject instanceof IRISK_PrimaryRisk) {
					IRISK_PrimaryRisk primaryRisk = (IRISK_PrimaryRisk) forObject;
					if (primaryRisk.getAffectedRiskImpacts() != null && !primaryRisk.getAffectedRiskImpacts().isEmpty()) {
						for (IRISK_RiskImpact riskImpact : primaryRisk.getAffectedRiskImpacts()) {
							if (!riskImpactsList.contains(riskImpact)) {
								riskImpactsList.add(riskImpact);
							}
						}
					}
					if (primaryRisk != null) {
						for (IRISK_RiskItem riskEvent : primaryRisk.getAffectedRiskItems()) {
							RISK_RiskImpact example = new RISK_RiskImpact(false);
							example.setRiskEvent(riskEvent);
							// One repository query runs per affected risk item, each by example on
							// that risk event.
							List<RISK_RiskImpact> riskImpacts = rISK_RiskImpactRepository.find(example);
							if (riskImpacts != null && !riskImpacts.isEmpty()) {
								for (RISK_RiskImpact riskImpact : riskImpacts) {
									if (!riskImpactsList.contains(riskImpact)) {
										riskImpactsList.add(riskImpact);
									}
								}
							}
						}
					}
					// riskImpactsFor stops here with the impacts. riskItemsFor continues below and
					// replaces them with their events.
					instances = riskImpactsList;
				}
				List<IRISK_RiskItem> riskItemsList = Lists.newArrayList();
				// riskItemsFor reuses the impacts gathered above and returns their distinct risk
				// events in first-seen order.
				if (forObject instanceof IRISK_PrimaryRisk && StringUtils.startsWithIgnoreCase(queryName, "riskItemsFor")) {
					for (IRISK_RiskImpact riskImpact : riskImpactsList) {
						if (riskImpact.getRiskEvent() != null && !riskItemsList.contains(riskImpact.getRiskEvent())) {
							riskItemsList.add(riskImpact.getRiskEvent());
						}
					}
					instances = riskItemsList;
				}
			}
		} else if (StringUtils.startsWithIgnoreCase(queryName, "riskitems") && !StringUtils.equalsIgnoreCase(queryName, "riskItemsBowtie")) {
			// forId comes from "forId" or from the query name after "_". A UUID that resolves to
			// an asset or a service restricts the items to it and pre-fills the create form. A
			// UUID that resolves to nothing leaves instances null. A value that is not a UUID
			// lists every risk item.
			String forId = search.getAnyValueForAsStringOrAfterQuery("forId", queryName, "_");
			Map<String, Object> payload = Maps.newHashMap();
			if (ValidateUtils.isUUID(forId)) {
				IBASE_Object forInstance = classManager.getObjectById(forId, false);
				if (forInstance != null) {
					RISK_RiskItem example = new RISK_RiskItem(false);
					// For a resolved object that is neither an asset nor a service, the example
					// gets no owner set and the payload stays empty.
					if (forInstance instanceof IASSET_Asset) {
						example.setRiskAsset((IASSET_Asset) forInstance);
						payload.put("riskAsset", forId);
					} else if (forInstance instanceof ISERVICE_Service) {
						example.setRiskService((ISERVICE_Service) forInstance);
						payload.put("riskService", forId);
					}
					instances = rISK_RiskItemRepository.find(example);
				}
			} else {
				instances = rISK_RiskItemRepository.find();
			}
			// The risk item form gets riskAsset or riskService from the payload only when forId
			// resolved to one of those types.
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_riskitem", null, payload);
			if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
				FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
				String fallbackNodeTitle = ResourcesUtil.getLocalized("Exogen", "Exogenous");
				return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(),"dimension", fallbackNodeTitle, resultWithGroups, pageSize);
			}
		} else if (StringUtils.startsWithIgnoreCase(queryName, "riskimpacts") && !StringUtils.startsWithIgnoreCase(queryName, "riskimpactssheet")) {
			String forGoalId = search.getAnyValueForAsString("forGoal");
			KPI_Goal forGoal = null;
			List<RISK_RiskImpact> riskImpactList = Lists.newArrayList();
			if( ValidateUtils.isUUID(forGoalId) ) {
				// The goal is loaded without the ACL check. Impacts are then restricted to that
				// goal, and the create form is pre-set with it.
				forGoal =  kPI_GoalRepository.getByIdSkipAclCheck(forGoalId);
			}
			Map<String, Object> payload = Maps.newHashMap();
			// Both riskImpactMetric and aggrnode carry forAggrId as resolved at the top of the
			// method.
			payload.put("riskImpactMetric", forAggrId);
			payload.put("aggrnode", forAggrId);
			// Without a goal, every impact is loaded. In both cases the list is then narrowed to
			// the resolved aggregation nodes.
			if( forGoal == null ) {
				riskImpactList =  rISK_RiskImpactRepository.find();
			} else {
				RISK_RiskImpact example = new RISK_RiskImpact(false);
				example.setRiskImpactGoal(forGoal);
				riskImpactList =  rISK_RiskImpactRepository.find(example);
				payload.put("riskImpactGoal", forGoal.getId());
			}
			instances = governance_PublicService.filterInstancesByAggrModel(riskImpactList,aggrModelNodes);
			// Adds the impact create form at 70 and an IRMRISKREPORT form at 90, both with the
			// same payload, which carries the node and, when found, the goal.
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_riskimpact", null, payload, 70, "IRMRISKREPORT", payload, 90, true);
			// "p99" is the custom field that convert() adds for every risk impact. Impacts are
			// sorted numerically on it with sortAsc false.
			sortbyAttr = "p99";
			sortByType = "number";
			sortAsc = false;
			// Impact trees are not grouped, unlike the risk item lists, which group by dimension.
			if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
				FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
				return convertTree(groupList, search, filteredResults.getFilteredResults(), resultWithGroups, pageSize);
			}				
		} else if (StringUtils.startsWithIgnoreCase(queryName, "riskimpactssheet")) {

			KPI_MetricAssignment forRootElement = null;
			// forAggrNode may name a metric assignment directly. It may also name a planning
			// object, whose aggregation node is then used as the root.
			if(search != null && search.hasAny("forAggrNode") && StringUtils.isNotBlank(search.getAnyValueForAsString("forAggrNode"))){
				String filterById = search.getAnyValueForAsString("forAggrNode");
				forRootElement = kPI_MetricAssignmentRepository.getById(filterById);
				if(forRootElement==null) {
					IBASE_Object instanceById = classManager.getObjectById(filterById,false);
					if(instanceById != null && instanceById instanceof IPLANNING_Base) {
						IPLANNING_Base planningBase = (IPLANNING_Base)instanceById;
						if(planningBase.getAggrNode() != null) {
							forRootElement = planningBase.getAggrNode();
						}
					}
				}
				if(forRootElement!=null) {
					aggrModelNodes = Lists.newArrayList();
					List<RISK_RiskImpact> filteredList = Lists.newArrayList();
					governance_PublicService.getAggrModelMetricAssignmentsAsList(forRootElement, aggrModelNodes, false);
					// If the id resolves to no node, or the node's subtree is empty, instances
					// stays null and the sheet shows no rows.
					if(!aggrModelNodes.isEmpty()) {
						List<RISK_RiskImpact> allRiskImpacts = rISK_RiskImpactRepository.find();
						for (RISK_RiskImpact riskImpact : allRiskImpacts) {
							// Impacts without a metric are kept along with those on a node of the
							// subtree. Example: with nodes A and B, impacts on A, on nothing and
							// on C give the first two.
							if (riskImpact.getRiskImpactMetric()==null || aggrModelNodes.contains(riskImpact.getRiskImpactMetric())) {
								
								// check aggrmodel if in filter!
								if(!filteredList.contains(riskImpact)) {
									filteredList.add(riskImpact);
								}
							}
						}
						instances = filteredList;
					}
				}
			} else {
				// Without forAggrNode, every impact is listed, and the model-level aggrModelNodes
				// from the top of the method are not applied in this branch.
				instances =  rISK_RiskImpactRepository.find();
			}

			Map<String, Object> payload = Maps.newHashMap();
			if( search != null ) {
				// The impact form payload gets the node under riskImpactMetric, taken from
				// forAggrNode or from the query name.
				payload.put("riskImpactMetric", search.getAnyValueForAsStringOrAfterQuery("forAggrNode", search.getQueryName()));
			}
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_riskimpact", null, payload);
			
		} else if (StringUtils.startsWithIgnoreCase(queryName, "riskMeasures") && !StringUtils.equalsIgnoreCase(queryName, "riskMeasuresOpen")) {
			// forId comes from the search values or the query name. An id that is not a UUID lists
			// every measure.
			String forId = search.getAnyValueForAsStringOrAfterQuery("forId", queryName);
			IBASE_Object forInstance = null;
			if (ValidateUtils.isUUID(forId)) {
				forInstance = classManager.getObjectById(forId, false);
			}

			// Stays null when forId resolves to a type other than audit or service. That null is
			// then passed to filterInstancesByAggrModel as it is.
			List<RISK_Measure> measures = null;
			if (forInstance != null) {
				if (forInstance instanceof IGOVERNANCE_Audit) {
					IGOVERNANCE_Audit audit = (IGOVERNANCE_Audit) forInstance;
					measures = Lists.newArrayList();
					for (IRISK_Measure measure : audit.getMeasures()) {
						measures.add((RISK_Measure) measure);
					}

				} else if (forInstance instanceof ISERVICE_Service) {
					ISERVICE_Service service = (ISERVICE_Service) forInstance;
					measures = Lists.newArrayList();
					// A service without an ecosystem yields an empty measure list, not the full
					// one.
					if (service.getServiceEcoSystem() != null) {
						for (IRISK_Measure measure : service.getServiceEcoSystem().getMeasures()) {
							measures.add((RISK_Measure) measure);
						}
					}
				}
			} else {
				measures = rISK_MeasureRepository.find();
			}

			instances = governance_PublicService.filterInstancesByAggrModel( measures, aggrModelNodes);

			Map<String, Object> payload = Maps.newHashMap();
			if( search != null ) {
				payload.put("costKpi", search.getAnyValueForAsStringOrAfterQuery("forAggrNode", search.getQueryName()));
			}
			// Filter groups for the measure class are added before the create form, and in the
			// tree path before the return.
			cockpitRestDefaultUtils.appendFilterGroupsForClass(resultWithGroups, "module_3_1-risk-risk_measure");
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_measure", null, payload);
			if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
				FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
				// With a group-by, the tree is grouped by the value of the first group-by entry.
				// Without one, it is an ungrouped tree.
				if( search.getGroupBy() != null && !search.getGroupBy().isEmpty()) {
					// get group by and prepare filters!
					
					String fallbackNodeTitle = ResourcesUtil.getLocalized("Alle", "All");
					// A "fallbackString" parameter replaces the default title of the group for
					// entries without a group value.
					if(search != null && StringUtils.isNotBlank(search.getParamValueForAsString("fallbackString"))) {
						fallbackNodeTitle = search.getParamValueForAsString("fallbackString");
					}

					return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(),  search.getGroupBy().get(0).getValue().toString(),  fallbackNodeTitle, resultWithGroups, pageSize);
				} else {
					return convertTree(groupList, search, filteredResults.getFilteredResults(), resultWithGroups, pageSize);
				}
			}
		} else if (StringUtils.equalsIgnoreCase(queryName, "riskMeasuresOpen")) {
			// Measures in the OPEN state group are matched by example and then narrowed to the
			// resolved aggregation nodes.
			RISK_Measure example = new RISK_Measure(false);
			example.setCurrentstategroup(STATE_statusgroup.OPEN);
			List<RISK_Measure> measures = rISK_MeasureRepository.find(example);

			instances = governance_PublicService.filterInstancesByAggrModel(measures, aggrModelNodes);

			cockpitRestDefaultUtils.appendFilterGroupsForClass(resultWithGroups, "module_3_1-risk-risk_measure");
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_measure");
			
		} else if (StringUtils.equalsIgnoreCase(queryName, "riskAcceptance")) {
			// Acceptances are listed without aggregation filtering, unlike the gaps in the next
			// branch, which are narrowed to the resolved nodes.
			instances = rISK_AcceptanceRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_acceptance");
			
		} else if (StringUtils.equalsIgnoreCase(queryName, "riskGaps")) {
			instances = governance_PublicService.filterInstancesByAggrModel(rISK_GapRepository.find(), aggrModelNodes);
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_gap");

		} else if (StringUtils.equalsIgnoreCase(queryName, "aggregationModel")) {
			instances = rISK_AggregationModelRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_aggregationmodel");

		} else if (StringUtils.startsWithIgnoreCase(queryName, "aggregationModelRiskImpact")) {
			String aggrNodeId = search.getAnyValueForAsStringOrAfterQuery("forAggrNode", queryName);
			String forRiskId = search.getAnyValueForAsString("forRiskId");

			instances = rISK_AggregationModelRepository.find();
			// Without a valid node id, or when the node has no model, every aggregation model is
			// listed.
			if( ValidateUtils.isUUID(aggrNodeId)) {
				// The node is loaded by id and mapped to the model it belongs to through the
				// governance service.
				KPI_MetricAssignment aggrNode = kPI_MetricAssignmentRepository.getById(aggrNodeId);
				IRISK_AggregationModel aggrModelInstance = governance_PublicService.getAggrModelByNode(aggrNode);
				if( aggrModelInstance != null ) {
					// A one-element list replaces the full model list, so only the node's own
					// model is converted and shown.
					instances = Lists.newArrayList(aggrModelInstance);
					// rootAggrNodeId is read back in convert() for IRISK_AggregationModel, where
					// the tree then starts at this node instead of the model's root KPI.
					search.addParam("rootAggrNodeId", aggrNodeId);
				}
			}
			if( StringUtils.isNotBlank(forRiskId)) {
				Map<String,Object> payload = Maps.newHashMap();
				payload.put("riskEvent", forRiskId);
				// convert() looks for a "riskEvent" key in this payload to load the risk item
				// whose impacts are marked in the tree. The same payload is serialized into every
				// tree node.
				search.addParam("payload", payload);
			}
			
			// The inline filter offers all risk items as choices for forRiskId; the chosen value
			// comes back through the check above.
			CockpitFormAction filterAction = CockpitFormActionUtils.createFilterAction();
			filterAction.addOverrideParam("inline", Boolean.TRUE);
			List<CockpitAttrValue> values = cockpitFormActionUtils.convertToAllowedValues(rISK_RiskItemRepository.find(), 27);
			filterAction.getForm().addFormProperty(CockpitFormPropertyUtils.enumControl("forRiskId", "Risiko", false, values));
	        resultWithGroups.addAction(filterAction);

		} else if (StringUtils.equalsIgnoreCase(queryName, "riskclusters")) {
			// Cluster risks are listed without any aggregation filtering.
			instances = rISK_ClusterRiskRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_clusterrisk");

		} else if (StringUtils.equalsIgnoreCase(queryName, "riskCauses")) {
			instances = rISK_CauseRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_cause");
			if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
				FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
				// Cause trees are grouped by riskCauseCategory, using the overload without a
				// fallback title.
				return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "riskCauseCategory", resultWithGroups, pageSize);
			}
		} else if (StringUtils.equalsIgnoreCase(queryName, "aggregationModelNodesFlat")) {

			// All flat nodes go into this one group, which is returned without the common filter,
			// sort and paging.
			CockpitResultGroup group = new CockpitResultGroup();

			List<RISK_AggregationModel> aggrModels = Lists.newArrayList();
			if (aggrModel != null) {
				aggrModels.add(aggrModel);
			}
			
			// Without aggrModelId, every aggregation model is used.
			if (aggrModels.size() == 0) {
				aggrModels = rISK_AggregationModelRepository.find();
			}
			List<CockpitRestDefaultBase> flatNodes = Lists.newArrayList();

			KPI_MetricAssignment forRootElement = null;
			// forAggrNode is read only from the search values here. An empty value flattens each
			// model from its root KPI instead.
			if(search != null && search.hasAny("forAggrNode") && StringUtils.isNotBlank(search.getAnyValueForAsString("forAggrNode"))){
				String filterById = search.getAnyValueForAsString("forAggrNode");
				forRootElement = kPI_MetricAssignmentRepository.getById(filterById);
			} 
			
			for (RISK_AggregationModel aggrModelElement : aggrModels) {
				if (forRootElement==null) {
					// Each model is flattened from its own root KPI, and its localized name is
					// passed along to convertAggrModelToFlatList.
					governance_PublicService.convertAggrModelToFlatList(search, flatNodes, aggrModelElement.getRootKpi(), aggrModelElement.getSubjectMLString());	
				} else {
					governance_PublicService.convertAggrModelToFlatList(search, flatNodes, forRootElement, aggrModelElement.getSubjectMLString());
					// With an explicit root node, the first model that yields any flat nodes ends
					// the loop, so that node is not listed again for later models. Without a root
					// node, every model's root KPI is converted into the same list.
					if( !flatNodes.isEmpty()) {
						break;
					}
				}
			}
			for (CockpitRestDefaultBase child : flatNodes) {
				group.addData(child);
			}
			groupList.add(group);
			return groupList;
			
		} else if (StringUtils.equalsIgnoreCase(queryName, "aggregationNodeGoals")) {
			// get all goals for all aggregation nodes of the current user assignment
			CockpitResultGroup group = new CockpitResultGroup();

			// The nodes belonging to the current user's assignment come from the governance
			// service. Goals of other nodes are not included.
			List<IKPI_MetricAssignment> myAggrNodes = governance_PublicService.getMyAggrNodes();
			
			List<IKPI_Goal> goals = Lists.newArrayList();
			
			for (IKPI_MetricAssignment aggrNode : myAggrNodes) {
				// Nodes without goals are skipped, and a goal shared by several nodes is kept
				// once.
				if(aggrNode.getGoals() != null && !aggrNode.getGoals().isEmpty()) {
					for (IKPI_Goal aggrGoal : aggrNode.getGoals()) {
						if(!goals.contains(aggrGoal)) {
							goals.add(aggrGoal);
						}
					}
				}
			}
			// Goals are de-duplicated across the user's nodes before they are sorted by sortOrder
			// and paged.
			ListUtils.sortByNumnber(goals, "sortOrder", false);
			
			// Paging runs after the sort, so page boundaries follow sortOrder and not the order of
			// the nodes.
			FilteredSearchResult filteredResults = genericSearchService.filter(search, goals, startIndex, pageSize);
			List<CockpitRestDefault> flatGoals = Lists.newArrayList();
			// Goals are converted in the requested format and layout and then moved into one
			// group.
			base_EntityConverter.convertList(flatGoals, filteredResults.getFilteredResults(), resultWithGroups, resultFormat, resultsLayout);
			for (CockpitRestDefaultBase child : flatGoals) {
				group.addData(child);
			}
			groupList.add(group);
			
			return groupList;

		} else if (StringUtils.equalsIgnoreCase(queryName, "aggregationModelFlat")) {

			CockpitResultGroup group = new CockpitResultGroup();
			List<RISK_AggregationModel> aggrModels = Lists.newArrayList();
			if (aggrModel != null) {
				aggrModels.add(aggrModel);
			}
			if (aggrModels.size() == 0) {
				aggrModels = rISK_AggregationModelRepository.find();
			}
			// All gaps are loaded once and handed down the recursion, so that each node can look
			// up its own gap without another query.
			List<RISK_Gap> gaps = rISK_GapRepository.find(); 
			List<CockpitRestDefaultBase> children = Lists.newArrayList();
			for (RISK_AggregationModel aggrModelElement : aggrModels) {
				// Every model starts numbering at "1", so with several models the identifiers
				// repeat; cockpitId carries each node's own id.
				convertNodeFlat(aggrModelElement.getRootKpi(), "1", children, gaps);
			}
			for (CockpitRestDefaultBase child : children) {
				group.addData(child);
			}
			groupList.add(group);
			return groupList;
			
		} else if (StringUtils.equalsIgnoreCase(queryName, "riskItemsBowtie")) {
			// Yields at most the one risk item named by riskItemId, which then passes through the
			// common end.
			queryResults = Lists.newArrayList();
			String riskItemId = search.getAnyValueForAsString("riskItemId");
			IRISK_RiskItem riskItem = rISK_RiskItemRepository.getById(riskItemId);
			if (riskItem != null) {
				queryResults.add(riskItem);
			}
			
		} else if (StringUtils.startsWithIgnoreCase(queryName, "risksForDimService")) {
			String forId = search.getAnyValueForAsStringOrAfterQuery("forId", queryName);
			// The dimension key is the rest of the query name: "risksForDimServiceK1" looks up the
			// dimension with external key "K1".
			String dimKey = StringUtils.substringAfter(queryName, "risksForDimService");
			
			Map<String, Object> payload = Maps.newHashMap();
			if(ValidateUtils.isUUID(forId)) {
				SERVICE_Service forService = sERVICE_ServiceRepository.getById(forId);
				GOVERNANCE_Dimension forDimension = gOVERNANCE_DimensionRepository.getByExternalKey(dimKey);
				// Both the service and the dimension must resolve. Otherwise no impacts are looked
				// up, but the two forms below are still added.
				if(forService != null && forDimension != null) {
					RISK_RiskItem example = new RISK_RiskItem(false);
					example.setRiskService(forService);
					example.setDimension(forDimension);
					List<RISK_RiskItem> riskItems = rISK_RiskItemRepository.find(example);
					if( !riskItems.isEmpty() ) {
						Map<String, Object> queryParams = Maps.newHashMap();
						queryParams.put("eventsList", riskItems);
						// Impacts are found through their risk events by the named query. With no
						// matching events, instances stays null and nothing is added.
						instances = base_QueryService.runNamedQuery("risk.riskImpactsForEvents", queryParams);
					}
				}
				// The payload keys are filled independently, so a resolved dimension is pre-set
				// even when the service id is unknown.
				if(forDimension != null) {
					payload.put("dimension", forDimension.getId());
				}
				if(forService != null) {
					payload.put("riskService", forService.getId());
				}
				
			}
			
			// A risk item form at 70 and an impact form at 80 are both offered with the same
			// payload, even when forId was not a UUID.
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_riskitem", null, payload, 70);
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_riskimpact", null, payload, 80);
			
		} else if (StringUtils.startsWithIgnoreCase(queryName, "risksFor")) {

			Map<String, Object> payload = Maps.newHashMap();
			queryResults = Lists.newArrayList();
			String forId = null;
			// Names ending in "EcoSystem" read ecoSystemId and take every business service of that
			// ecosystem. Any other "risksFor" name reads forId as a single service.
			if( StringUtils.endsWith(queryName, "EcoSystem") ) {
				forId = search.getAnyValueForAsString("ecoSystemId");
			} else {
				forId = search.getAnyValueForAsStringOrAfterQuery("forId", queryName);
			}
			if (ValidateUtils.isUUID(forId)) {
		
				List<SERVICE_Service> businessServices = Lists.newArrayList();
				if( StringUtils.endsWith(queryName, "EcoSystem") ) {
					GOVERNANCE_EcoSystem ecoSystem = gOVERNANCE_EcoSystemRepository.getById(forId);
					businessServices = governance_Service.getBusinessServicesForEcoSystem(ecoSystem);
				} else {
					SERVICE_Service forService = sERVICE_ServiceRepository.getById(forId);
					if(forService != null) {
						businessServices.add(forService);
					}
				}
				// A null or empty service list skips the named query and leaves instances null.
				if( businessServices != null && !businessServices.isEmpty() ) {
					Map<String, Object> queryParams = Maps.newHashMap();
					queryParams.put("businessServicesList", businessServices);
					instances = base_QueryService.runNamedQuery("risk.riskImpactsForServices", queryParams);
				}

				
				// Impacts that point at forId through objectInstance go straight into
				// queryResults. They come ahead of the named-query results, which are appended at
				// the end.
				RISK_RiskImpact example = new RISK_RiskImpact(false);
				// The example matches impacts whose objectInstance field holds forId as a string.
				example.setObjectInstance(forId);
				List<RISK_RiskImpact> objectInstanceRisks = rISK_RiskImpactRepository.find(example);
				for (RISK_RiskImpact objectInstanceRisk : objectInstanceRisks) {
					if( !queryResults.contains(objectInstanceRisk) ) {
						queryResults.add(objectInstanceRisk);
					}
				}
								
				// The impact form gets objectInstance pre-set only when forId was a UUID.
				payload.put("objectInstance", forId);
			}
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-risk-risk_riskimpact", null, payload);
			
		} else if (StringUtils.equalsIgnoreCase(queryName, "aggregationModelDashboard")) {
			
			CockpitResultGroup group = new CockpitResultGroup();
			
			String forMetricAssignment = search.getAnyValueForAsString("forMetricAssignment");
			
			KPI_MetricAssignment metricAssignment = kPI_MetricAssignmentRepository.getById(forMetricAssignment);
			// An unknown or missing forMetricAssignment falls through to the generic end of
			// runQuery with instances still null.
			if( metricAssignment != null ) {
				CockpitRestDefault resultEntry = new CockpitRestDefault();
				// The statistic widgets are built first and stored under kpis after the node
				// itself has been converted into resultEntry.
				List<CockpitRestDefault> kpis = createAggregationModelDashboard(resultEntry, search, metricAssignment);
				
				// The node is converted by its own converter in DEFAULT format and TILE layout,
				// whatever format and layout the request asked for.
				getConverter(metricAssignment, CockpitResultFormat.DEFAULT).convert(resultEntry, metricAssignment, search, resultWithGroups, CockpitResultFormat.DEFAULT, CockpitResultsLayout.TILE, false);
				resultEntry.addCustomFieldValueDirect("kpis", kpis);
				
				List<CockpitRestDefault> acceptanceResultList = Lists.newArrayList();
				String format = "N02C";
				IRISK_Acceptance acceptance = metricAssignment.getRiskAcceptance();
				if(acceptance != null) {
					// Starts as the number 0. Without an acceptance type, the switch is skipped
					// and the widget shows 0.
					Number value = 0;
					String title = ResourcesUtil.getPropertyValue("module_3_1-risk-risk_acceptance") + ": "+ acceptance.getSubjectMLString();
					String titelSuffix = "";
					// The default detail text, which a non-default value unit in ABSOLUTE mode
					// prefixes with its label.
					String titleDetail = "€";
					if(acceptance.getRiskAcceptanceType() != null) {
						switch (acceptance.getRiskAcceptanceType()) {
						// RELATIVE starts from the cost unit's ordered total balance, which is 0
						// without a responsible unit or without that metric. The value is then
						// passed to getRiskAcceptanceValue. Without a cost unit, the title gets no
						// suffix and the value stays as found.
						case RELATIVE:
							if( metricAssignment.getResponsibleUnit() != null ) {
								List<KPI_MetricCalculation> metricKeys = Lists.newArrayList(FICO_MetricCalculation.TOTAL_BALANCE_ORDERED);
								Map<KPI_MetricCalculation, CockpitKpiValue> calculatedMetrics = fico_PublicService.calculateMetrics(metricKeys, metricAssignment.getResponsibleUnit().getBucostunit());
								if( calculatedMetrics.containsKey(FICO_MetricCalculation.TOTAL_BALANCE_ORDERED)) {
									value = calculatedMetrics.get(FICO_MetricCalculation.TOTAL_BALANCE_ORDERED).getValueAsNumber(); 
								}
							}
							if( metricAssignment.getResponsibleUnit() != null && metricAssignment.getResponsibleUnit().getBucostunit() != null ) {
								String totalValue = NumberUtils.getFormattedNumber(value, "N02C", LocaleContextHolder.getLocale());
								titelSuffix = " ("+NumberUtils.getFormatted(acceptance.getAccValPer().floatValue(), "P02C", LocaleContextHolder.getLocale()) + " KST " + metricAssignment.getResponsibleUnit().getBucostunit().getSubjectMLString()+" von "+totalValue+")";
								value = risk_PublicService.getRiskAcceptanceValue(value, metricAssignment);
							} else {
								titelSuffix = "";
							}
							break;
						// ABSOLUTE shows the stored currency value. A value unit whose label key
						// is not "risk_ValueUnit_E" puts its localized label in front of the "€"
						// detail text.
						case ABSOLUTE:
							titelSuffix = " (absolut)";
							value = acceptance.getAccValCurr();
							if( acceptance.getValueUnit() != null ) {
								String labelKey = acceptance.getValueUnit().getLabelKey();
								if (!"risk_ValueUnit_E".equals(labelKey)) {
									titleDetail = ResourcesUtil.getPropertyValue(labelKey) + titleDetail;
								}
							}
							break;
						}
					}
					// The acceptance widget is added only when the node has an acceptance, and its
					// title is the one built from the acceptance name.
					widget_PublicService.addCalculationResultWidgetWithValue(acceptanceResultList, title, titleDetail, "", value, format, KPI_ChartType.NUMERIC);
				} 
				
				
				/*Gap*/
				
		        RISK_Gap gapExample = new RISK_Gap(false);
				gapExample.setRiskImpactMetric(metricAssignment);
				// Only the first gap for this node that passes the FIND access check is shown.
				RISK_Gap gap = rISK_GapRepository.findFirstOrNone(gapExample, AccessFor.FIND);
				if( gap != null ) {
					format = "N02C";
					// The gap widget goes into the same list as the acceptance widget, after it.
					widget_PublicService.addCalculationResultWidgetWithValue(acceptanceResultList, "Aktuelles Gap", "€", "", gap.getGapValue(), format, KPI_ChartType.NUMERIC);
				}
				
				// The list is empty when the node has neither an acceptance nor a visible gap.
				resultEntry.addCustomFieldValueDirect("acceptance", acceptanceResultList);
				
				List<RISK_Measure> riskMeasures = Lists.newArrayList();
				List<SERVICE_Service> servicesList = Lists.newArrayList();
				List<RISK_RiskImpact> riskImpactList = Lists.newArrayList();
				List<String> riskImpactIds = Lists.newArrayList();
				
				RISK_RiskImpact example = new RISK_RiskImpact(false);
				example.setRiskImpactMetric(metricAssignment);
				// The impacts on this node feed three lists: the impacts themselves, the services
				// of their events, and their measures.
				List<RISK_RiskImpact> riskImpacts = rISK_RiskImpactRepository.find(example);
				for (RISK_RiskImpact riskImpact : riskImpacts) {
					// Impacts are de-duplicated by id, services and measures by equals, so a
					// measure shared by several impacts is listed once.
					if(!riskImpactIds.contains(riskImpact.getId())) {
						riskImpactList.add(riskImpact);
						riskImpactIds.add(riskImpact.getId());
					}
					if ( riskImpact.getRiskEvent() != null && riskImpact.getRiskEvent().getRiskService()!=null && !servicesList.contains(riskImpact.getRiskEvent().getRiskService()) ) {
						servicesList.add(riskImpact.getRiskEvent().getRiskService());
					}
					for (RISK_Measure measure : riskImpact.getRiskMeasures()) {
						if(!riskMeasures.contains(measure)) {
							riskMeasures.add(measure);
						}
					}
					
				}
				
				// Each list gets a create action that pre-sets the given field to this node's id,
				// so entries created from the dashboard are linked to the node.
				addCustomFieldWithFormActionsForEntity(resultEntry, "module_3_1-risk-risk_riskimpact", "risks", riskImpactList,"riskImpactMetric", metricAssignment.getId(), 80);
				addCustomFieldWithFormActionsForEntity(resultEntry, "module_3_1-risk-risk_measure", "measures", riskMeasures,"costKpi", metricAssignment.getId(), 80);

				// costunit is added as an object reference only when both the responsible unit and
				// its cost unit exist.
				if(metricAssignment.getResponsibleUnit() != null && metricAssignment.getResponsibleUnit().getBucostunit() != null) {
					resultEntry.addCustomFieldValueDirect("costunit", ObjectRefUtils.newRef(metricAssignment.getResponsibleUnit().getBucostunit()));
				}
				
				List<SERVICE_Service> businesServices = Lists.newArrayList();
				List<PROCESS_ProcessDescription> businesProcesses = Lists.newArrayList();
				
				// Services and processes come from the node's service assignments. Each is listed
				// once, and null parts of an assignment are skipped.
				if (metricAssignment.getServiceAssignments() != null) {
					for (GOVERNANCE_ServiceAssignment assignment : metricAssignment.getServiceAssignments()) {
						if (assignment.getBusinessService() != null && !businesServices.contains(assignment.getBusinessService())) {
							businesServices.add(assignment.getBusinessService());
						}
						if (assignment.getBusinessProcess() != null && !businesProcesses.contains(assignment.getBusinessProcess())) {
							businesProcesses.add(assignment.getBusinessProcess());
						}
					}
				}

				addCustomFieldWithFormActionsForEntity(resultEntry, "module_3_1-services-service_service", "businessServices", businesServices,"serviceAggrNode", metricAssignment.getId(), 80);
				addCustomFieldWithFormActionsForEntity(resultEntry, "module_1_1-process-process_processdescription", "businessProcesses", businesProcesses,"processAggrNode", metricAssignment.getId(), 80);
				
				// The dashboard is a single entry in a single group, returned without the common
				// filter and paging.
				group.addData(resultEntry);
				groupList.add(group);
				return groupList;
			}
		}

		// Branches that return their own groups never reach this point. All others are merged here
		// into queryResults, after any entries a branch put there directly, and are then filtered,
		// sorted and paged in one place.
		if (instances != null) {
			for (IBASE_Object instance : instances) {
				queryResults.add(instance);
			}
		}
		// Filter groups are added for every query that reaches the common end, including names
		// that matched no branch.
		cockpitRestDefaultUtils.addFilterGroups(resultWithGroups, resultsLayout, search);
		// The sort attribute, type and direction are the empty values set at the start, except
		// after the riskimpacts branch.
		return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false, sortbyAttr, sortByType, sortAsc);
	}

	/**
	 * Converts resultList to LIST entries under customFieldKey and attaches a "plus" modal form
	 * for entity, with overrideParamKeyName pre-set to metricAssignmentId.
	 */
	private void addCustomFieldWithFormActionsForEntity(CockpitRestDefault resultEntry, String entity, String customFieldKey, List<? extends IBASE_Object> resultList, String overrideParamKeyName, String metricAssignmentId, int weight) {
		List<CockpitRestDefault> customFieldValue = Lists.newArrayList();
		for (IBASE_Object entry : resultList) {
			// Each entry is converted with a null search in LIST format and layout, whatever the
			// caller requested.
			customFieldValue.add(base_EntityConverter.convert(entry, null, CockpitResultFormat.LIST, CockpitResultsLayout.LIST));
		}
		Map<String, Object> overrideParams = Maps.newHashMap();
		overrideParams.put(overrideParamKeyName, metricAssignmentId);
		// The entity key is also used as the resource key for the form title.
		String entityTitle = ResourcesUtil.getPropertyValue(entity);  
		CockpitFormAction createAction = CockpitFormActionHelper.openFormInModal("plus", entityTitle, entity, weight, overrideParams);  
		resultEntry.addCustomFieldWithFormActions(customFieldKey, customFieldValue, customFieldKey, null, null, new CockpitFormAction[] {createAction});
	}
	
	

	/**
	 * Returns the numeric widgets that runQuery stores as the dashboard's kpis field, one per
	 * statistic label, in the order they are added here.
	 */
	private List<CockpitRestDefault> createAggregationModelDashboard(CockpitRestDefault resultEntry, CockpitSearch search, KPI_MetricAssignment metricAssignment) {
		List<CockpitRestDefault> searchResultEntriesList = Lists.newArrayList();
		widget_PublicService.addCalculationResultWidgetWithValue(searchResultEntriesList, "MIN", "Detail", "", 7.618, "N02C"  , KPI_ChartType.NUMERIC);
		widget_PublicService.addCalculationResultWidgetWithValue(searchResultEntriesList, "Q0.1", "Detail", "", -6.866, "N02C"  , KPI_ChartType.NUMERIC);
		widget_PublicService.addCalculationResultWidgetWithValue(searchResultEntriesList, "P1", "Detail", "", -6.102, "N02C"  , KPI_ChartType.NUMERIC);
		widget_PublicService.addCalculationResultWidgetWithValue(searchResultEntriesList, "P5", "Detail", "", -5.295, "N02C"  , KPI_ChartType.NUMERIC);
		widget_PublicService.addCalculationResultWidgetWithValue(searchResultEntriesList, "MEAN", "Detail", "", -3.737, "N02C"  , KPI_ChartType.NUMERIC);
		widget_PublicService.addCalculationResultWidgetWithValue(searchResultEntriesList, "P95", "Detail", "", -2.373, "N02C"  , KPI_ChartType.NUMERIC);
		widget_PublicService.addCalculationResultWidgetWithValue(searchResultEntriesList, "P99", "Detail", "", -1.934, "N02C"  , KPI_ChartType.NUMERIC);
		widget_PublicService.addCalculationResultWidgetWithValue(searchResultEntriesList, "Q99.9", "Detail", "", -1.458, "N02C"  , KPI_ChartType.NUMERIC);
		widget_PublicService.addCalculationResultWidgetWithValue(searchResultEntriesList, "MAX", "Detail", "", -1.183, "N02C"  , KPI_ChartType.NUMERIC);
		widget_PublicService.addCalculationResultWidgetWithValue(searchResultEntriesList, "VAR", "Detail", "", 0.798, "N02C"  , KPI_ChartType.NUMERIC);
		widget_PublicService.addCalculationResultWidgetWithValue(searchResultEntriesList, "SD", "Detail", "", 0.894, "N02C"  , KPI_ChartType.NUMERIC);
		return searchResultEntriesList;
	}

	/**
	 * Adds type-specific fields and actions for risk entities. Every instance, matched or not,
	 * ends in the shared post-processing, and the method always returns true.
	 */
	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
		boolean converted = false;
		if (instance instanceof IRISK_RiskItem) {
			IRISK_RiskItem riskItem = (IRISK_RiskItem) instance;

			// The generic conversion runs first, then the instance forms, then the type-specific
			// extras below, so the extras are added on top of the generic fields.
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

			cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);

			// Related exposures and impacts are only added for DEFAULTWITHRELATED.
			if (CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
				// Exposures and the impacts found below are shown as compact object pointers with
				// the play icon.
				cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST, riskItem.getRiskExposures(), IGOVERNANCE_Exposure.class, "exposures", "play", true);

				RISK_RiskImpact example = new RISK_RiskImpact(false);
				example.setRiskEvent(riskItem);
				// Impacts are queried by example on this risk event each time the entry is
				// converted in this format.
				cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST, rISK_RiskImpactRepository.find(example), IRISK_RiskImpact.class, "riskImpacts",
						"play", true);
			}

			// Every risk item gets the action that opens the impacts dashboard page for its id,
			// whatever the format.
			CockpitFormAction rateImpactsAction = cockpitRestDefaultUtils.getCockpitFormActionUtils().openCmsPage("pi pi-asterisk", "Auswirkungen bewerten", "impacts", 90, "C365_GOVHUB_DASHBOARDS_RISKIMPACT01", riskItem.getId(), false);
			searchResultEntry.addFormAction(rateImpactsAction);

			if (search != null && search.getResultFields() != null) {
				for (String resultField : search.getResultFields()) {
					// Result fields have the form "customFields.attr[.more]":
					// "customFields.riskService.name" gives prefix "customFields" and attr
					// "riskService". Any other prefix only logs a warning.
					String prefix = StringUtils.substringBefore(resultField, ".");
					String attr = StringUtils.trim(StringUtils.substringAfter(resultField, "."));
					if (attr.contains(".")) {
						attr = StringUtils.substringBefore(attr, ".");
					}
					if ("customFields".equalsIgnoreCase(prefix)) {
						if ("riskService".equalsIgnoreCase(attr)) {
							searchResultEntry.addCustomField(attr, riskItem.getRiskService(), true);
						} else if ("dimension".equalsIgnoreCase(attr)) {
							searchResultEntry.addCustomField(attr, riskItem.getDimension(), true);
						} else if ("riskItemCategory".equalsIgnoreCase(attr)) {
							searchResultEntry.addCustomField(attr, riskItem.getRiskItemCategory(), true);
						} else if ("riskFacilityUnit".equalsIgnoreCase(attr)) {
							searchResultEntry.addCustomField(attr, riskItem.getRiskFacilityUnit(), true);
						} else if ("riskFrequency".equalsIgnoreCase(attr)) {
							searchResultEntry.addCustomField(attr, riskItem.getRiskFrequency(), true);
						} else if ("riskProbability".equalsIgnoreCase(attr)) {
							searchResultEntry.addCustomField(attr, riskItem.getRiskProbability(), true);
						} else if ("riskOccurrenceTypeMultiple".equalsIgnoreCase(attr)) {
							searchResultEntry.addCustomField(attr, riskItem.getRiskOccurrenceTypeMultiple(), true);
						} else if ("itemIdentifier".equalsIgnoreCase(attr)) {
							searchResultEntry.addCustomField(attr, riskItem.getItemIdentifier(), true);
						} else if ("riskOrigin".equalsIgnoreCase(attr)) {
							// riskOrigin links to the first origin present: the service, then the
							// asset, then the first exposure. With none of them, nothing is added.
							if( riskItem.getRiskService() != null) {
								CockpitActionUtils.addAction(searchResultEntry, attr, "risk_RiskItem_riskService", riskItem.getRiskService(), USERXPActionTarget.sidebar);
							} else if( riskItem.getRiskAsset() != null) {
								CockpitActionUtils.addAction(searchResultEntry, attr, "risk_RiskItem_riskAsset", riskItem.getRiskAsset(), USERXPActionTarget.sidebar);
							} else if( riskItem.getRiskExposures() != null && !riskItem.getRiskExposures().isEmpty()) {
								CockpitActionUtils.addAction(searchResultEntry, attr, "risk_RiskItem_riskExplosures", riskItem.getRiskExposures().get(0), USERXPActionTarget.sidebar);
							} 
						} else if ("measuresCount".equalsIgnoreCase(attr)) {
							// measuresCount counts only the risk item's own measures, not those of
							// its impacts.
							searchResultEntry.addCustomField(attr, riskItem.getRiskItemMeasures().size(), true);
						} else {
							// Fallback by getter name: referenced objects become sidebar links,
							// enums show their localized label, numbers are formatted with two
							// decimals, and anything else is passed through as is.
							Object value = ClassUtils.invokeGetterMethod(instance, attr);
							if(value instanceof IBASE_Object) {
								CockpitActionUtils.addAction(searchResultEntry, attr, attr, (IBASE_Object) value, USERXPActionTarget.sidebar);
							} else if( value instanceof ICockpitEnum ) {
								ICockpitEnum enumValue = (ICockpitEnum) value;
								CockpitActionUtils.addActionValue(searchResultEntry, attr, null, "calendar", null, value, ResourcesUtil.getPropertyValue(enumValue.getLabelKey()));
							} else if( value instanceof Number ) {
								String formatted = NumberUtils.getFormattedObject(value, 2);
								searchResultEntry.addCustomFieldValueFormatted(attr, value, formatted);
							} else {
								searchResultEntry.addCustomFieldValueDirect(attr, value);
							}
						}
					} else {
						LOGGER.warn("Prefix {} not matched", prefix);
					}
				}
			}
		} else if (instance instanceof IRISK_RiskImpact) {

			IRISK_RiskImpact impact = (IRISK_RiskImpact) instance;
			// For impacts, appendInstanceForms runs only after the fixed fields and styles, unlike
			// the risk item branch, where it follows the generic conversion.
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
			if (search != null && search.getResultFields() != null) {
				for (String resultField : search.getResultFields()) {

					String prefix = StringUtils.substringBefore(resultField, ".");
					String attr = StringUtils.substringAfter(resultField, ".");
					if (attr.contains(".")) {
						attr = StringUtils.substringBefore(attr, ".");
					}
					if ("customFields".equalsIgnoreCase(prefix)) {
						if (StringUtils.startsWith(attr, "riskImpactDimensions[")) {
							// Worked example: "customFields.riskImpactDimensions[K1]mean.value"
							// gives attr "riskImpactDimensions[K1]mean". That yields key "K1" and
							// getter name "mean", read from the first dimension entry whose
							// dimension has external key "K1". If no entry matches, nothing is
							// added.
							String objexternalKey = StringUtils.substringBetweenTrim(attr,"[","]");
							IRISK_RiskImpactDim dim = null;
							// The first dimension entry with that external key wins, and entries
							// without a dimension are skipped.
							for (IRISK_RiskImpactDim impactDim : impact.getRiskImpactDimensions()) {
								if(impactDim.getDimension() != null && StringUtils.equals(impactDim.getDimension().getObjexternalkey(), objexternalKey)) {
									dim = impactDim;
									break;
								}
							}
							if(dim != null) {
								String subAttr = StringUtils.substringAfterLast(attr,"]");
								Object value = ClassUtils.invokeGetterMethod(dim,subAttr);
								// The ".value" or ".formattedValue" suffix is checked on
								// resultField because it was cut from attr. Only those requests go
								// through addCustomField; all others get the raw value.
								if( resultField.endsWith(".value") || resultField.endsWith(".formattedValue") ) {
									searchResultEntry.addCustomField(attr, value);
								} else {
									searchResultEntry.addCustomFieldValueDirect(attr, value);
								}
							}

						} else if ("measuresCount".equalsIgnoreCase(attr)) {
							searchResultEntry.addCustomField(attr, impact.getRiskMeasures().size(), true);
						} else if ("barriers".equalsIgnoreCase(attr)) {
							if( impact.getRiskEvent() != null ) {
								// Barriers are gathered across all causes of the event, each once,
								// and converted in the requested format. An impact without an
								// event gets no barriers field.
								List<IGOVERNANCE_Barrier> barriersList = Lists.newArrayList();
								for (IRISK_Cause cause : impact.getRiskEvent().getRiskItemCauses()) {
									for ( IGOVERNANCE_Barrier barrier : cause.getAffectedBarriers() ) {
										if(!barriersList.contains(barrier)) {
											barriersList.add(barrier);
										}
									}
								}
								List<CockpitRestDefault> barrierResult = Lists.newArrayList();
								base_EntityConverter.convertList(barrierResult, barriersList, resultFilters, resultFormat, resultsLayout);
								searchResultEntry.addCustomFieldValueDirect(attr, barrierResult);
							}
						} else if ("riskImpactQual".equalsIgnoreCase(attr)) {
							if (impact.getRiskImpactQual() != null) {
								RISK_RiskImpactQual riskImpactQual = impact.getRiskImpactQual();
								// Unlisted levels keep primaryOutline. INSIGNIFICANT and LOW show
								// as info, MEDIUM as warning, HIGH and VERYHIGH as danger.
								CockpitStyle style = CockpitStyle.primaryOutline;
								switch (impact.getRiskImpactQual()) {
								case INSIGNIFICANT:
									style = CockpitStyle.info;
									break;
								case LOW:
									style = CockpitStyle.info;
									break;
								case MEDIUM:
									style = CockpitStyle.warning;
									break;
								case HIGH:
									style = CockpitStyle.danger;
									break;
								case VERYHIGH:
									style = CockpitStyle.danger;
									break;
								default:
									break;

								}
								// The value carries the localized label of the level together with
								// the style chosen above.
								CockpitActionUtils.addActionValue(searchResultEntry, attr, null, "calendar", style, riskImpactQual, ResourcesUtil.getPropertyValue(riskImpactQual.getLabelKey()));
							}
						} else if ("riskProbabilityQual".equalsIgnoreCase(attr)) {
							if (impact.getRiskEvent() != null && impact.getRiskEvent().getRiskProbabilityQual() != null) {
								RISK_ProbabilityQual riskProbabilityQual = impact.getRiskEvent().getRiskProbabilityQual();
								// Unlisted levels keep primaryOutline. RARE and UNLIKELY show as
								// info, POSSIBLE as warning, LIKELY and ALMOSTCERTAIN as danger.
								CockpitStyle style = CockpitStyle.primaryOutline;
								switch (impact.getRiskEvent().getRiskProbabilityQual()) {
								case RARE:
									style = CockpitStyle.info;
									break;
								case UNLIKELY:
									style = CockpitStyle.info;
									break;
								case POSSIBLE:
									style = CockpitStyle.warning;
									break;
								case LIKELY:
									style = CockpitStyle.danger;
									break;
								case ALMOSTCERTAIN:
									style = CockpitStyle.danger;
									break;
								default:
									break;

								}
								CockpitActionUtils.addActionValue(searchResultEntry, attr, null, "calendar", style, riskProbabilityQual, ResourcesUtil.getPropertyValue(riskProbabilityQual.getLabelKey()));
							}
						} else if ("riskImpactDimension".equalsIgnoreCase(attr)) {
							if (impact.getRiskEvent() != null) {
								// riskImpactDimension is taken from the risk event's dimension and
								// shown as a sidebar link. It is not read from the impact itself.
								CockpitActionUtils.addAction(searchResultEntry, attr, attr, impact.getRiskEvent().getDimension(), USERXPActionTarget.sidebar);
							}
						} else {
							// The same getter-name fallback as for risk items, read from the
							// impact.
							Object value = ClassUtils.invokeGetterMethod(instance, attr);
							if(value instanceof IBASE_Object) {
								CockpitActionUtils.addAction(searchResultEntry, attr, attr, (IBASE_Object) value, USERXPActionTarget.sidebar);
							} else if( value instanceof ICockpitEnum ) {
								ICockpitEnum enumValue = (ICockpitEnum) value;
								CockpitActionUtils.addActionValue(searchResultEntry, attr, null, "calendar", null, value, ResourcesUtil.getPropertyValue(enumValue.getLabelKey()));
							} else if( value instanceof Number ) {
								String formatted = NumberUtils.getFormattedObject(value, 2);
								searchResultEntry.addCustomFieldValueFormatted(attr, value, formatted);
							} else {
								searchResultEntry.addCustomFieldValueDirect(attr, value);
							}
						}
					} else {
						LOGGER.warn("Prefix {} not matched", prefix);
					}
				}
			}
			// These values are added for every impact, whatever result fields were requested.
			searchResultEntry.addCustomFieldValueFormatted("mean", impact.getMean(), NumberUtils.getFormattedObject(impact.getMean(), 2));
			searchResultEntry.addCustomFieldValueFormatted("meanNet", impact.getMeanNet(), NumberUtils.getFormattedObject(impact.getMeanNet(), 2));
			searchResultEntry.addCustomFieldValueFormatted("p95", impact.getP95(), NumberUtils.getFormattedObject(impact.getP95(), 2));
			searchResultEntry.addCustomFieldValueFormatted("p95Net", impact.getP95Net(), NumberUtils.getFormattedObject(impact.getP95Net(), 2));
			searchResultEntry.addCustomFieldValueFormatted("p99", impact.getP99(), NumberUtils.getFormattedObject(impact.getP99(), 2));
			searchResultEntry.addCustomFieldValueFormatted("p99Net", impact.getP99Net(), NumberUtils.getFormattedObject(impact.getP99Net(), 2));
			// DATATABLE rows get one style for all fields: dark when the theme parameter is
			// "dark", light otherwise.
			if(CockpitResultsLayout.DATATABLE.equals(resultsLayout)) {
				CockpitRestDefaultFieldStyle style = new CockpitRestDefaultFieldStyle();
				if( StringUtils.equalsIgnoreCase(search.getParamValueForAsString("theme"), "dark") ) {
					style.setBackground("black");
					style.setColor("#F8F8F8");
				} else {
					style.setBackground("#F8F8F8");
					style.setColor("black");
				}
				searchResultEntry.addFieldStyle("*", style, true);
			}
			cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
		} else if (instance instanceof IRISK_Acceptance) {

			cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
		} else if (instance instanceof IRISK_Measure) {

			IRISK_Measure measure = (IRISK_Measure) instance;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
			// CustomAction
			if (measure.getAssignedToAssignment() != null) {
				// The direct assignment wins; the secondary owner is shown as assignee only when
				// no assignment is set.
				CockpitActionUtils.addAction(searchResultEntry, "assignee", "task_Task_assignedToAssignment", measure.getAssignedToAssignment(), USERXPActionTarget.sidebar);
			} else if (measure.getSecownerassignment() != null) {
				CockpitActionUtils.addAction(searchResultEntry, "assignee", "task_Task_assignedToAssignment", measure.getSecownerassignment(), USERXPActionTarget.sidebar);
			}
			//FINANCE

			if( userContext.hasRole("APP::1_1::BUDGETING") && UserContextClientType.PRIME.equals(userContext.getClientType())) {
				// link to Budget Module if has role
				Map<String, Object> overrideParams = Maps.newHashMap();
				// The dashboard receives the entity's endpoint name and id under objEntity and
				// objObjId.
				overrideParams.put("objEntity", CockpitAdapterConverter.getAdapterEndpointName(instance));
				overrideParams.put("objObjId", instance.getId());
				CockpitFormAction openFinanceDashboard = 
						CockpitFormActionHelper.openDashboard("play", "Finanzen / Budget", "financebudet", 
								"c365-costunit-dashboard", sortOrder, 
								overrideParams, resultFormat, resultsLayout);
				searchResultEntry.addFormAction(openFinanceDashboard);
			}
			if (search != null && search.getResultFields() != null) {
				for (String resultField : search.getResultFields()) {
					String prefix = StringUtils.substringBefore(resultField, ".");
					String attr = StringUtils.substringAfter(resultField, ".");
					// Here attr keeps everything after the first dot, so only exact names such as
					// "customFields.prio" match. Other names under customFields add nothing and
					// log nothing.
					if ("customFields".equalsIgnoreCase(prefix)) {
						if ("prio".equalsIgnoreCase(attr)) {
							CockpitActionUtils.addAction(searchResultEntry, attr, "risk_Measure_prio", measure.getPrio(), USERXPActionTarget.sidebar);
						} else if ("severity".equalsIgnoreCase(attr)) {
							CockpitActionUtils.addAction(searchResultEntry, attr, "risk_Measure_severity", measure.getSeverity(), USERXPActionTarget.sidebar);
						} else if ("parent".equalsIgnoreCase(attr)) {
							CockpitActionUtils.addAction(searchResultEntry, attr, "risk_Measure_parent", measure.getParent(), USERXPActionTarget.sidebar);
						} else if ("owner".equalsIgnoreCase(attr)) {
							CockpitActionUtils.addAction(searchResultEntry, attr, "risk_Measure_secownerassignment", measure.getSecownerassignment(), USERXPActionTarget.sidebar);
						}
					} else {
						LOGGER.warn("Prefix {} not matched", prefix);
					}
				}
			}
			// Cost parts and risk reductions are added for every measure, whatever result fields
			// were requested.
			searchResultEntry.addCustomField("measureCostsCapEx", measure.getMeasureCostsCapEx(), true);
			searchResultEntry.addCustomField("measureCostsOpEx", measure.getMeasureCostsOpEx(), true);
			// Missing cost parts count as zero: CapEx 1000 with OpEx null gives measureCosts 1000,
			// and both null give 0.
			BigDecimal measureCosts = BigDecimal.ZERO;
			if( measure.getMeasureCostsCapEx() != null ) {
				measureCosts = measureCosts.add(measure.getMeasureCostsCapEx());
			}
			if( measure.getMeasureCostsOpEx() != null ) {
				measureCosts = measureCosts.add(measure.getMeasureCostsOpEx());
			}
			searchResultEntry.addCustomField("measureCosts", measureCosts, true);

			searchResultEntry.addCustomField("riskReductionMean", measure.getMeasureRiskReductionMean(), true);
			searchResultEntry.addCustomField("riskReductionP95", measure.getMeasureRiskReductionP95(), true);
			searchResultEntry.addCustomField("riskReductionP99", measure.getMeasureRiskReductionP99(), true);

			updateDatesAndStyle(measure, searchResultEntry, null);
			// Kanban and Gantt navigation actions are offered only to prime clients.
			if(userContext.isPrimeClient()) {
				searchResultEntry.addFormAction(CockpitFormActionHelper.navigate("check-square", "Zum Kanban Board", "poll", 75, "/apps/kanban/measure/"+instance.getId()));
				searchResultEntry.addFormAction(CockpitFormActionHelper.navigate("list", "Zur Gantt Grafik", "poll", 74, "/apps/gantt/measure/"+instance.getId()));
			}

			// These administrator roles are handed to processMonitoringAndPhases together with the
			// measure's follow-up tasks.
			List<String> adminRolesList = Lists.newArrayList();
			adminRolesList.add("FEATURE::1_1::RISK_MANAGERISKS@ROLE_ADMINISTRATOR");
			adminRolesList.add("FEATURE::1_1::PROCESS_PROCESSMANAGEMENTANDCONTROLLINGFEATURE@ROLE_ADMINISTRATOR");
			adminRolesList.add("FEATURE::1_1::KPI_MANAGEKPI@ROLE_ADMINISTRATOR");
			adminRolesList.add("FEATURE::1_1::KPI_CALCULATION@ROLE_ADMINISTRATOR");
			cockpitRestDefaultUtils.insertChecklist(searchResultEntry, measure, measure.getChecklistItems(), resultFilters, resultFormat, resultsLayout);
			// The returned follow-up tasks feed the monitoring-task check that decides on the
			// process start below.
			List<ITASK_Task> followUpTasksForMeasure = cockpitRestDefaultUtils.processMonitoringAndPhases(instance, measure.getFollowuptasks(), searchResultEntry, search, resultFilters, adminRolesList);
			
			boolean allowStartProcess = true;
			// With no state group the process may start. OPEN allows it, INPROGRESS only while the
			// measure has no follow-up tasks, COMPLETED and DEFERRED never, and any other group
			// blocks it.
			if( instance != null && measure.getCurrentstategroup()!=null) {
				allowStartProcess = false;
				switch (measure.getCurrentstategroup()) {
				case OPEN:
					allowStartProcess = true;
					break;
				case INPROGRESS:
					// no wf if tasks details available - if no tasks no reason to change state
					if( measure.getFollowuptasks().isEmpty() ) {
						allowStartProcess = true;
					} 
					break;
				case COMPLETED:
				case DEFERRED:
					allowStartProcess = false;
					break;
				default:
					break;
				}			
			}
			if( allowStartProcess ) {
				// Worked case: an OPEN measure with one unresolved monitoring task gets no start
				// action, and with none it gets the MANAGE_MEASURE start action in a modal.
				boolean hasUnresolvedMonitoringTask = hasMonitoringTask(followUpTasksForMeasure,true);
				// no workflow in case of unresolved monitoring tasks
				if( !hasUnresolvedMonitoringTask ) { 
					String processId = "MANAGE_MEASURE";  
					CockpitFormAction formActionProcessStart = cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionProcessStart("pi pi-play", "start-measure", 30, processId, measure, null, USERXPActionTarget.modal);
					searchResultEntry.addFormAction(formActionProcessStart);							
				}
			}

			// Reports come from the measure's cost KPI, each listed once.
			List<IREPORTS_ReportTemplate> reports = Lists.newArrayList();
			// Measures without a cost KPI get no report actions.
			if(measure.getCostKpi() != null) {
				for (IREPORTS_ReportTemplate auditTypeReport : measure.getCostKpi().getMetricReports()) {
					if(!reports.contains(auditTypeReport)) {
						reports.add(auditTypeReport);
					}
				}
			}
			if(!reports.isEmpty()) {
				cockpitRestDefaultUtils.getCockpitFormActionUtils().convertReportsToFormActions(searchResultEntry, reports, instance, resultFormat, resultsLayout);
			}
			
			cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
		} else if (instance instanceof IRISK_Gap) {
			cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
		} else if (instance instanceof IRISK_Category) {
			cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
		} else if (instance instanceof IRISK_ClusterRisk) {
			// Duplication is offered only in DEFAULTWITHRELATED format, in a sidebar form for the
			// current client type.
			if( CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat) ) {
				String titleDetail = ResourcesUtil.getPropertyValue("RISK_ClusterRisk"); 
				String title = ResourcesUtil.getPropertyValue("actionText_duplicate",  titleDetail);
				Map<String,Object> payload = Maps.newHashMap();
				// The duplicate form receives the source id twice, under duplicateCockpitId and as
				// parent.
				payload.put("duplicateCockpitId", instance.getId());
				payload.put("parent",  instance.getId());
				searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebarWithTitle(
						userContext.getClientType(), 
						CockpitAdapterConverter.getAdapterEndpointName(instance),
						"pi pi-clone", title,
						"duplicate", 22, payload, 
						null) );
			}
			cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
		} else if (instance instanceof IRISK_ClusterRiskType) {
			cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
		} else if (instance instanceof IRISK_Cause) {
			// Causes use processCustomFieldResultFields instead of convertCustomSearchResult.
			base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);
			cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);

			RISK_Cause cause = (RISK_Cause) instance;
			// In this class, the internal is set only by the causesList query, so causes converted
			// from other queries get no extra actions here.
			Object formActionsData = cause.getInternalByKey("formActions");
			if(formActionsData!=null && formActionsData instanceof List) {
				List<CockpitFormAction> formActions = (List<CockpitFormAction>) formActionsData;
				for (CockpitFormAction formAction : formActions) {
					searchResultEntry.addFormAction(formAction);
				}
			}
		} else if (instance instanceof IRISK_CauseCategory) {
			cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
		} else if (instance instanceof IRISK_PrimaryRisk) {
			IRISK_PrimaryRisk primaryRisk = (IRISK_PrimaryRisk) instance;
			// The scope page opens in a modal, with the caller's sortOrder as its position.
			CockpitFormAction openScope = cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionCmsPage(Icon.KANBAN.getValue(), "Scope", "Scope", "riskItemScope01", sortOrder, "C365_GOVHUB_DASHBOARDSRISKPRIMARYSCOPE01DB01", instance, USERXPActionTarget.modal);
			searchResultEntry.addFormAction(openScope);

			// detailDataCount is the number of affected risk items plus the number of affected
			// impacts: 3 items and 2 impacts give 5.
			BigDecimal count = BigDecimal.ZERO;
			count = count.add(BigDecimal.valueOf(primaryRisk.getAffectedRiskItems().size()));
			count = count.add(BigDecimal.valueOf(primaryRisk.getAffectedRiskImpacts().size()));
			searchResultEntry.addCustomFieldValueDirect("detailDataCount", count.intValue());
			
			cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
			
		} else if (instance instanceof IRISK_AggregationModel) {
			IRISK_AggregationModel aggregationModel = (IRISK_AggregationModel) instance;

			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
			cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);

			// The tree is only built for a TREELIST format or layout; it loads all risk impacts so
			// that nodes can be marked.
			if("TREELIST".equals(search.getFormat()) || "TREELIST".equals(search.getLayout()) ) {
				List<RISK_RiskImpact> riskImpacts = rISK_RiskImpactRepository.find();
				
				// RISK ITEM TO MARK
				RISK_RiskItem riskEvent = null;
				
				List<TreeNode> treeNodes = Lists.newArrayList();
				TreeNode aggrModelTree = new TreeNode();
				aggrModelTree.setLabel(aggregationModel.getObjname());
				aggrModelTree.setIcon("pi pi-fw pi-sitemap");
				aggrModelTree.setSelectable(false);
				aggrModelTree.setExpanded(true);
				// One list is shared by the whole recursion, so a node reached twice anywhere in
				// the tree is caught.
				List<String> idsProcessed = Lists.newArrayList();

				IKPI_MetricAssignment rootKpi = aggregationModel.getRootKpi();
				// A UUID in rootAggrNodeId, set by the aggregationModelRiskImpact query, replaces
				// the model's root KPI as the start of the tree.
				String rootAggrNodeId = search.getParamValueForAsString("rootAggrNodeId");
				if(ValidateUtils.isUUID(rootAggrNodeId)) {
					rootKpi = kPI_MetricAssignmentRepository.getById(rootAggrNodeId);
				}
				if (rootKpi != null) {
					Map<String,Object> payload = null;
					// Without a payload map, nodes carry no payload; without a riskEvent key, no
					// node is marked.
					Object payloadData = search.getParamValueFor("payload");
					if(payloadData!= null && payloadData instanceof Map) {
						payload = (Map<String, Object>) payloadData;
						if(payload.containsKey("riskEvent")) {
							riskEvent = rISK_RiskItemRepository.getById(payload.get("riskEvent").toString());
						}
					}
					convertNode(rootKpi, aggrModelTree, idsProcessed, riskEvent, riskImpacts,payload);
					if(aggrModelTree != null && aggrModelTree.getChildren()!=null) {
						// Only the converted root and its subtree are returned; the wrapper node
						// with the model name is not.
						for (TreeNode childNode : aggrModelTree.getChildren()) {
							treeNodes.add(childNode);
						}
					}
					searchResultEntry.addCustomFieldValueDirect("tree", treeNodes);

				}
			}
			// The action that navigates to the model is added for every aggregation model, tree or
			// not.
			CockpitFormAction toModelAction = CockpitFormActionHelper.navigate("arrow-right", "Zum Modell", "poll"
					, 85, "/apps/governance/aggr/"+aggregationModel.getId()+"/root");
			searchResultEntry.addFormAction(toModelAction);
		}
		// Runs for every instance, including types with no branch above.
		base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
		converted = true;
		return converted;
	}

	/**
	 * Adds a tree node for instance under currentNode and recurses into its metric children.
	 * riskImpacts is the full impact list used to mark nodes for riskEvent. The payload, when
	 * given, is serialized into each node's data.
	 */
	private void convertNode(IKPI_MetricAssignment instance, TreeNode currentNode, List<String> idsProcessed, RISK_RiskItem riskEvent, List<RISK_RiskImpact> riskImpacts, Map<String,Object> payload) {

		TreeNode node = new TreeNode();
		node.setLabel(instance.getSubjectMLString());
		node.setIcon(""); 
		node.setExpanded(true);
		
		CockpitSearch search = new CockpitSearch();
		// Each node carries a search for the aggregationModelDashboard query, with
		// forMetricAssignment set to this node; that is the parameter that branch of runQuery
		// reads.
		search.setQueryName("$risk.aggregationModelDashboard");
		// The node's own id is the only value the dashboard query needs in order to load it.
		search.addAny("forMetricAssignment", instance.getId());
		Map<String,Object> data = Maps.newHashMap();
		data.put("search", search);
		// Each node carries a notify form action with its name and "SUCCESS".
		data.put("formActions", Lists.newArrayList(CockpitFormActionHelper.notify(instance.getObjname(), "SUCCESS")));	
		if(payload != null) {
			// The payload is copied per node so that adding metricAssignment does not change the
			// map taken from the search parameters, which is handed to every node.
			Map<String,Object> payloadMap = Maps.newHashMap(payload);
			payloadMap.put("metricAssignment", instance.getId());	
			data.put("payload", JsonUtils.toJson(payloadMap, true));
		}
		node.setData(data);
		
		// For a metric assignment, this falls to the inherited image lookup, because it is not a
		// risk impact.
		node.setPrimaryImageRef(getPrimaryImageRef(instance));
		
		
		// AGGRMODELBUTTONS FOR DIFFERENT ACTIONS DEFINED:		
		// GREENCHECK IF MEASURED FOR THIS RISKIMPACT
		// only the first risk impact of this node is checked against the marked risk event
		if( riskEvent != null ) {
			for (RISK_RiskImpact riskImpact : riskImpacts) {
				// Matching compares id strings, the node id against riskImpactMetricId and the
				// event id against riskEventId, without loading the related entities.
				if( instance.getId().equals(riskImpact.getRiskImpactMetricId()) ) {
					if( riskEvent.getId().equals(riskImpact.getRiskEventId()) ) {
						// A green check marks an impact with both a non-zero realistic case and a
						// non-zero worst case, a blue minus any other. Nodes without a matching
						// impact keep the empty icon.
						if( NumberUtils.isNotZero(riskImpact.getRealisticCase()) && NumberUtils.isNotZero(riskImpact.getWorstCase())) {
							node.setIcon("pi pi-check !text-white bg-green-600");
						} else {
							node.setIcon("pi pi-minus !text-white bg-blue-300");
						}
					}
					
					break;
				}
			}
		}
		
		// The node is attached before its children are converted, so the tree is built from the
		// top down.
		currentNode.addChild(node);

		if (instance.getMetricChildren() != null && !instance.getMetricChildren().isEmpty()) {
			currentNode.setLeaf(true);
			for (IKPI_MetricAssignment child : instance.getMetricChildren()) {
				if (child != null) {
					// A child's id is recorded before its subtree is converted. A node
					// reached a second time through another parent is then skipped with a warning
					// instead of being drawn twice.
					if (!idsProcessed.contains(child.getId())) {
						idsProcessed.add(child.getId());
						convertNode(child, node, idsProcessed, riskEvent, riskImpacts,payload);
					} else {
						LOGGER.warn("Aggregation model: Loop detected and stopped at element {} ({})", child.getObjname(), child.getId());
					}
				}
			}
		}
	}

	/**
	 * An impact without a metric passes null to the inherited getFirstPrimaryImageNotEmpty.
	 */
	@Override
	public ObjectRef getPrimaryImageRef(IBASE_Object instance) {
		ObjectRef primaryImageRef = null;
		// Risk impacts take their image from the metric they act on; other types use the inherited
		// lookup.
		if(instance != null && instance instanceof IRISK_RiskImpact) {
			IRISK_RiskImpact riskImpact = (IRISK_RiskImpact)instance;
			primaryImageRef = getFirstPrimaryImageNotEmpty(riskImpact.getRiskImpactMetric());
		} else {
			primaryImageRef = super.getPrimaryImageRef(instance);
		}
		return primaryImageRef;
	}

	/**
	 * Appends instance and then its subtree, depth first, to results. Each entry gets its dotted
	 * identifier and its gap, plus balance and acceptance value where a cost unit exists. A null
	 * instance adds nothing.
	 */
	private void convertNodeFlat(IKPI_MetricAssignment instance, String itemIdentifierPrefix, List<CockpitRestDefaultBase> results, List<RISK_Gap> gaps) {
		if( instance != null) {
			// cockpitId holds the entity id and id holds the dotted position, so lookups by entity
			// go through cockpitId.
			CockpitRestDefaultBase node = new CockpitRestDefaultBase();
			node.setName(instance.getSubjectMLString());
			node.setCockpitId(instance.getId());
			node.setId(itemIdentifierPrefix);
			node.setObjexternalkey(instance.getObjexternalkey());
			node.setTitle(node.getName());
			node.setDataInstance(instance);
			// Every node carries a "gap" key, null when no gap points at it; the first matching
			// gap wins.
			if( gaps != null ) {
				node.addDataInstance("gap", null);
				for (RISK_Gap gap : gaps) {
					if( instance.getId().equals(gap.getRiskImpactMetricId()) ) {
						node.addDataInstance("gap", gap);
						break;
					}
				}
			}
			// Balance stays 0 when the cost unit has no ordered total. Nodes without a cost unit
			// get neither field.
			BigDecimal balance = BigDecimal.ZERO;
			if(instance.getResponsibleUnit() != null && instance.getResponsibleUnit().getBucostunit() != null) {
				List<KPI_MetricCalculation> metricKeys = Lists.newArrayList(FICO_MetricCalculation.TOTAL_BALANCE_ORDERED);
				Map<KPI_MetricCalculation, CockpitKpiValue> calculatedMetrics = fico_PublicService.calculateMetrics(metricKeys, instance.getResponsibleUnit().getBucostunit());
				if( calculatedMetrics.containsKey(FICO_MetricCalculation.TOTAL_BALANCE_ORDERED)) {
					// The float is widened to double for BigDecimal.valueOf: a float 0.1 becomes
					// 0.10000000149011612.
					balance = BigDecimal.valueOf(calculatedMetrics.get(FICO_MetricCalculation.TOTAL_BALANCE_ORDERED).getValueAsFloat());
				}
				node.addCustomFieldValueDirect("costUnitAccountBalance", balance);
				BigDecimal currentValue = BigDecimal.ZERO;
				if(instance.getRiskAcceptance()!=null) {
					Float perc = instance.getRiskAcceptance().getAccValPer();
					// The acceptance percentage is applied to the balance: a balance of 200000
					// with 5 gives 200000 × 5 / 100 = 10000. Dividing by 100 always terminates, so
					// BigDecimal.divide needs no rounding mode here.
					currentValue = balance.multiply(NumberUtils.toBigDecimal(perc)).divide(BigDecimal.valueOf(100.0));
				}
				node.addCustomFieldValueDirect("currentValue", currentValue);
			}

			results.add(node);
			if (instance.getMetricChildren() != null && !instance.getMetricChildren().isEmpty()) {
				int itemIdentifierPre = 0;
				for (IKPI_MetricAssignment child : instance.getMetricChildren()) {
					// Identifiers are dotted positions: the root is "1", its children "1.1" and
					// "1.2", and a grandchild "1.2.1". The counter also advances for a null child,
					// so its siblings keep their positions.
					itemIdentifierPre++;
					convertNodeFlat(child, itemIdentifierPrefix + "." + itemIdentifierPre, results, gaps);
				}
			}
		}
	}

	@Override
	public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		// The groups below are added through resultWithGroups, and the value returned is the one
		// super.getContext produced.
		CockpitSearchResultWithGroups context = super.getContext(refObject, search, resultWithGroups, resultFormat, resultsLayout);
		if (refObject != null) {
			if (refObject instanceof IRISK_RiskItem) {
				IRISK_RiskItem riskItem = (IRISK_RiskItem) refObject;
				// Risk items show their exposures and the impacts found by example on the item.
				addContextGroup(base_EntityConverter, riskItem.getRiskExposures(), "risk_RiskItem_riskExposures", search, resultWithGroups, resultFormat, resultsLayout);
				RISK_RiskImpact example = new RISK_RiskImpact(false);
				example.setRiskEvent(riskItem);
				addContextGroup(base_EntityConverter, rISK_RiskImpactRepository.find(example), "Auswirkungen", "impacts", search, resultWithGroups, resultFormat, resultsLayout);
			} else if (refObject instanceof IRISK_PrimaryRisk) {
				IRISK_PrimaryRisk primaryRiskItem = (IRISK_PrimaryRisk) refObject;
				// Gantt views skip the related risk items, impacts and barriers.
				boolean isGantt = search.isLayoutOrFormat("GANTT");
				if(!isGantt) {
					addContextGroup(base_EntityConverter, primaryRiskItem.getAffectedRiskItems(), "Risikoereignisse", "riskItems", search, resultWithGroups, resultFormat, resultsLayout);
					addContextGroup(base_EntityConverter, primaryRiskItem.getAffectedRiskImpacts(), "Auswirkungen", "riskImpacts", search, resultWithGroups, resultFormat, resultsLayout);
					addContextGroup(base_EntityConverter, primaryRiskItem.getAffectedBarriers(), "Barriers", "barriers", search, resultWithGroups, resultFormat, resultsLayout);
				}
			} else if (refObject instanceof IRISK_RiskImpact) {
				IRISK_RiskImpact riskItemImpact = (IRISK_RiskImpact) refObject;
				// The impact context lists the event, measures, affected metric and agenda items,
				// plus findings from a named query.
				addContextGroup(base_EntityConverter, riskItemImpact.getRiskEvent(), "Risikoereignis", "riskevent", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, riskItemImpact.getRiskMeasures(), "Maßnahmen", "riskmeasures", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, riskItemImpact.getRiskImpactMetric(), "Wirkt auf", "riskimpactmetrics", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, riskItemImpact.getAgendaitems(), "Protokolle", "agendaitems", search, resultWithGroups, resultFormat, resultsLayout);
				Map<String, Object> params = Maps.newHashMap();
				params.put("riskImpact", riskItemImpact);
				addContextGroup(base_EntityConverter, base_QueryService.runNamedQuery("governance.findingsForRiskItem", params), "Findings", "findings", search, resultWithGroups, resultFormat, resultsLayout);
			} else if (refObject instanceof IRISK_ClusterRisk) {
				IRISK_ClusterRisk cluster = (IRISK_ClusterRisk) refObject;
				addContextGroup(base_EntityConverter, cluster.getRisks(), "Risiken", "risks", search, resultWithGroups, resultFormat, resultsLayout);
			} else if (refObject instanceof IRISK_Measure) {
				IRISK_Measure riskMeeasure = (IRISK_Measure) refObject;
				Map<String, Object> queryParams = Maps.newHashMap();
				queryParams.put("measure", riskMeeasure);
				// Outside Gantt views, measures run six named queries, each with the measure under
				// the key "measure".
				boolean isGantt = search.isLayoutOrFormat("GANTT");
				if(!isGantt) {
					List<IBASE_Object> riskItemList = base_QueryService.runNamedQuery("risk.riskItemsForMeasure", queryParams);
					addContextGroup(base_EntityConverter, riskItemList, "Risikoereignisse", "riskItems", search, resultWithGroups, resultFormat, resultsLayout);
					List<IBASE_Object> riskImpactList = base_QueryService.runNamedQuery("risk.riskImpactForMeasure", queryParams);
					addContextGroup(base_EntityConverter, riskImpactList, "Auswirkungen", "riskImpacts", search, resultWithGroups, resultFormat, resultsLayout);
					List<IBASE_Object> riskCauseList = base_QueryService.runNamedQuery("risk.riskCausesForMeasure", queryParams);
					addContextGroup(base_EntityConverter, riskCauseList, "Ursachen", "riskCauseList", search, resultWithGroups, resultFormat, resultsLayout);
					List<IBASE_Object> findingsList = base_QueryService.runNamedQuery("governance.findingsForMeasure", queryParams);
					addContextGroup(base_EntityConverter, findingsList, "Findings", "findings", search, resultWithGroups, resultFormat, resultsLayout);
					List<IBASE_Object> assetList = base_QueryService.runNamedQuery("asset.assetAssetsForMeasure", queryParams);
					addContextGroup(base_EntityConverter, assetList, "Assets", "assets", search, resultWithGroups, resultFormat, resultsLayout);
					List<IBASE_Object> barriersList = base_QueryService.runNamedQuery("governance.barrierBarriersForMeasure", queryParams);
					addContextGroup(base_EntityConverter, barriersList, "Barriers", "barriers", search, resultWithGroups, resultFormat, resultsLayout);
					List<IBASE_Object> ecoSystemList = Lists.newArrayList();
					// Eco systems are found by scanning all of them for this measure.
					for (IGOVERNANCE_EcoSystem ecoSystem : gOVERNANCE_EcoSystemRepository.find()) {
						if(ecoSystem.getMeasures().contains(riskMeeasure)) {
							ecoSystemList.add(ecoSystem);
						}
					}
					addContextGroup(base_EntityConverter, ecoSystemList, "Eco Systeme", "ecoSystems", search, resultWithGroups, resultFormat, resultsLayout);
				}
				addContextGroup(base_EntityConverter, riskMeeasure.getFollowUpChanges(), "Changes", "changes", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, riskMeeasure.getFollowUpIncidents(), "Incidents", "incidents", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, riskMeeasure.getFollowuptasks(), "Tasks", "tasks", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, riskMeeasure.getBusinesscase(), "Auftragsmappe", "businesscase", search, resultWithGroups, resultFormat, resultsLayout);
				addContextGroup(base_EntityConverter, riskMeeasure.getWorkpackage(), "Arbeitspaket", "workpackage", search, resultWithGroups, resultFormat, resultsLayout);
				// Gantt views for measures keep only changes, incidents, tasks, business case and
				// work package.
				if(!isGantt) {
					addContextGroup(base_EntityConverter, riskMeeasure.getAffectedTechServices(), "Betroffene Technical Services", "techservices", search, resultWithGroups, resultFormat, resultsLayout);
					addContextGroup(base_EntityConverter, riskMeeasure.getAffectedServices(), "Betroffene Business Services", "businessservices", search, resultWithGroups, resultFormat, resultsLayout);
					addContextGroup(base_EntityConverter, riskMeeasure.getAffectedAssets(), "Betroffene Assets", "assets", search, resultWithGroups, resultFormat, resultsLayout);
					addContextGroup(base_EntityConverter, riskMeeasure.getAffectedNodes(), "Betroffene Knoten", "affectedNodes", search, resultWithGroups, resultFormat, resultsLayout);
					addContextGroup(base_EntityConverter, riskMeeasure.getAffectedSla(), "Service Level Agreement", "affecteSla", search, resultWithGroups, resultFormat, resultsLayout);
					addContextGroup(base_EntityConverter, riskMeeasure.getRelatedPosts(), "Artikel", "articles", search, resultWithGroups, resultFormat, resultsLayout);
				}
			} else if (refObject instanceof IRISK_Acceptance) {

				IRISK_Acceptance acceptance = (IRISK_Acceptance) refObject;
				if (acceptance != null) {
					// Acceptances list the metric assignments that refer to them, found by
					// example.
					KPI_MetricAssignment example = new KPI_MetricAssignment(false);
					example.setRiskAcceptance(acceptance);
					addContextGroup(base_EntityConverter, kPI_MetricAssignmentRepository.find(example), "Teil der Aggregationsknoten", "acceptanceFor", search, resultWithGroups, resultFormat, resultsLayout);
				}
			} else if (refObject instanceof IRISK_AggregationModel) {

				IRISK_AggregationModel model = (IRISK_AggregationModel) refObject;
				// Aggregation models show their root KPI under the resource key passed here.
				addContextGroup(base_EntityConverter, model.getRootKpi(), "risk_AggregationModel_rootKpi", search, resultWithGroups, resultFormat, resultsLayout);
			}
		}
		return context;
	}

	/**
	 * Types this provider is used for. Types without a branch in convert() get only the shared
	 * post-processing there.
	 */
	@Override
	public List<Class<?>> getAppliesToClasses() {
		// Thirteen risk interfaces, returned in a new list on each call.
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(IRISK_RiskItem.class);
		classes.add(IRISK_RiskImpact.class);
		classes.add(IRISK_Acceptance.class);
		classes.add(IRISK_Gap.class);
		classes.add(IRISK_ClusterRisk.class);
		classes.add(IRISK_Measure.class);
		classes.add(IRISK_AggregationModel.class);
		classes.add(IRISK_PrimaryRisk.class);
		classes.add(IRISK_ReferenceFramework.class);
		classes.add(IRISK_Category.class);
		classes.add(IRISK_Cause.class);
		classes.add(IRISK_CauseAssignment.class);
		classes.add(IRISK_CauseCategory.class);
		return classes;
	}

}
