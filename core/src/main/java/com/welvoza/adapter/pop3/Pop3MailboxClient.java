/*
 * Reads mail from a POP3 mailbox for the sync framework, with one short-lived connection per call.
 * search and getById both connect, open INBOX read-only, walk every message and turn matches into
 * e-mail items through toEmail. toEmail gathers the body text with collectText and the addresses
 * with addresses. Nested finally blocks close the folder before the store, so both are closed on
 * success, on an early return and on failure. Connection settings are resolved per call from the
 * application context, falling back to the injected defaults, which are the only state the bean
 * holds. Errors are returned as FAILURE_CANCELLED responses carrying the exception message, not
 * thrown.
 */
package com.welvoza.adapter.pop3;

import io.promind.adapter.facade.ICockpitPublicAdapter;
import io.promind.adapter.facade.SimpleClientBase;
import io.promind.adapter.facade.domain.module_1_1.comm.comm_email.COMMEMailImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.DTXContentProviderImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.IDTXContentProvider;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata.IDTXTransferAttrMetadata;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.adapter.facade.response.ResponseSearch;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.Capability;
import io.promind.logging.model.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import com.sun.mail.pop3.POP3Folder;

/**
 * The sync client of POP3MAILBOX content providers (bean pop3MailboxClient): reads the e-mails of the
 * mailbox's INBOX over POP3 (javax.mail) as e-mail items (sender, recipients, subject, plain and HTML
 * text), each known by its POP3 unique id. The mail server is the provider's host, port, user and
 * password, or where the provider leaves them out the settings cockpit.pop3.host / port / username /
 * password. A search finds the mails whose subject contains the query text. A POP3 mailbox is read only:
 * create and update are refused.
 */
@Component("pop3MailboxClient")
public class Pop3MailboxClient extends SimpleClientBase<IBASEObject, Object> implements ICockpitPublicAdapter {

	private static final long serialVersionUID = 1L;

	/**
	 * These defaults apply whenever the provider leaves host, port or user empty. localhost and
	 * port 3110 apply when the settings are also absent.
	 */
	@Value("${cockpit.pop3.host:localhost}")
	private String defaultHost;

	@Value("${cockpit.pop3.port:3110}")
	private int defaultPort;

	@Value("${cockpit.pop3.username:}")
	private String defaultUsername;

	@Value("${cockpit.pop3.password:}")
	private String defaultPassword;

	@Override
	public String getClientIdentifier() {
		return "POP3MAILBOX";
	}

	@Override
	public CockpitHttpResponse<IDTXContentProvider> getAbout(ApplicationContext applicationContext) {
		IDTXContentProvider about = new DTXContentProviderImpl();
		// The title shows the user, host and port actually used after falling back to the
		// defaults.
		about.setDxappinfotitle("POP3 " + getUsername(applicationContext) + "@" + getHost(applicationContext) + ":" + getPort(applicationContext));
		about.setSubjectMLString_de(about.getDxappinfotitle());
		about.setDxappinfoversion("POP3");
		return new CockpitHttpResponse<IDTXContentProvider>(Status.SUCCESS, about);
	}

