/*
 * Serves search, context lookups, named queries and per-entry conversion for role entities such as
 * customers, suppliers, employees, employment relations, role groups and labels. search chooses
 * one repository from the reference object's type, or spreads a full-text search over five
 * repositories. runQuery branches on the query name and gathers instances from repositories,
 * governance and service lookups, or a computed work-time report. Most branches then hand the
 * instances to runQueryFilter for paging and formatting, but a few return their own groups
 * directly. convert then adds images, form actions and custom fields to each result entry, using
 * only the injected Spring collaborators below as shared state.
 */
package com.welvoza.apps.roles.eventhandler;

import com.welvoza.apps.governance.service.IGOVERNANCE_PublicService;
import com.welvoza.apps.kpi.KPI_MetricCalculation;
import com.welvoza.apps.role.employee.facade.IROLE_EmployeeService;
import com.welvoza.apps.role.employee.facade.ROLE_EmployeeMetricCalculation;
import com.welvoza.apps.roles.service.ROLE_PublicService;
import com.welvoza.apps.roles.service.ROLE_Service;
import com.welvoza.apps.userexperience.IWIDGET_PublicService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerelation.SERVICE_ServiceRelation;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_contact.ICRM_Contact;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystemrelation.IGOVERNANCE_EcoSystemRelation;
import com.welvoza.server.core.facade.domain.module_1_1.hr.role_applicant.IROLE_Applicant;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_base.IROLE_Base;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_customer.IROLE_Customer;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employee.IROLE_Employee;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employmentrelation.IROLE_EmploymentRelation;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_label.IROLE_Label;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_member.IROLE_Member;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_rolegroup.IROLE_RoleGroup;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplier.IROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystemRepository;
import com.welvoza.server.core.repository.module_1_1.hr.role_applicant.ROLE_ApplicantRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_customer.ROLE_CustomerRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_employee.ROLE_EmployeeRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_employmentrelation.ROLE_EmploymentRelationRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_label.ROLE_LabelRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_member.ROLE_MemberRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_rolegroup.ROLE_RoleGroupRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_supplier.ROLE_SupplierRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_service.SERVICE_ServiceRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_techservice.SERVICE_TechServiceRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.metrics.CockpitKpiValue;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.adapter.facade.utils.UserContextClientType;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring registers this as a bean, so every collaborator below is field-injected; the three
 * interfaces let the framework use one instance as search provider, named-query runner and entity
 * converter.
 */
