/*
 * Integration tests for the role features, run against the running server through the inherited
 * MockMvc client and inherited admin() credentials, and through injected services. Each test
 * builds its own data in one of two ways: JSON form saves through save, or entities stored
 * directly with persist inside tx. It then checks REST answers (context, search, named queries,
 * history, export), service results or template output. Tests share no state and need no order.
 * Each uses its own names, so a query that scans a whole type asserts with contains or hasItem
 * rather than an exact list.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.role.employee.facade.IROLE_EmployeeService;
import com.welvoza.apps.roles.service.ROLE_PublicService;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.dam.dam_identity.DAM_Identity;
import com.welvoza.server.core.domain.module_1_1.dam.dam_instruction.DAM_Instruction;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystemrelation.GOVERNANCE_EcoSystemRelation;
import com.welvoza.server.core.domain.module_1_1.hr.hr_laborcontract.HR_LaborContract;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.role.role_employee.ROLE_Employee;
import com.welvoza.server.core.domain.module_1_1.role.role_employmentrelation.ROLE_EmploymentRelation;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.domain.module_1_1.system.numerator.numerator_numerator.NUMERATOR_Numerator;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.talent.talent_module.TALENT_Module;
import com.welvoza.server.core.domain.module_1_1.talent.talent_skill.TALENT_Skill;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerelation.SERVICE_ServiceRelation;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_onlinecommunicationtype.CRM_onlinecommunicationtype;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.crm.crm_person.CRM_PersonRepository;
import com.welvoza.server.core.repository.module_1_1.system.numerator.numerator_numerator.NUMERATOR_NumeratorRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.numerator.NumeratorCache;

import io.promind.adapter.facade.model.forms.AccessFor;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Roles: the fast entry of customers and members, the member list export, the roles'
 * search, context, named queries and history, the supplier relation queries and supplier API, and
 * the employees' work time report with its labor contract rules, the skill check ($talent) and the
 * talent objects' ACL bean.
 */
class RolesTest extends CockpitTestBase {

	/**
	 * Resolves the repository for any domain class at runtime; persist and the query-by-example
	 * lookups depend on it.
	 */
	@Autowired
	private ClassManager classManager;

	@Autowired
	private TransactionTemplate transactionTemplate;

	@Autowired
	private CRM_PersonRepository personRepository;

	@Autowired
	private ROLE_PublicService role_PublicService;

	@Autowired
	private IROLE_EmployeeService role_EmployeeService;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	/**
	 * Only the fast-entry test uses it, to flush queued numerators and empty the cached ones.
	 */
	@Autowired
	private NumeratorCache numeratorCache;

	@Autowired
	private NUMERATOR_NumeratorRepository numeratorRepository;

	/**
	 * Only used to empty the conditional event trigger cache before the customer fast entry.
	 */
	@Autowired
	private AppCache appCache;

	/**
	 * Runs the work in one transaction and returns its value. Blocks with nothing to return end
	 * with return null because execute needs a value. Assertions that walk relations of entities
	 * found inside the block stay in the same block.
	 */
	private <T> T tx(Supplier<T> work) {
		return transactionTemplate.execute(status -> work.get());
	}

	/**
	 * Looks up the repository by the instance's runtime class and returns whatever save returns.
	 * Callers that need the stored object or its id use the return value, as persist(...).getId()
	 * does.
	 */
	private <T extends IBASE_Object> T persist(T instance) {
		return classManager.<T>getRepositoryFor(instance.getClass()).save(instance);
	}

	/**
	 * Posts the JSON body to the entity's form save as admin, with no objId parameter. It fails
	 * unless the status is 200 and returns $.result.cockpitId. Tests that change an existing
	 * object call the endpoint themselves and pass objId.
	 */
	private String save(String entity, String body) throws Exception {
		String response = mvc.perform(post("/rest/domainapp/" + entity + "/form/save").with(admin()).contentType(MediaType.APPLICATION_JSON).content(body))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		return JsonPath.read(response, "$.result.cockpitId");
	}

