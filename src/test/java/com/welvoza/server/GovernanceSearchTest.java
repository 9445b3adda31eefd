/*
 * Checks the governance search provider, its named queries and object context, the permissions
 * report and the access rules on governance objects, all through the REST endpoints. Each test
 * first saves its objects inside one transaction and returns their ids as a String array. It then
 * sends requests as admin or as a basic-auth user that holds only the USER role. The returned
 * cockpitIds are matched with JSONPath filters and hamcrest matchers.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.server.core.domain.module_1_1.governance.governance_audit.GOVERNANCE_Audit;
import com.jayway.jsonpath.JsonPath;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplan.GOVERNANCE_AuditPlan;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audittype.GOVERNANCE_AuditType;
import com.welvoza.server.core.domain.module_1_1.governance.governance_barrier.GOVERNANCE_Barrier;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrierclassification.GOVERNANCE_BarrierClassification;
import com.welvoza.server.core.domain.module_1_1.governance.governance_exposure.GOVERNANCE_Exposure;
import com.welvoza.server.core.domain.module_1_1.governance.governance_finding.GOVERNANCE_Finding;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_1_1.security.security_permission.SECURITY_Permission;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_updateinterval.DTX_updateinterval;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.ClassManager;

import io.promind.utils.DateUtils;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Governance, the governance search provider ($governance: search, named queries, the
 * converter and the context), the permissions report ($compliance) and the ACL bean of the
 * governance objects.
 */
class GovernanceSearchTest extends CockpitTestBase {

	@Autowired
	private ClassManager classManager;

	@Autowired
	private TransactionTemplate transactionTemplate;

	private <T> T tx(Supplier<T> work) {
		// Returns the work's result after the commit, so the saved objects are visible to the
		// MockMvc requests that follow.
		return transactionTemplate.execute(status -> work.get());
	}

	private <T extends IBASE_Object> T persist(T instance) {
		// The repository is resolved from the runtime class, so one helper saves every entity
		// type.
		return classManager.<T>getRepositoryFor(instance.getClass()).save(instance);
	}

	/** A login with an assignment in the organisation, but none of the governance roles. */
	private ORGANIZATION_Assignment user(String username) {
		USER_Login login = new USER_Login(true);
		login.setUsername(username);
		// The {noop} prefix keeps the password unencoded under Spring Security's delegating
		// password encoder, so httpBasic sends only the part after it.
		login.setPassword("{noop}gov-secret");
		// Only USER, none of the governance roles; the negative cases rely on that.
		login.setUserroles("USER");
		persist(login);
		ORGANIZATION_Assignment assignment = new ORGANIZATION_Assignment(true);
		assignment.setUser(login);
		// The login is saved first, then the assignment that refers to it; the assignment is
		// returned.
		return persist(assignment);
	}

