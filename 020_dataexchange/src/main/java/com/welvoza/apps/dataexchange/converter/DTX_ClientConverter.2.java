package com.welvoza.apps.dataexchange.converter;

import com.welvoza.adapter.converter.SyntaxConverter;
import com.welvoza.adapter.converter.extractor.CONVERSION_Service;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.ICockpitBpmnConverter;
import com.welvoza.server.core.ICockpitPersist;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.converter.module_1_1.content.CONTENT_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.domain.module_1_1.process.process_activity.PROCESS_Activity;
import com.welvoza.server.core.facade.dataexchange.IDTX_ClientConverter;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_action.AUDITLOG_action;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_baseobject.ICOMM_BaseObject;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_baseobject.ICONTENT_BaseObject;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_folder.ICONTENT_Folder;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_link.IDTX_Link;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_base.IROLE_Base;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfield.IBASE_CustomField;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_base.ICCM_Base;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_syncfield.DTX_SyncFieldRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_activity.PROCESS_ActivityRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsPublicService;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.context.AppContext;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import io.promind.adapter.facade.domain.module_1_1.content.content_baseobject.ICONTENTBaseObject;
import io.promind.adapter.facade.domain.module_1_1.content.content_folder.ICONTENTFolder;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_link.DTXLinkImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_link.IDTXLink;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_syntax.BASESyntax;
import io.promind.adapter.facade.domain.module_1_1.task.task_task.ITASKTask;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.utils.StringUtils;
import java.util.List;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level transaction, so repository saves and task relinks in one call commit or roll back
 * together.
 */
