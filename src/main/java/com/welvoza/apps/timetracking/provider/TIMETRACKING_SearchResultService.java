/*
 * Supplies timetracking results to the cockpit search framework. It answers object searches for
 * allowance documents and absence reasons, and runs named cockpit queries that return either flat
 * instance lists or prebuilt result groups. It also converts entries, absences, absence reasons
 * and allowance documents into CockpitRestDefault rows. runQuery dispatches on the query name:
 * list queries fill an instance list that CockpitRestDefaultUtils filters and pages at the end,
 * while overview and drilldown queries build CockpitResultGroup objects, and once any group exists
 * runQuery returns the groups directly. Aggregating helpers sum worktime minutes by chargeability,
 * and the attendance overview merges records per day into entries with date-window and color
 * metadata.
 */
package com.welvoza.apps.timetracking.provider;

import com.welvoza.apps.organization.ORGANIZATION_PublicService;
import com.welvoza.apps.timetracking.service.TIMETRACKING_PublicService;
import com.welvoza.apps.timetracking.service.TIMETRACKING_TimeTrackingEntryService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_absence.TIMETRACKING_Absence;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_allowancedocument.TIMETRACKING_AllowanceDocument;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_attendance.TIMETRACKING_Attendance;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_entry.TIMETRACKING_Entry;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_changeset.CCM_ChangeSet;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_customer.IROLE_Customer;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_absence.ITIMETRACKING_Absence;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_absencereason.ITIMETRACKING_AbsenceReason;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_allowancedocument.ITIMETRACKING_AllowanceDocument;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_attendance.ITIMETRACKING_Attendance;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_chargeability.TIMETRACKING_Chargeability;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_entry.ITIMETRACKING_Entry;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_changeset.ICCM_ChangeSet;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_project.PROJECT_ProjectRepository;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_absence.TIMETRACKING_AbsenceRepository;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_absencereason.TIMETRACKING_AbsenceReasonRepository;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_allowancedocument.TIMETRACKING_AllowanceDocumentRepository;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_attendance.TIMETRACKING_AttendanceRepository;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_entry.TIMETRACKING_EntryRepository;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_travelexpensereport.TIMETRACKING_TravelExpenseReportRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.CustomFieldType;
import io.promind.adapter.facade.model.client.Layout;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.history.CockpitStyle;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.NumberUtils;
import io.promind.utils.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service under an explicit bean name; apart from the logger, its only
 * fields are injected collaborators, so calls share no mutable state of this class.
 */
@Service("timetracking_SearchResultService")
public class TIMETRACKING_SearchResultService extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {

    /**
     * Serial version uid.
     */
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(TIMETRACKING_SearchResultService.class);

    @Autowired
    private ClassManager classManager;

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private CASE_BusinessCaseRepository cASE_BusinessCaseRepository;

    @Autowired
    private TIMETRACKING_PublicService timetracking_PublicService;

    /**
     * Used only by the attendance overview, to recalculate worktime on each attendance record
     * before that value is read.
     */
    @Autowired
    private TIMETRACKING_TimeTrackingEntryService tIMETRACKING_TimeTrackingEntryService;

    @Autowired
    private TIMETRACKING_AttendanceRepository tIMETRACKING_AttendanceRepository;

    @Autowired
    private TIMETRACKING_EntryRepository tIMETRACKING_EntryRepository;

    @Autowired
    private TIMETRACKING_AbsenceRepository tIMETRACKING_AbsenceRepository;

    @Autowired
    private TIMETRACKING_TravelExpenseReportRepository tIMETRACKING_TravelExpenseReportRepository;

    @Autowired
    private TIMETRACKING_AbsenceReasonRepository tIMETRACKING_AbsenceReasonRepository;

    @Autowired
    private TIMETRACKING_AllowanceDocumentRepository tIMETRACKING_AllowanceDocumentRepository;

    @Autowired
    private PROJECT_ProjectRepository pROJECT_ProjectRepository;

    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    @Autowired
    private BASE_QueryService base_QueryService;

    @Autowired
    private ORGANIZATION_PublicService organization_PublicService;

    @Autowired
    private ORGANIZATION_AssignmentRepository oRGANIZATION_AssignmentRepository;

    @Autowired
    private GenericSearchService genericSearchService;

    /**
     * Shared helper for registering instance forms, attaching nested entry lists to a row and
     * running the final filter and paging step of runQuery.
     */
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

    /**
     * Instance used only for the groupByDate label in convert; every other date call in this class
     * goes through DateUtils statically.
     */
    @Autowired
    private DateUtils dateUtils;

    public TIMETRACKING_SearchResultService() {
    }

    /**
     * Builds help under the timetracking key with a single query-type entry that carries a German
     * and an English title for the attendance overview.
     */
    @Override
    public Help getHelp() {
        Help help = new Help("timetracking");
        HelpContent content = new HelpContent(HelpContentType.QUERY, "Anwesenheitsübersicht","Attendence Overview");
        help.addContent(content);
        return help;
    }