	/**
	 * The mails (in the mailbox's order) whose subject contains the query text, ignoring case; a blank
	 * text or "*" finds all. At most maxResults mails (-1: all); the total counts all that match.
	 */
	@Override
	public ResponseSearch<List<IBASEObject>> search(ApplicationContext applicationContext, String queryString, String orderBy,
			String includeFields, int maxResults) {
		ILogEntry logEntry = init(applicationContext, "search", "queryString", queryString);
		String text = processSearchText(logEntry, applicationContext, queryString);
		List<IBASEObject> items = new ArrayList<>();
		int total = 0;
		Store store = null;
		try {
			store = connect(applicationContext);
			POP3Folder inbox = (POP3Folder) store.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			try {
				for (Message message : inbox.getMessages()) {
					// A message without a subject is matched as empty text.
					if (!StringUtils.containsIgnoreCase(StringUtils.defaultString(message.getSubject()), text)) {
						continue;
					}
					// total counts every match, while items stops at maxResults. Example: 5
					// matches with maxResults 2 give 2 items and a total of 5; maxResults 0 gives
					// no items but the full count.
					total++;
					if (maxResults < 0 || items.size() < maxResults) {
						// The item id is the UID, not the message number, because getById looks
						// mails up by UID.
						items.add(toEmail(inbox.getUID(message), message));
					}
				}
			} finally {
				// false means closing never expunges, so nothing is deleted from the mailbox.
				inbox.close(false);
			}
		} catch (MessagingException | IOException e) {
			// A connection or read failure returns a failed search with the message and no items;
			// the finally block still closes the store.
			ResponseSearch<List<IBASEObject>> failed = new ResponseSearch<List<IBASEObject>>(Status.FAILURE_CANCELLED, null);
			failed.setResponse(e.getMessage());
			return failed;
		} finally {
			close(store);
		}
		ResponseSearch<List<IBASEObject>> result = new ResponseSearch<List<IBASEObject>>(Status.SUCCESS, items);
		result.setSearchString(queryString);
		result.setTotalResults(total);
		return result;
	}

	/** The mail with this POP3 unique id. */
	@Override
	public CockpitHttpResponse<IBASEObject> getById(ApplicationContext applicationContext, String itemId, boolean forceCacheRefresh) {
		init(applicationContext, "getById", "itemId", itemId);
		Store store = null;
		try {
			store = connect(applicationContext);
			POP3Folder inbox = (POP3Folder) store.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			try {
				// Scans the inbox in order, comparing each message's UID with itemId. The return
				// inside the loop still runs both finally blocks.
				for (Message message : inbox.getMessages()) {
					String uid = inbox.getUID(message);
					if (StringUtils.equals(uid, itemId)) {
						return new CockpitHttpResponse<IBASEObject>(Status.SUCCESS, toEmail(uid, message));
					}
				}
			} finally {
				inbox.close(false);
			}
		} catch (MessagingException | IOException e) {
			return new CockpitHttpResponse<IBASEObject>(Status.FAILURE_CANCELLED, e.getMessage());
		} finally {
			close(store);
		}
		// Reached when no message in the inbox has that UID.
		return new CockpitHttpResponse<IBASEObject>(Status.FAILURE_CANCELLED, "No mail " + itemId);
	}

	/**
	 * Refused without contacting the server; hasCapability reports only SEARCH, which matches
	 * this.
	 */
	@Override
	public CockpitHttpResponse<IBASEObject> create(ApplicationContext applicationContext, String workitemtype, IBASEObject instance,
			List<IDTXTransferAttrMetadata> transferProfileEntries) {
		return new CockpitHttpResponse<IBASEObject>(Status.FAILURE_CANCELLED, "A POP3 mailbox is read only");
	}

	@Override
	public CockpitHttpResponse<IBASEObject> update(ApplicationContext applicationContext, String itemId, IBASEObject instance,
			Map<String, Object> additionalFields, List<IDTXTransferAttrMetadata> transferProfileEntries) {
		return new CockpitHttpResponse<IBASEObject>(Status.FAILURE_CANCELLED, "A POP3 mailbox is read only");
	}

	@Override
	public boolean hasCapability(IBASEObject instance, Capability capability) {
		return Capability.SEARCH.equals(capability);
	}

	@Override
	public List<DTXSyncFieldType> getSupportedSyncFieldsPull() {
		return new ArrayList<>(Arrays.asList(DTXSyncFieldType.ITEMIDENTIFIER, DTXSyncFieldType.SUMMARY, DTXSyncFieldType.DESCRIPTION,
				DTXSyncFieldType.CUSTOMFIELDTYPE));
	}

