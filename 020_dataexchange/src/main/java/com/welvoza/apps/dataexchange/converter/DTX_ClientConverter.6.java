package com.welvoza.apps.dataexchange.converter;

import com.welvoza.apps.dataexchange.service.DTX_TransferProfileService;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroup;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofileentry.DTX_TransferProfileEntry;
import com.welvoza.server.core.facade.dataexchange.IDTX_ClientConverter;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_email.ICOMM_EMail;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_message.ICOMM_Message;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldgroup.IDTX_SyncFieldGroup;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTX_SyncFieldType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.IDTX_TransferProfileEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.service.base.BASE_CustomFieldsPublicService;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.PropertyUtils;
import com.welvoza.server.core.utils.context.AppContext;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import io.promind.adapter.facade.domain.module_1_1.comm.comm_email.COMMEMailImpl;
import io.promind.adapter.facade.domain.module_1_1.comm.comm_message.COMMMessageImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTXContentProviderContextImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTXContentProviderContext;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata.DTXTransferAttrMetadataImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata.IDTXTransferAttrMetadata;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectwithcustomfields.IBASEObjectWithCustomFields;
import io.promind.adapter.facade.domain.module_1_1.system.system_objectclass.ISYSTEMObjectClass;
import io.promind.adapter.facade.model.apps.dtxapp.DTX_ClientConverted;
import io.promind.utils.StringUtils;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("dtx_ClientConverter")
@Transactional
public class DTX_ClientConverter extends CockpitServiceBase implements IDTX_ClientConverter {

