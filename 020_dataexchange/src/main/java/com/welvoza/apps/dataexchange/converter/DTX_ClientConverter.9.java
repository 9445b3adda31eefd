package com.welvoza.apps.dataexchange.converter;

import com.welvoza.apps.dataexchange.dataprovider.DTX_RelationshipService;
import com.welvoza.server.core.converter.module_1_1.comm.COMM_AdapterConverter;
import com.welvoza.server.core.converter.module_1_1.content.CONTENT_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_link.DTX_Link;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.facade.dataexchange.IDTX_ClientConverter;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_comment.ICOMM_Comment;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_baseobject.ICONTENT_BaseObject;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTX_SyncFieldType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.IDTX_TransferProfileEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfield.IBASE_CustomField;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_base.ICCM_Base;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_itemtype.ICCM_ItemType;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_workitem.ICCM_WorkItem;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.google.common.collect.Lists;
import io.promind.adapter.facade.domain.module_1_1.comm.comm_comment.ICOMMComment;
import io.promind.adapter.facade.domain.module_1_1.content.content_baseobject.ICONTENTBaseObject;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.CONTENTDocumentImpl;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.ICONTENTDocument;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectmlwithattachments.IBASEObjectMLWithAttachments;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASEObjectMLWithWorkflow;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base.ICCMBase;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_category.CCMCategoryImpl;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_category.ICCMCategory;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.CCMItemTypeImpl;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.ICCMWorkItem;
import io.promind.adapter.facade.utils.CustomFieldService;
import io.promind.utils.StringUtils;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service, transactional, that fills adapter objects from values read during a data
 * exchange transfer.
 */
@Service("dtx_ClientConverter")
@Transactional
public class DTX_ClientConverter extends CockpitServiceBase implements IDTX_ClientConverter {

    // ------------------------------------------------------------------------
    // CLASS VARIABLES
    // ------------------------------------------------------------------------

    private static final Logger LOGGER = LoggerFactory.getLogger(DTX_ClientConverter.class);

    // ------------------------------------------------------------------------
    // BEAN PROPERTIES
    // ------------------------------------------------------------------------

    @Autowired
    private BASE_CustomFieldsService base_CustomFieldsService;

    @Autowired
    private DTX_RelationshipService dtx_RelationshipService;