@Service("dtx_ClientConverter")
@Transactional
public class DTX_ClientConverter extends CockpitServiceBase
        implements IDTX_ClientConverter
{

    @Autowired
    private AppCache appCache;

    @Autowired
    private CONVERSION_Service          conversion_Service;

    @Autowired
    private BASE_QueryService           base_QueryService;

    @Autowired
    private BASE_CustomFieldsService    base_CustomFieldsService;

    @Autowired
    private DTX_SyncFieldRepository dTX_SyncFieldRepository;

    @Autowired
    private PROCESS_ActivityRepository pROCESS_ActivityRepository;

    @Autowired
    @Qualifier("dataexchange_Bpmn20AdapterService")
    private ICockpitBpmnConverter        dataexchange_Bpmn20AdapterService;

    @Autowired
    private SyntaxConverter           syntaxConverter;

    @Autowired
    private BeanUtils                    beanUtils;

    /**
     * Builds an adapter link seen from one side of the stored link, which that side's selfObjid
     * names.
     */
    public IDTXLink convert(IDTX_Link dtx_LinkInstance, int selfObjid)
    {
        IDTXLink iLinkInstance = new DTXLinkImpl();

        iLinkInstance.setObj2linklabel( dtx_LinkInstance.getObj2linklabel() );

        // selfObjid 1 makes obj1 the "self" side. Any other value, not just 2, makes obj2 the self
        // side. The result always has self in obj1 and the other side in obj2.
        String  selfIdentifier = (selfObjid == 1 ? dtx_LinkInstance.getObj1identifier(): dtx_LinkInstance.getObj2identifier() ),
                selfAbsoluteUrl= (selfObjid == 1 ? dtx_LinkInstance.getObj1absoluteurl() : dtx_LinkInstance.getObj2absoluteurl()),
                targetIdentifier=(selfObjid == 1 ? dtx_LinkInstance.getObj2identifier(): dtx_LinkInstance.getObj1identifier() ),
                targetLabel     =(selfObjid == 1 ? dtx_LinkInstance.getObj2linklabel(): dtx_LinkInstance.getObj1linklabel() ),
                targetAbsoluteUrl=(selfObjid== 1 ? dtx_LinkInstance.getObj2absoluteurl() : dtx_LinkInstance.getObj1absoluteurl());

        iLinkInstance.setObj1identifier(selfIdentifier);
        iLinkInstance.setObj2identifier(targetIdentifier);
        iLinkInstance.setObj2linklabel(targetLabel);

        // Absolute URLs are copied only when the two sides cannot be shown to share a context: a
        // context or its external key is missing, or the keys differ. When both sides share the
        // same context key, the returned link carries no absolute URLs.
        if ( dtx_LinkInstance.getObj1context() == null || dtx_LinkInstance.getObj2context() == null
                || dtx_LinkInstance.getObj1context().getObjexternalkey() == null || dtx_LinkInstance.getObj2context().getObjexternalkey() == null
                || ! dtx_LinkInstance.getObj1context().getObjexternalkey().equals( dtx_LinkInstance.getObj2context().getObjexternalkey() ) )
        {
            iLinkInstance.setObj1absoluteurl(selfAbsoluteUrl);
            iLinkInstance.setObj2absoluteurl(targetAbsoluteUrl);
        }

        return iLinkInstance;
    }

    /**
     * Converts each value's field definition first, then builds the value against the given
     * instance. An empty input yields an empty list.
     */
    public List<IBASECustomFieldValue> convertCustomFieldValueList(final IBASE_ObjectML instance, final List<? extends IBASE_CustomFieldValue> customFieldValueListInput, final boolean isFallbackInstance)
    {
        List<IBASECustomFieldValue> customFieldValueList = Lists.newArrayList();
        for (IBASE_CustomFieldValue customFieldValue: customFieldValueListInput) {
            IBASECustomField customField = convert(customFieldValue.getCustomField());
            customFieldValueList.add(getCustomFieldService().convert(customField, instance, isFallbackInstance));
        }
        return customFieldValueList;
    }

    /**
     * Maps an adapter object onto a cockpit object, loading or creating the target when none is
     * given. Type-specific steps follow, and prepersist runs when a branch completes. Returns null
     * when nothing could be converted.
     */
    public IBASE_Object convert(final AUDITLOG_action action, final String operationComment, final IBASEObject source, final IBASE_Object target, final IDTX_ContentProviderContext contentProviderContextInstance, List<IDTX_SyncField> syncFields, boolean autoCreateCustomFields, final boolean ignoreNullValues)
    {
        // A null list becomes empty so later iteration and appends need no null checks.
        if (syncFields == null) {
            syncFields = Lists.newArrayList();
        }
        // A supplied target is used as is; the repository lookup runs only when no target is
        // given.
        Object converted = target;
        if ( converted == null && source != null)
        {
            Repository<?, String> sourceClassRepo = null;

            String cockpitClassName = CockpitAdapterConverter.getCockpitClassName(source);
            sourceClassRepo = beanUtils.getRepoForClass(cockpitClassName);
            if (sourceClassRepo != null) {
                // Lookup is by the source's external record id within the given context. A null
                // result falls back to a fresh instance with defaults.
                converted = (IBASE_Object) sourceClassRepo.findOrCreateByExternalKey(contentProviderContextInstance, source.getObjexternalcontentproviderrecordid());
                if(converted == null)
                {
                    converted = (IBASE_Object) sourceClassRepo.getNewWithDefaults();
                } else if(((IBASE_Object)converted).getObjexternalcontentprovidercontext() != null
                        && StringUtils.isBlank(source.getObjexternalcontextcode())) {
                    source.setObjexternalcontextcode(((IBASE_Object) converted).getObjexternalcontentprovidercontext().getObjexternalkey());
                }
            }
        }

        // The diff is cleared before any field is converted, so the diff cached at the end holds
        // only changes made by this call.
        if (converted != null && ((IBASE_Object) converted).getDiff() != null) {
            ((IBASE_Object)converted).getDiff().clear();
        }
        if (converted != null)
        {
            boolean conversionDone = false;
            if (converted instanceof IPROCEX_ExecutionStore) {
                IPROCEX_ExecutionStore executionStore = (IPROCEX_ExecutionStore) converted;
                Map<String, Object> queryParams = Maps.newHashMap();
                queryParams.put("processInstanceTmpId", executionStore.getObjexternalcontentproviderrecordid());
                List<ITASK_Task> tasksList = base_QueryService.runNamedQuery("task_Task.updateProcessInstance", queryParams);
                for (ITASK_Task task : tasksList) {
                    // Only tasks from the same content provider context are relinked. Tasks
                    // matched by the temporary id from another context are left alone.
                    if (StringUtils.equals(task.getObjexternalcontentprovidercontextId(), executionStore.getObjexternalcontentprovidercontextId())) {
                        task.setProcessinstance((IPROCEX_ExecutionStore) converted);
                    }
                }
            }
            // Execution stores always auto-create custom fields, whatever the caller passed.
            if (converted instanceof IPROCEX_ExecutionStore) {
                autoCreateCustomFields = true;
            }

            else if (converted instanceof ICCM_Base) {
                // With no sync fields given, a CCM object uses the context's default create field
                // group and turns auto-creation off. This dereferences
                // contentProviderContextInstance, so it must not be null for CCM objects.
                if (syncFields.isEmpty() && contentProviderContextInstance.getDxdefaultfieldgroupcreate() != null) {
                    syncFields = contentProviderContextInstance.getDxdefaultfieldgroupcreate().getDxfields();
                    autoCreateCustomFields = false;
                }
                // The default group may have no field list. In that case the code falls back to an
                // empty list and re-enables auto-creation.
                if (syncFields == null) {
                    syncFields = Lists.newArrayList();
                    autoCreateCustomFields = true;
                }
            }

            // automatically create custom fields which are not yet mapped
            if (autoCreateCustomFields) {
                String fieldId = null;
                    if(source instanceof IBASEObjectML) {
                        for (IBASECustomFieldValue customFieldValue : ((IBASEObjectML) source).getCustomFields()) {
                            IBASECustomField toolCustomField = customFieldValue.getCustomField();
                            if (toolCustomField != null) {
                                fieldId = toolCustomField.getObjexternalcontentproviderrecordid();

                                IBASE_CustomField cockpitCustomField = base_CustomFieldsService.getCustomField(fieldId,
                                        (DTX_ContentProviderContext) contentProviderContextInstance, toolCustomField, true);
                                if (cockpitCustomField != null) {
                                    // remember the custom field in the adapter instance
                                    toolCustomField.setCockpitId(cockpitCustomField.getId());

                                    // Compares by cockpit id so a custom field already in the list
                                    // is not added a second time.
                                    boolean customFieldExists = false;
                                    for (IDTX_SyncField syncField : syncFields) {
                                        if (syncField != null && syncField.getCustomField() != null
                                                && StringUtils.equals(syncField.getCustomField().getCockpitId(), cockpitCustomField.getId())) {
                                            customFieldExists = true;
                                            break;
                                        }
                                    }
                                    // add the sync field to the synched field list
                                    if (!customFieldExists) {
                                        // The new sync field is persisted and then appended to the
                                        // same list object the caller passed in, so the caller
                                        // sees the addition.
                                        DTX_SyncField syncField = (DTX_SyncField) dTX_SyncFieldRepository.findOrCreateByExternalKey(contentProviderContextInstance, fieldId);
                                        syncField.setCustomField(cockpitCustomField);
                                        dTX_SyncFieldRepository.save(syncField);
                                        syncFields.add(syncField);
                                    }
                                }
                            }
                        }
                    }
            }

            if (converted instanceof IBASE_Object) {
                converted = convertPrepareInstance(action, operationComment, source, (IBASE_Object) converted, contentProviderContextInstance, syncFields);
                // Only template sources get the generic adapter copy on top of the prepared
                // instance.
                if(source.getObjtemplate() != null && source.getObjtemplate()) {
                    converted = CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, (IBASE_Object)converted, ignoreNullValues);
                }
            }

            if (converted instanceof IBASE_ObjectML)
            {
                IBASE_ObjectML baseTargetInstance = (IBASE_ObjectML) converted;

                String converted_de = returnXhtml(baseTargetInstance.getDescriptionMLStringOrig_de());
                String converted_en = returnXhtml(baseTargetInstance.getDescriptionMLStringOrig_en());
                // Both language fields are rewritten only when the German text is non-blank. A
                // blank German text leaves both fields unchanged.
                if (StringUtils.isNotBlank(converted_de)) {
                    if (((IBASEObjectML) source).getDescriptionMLStringSyntax() != null) {
                        converted_de = syntaxConverter.convert(source, converted_de, ((IBASEObjectML) source).getDescriptionMLStringSyntax(), BASESyntax.XWIKI_2_1);
                        converted_en = syntaxConverter.convert(source, converted_en, ((IBASEObjectML) source).getDescriptionMLStringSyntax(), BASESyntax.XWIKI_2_1);
                        converted_de = syntaxConverter.cleanup(converted_de);
                        converted_en = syntaxConverter.cleanup(converted_en);
                        StringBuilder convertedBuilder = new StringBuilder();
                        // Splits on both \r\n and \n and rejoins with \n. Each kept line ends with
                        // \n, for example "a\r\nb" becomes "a\nb\n". Lines containing
                        // "font-family:" or "; padding" are dropped.
                        String[] lines = converted_de.split("\\r?\\n");
                        for(String line : lines) {
                            if(!StringUtils.contains(line, "font-family:") && !StringUtils.contains(line, "; padding")) {
                                convertedBuilder.append(line).append("\n");
                            }
                        }
                        converted_de = convertedBuilder.toString();
                        converted_en = convertedBuilder.toString();
                    }
                    baseTargetInstance.setDescriptionMLString_de(converted_de);
                    baseTargetInstance.setDescriptionMLString_en(converted_en);
                }
            }

            // Tasks are matched first in this chain, so a task also implementing another tested
            // type never reaches those branches.
            if (converted instanceof ITASK_Task) {
                    converted = CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, (IBASE_Object)converted, ignoreNullValues);
                    ITASK_Task taskInstance = (ITASK_Task) converted;
                    // A task with no object instance inherits the object that triggered its
                    // process instance.
                    if (StringUtils.isBlank(taskInstance.getObjectInstance()) && taskInstance.getProcessinstance() != null) {
                        taskInstance.setObjectInstance(taskInstance.getProcessinstance().getTriggeredByObject());
                    }

                    if(source instanceof ITASKTask) {
                        ITASKTask sourceTask = (ITASKTask) source;

                        taskInstance.setPriority( sourceTask.getPriority() );

                        if(sourceTask.getAssignee() != null && source instanceof ITASKTask) {
                            taskInstance.setAssignee(convert("assignee",sourceTask.getAssignee(), contentProviderContextInstance));
                            if(taskInstance.getAssignee() != null && taskInstance.getAssignee().getAssignments() != null && !taskInstance.getAssignee().getAssignments().isEmpty()) {
                                // Only the assignee's first assignment becomes the task's
                                // assigned-to assignment.
                                taskInstance.setAssignedToAssignment((IORGANIZATION_Assignment) taskInstance.getAssignee().getAssignments().get(0));
                            }
                        }
                    }
                    conversionDone = true;
            }

            else if (converted instanceof ICCM_Base) {
                    converted = convertCCMInstance(action, operationComment, source, (IBASE_Object) converted, contentProviderContextInstance, syncFields);
                conversionDone = true;
            }

            else if (converted instanceof ICOMM_BaseObject) {
                converted = convertCOMMInstance(action, operationComment, source, (IBASE_Object) converted, contentProviderContextInstance, syncFields);
                conversionDone = true;
            }

            else if (converted instanceof IROLE_Base) {
                converted = convertRole(action, operationComment, source, (IROLE_Base) converted, contentProviderContextInstance, syncFields);
                conversionDone = true;
            }

            else if (converted instanceof ICONTENT_Folder && source instanceof ICONTENTFolder) {
                converted = CONTENT_AdapterConverter.convertFromAdapter((ICONTENTFolder) source, (ICONTENT_Folder) converted, true);
            }

            else if (converted instanceof ICONTENT_BaseObject && source instanceof ICONTENTBaseObject) {
                converted = CONTENT_AdapterConverter.convertFromAdapter((ICONTENTBaseObject) source, (ICONTENT_BaseObject) converted, true);

                if (converted != null && converted instanceof ICONTENT_Document) {
                    ICONTENT_Document documentTarget = (ICONTENT_Document) converted;
                    // automatic extraction of content text from the synced file
                    if (StringUtils.isNotBlank(documentTarget.getRelFileLocation())) {
                        // Text is extracted only when the document has a relative file location;
                        // otherwise any existing content text is kept.
                        String contentText = conversion_Service.extractText(documentTarget.getRelFileLocation());
                        documentTarget.setContentText(contentText);
                    }
                }
                conversionDone = true;
            }

            else if (converted instanceof IPROCEX_ExecutionStore) {
                // Taken before converted is reassigned, so the id, activity and progress updates
                // below go to the instance as it was before convertFullInstanceIgnoreNulls.
                IPROCEX_ExecutionStore executionStoreTargetInstance = (IPROCEX_ExecutionStore) converted;

                converted = convertFullInstanceIgnoreNulls(action, operationComment, source, (IBASE_Object) converted, contentProviderContextInstance, syncFields);

                // fill relevant ids
                String currentActivityId = executionStoreTargetInstance.getCurrentActivityId();
                if (StringUtils.isNotBlank(currentActivityId)) {
                    PROCESS_Activity activityExample = new PROCESS_Activity(false);
                    activityExample.setObjexternalkey(currentActivityId);
                    // The activity is matched on its external key equal to the current activity
                    // id. It may be null and is still passed to the model lookup.
                    PROCESS_Activity activityInstance = (PROCESS_Activity) pROCESS_ActivityRepository.findFirstOrNone(activityExample, AccessFor.FIND_INTERNAL);
                    executionStoreTargetInstance.setProcessActivity(activityInstance);

                    String bpmnXml = null;
                    if (executionStoreTargetInstance.getProcessDefinition() != null) {
                        bpmnXml = executionStoreTargetInstance.getProcessDefinition().getBpmn_xml();
                        activityInstance = (PROCESS_Activity) dataexchange_Bpmn20AdapterService.getActivityDetailsFromModel(bpmnXml, activityInstance);
                        // Progress is only set when the model yields a completion value; otherwise
                        // the stored value is kept.
                        if (activityInstance != null && activityInstance.getProcessCompletion() != null) {
                            executionStoreTargetInstance.setProgressInPerc(activityInstance.getProcessCompletion());
                        }
                    }
                }
                if (StringUtils.isBlank(executionStoreTargetInstance.getTriggeredByObject())) {
                    // Check for custom fields startedWithObjId and startedWithObj
                    BASE_CustomFieldsPublicService cfPublicService = (BASE_CustomFieldsPublicService) AppContext.getBean("base_CustomFieldsPublicService");
                    Object createdWithObjId = cfPublicService.getValue((IBASE_Object) converted, "startedWithObjId");
                    if (createdWithObjId != null) {
                        executionStoreTargetInstance.setTriggeredByObject(createdWithObjId.toString());
                    }
                    Object createdWithObj = cfPublicService.getValue((IBASE_Object) converted, "startedWithObj");
                    // Update subject only if the process has the same subject as the referenced object
                    if (createdWithObj != null && StringUtils.equals(executionStoreTargetInstance.getSubjectMLString(), createdWithObj.toString())) {
                        executionStoreTargetInstance.setSubjectMLString_de(createdWithObj.toString());
                        executionStoreTargetInstance.setSubjectMLString_en(createdWithObj.toString());
                    }
                }
                // The object instance falls back to the triggering object, which may itself have
                // just been filled from the startedWithObjId custom field.
                if (StringUtils.isBlank(executionStoreTargetInstance.getObjectInstance()) && StringUtils.isNotBlank(executionStoreTargetInstance.getTriggeredByObject())) {
                    executionStoreTargetInstance.setObjectInstance(executionStoreTargetInstance.getTriggeredByObject());
                }

                conversionDone = true;
            }

            else if (!conversionDone) {
                        converted = convertFullInstance(action, operationComment, source, (IBASE_Object) converted, contentProviderContextInstance, syncFields);
                conversionDone = true;
            }

            // Only branches that set conversionDone run prepersist; the converted object must
            // implement ICockpitPersist.
            if (conversionDone) {
                ((ICockpitPersist) converted).prepersist();
            }
        }
        else if(source != null)
        {
            // Reached when no target was given and no repository or instance could be found for
            // the source's class.
            CockpitLogging.addError("DTXV0000050", new String[] {source.getClass().getSimpleName() + " could not be converted. Dev - ensure that the AdapterConverter is loaded in the CockpitAdapterConverter.getAdatperConverters()"});
        }
        else {
            // Reached when neither source nor target was supplied.
            CockpitLogging.addError("DTXV0000050", new String[] {"The call to getById() of the remote tool did not return a valid result. Conversion is not possible."});
        }

        // cache diffs
        if(source != null && converted != null && ((IBASE_Object) converted).getDiff() != null && !((IBASE_Object) converted).getDiff().isEmpty()) {
            String uniqueKey = beanUtils.getUniqueIdentifier(source);
            appCache.getDiffCache().put(uniqueKey, ((IBASE_Object) converted).getDiff());
        }
        return (IBASE_Object) converted;
    }

}
