/*
 * Builds cockpit search results for process execution stores and process definitions, and answers
 * named queries about them. search only picks a repository from the referenced object's type and
 * hands the work to the shared entity converter. runQuery branches on the query name. The
 * process-variable and execution-store-task branches build and return their groups at once. The
 * other branches gather either definitions, which go through the generic query filter, or
 * execution stores, which are filtered, converted and then offered phase or status filter groups
 * for board and list formats. convert turns one entity into an entry, reusing a cached entry when
 * there is one and otherwise adding status, phase, task, owner and action fields before the shared
 * post-processor runs.
 */
package com.welvoza.apps.processmgmt.results;

import com.welvoza.apps.processmgmt.service.PROCEX_PublicService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitProcessManagementService;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStoreClass;
import com.welvoza.server.core.domain.module_1_1.procex.procex_processdefinition.PROCEX_ProcessDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_executionphase.IPROCESS_ExecutionPhase;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_processdefinition.IPROCEX_ProcessDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStoreRepository;
import com.welvoza.server.core.repository.module_1_1.procex.procex_processdefinition.PROCEX_ProcessDefinitionRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.StopWatchUtils;
import com.welvoza.server.core.utils.security.CockpitSecurityService;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.state.state_statusgroup.STATEstatusgroup;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.CustomFieldType;
import io.promind.adapter.facade.model.client.Layout;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.history.CockpitStyle;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.NumberUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * Spring service bean whose collaborators are all injected by field; it serves both as search
 * provider and as converter for the two interfaces listed in getAppliesToClasses.
 */
