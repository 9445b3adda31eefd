/*
 * Sends a finalized record by e-mail with its rendered PDF attached. The entry points differ only
 * in the target address: the preview sends to the current user, and the one-argument form takes
 * the record's customer or member invoice address. Every send first finalizes the record through
 * the record service and renders the PDF. It then resolves an e-mail communication of the record's
 * contact before handing template, context and attachment to the e-mail sender. Missing addresses
 * and PDF rendering errors are reported through CockpitLogging instead of being thrown.
 */
package com.welvoza.apps.businesscase.service;

import com.welvoza.adapter.email.client.IEmailSenderService;
import com.welvoza.apps.crm.service.CRM_CommunicationService;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_record.CASE_Record;
import com.welvoza.server.core.domain.module_1_1.comm.comm_email.COMM_EMail;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_communication.ICRM_Communication;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_onlinecommunicationtype.CRM_onlinecommunicationtype;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Maps;
import com.lowagie.text.DocumentException;

import io.promind.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("case_RecordDispatchService")
public class CASE_RecordDispatchService extends CockpitServiceBase {

    private static final long serialVersionUID = -3734420670199306783L;

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private CASE_RecordService case_RecordService;

    @Autowired
    private CASE_RecordRendererService case_RecordRendererService;

    @Autowired
    private CRM_CommunicationService crm_CommunicationService;
    
    @Autowired
    private IEmailSenderService emailSenderService;

    /**
     * Sends the rendered record to the e-mail address of the current user.
     */
    public void previewRenderedRecordEMail(CASE_Record recordInstance) {
        // The address is the user's own e-mail, or else the primary e-mail contact of the user's
        // person. With neither, or with no current user, error CASE0000017 is logged and nothing
        // is sent. The preview still goes through sendRenderedRecordEMail, so the record is
        // finalized as for a normal send.
        if (this.userContext != null && this.userContext.getCurrentUserObject() != null) {
            String targetEMailAddress = null;
            if (StringUtils.isNotEmpty(this.userContext.getCurrentUserObject().getEmailaddress())) {
                // current user has user email set
                targetEMailAddress = this.userContext.getCurrentUserObject().getEmailaddress();
                this.sendRenderedRecordEMail(recordInstance, targetEMailAddress);
            } else if (this.userContext.getCurrentUserObject().getUserPerson() != null
                    && this.userContext.getCurrentUserObject().getUserPerson().getPrimaryemailcontact() != null) {
                // current object has person with primary email set
                targetEMailAddress =
                        this.userContext.getCurrentUserObject().getUserPerson().getPrimaryemailcontact().getCommunicationdetal();
                this.sendRenderedRecordEMail(recordInstance, targetEMailAddress);
            } else {
                // cannot find target email
                CockpitLogging.addError("CASE0000017", new String[] {});
            }
        } else {
            // cannot find user which triggers communication
            CockpitLogging.addError("CASE0000017", new String[] {});
        }
    }

    /**
     * @param recordInstance
     */
    public void sendRenderedRecordEMail(CASE_Record recordInstance) {
        // A null target makes the send fall back to the customer's or member's invoice address.
        this.sendRenderedRecordEMail(recordInstance, null);
    }

    /**
     * @param recordInput
     * @param targetAddressInput
     */
    public void sendRenderedRecordEMail(CASE_Record recordInput, String targetAddressInput) {
        // The record is finalized before rendering, and the returned instance, not the input, is
        // used from here on.
        CASE_Record recordInstance = this.case_RecordService.finalizerecord(recordInput);
        String targetAddress = targetAddressInput;
        try {
            String pdfPath = case_RecordRendererService.createPdf(recordInstance);
            File file = new File(pdfPath);
            Map<String, File> fileAttachments = new HashMap<>();
            // The attachment is named after the record's current number, so number R-100 gives
            // R-100.pdf.
            fileAttachments.put(recordInstance.getCurrentnumber() + ".pdf", file);

            // Lookup order is the contact's primary e-mail contact, then a BUSINESS e-mail
            // communication, then any e-mail communication regardless of address type.
            ICRM_Communication communicationInstance = null;

            // make sure there is a email defined and resolve communication instance
            if (recordInstance.getContact().getPrimaryemailcontact() == null) {
                // trying to resolve from contacts
                communicationInstance = this.crm_CommunicationService.getCommunicationByType(recordInstance.getContact(),
                        CRM_adresstype.BUSINESS, CRM_onlinecommunicationtype.EMAIL);
                if (communicationInstance == null) {
                    // trying just by onlinetype not considering address type
                    communicationInstance = this.crm_CommunicationService.getCommunicationByType(recordInstance.getContact(),
                            null, CRM_onlinecommunicationtype.EMAIL);
                }
            } else {
                // using primary email contact set
                communicationInstance = recordInstance.getContact().getPrimaryemailcontact();
            }

            // Without an e-mail communication for the contact, error CASE0000001 is logged with
            // the contact's name and no mail is sent, even when a target address was passed in.
            if (communicationInstance == null) {
                // no target email found
                CockpitLogging.addError("CASE0000001", new String[] {recordInstance.getContact().getObjname()});
            } else {
                // mailReceiver only feeds the success log; the mail itself goes to targetAddress.
                String mailReceiver = communicationInstance.getCommunicationdetal();
                Map<String, Object> context = Maps.newHashMap();
                context.put("record",
                        recordInstance);
                
                // A blank target takes the customer's invoice address first. The member's invoice
                // address is used only when there is no customer or the customer has no invoice
                // address.
                if (StringUtils.isBlank(targetAddress) && recordInstance.getCustomer() != null
                        && recordInstance.getCustomer().getInvoiceaddress() != null) {
                    targetAddress = recordInstance.getCustomer().getInvoiceaddress().getCommunicationdetal();
                } else if (StringUtils.isBlank(targetAddress) && recordInstance.getMember() != null
                        && recordInstance.getMember().getInvoiceaddress() != null) {
                    targetAddress = recordInstance.getMember().getInvoiceaddress().getCommunicationdetal();
                }
                
                // sending email with context and fileAttachments
                COMM_EMail comm_EMailInstance = recordInstance.getMailtemplate();
                // The template comes from the record, which it receives under the key "record".
                // targetAddress can still be blank here when no invoice address was found.
                emailSenderService.sendEmail(comm_EMailInstance, recordInstance.getContact(), targetAddress, context, fileAttachments);
                
                CockpitLogging.addInfo("CASE0000002",
                        new String[] {recordInstance.getCurrentnumber(), mailReceiver});
            }
        } catch (DocumentException e) {
            // Only DocumentException is caught and logged; any other exception reaches the caller.
            CockpitLogging.addException(e, this);
        }
    }

}
