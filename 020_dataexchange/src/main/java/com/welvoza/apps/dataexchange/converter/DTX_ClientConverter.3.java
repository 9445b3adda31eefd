package com.welvoza.apps.dataexchange.converter;

import com.welvoza.adapter.converter.SyntaxConverter;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor.DTX_Contributor;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.dataexchange.IDTX_ClientConverter;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_action.AUDITLOG_action;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_email.ICOMM_EMail;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTX_SyncFieldType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_syntax.BASE_Syntax;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contributor.DTX_ContributorRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import io.promind.adapter.facade.domain.module_1_1.comm.comm_email.ICOMMEMail;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.CONTENTDocumentImpl;
import io.promind.adapter.facade.domain.module_1_1.content.content_document.ICONTENTDocument;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTXContributor;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectmlwithattachments.IBASEObjectMLWithAttachments;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_syntax.BASESyntax;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.logging.model.Severity;
import io.promind.utils.DateTestUtils;
import io.promind.utils.DateUtils;
import io.promind.utils.HtmlUtils;
import io.promind.utils.StringUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.jsoup.safety.Whitelist;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Public methods run inside a Spring transaction, so repository saves made during conversion
 * commit or roll back together.
 */
@Service(value = "dtx_ClientConverter")
@Transactional
public class DTX_ClientConverter extends CockpitServiceBase implements IDTX_ClientConverter {

    /**
     * static fields
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DTX_ClientConverter.class);

    /**
     * autowired services
     */
    @Autowired
    private ClassManager classManager;

    @Autowired
    private CockpitEventLogging cockpitEventLogging;

    @Autowired
    private BASE_CustomFieldsService base_CustomFieldsService;

    @Autowired
    private DTX_ContributorRepository dTX_ContributorRepository;

    @Autowired
    private USER_LoginRepository uSER_LoginRepository;

    @Autowired
    private ORGANIZATION_AssignmentRepository oRGANIZATION_AssignmentRepository;

    @Autowired
    private SyntaxConverter syntaxConverter;

