package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasLength;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.worker.scheduler.WORKER_ScheduledJobQueueProcessor;
import com.welvoza.server.core.domain.module_1_1.worker.worker_job.WORKER_Job;
import com.welvoza.server.core.domain.module_1_1.worker.worker_jobexecution.WORKER_JobExecution;
import com.welvoza.server.core.domain.module_1_1.worker.worker_worker.WORKER_Worker;
import com.welvoza.server.core.domain.module_3_1.services.service_node.SERVICE_Node;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_datasyncstatus.DTX_DataSyncStatus;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.repository.module_1_1.worker.worker_job.WORKER_JobRepository;
import com.welvoza.server.core.repository.module_1_1.worker.worker_jobexecution.WORKER_JobExecutionRepository;
import com.welvoza.server.core.repository.module_1_1.worker.worker_worker.WORKER_WorkerRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.stubs.worker.WORKER_StandInWorker;
import com.welvoza.apps.dataexchange.service.DTX_SyncService;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository;
import java.util.UUID;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.tomcat.websocket.server.WsContextListener;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.server.WebServer;
import org.springframework.boot.web.servlet.ServletContextInitializer;
import org.springframework.boot.web.servlet.ServletContextInitializerBeans;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Worker: registration, capabilities and the worker's configuration over REST, messages and
 * remote job runs through a connected stand-in worker, the worker queries and the retry pass.
 */
class WorkerTest extends CockpitTestBase {

	@Autowired
	private WORKER_WorkerRepository workerRepository;

	@Autowired
	private WORKER_JobRepository jobRepository;

	@Autowired
	private WORKER_JobExecutionRepository executionRepository;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	/**
	 * Invoked directly by the retry test, so retry passes happen exactly when the test calls them
	 * rather than on a schedule.
	 */
	@Autowired
	private WORKER_ScheduledJobQueueProcessor retryProcessor;

	/**
	 * Its bean factory supplies the servlet context initializers that the second embedded server
	 * is built from.
	 */
	@Autowired
	private ConfigurableApplicationContext context;

	@Autowired
	private TransactionTemplate transactionTemplate;

	/**
	 * Used inside a TransactionTemplate callback to persist the service node that a worker is tied
	 * to.
	 */
	@PersistenceContext
	private EntityManager entityManager;

	@Autowired
	private DTX_SyncService dtx_SyncService;

	@Autowired
	private DTX_ContentProviderContextRepository contextRepository;

	/**
	 * The workers reach the program over a real port (REST and websocket): a second embedded server
	 * serving this test's application context.
	 */
	private static WebServer server;

	/**
	 * Starts the server on first call and reuses it afterwards. Port 0 lets Tomcat pick a free
	 * port, which is read back with getPort after start.
	 */
	private String serverUrl() {
		if (server == null) {
			TomcatServletWebServerFactory factory = new TomcatServletWebServerFactory(0);
			factory.setAddress(InetAddress.getLoopbackAddress());
			factory.addContextCustomizers(tomcatContext -> tomcatContext.addApplicationListener(WsContextListener.class.getName()));
			// The initializers are collected from the test context's bean factory, so this server
			// serves the same servlets and filters that MockMvc exercises.
			server = factory.getWebServer(new ServletContextInitializerBeans(context.getBeanFactory()).toArray(new ServletContextInitializer[0]));
			server.start();
		}
		// The server is bound to the loopback address, so the URL names localhost together with
		// the port chosen at start.
		return "http://localhost:" + server.getPort() + "/";
	}

	@AfterAll
	static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/**
	 * Saves a worker keyed by the given external key. Auto-configure is switched on because the
	 * registration test expects a job to be created from the reported capability. A null node
	 * leaves the worker unbound to any server hostname.
	 */
	private WORKER_Worker worker(String key, SERVICE_Node forServer) {
		WORKER_Worker worker = workerRepository.getNewWithDefaults();
		worker.setObjexternalkey(key);
		worker.setSubjectMLString_de(key);
		worker.setAutoConfigure(true);
		worker.setForServer(forServer);
		return workerRepository.save(worker);
	}

	/**
	 * Builds the registration JSON by string concatenation, always declaring the single capability
	 * COMMAND:disk. The capability filter and the auto-configured COMMAND_DISK job checked below
	 * both rest on that capability.
	 */
	private static String registration(String workerId, String hostname) {
		return "{\"registerAsWorkerId\":\"" + workerId + "\",\"registerFromServerHostname\":\"" + hostname
				+ "\",\"capabilities\":[{\"type\":\"COMMAND\",\"id\":\"disk\"}]}";
	}

