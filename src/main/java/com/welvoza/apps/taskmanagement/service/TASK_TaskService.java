/*
 * Finds, groups, moves and edits tasks for the logged-in user's organization assignments, and
 * serves them to history, notification and board views. Most list methods build query parameters
 * from the user's assignments, business unit members or process roles and hand them to addTasks,
 * which runs a named query and merges the results into a list without duplicate IDs.
 * getTasksForAssignments builds its own JPA query instead, and it stores the resulting task IDs in
 * the application cache under the current assignment ID. getMyTaskIds and getNotificationUpdates
 * only read that cache, so they return nothing for an assignment until getMyTasks or
 * getTasksForUser has run for it. moveTask and claim change assignee, owner, due date or status
 * group for board drag-and-drop, and triggerAction and updateStatus hand work to event listeners.
 */
package com.welvoza.apps.taskmanagement.service;

import com.welvoza.apps.notification.ICockpitNotificationProvider;
import com.welvoza.apps.processmgmt.facade.model.IPROCESS_RolesServices;
import com.welvoza.aps.taskmanagement.facade.ITASK_TaskService;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.api.service.CockpitFormsService;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.converter.module_1_1.task.TASK_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.event.EventContainer;
import com.welvoza.server.core.event.module_1_1.task.task_statusupdate.TASK_StatusUpdateEvent;
import com.welvoza.server.core.event.module_1_1.task.task_taskaction.TASK_TaskActionEvent;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_deputy.IORGANIZATION_Deputy;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.system_objectclass.ISYSTEM_ObjectClass;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase.ITASK_TaskBase;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_tasktypespecialtype.TASK_TaskTypeSpecialType;
import com.welvoza.server.core.facade.forms.ICockpitFormSupport;
import com.welvoza.server.core.facade.history.ICockpitHistory;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_project.PROJECT_ProjectRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_task.TASK_TaskRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.module_1_1.organization.ICockpitOrganizationFacade;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.StopWatchUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.state.state_statusgroup.STATEstatusgroup;
import io.promind.adapter.facade.domain.module_1_1.task.task_task.ITASKTask;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.ObjectRefAction;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormPropertyDataMap;
import io.promind.adapter.facade.model.forms.CockpitFormType;
import io.promind.adapter.facade.model.forms.ICockpitMetaData;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.searchresult.CockpitResult;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.query.jpaQuery.JpaQuery;
import io.promind.adapter.facade.query.jpaQuery.JpaQueryUtils;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogEntry;
import io.promind.utils.DateTestUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("task_TaskService")
public class TASK_TaskService extends CockpitServiceBase implements ITASK_TaskService, ICockpitHistory, ICockpitNotificationProvider {

  private static final long             serialVersionUID  = 1L;

  private static final Logger           LOGGER            =
                                               LoggerFactory.getLogger(TASK_TaskService.class);
  /**
   * Shared cache that holds the task IDs and process instance IDs per assignment, filled by
   * getTasksForAssignments and read by getMyTaskIds.
   */
  @Autowired
  private AppCache                      appCache;
  @Autowired
  private ClassManager                  classManager;
  @Autowired
  private UserContextUtil               userContext;
  @Autowired
  private BASE_CustomFieldsService      customFieldService;
  @Autowired
  private TASK_TaskRepository           tASK_TaskRepository;
  @Autowired
  private PROJECT_ProjectRepository     pROJECT_ProjectRepository;
  @Autowired
  private BASE_QueryService             base_QueryService;
  @Autowired
  private CockpitFormsService           cockpitFormsService;
  @Autowired
  private IPROCESS_RolesServices        process_RolesServices;
  @Autowired
  private ORGANIZATION_AssignmentRepository     oRGANIZATION_AssignmentRepository;
  @Autowired
  private GenericSearchService          genericSearchService;
  @Autowired
  @Qualifier("organization_PublicService")
  private ICockpitOrganizationFacade             organization_PublicService;
  /**
   * Form provider for tasks that belong to a process activity; it supplies and submits their forms
   * in getTaskForm and submitTaskForm.
   */
  @SuppressWarnings("rawtypes")
  @Autowired
  @Qualifier("bpmn_ProcessManagementService")
  private ICockpitFormSupport           bpmn_ProcessManagementService;
  /**
   * Publishes the action and status events built in triggerAction and updateStatus; any further
   * handling is left to the listeners.
   */
  @Autowired
  private transient ApplicationEventPublisher applicationEventPublisher;
  @Autowired
  private BASE_EntityConverter          base_EntityConverter;

  /**
   * Names the two entity endpoints this history provider answers for; only the activity log entry
   * with object ID "myday" yields entries in getHistoryEntries, so the chat channel entry always
   * gets an empty list.
   */
  @Override
  public List<String> getHistoryProviderFor() {
    List<String> providerForEntitiesList = Lists.newArrayList();
    providerForEntitiesList.add("module_1_1-chat-chat_channel");
    providerForEntitiesList.add("module_1_1-activitylog-activity_logentry");
    return providerForEntitiesList;
  }

