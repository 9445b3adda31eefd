/*
 * Drives the server end to end through MockMvc requests and direct repository and service calls.
 * It covers numerators reached through the expression engine, dashboard and widget routes, server
 * reports split by role, blocking after failed sign-ins, cache purging, the public description of
 * sign-in providers, help export, compliance reports, custom field values, and sign-in or linking
 * through a custom OpenID Connect provider. Entities are set up inside transactionTemplate, which
 * commits them before the next request reads them. Some tests change shared state, either the
 * static converter map or the environment's property sources, and undo it in a finally block.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.system.numerator.NUMERATOR_NumeratorService;
import com.welvoza.server.core.ICockpitAdapterConverter;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_dashboard.DASHBOARD_Dashboard;
import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_widget.DASHBOARD_Widget;
import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.domain.module_1_1.forms.forms_formfielddefinition.FORMS_FormFieldDefinition;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.system.numerator.numerator_numerator.NUMERATOR_Numerator;
import com.welvoza.server.core.repository.module_1_1.dashboard.dashboard_dashboard.DASHBOARD_DashboardRepository;
import com.welvoza.server.core.repository.module_1_1.dashboard.dashboard_widget.DASHBOARD_WidgetRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfield.BASE_CustomFieldRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValueRepository;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.repository.module_1_1.dashboard.dashboard_widgetassignment.DASHBOARD_WidgetAssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.repository.module_1_1.forms.forms_formdefinition.FORMS_FormDefinitionRepository;
import com.welvoza.server.core.repository.module_1_1.forms.forms_formfielddefinition.FORMS_FormFieldDefinitionRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.repository.module_1_1.system.numerator.numerator_numerator.NUMERATOR_NumeratorRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.AppContext;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.numerator.NumeratorCache;

import io.promind.adapter.facade.model.apps.numerator.CockpitNumerator;
import io.promind.adapter.facade.model.forms.AccessFor;

import com.welvoza.stubs.oidc.OIDC_StandInServer;

import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Year;
import java.util.Map;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.MutablePropertySources;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.test.context.support.WithUserDetails;
import org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * System: the numerators, the dashboards and widgets, the server, cache, help, public
 * and compliance services and the sign-in providers.
 */
class SystemTest extends CockpitTestBase {

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	/**
	 * Holds numbers handed out until writeQueuedNumerators stores them in the numerator rows.
	 */
	@Autowired
	private NumeratorCache numeratorCache;

	@Autowired
	private NUMERATOR_NumeratorRepository numeratorRepository;

	@Autowired
	private DASHBOARD_DashboardRepository dashboardRepository;

	@Autowired
	private DASHBOARD_WidgetRepository widgetRepository;

	@Autowired
	private FORMS_FormDefinitionRepository formRepository;

	@Autowired
	private FORMS_FormFieldDefinitionRepository formFieldRepository;

	@Autowired
	private PROCESS_RoleRepository roleRepository;

	@Autowired
	private DASHBOARD_WidgetAssignmentRepository widgetAssignmentRepository;

	@Autowired
	private USER_LoginRepository loginRepository;

	@Autowired
	private PasswordEncoder passwordEncoder;

	@Autowired
	private BASE_CustomFieldRepository customFieldRepository;

	@Autowired
	private BASE_CustomFieldValueRepository customFieldValueRepository;

	@Autowired
	private AppCache appCache;

	/**
	 * Runs repository work in its own transaction, which commits before the following HTTP
	 * requests see the data.
	 */
	@Autowired
	private TransactionTemplate transactionTemplate;

	/**
	 * Used to find the pending external login link by the state sent to the provider.
	 */
	@Autowired
	private com.welvoza.server.core.repository.module_1_1.system.user.user_loginexternal.USER_LoginExternalRepository loginExternalRepository;