    /**
     * Creates a client view of the available information
     * @param fallBackInstance
     * @param source
     * @param target
     * @param syncFieldGroup
     * @param transferProfile
     */
    public DTX_ClientConverted<IBASEObjectML> convert(IBASE_ObjectML fallBackInstance, IBASE_ObjectML source, IBASE_ObjectML target, IDTX_SyncFieldGroup syncFieldGroup,
            IDTX_TransferProfile transferProfile, boolean findOrderFirst, boolean returnNullIfNoConversion) {
        IBASEObject object = null;
        boolean conversionPerformed = false;

        // Custom fields of the source are loaded before anything else, so every later transfer
        // entry that reads from the source sees them.
        if (source!=null) source.setCustomFields(getCustomFieldService().customFieldsDataProvider(source));

        if(target!=null) {
                if(target instanceof ICOMM_EMail) {
                    object = new COMMEMailImpl();
                    if(source!=null){
                        // For a mail target the new adapter object is filled from the source when
                        // one is given, and from the target only when the source is null.
                        object = (IBASEObjectML) convertCOMMInstance(object, source, null);
                    } else if(source==null && target!=null) {
                        object = (IBASEObjectML) convertCOMMInstance(object, target, null);
                    }
                }else if(target instanceof ICOMM_Message) {
                        object = new COMMMessageImpl();
                        if(source!=null){
                            // Same rule as for mail: the source takes priority over the target as
                            // the content of the new message object.
                            object = (IBASEObjectML) convertCOMMInstance(object, source, null);
                        } else if(source==null && target!=null) {
                            object = (IBASEObjectML) convertCOMMInstance(object, target, null);
                        }
                } else {
                    object = (IBASEObjectML) CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(target, false);
                }
            // now convert the target instance
            processCustomFields(target, object, false);
            // use the fallback instance (in case of convert operations) to convert custom fields
            if(fallBackInstance!=null) {
                // processCustomFields first empties the custom field list of the object, so the
                // fallback's custom fields replace the ones just taken from the target rather than
                // adding to them.
                processCustomFields(fallBackInstance, object, true);
            }
        } else if(fallBackInstance!=null) {
            // in case of convert operation
            object = (IBASEObjectML) CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(fallBackInstance, false);
            // take the first non-empty value from the source, else from the fallback instance
            String value = (String) PropertyUtils.getFirstNotEmpty(true, "subjectMLString_de", new IBASE_ObjectML[] {source, fallBackInstance});
            ((IBASEObjectML) object).setSubjectMLString_de(value);
            // Each of the four language fields is taken separately, so the result can mix source
            // and fallback values, e.g. the German subject from the source and the English one
            // from the fallback.
            value = (String) PropertyUtils.getFirstNotEmpty(true, "subjectMLString_en", new IBASE_ObjectML[] {source, fallBackInstance});
            ((IBASEObjectML) object).setSubjectMLString_en(value);
            value = (String) PropertyUtils.getFirstNotEmpty(true, "descriptionMLString_de", new IBASE_ObjectML[] {source, fallBackInstance});
            ((IBASEObjectML) object).setDescriptionMLString_de(value);
            value = (String) PropertyUtils.getFirstNotEmpty(true, "descriptionMLString_en", new IBASE_ObjectML[] {source, fallBackInstance});
            ((IBASEObjectML) object).setDescriptionMLString_en(value);
            if(fallBackInstance instanceof ICOMM_Message) {
                // for pass thru of all message details
                DTX_SyncField messageDetails = new DTX_SyncField();
                // This adds a field to the caller's group, and syncFieldGroup must not be null
                // here. The group only feeds the entries when no transfer profile is given.
                messageDetails.setFieldType(DTX_SyncFieldType.DESCRIPTION);
                syncFieldGroup.addDxfields(messageDetails);
            }
            processCustomFields(fallBackInstance, object, true);
        }

        List<IDTXTransferAttrMetadata>  transferAttrMetadataList = Lists.newArrayList();

        if (object!=null) {
            List<IDTX_TransferProfileEntry> transferEntries = Lists.newArrayList();
            // Without a profile, one entry is built per sync field of the group. With no group or
            // no fields the list stays empty, nothing is converted, and the result carries an
            // empty metadata list.
            if (transferProfile==null) {
                if (syncFieldGroup!=null && syncFieldGroup.getDxfields()!=null) {
                    // generate transfer profile from sync group
                    for(IDTX_SyncField syncField : syncFieldGroup.getDxfields()) {
                        IDTX_TransferProfileEntry transferProfileEntry = new DTX_TransferProfileEntry();
                        transferProfileEntry.setSyncfield1(syncField);
                        if (syncField.getFieldType()!=null) {
                            switch(syncField.getFieldType()){
                            	// Status values may also be matched by their text when the direct
                            	// match does not resolve.
                            	case CURRENTSTATUS:
                            		// setting for the text a fallback
                                    transferProfileEntry.setTransferfallbackmatchbytext(true);
                            		break;
                        		default:
                        		        break;
                            }
                        }
                        transferEntries.add(transferProfileEntry);
                    }
                }
            } else {
                for(IDTX_TransferProfileEntry transferEntryListItem : transferProfile.getTransferentries()) {
                    transferEntries.add(transferEntryListItem);
                }
                if (dtx_TransferProfileService!=null)
                    transferEntries = dtx_TransferProfileService.transferentries(transferProfile);
                // Entries are ordered by entrySortOrder. An entry without a sort order compares
                // equal to every other entry, so the order values do not decide its position.
                if (transferEntries!=null) Collections.sort(transferEntries, new Comparator<IDTX_TransferProfileEntry>() {
                    @Override public int compare(IDTX_TransferProfileEntry o1, IDTX_TransferProfileEntry o2) {
                        Integer sortOrder1 = o1.getEntrySortOrder();
                        Integer sortOrder2 = o2.getEntrySortOrder();
                        if (sortOrder1!=null && sortOrder2!=null) {
                            return sortOrder1.compareTo(sortOrder2);
                        }
                        else {
                            return 0;
                        }
                    }
                });
            }
            // Always false here, so the helper methods are never called in debug mode from this
            // method.
            boolean isDebugLevel = false;
            if (transferEntries!=null && !(transferEntries.isEmpty())) {
                // The context comes from the target, else from the fallback. It stays null for a
                // pure source conversion.
                IDTX_ContentProviderContext targetContext = null;
                if (target!=null) {
                    targetContext = target.getObjexternalcontentprovidercontext();
                } else if(fallBackInstance!=null) {
                    targetContext = fallBackInstance.getObjexternalcontentprovidercontext();
                }
                for(IDTX_TransferProfileEntry transferEntry : transferEntries) {
                    boolean skipEntry = false;

                    DTX_DataTransferObject transferObject = new DTX_DataTransferObject();
                    transferObject.setTransferProfileEntry((DTX_TransferProfileEntry) transferEntry);
                    transferObject = prepareTransferObject(targetContext, transferEntry, transferObject, source, target, fallBackInstance, findOrderFirst, isDebugLevel);
                    // The sync field contexts decide per entry which of source and target is read
                    // from and which is written to, so the two may swap between entries.
                    IBASE_ObjectML sourceInstance = (IBASE_ObjectML) getInstanceForContext(transferObject.getSyncFieldSourceContext(), source, target);
                    IBASE_ObjectML targetInstance = (IBASE_ObjectML) getInstanceForContext(transferObject.getSyncFieldTargetContext(), source, target);
                    if (StringUtils.isNotBlank(transferEntry.getSkipif())) {
                        Map<String, Object> eventParams = Maps.newHashMap();
                        eventParams.put("source", sourceInstance);
                        eventParams.put("target", targetInstance);

                        BASE_CustomFieldsPublicService cfPublicService = (BASE_CustomFieldsPublicService) AppContext.getBean("base_CustomFieldsPublicService");
                        eventParams.put("cf", cfPublicService);
                        // call skip if
                        Object skipIfResult = getExpressionEvaluationService().evaluate(transferEntry, "skipif", true, "PublicService", eventParams);
                        // The expression service reports the outcome through the entry's
                        // skipifEvalResult, not through the returned object. It is only read when
                        // the entry itself is returned.
                        if(skipIfResult!=null && skipIfResult instanceof DTX_TransferProfileEntry) {
                            // the entry itself does not matter... the attributes are in..
                            LOGGER.debug("SkipIf rule {} for {} returned {}", new Object[] {transferEntry.getObjname(), transferEntry.getSkipif(), transferEntry.getSkipifEvalResult()});
                            // now, the SkipIf check here only allows "true" as result... for all other results, the skipif is ignored...
                            if (StringUtils.equals("true", transferEntry.getSkipifEvalResult())) {
                                skipEntry = Boolean.valueOf(transferEntry.getSkipifEvalResult());
                            }
                        }
                    }
                    // Entries rejected by prepareTransferObject are dropped the same way as
                    // skipped ones, and they add no metadata.
                    if(!skipEntry && transferObject.isOperationPermitted()) {
                        // The "overrideread" preprocessing runs before the empty-source check, so
                        // that check sees the overridden read value.
                        transferObject = applyPreprocessingOnTransfer(transferEntry, "overrideread", transferObject, sourceInstance, targetInstance, fallBackInstance, findOrderFirst, isDebugLevel);
                        // A null flag counts as false, so the entry is transferred even with an
                        // empty source value.
                        if (transferEntry.getTransferignoreifsourceempty()!=null && transferEntry.getTransferignoreifsourceempty()==true && StringUtils.isBlank(transferObject.getStringValueRead())) {
                            // skip
                        } else {
                            // mapping of source value to target
                            transferObject = performMapping(transferEntry, transferObject, sourceInstance, targetInstance, fallBackInstance, (IBASEObjectML) object, findOrderFirst, isDebugLevel);
                            // method does the transfer into the target object (field or value)
                            transferObject = performConversion(transferEntry, transferObject, sourceInstance, targetContext, targetInstance, fallBackInstance, (IBASEObjectML) object, findOrderFirst, isDebugLevel);
                            // Walking all custom fields per entry is costly, so it only happens at
                            // trace level.
                            if(LOGGER.isTraceEnabled()) {
                                for(IBASECustomFieldValue customFieldValue : (List<IBASECustomFieldValue>) (List) ((IBASEObjectML) object).getCustomFields()) {
                                    if(customFieldValue!=null && customFieldValue.getCustomField()!=null)
                                        LOGGER.trace("CF {} value: {}", customFieldValue.getCustomField().getSubjectMLString(), customFieldValue.getStringValue());
                                }
                            }

                            // Prepare the meta data details
                            IDTXTransferAttrMetadata transferAttrMetadata = new DTXTransferAttrMetadataImpl();
                            // Metadata is recorded only for entries whose target sync field has a
                            // type. The two enums are matched by constant name, so a type without
                            // a same-named DTXSyncFieldType makes valueOf throw.
                            if (transferObject.getSyncFieldTarget() != null && transferObject.getSyncFieldTarget().getFieldType()!=null) {
                                transferAttrMetadata.setSyncFieldType(DTXSyncFieldType.valueOf(transferObject.getSyncFieldTarget().getFieldType().name()));
                                transferAttrMetadata.setTransferdonotoverrwrite(transferEntry.getTransferdonotoverrwrite());
                                // A skip expression coming from the value assignment takes
                                // precedence over the one configured on the entry.
                                if (StringUtils.isNotBlank(transferObject.getTransferskipifcurrentvalueexprInValueAssignment())) {
                                    LOGGER.info(transferAttrMetadata.getSyncFieldType().name() + ": SkipIf from value assignment = " + transferObject.getTransferskipifcurrentvalueexprInValueAssignment());
                                    transferAttrMetadata.setTransferskipifcurrentvalueexpr(transferObject.getTransferskipifcurrentvalueexprInValueAssignment());
                                } else if(StringUtils.isNotBlank(transferEntry.getTransferskipifcurrentvalueexpr())){
                                    LOGGER.info(transferAttrMetadata.getSyncFieldType().name() + ": SkipIf = " + transferEntry.getTransferskipifcurrentvalueexpr());
                                    transferAttrMetadata.setTransferskipifcurrentvalueexpr(transferEntry.getTransferskipifcurrentvalueexpr());
                                }

                                transferAttrMetadataList.add(transferAttrMetadata);
                            }

                            // One converted entry is enough to mark the whole result as converted.
                            if (transferObject!=null && transferObject.isConversionPerformed()) {
                                conversionPerformed = true;
                            }
                        }
                    }
                }
            }

            // Also returns null when there were no entries at all or every entry was skipped.
            if(returnNullIfNoConversion && !conversionPerformed) {
                return null;
            }

            // Guarded by trace level although the lines are written at debug level, so they appear
            // only when trace is enabled.
            if (object!=null && ((IBASEObjectML) object).getCustomFields()!=null && LOGGER.isTraceEnabled()) {
                LOGGER.debug("{} Custom fields for {} ({}) - {}", ((IBASEObjectWithCustomFields) object).getCustomFields().size(), ((IBASEObjectML) object).getSubjectMLString(), ((IBASEObjectML) object).getItemIdentifier());
                for(IBASECustomFieldValue cfValue : (List<IBASECustomFieldValue>) (List) ((IBASEObjectWithCustomFields) object).getCustomFields()) {
                    if (cfValue!=null) LOGGER.debug("  -{}: {}{}", cfValue.getCustomField().getSubjectMLString(), StringUtils.isNotBlank(cfValue.getStringValue()) ? cfValue.getStringValue() : "", StringUtils.isNotBlank(cfValue.getTextValue()) ? cfValue.getTextValue() : "");
                }
            }

            DTX_ClientConverted<IBASEObjectML> clientConverted = new DTX_ClientConverted<>();
            // The converted object must also be an ISYSTEMObjectClass, or this cast fails.
            clientConverted.setConvertedInstance((ISYSTEMObjectClass) object);
            clientConverted.setTransferProfileEntryList(transferAttrMetadataList);

            return clientConverted;
        }

        // Reached when neither a target nor a fallback instance is given. A source alone produces
        // no result.
        return null;

    }

