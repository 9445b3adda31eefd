package com.welvoza.apps.dataexchange.converter;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.facade.dataexchange.IDTX_ClientConverter;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.IDTX_TransferProfileEntry;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfertype.DTX_TransferType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry.IDTX_TransferValueAssignmentEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.google.common.collect.Maps;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.utils.StringBuilderCockpit;
import io.promind.utils.ClassUtils;
import io.promind.utils.StringUtils;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered as the Spring bean "dtx_ClientConverter". Its public methods run inside a
 * transaction.
 */
@Service("dtx_ClientConverter")
@Transactional
public class DTX_ClientConverter extends CockpitServiceBase implements IDTX_ClientConverter
{
    private static final Logger LOGGER      = LoggerFactory.getLogger(DTX_ClientConverter.class);

    @Autowired
    private BASE_CustomFieldsService base_CustomFieldsService;

    /**
     * Evaluates the expression stored in the entry attribute named by expressionAttribute. The
     * transfer object is passed under "transfer", any non-null instances under "source", "target"
     * and "fallback", and the profile contexts under "context1" and "context2". The same transfer
     * object is returned.
     */
    public DTX_DataTransferObject applyPreprocessingOnTransfer(IDTX_TransferProfileEntry transferEntry, String expressionAttribute, DTX_DataTransferObject transferObject, IBASE_ObjectML sourceInstance, IBASE_ObjectML targetInstance, IBASE_ObjectML fallBackInstance, boolean findOrderFirst, boolean isDebugLevel)
    {
        Map<String, Object>      eventParams = Maps.newHashMap();
        eventParams.put("transfer", transferObject);
        if(sourceInstance != null) {
            eventParams.put("source", sourceInstance);
        }
        if(targetInstance != null) {
            eventParams.put("target", targetInstance);
        }
        if(fallBackInstance != null) {
            eventParams.put("fallback", fallBackInstance);
        }
        if(transferEntry != null && transferEntry.getTransferProfile() != null) {
            eventParams.put("context1", transferEntry.getTransferProfile().getContext1());
            eventParams.put("context2", transferEntry.getTransferProfile().getContext2());
        } else {
            LOGGER.debug("Transfer entry or transfer profile was empty");
        }
        this.getExpressionEvaluationService().evaluate(transferEntry, expressionAttribute, true, "PublicService", eventParams);
        // Follows the profile's own log level, not the isDebugLevel argument.
        if (transferEntry != null && transferEntry.getTransferProfile() != null && AUDITLOG_LogLevel.DEBUG.equals(transferEntry.getTransferProfile().getTransferprofileloglevel())) {
            Object transferEntryExpr = ClassUtils.invokeGetterMethod(transferEntry, expressionAttribute);
            // The result is read through a getter named after the attribute plus "EvalResult". For
            // example, "transferactionifnomatchfound" is read as
            // "transferactionifnomatchfoundEvalResult".
            Object transferEntryResult = ClassUtils.invokeGetterMethod(transferEntry, expressionAttribute + "EvalResult");
            if (transferEntryExpr != null && transferEntryExpr instanceof String && StringUtils.isNotBlank(transferEntryExpr.toString())) {
                LOGGER.info("{}: Set value to {} (Expression result is: {})", expressionAttribute, transferObject.getCustomFieldValue(), transferEntryResult);
            }
        }
        return transferObject;
    }

    /**
     * Returns the first non-null instance whose content provider context has the same id as the
     * given context. Returns null when the context or the array is null, or when no instance
     * matches.
     */
    public IBASE_Object getInstanceForContext(IDTX_ContentProviderContext context, IBASE_Object... instances) {
        if(context != null && instances!=null) {
            for(IBASE_Object instance : instances) {
                if(instance != null && instance.getObjexternalcontentprovidercontext() != null && StringUtils.equals(context.getId(), instance.getObjexternalcontentprovidercontext().getId()))
                    return instance;
            }
        }
        return null;
    }

