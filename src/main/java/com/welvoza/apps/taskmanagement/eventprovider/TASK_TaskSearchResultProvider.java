/*
 * Serves task data to the cockpit search layer. It chooses repositories for object-scoped
 * searches, answers named queries such as mytasks or tasksforproject, turns tasks, checklists and
 * messages into CockpitRestDefault cards, and lists the tasks created today as history entries.
 * runQuery collects a raw list in one branch per query name. Most branches then fall through to a
 * shared tail that pages the list through GenericSearchService, converts it through
 * BASE_EntityConverter, and adds create actions, swimlanes and filter groups. resolvePlanningBoard
 * and resolveWorkflowStates build filter groups keyed customFields.bucket plus a board or workflow
 * id, which match the bucket custom field that convert writes on each card.
 */
package com.welvoza.apps.taskmanagement.eventprovider;

import com.welvoza.apps.organization.ORGANIZATION_PublicService;
import com.welvoza.apps.taskmanagement.service.TASK_TaskService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.system.system_objectsorting.SYSTEM_ObjectSorting;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.task.task_checklist.TASK_Checklist;
import com.welvoza.server.core.domain.module_1_1.task.task_dynamictask.TASK_DynamicTask;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_digitalmessageasync.ICOMM_DigitalMessageAsync;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTX_Contributor;
import com.welvoza.server.core.facade.domain.module_1_1.planning.planning_board.IPLANNING_Board;
import com.welvoza.server.core.facade.domain.module_1_1.planning.planning_boardbucket.IPLANNING_BoardBucket;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_projecttype.IPROJECT_ProjectType;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_customer.IROLE_Customer;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_state.ISTATE_State;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_workflow.ISTATE_Workflow;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_checklist.ITASK_Checklist;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_checklistentry.ITASK_ChecklistEntry;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_dynamictask.ITASK_DynamicTask;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase.ITASK_TaskBase;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_tasktype.ITASK_TaskType;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_event.ISERVICE_Event;
import com.welvoza.server.core.facade.history.ICockpitHistory;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStoreRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_project.PROJECT_ProjectRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_checklist.TASK_ChecklistRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_checklistentry.TASK_ChecklistEntryRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_dynamictask.TASK_DynamicTaskRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_task.TASK_TaskRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_tasktype.TASK_TaskTypeRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.base.search.SEARCH_FullTextSearchService;
import com.welvoza.server.core.service.metrics.CockpitRestDefaultMetricsService;
import com.welvoza.server.core.service.module_1_1.system.system_objectsorting.SYSTEM_ObjectSortingService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.StateUtils;
import com.welvoza.server.core.utils.StopWatchUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.CockpitRestGroup;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.CustomFieldType;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.client.Layout;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.history.CockpitStyle;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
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
 * Spring bean that plays four roles at once: search provider, entity converter, named-query
 * provider and history provider. getAppliesToClasses lists the task interfaces it handles, and
 * getHistoryProviderFor names the task entity it serves. Every collaborator is injected, so the
 * bean keeps no request state between calls.
 */
