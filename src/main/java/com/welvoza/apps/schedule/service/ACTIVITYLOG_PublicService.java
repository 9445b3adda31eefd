/*
 * Records activity log entries against business objects and saves them through the log entry
 * repository. The general logEvent(title, description, forInstance, eventTypeKey, details) does
 * the work. It resolves an event type key to a log entry type or a schedule event type, fills in
 * the subject, description, target object and current user's assignment, merges extra details and
 * saves the entry. The Diff and DiffList overloads and logEventByKey build their arguments and
 * delegate to it, while logPhaseChange writes its own entry carrying from/to process phases. None
 * of the methods marks the response successful when forInstance is null.
 */
package com.welvoza.apps.schedule.service;

import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.domain.module_1_1.activitylog.activity_logentry.ACTIVITY_LogEntry;
import com.welvoza.server.core.domain.module_1_1.activitylog.activity_logentrytype.ACTIVITY_LogEntryType;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_eventtype.SCHEDULE_EventType;
import com.welvoza.server.core.facade.app.auditlog.ICockpitActivitylogService;
import com.welvoza.server.core.facade.domain.module_1_1.activitylog.activity_logentrytype.IACTIVITY_LogEntryType;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventtype.ISCHEDULE_EventType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.activitylog.activity_logentry.ACTIVITY_LogEntryRepository;
import com.welvoza.server.core.repository.module_1_1.activitylog.activity_logentrytype.ACTIVITY_LogEntryTypeRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_executionphase.PROCESS_ExecutionPhaseRepository;
import com.welvoza.server.core.repository.module_1_1.schedule.schedule_eventtype.SCHEDULE_EventTypeRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.UUIDUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.domain.module_1_1.activitylog.activity_logentry.IACTIVITYLogEntry;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.ObjectRefAction;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.ClassUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;
import io.promind.utils.model.Diff;
import io.promind.utils.model.DiffList;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean named activitylog_PublicService with class-level transactions. Because the DiffList
 * overload calls logEvent on this instance rather than through the proxy, all entries for one diff
 * list commit in the caller's single transaction.
 */
