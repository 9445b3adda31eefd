/*
 * Turns client change-set requests into edits on tasks, checklist entries, business cases and
 * related workflow objects, and answers which values a field may take. applyChangeSet reads an
 * entry's field changes or link changes in order and changes the loaded instance as it goes. A
 * local moveAllowed flag skips the remaining field changes once one is refused, and it also
 * decides whether the instance is saved and returned. State-group moves requested through several
 * different fields all pass through triggerCurrentStateGroupChange, which checks the expected old
 * group and process ownership before writing. getAllowedChanges builds candidate value lists per
 * field and nests them when several dimensions are requested.
 */
package com.welvoza.apps.taskmanagement.eventprovider;

import com.welvoza.apps.statustracking.service.ISTATE_StatusService;
import com.welvoza.apps.taskmanagement.service.TASK_PublicService;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.facade.app.auditlog.ICockpitActivitylogService;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.planning.planning_board.IPLANNING_Board;
import com.welvoza.server.core.facade.domain.module_1_1.planning.planning_boardbucket.IPLANNING_BoardBucket;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_base.IPROJECT_Base;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_state.ISTATE_State;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_checklistentry.ITASK_ChecklistEntry;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase.ITASK_TaskBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_event.ISERVICE_Event;
import com.welvoza.server.core.facade.search.CockpitDataUpdateType;
import com.welvoza.server.core.facade.transitions.ICockpitChangeSetProvider;
import com.welvoza.server.core.hooks.ICockpitObjectHookEvent;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.planning.planning_board.PLANNING_BoardRepository;
import com.welvoza.server.core.repository.module_1_1.planning.planning_boardbucket.PLANNING_BoardBucketRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_project.PROJECT_ProjectRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_workpackage.PROJECT_WorkPackageRepository;
import com.welvoza.server.core.repository.module_1_1.state.state_state.STATE_StateRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.module_1_1.system.system_objectsorting.SYSTEM_ObjectSortingService;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.adapter.facade.model.forms.CockpitFormPropertyUtils;
import io.promind.adapter.facade.model.forms.CockpitFormType;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetAllowedChange;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetAllowedValue;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetEntryData;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetLinkData;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetOperation;
import io.promind.adapter.facade.model.transitions.CockpitDataChangeSet;
import io.promind.adapter.facade.model.transitions.CockpitDataChangeSetEntry;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogEntry;
import io.promind.utils.NumberUtils;
import io.promind.utils.model.Diff;
import io.promind.utils.model.DiffList;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The only fields are the logger and injected collaborators, each assigned once; every request's
 * working state lives in method locals.
 */