  @Override
  public List<CockpitHistoryEntry> getHistoryEntries(String entity, String objId,
      IBASE_Object objectInstance, CockpitSearch search,
      CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
      CockpitResultsLayout resultsLayout) {

    List<CockpitHistoryEntry> historyEntriesList
        = Lists.newArrayList();

    List<ITASK_TaskBase> taskList = Lists.newArrayList();

    // Both checks ignore case, so "MyDay" also matches; any other entity or object ID skips the
    // query and returns an empty list.
    if(StringUtils.equalsIgnoreCase(entity, "module_1_1-activitylog-activity_logentry")
        && StringUtils.equalsIgnoreCase(objId, "myday")) {

      // tasks for user
      List<IORGANIZATION_Assignment> assignmentList = getAssignments(true, true);
      List<IPROCESS_Role> processRoleList = process_RolesServices.getProcessRolesForAssignmentList(assignmentList);

      Map<String, Object> queryParams = Maps.newHashMap();
      // The named query gets a window from today's midnight AM to midnight PM, taken from
      // DateUtils.now() at call time.
      queryParams.put("creationDate", DateUtils.getMidnightAM(DateUtils.now()));
      queryParams.put("dueDate", DateUtils.getMidnightPM(DateUtils.now()));
      queryParams.put("myAssignments", assignmentList);
      queryParams.put("myProcessRoles", processRoleList);
      addTasks(taskList, false, "task_Task.myDay", null, queryParams, null);
    }
    // Conversion is skipped when nothing matched, so the caller gets a new empty list instead of a
    // converter call with no tasks.
    if(!taskList.isEmpty()) {
      base_EntityConverter.convertHistoryEntries(historyEntriesList, taskList, resultWithGroups, resultFormat, resultsLayout);
    }
    return historyEntriesList;
  }

  /**
   * Runs the given named query for a project or business case. For a project, every subproject at
   * any depth is included in "projectIds"; for a business case, only its own ID goes into
   * "businessCaseIds". For any other object type, or an instance without an ID, the parameters map
   * is empty (or the query is skipped), so the result depends on what the named query does with no
   * parameters.
   */
  public List<ITASK_TaskBase> getTasksFor(IBASE_Object instance, String queryName) {

    List<ITASK_TaskBase> taskList = Lists.newArrayList();
    if (instance != null && instance.isIdSet()) {
      Map<String, Object> queryParams = Maps.newHashMap();
      if(instance instanceof PROJECT_Project) {
        List<String> projectIds = Lists.newArrayList();

        // resolve all (sub-)projects
        List<PROJECT_Project> projectWithSubProjects = getProjectWithSubProjects((PROJECT_Project) instance);
        for (PROJECT_Project projectInstance : projectWithSubProjects) {
          // Skips null entries and IDs already collected, so each project ID is passed to the
          // query only once.
          if (projectInstance != null && !projectIds.contains(projectInstance.getId())) {
            projectIds.add(projectInstance.getId());
          }
        }
        queryParams.put("projectIds", projectIds);
      } else if(instance instanceof CASE_BusinessCase) {
        CASE_BusinessCase businessCase = (CASE_BusinessCase) instance;
        List<String> businessCaseIds = Lists.newArrayList();

        businessCaseIds.add(businessCase.getId());
        queryParams.put("businessCaseIds", businessCaseIds);
      }
      addTasks(taskList, false, queryName, null, queryParams, null);
    }
    return taskList;
  }

  /**
   * Walks the subproject tree breadth first by looping over the list while it grows: each entry is
   * used as a query example whose subprojectof is set, and the children found are appended.
   * Example: A has subprojects B and C, and B has D; the list grows from [A] to [A, B, C] and then
   * to [A, B, C, D]. The contains check stops a project from being added twice, so a cycle in the
   * tree cannot loop forever. A null input gives an empty list.
   */
  public List<PROJECT_Project> getProjectWithSubProjects(PROJECT_Project project_ProjectInstance) {
    List<PROJECT_Project> project_SubProjectList = new ArrayList<>();
    if (project_ProjectInstance != null) {
      project_SubProjectList.add(project_ProjectInstance);
      for (int i = 0; i < project_SubProjectList.size(); i++) {
        // A fresh example object for each parent, so only the subprojectof value constrains the
        // repository search.
        PROJECT_Project project_ProjectContainedExample = new PROJECT_Project(false);
        project_ProjectContainedExample.setSubprojectof(project_SubProjectList.get(i));
        for (PROJECT_Project subProject : pROJECT_ProjectRepository.find((Identifiable) project_ProjectContainedExample)) {
          if (subProject != null && !project_SubProjectList.contains(subProject)) {
            project_SubProjectList.add(subProject);
          }
        }
      }
    }
    return project_SubProjectList;
  }

  /**
   * Own Tasks only
   */
  @Override
  public List<ITASK_TaskBase> getMyTasks() {
    return getMyTasks(false, false);
  }

  /**
   * Returns the tasks changed since lastModifiedDate, limited to the IDs cached for the current
   * assignment. If that cache is empty (for example, getMyTasks has not run yet in this cache
   * lifetime), no query runs and the list is empty.
   */
  @Override
  public List<ITASK_TaskBase> getNotificationUpdates(Date lastModifiedDate) {
    List<ITASK_TaskBase> taskList = Lists.newArrayList();

    List<String> myTaskIds = getMyTaskIds();
    if(myTaskIds!=null && !myTaskIds.isEmpty()) {
      Map<String, Object> queryParams = Maps.newHashMap();
      queryParams.put("lastModifiedDate", lastModifiedDate);
      queryParams.put("myTaskIds", myTaskIds);
      addTasks(taskList, false, "task_Task.notificationUpdates", null, queryParams, null);
    }

    return taskList;
  }

  /**
   * Looks up the current user's own assignments, with the business unit flag off, and passes them
   * with the date to the named query, so it covers tasks created by those assignments or changed
   * since lastModifiedDate.
   */
  @Override
  public List<ITASK_TaskBase> getMyCreatedTasks(Date lastModifiedDate) {

    // assignments
    List<IORGANIZATION_Assignment> assignmentList = getAssignments(true, false);

    List<ITASK_TaskBase> taskList = Lists.newArrayList();
    Map<String, Object> queryParams = Maps.newHashMap();
    queryParams.put("lastModifiedDate", lastModifiedDate);
    queryParams.put("myAssignments", assignmentList);
    addTasks(taskList, false, "task_Task.unresolvedCreatedByMeOrLastModifiedDate", null, queryParams, null);
    return taskList;
  }