    @Override
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject,
            CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex,
            int pageSize, boolean fullTextSearch) {

        // Only two reference types map to a specific repository. Every other type falls through to
        // the full-text branch, and when fullTextSearch is also false the empty result object is
        // returned unchanged.
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
        Object repository = null;
        // Empty repository array handed to the full-text branch, so that call names no repository
        // of this class.
        Repository<?, ?>[] repos = new Repository[0];
        if (refObject instanceof ITIMETRACKING_AllowanceDocument) {
            repository = tIMETRACKING_AllowanceDocumentRepository;
        } else if (refObject instanceof ITIMETRACKING_AbsenceReason) {
            repository = tIMETRACKING_AbsenceReasonRepository;
        }
        if (repository != null) {
            // The field is typed Object so one variable can hold either repository; it is cast to
            // the raw Repository type for the converter call.
            base_EntityConverter.addResultGroup(searchString, refObject, (Repository) repository, result, resultFormat, resultsLayout, startIndex, pageSize);
        } else if (fullTextSearch) {
            base_EntityConverter.addResultGroup(searchString, refObject,repos, result, resultFormat,
                    resultsLayout, startIndex, pageSize);
        }
        return result;
    }

    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
        // groupList and the single shared group collect prebuilt output. When any branch adds to
        // groupList, the list is returned as is and the instance path at the end is skipped.
        List<CockpitResultGroup> groupList = Lists.newArrayList();
        CockpitResultGroup group = new CockpitResultGroup();
        // Read up front for the drilldown and assignment overview branches, which use them further
        // down.
        String projectId = search.getAnyValueForAsString("projectId");
        String caseId = search.getAnyValueForAsString("caseId");
        String assignmentId = search.getAnyValueForAsString("assignmentId");

        // The default entry window runs from a fixed start date to the end of today via
        // getMidnightPM. Either bound is replaced when the search carries a non-blank rangeFrom or
        // rangeTo string, which getDateFromString parses. The bounds feed the myoverview and
        // hours-overview queries, not the plain list queries or the drilldown.
        Date date = DateUtils.now();
        Date ttEntriesFrom = DateUtils.getDateFromString("01.01.2020");
        Date ttEntriesUntil = DateUtils.getMidnightPM(date);

        String rangeFrom = search.getAllValueForAsString("rangeFrom");
        String rangeTo = search.getAllValueForAsString("rangeTo");

        if (StringUtils.isNotBlank(rangeFrom)) {
            ttEntriesFrom = DateUtils.getDateFromString(rangeFrom);
        }
        if (StringUtils.isNotBlank(rangeTo)) {
            ttEntriesUntil = DateUtils.getDateFromString(rangeTo);
        }

        List<IBASE_Object> queryResults = Lists.newArrayList();
        List< ? extends IBASE_Object> instances = null;

        // Each plain list query takes its repository's find() results and registers the matching
        // instance forms on the result. Filtering and paging are left to runQueryFilter at the end
        // of the method.
        if (StringUtils.equalsIgnoreCase(queryName, "attendances")) {
            instances = tIMETRACKING_AttendanceRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-timetracking-timetracking_attendance");
        } else if (StringUtils.equalsIgnoreCase(queryName, "entries")) {
            instances = tIMETRACKING_EntryRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-timetracking-timetracking_entry");
        } else if (StringUtils.equalsIgnoreCase(queryName, "absences")) {
            instances = tIMETRACKING_AbsenceRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-timetracking-timetracking_absence");
        } else if (StringUtils.equalsIgnoreCase(queryName, "allowancedocuments")) {
            instances = tIMETRACKING_AllowanceDocumentRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-timetracking-timetracking_allowancedocument");
        } else if (StringUtils.equalsIgnoreCase(queryName, "travelexpensereports")) {
            instances = tIMETRACKING_TravelExpenseReportRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-timetracking-timetracking_travelexpensereport");
        } else if (StringUtils.equalsIgnoreCase(queryName, "absencereasons")) {
            instances = tIMETRACKING_AbsenceReasonRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-timetracking-timetracking_absencereason");

            ////////////////////////////////////////////////////////////////////////////////////////////////
            // MyOverviews
            ////////////////////////////////////////////////////////////////////////////////////////////////
        } else if (StringUtils.equalsIgnoreCase(queryName, "myoverviewcustomer")) {
            // Collects entries booked on the business cases whose customer is the current
            // assignment's customer role. If the assignment has no customer, or no case matches,
            // instances stays null and the final filter receives an empty list.
            List<CASE_BusinessCase> caseFolders = Lists.newArrayList();

            ORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
            IROLE_Customer customer = currentAssignment.getRoleCustomer();

            if (customer != null) {
                CASE_BusinessCase example = new CASE_BusinessCase(false);
                example.setCustomer(customer);
                caseFolders = cASE_BusinessCaseRepository.find(example, AccessFor.FIND_INTERNAL);
                LOGGER.info("Found {} caseFolders for customer {}", caseFolders.size(), customer.getObjname());
                // The parameter map is filled before the emptiness check, but the named query only
                // runs when at least one case folder was found; both lookups use FIND_INTERNAL
                // access.
                Map<String, Object> queryParams = Maps.newHashMap();
                queryParams.put("businessCases", caseFolders);
                if (!caseFolders.isEmpty()) {
                    List<TIMETRACKING_Entry> timeTrackingEntries = base_QueryService.runNamedQuery(
                            "timetracking_Timetracking.entriesForBusinessCases", queryParams, AccessFor.FIND_INTERNAL);
                    LOGGER.info("Found {} timeTrackingEntries for caseFolders", timeTrackingEntries.size());
                    List<IBASE_Object> result = Lists.newArrayList();
                    for (TIMETRACKING_Entry entry : timeTrackingEntries) {
                        result.add(entry);
                    }
                    instances = result;
                }
            }
        } else if (StringUtils.equalsIgnoreCase(queryName, "myoverview")) {
            // An explicit assignmentId selects that assignment; without one, the user's current
            // assignment is used. A non-blank id that does not resolve leaves the list empty, logs
            // a warning and leaves instances null. Otherwise entries and absences within the
            // window are merged into one instance list, entries first, for the shared filter at
            // the end.
            List<IORGANIZATION_Assignment> assignments = Lists.newArrayList();
            String forAssignmentId = search.getAnyValueForAsString("assignmentId");
            if (StringUtils.isNotBlank(forAssignmentId)) {
                ORGANIZATION_Assignment forAssignment = oRGANIZATION_AssignmentRepository.getById(forAssignmentId);
                if (forAssignment != null) {
                    assignments.add(forAssignment);
                }
            } else {
                assignments.add(userContext.getCurrentAssignment());
            }
            if (!assignments.isEmpty()) {
                List<IBASE_Object> result = Lists.newArrayList();
                // With both bounds set, the suffix Assignments resolves to the named query
                // timetracking_Timetracking.entriesForAssignmentsRange; the absence lookup below
                // resolves to timetracking_Absence.entriesForAssignmentsRange in the same way.
                List<TIMETRACKING_Entry> entriesList = findTimetrackingEntriesFor("Assignments", ttEntriesFrom, ttEntriesUntil,
                        "assignments", assignments);
                for (TIMETRACKING_Entry entry : entriesList) {
                    result.add(entry);
                }
                List<TIMETRACKING_Absence> absenceList = findAbsenceEntries("Assignments", ttEntriesFrom, ttEntriesUntil,
                        "assignments", assignments);
                for (ITIMETRACKING_Absence absenceEntry : absenceList) {
                    result.add(absenceEntry);
                }
                instances = result;
            } else {
                LOGGER.warn("Assignment {} not resolved", forAssignmentId);
            }

            // action to create a time tracking entry in the sidebar
            if (userContext.isDomainAdmin()) {
                Map<String, Object> payload = Maps.newHashMap();
                payload.put("secownerassignment", userContext.getCurrentAssignmentId());
                CockpitFormAction createInSidebar = CockpitFormActionUtils.createInSidebar(userContext.getClientType(),
                        "module_1_1-timetracking-timetracking_entry", 21, payload);
                resultWithGroups.addAction(createInSidebar);
            }
        } else if (StringUtils.equalsIgnoreCase(queryName, "attendenceoverview")) {
            // assignments stays null when no id is given or the id does not resolve, and null is
            // passed on to the attendance lookup as is.
            List<IORGANIZATION_Assignment> assignments = null;
            String assId = search.getAnyValueForAsString("assignmentId");
            if (StringUtils.isNotBlank(assId)) {
                ORGANIZATION_Assignment assignment = oRGANIZATION_AssignmentRepository.getById(assId);
                if (assignment != null) {
                    assignments = Lists.newArrayList();
                    assignments.add(assignment);
                } else {
                    LOGGER.warn("Assignment with ID {} not found", assId);
                }
            }
            prepareAttendenceOverview(assignments, groupList, search, resultWithGroups, resultFormat, resultsLayout);
        } else if (StringUtils.equalsIgnoreCase(queryName, "attendenceoverviewforbu")) {
            // Uses the members of the given business unit; a blank id leaves the list null, which
            // is handed on unchanged.
            List<IORGANIZATION_Assignment> assignments = null;
            String buId = search.getAnyValueForAsString("businessUnitId");
            if (StringUtils.isNotBlank(buId)) {
                assignments = this.organization_PublicService.getMembersOfBusinessUnitById(buId);
            }
            prepareAttendenceOverview(assignments, groupList, search, resultWithGroups, resultFormat, resultsLayout);

        } else if (StringUtils.equalsIgnoreCase(queryName, "assignmentoverview")) {
            // Builds a grouped overview only for an assignment that resolves. Otherwise groupList
            // stays empty and the query falls through to the instance path, with no instances.
            List<IBASE_Object> assignments = Lists.newArrayList();
            IORGANIZATION_Assignment assignment = organization_PublicService.getAssignmentObjectById(assignmentId);
            if (assignment != null) {
                assignments.add(assignment);
                prepareAssignmentOverviewGrouped(assignments, "Assignments", "assignments", groupList, search, resultWithGroups, resultFormat,
                        resultsLayout);
            }
            ////////////////////////////////////////////////////////////////////////////////////////////////
            // Drilldowns
            ////////////////////////////////////////////////////////////////////////////////////////////////
        } else if (StringUtils.equalsIgnoreCase(queryName, "ttHoursOverviewCases")) {
            // Takes cases whose state group is neither COMPLETED nor DEFERRED, applies the search
            // filter and paging, then sums entry minutes per case within the window. Paging
            // happens before aggregation, so only the cases of the current page can get cards.
            List<STATE_statusgroup> excludedStateGroups = Lists.newArrayList();
            excludedStateGroups.add(STATE_statusgroup.COMPLETED);
            excludedStateGroups.add(STATE_statusgroup.DEFERRED);
            Map<String, Object> queryParams = Maps.newHashMap();
            queryParams.put("excludeStateGroupsList", excludedStateGroups);
            List<IBASE_Object> baseList = base_QueryService.runNamedQuery("case_BusinessCase.casesNotInState", queryParams);
            baseList = genericSearchService.filter(search, baseList, startIndex, pageSize).getFilteredResults();
            prepareHoursOverview(baseList, "BusinessCases", "businessCases", ttEntriesFrom, ttEntriesUntil, groupList, search, resultWithGroups,
                    resultFormat, resultsLayout);

        } else if (StringUtils.equalsIgnoreCase(queryName, "ttHoursOverviewCasesOrEmpty")) {
            // Uses the same case list as ttHoursOverviewCases. Only the suffix differs, which
            // selects the named query ending in BusinessCasesOrEmptyRange; prepareHoursOverview
            // matches its entries by business case id, as it does for the plain case suffix.
            List<STATE_statusgroup> excludedStateGroups = Lists.newArrayList();
            excludedStateGroups.add(STATE_statusgroup.COMPLETED);
            excludedStateGroups.add(STATE_statusgroup.DEFERRED);
            Map<String, Object> queryParams = Maps.newHashMap();
            queryParams.put("excludeStateGroupsList", excludedStateGroups);
            List<IBASE_Object> baseList = base_QueryService.runNamedQuery("case_BusinessCase.casesNotInState", queryParams);
            baseList = genericSearchService.filter(search, baseList, startIndex, pageSize).getFilteredResults();
            prepareHoursOverview(baseList, "BusinessCasesOrEmpty", "businessCases", ttEntriesFrom, ttEntriesUntil, groupList, search, resultWithGroups,
                    resultFormat, resultsLayout);
        } else if (StringUtils.equalsIgnoreCase(queryName, "ttHoursOverviewProjects")) {
            // Every project is copied into a base list of IBASE_Object so it fits the shared
            // helpers; entries are matched to cards by project id.
            List<IBASE_Object> baseList = Lists.newArrayList();
            for (PROJECT_Project project : pROJECT_ProjectRepository.find()) {
                baseList.add(project);
            }
            baseList = genericSearchService.filter(search, baseList, startIndex, pageSize).getFilteredResults();
            prepareHoursOverview(baseList, "Projects", "projectList", ttEntriesFrom, ttEntriesUntil, groupList, search, resultWithGroups, resultFormat,
                    resultsLayout);
        } else if (StringUtils.equalsIgnoreCase(queryName, "ttHoursDrilldown")) {
            // Serves the drilldown action built in addEntry, which sets one of projectId and
            // caseId to an id and the other to an empty string. Entries are fetched with null
            // bounds, so the unbounded query variant without the Range suffix is used. Each entry
            // is converted into a row of the shared group.
            List<IBASE_Object> baseList = Lists.newArrayList();
            // lookup for project
            if (StringUtils.isNotBlank(projectId)) {
                baseList = Lists.newArrayList();
                baseList.add(classManager.getObjectById("module_1_1-project-project_project", projectId, false));
                List<TIMETRACKING_Entry> ttEntriesForProject = findTimetrackingEntriesFor("Projects", null, null, "projectList", baseList);
                if (ttEntriesForProject != null) {
                    for (TIMETRACKING_Entry ttEntryForProject : ttEntriesForProject) {
                        CockpitRestDefault ttEntryData = new CockpitRestDefault();
                        convert(ttEntryData, ttEntryForProject, search, resultWithGroups, resultFormat, resultsLayout);
                        group.addData(ttEntryData);
                    }
                    groupList.add(group);
                }
            }
            if (StringUtils.isNotBlank(caseId)) {
                baseList = Lists.newArrayList();
                baseList.add(classManager.getObjectById("module_1_1-businesscase-case_businesscase", caseId, false));
                List<TIMETRACKING_Entry> ttEntriesForCase = findTimetrackingEntriesFor("BusinessCases", null, null, "businessCases", baseList);
                if (ttEntriesForCase != null) {
                    for (TIMETRACKING_Entry ttEntryForCase : ttEntriesForCase) {
                        CockpitRestDefault ttEntryData = new CockpitRestDefault();
                        convert(ttEntryData, ttEntryForCase, search, resultWithGroups, resultFormat, resultsLayout);
                        group.addData(ttEntryData);
                    }
                    groupList.add(group);
                }
            }

        } else if (StringUtils.equalsIgnoreCase(queryName, "ttHoursFor")) {
            // Resolves an object from objSelfClass and objObjId and totals the entry minutes
            // booked against it. The queryName parameter is reused to hold the named query:
            // business cases and customers use entriesForBusinessCases, projects use
            // entriesForProjects and change sets use entriesForChangesets.
            String objId = search.getAnyValueForAsString("objObjId");
            String objSelfClass = search.getAnyValueForAsString("objSelfClass");


            IBASE_Object forInstance = classManager.getObjectById(objSelfClass, objId, false);
            if (forInstance != null) {
                queryName = "timetracking_Timetracking.entriesForBusinessCases";

                List<CASE_BusinessCase> caseFolders = Lists.newArrayList();
                List<CCM_ChangeSet> changeSets = Lists.newArrayList();

                Map<String, Object> queryParams = Maps.newHashMap();
                if (forInstance instanceof ICASE_BusinessCase) {
                    caseFolders.add((CASE_BusinessCase) forInstance);
                    queryParams.put("businessCases", caseFolders);
                } else if (forInstance instanceof IPROJECT_Project) {
                    queryName = "timetracking_Timetracking.entriesForProjects";
                    List<IBASE_Object> projects = Lists.newArrayList();
                    projects.add(forInstance);
                    queryParams.put("projectList", projects);
                } else if (forInstance instanceof IROLE_Customer) {
                    IROLE_Customer customer = (IROLE_Customer) forInstance;
                    CASE_BusinessCase example = new CASE_BusinessCase(false);
                    example.setCustomer(customer);
                    caseFolders = cASE_BusinessCaseRepository.find(example);
                    queryParams.put("businessCases", caseFolders);
                } else if (forInstance instanceof ICCM_ChangeSet) {
                    queryName = "timetracking_Timetracking.entriesForChangesets";
                    changeSets.add((CCM_ChangeSet) forInstance);
                    queryParams.put("changesets", changeSets);
                }

                // Runs only when something was collected to query: case folders, change sets or a
                // project list. Any other object type, or a customer without cases, adds no group,
                // and the method falls through to the empty instance path.
                if (!caseFolders.isEmpty() || !changeSets.isEmpty() || queryParams.containsKey("projectList")) {

                    List<TIMETRACKING_Entry> timeTrackingEntries = base_QueryService.runNamedQuery(queryName, queryParams);

                    ListUtils.sortByDate(timeTrackingEntries, "workrangeRangeFrom", false);

                    // Sums are in minutes. Fully chargeable entries count as open when they have
                    // neither a record nor a record entry, and as charged otherwise; the three
                    // not-charged values count as not chargeable; a missing chargeability counts
                    // as NOTCHARGEABLE. The total adds every entry's minutes, including
                    // chargeability values that no case matches. Example: 90 open minutes plus 30
                    // not-chargeable minutes give a total of 120.
                    BigDecimal totalHrs = BigDecimal.ZERO;
                    BigDecimal openHrs = BigDecimal.ZERO;
                    BigDecimal chargedHrs = BigDecimal.ZERO;
                    BigDecimal notCharableHrs = BigDecimal.ZERO;
                    for (TIMETRACKING_Entry entry : timeTrackingEntries) {
                        String forRefId = entry.getBusinesscaseId();
                        if (StringUtils.isBlank(forRefId) && forInstance instanceof BASE_ObjectML) {
                            forRefId = ((BASE_ObjectML) forInstance).getObjectInstance();
                        }
                        TIMETRACKING_Chargeability chargeability = TIMETRACKING_Chargeability.NOTCHARGEABLE;
                        if (entry.getChargeability() != null) {
                            chargeability = entry.getChargeability();
                        }
                        int worktime = 0;
                        if (entry.getWorktime() != null) {
                            worktime = entry.getWorktime();
                        }
                        switch (chargeability) {
                            case WDFULLYCHARGEABLE:
                            case WDTDFULLYCHARGEABLE: {
                                if (entry.getRecord() == null && entry.getRecordentry() == null) {
                                    openHrs = openHrs.add(new BigDecimal(worktime));
                                } else {
                                    chargedHrs = chargedHrs.add(new BigDecimal(worktime));
                                }
                            }
                                break;
                            case NOTCHARGEABLE:
                            case WDNOTCHARGED:
                            case WDTDNOTCHARGED: {
                                notCharableHrs = notCharableHrs.add(new BigDecimal(worktime));
                            }
                                break;
                            // default - do nothing
                        }
                        totalHrs = totalHrs.add(new BigDecimal(worktime));
                    }

                    // Minutes are divided by 60 to two decimals, rounding half up: 120 becomes
                    // 2.00, 90 becomes 1.50 and 50 becomes 0.83.
                    BigDecimal sixty = new BigDecimal(60);

                    // The object's own row carries the sorted entries as a nested list under
                    // ttEntries and the four hour metrics under the metrics custom field.
                    CockpitRestDefault caseFolderData = base_EntityConverter.convert(forInstance, search, resultWithGroups, resultFormat,
                            resultsLayout);
                    cockpitRestDefaultUtils.process(caseFolderData, search, resultWithGroups, resultsLayout, CockpitResultFormat.LIST,
                            CockpitResultsLayout.LIST,
                            timeTrackingEntries, TIMETRACKING_Entry.class, "ttEntries", "timetracking_entry", false);

                    List<CockpitRestDefault> metricList = Lists.newArrayList();

                    CockpitRestDefault hrsTotal = new CockpitRestDefault();
                    hrsTotal.setObjexternalkey("HOURS_TOTAL");
                    hrsTotal.setTitle("Stunden (gesamt)");
                    hrsTotal.setValue(totalHrs.divide(sixty, 2, RoundingMode.HALF_UP));
                    metricList.add(hrsTotal);

                    CockpitRestDefault hrsOpen = new CockpitRestDefault();
                    hrsOpen.setTitle("Offen");
                    hrsOpen.setObjexternalkey("HOURS_OPEN");
                    hrsOpen.setValue(openHrs.divide(sixty, 2, RoundingMode.HALF_UP));
                    metricList.add(hrsOpen);

                    CockpitRestDefault hrsNotCharge = new CockpitRestDefault();
                    hrsNotCharge.setTitle("Nicht verrechenbar");
                    hrsNotCharge.setObjexternalkey("HOURS_NOTCHARGEABLE");
                    hrsNotCharge.setValue(notCharableHrs.divide(sixty, 2, RoundingMode.HALF_UP));
                    metricList.add(hrsNotCharge);

                    CockpitRestDefault hrsCharge = new CockpitRestDefault();
                    hrsCharge.setTitle("Verrechnet");
                    hrsCharge.setObjexternalkey("HOURS_NOTCHARGED");
                    hrsCharge.setValue(chargedHrs.divide(sixty, 2, RoundingMode.HALF_UP));
                    metricList.add(hrsCharge);

                    caseFolderData.addCustomField("metrics", metricList);

                    group.addData(caseFolderData);
                    groupList.add(group);
                }
            } else {
                LOGGER.warn("Case folder by id {} not found", objId);
            }
        }

        // Group-building branches take precedence; instances are used only when no group was
        // added. An unknown query name leaves both empty, so the filter receives an empty list.
        if (!groupList.isEmpty()) {
            return groupList;

        } else if (instances != null) {
            for (IBASE_Object instance : instances) {
                queryResults.add(instance);
            }
        }
        return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize,
                false);
    }

    /**
     * Returns true only for the four timetracking types it handles, and only then runs the shared
     * post-processing. Any other instance leaves the row untouched and yields false.
     */
    @Override
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search,
            CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
        boolean converted = false;
        if (instance instanceof ITIMETRACKING_Entry) {
            converted = true;
            ITIMETRACKING_Entry entry = (ITIMETRACKING_Entry) instance;
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, entry, search, resultsLayout, resultFormat);
            // The display date is the first non-empty value of work start, work end and creation
            // time. Entries without a work range therefore still get a date for the action values
            // and for the groupByDate field.
            Date entryDate = DateUtils.getFirstNotEmpty(new Date[] { entry.getWorkrangeRangeFrom(), entry.getWorkrangeRangeTo(),
                    entry.getObjcreation() });

            // Both timestamps are set again further down from the raw work range, so timestampFrom
            // ends up holding the work start, not this fallback date.
            searchResultEntry.setTitle(entry.getSubjectMLString());
            searchResultEntry.setTimestampFrom(entryDate);
            searchResultEntry.setTimestampTo(entry.getWorkrangeRangeTo());

            CockpitActionUtils.addActionValue(searchResultEntry, "entryDate", "timetracking_Entry_workrange", "calendar", null, entryDate,
                    DateUtils.getDateFormatted(entryDate));
            CockpitActionUtils.addActionValue(searchResultEntry, "workRange", "timetracking_Entry_workrange", "calendar", null, entryDate,
                    DateUtils.getDateTimeRangeString(entryDate, entry.getWorkrangeRangeTo()));
            CockpitActionUtils.addActionValue(searchResultEntry, "workRangeFrom", "timetracking_Entry_workrange", "calendar", null, entryDate,
                    DateUtils.getDateTimeFormatted(entryDate));
            CockpitActionUtils.addActionValue(searchResultEntry, "workRangeTo", "timetracking_Entry_workrange", "calendar", null,
                    entry.getWorkrangeRangeTo(),
                    DateUtils.getDateTimeFormatted(entry.getWorkrangeRangeTo()));
            CockpitActionUtils.addActionValue(searchResultEntry, "premium", "timetracking_Entry_premium", "calendar", null, entry.getPremium(),
                    NumberUtils.getFormatted(entry.getPremium(), LocaleContextHolder.getLocale()));
            CockpitActionUtils.addActionValue(searchResultEntry, "revenue", "timetracking_Entry_revenue", "calendar", null, entry.getRevenue(),
                    NumberUtils.getFormatted(entry.getRevenue(), LocaleContextHolder.getLocale()));

            // A null worktime is formatted as zero minutes, while the raw value, which may be
            // null, is stored as the action value.
            int worktime = 0;
            if (entry.getWorktime() != null) {
                worktime = entry.getWorktime();
            }
            CockpitActionUtils.addActionValue(searchResultEntry, "workTime", "timetracking_Entry_workrange", "calendar", null, entry.getWorktime(),
                    DateUtils.getMinutesFormatted(worktime));

            // The default list entry layout is added for every result format other than LIST.
            if (!CockpitResultFormat.LIST.equals(resultFormat) || CockpitResultFormat.LISTWITHINTENTS.equals(resultFormat)) {
                searchResultEntry.addLayout(Layout.defaultListEntry);
            }

            searchResultEntry.setPrimaryImageRef(null);

            // The owner assignment is rendered as a compact object pointer in field2.
            cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER,
                    CockpitResultsLayout.COMPACTLIST, instance.getSecownerassignment(), ORGANIZATION_Assignment.class, "field2",
                    "timetracking_Entry_secownerassignment", true);

            searchResultEntry.addCustomField("taskCompleted", entry.getTaskCompleted());
            searchResultEntry.addCustomField("taskRemaining", entry.getTaskRemaining());
            searchResultEntry.addCustomField("progressInPerc", entry.getTaskCompletion());
            searchResultEntry.setDescription(entry.getDescriptionMLString());
            searchResultEntry.addCustomField("groupByDate", dateUtils.getDateGroup(entryDate));

            // style
            BASE_BackgroundStyle style = null;
            // The background style is taken from the work package first and then replaced by the
            // business case style when the case has one; the chargeability switch below may
            // lighten or fill it.
            if (entry.getSecownerassignment() != null) {
                CockpitActionUtils.addAction(searchResultEntry, "entryOwner", "timetracking_Entry_secownerassignment", entry.getSecownerassignment(),
                        USERXPActionTarget.sidebar);
            }
            if (entry.getWorkpackage() != null) {
                CockpitActionUtils.addAction(searchResultEntry, "workpackage", "PROJECT_WorkPackage", entry.getWorkpackage(),
                        USERXPActionTarget.sidebar);
                if (entry.getWorkpackage().getStyleBackgroundStyle() != null) {
                    style = entry.getWorkpackage().getStyleBackgroundStyle();
                }
            }
            if (entry.getBusinesscase() != null) {
                CockpitActionUtils.addAction(searchResultEntry, "businesscase", "CASE_Businesscase", entry.getBusinesscase(),
                        USERXPActionTarget.sidebar);
                if (entry.getBusinesscase().getStyleBackgroundStyle() != null) {
                    style = entry.getBusinesscase().getStyleBackgroundStyle();
                }
            }

            if (entry.getTask() != null) {
                CockpitActionUtils.addAction(searchResultEntry, "task", "TASK_Task", entry.getTask(), USERXPActionTarget.sidebar);
            }

            // set timestamp
            searchResultEntry.setTimestampFrom(entry.getWorkrangeRangeFrom());
            searchResultEntry.setTimestampTo(entry.getWorkrangeRangeTo());
            searchResultEntry.addCustomFieldValueDirect("allDayEvent", false);

            // A missing chargeability is treated as NOTCHARGEABLE, both for the displayed label
            // and for the style choice.
            TIMETRACKING_Chargeability chargeability = entry.getChargeability();
            if (chargeability == null) {
                chargeability = TIMETRACKING_Chargeability.NOTCHARGEABLE;
            }

            searchResultEntry.addCustomFieldValueFormatted("chargeability", chargeability,
                    ResourcesUtil.getPropertyValueOrNull(chargeability.getLabelKey()));

            // override style for chargeability
            switch (chargeability) {
                // Chargeable entries keep any inherited style and otherwise fall back to
                // LightGreen. Not-charged entries swap an inherited style for the constant named
                // Light plus its name, so a style named Red becomes LightRed if such a constant
                // exists. When valueOf throws, the inherited style is kept and the attempted name
                // is logged. Not-charged entries with no inherited style get LightBlue.
                case WDFULLYCHARGEABLE:
                case WDTDFULLYCHARGEABLE: {
                    if (style == null) {
                        style = BASE_BackgroundStyle.LightGreen;
                    }
                }
                    break;

                case NOTCHARGEABLE:
                case WDNOTCHARGED:
                case WDTDNOTCHARGED: {
                    if (style != null) {
                        String styleName = style.name();
                        try {
                            styleName = "Light" + styleName;
                            style = BASE_BackgroundStyle.valueOf(styleName);
                        } catch (Exception e) {
                            LOGGER.info("Style {} not found", styleName);
                        }
                    } else {
                        style = BASE_BackgroundStyle.LightBlue;
                    }
                }
                    break;
                // default - do nothing
            }

            if (style != null) {
                searchResultEntry.setStyle(style.name());
            }

        } else if (instance instanceof ITIMETRACKING_Absence) {
            // Absences get the base conversion, their work range as timestamps, the not-all-day
            // flag and the fixed style Brown.
            ITIMETRACKING_Absence entry = (ITIMETRACKING_Absence) instance;
            base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
            searchResultEntry.setTimestampFrom(entry.getWorkrangeRangeFrom());
            searchResultEntry.setTimestampTo(entry.getWorkrangeRangeTo());
            searchResultEntry.addCustomFieldValueDirect("allDayEvent", false);
            searchResultEntry.setStyle("Brown");
            converted = true;
        } else if (instance instanceof ITIMETRACKING_AbsenceReason) {
            base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
            converted = true;
        } else if (instance instanceof ITIMETRACKING_AllowanceDocument) {
            base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
            converted = true;
        }

        // Post-processing runs only for rows this method filled, so rows of other types are left
        // exactly as the caller passed them in.
        if (converted) {
            base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance,
                    null);
        }
        return converted;
    }

    private void prepareHoursOverview(List< ? extends IBASE_Object> baseList, String suffix, String baseListQueryParam, Date ttEntriesFrom,
            Date ttEntriesUntil, List<CockpitResultGroup> groupList, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {

        // Fetches all entries for the base list in a single named query, then scans them once per
        // base entry, so the work grows with base entries times entries. A base entry gets a card
        // only when its summed minutes are positive, and entries without an id to match are
        // gathered into one extra Ohne Zuordnung card.
        CockpitResultGroup group = new CockpitResultGroup();

        // filter baseList
        genericSearchService.filter(search, baseList);

        List<TIMETRACKING_Entry> timeTrackingEntries = findTimetrackingEntriesFor(suffix, ttEntriesFrom, ttEntriesUntil, baseListQueryParam, baseList);

        BigDecimal openHrs = BigDecimal.ZERO;
        BigDecimal chargedHrs = BigDecimal.ZERO;
        BigDecimal notCharableHrs = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;

        BigDecimal emptyOpenHrs = BigDecimal.ZERO;
        BigDecimal emptyChargedHrs = BigDecimal.ZERO;
        BigDecimal emptyNotCharableHrs = BigDecimal.ZERO;
        BigDecimal emptyTotal = BigDecimal.ZERO;

        for (IBASE_Object baseListEntry : baseList) {
            // countEmpty is true only for the first base entry. Unassigned entries pass the match
            // test for every base entry, so this flag adds them to the empty totals exactly once.
            // With an empty base list the loop never runs and an empty group is still added.
            boolean countEmpty = baseListEntry == baseList.get(0);

            total = BigDecimal.ZERO;
            openHrs = BigDecimal.ZERO;
            chargedHrs = BigDecimal.ZERO;
            notCharableHrs = BigDecimal.ZERO;

            Integer worktime = 0;
            for (TIMETRACKING_Entry entry : timeTrackingEntries) {
                boolean addToEmptyBusinesscase = false;
                String compareToId = null;
                if (entry.getWorktime() != null) {
                    worktime = entry.getWorktime();
                } else {
                    worktime = 0;
                }

                // get correct compareToId
                if ("Projects".equals(suffix)) {
                    compareToId = entry.getProjectId();
                } else if ("Assignments".equals(suffix)) {
                    addToEmptyBusinesscase = true;
                } else {
                    compareToId = entry.getBusinesscaseId();
                    if (StringUtils.isBlank(compareToId)) {
                        addToEmptyBusinesscase = true;
                    }
                }

                // entry belongs to this base entry or is counted as unassigned
                if (baseListEntry.getId().equals(compareToId) || addToEmptyBusinesscase) {
                    TIMETRACKING_Chargeability chargeability = TIMETRACKING_Chargeability.NOTCHARGEABLE;
                    if (entry.getChargeability() != null) {
                        chargeability = entry.getChargeability();
                    }
                    switch (chargeability) {
                        case WDFULLYCHARGEABLE:
                        case WDTDFULLYCHARGEABLE: {
                            // Here only the record entry decides between open and charged, so an
                            // entry with a record but no record entry counts as open.
                            if (entry.getRecordentry() == null) {
                                openHrs = openHrs.add(new BigDecimal(worktime));
                                if (addToEmptyBusinesscase && countEmpty) {
                                    emptyOpenHrs = emptyOpenHrs.add(new BigDecimal(worktime));
                                }
                            } else {
                                chargedHrs = chargedHrs.add(new BigDecimal(worktime));
                                if (addToEmptyBusinesscase && countEmpty) {
                                    emptyChargedHrs = emptyChargedHrs.add(new BigDecimal(worktime));
                                }
                            }
                        }
                            break;

                        case NOTCHARGEABLE:
                        case WDNOTCHARGED:
                        case WDTDNOTCHARGED: {
                            notCharableHrs = notCharableHrs.add(new BigDecimal(worktime));
                            if (addToEmptyBusinesscase && countEmpty) {
                                emptyNotCharableHrs = emptyNotCharableHrs.add(new BigDecimal(worktime));
                            }
                        }
                            break;
                        // default - do nothing
                    }
                }
            }
            // The total is the sum of the three buckets, so chargeability values that no case
            // matches add nothing, and a base entry with only such entries gets no card.
            total = chargedHrs.add(notCharableHrs).add(openHrs);
            if (total.compareTo(BigDecimal.ZERO) > 0) {
                CockpitRestDefaultBase caseFolderData = base_EntityConverter.convert(baseListEntry, search, resultWithGroups, resultFormat,
                        resultsLayout);
                caseFolderData.setPrimaryImageRef(null);
                addEntry(caseFolderData, suffix, baseListEntry.getId(), openHrs, notCharableHrs, chargedHrs);
                group.addData(caseFolderData);
            }
        }
        // The extra card passes a null suffix and an empty id, so its drilldown action sets both
        // projectId and caseId to empty strings.
        emptyTotal = emptyTotal.add(emptyNotCharableHrs).add(emptyOpenHrs).add(emptyChargedHrs);

        if (emptyTotal.compareTo(BigDecimal.ZERO) > 0) {
            CockpitRestDefault unassignedEntry = new CockpitRestDefault();
            unassignedEntry.setTitle("Ohne Zuordnung");
            addEntry(unassignedEntry, null, "", emptyOpenHrs, emptyNotCharableHrs, emptyChargedHrs);
            group.addData(unassignedEntry);
        }
        groupList.add(group);
    }

    private void prepareAssignmentOverviewGrouped(List<IBASE_Object> baseList, String suffix, String baseListQueryParam,
            List<CockpitResultGroup> groupList,
            CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout) {
        // Uses the current calendar month, from its first to its last day, as the window and runs
        // the Assignments entry query for the given list. The group added to groupList carries no
        // rows, but its presence makes runQuery return groupList directly.
        CockpitResultGroup group = new CockpitResultGroup();

        // define hours entries for from / until
        Date date = DateUtils.now();
        Date ttEntriesFrom = DateUtils.getFirstDayOfMonth(date);
        Date ttEntriesUntil = DateUtils.getDateWithLastDayOfMonth(date);

        // filter baseList
        genericSearchService.filter(search, baseList);

        findTimetrackingEntriesFor(suffix, ttEntriesFrom, ttEntriesUntil, baseListQueryParam, baseList);

        groupList.add(group);
    }

    /**
     * addEntry to base entry.
     *
     * @param entry
     * @param suffix
     * @param objid
     * @param openHrs
     * @param notCharableHrs
     * @param chargedHrs
     */
    private void addEntry(CockpitRestDefaultBase entry, String suffix, String objid, BigDecimal openHrs, BigDecimal notCharableHrs,
            BigDecimal chargedHrs) {

        // Three big-number fields show open, not-chargeable and charged minutes formatted by
        // getMinutesFormatted. intValue would drop a fraction, but the sums built from integer
        // minutes have none.
        String openHoursString = "Open Hours";
        CockpitRestDefault f1 = entry.addCustomField("field1", DateUtils.getMinutesFormatted(openHrs.intValue()), openHoursString, "play",
                CockpitStyle.info, null,
                CustomFieldType.BIGNUMBER);
        // add drilldown ActionLink
        Map<String, Object> overrideParams = Maps.newHashMap();
        // Only the Projects suffix routes the drilldown by project. Every other suffix, including
        // null for the unassigned card, routes by case id, and the other key is set to an empty
        // string.
        if ("Projects".equals(suffix)) {
            overrideParams.put("projectId", objid);
            overrideParams.put("caseId", "");
        } else {
            overrideParams.put("projectId", "");
            overrideParams.put("caseId", objid);
        }

        // A single dashboard action instance is shared by all three fields and is attached only
        // after the layout and the weight adjustment.
        CockpitFormAction kpiDrillDown = CockpitActionUtils.openDashboard("Details anzeigen", "bar-chart",
                "C365_SNIPPETTIMETRACKINGBASE::TTENTRYDRILLDOWN",
                overrideParams);

        String notCharableTitle = "Non-charge hours";
        CockpitRestDefault f2 = entry.addCustomField("field2", DateUtils.getMinutesFormatted(notCharableHrs.intValue()), notCharableTitle, "play",
                CockpitStyle.warning, null, CustomFieldType.BIGNUMBER);
        String chargedTitle = "Charged hours";
        CockpitRestDefault f3 = entry.addCustomField("field3", DateUtils.getMinutesFormatted(chargedHrs.intValue()), chargedTitle, "play",
                CockpitStyle.success, null, CustomFieldType.BIGNUMBER);

        entry.addLayout(Layout.image_title_3_1_card);

        // The cast needs the entry to be a CockpitRestDefault at runtime.
        // base_EntityConverter.convert is assigned to that type elsewhere in this class, and the
        // unassigned card is created as one.
        CockpitFormActionHelper.adjustFormWeightsToMax((CockpitRestDefault) entry, 20);

        // Adding actions to Custom fields
        f1.addFormAction(kpiDrillDown);
        f2.addFormAction(kpiDrillDown);
        f3.addFormAction(kpiDrillDown);
    }

    /**
     * prepareAttendenceOverview for the given assignments.
     *
     * @param assignments
     * @param groupList
     * @param search
     * @param resultWithGroups
     * @param resultFormat
     * @param resultsLayout
     */
    private void prepareAttendenceOverview(List<IORGANIZATION_Assignment> assignments, List<CockpitResultGroup> groupList, CockpitSearch search,
            CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
        // min and max are not changed in this method; they are passed on as group metadata next to
        // the color range.
        int min = 0;
        int max = 12;
        // The window starts two days either side of today, widens as attendances fall outside it
        // and is finally padded to at least 60 days.
        Date rangeFrom = DateUtils.addDaysFromToday(-2);
        Date rangeTo = DateUtils.addDaysFromToday(2);

        CockpitResultGroup group = new CockpitResultGroup();

        // The calendar layout keeps one entry per attendance; every other layout merges
        // attendances that start on the same day into the first entry for that day.
        boolean groupByDay = true;
        if (CockpitResultsLayout.CALENDAR.equals(resultsLayout)) {
            groupByDay = false;
        }

        if (resultFormat != null) {
            // Attendances and absences arrive in one list; the type checks below tell them apart.
            List<ITIMETRACKING_Attendance> attendenceData = timetracking_PublicService.getAttendenceDataWithAbsence(assignments);
            List<CockpitRestDefault> attendenceEntries = Lists.newArrayList();

            boolean valueForThisDayFound = false;
            for (ITIMETRACKING_Attendance attendence : attendenceData) {
                CockpitRestDefault attendenceEntry = null;
                valueForThisDayFound = false;
                if (groupByDay) {
                    // Each attendance scans the entries built so far for one on the same day, so
                    // merging costs grows with the square of the record count.
                    for (CockpitRestDefault attendenceEntryDupl : attendenceEntries) {
                        if (DateUtils.isSameDay(attendenceEntryDupl.getTimestampFrom(), attendence.getWorkrangeRangeFrom())) {
                            attendenceEntry = attendenceEntryDupl;
                            valueForThisDayFound = true;
                            break;
                        }
                    }
                }
                // add
                if (attendenceEntry == null) {
                    attendenceEntry = new CockpitRestDefault();
                    convert(attendenceEntry, attendence, search, resultWithGroups, resultFormat, resultsLayout);
                    CockpitFormAction openEntryAction = new CockpitFormAction();
                    openEntryAction.setIcon("read");
                    openEntryAction.setName("Open Details");
                    openEntryAction.setObjid(attendence.getId());
                    openEntryAction.setEntity(CockpitAdapterConverter.getAdapterEndpointName(attendence));
                    openEntryAction.setType(USERXPActionType.openObject);
                    openEntryAction.setTarget(USERXPActionTarget.sidebar);
                    attendenceEntry.addFormAction(openEntryAction);
                    attendenceEntries.add(attendenceEntry);
                }
                // The self class follows the most recently merged record, so a day that mixes both
                // kinds ends with the type of its last record.
                if (attendence instanceof ITIMETRACKING_Absence) {
                    attendenceEntry.setSelfClass("module_1_1-timetracking-timetracking_absence");
                } else if (attendence instanceof ITIMETRACKING_Attendance) {
                    attendenceEntry.setSelfClass("module_1_1-timetracking-timetracking_attendance");
                }

                // calculate from/to
                attendenceEntry.setTimestampFrom(attendence.getWorkrangeRangeFrom());
                attendenceEntry.setTimestampTo(attendence.getWorkrangeRangeTo());

                // When isAfterDate reports the window start after the record's start, the start
                // moves to 10 days before that record. The end mirrors this, moving to 10 days
                // after the record's end.
                if (DateUtils.isAfterDate(rangeFrom, attendence.getWorkrangeRangeFrom())) {
                    rangeFrom = DateUtils.addDays(attendence.getWorkrangeRangeFrom(), -10);
                }
                if (DateUtils.isBeforeDate(rangeTo, attendence.getWorkrangeRangeTo())) {
                    rangeTo = DateUtils.addDays(attendence.getWorkrangeRangeTo(), 10);
                }

                // The switch has only a default branch, so this block runs for every non-null
                // result format.
                switch (resultFormat) {
                    default: {
                        // Worktime is recalculated on the record before it is read, and a null
                        // result counts as zero.
                        tIMETRACKING_TimeTrackingEntryService.calculateWorkTime(attendence);
                        Long workTime = 0l;
                        if (attendence.getWorktime() != null) {
                            workTime = attendence.getWorktime().longValue();
                        }

                        // On a merged day, the previous total stored under worktime is added, read
                        // from the wrapping CockpitRestDefault as either a Number or a numeric
                        // String. Example: 240 and then 180 minutes on one day store 420, shown as
                        // 7 h 00 m. A non-numeric string is logged and skipped.
                        if (valueForThisDayFound) {

                            Object previousWorkTime = attendenceEntry.getCustomFieldValue("worktime");
                            if (previousWorkTime != null && previousWorkTime instanceof CockpitRestDefault) {
                                CockpitRestDefault previousWorkTimeObj = (CockpitRestDefault) previousWorkTime;
                                // convert
                                if (previousWorkTimeObj.getValue() instanceof Number) {
                                    workTime += ((Number) previousWorkTimeObj.getValue()).longValue();
                                } else if (previousWorkTimeObj.getValue() instanceof String) {
                                    try {
                                        workTime += Integer.valueOf(previousWorkTimeObj.getValue().toString());
                                    } catch (Exception e) {
                                        LOGGER.error("Could not convert {} to String", previousWorkTimeObj.getValue(), e);
                                    }
                                }
                            }
                        }

                        // Calendar events need an end: open-ended records end now while in
                        // progress, and otherwise at their own start.
                        if (CockpitResultsLayout.CALENDAR.equals(resultsLayout)) {
                            attendenceEntry.addCustomField("eventTimestampRangeFrom", attendenceEntry.getTimestampFrom());
                            if (attendenceEntry.getTimestampTo() == null) {
                                if (STATE_statusgroup.INPROGRESS.equals(attendence.getCurrentstategroup())) {
                                    attendenceEntry.addCustomField("eventTimestampRangeTo", DateUtils.now());
                                } else {
                                    attendenceEntry.addCustomField("eventTimestampRangeTo", attendenceEntry.getTimestampFrom());
                                }
                            } else {
                                attendenceEntry.addCustomField("eventTimestampRangeTo", attendenceEntry.getTimestampTo());
                            }
                        }

                        // Minutes are split into whole hours and the remaining minutes: 135
                        // becomes 2 h 15 m, which is used as the entry name.
                        Duration duration = Duration.ofMinutes(workTime);
                        long hours = duration.toHours();
                        long mins = duration.minusHours(hours).toMinutes();
                        String formatted = String.format("%d h %02d m", hours, mins);
                        attendenceEntry.setObjname(formatted);
                        attendenceEntry.addCustomField("day", DateUtils.getDateFormatted(attendence.getWorkrangeRangeFrom(), "yyyy-MM-dd"));
                        attendenceEntry.addCustomField("timestamp", attendence.getWorkrangeRangeFrom());
                        attendenceEntry.addCustomField("emloyeeRef", ObjectRefUtils.newRef(attendence.getRoleEmployee()));
                        attendenceEntry.addCustomField("emyploeeRelationRef", ObjectRefUtils.newRef(attendence.getRoleEmploymentRelation()));
                        attendenceEntry.addCustomField("assignmentRef", ObjectRefUtils.newRef(attendence.getSecownerassignment()));
                        attendenceEntry.addCustomField("regularWorktimeDay", attendence.getRegularWorktimeDay()); // int
                        attendenceEntry.addCustomField("worktime", workTime);

                        attendenceEntry.addCustomField("value", workTime, null, DateUtils.getMinutesFormatted(workTime.intValue()), null,
                                null, null, null, null, null, null, true);
                        // Worktime relative to the regular day, in per mill. 450 against a regular
                        // value of 480 gives 0.9375, rounded to 0.938 at scale 3, then 938. A
                        // regular value of zero is treated as one to avoid division by zero, so
                        // 450 gives 450000; a missing regular value gives 0.
                        if (attendence.getRegularWorktimeDay() != null) {
                            int standardWorkTimeOfDay = attendence.getRegularWorktimeDay();
                            if (standardWorkTimeOfDay == 0) {
                                standardWorkTimeOfDay = 1;
                            }
                            BigDecimal standardWorkTime = BigDecimal.valueOf(standardWorkTimeOfDay);
                            BigDecimal valuePerc = BigDecimal.valueOf(workTime).divide(standardWorkTime, 3, RoundingMode.HALF_UP);
                            BigDecimal valueAbs = valuePerc.movePointRight(3).setScale(0, RoundingMode.HALF_UP);// per mill
                            attendenceEntry.addCustomField("valuePerMill", valueAbs.intValue());
                        } else {
                            attendenceEntry.addCustomField("valuePerMill", 0);
                        }
                        // An absence takes the background style of its absence reason when the
                        // reason defines one.
                        if (attendence instanceof ITIMETRACKING_Absence) {
                            ITIMETRACKING_Absence absenceEntry = (ITIMETRACKING_Absence) attendence;
                            if (absenceEntry.getAbsenceReason() != null
                                    && absenceEntry.getAbsenceReason().getStyleBackgroundStyle() != null) {
                                attendenceEntry.setStyle(absenceEntry.getAbsenceReason().getStyleBackgroundStyle().name());
                            }
                        }

                        break;
                    }

                }
            }
            // Pads short windows: with fewer than 60 days between the bounds, each bound moves 30
            // days outward. The default window of today minus 2 to plus 2 days becomes minus 32 to
            // plus 32.
            long daysBetween = DateUtils.getDaysBetweenDates(rangeFrom, rangeTo);
            int minDaysBetween = 60;
            if (daysBetween < minDaysBetween) {
                int addDays = minDaysBetween;
                addDays = (addDays / 2) * -1;
                rangeFrom = DateUtils.addDays(rangeFrom, addDays);
                addDays = addDays * -1;
                rangeTo = DateUtils.addDays(rangeTo, addDays);
            }
            // The final window bounds are sent as group metadata in yyyy-MM-dd form.
            group.addMetadata("rangeFrom", DateUtils.getDateFormatted(rangeFrom, "yyyy-MM-dd"));
            group.addMetadata("rangeTo", DateUtils.getDateFormatted(rangeTo, "yyyy-MM-dd"));

            // Six color stops, with repeats, are sent as group metadata as is, together with min
            // and max.
            List<String> colorRanges = Lists.newArrayList();
            colorRanges.add("#FE5C1F");
            colorRanges.add("#FE5C1F");
            colorRanges.add("#FDEF76");
            colorRanges.add("#B1FE49");
            colorRanges.add("#B1FE49");
            colorRanges.add("#FDEF76");
            group.addMetadata("colorRange", colorRanges);
            group.addMetadata("min", min);
            group.addMetadata("max", max);

            for (CockpitRestDefault historyEntry : attendenceEntries) {
                group.addData(historyEntry);
            }
        } else {
            // Without a result format no lookup happens, but an empty group is still added, so
            // runQuery returns it rather than falling back to instances.
            LOGGER.warn("No result format provided");
        }
        groupList.add(group);
    }

    private List<TIMETRACKING_Entry> findTimetrackingEntriesFor(String suffix, Date rangeFrom, Date rangeTo, String paramName,
            List< ? extends IBASE_Object> instances) {
        // Builds the named query name from the suffix. With both dates set, it adds the
        // workTimeRange parameters and appends Range, so Projects becomes
        // timetracking_Timetracking.entriesForProjectsRange. If either date is null, neither bound
        // is passed and entriesForProjects is used. The instance list is bound under paramName.
        Map<String, Object> queryParams = Maps.newHashMap();
        String querySuffix = suffix;
        if (rangeFrom != null && rangeTo != null) {
            queryParams.put("workTimeRangeFrom", rangeFrom);
            queryParams.put("workTimeRangeTo", rangeTo);
            querySuffix += "Range";
        }
        queryParams.put(paramName, instances);
        return base_QueryService
                .runNamedQuery("timetracking_Timetracking.entriesFor" + querySuffix, queryParams);
    }

    private List<TIMETRACKING_Absence> findAbsenceEntries(String suffix, Date rangeFrom, Date rangeTo, String paramName,
            List< ? extends IBASE_Object> instances) {
        // Same naming scheme as findTimetrackingEntriesFor, with the timetracking_Absence prefix,
        // so Assignments with both dates becomes timetracking_Absence.entriesForAssignmentsRange.
        Map<String, Object> queryParams = Maps.newHashMap();
        String querySuffix = suffix;
        if (rangeFrom != null && rangeTo != null) {
            queryParams.put("workTimeRangeFrom", rangeFrom);
            queryParams.put("workTimeRangeTo", rangeTo);
            querySuffix += "Range";
        }
        queryParams.put(paramName, instances);
        return base_QueryService
                .runNamedQuery("timetracking_Absence.entriesFor" + querySuffix, queryParams);
    }

    @Override
    public List<Class< ? >> getAppliesToClasses() {
        // Lists the types this converter is registered for: the entry, absence, attendance and
        // allowance document classes, plus the absence reason interface.
        List<Class< ? >> classes = Lists.newArrayList();
        classes.add(TIMETRACKING_Entry.class);
        classes.add(TIMETRACKING_Absence.class);

        classes.add(ITIMETRACKING_AbsenceReason.class);

        classes.add(TIMETRACKING_Attendance.class);
        classes.add(TIMETRACKING_AllowanceDocument.class);

        return classes;
    }
}