	/** A person's customer roles lie on the inverse side of their relation: the form save stores them by the roles, and takes them off again; an unknown id is refused. */
	@Test
	void customerRolesOfAPersonAreStoredThroughTheFormSave() throws Exception {
		// The role is saved first so that its cockpitId can be put into the person's customerroles
		// list.
		String role = save("module_1_1-role-role_customer", "{\"objname\":\"Rollenkunde\"}");
		String person = save("module_1_1-crm-crm_person", "{\"lastname\":\"Rollenkontakt\",\"customerroles\":[\"" + role + "\"]}");
		// JSONPath filter: takes only the context section whose itemIdentifier is 'persons' and
		// collects the cockpitIds of its data.
		String persons = "$.result.results[?(@.itemIdentifier=='persons')].data[*].cockpitId";
		mvc.perform(get("/rest/context/" + role).with(admin())).andExpect(jsonPath(persons, hasItem(person)));

		// Sends customerroles as an explicit empty array for the existing person; the next context
		// call must no longer list the person under the role.
		mvc.perform(post("/rest/domainapp/module_1_1-crm-crm_person/form/save").param("objId", person).with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"customerroles\":[]}")).andExpect(status().isOk());
		mvc.perform(get("/rest/context/" + role).with(admin())).andExpect(jsonPath(persons, not(hasItem(person))));
		// an id of no object is refused
		mvc.perform(post("/rest/domainapp/module_1_1-crm-crm_person/form/save").param("objId", person).with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"customerroles\":[\"" + role + "\",\"no-such-role\"]}")).andExpect(status().isBadRequest());
	}

	/**
	 * The fast entry must create the person, their addresses and communications, an organization
	 * and a customer role, and also recreate the ROLE_Customer numerator that is deleted below.
	 */
	@Test
	void customerFastEntryMakesPersonOrganizationAndRole() throws Exception {
		// as on a fresh start, the customer numerator is made by the fast entry's customer
		numeratorCache.writeQueuedNumerators();
		// Query-by-example holding only forclass, so the find inside tx matches every numerator
		// for ROLE_Customer.
		NUMERATOR_Numerator numerator = new NUMERATOR_Numerator(false);
		numerator.setForclass("ROLE_Customer");
		tx(() -> {
			// The numerators are deleted in a transaction, and only after the queued ones were
			// written, so no pending numerator is stored again later.
			numeratorRepository.find(numerator, AccessFor.FIND_INTERNAL).forEach(numeratorRepository::delete);
			return null;
		});
		// Deleted numerators would otherwise still be served from the cache and no new one would
		// be made.
		numeratorCache.getNumeratorCache().invalidateAll();
		// as after a restart, the event triggers are read while the customer's person is not saved yet
		appCache.getConditionalEventTriggersCache().invalidateAll();
		// addr1 is typed BUSINESS and addr2 PRIVATE; both e-mails and a business mobile are given,
		// and invoiceaddress becomes the customer's invoice communication.
		save("module_1_1-role-role_customerfastentry", "{\"firstname\":\"Fritz\",\"lastname\":\"Schnellerfasst\",\"orgname\":\"Schnell GmbH\","
				+ "\"addr1_street\":\"Hauptplatz\",\"addr1_number\":\"1\",\"addr1_type\":\"BUSINESS\",\"addr2_street\":\"Gartenweg\",\"addr2_type\":\"PRIVATE\","
				+ "\"emailbusiness\":\"fritz@schnell.example\",\"emailprivate\":\"fritz@home.example\",\"phonemobilebusiness\":\"+43 664 1\","
				+ "\"invoiceaddress\":\"invoice@schnell.example\"}");

		tx(() -> {
			CRM_Person example = new CRM_Person(false);
			example.setLastname("Schnellerfasst");
			// Takes the first match; the last name is used by no other test here.
			CRM_Person person = personRepository.find(example).get(0);
			assertThat(person.getPersonAddressList()).extracting("street").contains("Hauptplatz", "Gartenweg");
			// addr1 (Hauptplatz) is expected as the primary address.
			assertThat(person.getPrimaryaddress().getStreet()).isEqualTo("Hauptplatz");
			// business e-mail wins the primary slot; the mobile is the SMS contact while no e-mail was set
			assertThat(person.getPrimaryemailcontact().getCommunicationdetal()).isEqualTo("fritz@schnell.example");
			assertThat(person.getPrimarysmscontact().getCommunicationdetal()).isEqualTo("+43 664 1");
			ROLE_Customer customer = person.getCustomerroles().get(0);
			assertThat(customer.getObjname()).isEqualTo("Schnell GmbH");
			// The main contact is the person made by the same entry, compared by id.
			assertThat(customer.getMaincontact().getId()).isEqualTo(person.getId());
			assertThat(customer.getInvoiceaddress().getCommunicationdetal()).isEqualTo("invoice@schnell.example");
			assertThat(customer.getRolesince()).isNotNull();
			// Worked check: the number is expected as the current year, a dash and then the rest.
			// This shows that a fresh numerator with that prefix was made after the deletion
			// above.
			assertThat(customer.getCurrentnumber()).startsWith(java.time.Year.now() + "-");
			// the organization takes the business address
			assertThat(customer.getMainorganization().getPrimaryaddress().getStreet()).isEqualTo("Hauptplatz");
			// containsExactly: the entry links exactly one organization to the customer role.
			assertThat(customer.getCustomerrolesOrganizationsList()).extracting("organizationname").containsExactly("Schnell GmbH");
			return null;
		});
	}

	/** An entry with an organization but no person name: addresses and communications are kept without a person, and each mobile has its own record id. */
	@Test
	void customerFastEntryWithoutANameMakesOrganizationAndRole() throws Exception {
		// No first or last name is given. The external record id FE-9 is the base of the ids
		// checked below, and addr2 has no type.
		save("module_1_1-role-role_customerfastentry", "{\"orgname\":\"Namenlos GmbH\",\"objexternalcontentproviderrecordid\":\"FE-9\",\"addr1_street\":\"Ringstrasse\","
				+ "\"addr1_type\":\"BUSINESS\",\"addr2_street\":\"Seeweg\",\"emailbusiness\":\"office@namenlos.example\",\"emailprivate\":\"chef@namenlos.example\","
				+ "\"phonemobilebusiness\":\"+43 664 2\",\"phonemobileprivate\":\"+43 664 3\"}");

		tx(() -> {
			ROLE_Customer example = new ROLE_Customer(false);
			example.setObjname("Namenlos GmbH");
			ROLE_Customer customer = classManager.<ROLE_Customer>getRepositoryFor(ROLE_Customer.class).find(example).get(0);
			// Without a name no person is made, so the role has no main contact.
			assertThat(customer.getMaincontact()).isNull();
			assertThat(customer.getMainorganization().getPrimaryaddress().getStreet()).isEqualTo("Ringstrasse");
			CRM_Communication mobiles = new CRM_Communication(false);
			mobiles.setCommunicationtechnology(CRM_onlinecommunicationtype.MOBILE);
			// Searches all MOBILE communications in the database, so other tests' mobiles may be
			// present. Expected ids are FE-9 plus _MOBILE_BUSINESS and FE-9 plus _MOBILE_PRIVATE.
			assertThat(classManager.<CRM_Communication>getRepositoryFor(CRM_Communication.class).find(mobiles)).extracting("objexternalcontentproviderrecordid")
					.contains("FE-9_MOBILE_BUSINESS", "FE-9_MOBILE_PRIVATE");
			return null;
		});
	}

	/**
	 * The member fast entry links the person to a role group. The person export must then render
	 * the group's subject, the membership state and the private e-mail.
	 */
	@Test
	void memberFastEntryIsExportedInTheMemberList() throws Exception {
		// The German subject of the role group is the text expected later in the membershipType
		// column.
		String gold = save("module_1_1-role-role_rolegroup", "{\"subjectMLString_de\":\"Goldmitglied\"}");
		save("module_1_1-role-role_memberfastentry", "{\"firstname\":\"Mia\",\"lastname\":\"Mitgliedsliste\",\"rolegroup\":\"" + gold
				+ "\",\"rolenumber\":\"M-7\",\"emailprivate\":\"mia@verein.example\"}");

		// The columns parameter fixes both the header and its order. Rows are separated by
		// semicolons and end in CRLF. The state is expected as ACTIVE although the entry sent
		// none.
		mvc.perform(get("/rest/export/module_1_1-crm-crm_person/role_MemberListExport").param("columns", "membershipType,membershipState,eMail").with(admin()))
				.andExpect(status().isOk()).andExpect(content().string(containsString("membershipType;membershipState;eMail\r\n")))
				.andExpect(content().string(containsString("Goldmitglied;ACTIVE;mia@verein.example\r\n")));
		// an unknown provider has no export
		mvc.perform(get("/rest/export/module_1_1-crm-crm_person/role_Service").param("columns", "eMail").with(admin())).andExpect(status().isNotFound());
	}

	/**
	 * One customer with a contact and a business case is checked through four endpoints: search,
	 * context, the $role.customers named query and the customer's history.
	 */
	@Test
	void customersAreSearchedListedWithContextAndHistory() throws Exception {
		String[] ids = tx(() -> {
			CRM_Person contact = new CRM_Person(true);
			contact.setFirstname("Kurt");
			contact.setLastname("Kundenkontakt");
			persist(contact);
			ROLE_Customer customer = new ROLE_Customer(true);
			customer.setSubjectMLString_de("Quaxkunde AG");
			// The contact is linked from the customer's side; the context below must still list a
			// persons section.
			customer.getCustomerrolesContactsList().add(contact);
			persist(customer);
			CASE_BusinessCase order = new CASE_BusinessCase(true);
			order.setSubjectMLString_de("Auftrag Quaxkunde");
			// The business case points to the customer; the context's cases section and the
			// history both reach it through this link.
			order.setCustomer(customer);
			persist(order);
			return new String[] { customer.getId(), order.getId() };
		});

		// Full-text search on part of the customer's German subject must return the customer's id.
		mvc.perform(get("/rest/search").param("q", "Quaxkunde").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(ids[0])));
		mvc.perform(get("/rest/context/" + ids[0]).with(admin())).andExpect(jsonPath("$.result.results[*].itemIdentifier", hasItem("persons")))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'cases')].data[0].cockpitId", hasItem(ids[1])));
		// The named query must name the customer form as its first form and list the new customer.
		mvc.perform(get("/rest/query/$role.customers").with(admin())).andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-role-role_customer"))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(ids[0])));
		// The history of the customer lists the business case that refers to it.
		mvc.perform(get("/rest/history/module_1_1-role-role_customer/" + ids[0]).with(admin()))
				.andExpect(jsonPath("$.result[*].cockpitId", hasItem(ids[1])));
		// the "myday" id gives no entries
		mvc.perform(get("/rest/history/module_1_1-role-role_customer/myday").with(admin()))
				.andExpect(jsonPath("$.result[*].cockpitId", not(hasItem(ids[1]))));
	}

	/** The reference to a supplier by name is the one of that name. */
	@Test
	void supplierRefByNameIsTheSupplierOfThatName() {
		// Two suppliers with similar names are stored, so a lookup that took the first or a
		// partial match would return the wrong id.
		String id = tx(() -> {
			ROLE_Supplier first = new ROLE_Supplier(true);
			first.setSubjectMLString_de("Erster Namenslieferant");
			persist(first);
			ROLE_Supplier second = new ROLE_Supplier(true);
			second.setSubjectMLString_de("Zweiter Namenslieferant");
			return persist(second).getId();
		});
		// The expected id is the second supplier's, which shows the existing one is returned for
		// the exact name.
		assertThat(role_PublicService.getOrCreateSupplierRefByName("Zweiter Namenslieferant").getCockpitId()).isEqualTo(id);
	}

	/**
	 * Builds a small graph with one aggregation node. The node has an ecosystem supplied by main
	 * that holds a relation naming partner. A business service in that ecosystem, another service
	 * whose relation names partner, and a tech service supplied by partner complete the graph.
	 */
	@Test
	void suppliersAreFoundThroughTheirEcosystemsAndServices() throws Exception {
		String[] ids = tx(() -> {
			// A bare metric assignment serves as the ecosystem's aggregation node; it is passed to
			// the supplier API below.
			KPI_MetricAssignment node = persist(new KPI_MetricAssignment(true));
			ROLE_Supplier main = new ROLE_Supplier(true);
			main.setSubjectMLString_de("Hauptlieferant");
			persist(main);
			ROLE_Supplier partner = new ROLE_Supplier(true);
			partner.setSubjectMLString_de("Partnerlieferant");
			persist(partner);
			GOVERNANCE_EcoSystemRelation relation = new GOVERNANCE_EcoSystemRelation(true);
			relation.setSupplier(partner);
			persist(relation);
			GOVERNANCE_EcoSystem ecoSystem = new GOVERNANCE_EcoSystem(true);
			ecoSystem.setSupplier(main);
			ecoSystem.setEcoSystemAggrNode(node);
			ecoSystem.getEcoSystemRelations().add(relation);
			persist(ecoSystem);
			SERVICE_Service hosting = new SERVICE_Service(true);
			hosting.setServiceEcoSystem(ecoSystem);
			persist(hosting);
			SERVICE_ServiceRelation serviceRelation = new SERVICE_ServiceRelation(true);
			serviceRelation.setSupplier(partner);
			persist(serviceRelation);
			SERVICE_Service backup = new SERVICE_Service(true);
			backup.getServiceRelations().add(serviceRelation);
			persist(backup);
			SERVICE_TechService network = new SERVICE_TechService(true);
			network.setServiceSupplier(partner);
			persist(network);
			// the supplier API collects the suppliers of the node's ecosystems, each once
			assertThat(role_PublicService.getSuppliersForMyAggrNodes(List.of(node))).containsExactly(main, partner);
			// Index map for the checks below: 0 main, 1 partner, 2 ecosystem, 3 ecosystem
			// relation, 4 hosting, 5 backup, 6 network, 7 service relation.
			return new String[] { main.getId(), partner.getId(), ecoSystem.getId(), relation.getId(), hosting.getId(), backup.getId(), network.getId(),
					serviceRelation.getId() };
		});

		// For main, the ecosystem it supplies.
		mvc.perform(get("/rest/query/$role.supplierForecoSystems").param("forObjId", ids[0]).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(ids[2])));
		// For partner, the ecosystem relation that names it.
		mvc.perform(get("/rest/query/$role.supplierForecoSystemRelations").param("forObjId", ids[1]).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(ids[3])));
		// business services: those of the supplier's ecosystems (named query), then those whose relations name it
		mvc.perform(get("/rest/query/$role.supplierForbusinessServices").param("forObjId", ids[0]).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(ids[4])));
		// For partner, backup is found through its service relation.
		mvc.perform(get("/rest/query/$role.supplierForbusinessServices").param("forObjId", ids[1]).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(ids[5])));
		// For partner, the tech service it supplies and also the service relation that names it
		// are both in the result.
		mvc.perform(get("/rest/query/$role.supplierFortechServices").param("forObjId", ids[1]).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(ids[6])))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(ids[7])));
		// The query name is built by appending the ecosystem's id to $role.suppliersFor. The
		// result holds main, the ecosystem's supplier, and partner, named by its relation.
		mvc.perform(get("/rest/query/$role.suppliersFor" + ids[2]).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(ids[0])))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(ids[1])));
	}

	/**
	 * Two employment relations split the report range. The regular work time must be summed day by
	 * day from the contract valid on each day.
	 */
	@Test
	void workTimeReportCountsTheRegularWorkTimeOfTheLaborContracts() throws Exception {
		String employeeId = tx(() -> {
			ROLE_Employee employee = new ROLE_Employee(true);
			employee.setSubjectMLString_de("Erna Zeiterfassung");
			persist(employee);
			HR_LaborContract fullTime = new HR_LaborContract(true);
			// Sets regularWorkingMon through regularWorkingFri by property name, using the day
			// abbreviations exactly as listed, each to 480.
			for (String day : new String[] { "Mon", "Tue", "Wed", "Thr", "Fri" }) {
				new org.springframework.beans.BeanWrapperImpl(fullTime).setPropertyValue("regularWorking" + day, new BigDecimal(480));
			}
			persist(fullTime);
			HR_LaborContract partTime = new HR_LaborContract(true);
			// The part-time contract sets only Monday, so its other weekdays add nothing.
			partTime.setRegularWorkingMon(new BigDecimal(240));
			persist(partTime);
			// part time until 7 January 2024 (a Sunday), full time from 8 January
			ROLE_EmploymentRelation before = new ROLE_EmploymentRelation(true);
			before.setEmployee(employee);
			before.setContract(partTime);
			// Date(0) serves as an open start long before the report range.
			before.setValidfrom(new Date(0));
			// Ends on the Sunday evening, so the Monday after falls only under the full-time
			// relation.
			before.setValiduntil(io.promind.utils.DateUtils.getDateFromObject("2024-01-07 23:59"));
			persist(before);
			ROLE_EmploymentRelation current = new ROLE_EmploymentRelation(true);
			current.setEmployee(employee);
			current.setContract(fullTime);
			// No validuntil, so this relation stays open and is the current one.
			current.setValidfrom(io.promind.utils.DateUtils.getDateFromObject("2024-01-08"));
			persist(current);
			assertThat(role_EmployeeService.getCurrentLaborContractForEmployee(employee).getId()).isEqualTo(current.getId());
			// Both relations are returned, ordered by start: the part-time one first.
			assertThat(role_EmployeeService.laborContractsForEmployee(employee)).extracting("id").containsExactly(before.getId(), current.getId());
			return employee.getId();
		});

		// Monday 1 to Friday 12 January: 240 (part-time Monday) + 5 x 480
		mvc.perform(get("/rest/query/$role.employeeWorkTimeReport").param("forEmployeeId", employeeId).param("reportRangeFrom", "2024-01-01")
				.param("reportRangeUntil", "2024-01-12").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].cockpitId").value(employeeId))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.contracts[0].customFields.metrics.REGULARWORKTIME.value").value(2640));
	}

	/**
	 * The instruction is dated 10 days ago. It gives the forklift skill (30 valid days) directly
	 * and the first aid skill (5 valid days) through the course. Hygiene is required but never
	 * instructed.
	 */
	@Test
	void skillCheckComparesTheRequiredSkillsWithTheIdentitysInstructions() {
		Date instructed = io.promind.utils.DateUtils.addDaysFromToday(-10);
		String[] ids = tx(() -> {
			TALENT_Skill forklift = new TALENT_Skill(true);
			forklift.setValidDays(30);
			persist(forklift);
			TALENT_Skill firstAid = new TALENT_Skill(true);
			firstAid.setValidDays(5);
			persist(firstAid);
			TALENT_Skill hygiene = persist(new TALENT_Skill(true));
			TALENT_Module course = new TALENT_Module(true);
			course.getAcquiredSkills().add(firstAid);
			persist(course);
			DAM_Identity identity = persist(new DAM_Identity(true));
			DAM_Instruction instruction = new DAM_Instruction(true);
			instruction.setForIdentity(identity);
			instruction.setInstructionDate(instructed);
			// Forklift is given directly; first aid only comes through getFromModules via the
			// course's acquired skills.
			instruction.getAquiredSkills().add(forklift);
			instruction.getFromModules().add(course);
			persist(instruction);
			PROCESS_Role role = new PROCESS_Role(true);
			role.getSkillsMustHave().addAll(List.of(forklift, firstAid, hygiene));
			persist(role);
			return new String[] { identity.getId(), role.getId(), forklift.getId(), firstAid.getId(), hygiene.getId() };
		});
		// The identity and role ids are passed as template variables $identity and $role.
		Map<String, Object> params = new HashMap<>(Map.of("identity", ids[0], "role", ids[1]));

		// forklift held until 30 days after the instruction, first aid (from the course) expired, hygiene never instructed
		assertThat(expressionEvaluationService.evaluateDirect("#foreach($s in $talent.getRequiredSkillsForIdentity($identity, $role).result)"
				+ "$s.skill.cockpitId:$s.hasSkill:$!s.expiry.time #end", null, params).trim())
				.isEqualTo(ids[2] + ":true:" + io.promind.utils.DateUtils.addDays(instructed, 30).getTime() + " " + ids[3] + ":false:"
						+ io.promind.utils.DateUtils.addDays(instructed, 5).getTime() + " " + ids[4] + ":false:");
		// An unknown identity id gives an empty result, rendered as 0 rather than an error.
		assertThat(expressionEvaluationService.evaluateDirect("$talent.getRequiredSkillsForIdentity('no-such-identity', $role).result.size()", null, params))
				.isEqualTo("0");
	}

	/** Each skill expires by the date of the instruction that gave it, not by another instruction's. */
	@Test
	void skillCheckTakesTheDateOfTheInstructionThatGaveTheSkill() {
		// Two skills of 30 valid days each, given by separate instructions dated 5 and 100 days
		// ago.
		String[] ids = tx(() -> {
			DAM_Identity identity = persist(new DAM_Identity(true));
			List<TALENT_Skill> skills = new java.util.ArrayList<>();
			// Loop order puts the 5-day skill at index 0 and the 100-day skill at index 1. Worked
			// numbers: 5 days ago plus 30 days ends 25 days from today, so it is held; 100 days
			// ago plus 30 ended 70 days ago, so it has expired.
			for (int daysAgo : new int[] { 5, 100 }) {
				TALENT_Skill skill = new TALENT_Skill(true);
				skill.setValidDays(30);
				skills.add(persist(skill));
				DAM_Instruction instruction = new DAM_Instruction(true);
				instruction.setForIdentity(identity);
				instruction.setInstructionDate(io.promind.utils.DateUtils.addDaysFromToday(-daysAgo));
				instruction.getAquiredSkills().add(skill);
				persist(instruction);
			}
			PROCESS_Role role = new PROCESS_Role(true);
			role.getSkillsMustHave().addAll(skills);
			persist(role);
			return new String[] { identity.getId(), role.getId(), skills.get(0).getId(), skills.get(1).getId() };
		});

		// the skill instructed 5 days ago is held, the one instructed 100 days ago has expired
		assertThat(expressionEvaluationService.evaluateDirect("#foreach($s in $talent.getRequiredSkillsForIdentity($identity, $role).result)$s.skill.cockpitId:$s.hasSkill #end",
				null, new HashMap<>(Map.of("identity", ids[0], "role", ids[1]))).trim()).isEqualTo(ids[2] + ":true " + ids[3] + ":false");
	}

	/**
	 * A plain USER login owns one skill through its organization assignment; a second skill has no
	 * owner. Saves are checked for the user and for admin.
	 */
	@Test
	void talentObjectsAreSavedByTheirOwnerAssignmentOnly() throws Exception {
		String[] ids = tx(() -> {
			USER_Login login = new USER_Login(true);
			login.setUsername("talent-user");
			// The {noop} prefix marks a plain-text password for Spring Security's delegating
			// password encoder, so the basic-auth calls below use talent-secret.
			login.setPassword("{noop}talent-secret");
			login.setUserroles("USER");
			persist(login);
			ORGANIZATION_Assignment assignment = new ORGANIZATION_Assignment(true);
			assignment.setUser(login);
			persist(assignment);
			TALENT_Skill own = new TALENT_Skill(true);
			// The owner assignment ties this skill to talent-user through the assignment's user.
			own.setSecownerassignment(assignment);
			persist(own);
			return new String[] { own.getId(), persist(new TALENT_Skill(true)).getId() };
		});
		String entity = "/rest/domainapp/module_1_1-talent-talent_skill/form/save";

		// The owner's save of their own skill is allowed.
		mvc.perform(post(entity).param("objId", ids[0]).with(httpBasic("talent-user", "talent-secret")).contentType(MediaType.APPLICATION_JSON)
				.content("{\"validDays\":7}")).andExpect(status().isOk());
		// The same user saving the skill with no owner assignment gets 403.
		mvc.perform(post(entity).param("objId", ids[1]).with(httpBasic("talent-user", "talent-secret")).contentType(MediaType.APPLICATION_JSON)
				.content("{\"validDays\":7}")).andExpect(status().isForbidden());
		// a new skill is granted to the user, another's to the administrator
		mvc.perform(post(entity).with(httpBasic("talent-user", "talent-secret")).contentType(MediaType.APPLICATION_JSON).content("{\"validDays\":7}"))
				.andExpect(status().isOk());
		// The unowned skill that the user could not save is saved by admin with 200.
		mvc.perform(post(entity).param("objId", ids[1]).with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"validDays\":7}"))
				.andExpect(status().isOk());
	}
}