    private static final Logger LOGGER = LoggerFactory.getLogger(DTX_ClientConverter.class);

    @Autowired
    private DTX_TransferProfileService dtx_TransferProfileService;

    /**
     * Provides a default sync field group
     */
    public DTX_ClientConverted<IBASEObjectML> convert(IBASE_ObjectML source) {
        // The default group holds four fields in the order item identifier, type, item URL,
        // summary.
        DTX_SyncFieldGroup dtx_SyncFieldGroup = new DTX_SyncFieldGroup();
        DTX_SyncField dtx_SyncFieldInstance = new DTX_SyncField();
        dtx_SyncFieldInstance.setFieldType(DTX_SyncFieldType.ITEMIDENTIFIER);
        dtx_SyncFieldGroup.addDxfields(dtx_SyncFieldInstance);
        dtx_SyncFieldInstance = new DTX_SyncField();
        dtx_SyncFieldInstance.setFieldType(DTX_SyncFieldType.TYPE);
        dtx_SyncFieldGroup.addDxfields(dtx_SyncFieldInstance);
        dtx_SyncFieldInstance = new DTX_SyncField();
        dtx_SyncFieldInstance.setFieldType(DTX_SyncFieldType.ITEMURL);
        dtx_SyncFieldGroup.addDxfields(dtx_SyncFieldInstance);
        dtx_SyncFieldInstance = new DTX_SyncField();
        dtx_SyncFieldInstance.setFieldType(DTX_SyncFieldType.SUMMARY);
        dtx_SyncFieldGroup.addDxfields(dtx_SyncFieldInstance);
        return convert(source, dtx_SyncFieldGroup);
    }

