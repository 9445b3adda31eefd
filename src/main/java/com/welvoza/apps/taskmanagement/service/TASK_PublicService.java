/*
 * Spring service that other modules call for task work: many methods hand straight off to the task
 * service, while the rest read and write tasks, checklist entries and task history through the
 * repositories. Candidate handling has two stages: processCandidates turns a designer-supplied
 * string into refs on a task, and resolveAllCandidatesToAssignments later expands those business
 * units, process roles and assignments into one list of assignments without duplicates. Status
 * helpers parse state-group names into STATE_statusgroup constants and then either log the change
 * and delegate, or set completion fields in place. Follow-up task maps are built by rendering each
 * dynamic task's config expression against caller data, the owning instance and a new copy of the
 * task.
 */
package com.welvoza.apps.taskmanagement.service;

import com.welvoza.apps.processmgmt.facade.model.IPROCESS_RolesServices;
import com.welvoza.apps.statustracking.service.ISTATE_StatusService;
import com.welvoza.aps.taskmanagement.facade.ITASK_PublicService;
import com.welvoza.server.core.ICockpitProcessMgmtFacade;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.task.task_checklistentry.TASK_ChecklistEntry;
import com.welvoza.server.core.domain.module_1_1.task.task_dynamictask.TASK_DynamicTask;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_1_1.task.task_taskhistory.TASK_TaskHistory;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.data.data_object.IDATA_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit.IGOVERNANCE_Audit;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplanentry.IGOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audittype.IGOVERNANCE_AuditType;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_finding.IGOVERNANCE_Finding;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_checklist.ITASK_Checklist;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_checklistentry.ITASK_ChecklistEntry;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_dynamictask.ITASK_DynamicTask;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase.ITASK_TaskBase;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbasewithfollowup.ITASK_TaskBaseWithFollowUp;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskhistoryevent.TASK_TaskHistoryEvent;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_itembase.ISERVICE_ItemBase;
import com.welvoza.server.core.facade.security.IResolveRoles;
import com.welvoza.server.core.repository.module_1_1.task.task_checklist.TASK_ChecklistRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_checklistentry.TASK_ChecklistEntryRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_task.TASK_TaskRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_taskhistory.TASK_TaskHistoryRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.service.module_1_1.organization.ICockpitOrganizationFacade;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.welvoza.server.core.utils.stringtemplates.StringHandling;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_link.IDTXLink;
import io.promind.adapter.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATIONAssignment;
import io.promind.adapter.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATIONBusinessUnit;
import io.promind.adapter.facade.domain.module_1_1.process.process_activity.IPROCESSActivity;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.task.task_task.ITASKTask;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.adapter.facade.model.forms.CockpitFormPropertyDataMap;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.searchresult.CockpitResult;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.model.Severity;
import io.promind.utils.DateUtils;
import io.promind.utils.JsonUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered under the bean name task_PublicService. Every field is an injected collaborator, so
 * each call works only on its arguments, the current user context and the repositories.
 */
@Service("task_PublicService")
public class TASK_PublicService extends CockpitPublicServiceBase implements Serializable, ITASK_PublicService, IResolveRoles, IContextHelp {

    private static final long    serialVersionUID = 1L;

    private static final Logger  LOGGER           = LoggerFactory.getLogger(TASK_PublicService.class);

    /**
     * Loads domain objects by id, or by class name plus id. The follow-up task methods and the
     * type-based fallback in processCandidates use it.
     */
    @Autowired
    private ClassManager         classManager;

    /**
     * Builds the identifiers that resolveCandidates joins into a role string, and saves and
     * flushes the objects that addTaskTo and removeTaskFrom change.
     */
    @Autowired
    private BeanUtils            beanUtils;

    /**
     * Supplies the current user's assignment, which is used as the assignee of context tasks, as
     * the resolver of resolved tasks and as the trigger of history records.
     */
    @Autowired
    private UserContextUtil      userContext;

    /**
     * Most reads, forms, actions and status updates are passed on to this service unchanged.
     */
    @Autowired
    private TASK_TaskService     task_TaskService;

    /**
     * The qualifier picks the organization public service bean, which returns business unit
     * members and single assignments by cockpit id.
     */
    @Autowired
    @Qualifier("organization_PublicService")
    private ICockpitOrganizationFacade organization_PublicService;

    /**
     * Renders the config expression of each dynamic task against the context map built in
     * convertTasksToMap.
     */
    @Autowired
    private StringHandling       stringHandling;

    /**
     * Turns process roles, given as objects, refs or a comma-joined identifier string, into
     * organization assignments.
     */
    @Autowired
    private IPROCESS_RolesServices process_RolesServices;

    /**
     * Its getAllCandidates list is the full set that processCandidates compares a parsed candidate
     * against.
     */
    @Autowired
    private TASK_CandidatesService task_CandidateService;

    /**
     * Task repository, used both through normal lookups and through getByIdSkipAclCheck for id
     * lookups that bypass the ACL check.
     */
    @Autowired
    private TASK_TaskRepository tASK_TaskRepository;

    @Autowired
    private TASK_ChecklistRepository tASK_ChecklistRepository;

    /**
     * Creates, finds and saves checklist entries; several methods flush it so entries reach the
     * database before the method returns.
     */
    @Autowired
    private TASK_ChecklistEntryRepository tASK_ChecklistEntryRepository;

    /**
     * Creates and stores the history records written by persistTaskHistory.
     */
    @Autowired
    private TASK_TaskHistoryRepository tASK_TaskHistoryRepository;

    /**
     * Receives the old and new state group before updateStatus changes a task's group.
     */
    @Autowired
    private ISTATE_StatusService     state_StatusService;

    /**
     * Looked up by process activity id to return the activity description as task element
     * documentation.
     */
    @Autowired
    private ICockpitProcessMgmtFacade bpmn_ProcessManagementService;

    /**
     * Records the warning and error events that this service raises when candidates cannot be
     * resolved or a task is missing.
     */
    @Autowired
    private CockpitEventLogging cockpitEventLogging;

    @Override
    public Help getHelp()
    {
        return null;

    }

    @Override
    public List<ITASK_TaskBase> getMyTasks()
    {
        return getMyTasks(false);
    }

    @Override
    public void convertTasks(List<ITASK_Task> taskList, List<Object> taskListResult)
    {
        task_TaskService.convertTasks(taskList, taskListResult);
    }

    /**
     * Only a String id is passed on to the task service; any other object, including null, returns
     * an empty default response and nothing is claimed.
     */
    @Override
    @Transactional
    public CockpitRestResponse<CockpitRestDefault> claim(Object taskOrId)
    {
        CockpitRestResponse<CockpitRestDefault> response = new CockpitRestResponse<>();
        if (taskOrId != null && taskOrId instanceof String) {
            response = task_TaskService.claim((String) taskOrId);
        }

        return response;
    }

    @Override
    public boolean isUnAssigned(String taskId)
    {
        return !isAssigned(taskId);
    }

