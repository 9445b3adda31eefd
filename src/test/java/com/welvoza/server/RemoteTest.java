/*
 * Tests the data-queue REST endpoints and the remote adapter helpers. Most tests post JSON through
 * MockMvc as an admin, then check the files that appear under the client domain data path, or the
 * work items and cached answers that result. Each test makes its own random adapter key, so file
 * listings and counts see only the folders that test wrote. The import test creates a transfer
 * profile and reads work items through TransactionTemplate, because repository work runs inside a
 * transaction there. The worker test puts a request straight into the request cache and then reads
 * the outcome from the response cache.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.adapter.remote.service.RemoteAdapterCache;
import com.welvoza.adapter.remote.utils.RemoteAdapterUtils;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfile;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfileRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_workitem.CCM_WorkItemRepository;
import com.welvoza.server.core.domain.module_1_1.geo.geo_country.GEO_Country;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerRemoteRequest;
import io.promind.adapter.facade.model.forms.AccessFor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Remote adapter and data queue: the configuration and data intake of /rest/dataqueue, stored
 * as files of the client domain, and a remote worker's answer to a pending request.
 */
class RemoteTest extends CockpitTestBase {

	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private RemoteAdapterCache remoteAdapterCache;

	@Autowired
	private DTX_ContentProviderContextRepository contextRepository;

	@Autowired
	private CCM_WorkItemRepository workItemRepository;

	@Autowired
	private TransactionTemplate transactionTemplate;

	@Autowired
	private DTX_TransferProfileRepository transferProfileRepository;

	@Autowired
	private RemoteAdapterUtils remoteAdapterUtils;

	private String adapterFolder(String adapterKey, String contextKey) {
		// Builds the folder of one adapter and context: data path, then adapter/key/context/. The
		// trailing slash lets callers append sub-paths such as config/config.json without another
		// separator.
		return userContext.getClientDomainDataPath() + "adapter/" + adapterKey + "/" + contextKey + "/";
	}

