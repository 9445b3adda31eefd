/*
 * Exposes communication actions to expressions and callers: sending e-mail from stored templates
 * or ad-hoc text, fanning mail out to role members, assignments or identities, adding comment
 * messages to objects, sending push notifications, reading comment history and averaging ratings.
 * The public sendEMail and sendMessageTo* variants normalise their inputs into a recipient, a
 * context map and a filename-to-File attachment map. Except for the two-argument sendEMail, they
 * then all funnel into the private seven-argument sendEMail, which builds a COMM_EMail and hands
 * it to the e-mail sender. Every file path used as an attachment first passes
 * isInsideClientDomainDataPath, so paths outside the current client's data directory are dropped
 * without error.
 */
package com.welvoza.apps.comm.service;

import com.welvoza.adapter.email.client.IEmailSenderService;
import com.welvoza.apps.auditlog.facade.service.AUDITLOG_HistoryServiceBase;
import com.welvoza.apps.comm.ICOMM_PublicService;
import com.welvoza.apps.comm.service.api.COMM_MessageService;
import com.welvoza.apps.content.model.CONTENT_DocumentWithStream;
import com.welvoza.apps.iam.service.IDAM_PublicService;
import com.welvoza.apps.notification.mobile.NOTIFICATION_PushService;
import com.welvoza.apps.processmgmt.facade.model.IPROCESS_RolesServices;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.domain.module_1_1.comm.comm_email.COMM_EMail;
import com.welvoza.server.core.domain.module_1_1.comm.comm_template.COMM_Template;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_baseobject.ICOMM_BaseObject;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_email.ICOMM_EMail;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_rating.ICOMM_Rating;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.history.ICockpitHistory;
import com.welvoza.server.core.repository.module_1_1.comm.comm_email.COMM_EMailRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_message.COMM_MessageRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_template.COMM_TemplateRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.service.module_1_1.organization.ICockpitOrganizationFacade;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.comm.CockpitMessageWithRating;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.HelpSnippet;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.adapter.facade.model.history.CockpitHistory;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service layer
 */
@Service(value = "comm_PublicService")
@Transactional
public class COMM_PublicService extends CockpitPublicServiceBase implements ICOMM_PublicService, IContextHelp {

    private static final long serialVersionUID    = 1L;
    private static final Logger LOGGER            = LoggerFactory.getLogger(COMM_PublicService.class);

    /*****************************
     * SERVICES AND REPRESENTATIONS
     *****************************/
    @PersistenceContext(unitName = "cockpit365-PU")
    private EntityManager entityManager;
    /**
     * Supplies the client domain data path that bounds which files may be attached.
     */
    @Autowired
    private UserContextUtil             userContext;
    @Autowired
    private ClassManager                classManager;
    /**
     * Receives every outgoing mail built here, either a freshly built COMM_EMail or a stored
     * record.
     */
    @Autowired
    private IEmailSenderService         emailSenderService;
    @Autowired
    private AUDITLOG_HistoryServiceBase auditlog_HistoryServiceBase;
    @Autowired
    private BASE_QueryService           base_QueryService;
    /**
     * Source of new message instances with default values for prepareMessage.
     */
    @Autowired
    private COMM_MessageRepository      cOMM_MessageRepository;
    /**
     * Fallback lookup for role keys that the class manager cannot resolve as an object reference.
     */
    @Autowired
    private PROCESS_RoleRepository      pROCESS_RoleRepository;
    @Autowired
    private IPROCESS_RolesServices      process_RolesServices;
    /**
     * Resolves the e-mail address of an organisation assignment for role and assignment fan-out.
     */
    @Autowired
    private ICockpitOrganizationFacade  organization_PublicService;
    @Autowired
    private IDAM_PublicService          dam_PublicService;
    @Autowired
    private DTX_ContentProviderContextRepository dTX_ContentProviderContextRepository;
    @Autowired
    @Qualifier("dtx_PublicService")
    private CockpitPublicServiceBase dtx_PublicService;
    @Autowired
    private NOTIFICATION_PushService notification_PushService;
    /**
     * E-mail records found by external key or id; they act as templates whose fields are copied or
     * sent directly.
     */
    @Autowired
    private COMM_EMailRepository cOMM_EMailRepository;
    @Autowired
    private COMM_TemplateRepository cOMM_TemplateRepository;
    /**
     * Creates object messages and also serves as one history source in getComments.
     */
    @Autowired
    @Qualifier("comm_MessageService")
    private COMM_MessageService      comm_MessageService;
    /**
     * Added as a second history source only for work item entities.
     */
    @Autowired
    @Qualifier("ccm_HistoryService")
    private ICockpitHistory          ccm_HistoryService;
    /*****************************
     * IMPLEMENTATIONS
     * 
     *****************************/