    /**
     * A task counts as assigned only when it has an assignment object. An id that finds no task
     * also gives false, so isUnAssigned reports true for unknown ids.
     */
    @Override
    public boolean isAssigned(String taskId)
    {
        boolean      assigned = false;

        ITASK_TaskBase task     = getTask(taskId);
        if (task != null) {
            if (task.getAssignedToAssignment() != null) {
                assigned = true;
            }
        }
        return assigned;
    }

    @Override
    public Map<String, String> getTaskGroups()
    {
        return task_TaskService.getTaskGroups();
    }

    @Override
    public CockpitResult getTaskGroup(String groupByAttribute)
    {
        return task_TaskService.getTaskGroup(groupByAttribute);
    }

    /**
     * The query string is wrapped in a fresh CockpitSearch, and an empty
     * CockpitSearchResultWithGroups is handed over together with the filter flags.
     */
    @Override
    public CockpitResult getTasksGrouped(String groupByAttribute, String queryString, boolean includePersonalTasks, boolean createdByMe, boolean createdByMyBusinessUnit,
            boolean assignedToMe, boolean assignedToMyBusinessUnit, CockpitResultFormat resultsFormat, CockpitResultsLayout resultsLayout)
    {
        CockpitSearch                  search        = new CockpitSearch();
        search.setQueryString(queryString);
        CockpitSearchResultWithGroups resultFilters = new CockpitSearchResultWithGroups();
        return task_TaskService.getTasksGrouped(groupByAttribute, search, includePersonalTasks, createdByMe, createdByMyBusinessUnit, assignedToMe, assignedToMyBusinessUnit,
                resultFilters, resultsFormat, resultsLayout);
    }

    @Override
    @Transactional
    public CockpitRestResponse<CockpitRestDefault> moveTask(String taskId, String groupByAttribute, String fromGroupId, String toGroupId)
    {
        return task_TaskService.moveTask(taskId, groupByAttribute, fromGroupId, toGroupId);
    }

    /**
     * Each task from the task service gets a cockpit id equal to its id with every hyphen removed,
     * so "ab-12-cd" becomes "ab12cd", and is taken out of edit mode. The instances are changed in
     * place, so the list holds the same objects the task service returned.
     */
    @Override
    public List<ITASK_TaskBase> getMyTasks(boolean expanded)
    {
        List<ITASK_TaskBase> taskResultList = Lists.newArrayList();
        for (ITASK_TaskBase taskInstance : task_TaskService.getMyTasks(expanded, false)) {
            taskInstance.setCockpitId(StringUtils.replace(taskInstance.getId(), "-", ""));
            taskInstance.setEditmode(false);
            taskResultList.add(taskInstance);
        }
        return taskResultList;
    }

    /**
     * Prepares the tasks of the named user the same way as getMyTasks: hyphen-free cockpit id and
     * edit mode off.
     */
    @Override
    public List<ITASK_TaskBase> getTasksForUser(boolean expanded, String forUsername)
    {
        List<ITASK_TaskBase> taskResultList = Lists.newArrayList();
        for (ITASK_TaskBase taskInstance : task_TaskService.getTasksForUser(expanded, forUsername)) {
            taskInstance.setCockpitId(StringUtils.replace(taskInstance.getId(), "-", ""));
            taskInstance.setEditmode(false);
            taskResultList.add(taskInstance);
        }
        return taskResultList;
    }

    @Override
    @Transactional
    public List<IORGANIZATION_Assignment> resolveCandidates(IBASE_Object instance)
    {
        // A null name part switches off the name filter, so every assignment found for the task's
        // roles is returned.
        return resolveCandidates(instance, null);
    }

    /**
     * Only ITASK_Task instances have candidate process roles; any other instance gives an empty
     * list. The role identifiers are joined with commas before the process roles service resolves
     * them, and a non-blank name part then keeps only matching user assignments.
     */
    @Override
    @Transactional
    public List<IORGANIZATION_Assignment> resolveCandidates(IBASE_Object instance, String candidateNamePart)
    {
        List<IORGANIZATION_Assignment> candidates        = Lists.newArrayList();
        StringBuilder                  rolesStringBuilder = new StringBuilder();
        if (instance instanceof ITASK_Task) {
            // the task's candidate roles, as the designer names them in a candidate group list
            if (((ITASK_Task) instance).getCandidateProcessRoles() != null) {
                for (IPROCESS_Role candidateProcessRole : ((ITASK_Task) instance).getCandidateProcessRoles()) {
                    rolesStringBuilder.append(beanUtils.getObjectIdentifier(candidateProcessRole)).append(",");
                }
            }
            // The joined string ends with a comma, for example "r1,r2,", and is empty when the
            // task has no candidate roles.
            List<IORGANIZATION_Assignment> processRoleAssignments = process_RolesServices.getAssignmentsFromString(rolesStringBuilder.toString());
            // When a name filter is given, assignments without a user are dropped. A user
            // assignment is kept when its display name or its username contains the part, ignoring
            // case; for example "mül" keeps a user shown as "Anna Müller".
            if (StringUtils.isNotBlank(candidateNamePart)) {
                for (IORGANIZATION_Assignment processRoleAssignment : processRoleAssignments) {
                    if (processRoleAssignment.getIsUser() != null) {
                        if (StringUtils.containsIgnoreCase(processRoleAssignment.getIsUser().getDisplayName(), candidateNamePart)) {
                            candidates.add(processRoleAssignment);
                            // Moving to the next assignment here stops a user from being added
                            // twice when both the display name and the username match.
                            continue;
                        }
                        if (StringUtils.containsIgnoreCase(processRoleAssignment.getIsUser().getUsername(), candidateNamePart)) {
                            candidates.add(processRoleAssignment);
                        }
                    }
                }
            } else {
                // Without a filter, the list from the process roles service is returned as it is,
                // including assignments that have no user.
                candidates = processRoleAssignments;
            }
        }
        return candidates;
    }