@SuppressWarnings("unchecked")
@Component
public class TASK_ChangeSetProvider implements ICockpitChangeSetProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(TASK_ChangeSetProvider.class);

    /**
     * Supplies the caller's current assignment, which is recorded as assignee or resolver on
     * checklist entries, and the client type used when building create actions.
     */
    @Autowired
    private UserContextUtil           userContext;

    @Autowired
    private ClassManager              classManager;

    @Autowired
    private BeanUtils                 beanUtils;

    /**
     * Receives a diff on the parent object when a checklist item's state group changes, so the
     * parent's activity log shows the child's change.
     */
    @Autowired
    private ICockpitActivitylogService activitylog_PublicService;

    /**
     * Used instead of a direct state-group write when a task base is moved to COMPLETED.
     */
    @Autowired
    private TASK_PublicService        task_PublicService;
    
    @Autowired
    private BASE_EntityConverter       base_EntityConverter;
    
    /**
     * Board and bucket lookups serve the "customFields.bucket<boardId>" field, both when applying
     * a move and when listing a board's buckets.
     */
    @Autowired
    private PLANNING_BoardRepository      pLANNING_BoardRepository;

    @Autowired
    private PLANNING_BoardBucketRepository       pLANNING_BoardBucketRepository;
    

    /**
     * Records each accepted state-group change, with its optional parent, after the new group has
     * been written.
     */
    @Autowired
    private ISTATE_StatusService       state_StatusService;

    /**
     * Resolves state ids for state and phase moves, and for the fallback when a bucket id matches
     * no bucket; it uses the lookup that skips the ACL check.
     */
    @Autowired
    private STATE_StateRepository       sTATE_StateRepository;

    @Autowired
    private PROJECT_ProjectRepository      pROJECT_ProjectRepository;
    
    @Autowired
    private PROJECT_WorkPackageRepository      pROJECT_WorkPackageRepository;
    
    /**
     * Resolves assignee ids when applying a change and lists internal assignments as allowed
     * values.
     */
    @Autowired
    private ORGANIZATION_AssignmentRepository      oRGANIZATION_AssignmentRepository;
    
    /**
     * Places the instance in a board column after a bucket move, using the successor and
     * predecessor ids collected from the request.
     */
    @Autowired
    private SYSTEM_ObjectSortingService system_ObjectSortingService;
    
    /**
     * Returns true for any getAllowedCreationTargets entry, even with a null instance, because
     * creation has no existing object. Otherwise it returns true only for task bases, checklist
     * entries and business cases. A null entry together with a null instance gives false.
     */
    @Override
    public boolean applies(final IBASE_Object refInstance, final CockpitDataChangeSetEntry changeSetEntry) {
        boolean applies = false;
        
        if(changeSetEntry != null) {
            if(CockpitChangeSetOperation.getAllowedCreationTargets.equals(changeSetEntry.getOperation())) applies = true;
        }
        
        // Instance types are checked only when the operation alone did not match.
        if(!applies && refInstance != null) {
            if(refInstance instanceof ITASK_TaskBase) applies = true;
            if(refInstance instanceof ITASK_ChecklistEntry) applies = true;
            if(refInstance instanceof ICASE_BusinessCase) applies = true;
        }
        
        return applies;
    }
    
    /**
     * Applies one entry of a change set to refInstance and returns the converted instance on
     * success. The outer changeSet is used only for its additional data and is embedded in the
     * assignee confirmation form. processEntry must not be null because it is dereferenced at
     * once. Details and post-form actions added along the way are returned even when the move is
     * refused and nothing is saved.
     */
    @Override
    public CockpitRestResponse<List<CockpitRestDefaultBase>> applyChangeSet(IBASE_Object refInstance, final CockpitDataChangeSet changeSet, final CockpitDataChangeSetEntry processEntry, final CockpitResultFormat resultFormat, final CockpitResultsLayout resultsLayout) {
        final CockpitRestResponse<List<CockpitRestDefaultBase>> response = new CockpitRestResponse<>();
        // Holds at most one element, the converted refInstance, added only after a successful
        // save.
        final List<CockpitRestDefaultBase>               resultList = Lists.newArrayList();
        // Set only by the assignee branch. It is attached to the response at the end, and only if
        // the instance is saved.
        CockpitFormAction postFormAction = null;
        
        // Shared gate for the whole call. Once a field change sets it to false, the remaining
        // field entries are skipped and the instance is neither saved nor returned.
        boolean moveAllowed = true;
        // A missing operation is inferred: an entry that names an object id becomes an update, one
        // without becomes a create. Create, and any operation this switch does not handle, changes
        // nothing but still reaches the save step.
        CockpitChangeSetOperation operation = processEntry.getOperation();
        if(operation == null) {
            if(StringUtils.isNotBlank(processEntry.getObjid())) {
                operation = CockpitChangeSetOperation.update;
            } else {
                operation = CockpitChangeSetOperation.create;
            }
        }
        
        // Every branch below works on refInstance, so a null instance yields a response with no
        // result and no details.
        if(refInstance != null) {
            
            Date dateValue = null;
            
            // The board and target ids come from one "customFields.bucket<boardId>" entry, and the
            // neighbour ids come from separate entries. All of them are combined only after the
            // loop, so these entries may arrive in any order.
            String planningBoardId = null;
            String bucketOrStateId = null;
            
            String successorCockpitId = null;
            String predecessorCockpitId = null;
            
            // operation cannot be null here, having been defaulted above.
            switch(operation) {
                case update :
                    if(processEntry.getData() != null) {
                        for(CockpitChangeSetEntryData entryData : processEntry.getData()) {
                            // An entry is skipped when an earlier change was refused, when its
                            // field id is blank, or when it has no new value. A null new value
                            // therefore never clears a field in this loop.
                            if(!moveAllowed || !StringUtils.isNotBlank(entryData.getFieldId()) || entryData.getNewValue() == null) continue;
                            
                            final String fieldId = entryData.getFieldId();
                            // Matching ignores case because the id is lower-cased. The default
                            // branch, however, works on the original id, so the board id keeps its
                            // case.
                            switch(fieldId.toLowerCase()) {
                                case "customfields.currentstategroup" :
                                    if(refInstance instanceof IBASE_ObjectMLWithWorkflow) {
                                        STATE_statusgroup stateGroupFrom = null;
                                        STATE_statusgroup stateGroupTo = null;
                                        
                                        IBASE_ObjectMLWithWorkflow mainObject = (IBASE_ObjectMLWithWorkflow) refInstance;
                                        IBASE_ObjectMLWithWorkflow parentInstance = null;
                                        
                                        // A name that matches no constant makes valueOf throw, and
                                        // the catch only logs. stateGroupFrom is then left null,
                                        // which triggerCurrentStateGroupChange treats as no
                                        // expectation, so it does not block the move.
                                        try {
                                            if(entryData.getOldValue() != null) {
                                                final String oldValueStr = entryData.getOldValue().toString();
                                                stateGroupFrom = STATE_statusgroup.valueOf(oldValueStr);
                                            }
                                            // Without an old value, the expected group is the
                                            // object's current one, so the from-check in
                                            // triggerCurrentStateGroupChange passes.
                                            if(stateGroupFrom == null) stateGroupFrom = mainObject.getCurrentstategroup();
                                        } catch(final Exception e) {
                                            LOGGER.warn("Invalid state from: {}", entryData.getOldValue());
                                        }
                                        
                                        // An unknown new name leaves stateGroupTo null, which
                                        // makes triggerCurrentStateGroupChange refuse with a
                                        // detail message. Because the parent lookup sits in the
                                        // same try, the exception also skips that lookup.
                                        try {
                                            if(entryData.getNewValue() != null) {
                                                final String newValueStr = entryData.getNewValue().toString();
                                                stateGroupTo = STATE_statusgroup.valueOf(newValueStr);
                                            }
                                            
                                            // A "customfields.taskId" entry in the same request
                                            // names a parent object. It is looked up by id and
                                            // kept only if it is a workflow object, and that
                                            // parent then receives the data update and activity
                                            // log entry below.
                                            final CockpitChangeSetEntryData taskIdField = processEntry.getEntryByFieldId("customfields.taskId");
                                            if(taskIdField != null && taskIdField.getNewValue() != null) {
                                                // A failure in this lookup is caught by the same
                                                // handler and logged as an invalid target state,
                                                // while stateGroupTo keeps the value already parsed.
                                                final IBASE_Object objectById = classManager.getObjectById(taskIdField.getNewValue().toString(), false);
                                                if(objectById != null && objectById instanceof IBASE_ObjectMLWithWorkflow) {
                                                    parentInstance = (IBASE_ObjectMLWithWorkflow) objectById;
                                                }
                                            }
                                            
                                        } catch(final Exception e) {
                                            LOGGER.warn("Invalid state to: {}", entryData.getNewValue());
                                        }
                                        
                                        // The five-argument form forwards parentInstance to the
                                        // status log.
                                        if(mainObject instanceof IBASE_ObjectMLWithWorkflow) {
                                            moveAllowed = triggerCurrentStateGroupChange(response, mainObject, parentInstance, stateGroupFrom, stateGroupTo);
                                        } else {
                                            moveAllowed = true;
                                        }
                                        
                                        // Only an accepted move writes checklist bookkeeping, runs
                                        // update hooks and logs to the parent.
                                        if(moveAllowed) {
                                            DiffList diffList = new DiffList();
                                            
                                            // The hook diff records the from and to groups exactly
                                            // as they were passed to the check.
                                            diffList.addDiff("currentstategroup", null, null, stateGroupFrom, stateGroupTo);
                                            // Checklist bookkeeping depends on the target group.
                                            // OPEN clears the resolution date and resolver.
                                            // INPROGRESS assigns the entry to the current user's
                                            // assignment. COMPLETED and DEFERRED stamp the current
                                            // time and set the current assignment as resolver.
                                            if(stateGroupTo != null && refInstance instanceof ITASK_ChecklistEntry) {
                                                ITASK_ChecklistEntry checkListEntry = (ITASK_ChecklistEntry) refInstance;
                                                switch(stateGroupTo) {
                                                    case OPEN       : checkListEntry.setResolutionDate(null);
                                                                      checkListEntry.setResolvedBy(null);
                                                                      break;
                                                    // INPROGRESS only sets the assignee; resolution data
                                                    // from an earlier completion is left unchanged.
                                                    case INPROGRESS : checkListEntry.setAssignedToAssignment(this.userContext.getCurrentAssignment());
                                                                      break;
                                                    case COMPLETED  : checkListEntry.setResolutionDate(DateUtils.now());
                                                                      checkListEntry.setResolvedBy(this.userContext.getCurrentAssignment());
                                                                      break;
                                                    case DEFERRED   : checkListEntry.setResolutionDate(DateUtils.now());
                                                                      checkListEntry.setResolvedBy(this.userContext.getCurrentAssignment());
                                                                      break;
                                                }
                                                // On COMPLETED or DEFERRED, each direct child gets
                                                // the entry's group, resolution date and resolver,
                                                // read from the entry after the writes above. This
                                                // loop visits only direct children, not their own
                                                // children.
                                                if(checkListEntry.getCheckListChildren() != null && !checkListEntry.getCheckListChildren().isEmpty() && (STATE_statusgroup.COMPLETED.equals(stateGroupTo) || STATE_statusgroup.DEFERRED.equals(stateGroupTo))) {
                                                    for(ITASK_ChecklistEntry childEntry : checkListEntry.getCheckListChildren()) {
                                                        childEntry.setCurrentstategroup(checkListEntry.getCurrentstategroup());
                                                        childEntry.setResolutionDate(checkListEntry.getResolutionDate());
                                                        childEntry.setResolvedBy(checkListEntry.getResolvedBy());
                                                    }
                                                }
                                            }
                                            
                                            // Hooks run after triggerCurrentStateGroupChange has
                                            // written the group, so they see the object already in
                                            // its new group.
                                            classManager.applyObjectHooks(ICockpitObjectHookEvent.ONUPDATE, refInstance, null, diffList);
                                            LOGGER.info("Updated state of {} from {} to {}", mainObject.getObjname(), stateGroupFrom, stateGroupTo);
                                            
                                            // parentInstance is null here when the request carried
                                            // no task id or the id did not resolve to a workflow
                                            // object.
                                            classManager.applyDataUpdates(CockpitDataUpdateType.checklistItemUpdate, parentInstance);
                                            
                                            // The parent's log is written only when a parent
                                            // distinct from the moved object was found. The diff's
                                            // related object id takes the form "<endpoint
                                            // name>::<id>" to identify the child.
                                            if(parentInstance != null && mainObject != null && !mainObject.getId().equals(parentInstance.getId())) {
                                                diffList = new DiffList();
                                                Diff diff = diffList.addDiff("currentstategroup", null, null, stateGroupFrom, stateGroupTo);
                                                final String entity = CockpitAdapterConverter.getAdapterEndpointName(mainObject);
                                                diff.setRelatedObjectId(entity + "::" + mainObject.getId());
                                                
                                                this.activitylog_PublicService.logEvent(parentInstance, diffList);
                                            }
                                        }
                                    }
                                    break;
                                // State and phase share one path. The new value is a state id, and
                                // the object's state group is then derived from that state.
                                case "customfields.currentstate" :
                                case "customfields.currentphase" :
                                    if(refInstance instanceof IBASE_ObjectMLWithWorkflow) {
                                        final IBASE_ObjectMLWithWorkflow mainObject = ((IBASE_ObjectMLWithWorkflow) refInstance);
                                        // For a service event, a follow-up task that belongs to a
                                        // process instance refuses the whole move. A notice is
                                        // added for the client and the remaining follow-ups are
                                        // not scanned.
                                        if(mainObject instanceof ISERVICE_Event) {
                                            final ISERVICE_Event serviceEvent = (ISERVICE_Event) mainObject;
                                            // Follow-up tasks are checked only for service events;
                                            // other workflow objects go straight to the state
                                            // lookup.
                                            if(!serviceEvent.getFollowuptasks().isEmpty()) {
                                                for(ITASK_Task followuptask : serviceEvent.getFollowuptasks()) {
                                                    if(followuptask.getProcessinstance() != null) {
                                                        final ILogEntry logEntry = new LogEntry(null);
                                                        logEntry.setMessage("Process objects can't be moved");
                                                        response.addDetails(logEntry);
                                                        
                                                        final List<ILogEntry> logEntries = Lists.newArrayList(logEntry);
                                                        
                                                        // The notice carries a German and an English title
                                                        // with the same message, and the log entry is
                                                        // attached as its result list.
                                                        final CockpitFormAction disallowedAction = CockpitFormActionUtils.notifyFormWithResultList("notify", "Verschieben nicht möglich", logEntry.getMessage(), "Moving not allowed", logEntry.getMessage(), logEntries);
                                                        response.addPostFormAction(disallowedAction);
                                                        moveAllowed = false;
                                                        // This break leaves only the follow-up loop, not the
                                                        // field switch.
                                                        break;
                                                    }
                                                };
                                            }
                                        }
                                        
                                        if(moveAllowed) {
                                            ISTATE_State    oldState = null;
                                            ISTATE_State    newState = null;
                                            
                                            // The old value is used only to find the previous
                                            // state for the hook diff. Unlike the state-group
                                            // path, it is not compared with the object's current
                                            // state.
                                            final String currentPhaseFrom = entryData.getOldValue() != null ? entryData.getOldValue().toString() : null;
                                            final String currentPhaseTo = entryData.getNewValue().toString();
                                            
                                            // A failed old-state lookup is logged and leaves
                                            // oldState null; the update below still proceeds.
                                            try {
                                                if(entryData.getOldValue() != null) {
                                                    oldState = sTATE_StateRepository.getByIdSkipAclCheck(currentPhaseFrom);
                                                }
                                            } catch(final Exception e) {
                                                LOGGER.warn("Invalid state from: {}", entryData.getOldValue());
                                            }
                                            
                                            try {
                                                if(entryData.getNewValue() != null) {
                                                    newState = sTATE_StateRepository.getByIdSkipAclCheck(currentPhaseTo);
                                                }
                                                // Hooks run before setCurrentstate, so they see the
                                                // object still in its previous state while the diff
                                                // carries both the old and new states.
                                                final DiffList diffList = new DiffList();
                                                
                                                diffList.addDiff("currentstate", null, null, oldState, newState);
                                                classManager.applyObjectHooks(ICockpitObjectHookEvent.ONUPDATE, refInstance, null, diffList);
                                                
                                                // A null new state clears both the state and the
                                                // group. If the new-state lookup throws, the catch
                                                // skips everything up to and including these writes.
                                                mainObject.setCurrentstate(newState);
                                                if(newState != null) {
                                                    mainObject.setCurrentstategroup(newState.getStategroup());
                                                } else {
                                                    mainObject.setCurrentstategroup(null);
                                                }
                                                
                                                LOGGER.info("Updated state of {} from {} to {}", mainObject.getObjname(), oldState, newState);
                                            } catch(final Exception e) {
                                                LOGGER.warn("Invalid state to: {}", entryData.getNewValue());
                                            }
                                        }
                                    }
                                    break;
                                // Either field name changes the task's assignee.
                                case "customfields.assignee" : 
                                case "customfields.assignedtoassignment":
                                    if(refInstance instanceof ITASK_TaskBase) {
                                        String assigneeFromId = null;
                                        String assigneeToId = null;
                                        
                                        if(entryData.getOldValue() != null) {
                                            assigneeFromId = entryData.getOldValue().toString();
                                        }
                                        if(entryData.getNewValue() != null) {
                                            assigneeToId = entryData.getNewValue().toString();
                                        }
                                        
                                        boolean assigneeChanged = false;
                                        // A change counts only when the new id is non-blank and
                                        // differs from the old one. For example, old "A1" with new
                                        // "A1" is no change, and old null with new "A2" is a
                                        // change.
                                        if(StringUtils.isNotBlank(assigneeToId) && !StringUtils.equals(assigneeToId, assigneeFromId)) {
                                            assigneeChanged = true;
                                        }
                                        
                                        // Works in two steps. A request without additional data
                                        // only builds a modal confirmation form, and the assignee
                                        // is written only on a request that carries additional
                                        // data.
                                        if(assigneeChanged) {
                                            if(changeSet.getAdditionalData() == null) {
                                                // The prefix also names the note field, giving
                                                // "confirmation01Note".
                                                final String formPrefix = "confirmation01";
                                                CockpitForm userConfirmationForm = new CockpitForm(CockpitFormType.EDIT, formPrefix);
                                                
                                                // add content to the form
                                                userConfirmationForm.addFormProperty(CockpitFormPropertyUtils.staticContent("static01", "<b>Please confirm, that you really want change the assignee</b><br />This action will trigger a <ul><li>Step 1</li><li>Step 2</li></ul><br />Please leave a message for the next assignee:"));
                                                userConfirmationForm.addFormProperty(CockpitFormPropertyUtils.booleanCheckbox("button01", "This is button 01"));
                                                CockpitFormProperty switch01 = CockpitFormPropertyUtils.booleanSwitch("switch01", "This is switch 01");
                                                switch01.setReuseRow(true);
                                                userConfirmationForm.addFormProperty(switch01);
                                                userConfirmationForm.addFormProperty(CockpitFormPropertyUtils.inputTextarea(formPrefix + "Note", "Some more details would be great", true));
                                                
                                                // The Confirm action submits the form together with
                                                // the whole original change set as its payload,
                                                // marked with payloadType "changeset".
                                                CockpitFormAction saveAction = new CockpitFormAction();
                                                saveAction.setItemIdentifier("save");
                                                saveAction.setName("Confirm");
                                                saveAction.setIcon("play");
                                                saveAction.setIconOnly(false);
                                                saveAction.setPostResult(true);
                                                saveAction.setType(USERXPActionType.submitForm);
                                                saveAction.addOverrideParam("payloadType", "changeset");
                                                saveAction.addOverrideParam("payload", changeSet);
                                                saveAction.setWeight(95);
                                                
                                                userConfirmationForm.addFormAction(saveAction);
                                                
                                                // Cancel submits the form without any payload
                                                // override.
                                                CockpitFormAction cancelAction = new CockpitFormAction();
                                                cancelAction.setItemIdentifier("cancel");
                                                cancelAction.setName("Cancel");
                                                cancelAction.setIcon("alert");
                                                cancelAction.setType(USERXPActionType.submitForm);
                                                
                                                userConfirmationForm.addFormAction(cancelAction);
                                                
                                                // Opens the confirmation form in a modal. It is
                                                // added to the response only at the end, after the
                                                // instance is saved.
                                                postFormAction = new CockpitFormAction();
                                                postFormAction.setType(USERXPActionType.openForm);
                                                postFormAction.setTarget(USERXPActionTarget.modal);
                                                postFormAction.setName("Are you sure?");
                                                postFormAction.setIcon("flag");
                                                postFormAction.setStyle("DANGER");
                                                postFormAction.setForm(userConfirmationForm);
                                            } else {
                                                // Reached on a request that carries additional data.
                                                // The ids are read again from the entry and resolved
                                                // to assignments.
                                                final ITASK_TaskBase wfInstance = (ITASK_TaskBase) refInstance;
                                                IORGANIZATION_Assignment assigneeFrom = null;
                                                IORGANIZATION_Assignment assigneeTo = null;
                                                
                                                // Both lookups skip the ACL check. A failed lookup
                                                // is logged and leaves that side null.
                                                try {
                                                    if(entryData.getOldValue() != null) {
                                                        assigneeFromId = entryData.getOldValue().toString();
                                                        assigneeFrom = oRGANIZATION_AssignmentRepository.getByIdSkipAclCheck(assigneeFromId);
                                                    }
                                                } catch(final Exception e) {
                                                    LOGGER.warn("Invalid assignee from: {}", entryData.getOldValue());
                                                }
                                                
                                                try {
                                                    if(entryData.getNewValue() != null) {
                                                        assigneeToId = entryData.getNewValue().toString();
                                                        assigneeTo = oRGANIZATION_AssignmentRepository.getByIdSkipAclCheck(assigneeToId);
                                                    }
                                                } catch(final Exception e) {
                                                    LOGGER.warn("Invalid assignee to: {}", entryData.getNewValue());
                                                }
                                                
                                                // The target assignment must resolve. For a task in
                                                // a work package, this branch sets moveAllowed to
                                                // true when the old assignee is the work package's
                                                // assignee. In the other cases moveAllowed keeps the
                                                // value it already had, which is true unless an
                                                // earlier entry refused.
                                                if(assigneeTo != null) {
                                                    if(wfInstance.getWorkpackage() != null) {
                                                        if(assigneeFrom != null && assigneeFrom.equals(wfInstance.getWorkpackage().getAssignedToAssignment())) {
                                                            moveAllowed = true;
                                                        }
                                                    } else {
                                                        moveAllowed = true;
                                                    }

                                                    if(moveAllowed) {
                                                        wfInstance.setAssignedToAssignment(assigneeTo);
                                                    }
                                                } else {
                                                    // When the target does not resolve, the task is left
                                                    // unchanged and a detail naming both sides is added.
                                                    // moveAllowed is not set to false, so the instance
                                                    // is still saved.
                                                    final ILogEntry logEntry = new LogEntry(null);
                                                    logEntry.setMessage("Move without valid from(" + assigneeFrom + ") / to(" + assigneeTo + ") assignee");
                                                    response.addDetails(logEntry);
                                                    LOGGER.warn("move with invalid from / to assignee", assigneeFrom, assigneeTo);
                                                    
                                                }
                                            }
                                        }
                                    }
                                    break;
                                // Moves a task between work packages. Both ids are resolved with
                                // getById, and a failed lookup leaves that side null.
                                case "customfields.workpackage" :
                                    if(refInstance instanceof ITASK_TaskBase) {
                                        final ITASK_TaskBase wfInstance = (ITASK_TaskBase) refInstance;
                                        IPROJECT_WorkPackage workpackageFrom = null;
                                        String workpackageFromId = null;
                                        
                                        IPROJECT_WorkPackage workpackageTo = null;
                                        String workpackageToId = null;
                                        
                                        try {
                                            if(entryData.getOldValue() != null) {
                                                workpackageFromId = entryData.getOldValue().toString();
                                                workpackageFrom = pROJECT_WorkPackageRepository.getById(workpackageFromId);
                                            }
                                        } catch(final Exception e) {
                                            LOGGER.warn("Invalid workpackage from: {}", entryData.getOldValue());
                                        }
                                        
                                        try {
                                            if(entryData.getNewValue() != null) {
                                                workpackageToId = entryData.getNewValue().toString();
                                                workpackageTo = pROJECT_WorkPackageRepository.getById(workpackageToId);
                                            }
                                        } catch(final Exception e) {
                                            LOGGER.warn("Invalid workpackage to: {}", entryData.getNewValue());
                                        }
                                        
                                        // When the task already has a work package, the request's
                                        // old value must match it; otherwise moveAllowed becomes
                                        // false and the rest of the request is dropped. Example: a
                                        // task in WP1 with old WP1 and new WP2 is moved, while old
                                        // WP3 is refused and nothing is saved. A task with no work
                                        // package accepts any target that resolves.
                                        if(workpackageTo != null) {
                                            if(wfInstance.getWorkpackage() != null) {
                                                moveAllowed = workpackageFrom != null && workpackageFrom.equals(wfInstance.getWorkpackage());
                                            } else {
                                                moveAllowed = true;
                                            }

                                            if(moveAllowed) {
                                                wfInstance.setWorkpackage(workpackageTo);
                                            }
                                        } else {
                                            // A target that does not resolve only adds a detail;
                                            // moveAllowed is left unchanged.
                                            final ILogEntry logEntry = new LogEntry(null);
                                            logEntry.setMessage("Move without valid from(" + workpackageFrom + ") / to(" + workpackageTo + ") workpackage");
                                            response.addDetails(logEntry);
                                            LOGGER.warn("move with invalid from / to work package", workpackageFrom, workpackageTo);
                                            
                                        }
                                    }
                                    break;
                                    
                                // The end date goes to the actual end when the task is COMPLETED.
                                // In any other group, including null, it goes to the planned end.
                                // A null parse result changes nothing.
                                case "timestampto" :
                                    dateValue = DateUtils.getDateFromString(entryData.getNewValue().toString());
                                    if(refInstance instanceof ITASK_TaskBase && dateValue != null) {
                                        final ITASK_TaskBase task = (ITASK_TaskBase) refInstance;
                                        if(STATE_statusgroup.COMPLETED.equals(task.getCurrentstategroup())) {
                                            task.setEnddateis(dateValue);
                                        } else {
                                            task.setEnddateplan(dateValue);
                                        }
                                    }
                                    break;
                                
                                // The start date goes to the planned start only while the task is
                                // OPEN. In any other group, including null, it becomes the actual
                                // start.
                                case "timestampfrom" :
                                    dateValue = DateUtils.getDateFromString(entryData.getNewValue().toString());
                                    if(refInstance instanceof ITASK_TaskBase && dateValue != null) {
                                        final ITASK_TaskBase task = (ITASK_TaskBase) refInstance;
                                        if(STATE_statusgroup.OPEN.equals(task.getCurrentstategroup())) {
                                            task.setStartdateplan(dateValue);
                                        } else {
                                            task.setStartdateis(dateValue);
                                        }
                                    }
                                    break;
                                    
                                // The value is parsed as a decimal and truncated to an int, so
                                // "42.9" becomes 42. A null parse result leaves progress
                                // unchanged.
                                case "progress" :
                                    final BigDecimal progressValue = NumberUtils.toBigDecimal(entryData.getNewValue().toString());
                                    if(refInstance instanceof ITASK_TaskBase && progressValue != null) {
                                        final ITASK_TaskBase element = (ITASK_TaskBase) refInstance;
                                        element.setProgress(progressValue.intValue());
                                    }
                                    break;
                                    
                                // The neighbour ids are only stored here; they are passed to the
                                // sorting service after the loop.
                                case "predecessorcockpitid" :
                                    predecessorCockpitId = entryData.getNewValue().toString();
                                    break;
                                case "successorcockpitid" :
                                    successorCockpitId = entryData.getNewValue().toString();
                                    break;
                                // A field id of the form "customFields.bucket<boardId>" carries
                                // the board id as a suffix; for example, "customFields.bucketB7"
                                // gives board "B7". The new value is tried as a bucket id first
                                // and, failing that, as a state id.
                                default:
                                    if(StringUtils.startsWithIgnoreCase(fieldId, "customFields.bucket")) {
                                        // Cutting at the prefix length keeps everything after
                                        // "customFields.bucket" in its original case.
                                        planningBoardId = StringUtils.substring(fieldId, "customFields.bucket".length());
                                        bucketOrStateId = entryData.getNewValue().toString();
                                    }
                                    break;
                            }
                        }
                        
                        // Runs once after all entries and needs both a board id and a target id.
                        // It runs even when moveAllowed is already false.
                        if(StringUtils.isNotBlank(planningBoardId) && StringUtils.isNotBlank(bucketOrStateId)) {
                            // The target id is tried as a bucket first.
                            final IPLANNING_Board board = pLANNING_BoardRepository.getById(planningBoardId);
                            final IPLANNING_BoardBucket bucket = pLANNING_BoardBucketRepository.getById(bucketOrStateId);

                            // A bucket tied to a state group moves the object into that group,
                            // checked against its current group. The trigger call is evaluated
                            // before "&& moveAllowed", so it runs even after an earlier refusal,
                            // and the combined result stays false in that case.
                            if(bucket != null) {
                                if(bucket.getForstategroup() != null && refInstance instanceof IBASE_ObjectMLWithWorkflow) {
                                    final IBASE_ObjectMLWithWorkflow wfInstance = (IBASE_ObjectMLWithWorkflow) refInstance;
                                    moveAllowed = triggerCurrentStateGroupChange(response, wfInstance, wfInstance.getCurrentstategroup(), bucket.getForstategroup()) && moveAllowed;
                                }
                                
                                // Sorting is keyed by the board and bucket ids plus the two
                                // neighbour ids, and happens only if the move stands.
                                if(moveAllowed) system_ObjectSortingService.updateSorting(refInstance, board.getId(), bucket.getId(), successorCockpitId, predecessorCockpitId);
                            } else {
                                // fallback for direct transitions
                                final ISTATE_State state = sTATE_StateRepository.getByIdSkipAclCheck(bucketOrStateId);
                                // When no bucket matches, the id is read as a state and the object
                                // is moved to that state's group. The trigger's result is not used
                                // here, so sorting runs regardless and is keyed by the raw board
                                // id and the state id.
                                if(refInstance instanceof IBASE_ObjectMLWithWorkflow) {
                                    final IBASE_ObjectMLWithWorkflow wfInstance = (IBASE_ObjectMLWithWorkflow) refInstance;
                                    triggerCurrentStateGroupChange(response, wfInstance, wfInstance.getCurrentstategroup(), state.getStategroup());
                                }
                                
                                system_ObjectSortingService.updateSorting(refInstance, planningBoardId, state.getId(), successorCockpitId, predecessorCockpitId);
                            }
                        }
                    }
                break;
                // Both link operations share one loop; each link gets a fresh log entry so that
                // its message is reported separately.
                case removeLink :
                case createLink :
                    // This entry is reported only when the request has no links; inside the loop,
                    // each link replaces it.
                    ILogEntry linkResponseEntry = new LogEntry(null);
                    if(processEntry.getLinks() != null) {
                        for(final CockpitChangeSetLinkData linkData : processEntry.getLinks()) {
                            linkResponseEntry = new LogEntry(null);
                            // Only "prerequisite" is handled, ignoring case. Any other type adds
                            // an "Unkown link type id" detail, and processing moves on to the next
                            // link.
                            switch(linkData.getLinkTypeId().toLowerCase()) {
                                case "prerequisite" :
                                     if(StringUtils.isNotBlank(linkData.getTargetId())) {
                                         // A null lookup result is reported as "Link target not
                                         // found".
                                         final IBASE_Object linkTarget = classManager.getObjectById(linkData.getTargetId(), false);
                                         if(linkTarget != null) {
                                             
                                             // Tasks link to tasks, and project objects link to
                                             // work packages. A target of any other type is
                                             // ignored without a message, and a self-link is
                                             // reported and skipped with continue.
                                             if(refInstance instanceof ITASK_Task) {
                                                 final ITASK_Task task = (ITASK_Task) refInstance;
                                                 // The ids are compared as strings, null-safe.
                                                 if(StringUtils.equals(task.getId(), linkTarget.getId())) {
                                                     linkResponseEntry.setMessage("No link to self allowed");
                                                     response.addDetails(linkResponseEntry);
                                                     continue;
                                                 }

                                                 if(linkTarget instanceof ITASK_Task) {
                                                     if(CockpitChangeSetOperation.createLink.equals(operation)) {
                                                         task.addPrerequisite((ITASK_Task) linkTarget);
                                                     } else if(CockpitChangeSetOperation.removeLink.equals(operation)) { 
                                                         task.removePrerequisite((ITASK_Task) linkTarget);
                                                     } else {
                                                         LOGGER.warn("Unknown change set operation {}", operation);
                                                     }
                                                 }
                                                 
                                             } else if(refInstance instanceof IPROJECT_Base) {
                                                 final IPROJECT_Base projectBase = (IPROJECT_Base) refInstance;
                                                 if(StringUtils.equals(projectBase.getId(), linkTarget.getId())) {
                                                     linkResponseEntry.setMessage("No link to self allowed");
                                                     response.addDetails(linkResponseEntry);
                                                     continue;
                                                 }
                                                 if(linkTarget instanceof IPROJECT_WorkPackage) {
                                                     if(CockpitChangeSetOperation.createLink.equals(operation)) {
                                                         projectBase.addPrerequisite((IPROJECT_WorkPackage) linkTarget);
                                                     } else if(CockpitChangeSetOperation.removeLink.equals(operation)) { 
                                                         projectBase.removePrerequisite((IPROJECT_WorkPackage) linkTarget);
                                                     } else {
                                                         LOGGER.warn("Unknown change set operation {}", operation);
                                                     }
                                                 }
                                                 
                                             } else {
                                                 // Any refInstance that is neither an ITASK_Task nor
                                                 // an IPROJECT_Base gets this detail.
                                                 linkResponseEntry.setMessage("Link target is not a task");
                                                 response.addDetails(linkResponseEntry);
                                             }
                                         } else {
                                             linkResponseEntry.setMessage("Link target not found");
                                             response.addDetails(linkResponseEntry);
                                         }
                                     } else {
                                         linkResponseEntry.setMessage("No targetId provided");
                                         response.addDetails(linkResponseEntry);
                                     }
                                    break;
                                default :
                                    linkResponseEntry.setMessage("Unkown link type id " + linkData.getLinkTypeId());
                                    response.addDetails(linkResponseEntry);
                            }
                        }
                    } else {
                        // An entry with no links yields one detail. Because moveAllowed stays
                        // true, the instance is still saved and returned.
                        linkResponseEntry.setMessage("No links information provided in request");
                        response.addDetails(linkResponseEntry);
                    }
                    break;
            }
            
            // The save happens once per call, after every entry has been processed. The result is
            // converted with the caller's format and layout and tagged with the entry's cId so the
            // client can match it to its request.
            if(moveAllowed) {
                this.beanUtils.saveAndFlush(refInstance);
                
                // A new CockpitSearchResultWithGroups is passed for each conversion.
                final CockpitRestDefault result = this.base_EntityConverter.convert(refInstance, new CockpitSearchResultWithGroups(), resultFormat, resultsLayout);
                result.setcId(processEntry.getcId());
                
                resultList.add(result);
                
                response.setResult(resultList);
                
                if(postFormAction != null) {
                    response.addPostFormAction(postFormAction);
                }
            }
        }
        
        return response;
    }

    /**
     * Convenience form for moves that have no parent object to record in the status log.
     */
    private boolean triggerCurrentStateGroupChange(CockpitRestResponse<List<CockpitRestDefaultBase>> response, IBASE_ObjectMLWithWorkflow wfInstance, STATE_statusgroup stateGroupFrom, STATE_statusgroup stateGroupTo) {
        return triggerCurrentStateGroupChange(response, wfInstance, null, stateGroupFrom, stateGroupTo);
    }
    /**
     * Decides whether a state-group move is allowed, performs it, and returns the outcome. A null
     * target refuses the move with a detail. An object with no current group accepts any from
     * value, and a null from value is accepted. Otherwise the from value must equal the current
     * group. Example: with current INPROGRESS, a move from OPEN to COMPLETED is refused and,
     * unlike a null target, adds no detail.
     */
    private boolean triggerCurrentStateGroupChange(CockpitRestResponse<List<CockpitRestDefaultBase>> response, IBASE_ObjectMLWithWorkflow wfInstance, IBASE_ObjectMLWithWorkflow parentInstance, STATE_statusgroup stateGroupFrom, STATE_statusgroup stateGroupTo) {
        // Starts as refused; each path that accepts the move sets it to true explicitly.
        boolean moveAllowed = false;
        if(stateGroupTo != null) {
            if(wfInstance.getCurrentstategroup() != null) {
                if(stateGroupFrom != null && stateGroupFrom.equals(wfInstance.getCurrentstategroup())) {
                    moveAllowed = true;
                } else if(stateGroupFrom == null) {
                    moveAllowed = true;
                }
            } else {
                moveAllowed = true;
            }

            if(moveAllowed) {
                // taskInstance stays null for task bases that are not ITASK_Task, so the process
                // check below applies only to those tasks.
                ITASK_Task taskInstance = null;
                if(wfInstance instanceof ITASK_Task) {
                    taskInstance = (ITASK_Task) wfInstance;
                }

                // A task that belongs to a process activity, has a current group and carries an
                // external content provider record id is refused. The response is marked
                // unsuccessful and gets a DANGER notice.
                if(wfInstance instanceof ITASK_TaskBase) {
                    if(taskInstance != null && taskInstance.getProcessactivity() != null
                            && taskInstance.getCurrentstategroup() != null
                            && StringUtils.isNotBlank(taskInstance.getObjexternalcontentproviderrecordid())
                    ) {
                        moveAllowed = false;
                        final ILogEntry logEntry = new LogEntry(null);
                        logEntry.setMessage("Move of process managed tasks not allowed");
                        response.addDetails(logEntry);
                        response.setSuccess(false);
                        // Besides the detail, a notify post action shows the message to the user.
                        response.addPostFormAction(CockpitFormActionHelper.notify(logEntry.getMessage(), "DANGER"));
                        LOGGER.warn(logEntry.getMessage());
                        return moveAllowed;
                    }
                    
                    // Completion of a task base goes through task_PublicService.setTaskResolved;
                    // every other target group is written directly.
                    if(wfInstance instanceof ITASK_TaskBase && STATE_statusgroup.COMPLETED.equals(stateGroupTo)) {
                        final ITASK_TaskBase taskBaseInstance = (ITASK_TaskBase) wfInstance;
                        task_PublicService.setTaskResolved(taskBaseInstance, null);
                    } else {
                        wfInstance.setCurrentstategroup(stateGroupTo);
                    }
                } else {
                    // Workflow objects that are not task bases always get a direct write of the
                    // target group.
                    wfInstance.setCurrentstategroup(stateGroupTo);
                }
                
                // Logged only for accepted moves, after the write, with the parent if one was
                // given.
                state_StatusService.logStatusChange(wfInstance, parentInstance, stateGroupFrom, stateGroupTo);
            }
            
        } else {
            // Reached only for a null target group; the detail message includes both values.
            final ILogEntry logEntry = new LogEntry(null);
            logEntry.setMessage("Move without valid from(" + stateGroupFrom + ") / to(" + stateGroupTo + ") state group");
            response.addDetails(logEntry);
            LOGGER.warn("move with invalid from / to state group", stateGroupFrom, stateGroupTo);
        }
        return moveAllowed;
    }
    
    /**
     * Lists candidate values for one field as (fieldId, value) pairs, keeping the caller's
     * spelling of the field id. A state-group field gives four fixed constants. Project, work
     * package and assignee fields list the ids their repositories return. Blank or unknown field
     * ids give an empty list. Each call creates new value objects.
     */
    public List<CockpitChangeSetAllowedValue> getAllowedChanges(final IBASE_Object instance, final String fieldId) {
        final List<CockpitChangeSetAllowedValue> allowedTransitionsList = Lists.newArrayList();
        
        if(StringUtils.isNotBlank(fieldId)) {
            switch(fieldId.toLowerCase()) {
                case "customfields.currentstategroup":
                    // The client receives these in this order: OPEN, INPROGRESS, COMPLETED,
                    // DEFERRED.
                    allowedTransitionsList.add(new CockpitChangeSetAllowedValue(fieldId, STATE_statusgroup.OPEN));
                    allowedTransitionsList.add(new CockpitChangeSetAllowedValue(fieldId, STATE_statusgroup.INPROGRESS));
                    allowedTransitionsList.add(new CockpitChangeSetAllowedValue(fieldId, STATE_statusgroup.COMPLETED));
                    allowedTransitionsList.add(new CockpitChangeSetAllowedValue(fieldId, STATE_statusgroup.DEFERRED));
                    break;
                case "customfields.project" :
                     // Every project returned by find() is offered, whatever the instance.
                     List<PROJECT_Project> projects = pROJECT_ProjectRepository.find();
                     for(PROJECT_Project proj : projects) {
                         allowedTransitionsList.add(new CockpitChangeSetAllowedValue(fieldId, proj.getId()));
                     }
                    break;
                case "customfields.workpackage" :
                     List<PROJECT_WorkPackage> workpackages = pROJECT_WorkPackageRepository.find();
                     for(PROJECT_WorkPackage wp : workpackages) {
                         allowedTransitionsList.add(new CockpitChangeSetAllowedValue(fieldId, wp.getId()));
                     }
                    break;
                case "customfields.assignee" :
                case "customfields.assignedtoassignment" :
                     // Assignments are fetched with FIND_INTERNAL access, unlike the plain find()
                     // used for projects and work packages.
                     List<ORGANIZATION_Assignment> assignments = oRGANIZATION_AssignmentRepository.find(AccessFor.FIND_INTERNAL);
                     for(ORGANIZATION_Assignment ass : assignments) {
                         allowedTransitionsList.add(new CockpitChangeSetAllowedValue(fieldId, ass.getId()));
                     }
                    break;
            }
        }
        
        // Checked outside the switch and null-safe. "customFields.bucketB7" lists the ids of board
        // B7's buckets, and an unknown board or an empty suffix adds nothing.
        if(StringUtils.startsWithIgnoreCase(fieldId, "customFields.bucket")) {
            String planningBoardId = StringUtils.substringAfter(fieldId, "customFields.bucket");
            if(StringUtils.isNotBlank(planningBoardId)) {
                IPLANNING_Board board = pLANNING_BoardRepository.getById(planningBoardId);
                if(board != null) {
                    // Bucket ids are listed in the order the board returns its buckets.
                    for(IPLANNING_BoardBucket bucket : board.getBuckets()) {
                        allowedTransitionsList.add(new CockpitChangeSetAllowedValue(fieldId, bucket.getId()));
                    }
                }
            }
        }
        
        return allowedTransitionsList;
    };
    
    /**
     * Answers allowed-transition and creation-target queries. It needs an operation, and also a
     * refInstance unless creation targets are asked for; otherwise the response carries no result,
     * as it does for any other operation. The dimensions are field ids: the first gives the top
     * level, and each further one nests sub-values under every top-level value.
     */
    @Override
    public CockpitRestResponse<List<CockpitChangeSetAllowedChange>> getAllowedChanges(final IBASE_Object refInstance, final CockpitDataChangeSetEntry processEntry, final CockpitResultFormat resultFormat, final CockpitResultsLayout resultsLayout) {        
        final CockpitRestResponse<List<CockpitChangeSetAllowedChange>> allowedChangesResult = new CockpitRestResponse<>();
        final List<CockpitChangeSetAllowedChange>               allowedChangesList = Lists.newArrayList();
        
        final CockpitChangeSetOperation operation = processEntry.getOperation();
        // Creation targets may be requested without an instance, matching applies().
        if(operation != null && (refInstance != null || CockpitChangeSetOperation.getAllowedCreationTargets.equals(operation))) {
            switch(operation) {
                case getAllowedCreationTargets:
                case getAllowedTransitions :
                    // Without dimensions, the result is an empty list.
                    if(processEntry.getDimensions() != null) {
                        final String fieldId = processEntry.getDimensions().get(0);
                        final CockpitChangeSetAllowedChange     allowedChange = new CockpitChangeSetAllowedChange();
                        
                        final List<CockpitChangeSetAllowedValue> allowedChanges = getAllowedChanges(refInstance, fieldId);
                        
                        // Example with dimensions ["customfields.currentstategroup",
                        // "customfields.assignee"]: each of the four groups gets a list of
                        // assignment ids. For creation targets, each pair also carries a create
                        // action whose payload maps both field ids to that group and that
                        // assignment.
                        if(processEntry.getDimensions().size() > 1) {
                            for(final CockpitChangeSetAllowedValue allowedChangeL1 : allowedChanges) {
                                // Starts at 1 because dimension 0 is the outer level.
                                for(int i = 1; i < processEntry.getDimensions().size(); i++) {
                                    // Fetched anew for every top-level value, so each nested value
                                    // object, and the action added to it, belongs to a single
                                    // parent.
                                    final List<CockpitChangeSetAllowedValue> allowedSubChanges = getAllowedChanges(refInstance, processEntry.getDimensions().get(i));
                                    final List<CockpitChangeSetAllowedValue> allowedSubChangeList = Lists.newArrayList();
                                    
                                    for(final CockpitChangeSetAllowedValue allowedSubChange : allowedSubChanges) {
                                        // The payload pre-fills the module_1_1-task-task_task
                                        // create form with the two coordinates of the cell.
                                        final Map<String, Object> createPayload = Maps.newHashMap();
                                        createPayload.put(allowedChangeL1.getFieldId(), allowedChangeL1.getValue());
                                        createPayload.put(allowedSubChange.getFieldId(), allowedSubChange.getValue());
                                        
                                        final CockpitChangeSetAllowedChange allowedSubChangeEntry = new CockpitChangeSetAllowedChange();
                                        allowedSubChangeEntry.setFieldId(processEntry.getDimensions().get(i));
                                        
                                        // Only creation-target queries attach actions; transition
                                        // queries get plain nested values.
                                        if(CockpitChangeSetOperation.getAllowedCreationTargets.equals(operation)) {
                                            final CockpitFormAction allowedSubChangeEntryCreateAction = CockpitFormActionUtils.createInSidebarWithTitle(
                                                            this.userContext.getClientType(), 
                                                            "module_1_1-task-task_task", "create", "Create", 
                                                            "create", 80, createPayload, null
                                                        );
                                            allowedSubChange.addFormAction(allowedSubChangeEntryCreateAction);
                                        }
                                        
                                        allowedSubChangeEntry.setAllowedValues(allowedSubChanges);
                                        
                                        allowedSubChangeList.add(allowedSubChange);
                                    }
                                    
                                    allowedChangeL1.setAllowedValues(allowedSubChangeList);
                                }
                            }
                        }
                        
                        // The single outer entry holds the top-level values, with any nesting
                        // already attached.
                        allowedChange.setAllowedValues(allowedChanges);
                        allowedChangesList.add(allowedChange);
                    }
                    // Set whenever one of the two handled operations runs, even if the list stays
                    // empty.
                    allowedChangesResult.setResult(allowedChangesList);
                    break;
            }
            
        }
        
        return allowedChangesResult;
    }

    /**
     * Returns null for every call.
     */
    @Override
    public CockpitRestResponse<List<CockpitRestDefaultBase>> getAllowedValues(IBASE_Object refInstance, CockpitDataChangeSetEntry changeSetEntry, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
        return null;
    }
}