@Service
public class ROLE_SearchResultProvider extends CockpitEntityConverterBase
        implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter {

    /**
     * Used only by the suppliersFor branch of runQuery to log how many suppliers were collected.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(ROLE_SearchResultProvider.class);

    private static final long serialVersionUID = 1L;

    /**
     * Queried in convert to check whether the current user holds the time-tracking role before
     * dashboard actions are added.
     */
    @Autowired
    private UserContextUtil userContext;

    /**
     * Resolves plain ids to objects in the work-time report and suppliersFor branches; both calls
     * pass false as the second argument.
     */
    @Autowired
    private ClassManager classManager;

    /**
     * Builds one numeric widget per calculated metric in the employeeWorkTimeReport branch.
     */
    @Autowired
    private IWIDGET_PublicService widget_PublicService;


    /**
     * Supplies the business cases that getContext shows for any role.
     */
    @Autowired
    private ROLE_Service role_Service;

    /**
     * The role repositories are chosen by type in search and read in full by the matching named
     * queries in runQuery.
     */
    @Autowired
    private ROLE_CustomerRepository          rOLE_CustomerRepository;

    @Autowired
    private ROLE_EmployeeRepository          rOLE_EmployeeRepository;

    @Autowired
    private ROLE_EmploymentRelationRepository rOLE_EmploymentRelationRepository ;

    @Autowired
    private ROLE_RoleGroupRepository         rOLE_RoleGroupRepository;

    /**
     * Supplies the current labor contract and the metric calculations for the work-time report.
     */
    @Autowired
    private IROLE_EmployeeService role_EmployeeService;

    @Autowired
    private ROLE_SupplierRepository          rOLE_SupplierRepository;

    @Autowired
    private ROLE_ApplicantRepository         rOLE_ApplicantRepository;

    @Autowired
    private ROLE_LabelRepository             rOLE_LabelRepository;

    @Autowired
    private ROLE_MemberRepository            rOLE_MemberRepository;

    /**
     * Does the generic work shared by these methods: result groups in search, entity conversion in
     * the report, and base conversion in convert.
     */
    @Autowired
    private BASE_EntityConverter             base_EntityConverter;


    /**
     * Read by the supplierFor queries to find ecosystems that reference a supplier.
     */
    @Autowired
    private GOVERNANCE_EcoSystemRepository gOVERNANCE_EcoSystemRepository;


    /**
     * Filters supplier lists by the search's aggregation model and supplies the aggregation nodes
     * for suppliersMyAggr.
     */
    @Autowired
    private IGOVERNANCE_PublicService        governance_PublicService;

    /**
     * Both service repositories are read only by the supplierFor businessServices and techServices
     * branches.
     */
    @Autowired
	private SERVICE_ServiceRepository        sERVICE_ServiceRepository;

    @Autowired
   	private SERVICE_TechServiceRepository sERVICE_TechServiceRepository;

    /**
     * Filters and pages supplier lists when they are shown as a tree, instead of going through
     * runQueryFilter.
     */
    @Autowired
	private GenericSearchService             genericSearchService;

    @Autowired
    private ROLE_PublicService               role_PublicService;

    /**
     * Runs the named query that finds business services for a supplier's ecosystems.
     */
    @Autowired
    private BASE_QueryService                base_QueryService;

    /**
     * Attaches instance forms, images and monitoring data, and runs the final filter and paging
     * step of runQuery.
     */
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;


	/**
	 * Stays empty because field injection happens after construction; any injected field read here
	 * would still be null.
	 */
	public ROLE_SearchResultProvider() {

    }



	/**
	 * No help content is offered for these results; callers get null.
	 */
	@Override
    public Help getHelp() {
        return null;
    }

	/**
	 * A name that merely ends with one of the two suffixes, for example "report.suppliers", is
	 * accepted without asking the superclass. "suppliersMyAggr" does not end with "suppliers", so
	 * it depends on the superclass check.
	 */
	@Override
    public boolean isQueryAvailable(String queryName, CockpitSearch search, UserContextClientType forType, boolean fullAuthenticated) {
        if(StringUtils.endsWith(queryName, "employeeWorkTimeReport")) {
            return true;
        }
        if(StringUtils.endsWith(queryName, "suppliers")) {
            return true;
        }

        return super.isQueryAvailable(queryName, search, forType, fullAuthenticated);
    }



    /**
     * A role with its own primary image gets a reference built from that image's id and file name;
     * a role without one falls back to its main organization's image, which may be null. Non-role
     * instances are left to the superclass.
     */
    @Override
    public ObjectRef getPrimaryImageRef(IBASE_Object instance) {
        ObjectRef primaryImageRef= null;

        if(instance!=null && instance instanceof IROLE_Base) {
            IROLE_Base roleBase = (IROLE_Base) instance;

            if(roleBase.getPrimaryImage()!=null) {
               primaryImageRef = new ObjectRef(roleBase.getPrimaryImage().getId());
               primaryImageRef.setObjname(roleBase.getPrimaryImage().getFileName());
               // The URI is the fixed "/contentapp/" prefix followed by the image id.
               primaryImageRef.setUri("/contentapp/"+ roleBase.getPrimaryImage().getId());

            } else {
               // try to get logo from organization
               primaryImageRef= getFirstPrimaryImageNotEmpty(roleBase.getMainorganization());
            }

        }else {
           primaryImageRef=  super.getPrimaryImageRef(instance);
        }

        return primaryImageRef;
    }

    /**
     * Groups are added to the freshly created result, and that object is what the caller receives.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject,
            CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

        Repository repo= null;
        // Full-text search covers five repositories. Employment relations, role groups and labels
        // are searched only when the reference object is of that type.
        Repository[] repos= new Repository[] {rOLE_CustomerRepository, rOLE_EmployeeRepository, rOLE_SupplierRepository, rOLE_ApplicantRepository, rOLE_MemberRepository};
        // The first matching interface wins. An object that implements several role interfaces is
        // searched only in the repository that comes earliest in this chain.
        if(refObject instanceof IROLE_Customer)  {
            repo= rOLE_CustomerRepository;
        } else if(refObject instanceof IROLE_Employee) {
            repo= rOLE_EmployeeRepository;
        }else if(refObject instanceof IROLE_Supplier) {
            repo= rOLE_SupplierRepository;
        } else if(refObject instanceof IROLE_Applicant) {
            repo= rOLE_ApplicantRepository;
        } else if(refObject instanceof IROLE_Member) {
            repo= rOLE_MemberRepository;
        } else if(refObject instanceof IROLE_EmploymentRelation) {
            repo= rOLE_EmploymentRelationRepository;
        } else if(refObject instanceof IROLE_RoleGroup) {
            repo= rOLE_RoleGroupRepository;
        } else if(refObject instanceof IROLE_Label) {
            repo= rOLE_LabelRepository;
        }

        // With no typed reference and fullTextSearch false, neither call runs and the returned
        // result has no groups.
        if(repo!=null) {
            // single repository for context
            base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
        } else if(fullTextSearch) {
            // search in all repositories if fullTextSearch is requested
            base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
        }

        return result;
    }

    /**
     * Each branch either fills instances, which are merged into queryResults and filtered at the
     * end, or returns its groups directly. The direct returns are tree-layout supplier lists and
     * the work-time report, and they skip runQueryFilter.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search,
            CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
    	// Collects every object the final filter sees. The suppliersFor branch writes into it
    	// directly, while the other branches go through instances.
    	List<IBASE_Object> queryResults= Lists.newArrayList();
        List<? extends IBASE_Object> instances= null;
        List<CockpitResultGroup> groupList=Lists.newArrayList();
        // Names are matched case-insensitively, so "Customers" and "customers" both reach this
        // branch.
        if(StringUtils.equalsIgnoreCase(queryName, "customers"))  {
            instances= rOLE_CustomerRepository.find();
            // The third argument is the endpoint name whose instance forms are attached to
            // resultWithGroups for the caller.
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,"module_1_1-role-role_customer");
        } else if(StringUtils.equalsIgnoreCase(queryName, "labels")) {
            instances= rOLE_LabelRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,"module_1_1-role-role_label");
        } else if(StringUtils.equalsIgnoreCase(queryName, "suppliers")) {
            instances= rOLE_SupplierRepository.find();
            // Repository results are narrowed by the search's aggregation model before any form or
            // layout handling.
            instances= governance_PublicService.filterInstancesByAggrModel(instances, search);

            // Without a search the payload stays null. Otherwise roleAggrNode holds the search's
            // forAggrNode value, or the part of the query name after it.
            Map<String, Object> payload= null;
            if(search!=null) {
                payload= Maps.newHashMap();
                payload.put("roleAggrNode", search.getAnyValueForAsStringOrAfterQuery("forAggrNode", search.getQueryName()));
            }
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,"module_1_1-role-role_supplier", null, payload);

            // In tree layout, paging is done by genericSearchService and the entries are grouped
            // by their "rolegroup" field. That result is returned at once, and the payload forms
            // above are already attached.
            if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
                FilteredSearchResult filteredResults= genericSearchService.filter(search, instances, startIndex, pageSize);
                return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "rolegroup", resultWithGroups, pageSize);
            }

        } else  if(StringUtils.equalsIgnoreCase(queryName, "suppliersMyAggr"))  {
            // Suppliers here come from the aggregation nodes returned by getMyAggrNodes rather
            // than from the full repository, and no aggregation-model filter is applied.
            List<IKPI_MetricAssignment> myAggrNodes= governance_PublicService.getMyAggrNodes();
            instances= role_PublicService.getSuppliersForMyAggrNodes(myAggrNodes);

            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,"module_1_1-role-role_supplier");
            if(CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
                FilteredSearchResult filteredResults= genericSearchService.filter(search, instances, startIndex, pageSize);
                return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "rolegroup", resultWithGroups, pageSize);
            }


        } else if(StringUtils.equalsIgnoreCase(queryName, "employees")) {
            instances= rOLE_EmployeeRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,"module_1_1-role-role_employee");
        } else if(StringUtils.equalsIgnoreCase(queryName, "employmentrelation")) {
            instances= rOLE_EmploymentRelationRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,"module_1_1-role-role_employmentrelation");
        } else if(StringUtils.equalsIgnoreCase(queryName, "employeeWorkTimeReport")) {
            // The report always yields exactly one group holding one entry, which is returned
            // directly without runQueryFilter paging.
            CockpitResultGroup group= new CockpitResultGroup();
            // employee

            String forId= StringUtils.getFirstNotEmpty(search.getAnyValueForAsString("forId"),search.getAnyValueForAsString("forEmployeeId"));

            // Both range bounds are optional. A given bound passes through getMidnightAM or
            // getMidnightPM, and a missing bound reaches calculateMetrics as null.
            Date rangeFrom= search.getAnyValueForAsDate("reportRangeFrom");
            if(rangeFrom != null) {
                rangeFrom= DateUtils.getMidnightAM(rangeFrom);
            }

            Date rangeTo= search.getAnyValueForAsDate("reportRangeUntil");
            if(rangeTo != null) {
                rangeTo= DateUtils.getMidnightPM(rangeTo);
            }

            // When the id matches no object, resultEntry stays an empty entry and
            // calculateMetricsResult stays the empty map. The group then holds that bare entry and
            // no widgets are built.
            IBASE_Object forInstance= classManager.getObjectById(forId, false);
            CockpitRestDefault resultEntry= new CockpitRestDefault();
            // This same format string is passed to every metric widget built below.
            String format= "N02C";

            List<CockpitRestDefault> metricWidgetList= Lists.newArrayList();
            List<KPI_MetricCalculation> metricCalculationList = Lists.newArrayList();
            Map<KPI_MetricCalculation, CockpitKpiValue> calculateMetricsResult= Maps.newHashMap();

            if(forInstance != null) {

                resultEntry= base_EntityConverter.convert(forInstance, resultWithGroups , CockpitResultFormat.DATA, CockpitResultsLayout.API);

                // get role_EmploymentRelation instance
                IROLE_EmploymentRelation currentContract= role_EmployeeService.getCurrentLaborContractForEmployee(forInstance);
                // The contract is converted in DATA format with API layout, like the employee
                // entry, so both carry raw field data.
                CockpitRestDefault contract = base_EntityConverter.convert(currentContract, resultWithGroups , CockpitResultFormat.DATA, CockpitResultsLayout.API);

                // -----------------------------------------------------
                // LABORCONTRACT METRICS
                // -----------------------------------------------------
                // add metrics
                metricCalculationList.add(ROLE_EmployeeMetricCalculation.REGULARWORKTIME);
                // Seven metrics are requested in one call; the result map is keyed by these same
                // metric objects.
                metricCalculationList.add(ROLE_EmployeeMetricCalculation.WORKTIME);
                metricCalculationList.add(ROLE_EmployeeMetricCalculation.DELTA);
                metricCalculationList.add(ROLE_EmployeeMetricCalculation.PUBLICHOLIDAY);
                metricCalculationList.add(ROLE_EmployeeMetricCalculation.VACATION);
                metricCalculationList.add(ROLE_EmployeeMetricCalculation.SICK);
                metricCalculationList.add(ROLE_EmployeeMetricCalculation.TIMEOFF);

                // Replaces the empty default map with the service's result. This is why the null
                // check below guards the widget loop.
                calculateMetricsResult= role_EmployeeService.calculateMetrics(metricCalculationList, forInstance, rangeFrom, rangeTo);


                // set metrics to result
                    Map<String, CockpitKpiValue> targetMetricResultMap= Maps.newHashMap();
                    // Keys are turned into strings with toString so the map can be stored as a
                    // plain custom field. Each metric then appears under its own name inside the
                    // contract's "metrics" field.
                    for (Map.Entry<KPI_MetricCalculation, CockpitKpiValue> metricMap : calculateMetricsResult.entrySet()) {
                        targetMetricResultMap.put(metricMap.getKey().toString(), metricMap.getValue());
                    }



                    contract.addCustomFieldValueDirect("metrics", targetMetricResultMap);

                // The report exposes a single current contract, wrapped in a one-element list
                // under "contracts".
                List<CockpitRestDefault> contracts= Lists.newArrayList(contract);
                resultEntry.addCustomFieldValueDirect("contracts", contracts);
            }

            if (calculateMetricsResult != null) {
                CockpitRestDefault metricEntry;
                for (Map.Entry<KPI_MetricCalculation, CockpitKpiValue> calculateMetricsResultEntry : calculateMetricsResult.entrySet()) {

                        CockpitKpiValue kpiValueEntry = calculateMetricsResultEntry.getValue();

                        // Each widget gets the metric's title, an empty second text, the value's
                        // time range as a string, and its numeric value, drawn as a numeric chart.
                        metricEntry= widget_PublicService.addCalculationResultWidgetWithValue(metricWidgetList, kpiValueEntry.getTitle(),
                                "", DateUtils.getDateRangeString(kpiValueEntry.getTimestampFrom(), kpiValueEntry.getTimestampTo()), kpiValueEntry.getValueAsNumber(), format,KPI_ChartType.NUMERIC);
                        // Sort order, style and custom fields are copied from the metric value.
                        // Child values are added as "children" only when they are present.
                        metricEntry.setSortOrder(kpiValueEntry.getSortOrder());
                        metricEntry.setStyle(kpiValueEntry.getStyle());
                        metricEntry.setCustomFields(calculateMetricsResultEntry.getValue().getCustomFields());
                    if (kpiValueEntry.getChildren() != null) {
                        metricEntry.addCustomFieldValueDirect("children", kpiValueEntry.getChildren());
                    }
                }
            }

            group.addData(resultEntry);
            groupList.add(group);
            return groupList;

		// supplierFor ...
        } else if(StringUtils.startsWithIgnoreCase(queryName, "supplierFor")) {


            // queryFor selects the target list, such as ecoSystems, ecoSystemRelations,
            // businessServices or techServices. It is taken from the query name after the prefix
            // or from the search's "for" value.
            String queryFor= getIdentifierAfterSplitOrById(queryName, "supplierFor", search, "for");
            String supplierId= search.getAnyValueForAsString("forObjId");

            // A forObjId that is not a UUID, or a supplier that cannot be found, leaves instances
            // null, so the final filter receives an empty list.
            if(ValidateUtils.isUUID(supplierId)) {
                ROLE_Supplier supplier= rOLE_SupplierRepository.getById(supplierId);
                if(supplier!=null) {
                    if(StringUtils.equalsIgnoreCase(queryFor, "ecoSystems") || StringUtils.equalsIgnoreCase(queryFor, "ecoSystemRelations")) {

                         List<IBASE_Object> ecoSystemsResult= Lists.newArrayList();
                         // search for supplier in ecoSystem
                         GOVERNANCE_EcoSystem example= new GOVERNANCE_EcoSystem(false);
                         // The match against the supplier is done in memory below, on each
                         // ecosystem and each of its relations.
                         List<GOVERNANCE_EcoSystem> ecoSystems= gOVERNANCE_EcoSystemRepository.find(example);
                         for(GOVERNANCE_EcoSystem ecoSystem: ecoSystems) {
                             // add Main supplier
                             if(supplier.getId().equals(ecoSystem.getSupplierId())) {
                                 if(!ecoSystemsResult.contains(ecoSystem) && StringUtils.equalsIgnoreCase(queryFor, "ecoSystems")) {
                                     ecoSystemsResult.add(ecoSystem);
                                 }
                                 continue;
                             }

                             // add supplier of relation
                             if(ecoSystem.getEcoSystemRelations()!=null) {
                                 for(IGOVERNANCE_EcoSystemRelation relation: ecoSystem.getEcoSystemRelations()) {
                                     if(supplier.getId().equals(relation.getSupplierId())) {
                                         // The duplicate check looks for the ecosystem, which the
                                         // relations mode never adds. Example: ecosystem E with
                                         // relations R1 and R2, both naming the supplier, gives
                                         // [E] in ecosystems mode but [R1, R2] in relations mode.
                                         if(!ecoSystemsResult.contains(ecoSystem)) {
                                             if(StringUtils.equalsIgnoreCase(queryFor, "ecoSystems")) {
                                                 ecoSystemsResult.add(ecoSystem);
                                             } else {
                                                 ecoSystemsResult.add(relation);
                                             }
                                         }
                                     }
                                 }
                             }
                         }
                        instances= ecoSystemsResult;
                    } else if(StringUtils.equalsIgnoreCase(queryFor, "businessServices")) {

                        List<IBASE_Object> businessServicesList = Lists.newArrayList();
                        List<GOVERNANCE_EcoSystem> ecoSystems;

                        // This time the example carries the supplier, so the repository returns
                        // only ecosystems tied to it. Their business services are then loaded by
                        // the named query.
                        GOVERNANCE_EcoSystem example= new GOVERNANCE_EcoSystem(false);
                        example.setSupplier(supplier);
                        ecoSystems= gOVERNANCE_EcoSystemRepository.find(example);

                        if (ecoSystems != null && !ecoSystems.isEmpty()) {
                            Map<String, Object> queryParams = Maps.newHashMap();
                            queryParams.put("ecosystems" , ecoSystems);

                            String namedQueryName = "service_service.forEcoSystem";

                            businessServicesList= base_QueryService.runNamedQuery(namedQueryName, queryParams);
                        }

                        // Also adds each business service with a relation naming the supplier. The
                        // contains check avoids adding a service the named query already returned,
                        // and the break stops at the first matching relation.
                        List<SERVICE_Service> businessServices = sERVICE_ServiceRepository.find();
                        for (SERVICE_Service businessService : businessServices) {
                            for (SERVICE_ServiceRelation businessServiceRelation : businessService.getServiceRelations()) {
                                if (supplier.getId().equals(businessServiceRelation.getSupplierId()) && !businessServicesList.contains(businessService) ) {
                                    businessServicesList.add(businessService);
                                    break;

                                }
                            }
                        }

                        instances = businessServicesList;
                    } else if(StringUtils.equalsIgnoreCase(queryFor, "techServices")) {

                        List<IBASE_Object> techServicesList= Lists.newArrayList();

                        // Direct tech services are those whose service supplier is this supplier;
                        // service relations from the business-service scan are appended after
                        // them.
                        SERVICE_TechService techServiceExample = new SERVICE_TechService(false);
                        techServiceExample.setServiceSupplier(supplier);
                        List<SERVICE_TechService> techServices = sERVICE_TechServiceRepository.find(techServiceExample);
                        for(SERVICE_TechService techService: techServices) {
                        	techServicesList.add(techService);
                        }

                        // add the first service relation of each business service that references the supplier
                        List<SERVICE_Service> businessServices = sERVICE_ServiceRepository.find();
                        for (SERVICE_Service businessService : businessServices) {
                            for (SERVICE_ServiceRelation businessServiceRelation : businessService.getServiceRelations()) {
                                if (supplier.getId().equals(businessServiceRelation.getSupplierId())) {
                                    techServicesList.add(businessServiceRelation);
                                    break;
                                }
                            }
                        }

                        instances= techServicesList;

                    }
                }
            }

		// suppliersFor ...
        } else if(StringUtils.startsWithIgnoreCase(queryName, "suppliersFor")) {
            // The ecosystem id is taken from the query name after the prefix, or from the search's
            // forObjId value.
            String ecoSystemId = getIdentifierAfterSplitOrById(queryName, "suppliersFor", search, "forObjId");


            IBASE_Object forInstance= classManager.getObjectById(ecoSystemId, false);
            if(forInstance!=null) {
                // governance ecosystem
                if(forInstance instanceof IGOVERNANCE_EcoSystem) {
                    IGOVERNANCE_EcoSystem ecoSystem= (IGOVERNANCE_EcoSystem) forInstance;

                    // main supplier
                    if(ecoSystem.getSupplier()!=null) {
                        queryResults.add(ecoSystem.getSupplier());
                    }
                    // supplier of relations
                    for(IGOVERNANCE_EcoSystemRelation relation: ecoSystem.getEcoSystemRelations()) {
                        // Relation suppliers are deduplicated against everything already
                        // collected, including the main supplier. Example: main S1 with relation
                        // suppliers S1 and S2 yields [S1, S2].
                        if(relation.getSupplier()!=null && !queryResults.contains(relation.getSupplier())) {
                            queryResults.add(relation.getSupplier());
                        }
                    }
                }


            }




            LOGGER.info("Found {} measures for {}", queryResults.size(), ecoSystemId);
		}

        // For an unknown query name, instances stays null and queryResults stays empty, so the
        // filter gets an empty list.
        if(instances!=null) {
            for(IBASE_Object instance: instances) {
                queryResults.add(instance);
            }
        }
        // Applies the search filter, formatting, layout and paging from startIndex with pageSize
        // to the collected objects.
        return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
    }

    private void getRolesFor(String forObjId) {
        if(ValidateUtils.isUUID(forObjId)) {
            IBASE_Object instanceFor= classManager.getObjectById(forObjId, false);
        }
    }

    /**
     * Fills and returns the caller's resultWithGroups instead of creating a new result.
     */
    @Override
    public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search,
            CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout) {

        // Changes the caller's search object so a blank query string becomes "%" before the
        // context groups are built.
        if( StringUtils.isBlank(search.getQueryString())) {
            search.setQueryString("%");
        }

        if(refObject!=null) {
            if(refObject instanceof IROLE_Customer) {
                IROLE_Customer customerInstance = (IROLE_Customer) refObject;

                // The group titles are fixed German labels; the fourth argument is the group key.
                addContextGroup(base_EntityConverter, customerInstance.getCustomerrolesContactsList(), "Personen", "persons", search, resultWithGroups );
                addContextGroup(base_EntityConverter, customerInstance.getCustomerrolesOrganizationsList(), "Organisationen", "organizations", search, resultWithGroups );
            }else if(refObject instanceof IROLE_Supplier) {
                IROLE_Supplier supplier = (IROLE_Supplier) refObject;

                addContextGroup(base_EntityConverter, supplier.getSuppliereContactsList(), "Personen", "persons", search, resultWithGroups );
            }

            // This is a separate check, not part of the chain above, so customers and suppliers
            // get the business-case group as well as their own groups.
            if( refObject instanceof IROLE_Base) {
                addContextGroup(base_EntityConverter,role_Service.businessCaseListForRole(refObject), "Business Cases", "cases", search, resultWithGroups );
            }
        }

        return resultWithGroups;

    }

    /**
     * converted starts true and no path sets it false, so every instance passed in is reported as
     * converted.
     */
    @SuppressWarnings("unused")
    @Override
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search,
            CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout, int sortOrder) {
        boolean converted= true;
        // The base conversion runs first for every instance; the role-specific steps below add to
        // the entry it produced.
        base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

        if (instance instanceof IROLE_Base) {
            boolean stopAssigning = false;
            IROLE_Base role= (IROLE_Base) instance;
            IROLE_Customer customerRole= null;
            if (role instanceof IROLE_Customer) {
               customerRole = (IROLE_Customer) role;
            }

            // The role's own image is tried first. Customers without one then try their
            // organizations, and after that their contacts.
            setPrimaryImage(searchResultEntry, instance);

            if (searchResultEntry.getPrimaryImageRef() == null && customerRole != null && !customerRole.getCustomerrolesOrganizationsList().isEmpty()) {
                for (ICRM_Organization organization: customerRole.getCustomerrolesOrganizationsList()) {
                    cockpitRestDefaultUtils.setPrimaryImage(searchResultEntry, organization);
                    if(searchResultEntry.getPrimaryImageRef() != null) {
                        break;
                    }
                }
                // This flag is set whenever the organization list is non-empty, even if no
                // organization had an image. Example: organization O1 without an image and contact
                // C1 with one leaves the entry without an image.
                stopAssigning = true;
            }
            
            if (!stopAssigning && searchResultEntry.getPrimaryImageRef() == null && customerRole != null && !customerRole.getCustomerrolesContactsList().isEmpty()) {
                for (ICRM_Contact contact: customerRole.getCustomerrolesContactsList()) {
                    cockpitRestDefaultUtils.setPrimaryImage(searchResultEntry, contact);
                    if(searchResultEntry.getPrimaryImageRef() != null) {
                        break;
                    }
                }
            }

            if(role!=null) {
                // A new empty admin-role list is passed on each call, so nothing gathered in it
                // carries over between entries.
                List<String> adminRolesList= Lists.newArrayList();
                cockpitRestDefaultUtils.processMonitoringAndPhases(role, null, searchResultEntry, search, resultWithGroups, adminRolesList);
            }

            // Reports of the role's group become form actions only when both the group and its
            // report list are present.
            if(role!=null && role.getRolegroup()!=null && role.getRolegroup().getRolegroupReports()!=null) {
                cockpitRestDefaultUtils.getCockpitFormActionUtils().convertReportsToFormActions(searchResultEntry, role.getRolegroup().getRolegroupReports(), instance, resultFormat, resultsLayout);
            }

            if(instance instanceof IROLE_Supplier) {
                // Suppliers also get a CMS-page dashboard action with sort order 99, opened for
                // this instance.
                searchResultEntry.addFormAction(cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionCmsPage("play", "dashboard", 99, "C365_AUDITMSUPPL_DASHBOARDS_SUPPLIERSDETAIL01", instance));
            }




        } else if(instance instanceof IROLE_EmploymentRelation) {
            // Employment relations, role groups and labels get no role-specific decoration. They
            // only pass through convertCustomSearchResult with the typed reference.
            IROLE_EmploymentRelation relation= (IROLE_EmploymentRelation) instance;
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, relation, search, resultsLayout, resultFormat);
            converted= true;
        } else if(instance instanceof IROLE_RoleGroup) {
            IROLE_RoleGroup roleGroup= (IROLE_RoleGroup) instance;
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, roleGroup, search, resultsLayout, resultFormat);
            converted= true;
        } else if(instance instanceof IROLE_Label) {
            IROLE_Label roleLabel= (IROLE_Label) instance;
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, roleLabel, search, resultsLayout, resultFormat);
            converted= true;
        }


        // This chain is independent of the one above, so employees and customers receive these
        // additions after their role handling.
        if (instance instanceof IROLE_Employee) {
            // add time tracking dashboard (user needs time tracking role)
            if(userContext.hasRole("APP::1_1::TIMETRACKING")) {
                // The dashboard is opened for this exact object, identified by its adapter
                // endpoint name and id.
                Map<String, Object> overrideParams= Maps.newHashMap();
                overrideParams.put("objEntity", CockpitAdapterConverter.getAdapterEndpointName(instance));
                overrideParams.put("objObjId", instance.getId());

                // The employee variant uses a fixed German title and can fall back to navigating
                // to the path built from the employee id.
                CockpitFormAction timeTrackingOverviewDashboard= CockpitFormActionHelper.openDashboardWithNavigateFallback("play", "Zeitaufzeichnungen", "timnetracking01", "c365-timetracking-case-dashboard", sortOrder, overrideParams, resultFormat, "/apps/timetracking/customer/"+ instance.getId());
                searchResultEntry.addFormAction(timeTrackingOverviewDashboard);
            }

            IROLE_Employee employee = (IROLE_Employee) instance;
            // Name, current number and the validity dates are exposed as the entry and leave dates
            // of the employee.
            searchResultEntry.addCustomFieldValueDirect("name", employee.getObjname());
            searchResultEntry.addCustomFieldValueDirect("number",employee.getCurrentnumber());

            searchResultEntry.addCustomFieldDateTime("entryDate", employee.getValidfrom(), "Entry Date", "");
            searchResultEntry.addCustomFieldDateTime("leaveDate", employee.getValiduntil(), "Leave Date", "");

        }else if(instance instanceof IROLE_Customer) {
            if(userContext.hasRole("APP::1_1::TIMETRACKING")) {
                Map<String, Object> overrideParams= Maps.newHashMap();
                overrideParams.put("objEntity", CockpitAdapterConverter.getAdapterEndpointName(instance));
                overrideParams.put("objObjId", instance.getId());

                // Customers get the same dashboard with a title in the user's language, and no
                // navigation fallback.
                CockpitFormAction openTimetrackingDashboard= CockpitFormActionHelper.openDashboard("play", ResourcesUtil.getLocalized("Zeitaufzeichnungen", "Time Tracking"), "timnetracking01", "c365-timetracking-case-dashboard", sortOrder, overrideParams, resultFormat, resultsLayout);
                searchResultEntry.addFormAction(openTimetrackingDashboard);
            }
		}


        // Because converted is always true, custom-field processing and post-processing run for
        // every instance, role or not.
        if(converted) {
            processCustomFields(search, searchResultEntry, instance);
            base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
        }

        return converted;
    }


    /**
     * Builds a new list on each call with the six role interfaces this converter declares it
     * handles.
     */
    @SuppressWarnings("rawtypes")
    public List<Class<?>> getAppliesToClasses() {
        List<Class<?>> classes= Lists.newArrayList();
        classes.add(IROLE_Customer.class);
        classes.add(IROLE_Supplier.class);
        classes.add(IROLE_Employee.class);
        classes.add(IROLE_EmploymentRelation.class);
        classes.add(IROLE_RoleGroup.class);
        classes.add(IROLE_Label.class);
        return classes;
    }
}