	@Test
	@WithUserDetails("admin")
	void numeratorsCountPerClassAndSubIdentifierAndAreStored() throws Exception {
		String year = String.valueOf(Year.now().getValue());
		// through the expression engine ($numerator), as parts' expressions and hooks reach it
		String first = expressionEvaluationService.evaluateDirect("$numerator.getNextNumber($null, 'Test', 'T-${year}-${number4digits}', 'SystemTest')", null, null);
		String second = expressionEvaluationService.evaluateDirect("$numerator.getNextNumber($null, 'Test', 'T-${year}-${number4digits}', 'SystemTest')", null, null);
		assertThat(first).isEqualTo("T-" + year + "-0001");
		assertThat(second).isEqualTo("T-" + year + "-0002");
		// a sub-identifier counts on its own; getNext gives value and text of the same number
		String other = expressionEvaluationService.evaluateDirect("$numerator.getNext('Test', '${number3digits}', 'SystemTest', 'B').formattedValue", null, null);
		assertThat(other).isEqualTo("001");

		// the queued numbers are written to the numerators' rows
		numeratorCache.writeQueuedNumerators();
		// Query by example: only forclass is set, so both counters of SystemTest match, the plain
		// one and 'B'.
		NUMERATOR_Numerator example = new NUMERATOR_Numerator(false);
		example.setForclass("SystemTest");
		List<NUMERATOR_Numerator> rows = numeratorRepository.find(example, AccessFor.FIND_INTERNAL);
		// The plain counter stands at 2 after two calls and 'B' at 1; the row order is not fixed,
		// hence any order.
		assertThat(rows).extracting(NUMERATOR_Numerator::getLastassignedvalue).containsExactlyInAnyOrder(2, 1);
		// The $numerator.numerators query lists the stored rows; the id of one of them must appear
		// in the answer.
		mvc.perform(get("/rest/query/$numerator.numerators").with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString(rows.get(0).getId())));