    /**
     * Parses candidateString into an ObjectRef and compares it with every known candidate. When
     * candidateFor is "assignee" (in any case), the task's single assignee ref is set; any other
     * value adds candidate roles, assignments or business units. Returns true when something was
     * set, and otherwise records a warning event. A null task or a blank string returns false
     * without any logging.
     */
    @Override
    @Transactional
    public boolean processCandidates(ITASKTask taskInstance, String candidateString, String candidateFor)
    {
        boolean found = false;
        Gson gson = GsonCockpit.createDefault();
        if (taskInstance != null && StringUtils.isNotBlank(candidateString)) {

            // Strips process expression wrappers: "execution.getVariable('reviewer')" becomes
            // "reviewer". Every "')" in the string is removed, not only the closing one.
            if (StringUtils.contains(candidateString, "execution.getVariable('")) {
                LOGGER.warn("candidateString contains execution.getVariable(' as it is {}", candidateString);
                candidateString = StringUtils.replace(candidateString, "execution.getVariable('", "");
                candidateString = StringUtils.replace(candidateString, "')", "");
                LOGGER.warn("candidateString changed to {}", candidateString);
            }

            ObjectRef candidateRef = null;
            // JSON is read as an ObjectRef, and a parse failure leaves the ref null. A UUID string
            // is wrapped in a ref. Any other plain string keeps a null ref, so only the
            // external-key comparison below can match it.
            if (JsonUtils.isJson(candidateString)) {
                try {
                    candidateRef = gson.fromJson(candidateString, ObjectRef.class);
                } catch (Exception e) {
                    // not a valid object reference, continue with the plain string
                }
             } else if (ValidateUtils.isUUID(candidateString)) {
                candidateRef = new ObjectRef(candidateString);
            }

            // The loop does not stop at the first hit. In assignee mode each match sets the
            // assignee again, but matches returns the parsed ref itself, so the same ref is stored
            // every time.
            List<ObjectRef> candidates = task_CandidateService.getAllCandidates();
            for (ObjectRef candidate : candidates) {
                // In assignee mode only ref matching applies; the external-key comparison is never
                // used for assignees.
                if (StringUtils.equalsIgnoreCase(candidateFor, "assignee")) {
                    if (candidateRef != null) {
                        ObjectRef matchingRef = matches(candidateRef, candidate);
                        if (matchingRef != null) {
                            found = true;
                            taskInstance.setAssignedToAssignmentRef(matchingRef);
                        }
                    }
                } else {
                    if (candidateRef != null) {
                        ObjectRef matchingRef = matches(candidateRef, candidate);
                        if (matchingRef != null) {
                            found = true;
                            // The parsed ref, not the candidate, is added to the list chosen by
                            // the candidate's self class. found is already true before the switch,
                            // so a match on any self class counts as found.
                            switch (candidate.getSelfClass()) {
                                case "module_1_1-process-process_role":
                                    taskInstance.addCandidateProcessRolesByRef(matchingRef);
                                    found = true;
                                    break;
                                case "module_1_1-organization-organization_assignment":
                                    taskInstance.addCandidateAssignmentsByRef(matchingRef);
                                    found = true;
                                    break;
                                case "module_1_1-organization-organization_businessunit":
                                    taskInstance.addCandidateBusinessUnitsByRef(matchingRef);
                                    found = true;
                                    break;
                            }
                        }
                    }
                    // Matches by external key: the string equals the candidate's key ignoring
                    // case, or ends with "::" plus the key, so "roles::reviewer" matches key
                    // "reviewer". Here the candidate's own ref is added.
                    if (StringUtils.equalsIgnoreCase(candidateString, candidate.getObjexternalkey())
                            || StringUtils.endsWithIgnoreCase(candidateString, "::" + candidate.getObjexternalkey())) {
                        switch (candidate.getSelfClass()) {
                            case "module_1_1-process-process_role":
                                taskInstance.addCandidateProcessRolesByRef(candidate);
                                found = true;
                                break;
                            case "module_1_1-organization-organization_assignment":
                                taskInstance.addCandidateAssignmentsByRef(candidate);
                                found = true;
                                break;
                            case "module_1_1-organization-organization_businessunit":
                                taskInstance.addCandidateBusinessUnitsByRef(candidate);
                                found = true;
                                break;
                        }
                    }
                }
            }

            // Fallback when nothing matched: the object behind the ref's cockpit id is loaded and
            // its type decides the target. Only an assignment honours assignee mode; roles and
            // business units are added as candidates even when candidateFor is "assignee".
            if (!found && candidateRef != null && StringUtils.isNotBlank(candidateRef.getCockpitId())) {
                IBASE_Object candidateObjectById = classManager.getObjectById(candidateRef.getCockpitId(), true);
                if (candidateObjectById != null) {
                    if (candidateObjectById instanceof IPROCESS_Role) {
                        taskInstance.addCandidateProcessRolesByRef(candidateRef);
                        LOGGER.info("- Set candidate process role to {}", candidateRef);
                        found = true;
                    } else if (candidateObjectById instanceof IORGANIZATION_Assignment) {
                        if (StringUtils.equalsIgnoreCase(candidateFor, "assignee")) {
                            taskInstance.setAssignedToAssignmentRef(candidateRef);
                            LOGGER.info("- Set task assignment to {}", candidateRef);
                        } else {
                            taskInstance.addCandidateAssignmentsByRef(candidateRef);
                            LOGGER.info("- Add task candidate assignment to {}", candidateRef);
                        }
                        found = true;
                    } else if (candidateObjectById instanceof IORGANIZATION_BusinessUnit) {
                        taskInstance.addCandidateBusinessUnitsByRef(candidateRef);
                        LOGGER.info("- Set candidate business unit to {}", candidateRef);
                        found = true;
                    }
                }
            }

            // The original or stripped candidate string is passed as the argument of the warning
            // event, so the logged text shows what could not be resolved.
            if (!found) {
                cockpitEventLogging.addWarning(null, true, "TASKASS00001_FAILED", new String[] { candidateString });
                LOGGER.warn("Attention: Resolving {} from string {} did not return a result", candidateFor, candidateString);
            }
        }
        return found;
    }

    /**
     * Collects assignments from every candidate source of the task in a fixed order: business unit
     * objects, business unit refs, process roles as objects and refs, candidate assignments as
     * objects and refs, then the assigned assignment ref and object. resolveList skips ids that
     * are already present, so each assignment appears once, at the position where it was first
     * found. The task must not be null.
     */
    @Override
    @Transactional
    public List<IORGANIZATION_Assignment> resolveAllCandidatesToAssignments(ITASKTask taskInstance)
    {
        List<IORGANIZATION_Assignment> assignmentsList = Lists.newArrayList();
        List<String>                   assignmentsIdList = Lists.newArrayList();
        if (taskInstance.getCandidateBusinessUnits() != null && !taskInstance.getCandidateBusinessUnits().isEmpty()) {
            for (IORGANIZATIONBusinessUnit businessUnit : taskInstance.getCandidateBusinessUnits()) {
                List<IORGANIZATION_Assignment> membersList = organization_PublicService.getMembersOfBusinessUnitById(businessUnit.getCockpitId());
                resolveList(assignmentsList, assignmentsIdList, membersList);
            }
        }
        if (taskInstance.getCandidateBusinessUnitsRef() != null && !taskInstance.getCandidateBusinessUnitsRef().isEmpty()) {
            for (ObjectRef businessUnit : taskInstance.getCandidateBusinessUnitsRef()) {
                List<IORGANIZATION_Assignment> membersList = organization_PublicService.getMembersOfBusinessUnitById(businessUnit.getCockpitId());
                resolveList(assignmentsList, assignmentsIdList, membersList);
            }
        }
        if (taskInstance.getCandidateProcessRoles() != null && !taskInstance.getCandidateProcessRoles().isEmpty()) {
            List<IORGANIZATION_Assignment> membersList = process_RolesServices.getAssignmentsFrom(taskInstance.getCandidateProcessRoles());
            resolveList(assignmentsList, assignmentsIdList, membersList);
        }
        if (taskInstance.getCandidateProcessRolesRef() != null && !taskInstance.getCandidateProcessRolesRef().isEmpty()) {
            List<IORGANIZATION_Assignment> membersList = process_RolesServices.getAssignmentsFrom(taskInstance.getCandidateProcessRolesRef());
            resolveList(assignmentsList, assignmentsIdList, membersList);
        }
        // Candidate assignments are fetched again by cockpit id, and ids that return nothing are
        // left out before merging.
        if (taskInstance.getCandidateAssignments() != null) {
            List<IORGANIZATION_Assignment> assigneeList = Lists.newArrayList();
            for (IORGANIZATIONAssignment candidateAssignee : taskInstance.getCandidateAssignments()) {
                IORGANIZATION_Assignment assigneeEntry = organization_PublicService.getAssignmentObjectById(candidateAssignee.getCockpitId());
                if (assigneeEntry != null) {
                    assigneeList.add(assigneeEntry);
                }
            }
            resolveList(assignmentsList, assignmentsIdList, assigneeList);
        }
        if (taskInstance.getCandidateAssignmentsRef() != null) {
            List<IORGANIZATION_Assignment> assigneeList = Lists.newArrayList();
            for (ObjectRef candidateAssigneeRef : taskInstance.getCandidateAssignmentsRef()) {
                IORGANIZATION_Assignment assigneeEntry = organization_PublicService.getAssignmentObjectById(candidateAssigneeRef.getCockpitId());
                if (assigneeEntry != null) {
                    assigneeList.add(assigneeEntry);
                }
            }
            resolveList(assignmentsList, assignmentsIdList, assigneeList);
        }
        // The lookup result is added to the list even when it is null; resolveList then skips it,
        // so a dangling assignee ref adds nothing.
        if (taskInstance.getAssignedToAssignmentRef() != null) {
            IORGANIZATION_Assignment assigneeEntry = organization_PublicService.getAssignmentObjectById(taskInstance.getAssignedToAssignmentRef().getCockpitId());
            List<IORGANIZATION_Assignment> assigneeList = Lists.newArrayList();
            assigneeList.add(assigneeEntry);
            resolveList(assignmentsList, assignmentsIdList, assigneeList);
        }
        if (taskInstance.getAssignedToAssignment() != null) {
            IORGANIZATION_Assignment assigneeEntry = organization_PublicService.getAssignmentObjectById(taskInstance.getAssignedToAssignment().getCockpitId());
            List<IORGANIZATION_Assignment> assigneeList = Lists.newArrayList();
            assigneeList.add(assigneeEntry);
            resolveList(assignmentsList, assignmentsIdList, assigneeList);
        }
        return assignmentsList;
    }