    @Override
    public Help getHelp() {

        // Builds bilingual German/English help; each snippet pairs a key with an example
        // expression call so users can see the call syntax.
        Help help = new Help(this.getClass().getSimpleName(), "Kommunikation (comm => comm)", "Nachrichten versenden, etc.",
                "Communication (comm => comm)", "Send messages etc.");

        HelpContent content = new HelpContent(HelpContentType.CUSTOMIZE, "Kommunikation Tools", "Mails, Nachrichtn etc. versenden",
                "Communication Tools", "Send E-Mails, messages etc.");
        help.addContent(content);

        HelpSnippet snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "CREATEMESSAGE", 
        		"$comm.createMessage(\"entity\", \"id\", \"messageSubject\", \"messageBody\")");
        snippet.setSubjectMLString_de("F\u00fcgt einen Kommentar zum Objekt hinzu");
        snippet.setSubjectMLString_en("Adds a comment to the object");
        content.addSnippet(snippet);
        
        snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "SENDWITHFILE", 
        		"$comm.prepareEMail(\"eMailTemplateKey\", \"attachmentFileAbsoluteLocation\")");
        snippet.setSubjectMLString_de("Bereitet ein Mail f\u00fcr den Versand via SMTP vor. Es wird das E-Mail Template eMailTemplateKey verwendet und eine Datei attachmentFileAbsoluteLocation angeh\u00e4ngt");
        snippet.setSubjectMLString_en("Prepares sending of an eMail using SMTP. The template eMailTemplateKey is used and a file attachmentFileAbsoluteLocation is attached.");
        content.addSnippet(snippet);

        snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "SENDWITHTEXT", 
        		"$comm.sendEMail(\"eMailTemplateKey\", \"mailTo\", \"subject\", \"text\")");
        snippet.setSubjectMLString_de("Versendet ein Mail \u00fcber SMTP. Es wird das E-Mail Template eMailTemplateKey verwendet und eine Datei attachmentFileAbsoluteLocation angeh\u00e4ngt");
        snippet.setSubjectMLString_en("Send eMail using SMTP. The template eMailTemplateKey is used and a file attachmentFileAbsoluteLocation is attached.");
        content.addSnippet(snippet);
        
        snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "SENDWITHTEXTANDCUSTOM", 
        		"#set ($mailVars = {})\n"
        		+ "$mailVars.put('varName1', 'Value 1')\n"
        		+ "$mailVars.put('varName2', 'Value 2')\n"	
        		+ "$comm.sendEMail(\"eMailTemplateKey\", \"mailTo\", \"subject\", \"text\", mailVars)");
        snippet.setSubjectMLString_de("Versendet ein Mail \u00fcber SMTP. Es wird das E-Mail Template eMailTemplateKey verwendet und eine Datei attachmentFileAbsoluteLocation angeh\u00e4ngt");
        snippet.setSubjectMLString_en("Send eMail using SMTP. The template eMailTemplateKey is used and a file attachmentFileAbsoluteLocation is attached.");
        content.addSnippet(snippet);
        
        snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "SENDWITHATTACHMENTS", 
        		"$comm.sendEMailWithAttachment(\"eMailTemplateKey\", \"mailTo\", \"subject\", \"text\", \"absoluteFileLocationOfAttachment\")");
        snippet.setSubjectMLString_de("Versendet ein Mail \u00fcber SMTP. Es wird das E-Mail Template eMailTemplateKey verwendet und eine Datei attachmentFileAbsoluteLocation angeh\u00e4ngt");
        snippet.setSubjectMLString_en("Send eMail using SMTP. The template eMailTemplateKey is used and a file attachmentFileAbsoluteLocation is attached.");
        content.addSnippet(snippet);
        
        snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "prepareMessage", 
        		"#set ($msg = $comm.prepareMessage(\"COMM_Message\", \"ContextID\", \"Message\"))");
        snippet.setSubjectMLString_de("Bereitet eine neue Nachricht vor, die \u00fcber den ContextID versendet werden kann. $dtx.push($msg) versendet die Nachricht dann.");
        snippet.setSubjectMLString_en("Prepares a new message that can be dispatched via ContextID. By calling $dtx.push($msg) the message is sent");
        content.addSnippet(snippet);

        return help;
    }

	@Override
	public COMM_EMail prepareEMail(String emailTemplateKey, String attachmentFileAbsoluteLocation) {
		// Returns null, with warning COMM0000009, when no record has this key; callers must handle
		// the null.
		COMM_EMail comm_EMailInstance = this.cOMM_EMailRepository.getByExternalKey(emailTemplateKey);		
		if (comm_EMailInstance!=null) {
			List<CONTENT_Document> attachmentList = Lists.newArrayList();
			if (StringUtils.isNotBlank(attachmentFileAbsoluteLocation)) {
				File attachmentFile = new File(attachmentFileAbsoluteLocation);
				if (isInsideClientDomainDataPath(attachmentFile) && attachmentFile.exists()) {
					CONTENT_Document attachment = new CONTENT_Document();
					attachment.setRelFileLocation(attachmentFileAbsoluteLocation);
					attachmentList.add(attachment);
				}
			}
			// Replaces whatever attachments the loaded record held, with an empty list when no
			// usable path was given, or with a single document pointing at the path when the file
			// exists inside the client data path.
			comm_EMailInstance.setAttachments(attachmentList);
		} else {
            CockpitLogging.addWarning("COMM0000009", new String[] {emailTemplateKey});			
		}
		return comm_EMailInstance;
	}
	
	@Override
	public void sendEMail(String emailTemplateKey, String mailTo, String subject, String body) {
		// Defaults to treating the body as HTML.
		sendEMail(emailTemplateKey, mailTo, subject, body, true);
	}
	
	@Override
	public void sendEMail(String emailTemplateKey, String mailTo, String subject, String body, Map<String, Object> contextInput) {
		// The caller's map is passed on and gains emailTemplateKey and currentClientDomainId
		// entries when the template key resolves.
		sendEMail(emailTemplateKey, mailTo, subject, body, true, contextInput, Maps.newHashMap());
	}
	
	@Override
	public void sendEMail(String emailTemplateKey, String mailTo, String subject, String body, boolean isHtml) {
		// Uses fresh maps, so template entries land in a map the caller never sees and no files
		// are attached.
		sendEMail(emailTemplateKey, mailTo, subject, body, isHtml, Maps.newHashMap(), Maps.newHashMap());		
	}

	@Override
	public void sendMessageToRole(String roleKey, String subject, String body) {
		sendMessageToRoleWithAttachment(roleKey, subject, body, null);
	}

	@Override
	public void sendMessageToRoleWithAttachment(String roleKey, String subject, String body, String fileAttachmentAbsoluteLocation) {
		sendMessageToRoleWithAttachment(roleKey, subject, body, fileAttachmentAbsoluteLocation, null);
	}

	@Override
	public void sendMessageToRoleWithAttachment(String roleKey, String subject, String body, String fileAttachmentAbsoluteLocation, Map<String, Object> contextInput) {
		
		String[] sendToParts = StringUtils.split(roleKey, ";");
		String mailTo = null;

		// The optional attachment is resolved once and the same file is attached to every
		// recipient; its map key is the text after the last "/", e.g. "/data/c1/report.pdf"
		// becomes "report.pdf".
		Map<String, File> fileAttachments = Maps.newHashMap();
		if (StringUtils.isNotBlank(fileAttachmentAbsoluteLocation)) {
			File attachmentFile = new File(fileAttachmentAbsoluteLocation);
			if (isInsideClientDomainDataPath(attachmentFile) && attachmentFile.exists()) {
				fileAttachments.put(StringUtils.substringAfterLast(fileAttachmentAbsoluteLocation, "/"), attachmentFile);
			}
		}
		
		// Shared across all parts and recipients, not reset per part: the first role-member mail
		// goes out without a "private" entry, and each later one carries "private" mapped to
		// false.
		boolean persistMail = true;
		for (String sendToPart : sendToParts) {
			if (StringUtils.contains(sendToPart, "@")) {
				// Direct addresses get no context map, so role-specific entries are not passed to
				// them.
				sendEMail(null, sendToPart, subject, body, true, null, fileAttachments);
			} else {
				// Tries a generic object reference first, then a role by external key or
				// reference; resolved objects that are neither role nor identity are skipped
				// silently.
				IBASE_Object resolvedObject = this.classManager.getObject(sendToPart);
				if (resolvedObject==null)
					resolvedObject = pROCESS_RoleRepository.getByExternalKeyOrObjectRef(sendToPart, AccessFor.FIND_INTERNAL);
				if (resolvedObject !=null) {
					if (resolvedObject instanceof IPROCESS_Role) {
						List<IORGANIZATION_Assignment> assignments = process_RolesServices.getAssignmentsForRole(resolvedObject);
						if (assignments!=null) {
							LOGGER.info("Send mail {} to {} recipients (role {})", subject, assignments.size(), roleKey);
							for (IORGANIZATION_Assignment instance : assignments) {
								mailTo = organization_PublicService.getAssignmentEMailAddress(instance);
								if (StringUtils.isNotBlank(mailTo)) {
									// The same map instance, possibly the caller's, is reused and
									// mutated for every member, so entries added for one recipient
									// stay for the next.
									if (contextInput==null) {
										contextInput = Maps.newHashMap();
									}
									contextInput.put("sendToRole", roleKey);
									if (!persistMail) contextInput.put("private", persistMail);
									sendEMail(null, mailTo, subject, body, true, contextInput, fileAttachments);
									// Set only after a successful send, so members with blank
									// addresses do not consume the first-recipient slot.
									persistMail = false;
								} else {
									LOGGER.warn("Mail not sent as mailTo was empty");
								}
							}
						} else {
							LOGGER.warn("No role found for key {}", roleKey);
						}
					} else if (resolvedObject instanceof IDAM_Identity) {
						LOGGER.info("Send mail {} to identity {}", subject,resolvedObject);
						IDAM_Identity identity = (IDAM_Identity)resolvedObject;  
						mailTo = dam_PublicService.getIdentityEMailAddress(identity);
						sendEMail(null, mailTo, subject, body, true, null, fileAttachments);
					}					
				}
			}
		}
	}	

	@Override
	public void sendMessageToAssignments(Object assignments, String subject, String body) {
		sendMessageToAssignments(assignments, subject, body, null);
	}
	
	@Override
	public void sendMessageToAssignments(Object assignments, String subject, String body, Map<String, Object> contextInput) {
		if (assignments!=null) {
			String mailTo = null ;
			List<IBASE_Object> objectsFromObjRefString = this.classManager.getObjectsFromObjRefString(assignments.toString());
			for (IBASE_Object instance : objectsFromObjRefString) {
				mailTo = null;
				if (instance instanceof IORGANIZATION_Assignment) {
					mailTo = organization_PublicService.getAssignmentEMailAddress((IORGANIZATION_Assignment) instance);
				}
				if (StringUtils.isNotBlank(mailTo)) {
					sendEMail(null, mailTo, subject, body, contextInput);
				} else {
					LOGGER.warn("Mail not sent as mailTo was empty");					
				}
			}
		}
	}

	@Override
	public void sendEMailWithAttachment(String emailTemplateKey, String mailTo, String subject, String body, Object fileAttachments) {
		// Starts from an empty mutable context so template entries can be added downstream.
		Map<String, Object> contextParams = Maps.newHashMap();
		sendEMailWithAttachment(emailTemplateKey, mailTo, subject, body, fileAttachments, contextParams);
	}

	@Override
	public void sendEMailWithAttachment(String emailTemplateKey, String mailTo, String subject, String body, Object fileAttachmentsObjects, Map<String, Object> contextParams) {
		
		Map<String, File> fileAttachments = Maps.newHashMap();
		String filename = null;
		List<Object> fileAttachmentList = Lists.newArrayList();
		if (fileAttachmentsObjects!=null) {
			if (fileAttachmentsObjects instanceof String) {
				fileAttachmentList.add(fileAttachmentsObjects.toString());
			} else if (fileAttachmentsObjects instanceof List) {
				// Unchecked cast: the list is read as-is, and each element is type-checked in the
				// loop.
				fileAttachmentList = (List) fileAttachmentsObjects;
			}
			for (Object fileAttachmentListEntryObj : fileAttachmentList) {
				if(fileAttachmentListEntryObj!=null && fileAttachmentListEntryObj instanceof String) {
					String fileAttachmentListEntry = fileAttachmentListEntryObj.toString();
					File attachmentFile = new File(fileAttachmentListEntry);
					if (isInsideClientDomainDataPath(attachmentFile)) {
						filename = StringUtils.substringAfterLast(fileAttachmentListEntry, "/");
						if (attachmentFile.exists()) {
							fileAttachments.put(filename, attachmentFile);
						} else {
							LOGGER.warn("Could not add file {} to attachments, as it was not found", fileAttachmentListEntry);
						}
					}				
				} else if(fileAttachmentListEntryObj instanceof CONTENT_DocumentWithStream){
			    final CONTENT_DocumentWithStream contentWithStream = (CONTENT_DocumentWithStream) fileAttachmentListEntryObj;
			      filename = contentWithStream.getFilename();
						// Falls back to the metadata file name when the stream object carries
						// none; without either name the content is not attached.
						if(StringUtils.isBlank(filename) && contentWithStream.getMetadata()!=null) {
			        filename = contentWithStream.getMetadata().getFileName();
			      }
		        if (StringUtils.isNotBlank(filename)) {
		          try {
		            // Stream content is written to a fresh temp directory because the sender takes
		            // File objects.
		            File attachmentDir = Files.createTempDirectory("attachment").toFile();
		            // deleteOnExit removes entries in reverse order of registration, so
		            // registering the directory before the file lets the file go first and the
		            // directory then be empty; both remain until JVM exit.
		            attachmentDir.deleteOnExit();
		            // getName keeps only the last path component, so a name such as "x/../y.pdf"
		            // is written as "y.pdf" inside the temp directory, while the map key keeps the
		            // original name.
		            File attachmentFile = new File(attachmentDir, new File(filename).getName());
		            attachmentFile.deleteOnExit();
		            FileUtils.writeByteArrayToFile(attachmentFile, contentWithStream.getContent());
		            fileAttachments.put(filename, attachmentFile);
		          } catch (IOException e) {
		            // On a write failure that entry is dropped and the remaining attachments and
		            // the mail still go out.
		            LOGGER.error("Error when copying byte array to file for {}",filename);
		          }
						} else {
							LOGGER.warn("Content with stream does not contain filename");
			      }
					}
			}
		}

		sendEMail(emailTemplateKey, mailTo, subject, body, true, contextParams, fileAttachments);
	}

	/**
	 * Both paths are canonicalised, which resolves "." and ".." and symbolic links, before
	 * comparing. A trailing separator is added so base "/srv/data/c1" does not accept
	 * "/srv/data/c10/x"; "/srv/data/c1/../c2/f" canonicalises to "/srv/data/c2/f" and is rejected.
	 * Returns false when no base path is set or canonicalisation fails, which makes callers drop
	 * the attachment.
	 */
	private boolean isInsideClientDomainDataPath(File file) {
		String basePath = this.userContext.getClientDomainDataPath();
		if (basePath == null || file == null) {
			return false;
		}
		try {
			String base = new File(basePath).getCanonicalPath();
			String target = file.getCanonicalPath();
			String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(basePrefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A key is tried first as a COMM_Template primary key, then as an external key of a stored
	 * COMM_EMail whose fields are merged in. Either way contextInput gains the key and client
	 * domain id, so it must be non-null whenever the key resolves. An unresolved key sends the
	 * mail without a template.
	 */
	private void sendEMail(String emailTemplateKey, String mailTo, String subject, String body, boolean isHtml, Map<String, Object> contextInput, Map<String, File> fileAttachments) {
		COMM_EMail emailTargetInstance = new COMM_EMail();
		COMM_Template template = null;
		if (StringUtils.isNotBlank(emailTemplateKey)) {
			template = entityManager.find(COMM_Template.class, emailTemplateKey);
			if (template != null) {
					emailTargetInstance.setCommTemplate(template);
					contextInput.put("emailTemplateKey", emailTemplateKey);
					contextInput.put("currentClientDomainId", template.getSecclientdomainId());
			} else {				
				COMM_EMail emailTemplate = this.cOMM_EMailRepository.getByExternalKey(emailTemplateKey,AccessFor.FIND_INTERNAL);
				if(emailTemplate != null) {
					emailTargetInstance.merge(emailTemplate);
		 			contextInput.put("emailTemplateKey", emailTemplateKey);
					contextInput.put("currentClientDomainId", emailTemplate.getSecclientdomainId());
				}
			}
		}
		// Set after the template merge so the caller's recipient and subject replace values copied
		// from the stored mail; only the German subject field is written.
		emailTargetInstance.setMailto(mailTo);
		emailTargetInstance.setSubjectMLString_de(subject);
		if (StringUtils.isBlank(body))
			body = "";
		if (isHtml) {
			// Plain text is the HTML with tags stripped and whitespace collapsed, e.g. "<p>Hello
			// <b>world</b></p>" gives "Hello world".
			String plainText = Jsoup.parse(body).text();
			emailTargetInstance.setBodyplaintext(plainText);
			emailTargetInstance.setBodyhtmltext(body);
		} else {
		    // Non-HTML bodies are read as Creole markup; the raw text stays as the plain body and
		    // the converted form becomes the HTML body.
		    final String htmlText = StringUtils.convertCreoleToHtml(body);
			emailTargetInstance.setBodyplaintext(body);
			emailTargetInstance.setBodyhtmltext(htmlText);
		}
		
		this.emailSenderService.sendEmail(emailTargetInstance, null, null, contextInput, fileAttachments);
	}

	@Override
	public void sendEMail(String emailTemplateKey,String attachmentFileAbsoluteLocation){
	
		COMM_EMail comm_EMailInstance = this.cOMM_EMailRepository.getByExternalKey(emailTemplateKey) ;
	
		
		Map<String, File> fileAttachments = Maps.newHashMap();
		if (StringUtils.isNotBlank(attachmentFileAbsoluteLocation)) {
			File attachmentFile = new File(attachmentFileAbsoluteLocation);
			if (isInsideClientDomainDataPath(attachmentFile) && attachmentFile.exists()) {
				fileAttachments.put(StringUtils.substringAfterLast(attachmentFileAbsoluteLocation, "/"), attachmentFile);
			}
		}
		
		emailSenderService.sendEmail(comm_EMailInstance, fileAttachments);
	}
	

	@Override
	public ICOMM_BaseObject prepareMessage(String className, String messageText) {
		// The public variant never passes a context id, so messages it prepares are not linked to
		// a content provider context.
		return prepareMessage(className, null, messageText);
	}
	
	/**
	 * Only the class name "comm_message", matched case-insensitively, is supported; any other name
	 * returns null.
	 */
	private ICOMM_BaseObject prepareMessage(String className, String contextId, String messageText) {
		
		ICOMM_BaseObject message = null;
		
		// init with adequate message class
		if (StringUtils.equalsIgnoreCase(className, "comm_message")) {
			message = this.cOMM_MessageRepository.getNewWithDefaults();
			
			// define context id
			if (StringUtils.isNotBlank(contextId)) {
				// Builds an example object carrying only the external key and asks for a unique
				// match; an unknown id leaves the message without a context instead of failing.
				DTX_ContentProviderContext dtx_ContentProviderContextExample = new DTX_ContentProviderContext(false);
				dtx_ContentProviderContextExample.setObjexternalkey(contextId);
				 IDTX_ContentProviderContext dtx_ContentProviderContext = dTX_ContentProviderContextRepository.findUniqueOrNone(dtx_ContentProviderContextExample, AccessFor.FIND_INTERNAL);
				if (dtx_ContentProviderContext!=null) {
					message.setObjexternalcontentprovidercontext(dtx_ContentProviderContext);
				}
			}
			
			// define message text
			message.setDescriptionMLString_de(messageText);
		
		}
		
		return message;
	}
	
    @Override
    public void sendPushNotification(String assignmentId, String messageText) {
    	// Sends without a payload.
    	sendPushNotification(assignmentId, messageText, null);
    }
	
    @Override
    public void sendPushNotification(String assignmentId, String messageText, String payload) {
    	this.notification_PushService.sendMessage(assignmentId, messageText, payload);
    }

	@Override
	public Object createMessage(String entity, String id, String messageSubject, String messageBody) {
		CockpitMessageWithRating incomingMessage = new CockpitMessageWithRating();
		incomingMessage.setMessageSubject(messageSubject);
		incomingMessage.setMessageBody(messageBody);
		CockpitHttpResponse<Object> response = new CockpitHttpResponse<Object>();
		if (StringUtils.isNotBlank(entity) && StringUtils.isNotBlank(id) && StringUtils.isNotBlank(messageBody)) {
	        incomingMessage.setMessageForObj(new ObjectRef(id));
	        response = this.comm_MessageService.create(entity, id, incomingMessage);
	        return response.getResult();
	    }
		return null;
	}
	
	@Override
	public CockpitHttpResponse<Object> createMessage(Object entity, Object objid, Object messageWithRating) {
		String entityString = (entity!=null ? entity.toString() : null);
		String objidString = (objid!=null ? objid.toString() : null);
		CockpitMessageWithRating message = (messageWithRating != null) ? (CockpitMessageWithRating) messageWithRating : null;
		return this.comm_MessageService.create(entityString, objidString, message);
	}
	
	@Override
	public String getRefFileAsString(Object ref) {
		ICOMM_BaseObject contentObject = null;
		if (ref!=null) {
			if (ref instanceof String) {
				contentObject = this.cOMM_EMailRepository.getById(ref.toString());
			} else if (ref instanceof ICOMM_BaseObject) {
				contentObject = (ICOMM_BaseObject) ref;
			}
		}
		return getContentAsHtml(contentObject);
	}

	/**
	 * Only e-mail objects have content: the HTML body is preferred, the plain body is the fallback
	 * and is returned unconverted, and anything else gives "".
	 */
	public String getContentAsHtml(ICOMM_BaseObject contentObject) {
		String content = "";
		if (contentObject!=null && contentObject instanceof ICOMM_EMail) {
			ICOMM_EMail emailObject = (ICOMM_EMail)contentObject;
			if (StringUtils.isNotBlank(emailObject.getBodyhtmltext())) {
				content = emailObject.getBodyhtmltext();
			} else if (StringUtils.isNotBlank(emailObject.getBodyplaintext())) {
				content = emailObject.getBodyplaintext();
			}
		}
		return content;
	}
	
	/**
	 * Gives expressions an empty message object of the type that the three-argument createMessage
	 * casts its third argument to.
	 */
	public CockpitMessageWithRating newMessage() {
		return new CockpitMessageWithRating();
	}
	
	/**
	 * Always reads message history; the work item source is added when the entity name contains
	 * "ccm_workitem" as a case-sensitive substring. The three null arguments pass no further
	 * filter, and the entries come back in list layout.
	 */
	public CockpitRestResponse<CockpitHistory> getComments(String entity, String objid) {
		Map<String, ICockpitHistory> historyBeans = Maps.newHashMap();
		historyBeans.put("comm_MessageService", comm_MessageService);
		if (StringUtils.contains(entity, "ccm_workitem")) {
			historyBeans.put("ccm_HistoryService", ccm_HistoryService);
		}		
		return auditlog_HistoryServiceBase.getHistoryEntries(historyBeans, entity, objid, null, null, null, CockpitResultsLayout.LIST);
	}
	

	@Override
	public CockpitRestResponse<Map<String, Object>> calculateRating(String entity, String id) {
		
		CockpitRestResponse<Map<String, Object>> result = new CockpitRestResponse();
		Map<String, Object> resultMap = Maps.newHashMap();
		int ratingCount = 0;
		float rating = 0L;
		
		if (StringUtils.isNotBlank(id)) {
			Map<String, Object> queryParams = Maps.newHashMap();
			queryParams.put("objid", id);
			List<ICOMM_Rating> ratingEntriesForObject = base_QueryService.runNamedQuery("comm_rating.forInstance", queryParams);
			// The threshold and the returned "ratings" count include entries whose rating value is
			// null, while the average uses only non-null values.
			ratingCount = ratingEntriesForObject.size();
			if (ratingCount<5) {
				// no rating - less than 5 ratings
				resultMap.put("title", "Currently we have less than 5 ratings available.");
			} else {
				BigDecimal ratingSum = new BigDecimal(0);
				int ratings = 0;
				for (ICOMM_Rating ratingEntry : ratingEntriesForObject) {
					if (ratingEntry.getRating()!=null) {
						ratingSum = ratingSum.add(BigDecimal.valueOf(ratingEntry.getRating().floatValue()));
						ratings++;
					}
				}
				// entries without a rating value are not counted
				if (ratings > 0) {
					// Divides to one decimal rounding upward, e.g. ratings 4,4,4,4,5,5 sum to 26,
					// and 26/6 = 4.333… becomes 4.4 rather than 4.3; when every value is null,
					// rating stays 0.
					BigDecimal ratingBc = ratingSum.divide(BigDecimal.valueOf(ratings), 1, RoundingMode.CEILING);
					rating = ratingBc.floatValue();
				}
			}
		}
		resultMap.put("ratings", ratingCount);
		resultMap.put("rating", rating);
		result.setResult(resultMap);
		return result;
	}	
}
