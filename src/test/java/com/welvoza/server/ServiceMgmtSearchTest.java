/*
 * Integration tests for service management that seed data in one transaction and then check it
 * through the REST endpoints or the persistence access check. Each test builds entities with the
 * helpers and keeps their ids from the transaction's return value. It then matches those ids
 * against cockpitId values found by JSON paths in the search, named-query ($service, $schedule),
 * context and form-save responses. One test sets an authentication directly on the thread's
 * security context, which the after-each hook clears.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.servicemgmt.service.eventprovider.SERVICE_SearchResultProvider;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.comm.comm_comment.COMM_Comment;
import com.welvoza.server.core.domain.module_1_1.governance.governance_criticality.GOVERNANCE_Criticality;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_3_1.risk.risk_primaryrisk.RISK_PrimaryRisk;
import com.welvoza.server.core.domain.module_3_1.services.service_event.SERVICE_Event;
import com.welvoza.server.core.domain.module_3_1.services.service_eventtype.SERVICE_EventType;
import com.welvoza.server.core.domain.module_3_1.services.service_incident.SERVICE_Incident;
import com.welvoza.server.core.domain.module_3_1.services.service_network.SERVICE_Network;
import com.welvoza.server.core.domain.module_3_1.services.service_rfc.SERVICE_Rfc;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_severity.SERVICE_Severity;
import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.service.base.CockpitObjectPersistence;
import com.welvoza.server.core.utils.ClassManager;

import io.promind.adapter.facade.model.forms.AccessFor;

import java.util.Date;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Service management, the service search provider ($service: search, named queries,
 * converter, context), the software feature context provider, the ITSM calendar events, the ACL
 * bean of the service objects, and the schedule event made from a service item.
 */
class ServiceMgmtSearchTest extends CockpitTestBase {

	/**
	 * Finds the repository for an entity class; used both to save seeded objects and to read a
	 * created schedule event back.
	 */
	@Autowired
	private ClassManager classManager;

	/**
	 * Backs tx, so each seeding block runs as one unit and hands its ids out to the HTTP part of
	 * the test.
	 */
	@Autowired
	private TransactionTemplate transactionTemplate;

	/**
	 * Gives accessGranted, the ACL check called directly, without HTTP, in the ACL test.
	 */
	@Autowired
	private CockpitObjectPersistence persistence;

	/**
	 * Clears the authentication that the ACL test puts on the thread, so it cannot leak into a
	 * later test that runs on the same thread.
	 */
	@AfterEach
	void signOut() {
		SecurityContextHolder.clearContext();
	}

	/**
	 * Runs the supplier inside TransactionTemplate.execute and returns its result, for example a
	 * String[] of ids; the transaction status is not used.
	 */
	private <T> T tx(Supplier<T> work) {
		return transactionTemplate.execute(status -> work.get());
	}

	/**
	 * Picks the repository by the runtime class of the instance, so one helper saves incidents,
	 * networks, tags and the rest. Callers use the returned object for getId.
	 */
	private <T extends IBASE_Object> T persist(T instance) {
		return classManager.<T>getRepositoryFor(instance.getClass()).save(instance);
	}

	/** A login with an assignment in the organisation, but none of the service roles. */
	private ORGANIZATION_Assignment user(String username) {
		// The constructor flag is passed as every seeded entity in this class receives it.
		USER_Login login = new USER_Login(true);
		login.setUsername(username);
		// The {noop} prefix tells Spring Security's delegating password encoder that the password
		// is plain text, so httpBasic with "svc-secret" can authenticate.
		login.setPassword("{noop}svc-secret");
		// Only the USER role is given, so the service classes' roles are absent for this login.
		login.setUserroles("USER");
		persist(login);
		// The assignment ties the login into the organisation and is returned, so the ACL test can
		// make it the owner of a network.
		ORGANIZATION_Assignment assignment = new ORGANIZATION_Assignment(true);
		assignment.setUser(login);
		return persist(assignment);
	}

	/**
	 * Writes the same text into the German subject and the object name and returns the instance,
	 * so it can be passed straight to persist.
	 */
	private static <T extends IBASE_Object> T named(T instance, String subject) {
		instance.setSubjectMLString_de(subject);
		instance.setObjname(subject);
		return instance;
	}

	/**
	 * Builds and saves an incident in the given state group, with the current time as its
	 * occurrence. When affected is null, no service is linked.
	 */
	private SERVICE_Incident incident(String subject, STATE_statusgroup group, SERVICE_Service affected) {
		SERVICE_Incident incident = named(new SERVICE_Incident(true), subject);
		incident.setCurrentstategroup(group);
		incident.setEventOccured(new Date());
		if (affected != null) {
			incident.addAffectedServices(affected);
		}
		return persist(incident);
	}