    /**
     * Appends each non-null member whose id is not yet in assignmentsIdList, and keeps both lists
     * in step. For example, merging [A,B] and then [B,C] gives [A,B,C]. Null or empty sources
     * change nothing.
     */
    private void resolveList(List<IORGANIZATION_Assignment> assignmentsList, List<String> assignmentsIdList, List<IORGANIZATION_Assignment> sourceDataList)
    {
        if (sourceDataList != null && !sourceDataList.isEmpty()) {
            for (IORGANIZATION_Assignment member : sourceDataList) {
                if (member != null && !assignmentsIdList.contains(member.getId())) {
                    assignmentsList.add(member);
                    assignmentsIdList.add(member.getId());
                }
            }
        }
    }

    /**
     * First compares cockpit ids, but only when the requested ref has a non-blank id. Otherwise,
     * or when the ids differ, it compares context key and context identifier ignoring case, and
     * only when the candidate has both and the requested ref has a key. On a match it returns the
     * requested ref, not the candidate; otherwise it returns null. candidateRef must not be null.
     */
    @Override
    public ObjectRef matches(ObjectRef candidateRef, ObjectRef candidate)
    {
        boolean matches = false;
        if (StringUtils.isNotBlank(candidateRef.getCockpitId())) {
            if (StringUtils.equals(candidateRef.getCockpitId(), candidate.getCockpitId())) {
                matches = true;
            }
        }
        if (!matches) {
            if (StringUtils.isNotBlank(candidate.getContextKey()) && StringUtils.isNotBlank(candidate.getContextIdentifier())) {
                if (StringUtils.isNotBlank(candidateRef.getContextKey())) {
                    if (StringUtils.equalsIgnoreCase(candidateRef.getContextKey(), candidate.getContextKey())) {
                        if (StringUtils.equalsIgnoreCase(candidateRef.getContextIdentifier(), candidate.getContextIdentifier())) {
                            // A context match clears the requested ref's cockpit id. This change
                            // is made on the caller's object, so the ref that is stored afterwards
                            // is identified only by its context key and identifier.
                            candidateRef.setCockpitId(null);
                            matches = true;
                        }
                    }
                }
            }
        }
        if (matches) {
            return candidateRef;
        }
        return null;
    }

    @Override
    public void assignTo()
    {

    }

    /**
     * A null instance, or an instance whose edit flag is unset, counts as not in edit mode.
     */
    @Override
    public boolean isEditMode(IBASE_Object instance)
    {
        boolean editMode = false;

        if (instance != null) {
            if (instance.getEditmode() != null) {
                editMode = instance.getEditmode();
            }
        }

        return editMode;
    }
    
    /**
     * The instance is cast to TASK_Task before saving, so another ITASK_Task implementation fails
     * with a ClassCastException. A null task is returned without saving anything.
     */
    @Override
    @Transactional
    public ITASK_Task saveTask(ITASK_Task taskInstance) {
        if (taskInstance!=null) {
            task_TaskService.saveTask((TASK_Task)taskInstance);
        }
        return taskInstance;
    }

    /**
     * Saves only the tasks flagged for edit mode and clears the flag after each save; all other
     * tasks are returned untouched. The returned list is the same list that was passed in.
     */
    @Override
    @Transactional
    public List<ITASK_Task> saveTasks(List<ITASK_Task> taskList) {
        if (taskList!=null) {
            for (ITASK_Task task : taskList) {
                if (task.getEditmode()!=null && task.getEditmode()) {
                    task_TaskService.saveTask((TASK_Task)task);                    
                    task.setEditmode(false);
                }
            }
        }
        return taskList;
    }

    /**
     * The repository returns the task for this context key and identifier. Its assignee, German
     * subject and German description are overwritten, with the current user's assignment as
     * assignee. The flush writes the task before it is returned.
     */
    @Override
    @Transactional
    public ITASK_Task createWithContext(String contextKey, String contextIdentifier, String subjectMLString_de, String descriptionMLString_de, String stateGroupName)
    {
        TASK_Task task = tASK_TaskRepository.findOrCreateByExternalContextKey(contextKey, contextIdentifier);
        task.setAssignedToAssignment(userContext.getCurrentAssignment());
        task.setSubjectMLString_de(subjectMLString_de);
        task.setDescriptionMLString_de(descriptionMLString_de);
        if (StringUtils.isNotBlank(stateGroupName)) {
            try {
                // valueOf needs the exact constant name: "COMPLETED" works, "completed" throws.
                // The exception is only logged, and the task keeps its previous state group.
                STATE_statusgroup stateGroup = STATE_statusgroup.valueOf(stateGroupName);
                task.setCurrentstategroup(stateGroup);
            }
            catch (Exception e) {
                LOGGER.warn("Could not convert {} to state group", stateGroupName, e);
            }

        }

        tASK_TaskRepository.save(task);
        tASK_TaskRepository.flush();

        return task;
    }

