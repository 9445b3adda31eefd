/*
 * Exercises the sync service end to end against real clients. These are a file-system context over
 * a folder in the client domain's data path, a WebDAV server started on a free local port, and a
 * GreenMail POP3 server. Helpers build providers, contexts, field groups, mappings and queries in
 * the database; tests then call the service directly or through $dtx expressions and check files
 * on disk or stored work items found by a probe. Servers are stopped and security contexts cleared
 * in finally blocks, so a failing assertion leaves neither behind. Further tests cover the licence
 * check, a failing import batch, duplicate identifiers in a paged import, and relationship updates
 * across two tools.
 */
package com.welvoza.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvoza.apps.dataexchange.service.DTX_SyncService;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentproviderquery.DTX_ContentProviderQuery;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProviderRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentproviderquery.DTX_ContentProviderQueryRepository;
import com.welvoza.server.core.repository.module_1_1.system.client.client_domain.CLIENT_DomainRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_workitem.CCM_WorkItemRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.user.UserContextUtil;

import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_protocol.DTX_Protocol;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroup;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.DTX_SyncCustomFieldMapping;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTX_SyncFieldType;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_syncfield.DTX_SyncFieldRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_synccustomfieldmapping.DTX_SyncCustomFieldMappingRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroupRepository;
import com.welvoza.server.core.utils.session.SecurityHelper;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_link.DTX_Link;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_relationship.DTX_Relationship;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfile;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofileentry.DTX_TransferProfileEntry;
import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfertype.DTX_TransferType;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_link.DTX_LinkRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_relationship.DTX_RelationshipRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfileRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transferprofileentry.DTX_TransferProfileEntryRepository;
import com.welvoza.server.core.repository.module_1_1.links.link_linktype.LINK_LinkTypeRepository;
import com.welvoza.stubs.webdav.WEBDAV_StandInServer;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.CCMWorkItemImpl;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.communication.facade.CockpitHttpResponse;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Data exchange, the sync service and its clients: push, pull, direct write and direct read
 * against a FILESYSTEM context (the file-system client over folders in the client domain's data folder),
 * an import query and a direct write against a WEBDAV context (the WebDAV stand-in), a query and a direct
 * read of a POP3MAILBOX context (GreenMail), and the licence refusal of a signed-in user without the
 * adapter's feature package.
 */
class DataExchangeSyncTest extends CockpitTestBase {

	@Autowired private ExpressionEvaluationService expressionEvaluationService;
	/**
	 * The service under test; many checks reach it through $dtx expressions instead.
	 */
	@Autowired private DTX_SyncService dtx_SyncService;
	@Autowired private UserContextUtil userContext;
	@Autowired private DTX_ContentProviderRepository providerRepository;
	@Autowired private DTX_ContentProviderContextRepository contextRepository;
	@Autowired private DTX_ContentProviderQueryRepository queryRepository;
	@Autowired private CCM_WorkItemRepository workItemRepository;
	@Autowired private CLIENT_DomainRepository clientDomainRepository;
	@Autowired private USER_LoginRepository loginRepository;
	@Autowired private DTX_SyncFieldGroupRepository syncFieldGroupRepository;
	@Autowired private SecurityHelper securityHelper;
	@Autowired private DTX_SyncFieldRepository syncFieldRepository;
	@Autowired private DTX_SyncCustomFieldMappingRepository fieldMappingRepository;
	/**
	 * Used to build TransactionTemplates for steps that must share one transaction.
	 */
	@Autowired private PlatformTransactionManager transactionManager;
	@Autowired private LINK_LinkTypeRepository linkTypeRepository;
	@Autowired private DTX_RelationshipRepository relationshipRepository;
	@Autowired private DTX_TransferProfileRepository transferProfileRepository;
	@Autowired private DTX_TransferProfileEntryRepository transferProfileEntryRepository;
	@Autowired private DTX_LinkRepository linkRepository;

	/**
	 * A FILESYSTEM context over a new folder (the folder is under the data path), pushing the summary
	 * (its default push group and field mapping hold the SUMMARY field).
	 */
	private DTX_ContentProviderContext fileSystemContext(String key, Path folder) throws Exception {
		// The folder is created before the provider's context path points at it; createDirectories
		// also makes any missing parents under the data path.
		Files.createDirectories(folder);
		DTX_ContentProvider provider = providerRepository.getNewWithDefaults();
		provider.setObjexternalkey(key);
		provider.setDxtype(DTX_Type.FILESYSTEM);
		provider.setDxcontextpath(folder.toString());
		// Saved before the context refers to it.
		provider = providerRepository.save(provider);
		DTX_SyncField summary = syncFieldRepository.getNewWithDefaults();
		summary.setObjexternalkey(key + "_SUMMARY");
		summary.setFieldType(DTX_SyncFieldType.SUMMARY);
		// The SUMMARY field is saved first, because both the push group and the field mapping
		// point at the stored field.
		summary = syncFieldRepository.save(summary);
		DTX_SyncFieldGroup pushGroup = syncFieldGroupRepository.getNewWithDefaults();
		pushGroup.setObjexternalkey(key + "_PUSH");
		pushGroup.addDxfields(summary);
		pushGroup = syncFieldGroupRepository.save(pushGroup);
		DTX_SyncCustomFieldMapping mapping = fieldMappingRepository.getNewWithDefaults();
		mapping.setObjexternalkey(key + "_TITLE");
		mapping.setSyncField(summary);
		mapping = fieldMappingRepository.save(mapping);
		DTX_ContentProviderContext context = contextRepository.getNewWithDefaults();
		context.setObjexternalkey(key);
		context.setDxcontextidentifier(key);
		context.setDxcontentprovider(provider);
		context.setDxdefaultfieldgrouppush(pushGroup);
		context.addDxfieldmapping(mapping);
		// The context ties together the provider, the default push group and the mapping; its
		// identifier equals its key.
		return contextRepository.save(context);
	}

	private static void item(Path folder, String id, String title) throws Exception {
		// Writes folder/<id>/<id> with an Identifier line and a Title line. For example,
		// item(folder, "TANK-3", "Tank empty") gives TANK-3/TANK-3 containing Identifier=TANK-3
		// and Title=Tank empty.
		Files.createDirectories(folder.resolve(id));
		Files.write(folder.resolve(id + "/" + id), ("Identifier=" + id + "\nTitle=" + title + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private Path folder() {
		// Each call gives a new random folder under dtxsync in the client domain's data path, so
		// tests do not read each other's items; the folder is not created here.
		return Paths.get(userContext.getClientDomainDataPath(), "dtxsync", UUID.randomUUID().toString());
	}

	@Test
	void pushPullAndDirectCallsGoThroughTheFileSystemClient() throws Exception {
		Path folder = folder();
		DTX_ContentProviderContext context = fileSystemContext("FSDIRECT", folder);
		item(folder, "TANK-3", "Tank empty");

		// direct read
		CockpitHttpResponse<IBASEObject> read = dtx_SyncService.pullOnly("FSDIRECT", "TANK-3");
		assertTrue(read.isSuccess());
		assertEquals("TANK-3", read.getResult().getItemIdentifier());

		// direct write makes the item's folder
		CCMWorkItemImpl incoming = new CCMWorkItemImpl();
		incoming.setSubjectMLString_de("NEW-4");
		// The item has only a German subject, and the assertion shows that both the folder and the
		// file inside it are named after that subject.
		CockpitHttpResponse<IBASEObject> written = dtx_SyncService.pushDirectly("FSDIRECT", incoming, null, null, null);
		assertTrue(written.isSuccess());
		assertTrue(Files.exists(folder.resolve("NEW-4/NEW-4")));

		// pull imports the item as a work item of the context; the first import gives the stored one
		String first = expressionEvaluationService.evaluateDirect("#set($i = $dtx.importById('FSDIRECT', 'TANK-3'))$i.itemIdentifier $!i.id", null, new HashMap<>());
		// The probe carries only the identifier and the context to search by.
		CCM_WorkItem probe = new CCM_WorkItem(false);
		probe.setItemIdentifier("TANK-3");
		probe.setObjexternalcontentprovidercontext(context);
		CCM_WorkItem stored = workItemRepository.findFirstOrNone(probe, AccessFor.FIND_INTERNAL);
		assertNotNull(stored);
		// The rendered text holds the stored work item's id, so the import returned the very item
		// it stored.
		assertEquals("TANK-3 " + stored.getId(), first);

		// push writes the changed work item back into its folder (in one transaction, as a request would)
		new TransactionTemplate(transactionManager).executeWithoutResult(status -> {
			CCM_WorkItem imported = workItemRepository.findFirstOrNone(probe, AccessFor.FIND_INTERNAL);
			// the context's client answers for its capabilities
			assertEquals("true false", expressionEvaluationService.evaluateDirect("$dtx.hasCapability($obj, 'UPDATE') $dtx.hasCapability($obj, 'COMMENTS')",
					null, Map.of("obj", imported)));
			imported.setSubjectMLString_de("Tank refilled");
			// push writes the changed subject back through the context's client; the file is read
			// only after the transaction has ended.
			expressionEvaluationService.evaluateDirect("$dtx.push($obj)", null, Map.of("obj", imported));
		});
		String pushed = new String(Files.readAllBytes(folder.resolve("TANK-3/TANK-3")), StandardCharsets.UTF_8);
		// The file's content serves as the failure message.
		assertTrue(pushed.contains("Tank refilled"), pushed);
	}

	@Test
	void aSignedInUserOfADomainWithoutTheFeaturePackageGetsNoFileSystemClient() throws Exception {
		DTX_ContentProviderContext context = fileSystemContext("FSLICENCE", folder());
		CLIENT_Domain domain = clientDomainRepository.getNewWithDefaults();
		domain.setDomaincode("DTXLIC");
		domain.setActivationKey("DTXLIC-" + UUID.randomUUID());
		// A new client domain with a unique activation key, and a login whose default domain it
		// is.
		domain = clientDomainRepository.save(domain);
		USER_Login login = loginRepository.getNewWithDefaults();
		login.setUsername("dtxlicence");
		login.setDefaultClientDomain(domain);
		loginRepository.save(login);
		try {
			// Signed in as that login with no authorities, init gives no client for the provider.
			SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("dtxlicence", null, List.of()));
			assertNull(dtx_SyncService.init(context.getDxcontentprovider()));
		} finally {
			SecurityContextHolder.clearContext();
		}
		// without a signed-in domain user the check falls back to granting it
		assertNotNull(dtx_SyncService.init(context.getDxcontentprovider()));
	}

	/** A context of a provider on this machine at the port (HTTP), signed in with the user when given. */
	private DTX_ContentProviderContext hostContext(String key, DTX_Type type, int port, String contextPath, String user, String password) {
		DTX_ContentProvider provider = providerRepository.getNewWithDefaults();
		provider.setObjexternalkey(key);
		provider.setDxtype(type);
		provider.setDxprotocol(DTX_Protocol.HTTP);
		// The provider points at localhost over HTTP on the given port. The context path is the
		// server's base folder, and the POP3 test passes null.
		provider.setDxbaseurl("localhost");
		provider.setDxport(port);
		provider.setDxcontextpath(contextPath);
		provider = providerRepository.save(provider);
		// Credentials are set only when a user is given. The password is encrypted with the
		// already saved provider, and the provider is saved a second time to keep both.
		if (user != null) {
			provider.setDxdefaultuser(user);
			provider.setDxdefaultpassword(securityHelper.encrypt(provider, password));
			provider = providerRepository.save(provider);
		}
		// An empty pull group becomes the context's default pull group.
		DTX_SyncFieldGroup pullGroup = syncFieldGroupRepository.getNewWithDefaults();
		pullGroup.setObjexternalkey(key + "_PULL");
		pullGroup = syncFieldGroupRepository.save(pullGroup);
		DTX_ContentProviderContext context = contextRepository.getNewWithDefaults();
		context.setObjexternalkey(key);
		context.setDxcontextidentifier(key);
		context.setDxcontentprovider(provider);
		context.setDxdefaultfieldgrouppull(pullGroup);
		return contextRepository.save(context);
	}

	private DTX_ContentProviderQuery query(String key, DTX_ContentProviderContext context, String text) {
		DTX_ContentProviderQuery query = queryRepository.getNewWithDefaults();
		query.setObjexternalkey(key);
		query.setDxexternalcontext(context);
		query.setDxquery(text);
		return queryRepository.save(query);
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system choose a free port. The socket is closed before the number is
		// returned, so the server started next can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Test
	void aWebdavContextImportsAndWritesItemsOnTheWebdavServer() throws Exception {
		int port = freePort();
		Path folder = folder();
		// The WebDAV server serves the random folder under /webdav/ on the free port, which
		// matches hostContext's context path "webdav".
		WEBDAV_StandInServer server = new WEBDAV_StandInServer(port, "/webdav/", folder);
		server.start();
		try {
			// Two JSON items, of which only one matches the query text below.
			Files.write(folder.resolve("PUMP-7.json"), "{\"Title\":\"Pump noisy\"}".getBytes(StandardCharsets.UTF_8));
			Files.write(folder.resolve("VALVE-8.json"), "{\"Title\":\"Valve open\"}".getBytes(StandardCharsets.UTF_8));
			DTX_ContentProviderContext context = hostContext("WDIMPORT", DTX_Type.WEBDAV, port, "webdav", null, null);
			query("WDIMPORT_PUMPS", context, "pump");

			// over PROPFIND + GET (signed in: the query's cache is kept per client domain): only the item the query finds is imported
			SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", "n/a", List.of()));
			try {
				// startRunQueryJob takes the query's external key.
				expressionEvaluationService.evaluateDirect("$dtx.startRunQueryJob('WDIMPORT_PUMPS')", null, new HashMap<>());
			} finally {
				SecurityContextHolder.clearContext();
			}
			CCM_WorkItem probe = new CCM_WorkItem(false);
			probe.setItemIdentifier("PUMP-7");
			// PUMP-7 is stored and VALVE-8 is not.
			assertNotNull(workItemRepository.findFirstOrNone(probe, AccessFor.FIND_INTERNAL));
			probe.setItemIdentifier("VALVE-8");
			assertNull(workItemRepository.findFirstOrNone(probe, AccessFor.FIND_INTERNAL));

			// over PUT: a direct write lands as a file on the server and is read back
			CCMWorkItemImpl incoming = new CCMWorkItemImpl();
			incoming.setItemIdentifier("TANK-9");
			incoming.setSubjectMLString_de("Tank full");
			// With an item identifier set, the file is named after it: TANK-9.json in the served
			// folder.
			CockpitHttpResponse<IBASEObject> written = dtx_SyncService.pushDirectly("WDIMPORT", incoming, null, null, null);
			assertTrue(written.isSuccess());
			assertTrue(new String(Files.readAllBytes(folder.resolve("TANK-9.json")), StandardCharsets.UTF_8).contains("Tank full"));

			// an update of a file keeps the record id the file has
			Files.write(folder.resolve("PIPE-3.json"), "{\"ID\":\"4711\",\"Title\":\"Pipe\"}".getBytes(StandardCharsets.UTF_8));
			incoming = new CCMWorkItemImpl();
			incoming.setItemIdentifier("PIPE-3");
			incoming.setSubjectMLString_de("Pipe cracked");
			// PIPE-3.json already has ID 4711, and after the push the file still holds that ID
			// next to the new title.
			assertTrue(dtx_SyncService.pushDirectly("WDIMPORT", incoming, null, null, null).isSuccess());
			String stored = new String(Files.readAllBytes(folder.resolve("PIPE-3.json")), StandardCharsets.UTF_8);
			assertTrue(stored.contains("\"ID\":\"4711\"") && stored.contains("Pipe cracked"), stored);
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			server.stop();
		}
	}

	@Test
	void aFailingBatchOfAnImportKeepsTheBatchesStoredBeforeIt() throws Exception {
		int port = freePort();
		Path folder = folder();
		WEBDAV_StandInServer server = new WEBDAV_StandInServer(port, "/webdav/", folder);
		server.start();
		try {
			// Writes BATCH-01 to BATCH-50; %02d pads the number, so i = 7 gives BATCH-07.json, and
			// each title is short.
			for (int i = 1; i <= 50; i++) {
				Files.write(folder.resolve(String.format("BATCH-%02d.json", i)), ("{\"Title\":\"Batch item " + i + "\"}").getBytes(StandardCharsets.UTF_8));
			}
			// the 51st item's title is longer than a stored title can be, so the second batch fails
			Files.write(folder.resolve("BATCH-51.json"), ("{\"Title\":\"" + "x".repeat(2100) + "\"}").getBytes(StandardCharsets.UTF_8));
			DTX_ContentProviderContext context = hostContext("WDBATCH", DTX_Type.WEBDAV, port, "webdav", null, null);
			// The query text BATCH- is common to all 51 file names.
			DTX_ContentProviderQuery query = query("WDBATCH_ALL", context, "BATCH-");

			// Signed in as admin, the same way as the query run in the WebDAV import test.
			SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", "n/a", List.of()));
			try {
				dtx_SyncService.importItemsFromTool(query, -1, -1, true);
			} catch (RuntimeException expected) {
				// the failing batch ends the run
			} finally {
				SecurityContextHolder.clearContext();
			}
			CCM_WorkItem probe = new CCM_WorkItem(false);
			probe.setItemIdentifier("BATCH-50");
			// BATCH-50 was stored before the failing batch, and BATCH-51 never was.
			assertNotNull(workItemRepository.findFirstOrNone(probe, AccessFor.FIND_INTERNAL));
			probe.setItemIdentifier("BATCH-51");
			assertNull(workItemRepository.findFirstOrNone(probe, AccessFor.FIND_INTERNAL));
		} finally {
			server.stop();
		}
	}

	@Test
	void onlyNewItemsKeepsToolItemsThatShareAnIdentifier() {
		// Two tool items in the same context with different record ids but the same item
		// identifier, DUP-1.
		CCMWorkItemImpl first = new CCMWorkItemImpl("WDIMPORT", "1");
		first.setItemIdentifier("DUP-1");
		CCMWorkItemImpl second = new CCMWorkItemImpl("WDIMPORT", "2");
		second.setItemIdentifier("DUP-1");
		// Both items must come back within 30 seconds. assertTimeoutPreemptively runs the call in
		// another thread and fails the test once the time runs out.
		assertEquals(2, assertTimeoutPreemptively(Duration.ofSeconds(30), () -> dtx_SyncService.processPagedImport(null, List.of(first, second))).size());
	}

	@Test
	void aPop3ContextReadsTheMailboxOfTheMailServer() throws Exception {
		int port = freePort();
		// GreenMail serves POP3 only, on the free port of localhost.
		GreenMail greenMail = new GreenMail(new ServerSetup(port, "localhost", ServerSetup.PROTOCOL_POP3));
		greenMail.start();
		try {
			// The mailbox user has the address dtx@localhost, login dtx and password secret;
			// hostContext below signs in with the same pair.
			GreenMailUser user = greenMail.setUser("dtx@localhost", "dtx", "secret");
			for (String subject : new String[] { "Pump alarm", "Invoice" }) {
				// The cast picks the MimeMessage(Session) constructor, since a bare null would
				// match more than one overload.
				MimeMessage mail = new MimeMessage((Session) null);
				mail.setFrom("plant@localhost");
				mail.setRecipients(Message.RecipientType.TO, "dtx@localhost");
				mail.setSubject(subject);
				mail.setText(subject + " text");
				user.deliver(mail);
			}
			// No context path for the mail server; the provider's default user and encrypted
			// password form the mailbox login.
			hostContext("POPMAIL", DTX_Type.POP3MAILBOX, port, null, "dtx", "secret");

			// the query finds the one mail by subject, and the direct read by its POP3 id gives its text
			assertEquals("1 plant@localhost Pump alarm text", expressionEvaluationService.evaluateDirect(
					"#set($found = $dtx.runQueryDirectly('POPMAIL', 'pump', false))#set($mail = $dtx.pullOnly('POPMAIL', $found.result.get(0).itemIdentifier))"
							+ "$found.result.size() $mail.result.mailfrom $mail.result.bodyplaintext.trim()",
					null, new HashMap<>()));
		} finally {
			greenMail.stop();
		}
	}

	private LINK_LinkType linkType(String key, DTX_ContentProviderContext context) {
		// The key serves as both the external key and the item identifier, and the link type
		// belongs to the given context.
		LINK_LinkType linkType = linkTypeRepository.getNewWithDefaults();
		linkType.setObjexternalkey(key);
		linkType.setItemIdentifier(key);
		linkType.setObjexternalcontentprovidercontext(context);
		return linkTypeRepository.save(linkType);
	}

	private DTX_SyncField summaryField(String key) {
		// A SUMMARY sync field with no context of its own.
		DTX_SyncField summary = syncFieldRepository.getNewWithDefaults();
		summary.setObjexternalkey(key);
		summary.setFieldType(DTX_SyncFieldType.SUMMARY);
		return syncFieldRepository.save(summary);
	}

	@Test
	void updateRelationshipMergesTheLinkedItemOfTheOtherTool() throws Exception {
		int port = freePort();
		Path webdavFolder = folder();
		WEBDAV_StandInServer server = new WEBDAV_StandInServer(port, "/webdav/", webdavFolder);
		server.start();
		try {
			Path fsFolder = folder();
			// The source is a file-system context holding item SRC-1; the target is a WebDAV
			// context whose DST-1.json still has the old title.
			DTX_ContentProviderContext source = fileSystemContext("RELFS", fsFolder);
			item(fsFolder, "SRC-1", "Boiler check");
			DTX_ContentProviderContext target = hostContext("RELWD", DTX_Type.WEBDAV, port, "webdav", null, null);
			Files.write(webdavFolder.resolve("DST-1.json"), "{\"Title\":\"Old title\"}".getBytes(StandardCharsets.UTF_8));
			// Both items are imported first, so each has a stored work item for the link to point
			// at.
			expressionEvaluationService.evaluateDirect("$dtx.importById('RELFS', 'SRC-1') $dtx.importById('RELWD', 'DST-1')", null, new HashMap<>());
			CCM_WorkItem probe = new CCM_WorkItem(false);
			probe.setItemIdentifier("SRC-1");
			CCM_WorkItem sourceWorkItem = workItemRepository.findFirstOrNone(probe, AccessFor.FIND_INTERNAL);
			probe.setItemIdentifier("DST-1");
			CCM_WorkItem targetWorkItem = workItemRepository.findFirstOrNone(probe, AccessFor.FIND_INTERNAL);

			DTX_TransferProfile profile = transferProfileRepository.getNewWithDefaults();
			profile.setObjexternalkey("REL_PROFILE");
			profile.setContext1(source);
			profile.setContext2(target);
			profile = transferProfileRepository.save(profile);
			DTX_TransferProfileEntry entry = transferProfileEntryRepository.getNewWithDefaults();
			entry.setTransferProfile(profile);
			// RELFS_SUMMARY2 differs from the RELFS_SUMMARY key that fileSystemContext already
			// gave its push field.
			entry.setSyncfield1(summaryField("RELFS_SUMMARY2"));
			entry.setSyncfield2(summaryField("RELWD_SUMMARY"));
			// The target's summary takes the source's value.
			entry.setTransfertype(DTX_TransferType.F2_TAKES_F1);
			transferProfileEntryRepository.save(entry);
			DTX_Relationship relationship = relationshipRepository.getNewWithDefaults();
			relationship.setObjexternalkey("REL_AB");
			relationship.setLinktype1(linkType("RELFS_LINK", source));
			relationship.setLinktype2(linkType("RELWD_LINK", target));
			// The relationship pairs one link type per context and names the profile that moves
			// data along its links.
			relationship.setLinkdatatransferprofile(profile);
			relationship = relationshipRepository.save(relationship);
			// One link joins the two stored work items by their ids and by the tools' identifiers.
			DTX_Link link = linkRepository.getNewWithDefaults();
			link.setRelationship(relationship);
			link.setObj1context(source);
			link.setObj1object(sourceWorkItem.getId());
			link.setObj1identifier("SRC-1");
			link.setObj2context(target);
			link.setObj2object(targetWorkItem.getId());
			link.setObj2identifier("DST-1");
			linkRepository.save(link);

			// the linked item of the WebDAV context takes the summary of the file-system item
			new TransactionTemplate(transactionManager).executeWithoutResult(status -> expressionEvaluationService.evaluateDirect(
					"$dtx.updateRelationship($obj, 'REL_AB')", null, Map.of("obj", workItemRepository.getByIdSkipAclCheck(sourceWorkItem.getId()))));
			// DST-1.json on the WebDAV server now carries the source's summary.
			String merged = new String(Files.readAllBytes(webdavFolder.resolve("DST-1.json")), StandardCharsets.UTF_8);
			assertTrue(merged.contains("Boiler check"), merged);
		} finally {
			// Stopped in finally so the port is freed even when the merge check fails.
			server.stop();
		}
	}
}
