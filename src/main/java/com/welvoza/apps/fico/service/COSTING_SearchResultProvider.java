/*
 * Turns costing records (cost units, cost types and cost entry details) into Cockpit search
 * results, dashboards and context panels. search, runQuery and getContext choose repositories or
 * named queries by the reference object's type or by the query name, then pass the found instances
 * to shared converter utilities. convert renders single instances of the three types that
 * getAppliesToClasses reports. runQuery can also build a cost-unit tree; each node carries a
 * search for the costUnitEntriesDashboard query, which assembles metric widgets from FICO metric
 * calculations. The class holds only injected services; getContext and the form-appending calls in
 * runQuery write into the caller's resultWithGroups.
 */
package com.welvoza.apps.fico.service;

import com.welvoza.apps.kpi.KPI_MetricCalculation;
import com.welvoza.apps.userexperience.IWIDGET_PublicService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_entrydetail.COSTING_EntryDetail;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costtype.ICOSTING_CostType;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit.ICOSTING_CostUnit;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_entrydetail.ICOSTING_EntryDetail;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.fico.costing.costing_costtype.COSTING_CostTypeRepository;
import com.welvoza.server.core.repository.module_1_1.fico.costing.costing_costunit.COSTING_CostUnitRepository;
import com.welvoza.server.core.repository.module_1_1.fico.costing.costing_entrydetail.COSTING_EntryDetailRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignmentRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_backgroundstyle.BASEBackgroundStyle;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_style.BASEStyle;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.metrics.CockpitKpiValue;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.ui.TreeNode;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.adapter.facade.utils.UserContextClientType;
import io.promind.utils.DateUtils;
import io.promind.utils.NumberUtils;
import io.promind.utils.StringUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * Convert domain specific records/instances to Cockpit SearchResults classes and render them
 * as Cockpit data elements.
 */
@Service
public class COSTING_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {

    private static final long serialVersionUID = 1L;

    /**
     * Used only by convertNode, to report a business case that is reached twice while the tree is
     * built.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(COSTING_SearchResultProvider.class);

    @Autowired
    private UserContextUtil userContext;

    /**
     * Resolves an id of any domain type to its object, for the dashboard subject and for an entry
     * detail's context object.
     */
    @Autowired
    private ClassManager classManager;

    @Autowired
    private IWIDGET_PublicService widget_PublicService;

    /**
     * Provides the batch metric calculation for the dashboard query and the single balance values
     * for the summary row of the entries query.
     */
    @Autowired
    private FICO_PublicService fico_PublicService;

    @Autowired
    private KPI_MetricAssignmentRepository kPI_MetricAssignmentRepository;

    @Autowired
    private CASE_BusinessCaseRepository cASE_BusinessCaseRepository;

    @Autowired
    private COSTING_CostUnitRepository cOSTING_CostUnitRepository;

    @Autowired
    private COSTING_EntryDetailRepository cOSTING_EntryDetailRepository;

    @Autowired
    private COSTING_CostTypeRepository cOSTING_CostTypeRepository;

    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

    /**
     * Supplies the child entries of an entry detail for the child bookings context group.
     */
    @Autowired
    private COSTING_Service costing_Service;

    /**
     * Runs the named query that yields a cost unit's root entry details in getContext.
     */
    @Autowired
    private BASE_QueryService base_QueryService;

    /**
     * This provider offers no help content, so callers receive null.
     */
    @Override
    public Help getHelp() {
        return null;
    }

    /**
     * Scopes the search to one repository when the reference object is a costing type, or to all
     * three repositories for a full-text search; any other case returns an empty result.
     */
    @Override
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
        // Groups are added to this new object, and it is what the method returns; the passed
        // resultWithGroups is not written here.
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

        Repository<?,?> repo = null;
        // Used only when refObject matched none of the three types and the search is full-text, so
        // that all costing kinds are searched together.
        Repository<?,?>[] repos = new Repository<?,?>[] { cOSTING_CostUnitRepository, cOSTING_EntryDetailRepository, cOSTING_CostTypeRepository };
        if (refObject instanceof ICOSTING_CostUnit) {
            repo = cOSTING_CostUnitRepository;
        } else if (refObject instanceof ICOSTING_EntryDetail) {
            repo = cOSTING_EntryDetailRepository;
        } else if (refObject instanceof ICOSTING_CostType) {
            repo = cOSTING_CostTypeRepository;
        }