    /**
     * For each link, the checklist entry keyed by contextKey and the link's obj2identifier is
     * fetched. Entries already COMPLETED drop their link from the result; the others get the
     * subject "<type name> <identifier>", an optional state group, are attached to the task and
     * keep their link. For example, links L1 (entry completed) and L2 (new entry) return [L2].
     * Null links return null, and a task that cannot be found gives an empty list.
     */
    @Override
    @Transactional
    public List<IDTXLink> returnUnprocessedEntriesOfList(String contextKey, String taskContextIdentifier, List<IDTXLink> links, String stateGroupName)
    {
        List<IDTXLink> resultList = null;

        if (links != null) {
            resultList = Lists.newArrayList();
            TASK_Task            task           = tASK_TaskRepository.findFirstOrNoneByExternalKey(contextKey, taskContextIdentifier, AccessFor.FIND);
            TASK_ChecklistEntry  checkListEntry = null;
            if (task != null) {
                for (IDTXLink link : links) {
                    checkListEntry = tASK_ChecklistEntryRepository.findOrCreateByExternalContextKey(contextKey, link.getObj2identifier());
                    if (!STATE_statusgroup.COMPLETED.equals(checkListEntry.getCurrentstategroup())) {
                        checkListEntry.setSubjectMLString_de(link.getObj2ItemTypeName() + " " + link.getObj2identifier());
                        if (StringUtils.isNotBlank(stateGroupName)) {
                            try {
                                // Passing "COMPLETED" here completes the entries, so the same
                                // links are dropped on the next call. Any other name that valueOf
                                // cannot map is only logged.
                                STATE_statusgroup stateGroup = STATE_statusgroup.valueOf(stateGroupName);
                                checkListEntry.setCurrentstategroup(stateGroup);
                            }
                            catch (Exception e) {
                                LOGGER.warn("Could not convert {} to state group", stateGroupName, e);
                            }

                        }
                        task.addChecklistentries(checkListEntry);
                        tASK_ChecklistEntryRepository.save(checkListEntry);
                        resultList.add(link);
                        LOGGER.info("Added {} from list, as already processed", link.getObj2identifier());
                    } else {
                        LOGGER.info("Removed {} from list, as already processed", link.getObj2identifier());
                    }
                }
                // The task is saved once after the loop so that all added entries are stored
                // together, and then the entry repository is flushed.
                tASK_TaskRepository.save(task);
                tASK_ChecklistEntryRepository.flush();
            }
        }
        if (resultList == null) {
            resultList = links;
        }
        return resultList;
    }

    /**
     * Copies each entry of the referenced checklist into a new OPEN entry on the task, unless the
     * task already has an entry whose fromChecklistEntryId equals that entry's id. Because of that
     * check, calling it again adds only the entries that are still missing. An unknown task or
     * checklist does nothing.
     */
    @Override
    @Transactional
    public void resolveChecklistForTask(String taskId, String checklistIdOrReference)
    {
        ITASK_Task      task            = tASK_TaskRepository.getByIdSkipAclCheck(taskId);
        if (task != null) {
            ITASK_Checklist checklist       = tASK_ChecklistRepository.getByExternalKeyOrObjectRef(checklistIdOrReference);
            if (checklist != null) {
                boolean checklistEntryPresent = false;
                for (ITASK_ChecklistEntry checklistEntry : checklist.getEntries()) {
                    // The flag is reset for every template entry, and the inner loop stops at the
                    // first task entry that came from it.
                    checklistEntryPresent = false;
                    String checklistentryId = checklistEntry.getId();
                    for (ITASK_ChecklistEntry taskChecklistEntry : task.getChecklistentries()) {
                        if (StringUtils.equals(taskChecklistEntry.getFromChecklistEntryId(), checklistentryId)) {
                            checklistEntryPresent = true;
                            break;
                        }
                    }
                    if (!checklistEntryPresent) {
                        // The new entry takes the template's German and English subject and
                        // description, its attachment documents, and links back to the checklist
                        // and the entry it came from. These links are what the presence check
                        // above compares against.
                        TASK_ChecklistEntry newChecklistEntry = tASK_ChecklistEntryRepository.getNewWithDefaults();
                        newChecklistEntry.setSubjectMLString_de(checklistEntry.getSubjectMLString_de());
                        newChecklistEntry.setSubjectMLString_en(checklistEntry.getSubjectMLString_en());
                        newChecklistEntry.setDescriptionMLString_de(checklistEntry.getDescriptionMLString_de());
                        newChecklistEntry.setDescriptionMLString_en(checklistEntry.getDescriptionMLString_en());
                        newChecklistEntry.setCurrentstategroup(STATE_statusgroup.OPEN);
                        if (checklistEntry.getAttachments()!=null)
                        {
                            for (ICONTENT_Document attachment : checklistEntry.getAttachments()) {
                                newChecklistEntry.addAttachments(attachment);
                            }
                        }
                        newChecklistEntry.setFromChecklist(checklist);
                        newChecklistEntry.setFromChecklistEntry(checklistEntry);
                        tASK_ChecklistEntryRepository.save(newChecklistEntry);
                        task.addChecklistentries(newChecklistEntry);
                    }
                }
            }
        }
    }

    /**
     * Writes the entry for this context key and entry identifier with the German subject and
     * description and an optional state group, then attaches it to the task found by context key
     * and task identifier. Returns null, and creates nothing, when that task is not found.
     */
    @Override
    @Transactional
    public ITASK_ChecklistEntry addChecklistEntry(String contextKey, String taskContextIdentifier, String checklistEntryContextIdentifier, String subjectMLString_de, String descriptionMLString_de,
            String stateGroupName)
    {
        TASK_Task task = tASK_TaskRepository.findFirstOrNoneByExternalKey(contextKey, taskContextIdentifier, AccessFor.FIND);
        TASK_ChecklistEntry checkListEntry = null;
        if (task != null) {
            checkListEntry = tASK_ChecklistEntryRepository.findOrCreateByExternalContextKey(contextKey, checklistEntryContextIdentifier);
            checkListEntry.setSubjectMLString_de(subjectMLString_de);
            checkListEntry.setDescriptionMLString_de(descriptionMLString_de);
            if (StringUtils.isNotBlank(stateGroupName)) {
                try {
                    STATE_statusgroup stateGroup = STATE_statusgroup.valueOf(stateGroupName);
                    checkListEntry.setCurrentstategroup(stateGroup);
                }
                catch (Exception e) {
                    LOGGER.warn("Could not convert {} to state group", stateGroupName, e);
                }

            }
            task.addChecklistentries(checkListEntry);
            tASK_ChecklistEntryRepository.save(checkListEntry);
            tASK_TaskRepository.save(task);
            tASK_ChecklistEntryRepository.flush();
        }
        return checkListEntry;
    }

    /**
     * The name is converted before the task is looked up, so a null name throws
     * NullPointerException and an unknown name throws IllegalArgumentException, even when the task
     * exists. The object may be a task id or a task instance, as handled by getTaskBy.
     */
    @Override
    @Transactional
    public ITASK_TaskBase updateStatus(Object taskInstanceObj, String stateGroupName)
    {
        STATE_statusgroup stateGroup = STATE_statusgroup.valueOf(stateGroupName);
        ITASK_TaskBase    taskInstance = getTaskBy(taskInstanceObj);
        return updateStatus(taskInstance, stateGroup);
    }