	@Test
	void auditPlansAreFoundByFullTextAndTypeSearchOnlyWithGovernanceRoles() throws Exception {
		// The searching user is created in the same transaction as the data; only its login is
		// needed later.
		String[] ids = tx(() -> {
			user("gov-searcher");
			GOVERNANCE_AuditPlan plan = new GOVERNANCE_AuditPlan(true);
			plan.setSubjectMLString_de("Quarzplan 2027");
			GOVERNANCE_Exposure exposure = new GOVERNANCE_Exposure(true);
			exposure.setSubjectMLString_de("Quarzflut");
			// ids[0] is the plan and ids[1] the exposure.
			return new String[] { persist(plan).getId(), persist(exposure).getId() };
		});

		// As admin, the plan is found by a word of its German name with no entity restriction.
		mvc.perform(get("/rest/search").param("q", "Quarzplan").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[0])));
		// with an entity only that type's repository is searched
		mvc.perform(get("/rest/search").param("q", "Quarzflut").param("entity", "module_1_1-governance-governance_exposure").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[1])));
		// a user without the eco system class's roles gets sort order -1, so the provider is left out
		mvc.perform(get("/rest/search").param("q", "Quarzplan").with(httpBasic("gov-searcher", "gov-secret"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[0]))));
	}

	@Test
	void findingQueriesFilterByStateGroupAndConvertResultFields() throws Exception {
		// ids holds the open finding, the completed finding and the in-progress audit, in that
		// order.
		String[] ids = tx(() -> {
			GOVERNANCE_Finding open = new GOVERNANCE_Finding(true);
			open.setSubjectMLString_de("Offenes Quarzfinding");
			open.setCurrentstategroup(STATE_statusgroup.OPEN);
			// HTML markup that the converter is expected to strip when plain text is asked for.
			open.setRecommendation("<p>Patch <b>sofort</b></p>");
			GOVERNANCE_Finding done = new GOVERNANCE_Finding(true);
			done.setSubjectMLString_de("Erledigtes Quarzfinding");
			done.setCurrentstategroup(STATE_statusgroup.COMPLETED);
			GOVERNANCE_Audit audit = new GOVERNANCE_Audit(true);
			audit.setSubjectMLString_de("Quarzaudit");
			audit.setCurrentstategroup(STATE_statusgroup.INPROGRESS);
			return new String[] { persist(open).getId(), persist(done).getId(), persist(audit).getId() };
		});

		// unresolved takes the OPEN finding and leaves out the COMPLETED one; resolved, below, is
		// the reverse.
		mvc.perform(get("/rest/query/$governance.findingsunresolved").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[0])))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[1]))));
		mvc.perform(get("/rest/query/$governance.findingsresolved").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[1])))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[0]))));
		// the converter writes the recommendation as plain text when the search asks for it
		mvc.perform(post("/rest/query/$governance.findingsall").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"resultFields\":[\"customFields.recommendation\"]}"))
				.andExpect(jsonPath("$.result.results[*].data[?(@.cockpitId == '" + ids[0] + "')].customFields.recommendation", hasItem("Patch sofort")));
		// audits by the state group in the name's suffix
		mvc.perform(get("/rest/query/$governance.audits_inprogress").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[2])));
		// The open suffix must not match an audit in the INPROGRESS group.
		mvc.perform(get("/rest/query/$governance.audits_open").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[2]))));
	}

	/** The type in the query name's suffix selects the barriers. */
	@Test
	void barriersAreListedByTheTypeInTheQueryName() throws Exception {
		String[] ids = tx(() -> {
			GOVERNANCE_Barrier preventive = new GOVERNANCE_Barrier(true);
			preventive.setBarClassification(GOVERNANCE_BarrierClassification.PREVENTIVE);
			GOVERNANCE_Barrier detective = new GOVERNANCE_Barrier(true);
			detective.setBarClassification(GOVERNANCE_BarrierClassification.DETECTIVE);
			return new String[] { persist(preventive).getId(), persist(detective).getId() };
		});
		// The suffix matches the enum constant's name; the DETECTIVE barrier must not appear in
		// the list.
		mvc.perform(get("/rest/query/$governance.barriers_PREVENTIVE").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[0])))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[1]))));
	}

	@Test
	void auditCalendarRepeatsThePlanEntryOnWeekdays() throws Exception {
		String entryId = tx(() -> {
			GOVERNANCE_AuditPlanEntry entry = new GOVERNANCE_AuditPlanEntry(true);
			entry.setObjname("Quarzpruefung");
			// 2027-01-06 is a Wednesday, and the entry repeats every month.
			entry.setPlanIntervalStart(DateUtils.getDateFromObject("2027-01-06"));
			entry.setPlannedInterval(DTX_updateinterval.MONTHLY);
			entry.setPlannedIntervalEvery(1);
			return persist(entry).getId();
		});

		// The entry's id is part of the query name; rangeTo sets the last day for which
		// occurrences are produced.
		String body = mvc.perform(get("/rest/query/$governance.auditcalendar_" + entryId).param("rangeTo", "2027-04-10").with(admin()))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		// Worked dates: Feb 6 and Mar 6 fall on Saturdays and move to Feb 8 and Mar 8. Apr 6 is a
		// Tuesday and stays. Each month is therefore counted from the plan start, not from the
		// shifted date, since Mar 8 plus a month would give Apr 8. May 6 lies past Apr 10 and ends
		// the series.
		List<Object> starts = JsonPath.read(body, "$.result.results[0].data[*].timestampFrom");
		// monthly after the plan start (not on it), up to the range's end; a Saturday moves on to the Monday after
		assertThat(starts).extracting(start -> DateUtils.getDateFormatted(DateUtils.getDateFromObject(start), "yyyy-MM-dd"))
				.containsExactly("2027-02-08", "2027-03-08", "2027-04-06");
		// Every occurrence takes the entry's objname as its title.
		assertThat(JsonPath.<List<Object>>read(body, "$.result.results[0].data[*].title")).containsOnly("Quarzpruefung");
	}

	@Test
	void auditCalendarEndsForAnIntervalThatDoesNotAdvance() {
		String entryId = tx(() -> {
			GOVERNANCE_AuditPlanEntry entry = new GOVERNANCE_AuditPlanEntry(true);
			entry.setPlanIntervalStart(DateUtils.getDateFromObject("2027-01-06"));
			// With REALTIME as the interval, the request is still expected to finish within the
			// timeout below.
			entry.setPlannedInterval(DTX_updateinterval.REALTIME);
			return persist(entry).getId();
		});
		// assertTimeoutPreemptively runs the lambda on another thread and abandons it after 30
		// seconds, so a calendar that never stops becomes a failure instead of a hanging build.
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> mvc
				.perform(get("/rest/query/$governance.auditcalendar_" + entryId).param("rangeTo", "2027-04-10").with(admin())).andExpect(status().isOk()));
	}

	@Test
	void ecoSystemContextListsSupplierServicesAndFindings() throws Exception {
		// Links: the eco system names the supplier, the service and the audit each point at the
		// eco system, and the finding names the audit as its source.
		String[] ids = tx(() -> {
			ROLE_Supplier supplier = new ROLE_Supplier(true);
			supplier.setSubjectMLString_de("Quarzlieferant");
			persist(supplier);
			GOVERNANCE_EcoSystem ecoSystem = new GOVERNANCE_EcoSystem(true);
			ecoSystem.setSubjectMLString_de("Quarzsystem");
			ecoSystem.setSupplier(supplier);
			persist(ecoSystem);
			SERVICE_Service service = new SERVICE_Service(true);
			service.setSubjectMLString_de("Quarzdienst");
			service.setServiceEcoSystem(ecoSystem);
			persist(service);
			GOVERNANCE_Audit audit = new GOVERNANCE_Audit(true);
			audit.setAuditEcoSystem(ecoSystem);
			persist(audit);
			GOVERNANCE_Finding finding = new GOVERNANCE_Finding(true);
			finding.setFindingSource(audit);
			persist(finding);
			// ids holds the eco system, supplier, service and finding, in that order.
			return new String[] { ecoSystem.getId(), supplier.getId(), service.getId(), finding.getId() };
		});

		// The context groups related objects by itemIdentifier; each group is selected by its
		// identifier before its ids are matched.
		mvc.perform(get("/rest/context/" + ids[0]).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'supplier')].data[*].cockpitId", hasItem(ids[1])))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'serviceseco')].data[*].cockpitId", hasItem(ids[2])))
				// the findings of the eco system's audits
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'findings')].data[*].cockpitId", hasItem(ids[3])));
	}

	@Test
	void permissionsReportNamesTheRolesGrantingEachPermission() throws Exception {
		String[] ids = tx(() -> {
			SECURITY_Permission permission = new SECURITY_Permission(true);
			// The external key and the name identify the permission row; the role grants it
			// through its granted permissions list.
			permission.setObjexternalkey("PERMISSION::1_1::QUARZREPORT");
			permission.setObjname("Quarzbericht");
			persist(permission);
			PROCESS_Role role = new PROCESS_Role(true);
			role.setSubjectMLString_de("Quarzrolle");
			role.getGrantedPermissions().add(permission);
			persist(role);
			return new String[] { permission.getId(), role.getId() };
		});

		// The permission's row lists the role under availableForRoles, and the same role appears
		// in the report's additional processRoles results.
		mvc.perform(get("/rest/query/$compliance.permissionsReport").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[?(@.cockpitId == '" + ids[0] + "')].customFields.availableForRoles[*].cockpitId",
						hasItem(ids[1])))
				.andExpect(jsonPath("$.result.additionalResults.processRoles.data[*].cockpitId", hasItem(ids[1])));
	}

	@Test
	void governanceObjectsAreGrantedByOwnershipAuditTypeRolesAndExposuresAreReadableByAll() throws Exception {
		String[] ids = tx(() -> {
			// The user's assignment holds this role, and the audit type below grants the role full
			// access.
			PROCESS_Role auditor = persist(new PROCESS_Role(true));
			ORGANIZATION_Assignment assignment = new ORGANIZATION_Assignment(true);
			assignment.getProcessRoles().add(auditor);
			USER_Login login = new USER_Login(true);
			login.setUsername("gov-user");
			login.setPassword("{noop}gov-secret");
			login.setUserroles("USER");
			assignment.setUser(persist(login));
			persist(assignment);
			GOVERNANCE_Audit own = new GOVERNANCE_Audit(true);
			own.setSecownerassignment(assignment);
			GOVERNANCE_AuditType type = new GOVERNANCE_AuditType(true);
			type.getFullAccessForRoles().add(auditor);
			GOVERNANCE_Audit ofType = new GOVERNANCE_Audit(true);
			ofType.setAuditType(persist(type));
			// ids holds the owned audit, an audit with neither owner nor type, the exposure and
			// the audit of the type, in that order.
			return new String[] { persist(own).getId(), persist(new GOVERNANCE_Audit(true)).getId(), persist(new GOVERNANCE_Exposure(true)).getId(),
					persist(ofType).getId() };
		});

		// The audit is owned through secownerassignment, so the owning login may read it.
		mvc.perform(get("/rest/context/" + ids[0]).with(httpBasic("gov-user", "gov-secret"))).andExpect(status().isOk());
		// For this user, an audit with neither owner nor type is answered with 404, not 403, while
		// admin reads it.
		mvc.perform(get("/rest/context/" + ids[1]).with(httpBasic("gov-user", "gov-secret"))).andExpect(status().isNotFound());
		mvc.perform(get("/rest/context/" + ids[1]).with(admin())).andExpect(status().isOk());
		// the audit type grants full access to the holders of its roles
		mvc.perform(get("/rest/context/" + ids[3]).with(httpBasic("gov-user", "gov-secret"))).andExpect(status().isOk());
		// exposures: read by everyone, edited only with access
		mvc.perform(get("/rest/context/" + ids[2]).with(httpBasic("gov-user", "gov-secret"))).andExpect(status().isOk());
		// Saving the existing exposure by objId is refused with 403, although the same user could
		// read it just above.
		mvc.perform(post("/rest/domainapp/module_1_1-governance-governance_exposure/form/save").param("objId", ids[2])
				.with(httpBasic("gov-user", "gov-secret")).contentType(MediaType.APPLICATION_JSON).content("{\"subjectMLString_de\":\"Quarz\"}"))
				.andExpect(status().isForbidden());
	}
}