  /**
   * When forMyBu is true, the business unit members are returned as the service gives them.
   * Otherwise the user's own assignments are used. If there are none, the user context's current
   * assignment is used as a single-entry fallback, and an empty list is returned when even that is
   * missing.
   */
  @Override
  public List<IORGANIZATION_Assignment> getAssignments(boolean forMe, boolean forMyBu) {

    // assignments
    List<IORGANIZATION_Assignment> assignmentsList = Lists.newArrayList();
    if (forMyBu) {
      // load members of my business unit
      assignmentsList = organization_PublicService.getMembersOfMyBusinessUnit();
    } else {
      // load assigments by user
      IUSER_Login currentUser = userContext.getCurrentUserObject();
      assignmentsList = organization_PublicService.getAssginmentsForUser(currentUser);
      // A null result from the organization service is replaced with an empty list first, so the
      // fallback add and the callers never see null on this branch.
      if (assignmentsList == null || assignmentsList.isEmpty()) {
        if (assignmentsList == null) {
          assignmentsList = Lists.newArrayList();
        }
        // Add default assignment
        ORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
        if (currentAssignment != null) {
          assignmentsList.add(currentAssignment);
        }
      }
    }
    return assignmentsList;
  }

  /**
   * Own and my Business Unit Tasks only
   */
  @Override
  public List<ITASK_TaskBase> getMyTasks(boolean customFields, boolean includeBuAndProcessTasks) {
    // Always uses the user's own assignments, not the business unit members.
    // includeBuAndProcessTasks decides whether unassigned, business unit candidate and process
    // role tasks are added to the query.
    return getTasksForAssignments(customFields, getAssignments(true, false), includeBuAndProcessTasks);
  }

  @Override
  public List<String> getMyTaskIds() {
    return getMyTaskIds(false);
  }

  /**
   * Reads the task IDs that getTasksForAssignments last cached for the current assignment ID. A
   * blank assignment ID only logs a warning, and a cache miss gives an empty list, so callers
   * never get null.
   */
  @Override
  public List<String> getMyTaskIds(boolean refreshIfEmpty) {
    List<String> currentTaskIds = Lists.newArrayList();
    String currentAssigneeId = userContext.getCurrentAssignmentId();
    if (StringUtils.isNotBlank(currentAssigneeId)) {
      currentTaskIds = appCache.getCurrentAssgineeTaskidsCache().getIfPresent(currentAssigneeId);
      if (currentTaskIds == null) {
        currentTaskIds = Lists.newArrayList();
      }
    } else {
      LOGGER.warn("No currentAssigneeId returned for user");
    }
    return currentTaskIds;
  }

  /**
   * Maps the keys accepted by addAllowedGroups and moveTask to their display labels; HashMap
   * iteration order is not fixed, so callers should not rely on the order of entries.
   */
  @Override
  public Map<String, String> getTaskGroups() {
    Map<String, String> taskGroupsMap = Maps.newHashMap();
    taskGroupsMap.put("assignee", "Assignee");
    taskGroupsMap.put("owner", "Owner");
    taskGroupsMap.put("createdgroup", "Created Group");
    taskGroupsMap.put("lastmodifiedgroup", "Updated");
    taskGroupsMap.put("duedategroup", "Due Date Group");
    taskGroupsMap.put("currentstategroup", "Current State");
    return taskGroupsMap;
  }

  @Override
  public CockpitResult getTaskGroup(String groupByAttribute) {
    CockpitResult result = new CockpitResult();
    addAllowedGroups(result, groupByAttribute);
    return result;
  }

  /**
   * Passes true for all five inclusion flags; getTasksGrouped always loads the user's own tasks
   * whatever those flags say.
   */
  @Override
  public CockpitResult getResultGrouped(String groupByAttribute, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
    return getTasksGrouped(groupByAttribute, search, true, true, true, true,
        true, resultWithGroups, resultFormat, resultsLayout);
  }