    /**
     * Maps the value read from the source onto the target using the entry's value assignments. If
     * none apply, it falls back to matching the text against the target field's allowed values,
     * and then to the no-match expression. It returns the transfer object with the value, status
     * name and found flag updated.
     */
    public DTX_DataTransferObject performMapping(IDTX_TransferProfileEntry transferEntry, DTX_DataTransferObject transferObject, IBASE_ObjectML sourceInstance, IBASE_ObjectML targetInstance, IBASE_ObjectML fallBackInstance, IBASEObjectML convertedTargetInstance, boolean findOrderFirst, boolean isDebugLevel) {

        boolean transferValueAssignmentEntryFound = false;
        //------------------------------------------------------------------------------------------------------------------
        String                      stringValueRead_statusName            = transferObject.getStringValueRead_statusName();
        // Either a list of field values for a multi-value field or a single value.
        Object               customFieldValue                      = transferObject.getCustomFieldValue();
        String                      targetContextCockpitId                = null;                 // targetInstance.objexternalcontentprovidercontextId
        // The target context id comes from the target instance. The fallback instance is used when
        // there is no target instance or its id is blank.
        if(targetInstance != null)
            targetContextCockpitId = targetInstance.getObjexternalcontentprovidercontextId();
        if(StringUtils.isBlank(targetContextCockpitId) && fallBackInstance != null)
            targetContextCockpitId = fallBackInstance.getObjexternalcontentprovidercontextId();

        // The assignment entries are applied only when there are entries and a converted target
        // instance. Otherwise processing goes straight to the text fallback. transferEntry must
        // not be null, because it is dereferenced here before any null check.
        if(transferEntry.getTransfervalueassignment() != null && !transferEntry.getTransfervalueassignment().isEmpty() && // we have value assignment entries
                convertedTargetInstance != null)                                                                            // and target instance for which it was converted
        {
            logTransferEntryAction(isDebugLevel, "Convert", null, convertedTargetInstance.getObjexternalcontextcode(), "Start processing " + transferEntry.getObjname());
            IDTX_ContentProviderContext  valAssSourceContext                = null;
            String                    valAssSourceLog                    = null;
            String                    valAssValueSourceString            = null;
            IBASE_CustomFieldValue      valAssValueSourceInstance        = null;
            IDTX_ContentProviderContext  valAssTargetContext              = null;
            String                    valAssTargetLog                   = null;
            String                    valAssTargetString                = null;
            IBASE_CustomFieldValue      valAssTargetInstance              = null;
            //------------------------------------------------------------------------------------------------------------------
            boolean                   matchFound                        = false;
            for(IDTX_TransferValueAssignmentEntry valueAssignment : transferEntry.getTransfervalueassignment()) {
                if(isDebugLevel) LOGGER.info("Assignment entry: {}", valueAssignment.valueOfObjname());
                // Entries without a source context id cannot be matched in either direction and
                // are skipped.
                if(valueAssignment.getSourceContextId() == null) {
                    LOGGER.info("Invalid assignment entry - source context is null: {}", valueAssignment.valueOfObjname());
                    continue;
                }
                // The valAss* variables keep their values from earlier entries. They are used only
                // while matchFound is true for the current entry.
                matchFound = false;
                // One assignment entry serves both directions. If its source context is the sync
                // field's source context it is read as written. If its source context is the sync
                // field's target context, its source and target values are swapped, so the same
                // entry maps back the other way.
                if(valueAssignment.getSourceContextId().equals(transferObject.getSyncFieldSourceContext().getId())) {
                    valAssSourceContext                  = valueAssignment.getSourceContext();
                    valAssValueSourceString              = valueAssignment.getSourceNewValueString();
                    valAssValueSourceInstance            = valueAssignment.getSourceNewValueInstance();
                    // -----
                    valAssSourceLog                      = valAssValueSourceString;
                    if(valAssValueSourceInstance != null) valAssSourceLog = valAssValueSourceInstance.getObjname();
                    // --------------------------------------------------------------------------------------------------
                    valAssTargetContext                  = valueAssignment.getTargetContext();
                    valAssTargetString                   = valueAssignment.getTargetNewValueString();
                    valAssTargetInstance                 = valueAssignment.getTargetNewValueInstance();
                    // ---------------------------------------------------------------------------------------------------
                    valAssTargetLog                      = valAssTargetString;
                    if(valAssTargetInstance != null) valAssTargetLog = valAssTargetInstance.getObjname();
                    matchFound = true;
                    if(isDebugLevel) LOGGER.info(" - match found 1: {} source {} -> {} target {}", valAssSourceContext, valAssValueSourceString, valAssTargetContext, valAssTargetString);
                } else if(valueAssignment.getSourceContextId().equals(transferObject.getSyncFieldTargetContext().getId())) {
                    valAssSourceContext                  = valueAssignment.getTargetContext();
                    valAssValueSourceString              = valueAssignment.getTargetNewValueString();
                    valAssValueSourceInstance            = valueAssignment.getTargetNewValueInstance();
                    // -----
                    valAssSourceLog                      = valAssValueSourceString;
                    if(valAssValueSourceInstance != null) valAssSourceLog = valAssValueSourceInstance.getObjname();
                    // --------------------------------------------------------------------------------------------------
                    valAssTargetContext                  = valueAssignment.getSourceContext();
                    valAssTargetString                   = valueAssignment.getSourceNewValueString();
                    valAssTargetInstance                 = valueAssignment.getSourceNewValueInstance();
                    // ---------------------------------------------------------------------------------------------------
                    valAssTargetLog                      = valAssTargetString;
                    if(valAssTargetInstance != null) valAssTargetLog = valAssTargetInstance.getObjname();
                    matchFound = true;
                    if(isDebugLevel) LOGGER.info(" - match found 2: {} source {} -> {} target {}", valAssSourceContext, valAssValueSourceString, valAssTargetContext, valAssTargetString);
                } else {
                    StringBuilder objectDetails = new StringBuilder();
                    objectDetails.append("\n");

                    objectDetails.append(valueAssignment.valueOfObjname());
                    objectDetails.append("\n");
                    objectDetails.append("Source Context: ");
                    objectDetails.append(valueAssignment.getSourceContext().valueOfObjname());
                    objectDetails.append(" (ID: " + valueAssignment.getSourceContextId() + ")");
                    objectDetails.append("\n");
                    objectDetails.append("Sync Field Source Context: ");
                    objectDetails.append(transferObject.getSyncFieldSourceContext().valueOfObjname());
                    objectDetails.append(" (ID: " + transferObject.getSyncFieldSourceContext().getId() + ")");
                    objectDetails.append("\n");
                    objectDetails.append("Sync Field Target Context: ");
                    objectDetails.append(transferObject.getSyncFieldTargetContext().valueOfObjname());
                    objectDetails.append(" (ID: " + transferObject.getSyncFieldTargetContext().getId() + ")");
                    objectDetails.append("\n");

                    LOGGER.warn("No match found for {}", objectDetails.toString());
                }
                // Reset for every assignment entry. Only the list branch sets it, and the check at
                // the end of the loop uses it to stop at the first entry that matched a list
                // element.
                boolean                 valuesMatching                = false;
                // ------------------------------------------------------------------------------------------------------
                // if content provider context match and value match for Assignment
                if(matchFound) {
                    // and the assignment matches the source id and target id, we replace the value by the target value
                    if(valAssSourceContext.getId().equals(sourceInstance.getObjexternalcontentprovidercontextId()) &&
                            valAssTargetContext.getId().equals(targetContextCockpitId)
                    ) {
                        // find the corresponding value key for source value of multi-value field
                        // -----------------------------------------------------------------------------------------------
                        if (customFieldValue != null && customFieldValue instanceof List)
                        {
                            if(isDebugLevel) LOGGER.info("customFieldValue {} is LIST type", customFieldValue);
                            // A multi-value field arrives as a list of field values. On the first
                            // matching element the whole list is replaced by one target value.
                            // Example: with elements "red" and "blue" and an entry mapping source
                            // string "blue" to target string "azul", customFieldValue becomes the
                            // string "azul", not a list.
                            List<BASE_CustomFieldValue>   customFieldValueInstanceList = (List<BASE_CustomFieldValue>)customFieldValue;
                            if (customFieldValueInstanceList != null)
                            {
                                for (BASE_CustomFieldValue customFieldValueInstance : customFieldValueInstanceList) {
                                    if(customFieldValueInstance != null) {
                                        // Element matching is tried in this order: same id as the
                                        // source value instance, then same value text as that
                                        // instance, then (only when the entry has no source
                                        // instance) the plain source string. All comparisons are
                                        // case-sensitive.
                                        if(valAssValueSourceInstance != null && customFieldValueInstance.getId().equals(valAssValueSourceInstance.getId())) {
                                            valuesMatching  = true;
                                        } else if(valAssValueSourceInstance != null && StringUtils.equals(customFieldValueInstance.getCustomFieldValue(), valAssValueSourceInstance.getCustomFieldValue())) {
                                            valuesMatching  = true;
                                        } else if (valAssValueSourceInstance == null && StringUtils.isNotBlank(valAssValueSourceString) && StringUtils.isNotBlank(valAssValueSourceString) && StringUtils.equals(customFieldValueInstance.getCustomFieldValue(), valAssValueSourceString)) {
                                            valuesMatching  = true;
                                        }
                                        // --------------------------------------------------------------------------------------------------------------------------------------------------------------------------
                                        if(valuesMatching) {
                                            if(valAssTargetInstance != null) {
                                                customFieldValue                             = valAssTargetInstance;
                                            } else {
                                                customFieldValue                             = valAssTargetString;
                                            }
                                            // -----------------------------------------------------------------------------------------------------------
                                            transferValueAssignmentEntryFound            = true;
                                            // Every match stores the skip-if expression of the
                                            // entry that matched, so a later match overwrites an
                                            // earlier one.
                                            transferObject.setTransferskipifcurrentvalueexprInValueAssignment(valueAssignment.getSkipif());
                                            // -----------------------------------------------------------------------------------------------------------
                                            if(isDebugLevel) logTransferEntryAction(isDebugLevel, "Convert", null, convertedTargetInstance.getObjexternalcontextcode(), "Transfer profile LIST value mapping changed by STRING " +  valAssValueSourceString + " to " + valAssTargetString + " (SkipIf = " +  transferObject.getTransferskipifcurrentvalueexprInValueAssignment() + ")");
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        else if (customFieldValue != null && valAssTargetInstance != null)
                        {
                            String   customFieldValueString = customFieldValue.toString();
                            if(StringUtils.equals(valAssValueSourceString, customFieldValueString)) {
                                customFieldValue                             = valAssTargetInstance;
                                // -----------------------------------------------------------------------------------------------------------
                                transferValueAssignmentEntryFound            = true;
                                transferObject.setTransferskipifcurrentvalueexprInValueAssignment(valueAssignment.getSkipif());
                            }
                            // no break, we also need to map the statusRead if defined
                        } // ----------------------------------------------------------------------------------------------------------------------------------------------------------
                        // The status name is compared without regard to case, unlike the value
                        // checks above. This runs after either value branch, so one entry can map
                        // both the value and the status name. A match ends the loop. If the entry
                        // gives its target only as an instance, the status name becomes null.
                        if(StringUtils.isNotEmpty(valAssValueSourceString) && StringUtils.isNotEmpty(stringValueRead_statusName) && StringUtils.equalsIgnoreCase(valAssValueSourceString, stringValueRead_statusName)) {
                            stringValueRead_statusName       = valAssTargetString;
                            if(isDebugLevel) LOGGER.info("statusValueRead set to {}", stringValueRead_statusName);
                            // -----------------------------------------------------------------------------------------------------------
                            transferValueAssignmentEntryFound            = true;
                            transferObject.setTransferskipifcurrentvalueexprInValueAssignment(valueAssignment.getSkipif());
                            if(isDebugLevel) logTransferEntryAction(isDebugLevel, "Convert", null, convertedTargetInstance.getObjexternalcontextcode(), "Transfer profile value mapping changed by STRING " +  valAssValueSourceString + " to " + valAssTargetString + " (SkipIf = " +  transferObject.getTransferskipifcurrentvalueexprInValueAssignment() + ")");
                            break;
                        }
                        // ----------------------------------------------------------------------------------------------------------------------------------------------------------
                    } else if(isDebugLevel) {
                        StringBuilder matchDetails = new StringBuilder();
                        matchDetails.append("\n");

                        matchDetails.append("valAssSourceContext: ");
                        matchDetails.append(valAssSourceContext.valueOfObjname());
                        matchDetails.append(" (ID: " + valAssSourceContext.getId() + ")");
                        matchDetails.append("\n");
                        matchDetails.append("sourceInstance context: ");
                        matchDetails.append(sourceInstance.getObjexternalcontentprovidercontext().valueOfObjname());
                        matchDetails.append(" (ID: " + sourceInstance.getObjexternalcontentprovidercontext().getId() + ")");
                        matchDetails.append("\n");
                        matchDetails.append("valAssTargetContext: ");
                        matchDetails.append(valAssTargetContext.valueOfObjname());
                        matchDetails.append(" (ID: " + valAssTargetContext.getId() + ")");
                        matchDetails.append("\n");
                        matchDetails.append("targetContextCockpitId: ");
                        matchDetails.append(targetContextCockpitId);
                        matchDetails.append("\n");

                        LOGGER.info("No match: {}", matchDetails.toString());
                    }
                }
                // ----------------------------------------------------------------------------------------------------------
                if(valuesMatching) {
                    break;
                }
            }
            // ------------------------------------------------------------------------------------------------------
            if(!transferValueAssignmentEntryFound
                    &&
                    (transferEntry.getTransferfallbackmatchbytext() == null || !transferEntry.getTransferfallbackmatchbytext())
            ) {
                logTransferEntryAction(isDebugLevel, "Convert", null, convertedTargetInstance.getObjexternalcontextcode(), "TransferEntry " + transferEntry.getObjname() + ": No value found to be mapped - reset to null");
                stringValueRead_statusName = null;
            }
            // -----------------------------------------------------------------------------------------------------------
            transferObject.setCustomFieldValue(customFieldValue);
            transferObject.setStringValueRead_statusName(stringValueRead_statusName);
            transferObject.setTransferValueAssignmentEntryFound(transferValueAssignmentEntryFound);
            if(isDebugLevel) {
                StringBuilderCockpit builder = new StringBuilderCockpit(transferObject, transferEntry.valueOfObjname());
                builder.add("stringValueRead_statusName");
                builder.add("transferValueAssignmentEntryFound");
                LOGGER.info("{}", builder.toString());
            }
        }

        if (transferEntry != null && transferEntry.getTransferProfile() == null) {
            LOGGER.warn("Transfer profile for entry {} is empty", transferEntry);
        }
        // fallback: match the read text against the allowed values of the target field
        if (transferEntry != null && !transferValueAssignmentEntryFound && (transferEntry.getTransferProfile() != null) && (transferEntry.getTransferfallbackmatchbytext() != null && transferEntry.getTransferfallbackmatchbytext())) {
            IDTX_SyncField         targetSyncField = null;
            DTX_ContentProviderContext      targetContext = null;
            DTX_TransferType transferType = transferEntry.getTransfertype();
            if (transferType == null) {
                LOGGER.info("Transfer type for {} is null. Use F2_TAKES_F1 as fallback", transferEntry);
                transferType = DTX_TransferType.F2_TAKES_F1;
            }
            // The transfer type decides which sync field and which profile context count as the
            // target. Types other than the two listed leave targetSyncField null, and nothing is
            // matched.
            switch (transferType) {
                case F1_TAKES_F2:
                    targetSyncField     = transferEntry.getSyncfield1();
                    targetContext       = (DTX_ContentProviderContext) transferEntry.getTransferProfile().getContext1();
                    break;
                case F2_TAKES_F1:
                    targetSyncField     = transferEntry.getSyncfield2();
                    targetContext       = (DTX_ContentProviderContext) transferEntry.getTransferProfile().getContext2();
                    break;
                default:
                    break;
            }
            if(targetSyncField != null) {
                List<IBASE_CustomFieldValue> allowedValues = base_CustomFieldsService.getAllowedValues(targetSyncField.getCustomField(), targetContext);
                if(allowedValues != null && !allowedValues.isEmpty()) {
                    for (IBASE_CustomFieldValue allowedValue : allowedValues) {
                        // Compares against the raw read string, not the possibly remapped status
                        // name, ignoring case. The first allowed value that matches is stored as
                        // the field value itself.
                        if (StringUtils.equalsIgnoreCase(allowedValue.getCustomFieldValue(), transferObject.getStringValueRead())) {
                            if (isDebugLevel)
                                LOGGER.info("target value set to {}", stringValueRead_statusName);
                            // -----------------------------------------------------------------------------------------------------------
                            transferValueAssignmentEntryFound = true;
                            transferObject.setCustomFieldValue(allowedValue);
                            transferObject.setTransferValueAssignmentEntryFound(transferValueAssignmentEntryFound);
                            // -----------------------------------------------------------------------------------------------------------
                            break;
                        }
                    }
                }
            }
        }

        // if no value assignments matched and we have any expressions to evaluate, then evaluate now and return the modified transfer object
        if(!transferValueAssignmentEntryFound && StringUtils.isNotBlank(transferEntry.getTransferactionifnomatchfound())) {
            if(isDebugLevel) logTransferEntryAction(isDebugLevel, "Convert", null, convertedTargetInstance.getObjexternalcontextcode(), "TransferEntry " + transferEntry.getObjname() + ": No value found to be mapped - run expression: " + transferEntry.getTransferactionifnomatchfound());
            // The no-match expression is run without source, target or fallback instances, so it
            // sees only the transfer object and the profile contexts. It runs only if neither the
            // assignments nor the text match set the found flag.
            transferObject = applyPreprocessingOnTransfer(transferEntry, "transferactionifnomatchfound", transferObject, null, null, null, findOrderFirst, isDebugLevel);
        }
        // ----------------------------------------------------------------------------------------------------------
        return transferObject;
    }

}