	/**
	 * Checks that full-text search finds service items, that an entity filter narrows the search,
	 * and that a login without service roles gets no hits from this provider.
	 */
	@Test
	void serviceItemsAreFoundByFullTextAndTypeOnlyWithServiceRoles() throws Exception {
		// Seeds the role-less user and two items; ids[0] is the incident and ids[1] is the
		// network.
		String[] ids = tx(() -> {
			user("svc-searcher");
			return new String[] { incident("Zinnstoerung", STATE_statusgroup.OPEN, null).getId(),
					persist(named(new SERVICE_Network(true), "Zinnnetz")).getId() };
		});

		// The admin search has no entity parameter, so the incident must come from the general
		// full-text search.
		mvc.perform(get("/rest/search").param("q", "Zinnstoerung").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[0])));
		// with an entity only that type's repository is searched
		mvc.perform(get("/rest/search").param("q", "Zinnnetz").param("entity", "module_3_1-services-service_network").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[1])));
		// a user without the service (request) class's roles gets sort order -1, so the provider is left out
		mvc.perform(get("/rest/search").param("q", "Zinnstoerung").with(httpBasic("svc-searcher", "svc-secret"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[0]))));
	}

	/**
	 * Checks that the network list works and that the incident lists split by state group and
	 * offer their forms.
	 */
	@Test
	void masterDataAndTicketListsFilterByStateGroupAndOfferTheirForms() throws Exception {
		// ids[0] is a network, ids[1] an OPEN incident and ids[2] a COMPLETED incident, so each
		// incident list can be told apart.
		String[] ids = tx(() -> new String[] { persist(named(new SERVICE_Network(true), "Bleinetz")).getId(),
				incident("Offene Bleistoerung", STATE_statusgroup.OPEN, null).getId(),
				incident("Behobene Bleistoerung", STATE_statusgroup.COMPLETED, null).getId() });

		// The networks query needs no parameters and must list the seeded network.
		mvc.perform(get("/rest/query/$service.networks").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[0])));
		// incidentsOpen must hold the OPEN incident but not the COMPLETED one.
		mvc.perform(get("/rest/query/$service.incidentsOpen").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[1])))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[2]))))
				// the create form and the start of the incident process
				.andExpect(jsonPath("$.result.forms[*].formName", hasItems("module_3_1-services-service_incident", "ITSM_INCIDENT")));
		// incidentsResolved is the reverse of the open list: the completed incident is in, the
		// open one is out.
		mvc.perform(get("/rest/query/$service.incidentsResolved").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[2])))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[1]))));
		// incidentsAll ignores the state group and returns both incidents.
		mvc.perform(get("/rest/query/$service.incidentsAll").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItems(ids[1], ids[2])));
	}

	@Test
	void eventsAreListedByTheirTypeAndEventTypesByTheirTag() throws Exception {
		// The event type carries the external key ZINKALARM and the tag ZINKTAG. Only the first
		// event gets the type, so the second is the negative case. The ids come in the order typed
		// event, untyped event, type.
		String[] ids = tx(() -> {
			TAG_Tag tag = named(new TAG_Tag(true), "Zinkmarke");
			tag.setObjexternalkey("ZINKTAG");
			persist(tag);
			SERVICE_EventType type = named(new SERVICE_EventType(true), "Zinkalarm");
			type.setObjexternalkey("ZINKALARM");
			type.getTags().add(tag);
			persist(type);
			SERVICE_Event typed = named(new SERVICE_Event(true), "Zinkereignis");
			typed.setEventType(type);
			SERVICE_Event other = named(new SERVICE_Event(true), "Anderes Zinkereignis");
			return new String[] { persist(typed).getId(), persist(other).getId(), type.getId() };
		});

		// The external key of the type follows "_type_" in the query name, so only the event of
		// type ZINKALARM is listed.
		mvc.perform(get("/rest/query/$service.eventsByType_type_ZINKALARM").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[0])))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[1]))));
		// Here the tag's external key follows "_t_", which selects the event types carrying that
		// tag.
		mvc.perform(get("/rest/query/$service.eventTypesByTag_t_ZINKTAG").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[2])));
	}

	@Test
	void servicesOfARiskAndTheStatusOfAServiceWithAnOpenIncident() throws Exception {
		// The first service gets an open incident and is the only service the risk affects; the
		// second has neither. The ids are [service, calm service, risk].
		String[] ids = tx(() -> {
			SERVICE_Service service = persist(named(new SERVICE_Service(true), "Kupferdienst"));
			SERVICE_Service calm = persist(named(new SERVICE_Service(true), "Ruhiger Kupferdienst"));
			incident("Kupferausfall", STATE_statusgroup.OPEN, service);
			RISK_PrimaryRisk risk = named(new RISK_PrimaryRisk(true), "Kupferrisiko");
			risk.getAffectedServices().add(service);
			return new String[] { service.getId(), calm.getId(), persist(risk).getId() };
		});

		// The risk id is both appended to the query name and sent as forObjId. Only the risk's
		// affected service may come back.
		mvc.perform(get("/rest/query/$service.servicesFor" + ids[2]).param("forObjId", ids[2]).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[0])))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(ids[1]))));
		// an open incident puts the service into warning; a service without one stays operational
		mvc.perform(get("/rest/query/$service.mybusinessservicesstatus").param("cockpitId", ids[0]).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[?(@.cockpitId == '" + ids[0] + "')].customFields.status.value.style", hasItem("WARNING")))
				.andExpect(jsonPath("$.result.results[*].data[?(@.cockpitId == '" + ids[0] + "')].customFields.status.value.title",
						hasItem(startsWith("Warning Kupferausfall"))));
		// The calm service has no incident, so its status title is exactly "Operational", not a
		// prefix.
		mvc.perform(get("/rest/query/$service.mybusinessservicesstatus").param("cockpitId", ids[1]).with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[?(@.cockpitId == '" + ids[1] + "')].customFields.status.value.title", hasItem("Operational")));
	}

	@Test
	void contextQueryAndContextOfAServiceShowTheItemTimelineAndItsIncidents() throws Exception {
		// The comment points at the incident through its objectInstance id, which puts it on the
		// incident's timeline. The ids are [service, incident, comment].
		String[] ids = tx(() -> {
			SERVICE_Service service = persist(named(new SERVICE_Service(true), "Messingdienst"));
			SERVICE_Incident incident = incident("Messingausfall", STATE_statusgroup.OPEN, service);
			COMM_Comment comment = named(new COMM_Comment(true), "Messing wird getauscht");
			comment.setObjectInstance(incident.getId());
			persist(comment);
			return new String[] { service.getId(), incident.getId(), comment.getId() };
		});

		// The context query for the incident id must return the comment attached to it.
		mvc.perform(get("/rest/query/$service.context").param("objid", ids[1]).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[2])));
		// The context of the service holds a group whose itemIdentifier is "incidents", and that
		// group lists the incident affecting it.
		mvc.perform(get("/rest/context/" + ids[0]).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'incidents')].data[*].cockpitId", hasItem(ids[1])));
	}

	@Test
	void theConverterShowsTheCriticalityOfAService() throws Exception {
		// The criticality is saved first and then assigned, and its external key CRITICAL is what
		// the converter reports as the value.
		String id = tx(() -> {
			GOVERNANCE_Criticality critical = named(new GOVERNANCE_Criticality(true), "Kritisch");
			critical.setObjexternalkey("CRITICAL");
			SERVICE_Service service = named(new SERVICE_Service(true), "Goldendienst");
			service.setServiceCriticality(persist(critical));
			return persist(service).getId();
		});

		// The POST body asks only for customFields.criticality. For the CRITICAL level the
		// converter returns the style "danger" and the external key as the value.
		mvc.perform(post("/rest/query/$service.services").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"resultFields\":[\"customFields.criticality\"]}")).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[?(@.cockpitId == '" + id + "')].customFields.criticality.style", hasItem("danger")))
				.andExpect(jsonPath("$.result.results[*].data[?(@.cockpitId == '" + id + "')].customFields.criticality.value", hasItem("CRITICAL")));
	}

	@Test
	void theContextOfAFeatureListsItsRelatedTasksAndGoals() throws Exception {
		// The feature links one task and one goal; the ids are [feature, task, goal].
		String[] ids = tx(() -> {
			TASK_Task task = persist(named(new TASK_Task(true), "Zinnaufgabe"));
			KPI_Goal goal = persist(named(new KPI_Goal(true), "Zinnziel"));
			SERVICE_SoftwareFeature feature = named(new SERVICE_SoftwareFeature(true), "Zinnfunktion");
			feature.getRelatedTasks().add(task);
			feature.getGoals().add(goal);
			return new String[] { persist(feature).getId(), task.getId(), goal.getId() };
		});

		// The feature's context holds separate "tasks" and "goals" groups, each with its own
		// linked item.
		mvc.perform(get("/rest/context/" + ids[0]).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'tasks')].data[*].cockpitId", hasItem(ids[1])))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'goals')].data[*].cockpitId", hasItem(ids[2])));
	}

	@Test
	void theCalendarShowsChangesByDueDateAndServiceEvents() throws Exception {
		// Seeds one change with a due date, one without, and a service event. The supplier returns
		// the event only because tx needs a result.
		tx(() -> {
			SERVICE_Rfc due = named(new SERVICE_Rfc(true), "Faelliger Chromwechsel");
			due.setDueDate(new Date());
			persist(due);
			persist(named(new SERVICE_Rfc(true), "Chromwechsel ohne Termin"));
			return persist(named(new SERVICE_Event(true), "Chromalarm"));
		});

		// Only the first result block is checked. The change without a due date must not show up,
		// while the dated change and the event do.
		mvc.perform(get("/rest/query/$schedule.calendarevents").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].title", hasItems("Faelliger Chromwechsel", "Chromalarm")))
				.andExpect(jsonPath("$.result.results[0].data[*].title", not(hasItem("Chromwechsel ohne Termin"))));
	}

	/**
	 * Checks accessGranted directly for one user: severities are readable, unowned networks are
	 * not, and an owned network may be edited.
	 */
	@Test
	void theAclBeanOpensSeveritiesForReadingButOtherServiceObjectsOnlyToTheirOwner() {
		// The returned array is [severity, network without owner, network owned by svc-reader's
		// assignment].
		IBASE_Object[] objects = tx(() -> {
			ORGANIZATION_Assignment assignment = user("svc-reader");
			SERVICE_Network owned = named(new SERVICE_Network(true), "Eigenes Netz");
			owned.setSecownerassignment(assignment);
			return new IBASE_Object[] { persist(named(new SERVICE_Severity(true), "Hoch")), persist(named(new SERVICE_Network(true), "Fremdes Netz")),
					persist(owned) };
		});
		// accessGranted is called outside any HTTP request, so the user is set on the security
		// context by hand; signOut clears it again.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("svc-reader", "n/a", AuthorityUtils.createAuthorityList("USER")));

		// A severity is readable without ownership.
		assertThat(persistence.accessGranted(objects[0], AccessFor.READ)).isTrue();
		// editing a severity needs the feature management permission (or ownership)
		assertThat(persistence.accessGranted(objects[0], AccessFor.EDIT)).isFalse();
		// A network owned by nobody is closed to this user even for reading.
		assertThat(persistence.accessGranted(objects[1], AccessFor.READ)).isFalse();
		// Owning the network through the assignment is enough to edit it.
		assertThat(persistence.accessGranted(objects[2], AccessFor.EDIT)).isTrue();
		// a new object may be created
		assertThat(persistence.accessGranted(new SERVICE_Network(true), AccessFor.CREATE)).isTrue();
	}

	@Test
	void aScheduleEventMadeFromAServiceItemTakesItsBusinessCase() throws Exception {
		// The incident is linked to a business case; the ids are [incident, business case].
		String[] ids = tx(() -> {
			CASE_BusinessCase businessCase = persist(named(new CASE_BusinessCase(true), "Nickelfall"));
			SERVICE_Incident incident = named(new SERVICE_Incident(true), "Nickelausfall");
			incident.setBusinesscase(businessCase);
			return new String[] { persist(incident).getId(), businessCase.getId() };
		});

		// The schedule event form is saved with sourceId set to the incident and a body that holds
		// only a subject. The new event's id is read from $.result.cockpitId.
		String eventId = JsonPath.read(mvc.perform(post("/rest/domainapp/module_1_1-schedule-schedule_event/form/save").param("sourceId", ids[0])
				.with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"subjectMLString_de\":\"Nickeltermin\"}")).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString(), "$.result.cockpitId");
		// The event is read back in a transaction; its business case id must be the one taken from
		// the source incident.
		assertThat(tx(() -> classManager.<SCHEDULE_Event>getRepositoryFor(SCHEDULE_Event.class).getById(eventId).getBusinesscaseId())).isEqualTo(ids[1]);
	}

	@Test
	void theSearchProviderGivesItsQueryHelp(@Autowired SERVICE_SearchResultProvider provider) {
		assertThat(provider.getHelp().getContent()).singleElement().extracting(content -> content.getSnippets().get(0).getSnippet())
				.isEqualTo("$service.openMyOverview");
	}
}
