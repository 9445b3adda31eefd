/*
 * Turns one stored mail into a sent message in fixed steps: reject a null mail, pick a receiver,
 * render the subject and body, optionally wrap the body in the template, build and send the MIME
 * message, then store a copy. Each failure along the way ends in a FAILURE_CANCELLED response with
 * a message and does not throw. A mail whose send fails is never stored. The caller's context map
 * is read but never changed.
 */
package com.welvoza.adapter.email.client;

import com.welvoza.server.core.domain.module_1_1.comm.comm_email.COMM_EMail;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.repository.module_1_1.comm.comm_email.COMM_EMailRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.model.Status;
import io.promind.utils.StringUtils;

import java.io.File;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.jsoup.Jsoup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.MailException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;

/**
 * Sends e-mails through the program's JavaMailSender (settings spring.mail.host/port, sender
 * cockpit.mail.from when the mail names none). Subject and body are Velocity, filled from the context
 * (and the mail as $item); a plain-text body (Creole) is turned into HTML; a mail template's code
 * (templateCodeBefore) frames the body, which it finds as $body. The sent mail is stored as a new
 * mail (sent date, receiver, rendered texts) unless the context holds "private".
 */
@Service("emailSenderService")
public class EmailSenderService implements IEmailSenderService {

	private static final Logger LOGGER = LoggerFactory.getLogger(EmailSenderService.class);

	@Autowired
	private JavaMailSender mailSender;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	@Autowired
	private COMM_EMailRepository cOMM_EMailRepository;

	@Autowired
	private UserContextUtil userContext;

	/**
	 * This default applies when the property is not set; it is the last fallback in the sender
	 * chain further down.
	 */
	@Value("${cockpit.mail.from:cockpit@localhost}")
	private String mailFrom;

	@Override
	public CockpitHttpResponse<String> sendEmail(COMM_EMail mail, Map<String, File> fileAttachments) {
		// The receiver can then only come from the mail's own mailto. Because the context is
		// empty, it never holds "private", so a copy is always stored on success.
		return sendEmail(mail, null, null, null, fileAttachments);
	}