@Service
public class PROCEX_ExecutionStoreSearchResultProvider extends CockpitEntityConverterBase
        implements ICockpitEntityConverter, ICockpitSearchResultProvider, ICockpitResultsQueryProvider {
    private static final long serialVersionUID = 1L;
    /**
     * Logger handed to the stopwatch checks in runQuery, which report slow conversions and slow
     * searches.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(PROCEX_ExecutionStoreSearchResultProvider.class);

    /**
     * Supplies the current user's roles, checked for the search sort order and for the
     * process-variable debugging action.
     */
    @Autowired
    private UserContextUtil userContext;

    /**
     * Used for the elapsed-time text shown beside an execution store's start time.
     */
    @Autowired
    private DateUtils dateUtils;

    /**
     * Loads objects by id, both for the execution-store-tasks query and for an execution store's
     * context object.
     */
    @Autowired
    private ClassManager classManager;

    /**
     * Central helper here: appends instance forms, filters definition results, adds generic and
     * phase fields, builds form actions and post-processes each converted entry.
     */
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

    /**
     * Process descriptions, looked up by id or by a processid example.
     */
    @Autowired
    private PROCESS_ProcessDescriptionRepository pROCESS_ProcessDescriptionRepository;

    /**
     * Execution stores: searched through search and loaded by id for the processVariables query.
     */
    @Autowired
    private PROCEX_ExecutionStoreRepository pROCEX_ExecutionStoreRepository;

    /**
     * Process definitions: searched through search, read in full, or matched by a description
     * example.
     */
    @Autowired
    private PROCEX_ProcessDefinitionRepository pROCEX_ProcessDefinitionRepository;

    @Autowired
    private ICockpitProcessManagementService bpmn_DataexchangeService;

    /**
     * Reads the process variables of one execution store for the processVariables query.
     */
    @Autowired
    private PROCEX_PublicService procex_PublicService;

    /**
     * Builds result groups for search and converts the filtered execution stores to entries in
     * runQuery.
     */
    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    /**
     * Filters and pages the execution stores found by the executionsById query.
     */
    @Autowired
    private GenericSearchService genericSearchService;

    /**
     * Runs the named queries for executions of a process and for tasks of process instances.
     */
    @Autowired
    private BASE_QueryService base_QueryService;

    /**
     * Gates ADMIN access to process variables and to executions of a process, and DELETE access
     * for the delete action.
     */
    @Autowired
    private CockpitSecurityService cockpitSecurityService;

    /**
     * No help content is offered by this provider; null is returned.
     */
    @Override
    public Help getHelp() {
        return null;
    }

    /**
     * Returns a new result rather than filling the passed resultWithGroups. When refObject is an
     * execution store or process definition, only that type's repository is searched. Otherwise a
     * group is added only for a full-text search, with an empty repository array. If neither
     * applies, the result comes back with no groups. Example: a process definition as refObject
     * gives one addResultGroup call on the definition repository, whatever fullTextSearch is.
     */
    @Override
    public CockpitSearchResultWithGroups search(
            CockpitSearch searchString,
            IBASE_Object refObject,
            CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout,
            int startIndex,
            int pageSize,
            boolean fullTextSearch) {

        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
        Repository<?, ?> repo = null;
        // Stays empty; it is the only repository argument the full-text branch passes.
        Repository<?, ?>[] repos = new Repository[0];

        // pick the repository matching the referenced object
        if (refObject instanceof IPROCEX_ExecutionStore) {
            // The execution-store test comes first, so an object implementing both interfaces is
            // searched as an execution store.
            repo = pROCEX_ExecutionStoreRepository;
        } else if (refObject instanceof IPROCEX_ProcessDefinition) {
            repo = pROCEX_ProcessDefinitionRepository;
        }

        // run search param query
        if (repo != null) {
            // only for the current class repo
            base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
        } else if (fullTextSearch) {
            base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
        }

        return result;
    }

    /**
     * A fresh execution-store class object is created only to read its required roles. Users
     * holding any of them get 45, everyone else -1, so the value depends on the calling user.
     */
    @Override
    public int getSearchBeanSortOrder() {
        PROCEX_ExecutionStoreClass proc = new PROCEX_ExecutionStoreClass();
        if (userContext.hasAnyRole(proc.getRequiredRoles()))
            return 45;
        return -1;
    }

    /**
     * Dispatches on queryName. processdefinitions, processdefinitionsByProcess and
     * executionStoreTasks must match exactly, ignoring case. processVariables and executionsById
     * only need to match as prefixes, so suffixes can carry a state filter or a process id. The
     * processVariables and executionStoreTasks branches return their own groups. Definition
     * branches leave instances non-null and go through runQueryFilter. Everything else, including
     * an unknown name, reaches the execution-store path with whatever searchResultList holds.
     */
    @Override
    public List<CockpitResultGroup> runQuery(
            String queryName,
            CockpitSearch search,
            CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout,
            int startIndex,
            int pageSize) {

        // Started before branching, but only checked on the execution-store path, so early returns
        // are never timed.
        Stopwatch sw = StopWatchUtils.start();
        // Null-ness decides the final path. Only the two definition branches set it, even to an
        // empty list, and that sends results to runQueryFilter instead of the execution-store
        // filter.
        List<? extends IBASE_Object> instances = null;
        List<IBASE_Object> queryResults = Lists.newArrayList();
        List<CockpitResultGroup> groupList = Lists.newArrayList();
        List<CockpitFormAction> actionsList = Lists.newArrayList();

        // Filled only by the executionsById branch after the access check; it stays empty on any
        // other path that reaches the filter below.
        List<IPROCEX_ExecutionStore> searchResultList = Lists.newArrayList();
        // Filled only when executionsById finds a process description; its phases become the
        // board's phase filter groups.
        List<? extends IPROCESS_ExecutionPhase> phases = Lists.newArrayList();
        if (StringUtils.equalsIgnoreCase(queryName, "processdefinitions")) {
            // get all processdefinitions
            instances = pROCEX_ProcessDefinitionRepository.find();

            // Attaches the process-definition instance forms to the response alongside the
            // results.
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-procex-procex_processdefinition");

        } else if (StringUtils.equalsIgnoreCase(queryName, "processdefinitionsByProcess")) {

            // get process id
            String processId = null;
            // search may be null on this branch; without a processId value the branch returns an
            // empty list.
            if (search != null && search.getAnyValueFor("processId" )!= null) {
                processId = search.getAnyValueForAsString("processId");
            }

            if (StringUtils.isNotBlank(processId)) {
                // The id is looked up directly; an unknown id also gives an empty, non-null list.
                PROCESS_ProcessDescription processDescription = pROCESS_ProcessDescriptionRepository.getById(processId);
                if (processDescription != null) {

                    // Query by example: only the process description is set, so the definitions
                    // for that description are matched.
                    PROCEX_ProcessDefinition example = new PROCEX_ProcessDefinition(false);
                    example.setProcessDescription(processDescription);
                    instances = pROCEX_ProcessDefinitionRepository.find((Identifiable) example);

                    cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-procex-procex_processdefinition");
                } else {
                    instances = Lists.newArrayList();
                }
            } else {
                instances = Lists.newArrayList();
            }

        } else if (StringUtils.startsWithIgnoreCase(queryName, "processVariables")) {

            // get procex
            String procexId = search.getAnyValueForAsString("procexId");
            // search is dereferenced without a null check on this branch, so it must be non-null.
            // A missing store, or a caller without ADMIN access, leaves groupList empty.
            PROCEX_ExecutionStore executionStore = pROCEX_ExecutionStoreRepository.getById(procexId);

            if (executionStore != null && cockpitSecurityService.isAccessAllowed(executionStore, AccessFor.ADMIN)) {

                CockpitResultGroup group = new CockpitResultGroup();

                Map<String, Object> processVariablesForInstance = procex_PublicService.getProcessVariablesForInstance(executionStore);
                if (processVariablesForInstance != null) {

                    // Counts every variable, matched or not, so startIndex skips by raw map
                    // position rather than by position among the filtered variables.
                    int varIndex = 0;

                    // Case-insensitive substring filter on variable names; a blank title keeps
                    // every variable.
                    String filterBy = search.getAllValueForAsString("title");
                    for (Map.Entry<String, Object> processVar : processVariablesForInstance.entrySet()) {
                        // A variable is added when its position is at least startIndex, the page
                        // is not yet full and its name passes the filter; getData is null before
                        // the first add. Example: 10 variables, startIndex 2, pageSize 3, no
                        // filter: positions 2, 3 and 4 are added and later ones are skipped. With
                        // a filter, non-matching names are passed over and the page fills from
                        // later positions.
                        if (varIndex >= startIndex
                                && (group.getData() == null || group.getData().size() < pageSize)
                                && (StringUtils.isBlank(filterBy) ? true : StringUtils.containsIgnoreCase(processVar.getKey(), filterBy))) {

                            CockpitRestDefault entry = new CockpitRestDefault();
                            // The id joins the store id and the variable name, e.g. store "abc"
                            // and variable "amount" give "abc_amount", so ids differ within one
                            // store.
                            entry.setCockpitId(procexId + "_" + processVar.getKey());
                            entry.setTitle(processVar.getKey());
                            // The value is passed on as it came from the map, without conversion.
                            entry.setValue(processVar.getValue());
                            group.addData(entry);
                        }
                        varIndex++;
                    }
                    group.setStartIndex(startIndex);
                    // End index, page size and max results all take the total variable count,
                    // ignoring both filter and page: with 10 variables and a page of 3, each is
                    // 10.
                    group.setEndIndex(processVariablesForInstance.size());
                    group.setPageSize(group.getEndIndex());
                    group.setMaxResults(group.getEndIndex());
                    groupList.add(group);
                }

            }

            // Returns at once, so the execution-store path below never runs for process variables.
            return groupList;

        } else if (StringUtils.startsWithIgnoreCase(queryName, "executionsById")) {

            // get Process ID
            String processId = search.getAnyValueForAsString("processid");

            // When search has no processid, the id may follow "executionsById_" in the name,
            // trimmed: "executionsById_P01" gives "P01". queryName is then reset to
            // "executionsById", so no running or completed suffix applies and the default
            // exclusion is used. search must be non-null here, as it is dereferenced just above.
            if (StringUtils.isBlank(processId) && StringUtils.contains(queryName, "executionsById_")) {
                processId = StringUtils.substringAfterTrim(queryName, "executionsById_");
                queryName = "executionsById";
            }

            if (StringUtils.isNotBlank(processId)) {

                IPROCESS_ProcessDescription processDescription = null;
                // A UUID is first tried as the description's own id. Other strings, or a UUID that
                // finds nothing, are matched against the processid field by example, with
                // FIND_INTERNAL access.
                if (ValidateUtils.isUUID(processId)) {
                    processDescription = pROCESS_ProcessDescriptionRepository.getById(processId);
                }
                if (processDescription == null) {
                    PROCESS_ProcessDescription processDescriptionExample = new PROCESS_ProcessDescription(false);
                    processDescriptionExample.setProcessid(processId);
                    processDescription = pROCESS_ProcessDescriptionRepository.findFirstOrNone((Identifiable) processDescriptionExample, AccessFor.FIND_INTERNAL);
                }


                // The description may still be null here; phases are read only when it is not. If
                // access is refused, searchResultList stays empty and the result holds no
                // executions.
                if (cockpitSecurityService.isAccessAllowed(processDescription, AccessFor.ADMIN)) {

                    if (processDescription != null) {
                        phases = processDescription.getProcessphases();
                    }
                    // Sorted by sortOrder so the phase filter groups built later keep the process
                    // order.
                    ListUtils.sortByNumnber(phases, "sortOrder");

                    // get all processes for this id
                    Map<String, Object> queryParams = Maps.newHashMap();
                    // The same string that located the description is passed, whether it was a
                    // UUID or a process id value.
                    queryParams.put("processid", processId);
                    List<STATE_statusgroup> notInStateGroupList = Lists.newArrayList();

                    // The suffix selects the excluded state groups. "running" excludes DEFERRED
                    // and COMPLETED, "completed" excludes OPEN, INPROGRESS and DEFERRED, and any
                    // other name excludes only DEFERRED. Example: "executionsByIdCompleted"
                    // matches, ignoring case, and returns only executions outside those three
                    // groups.
                    if (StringUtils.endsWithIgnoreCase(queryName, "running")) {
                        notInStateGroupList.add(STATE_statusgroup.DEFERRED);
                        notInStateGroupList.add(STATE_statusgroup.COMPLETED);
                    } else if (StringUtils.endsWithIgnoreCase(queryName, "completed")) {
                        notInStateGroupList.add(STATE_statusgroup.OPEN);
                        notInStateGroupList.add(STATE_statusgroup.INPROGRESS);
                        notInStateGroupList.add(STATE_statusgroup.DEFERRED);
                    } else {
                        notInStateGroupList.add(STATE_statusgroup.DEFERRED);
                    }
                    queryParams.put("notInStateGroup", notInStateGroupList);

                    // The named query result becomes the unfiltered list for the generic filter
                    // below.
                    searchResultList = base_QueryService.runNamedQuery("procex_ExecutionStore.byProcessId", queryParams);
                }

                // add ACTION for process
                CockpitFormAction formActionProcessStart = cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionProcessStart(
                        "pi pi-plus",
                        "start-process-" + processId,
                        30,
                        processId,
                        null,
                        null,
                        USERXPActionTarget.modal);
                // The start-process action is added whenever a process id is given, whether or not
                // the access check passed. It has the id "start-process-" plus the process id,
                // sort order 30, and opens in a modal. A null action is skipped.
                if (formActionProcessStart != null) {
                    resultWithGroups.addAction(formActionProcessStart);
                }

            }

        } else if (StringUtils.equalsIgnoreCase(queryName, "executionStoreTasks")) {

            // read passed forObjId
            String forObjId = search.getAnyValueForAsStringOrAfterQuery("forObjId", queryName);
            // forObjId is read with getAnyValueForAsStringOrAfterQuery, which also receives the
            // query name. The object is converted with the six-argument convert, and the tasks are
            // read back from the entry's "tasks" custom field rather than queried here.
            IBASE_Object instance = classManager.getObjectById(forObjId, false);

            CockpitRestDefault searchResultEntry = new CockpitRestDefault();
            convert(searchResultEntry, instance, search, resultWithGroups, resultFormat, resultsLayout);

            CockpitResultGroup group = new CockpitResultGroup();
            Object tasksCf = searchResultEntry.getCustomFieldValue("tasks");
            // A group is added only when the entry has a tasks field. If that field is not a
            // CockpitRestDefault holding a List, the group is added empty; otherwise each list
            // element is added as it is.
            if (tasksCf != null) {
                if (tasksCf instanceof CockpitRestDefault) {
                    CockpitRestDefault tasksItem = (CockpitRestDefault) tasksCf;
                    Object tasksItemValue = tasksItem.getValue();
                    if (tasksItemValue != null && tasksItemValue instanceof List) {
                        List<Object> tasksItemValueList = (List<Object>) tasksItemValue;
                        for (Object tasksItemValueListEntry : tasksItemValueList) {
                            group.addData(tasksItemValueListEntry);
                        }
                    }
                }
                groupList.add(group);
            }

            // Returns at once, skipping the execution-store filtering below.
            return groupList;
        }

        // filter and convert the found instances
        if (instances != null) {

            // Copies into a List<IBASE_Object> so the wildcard-typed list can be passed to
            // runQueryFilter.
            for (IBASE_Object instanceEntry : instances) {
                queryResults.add(instanceEntry);
            }

            // Filtering, paging and conversion of definitions are left to runQueryFilter. Its
            // groups replace groupList, and no phase or status filter groups are added.
            groupList = cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex,
                    pageSize, false);

            return groupList;
        }

        // FILTER the search Results
        FilteredSearchResult filteredResults = genericSearchService.filter(search, searchResultList, startIndex, pageSize);

        // convert filteredResults to group
        CockpitResultGroup group = new CockpitResultGroup();
        // Copies the filter's paging data into the single result group.
        filteredResults.convertToResultGroup(group);

        // convert the filtered entries
        List<CockpitRestDefault> searchResultEntriesList = Lists.newArrayList();
        // Converts only the page left after filtering; the stopwatch check that follows uses
        // threshold 1500 and names the query in its message.
        base_EntityConverter.convertList(searchResultEntriesList, filteredResults.getFilteredResults(), resultWithGroups, resultFormat,
                resultsLayout);
        StopWatchUtils.check(sw, LOGGER, "conversion", 1500, "Conversion of " + searchResultEntriesList.size() + " for  " + queryName + " execution took too long");

        // add default layout for KANBAN
        for (final CockpitRestDefault searchResultEntry : searchResultEntriesList) {

            // Board entries get the default kanban card layout.
            if (CockpitResultsLayout.KANBAN.equals(resultsLayout)) {
                searchResultEntry.addLayout(Layout.defaultKanbanCard);
            }

            // LIST format entries get the same card layout.
            if (CockpitResultFormat.LIST.equals(resultFormat) || CockpitResultFormat.LIST.equals(resultFormat)) {
                searchResultEntry.addLayout(Layout.defaultKanbanCard);
            }

            // Entries are added in the order returned by the filter.
            group.addData(searchResultEntry);
        }

        // add the specific lists
        if (CockpitResultsLayout.KANBAN.equals(resultsLayout)
                || CockpitResultFormat.LISTWITHINTENTS.equals(resultFormat)
                || CockpitResultFormat.LIST.equals(resultFormat)
                || CockpitResultFormat.TASKS.equals(resultFormat)
                || CockpitResultFormat.PROGRESSLIST.equals(resultFormat)
        ) {
            // one group per execution phase
            List<CockpitRestDefault> statusGroups = Lists.newArrayList();
            // One filter group per process phase, in the sorted phase order, keyed by the phase
            // id.
            for (IPROCESS_ExecutionPhase executionPhase : phases) {
                final CockpitRestDefault phaseGroup = new CockpitRestDefault();
                phaseGroup.setId(executionPhase.getId());
                phaseGroup.setSortOrder(executionPhase.getSortOrder());
                phaseGroup.setTitle(executionPhase.getSubjectMLString());
                statusGroups.add(phaseGroup);
            }

            // if there are unaligned tasks, add "others"
            for (final CockpitRestDefault searchResultEntry : searchResultEntriesList) {
                // convert always sets progressCurrentPhase, to null when a store has no current
                // phase. So one null value here means at least one entry belongs under
                // "unassigned", and the loop breaks after adding that group once.
                if (searchResultEntry.getCustomFieldValue("progressCurrentPhase") != null) {
                    continue;
                }
                // add "others"
                final CockpitRestDefault phaseGroup = new CockpitRestDefault();
                // Sort order 90 places "unassigned" after phases with lower sort orders.
                phaseGroup.setSortOrder(90);
                phaseGroup.setTitle(ResourcesUtil.getInstance().getProperty("board_unassigned"));
                statusGroups.add(phaseGroup);
                break;
            }
            // Adds the filter group on customFields.progressCurrentPhase, with icon "clock",
            // sorted by objlastmodified descending. With no phases but one unphased entry, this
            // group holds only "unassigned".
            if (statusGroups != null && statusGroups.isEmpty() == false) {
                String title = ResourcesUtil.getPropertyValue("PROCESS_ExecutionPhase");
                resultWithGroups.addFilterGroup(
                        title,
                        "customFields." + "progressCurrentPhase",
                        "clock",
                        "objlastmodified",
                        "desc",
                        statusGroups
                );
            }

            // Reached when there are no phases and no entry lacks a phase value, such as on an
            // empty page. The board then falls back to state groups OPEN 10, INPROGRESS 20,
            // COMPLETED 30 and unassigned 90, filtered on customFields.currentstategroup.
            if (statusGroups == null || statusGroups.isEmpty()) {
                // use status groups as default
                final CockpitRestDefault openStateGroup = new CockpitRestDefault();
                // Group ids are the enum constant names, e.g. "OPEN".
                openStateGroup.setId(STATEstatusgroup.OPEN.name());
                openStateGroup.setSortOrder(10);
                openStateGroup.setTitle(ResourcesUtil.getInstance().getProperty("state_statusgroup_OPEN"));
                statusGroups.add(openStateGroup);

                final CockpitRestDefault inProgressStateGroup = new CockpitRestDefault();
                inProgressStateGroup.setId(STATEstatusgroup.INPROGRESS.name());
                inProgressStateGroup.setSortOrder(20);
                inProgressStateGroup.setTitle(ResourcesUtil.getInstance().getProperty("state_statusgroup_INPROGRESS"));
                statusGroups.add(inProgressStateGroup);

                final CockpitRestDefault completedStateGroup = new CockpitRestDefault();
                completedStateGroup.setId(STATEstatusgroup.COMPLETED.name());
                completedStateGroup.setSortOrder(30);
                completedStateGroup.setTitle(ResourcesUtil.getInstance().getProperty("state_statusgroup_COMPLETED"));
                statusGroups.add(completedStateGroup);

                // add "others"
                final CockpitRestDefault unassignedStateGroup = new CockpitRestDefault();
                // Only a sort order and title are set here; the unassigned group gets no id.
                unassignedStateGroup.setSortOrder(90);
                unassignedStateGroup.setTitle(ResourcesUtil.getInstance().getProperty("board_unassigned"));
                statusGroups.add(unassignedStateGroup);

                String title = ResourcesUtil.getPropertyValue("task_Task_currentstategroup");
                resultWithGroups.addFilterGroup(
                        title,
                        "customFields." + "currentstategroup",
                        "todo",
                        "objlastmodified",
                        "desc",
                        statusGroups
                );
            }

        }

        if (actionsList.isEmpty() == false) {
            resultWithGroups.setActions(actionsList);
        }

        // Times the whole execution-store query against threshold 2000, labelled with the query
        // name.
        StopWatchUtils.check(sw, LOGGER, queryName, 2000, "Search took too long");

        // The execution-store path always returns exactly one group, even when it is empty.
        groupList.add(group);
        return groupList;
    }

    /**
     * Returns true when the instance was converted. A cached entry for the same instance, format
     * and layout is copied and returned at once, skipping everything below, including
     * post-processing. Execution stores and process definitions are otherwise built from scratch.
     * Any other type without a cached entry returns false, with the entry untouched and no
     * post-processing.
     */
    @Override
    public boolean convert(
            CockpitRestDefault searchResultEntry,
            IBASE_Object instance,
            CockpitSearch search,
            CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout,
            int sortOrder
    ) {

        boolean converted = false;
        CockpitRestDefault cachedResult = getFromCache(instance, resultFormat, resultsLayout);
        // Stays null unless tasks are fetched below or process tasks are merged in; the monitoring
        // step receives it as it stands.
        List<ITASK_Task> tasksForExecutionStore = null;

        if (cachedResult != null) {
            // use cache results
            searchResultEntry.copy(cachedResult);
            return true;
        }

        // CONVERT ExecutionStore
        if (instance instanceof IPROCEX_ExecutionStore) {
            // get role
            List<String> adminRolesList = Lists.newArrayList();
            // This administrator role is passed to the monitoring step and also gates the
            // process-variable debugging action at the end.
            adminRolesList.add("FEATURE::1_1::PROCESS_PROCESSMANAGEMENTFEATURE@ROLE_ADMINISTRATOR");

            // Base fields are set first; later fields, and the status icon and style, are layered
            // on top.
            CockpitActionUtils.performBaseConversion(searchResultEntry, instance, resultsLayout, resultFormat);
            IPROCEX_ExecutionStore executionStore = (IPROCEX_ExecutionStore) instance;

            // current phase
            if (executionStore.getProgressCurrentPhase() != null) {
                // The key is always present: a null value when there is no current phase, which
                // runQuery treats as unassigned.
                cockpitRestDefaultUtils.addGenericField(searchResultEntry, "progressCurrentPhase", executionStore.getProgressCurrentPhase());
            } else {
                // add default config field
                searchResultEntry.addCustomField("progressCurrentPhase", null);
            }

            // set layout
            boolean expandData = setLayout(searchResultEntry, resultFormat, resultsLayout);

            // if we are not on KANBAN Layout, load sub-instances
            if (expandData && !"KANBAN".equals(resultsLayout.name())) {
                // FETCH ACTIVETASKS for ExecutionStore
                List<String> processinstanceIds = Lists.newArrayList();
                // Tasks are queried only when setLayout asked for expanded data and the layout is
                // not KANBAN. resultsLayout must then be non-null, as name() is called on it. The
                // id list holds only this store.
                processinstanceIds.add(executionStore.getId());
                Map<String, Object> queryParams = Maps.newHashMap();
                queryParams.put("processinstanceIds", processinstanceIds);
                // Tasks come from the named query for this one process instance.
                tasksForExecutionStore = base_QueryService.runNamedQuery("task_Task.forProcessInstances", queryParams);
            }

            // GET process for this process instance
            IPROCESS_ProcessDescription process_ProcessDescription = executionStore.getProcessDescription();
            // Without a process description, only base, phase, context-object, procex and
            // debugging fields are set; no status, owners or delete action are added.
            if (process_ProcessDescription != null) {
                // Shows the description's process id, with its label taken from the resource
                // bundle.
                searchResultEntry.addCustomField(
                        "processId",
                        process_ProcessDescription.getProcessid(),
                        ResourcesUtil.getPropertyValue("process_ProcessDescription_processid"),
                        null,
                        null,
                        null
                );

                if (expandData) {
                    // add base values
                    searchResultEntry.addCustomField("progressInPerc", executionStore.getProgressInPerc());

                    // The phase field "field4" is added only when the description defines phases.
                    if (process_ProcessDescription.getProcessphases() != null
                            && process_ProcessDescription.getProcessphases().isEmpty() == false) {
                        cockpitRestDefaultUtils.addProcessExecutionPhase(
                                searchResultEntry,
                                "field4",
                                null,
                                executionStore);
                    }

                    // "field1" shows the formatted creation time, with the elapsed time as second
                    // value, label "Started", icon "play", sort order 100 and type DATETIME.
                    searchResultEntry.addCustomField(
                            "field1",
                            DateUtils.getDateTimeFormatted(executionStore.getObjcreation()),
                            dateUtils.getTimeElapsed(executionStore.getObjcreation()),
                            "Started",
                            "play",
                            null,
                            null,
                            100,
                            CustomFieldType.DATETIME
                    );

                    // INTENTS
                    // get all intents --> create them
                    boolean displayProcessEvents = false;
                    if (displayProcessEvents) {
                        List<CockpitFormAction> processIntents = bpmn_DataexchangeService.getProcessEventsAsIntentsForExecutionStore(executionStore);

                        // ADD INTENTS
                        if (processIntents != null && processIntents.isEmpty() == false) {
                            for (CockpitFormAction formAction : processIntents) {
                                searchResultEntry.addFormAction(formAction);
                            }
                        }
                    }

                    // TASKS: merge the process tasks
                    if (executionStore.getProcessTasks() != null && executionStore.getProcessTasks().isEmpty() == false) {
                        // Merges the store's process tasks into the fetched ones, skipping any
                        // already contained, as judged by equals. Example: fetched A and B with
                        // process tasks B and C gives A, B, C. With nothing fetched, as on a
                        // board, the list is built from the process tasks alone.
                        for (ITASK_Task processTask : executionStore.getProcessTasks()) {
                            if (tasksForExecutionStore == null) {
                                tasksForExecutionStore = Lists.newArrayList();
                            }
                            if (tasksForExecutionStore.contains(processTask) == false) {
                                tasksForExecutionStore.add(processTask);
                            }
                        }

                    }

                    // handle monitoring (if required)
                    cockpitRestDefaultUtils.processMonitoringAndPhases(
                            instance,
                            tasksForExecutionStore,
                            searchResultEntry,
                            search,
                            resultWithGroups,
                            adminRolesList);


                } // expand Data

                // STATUS
                Boolean isActive = executionStore.getIsActive();
                Boolean isSuspended = executionStore.getIsSuspended();
                Boolean isError = executionStore.getIsError();
                Boolean isEnded = executionStore.getIsEnded();
                Boolean isDeferred = false;
                // A store counts as deferred only through its current state group; there is no
                // flag for it.
                if (STATE_statusgroup.DEFERRED.equals(executionStore.getCurrentstategroup())) {
                    isDeferred = true;
                }

                // The first match wins, in the order deferred, error, active, suspended, ended;
                // Boolean.TRUE.equals treats null as false. A store with both error and active set
                // shows ERROR. With none set, no status field is added and the icon and style from
                // the base conversion remain.
                if (isDeferred) {
                    searchResultEntry.setIcon("close");
                    searchResultEntry.setStyle(CockpitStyle.unspecified.name());
                    // Deferred stores show as CANCELED: the entry style is unspecified, but the
                    // status field is styled primary.
                    searchResultEntry.addCustomField("status", "CANCELED", null, "Canceled", "Status", null, "close", CockpitStyle.primary, null, 80, null, true);
                } else if (Boolean.TRUE.equals(isError)) {
                    searchResultEntry.setIcon("alert");
                    searchResultEntry.setStyle(CockpitStyle.danger.name());
                    searchResultEntry.addCustomField("status", "ERROR", null, "Error", "Status", null, "alert", CockpitStyle.danger, null, 80, null, true);
                    // Error details appear only in the error case.
                    searchResultEntry.addCustomField("errorDetails", executionStore.getErrorDetails(), null, 80);

                } else if (Boolean.TRUE.equals(isActive)) {
                    searchResultEntry.setIcon("play");
                    searchResultEntry.setStyle(CockpitStyle.primary.name());
                    searchResultEntry.addCustomField("status", "ACTIVE", null, "Active", "Status", null, "play", CockpitStyle.primary, null, 80, null, true);
                } else if (Boolean.TRUE.equals(isSuspended)) {
                    searchResultEntry.setIcon("stop");
                    searchResultEntry.setStyle(CockpitStyle.warning.name());
                    searchResultEntry.addCustomField("status", "SUSPENDED", null, "Suspended", "Status", null, "stop", CockpitStyle.warning, null, 80, null, true);
                } else if (Boolean.TRUE.equals(isEnded)) {
                    searchResultEntry.setIcon("checkmark");
                    searchResultEntry.setStyle(CockpitStyle.success.name());
                    searchResultEntry.addCustomField("status", "ENDED", null, "Ended", "Status", null, "checkmark", CockpitStyle.success, null, 80, null, true);
                }

                // PROCESSOWNER
                CockpitActionUtils.addAction(
                        searchResultEntry,
                        "owner",
                        "process_ProcessDescription_processowner",
                        executionStore.getProcessOwner(),
                        USERXPActionTarget.sidebar);
                // The owner action opens in the sidebar; the business unit action passes no
                // target.
                CockpitActionUtils.addAction(
                        searchResultEntry,
                        "ownerBu",
                        "process_ProcessDescription_secownerbusinessunit",
                        process_ProcessDescription.getSecownerbusinessunit(),
                        null);

                // Adds the process description as a generic "process" field.
                cockpitRestDefaultUtils.addGenericField(searchResultEntry, "process", process_ProcessDescription);
            }

            // context object
            if (StringUtils.isNotBlank(executionStore.getObjectInstance())) {
                // The context object is loaded by its stored id; if none is found, the field is
                // left out.
                IBASE_Object contextObject = classManager.getObjectById(executionStore.getObjectInstance(), false);
                if (contextObject != null) {
                    CockpitRestDefault contextObjectRef = new CockpitRestDefault();
                    // Converted as an OBJECTPOINTER reference rather than a full entry.
                    CockpitActionUtils.performBaseConversion(contextObjectRef, contextObject, resultsLayout, CockpitResultFormat.OBJECTPOINTER);
                    searchResultEntry.addCustomField("objectInstance", contextObjectRef);
                }
            }

            // add as generic entry
            cockpitRestDefaultUtils.addGenericField(searchResultEntry, "procex", executionStore);

            // ADD INTENT -> Delete
            if (process_ProcessDescription != null
                    && STATE_statusgroup.DEFERRED.equals(executionStore.getCurrentstategroup()) == false
                    && STATE_statusgroup.COMPLETED.equals(executionStore.getCurrentstategroup()) == false
                    && CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)
                    && cockpitSecurityService.isAccessAllowed(instance, AccessFor.DELETE)) {
                // Delete is offered only when all four hold: there is a description, the state
                // group is neither DEFERRED nor COMPLETED, the format is DEFAULTWITHRELATED, and
                // DELETE access is granted. The endpoint nests the store under its description,
                // e.g. "/processapp/process/P/S/delete" for description id P and store id S. The
                // action has sort order 20.
                String resultEndpoint = "/processapp/process/" + process_ProcessDescription.getId() + "/" + executionStore.getId() + "/delete";
                searchResultEntry.addFormAction(cockpitRestDefaultUtils.getDeleteFormAction(instance, 20, resultEndpoint));
            }

            // ADD INTENT for DEBUGGING PROCESS VARS
            if (userContext.hasAnyRole(adminRolesList)) {
                // Holders of the administrator role get an action with icon "play" and sort order
                // 35 that opens CMS page "PROCEXVARS01" for this instance.
                searchResultEntry.addFormAction(cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionCmsPage("play",
                        "dashboard",
                        35,
                        "PROCEXVARS01",
                        instance));
            }

            converted = true;
        }
        // CONVERT ProcessDefinition
        else if (instance instanceof IPROCEX_ProcessDefinition) {

            // Definitions get base fields plus two fields, both with sort order 42. The version is
            // formatted by NumberUtils with "0.1" in the current request locale from
            // LocaleContextHolder. The BPMN XML is passed as display text.
            IPROCEX_ProcessDefinition process = (IPROCEX_ProcessDefinition) instance;

            // use default settings
            CockpitActionUtils.performBaseConversion(searchResultEntry, instance, resultsLayout, resultFormat);

            // formatted process version
            searchResultEntry.addCustomField("processVersion",
                    null,
                    NumberUtils.getFormattedNumber(process.getProcessVersion(), "0.1", LocaleContextHolder.getLocale()),
                    42);

            // BPMN model xml
            searchResultEntry.addCustomField("processModelXml",
                    null,
                    process.getBpmn_xml(),
                    42);

            // Set only after all fields are added, so post-processing runs only for the two
            // handled types.
            converted = true;
        }

        // POSTPROCESSOR
        if (converted) {
            // finally add query-related final intents
            cockpitRestDefaultUtils.postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
        }

        // false means neither type matched and no cached entry existed, so the entry is left as
        // passed in.
        return converted;
    }

    @Override
    public List<Class<?>> getAppliesToClasses() {
        // A new list on each call, naming the two interfaces that convert handles; implementing
        // classes match through the instanceof checks in convert.
        List<Class<?>> classes = Lists.newArrayList();
        classes.add(IPROCEX_ExecutionStore.class);
        classes.add(IPROCEX_ProcessDefinition.class);
        return classes;
    }
}