	/**
	 * Opens a fresh session and store on each call. The connect timeout is 10 s and the read
	 * timeout 30 s (given in milliseconds), so a silent server does not block the caller
	 * indefinitely.
	 */
	private Store connect(ApplicationContext applicationContext) throws MessagingException {
		Properties properties = new Properties();
		properties.put("mail.pop3.connectiontimeout", "10000");
		properties.put("mail.pop3.timeout", "30000");
		Store store = Session.getInstance(properties).getStore("pop3");
		store.connect(getHost(applicationContext), getPort(applicationContext), getUsername(applicationContext), getPassword(applicationContext));
		return store;
	}

	/**
	 * Tolerates null so the finally blocks can call it when connect failed before a store existed.
	 */
	private static void close(Store store) {
		if (store != null) {
			try {
				store.close();
			} catch (MessagingException e) {
				// the mailbox was only read: nothing is lost
			}
		}
	}

	private String getHost(ApplicationContext applicationContext) {
		return applicationContext != null && StringUtils.isNotBlank(applicationContext.getHost()) ? applicationContext.getHost() : defaultHost;
	}

	/**
	 * The provider's port counts only when it is set and positive; null, 0 or a negative value
	 * uses the default.
	 */
	private int getPort(ApplicationContext applicationContext) {
		return applicationContext != null && applicationContext.getPort() != null && applicationContext.getPort() > 0 ? applicationContext.getPort()
				: defaultPort;
	}

	private String getUsername(ApplicationContext applicationContext) {
		return applicationContext != null && StringUtils.isNotBlank(applicationContext.getUsername()) ? applicationContext.getUsername()
				: defaultUsername;
	}

	/**
	 * Pairs with getUsername: the provider's password is used exactly when the provider names a
	 * user, so provider and default credentials are never mixed.
	 */
	private String getPassword(ApplicationContext applicationContext) {
		return applicationContext != null && StringUtils.isNotBlank(applicationContext.getUsername()) ? applicationContext.getPassword()
				: defaultPassword;
	}

	/**
	 * The UID serves as the item id, the user-facing id and the external record id alike. The
	 * description prefers the HTML body, then the plain text, and is null when neither exists; an
	 * empty builder becomes a null body.
	 */
	private static COMMEMailImpl toEmail(String uid, Message message) throws MessagingException, IOException {
		COMMEMailImpl email = new COMMEMailImpl();
		email.setItemIdentifier(uid);
		email.setItemIdentifierUser(uid);
		email.setObjexternalcontentproviderrecordid(uid);
		email.setSubjectMLString_de(message.getSubject());
		email.setMailfrom(addresses(message.getFrom()));
		email.setMailto(addresses(message.getRecipients(Message.RecipientType.TO)));
		email.setDxcreation(message.getSentDate());
		StringBuilder plain = new StringBuilder();
		StringBuilder html = new StringBuilder();
		collectText(message, plain, html);
		email.setBodyplaintext(plain.length() > 0 ? plain.toString() : null);
		email.setBodyhtmltext(html.length() > 0 ? html.toString() : null);
		email.setDescriptionMLString_de(html.length() > 0 ? html.toString() : email.getBodyplaintext());
		return email;
	}

	/** The text parts of the mail (not its attachments): plain text and HTML. */
	private static void collectText(Part part, StringBuilder plain, StringBuilder html) throws MessagingException, IOException {
		if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
			return;
		}
		if (part.isMimeType("text/plain")) {
			plain.append(part.getContent());
		} else if (part.isMimeType("text/html")) {
			html.append(part.getContent());
		} else if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				collectText(multipart.getBodyPart(i), plain, html);
			}
		}
	}

	/**
	 * A null array, such as a mail without a To header, gives null; otherwise the result is each
	 * address's string form joined with ", ".
	 */
	private static String addresses(Address[] addresses) {
		if (addresses == null) {
			return null;
		}
		List<String> list = new ArrayList<>();
		for (Address address : addresses) {
			list.add(address.toString());
		}
		return StringUtils.join(list, ", ");
	}
}