		// as customers and suppliers number themselves: a new numerator starts at 0 in the default format
		CockpitNumerator supplierNumerator = AppContext.getBean(NUMERATOR_NumeratorService.class).returnNumerator(null, "Supplier", "SystemTestSupplier", null);
		assertThat(supplierNumerator.getLastAssignedValueFormatted()).isEqualTo(year + "-0000");
	}

	@Test
	void theUsersDashboardCarriesTheKpiWidgetsOfItsAppsWithTheirValues() throws Exception {
		// Creates a dashboard named Home and keeps its cockpitId for the reads below.
		String dashboardId = JsonPath.read(mvc.perform(post("/rest/dashboardapp/dashboard").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"Home\"}")).andReturn().getResponse().getContentAsString(), "$.result.cockpitId");
		// Filter expression: the intValue of each KPI widget whose objexternalkey is
		// PROJECTProjects. JsonPath returns a list of matches.
		String projects = "$.result.kpiWidgets[?(@.objexternalkey == 'PROJECTProjects')].intValue";
		// Baseline count taken before the save. before.get(0) below needs the widget to be
		// present, or the test fails with an index error.
		List<Integer> before = JsonPath.read(mvc.perform(get("/rest/dashboardapp/dashboard/" + dashboardId).with(admin())).andReturn().getResponse()
				.getContentAsString(), projects);
		mvc.perform(post("/rest/domainapp/module_1_1-project-project_project/form/save").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"subjectMLString\":\"Halle 7\"}")).andExpect(status().isOk());
		// After one more project the same widget must show the baseline plus one, so the value is
		// computed on each read. The customers KPI must also be present.
		mvc.perform(get("/rest/dashboardapp/dashboard/" + dashboardId).with(admin())).andExpect(jsonPath(projects, hasItem(before.get(0) + 1)))
				.andExpect(jsonPath("$.result.kpiWidgets[*].objexternalkey", hasItem("CRMCustomers")));
	}

	@Test
	void theHelpRoutesServeThePartsToursStepGuidesAndContextHelp() throws Exception {
		// Tours are chosen by the page they belong to; /dashboard must include PROCESS-WIZARD-01.
		mvc.perform(get("/rest/help/tours").param("page", "/dashboard").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[*].objexternalkey", hasItem("PROCESS-WIZARD-01")));
		// Step guides come keyed by guide name: KPI_MetricsGuide applies to /dashboard and
		// PROCESS_GetStarted does not.
		mvc.perform(get("/rest/help/stepguides").param("page", "/dashboard").with(admin()))
				.andExpect(jsonPath("$.result.KPI_MetricsGuide[0].steps[0].stepPageUrl").value("/module_1_1/bsc/bsc"))
				.andExpect(jsonPath("$.result.PROCESS_GetStarted").doesNotExist());
		mvc.perform(get("/rest/help/context/ADAPTERQUERYTOOL").with(admin())).andExpect(content().string(containsString("select a context")));
	}

	@Test
	void dashboardsAreCreatedListedChangedAndDeleted() throws Exception {
		// Only name, icon and numColumns are sent; other settings take defaults, such as
		// refreshInterval 1200 checked below.
		String created = mvc.perform(post("/rest/dashboardapp/dashboard").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"Sales board\",\"icon\":\"chart\",\"numColumns\":4}")).andExpect(status().isOk()).andReturn().getResponse()
				.getContentAsString();
		String dashboardId = JsonPath.read(created, "$.result.cockpitId");

		mvc.perform(get("/rest/dashboardapp/dashboards").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[*].objname", hasItem("Sales board")));
		mvc.perform(get("/rest/dashboardapp/dashboard/" + dashboardId).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.name").value("Sales board")).andExpect(jsonPath("$.result.numColumns").value(4))
				.andExpect(jsonPath("$.result.refreshInterval").value(1200));

		// a dashboard saved elsewhere drops the cached lists (DashboardClearCacheEvent)
		transactionTemplate.executeWithoutResult(status -> {
			// Saved straight through the repository, bypassing the dashboard routes and their ACL
			// check, to show the cached list is dropped on any save.
			DASHBOARD_Dashboard dashboard = dashboardRepository.getByIdSkipAclCheck(dashboardId);
			dashboard.setSubjectMLString_en("Sales overview");
			dashboard.setSubjectMLString_de("Sales overview");
			dashboardRepository.save(dashboard);
		});
		// The list shows the new subject as objname, which only happens if the list cached by the
		// earlier request was dropped.
		mvc.perform(get("/rest/dashboardapp/dashboards").with(admin()))
				.andExpect(jsonPath("$.result[*].objname", hasItem("Sales overview")));

		// A POST to an existing dashboard id changes it; the fields sent replace name, numColumns
		// and rowHeight.
		mvc.perform(post("/rest/dashboardapp/dashboard/" + dashboardId).with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"Sales\",\"numColumns\":6,\"rowHeight\":120}")).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.name").value("Sales")).andExpect(jsonPath("$.result.numColumns").value(6));

		mvc.perform(delete("/rest/dashboardapp/dashboard/" + dashboardId).with(admin())).andExpect(status().isOk());
		// "Sales" is the name given by the change above, so its absence shows the delete took
		// effect.
		mvc.perform(get("/rest/dashboardapp/dashboards").with(admin())).andExpect(jsonPath("$.result[*].objname", not(hasItem("Sales"))));
		// A second delete of the same id answers 404, so deleting is not repeatable.
		mvc.perform(delete("/rest/dashboardapp/dashboard/" + dashboardId).with(admin())).andExpect(status().isNotFound());
	}

	@Test
	void widgetsAreOfferedPlacedConfiguredComputedAndDeleted() throws Exception {
		// The widget needs a base form whose field "limit" becomes the configuration form served
		// by the /config route below.
		String widgetId = transactionTemplate.execute(status -> {
			FORMS_FormDefinition form = formRepository.getNewWithDefaults();
			form.setObjname("Widget limit");
			formRepository.save(form);
			FORMS_FormFieldDefinition field = formFieldRepository.getNewWithDefaults();
			field.setFormDefinition(form);
			field.setItemIdentifier("limit");
			field.setFieldTitle("Limit");
			formFieldRepository.save(field);
			DASHBOARD_Widget widget = widgetRepository.getNewWithDefaults();
			widget.setSubjectMLString_en("Top customers");
			widget.setSubjectMLString_de("Top customers");
			// KPI is returned as "control" by the data route.
			widget.setDwidgetcontrol("KPI");
			// Three of the dashboard's four columns, which forces the second copy onto a new row.
			widget.setDcolspan(3);
			widget.setDrowspan(1);
			// Makes the widget available, which the catalog request below expects.
			widget.setDwAlwaysAvailableInternal(true);
			widget.setBaseForm(form);
			// The template whose $data.limit placeholders are filled from the saved configuration;
			// limit 5 turns the title into "Top 5".
			widget.setEval("{\"title\":\"Top $data.limit\",\"limit\":\"$data.limit\"}");
			widgetRepository.save(widget);
			return widget.getId();
		});
		mvc.perform(get("/rest/dashboardapp/widget/catalog").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result[*].itemIdentifier", hasItem(widgetId)));

		String created = mvc.perform(post("/rest/dashboardapp/dashboard").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"Widget board\",\"numColumns\":4}")).andReturn().getResponse().getContentAsString();
		String dashboardId = JsonPath.read(created, "$.result.cockpitId");
		// Placing a widget creates an assignment with its own cockpitId; the widget routes below
		// take that id, not the widget id.
		String first = JsonPath.read(mvc.perform(post("/rest/dashboardapp/" + dashboardId + "/widget/" + widgetId).with(admin()))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), "$.result.cockpitId");
		// The same widget placed twice gives two separate assignments.
		String second = JsonPath.read(mvc.perform(post("/rest/dashboardapp/" + dashboardId + "/widget/" + widgetId).with(admin()))
				.andReturn().getResponse().getContentAsString(), "$.result.cockpitId");

		// the configuration form, saved as the widget's JSON configuration and used for its data
		mvc.perform(get("/rest/dashboardapp/widget/" + first + "/config").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.formProperties[0].itemIdentifier").value("limit"));
		// Stores {"limit":"5"} as the assignment's JSON configuration, which the data route and
		// the dashboard's content field then return.
		mvc.perform(post("/rest/dashboardapp/widget/" + first + "/config").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"limit\":\"5\"}")).andExpect(status().isOk());
		mvc.perform(get("/rest/dashboardapp/widget/" + first + "/data").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.title").value("Top 5")).andExpect(jsonPath("$.result.control").value("KPI"));

		// the second widget of 3 columns does not fit beside the first in 4 columns: it goes below
		mvc.perform(get("/rest/dashboardapp/dashboard/" + dashboardId).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.widgets[0].id").value(first)).andExpect(jsonPath("$.result.widgets[0].content.limit").value("5"))
				.andExpect(jsonPath("$.result.widgets[1].id").value(second)).andExpect(jsonPath("$.result.widgets[1].rowId").value(1));

		// Deletes only the second assignment; the first stays on the dashboard.
		mvc.perform(delete("/rest/dashboardapp/widget/" + second).with(admin())).andExpect(status().isOk());
		// The row remains with objdeleted set, so deleting an assignment marks it rather than
		// removing it.
		assertThat(widgetAssignmentRepository.getByIdSkipAclCheck(second).getObjdeleted()).isTrue();
		// An unknown assignment id answers 404 rather than an empty result.
		mvc.perform(get("/rest/dashboardapp/widget/unknown/data").with(admin())).andExpect(status().isNotFound());
	}

	@Test
	void serverReportsAboutHealthUsageMigrationAndMappings() throws Exception {
		mvc.perform(get("/rest/server/about").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.domainDetails[0].domainCode").value("DEFAULT"));
		mvc.perform(get("/rest/server/health").with(admin())).andExpect(status().isOk()).andExpect(jsonPath("$.serverMaxMemory").isNumber());
		// Allowed here because the admin login holds ROLE_ROOT, checked below; a domain
		// administrator is refused in another test.
		mvc.perform(post("/rest/server/migration").with(admin())).andExpect(status().isOk()).andExpect(jsonPath("$.result.title").value("Migration"));
		// The answer must contain this fixed text.
		mvc.perform(get("/rest/server/performance").with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString("withWith currentClientDomain currentClientDomain")));
		// usage, object counts and the overviews need the roles of a domain administrator or root, which the
		// administrator made on the fresh start holds; a login with ADMIN alone is refused
		transactionTemplate.executeWithoutResult(status -> assertThat(loginRepository.findAll().stream().filter(l -> "admin".equals(l.getUsername()))
				.findFirst().orElseThrow().getUserroles()).isEqualTo("ADMIN,ROLE_DOMAINADMIN,ROLE_ROOT"));
		// A login holding only ADMIN, to show which routes need the higher roles.
		org.springframework.test.web.servlet.request.RequestPostProcessor plain = login("plainadmin", "plain-secret", "ADMIN");
		mvc.perform(get("/rest/server/usage").with(plain)).andExpect(status().isForbidden());
		// The object report still answers 200 for a plain administrator but leaves out the
		// metrics.
		mvc.perform(get("/rest/server/domain/report").param("reportType", "objectreport").with(plain)).andExpect(status().isOk())
				.andExpect(jsonPath("$.domainDetails[0].metrics").doesNotExist());
		// Request mappings for a non-root user give 200 with an empty body, not 403.
		mvc.perform(get("/rest/server/tech/requestmappings").with(plain)).andExpect(status().isOk()).andExpect(content().string(""));
		// the server report is the root user's: others get an empty answer
		mvc.perform(get("/rest/server/report").with(plain)).andExpect(status().isOk()).andExpect(content().string(""));
		mvc.perform(get("/rest/server/report").with(admin())).andExpect(status().isOk()).andExpect(jsonPath("$.serverMaxMemory").isNumber());
		// The usage list is an array with one entry per domain, the first being DEFAULT.
		mvc.perform(get("/rest/server/usage").param("withSessionDetails", "true").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$[0].domainCode").value("DEFAULT")).andExpect(jsonPath("$[0].logins").isNumber());
		mvc.perform(get("/rest/server/domain/report").param("reportType", "objectreport").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.domainDetails[0].metrics.user_login").isNumber());
		mvc.perform(post("/rest/server/domains/list").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result").value(containsString("DEFAULT")));
		// The answer lists the mapped routes, including this one.
		mvc.perform(get("/rest/server/tech/requestmappings").with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString("/rest/server/tech/requestmappings")));
	}

	@Test
	void failedSignInsBlockTheAddressUntilItIsUnblocked() throws Exception {
		com.welvoza.server.core.utils.security.LoginAttemptService attempts = AppContext
				.getBean(com.welvoza.server.core.utils.security.LoginAttemptService.class);
		// Ten Basic sign-ins with a wrong password, each answered 401; the counter is kept per
		// remote address.
		for (int i = 0; i < 10; i++) {
			mvc.perform(get("/rest/server/about").with(org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors
					.httpBasic("admin", "wrong"))).andExpect(status().isUnauthorized());
		}
		assertThat(attempts.isIpBlocked("127.0.0.1")).isTrue();
		// unblockme lifts the block of the caller's own address and returns that address.
		mvc.perform(get("/rest/server/unblockme").with(admin())).andExpect(status().isOk()).andExpect(jsonPath("$.result").value("127.0.0.1"));
		assertThat(attempts.isIpBlocked("127.0.0.1")).isFalse();
		// Lifts every block and answers with the plain text "Done".
		mvc.perform(get("/rest/server/unblockall").with(admin())).andExpect(status().isOk()).andExpect(content().string("Done"));
	}

	/** A domain administrator lifts the block of the own address; lifting every block and the migration are the root's. */
	@Test
	void unblockingAllAndTheMigrationNeedTheRootRole() throws Exception {
		// Domain administrator without ROLE_ROOT: enough for unblockme, not for unblockall or the
		// migration.
		org.springframework.test.web.servlet.request.RequestPostProcessor domainAdmin = login("domainadmin", "domain-secret", "ADMIN,ROLE_DOMAINADMIN");
		mvc.perform(get("/rest/server/unblockme").with(domainAdmin)).andExpect(status().isOk());
		mvc.perform(get("/rest/server/unblockall").with(domainAdmin)).andExpect(status().isForbidden());
		mvc.perform(post("/rest/server/migration").with(domainAdmin)).andExpect(status().isForbidden());
	}

	/** A login of the administrator's client domain with these roles, to sign in with HTTP Basic. */
	private org.springframework.test.web.servlet.request.RequestPostProcessor login(String username, String password, String roles) {
		// The login is committed before the request that signs in with it.
		transactionTemplate.executeWithoutResult(status -> {
			// Fails with NoSuchElementException if no login named admin exists.
			USER_Login admin = loginRepository.findAll().stream().filter(l -> "admin".equals(l.getUsername())).findFirst().orElseThrow();
			USER_Login login = loginRepository.getNewWithDefaults();
			login.setUsername(username);
			// Stored encoded by the same PasswordEncoder, so the plain password sent by HTTP Basic
			// matches.
			login.setPassword(passwordEncoder.encode(password));
			login.setUserroles(roles);
			// Same client domain as the administrator, so the login belongs to the domain the
			// reports describe.
			login.setDefaultClientDomain(admin.getDefaultClientDomain());
			login.setSecclientdomain(admin.getDefaultClientDomain());
			loginRepository.saveAndNoEvents(login);
		});
		// Credentials are sent with each request; nothing stays signed in between requests. Each
		// caller passes a different username, so no second login with the same name is created.
		return SecurityMockMvcRequestPostProcessors.httpBasic(username, password);
	}

	@Test
	@WithUserDetails("admin")
	void cachesArePurgedOnRequestAndWhenARoleIsSaved() throws Exception {
		// a saved process role publishes PROCESS_RoleClearCacheUpdateEvent: the role caches are purged
		appCache.getGrantedAuthoritiesCache().put("admin", "ADMIN");
		// Saving a new process role must empty the granted authorities cache filled just above.
		transactionTemplate.executeWithoutResult(status -> {
			PROCESS_Role role = roleRepository.getNewWithDefaults();
			role.setObjname("Reviewer");
			roleRepository.save(role);
		});
		// Size zero means the whole cache was cleared, not only the admin entry.
		assertThat(appCache.getGrantedAuthoritiesCache().size()).isZero();

		// Puts an entry in the cache so the purge below has something to remove.
		appCache.getAccessDefinitionsCache().put("x", "y");
		// type=acl chooses which caches are purged; the message names the type.
		mvc.perform(get("/rest/system/cache/purge").param("type", "acl").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.message").value("Purged acl caches"));
		assertThat(appCache.getAccessDefinitionsCache().size()).isZero();
		// A plain user gets 404 rather than 403 from the purge route.
		mvc.perform(get("/rest/system/cache/purge").param("type", "acl").with(SecurityMockMvcRequestPostProcessors.user("guest")))
				.andExpect(status().isNotFound());
	}

	@Test
	void theLoginPageAndTheProvidersAreDescribedWithoutSignIn() throws Exception {
		// Needs no sign-in. basic is the first provider and signing up is turned off.
		mvc.perform(get("/rest/public/about").param("from", "login")).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.oauthProviders[0].id").value("basic")).andExpect(jsonPath("$.result.signup").value(false));
		// The provider list is public; basic comes first here as well.
		mvc.perform(get("/oauth2/providers")).andExpect(status().isOk()).andExpect(jsonPath("$.result[0].id").value("basic"));
		// Signed in, the provider query also gives each provider's request route.
		mvc.perform(get("/rest/query/$oauth2.providers").with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString("/oauth2/request/basic")));
	}

	@Test
	void helpIsExportedAsMarkdownPages() throws Exception {
		// The help model is one text made of Markdown pages, each opened by a ##FILE-START## line
		// with its path.
		String model = mvc.perform(get("/rest/help/model").with(admin())).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		// The link class page carries a table row for its webUri field.
		assertThat(model).contains("##FILE-START## module_1_1/links/link_simplelink.en.md").contains("|webUri ");
		mvc.perform(get("/rest/help/expr").with(admin())).andExpect(status().isOk());
		// a class whose converter gives no metadata is left out
		Object converters = ReflectionTestUtils.getField(CockpitAdapterConverter.class, "adapterConverters");
		// Implements only getRestEndpointCockpitClassNames, so every other interface method runs
		// its default body.
		ICockpitAdapterConverter noMetadata = new ICockpitAdapterConverter() {
			@Override
			public Map<String, String> getRestEndpointCockpitClassNames() {
				return Map.of("module_1_1-none-none_thing", "none.NoneThing");
			}
		};
		// Replaces the static map for the whole process: every request until the restore below
		// sees only this converter.
		ReflectionTestUtils.setField(CockpitAdapterConverter.class, "adapterConverters", Map.of("module_1_1-none", noMetadata));
		try {
			// The export must still answer 200 when a class gives no metadata.
			mvc.perform(get("/rest/help/model").with(admin())).andExpect(status().isOk());
		} finally {
			// Runs even when the request fails, so later tests get the real converters back.
			ReflectionTestUtils.setField(CockpitAdapterConverter.class, "adapterConverters", converters);
		}
	}

	@Test
	void complianceReportsListUsersAndPermissions() throws Exception {
		// The users report must carry an "assignments" key.
		mvc.perform(get("/rest/complianceapp/report/users").with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString("\"assignments\"")));
		mvc.perform(get("/rest/complianceapp/report/permissions").with(admin())).andExpect(status().isOk());
	}

	@Test
	void signInWithTheCustomProviderIssuesAToken() throws Exception {
		// Started before the configuration is added; stopped in the finally block below.
		OIDC_StandInServer provider = new OIDC_StandInServer(0, "admin", "Ada", "Admin");
		provider.start();
		// not offered while cockpit.login.providers does not name it
		mvc.perform(get("/oauth2/authorization/custom0")).andExpect(status().isInternalServerError())
				.andExpect(jsonPath("$.message").value("The provider custom0 is not configured correctly. Please contact your Administrator."));
		// The running application's environment, so properties added here take effect without a
		// restart.
		MutablePropertySources sources = ((ConfigurableEnvironment) AppContext.getApplicationContext().getEnvironment()).getPropertySources();
		// addFirst puts these values ahead of every other source. They add custom0 to the
		// providers, point its issuer at the local provider and give it a client secret.
		sources.addFirst(new MapPropertySource("oidcStandIn", Map.of("cockpit.login.providers", "basic,custom0", "cockpit.sso.custom0.issueruri",
				provider.getIssuer(), "cockpit.sso.custom0.clientsecret", "secret")));
		try {
			// The answer is JSON holding the authorize URL rather than a redirect; the state it
			// sends is stored in this request's session.
			MvcResult authorization = mvc.perform(get("/oauth2/authorization/custom0")).andExpect(status().isOk()).andReturn();
			// Kept so the callback can be sent in the session that asked for this state.
			MockHttpSession session = (MockHttpSession) authorization.getRequest().getSession();
			String authorizeUrl = JsonPath.read(authorization.getResponse().getContentAsString(), "$.postFormActions[0].url");
			// The URL leads to the provider's authorize endpoint with client_id cockpit.
			assertThat(authorizeUrl).startsWith(provider.getIssuer() + "authorize").contains("client_id=cockpit");

			// the browser signs in at the provider and comes back with code and state
			HttpResponse<Void> signedIn = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(authorizeUrl)).build(),
					HttpResponse.BodyHandlers.discarding());
			// HttpClient does not follow redirects unless told to, so the provider's redirect back
			// stays readable in the Location header.
			String location = signedIn.headers().firstValue("Location").orElseThrow();
			// Takes the code between "code=" and the next "&", which only works while code comes
			// before state in the redirect.
			String code = StringUtils.substringBetween(location, "code=", "&");
			// State is taken from "state=" to the end and URL-decoded before it is sent again.
			String state = URLDecoder.decode(StringUtils.substringAfter(location, "state="), StandardCharsets.UTF_8);
			// a browser whose session did not ask for this state is not signed in
			mvc.perform(get("/oauth2/callback/custom0?code={code}&state={state}", code, state)).andExpect(status().isOk())
					.andExpect(jsonPath("$.postFormActions[0].url").value("/login?error=failed"));
			// The same code and state in the session that asked for them sign the user in: the
			// answer leads to /token-login with a token.
			mvc.perform(get("/oauth2/callback/custom0?code={code}&state={state}", code, state).session(session)).andExpect(status().isOk())
					.andExpect(jsonPath("$.postFormActions[0].url").value("/token-login"))
					.andExpect(jsonPath("$.postFormActions[0].overrideParams.queryParams.token").isNotEmpty());
			// code and state serve once: a second callback sends the user back to the login
			mvc.perform(get("/oauth2/callback/custom0?code={code}&state={state}", code, state).session(session)).andExpect(status().isOk())
					.andExpect(jsonPath("$.postFormActions[0].url").value("/login?error=failed"));
			// A callback carrying an error from the provider answers 500 and sends the user to the
			// failed login page.
			mvc.perform(get("/oauth2/callback/custom0").param("state", state).param("error", "access_denied"))
					.andExpect(status().isInternalServerError()).andExpect(jsonPath("$.postFormActions[0].url").value("/login?error=failed"));
			// Linking a provider needs a signed-in user, so an anonymous request answers 401.
			mvc.perform(get("/oauth2/request/custom0")).andExpect(status().isUnauthorized());
		} finally {
			// Runs even when an assertion fails, so later tests see the normal provider list and
			// the port is freed.
			sources.remove("oidcStandIn");
			provider.stop();
		}
	}


	@Test
	void customFieldValuesTakeTheRecordIdOfTheirField() {
		// Field record id F12 and value record id WI-7_APPENDFIELDID: on save the suffix
		// _APPENDFIELDID is replaced by the field's id, so WI-7_APPENDFIELDID becomes WI-7_F12.
		String valueId = transactionTemplate.execute(status -> {
			BASE_CustomField field = customFieldRepository.getNewWithDefaults();
			field.setObjexternalcontentproviderrecordid("F12");
			customFieldRepository.save(field);
			BASE_CustomFieldValue value = customFieldValueRepository.getNewWithDefaults();
			value.setCustomField(field);
			value.setObjexternalcontentproviderrecordid("WI-7_APPENDFIELDID");
			customFieldValueRepository.save(value);
			return value.getId();
		});
		// Read back from the stored row, so the replacement happens during the save.
		assertThat(customFieldValueRepository.getByIdSkipAclCheck(valueId).getObjexternalcontentproviderrecordid()).isEqualTo("WI-7_F12");
	}

	/** A signed-in user asks to link the custom provider: a pending link for the user, answered by the provider's callback with a token. */
	@Test
	void aSignedInUserLinksTheCustomProvider() throws Exception {
		// Same setup as the sign-in test: a local provider and property sources added first, both
		// removed in the finally block.
		OIDC_StandInServer provider = new OIDC_StandInServer(0, "admin", "Ada", "Admin");
		provider.start();
		MutablePropertySources sources = ((ConfigurableEnvironment) AppContext.getApplicationContext().getEnvironment()).getPropertySources();
		sources.addFirst(new MapPropertySource("oidcStandIn", Map.of("cockpit.login.providers", "basic,custom0", "cockpit.sso.custom0.issueruri",
				provider.getIssuer(), "cockpit.sso.custom0.clientsecret", "secret")));
		try {
			// Signed in as the administrator, the request creates a pending link and returns the
			// provider's authorize URL.
			MvcResult request = mvc.perform(get("/oauth2/request/custom0").with(admin())).andExpect(status().isOk()).andReturn();
			String authorizeUrl = JsonPath.read(request.getResponse().getContentAsString(), "$.postFormActions[0].url");
			assertThat(authorizeUrl).startsWith(provider.getIssuer() + "authorize");
			HttpResponse<Void> signedIn = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(authorizeUrl)).build(),
					HttpResponse.BodyHandlers.discarding());
			String location = signedIn.headers().firstValue("Location").orElseThrow();
			// The state the provider sends back, which the pending link stores as its request
			// session id.
			String state = URLDecoder.decode(StringUtils.substringAfter(location, "state="), StandardCharsets.UTF_8);
			transactionTemplate.executeWithoutResult(status -> {
				com.welvoza.server.core.domain.module_1_1.system.user.user_loginexternal.USER_LoginExternal example = new com.welvoza.server.core.domain.module_1_1.system.user.user_loginexternal.USER_LoginExternal(false);
				example.setRequestSessionId(state);
				// findFirstOrNone gives the match or none; with none the next line fails with a
				// NullPointerException.
				com.welvoza.server.core.domain.module_1_1.system.user.user_loginexternal.USER_LoginExternal link = loginExternalRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
				assertThat(link.getForUser().getUsername()).isEqualTo("admin");
				// The pending link belongs to the signed-in user and names the custom0 provider.
				assertThat(link.getExternalProvider()).isEqualTo(com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginexternaprovider.USER_LoginExternaProvider.CUSTOM0);
			});
			// The callback in the session of the link request completes the link and leads to
			// /token-login.
			mvc.perform(get("/oauth2/callback/custom0?code={code}&state={state}", StringUtils.substringBetween(location, "code=", "&"), state)
					.session((MockHttpSession) request.getRequest().getSession())).andExpect(status().isOk()).andExpect(jsonPath("$.postFormActions[0].url").value("/token-login"));
		} finally {
			sources.remove("oidcStandIn");
			provider.stop();
		}
	}
}