    /**
     * The change from the old to the new group is logged before the group is set, so the status
     * service sees both values. The task is then handed to the single-argument updateStatus. A
     * null task records an error event and returns null.
     */
    @Override
    @Transactional
    public ITASK_TaskBase updateStatus(ITASK_TaskBase taskInstance, STATE_statusgroup stateGroup)
    {
        if (taskInstance != null) {
            state_StatusService.logStatusChange(taskInstance, taskInstance.getCurrentstategroup(), stateGroup);
            taskInstance.setCurrentstategroup(stateGroup);
            return updateStatus(taskInstance);
        } else {
            cockpitEventLogging.addGeneric(Severity.ERROR, "Task was empty", "Task was not found");
        }
        return taskInstance; 
    }

    /**
     * Loads the object by entity and id and takes an audit type from it: from a plan entry, from
     * an audit (its own type, or else its definition's type), or from the object itself when it is
     * an audit type. Other types are only logged. The response gets a result only when at least
     * one task map was built; otherwise it is returned without a result.
     */
    @Override
    public CockpitHttpResponse<List<Map<String, Object>>> returnFollowupTasks(String forEntity, String forObjid, String identifier, Object data)
    {
        List<Map<String, Object>>                 followUpList = Lists.newArrayList();
        CockpitHttpResponse<List<Map<String, Object>>> result     = new CockpitHttpResponse<>();
        IBASE_Object                              forInstance  = classManager.getObjectById(forEntity, forObjid, true);
        if (forInstance != null) {
            if (forInstance instanceof IGOVERNANCE_AuditPlanEntry) {
                IGOVERNANCE_AuditPlanEntry planEntry = (IGOVERNANCE_AuditPlanEntry) forInstance;
                if (planEntry.getAuditType() != null) {
                    convertTasksToMap(forInstance, data, followUpList, identifier, planEntry.getAuditType().getDefaultDynamicPreTasks(), planEntry.getAuditType().getDefaultDynamicTasks(), planEntry.getAuditType().getDefaultDynamicPostTasks());
                }
            } else if (forInstance instanceof IGOVERNANCE_Audit) {
                IGOVERNANCE_Audit audit = (IGOVERNANCE_Audit) forInstance;
                IGOVERNANCE_AuditType auditType = null;
                if (audit.getAuditType() != null) {
                    auditType = audit.getAuditType();
                } else if (audit.getAuditDefinition() != null) {
                    auditType = audit.getAuditDefinition().getAuditType();
                }
                if (auditType != null) {
                    convertTasksToMap(forInstance, data, followUpList, identifier, auditType.getDefaultDynamicPreTasks(), auditType.getDefaultDynamicTasks(), auditType.getDefaultDynamicPostTasks());
                } else {
                    LOGGER.warn("Audit Type is not set for {}::{}", forEntity, forObjid);
                }
            } else if (forInstance instanceof IGOVERNANCE_AuditType) {
                IGOVERNANCE_AuditType auditType = (IGOVERNANCE_AuditType) forInstance;
                convertTasksToMap(forInstance, data, followUpList, identifier, auditType.getDefaultDynamicPreTasks(), auditType.getDefaultDynamicTasks(), auditType.getDefaultDynamicPostTasks());
            } else {
                LOGGER.warn("returnFollowupTasks {} for {}::{} not implemented", identifier, forEntity, forObjid);
            }
            if (!followUpList.isEmpty()) {
                result.setResult(followUpList);
            }
        }
        return result;
    }

    /**
     * The identifier chooses the list, ignoring case: "postAudit" takes the post list, "preCheck"
     * the pre list, and anything else, including null, the default list. A warning is logged only
     * for non-blank unknown identifiers. Each task becomes a map of title, description, assignee
     * id, ISO start and end dates and outcome.
     */
    private void convertTasksToMap(IBASE_Object forInstance, Object data, List<Map<String, Object>> followUpList, String identifier,
            List<? extends ITASK_DynamicTask> taskListPre, List<? extends ITASK_DynamicTask> taskList, List<? extends ITASK_DynamicTask> taskListPost)
    {
        List<? extends ITASK_DynamicTask> taskListResult = Lists.newArrayList();
        if (StringUtils.startsWithIgnoreCase(identifier, "post")) {
            taskListResult = taskListPost;
        } else if (StringUtils.startsWithIgnoreCase(identifier, "pre")) {
            taskListResult = taskListPre;
        } else {
            if (StringUtils.isNotBlank(identifier)) {
                LOGGER.warn("returnFollowupTasks identifier {} not known. Returning default tasks", identifier);
            }
            taskListResult = taskList;
        }
        if (taskListResult != null && !taskListResult.isEmpty()) {
            Map<String, Object> context  = Maps.newHashMap();
            if (data != null) {
                // Caller data entries are copied first, so "instance" and "task" set afterwards
                // replace any data keys with those names.
                Map<String, Object> convertFromMap = convertFromMap(data);
                for (Map.Entry<String, Object> dataMapEntry : convertFromMap.entrySet()) {
                    context.put(dataMapEntry.getKey(), dataMapEntry.getValue());
                }
            }
            context.put("instance", forInstance);

            for (ITASK_DynamicTask task : taskListResult) {
                // Each list element must be a TASK_DynamicTask. The expression result is applied
                // to a new object built from it, so updateFromMap never changes the list's own
                // element.
                TASK_DynamicTask dynamicTaskSource = (TASK_DynamicTask)task;
                TASK_DynamicTask dynamicTaskDuplicate = new TASK_DynamicTask(dynamicTaskSource);
                // "task" is replaced in every iteration, so each expression sees only the copy of
                // its own task.
                context.put("task", dynamicTaskDuplicate);
                String taskExpression = stringHandling.getFormated(task.getTaskConfigExpression(), context);
                updateFromMap(dynamicTaskDuplicate, taskExpression);
                Map<String, Object> taskMap = Maps.newHashMap();
                taskMap.put("taskTitle", dynamicTaskDuplicate.getSubjectMLString());
                taskMap.put("taskDescription", dynamicTaskDuplicate.getDescriptionMLString());
                taskMap.put("taskAssignee", dynamicTaskDuplicate.getAssignedToAssignmentId());
                // The first non-empty of planned date, actual date and current time is used. For
                // example, a missing planned start and an actual start give the actual start; when
                // both are missing, the current time is used.
                taskMap.put("taskStartDatePlan", DateUtils.getDateFormattedISO(DateUtils.getFirstNotEmpty(dynamicTaskDuplicate.getStartdateplan(), dynamicTaskDuplicate.getStartdateis(), DateUtils.now())));
                taskMap.put("taskEndDatePlan", DateUtils.getDateFormattedISO(DateUtils.getFirstNotEmpty(dynamicTaskDuplicate.getEnddateplan(), dynamicTaskDuplicate.getEnddateis(), DateUtils.now())));
                taskMap.put("taskResult", dynamicTaskDuplicate.getOutcome());                
                followUpList.add(taskMap);
            }
        }
    }