    /**
     * Writes one value from transferObject onto the adapter object, according to the type of the
     * target sync field. The same transferObject is returned without changes. In the enrichment
     * phase it behaves the same.
     */
    public DTX_DataTransferObject performConversion(IDTX_TransferProfileEntry transferEntry,
                                                 DTX_DataTransferObject transferObject,
                                                 IBASE_ObjectML sourceInstance,
                                                 IDTX_ContentProviderContext targetContext,
                                                 IBASE_ObjectML targetInstance,
                                                 IBASE_ObjectML sourceSystemWithMatchingFields,
                                                 IBASEObjectML adapterIBASEObjectML,
                                                 boolean isEnrichmentPhase,
                                                 boolean isDebugLevel) {

        DTX_SyncField syncFieldTarget = transferObject.getSyncFieldTarget();
        ICCM_WorkItem ccm_WorkItemInstance = null;
        ICCMItemType itemType = null;

        // Without a target sync field there is nothing to write, and nothing is logged.
        if(syncFieldTarget==null) {
            return transferObject;
        }

        // Log prefix, for example "Status entry (Main profile)" when a profile is attached.
        String currentEntryLogName = transferEntry.valueOfObjname();
        if(transferEntry.getTransferProfile()!=null) {
            currentEntryLogName = currentEntryLogName+" ("+transferEntry.getTransferProfile().valueOfObjname()+")";
        }

        String stringValueRead = transferObject.getStringValueRead();
        String stringValueRead_de = transferObject.getStringValueRead_de();
        String stringValueRead_en = transferObject.getStringValueRead_en();
        String stringValueRead_statusName = transferObject.getStringValueRead_statusName();
        String ownedByName = transferObject.getOwnedByName();
        String plannedForName = transferObject.getPlannedForName();
        String filedAgainstName = transferObject.getFiledAgainstName();
        String parentIdentifier = transferObject.getParentIdentifier();
        BASE_CustomFieldValue customFieldValueSource = transferObject.getCustomFieldValueSource();
        Object customFieldValue = transferObject.getCustomFieldValue();
        boolean transferValueAssignmentEntryFound = transferObject.isTransferValueAssignmentEntryFound();

        // A target field without a type is treated as a custom field.
        DTX_SyncFieldType targetSyncFieldType = DTX_SyncFieldType.CUSTOMFIELDTYPE;
        if(syncFieldTarget.getFieldType()!=null) {
            targetSyncFieldType = syncFieldTarget.getFieldType();
        }

        // The item type is copied into a fresh adapter object that carries only the record id and
        // identifier. It is set on the adapter before the switch, so every field type carries the
        // item type and the context code. In this case the adapter must implement ICCMBase.
        // itemType stays null otherwise, which turns the TYPE case into a no-op.
        if(sourceSystemWithMatchingFields!=null) {
            if((sourceSystemWithMatchingFields instanceof ICCM_Base)
                    && ((ICCM_Base) sourceSystemWithMatchingFields).getItemType() != null) {
                itemType = new CCMItemTypeImpl();
                itemType.setObjexternalcontentproviderrecordid(
                        ((ICCM_Base) sourceSystemWithMatchingFields).getItemType().getObjexternalcontentproviderrecordid());
                itemType.setItemIdentifier(((ICCM_Base) sourceSystemWithMatchingFields).getItemType().getItemIdentifier());
                ((ICCMBase) adapterIBASEObjectML).setItemType(itemType);
                ((ICCMBase) adapterIBASEObjectML).setItemTypeName(itemType.getItemIdentifier());
                IDTX_ContentProviderContext context = sourceSystemWithMatchingFields.getObjexternalcontentprovidercontext();
                adapterIBASEObjectML.setObjexternalcontextcode(convert(context).getDxcontextidentifier());
            }
        }

        // The target instance takes precedence over the source system. Its existing planned-for,
        // filed-against and owner values decide whether the custom field fallback below applies.
        if(targetInstance instanceof ICCM_WorkItem) {
            ccm_WorkItemInstance = (ICCM_WorkItem) targetInstance;
        }else if(sourceSystemWithMatchingFields instanceof ICCM_WorkItem) {
            ccm_WorkItemInstance = (ICCM_WorkItem) sourceSystemWithMatchingFields;
        }

        switch(targetSyncFieldType) {

            case SUMMARY:
                // Overwritten only so that the final write log shows the value actually used.
                stringValueRead = stringValueRead_de; // Setting the source value for logging
                adapterIBASEObjectML.setSubjectMLString_de(stringValueRead_de); // Default objectML Write
                adapterIBASEObjectML.setSubjectMLString_en(stringValueRead_en);
                break;
            case DESCRIPTION:
                stringValueRead = stringValueRead_de; // Setting the source value for logging
                // The plain description gets the German text as well.
                adapterIBASEObjectML.setDescriptionMLString(stringValueRead); // Default ML Write for CCM


                adapterIBASEObjectML.setDescriptionMLString_de(stringValueRead_de); // Default objectML Write
                adapterIBASEObjectML.setDescriptionMLString_en(stringValueRead_en);
                break;
            case CURRENTSTATUS:
                if(adapterIBASEObjectML instanceof IBASEObjectMLWithWorkflow) {
                    // The status is written only when an assignment entry was found or matching by
                    // text is switched on. A null fallback flag counts as off. Otherwise the
                    // current state stays as it is and only a warning is logged.
                    if(!transferValueAssignmentEntryFound && (transferEntry.getTransferfallbackmatchbytext()==null || !transferEntry.getTransferfallbackmatchbytext())) {
                        // If there is no status matching or if status shall not be matched by text, we do not update the status.
                        String targetContextKey = "none";
                        if(targetInstance!=null && targetInstance.getObjexternalcontentprovidercontext()!=null) {
                            targetContextKey = targetInstance.getObjexternalcontentprovidercontext().getObjexternalkey();
                        }
                        String sourceContextKey = "none";
                        if(sourceInstance!=null && sourceInstance.getObjexternalcontentprovidercontext()!=null) {
                            sourceContextKey = sourceInstance.getObjexternalcontentprovidercontext().getObjexternalkey();
                        }
                        LOGGER.warn("{}: Status on {} not changed, as {} was returned from {} (Entry found = {}, match by text = {}). Consider enabling the matching by text via the checkbox Fallback via name", currentEntryLogName, targetContextKey, stringValueRead, sourceContextKey, transferValueAssignmentEntryFound, transferEntry.getTransferfallbackmatchbytext());
                    }else {
                        if(isDebugLevel) {
                            // Logged before the set, so the message shows the old state name.
                            LOGGER.info("{}: Set Current status to {} (from {})", currentEntryLogName, stringValueRead_statusName, ((IBASEObjectMLWithWorkflow) adapterIBASEObjectML).getCurrentstatename());
                        }
                        ((IBASEObjectMLWithWorkflow) adapterIBASEObjectML).setCurrentstatename(stringValueRead_statusName);
                    }
                }
                break;
            case PLANNEDFOR:
                if(adapterIBASEObjectML != null && adapterIBASEObjectML instanceof ICCMWorkItem) {
                    ((ICCMWorkItem) adapterIBASEObjectML).setPlannedForName(plannedForName);
                    // plannedForName is always written first. The string custom field value
                    // replaces it only when the existing work item has neither a planned-for
                    // reference nor a name. Non-string values are ignored.
                    if(ccm_WorkItemInstance!=null && ccm_WorkItemInstance.getPlannedFor()==null && StringUtils.isBlank(ccm_WorkItemInstance.getPlannedForName())) {
                        if(customFieldValue!=null && customFieldValue instanceof String) {
                            LOGGER.info("{}: Set Planned For Name to {}", ccm_WorkItemInstance.getItemIdentifierUser(), customFieldValue);
                            ((ICCMWorkItem) adapterIBASEObjectML).setPlannedForName(customFieldValue.toString());
                        }
                    }
                }
                break;
            case FILEDAGAINST:
                if(adapterIBASEObjectML != null && adapterIBASEObjectML instanceof ICCMWorkItem) {
                    ((ICCMWorkItem) adapterIBASEObjectML).setTeamAreaName(filedAgainstName);
                    if(ccm_WorkItemInstance !=null && ccm_WorkItemInstance.getFiledAgainst()!=null) {
                        // The category is sent by identifier, built from the existing category's
                        // subject, so the target resolves it by name.
                        ICCMCategory filedAgainst = new CCMCategoryImpl();
                        filedAgainst.setIdentifier(ccm_WorkItemInstance.getFiledAgainst().getSubjectMLString());
                        filedAgainst.setObjexternalcontentproviderrecordid(ccm_WorkItemInstance.getObjexternalcontentproviderrecordid());
                        ((ICCMWorkItem) adapterIBASEObjectML).setFiledAgainst(filedAgainst);
                    }
                    // Same fallback rule as planned-for: the team area name is taken from a string
                    // custom field value only when the work item has no category and no team area
                    // name.
                    if((ccm_WorkItemInstance!=null && ccm_WorkItemInstance.getFiledAgainst()==null && StringUtils.isBlank(ccm_WorkItemInstance.getTeamAreaName()))) {
                        if(customFieldValue!=null && customFieldValue instanceof String) {
                            LOGGER.info("{}: Set Team Area Name to {}", ccm_WorkItemInstance.getItemIdentifierUser(), customFieldValue);
                            ((ICCMWorkItem) adapterIBASEObjectML).setTeamAreaName(customFieldValue.toString());
                        }
                    }
                }
                break;
            case OWNEDBY:
                if(adapterIBASEObjectML != null && adapterIBASEObjectML instanceof ICCMWorkItem) {
                    ((ICCMWorkItem) adapterIBASEObjectML).setOwnedByName(ownedByName);
                    if(ccm_WorkItemInstance!=null && ccm_WorkItemInstance.getOwnedBy()==null && StringUtils.isBlank(ccm_WorkItemInstance.getOwnedByName())) {
                        if(customFieldValue!=null && customFieldValue instanceof String) {
                            LOGGER.info("{}: Set Owned By Name to {}", ccm_WorkItemInstance.getItemIdentifierUser(), customFieldValue);
                            ((ICCMWorkItem) adapterIBASEObjectML).setOwnedByName(customFieldValue.toString());
                        }
                    }
                }
                break;
            case PARENT:
                if(adapterIBASEObjectML != null) {
                    // A link can store the source work item's parent on either side. The
                    // identifier is taken from the side opposite the source context, and only when
                    // the other side is the target context. If several links match, the last one
                    // in the list wins. targetContext must be non-null on this path.
                    if(dtx_RelationshipService!=null && sourceInstance!=null && (sourceInstance instanceof ICCM_WorkItem)) {
                        CCM_WorkItem sourceInstanceCCM = (CCM_WorkItem) sourceInstance;
                        List<DTX_Link> instanceRelationships = dtx_RelationshipService.instanceRelationships(sourceInstanceCCM.getParent());
                        if(instanceRelationships!=null) {
                            String sourceContextId = sourceInstanceCCM.getObjexternalcontentprovidercontextId();
                            String targetContextId = targetContext.getId();
                            for(DTX_Link instanceRelationship : instanceRelationships) {
                                if(instanceRelationship.getObj1contextId().equals(sourceContextId) && instanceRelationship.getObj2contextId().equals(targetContextId)) {
                                    adapterIBASEObjectML.setParentIdentifier(instanceRelationship.getObj2identifier());
                                } else if(instanceRelationship.getObj2contextId().equals(sourceContextId) && instanceRelationship.getObj1contextId().equals(targetContextId)) {
                                    adapterIBASEObjectML.setParentIdentifier(instanceRelationship.getObj1identifier());
                                }
                            }
                        }
                    }else if(sourceInstance!=null && (sourceInstance instanceof IBASE_Object)) {
                        // Non-work-item base objects take the parent identifier already resolved
                        // on the transfer object.
                        adapterIBASEObjectML.setParentIdentifier(transferObject.getParentIdentifier());
                    }


                }
                break;
            case TAGS:
                // Tags are written only to documents; other targets ignore this field.
                if(adapterIBASEObjectML instanceof ICONTENTDocument) {
                    ICONTENTDocument targetDocument = (ICONTENTDocument) adapterIBASEObjectML;
                    targetDocument.setTags(stringValueRead);
                }
                break;

            case COMMENTS:

                if (transferObject!=null && transferObject.getListValue()!=null && !transferObject.getListValue().isEmpty()) {
                    for(IBASE_Object commentSource : transferObject.getListValue()) {
                        // Every list entry must be a comment, or the cast fails. Comments are
                        // converted for every target but only attached to work items, whose list
                        // is created on first use.
                        ICOMMComment comment = COMM_AdapterConverter.convertToAdapter((ICOMM_Comment)commentSource,null, false);

                        if(commentSource.getDxcreationby()!=null) {
                            comment.setDxcreationbydisplayname(commentSource.getDxcreationby().getDisplayName());
                        }

                        if(adapterIBASEObjectML instanceof ICCMWorkItem) {
                            if(((ICCMWorkItem) adapterIBASEObjectML).getComments()==null) {
                                ((ICCMWorkItem) adapterIBASEObjectML).setComments(Lists.newArrayList());
                            }
                            ((ICCMWorkItem) adapterIBASEObjectML).addComments(comment);
                        }
                    }
                }

                break;

            case ATTACHMENTS:
                ICONTENTBaseObject targetAttachment = null;
                if (transferObject!=null && transferObject.getListValue()!=null && !transferObject.getListValue().isEmpty()) {
                    for(IBASE_Object attachment : transferObject.getListValue()) {
                        // A new document object is filled for each attachment. Every entry must be
                        // a content base object, and the converted result is added as a document.
                        CONTENTDocumentImpl adapter = new CONTENTDocumentImpl();
                        if(adapterIBASEObjectML instanceof IBASEObjectMLWithAttachments) {
                            if(((IBASEObjectMLWithAttachments) adapterIBASEObjectML).getAttachments()==null) {
                                ((IBASEObjectMLWithAttachments) adapterIBASEObjectML).setAttachments(Lists.newArrayList());
                            }
                            targetAttachment = CONTENT_AdapterConverter.convertToAdapter((ICONTENT_BaseObject)attachment, (ICONTENTBaseObject) adapter, false);
                            ((IBASEObjectMLWithAttachments) adapterIBASEObjectML).addAttachments((ICONTENTDocument) targetAttachment);
                            if(targetAttachment!=null) {
                                LOGGER.trace("   - Converted attachment {} (now we have {}", targetAttachment.getFileName(), ((IBASEObjectMLWithAttachments) adapterIBASEObjectML).getAttachments().size());
                            }
                        }
                    }
                }
                break;

            case TYPE:
                // itemType is non-null only when sourceSystemWithMatchingFields was a CCM base
                // object, so the lookup further down always has a source context.
                if(itemType!=null && adapterIBASEObjectML instanceof ICCM_Base) {
                    ((ICCMBase) adapterIBASEObjectML).setItemType(itemType);
                    ((ICCMBase) adapterIBASEObjectML).setItemTypeName(itemType.getItemIdentifier());
                    if(targetInstance instanceof ICCM_WorkItem) {
                        ccm_WorkItemInstance = (ICCM_WorkItem) targetInstance;
                    }else if(sourceSystemWithMatchingFields instanceof ICCM_WorkItem) {
                        ccm_WorkItemInstance = (ICCM_WorkItem) sourceSystemWithMatchingFields;
                    }
                    if(ccm_WorkItemInstance!=null) {
                        if(StringUtils.isBlank(((ICCMWorkItem) adapterIBASEObjectML).getItemTypeName()) && ((ICCMWorkItem) adapterIBASEObjectML).getItemType() != null) {
                            ((ICCMBase) adapterIBASEObjectML).setItemTypeName(((ICCMWorkItem) adapterIBASEObjectML).getItemType().getItemIdentifier());
                        }
                        if(StringUtils.isNotBlank(((ICCMWorkItem) adapterIBASEObjectML).getItemTypeName()) && itemType!=null) {
                            // The item type is looked up by name in the source context. If no item
                            // type is found, the adapter keeps only the item type name and its
                            // item type object is cleared. If one is found, a fresh object
                            // carrying that record id replaces the one set before the switch.
                            ICCM_ItemType ccm_ItemType = getCcm_Service().getItemTypeByName(sourceSystemWithMatchingFields.getObjexternalcontentprovidercontext(), null, itemType.getItemIdentifier());
                            if(ccm_ItemType==null) {
                                ((ICCMWorkItem) adapterIBASEObjectML).setItemType(null);
                            }else {
                                itemType = new CCMItemTypeImpl();
                                itemType.setObjexternalcontentproviderrecordid(ccm_ItemType.getObjexternalcontentproviderrecordid());
                                itemType.setItemIdentifier(ccm_ItemType.getItemIdentifier());
                                ((ICCMWorkItem) adapterIBASEObjectML).setItemType(itemType);
                            }
                        }
                    }

                }
                break;
            case CUSTOMFIELDTYPE:

                Object targetCustomFieldValue = null;
                IBASECustomField customField = convert(syncFieldTarget.getCustomField());
                /* Entry match by text fallback */
                if(!transferValueAssignmentEntryFound && transferEntry.getTransferfallbackmatchbytext()!=null && transferEntry.getTransferfallbackmatchbytext()) {
                    // We set the value by text as the allow entry match was not successful
                    BASE_CustomFieldValue customFieldValueFallback = customFieldValueSource;

                    if(customFieldValueFallback!=null) {
                        LOGGER.trace("Try to match {} by value", customFieldValueFallback.getObjname());
                        List<IBASE_CustomFieldValue> allowedValues = base_CustomFieldsService.getAllowedValues(syncFieldTarget.getCustomField(), syncFieldTarget.getObjexternalcontentprovidercontext());
                        // Square brackets are stripped before comparing, so a stored value of
                        // "[High]" matches an allowed value "High". A multi-value such as "[A, B]"
                        // becomes "A, B" and only matches an allowed value with exactly that text.
                        // The first equal allowed value replaces customFieldValue.
                        String matchAgainst = StringUtils.replace(customFieldValueFallback.getCustomFieldValue(),"[", "");
                        matchAgainst = StringUtils.replace(matchAgainst,"]", "");
                        for (IBASE_CustomFieldValue allowedValue :  allowedValues) {
                            if(StringUtils.equals(allowedValue.getCustomFieldValue(), matchAgainst)) {
                                LOGGER.debug("Matching custom field by text {} found", allowedValue.getCustomFieldValue());
                                customFieldValue = allowedValue;
                                break;
                            }
                        }
                    }
                }

                // Precedence is the matched or given custom field value first, then the plain read
                // value, then the German value, then the status name. Blank strings are skipped.
                // If everything is blank, nothing is written.
                if(customFieldValue!=null) {
                    targetCustomFieldValue = customFieldValue;
                }else {
                    if(StringUtils.isNotBlank(stringValueRead)) {
                        targetCustomFieldValue = stringValueRead;
                    }else if(StringUtils.isNotBlank(stringValueRead_de)) {
                        targetCustomFieldValue = stringValueRead_de;
                    }else if(StringUtils.isNotBlank(stringValueRead_statusName)) {
                        targetCustomFieldValue = stringValueRead_statusName;
                    }
                }

                if(targetCustomFieldValue != null) {
                    LOGGER.trace("Target: PREPARE SET CF: {} gets value: = {}",syncFieldTarget.getCustomField().getObjname(), targetCustomFieldValue);
                    if(customField!=null) {

                        // convert value
                        if(targetCustomFieldValue instanceof BASE_CustomFieldValue) {
                            // A single value is wrapped in a container whose field values hold it,
                            // so the converter receives the multi-value shape.
                            BASE_CustomFieldValue targetCustomFieldValueSource = (BASE_CustomFieldValue)targetCustomFieldValue;
                            BASE_CustomFieldValue tempCustomFieldValue = new BASE_CustomFieldValue();
                            tempCustomFieldValue.setFieldValues(Lists.newArrayList());
                            tempCustomFieldValue.getFieldValues().add(targetCustomFieldValueSource);
                            tempCustomFieldValue.setCustomField(targetCustomFieldValueSource.getCustomField());
                            tempCustomFieldValue.setResourceIdentifier(targetCustomFieldValueSource.getResourceIdentifier());
                            tempCustomFieldValue.setStringValue(targetCustomFieldValueSource.getStringValue());
                            targetCustomFieldValue = getCustomFieldService().convertCustomFieldValue(tempCustomFieldValue);
                        }else if(targetCustomFieldValue instanceof List) {
                            // Each list entry is converted separately, and the order of the source
                            // list is kept.
                            List<IBASE_CustomFieldValue> targetCustomFieldValueSourceList = (List)targetCustomFieldValue;
                            List<IBASECustomFieldValue> targetCustomFieldValueTargeteList = Lists.newArrayList();
                            for(IBASE_CustomFieldValue targetCustomFieldValueSource : targetCustomFieldValueSourceList) {
                                BASE_CustomFieldValue tempCustomFieldValue = new BASE_CustomFieldValue();
                                tempCustomFieldValue.setFieldValues(Lists.newArrayList());
                                tempCustomFieldValue.setCustomField((IBASE_CustomField) targetCustomFieldValueSource.getCustomField());
                                tempCustomFieldValue.setResourceIdentifier(targetCustomFieldValueSource.getResourceIdentifier());
                                tempCustomFieldValue.setStringValue(targetCustomFieldValueSource.getStringValue());
                                targetCustomFieldValueTargeteList.add(getCustomFieldService().convertCustomFieldValue(tempCustomFieldValue));
                            }
                            targetCustomFieldValue = targetCustomFieldValueTargeteList;
                        }

                        // STRING takes the string of the first contained value, so a container
                        // holding "High" becomes "High". An empty container is passed on
                        // unchanged. BOOLEAN uses Boolean.valueOf, so "TRUE" in any case gives
                        // true and every other text gives false. Other field types pass through as
                        // converted.
                        switch(customField.getFieldType()) {
                            case STRING:
                                if(targetCustomFieldValue instanceof IBASECustomFieldValue) {
                                    if(!((IBASECustomFieldValue) targetCustomFieldValue).getFieldValues().isEmpty()) {
                                        targetCustomFieldValue = ((IBASECustomFieldValue) ((IBASECustomFieldValue) targetCustomFieldValue).getFieldValues().get(0)).getStringValue();
                                    }
                                }
                                break;
                            case BOOLEAN:
                                if(targetCustomFieldValue!= null && targetCustomFieldValue instanceof String) {
                                    targetCustomFieldValue = Boolean.valueOf(targetCustomFieldValue.toString());
                                }
                                break;
                            default:
                                break;
                        }

                        LOGGER.info("Set {} ({}) to {}", customField.getSubjectMLString_de(), customField.getFieldType(), targetCustomFieldValue);
                        CustomFieldService.setCustomField(adapterIBASEObjectML, customField, targetCustomFieldValue);
                    }else {
                        // The target field could not be converted, so the value is dropped for
                        // this field.
                        LOGGER.warn("No custom field returned for {}", syncFieldTarget.getCustomField().getObjname());
                    }
                }
                // The value actually written becomes the logged value, or an empty string when
                // nothing was written.
                stringValueRead = targetCustomFieldValue!=null ? targetCustomFieldValue.toString() : "";
                break;
            default:
                break;
        }

        // Runs for every field type, so adapterIBASEObjectML must be non-null even where the cases
        // test for null.
        logTransferEntryAction(isDebugLevel, "Write", targetSyncFieldType, adapterIBASEObjectML.getObjexternalcontextcode(), stringValueRead);

        return transferObject;
    }
}