@Service(value = "activitylog_PublicService")
@Transactional
public class ACTIVITYLOG_PublicService extends CockpitPublicServiceBase
    implements ICockpitActivitylogService, IContextHelp, Serializable {

  private static final long serialVersionUID = 1L;
  private static final Logger LOGGER = LoggerFactory.getLogger(ACTIVITYLOG_PublicService.class);

  @Autowired
  private ClassManager classManager;

  @Autowired
  private UserContextUtil userContext;

  @Autowired
  private ACTIVITY_LogEntryRepository aCTIVITY_LogEntryRepository;

  @Autowired
  private ACTIVITY_LogEntryTypeRepository aCTIVITY_LogEntryTypeRepository;
  @Autowired
  private SCHEDULE_EventTypeRepository sCHEDULE_EventTypeRepository;

  @Autowired
  private PROCESS_ExecutionPhaseRepository pROCESS_ExecutionPhaseRepository;

  @Override
  public Help getHelp() {
    // No context help is offered, so callers receive null.
    return null;
  }

  @Override
  public CockpitHttpResponse<IACTIVITYLogEntry> logEvent(IBASE_Object forInstance, Diff diff) {
    // Builds a resource key from the entity class name with its prefix lower-cased. For example,
    // "TASK_Task" has prefix "TASK" and becomes "task_Task". replace() changes every occurrence of
    // the prefix text, not just the leading one.
    String sourceClassName = ClassUtils.getPureClassName(forInstance.getClass().getSimpleName());
    String classPrefix = StringUtils.substringBefore(sourceClassName, "_");
    String clazz = sourceClassName.replace(classPrefix, classPrefix.toLowerCase());

    // With attribute "subject", the key would be "task_Task_subject"; the looked-up label becomes
    // the entry's title.
    String attrName = ResourcesUtil.getPropertyValue(clazz + "_" + diff.getAttrName());

    // Passes the id rather than the object, so the general method resolves it again through
    // getCockpitId. No event type key is given, so no type lookup happens.
    return logEvent(attrName, diff.getDiffAsString(), forInstance.getId(), null, null);
  }

  @Override
  public CockpitHttpResponse<IACTIVITYLogEntry> logEventByKey(Object forInstance, String eventTypeKey,
      Object logEntryDetails) {
    // Title and description are null, so the subject can only come from the resolved event type.
    return logEvent(null, null, forInstance, eventTypeKey, logEntryDetails);
  }

  @Override
  public CockpitHttpResponse<IACTIVITYLogEntry> logEvent(String title, String description, Object forInstance,
      String eventTypeKey, Object logEntryDetails) {

    CockpitHttpResponse<IACTIVITYLogEntry> response = new CockpitHttpResponse<>();

    // A null instance yields a response that was never marked successful and saves nothing.
    if (forInstance != null) {
      String forId = UUIDUtils.getCockpitId(forInstance);
      ISCHEDULE_EventType eventType = null;
      IACTIVITY_LogEntryType entryType = null;
      // Only a blank id stops the entry here; logPhaseChange applies the stricter UUID check
      // instead.
      if (StringUtils.isNotBlank(forId)) {

        ACTIVITY_LogEntry logEntry = aCTIVITY_LogEntryRepository.getNewWithDefaults();
        // The subject is set from the title first and is overwritten below by the type's subject
        // only when the title is blank.
        logEntry.setSubjectMLString_de(title);
        if (StringUtils.isNotBlank(eventTypeKey)) {
          // fill logentry type
          IBASE_Object eventTypeObject = classManager.getObject(eventTypeKey);
          if (eventTypeObject == null && eventTypeKey instanceof String) {
            // A key of the form "A::B" becomes an ObjectRef built from "A" and "B". Both
            // repositories are queried with it: the log entry type result goes straight into
            // entryType, and the schedule event type result into eventTypeObject.
            if (eventTypeKey.contains("::")) {
              ObjectRef eventTypeRef = new ObjectRef(ObjectRefAction.SETBYCONTEXT,
                  StringUtils.substringBefore(eventTypeKey, "::"),
                  StringUtils.substringAfter(eventTypeKey, "::"));
              eventTypeObject = sCHEDULE_EventTypeRepository.getByIdSkipAclCheck(eventTypeRef);
              entryType = aCTIVITY_LogEntryTypeRepository.getByIdSkipAclCheck(eventTypeRef);
            }

            // Still unresolved, so log entry types are searched by external key (the part after
            // "::", or the whole key). The first match wins.
            if (eventTypeObject == null) {
              ACTIVITY_LogEntryType example = new ACTIVITY_LogEntryType(false);
              if (eventTypeKey.contains("::")) {
                example.setObjexternalkey(StringUtils.substringAfter(eventTypeKey, "::"));
              } else {
                example.setObjexternalkey(eventTypeKey);
              }
              List<ACTIVITY_LogEntryType> eventTypesList =
                  aCTIVITY_LogEntryTypeRepository.find(example, AccessFor.FIND_INTERNAL);
              if (!eventTypesList.isEmpty()) {
                eventTypeObject = eventTypesList.get(0);
              }
            }

            // Schedule event types are searched last, using the same external key rule and
            // first-match choice.
            if (eventTypeObject == null) {
              SCHEDULE_EventType example = new SCHEDULE_EventType(false);
              if (eventTypeKey.contains("::")) {
                example.setObjexternalkey(StringUtils.substringAfter(eventTypeKey, "::"));
              } else {
                example.setObjexternalkey(eventTypeKey);
              }
              List<SCHEDULE_EventType> eventTypesList =
                  sCHEDULE_EventTypeRepository.find(example, AccessFor.FIND_INTERNAL);
              if (!eventTypesList.isEmpty()) {
                eventTypeObject = eventTypesList.get(0);
              }
            }
          }

          // entryType may already be set by the "::" lookup, so an entry can end up with both an
          // entry type and an event type.
          if (eventTypeObject != null) {
            if (eventTypeObject instanceof IACTIVITY_LogEntryType)
              entryType = (IACTIVITY_LogEntryType) eventTypeObject;
            else if (eventTypeObject instanceof ISCHEDULE_EventType)
              eventType = (ISCHEDULE_EventType) eventTypeObject;
          }

          // Copies both language subjects from the entry type only when no title was supplied.
          if (entryType != null) {
            logEntry.setEntryType(entryType);
            if (StringUtils.isBlank(title)) {
              logEntry.setSubjectMLString_de(entryType.getSubjectMLString_de());
              logEntry.setSubjectMLString_en(entryType.getSubjectMLString_en());
            }
          }
          // Applied after the entry type, so when both types are present and the title is blank,
          // the event type's subject wins.
          if (eventType != null) {
            logEntry.setEventType(eventType);
            if (StringUtils.isBlank(title)) {
              logEntry.setSubjectMLString_de(eventType.getSubjectMLString_de());
              logEntry.setSubjectMLString_en(eventType.getSubjectMLString_en());
            }
          }
        }

        // If forId cannot be resolved to an object, the entry is still saved but without an object
        // link.
        IBASE_Object forIdInstance = classManager.getObject(forId);
        if (forIdInstance != null) {
          logEntry.setObjectInstance(forIdInstance.getId());
        }
        logEntry.setDescriptionMLString_de(description);
        // Records which user assignment triggered the entry.
        logEntry.setLogTriggeredOnBehalfOfAssignment(userContext.getCurrentAssignment());

        // more details
        updateFromMap(logEntry, logEntryDetails);

        // Details are merged before saving, so values from logEntryDetails can override fields set
        // above.
        aCTIVITY_LogEntryRepository.save(logEntry);
        response.setSuccess(null, "Entries found");
      } else {
        // Nothing is saved and the response stays unsuccessful.
        LOGGER.warn("Log entry not created, as {} is not a valid UUID", forId);
      }
    }
    return response;
  }

  @Override
  public CockpitHttpResponse<IACTIVITYLogEntry> logEvent(IBASE_Object forInstance, DiffList diffList) {

    CockpitHttpResponse<IACTIVITYLogEntry> response = new CockpitHttpResponse<>();

    if (forInstance != null) {
      if (diffList != null) {
        for (Diff diff : diffList) {
          // Chooses a title from the attribute name. "currentstategroup" must be tested by
          // equality before the "currentstate" substring test, because it also contains that
          // substring. For example, "currentStateGroup" gives "State group changed",
          // "currentstate" gives "State changed", "ownerAssignment" gives "Assignee changed", and
          // any other name gives "General".
          String title = "General";
          boolean logDiff = true;
          if (StringUtils.equalsIgnoreCase(diff.getAttrName(), "currentstategroup")) {
            title = "State group changed";
          } else if (StringUtils.containsIgnoreCase(diff.getAttrName(), "currentstate")) {
            title = "State changed";
          } else if (StringUtils.containsIgnoreCase(diff.getAttrName(), "assignment")) {
            title = "Assignee changed";
          }
          // Appends the related object's name, as in "Assignee changed - <name>". Nothing is
          // appended when that object cannot be loaded.
          if (StringUtils.isNotBlank(diff.getRelatedObjectId())) {
            IBASE_Object instance = classManager.getObjectById(diff.getRelatedObjectId(), true);
            if (instance != null) {
              title += " - " + instance.getObjname();
            }
          }
          // Skips only diffs whose old and new values are both non-null and equal. A diff with a
          // null on either side is always logged.
          if (diff.getOldValue() != null && diff.getNewvalue() != null) {
            if (diff.getOldValue().equals(diff.getNewvalue())) {
              logDiff = false;
              LOGGER.info("Skipped diff as oldValue ({}) and newValue ({}) are equals", diff.getOldValue(),
                  diff.getNewvalue());
            }
          }
          if (logDiff) {
            // Each remaining diff becomes its own entry with the diff's own event key; the
            // individual responses are discarded.
            logEvent(title, diff.getDiffAsString(), forInstance, diff.getActivityLogEventKey(), null);
          }
        }
      }
      // Reported as successful even when diffList is null or every diff was skipped.
      response.setSuccess(null, "Entries found");
    }
    return response;
  }


  @Override
  public CockpitHttpResponse<IACTIVITYLogEntry> logPhaseChange(String title, String description, Object forInstance,
      String eventTypeKey, String progressPhaseFromIdInternal, String progressPhaseToIdInternal,
      String progressPhaseFromIdExternal, String progressPhaseToIdExternal, Object logEntryDetails) {

    CockpitHttpResponse<IACTIVITYLogEntry> response = new CockpitHttpResponse<>();

    if (forInstance != null) {
      String forId = UUIDUtils.getCockpitId(forInstance);
      // Requires a well-formed UUID; any other id saves nothing but still returns success below.
      if (ValidateUtils.isUUID(forId)) {

        ACTIVITY_LogEntry logEntry = aCTIVITY_LogEntryRepository.getNewWithDefaults();
        // Stores forId directly, without first resolving the object as logEvent does.
        logEntry.setObjectInstance(forId);
        logEntry.setSubjectMLString_de(title);
        logEntry.setDescriptionMLString_de(description);

        if (userContext != null) {
          logEntry.setLogTriggeredOnBehalfOfAssignment(userContext.getCurrentAssignment());
        }
        // Each of the four phase references is looked up only when its id is non-blank, bypassing
        // ACL checks. Absent ids leave that phase field unset.
        if (StringUtils.isNotBlank(progressPhaseFromIdInternal)) {
          logEntry.setProgressPhaseInternal_from(
              pROCESS_ExecutionPhaseRepository.getByIdSkipAclCheck(progressPhaseFromIdInternal));
        }
        if (StringUtils.isNotBlank(progressPhaseFromIdExternal)) {
          logEntry.setProgressPhase_from(
              pROCESS_ExecutionPhaseRepository.getByIdSkipAclCheck(progressPhaseFromIdExternal));
        }
        if (StringUtils.isNotBlank(progressPhaseToIdInternal)) {
          logEntry.setProgressPhaseInternal_to(
              pROCESS_ExecutionPhaseRepository.getByIdSkipAclCheck(progressPhaseToIdInternal));
        }
        if (StringUtils.isNotBlank(progressPhaseToIdExternal)) {
          logEntry.setProgressPhase_to(
              pROCESS_ExecutionPhaseRepository.getByIdSkipAclCheck(progressPhaseToIdExternal));
        }

        // more details
        updateFromMap(logEntry, logEntryDetails);

        aCTIVITY_LogEntryRepository.save(logEntry);

      }
      // Success depends only on forInstance being non-null, not on whether an entry was saved.
      response.setSuccess(null, "Entries found");
    }
    return response;
  }

}