    /**
     * A String is treated as a task id and looked up; a task object is used as it is; any other
     * value, including null, gives null.
     */
    private ITASK_TaskBase getTaskBy(Object taskInstanceObj)
    {
        ITASK_TaskBase taskInstance = null;
        if (taskInstanceObj instanceof String) {
            taskInstance = getTask((String) taskInstanceObj);
        } else if (taskInstanceObj instanceof ITASK_TaskBase) {
            taskInstance = (ITASK_TaskBase) taskInstanceObj;
        }
        return taskInstance;
    }

    /**
     * A blank name means "no state group", and the method is then true only when the task has no
     * group. Otherwise it is true when the task's group equals the named constant, for example
     * "OPEN" with an OPEN task. An unknown name throws from valueOf, and a missing task gives
     * false.
     */
    @Override
    public boolean isInStateGroup(Object taskInstanceObj, String stateGroupName)
    {
        ITASK_TaskBase taskInstance = getTaskBy(taskInstanceObj);
        STATE_statusgroup stateGroup = null;
        if (StringUtils.isNotBlank(stateGroupName)) {
            stateGroup = STATE_statusgroup.valueOf(stateGroupName);
        }

        if (taskInstance != null) {
            if (stateGroup == null) {
                if (taskInstance.getCurrentstategroup() == null) {
                    return true;
                }
            } else if (stateGroup.equals(taskInstance.getCurrentstategroup())) {
                return true;
            } 
        }
        return false;
    }

    /**
     * Finds the stored task by cockpit id, or by external context code and record id when the
     * cockpit id is blank. It marks the task resolved and saves it through saveAndNoEvents before
     * flushing. The return value is null in every path, so callers see the outcome only in the
     * stored task.
     */
    @Override
    @Transactional
    public ITASKTask resolveTask(Object taskObj, String resolution)
    {
        if (taskObj != null && taskObj instanceof ITASKTask) {
            ITASKTask taskObject = (ITASKTask)taskObj;

            TASK_Task task = null;
            if (StringUtils.isNotBlank(taskObject.getCockpitId())) {
                LOGGER.info("Resolve task {} with resolution {}", taskObject.getCockpitId(), resolution);
                task = tASK_TaskRepository.getByIdSkipAclCheck(taskObject.getCockpitId());
            } else if (StringUtils.isNotBlank(taskObject.getObjexternalcontentproviderrecordid())) {
                LOGGER.info("Resolve task {}::{} with resolution {}", taskObject.getObjexternalcontextcode(), taskObject.getObjexternalcontentproviderrecordid(), resolution);
                task = tASK_TaskRepository.findFirstOrNoneByExternalKey(taskObject.getObjexternalcontextcode(), taskObject.getObjexternalcontentproviderrecordid(), AccessFor.FIND_INTERNAL);
            }
            if (task != null) {
                setTaskResolved(task, resolution);
                tASK_TaskRepository.saveAndNoEvents(task);
                tASK_TaskRepository.flush();
            }
        }
        return null;
    }

    /**
     * Only tasks that already have an id are changed: the current assignment becomes the resolver,
     * the resolution date is set to now, the HTML resolution is converted to Creole and stored as
     * the German outcome, and the group becomes COMPLETED. Nothing is saved here.
     */
    @Override
    public void setTaskResolved(ITASK_TaskBase taskInstance, String resolution)
    {
        if (taskInstance != null && taskInstance.isIdSet()) {
            taskInstance.setResolvedBy(userContext.getCurrentAssignment());
            taskInstance.setResolutionDate(DateUtils.now());
            String outcome = StringUtils.convertHtmlToCreole(resolution);
            taskInstance.setOutcome_de(outcome);
            taskInstance.setCurrentstategroup(STATE_statusgroup.COMPLETED);
        }
    }

    /**
     * The action runs on the given instance, and the same instance is returned so that calls can
     * be chained.
     */
    @Override
    @Transactional
    public ITASK_TaskBase triggerAction(ITASK_TaskBase taskInstance, String actionId)
    {
        task_TaskService.triggerAction(taskInstance, actionId);
        return taskInstance;
    }

    @Override
    @Transactional
    public ITASK_TaskBase updateStatus(ITASK_TaskBase taskInstance)
    {
        return task_TaskService.updateStatus(taskInstance);
    }

    @Override
    public ITASK_TaskBase getTask(String taskId)
    {
        return task_TaskService.getTaskById(taskId);
    }

    /**
     * Loads the task by id, builds its form through getTaskForm and returns it as pretty-printed
     * JSON. An id that finds no task passes null on to the form builder.
     */
    @Override
    @Transactional
    public String getTaskFormJson(String taskId)
    {

        ITASK_TaskBase taskInstance = getTask(taskId);
        CockpitForm      form         = getTaskForm(taskInstance);
        Gson          gson         = GsonCockpit.createDefaultPrettyPrint();
        return gson.toJson(form);
    }

    /**
     * Returns "---" when the id is blank, the task is not an ITASK_Task, or the activity lookup
     * does not succeed with a result. Otherwise it returns the description of the process activity
     * linked to the task.
     */
    @Override
    public String getTaskElementDocumentation(String taskId)
    {
        String elementDocumentationString = "---";

        if (StringUtils.isNotBlank(taskId)) {
            ITASK_TaskBase taskInstance = getTask(taskId);
            if (taskInstance instanceof ITASK_Task)  {
                CockpitRestResponse<IPROCESSActivity> activityResponse = bpmn_ProcessManagementService.getProcessActivity(((ITASK_Task)taskInstance).getProcessactivityId());
                if (activityResponse!=null && activityResponse.isSuccessWithResult()) {
                    elementDocumentationString = activityResponse.getResult().getDescriptionMLString();
                }
            }
        }

        return elementDocumentationString;
    }

    @Override
    @Transactional
    public CockpitForm getTaskForm(ITASK_TaskBase taskInstance)
    {
        return task_TaskService.getTaskForm(taskInstance);
    }

    /**
     * Passes null as the action id, so the form is built from the parameters alone.
     */
    @Override
    @Transactional
    public CockpitForm getTaskForm(ITASK_TaskBase taskInstance, Map<String, Object> formParams)
    {
        return task_TaskService.getTaskForm(taskInstance, null, formParams);
    }

    @Override
    @Transactional
    public CockpitForm getTaskForm(ITASK_TaskBase taskInstance, String actionId)
    {
        return task_TaskService.getTaskForm(taskInstance, actionId);
    }

    /**
     * Same as the signal variant with a null signal or action id.
     */
    @Override
    @Transactional
    public void submitTaskForm(IBASE_Object instance, CockpitFormPropertyDataMap data)
    {
        task_TaskService.submitTaskForm(instance, null, data);
    }

    @Override
    @Transactional
    public void submitTaskForm(IBASE_Object instance, String signalOrActionId, CockpitFormPropertyDataMap data)
    {
        task_TaskService.submitTaskForm(instance, signalOrActionId, data);        
    }