	@Test
	void configIsStoredAndTheReplacedOneKeptAsBackup() throws Exception {
		// An 8-character random suffix keeps runs apart, so the single-backup count and the exact
		// data listing below are not affected by files from other runs.
		String adapterKey = "jira" + UUID.randomUUID().toString().substring(0, 8);
		String url = "/rest/dataqueue/adapter/" + adapterKey + "/PRJ/config";
		String config = "{\"appName\":\"Jira\",\"appVersion\":\"9.1\",\"itemTypes\":[{\"id\":\"task\",\"title\":\"Task\","
				+ "\"fields\":[{\"id\":\"prio\",\"title\":\"Priority\",\"fieldType\":\"STRING\"}]}]}";

		mvc.perform(post(url).with(admin()).contentType(MediaType.APPLICATION_JSON).content(config)).andExpect(status().isOk());
		File configFile = new File(adapterFolder(adapterKey, "PRJ") + "config/config.json");
		String stored = Files.readString(configFile.toPath(), StandardCharsets.UTF_8);
		// The posted body has no adapterKey or contextKey, so the stored file must take them from
		// the URL. The stored JSON has a space after each colon, and the assertions match that
		// exact text.
		assertThat(stored).contains("\"adapterKey\": \"" + adapterKey + "\"", "\"contextKey\": \"PRJ\"", "\"appVersion\": \"9.1\"", "\"prio\"");

		// a second configuration replaces the file; the first is copied into a timestamped folder
		mvc.perform(post(url).with(admin()).contentType(MediaType.APPLICATION_JSON).content(config.replace("9.1", "9.2"))).andExpect(status().isOk());
		assertThat(Files.readString(configFile.toPath())).contains("\"appVersion\": \"9.2\"");
		// Lists only subfolders of the config folder, so config.json itself is left out. One
		// replacement should leave exactly one backup folder, named with 17 digits.
		File[] backups = configFile.getParentFile().listFiles(File::isDirectory);
		assertThat(backups).hasSize(1);
		assertThat(backups[0].getName()).matches("\\d{17}");
		assertThat(Files.readString(new File(backups[0], "config.json").toPath())).contains("\"appVersion\": \"9.1\"");

		// no body: nothing stored, refused; not signed in: no access
		mvc.perform(post(url).with(admin())).andExpect(status().isForbidden());
		mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(config)).andExpect(status().isUnauthorized());
	}

	@Test
	void uploadedEntriesAreStoredPerItemTypeAndId() throws Exception {
		String adapterKey = "crm" + UUID.randomUUID().toString().substring(0, 8);
		String url = "/rest/dataqueue/adapter/" + adapterKey + "/SALES/upload";

		mvc.perform(post(url).with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"itemType\":\"task\",\"data\":[{\"id\":\"T-1\",\"prio\":\"high\"},{\"title\":\"without id\"}]}"))
				.andExpect(status().isOk());
		File dataFolder = new File(adapterFolder(adapterKey, "SALES") + "data/task");
		// containsExactly shows that the entry without an id was dropped rather than stored under
		// some generated name.
		assertThat(dataFolder.list()).containsExactly("T-1.json");
		assertThat(Files.readString(new File(dataFolder, "T-1.json").toPath())).contains("\"prio\": \"high\"");

		// entries without an id store nothing; ids and item types that leave the data folder are refused
		mvc.perform(post(url).with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"itemType\":\"task\",\"data\":[{\"title\":\"x\"}]}"))
				.andExpect(status().isForbidden());
		// An id of ../../escaped in data/task would resolve to the context folder as escaped.json,
		// which is the path checked afterwards.
		mvc.perform(post(url).with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"itemType\":\"task\",\"data\":[{\"id\":\"../../escaped\"}]}"))
				.andExpect(status().isForbidden());
		mvc.perform(post(url).with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"itemType\":\"../../..\",\"data\":[{\"id\":\"escaped\"}]}"))
				.andExpect(status().isForbidden());
		// This checks where the refused id would have landed: data/task/../../escaped.json is the
		// context folder's escaped.json.
		assertThat(new File(adapterFolder(adapterKey, "SALES") + "escaped.json")).doesNotExist();
		assertThat(new File(adapterFolder(adapterKey, "SALES") + "../escaped.json")).doesNotExist();
	}

	@Test
	void aSearchOverAllItemTypesListsTheStoredIdsPerItemType() throws Exception {
		String adapterKey = "erp" + UUID.randomUUID().toString().substring(0, 8);
		String url = "/rest/dataqueue/adapter/" + adapterKey + "/ERP/upload";
		mvc.perform(post(url).with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"itemType\":\"order\",\"data\":[{\"id\":\"O-1\"},{\"id\":\"O-2\"}]}"))
				.andExpect(status().isOk());
		mvc.perform(post(url).with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"itemType\":\"task\",\"data\":[{\"id\":\"T-1\"}]}"))
				.andExpect(status().isOk());

		// With a null search, every item type under the context is returned, mapped to all its
		// stored ids.
		Map<String, List<String>> found = remoteAdapterUtils.search(null, adapterKey, "ERP", null);
		assertThat(found).containsOnlyKeys("order", "task");
		assertThat(found.get("order")).containsExactlyInAnyOrder("O-1", "O-2");
		// an id and an updated date: only that id, changed after the date
		CockpitSearch search = new CockpitSearch();
		search.addAny("id", "=", "O-1");
		search.addAny("itemIdentifier", "=", "order");
		// The date lies before any upload, so every entry passes it; only the id filter narrows
		// the order list to O-1.
		search.addAny("updated", ">", "2000-01-01");
		assertThat(remoteAdapterUtils.search(null, adapterKey, "ERP", search).get("order")).containsExactly("O-1");
	}

	@Test
	void theDefaultJobOfARemoteContextImportsTheUploadedEntriesAsWorkItemsOfTheirItemType() throws Exception {
		String adapterKey = "shop" + UUID.randomUUID().toString().substring(0, 8);
		// The context key is the upper-cased adapter key, and the job name DEFAULT_ plus that key
		// picks the context's default job.
		String contextKey = adapterKey.toUpperCase();
		String url = "/rest/dataqueue/adapter/" + adapterKey + "/" + contextKey;
		// the configuration sets the REMOTE context up with its item type
		mvc.perform(post(url + "/config").param("updateContext", "true").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"appName\":\"Shop\",\"appVersion\":\"1\",\"itemTypes\":[{\"id\":\"order\",\"title\":\"Order\"}]}"))
				.andExpect(status().isOk());
		mvc.perform(post(url + "/upload").param("runJob", "DEFAULT_" + contextKey).with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"itemType\":\"order\",\"data\":[{\"id\":\"O-1\"},{\"id\":\"O-2\"}]}")).andExpect(status().isOk());
		// a transfer profile of the context (converting nothing) imports its entries one by one
		DTX_TransferProfile profile = transactionTemplate.execute(status -> {
			DTX_TransferProfile created = transferProfileRepository.getNewWithDefaults();
			created.setContext1(contextRepository.getByExternalKey(contextKey));
			return transferProfileRepository.save(created);
		});
		mvc.perform(post(url + "/" + profile.getId() + "/upload").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"itemType\":\"order\",\"data\":[{\"id\":\"O-3\"},{\"id\":\"O-4\"}]}")).andExpect(status().isOk());

		// The four records cover both paths: O-1 and O-2 come from the default job, and O-3 and
		// O-4 come from the profile upload.
		transactionTemplate.executeWithoutResult(status -> {
			DTX_ContentProviderContext context = contextRepository.getByExternalKey(contextKey);
			// The imported record ids take the form itemType/id, so each probe looks up that
			// joined key within the context.
			for (String id : new String[] { "order/O-1", "order/O-2", "order/O-3", "order/O-4" }) {
				CCM_WorkItem probe = new CCM_WorkItem(false);
				probe.setObjexternalcontentproviderrecordid(id);
				probe.setObjexternalcontentprovidercontext(context);
				CCM_WorkItem imported = workItemRepository.findFirstOrNone(probe, AccessFor.FIND_INTERNAL);
				// as(id) puts the record being checked into the failure message.
				assertThat(imported).as(id).isNotNull();
				assertThat(imported.getItemTypeName()).isEqualTo("order");
			}
		});
	}

	@Test
	void workerAnswerIsTakenForAPendingRequestOnly() throws Exception {
		CockpitWorkerRemoteRequest request = new CockpitWorkerRemoteRequest();
		String requestId = UUID.randomUUID().toString();
		request.setRequestId(requestId);
		request.setEntity("module_1_1-geo-geo_country");
		// Putting the request straight into the cache makes it pending, which is the only case
		// where an answer is accepted.
		remoteAdapterCache.getRemoteAdapterRequestCache().put(requestId, request);

		// The posted body has no content type. The entity string of the pending request decides
		// the class the body is read into, which the instanceof check below confirms.
		mvc.perform(post("/rest/dataqueue/remoteadapter/result/" + requestId).with(admin()).content("{\"objname\":\"Austria\"}"))
				.andExpect(status().isOk());
		// getIfPresent returns null when nothing was cached for the key.
		Object answer = remoteAdapterCache.getRemoteAdapterResponseCache().getIfPresent(requestId);
		assertThat(answer).isInstanceOf(GEO_Country.class);
		assertThat(((GEO_Country) answer).getObjname()).isEqualTo("Austria");

		// unknown request: not found; a request without a known entity cannot take an answer
		mvc.perform(post("/rest/dataqueue/remoteadapter/result/" + UUID.randomUUID()).with(admin()).content("{}")).andExpect(status().isNotFound());
		String withoutEntity = UUID.randomUUID().toString();
		remoteAdapterCache.getRemoteAdapterRequestCache().put(withoutEntity, new CockpitWorkerRemoteRequest());
		// A pending request with no entity set gives 500, and no answer is stored for its id.
		mvc.perform(post("/rest/dataqueue/remoteadapter/result/" + withoutEntity).with(admin()).content("{}")).andExpect(status().isInternalServerError());
		assertThat(remoteAdapterCache.getRemoteAdapterResponseCache().getIfPresent(withoutEntity)).isNull();
	}
}
