package com.welvoza.apps.dataexchange.converter;

import com.welvoza.adapter.converter.SyntaxConverter;
import com.welvoza.apps.dataexchange.service.DTX_SyncService;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.facade.dataexchange.IDTX_ClientConverter;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTX_SyncFieldType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.IDTX_TransferProfileEntry;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfertype.DTX_TransferType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithattachments.IBASE_ObjectMLWithAttachments;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_syntax.BASE_Syntax;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_workitem.ICCM_WorkItem;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.PropertyUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.ICockpitSyncClient;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_syntax.BASESyntax;
import io.promind.utils.StringUtils;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value="dtx_ClientConverter")
@Transactional
public class DTX_ClientConverter extends CockpitServiceBase implements IDTX_ClientConverter {

   private static final Logger LOGGER = LoggerFactory.getLogger(DTX_ClientConverter.class);

   @Autowired
   private DTX_SyncService dtx_SyncService;

   @Autowired
   private ExpressionEvaluationService expressionEvaluationService;

   @Autowired
   private SyntaxConverter syntaxConverter;

   /**
    * Reads the value of the source side of a transfer profile entry and packs the result
    * into a data transfer object.
    */
   public DTX_DataTransferObject prepareTransferObject(
         final IDTX_ContentProviderContext restrictToThisTargetContext,
         final IDTX_TransferProfileEntry transferProfileEntry,
         DTX_DataTransferObject transferObject,
         final IBASE_ObjectML incomingObject,
         final IBASE_ObjectML outgoingInstance,
         final IBASE_ObjectML fallBackInstance,
         final boolean findOrderFirst,
         final boolean isDebugLevel) {

      // A caller may pass an existing transfer object to be filled. The same instance is then
      // returned, and a new one is created only for null.
      if(transferObject == null) {
         // instance of transfer object based on update information
         transferObject = new DTX_DataTransferObject();
      }

      IDTX_ContentProviderContext sourceContext                                   = null;
      IDTX_ContentProviderContext profileContext1                                 = null;
      IDTX_SyncField syncFieldSource                                              = null;
      IDTX_ContentProviderContext targetContext                                   = null;
      IDTX_ContentProviderContext profileContext2                                 = null;
      IDTX_SyncField syncFieldTarget                                              = null;

      String stringValueRead_statusName                                           = null;
      String ownedByName                                                          = null;
      String filedAgainstName                                                     = null;
      String plannedForName                                                       = null;
      String parentIdentifier                                                     = null;
      String stringValueRead                                                      = null;
      String stringValueRead_de                                                   = null;
      String stringValueRead_en                                                   = null;

      IBASE_CustomFieldValue customFieldValueSource                               = null;
      Object customFieldValue                                                     = null;

      List<? extends IBASE_Object> listValueRead                                              = null;

      IBASE_ObjectML sourceInstance                                               = null;
      IBASE_ObjectML targetInstance                                               = null;
      // Without a transfer profile the direction stays F1_TAKES_F2. Since syncfield2 is then
      // overwritten with syncfield1, source and target refer to the same field.
      DTX_TransferType profileTransferType                                        = DTX_TransferType.F1_TAKES_F2;

      final boolean fallback   													= false;

      // Without a profile, the contexts come from the incoming and outgoing objects themselves.
      // The write to syncfield2 changes the passed entry, not a copy local to this call.
      if(transferProfileEntry.getTransferProfile() == null) {
         profileContext1 = incomingObject != null
               ? incomingObject.getObjexternalcontentprovidercontext()
                     : null;
               syncFieldSource = transferProfileEntry.getSyncfield1();
               profileContext2 = outgoingInstance != null
                     ? outgoingInstance.getObjexternalcontentprovidercontext()
                           : null;
                     // Both fields always the same
                     transferProfileEntry.setSyncfield2(syncFieldSource);

                     LOGGER.debug("{} without profile", transferProfileEntry);
      } else {
         // A profile must carry both contexts, because the debug call below reads the external key
         // of each.
         profileContext1      = transferProfileEntry.getTransferProfile().getContext1();
         profileContext2      = transferProfileEntry.getTransferProfile().getContext2();
         profileTransferType  = transferProfileEntry.getTransfertype();

         LOGGER.debug("{} (1: {}, 2: {})",
               transferProfileEntry,
               profileContext1.getObjexternalkey(),
               profileContext2.getObjexternalkey());
      }

      // A profile entry without a transfer type is treated as F2_TAKES_F1, field 1 into field 2.
      // This differs from the F1_TAKES_F2 default used when there is no profile.
      if(profileTransferType == null) {
         profileTransferType = DTX_TransferType.F2_TAKES_F1;
      }

      // UPDATE INFORMATION
      switch(profileTransferType) {
      // F1_TAKES_F2 means field 1 receives the value of field 2, so context 2 is the source side.
      case F1_TAKES_F2:
         // use field 2 as source
         syncFieldSource = transferProfileEntry.getSyncfield2();
         sourceContext = profileContext2;
         sourceInstance = (IBASE_ObjectML) getInstanceForContext(sourceContext, incomingObject, outgoingInstance);
         // use field 1 as target
         syncFieldTarget = transferProfileEntry.getSyncfield1();
         targetContext = profileContext1;
         targetInstance = (IBASE_ObjectML) getInstanceForContext(targetContext, incomingObject, outgoingInstance);

         break;
      case F2_TAKES_F1:
         // use field 1 as source
         syncFieldSource = transferProfileEntry.getSyncfield1();
         sourceContext = profileContext1;
         sourceInstance = (IBASE_ObjectML) getInstanceForContext(sourceContext, incomingObject, outgoingInstance);
         // use field 2 as target
         syncFieldTarget = transferProfileEntry.getSyncfield2();
         targetContext = profileContext2;
         targetInstance = (IBASE_ObjectML) getInstanceForContext(targetContext, incomingObject, outgoingInstance);

         break;

         // Take Source from Expression
      case F1_TAKES_EXPR:
      // F1_TAKES_EXPR evaluates "syncfield2Expr" against context 2 for field 1. F2_TAKES_EXPR
      // evaluates "syncfield1Expr" against context 1 for field 2. Both leave syncFieldSource null.
      case F2_TAKES_EXPR:
         String syncFieldName = "syncfield2Expr";
         sourceContext  = profileContext2;
         targetContext  = profileContext1;

         if(DTX_TransferType.F2_TAKES_EXPR.equals(profileTransferType)) {
            syncFieldName  = "syncfield1Expr";
            sourceContext  = profileContext1;
            targetContext  = profileContext2;
         }

         syncFieldSource = null;
         sourceInstance = (IBASE_ObjectML) getInstanceForContext(sourceContext, incomingObject, outgoingInstance);
         // use field 2 as target
         syncFieldTarget = transferProfileEntry.getSyncfield2();
         targetInstance = (IBASE_ObjectML) getInstanceForContext(targetContext, incomingObject, outgoingInstance);

         // prepare expression evaluation
         final Map<String,Object> eventParams = Maps.newHashMap();
         // The source instance is bound under both "data" and "source", so an expression may use
         // either name.
         eventParams.put("data", sourceInstance);
         eventParams.put("source", sourceInstance);

         // The returned object only decides whether a value is taken. The string itself is read
         // back from the entry's SyncfieldNExprEvalResult property, which the evaluation has to
         // fill.
         final Object exprResult = this.expressionEvaluationService.evaluate(transferProfileEntry,
               syncFieldName,
               true,
               eventParams);

         if(exprResult != null) {
            DTX_SyncFieldType targetSyncFieldType  = null;
            if(DTX_TransferType.F2_TAKES_EXPR.equals(profileTransferType)) {
               stringValueRead                        = transferProfileEntry.getSyncfield1ExprEvalResult();
               // The field type of the target field decides whether the expression result also
               // goes into one of the named slots. If that field is null, no extra mapping
               // happens.
               if(transferProfileEntry.getSyncfield2() != null) {
                  targetSyncFieldType                 = transferProfileEntry.getSyncfield2().getFieldType();
               }
            } else {
               stringValueRead                        = transferProfileEntry.getSyncfield2ExprEvalResult();
               if(transferProfileEntry.getSyncfield1() != null) {
                  targetSyncFieldType                 = transferProfileEntry.getSyncfield1().getFieldType();
               }
            }

            stringValueRead_de = stringValueRead;
            stringValueRead_en = stringValueRead;

            // additional mapping for fields targeting known targets
            if(targetSyncFieldType != null) {
               // A result that targets planned-for, filed-against or owned-by is also stored under
               // that name, so the transfer object carries it where those field types expect it.
               switch(targetSyncFieldType) {
               case PLANNEDFOR:
                  plannedForName          = stringValueRead;
                  break;

               case FILEDAGAINST:
                  filedAgainstName        = stringValueRead;
                  break;

               case OWNEDBY:
                  ownedByName             = stringValueRead;
                  break;

               default:
                  break;
               }
            }
         }
         break;

      default:
         break;
      }

      // READ SOURCE INFORMATION
      if(!DTX_TransferType.F1_TAKES_EXPR.equals(profileTransferType) && !DTX_TransferType.F2_TAKES_EXPR.equals(profileTransferType)) {
         // Handle context retriction
         if(restrictToThisTargetContext != null && targetContext != null &&
               !targetContext.getId().equals(restrictToThisTargetContext.getId())) {
            // Restricted to another target context, the object is returned with only
            // operationPermitted=false set. No field, context or value is written to it, and
            // conversionPerformed stays unset.
            transferObject.setOperationPermitted(false);

            return transferObject;
         }

         // Handle context permission
         transferObject.setConversionPerformed(true);

         // update source field value
         DTX_SyncFieldType sourceSyncFieldType                 = DTX_SyncFieldType.CUSTOMFIELDTYPE;
         // A source field without a type is read as a custom field. When the source field is
         // missing entirely, the target field's type decides how to read.
         if(syncFieldSource != null && syncFieldSource.getFieldType() != null) {
            sourceSyncFieldType = syncFieldSource.getFieldType();

         } else if(syncFieldSource == null && syncFieldTarget != null) {
            sourceSyncFieldType = syncFieldTarget.getFieldType();
            LOGGER.debug("Fallback using field type {} as syncFieldSource == null", sourceSyncFieldType);
         }

         // "--none--" placeholders exist only so the debug line below never dereferences null.
         String sourceClassName = "--none--";
         if(sourceInstance != null)
            sourceClassName = sourceInstance.getClass().getSimpleName();

         String syncFieldSourceContextName = "--none--";
         if(sourceContext != null)
            syncFieldSourceContextName = sourceContext.getObjexternalkey();

         String syncFieldTargetContextName = "--none--";
         if(targetContext != null)
            syncFieldTargetContextName = targetContext.getObjexternalkey();

         String targetClassName = "--none--";
         if(targetInstance != null)
            targetClassName = targetInstance.getClass().getSimpleName();

         LOGGER.debug("{} with {}: {} ({}) takes from {} ({})",
               sourceSyncFieldType,
               profileTransferType,
               syncFieldTargetContextName,
               (targetClassName + " (Fallback: " + fallback + ") "),
               syncFieldSourceContextName,
               sourceClassName
               );

         // update information
         switch(sourceSyncFieldType) {
         case CUSTOMFIELDTYPE:
            // A value is read only when the source field, its custom field definition and the
            // instance's custom field set are all present. Otherwise the values stay null.
            if(syncFieldSource != null && sourceInstance instanceof IBASE_ObjectML &&
                  sourceInstance != null &&
                  syncFieldSource.getCustomField() != null &&
                  sourceInstance.getCustomFields() != null) {

               // An external key wins over the display subject when it is not blank. The object id
               // is passed along to the lookup as well.
               String customFieldIdentifierOrName  = syncFieldSource.getCustomField().getSubjectMLString();
               String customFieldObjId = syncFieldSource.getCustomFieldId();
               if(StringUtils.isNotBlank(syncFieldSource.getCustomField().getObjexternalkey())) {
                  customFieldIdentifierOrName         = syncFieldSource.getCustomField().getObjexternalkey();
               }

               customFieldValueSource                    = this.getCustomFieldService().getCustomFieldValueObject(sourceInstance,
                     sourceInstance.getCustomFields(),
                     customFieldObjId, customFieldIdentifierOrName);

               customFieldValue                    = this.getCustomFieldService().getCustomFieldValue(sourceInstance,customFieldValueSource);

               // String and Float values become their toString. A List is joined by ", ", so
               // values "A" and "B" give "A, B", and an empty list gives "". Any other type leaves
               // stringValueRead null, but the raw value still reaches setCustomFieldValue.
               if(customFieldValue instanceof String ||
                     customFieldValue instanceof Float) {
                  stringValueRead     =                customFieldValue.toString();

               } else if(customFieldValue instanceof List) {
                  List<IBASE_CustomFieldValue> customFieldValueList = (List) customFieldValue;
                  StringBuilder stringValueReadFromList = new StringBuilder();
                  for(IBASE_CustomFieldValue customFieldValueValue : customFieldValueList) {
                     if(stringValueReadFromList.length() > 0) {
                        stringValueReadFromList.append(", ");
                     }
                     stringValueReadFromList.append(customFieldValueValue.getStringValue());
                  }
                  stringValueRead     =                stringValueReadFromList.toString();
               }

               stringValueRead_de                        = stringValueRead;
               stringValueRead_en                        = stringValueRead;

               LOGGER.trace("Source: GET CF: {} has value: = {}", customFieldIdentifierOrName, customFieldValue);
            }
            break;

         case SUMMARY:
            // Each language is taken from the source instance first, then from the fallback
            // instance. The plain value mirrors the German one.
            stringValueRead_de               = (String) PropertyUtils.getFirstNotEmpty(true, "subjectMLString_de",     sourceInstance, fallBackInstance);
            stringValueRead_en               = (String) PropertyUtils.getFirstNotEmpty(true, "subjectMLString_en",     sourceInstance, fallBackInstance);
            stringValueRead                  = stringValueRead_de;
            break;

         case DESCRIPTION:
            stringValueRead_de               = (String) PropertyUtils.getFirstNotEmpty(true, "descriptionMLString_de", sourceInstance, fallBackInstance);
            stringValueRead_en               = (String) PropertyUtils.getFirstNotEmpty(true, "descriptionMLString_en", sourceInstance, fallBackInstance);

            // Rich-text transformation
            BASESyntax targetSyntax          = BASESyntax.NONE;
            // Target syntax precedence runs from lowest to highest: NONE, then the target tool's
            // default syntax, then the entry's syncfield2TargetSyntax.
            if(dtx_SyncService != null) {
               final ICockpitSyncClient<IBASEObject, ?> targetTool  =  dtx_SyncService.init(targetContext);
               if(targetTool != null &&
                     targetTool.getDefaultSyntax() != null) {
                  targetSyntax                      = targetTool.getDefaultSyntax();
               }
            }

            if(transferProfileEntry.getSyncfield2TargetSyntax() != null) {
               targetSyntax                      = BASESyntax.valueOf(transferProfileEntry.getSyncfield2TargetSyntax().name());
            }

            // sourceInstance must not be null for DESCRIPTION. Conversion runs only when neither
            // side is NONE, and it reads the Orig_de/Orig_en texts of the source, so the
            // fallback-based values above are replaced. The valueOf calls require both syntax
            // enums to share constant names, otherwise an IllegalArgumentException is thrown.
            if(sourceInstance.getDescriptionMLStringSyntax() != null &&
                  !BASE_Syntax.NONE.equals(sourceInstance.getDescriptionMLStringSyntax()) &&
                  !BASESyntax.NONE.equals(targetSyntax)) {
               // CONVERT
               final BASESyntax sourceSyntax       = BASESyntax.valueOf(sourceInstance.getDescriptionMLStringSyntax().name());
               String convertText                     = sourceInstance.getDescriptionMLStringOrig_de();
               stringValueRead_de                     = syntaxConverter.convert(sourceInstance, convertText, sourceSyntax, targetSyntax);
               convertText                            = sourceInstance.getDescriptionMLStringOrig_en();
               stringValueRead_en                     = syntaxConverter.convert(sourceInstance, convertText, sourceSyntax, targetSyntax);
            }
            stringValueRead                  = stringValueRead_de;
            break;

         // The user-facing identifier is preferred; the system identifier is used only when that
         // one is empty.
         case ITEMIDENTIFIER:
            if(sourceInstance != null) {
               stringValueRead = sourceInstance.getItemIdentifierUser();
               if(StringUtils.isEmpty(stringValueRead)) {
                  stringValueRead = sourceInstance.getItemIdentifier();
               }
               stringValueRead_de                  = stringValueRead;
               stringValueRead_en                  = stringValueRead;
            }
            break;

         case ITEMURL:
            if(sourceInstance != null) {
               stringValueRead              = sourceInstance.getItemUrl();
               stringValueRead_de           = stringValueRead;
               stringValueRead_en           = stringValueRead;
            }
            break;

         case ATTACHMENTS:
            List<? extends ICONTENT_Document> attachmentList  = Lists.newArrayList();

            if(sourceInstance != null && sourceInstance instanceof IBASE_ObjectMLWithAttachments) {
               IBASE_ObjectMLWithAttachments sourceCCMInstance     = (IBASE_ObjectMLWithAttachments) sourceInstance;
               attachmentList                            = sourceCCMInstance.getAttachments();
            }

            // An empty or missing attachment list leaves listValue null rather than setting an
            // empty list.
            if(attachmentList != null && !attachmentList.isEmpty()) {
               listValueRead                    = attachmentList;

               if(listValueRead != null && !listValueRead.isEmpty()) {
                  LOGGER.trace("   - Retrieved {} attachments", listValueRead.size());
               }
            }

            break;

         // The name-based types below set only stringValueRead and their named slot.
         // stringValueRead_de and stringValueRead_en stay null for them.
         case PLANNEDFOR:
            plannedForName                      = (String) PropertyUtils.getFirstNotEmpty(true, "plannedForName", sourceInstance, fallBackInstance);

            if(StringUtils.isBlank(plannedForName) && plannedForName != null && "null".equals(plannedForName)) {
               plannedForName                   = null;
            }

            stringValueRead                     = plannedForName;
            break;

         case FILEDAGAINST:
            filedAgainstName                    = (String) PropertyUtils.getFirstNotEmpty(true, "filedAgainstName", sourceInstance, fallBackInstance);

            // try fallback to "teamarea"
            if(StringUtils.isBlank(filedAgainstName)) {
               // A blank filed-against name falls back to the team area name, again looking in the
               // source first and then the fallback instance.
               filedAgainstName                 = (String) PropertyUtils.getFirstNotEmpty(true, "teamAreaName", sourceInstance, fallBackInstance);
            }

            if(StringUtils.isBlank(plannedForName) && filedAgainstName != null && "null".equals(filedAgainstName)) {
               filedAgainstName                 = null;
            }

            stringValueRead                     = filedAgainstName;
            break;

         case CURRENTSTATUS:
            stringValueRead_statusName          = (String) PropertyUtils.getFirstNotEmpty(true, "currentstatename", sourceInstance, fallBackInstance);
            stringValueRead                     = stringValueRead_statusName;
            stringValueRead_de                  = stringValueRead;
            stringValueRead_en                  = stringValueRead;

            // A missing status is only logged. The blank or null value is still passed on.
            if(StringUtils.isBlank(stringValueRead_statusName)) {
               LOGGER.warn("NO Current status returned (target: {}, source: {}, fallback: {})",
                     targetInstance != null ? targetInstance.getObjname() : "--NoTarget--",
                           sourceInstance != null ? sourceInstance.getObjname() : "--NoSource--",
                                 fallBackInstance != null ? fallBackInstance.getObjname() : "--NoFallBack--"
                     );
            }

            break;

         case COMMENTS:
            // Comments are read only from work items, and listValue is set only when at least one
            // comment exists.
            if(sourceInstance != null && sourceInstance instanceof ICCM_WorkItem) {
               ICCM_WorkItem sourceCCMInstance     = (ICCM_WorkItem) sourceInstance;
               if(sourceCCMInstance.getComments() != null && !sourceCCMInstance.getComments().isEmpty()) {
                  listValueRead                    = sourceCCMInstance.getComments();
               }
            }
            break;

         case PARENT:
            parentIdentifier                    = (String) PropertyUtils.getFirstNotEmpty(true, "parentIdentifier", sourceInstance, fallBackInstance);
            stringValueRead                     = parentIdentifier;
            break;

         case OWNEDBY:
            ownedByName                         = (String) PropertyUtils.getFirstNotEmpty(true, "ownedByName", sourceInstance, fallBackInstance);

            if(StringUtils.isBlank(ownedByName) && ownedByName != null && "null".equals(ownedByName)) {
               ownedByName                      = null;
            }

            stringValueRead                     = ownedByName;

            break;

         case TAGS:
            // Tags are read only from documents. For any other source the value stays null.
            if(sourceInstance != null && sourceInstance instanceof ICONTENT_Document) {
               ICONTENT_Document sourceDocumentInstance     = (ICONTENT_Document) sourceInstance;
               final String tags                            = sourceDocumentInstance.getTags();

               stringValueRead = tags;
            }

            break;

         default:

            break;
         }

         // "NOCONTEXT" is logged when the source instance or its provider context is missing.
         logTransferEntryAction(isDebugLevel, "Read", sourceSyncFieldType,
               (sourceInstance != null && sourceInstance.getObjexternalcontentprovidercontext() != null) ? sourceInstance.getObjexternalcontentprovidercontext().getDxcontextname() : "NOCONTEXT",
                     stringValueRead);
      }

      // EXECUTE UPDATE INFORMATION
      transferObject.setSyncFieldSourceContext((DTX_ContentProviderContext) sourceContext);
      // The casts require the concrete DTX_ContentProviderContext and DTX_SyncField classes. Any
      // other implementation of the interfaces fails here with a ClassCastException. Expression
      // transfers reach this point with a null source field and without setting
      // conversionPerformed.
      transferObject.setSyncFieldSource((DTX_SyncField) syncFieldSource);
      transferObject.setSyncFieldTargetContext((DTX_ContentProviderContext) targetContext);
      transferObject.setSyncFieldTarget((DTX_SyncField) syncFieldTarget);
      transferObject.setStringValueRead(stringValueRead);
      transferObject.setStringValueRead_de(stringValueRead_de);
      transferObject.setStringValueRead_en(stringValueRead_en);
      transferObject.setStringValueRead_statusName(stringValueRead_statusName);
      transferObject.setOwnedByName(ownedByName);
      transferObject.setFiledAgainstName(filedAgainstName);
      transferObject.setPlannedForName(plannedForName);
      transferObject.setParentIdentifier(parentIdentifier);
      transferObject.setCustomFieldValue(customFieldValue);
      transferObject.setCustomFieldValueSource((BASE_CustomFieldValue) customFieldValueSource);
      transferObject.setListValue(listValueRead);

      return transferObject;
   }

}