  /**
   * Builds the "my_tasks" board result: the group columns come from addAllowedGroups, and the data
   * is one flat list of converted history entries for the user's own tasks. Assigning each entry
   * to a column is left to the converter or the client.
   */
  public CockpitResult getTasksGrouped(String groupByAttribute, CockpitSearch search,
      boolean includePersonalTasks,
      boolean createdByMe, boolean createdByMyBusinessUnit,
      boolean assignedToMe, boolean assignedToMyBusinessUnit,
      CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {

    CockpitResult result = new CockpitResult();
    result.setId("my_tasks");
    result.setIcon("task");
    result.setTitle("Tasks");
    result.setSortOrder(10);

    addAllowedGroups(result, groupByAttribute);

    List<CockpitHistoryEntry> historyEntriesList = Lists.newArrayList();

    // Custom fields are not expanded and business unit and process tasks are left out, but this
    // call still refreshes the cached task IDs for the current assignment.
    List<ITASK_TaskBase> myTasks = getMyTasks(false, false);
    for (ITASK_TaskBase taskInstance : myTasks) {
      CockpitHistoryEntry historyEntry = new CockpitHistoryEntry();
      base_EntityConverter.convert(historyEntry, taskInstance, search, resultWithGroups, resultFormat, resultsLayout);
      historyEntriesList.add(historyEntry);
    }

    // Copied into a List<Object> because setData takes generic objects, not typed history entries.
    List<Object> taskListResult = Lists.newArrayList();
    taskListResult.addAll(historyEntriesList);
    result.setData(taskListResult);
    return result;
  }

  /**
   * Adds the columns a board may show for the grouping key, compared without case. A blank or
   * unknown key adds no groups. Labels come from the resource bundle, and the group IDs are the
   * values moveTask expects as fromGroupId and toGroupId.
   */
  private void addAllowedGroups(CockpitResult result, String groupByAttribute) {
    if (StringUtils.isNotBlank(groupByAttribute)) {
      groupByAttribute = groupByAttribute.toLowerCase();
      switch (groupByAttribute) {
      case "assignee":
      case "owner":
        // always add unresolved group
        CockpitResultGroup resultGroup =
            new CockpitResultGroup(ResourcesUtil.getInstance().getProperty("board_unassigned"), null, true);
        result.addResults(resultGroup);

        // load assigments of my business unit
        List<IORGANIZATION_Assignment> membersOfBusinessUnits = organization_PublicService.getMembersOfMyBusinessUnit();
        for (IORGANIZATION_Assignment member : membersOfBusinessUnits) {
          // Each business unit member becomes a group whose ID is the assignment ID; moveTask
          // loads that ID from the assignment repository when a card is dropped on it.
          resultGroup = new CockpitResultGroup(organization_PublicService.getAssignmentName(member), member.getId(), false);
          result.addResults(resultGroup);
        }
        break;
      case "lastmodifiedgroup":
      case "createdgroup":
        // Fixed relative date buckets from today to older; only "older" is built with the third
        // constructor argument set to true, the same as the unassigned groups.
        resultGroup =
            new CockpitResultGroup(ResourcesUtil.getInstance().getProperty("dateref_today"), "today", false);
        result.addResults(resultGroup);
        resultGroup =
            new CockpitResultGroup(ResourcesUtil.getInstance().getProperty("dateref_yesterday"), "yesterday", false);
        result.addResults(resultGroup);
        resultGroup =
            new CockpitResultGroup(ResourcesUtil.getInstance().getProperty("dateref_oneweek"), "oneweek", false);
        result.addResults(resultGroup);
        resultGroup =
            new CockpitResultGroup(ResourcesUtil.getInstance().getProperty("dateref_twoweeks"), "twoweeks", false);
        result.addResults(resultGroup);
        resultGroup =
            new CockpitResultGroup(ResourcesUtil.getInstance().getProperty("dateref_onemonth"), "onemonth", false);
        result.addResults(resultGroup);
        resultGroup = new CockpitResultGroup(ResourcesUtil.getInstance().getProperty("dateref_older"), "older", true);
        result.addResults(resultGroup);
        break;
      case "duedategroup":
        // Of these due date IDs, moveTask only accepts "today" and "soon" as targets; a drop on
        // overdue, nextdays, later or the unassigned group is refused.
        resultGroup =
            new CockpitResultGroup(ResourcesUtil.getInstance().getProperty("due_overdue"), "overdue", false);
        result.addResults(resultGroup);
        resultGroup = new CockpitResultGroup(ResourcesUtil.getInstance().getProperty("due_today"), "today", false);
        result.addResults(resultGroup);
        resultGroup = new CockpitResultGroup(ResourcesUtil.getInstance().getProperty("due_soon"), "soon", false);
        result.addResults(resultGroup);
        resultGroup =
            new CockpitResultGroup(ResourcesUtil.getInstance().getProperty("due_nextDays"), "nextdays", false);
        result.addResults(resultGroup);
        resultGroup = new CockpitResultGroup(ResourcesUtil.getInstance().getProperty("due_later"), "later", false);
        result.addResults(resultGroup);
        resultGroup =
            new CockpitResultGroup(ResourcesUtil.getInstance().getProperty("board_unassigned"), null, true);
        result.addResults(resultGroup);
        break;
      case "currentstategroup":
        resultGroup =
            new CockpitResultGroup(ResourcesUtil.getInstance().getProperty("board_unassigned"), null, true);
        result.addResults(resultGroup);
        // Group IDs are the enum constant names, so STATE_statusgroup.valueOf in moveTask can turn
        // them back into status groups.
        resultGroup = new CockpitResultGroup(
            ResourcesUtil.getInstance().getProperty("state_statusgroup_OPEN"), STATEstatusgroup.OPEN.name(), false);
        result.addResults(resultGroup);
        resultGroup = new CockpitResultGroup(
            ResourcesUtil.getInstance().getProperty("state_statusgroup_INPROGRESS"), STATEstatusgroup.INPROGRESS.name(), false);
        result.addResults(resultGroup);
        resultGroup = new CockpitResultGroup(
            ResourcesUtil.getInstance().getProperty("state_statusgroup_COMPLETED"), STATEstatusgroup.COMPLETED.name(), false);
        result.addResults(resultGroup);
        resultGroup = new CockpitResultGroup(
            ResourcesUtil.getInstance().getProperty("state_statusgroup_DEFERRED"), STATEstatusgroup.DEFERRED.name(), false);
        result.addResults(resultGroup);
        break;
      default:
        break;
      }
    }
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override
  @Transactional
  public CockpitRestResponse<CockpitRestDefault> moveTask(String taskId, String groupByAttribute, String fromGroupId, String toGroupId) {
    CockpitRestResponse<CockpitRestDefault> response = new CockpitRestResponse();

    // A blank target is rejected up front with a detail entry and a warning; no task lookup
    // happens.
    if (StringUtils.isNotBlank(toGroupId)) {
      ITASK_TaskBase task = getTaskById(taskId);
      CockpitResult result = new CockpitResult();
      addAllowedGroups(result, groupByAttribute);

      if (task != null) {
        boolean moveAllowed = false;
        groupByAttribute = groupByAttribute.toLowerCase();
        switch (groupByAttribute) {
        case "assignee":
          // An unassigned task can be moved to any assignee. An assigned one moves only if
          // fromGroupId is its current assignee; otherwise a detail message is added and
          // moveAllowed stays false.
          if (StringUtils.isBlank(task.getAssignedToAssignmentId())) {
            moveAllowed = true;
            task.setAssignedToAssignment(
                oRGANIZATION_AssignmentRepository.getById(toGroupId));
          } else if (StringUtils.isNotBlank(task.getAssignedToAssignmentId())) {
            if (StringUtils.equals(task.getAssignedToAssignmentId(), fromGroupId)) {
              moveAllowed = true;
              task.setAssignedToAssignment(
                  oRGANIZATION_AssignmentRepository.getById(toGroupId));
            } else {
              ILogEntry logEntry = new LogEntry(null);
              logEntry.setMessage("Task is not assigned to that person");
              response.addDetails(logEntry);
            }
          }
          break;
        case "owner":
          // Same rule as for the assignee, applied to the owner assignment.
          if (StringUtils.isBlank(task.getSecownerassignmentId())) {
            moveAllowed = true;
            task.setSecownerassignment(
                (IORGANIZATION_Assignment) oRGANIZATION_AssignmentRepository.getById(toGroupId));
          } else if (StringUtils.isNotBlank(task.getSecownerassignmentId())) {
            if (StringUtils.equals(task.getSecownerassignmentId(), fromGroupId)) {
              moveAllowed = true;
              task.setSecownerassignment(
                  (IORGANIZATION_Assignment) oRGANIZATION_AssignmentRepository.getById(toGroupId));
            } else {
              ILogEntry logEntry = new LogEntry(null);
              logEntry.setMessage("Task is not assigned to that person");
              response.addDetails(logEntry);
            }
          }
          break;
        case "duedategroup":
          // "today" sets the due date to today at midnight, and "soon" sets it to 9 AM on the next
          // day; both are compared without case.
          if (StringUtils.equalsIgnoreCase(toGroupId, "today")) {
            moveAllowed = true;
            task.setDueDate(DateTestUtils.today0am());
          } else if (StringUtils.equalsIgnoreCase(toGroupId, "soon")) {
            moveAllowed = true;
            task.setDueDate(DateTestUtils.nextDay9Am());
          }
          break;
        case "currentstategroup":
          STATE_statusgroup stateGroupFrom = null;
          STATE_statusgroup stateGroupTo = null;
          // A blank or unknown fromGroupId leaves stateGroupFrom null. valueOf matches case
          // exactly, so "open" does not parse but "OPEN" does.
          try {
            if (StringUtils.isNotBlank(fromGroupId)) {
              stateGroupFrom = STATE_statusgroup.valueOf(fromGroupId);
            }
          } catch (Exception e) {
            LOGGER.warn("Invalid state from: {}", fromGroupId);
          }
          try {
            stateGroupTo = STATE_statusgroup.valueOf(toGroupId);
          } catch (Exception e) {
            LOGGER.warn("Invalid state to: {}", toGroupId);
          }
          if (stateGroupTo != null) {
            // When the task has a status group, it must equal the parsed source group. Example: a
            // task in INPROGRESS dragged with from OPEN to COMPLETED is refused. A task with no
            // status group takes any valid target.
            if (task.getCurrentstategroup() != null) {
              if (task.getCurrentstategroup().equals(stateGroupFrom)) {
                moveAllowed = true;
              }
            } else {
              moveAllowed = true;
            }
            if (moveAllowed) {
              task.setCurrentstategroup(stateGroupTo);
            }
          } else {
            ILogEntry logEntry = new LogEntry(null);
            logEntry.setMessage("Move without valid from(" + stateGroupFrom + ") / to(" + stateGroupTo + ") state group");
            response.addDetails(logEntry);
            LOGGER.warn("move with invalid from ({}) / to ({}) state group", stateGroupFrom, stateGroupTo);
          }
          break;
        default:
          break;
        }

        if (moveAllowed) {
          // The repository is looked up from the runtime class of the task, and flush writes the
          // change inside the transaction before the response is built.
          Repository<?, String> repo = classManager.getRepositoryForInstnace(task);
          repo.saveGeneric(task);
          repo.flush();
        }

        CockpitRestDefault convertToHistoryEntry = base_EntityConverter.convert(task, null, null, CockpitResultFormat.DEFAULT,
            CockpitResultsLayout.LIST);
        response.setResult(convertToHistoryEntry);

        // Only the refused case sets a message and success false; a success flag is never set on
        // the allowed path.
        if (!moveAllowed) {
          response.setMessage("Move not allowed");
          response.setSuccess(false);
        }

      }
    } else {
      ILogEntry logEntry = new LogEntry(null);
      logEntry.setMessage("Move called without toGroupId");
      response.addDetails(logEntry);
      LOGGER.warn("move for {} ({}) called without toGroupId", taskId, groupByAttribute);
    }
    return response;
  }

  @Override
  @Transactional
  public CockpitRestResponse<CockpitRestDefault> claim(String taskId) {
    CockpitRestResponse<CockpitRestDefault> response = new CockpitRestResponse();

    if (StringUtils.isNotBlank(taskId)) {
      String currentAssigneeId = userContext.getCurrentAssignmentId();
      response = moveTask(taskId, "assignee", null, currentAssigneeId);
    }
    return response;
  }

  /**
   * convert tasks to adapter
   *
   * @param taskList
   * @param taskListResult
   */
  public void convertTasks(List<ITASK_Task> taskList, List<Object> taskListResult) {
    // A null list adds nothing. Tasks with a process activity also get form and data endpoints
    // built from their ID, so the client can open the process form for them.
    if (taskList != null) {
      for (ITASK_Task task : taskList) {
        ITASKTask adapterTask =
            TASK_AdapterConverter.convertToAdapter(task, null, false);
        if (task.getProcessactivity() != null) {
          adapterTask.setInstanceForm(true);
          adapterTask.setInstanceFormEndpoint("/taskapp/task/" + task.getId() + "/form");
          adapterTask.setInstanceDataEndpoint("/taskapp/task/" + task.getId());
        }
        taskListResult.add(adapterTask);
      }
    }
  }

  /**
   * Copies the assignments of the named user into a new list. If there are none, it records the
   * ORG0000001 warning and returns an empty list without querying. Otherwise business unit and
   * process role tasks are always included.
   */
  public List<ITASK_TaskBase> getTasksForUser(boolean customFields, String forUsername) {
    List<IORGANIZATION_Assignment> assignmentList = organization_PublicService.getAssignmentsFor(forUsername);
    List<IORGANIZATION_Assignment> myAssignmentList = Lists.newArrayList();
    for (IORGANIZATION_Assignment myAssignment : assignmentList) {
      myAssignmentList.add(myAssignment);
    }

    if (myAssignmentList.isEmpty()) {
      CockpitLogging.addWarning("ORG0000001");
      return Lists.newArrayList();
    }

    return getTasksForAssignments(customFields, myAssignmentList, true);
  }

  @SuppressWarnings("unused")
  private List<ITASK_TaskBase> getTasksForAssignments(boolean customFields, List<IORGANIZATION_Assignment> assignmentList, boolean includeBuAndProcessTasks) {

    Stopwatch sw = StopWatchUtils.start();
    
    // Five days back from today, so a task left unchanged for longer no longer appears, even if it
    // is still open.
    Date lastModifiedDate = DateUtils.addDaysFromToday(-5);

    JpaQuery query = JpaQueryUtils.select("SELECT DISTINCT task from TASK_Task task");
    query.addWhereCondition(false,
        "(task.objlastmodified >= :lastModifiedDate) "
            + "AND (task.objdeleted IS NULL OR task.objdeleted = :objdeleted) "
            + "AND (task.secclientdomain = :currentClientDomain)" , "lastModifiedDate", lastModifiedDate);
    List<STATE_statusgroup> excludeStateGroups = Lists.newArrayList();
    excludeStateGroups.add(STATE_statusgroup.COMPLETED);
    excludeStateGroups.add(STATE_statusgroup.DEFERRED);
    query.addWhereCondition(false, "(task.currentstategroup IS NULL OR task.currentstategroup NOT IN (:excludeStateGroups))", "excludeStateGroups",
        excludeStateGroups);


    // With an empty assignment list, only the base filters apply, and the query is not narrowed by
    // any membership.
    if (!assignmentList.isEmpty()) {
      if(includeBuAndProcessTasks) {
        // Unassigned tasks outside any process are offered only when the user context does not
        // report restricted permissions for these assignments.
        if(!userContext.isRestrictedPermissions(assignmentList)) {
          query.addWhereCondition(true, "((task.assignedToAssignment IS NULL AND task.processinstance IS NULL))");
        }
      }
      List<String> businessUnitIds = Lists.newArrayList();
      List<String> assignmentIds = Lists.newArrayList();
      for (IORGANIZATION_Assignment assignment : assignmentList) {
        // Assignments without a position or business unit are still used for the assignee match;
        // they only log an error and add no business unit ID.
        if(assignment.getEmploymentPosition()!=null && assignment.getEmploymentPosition().getInBusinessUnit()!=null) {
          businessUnitIds.add(assignment.getEmploymentPosition().getInBusinessUnitId());
        } else if(assignment.getEmploymentPosition()!=null) {
          LOGGER.error("Assignment {} does not have a business unit", assignment.getEmploymentPosition().getObjname());
        } else {
          LOGGER.error("Assignment {} does not have a business unit", assignment);
        }
        // Only persisted and not deleted assignments count; a null objdeleted is treated as not
        // deleted.
        if(assignment != null && assignment.isIdSet() && !(Boolean.TRUE.equals(assignment.getObjdeleted()))) {
          assignmentIds.add(assignment.getId());
        } else {
          LOGGER.debug("Assignment {} was invalid", assignment);
        }
      }
      if(includeBuAndProcessTasks && !businessUnitIds.isEmpty()) {
        query.setQueryPart(query.getQueryPart()+" LEFT JOIN task.candidateBusinessUnits  candUnit");
        query.addWhereCondition(true, "(candUnit.id IN (:myBusinessUnit))", "myBusinessUnit", businessUnitIds);
      }
      if(!assignmentIds.isEmpty()) {
        query.setQueryPart(query.getQueryPart()+" LEFT JOIN task.assignedToAssignment  taskAss");
        query.addWhereCondition(true, "(taskAss.id IN (:myAssignments))", "myAssignments", assignmentIds);

        query.setQueryPart(query.getQueryPart()+" LEFT JOIN task.candidateAssignments candAss");
        // Reuses the :myAssignments parameter bound on the line above, so the assignee and
        // candidate assignment joins test the same IDs.
        query.addWhereCondition(true, "(candAss.id IN (:myAssignments))");
      }
      if(includeBuAndProcessTasks) {
        List<IPROCESS_Role> processRoleList = process_RolesServices.getProcessRolesForAssignmentList(assignmentList);
        if(!processRoleList.isEmpty()) {
          List<String> processRoleIds = Lists.newArrayList();
          for (IPROCESS_Role procRole : processRoleList) {
            processRoleIds.add(procRole.getId());
          }
          query.setQueryPart(query.getQueryPart()+" LEFT JOIN task.candidateProcessRoles candProcRole");
          query.addWhereCondition(true, "(candProcRole.id IN (:myProcessRoles))", "myProcessRoles", processRoleIds);
        }
      }
    }

    List<String> currentAssigneeTaskIds = Lists.newArrayList();
    List<String> currentExecutionStoreIds = Lists.newArrayList();
    List<ITASK_TaskBase> taskQueryResult = base_QueryService.runQuery(query);
    List<ITASK_TaskBase> taskList = Lists.newArrayList();
    for (ITASK_TaskBase task : taskQueryResult) {
      boolean addTask = true;
      // Monitoring-for-role tasks are dropped after the query, so they never reach the result or
      // the cached ID list.
      if(task.getTasktype() != null && TASK_TaskTypeSpecialType.MONITORINGFORROLE.equals(task.getTasktype().getSpecialType())) {
        addTask = false;
      }
      if(addTask) {
        taskList.add(task);
      }
    }
    for (ITASK_TaskBase task : taskList) {
      currentAssigneeTaskIds.add(task.getId());
      if (task instanceof ITASK_Task) {
        ITASK_Task taskInstance = (ITASK_Task) task;

        // Collects each process instance ID only once, for the process execution cache written
        // below.
        if (taskInstance.getProcessinstance() != null && !currentExecutionStoreIds.contains(taskInstance.getProcessinstanceId())) {
          currentExecutionStoreIds.add(taskInstance.getProcessinstanceId());
        }
      }
    }

    String currentAssignmentId = userContext.getCurrentAssignmentId();
    boolean forCurrentAssignment = false;
    // The cache is written only when the current assignment is one of those queried. Example:
    // getTasksForUser for another user's name leaves the current user's cache untouched.
    for (IORGANIZATION_Assignment assignment : assignmentList) {
      if (assignment != null && StringUtils.isNotBlank(currentAssignmentId) && StringUtils.equals(assignment.getId(), currentAssignmentId)) {
        forCurrentAssignment = true;
      }
    }
    if (forCurrentAssignment && currentAssigneeTaskIds != null) {
      appCache.getCurrentAssgineeTaskidsCache().put(currentAssignmentId, currentAssigneeTaskIds);
    }
    // An empty process instance list is not stored, so a previous entry for this assignment stays
    // in place.
    if (forCurrentAssignment && currentExecutionStoreIds != null && !currentExecutionStoreIds.isEmpty()) {
      appCache.getCurrentAssgineeTaskidsProcexStoreCache().put(currentAssignmentId, currentExecutionStoreIds);
    }
    StopWatchUtils.check(sw, LOGGER, "getTasksForAssignments", 800L, "5");
    return taskList;
  }

  /**
   * Runs a named query and appends to taskListResult only tasks whose ID it does not already hold,
   * so several calls can fill one list without duplicates. Tasks with a blank subject are skipped,
   * and so are tasks whose type is hidden in lists or is monitoring-for-role. Any exception is
   * logged and whatever was gathered so far is returned; the caller's list is modified in place
   * and also returned.
   */
  private List<ITASK_TaskBase> addTasks(List<ITASK_TaskBase> taskListResult, boolean expandCustomFields, String namedQueryName, List<String> relatedInstanceListIds, Map<String, Object> queryParams,
      IORGANIZATION_Deputy isDeputyRole) {

    // Related IDs are passed as "contextInstanceId" only when at least one of them is not blank.
    if (relatedInstanceListIds != null && !relatedInstanceListIds.isEmpty()) {
      List<String> contextInstanceIdList = Lists.newArrayList();
      for (String relatedInstanceListId : relatedInstanceListIds) {
        if (StringUtils.isNotBlank(relatedInstanceListId)) {
          contextInstanceIdList.add(relatedInstanceListId);
        }
      }
      if (!contextInstanceIdList.isEmpty()) {
        queryParams.put("contextInstanceId", relatedInstanceListIds);
      }
    }
    List<ITASK_Task> taskList = null;
    try {
      taskList =
          base_QueryService.runNamedQuery(namedQueryName, queryParams, 0, AccessFor.FIND_INTERNAL);

      // Custom field data is loaded task by task, so this costs one provider call per result row.
      if (expandCustomFields) {
        for (ITASK_Task taskInstance : taskList) {
          taskInstance.setCustomFields(customFieldService.customFieldsDataProvider(taskInstance));
        }
      }

      // Snapshot of the IDs already in the result; new IDs are added to it during the loop, so a
      // task the query returns twice is added once.
      List<String> taskIdsInResult = Lists.newArrayList();
      for (ITASK_TaskBase taskInstance : taskListResult) {
        taskIdsInResult.add(taskInstance.getId());
      }
      boolean alreadyExisting = false;
      boolean addTask = false;
      for (ITASK_TaskBase taskInstance : taskList) {

        // ignore unnamed tasks
        if (StringUtils.isNotBlank(taskInstance.getSubjectMLString())) {
          alreadyExisting = false;
          if (taskIdsInResult.contains(taskInstance.getId())) {
            alreadyExisting = true;
          }
          addTask = true;

          if(taskInstance.getTasktype()!=null) {
            if(Boolean.TRUE.equals(taskInstance.getTasktype().getHideTasksInList())) {
              addTask = false;
            } else if(TASK_TaskTypeSpecialType.MONITORINGFORROLE.equals(taskInstance.getTasktype().getSpecialType())) {
              addTask = false;
            }
          }

          if (!alreadyExisting) {
            if (StringUtils.isBlank(taskInstance.getSubjectMLString())) {
              taskInstance.setSubjectMLString_de("Ohne Name");
              taskInstance.setSubjectMLString_en("Unnamed Task");
              taskInstance.setEditmode(false);
            }
            if(taskInstance != null) {
              if(taskInstance.isIdSet()) {
                if (addTask) taskListResult.add(taskInstance);
                // The ID is recorded even when addTask is false, so a later duplicate row of a
                // hidden task is also skipped in this call.
                taskIdsInResult.add(taskInstance.getId());
              } else {
                LOGGER.warn("Task without ID not added");
              }
            }
          }

        }
        // Runs for every queried task, including the skipped ones, so each returned instance
        // carries the deputy role passed in, which may be null.
        taskInstance.setIsDeputy(isDeputyRole);
      }
    } catch (Exception e) {
      LOGGER.warn("Error in addTasks for: {}", namedQueryName, e);
    }
    return taskListResult;
  }

  @Override
  public ITASK_TaskBase getTaskById(String taskId) {
    ITASK_TaskBase taskInstance = null;
    if (StringUtils.isNotBlank(taskId)) {
      taskInstance = tASK_TaskRepository.getById(taskId);
    }
    if(taskInstance==null) {
      taskInstance = tASK_TaskRepository.getById(taskId);
      // Check if ID or REF by ExternalID
      if (StringUtils.contains(taskId, "::")) {
        ObjectRef searchRef = new ObjectRef();
        searchRef.setPerform(ObjectRefAction.SETBYCONTEXT);
        searchRef.setContextKey(StringUtils.substringBefore(taskId, "::"));
        searchRef.setContextIdentifier(StringUtils.substringAfter(taskId, "::"));
        List<ObjectRef> searchRefList = Lists.newArrayList(searchRef);
        List<String> refClassNames = Lists.newArrayList("module_1_1-task-task_task");
        List<ISYSTEM_ObjectClass> taskResultsLists = genericSearchService.processReferenceList(searchRefList, refClassNames);
        if (taskResultsLists != null && !taskResultsLists.isEmpty()) {
          taskInstance = (ITASK_TaskBase) taskResultsLists.get(0);
        }
      }

      // OBJECTS with ID just as String

      if (taskInstance == null) {
        IBASE_Object objectById = classManager.getObjectById(taskId, false);
        if (objectById != null && objectById instanceof ITASK_TaskBase) {
          taskInstance = (ITASK_TaskBase) objectById;
          if (taskInstance != null && taskInstance.isIdSet()) {
            appCache.getObjectAccessCache().invalidate(taskInstance.getId());
          }
        }
      }
    }
    return taskInstance;
  }

  @Transactional
  @Override
  public CockpitForm getTaskForm(ITASK_TaskBase taskInstance) {
    return getTaskForm(taskInstance, null, null);
  }

  @Transactional
  @Override
  public CockpitForm getTaskForm(ITASK_TaskBase taskInstance, String actionId) {
    return getTaskForm(taskInstance, actionId, null);
  }

  @Transactional
  @Override
  public CockpitForm getTaskForm(ITASK_TaskBase taskInstance, String actionId, Map<String, Object> formParams) {
    CockpitForm taskForm = null;
    if (taskInstance != null) {
      // Process tasks get their form from the process management service, and the form name is
      // suffixed so that each task and version is unique. Example: form "approve" for task "t1"
      // with tag "3" and action "ok" becomes "approve_t1_3_ok".
      if (taskInstance instanceof ITASK_Task && ((ITASK_Task) taskInstance).getProcessactivity() != null) {
        if (StringUtils.isNotBlank(actionId)) {
          taskForm = bpmn_ProcessManagementService.getForm(taskInstance, actionId);
          taskForm.setFormName(
              taskForm.getFormName() + "_" + taskInstance.getId() + "_" + taskInstance.getSecetag() + "_" + actionId);
        } else {
          taskForm = bpmn_ProcessManagementService.getForm(taskInstance);
          taskForm.setFormName(
              taskForm.getFormName() + "_" + taskInstance.getId() + "_" + taskInstance.getSecetag());
        }
      } else {

        // This client type receives the first EDIT form from the task class metadata, not one
        // filled for this instance; if there is none, the result is null.
        if (userContext.isNebularClient()) {
          // resolve from Metadata

          ICockpitMetaData instanceMetaData =
              CockpitAdapterConverter
                  .getClassMetadataForEndpoint("module_1_1-task-task_task");
          List<CockpitForm> forms = cockpitFormsService.getForms(instanceMetaData, null, null, null);
          if (forms != null) {
            for (CockpitForm form : forms) {
              if (CockpitFormType.EDIT.equals(form.getFormType())) {
                taskForm = form;
                break;
              }
            }
          }
        } else {
          taskForm = cockpitFormsService.getForm(null, taskInstance, null, "module_1_1-task-task_task", false, null, null, true, formParams);

          // The same variables map goes to both calls, so setFormValues sees whatever the
          // expression step put into it.
          if (taskForm != null) {
            // process expressions
            Map<String, Object> variables = Maps.newHashMap();
            taskForm = cockpitFormsService.processFormExpressionsForInstance(taskInstance, taskForm, null, null, null, null,
                null, variables, false);
            taskForm = cockpitFormsService.setFormValues(taskForm, variables);
          }
        }
      }
    }
    return taskForm;
  }

  @Transactional
  @Override
  public void submitTaskForm(IBASE_Object instance, String signalOrActionId, CockpitFormPropertyDataMap data) {
    // Delegates every submission to the process management service, whether or not the instance is
    // a process task.
    bpmn_ProcessManagementService.submitForm(instance, signalOrActionId, data);
  }

  @Transactional
  @Override
  public TASK_Task createTask() {
    return createTask(null);
  }

  @Transactional
  @Override
  public TASK_Task createTask(ISYSTEM_ObjectClass refInstance) {
    TASK_Task newTask = tASK_TaskRepository.getNewWithDefaults();
    if (refInstance != null) {
      newTask.setObjectInstance(refInstance.getId());
    }
    newTask.setEditmode(true);
    return newTask;
  }

  @Transactional
  @Override
  public void saveTask(TASK_Task taskInstance) {
    // A null task is ignored. Edit mode is cleared before the save so the stored state is not
    // editable.
    if (taskInstance != null) {
      taskInstance.setEditmode(false);
      tASK_TaskRepository.save((Identifiable) taskInstance);
    }
  }

  @Transactional
  @Override
  public ITASK_TaskBase triggerAction(ITASK_TaskBase taskInstance, String actionId) {
    // The action ID and the task travel together in the event container. The event is published
    // even for a null task, and the method returns the same instance it received, unchanged by
    // this method.
    EventContainer eventContainer = new EventContainer(actionId, taskInstance);
    TASK_TaskActionEvent taskActionEvent = new TASK_TaskActionEvent(eventContainer);

    if(taskInstance != null) {
      LOGGER.info("triggerAction {} for ID {}", actionId, taskInstance.getId());
    }
    applicationEventPublisher.publishEvent(taskActionEvent);
    return taskInstance;
  }

  @Transactional
  @Override
  public ITASK_TaskBase updateStatus(ITASK_TaskBase taskInstance) {
    // Wraps the task with the fixed action "updateStatus" and publishes it; any status change is
    // left to the listeners, and the same instance is returned.
    EventContainer eventContainer = new EventContainer("updateStatus", taskInstance);
    TASK_StatusUpdateEvent statusUpdateEvent = new TASK_StatusUpdateEvent(eventContainer);
    applicationEventPublisher.publishEvent(statusUpdateEvent);
    return taskInstance;
  }

}
