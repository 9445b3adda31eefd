package com.welvoza.adapter.email.client;

import com.welvoza.server.core.domain.module_1_1.comm.comm_email.COMM_EMail;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;

import io.promind.communication.facade.CockpitHttpResponse;

import java.io.File;
import java.util.Map;

/**
 * Sends e-mails over SMTP (the mail server of the settings spring.mail.*).
 */
public interface IEmailSenderService {

	/**
	 * Sends the mail (its subject and body are Velocity, filled from the context) to the target
	 * address, else to the mail's receivers, else to the contact's e-mail address, with the files
	 * (by file name) and the mail's own attachments; a copy of the sent mail is stored unless the
	 * context holds "private".
	 */
	CockpitHttpResponse<String> sendEmail(COMM_EMail mail, ICRM_Person contact, String targetAddress, Map<String, Object> context,
			Map<String, File> fileAttachments);

	/** Sends the mail as it is, with the files. */
	CockpitHttpResponse<String> sendEmail(COMM_EMail mail, Map<String, File> fileAttachments);
}