	@Override
	public CockpitHttpResponse<String> sendEmail(COMM_EMail mail, ICRM_Person contact, String targetAddress, Map<String, Object> context,
			Map<String, File> fileAttachments) {
		CockpitHttpResponse<String> response = new CockpitHttpResponse<>();
		// A null mail gives a cancelled response instead of an exception.
		if (mail == null) {
			response.setResult(null, Status.FAILURE_CANCELLED);
			response.setResponse("No mail given");
			return response;
		}
		// Works on a copy, so the body and subject put in for the template never leak into the
		// caller's map. A null context starts an empty map.
		Map<String, Object> params = context != null ? new HashMap<>(context) : new HashMap<>();
		// Priority is explicit address, then the mail's mailto, then the contact's primary e-mail
		// detail. For example, with a null target and mailto "a@x", the receiver is "a@x".
		String receiver = StringUtils.getFirstNotEmpty(new String[] { targetAddress, mail.getMailto(),
				contact != null && contact.getPrimaryemailcontact() != null ? contact.getPrimaryemailcontact().getCommunicationdetal() : null });
		if (StringUtils.isBlank(receiver)) {
			LOGGER.warn("Mail {} not sent: no receiver", mail.getSubjectMLString());
			response.setResult(null, Status.FAILURE_CANCELLED);
			response.setResponse("No receiver for the mail");
			return response;
		}
		String subject = StringUtils.trim(expressionEvaluationService.evaluateDirect(StringUtils.defaultString(mail.getSubjectMLString()), mail, params));
		String html;
		// The HTML body wins. The plain text is used only when the HTML is blank, and it is
		// evaluated first and then converted from Creole, so values filled in by Velocity are
		// rendered as Creole too.
		if (StringUtils.isNotBlank(mail.getBodyhtmltext())) {
			html = expressionEvaluationService.evaluateDirect(mail.getBodyhtmltext(), mail, params);
		} else {
			html = StringUtils.convertCreoleToHtml(expressionEvaluationService.evaluateDirect(StringUtils.defaultString(mail.getBodyplaintext()), mail, params));
		}
		// The template runs only when its code is not blank. The rendered body and subject are put
		// into the params first so the template can place them.
		if (mail.getCommTemplate() != null && StringUtils.isNotBlank(mail.getCommTemplate().getTemplateCodeBefore())) {
			params.put("body", html);
			params.put("subject", subject);
			html = expressionEvaluationService.evaluateDirect(mail.getCommTemplate().getTemplateCodeBefore(), mail, params);
		}
		String sender = StringUtils.getFirstNotEmpty(new String[] { mail.getMailfromAddress(), mail.getMailfrom(), mailFrom });
		try {
			MimeMessage message = mailSender.createMimeMessage();
			// The helper must be created as multipart for attachments to be added; this flag is
			// true if either the given files or the mail's documents are non-empty.
			boolean withFiles = (fileAttachments != null && !fileAttachments.isEmpty()) || (mail.getAttachments() != null && !mail.getAttachments().isEmpty());
			MimeMessageHelper helper = new MimeMessageHelper(message, withFiles, "UTF-8");
			helper.setFrom(sender);
			// The receiver may hold several addresses separated by ';' or ','. For example,
			// "a@x;b@y" gives two To addresses.
			helper.setTo(StringUtils.split(receiver, ";,"));
			if (StringUtils.isNotBlank(mail.getMailcc())) {
				helper.setCc(StringUtils.split(mail.getMailcc(), ";,"));
			}
			helper.setSubject(StringUtils.defaultString(subject));
			helper.setText(StringUtils.defaultString(html), true);
			if (fileAttachments != null) {
				for (Map.Entry<String, File> file : fileAttachments.entrySet()) {
					// Null or missing files are skipped silently. The map key becomes the
					// attachment's file name.
					if (file.getValue() != null && file.getValue().isFile()) {
						helper.addAttachment(file.getKey(), file.getValue());
					}
				}
			}
			if (mail.getAttachments() != null) {
				for (CONTENT_Document document : mail.getAttachments()) {
					// a stored document's location is relative to the client domain's folder (an absolute one stays)
					File file = document.getRelFileLocation() != null ? Paths.get(userContext.getClientDomainDataPath()).resolve(document.getRelFileLocation()).toFile() : null;
					// Documents without a location, or whose resolved path is not a regular file,
					// are skipped without notice.
					if (file != null && file.isFile()) {
						helper.addAttachment(file.getName(), file);
					}
				}
			}
			mailSender.send(message);
		} catch (MailException | MessagingException e) {
			LOGGER.warn("Mail to {} failed: {}", receiver, e.getMessage());
			response.setResult(null, Status.FAILURE_CANCELLED);
			response.setResponse("Sending the mail failed: " + e.getMessage());
			return response;
		}
		// Only the presence of the key counts, whatever its value, even false.
		if (!params.containsKey("private")) {
			// The copy starts from defaults merged with the mail. The rendered subject (German
			// field only), receiver, actual sender, final HTML, send date and object links are
			// then set explicitly.
			COMM_EMail sent = cOMM_EMailRepository.getNewWithDefaults();
			sent.merge(mail);
			sent.setObjectInstance(mail.getObjectInstance());
			sent.setBusinesscase(mail.getBusinesscase());
			sent.setSubjectMLString_de(subject);
			sent.setMailto(receiver);
			sent.setMailfromAddress(sender);
			sent.setBodyhtmltext(html);
			// The stored plain text is the visible text Jsoup extracts from the final HTML.
			sent.setBodyplaintext(Jsoup.parse(StringUtils.defaultString(html)).text());
			sent.setMessageSendDate(new Date());
			cOMM_EMailRepository.save(sent);
		}
		// On success the response result is the receiver string.
		response.setSuccess(receiver, "Mail sent to " + receiver);
		return response;
	}
}