@Service("task_TaskSearchResultProvider")
public class TASK_TaskSearchResultProvider extends CockpitSearchServiceBase
        implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider, ICockpitHistory {
    private static final long serialVersionUID = 1L;

    /**
     * Receives the StopWatchUtils.check timing warnings and the warnings for a project id or case
     * id that is missing from a search.
     */
    final static private Logger LOGGER = LoggerFactory.getLogger( TASK_TaskSearchResultProvider.class );

    /**
     * Gives the caller's identity and client type. It gates runQuery to regular users, picks which
     * create and open actions are added, supplies the current assignment id for my-task searches
     * and swimlanes, and supplies the login used by the myday history.
     */
    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private CockpitFormActionUtils cockpitFormActionUtils;

    @Autowired
    private ClassManager classManager;

    @Autowired
    private CockpitRestDefaultMetricsService cockpitRestDefaultMetricsService;

    /**
     * Task repository. It is the single entry of the full-text fallback array in search, and the
     * repository chosen when the reference object is a task.
     */
    @Autowired
    private TASK_TaskRepository tASK_TaskRepositorye;

    @Autowired
    private TASK_DynamicTaskRepository tASK_DynamicTaskRepository;

    /**
     * Task service behind the notification, my-tasks, created-tasks and per-object task lists.
     * runQuery delegates most of its data fetching to this service.
     */
    @Autowired
    private TASK_TaskService task_TaskService;

    @Autowired
    private TASK_ChecklistRepository tASK_ChecklistRepository;

    @Autowired
    private TASK_ChecklistEntryRepository tASK_ChecklistEntryRepository;

    @Autowired
    private TASK_TaskTypeRepository tASK_TaskTypeRepository;

    /**
     * Filters, sorts and pages raw result lists into a FilteredSearchResult before they are
     * converted.
     */
    @Autowired
    private GenericSearchService genericSearchService;

    /**
     * Shared converter that adds result groups for search, turns a paged list into cards in
     * runQuery, runs the generic custom-field conversion at the start of convert, and adds object
     * flags at its end.
     */
    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    @Autowired
    private SEARCH_FullTextSearchService search_FullTextSearchService;

    /**
     * Runs the named queries for process instances and project tasks, and the ad-hoc query used
     * for today's history.
     */
    @Autowired
    private BASE_QueryService base_QueryService;

    @Autowired
    private ORGANIZATION_PublicService organization_PublicService;

    @Autowired
    private PROJECT_ProjectRepository pROJECT_ProjectRepository;

    /**
     * Looks up a task's saved position on a board or workflow. When a position exists, its context
     * detail wins over the bucket derived from the state group.
     */
    @Autowired
    private SYSTEM_ObjectSortingService system_ObjectSortingService;

    @Autowired
    private PROCESS_ProcessDescriptionRepository pROCESS_ProcessDescriptionRepository;

    @Autowired
    private PROCEX_ExecutionStoreRepository pROCEX_ExecutionStoreRepository;

    /**
     * Helper for instance forms, query filtering, checklists, primary images and related-object
     * fields. Most card fields that point to other objects are added through its process method.
     */
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

    @Autowired
    private DateUtils dateUtils;

    @Autowired
    private StateUtils stateUtils;

    /**
     * Help entry keyed "tasks": one query section with German and English titles and a query-tool
     * snippet that runs $task.mytasks, the query handled in runQuery.
     */
    @Override
    public Help getHelp() {
        Help help = new Help( "tasks" );
        HelpContent taskListsContent = new HelpContent( HelpContentType.QUERY, "Aufgabenlisten", "Task Lists" );
        taskListsContent.createSnnippet( SnippetType.QUERYTOOL, "mytasks", "Meine Aufgaben", "My Tasks", "$task.mytasks" );
        help.addContent( taskListsContent );
        return help;
    }

    /**
     * Chooses one repository from the runtime type of refObject, checked in this order: task,
     * dynamic task, checklist, checklist entry, task type. With no match it searches only when
     * fullTextSearch is set, and then only over the task repository in repos. Otherwise it returns
     * a new, empty result. The result is always a fresh object, not the resultWithGroups passed
     * in.
     */
    @Override
    public CockpitSearchResultWithGroups search( CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch ) {
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

        Object repo = null;
        // Fallback set for full-text searches that are not tied to a reference object; it holds
        // only the task repository.
        Repository<?, ?>[] repos = new Repository<?, ?>[]{tASK_TaskRepositorye};

        if (refObject instanceof ITASK_Task)
            repo = tASK_TaskRepositorye;
        else if (refObject instanceof ITASK_DynamicTask)
            repo = tASK_DynamicTaskRepository;
        else if (refObject instanceof ITASK_Checklist)
            repo = tASK_ChecklistRepository;
        else if (refObject instanceof ITASK_ChecklistEntry)
            repo = tASK_ChecklistEntryRepository;
        else if (refObject instanceof ITASK_TaskType)
            repo = tASK_TaskTypeRepository;

        // repo is declared as Object, so the cast is needed to pick the single-repository overload
        // of addResultGroup rather than the array overload below.
        if (repo != null)
            base_EntityConverter.addResultGroup( searchString, refObject, (Repository<?, ?>) repo, result, resultFormat, resultsLayout, startIndex,
                    pageSize );
        else if (fullTextSearch)
            base_EntityConverter.addResultGroup( searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize );

        return result;
    }

    /**
     * Dispatches on queryName, mostly case-insensitively. dynamictasks, checklists and
     * checklistfor build their own groups and return early. Every other branch only fills
     * tasksSearchResult and falls through to the shared tail, which pages, converts and decorates
     * a single result group. A name that matches no branch still runs the tail with an empty list.
     * Users who are not regular users get an empty list before any branch runs.
     */
    @Override
    public List<CockpitResultGroup> runQuery( String queryName,
                                              CockpitSearch search,
                                              CockpitSearchResultWithGroups resultWithGroups,
                                              CockpitResultFormat resultFormat,
                                              CockpitResultsLayout resultsLayout,
                                              int startIndex,
                                              int pageSize ) {
        // Reused by the checklistfor branch and the shared tail. Each of them assigns a new group
        // before adding data.
        CockpitResultGroup group = null;

        final Stopwatch sw = StopWatchUtils.start();

        List<CockpitResultGroup> groupList = Lists.newArrayList();
        List<CockpitFormAction> actionsList = Lists.newArrayList();

        // Starts empty, so when a branch finds nothing (no process instances, a project id that is
        // not a UUID, and so on) the tail still returns one group with no data instead of failing.
        List<ITASK_TaskBase> tasksSearchResult = Lists.newArrayList();

        /*
         * get last modified from query for delta queries like notificiations. if no last modified date was given, use the last 12 hours
         */
        Date lastModifiedDate = DateUtils.addHours( DateUtils.now(), -12 );

        // Only notificationUpdates and mycreatedtasks use this date. An updatedAfter parameter
        // replaces the default window of twelve hours back from now.
        if (search != null && search.getParamValueFor( "updatedAfter" ) != null)
            lastModifiedDate = DateUtils.getLastModifiedFromQuery( search.getParamValueFor( "updatedAfter" ), -30 );
        // Moves the bound one second earlier; for example, a bound of 10:00:00 becomes 09:59:59.
        lastModifiedDate = DateUtils.addSeconds( lastModifiedDate, -1 );

        // Only tasksforbusinesscase clears this flag, because it adds its own create action with a
        // prefilled payload. All other tail-reaching branches get the default create action for
        // the client type.
        boolean addDefaultCreateAction = true;

        /*
         * only for valid users
         */
        if (!userContext.isRegularUser())
            return groupList;

        // queryName picks one branch. Prefix checks through startsWithIgnoreCase come after the
        // exact checks they could hide, and the more specific prefix tasksforprojectdetails_ is
        // tested before tasksforproject.
        if (StringUtils.equalsIgnoreCase( queryName, "notificationUpdates" )) {
            // Delta feed for notifications: tasks changed after lastModifiedDate, which is twelve
            // hours back or the updatedAfter value, less one second.
            tasksSearchResult = task_TaskService.getNotificationUpdates( lastModifiedDate );
        } else if (StringUtils.equalsIgnoreCase( queryName, "dynamictasks" )) {
            // Loads every dynamic task and copies the list into an IBASE_Object list, because
            // runQueryFilter takes objects of the base type. A null repository result leaves the
            // list empty.
            List<TASK_DynamicTask> instances = tASK_DynamicTaskRepository.find();
            List<IBASE_Object> queryResults = Lists.newArrayList();
            if (instances != null)
                for (TASK_DynamicTask instance : instances)
                    queryResults.add( instance );

            // Adds forms for the given entity key to resultWithGroups before filtering.
            cockpitRestDefaultUtils.appendInstanceForms( resultWithGroups, search, "module_1_1-governance-governance_ecosystem" );

            // groupList is always empty at this point, so runQueryFilter produces the returned
            // groups. The early return skips the task swimlanes and filter groups of the shared
            // tail.
            if (groupList.isEmpty()) {
                groupList = cockpitRestDefaultUtils.runQueryFilter( queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize,
                        false );
            }
            return groupList;
        } else if (StringUtils.equalsIgnoreCase( queryName, "mytasks" )) {
            // Registers sibling queries for the query menu: created and open tasks, plus one entry
            // per active project.
            CockpitSearch query = new CockpitSearch();
            resultWithGroups.addQuery( "Meine erstellten Aufgaben", "$task.mycreatedtasks", "task", CockpitResultFormat.TASKS, query );
            resultWithGroups.addQuery( "Meine offenen Aufgaben", "$task.myopentasks", "task", CockpitResultFormat.TASKS, query );

            String projectIcon = ResourcesUtil.getPropertyValue( "PROJECT_Project_icon_entity" );
            List<PROJECT_Project> projects = pROJECT_ProjectRepository.find();
            // Adds one query per project unless it is null, DEFERRED or COMPLETED. Its name
            // tasksforprojectdetails_ plus the project id is answered by the matching branch
            // further down, and the label is the subject, or the objname when the subject is
            // empty.
            for (PROJECT_Project project : projects) {
                if (project == null
                    || STATE_statusgroup.DEFERRED.equals( project.getCurrentstategroup() )
                    || STATE_statusgroup.COMPLETED.equals( project.getCurrentstategroup() ))
                    continue;
                resultWithGroups.addQuery( StringUtils
                        .getFirstNotEmpty( new String[]{project.getSubjectMLString(),
                                project.getObjname()} ),
                        "$task.tasksforprojectdetails_" + project.getId(), projectIcon, CockpitResultFormat.TASKS, null );
            }

            /*
             * always perform a full text search for the tasks assigned to the current assignment
             */
            List<IBASE_Object> myTaskResults = null;
            boolean fullTextPerformed = true;
            CockpitSearch taskSearch = new CockpitSearch();
            taskSearch.setEntity( "module_1_1-task-task_task" );
            taskSearch.setQueryString( search.getQueryString() );
            taskSearch.setStartIndex( search.getStartIndex() );
            taskSearch.setPageSize( search.getPageSize() );
            taskSearch.addAny( "assignedToAssignmentId", userContext.getCurrentAssignmentId() );

            // Full-text search over task_task entities restricted by assignedToAssignmentId to the
            // caller's current assignment. It carries over the incoming query string, start index
            // and page size, so search must not be null in this branch.
            myTaskResults = search_FullTextSearchService.fulltextSearchWithResults( taskSearch );

            if (!fullTextPerformed) {
                List<ITASK_TaskBase> myTaskResultsList = task_TaskService.getMyTasks();

                if (myTaskResultsList != null) {
                    myTaskResults = Lists.newArrayList();
                    for (ITASK_TaskBase myTaskResultsListEntry : myTaskResultsList)
                        myTaskResults.add( myTaskResultsListEntry );
                }
            }

            // Sorts by objlastmodified only when the caller asked for no sort order. An explicit
            // sortBy is left for genericSearchService.filter in the tail.
            if (search == null || search.getSortBy() == null || search.getSortBy().isEmpty())
                ListUtils.sortByDate( myTaskResults, "objlastmodified", false );

            // Cutoff five days before today. For example, with today on the 20th, a completed task
            // resolved on the 17th is kept and one resolved on the 12th is dropped.
            final Date closedAfterDate = DateUtils.addDaysFromToday( -5 );
            for (IBASE_Object myTaskObject : myTaskResults) {
                ITASK_TaskBase myTask = (ITASK_TaskBase) myTaskObject;

                /* skip deferred tasks, show completed tasks only if resolved within the last 5 days */
                if (STATE_statusgroup.COMPLETED.equals( myTask.getCurrentstategroup() )) {
                    // Completed tasks pass only when their resolution date is after the cutoff.
                    // Deferred tasks are dropped. Tasks in any other state group, including a null
                    // group, are kept.
                    if (DateUtils.isAfterDate( myTask.getResolutionDate(), closedAfterDate ))
                        tasksSearchResult.add( myTask );
                } else if (STATE_statusgroup.DEFERRED.equals( myTask.getCurrentstategroup() )) {
                    continue;
                } else {
                    tasksSearchResult.add( myTask );
                }
            }

            // Warns through LOGGER when the elapsed time exceeds the threshold of 300 passed to
            // StopWatchUtils.check.
            StopWatchUtils.check( sw, LOGGER, queryName, 300, "2: Query result took too long" );
        } else if (StringUtils.equalsIgnoreCase( queryName, "myopentasks" )
            || StringUtils.equalsIgnoreCase( queryName, "ouropentasks" )
            || StringUtils.equalsIgnoreCase( queryName, "myopentasksprogress" )) {

            // The three open-task query names share this branch and register the same menu
            // queries. They differ only in the task source and in whether the progress view is
            // forced.
            CockpitSearch query = new CockpitSearch();
            resultWithGroups.addQuery( "Meine Aufgaben", "$task.mytasks", "task", CockpitResultFormat.TASKS, query );
            resultWithGroups.addQuery( "Unsere Aufgaben (Abteilung und Prozesse)", "$task.ouropentasks", "task", CockpitResultFormat.TASKS, query );
            resultWithGroups.addQuery( "Meine erstellten Aufgaben", "$task.mycreatedtasks", "task", CockpitResultFormat.TASKS, query );

            // For myopentasksprogress the local resultFormat is replaced by PROGRESSLIST, which
            // changes how the tail converts the cards and makes it add swimlanes and filter
            // groups. The menu then offers the plain list, and the other two names offer the
            // progress view.
            if (StringUtils.equalsIgnoreCase( queryName, "myopentasksprogress" )) {
                resultFormat = CockpitResultFormat.PROGRESSLIST;
                resultWithGroups.addQuery( "Meine offenen Aufgaben", "$task.myopentasks", "task", CockpitResultFormat.TASKS, query );
            } else {
                resultWithGroups.addQuery( "Fortschritt der offenen Aufgaben", "$task.myopentasksprogress", "task", CockpitResultFormat.PROGRESSLIST, query );
            }

            // ouropentasks asks the service for a wider set through the two-flag overload, while
            // the other two names use the plain getMyTasks.
            List<ITASK_TaskBase> myTasks = null;
            if (StringUtils.equalsIgnoreCase( queryName, "ouropentasks" ))
                myTasks = task_TaskService.getMyTasks( false, true );
            else
                myTasks = task_TaskService.getMyTasks();

            // Resets the result so that only the filtered open tasks below reach the tail.
            tasksSearchResult = Lists.newArrayList();
            ListUtils.sortByDate( myTasks, "objlastmodified", false );
            // Keeps only OPEN and INPROGRESS tasks. A task with a null state group is dropped by
            // the explicit null check.
            List<STATE_statusgroup> openStateGroups = Lists.newArrayList();
            openStateGroups.add( STATE_statusgroup.OPEN );
            openStateGroups.add( STATE_statusgroup.INPROGRESS );

            for (ITASK_TaskBase myTask : myTasks) {
                if (myTask.getCurrentstategroup() != null && openStateGroups.contains( myTask.getCurrentstategroup() ))
                    tasksSearchResult.add( myTask );
            }
        } else if (StringUtils.equalsIgnoreCase( queryName, "mycreatedtasks" )) {
            CockpitSearch query = new CockpitSearch();
            resultWithGroups.addQuery( "Meine Aufgaben", "$task.mytasks", "task", CockpitResultFormat.TASKS, query );
            resultWithGroups.addQuery( "Unsere Aufgaben (Abteilung und Prozesse)", "$task.ouropentasks", "task", CockpitResultFormat.TASKS, query );

            resultWithGroups.addQuery( "Meine offenen Aufgaben", "$task.myopentasks", "task", CockpitResultFormat.TASKS, query );

            // Tasks created by the caller, limited by the same lastModifiedDate window used for
            // notifications.
            tasksSearchResult = task_TaskService.getMyCreatedTasks( lastModifiedDate );
        } else if (StringUtils.startsWithIgnoreCase( queryName, "tasksforprocess" )) {
            // The process id comes from the processId search value or from the query name as
            // resolved by getAnyValueForAsStringOrAfterQuery. search must therefore be non-null
            // here.
            final String processId = search.getAnyValueForAsStringOrAfterQuery( "processId", queryName );
            final List<String> processinstanceIds = Lists.newArrayList();

            if (StringUtils.isNotBlank( processId )) {
                // First treats the value as a primary key. If nothing is found, it looks for a
                // process description whose processid attribute equals the value, using an example
                // object and FIND access.
                PROCESS_ProcessDescription processDescription = pROCESS_ProcessDescriptionRepository.getById( processId );
                if (processDescription == null) {
                    PROCESS_ProcessDescription example = new PROCESS_ProcessDescription( false );
                    example.setProcessid( processId );

                    processDescription = pROCESS_ProcessDescriptionRepository.findFirstOrNone( example, AccessFor.FIND );
                }

                if (processDescription != null) {
                    // Collects the ids of every execution store that belongs to the found
                    // description; these are the process instances whose tasks are wanted.
                    PROCEX_ExecutionStore example = new PROCEX_ExecutionStore( false );
                    example.setProcessDescription( processDescription );
                    List<PROCEX_ExecutionStore> processInstances = pROCEX_ExecutionStoreRepository.find( example );

                    for (PROCEX_ExecutionStore processInstance : processInstances)
                        processinstanceIds.add( processInstance.getId() );
                }
            }

            // With no instance ids the named query is skipped, so tasksSearchResult stays empty
            // rather than running with an empty id list.
            if (!processinstanceIds.isEmpty()) {
                Map<String, Object> queryParams = Maps.newHashMap();
                queryParams.put( "processinstanceIds", processinstanceIds );

                tasksSearchResult = base_QueryService.runNamedQuery( "task_Task.forProcessInstances", queryParams );
            }
        } else if (StringUtils.startsWithIgnoreCase( queryName, "tasksforprojectdetails_" )) {
            // This branch must come before the tasksforproject prefix test, because that prefix
            // also matches every tasksforprojectdetails_ name. The text after the prefix is the
            // project id.
            final String projectId = StringUtils.substringAfter( queryName, "tasksforprojectdetails_" );

            // Only a UUID suffix loads the project and its tasks through task_Task.forProject. Any
            // other suffix leaves the result empty.
            if (ValidateUtils.isUUID( projectId )) {
                IBASE_Object refObj = classManager.getObjectById( PROJECT_Project.class.getName(), projectId, false );
                tasksSearchResult = task_TaskService.getTasksFor( refObj, "task_Task.forProject" );
            }
        } else if (StringUtils.startsWithIgnoreCase( queryName, "tasksforproject" )) {
            // Defaults to the search's objid. A name with an underscore, such as
            // tasksforproject_X, takes the id from the projectId value or the name suffix and is
            // cut back to the part before the underscore.
            String forObjId = search.getObjidAsString();

            if (StringUtils.contains( queryName, "_" )) {
                forObjId = search.getAnyValueForAsStringOrAfterQuery( "projectId", queryName );
                queryName = StringUtils.substringBefore( queryName, "_" );
            }
            // For the plain tasksforproject name, an explicit non-blank projectId search value
            // overrides any id found so far.
            if (StringUtils.equalsIgnoreCase( queryName, "tasksforproject" ) && StringUtils.isNotBlank( search.getAnyValueForAsString( "projectId" ) ))
                forObjId = search.getAnyValueForAsString( "projectId" );

            if (StringUtils.isNotBlank( forObjId )) {
                // The id is always loaded as a project, and refObj may be null. A project whose
                // type has a project board contributes that board's buckets as a filter group.
                IBASE_Object refObj = classManager.getObjectById( PROJECT_Project.class.getName(), forObjId, false );

                if (refObj != null) {
                    if (refObj instanceof IPROJECT_Project) {
                        PROJECT_Project forProject = (PROJECT_Project) refObj;
                        if (forProject != null && forProject.getProjecttype() != null && forProject.getProjecttype().getProjectBoard() != null)
                            resolvePlanningBoard( resultWithGroups, forProject.getProjecttype().getProjectBoard() );
                    }

                    // The plain name loads project tasks. Any other name with this prefix, once
                    // cut at the underscore, reads tasks through the business-case named query
                    // with the same object.
                    if (StringUtils.equalsIgnoreCase( queryName, "tasksforproject" )) {
                        tasksSearchResult = task_TaskService.getTasksFor( refObj, "task_Task.forProject" );

                        // On a kanban layout, change sets linked to the project are appended, so
                        // they appear as cards next to the tasks.
                        if (CockpitResultsLayout.KANBAN.equals( resultsLayout )) {
                            List<ITASK_TaskBase> changeSetsResults = task_TaskService.getTasksFor( refObj, "ccm_changeset.forProject" );

                            if (!changeSetsResults.isEmpty())
                                for (ITASK_TaskBase changeSet : changeSetsResults)
                                    tasksSearchResult.add( changeSet );
                        }
                    } else {
                        tasksSearchResult = task_TaskService.getTasksFor( refObj, "task_Task.forBusinessCase" );
                    }
                }

                // Adds the state-group and due-date filter groups while a project id is known,
                // whether or not the project was found.
                if (CockpitResultFormat.TASKS.equals( resultFormat ) || CockpitResultFormat.PROGRESSLIST.equals( resultFormat )) {
                    /* group by status group */
                    resultWithGroups.addFilterGroup( ResourcesUtil.getPropertyValue( "task_Task_currentstategroup" ), "customFields.currentstategroup", "todo",
                            "objlastmodified", "desc", stateUtils.getStateGroups() );

                    /* group by due date */
                    resultWithGroups.addFilterGroup( ResourcesUtil.getPropertyValue( "task_TaskBase_dueDate" ), "customFields.dueDateGroup", "clock",
                            "objlastmodified", "desc", dateUtils.getTaskDueGroups() );
                }
            } else {
                LOGGER.warn( "Project id was not set in search: {}", search );
            }
        } else if (StringUtils.equalsIgnoreCase( queryName, "tasksforprojects" )) {
            tasksSearchResult = base_QueryService.runNamedQuery( "task_Task.projecttasks" );
        } else if (StringUtils.equalsIgnoreCase( queryName, "tasksforbusinesscase" )) {
            // The case id defaults to objid and is replaced by a non-blank caseId search value.
            String forObjId = search.getObjidAsString();

            if (search.hasAny( "caseId" ) && StringUtils.isNotBlank( search.getAnyValueForAsString( "caseId" ) ))
                forObjId = search.getAnyValueForAsString( "caseId" );

            if (StringUtils.isNotBlank( forObjId )) {
                // Loads the business case and its tasks. When the case type has a default
                // workflow, the default task workflow's states become a bucket filter group
                // through resolveWorkflowStates.
                IBASE_Object refObj = classManager.getObjectById( CASE_BusinessCase.class.getName(), forObjId, false );

                if (refObj != null) {
                    tasksSearchResult = task_TaskService.getTasksFor( refObj, "task_Task.forBusinessCase" );

                    if (refObj instanceof ICASE_BusinessCase) {
                        ICASE_BusinessCase businessCase = (ICASE_BusinessCase) refObj;
                        if (businessCase != null && businessCase.getCasetype() != null && businessCase.getCasetype().getDefaultworkflow() != null)
                            resolveWorkflowStates( resultWithGroups, businessCase.getCasetype().getDefaultTaskWorkflow() );
                    }
                }

                // Replaces the default create action with one that opens the task form in the
                // sidebar. When the case was found, the form is prefilled with businesscaseRef
                // pointing at it. currentstategroup is always preset to OPEN.
                addDefaultCreateAction = false;
                CockpitFormAction createAction = null;
                createAction = CockpitFormActionHelper.createInSidebar( "module_1_1-task-task_task", "create", "Create Task", null, 80 );
                Map<String, Object> payload = Maps.newHashMap();
                if (refObj != null)
                    payload.put( "businesscaseRef", new ObjectRef( refObj.getId() ) );
                payload.put( "currentstategroup", "OPEN" );
                createAction.addOverrideParam( "payload", payload );
                actionsList.add( createAction );
            } else {
                LOGGER.warn( "Case id was not set in search: {}", search );
            }

        } else if (StringUtils.startsWithIgnoreCase( queryName, "checklists" )) {
            // Loads all checklists; queryResults is a base-type copy for runQueryFilter. A null
            // repository result leaves it empty.
            List<IBASE_Object> queryResults = Lists.newArrayList();
            List<TASK_Checklist> instances = tASK_ChecklistRepository.find();
            if (instances != null)
                for (IBASE_Object instance : instances)
                    queryResults.add( instance );

            cockpitRestDefaultUtils.appendInstanceForms( resultWithGroups, search, "module_1_1-task-task_checklist", null, null );

            /* filter and sort based on given criteria and prepare page for conversion */
            if (CockpitResultsLayout.TREELIST.equals( getLayout( resultsLayout, search ) )) {
                // The tree layout filters the raw checklist list directly and builds the groups
                // with convertTree, skipping runQueryFilter.
                final FilteredSearchResult filteredResults = genericSearchService.filter( search, instances, startIndex, pageSize );
                return convertTree( groupList, search, filteredResults.getFilteredResults(), resultWithGroups, pageSize );
            }

            // Otherwise runQueryFilter builds the groups with objname as its extra argument.
            // Either way the method returns here, so checklists get none of the task swimlanes or
            // filter groups.
            if (groupList.isEmpty()) {
                groupList = cockpitRestDefaultUtils.runQueryFilter( queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize,
                        false, "objname" );
            }

            return groupList;
        } else if (StringUtils.startsWithIgnoreCase( queryName, "checklistfor" )) {
            // forId may point to any entity. It is loaded by id alone, and only objects with a
            // workflow and multilingual fields are accepted.
            String forId = search.getAnyValueForAsStringOrAfterQuery( "forId", queryName );

            if (ValidateUtils.isUUID( forId )) {
                IBASE_Object forInstance = classManager.getObjectById( forId, false );
                if (forInstance != null && forInstance instanceof IBASE_ObjectMLWithWorkflow) {
                    group = new CockpitResultGroup();
                    CockpitRestDefault taskEntry = new CockpitRestDefault();
                    List<? extends ITASK_ChecklistEntry> checklistEntries = Lists.newArrayList();

                    // Checklist entries come from the task itself, from the checklist's entries,
                    // or from the event's checklist items. Any other workflow object keeps an
                    // empty list.
                    if (forInstance instanceof ITASK_Task)
                        checklistEntries = ((ITASK_Task) forInstance).getChecklistentries();
                    else if (forInstance instanceof ITASK_Checklist)
                        checklistEntries = ((ITASK_Checklist) forInstance).getEntries();
                    else if (forInstance instanceof ISERVICE_Event)
                        checklistEntries = ((ISERVICE_Event) forInstance).getChecklistItems();

                    // Converts the owner into a temporary card so that insertChecklist can write a
                    // "checklist" custom field onto it. Only that field's list items are copied
                    // into the group; the card itself is discarded.
                    CockpitActionUtils.performBaseConversion( taskEntry, forInstance, resultsLayout, resultFormat );
                    cockpitRestDefaultUtils.insertChecklist( taskEntry, (IBASE_ObjectMLWithWorkflow) forInstance, checklistEntries, resultWithGroups, resultFormat,
                            CockpitResultsLayout.KANBAN );

                    if (taskEntry.hasCustomField( "checklist" )) {
                        Object checkListData = taskEntry.getCustomFields().get( "checklist" );
                        if (checkListData != null && checkListData instanceof CockpitRestDefault) {
                            CockpitRestDefault checkListDataObject = (CockpitRestDefault) checkListData;

                            if (checkListDataObject.getValue() != null && checkListDataObject.getValue() instanceof List<?>)
                                for (Object checkListDataValue : (List<?>) checkListDataObject.getValue())
                                    group.addData( checkListDataValue );
                        }
                    }

                    groupList.add( group );
                }
            }
            // Returns an empty list when forId is not a UUID, when the object does not exist, or
            // when it has the wrong type. Otherwise it returns one group holding the checklist
            // items.
            return groupList;
        }

        // The shared tail starts here and is reached by every branch except the three that
        // returned early. This first timing check covers data loading only.
        StopWatchUtils.check( sw, LOGGER, "data-queried", 200, "Query " + queryName + " execution took too long" );

        FilteredSearchResult filteredresult = null;
        // One group collects every converted card from the branch's list.
        group = new CockpitResultGroup();

        /* filter and sort based on given criteria and prepare page for conversion */
        filteredresult = genericSearchService.filter( search, tasksSearchResult, startIndex, pageSize );

        // The default create action depends on the client. The prime client gets the task instance
        // forms. The web page gets a sidebar action with no target name. Other clients get a
        // sidebar action named createNewTask. All of them use weight 80.
        if (addDefaultCreateAction) {
            if (userContext.isPrimeClient())
                cockpitRestDefaultUtils.appendInstanceForms( resultWithGroups, search, "module_1_1-task-task_task" );
            else if (userContext.isWebSeite()) {
                CockpitFormAction createAction = CockpitFormActionHelper.createInSidebar( "module_1_1-task-task_task", "task", "Create Task", null, 80 );
                actionsList.add( createAction );
            } else {
                actionsList
                        .add( CockpitFormActionHelper.createInSidebar( "module_1_1-task-task_task", "task", "Create Task", "createNewTask", 80 ) );
            }
        }

        /* convert results into the expected format */
        List<CockpitRestDefault> searchResultEntriesList = Lists.newArrayList();
        // Converts only the paged slice returned by the filter, not the whole tasksSearchResult.
        base_EntityConverter.convertList( searchResultEntriesList, filteredresult.getFilteredResults(), resultWithGroups, resultFormat, resultsLayout );

        StopWatchUtils.check( sw, LOGGER, "conversion", 400,
                "Conversion of " + searchResultEntriesList.size() + " for  " + queryName + " execution took too long (Format: " + resultFormat + ", Layout: "
                    + resultsLayout + ")" );

        // Copies the paging and filter information onto the group before the cards are added to
        // it.
        filteredresult.convertToResultGroup( group );

        // Calls clear on each converted card before adding it. Kanban cards also receive the task
        // card layout and the default kanban card layout.
        for (CockpitRestDefault searchResultEntry : searchResultEntriesList) {
            searchResultEntry.clear();

            if (CockpitResultsLayout.KANBAN.equals( resultsLayout )) {
                searchResultEntry.addLayout( Layout.taskCard );
                searchResultEntry.addLayout( Layout.defaultKanbanCard );
            }

            group.addData( searchResultEntry );
        }

        /* add swimlanes */
        if (CockpitResultFormat.TASKS.equals( resultFormat ) || CockpitResultFormat.PROGRESSLIST.equals( resultFormat )) {
            // Swimlanes apply only to the task and progress-list formats. The labels and icons are
            // read from the resource bundle.
            final String unassigned = ResourcesUtil.getInstance().getProperty( "board_unassigned" );
            final String workpackageIcon = ResourcesUtil.getInstance().getProperty( "PROJECT_WorkPackage_icon_entity" );
            final String businesscaseIcon = ResourcesUtil.getInstance().getProperty( "CASE_BusinessCase_icon_entity" );

            // The swimlane for the caller's current assignment starts expanded; the others do not.
            List<String> expandedSwimlanes = Lists.newArrayList();
            expandedSwimlanes.add( userContext.getCurrentAssignmentId() );

            // Swimlanes are derived from the paged results by assignee, workpackage and
            // businesscase. The project swimlane is instead built from every project in the
            // repository, whether or not the page contains its tasks.
            addSwimlane( filteredresult.getFilteredResults(), resultWithGroups, search, unassigned, ResourcesUtil.getInstance().getProperty( "task_Task_assignedToAssignment" ),
                    workpackageIcon, "assignedToAssignment", "assignee", true, expandedSwimlanes );

            addSwimlaneWithData( pROJECT_ProjectRepository.find(), resultWithGroups, search, unassigned, ResourcesUtil.getInstance().getProperty( "PROJECT_Project_pl" ),
                    ResourcesUtil.getInstance().getProperty( "PROJECT_Project_icon_entity" ), "project" , false, null );

            addSwimlane( filteredresult.getFilteredResults(), resultWithGroups, search, unassigned, ResourcesUtil.getInstance().getProperty( "PROJECT_WorkPackage_pl" ),
                    workpackageIcon, "workpackage", false );

            addSwimlane( filteredresult.getFilteredResults(), resultWithGroups, search, unassigned, ResourcesUtil.getInstance().getProperty( "CASE_BusinessCase_pl" ),
                    businesscaseIcon, "businesscase", false );

            // Final swimlane for cards that fall in no other lane. Its key is noswimlane and its
            // value is undefined.
            resultWithGroups.addSwimlane( ResourcesUtil.getInstance().getProperty( "board_unassignedFilter" ), "noswimlane", "undefined", null, null, null,1,false );
        }

        /* add filter groups */
        if (CockpitResultFormat.TASKS.equals( resultFormat ) || CockpitResultFormat.PROGRESSLIST.equals( resultFormat )) {
            /* group by status group */
            resultWithGroups.addFilterGroup( ResourcesUtil.getPropertyValue( "task_Task_currentstategroup" ), "customFields.currentstategroup", "todo",
                    "objlastmodified", "desc", stateUtils.getStateGroups() );

            /* group by due date */
            resultWithGroups.addFilterGroup( ResourcesUtil.getPropertyValue( "task_TaskBase_dueDate" ), "customFields.dueDateGroup", "clock",
                    "objlastmodified", "desc", dateUtils.getTaskDueGroups() );
        }

        /** group by last modified */
        resultWithGroups.addFilterGroup( ResourcesUtil.getPropertyValue( "task_TaskBase_objlastmodified" ), "customFields.lastmodifiedgroup", "calendar",
                "objlastmodified", "desc", dateUtils.getDateGroups(), 15 );

        // Sets actions only when some exist, so a branch with no create action leaves any actions
        // already on resultWithGroups in place.
        if (!actionsList.isEmpty())
            resultWithGroups.setActions( actionsList );

        // Last timing check, with threshold 500, covering the whole run from the stopwatch start.
        StopWatchUtils.check( sw, LOGGER, queryName, 500, "Processing search result" );

        // Returns a one-element list holding the group built in the tail.
        groupList.add( group );
        return groupList;
    }

    /**
     * Context for a detail view. For a task it adds a Features group built from the affected
     * features. For other types it returns resultWithGroups unchanged, apart from the query
     * string.
     */
    @Override
    public CockpitSearchResultWithGroups getContext( IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout ) {
        // Changes the caller's search object: a blank query string becomes "%" before
        // addContextGroup uses it.
        if (StringUtils.isBlank( search.getQueryString() ))
            search.setQueryString( "%" );

        if (refObject != null)
            if (refObject instanceof ITASK_Task) {
                ITASK_Task task = (ITASK_Task) refObject;

                addContextGroup( base_EntityConverter, task.getAffectedfeatures(), "Features", "features", search, resultWithGroups, resultFormat,
                        resultsLayout );
            }

        return resultWithGroups;
    }

    /**
     * Turns a workflow's states into kanban buckets for a filter group. Its key,
     * customFields.bucket plus the workflow id, matches the bucket custom field that convert sets
     * from the same workflow. A null workflow or null state list adds nothing.
     */
    private void resolveWorkflowStates( CockpitSearchResultWithGroups resultWithGroups, ISTATE_Workflow workflow ) {
        List<CockpitRestDefault> boardBuckets = Lists.newArrayList();

        // Orders the states by sortOrder first, so the buckets keep the workflow order.
        if (workflow != null && workflow.getStates() != null) {
            ListUtils.sortByNumnber( workflow.getStates(), "sortOrder" );

            for (ISTATE_State bucket : workflow.getStates()) {
                CockpitRestDefault planningBoardBucket = new CockpitRestDefault();
                planningBoardBucket.setId( bucket.getId() );
                planningBoardBucket.setSortOrder( bucket.getSortOrder() );
                planningBoardBucket.setTitle( bucket.getSubjectMLString() );

                cockpitRestDefaultUtils.setPrimaryImage( planningBoardBucket, bucket );
                boardBuckets.add( planningBoardBucket );
            }

            // Appends an "unassigned" group with sort order 90. A workflow with no states still
            // yields a filter group holding only this bucket.
            CockpitRestDefault planningBoardBucket = new CockpitRestGroup();
            planningBoardBucket.setId( "unassigned" );
            planningBoardBucket.setSortOrder( 90 );
            planningBoardBucket.setTitle( ResourcesUtil.getInstance().getProperty( "board_unassigned" ) );
            boardBuckets.add( planningBoardBucket );

            // boardBuckets always has at least the unassigned entry by now, so the filter group is
            // always added. It uses the values 50 and true, like the board variant.
            if (boardBuckets != null && !boardBuckets.isEmpty())
                resultWithGroups.addFilterGroup( workflow.getSubjectMLString(), "customFields.bucket" + workflow.getId(), "clock", "objlastmodified", "desc", boardBuckets,
                        50, true );
        }
    }

    /**
     * Same bucket construction for a planning board. The key is bucket plus the board id, as used
     * for the project board in convert. planningBoard and its bucket list must be non-null,
     * because both are dereferenced without checks.
     */
    private void resolvePlanningBoard( CockpitSearchResultWithGroups resultWithGroups, IPLANNING_Board planningBoard ) {
        List<CockpitRestDefault> boardBuckets = Lists.newArrayList();
        // Sorts the buckets by sortOrder so they appear in board order, before the fixed
        // unassigned bucket with sort order 90.
        ListUtils.sortByNumnber( planningBoard.getBuckets(), "sortOrder" );

        for (IPLANNING_BoardBucket bucket : planningBoard.getBuckets()) {
            CockpitRestDefault planningBoardBucket = new CockpitRestDefault();
            planningBoardBucket.setId( bucket.getId() );
            planningBoardBucket.setSortOrder( bucket.getSortOrder() );
            planningBoardBucket.setTitle( bucket.getSubjectMLString() );

            cockpitRestDefaultUtils.setPrimaryImage( planningBoardBucket, bucket );
            boardBuckets.add( planningBoardBucket );
        }

        CockpitRestDefault planningBoardBucket = new CockpitRestGroup();
        planningBoardBucket.setId( "unassigned" );
        planningBoardBucket.setSortOrder( 90 );
        planningBoardBucket.setTitle( ResourcesUtil.getInstance().getProperty( "board_unassigned" ) );
        boardBuckets.add( planningBoardBucket );

        if (boardBuckets != null && !boardBuckets.isEmpty())
            resultWithGroups.addFilterGroup( planningBoard.getSubjectMLString(), "customFields.bucket" + planningBoard.getId(), "clock", "objlastmodified", "desc",
                    boardBuckets, 50, true );
    }

    /**
     * Fills taskEntry for one instance and returns whether it was treated as a task. A cached
     * result is copied and returns true. The NONE format or layout gets only the base conversion
     * and returns true. A task base gets the full card and returns true. Checklists and other
     * types get partial data, and convert returns false for them. Post-processing and flags are
     * applied to every non-early-return path.
     */
    @Override
    public boolean convert( CockpitRestDefault taskEntry,
                            IBASE_Object instance,
                            CockpitSearch search,
                            CockpitSearchResultWithGroups resultFilters,
                            CockpitResultFormat resultFormat,
                            CockpitResultsLayout resultsLayout,
                            int sortOrder ) {
        // A null format becomes DEFAULT, which keeps the later switch on resultFormat from
        // throwing on null.
        boolean converted = false;
        if (resultFormat == null)
            resultFormat = CockpitResultFormat.DEFAULT;

        // The cache lookup is keyed by instance, format and layout. A hit skips every step below,
        // including post-processing and the open actions.
        CockpitRestDefault cachedResult = getFromCache( instance, resultFormat, resultsLayout );
        if (cachedResult != null) {
            taskEntry.copy( cachedResult );
            return true;
        }

        String icon = ResourcesUtil.getPropertyValue( "TASK_Task_icon_entity" );
        boolean isProcessTask = false;

        if (!converted) {
            if (CockpitResultFormat.NONE.equals( resultFormat ) || CockpitResultsLayout.NONE.equals( resultsLayout )) {
                CockpitActionUtils.performBaseConversion( taskEntry, instance, resultsLayout, resultFormat );
                return true;
            }

            // The generic conversion runs first. Fields set after it, such as ids, dates, title
            // and icon, overwrite what it produced.
            base_EntityConverter.convertCustomSearchResult( taskEntry, instance, search, resultsLayout, resultFormat );
            taskEntry.setId( instance.getId() );
            taskEntry.setCockpitId( instance.getId() );
            taskEntry.setSelfClass( CockpitAdapterConverter.getAdapterEndpointName( instance ) );
            taskEntry.setObjcreation( instance.getObjcreation() );
            taskEntry.setObjlastmodified( instance.getObjlastmodified() );

            // Message instances get their start timestamp, a title detail shortened to 50
            // characters, a sender reference and a primary image chosen from the message and its
            // channel.
            if (instance instanceof ICOMM_DigitalMessageAsync) {
                ICOMM_DigitalMessageAsync message = (ICOMM_DigitalMessageAsync) instance;

                // Start timestamp fallback order: receive date, then data-exchange creation date,
                // then object creation date.
                taskEntry.setTimestampFrom( message.getMessageReceiveDate() );

                if (taskEntry.getTimestampFrom() == null)
                    taskEntry.setTimestampFrom( message.getDxcreation() );

                if (taskEntry.getTimestampFrom() == null)
                    taskEntry.setTimestampFrom( message.getObjcreation() );

                taskEntry.setTitleDetail( StringUtils.shortenString( message.getMessaggeTitleDetail(), 50 ) );

                // The sender reference carries the role's id and a name resolved by the
                // organization service.
                if (message.getMessageSentFromByRole() != null) {
                    ObjectRef senderRef = new ObjectRef( message.getMessageSentFromByRole().getId() );
                    final String assignmentName = organization_PublicService.getAssignmentName( message.getMessageSentFromByRole() );
                    senderRef.setObjname( assignmentName );

                    taskEntry.setFromAssignment( senderRef );
                }

                IDTX_Contributor messageSender = message.getMessageSentFromBy();
                if (messageSender == null)
                    messageSender = message.getDxcreationby();

                cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty( taskEntry, new IBASE_Object[]{instance, message.getInChannel()} );
            }

            /* ###################################################################### */
            /* ### Common definitions for task-taskbase definition */
            /* ###################################################################### */

            if (instance instanceof ITASK_TaskBase) {
                // From here on the entry counts as converted. The primary image is cleared so that
                // setPrimaryImageIfNotEmpty at the end picks it again from the task and its
                // related objects.
                converted = true;
                taskEntry.setPrimaryImageRef( null );

                ITASK_TaskBase taskInstance = (ITASK_TaskBase) instance;
                ITASK_Task taskTaskInstance = null;
                if (instance instanceof ITASK_Task)
                    taskTaskInstance = (ITASK_Task) instance;

                // The title is shortened to 50 characters. The icon set here is provisional: the
                // state-group icon or the entity icon may replace it further down.
                taskEntry.setTitle( StringUtils.shortenString( taskInstance.getSubjectMLString(), 50 ) );
                taskEntry.setDescription( taskInstance.getDescriptionMLString() );
                taskEntry.setIcon( instance.getObjicon() );
                taskEntry.setSortOrder( sortOrder );

                /* last modified and created */
                CockpitActionUtils.addActionValue( taskEntry, "lastmodified", "task_Task_objlastmodified", "calendar", null, taskInstance.getObjlastmodified() );
                // Stores date groups for last-modified and creation time. The lastmodifiedgroup
                // value feeds the filter group that runQuery adds on
                // customFields.lastmodifiedgroup.
                taskEntry.addCustomField( "lastmodifiedgroup", dateUtils.getDateGroup( taskInstance.getObjlastmodified() ) );
                CockpitActionUtils.addActionValue( taskEntry, "created", "task_Task_objcreation", "calendar", null, taskInstance.getObjcreation() );
                taskEntry.addCustomField( "createdgroup", dateUtils.getDateGroup( taskInstance.getObjcreation() ) );

                /* metric utilization calculation */
                cockpitRestDefaultMetricsService.processMetrics( taskEntry, taskInstance );

                // Holds the text that explains where the end date came from. It becomes the
                // tooltip text of the due alert and is overwritten by each later source that sets
                // an end date.
                String timestampToOrigin = "";

                // The due date takes precedence as the end timestamp. Later sources fill the end
                // only while it is still null.
                if (taskInstance.getDueDate() != null) {
                    timestampToOrigin = "Fälligkeitsdatum der Aufgabe ist " + DateUtils.getDateFormatted( taskInstance.getDueDate() );
                    taskEntry.setTimestampTo( taskInstance.getDueDate() );
                }

                // Start is the actual start date, else the planned start. End, when no due date
                // exists, is the actual end date, else the planned end.
                taskEntry.setTimestampFrom( DateUtils.getFirstNotEmpty( taskInstance.getStartdateis(), taskInstance.getStartdateplan() ) );
                if (taskEntry.getTimestampTo() == null) {
                    taskEntry.setTimestampTo( DateUtils.getFirstNotEmpty( taskInstance.getEnddateis(), taskInstance.getEnddateplan() ) );

                    if (taskEntry.getTimestampTo() != null) {
                        timestampToOrigin = "Geplantes Enddatum der Aufgabe ist " + DateUtils.getDateFormatted( taskEntry.getTimestampTo() );
                    }
                }

                // Further sources run only when the task itself gave neither a start nor an end.
                // In order they are: planned timeline range, latest prerequisite end as the start,
                // then the workpackage dates, then the delivery object dates. The last two apply
                // only while the start is still null.
                if (taskEntry.getTimestampFrom() == null && taskEntry.getTimestampTo() == null) {
                    if (taskInstance.getPlannedForTimeline() != null) {
                        taskEntry.setTimestampFrom( taskInstance.getPlannedForTimeline().getTimelinedurationRangeFrom() );
                        taskEntry.setTimestampTo( taskInstance.getPlannedForTimeline().getTimelinedurationRangeTo() );

                        if (taskEntry.getTimestampTo() != null) {
                            timestampToOrigin = "Geplante Phase der Aufgabe hat Enddatum " + DateUtils.getDateFormatted( taskEntry.getTimestampTo() );
                        }
                    }

                    if (taskTaskInstance != null && taskTaskInstance.getPrerequisite() != null && !taskTaskInstance.getPrerequisite().isEmpty()) {
                        Date latestDate = null;
                        Date taskEndDate = null;
                        // Takes each prerequisite's planned end, else its due date, and keeps the
                        // latest one. For example, prerequisites ending on 3 May and 10 May give a
                        // start of 10 May.
                        for (ITASK_Task prerequisite : taskTaskInstance.getPrerequisite()) {
                            taskEndDate = DateUtils.getFirstNotEmpty( prerequisite.getEnddateplan(), prerequisite.getDueDate(), prerequisite.getEnddateplan() );
                            if (latestDate != null && !DateUtils.isAfterDate( taskEndDate, latestDate ))
                                continue;
                            latestDate = taskEndDate;

                        }

                        if (latestDate != null)
                            taskEntry.setTimestampFrom( latestDate );
                    }

                    if (taskEntry.getTimestampFrom() == null && taskInstance.getWorkpackage() != null) {
                        taskEntry.setTimestampFrom( DateUtils.getFirstNotEmpty( taskInstance.getWorkpackage().getStartdateis(), taskInstance.getWorkpackage().getStartdateplan() ) );
                        taskEntry.setTimestampTo( DateUtils.getFirstNotEmpty( taskInstance.getWorkpackage().getEnddateis(), taskInstance.getWorkpackage().getEnddateplan() ) );

                        if (taskEntry.getTimestampTo() != null) {
                            timestampToOrigin = "Arbeitspaket der Aufgabe hat Enddatum " + DateUtils.getDateFormatted( taskEntry.getTimestampTo() );
                        }
                    }

                    if (taskEntry.getTimestampFrom() == null && taskInstance.getDeliveryobject() != null) {
                        taskEntry.setTimestampFrom( DateUtils.getFirstNotEmpty( taskInstance.getDeliveryobject().getStartdateis(), taskInstance.getDeliveryobject().getStartdateplan() ) );
                        taskEntry.setTimestampTo( DateUtils.getFirstNotEmpty( taskInstance.getDeliveryobject().getEnddateis(), taskInstance.getDeliveryobject().getEnddateplan() ) );

                        if (taskEntry.getTimestampTo() != null) {
                            timestampToOrigin = "Lieferobjekt der Aufgabe hat Enddatum " + DateUtils.getDateFormatted( taskEntry.getTimestampTo() );
                        }
                    }
                }

                // Copies the task priority into the priority field.
                cockpitRestDefaultUtils.setFieldValue( "priority", "priority", taskInstance.getPriority(), taskEntry );

                // The task type is added as an object pointer in the taskType custom field.
                if (taskInstance.getTasktype() != null) {
                    CockpitRestDefault taskType = new CockpitRestDefault();
                    CockpitActionUtils.performBaseConversion( taskType, taskInstance.getTasktype(), resultsLayout, CockpitResultFormat.OBJECTPOINTER );
                    taskEntry.addCustomField( "taskType", taskType );
                }

                // The value -99 stays as it is when no due calculation happens.
                long daysUntilDue = -99;
                boolean calcualteDueDate = false;

                // Due alerts apply only to OPEN or INPROGRESS tasks that have an end timestamp and
                // neither an actual end date nor a resolution date.
                if ((STATE_statusgroup.OPEN.equals( taskInstance.getCurrentstategroup() ) || STATE_statusgroup.INPROGRESS.equals( taskInstance.getCurrentstategroup() ))
                    && taskEntry.getTimestampTo() != null && taskInstance.getEnddateis() == null && taskInstance.getResolutionDate() == null)
                    calcualteDueDate = true;

                if (calcualteDueDate) {
                    // The days from now to the end timestamp decide the alert. A negative count
                    // stores 1 with danger style. A count from 0 to 9 stores the count with
                    // warning style. For example, 4 days gives a warning showing 4, and 12 days
                    // gives no alert. The dueDateGroup field is set in every case.
                    daysUntilDue = DateUtils.getDaysBetweenDates( DateUtils.now(), taskEntry.getTimestampTo() );
                    if (daysUntilDue < 0) {
                        daysUntilDue = 1;
                        taskEntry.addCustomField( "alert", daysUntilDue, timestampToOrigin, "arrow-right-outline", CockpitStyle.danger, null );

                    } else if (daysUntilDue >= 0 && daysUntilDue < 10) {
                        taskEntry.addCustomField( "alert", daysUntilDue, timestampToOrigin, "arrow-right-outline", CockpitStyle.warning, null );

                    }

                    taskEntry.addCustomField( "dueDateGroup", dateUtils.getDueDateGroup( taskEntry.getTimestampTo() ) );
                }

                /*
                 * in gantt we have to have valid start and end dates to display, generate now and 1 day range as fake value and visually not displayed because
                 * style is applied
                 */
                if (CockpitResultsLayout.GANTT.equals( resultsLayout )) {
                    // The Gantt layout needs both ends. A missing start becomes now, and a missing
                    // end becomes one day after the start.
                    if (taskEntry.getTimestampFrom() == null)
                        taskEntry.setTimestampFrom( DateUtils.now() );

                    if (taskEntry.getTimestampTo() == null)
                        taskEntry.setTimestampTo( DateUtils.addDays( taskEntry.getTimestampFrom(), 1 ) );
                }

                CockpitActionUtils.addDueDate( taskEntry, taskInstance.getDueDate() );

                // The follow-up count is reused below by the OVERLAY and kanban cards.
                int followuptasksLength = 0;
                if (taskInstance instanceof ITASK_Task) {
                    ITASK_Task task = (ITASK_Task) taskInstance;

                    // A task linked to a process activity later gets the openTask action type
                    // instead of openObject.
                    if (task.getProcessactivity() != null) {
                        isProcessTask = true;
                    }
                    if (task.getFollowuptasks() != null) {
                        followuptasksLength = task.getFollowuptasks().size();

                        CockpitActionUtils.addActionValue( taskEntry, "followuptasks", "task_Task_followuptasks", "list", null, followuptasksLength );
                    }

                    // objectInstance holds an id of an object of any type. When it resolves, the
                    // object is shown as a pointer in the objectInstance field.
                    if (StringUtils.isNotBlank( task.getObjectInstance() )) {
                        IBASE_Object contextObject = classManager.getObjectById( task.getObjectInstance(), false );
                        if (contextObject != null) {
                            CockpitRestDefault contextObjectRef = new CockpitRestDefault();
                            CockpitActionUtils.performBaseConversion( contextObjectRef, contextObject, resultsLayout, CockpitResultFormat.OBJECTPOINTER );
                            taskEntry.addCustomField( "objectInstance", contextObjectRef );
                        }
                    }

                    // Adds the task's checklist entries to the card using the caller's format and
                    // layout.
                    cockpitRestDefaultUtils.insertChecklist( taskEntry, taskTaskInstance, task.getChecklistentries(), resultFilters, resultFormat, resultsLayout );

                }

                // Extra card content for regular users, chosen by result format. Formats not
                // listed below add nothing here.
                if (userContext.isRegularUser()) {
                    switch (resultFormat) {
                        case PROGRESSLIST:
                            // The progress-list format adds a stacked progress bar in field4, only
                            // for the Nebular client type.
                            if (userContext.isNebularClient()) {
                                List<CockpitRestDefaultBase> progressBarData = Lists.newArrayList();

                                /* beispiel */
                                CockpitRestDefault progressBarDataEntry = new CockpitRestDefault();

                                progressBarDataEntry.setId( "P1" );
                                progressBarDataEntry.setSortOrder( 1 );
                                progressBarDataEntry.setValue( 20 );
                                progressBarDataEntry.setTitle( "Phase 1" );
                                progressBarDataEntry.setStyle( CockpitStyle.primary.name() );
                                progressBarData.add( progressBarDataEntry );

                                progressBarDataEntry = new CockpitRestDefault();
                                progressBarDataEntry.setId( "P2" );
                                progressBarDataEntry.setSortOrder( 2 );
                                progressBarDataEntry.setValue( 30 );
                                progressBarDataEntry.setStyle( CockpitStyle.danger.name() );
                                progressBarDataEntry.setTitle( "Phase 3" );
                                progressBarDataEntry.setTitleDetail( "Bis 01.01.2022" );
                                progressBarData.add( progressBarDataEntry );

                                progressBarDataEntry = new CockpitRestDefault();
                                progressBarDataEntry.setId( "P3" );
                                progressBarDataEntry.setSortOrder( 3 );
                                progressBarDataEntry.setValue( 50 );
                                progressBarDataEntry.setStyle( CockpitStyle.warning.name() );
                                progressBarDataEntry.setTitle( "Phase 4" );
                                progressBarDataEntry.setTitleDetail( "Bis 31.12.2022" );
                                progressBarData.add( progressBarDataEntry );

                                taskEntry.addCustomField( "field4", progressBarData, "Progress", null, CockpitStyle.success, null, CustomFieldType.STACKEDPROGRESSBAR );
                            }
                            break;
                        case OVERLAY:
                            if (userContext.isNebularClient()) {
                                // The overlay card uses a 3-and-1 image layout. It copies duedate
                                // into field3 and shows the follow-up count in field4.
                                taskEntry.addLayout( Layout.image_title_3_1_card );
                                taskEntry.copyCustomField( "duedate", "field3" );

                                if (followuptasksLength > 0)
                                    CockpitActionUtils.addActionValue( taskEntry, "field4", "task_Task_checklist", "list", null, followuptasksLength );

                                // Field2 lists prerequisites only when the task has a task type
                                // and the instance is a full task.
                                if (taskInstance.getTasktype() != null) {
                                    /* prerequistes */
                                    if (instance instanceof ITASK_Task)
                                        cockpitRestDefaultUtils.process( taskEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER,
                                                CockpitResultsLayout.COMPACTLIST, ((ITASK_Task) instance).getPrerequisite(), TASK_Task.class, "field2",
                                                "task_Task_prerequisite", true );

                                }

                                // Field1 shows exactly one party, chosen in order: the resolver,
                                // the assignee, candidate assignments, candidate business units,
                                // then candidate process roles.
                                if (taskInstance.getResolvedBy() != null)
                                    cockpitRestDefaultUtils.process( taskEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER,
                                            CockpitResultsLayout.COMPACTLIST, taskInstance.getResolvedBy(), ORGANIZATION_Assignment.class, "field1",
                                            "task_TaskBase_resolvedBy", true );
                                else if (taskInstance.getAssignedToAssignment() != null)
                                    cockpitRestDefaultUtils.process( taskEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER,
                                            CockpitResultsLayout.COMPACTLIST, taskInstance.getAssignedToAssignment(), ORGANIZATION_Assignment.class, "field1",
                                            "task_Task_assignedToAssignment", true );
                                else if (taskInstance.getCandidateAssignments() != null && !taskInstance.getCandidateAssignments().isEmpty())
                                    cockpitRestDefaultUtils.process( taskEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER,
                                            CockpitResultsLayout.COMPACTLIST, taskInstance.getCandidateAssignments(), ORGANIZATION_Assignment.class, "field1",
                                            "task_TaskBase_candidateAssignments", true );
                                else if (taskInstance.getCandidateBusinessUnits() != null && !taskInstance.getCandidateBusinessUnits().isEmpty())
                                    cockpitRestDefaultUtils.process( taskEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER,
                                            CockpitResultsLayout.COMPACTLIST, taskInstance.getCandidateBusinessUnits(), ORGANIZATION_Assignment.class, "field1",
                                            "task_Task_candidateBusinessUnits", true );
                                else if (taskInstance.getCandidateProcessRoles() != null && !taskInstance.getCandidateProcessRoles().isEmpty())
                                    cockpitRestDefaultUtils.process( taskEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER,
                                            CockpitResultsLayout.COMPACTLIST, taskInstance.getCandidateProcessRoles(), ORGANIZATION_Assignment.class, "field1",
                                            "task_Task_candidateProcessRoles", true );

                            }
                            break;
                        // Task, list and list-with-intents formats share this case. Most additions
                        // appear only on the kanban layout.
                        case TASKS:
                        case LIST:
                        case LISTWITHINTENTS:
                            /* add further things depending on layout */
                            if (CockpitResultsLayout.KANBAN.equals( resultsLayout )) {
                                /* followups */
                                if (followuptasksLength > 0)
                                    CockpitActionUtils.addActionValue( taskEntry, "subtasks", "task_Task_checklist", "list", null, followuptasksLength );

                                if (taskInstance.getTasktype() != null)
                                    CockpitActionUtils.addActionValue( taskEntry, "tasktype", "task_Task_tasktype", "list", CockpitStyle.info,
                                            taskInstance.getTasktype().getSubjectMLString() );

                                /* add workpackage to be displayed */
                                if (taskInstance.getWorkpackage() != null) {
                                    // Workpackage and project are added as pointers. The project
                                    // board found through them decides which bucket column the
                                    // card falls into.
                                    cockpitRestDefaultUtils.process( taskEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER,
                                            CockpitResultsLayout.COMPACTLIST, taskInstance.getWorkpackage(), PROJECT_WorkPackage.class, "workpackage",
                                            "task_Task_workpackage", true );

                                    /* add project of workpackage */
                                    cockpitRestDefaultUtils.process( taskEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER,
                                            CockpitResultsLayout.COMPACTLIST, taskInstance.getWorkpackage().getProject(), PROJECT_Project.class, "project",
                                            "task_Task_project", true );

                                    /* add bucket workpackage -> this information is used by the board! */
                                    if (taskInstance.getWorkpackage().getProject() != null) {
                                        // The board comes from the project's type, or from the
                                        // parent project's type when the project has none.
                                        IPROJECT_ProjectType projectType = taskInstance.getWorkpackage().getProject().getProjecttype();
                                        if (projectType == null && taskInstance.getWorkpackage().getProject().getSubprojectof() != null)
                                            projectType = taskInstance.getWorkpackage().getProject().getSubprojectof().getProjecttype();

                                        if (projectType != null) {
                                            IPLANNING_Board board = projectType.getProjectBoard();

                                            if (board != null) {
                                                String planningBoardId = board.getId();
                                                // A stored sorting for this task on this board takes
                                                // precedence, and its context detail is the bucket
                                                // id.
                                                SYSTEM_ObjectSorting sorting = system_ObjectSortingService.getSortingForObject( taskInstance, planningBoardId, null );

                                                if (sorting == null) {
                                                    String bucketId = "";
                                                    /* determine bucket id to be set */
                                                    ListUtils.sortByNumnber( board.getBuckets(), "sortOrder" );
                                                    // Without a stored sorting, the card goes to the
                                                    // first bucket in sortOrder whose forstategroup
                                                    // equals the task's state group. Buckets with no
                                                    // state group are skipped. With no match, no bucket
                                                    // field is written.
                                                    for (IPLANNING_BoardBucket bucket : board.getBuckets()) {
                                                        bucketId = bucket.getId();
                                                        if (bucket.getForstategroup() == null)
                                                            continue;

                                                        if (bucket.getForstategroup().equals( taskInstance.getCurrentstategroup() )) {
                                                            taskEntry.addCustomField( "bucket" + planningBoardId, bucketId );
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    taskEntry.addCustomField( "bucket" + planningBoardId, sorting.getContextDetail() );
                                                }
                                            }
                                        }
                                    }
                                }

                                /* add milestone of task */
                                if (taskInstance.getMilestone() != null) {
                                    cockpitRestDefaultUtils.process( taskEntry,
                                                                     search,
                                                                     resultFilters,
                                                                     resultsLayout,
                                                                     CockpitResultFormat.OBJECTPOINTER,
                                                                     CockpitResultsLayout.COMPACTLIST,
                                                                     taskInstance.getMilestone(),
                                                                     PROJECT_WorkPackage.class,
                                                                     "milestone",
                                                                     "project_WorkPackage_belongstomilestone",
                                                                     true );
                                }

                                /* add delivery object with milestone(s) to be displayed */
                                if (taskInstance.getDeliveryobject() != null) {
                                    CockpitActionUtils.addActionValue( taskEntry, "deliveryobject", "task_Task_deliveryobject", "flag", CockpitStyle.info,
                                            taskInstance.getDeliveryobject() );

                                    if (taskInstance.getDeliveryobject().getBelongstomilestone() != null) {
                                        CockpitActionUtils.addActionValue( taskEntry, "milestone", "project_DeliveryObject_belongstomilestone", "flag",
                                                CockpitStyle.warning, taskInstance.getDeliveryobject().getBelongstomilestone() );
                                    }
                                }

                                /* add business case */
                                ISTATE_Workflow workflow = null;
                                // The business case's default task workflow serves as a second
                                // board. Its state ids act as bucket ids under the key bucket plus
                                // the workflow id.
                                if (taskInstance.getBusinesscase() != null && taskInstance.getBusinesscase().getCasetype() != null) {
                                    /* -- determine which kanban board we are supposed to display -- */
                                    workflow = taskInstance.getBusinesscase().getCasetype().getDefaultTaskWorkflow();

                                }

                                if (workflow != null) {
                                    String planningBoardId = workflow.getId();
                                    SYSTEM_ObjectSorting sorting = system_ObjectSortingService.getSortingForObject( taskInstance, planningBoardId, null );

                                    if (sorting == null) {
                                        String bucketId = "";
                                        // Same selection as for the project board: the first state
                                        // in sortOrder whose state group matches. A stored sorting
                                        // overrides it.
                                        ListUtils.sortByNumnber( workflow.getStates(), "sortOrder" );
                                        for (ISTATE_State bucket : workflow.getStates()) {
                                            bucketId = bucket.getId();
                                            if (bucket.getStategroup() == null)
                                                continue;

                                            if (bucket.getStategroup().equals( taskInstance.getCurrentstategroup() )) {
                                                taskEntry.addCustomField( "bucket" + planningBoardId, bucketId );
                                                break;
                                            }
                                        }

                                    } else {
                                        taskEntry.addCustomField( "bucket" + planningBoardId, sorting.getContextDetail() );
                                    }
                                }

                                if (taskInstance.getBusinesscase() != null) {
                                    cockpitRestDefaultUtils.process( taskEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER,
                                            CockpitResultsLayout.COMPACTLIST, taskInstance.getBusinesscase(), CASE_BusinessCase.class, "businesscase",
                                            "task_TaskBase_businesscase", true );
                                }
                            }

                            // Full tasks get more fields on every layout except LIST.
                            if (taskInstance instanceof ITASK_Task) {
                                ITASK_Task task = (ITASK_Task) taskInstance;

                                /* list has no other attributes */
                                if (!CockpitResultsLayout.LIST.equals( resultsLayout )) {
                                    // The process instance is converted into a separate pointer
                                    // card and stored in processExecutionStore.
                                    if (task.getProcessinstance() != null) {

                                        CockpitRestDefault processExecutionInstance = new CockpitRestDefault();
                                        cockpitRestDefaultUtils.process( processExecutionInstance, search, resultFilters, resultsLayout,
                                                CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST, task.getProcessinstance(), PROCEX_ExecutionStore.class,
                                                "processExecutionStore", "task_TaskBase_businesscase", true );
                                        taskEntry.addCustomField( "processExecutionStore", processExecutionInstance );
                                    }

                                    // Process-activity tasks are opened as instance forms through
                                    // the /taskapp/task endpoints and get a processInstance action
                                    // with weight 95. Other tasks get the generic instance forms
                                    // instead.
                                    if (task.getProcessactivity() != null) {
                                        taskEntry.setInstanceForm( true );
                                        taskEntry.setInstanceFormEndpoint( "/taskapp/task/" + taskInstance.getId() + "/form" );
                                        taskEntry.setInstanceDataEndpoint( "/taskapp/task/" + taskInstance.getId() );

                                        CockpitRestDefault openTaskAction = CockpitActionUtils.addAction( taskEntry, 
                                                                                                          "processInstance", 
                                                                                                          "task_Task_processinstance", 
                                                                                                          task.getProcessinstance(), 
                                                                                                          USERXPActionTarget.main );
                                        openTaskAction.setWeight( 95 );
                                    } else {
                                        cockpitRestDefaultUtils.appendInstanceForms( taskEntry, task, resultFormat, resultsLayout );
                                    }
                                }
                            }

                            break;
                        default:
                            break;
                    }
                }

                /* ###################################################################### */
                /* ### Add things related to ITASK_Task only */
                /* ###################################################################### */

                if (instance instanceof ITASK_Task) {
                    ITASK_Task task = (ITASK_Task) instance;

                    // In the Gantt layout, prerequisites are added as pointers in the prerequisite
                    // field.
                    if (CockpitResultsLayout.GANTT.equals( resultsLayout )) {
                        if (task.getPrerequisite() != null && !task.getPrerequisite().isEmpty())
                            cockpitRestDefaultUtils.process( taskEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST,
                                    task.getPrerequisite(), TASK_Task.class, "prerequisite", "task_Task_prerequisite", true );
                    }

                    /* execute or set current stage process */
                    if (task.getProcessinstance() != null) {

                        // Tasks with a process instance show the related process executions only
                        // in the DEFAULTWITHRELATED format.
                        if (CockpitResultFormat.DEFAULTWITHRELATED.equals( resultFormat )) {
                            cockpitRestDefaultUtils.processProcessExecutions( taskInstance, taskEntry, search, resultFilters );

                            cockpitRestDefaultUtils.process( taskEntry, search, resultFilters, CockpitResultsLayout.LIST, CockpitResultFormat.OBJECTPOINTER,
                                    CockpitResultsLayout.COMPACTLIST, taskInstance, PROCEX_ExecutionStore.class, "procexmontask", "service_ItemBase_procexmontask", true );
                        }

                        // Removes every form action added so far for process-instance tasks. The
                        // time-tracking, open-object, admin and open-task actions are all added
                        // after this point and survive.
                        if (taskEntry.getFormActions() != null)
                            taskEntry.getFormActions().clear();

                        /* task managers may open the object in admin mode */
                        if (userContext.hasAnyRole( "APP::1_1::TASKMANAGEMENT@ROLE_ADMINISTRATOR", "APP::1_1::TASKMANAGEMENT@ROLE_USER" )
                            && !userContext.isWebSeite()) {
                            // Users with the task-management admin or user role, outside the web
                            // page client, get a sidebar action that opens the task in edit mode
                            // with weight 1.
                            CockpitFormAction openAsAdminAction = new CockpitFormAction();
                            openAsAdminAction.setType( USERXPActionType.openObject );
                            openAsAdminAction.setTarget( USERXPActionTarget.sidebar );
                            openAsAdminAction.setName( ResourcesUtil.getPropertyValue( "menu_openAsAdmin" ) );
                            openAsAdminAction.setIcon( "edit" );
                            openAsAdminAction.setEntity( "module_1_1-task-task_task" );
                            openAsAdminAction.addOverrideParam( "asChild", true );
                            openAsAdminAction.setObjid( instance.getId() );
                            openAsAdminAction.setWeight( 1 );
                            taskEntry.addFormAction( openAsAdminAction );
                        }
                    }
                }

                /* we have attachments that we add to the entry */
                if (!CockpitResultsLayout.LIST.equals( resultsLayout ) && taskInstance.getAttachments() != null && taskInstance.getAttachments().size() > 0)
                    CockpitActionUtils.addActionValue( taskEntry, "attachments", "task_Task_attachments", "attach", CockpitStyle.info,
                            taskInstance.getAttachments().size() );

                /* add author entry with assignment */
                if (taskInstance.getAssignedToAssignment() != null) {
                    CockpitActionUtils.addAction( taskEntry, "assignee", "task_Task_assignedToAssignment", taskInstance.getAssignedToAssignment(),
                            USERXPActionTarget.sidebar );
                }

                /* now update icon based on status group */
                Object currentStateGroup = taskEntry.getCustomFieldValue( "currentstategroup" );
                // When the state-group field holds a card, its icon replaces the task icon. Its
                // style is used only if no style is set yet.
                if (currentStateGroup != null && currentStateGroup instanceof CockpitRestDefault) {
                    CockpitRestDefault currentStateGroupObject = (CockpitRestDefault) currentStateGroup;

                    taskEntry.setIcon( currentStateGroupObject.getIcon() );

                    if (StringUtils.isBlank( taskEntry.getStyle() ))
                        taskEntry.setStyle( currentStateGroupObject.getStyle() );
                }

                /* if we have no icon we use the entity definition one */
                if (StringUtils.isBlank( taskEntry.getIcon() ))
                    taskEntry.setIcon( icon );

                /* now for regular users we add timetrack action on task level */
                Map<String, Object> payloadProgress = Maps.newHashMap();

                // Regular users get a sidebar action that opens a time-tracking entry, prefilled
                // with the task and, through the workpackage, with the project, business case and
                // default activity.
                if (userContext.isRegularUser()) {
                    if (taskInstance.getWorkpackage() != null) {
                        payloadProgress.put( "secownerassignment", userContext.getCurrentAssignmentId() );

                        payloadProgress.put( "workrangeRangeTo", DateUtils.now() );
                        payloadProgress.put( "projectRef", new ObjectRef( taskInstance.getWorkpackage().getProjectId() ) );
                        payloadProgress.put( "workpackageRef", new ObjectRef( taskInstance.getWorkpackageId() ) );

                        if (taskInstance.getWorkpackage().getProject() != null) {
                            // The business case comes from the workpackage first and from the
                            // project only when the workpackage has none.
                            if (taskInstance.getWorkpackage().getBusinesscase() != null)
                                payloadProgress.put( "businesscaseRef", new ObjectRef( taskInstance.getWorkpackage().getBusinesscaseId() ) );
                            else if (taskInstance.getWorkpackage().getProject().getBusinesscase() != null)
                                payloadProgress.put( "businesscaseRef", new ObjectRef( taskInstance.getWorkpackage().getProject().getBusinesscaseId() ) );
                        }

                        // The default time-tracking activity of the project's case type supplies
                        // the activity id and its default chargeability.
                        if (taskInstance.getWorkpackage().getProject() != null
                            && taskInstance.getWorkpackage().getProject().getBusinesscase() != null
                            && taskInstance.getWorkpackage().getProject().getBusinesscase().getCasetype() != null
                            && taskInstance.getWorkpackage().getProject().getBusinesscase().getCasetype().getTimetrackingDefaultActivity() != null) {
                            payloadProgress.put( "projectActivity",
                                    taskInstance.getWorkpackage().getProject().getBusinesscase().getCasetype().getTimetrackingDefaultActivity().getId() );

                            payloadProgress.put( "chargeability",
                                    taskInstance.getWorkpackage().getProject().getBusinesscase().getCasetype().getTimetrackingDefaultActivity().getDefaultChargability() );
                        }

                        payloadProgress.put( "projectRef", new ObjectRef( taskInstance.getWorkpackage().getProjectId() ) );
                        payloadProgress.put( "workpackageRef", new ObjectRef( taskInstance.getWorkpackage().getId() ) );
                    }

                    payloadProgress.put( "taskRef", new ObjectRef( taskInstance.getId() ) );
                    String title = ResourcesUtil.getPropertyValue( "taskActions_trackPgoress" );
                    taskEntry.addFormAction( CockpitFormActionUtils.createInSidebarWithTitle( userContext.getClientType(), "module_1_1-timetracking-timetracking_entry",
                            "bulb", title, "trackTaskProgress", 25, payloadProgress ) );
                }

                /*
                 * add project and case to card target, project and case are attached to the instance or to the workpackage
                 */
                IPROJECT_Project taskProject = null;
                // Case and customers collected here feed the open buttons and the primary image
                // candidates.
                ICASE_BusinessCase taskCase = null;
                IROLE_Customer projectCustomer = null;
                IROLE_Customer caseCustomer = null;
                int projectWeight = 70;

                /* customer is on both objects project or case */
                taskCase = taskInstance.getBusinesscase();
                // The task's own case gets an open button with weight 85.
                if (taskCase != null) {
                    /* add button to open the correct case */
                    String caseName = taskCase.getObjname();
                    String caseIcon = ResourcesUtil.getPropertyValue( "CASE_BusinessCase_icon_entity" );
                    taskEntry.addFormAction( CockpitActionUtils.openObject( taskCase, USERXPActionTarget.sidebar, caseName, caseIcon, 85 ) );
                }

                // A workpackage adds its own open button with weight 45 and sets the project
                // button weight to 20. The case is then taken from the workpackage, replacing the
                // task's own case for the customer and the image.
                if (taskInstance.getWorkpackage() != null) {
                    String wpName = taskInstance.getWorkpackage().getObjname();
                    String wpIcon = ResourcesUtil.getPropertyValue( "PROJECT_WorkPackage_icon_entity" );

                    taskEntry.addFormAction( CockpitActionUtils.openObject( taskInstance.getWorkpackage(), USERXPActionTarget.sidebar, wpName, wpIcon, 45 ) );

                    projectWeight = 20;
                    taskProject = taskInstance.getWorkpackage().getProject();
                    taskCase = taskInstance.getWorkpackage().getBusinesscase();

                    // When only the workpackage has a case, that case gets the open button with
                    // weight 85 instead.
                    if (taskInstance.getBusinesscase() == null && taskInstance.getWorkpackage().getBusinesscase() != null) {
                        String caseName = taskInstance.getWorkpackage().getBusinesscase().getObjname();
                        String caseIcon = ResourcesUtil.getPropertyValue( "CASE_BusinessCase_icon_entity" );

                        /* add button to open the correct case */
                        taskEntry.addFormAction( CockpitActionUtils.openObject( taskInstance.getWorkpackage().getBusinesscase(), USERXPActionTarget.sidebar, caseName, caseIcon, 85 ) );

                        taskCase = taskInstance.getWorkpackage().getBusinesscase();
                    }
                }

                if (taskCase != null) {
                    caseCustomer = taskCase.getCustomer();
                }

                // The project comes only from the workpackage. Its customer comes from the
                // project's business case.
                if (taskProject != null) {
                    String projName = taskProject.getObjname();
                    String projIcon = ResourcesUtil.getPropertyValue( "PROJECT_Project_icon_entity" );

                    /* add button to open the correct project */
                    taskEntry.addFormAction( CockpitActionUtils.openObject( taskProject, USERXPActionTarget.sidebar, projName, projIcon, projectWeight ) );

                    if (taskProject.getBusinesscase() != null)
                        projectCustomer = taskProject.getBusinesscase().getCustomer();
                }

                // A task with a deputy flag set, whatever its value, gets the Grey style.
                if (taskInstance.getIsDeputy() != null) {
                    taskEntry.setStyle( CockpitStyle.Grey.name() );
                }

                // The primary image is taken from the candidates in this order: the task, the
                // workpackage, the case, the project, the project customer, then the case
                // customer.
                cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty( taskEntry, new IBASE_Object[]{instance, taskInstance.getWorkpackage(), taskCase, taskProject, projectCustomer,
                        caseCustomer} );
            } else if (instance instanceof ITASK_Checklist) {
                // Checklists get the base conversion and their entries rendered in the kanban
                // layout, but converted stays false.
                ITASK_Checklist checklist = (ITASK_Checklist) instance;
                CockpitActionUtils.performBaseConversion( taskEntry, checklist, resultsLayout, resultFormat );
                cockpitRestDefaultUtils.insertChecklist( taskEntry, checklist, checklist.getEntries(), resultFilters, resultFormat, CockpitResultsLayout.KANBAN );
            }
        }

        // Runs for every entry that did not return early, whether or not it was converted.
        cockpitRestDefaultUtils.postProcessResults( taskEntry, search, resultFormat, resultsLayout, instance, null );

        /* add object flags for now in preview */
        if (!CockpitResultsLayout.LIST.equals( resultsLayout ))
            base_EntityConverter.processObjectFlags( instance, taskEntry );

        // Every task base gets an open action. The web page client opens a CMS page. Other clients
        // open the sidebar with openTask for process tasks and openObject otherwise, editable and
        // as a child view.
        if (instance instanceof ITASK_TaskBase) {
            final String openTaskName = ResourcesUtil.getPropertyValue( "taskboard_openTask" );

            if (userContext.isWebSeite()) {
                CockpitFormAction openInstanceAction = cockpitFormActionUtils.openCmsPage( "edit", openTaskName, "openTask", 100, "C365_PROCBASE_TASK01",
                        instance.getId(), false );
                taskEntry.addFormAction( openInstanceAction );
            } else {
                /* task is always available only open the correct view */
                CockpitFormAction openInstanceAction = new CockpitFormAction();
                openInstanceAction.setTarget( USERXPActionTarget.sidebar );
                if (isProcessTask) {
                    openInstanceAction.setType( USERXPActionType.openTask );
                } else {
                    openInstanceAction.setType( USERXPActionType.openObject );
                }
                openInstanceAction.setName( openTaskName );
                openInstanceAction.setIcon( "edit" );
                openInstanceAction.setEntity( "module_1_1-task-task_task" );
                openInstanceAction.setObjid( instance.getId() );

                // Kanban cards give the open action weight 95; other layouts give it weight 85.
                if (CockpitResultsLayout.KANBAN.equals( resultsLayout ))
                    openInstanceAction.setWeight( 95 );
                else
                    openInstanceAction.setWeight( 85 );

                openInstanceAction.addOverrideParam( "readonly", false );
                openInstanceAction.addOverrideParam( "asChild", true );

                taskEntry.addFormAction( openInstanceAction );
            }
        }
        // false for checklists, messages and other types that are not tasks. getHistoryEntries
        // relies on this to skip entries it cannot show.
        return converted;
    }

    /**
     * History is provided only for the task_task entity.
     */
    @Override
    public List<String> getHistoryProviderFor() {
        final List<String> providerForEntitiesList = Lists.newArrayList();
        providerForEntitiesList.add( "module_1_1-task-task_task" );
        return providerForEntitiesList;
    }

    /**
     * Answers only objId myday; any other id gives an empty list. It lists tasks created by the
     * caller's login between the start and end of today, each converted and given its creation and
     * last-modified times.
     */
    @Override
    public List<CockpitHistoryEntry> getHistoryEntries( String entity,
                                                        String objId,
                                                        IBASE_Object objectInstance,
                                                        CockpitSearch search,
                                                        CockpitSearchResultWithGroups resultWithGroups,
                                                        CockpitResultFormat resultFormat,
                                                        CockpitResultsLayout resultsLayout ) {

        List<CockpitHistoryEntry> myDayContent = Lists.newArrayList();
        if (StringUtils.equalsIgnoreCase( objId, "myday" )) {
            /* use for target start day and end day the day of today */
            Date today = DateUtils.now();
            Date targetDateStart = DateUtils.getMidnightAM( today );
            Date targetDateEnd = DateUtils.getMidnightPM( today );

            USER_Login currentUser = null;
            // A current assignment without a linked login gives no entries.
            if (userContext.getCurrentAssignment() != null && userContext.getCurrentAssignment().getIsUser() != null) {
                currentUser = userContext.getCurrentAssignment().getIsUser();
            }
            if (currentUser != null) {
                Map<String, Object> queryParams = Maps.newHashMap();
                queryParams.put( "objcreationbyId",  currentUser.getId());
                queryParams.put( "targetDayStart", targetDateStart );
                queryParams.put( "targetDayEnd", targetDateEnd );

                // The query restricts by creator, creation time today, deletion flag and client
                // domain. Only the creator and the day bounds are put into queryParams here.
                String queryString = "SELECT task FROM TASK_Task task WHERE (task.objcreationbyId = :objcreationbyId) AND (task.objcreation BETWEEN :targetDayStart AND :targetDayEnd) AND (task.objdeleted IS NULL OR task.objdeleted = :objdeleted) AND (task.secclientdomain = :currentClientDomain)";
                List<TASK_Task> tasks = base_QueryService.runQuery( queryString, queryParams );
                if (tasks != null) {
                    for (TASK_Task task : tasks) {
                        CockpitHistoryEntry historyEntry = new CockpitHistoryEntry();
                        // Converts without a sort order. Only entries that convert reports as
                        // tasks are added, so a false result drops the row.
                        boolean converted = convert( historyEntry, task, search, resultWithGroups, resultFormat, resultsLayout );
                        if (converted) {
                            historyEntry.setTimestampFrom( task.getObjcreation() );
                            historyEntry.setTimestampTo( task.getObjlastmodified() );
                            myDayContent.add( historyEntry );
                        }
                    }
                }
            }
        }
        return myDayContent;
    }

    /**
     * The five task interfaces this provider converts and searches: task, task type, checklist,
     * checklist entry and dynamic task.
     */
    @Override
    public List<Class<?>> getAppliesToClasses() {
        List<Class<?>> classes = Lists.newArrayList();
        classes.add( ITASK_Task.class );
        classes.add( ITASK_TaskType.class );
        classes.add( ITASK_Checklist.class );
        classes.add( ITASK_ChecklistEntry.class );
        classes.add( ITASK_DynamicTask.class );

        return classes;
    }
}