        // A matched type takes precedence over fullTextSearch. For example, a cost type reference
        // with fullTextSearch true searches only the cost type repository.
        if (repo != null) {
            base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
        } else if (fullTextSearch) {
            base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
        }

        return result;
    }

    /**
     * Dispatches on queryName, ignoring case, to load costing rows. Most branches end in the
     * shared runQueryFilter call, which handles filtering, paging and conversion. The TREELIST
     * format of costunits and the costUnitEntriesDashboard query build their groups directly and
     * return early.
     */
    @Override
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {

        // Starts empty so that an unknown query name still reaches runQueryFilter, with no rows.
        List<? extends IBASE_Object> queryResults = Lists.newArrayList();
        List<CockpitResultGroup> groupList = Lists.newArrayList();
        // Stays null except in the entries branch, where it carries the summary row text.
        Map<String, Object> metaData = null;

        if (StringUtils.equalsIgnoreCase(queryName, "costunits")) {

            queryResults = cOSTING_CostUnitRepository.find();

            // add instance create forms in Sidebar
            cockpitRestDefaultUtils.appendInstanceForms(
                    resultWithGroups,
                    search,
                    "module_1_1-fico-costing-costing_costunit");

            // In tree format, all cost units become root nodes of one tree stored as the custom
            // field "tree" on a single entry. That entry skips runQueryFilter, so no paging or
            // filtering applies.
            if ("TREELIST".equals(search.getFormat())) {
                CockpitRestDefault treeRoot = new CockpitRestDefault();
                CockpitResultGroup group = new CockpitResultGroup();
                List<TreeNode> treeNodes = Lists.newArrayList();

                for (IBASE_Object instance : queryResults) {
                    if (instance instanceof ICOSTING_CostUnit) {
                        ICOSTING_CostUnit costUnit = (ICOSTING_CostUnit) instance;

                        TreeNode treeNode = new TreeNode();
                        treeNode.setLabel(costUnit.getObjname());
                        treeNode.setIcon("pi pi-fw pi-money-bill");
                        treeNodes.add(treeNode);

                        // Each root gets its own processed-id list, so the duplicate check in
                        // convertNode works within one cost unit's subtree only.
                        List<String> idsProcessed = Lists.newArrayList();
                        convertNode(costUnit, treeNode, idsProcessed, true);
                    }
                }

                treeRoot.addCustomFieldValueDirect("tree", treeNodes);
                group.addData(treeRoot);

                groupList.add(group);
                return groupList;
            }

        } else if (StringUtils.equalsIgnoreCase(queryName, "costUnitEntriesDashboard")) {

            CockpitResultGroup group = new CockpitResultGroup();

            // Takes the first non-empty value of forId, then forCostUnit, then forBusinessCase.
            // Tree nodes built by convertNode send forCostUnit or forBusinessCase.
            String forId = StringUtils.getFirstNotEmpty(
                    search.getAnyValueForAsString("forId"),
                    search.getAnyValueForAsString("forCostUnit"),
                    search.getAnyValueForAsString("forBusinessCase"));
            // May be null for an unknown or empty id. The dashboard then returns one empty entry
            // with an empty metrics list.
            IBASE_Object forInstance = classManager.getObjectById(forId, false);

            CockpitRestDefault resultEntry = new CockpitRestDefault();

            // The same number format code that convert uses for entry values.
            String format = "N02C";

            List<CockpitRestDefault> costUnitMetricList = Lists.newArrayList();
            List<KPI_MetricCalculation> metricCalculationList = Lists.newArrayList();
            // A HashMap gives no iteration order, which is why the widgets are sorted by sortOrder
            // after the loop.
            Map<KPI_MetricCalculation, CockpitKpiValue> calculateMetricsResult = Maps.newHashMap();

            if (forInstance != null) {

                ICOSTING_CostUnit costUnit = null;
                ICASE_BusinessCase businessCase = null;
                IRISK_Measure measure = null;

                // A risk measure also yields its business case, and that business case decides
                // which metric set is calculated below.
                if (forInstance instanceof ICOSTING_CostUnit) {
                    costUnit = (ICOSTING_CostUnit) forInstance;
                } else if (forInstance instanceof IRISK_Measure) {
                    measure = (IRISK_Measure) forInstance;
                    // When the measure's cost KPI names a responsible unit, that unit's cost unit
                    // replaces the measure's own. This only happens when the measure already has a
                    // cost unit.
                    costUnit = measure.getCostUnit();
                    // if KPI Assignment has a responsible unit - use the cost unit of the resp. unit
                    if (costUnit != null
                            && measure.getCostKpi() != null
                            && measure.getCostKpi().getResponsibleUnit() != null) {
                        costUnit = measure.getCostKpi().getResponsibleUnit().getBucostunit();
                    }
                    businessCase = measure.getBusinesscase();
                } else if (forInstance instanceof ICASE_BusinessCase) {
                    businessCase = (ICASE_BusinessCase) forInstance;
                }

                // Replaces the empty placeholder with the converted subject, in list-with-intents
                // format, so the metrics are attached to a full entry.
                resultEntry = base_EntityConverter.convert(forInstance, resultWithGroups, CockpitResultFormat.LISTWITHINTENTS, CockpitResultsLayout.LIST);

                // The metric set is chosen by precedence: business case first, then measure, then
                // cost unit. For example, a measure with a business case gets the twelve business
                // case metrics, not the two CAPEX/OPEX ones. Every branch calculates against
                // forInstance itself.
                if (businessCase != null) {

                    metricCalculationList.add(FICO_MetricCalculation.TOTAL_BALANCE_PLANNED);
                    metricCalculationList.add(FICO_MetricCalculation.TOTAL_BALANCE_ORDERED);
                    metricCalculationList.add(FICO_MetricCalculation.BUDGET_PLANNED);
                    metricCalculationList.add(FICO_MetricCalculation.BUDGET_ORDERED);
                    metricCalculationList.add(FICO_MetricCalculation.BUDGET_RESERVED);
                    metricCalculationList.add(FICO_MetricCalculation.HOURS_PLANNED);
                    metricCalculationList.add(FICO_MetricCalculation.HOURS_ORDER);
                    metricCalculationList.add(FICO_MetricCalculation.EXPENSES_PLANNED);
                    metricCalculationList.add(FICO_MetricCalculation.INVOICES_IN_BOOKED);
                    metricCalculationList.add(FICO_MetricCalculation.INVOICES_IN_PLANNED);
                    metricCalculationList.add(FICO_MetricCalculation.INVOICES_OUT_BOOKED);
                    metricCalculationList.add(FICO_MetricCalculation.INVOICES_OUT_PLANNED);
                    calculateMetricsResult = fico_PublicService.calculateMetrics(metricCalculationList, forInstance);

                } else if (measure != null) {

                    metricCalculationList.add(FICO_MetricCalculation.COSTS_CAPEX_PLANNED);
                    metricCalculationList.add(FICO_MetricCalculation.COSTS_OPEX_PLANNED);
                    calculateMetricsResult = fico_PublicService.calculateMetrics(metricCalculationList, forInstance);

                } else if (costUnit != null) {

                    metricCalculationList.add(FICO_MetricCalculation.BUDGET_PLANNED);
                    metricCalculationList.add(FICO_MetricCalculation.BUDGET_ORDERED);
                    metricCalculationList.add(FICO_MetricCalculation.TOTAL_BALANCE_PLANNED);
                    metricCalculationList.add(FICO_MetricCalculation.TOTAL_BALANCE_ORDERED);
                    metricCalculationList.add(FICO_MetricCalculation.TOTAL_EXPENSES);
                    metricCalculationList.add(FICO_MetricCalculation.TOTAL_INCOME);
                    calculateMetricsResult = fico_PublicService.calculateMetrics(metricCalculationList, forInstance);

                }

            }

            // Each calculated KPI becomes a numeric widget added to costUnitMetricList. Its period
            // label comes from the KPI's timestamp range. Sort order, style, custom fields and
            // external key are copied over, and any child values are added as "children".
            for (Map.Entry<KPI_MetricCalculation, CockpitKpiValue> calculateMetricsResultEntry : calculateMetricsResult.entrySet()) {
                CockpitKpiValue kpiValueEntry = calculateMetricsResultEntry.getValue();
                CockpitRestDefault metricEntry = widget_PublicService.addCalculationResultWidgetWithValue(
                        costUnitMetricList,
                        kpiValueEntry.getTitle(),
                        "",
                        DateUtils.getDateRangeString(kpiValueEntry.getTimestampFrom(), kpiValueEntry.getTimestampTo()),
                        kpiValueEntry.getValueAsNumber(), format,
                        KPI_ChartType.NUMERIC);
                metricEntry.setSortOrder(kpiValueEntry.getSortOrder());
                metricEntry.setStyle(kpiValueEntry.getStyle());
                metricEntry.setCustomFields(calculateMetricsResultEntry.getValue().getCustomFields());
                metricEntry.setObjexternalkey(kpiValueEntry.getObjexternalkey());

                if (kpiValueEntry.getChildren() != null) {
                    metricEntry.addCustomFieldValueDirect("children", kpiValueEntry.getChildren());
                }
            }
            // Widgets are sorted by their copied sortOrder, because the map above yields them in
            // arbitrary order.
            ListUtils.sortByNumnber(costUnitMetricList, "sortOrder", false);

            resultEntry.addCustomFieldValueDirect("metrics", costUnitMetricList);

            group.addData(resultEntry);

            groupList.add(group);
            // Returns directly, so the dashboard group never passes through runQueryFilter.
            return groupList;

        } else if (StringUtils.equalsIgnoreCase(queryName, "costtypes")) {

            queryResults = cOSTING_CostTypeRepository.find();

            // add instance create forms in Sidebar
            cockpitRestDefaultUtils.appendInstanceForms(
                    resultWithGroups,
                    search,
                    "module_1_1-fico-costing-costing_costtype");

        } else if (StringUtils.equalsIgnoreCase(queryName, "costentries")) {

            queryResults = cOSTING_EntryDetailRepository.find();

            // add instance create forms in Sidebar
            cockpitRestDefaultUtils.appendInstanceForms(
                    resultWithGroups,
                    search,
                    "module_1_1-fico-costing-costing_entrydetail");

        } else if (StringUtils.equalsIgnoreCase(queryName, "entries")) {

            // A KPI assignment id comes first. Its responsible unit's cost unit is used, or else
            // its responsible role's cost unit.
            String kpiAssignmentId = search.getAnyValueForAsString("kpiAssignmentId");

            ICOSTING_CostUnit costUnit = null;
            ICASE_BusinessCase businesscase = null;

            if (StringUtils.isNotBlank(kpiAssignmentId)) {

                IKPI_MetricAssignment metricAssignment = kPI_MetricAssignmentRepository.getById(kpiAssignmentId);
                if (metricAssignment != null) {
                    if (metricAssignment.getResponsibleUnit() != null) {
                        costUnit = metricAssignment.getResponsibleUnit().getBucostunit();
                    }
                    if (costUnit == null && metricAssignment.getResponsibleRole() != null) {
                        costUnit = metricAssignment.getResponsibleRole().getCostUnit();
                    }
                }
            }
            String byId = StringUtils.getFirstNotEmpty(
                    search.getAnyValueForAsString("forId"),
                    search.getAnyValueForAsString("forCostUnit"),
                    search.getAnyValueForAsString("forBusinessCase"));
            // The id lookup runs only when the KPI assignment gave no cost unit. The same id is
            // then tried both as a cost unit and as a business case.
            if (costUnit == null && StringUtils.isNotBlank(byId)) {
                costUnit = cOSTING_CostUnitRepository.getById(byId);
                businesscase = cASE_BusinessCaseRepository.getById(byId);
            }

            // Both queries match by example. The cost unit query runs last, so when both lookups
            // succeed its entries replace the business case entries.
            if (businesscase != null) {
                COSTING_EntryDetail example = new COSTING_EntryDetail(false);
                example.setForBusinessCase(businesscase);
                queryResults = cOSTING_EntryDetailRepository.find(example);
            }
            if (costUnit != null) {
                COSTING_EntryDetail example = new COSTING_EntryDetail(false);
                example.setCostUnit(costUnit);
                queryResults = cOSTING_EntryDetailRepository.find(example);
            }

            // The summary row is built only when rows were found. The two balances are always
            // taken for costUnit, even when the rows came from a business case.
            if (queryResults != null && !queryResults.isEmpty()) {
                BigDecimal costUnitBalancePlanned = fico_PublicService.getValue(FICO_MetricCalculation.TOTAL_BALANCE_PLANNED, costUnit);
                BigDecimal costUnitBalanceOrdered = fico_PublicService.getValue(FICO_MetricCalculation.TOTAL_BALANCE_ORDERED, costUnit);

                metaData = Maps.newHashMap();
                Map<String, Object> summaryRowMap = Maps.newHashMap();
                // The row text is a fixed literal with the two balances formatted for the request
                // locale.
                summaryRowMap.put("summaryRowText", "Aktueller Stand (Plan Budget): " + NumberUtils.getFormatted(costUnitBalancePlanned, LocaleContextHolder.getLocale()) + " - Aktueller Stand (Ist Budget): " + NumberUtils.getFormatted(costUnitBalanceOrdered, LocaleContextHolder.getLocale()));
                metaData.put("summaryRow", summaryRowMap);
            }

            // add instance create forms in Sidebar
            cockpitRestDefaultUtils.appendInstanceForms(
                    resultWithGroups,
                    search,
                    "module_1_1-fico-costing-costing_entrydetail");

        }

        // Shared filtering, paging and conversion of the loaded rows. The summary metadata is
        // passed along, and stays null for every query except entries.
        groupList = cockpitRestDefaultUtils.runQueryFilter(
                queryResults,
                search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize,
                false,
                "objcreation",
                "number",
                false,
                metaData);

        return groupList;
    }

    /**
     * Fills one tree node for a cost unit or business case and recurses into a cost unit's
     * business cases. For the root, the caller's node is reused; below the root, a child node
     * labelled with the subject text is created and attached. idsProcessed is shared across the
     * recursion to stop repeated visits.
     */
    private void convertNode(IBASE_ObjectML instance, TreeNode currentNode, List<String> idsProcessed, boolean isRoot) {
        TreeNode node = currentNode;

        if (!isRoot) {
            node = new TreeNode();

            node.setLabel(instance.getSubjectMLString());
            node.setIcon("pi pi-fw pi-chart-bar");

            currentNode.addChild(node);
        }

        // search to run when the node is clicked
        CockpitSearch search = new CockpitSearch();
        // Clicking a node runs the dashboard query for that node's own object, keyed as
        // forCostUnit or forBusinessCase to match the id lookup in runQuery.
        search.setQueryName("$costing.costUnitEntriesDashboard");
        if (instance instanceof ICOSTING_CostUnit) {
            search.addAny("forCostUnit", instance.getId());
        } else if (instance instanceof ICASE_BusinessCase) {
            search.addAny("forBusinessCase", instance.getId());
        }

        Map<String, Object> data = Maps.newHashMap();
        data.put("search", search);
        node.setData(data);

        // find next level
        if (instance instanceof ICOSTING_CostUnit) {
            ICOSTING_CostUnit costunit = (ICOSTING_CostUnit) instance;
            CASE_BusinessCase example = new CASE_BusinessCase(false);
            example.setCostunit(costunit);

            List<CASE_BusinessCase> caseFoldersForCostUnit = cASE_BusinessCaseRepository.find(example);

            if (caseFoldersForCostUnit != null && !caseFoldersForCostUnit.isEmpty()) {
                currentNode.setLeaf(true);
                for (CASE_BusinessCase child : caseFoldersForCostUnit) {
                    // A business case id seen before in this subtree is skipped and logged, not
                    // added again. The id is recorded after its subtree is built.
                    if (!idsProcessed.contains(child.getId())) {
                        convertNode(child, node, idsProcessed, false);
                        idsProcessed.add(child.getId());
                    } else {
                        LOGGER.warn("Aggregation model: Loop detected and stopped at element {} ({})", child.getObjname(), child.getId());
                    }
                }
            }
        }
    }

    /**
     * Fills the search result entry with the details of the given instance.
     *
     * @param searchResultEntry
     *            entry to fill
     * @param instance
     *            the instance to convert
     * @param search
     *            cockpit search query criteria
     * @param resultFilters
     *            the search result with its groups
     * @param resultFormat
     *            result format for example "TABLE" or "LIST" or "LISTWITHINTENTS" ....
     * @param resultsLayout
     *            layout of the results
     * @param sortOrder
     *            sort order of the entry
     * @return TRUE if the instance was converted, otherwise FALSE
     */
    @Override
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
        // Fills the entry only for cost types, cost units and entry details, and returns false for
        // anything else. Shared post-processing runs only when one of these three branches
        // matched.
        boolean converted = false;
        // The client type is passed to every create-in-sidebar action built below.
        UserContextClientType clientType = userContext.getClientType();

        if ((instance instanceof ICOSTING_CostType)) {

            converted = true;
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

        } else if ((instance instanceof ICOSTING_CostUnit)) {

            converted = true;
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

            ICOSTING_CostUnit costUnit = (ICOSTING_CostUnit) instance;
            cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry, costUnit);
            // Runs before the two create actions below are added to the entry.
            CockpitFormActionHelper.adjustFormWeightsToMax(searchResultEntry, 20);

            // The first action creates a planning credit entry for this cost unit, dated the first
            // day of the current year, with weight 68. The second creates a default debit
            // (invoice) entry dated today, with weight 60.
            String titleDetail = ResourcesUtil.getPropertyValue("newEntryOfType_planning");
            String title = ResourcesUtil.getPropertyValue("actionText_createNewOf", new String[] { titleDetail });
            Map<String, Object> payloadNewPlanningEntry = Maps.newHashMap();
            payloadNewPlanningEntry.put("costUnitRef", new ObjectRef(costUnit.getId()));
            payloadNewPlanningEntry.put("entryDetailType", "PLANNING");
            payloadNewPlanningEntry.put("entryCode", "CREDIT");
            payloadNewPlanningEntry.put("entryDate", DateUtils.getDateFormattedISO(DateUtils.getFirstDayOfYear(DateUtils.now())));
            searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebarWithTitle(clientType, "module_1_1-fico-costing-costing_entrydetail", "create", title, "create_planningentry", 68, payloadNewPlanningEntry));

            titleDetail = ResourcesUtil.getPropertyValue("newEntryOfType_defaultentryInvoice");
            title = ResourcesUtil.getPropertyValue("actionText_createNewOf", new String[] { titleDetail });
            Map<String, Object> payloadNewEntry = Maps.newHashMap();
            payloadNewEntry.put("costUnitRef", new ObjectRef(costUnit.getId()));
            payloadNewEntry.put("entryDetailType", "DEFAULT");
            payloadNewEntry.put("entryCode", "DEBIT");
            payloadNewEntry.put("entryDate", DateUtils.getDateFormattedISO(DateUtils.now()));
            searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebarWithTitle(clientType, "module_1_1-fico-costing-costing_entrydetail", "create", title, "create_defaultentry", 60, payloadNewEntry));

        } else if (instance instanceof ICOSTING_EntryDetail) {

            converted = true;

            ICOSTING_EntryDetail costEntryDetail = (ICOSTING_EntryDetail) instance;

            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
            cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry, costEntryDetail);
            // The entry spans a single instant: both timestamps are the entry date, which may be
            // null.
            searchResultEntry.setTimestampFrom(costEntryDetail.getEntryDate());
            searchResultEntry.setTimestampTo(costEntryDetail.getEntryDate());

            // A missing entry date still produces an "entryDate" field, with an empty string, so
            // the column is present for every row.
            if (costEntryDetail.getEntryDate() != null) {
                searchResultEntry.addCustomFieldValueFormatted("entryDate", costEntryDetail.getEntryDate(), DateUtils.getDateFormatted(costEntryDetail.getEntryDate()));
            } else {
                searchResultEntry.addCustomField("entryDate", "");
            }

            if (costEntryDetail.getEntryDetailType() != null) {
                searchResultEntry.addCustomFieldValueFormatted("entryType", costEntryDetail.getEntryDetailType(), ResourcesUtil.getPropertyValue(costEntryDetail.getEntryDetailType().getLabelKey()));
            }

            CockpitActionUtils.addAction(searchResultEntry, "businessCase", "costing_EntryDetail_forBusinessCase", costEntryDetail.getForBusinessCase(), USERXPActionTarget.sidebar);

            // The record action falls back to the supplier record when no direct record is set.
            IBASE_Object forRecord = costEntryDetail.getForRecord();
            if (forRecord == null) {
                forRecord = costEntryDetail.getForSupplierRecord();
            }

            CockpitActionUtils.addAction(searchResultEntry, "record", "costing_EntryDetail_forRecord", forRecord, USERXPActionTarget.sidebar);
            CockpitActionUtils.addAction(searchResultEntry, "budget", "costing_EntryDetail_forBudget", costEntryDetail.getForBudget(), USERXPActionTarget.sidebar);

            // objectInstance holds the id of a related object. It is resolved and added as an
            // object pointer only when the id is non-blank and the object exists.
            if (StringUtils.isNotBlank(costEntryDetail.getObjectInstance())) {
                IBASE_Object contextObject = classManager.getObjectById(costEntryDetail.getObjectInstance(), false);
                if (contextObject != null) {
                    CockpitRestDefault contextObjectRef = new CockpitRestDefault();
                    CockpitActionUtils.performBaseConversion(contextObjectRef, contextObject, resultsLayout, CockpitResultFormat.OBJECTPOINTER);
                    searchResultEntry.addCustomField("objectInstance", contextObjectRef);
                }
            }

            BASEStyle cfStyle = null;
            // The displayed value is signed by the entry code, and a null cost value counts as
            // zero. For example, a DEBIT of 150 is shown as -150 with DANGER style, and a CREDIT
            // of 150 as 150 with SUCCESS style.
            BigDecimal cfCostValue = costEntryDetail.getCostValue();
            if (cfCostValue == null) {
                cfCostValue = java.math.BigDecimal.ZERO;
            }
            if (costEntryDetail.getEntryCode() != null) {
                switch (costEntryDetail.getEntryCode()) {
                    case DEBIT:
                        cfStyle = BASEStyle.DANGER;
                        cfCostValue = cfCostValue.multiply(java.math.BigDecimal.valueOf(-1));
                        break;
                    case CREDIT:
                        cfStyle = BASEStyle.SUCCESS;
                        break;
                    default:
                        break;
                }
            } else {
                // Without an entry code, only a positive value gets SUCCESS; zero and negative
                // values get no style.
                if (cfCostValue != null && cfCostValue.compareTo(java.math.BigDecimal.ZERO) > 0) {
                    cfStyle = BASEStyle.SUCCESS;
                }
            }
            // The raw signed value is kept alongside the formatted text. The formatting goes
            // through float, so the text is based on the float value.
            CockpitRestDefault entryValueCf = searchResultEntry.addCustomFieldValueFormatted("entryValue", cfCostValue, NumberUtils.getFormatted(cfCostValue.floatValue(), "N02C", LocaleContextHolder.getLocale()));
            if (cfStyle != null) {
                entryValueCf.setStyle(cfStyle.name());
            }

            // The background defaults to grey. Entry types NONE, ALLOCATION and PLANNING keep
            // grey. DEFAULT, a null type or any other type is coloured by entry code: DEBIT
            // orange, CREDIT green, any other code grey.
            String style = BASEBackgroundStyle.Grey.toString();
            boolean adjustByDetailType = true;
            if (costEntryDetail.getEntryDetailType() != null) {
                switch (costEntryDetail.getEntryDetailType()) {
                    // A NONE entry is a placeholder. It gets an action that creates a DEFAULT
                    // entry under it, copying its cost unit, cost type, value and entry code
                    // (CREDIT when no code is set), with this entry as parent and today as the
                    // date.
                    case NONE:

                    adjustByDetailType = false;
                    style = BASEBackgroundStyle.Grey.toString();

                    String titleDetail = ResourcesUtil.getPropertyValue("newEntryOfType_placeholder");
                    String placeholderTitle = ResourcesUtil.getPropertyValue("actionText_createNewOf", new String[] { titleDetail });
                    Map<String, Object> payloadNewPlanningEntry = Maps.newHashMap();
                    payloadNewPlanningEntry.put("costUnitRef", new ObjectRef(costEntryDetail.getCostUnitId()));
                    payloadNewPlanningEntry.put("costTypeRef", new ObjectRef(costEntryDetail.getCostTypeId()));
                    payloadNewPlanningEntry.put("entryDetailType", "DEFAULT");
                    if (costEntryDetail.getEntryCode() != null) {
                        payloadNewPlanningEntry.put("entryCode", costEntryDetail.getEntryCode().name());
                    } else {
                        payloadNewPlanningEntry.put("entryCode", "CREDIT");
                    }

                    payloadNewPlanningEntry.put("parentEntryRef", new ObjectRef(costEntryDetail.getId()));
                    payloadNewPlanningEntry.put("entryDate", DateUtils.getDateFormattedISO(DateUtils.now()));
                    payloadNewPlanningEntry.put("costValue", costEntryDetail.getCostValue());
                    searchResultEntry.addFormAction(CockpitFormActionUtils.createInSidebarWithTitle(clientType, "module_1_1-fico-costing-costing_entrydetail", "create", placeholderTitle, "create_defaultentry", 68, payloadNewPlanningEntry));

                    break;
                    case DEFAULT:

                    adjustByDetailType = true;

                    break;
                    // ALLOCATION has no statements of its own and falls through to PLANNING, so
                    // both keep the grey background.
                    case ALLOCATION:

                    case PLANNING:

                    adjustByDetailType = false;
                    style = BASEBackgroundStyle.Grey.toString();

                    break;
                    default:
                    break;
                }
            }

            if (adjustByDetailType && costEntryDetail.getEntryCode() != null) {
                switch (costEntryDetail.getEntryCode()) {
                    case DEBIT:
                    style = BASEBackgroundStyle.Orange.toString();
                    break;
                    case CREDIT:
                    style = BASEBackgroundStyle.Green.toString();
                    break;
                    default:
                    break;
                }
            }

            if (style != null) {
                searchResultEntry.setStyle(style.toString());
            }
        }

        /**
         * Perform all post-processing related common resultsLayout and formFields
         */
        if (converted) {
            // Shared post-processing of layout and form fields runs once per converted entry,
            // after the type-specific fields are set.
            this.base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
        }

        return converted;
    }

    /**
     * Adds related groups to the passed result for a cost unit or entry detail reference and
     * returns that same object. Any other reference leaves it unchanged apart from the query
     * string default.
     */
    @Override
    public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {

        // A blank query string is set to "%" before any group is added; this changes the caller's
        // search object.
        if (StringUtils.isBlank(search.getQueryString())) {
            search.setQueryString("%");
        }

        if (refObject != null && refObject instanceof ICOSTING_CostUnit) {

            ICOSTING_CostUnit costUnit = (ICOSTING_CostUnit) refObject;

            Map<String, Object> queryParams = Maps.newHashMap();
            queryParams.put("costUnit", costUnit);
            // Only the root entry details of the cost unit, as defined by the named query
            // "costing_entrydetail.roots", are listed as bookings.
            List<ICOSTING_EntryDetail> costEntries = base_QueryService.runNamedQuery(
                    "costing_entrydetail.roots",
                    queryParams);

            addContextGroup(base_EntityConverter, costEntries, "Buchungen", "bookings", search, resultWithGroups, resultFormat, resultsLayout);

        } else if (refObject != null && refObject instanceof ICOSTING_EntryDetail) {

            ICOSTING_EntryDetail costEntryDetail = (ICOSTING_EntryDetail) refObject;

            // Groups are added in this order: business case, record, cost unit, cost type, then
            // child bookings. The group titles are fixed literals paired with stable group keys.
            addContextGroup(base_EntityConverter, costEntryDetail.getForBusinessCase(), "Auftragsmappen", "cases", search, resultWithGroups, resultFormat, resultsLayout);
            addContextGroup(base_EntityConverter, costEntryDetail.getForRecord(), "Beleg", "record", search, resultWithGroups, resultFormat, resultsLayout);

            addContextGroup(base_EntityConverter, costEntryDetail.getCostUnit(), "Kostenstelle", "costunit", search, resultWithGroups, resultFormat, resultsLayout);
            addContextGroup(base_EntityConverter, costEntryDetail.getCostType(), "Kostenart", "costtype", search, resultWithGroups, resultFormat, resultsLayout);

            addContextGroup(base_EntityConverter, costing_Service.entryDetailChildren(costEntryDetail), "Untergeordnete Buchungen", "childbookings", search, resultWithGroups, resultFormat, resultsLayout);

        }

        return resultWithGroups;
    }

    @Override
    public List<Class<?>> getAppliesToClasses() {
        // These are the three types that convert handles. A new list is built on each call.
        List<Class<?>> classes = Lists.newArrayList();

        classes.add(ICOSTING_CostUnit.class);
        classes.add(ICOSTING_CostType.class);
        classes.add(ICOSTING_EntryDetail.class);

        return classes;
    }

}