    /**
     * The target's custom field list is always rebuilt from scratch. Values come from freshly
     * loaded custom field data of the source, not from the list it already holds. A null source,
     * or one that is not an IBASE_ObjectML, leaves the target untouched.
     */
    public void processCustomFields(IBASE_ObjectML sourceInstance, IBASEObject targetInstance, boolean isFallbackInstance) {
        if(targetInstance!=null && sourceInstance instanceof IBASE_ObjectML ) {
            ((IBASEObjectWithCustomFields) targetInstance).setCustomFields(Lists.newArrayList());
            List<IBASE_CustomFieldValue> customFields = getCustomFieldService().customFieldsDataProvider(sourceInstance);
            // The source keeps its own custom field list when it has one and only receives the
            // loaded list when empty. This assumes getCustomFields() never returns null.
            if (sourceInstance.getCustomFields().isEmpty()) sourceInstance.setCustomFields(customFields);
            // Temporary conversion to IBase CF adapter object
            List<IBASECustomFieldValue> customFieldValueListTarget = convertCustomFieldValueList((IBASE_ObjectML) sourceInstance, customFields, isFallbackInstance);
            // now set the value
            for(IBASECustomFieldValue customFieldValue : customFieldValueListTarget) {
                ((IBASEObjectWithCustomFields) targetInstance).addCustomFields(customFieldValue);
            }
        }
    }

    /**
     * Only the context identifier is copied into the adapter context. All other attributes stay
     * unset.
     */
    private IDTXContentProviderContext convert(IDTX_ContentProviderContext source) {
        IDTXContentProviderContext target = new DTXContentProviderContextImpl();
        target.setDxcontextidentifier(source.getDxcontextidentifier());

        return target;
    }
}