    /**
     * Freezes the form before storing it: actions are emptied, every property is made read-only
     * and pending property changes are cleared, and only then is it serialized to JSON, so the
     * snapshot cannot be acted on. The caller's form object is changed in place. A null form
     * writes nothing, and an unknown task is only logged.
     */
    @Override
    @Transactional
    public void persistTaskHistory(String taskInstanceId, CockpitForm form, TASK_TaskHistoryEvent event)
    {
        TASK_Task task = tASK_TaskRepository.getByIdSkipAclCheck(taskInstanceId);
        if (task != null) {
            if (form != null) {
                form.setFormActions(Lists.newArrayList());
                for (CockpitFormProperty formProp : form.getFormProperties()) {
                    formProp.setReadonly(true);
                }
                if (form.getFormPropertyChanges() != null) {
                    form.getFormPropertyChanges().clear();
                }
                
                ORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
                TASK_TaskHistory        history           = tASK_TaskHistoryRepository.getNewWithDefaults();
                if (history != null) {
                    history.setObjname(task.getObjname());
                    history.setForTask(task);
                    history.setTriggerEvent(event);
                    if (currentAssignment != null) {
                        history.setTriggeredBy(currentAssignment.getIsUser());
                        history.setTriggeredByAssignment(currentAssignment);
                    }
                    history.setTriggeredOn(DateUtils.now());
                    Gson gson = GsonCockpit.createDefault();
                    history.setFormData(gson.toJson(form));
                    tASK_TaskHistoryRepository.save(history);
                    // A complete event also completes the task and sets its resolution date,
                    // unless the task is already COMPLETED; all other events only add the history
                    // record.
                    switch (event) {
                        case complete:
                            if (!STATE_statusgroup.COMPLETED.equals(task.getCurrentstategroup())) {
                                task.setCurrentstategroup(STATE_statusgroup.COMPLETED);
                                task.setResolutionDate(DateUtils.now());
                                LOGGER.info("Set task to completed from history update");                                
                            }
                            break;
                        default:
                            break;

                    }
                    tASK_TaskHistoryRepository.flush();
                }
            }
        } else {
            LOGGER.warn("task for {} did not return a result", taskInstanceId);
        }
    }

    /**
     * Resolves the target by id alone and then follows the same type dispatch as the class-name
     * variant.
     */
    @Override
    public IBASEObject addTaskTo(String objIdInput, Object taskObj)
    {
        IBASE_Object svcInstance = classManager.getObjectById(objIdInput, true);
        return addTaskTo(svcInstance, taskObj);
    }


    @Override
    public IBASEObject addTaskTo(String className, String objIdInput, Object taskObj)
    {
        IBASE_Object svcInstance = classManager.getObjectById(className, objIdInput, true);
        return addTaskTo(svcInstance, taskObj);
    }
    
    /**
     * The task is found by the cockpit id of the given ITASKTask; any other object leaves it null,
     * and then nothing changes. Types are checked in order, and the first matching interface wins
     * for an object that implements several. Execution stores receive the task as a process task;
     * all others receive it as a follow-up task. Each changed object is saved and flushed. The
     * return is null.
     */
    private IBASEObject addTaskTo(IBASE_Object svcInstance, Object taskObj) {
        if (svcInstance != null) {
            TASK_Task task = null;
            if (taskObj != null && taskObj instanceof ITASKTask) {
                ITASKTask taskInstance = (ITASKTask) taskObj;
                task = tASK_TaskRepository.getByIdSkipAclCheck(taskInstance.getCockpitId());                                                        
            }
            if (svcInstance instanceof ITASK_TaskBaseWithFollowUp) {
                ITASK_TaskBaseWithFollowUp instance = (ITASK_TaskBaseWithFollowUp) svcInstance;
                if (task != null) {
                    instance.addFollowuptasks(task);
                    LOGGER.debug("addTaskTo: Found instance {}", instance.getObjname());
                    beanUtils.saveAndFlush(instance);
                }
            } else if (svcInstance instanceof IDATA_Object) {
                IDATA_Object instance = (IDATA_Object) svcInstance;
                if (task != null) {
                    instance.addFollowuptasks(task);
                    LOGGER.debug("addTaskTo: Found instance {}", instance.getObjname());
                    beanUtils.saveAndFlush(instance);
                }                
            } else if (svcInstance instanceof ISERVICE_ItemBase) {
                ISERVICE_ItemBase instance = (ISERVICE_ItemBase) svcInstance;
                if (task != null) {
                    instance.addFollowuptasks(task);
                    LOGGER.debug("addTaskTo: Found instance {}", instance.getObjname());
                    beanUtils.saveAndFlush(instance);
                }
            } else if (svcInstance instanceof IGOVERNANCE_Finding) {
                IGOVERNANCE_Finding finding = (IGOVERNANCE_Finding) svcInstance;
                if (task != null) {
                    finding.addFollowuptasks(task);
                    LOGGER.debug("addTaskTo: Found instance {}", finding.getObjname());
                    beanUtils.saveAndFlush(finding);
                }
            } else if (svcInstance instanceof ICASE_BusinessCase) {
                ICASE_BusinessCase businessCase = (ICASE_BusinessCase) svcInstance;
                if (task != null) {
                    businessCase.addFollowuptasks(task);
                    LOGGER.debug("addTaskTo: Found instance {}", businessCase.getObjname());
                    beanUtils.saveAndFlush(businessCase);
                }
            } else if (svcInstance instanceof IPROCEX_ExecutionStore) {
                IPROCEX_ExecutionStore executionStore = (IPROCEX_ExecutionStore) svcInstance;
                if (task != null) {
                    executionStore.addProcessTasks(task);
                    LOGGER.debug("addTaskTo: Found instance {}", executionStore.getObjname());
                    beanUtils.saveAndFlush(executionStore);
                }
            } else {
                // Unsupported target types are only logged; no exception reaches the caller.
                LOGGER.warn("addTaskTo not implemented for {} (ID: {})", svcInstance.getClass().getSimpleName(), svcInstance.getId());
            }
        }
        return null;
    }



    /**
     * Removes a follow-up task only from service items and saves and flushes the item. Other
     * target types, non-task objects and unknown tasks are ignored without logging, and the return
     * is null.
     */
    @Override
    public IBASEObject removeTaskFrom(String className, String objIdInput, Object taskObj)
    {
        IBASE_Object svcInstance = classManager.getObjectById(className, objIdInput, true);
        if (svcInstance != null) {
            if (svcInstance instanceof ISERVICE_ItemBase) {
                ISERVICE_ItemBase instance = (ISERVICE_ItemBase) svcInstance;
                if (taskObj != null && taskObj instanceof ITASKTask) {
                    ITASKTask taskInstance = (ITASKTask) taskObj;
                    TASK_Task task = tASK_TaskRepository.getByIdSkipAclCheck(taskInstance.getCockpitId());
                    if (task != null) {
                        instance.removeFollowuptasks(task);
                        LOGGER.debug("removeTaskFrom: Found instance {}", instance.getObjname());
                        beanUtils.saveAndFlush(instance);
                    }
                }
            }
        }
        return null;
    }


}