    /**
     * prepare converting the source into the given target instance; it may return null
     *
     * @param source                         source where the actual data can be taken
     * @param targetInstance                 the instance that gets filled with the source data
     * @param contentProviderContextInstance instance of the actually used content provider context (full loaded)
     * @param syncFields                     the fields to sync; if none are given the generic converter is used
     */
    private IBASE_Object convertPrepareInstance(AUDITLOG_action action, String operationComment,
                                                IBASEObject source,
                                                IBASE_Object targetInstance,
                                                IDTX_ContentProviderContext contentProviderContextInstance,
                                                List<? extends IDTX_SyncField> syncFields) {
        LOGGER.debug("Convert {} for {}", "convertPrepareInstance", source.getItemIdentifier());

        //mark that this object is not the local sync source
        targetInstance.setObjsyncsource(false);

        //mark the context where we come from
        targetInstance.setObjexternalcontentprovidercontext(contentProviderContextInstance);
        //mark the external id of this object in the provider's system
        targetInstance.setObjexternalcontentproviderrecordid(StringUtils.getFirstNotEmpty(new String[]{
                source.getObjexternalcontentproviderrecordid(),
                targetInstance.getObjexternalcontentproviderrecordid()}));
        //copy timestamps
        targetInstance.setDxcreation(source.getDxcreation());
        // Each user reference is resolved through the contributor converter, which may create and
        // save a contributor record as a side effect.
        targetInstance.setDxcreationby(this.convert("dxcreationby", source.getDxcreationby(), contentProviderContextInstance));
        targetInstance.setDxlastmodified(source.getDxlastmodified());
        targetInstance.setDxlastmodifiedby(this.convert("dxlastmodifiedby", source.getDxlastmodifiedby(), contentProviderContextInstance));

        //test if dates are not broken
        if (source.getDxcreation() != null || source.getDxlastmodified() != null) {
            Calendar t = DateTestUtils.today();
            // The cutoff is the start of tomorrow, so any timestamp on today's date still passes
            // and only timestamps dated after today cancel the import.
            t.set(Calendar.DAY_OF_MONTH, t.get(Calendar.DAY_OF_MONTH) + 1);
            boolean dxcreationIsAfterToday = false, dxlastmodifiedIsAfterToday = false;
            if (source.getDxcreation() != null)
                dxcreationIsAfterToday = DateUtils.isBeforeDate(t.getTime(), source.getDxcreation());
            if (source.getDxlastmodified() != null)
                dxlastmodifiedIsAfterToday = DateUtils.isBeforeDate(t.getTime(), source.getDxlastmodified());
            if (dxcreationIsAfterToday || dxlastmodifiedIsAfterToday) {
                cockpitEventLogging.addGeneric(Severity.ERROR,
                        "Import cancelled due to huge time difference",
                        "The current job was ended due to time difference. Please contact Cockpit365 support for assistance.");
                // Returning null cancels the import for this object, but the target already
                // carries the context, record id, timestamps and contributors set above. Those
                // contributors may also have been created or saved by then.
                return null;
            }
        }

        // Existing custom field values are captured before any sync field is applied, so the
        // change records can compare old and new values. The snapshot is taken only for persisted
        // (non-null id) multilingual objects and stays empty for new ones.
        Map<String, Object> currentCustomFieldValues = Maps.newHashMap();
        List<IBASE_CustomFieldValue> customFieldsList = null;
        // Custom fields are loaded onto the target so the conversion below works on its current
        // values.
        if (targetInstance.getId() != null && targetInstance instanceof IBASE_ObjectML) {
            customFieldsList = getCustomFieldService().customFieldsDataProvider(targetInstance);
            ((IBASE_ObjectML) targetInstance).setCustomFields(customFieldsList);

            //save the current CustomField values for comparison with the new values and logging
            for (IBASE_CustomFieldValue customFieldValue : customFieldsList) {
                Object cfValue = base_CustomFieldsService.getCustomFieldValue(targetInstance, customFieldValue);
                currentCustomFieldValues.put(customFieldValue.getCustomFieldId(), cfValue);
            }
        }

        // A null or empty field list means a full generic copy instead of field-by-field sync. The
        // generic result replaces the target reference that is returned.
        if (syncFields != null && !syncFields.isEmpty()) {
            for (IDTX_SyncField dtx_SyncField : syncFields) {

                //set the default syncfieldtype to customfieldtype if none has been previously set
                DTX_SyncFieldType syncFieldType = dtx_SyncField.getFieldType();
                // A sync field without a type is treated as a custom field mapping.
                if (syncFieldType == null) {
                    syncFieldType = DTX_SyncFieldType.CUSTOMFIELDTYPE;
                }

                switch (syncFieldType) {
                    case ITEMIDENTIFIER:
                        if (targetInstance != null) {
                            classManager.addValueChanged(targetInstance, source, "itemIdentifier");
                            targetInstance.setItemIdentifier(source.getItemIdentifier());
                            targetInstance.setItemIdentifierUser(source.getItemIdentifierUser());
                        }
                        break;
                    case ITEMURL:
                        if (targetInstance != null) {
                            classManager.addValueChanged(targetInstance, source, "itemUrl");
                            targetInstance.setItemUrl(source.getItemUrl());
                            targetInstance.setItemUrlUser(source.getItemUrlUser());
                        }
                        break;
                    case CUSTOMFIELDTYPE:
                        if (dtx_SyncField.getCustomField() != null && targetInstance instanceof IBASE_ObjectML) {
                            BASE_CustomFieldValue base_CustomFieldValue = (BASE_CustomFieldValue) this.getCustomFieldService().convert(dtx_SyncField.getCustomField(), source, (IBASE_ObjectML) targetInstance, (DTX_ContentProviderContext) contentProviderContextInstance);

                            // The custom field service may return null, for example when nothing
                            // maps; such fields are skipped without change logging.
                            if (base_CustomFieldValue != null) {
                                //Html2XWiki Convert the Custom field values
                                if (base_CustomFieldValue.getTextSyntax() != null) {
                                    String convertedValue = base_CustomFieldValue.getStringValue();
                                    if (HtmlUtils.isHtml(convertedValue) && StringUtils.isNotBlank(convertedValue)) {
                                        // Both values are normalized to XHTML first and then
                                        // converted from their declared syntax to XWiki 2.1. The
                                        // syntax enum is mapped by name, so valueOf throws if
                                        // BASESyntax has no constant of that name.
                                        convertedValue = this.returnXhtml(convertedValue);
                                        convertedValue = syntaxConverter.convert(null,
                                                convertedValue,
                                                BASESyntax.valueOf(base_CustomFieldValue.getTextSyntax().name()),
                                                BASESyntax.XWIKI_2_1
                                        );
                                        convertedValue = syntaxConverter.cleanup(convertedValue);
                                        base_CustomFieldValue.setStringValue(convertedValue);
                                    }
                                    convertedValue = base_CustomFieldValue.getTextValue();
                                    if (HtmlUtils.isHtml(convertedValue) && StringUtils.isNotBlank(convertedValue)) {

                                        //Fix some issue of the html value and make valid XHTML
                                        convertedValue = this.returnXhtml(convertedValue);
                                        convertedValue = syntaxConverter.convert(null,
                                                convertedValue,
                                                BASESyntax.valueOf(base_CustomFieldValue.getTextSyntax().name()),
                                                BASESyntax.XWIKI_2_1
                                        );
                                        convertedValue = syntaxConverter.cleanup(convertedValue);
                                        base_CustomFieldValue.setTextValue(convertedValue);
                                    }
                                }

                                // The change is recorded against the pre-sync snapshot before the
                                // value is stored on the target.
                                classManager.addValueChanged(base_CustomFieldValue, (IBASE_ObjectML) targetInstance, currentCustomFieldValues);
                                this.getCustomFieldService().setCustomField(targetInstance, base_CustomFieldValue);
                            }
                        }
                        break;
                    case SUMMARY:
                        if (targetInstance instanceof IBASE_ObjectML) {
                            classManager.addValueChanged(targetInstance, source, "subjectMLString_de");
                            ((IBASE_ObjectML) targetInstance).setSubjectMLString_de(StringUtils.leftPure(((IBASEObjectML) source).getSubjectMLString_de(), 250));

                            classManager.addValueChanged(targetInstance, source, "subjectMLString_en");
                            ((IBASE_ObjectML) targetInstance).setSubjectMLString_en(StringUtils.leftPure(((IBASEObjectML) source).getSubjectMLString_en(), 250));
                        }
                        break;
                    case DESCRIPTION:
                        if (targetInstance instanceof IBASE_ObjectML) {
                            IBASE_ObjectML targetInstanceML = ((IBASE_ObjectML) targetInstance);
                            IBASEObjectML sourceInstanceML = ((IBASEObjectML) source);

                            //log and copy the syntax first, the description values are set below
                            if (sourceInstanceML.getDescriptionMLStringSyntax() != null) {
                                classManager.addValueChanged(targetInstance, source, "descriptionMLStringSyntax");
                                // The syntax is mapped between the two enum types by name. valueOf
                                // throws IllegalArgumentException when BASE_Syntax has no constant
                                // of that name.
                                targetInstanceML.setDescriptionMLStringSyntax(BASE_Syntax.valueOf(sourceInstanceML.getDescriptionMLStringSyntax().name()));
                            }

                            // Only a declared syntax other than NONE triggers conversion from the
                            // original fields. Otherwise the already prepared description values
                            // are copied as they are.
                            if ((sourceInstanceML.getDescriptionMLStringSyntax() != null) && (!BASESyntax.NONE.equals(sourceInstanceML.getDescriptionMLStringSyntax()))) {
                                // convert de and en -------------------
                                String convertText_de = this.returnXhtml(sourceInstanceML.getDescriptionMLStringOrig_de());
                                String convertText_en = this.returnXhtml(sourceInstanceML.getDescriptionMLStringOrig_en());
                                String converted_de = syntaxConverter.convert(null,
                                        convertText_de,
                                        sourceInstanceML.getDescriptionMLStringSyntax(),
                                        BASESyntax.XWIKI_2_1
                                );
                                String converted_en = syntaxConverter.convert(null,
                                        convertText_en,
                                        sourceInstanceML.getDescriptionMLStringSyntax(),
                                        BASESyntax.XWIKI_2_1
                                );
                                String descriptionMLString_de = StringUtils.cleanupXwikiSyntax(converted_de);
                                String descriptionMLString_en = StringUtils.cleanupXwikiSyntax(converted_en);
                                //if resulting Description is empty then use the original value, to avoid loss of data
                                if (StringUtils.isBlank(converted_de) && !StringUtils.isBlank(convertText_de))
                                    descriptionMLString_de = convertText_de;
                                if (StringUtils.isBlank(converted_en) && !StringUtils.isBlank(convertText_en))
                                    descriptionMLString_en = convertText_en;

                                // The converted text is written back into the source as well, so
                                // source and target hold the same description when the change
                                // records below are taken.
                                sourceInstanceML.setDescriptionMLString_de(descriptionMLString_de);
                                sourceInstanceML.setDescriptionMLString_en(descriptionMLString_en);

                                classManager.addValueChanged(targetInstance, source, "descriptionMLString_de");
                                ((IBASE_ObjectML) targetInstance).setDescriptionMLString_de(descriptionMLString_de);
                                classManager.addValueChanged(targetInstance, source, "descriptionMLString_en");
                                ((IBASE_ObjectML) targetInstance).setDescriptionMLString_en(descriptionMLString_en);

                                //add the orig-fields as well!
                                classManager.addValueChanged(targetInstance, source, "descriptionMLStringOrig_de", true);
                                ((IBASE_ObjectML) targetInstance).setDescriptionMLStringOrig_de(sourceInstanceML.getDescriptionMLStringOrig_de());
                                classManager.addValueChanged(targetInstance, source, "descriptionMLStringOrig_en", true);
                                ((IBASE_ObjectML) targetInstance).setDescriptionMLStringOrig_en(sourceInstanceML.getDescriptionMLStringOrig_en());

                                //NOTE: in case we have source attachments we have to replace them with our latest content!
                                if (sourceInstanceML instanceof IBASEObjectMLWithAttachments) {

                                    IBASEObjectMLWithAttachments sourceInstanceMLWithAttachments = (IBASEObjectMLWithAttachments) sourceInstanceML;
                                    if (sourceInstanceMLWithAttachments.getAttachments() != null && !sourceInstanceMLWithAttachments.getAttachments().isEmpty()) {

                                        for (ICONTENTDocument attachment : sourceInstanceMLWithAttachments.getAttachments()) {
                                            // Image references are matched by their external
                                            // record id with "&amp;" unescaped. For example, an id
                                            // "a?x=1&amp;y=2" matches "[[image:a?x=1&y=2|w=80]]",
                                            // and the link text "a?x=1&y=2|w=80" becomes the
                                            // attachment's file name in both languages.
                                            String[] linkRefs = StringUtils.substringsBetween(descriptionMLString_de, "[[image:", "]]");
                                            if (linkRefs != null && linkRefs.length > 0) {
                                                for (String linkRef : linkRefs) {
                                                    if (StringUtils.startsWith(linkRef, StringUtils.replace(attachment.getObjexternalcontentproviderrecordid(), "&amp;", "&"))) {
                                                        descriptionMLString_de = StringUtils.replace(descriptionMLString_de, linkRef, attachment.getFileName());
                                                        descriptionMLString_en = StringUtils.replace(descriptionMLString_en, linkRef, attachment.getFileName());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            } else {
                                classManager.addValueChanged(targetInstance, source, "descriptionMLString_de");
                                targetInstanceML.setDescriptionMLString_de(sourceInstanceML.getDescriptionMLString_de());
                                classManager.addValueChanged(targetInstance, source, "descriptionMLString_en");
                                targetInstanceML.setDescriptionMLString_en(sourceInstanceML.getDescriptionMLString_en());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            //if no field filters are given in sync-process run the generic converter
            targetInstance = CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(source, targetInstance, false);
        }


        return targetInstance;
    }

    //Fix some issue of the html value and make valid XHTML
    private String returnXhtml(String html) {

        // Blank or null input is returned unchanged.
        String convertText_de = html;

        //Fix some issue of the html value and make valid XHTML
        if (StringUtils.isNotBlank(convertText_de)) {
            // Jsoup.clean drops tags and attributes outside the relaxed whitelist. Re-parsing with
            // XML syntax and XHTML escaping then closes void elements and escapes entities so the
            // syntax converter gets well-formed input.
            convertText_de = Jsoup.clean(convertText_de, Whitelist.relaxed());
            Document htmlDocument = Jsoup.parse(convertText_de);
            htmlDocument.outputSettings().syntax(Document.OutputSettings.Syntax.xml);
            htmlDocument.outputSettings().escapeMode(Entities.EscapeMode.xhtml);
            convertText_de = htmlDocument.body().html();
            // Text that does not start with a tag is wrapped, so the result always has a root
            // element. For example, "a & b" becomes "<span>a &amp; b</span>".
            if (!StringUtils.startsWith(convertText_de, "<"))
                convertText_de = "<span>" + convertText_de + "</span>";
        }

        return convertText_de;
    }

    /**
     * various converters starting from the most detailed ones
     */
    public DTX_Contributor convert(String fieldName, IDTXContributor source, IDTX_ContentProviderContext contentProviderContextInstance) {
        if (source == null) return null;

        //take the userid and if not exists then the email address
        String identifier = (StringUtils.isBlank(source.getUserId()) ? source.getEmailAddress() : source.getUserId());
        DTX_Contributor contributor = (DTX_Contributor) this.dTX_ContributorRepository.findOrCreateByExternalKey(contentProviderContextInstance, identifier);
        if (contributor != null) {
            // The subject falls back to the email address when no display name is given. The
            // display name below is then taken from that subject.
            if (StringUtils.isNotBlank(source.getDisplayName())) {
                contributor.setSubjectMLString_de(source.getDisplayName());
                contributor.setSubjectMLString_en(source.getDisplayName());
            } else {
                contributor.setSubjectMLString_de(source.getEmailAddress());
                contributor.setSubjectMLString_en(source.getEmailAddress());
            }

            //map basic attributes
            contributor.setDisplayName(contributor.getSubjectMLString());
            contributor.setUserId(source.getUserId());
            contributor.setEmailAddress(source.getEmailAddress());
            // prepersist runs before the diff check below, so any fields it fills count toward
            // whether a save happens.
            contributor.prepersist();

            //now look for same user in local system and relatedperson as well
            if (contributor.getAssignments() == null || contributor.getAssignments().isEmpty()) {
                USER_Login user_LoginExample = null;
                USER_Login linkWithUser = null;

                //first check for userid
                if (StringUtils.isNotBlank(contributor.getUserId())) {
                    user_LoginExample = new USER_Login(false);
                    user_LoginExample.setUsername(contributor.getUserId());
                    // The user is looked up by username first and by email only when that fails.
                    // In both cases only the first match is used.
                    linkWithUser = (USER_Login) uSER_LoginRepository.findFirstOrNone(user_LoginExample, AccessFor.FIND_INTERNAL);
                }

                //check for email if no user found so far
                if (linkWithUser == null && StringUtils.isNotBlank(contributor.getEmailAddress())) {
                    user_LoginExample = new USER_Login(false);
                    user_LoginExample.setEmailaddress(contributor.getEmailAddress());
                    linkWithUser = (USER_Login) uSER_LoginRepository.findFirstOrNone(user_LoginExample, AccessFor.FIND_INTERNAL);
                }

                //if user found in system now
                if (linkWithUser != null) {
                    ORGANIZATION_Assignment assignmentExample = new ORGANIZATION_Assignment(false);
                    assignmentExample.setIsUser(linkWithUser);
                    List<ORGANIZATION_Assignment> userAssignments = oRGANIZATION_AssignmentRepository.find(assignmentExample, AccessFor.FIND_INTERNAL);

                    if (userAssignments != null && !userAssignments.isEmpty()) {
                        // Every assignment of the matched user is added, and its person only when
                        // one is set.
                        for (ORGANIZATION_Assignment userAssignment : userAssignments) {
                            contributor.addAssignments(userAssignment);
                            if (userAssignment.getIsPerson() != null)
                                contributor.addRelatedPersons(userAssignment.getIsPerson());
                        }
                    }
                }
            }

            //Only save if diff !
            if (contributor.getDiff() != null && !contributor.getDiff().isEmpty())
                dTX_ContributorRepository.save(contributor);

        } else {
            // Reached when the repository returns no contributor for the identifier; null is then
            // returned to the caller.
            CockpitLogging.addWarning("DTXV0000065", new String[]{"Contributor", "UserId() or EmailAddress()"});
        }
        return contributor;
    }

    /**
     * converter plugin for particular object types (e-mails)
     */
    private IBASEObject convertCOMMInstance(IBASEObject target, IBASE_ObjectML source, IDTX_ContentProviderContext contentProviderContextInstance) {

        // Only a mail-to-mail pairing is copied. Any other combination returns the target
        // unchanged.
        if (target != null &&
                target instanceof ICOMMEMail &&
                source instanceof ICOMM_EMail) {

            ICOMM_EMail sourceInstance = (ICOMM_EMail) source;
            ICOMMEMail targetInstance = (ICOMMEMail) target;

            targetInstance.setMailto(sourceInstance.getMailto());
            targetInstance.setSubjectMLString_de(sourceInstance.getSubjectMLString_de());
            targetInstance.setSubjectMLString_en(sourceInstance.getSubjectMLString_en());

            targetInstance.setBodyhtmltext(sourceInstance.getBodyhtmltext());
            targetInstance.setBodyplaintext(sourceInstance.getBodyplaintext());

            //add attachments
            targetInstance.setAttachments(Lists.newArrayList());
            if (sourceInstance.getAttachments() != null && !sourceInstance.getAttachments().isEmpty()) {
                for (ICONTENT_Document attachment : sourceInstance.getAttachments()) {
                    ICONTENTDocument targetAttachment = new CONTENTDocumentImpl();
                    targetAttachment.setRelFileLocation(attachment.getRelFileLocation());
                    targetInstance.addAttachments(targetAttachment);
                }
            }
        }

        return target;
    }

}