	@Test
	void workersRegisterAndAreListedWithTheirCapabilities() throws Exception {
		worker("wk-reg", null);
		// The first registration must succeed and answer a 20-character token, which is kept so
		// that the forced re-registration can be compared against it.
		String body = mvc.perform(post("/rest/workerapp/worker/register").content(registration("wk-reg", "h1")).with(admin()))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result.token", hasLength(20))).andReturn().getResponse().getContentAsString();
		String token = JsonPath.read(body, "$.result.token");

		// an active registration is refused unless forced, which gives a new token
		mvc.perform(post("/rest/workerapp/worker/register").content(registration("wk-reg", "h1")).with(admin())).andExpect(status().isForbidden())
				.andExpect(jsonPath("$.result.response", containsString("already registered")));
		// force=true replaces the active registration, and the new token must differ from the one
		// issued first.
		mvc.perform(post("/rest/workerapp/worker/register").param("force", "true").content(registration("wk-reg", "h1")).with(admin()))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result.token").value(org.hamcrest.Matchers.not(token)));
		// unknown workers, and workers tied to another server, get no token
		mvc.perform(post("/rest/workerapp/worker/register").content(registration("wk-unknown", "h1")).with(admin())).andExpect(status().isForbidden())
				.andExpect(jsonPath("$.result.response", containsString("not found")));
		// The node is persisted in its own transaction so the worker saved next can reference it.
		// Its hostname server-a differs from server-b in the registration, which is what causes
		// the refusal.
		SERVICE_Node node = transactionTemplate.execute(status -> {
			SERVICE_Node created = new SERVICE_Node(true);
			created.generateId();
			created.setHostname("server-a");
			entityManager.persist(created);
			return created;
		});
		worker("wk-tied", node);
		mvc.perform(post("/rest/workerapp/worker/register").content(registration("wk-tied", "server-b")).with(admin())).andExpect(status().isForbidden())
				.andExpect(jsonPath("$.result.response", containsString("matching server hostname")));
		// callers without one of the app roles are refused
		mvc.perform(get("/rest/workerapp/worker").with(user("reader"))).andExpect(status().isForbidden());

		// The filter takes TYPE:id, the same pair the registration body declared.
		mvc.perform(get("/rest/workerapp/worker").param("capability", "COMMAND:disk").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[*].registerAsWorkerId", hasItem("wk-reg")));
		// auto configuration made the job COMMAND_DISK of the reported capability
		mvc.perform(get("/rest/workerapp/worker/capabilities").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[*].value", hasItem("COMMAND_DISK"))).andExpect(jsonPath("$.result[*].value", hasItem("wk-reg")));
		// The worker's detail lists the job that auto-configuration created for its capability.
		mvc.perform(get("/rest/workerapp/worker/wk-reg").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.jobs[0].objexternalkey").value("COMMAND_DISK"));
		// An unregistered worker id in the path answers 403, not 404.
		mvc.perform(get("/rest/workerapp/worker/wk-none").with(admin())).andExpect(status().isForbidden());

		// the worker queries, the search provider and the notification block show the registration
		mvc.perform(get("/rest/query/$worker.workers").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].objname", hasItem("wk-reg")));
		mvc.perform(get("/rest/search").param("q", "wk-reg").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].objname", hasItem("wk-reg")));
		// Selects the notification block whose id is workers. Its titles carry the registration
		// hostname h1.
		mvc.perform(get("/rest/notifications").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[?(@.id == 'workers')].data[*].title", hasItem("h1")));
	}

	@Test
	void aConnectedWorkerReceivesMessagesAndAnswersRemoteQueries() throws Exception {
		worker("wk-ws", null);
		// Two files, of which only report-2024.txt matches the search term report, so the remote
		// search below must return exactly one row.
		Path folder = Files.createTempDirectory("worker");
		Files.writeString(folder.resolve("report-2024.txt"), "annual");
		Files.writeString(folder.resolve("notes.txt"), "misc");
		WORKER_StandInWorker standIn = new WORKER_StandInWorker(serverUrl(), "admin", "test-secret", "wk-ws", "h2", "files", folder);
		// A plain, non-forced registration. A null token would mean the server refused it.
		String token = standIn.register(false);
		assertThat(token).isNotNull();
		// before the worker connects a message cannot be delivered
		mvc.perform(post("/rest/workerapp/worker/files/send").param("message", "hello").with(admin())).andExpect(status().isForbidden());
		standIn.connect(token);
		try {
			mvc.perform(post("/rest/workerapp/worker/files/send").param("message", "hello").with(admin())).andExpect(status().isOk())
					.andExpect(jsonPath("$.result.messageId").value("hello"));
			// Delivery over the websocket is asynchronous, so the received messages are polled
			// instead of checked once.
			waitFor(() -> standIn.getReceivedMessages().stream().anyMatch(message -> message.contains("\"hello\"")));

			// a remote query: the worker lists its files matching the search and reports them
			// the expression runs as the signed-in administrator
			SecurityContextHolder.getContext()
					.setAuthentication(new UsernamePasswordAuthenticationToken("admin", null, AuthorityUtils.createAuthorityList("ADMIN")));
			String rows;
			try {
				// Expected trace: the search for report yields one row, giving size 1 and
				// cockpitId file::report-2024.txt. getById then fetches notes.txt, whose objname
				// is notes.txt. Together these make 1:file::report-2024.txt:notes.txt.
				rows = expressionEvaluationService.evaluateDirect(
						"#set($rows = $worker.search('COMMAND_FILES', 'wk-ws', '[c365_search=report]'))$rows.size():$rows.get(0).cockpitId"
								// a record outside the cached search is still found by its id
								+ ":$worker.getById('COMMAND_FILES', 'wk-ws', 'file::notes.txt', '[c365_search=dataResultId]', 'result').objname", null, null);
			} finally {
				// Cleared in finally so a failing evaluation leaves no authentication on the
				// thread for later tests.
				SecurityContextHolder.clearContext();
			}
			assertThat(rows).isEqualTo("1:file::report-2024.txt:notes.txt");
			// The size custom field of notes.txt is 4.0, the byte length of its content misc.
			mvc.perform(get("/rest/query/$worker.executeRemoteQuery").param("topicName", "COMMAND_FILES").param("capability", "wk-ws")
					.param("resultListNodeName", "result").param("q", "notes").with(admin())).andExpect(status().isOk())
					.andExpect(jsonPath("$.result.results[0].data[0].objname").value("notes.txt"))
					.andExpect(jsonPath("$.result.results[0].data[0].customFields.size.value").value(4.0));

			// a remote operation requested over REST notifies the worker with its id
			String requested = mvc.perform(post("/rest/workerapp/remoteop/COMMAND_FILES/wk-ws").param("message", "run").with(admin()))
					.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
			// The returned execution id must reach the worker in a message, which is again awaited
			// by polling.
			String executionId = JsonPath.read(requested, "$.result.cockpitId");
			waitFor(() -> standIn.getReceivedMessages().stream().anyMatch(message -> message.contains(executionId)));
		} finally {
			// Disconnecting in finally keeps a failed assertion from leaving the websocket open
			// for later tests.
			standIn.disconnect();
		}
	}

	@Test
	void aWorkerOfARemoteContextAnswersItsAboutAndTheContextIsSetUp() throws Exception {
		worker("wk-adapter", null);
		// A random 8-character suffix keeps the adapter and context keys distinct across runs
		// against the same database. The context key is the adapter key in upper case.
		String adapterKey = "erp" + UUID.randomUUID().toString().substring(0, 8);
		String contextKey = adapterKey.toUpperCase();
		Path folder = Files.createTempDirectory("erp");
		Files.writeString(folder.resolve("orders.csv"), "O-1");
		WORKER_StandInWorker standIn = new WORKER_StandInWorker(serverUrl(), "admin", "test-secret", "wk-adapter", "h3", "ADAPTER:" + contextKey, folder);
		// Registers with force=true and connects at once with the returned token.
		standIn.connect(standIn.register(true));
		try {
			// the context's setup asks the worker, whose answer is taken; the item types are those of the configuration
			mvc.perform(post("/rest/dataqueue/adapter/" + adapterKey + "/" + contextKey + "/config").param("updateContext", "true").with(admin())
					.contentType(MediaType.APPLICATION_JSON).content("{\"appName\":\"ERP\",\"itemTypes\":[{\"id\":\"order\",\"title\":\"Order\"}]}"))
					.andExpect(status().isOk());
			// Checked without polling, so the config call is expected to have asked the worker
			// about the content-provider entity before it returned.
			assertThat(standIn.getReceivedMessages()).anyMatch(message -> message.contains("\"entity\":\"module_1_1-dataexchange-dtx_contentprovider\""));
			SecurityContextHolder.getContext()
					.setAuthentication(new UsernamePasswordAuthenticationToken("admin", null, AuthorityUtils.createAuthorityList("ADMIN")));
			try {
				// Reads the context, its item types and its help within one transaction, with the
				// administrator set as the current authentication.
				transactionTemplate.executeWithoutResult(status -> {
					DTX_ContentProviderContext context = contextRepository.getByExternalKey(contextKey);
					// The single item type takes its title Order from the posted configuration.
					assertThat(context.getDxtypes()).extracting(type -> type.getSubjectMLString_de()).containsExactly("Order");
					// the about the worker gave (its folder) names the context's help
					assertThat(dtx_SyncService.getClientContextHelp(context).getSubjectMLString_de()).isEqualTo(folder.getFileName().toString());
				});
			} finally {
				SecurityContextHolder.clearContext();
			}
		} finally {
			standIn.disconnect();
		}
	}

	@Test
	void remoteOperationsAreStartedEndedAndRetried() throws Exception {
		// wk-off is never connected, so any remote operation for it cannot be delivered.
		worker("wk-off", null);
		WORKER_Job job = jobRepository.getNewWithDefaults();
		job.setObjexternalkey("JOB_RETRY");
		job.setJobKeyWorker("wk-off");
		// One allowed retry with no delay between retries, so two passes are enough to go from
		// waiting to given up.
		job.setMaxRetries(1);
		job.setSecondsBetweenRetries(0);
		jobRepository.save(job);

		// the worker is not connected: the run waits for a retry
		String requested = mvc.perform(post("/rest/workerapp/remoteop/JOB_RETRY/wk-off").param("message", "run").with(admin()))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		String executionId = JsonPath.read(requested, "$.result.cockpitId");
		// The undelivered run is stored as FAILURE_RETRY with no retries counted yet.
		assertThat(execution(executionId).getResultState()).isEqualTo(DTX_DataSyncStatus.FAILURE_RETRY);
		assertThat(execution(executionId).getRetryCount()).isZero();
		// An unknown job still answers 200, with the reason carried in the message field.
		mvc.perform(post("/rest/workerapp/remoteop/JOB_UNKNOWN/wk-off").param("message", "run").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.message", containsString("not found")));

		// each retry pass counts up, and is over when the scheduled call returns (so passes never
		// overlap); beyond maxRetries the run is given up
		Thread.sleep(5);
		// The pass runs on the test thread, so the count is checked right after it: 0 becomes 1,
		// which is still within maxRetries 1.
		retryProcessor.run();
		assertThat(execution(executionId).getRetryCount()).isEqualTo(1);
		Thread.sleep(5);
		// The second pass goes beyond maxRetries 1, and the run is expected to end as
		// FAILURE_CANCELLED, awaited by polling.
		retryProcessor.run();
		waitFor(() -> DTX_DataSyncStatus.FAILURE_CANCELLED.equals(execution(executionId).getResultState()));

		// the worker starts and ends the run over REST
		mvc.perform(get("/rest/workerapp/remoteop/" + executionId + "/wk-off/start").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.currentstategroup").value("OPEN")).andExpect(jsonPath("$.result.retryCount").value(0));
		// A failure report stores its exceptionReference and leaves the run FAILURE_CANCELLED.
		mvc.perform(post("/rest/workerapp/remoteop/" + executionId + "/wk-off/failed").param("exceptionReference", "E42").content("boom")
				.contentType(MediaType.TEXT_PLAIN).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.resultState").value("FAILURE_CANCELLED"));
		assertThat(execution(executionId).getExceptionReference()).isEqualTo("E42");
		// A completion is still accepted after the failure. It sets SUCCESS, moves the run to
		// COMPLETED and stores the text body as the response.
		mvc.perform(post("/rest/workerapp/remoteop/" + executionId + "/wk-off/complete").content("done").contentType(MediaType.TEXT_PLAIN)
				.with(admin())).andExpect(status().isOk()).andExpect(jsonPath("$.result.resultState").value("SUCCESS"));
		assertThat(execution(executionId).getCurrentstategroup()).isEqualTo(STATE_statusgroup.COMPLETED);
		assertThat(execution(executionId).getResponse()).isEqualTo("done");
		// Pausing the completed run answers 500.
		mvc.perform(post("/rest/workerapp/remoteop/" + executionId + "/wk-off/pause").with(admin())).andExpect(status().isInternalServerError());
	}

	private WORKER_JobExecution execution(String id) {
		// Each call reads the execution in a new transaction while skipping the ACL check, so
		// state written by the REST calls and the retry processor is seen.
		return transactionTemplate.execute(status -> executionRepository.getByIdSkipAclCheck(id));
	}

	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Up to 100 checks 50 ms apart, about five seconds in all.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		// Checks the condition once more, so a timeout fails as an assertion instead of passing
		// silently.
		assertThat(condition.getAsBoolean()).isTrue();
	}
}
