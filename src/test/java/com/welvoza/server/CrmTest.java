package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.crm.service.CRM_AddressService;
import com.welvoza.apps.crm.service.CRM_PersonService;
import com.welvoza.server.core.ICockpitDownload;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.campaign.campaign_campaign.CAMPAIGN_Campaign;
import com.welvoza.server.core.domain.module_1_1.campaign.campaign_marketingplan.CAMPAIGN_MarketingPlan;
import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.domain.module_1_1.crm.crm_addressgroup.CRM_AddressGroup;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.crm.crm_touchpoint.CRM_Touchpoint;
import com.welvoza.server.core.domain.module_1_1.crm.crm_touchpointaction.CRM_TouchpointAction;
import com.welvoza.server.core.domain.module_1_1.geo.geo_country.GEO_Country;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_gender.CRM_gender;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_onlinecommunicationtype.CRM_onlinecommunicationtype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointphase.CRM_TouchpointPhase;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointtype.CRM_TouchpointType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.crm.crm_address.CRM_AddressRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_person.CRM_PersonRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.service.comm.ICRM_CommunicationService;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.ClassManager;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * CRM: the persons', organizations' and campaigns' search, named queries and phonebook,
 * the address and role events, the Word letter and vCard downloads, the duplicate checks, the
 * formatting helpers, the $crm person API and the $crmcharts customer journey map.
 */
class CrmTest extends CockpitTestBase {

	private static final String PERSON = "module_1_1-crm-crm_person";

	@Autowired
	private ApplicationContext applicationContext;

	@Autowired
	private ClassManager classManager;

	@Autowired
	private TransactionTemplate transactionTemplate;

	@Autowired
	private CRM_PersonRepository personRepository;

	@Autowired
	private CRM_AddressRepository addressRepository;

	@Autowired
	private ORGANIZATION_AssignmentRepository assignmentRepository;

	@Autowired
	private CRM_PersonService crm_PersonService;

	@Autowired
	private CRM_AddressService crm_AddressService;

	@Autowired
	private ICRM_CommunicationService crm_CommunicationService;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	@AfterEach
	void signOut() {
		SecurityContextHolder.clearContext();
	}

	private <T> T tx(Supplier<T> work) {
		return transactionTemplate.execute(status -> work.get());
	}

	private <T extends IBASE_Object> T persist(T instance) {
		return classManager.<T>getRepositoryFor(instance.getClass()).save(instance);
	}

	private CRM_Address address(String street, String city, CRM_adresstype type, GEO_Country country) {
		CRM_Address address = new CRM_Address(true);
		address.setStreet(street);
		address.setNumber("5");
		address.setPostcode("1010");
		address.setCity(city);
		address.setAddresstype(type);
		address.setCountry(country);
		return persist(address);
	}

	private CRM_Communication communication(CRM_onlinecommunicationtype technology, CRM_adresstype type, String detail) {
		CRM_Communication communication = new CRM_Communication(true);
		communication.setCommunicationtechnology(technology);
		communication.setCommunicationtype(type);
		communication.setCommunicationdetal(detail);
		return persist(communication);
	}

	private CRM_Person person(String firstname, String lastname) {
		CRM_Person person = new CRM_Person(true);
		person.setFirstname(firstname);
		person.setLastname(lastname);
		return person;
	}

	/** Anna Quaxmeier (female, Dr. … MSc) with a primary address and an e-mail and mobile number. */
	private String anna() {
		return anna("Quaxmeier");
	}

	private String anna(String lastname) {
		return tx(() -> {
			CRM_Person anna = person("Anna", lastname);
			anna.setGender(CRM_gender.FEMALE);
			anna.setTitleBeforeName("Dr.");
			anna.setTitleAfterName("MSc");
			anna.setDefaultsalutation("Sehr geehrte Frau Dr. Quaxmeier!");
			anna.setDateofbirth(new Date(0));
			CRM_Address home = address("Ringstrasse", "Wien", CRM_adresstype.PRIVATE, null);
			anna.addPersonAddressList(home);
			anna.setPrimaryaddress(home);
			CRM_Communication mail = communication(CRM_onlinecommunicationtype.EMAIL, CRM_adresstype.BUSINESS, "anna@quax.example");
			anna.addPersonCommunicationList(mail);
			anna.setPrimaryemailcontact(mail);
			anna.addPersonCommunicationList(communication(CRM_onlinecommunicationtype.MOBILE, CRM_adresstype.PRIVATE, "+43 660 1"));
			return personRepository.save(anna).getId();
		});
	}

	private String save(String entity, String body) throws Exception {
		String response = mvc.perform(post("/rest/domainapp/" + entity + "/form/save").with(admin()).contentType(MediaType.APPLICATION_JSON).content(body))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		return JsonPath.read(response, "$.result.cockpitId");
	}

	@Test
	void personsAreSearchedListedAndGiveTheirContext() throws Exception {
		String annaId = anna("Quaxsuche");
		tx(() -> {
			CRM_Person deleted = person("Anna", "Quaxsuche");
			deleted.setObjdeleted(true);
			personRepository.save(deleted);
			CRM_Touchpoint shop = new CRM_Touchpoint(true);
			shop.setSubjectMLString_de("Quax Webshop");
			shop.setTpPhase(CRM_TouchpointPhase.PURCHASE);
			return persist(shop);
		});

		mvc.perform(get("/rest/search").param("q", "quaxsuche").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(annaId)))
				.andExpect(jsonPath("$.result.results[*].data[?(@.cockpitId == '" + annaId + "')].customFields.salutation.value",
						hasItem("Sehr geehrte Frau Dr. Quaxmeier!")));
		mvc.perform(get("/rest/context/" + annaId).with(admin()))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", hasItem("primaryAddress")))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'primaryAddress')].data[0].formattedValue", hasItem("Ringstrasse 5\n1010 Wien")))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'primaryEmailContact')].data[0].customFields.detail.value",
						hasItem("anna@quax.example")));

		mvc.perform(get("/rest/query/$crm.persons").with(admin())).andExpect(jsonPath("$.result.forms[0].formName").value(PERSON))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(annaId)));
		// the named person: first and last name both needed, deleted persons left out
		mvc.perform(get("/rest/query/$crm.person").param("firstname", "Anna").param("lastname", "Quaxsuche").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasSize(1)))
				.andExpect(jsonPath("$.result.results[0].data[0].cockpitId").value(annaId));
		mvc.perform(get("/rest/query/$crm.person").param("lastname", "Quaxsuche").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*]", hasSize(0)));
		// touchpoints in the tree layout come grouped by their phase
		mvc.perform(post("/rest/query/$crm.touchpoints").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"layout\":\"TREELIST\"}"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.tree[*].data.groupKey", hasItem("PURCHASE")));
	}

	@Test
	void phonebookListsAssignmentsWithTheirContactData() throws Exception {
		String mail = save("module_1_1-crm-crm_communication", "{\"communicationdetal\":\"zelda@fonbuch.example\",\"communicationtechnology\":\"EMAIL\"}");
		String zelda = save(PERSON, "{\"firstname\":\"Zelda\",\"lastname\":\"Fonbuch\",\"primaryemailcontact\":\"" + mail + "\"}");
		save("module_1_1-organization-organization_assignment", "{\"subjectMLString_de\":\"Zelda Fonbuch\",\"isPerson\":\"" + zelda + "\"}");
		// a person without any assignment is listed too
		save(PERSON, "{\"firstname\":\"Otto\",\"lastname\":\"Fonbuch\"}");

		mvc.perform(get("/rest/query/$crm.phonebook").param("q", "fonbuch").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.firstname").value("Zelda"))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.mail").value("zelda@fonbuch.example"))
				.andExpect(jsonPath("$.result.filterGroups[0].itemIdentifier").value("customFields.company"))
				.andExpect(jsonPath("$.result.queries[*].query", hasItem("$crm.phonebook_roles")))
				.andExpect(jsonPath("$.result.results[0].data[*].customFields.firstname", hasItem("Otto")));
		// filtered by roles only assignments of team members holding process roles stay
		mvc.perform(get("/rest/query/$crm.phonebook").param("q", "fonbuch").param("filter", "roles").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*]", hasSize(0)));
	}

	/** Without query text the members of the signed-in user's business unit lead the phonebook. */
	@Test
	void phonebookWithoutQueryStartsWithMyBusinessUnit() throws Exception {
		ORGANIZATION_EmploymentPosition position = tx(() -> {
			ORGANIZATION_BusinessUnit unit = new ORGANIZATION_BusinessUnit(true);
			unit.setSubjectMLString_de("Fonbuch-Abteilung");
			ORGANIZATION_EmploymentPosition inUnit = new ORGANIZATION_EmploymentPosition(true);
			inUnit.setInBusinessUnit(persist(unit));
			inUnit = persist(inUnit);
			ORGANIZATION_Assignment colleague = new ORGANIZATION_Assignment(true);
			colleague.setSubjectMLString_de("Aaron Abteilung");
			colleague.setIsPerson(persist(person("Aaron", "Abteilung")));
			colleague.setEmploymentPosition(inUnit);
			persist(colleague);
			return inUnit;
		});
		ORGANIZATION_Assignment me = tx(() -> assignmentRepository.find().stream()
				.filter(a -> a.getUser() != null && "admin".equals(a.getUser().getUsername())).min(java.util.Comparator.comparing(ORGANIZATION_Assignment::getObjcreation)).orElseThrow());
		ORGANIZATION_EmploymentPosition own = me.getEmploymentPosition();
		me.setEmploymentPosition(position);
		me = assignmentRepository.save(me);
		try {
			mvc.perform(get("/rest/query/$crm.phonebook").with(admin())).andExpect(status().isOk())
					.andExpect(jsonPath("$.result.results[0].data[0].customFields.firstname").value("Aaron"));
		} finally {
			me.setEmploymentPosition(own);
			assignmentRepository.save(me);
		}
	}

	@Test
	void campaignsAndMarketingPlansAreSearchedAndQueried() throws Exception {
		String[] ids = tx(() -> {
			CAMPAIGN_Campaign spring = new CAMPAIGN_Campaign(true);
			spring.setSubjectMLString_de("Fruehjahrsaktion Quax");
			persist(spring);
			CAMPAIGN_Campaign other = new CAMPAIGN_Campaign(true);
			other.setSubjectMLString_de("Herbstaktion Quax");
			persist(other);
			CAMPAIGN_MarketingPlan plan = new CAMPAIGN_MarketingPlan(true);
			plan.setSubjectMLString_de("Marketingplan Quax");
			plan.getCamapigns().add(spring);
			persist(plan);
			CASE_BusinessCase order = new CASE_BusinessCase(true);
			order.setSubjectMLString_de("Auftrag Quax");
			order.setCampaign(spring);
			persist(order);
			return new String[] { plan.getId(), spring.getId(), order.getId() };
		});

		mvc.perform(get("/rest/search").param("q", "marketingplan quax").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[?(@.cockpitId == '" + ids[0] + "')].formActions[0].url",
						hasItem("/page/C365_SNIPPETPMBASE_DASHBOARDS_MARKETINGPLANDETAIL01/" + ids[0])));
		mvc.perform(get("/rest/query/$campaign.campaigns").param("for", "plan").param("forObjId", ids[0]).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasSize(1)))
				.andExpect(jsonPath("$.result.results[0].data[0].cockpitId").value(ids[1]));
		mvc.perform(get("/rest/query/$campaign.cases_" + ids[0]).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasSize(1)))
				.andExpect(jsonPath("$.result.results[0].data[0].cockpitId").value(ids[2]))
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-businesscase-case_businesscase"));
	}

	@Test
	void savedAddressTakesTheTypeOfItsGroup() throws Exception {
		String group = tx(() -> {
			CRM_AddressGroup invoice = new CRM_AddressGroup(true);
			invoice.setSubjectMLString_de("Rechnungsadresse");
			invoice.setAddresstype(CRM_adresstype.BUSINESS2);
			return persist(invoice).getId();
		});
		String grouped = save("module_1_1-crm-crm_address", "{\"street\":\"Gruppengasse\",\"addresstype\":\"PRIVATE\",\"addressgroup\":\"" + group + "\"}");
		String single = save("module_1_1-crm-crm_address", "{\"street\":\"Einzelgasse\",\"addresstype\":\"PRIVATE\"}");

		assertThat(addressRepository.getByIdSkipAclCheck(grouped).getAddresstype()).isEqualTo(CRM_adresstype.BUSINESS2);
		assertThat(addressRepository.getByIdSkipAclCheck(single).getAddresstype()).isEqualTo(CRM_adresstype.PRIVATE);
		assertThat(crm_AddressService.getAddressGroup("Rechnungsadresse").getId()).isEqualTo(group);
	}

	@Test
	void savedPersonPassesItsAddressesToTheOtherContactsOfItsCustomerRoles() {
		String[] ids = tx(() -> {
			CRM_Person owner = person("Otto", "Rollen");
			owner.addPersonAddressList(address("Privatweg", "Linz", CRM_adresstype.PRIVATE, null));
			owner.addPersonAddressList(address("Firmenweg", "Linz", CRM_adresstype.BUSINESS, null));
			persist(owner);
			CRM_Person privateContact = persist(person("Paula", "Privat"));
			CRM_Person businessContact = persist(person("Bruno", "Betrieb"));
			CRM_Organization company = new CRM_Organization(true);
			company.setOrganizationname("Rollen GmbH");
			persist(company);
			ROLE_Customer privateCustomer = new ROLE_Customer(true);
			privateCustomer.setCustomerrolesContactsList(new java.util.ArrayList<>(List.of(owner, privateContact)));
			persist(privateCustomer);
			ROLE_Customer businessCustomer = new ROLE_Customer(true);
			businessCustomer.setMainorganization(company);
			businessCustomer.setCustomerrolesContactsList(new java.util.ArrayList<>(List.of(owner, businessContact)));
			persist(businessCustomer);
			return new String[] { owner.getId(), privateContact.getId(), businessContact.getId() };
		});

		tx(() -> personRepository.save(personRepository.getByIdSkipAclCheck(ids[0])));

		tx(() -> {
			assertThat(personRepository.getByIdSkipAclCheck(ids[1]).getPersonAddressList()).extracting("street").containsExactly("Privatweg");
			assertThat(personRepository.getByIdSkipAclCheck(ids[2]).getPersonAddressList()).extracting("street").containsExactly("Firmenweg");
			return null;
		});
	}

	@Test
	void letterAndVCardAreWrittenToTheFilesTheirDownloadsReturn() throws Exception {
		String annaId = anna();
		ICockpitDownload downloads = applicationContext.getBean("crm_PersonService", ICockpitDownload.class);
		assertThat(CockpitAdapterConverter.getClassMetadataForEndpoint(PERSON).getClassMethods()).extracting("methodName")
				.contains("downloadGeneratedWord", "downloadGeneratedVCard");

		Map<String, String> letter = tx(() -> downloads.handleDownload(PERSON, annaId, "downloadGeneratedWord", null).getResult());
		assertThat(letter.get("filename")).isEqualTo("Anna_Quaxmeier.docx");
		try (XWPFDocument document = new XWPFDocument(Files.newInputStream(Paths.get(letter.get("absolutefilelocation"))));
				XWPFWordExtractor extractor = new XWPFWordExtractor(document)) {
			assertThat(extractor.getText()).contains("Frau", "Dr. Anna Quaxmeier, MSc", "Ringstrasse 5", "1010 Wien",
					io.promind.utils.DateUtils.getFormattedDate(new Date()), "Sehr geehrte Frau Dr. Quaxmeier!");
		}

		Map<String, String> vCard = tx(() -> downloads.handleDownload(PERSON, annaId, "downloadGeneratedVCard", null).getResult());
		assertThat(vCard.get("filename")).isEqualTo("Anna_Quaxmeier.vcf");
		assertThat(new String(Files.readAllBytes(Paths.get(vCard.get("absolutefilelocation"))), Charset.forName("windows-1252")))
				.contains("BEGIN:VCARD", "N:Quaxmeier;Anna;;Dr.;MSc", "FN:Dr. Anna Quaxmeier\\, MSc", "ADR:;;Ringstrasse 5;Wien;;1010;",
						"EMAIL;TYPE=INTERNET:anna@quax.example", "TEL;TYPE=CELL:+43 660 1", "BDAY:1970-01-01", "END:VCARD");
		// an unknown object gives no file
		assertThat(downloads.handleDownload(PERSON, "no-such-person", "downloadGeneratedVCard", null).isSuccess()).isFalse();
	}

	@Test
	void duplicatesAreFoundByTheEntitysDuplicateCheck() throws Exception {
		String annaId = anna();
		mvc.perform(post("/rest/domainapp/" + PERSON + "/form/duplicates").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"firstname\":\"Anna\",\"lastname\":\"Quaxmeier\"}")).andExpect(jsonPath("$.result[*].cockpitId", hasItem(annaId)));
		mvc.perform(post("/rest/domainapp/module_1_1-crm-crm_communication/form/duplicates").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"communicationdetal\":\"nobody@quax.example\"}")).andExpect(jsonPath("$.result", hasSize(0)));
		mvc.perform(post("/rest/domainapp/module_1_1-crm-crm_targetgroup/form/duplicates").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{}")).andExpect(status().isNotFound());
	}

	@Test
	void salutationsNamesAddressesAndCommunicationsAreFormatted() {
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", "n/a", AuthorityUtils.createAuthorityList("ADMIN")));
		tx(() -> {
			CRM_Person anna = personRepository.getByIdSkipAclCheck(anna());
			assertThat(crm_PersonService.complete("defaultsalutation", anna)).containsExactly("Sehr geehrte Frau Dr. Anna Quaxmeier, MSc!",
					"Sehr geehrte Frau Dr. Quaxmeier, MSc!", "Sehr geehrte Frau Quaxmeier!", "Liebe Anna!", "Hallo Anna Quaxmeier!",
					"Sehr geehrte Damen und Herren!");
			CRM_Person nobody = person(null, "Nemo");
			assertThat(crm_PersonService.complete("defaultsalutation", nobody)).startsWith("Sehr geehrter Herr Nemo!").hasSize(4);
			assertThat(crm_PersonService.complete("other", anna)).isEmpty();

			GEO_Country france = new GEO_Country(true);
			france.setSubjectMLString_de("Frankreich");
			persist(france);
			CRM_Organization company = new CRM_Organization(true);
			company.setOrganizationname("Quax GmbH");
			company.setLegalform("GmbH");
			company.getOrganizationAddressList().add(address("Rue Quax", "Paris", CRM_adresstype.BUSINESS, france));
			assertThat(crm_PersonService.returnOrganizationAddress(company, anna))
					.isEqualTo("Quax GmbH\nzH Frau Dr. Anna Quaxmeier, MSc\nRue Quax 5\n1010 Paris\nFrankreich");

			assertThat(crm_CommunicationService.getCommunicationByType(anna, CRM_adresstype.PRIVATE, CRM_onlinecommunicationtype.MOBILE)
					.getCommunicationdetal()).isEqualTo("+43 660 1");
			assertThat(crm_CommunicationService.getCommunicationByType(anna, CRM_adresstype.PRIVATE, CRM_onlinecommunicationtype.EMAIL).getId()).isNull();
			assertThat(crm_PersonService.getCommunicationDetailByType(anna, CRM_onlinecommunicationtype.PHONE)).isEmpty();
			return null;
		});
	}

	@Test
	void personApiCreatesPersonsWithTheirContactChannels() {
		String id = expressionEvaluationService.evaluateDirect("$crm.createPerson('Berta', 'Neu', $details).cockpitId", null,
				Map.of("details", Map.of("email", "berta@neu.example", "phone", "+43 1 234")));
		tx(() -> {
			CRM_Person berta = personRepository.getByIdSkipAclCheck(id);
			assertThat(berta.getObjname()).isEqualTo("Berta Neu");
			assertThat(berta.getPrimaryemailcontact().getCommunicationdetal()).isEqualTo("berta@neu.example");
			assertThat(berta.getPrimarysmscontact().getCommunicationdetal()).isEqualTo("+43 1 234");
			assertThat(expressionEvaluationService.evaluateDirect("$crm.getEmailAddress($p) $crm.getMobileNumber($p) $crm.resolveToPersons($list).size()",
					null, Map.of("p", berta, "list", List.of(berta, berta)))).isEqualTo("berta@neu.example +43 1 234 1");
			return null;
		});
		// without details nothing is made
		assertThat(expressionEvaluationService.evaluateDirect("$!crm.createPerson('Carl', 'Leer', $null)", null, null)).isEmpty();
	}

	@Test
	void customerJourneyMapCarriesTheTouchpointsSortedByPhase() {
		tx(() -> {
			PROCESS_ProcessDescription order = new PROCESS_ProcessDescription(true);
			order.setProcessid("ORDER_1");
			persist(order);
			CRM_TouchpointAction start = new CRM_TouchpointAction(true);
			start.setSubjectMLString_de("Bestellen");
			start.setStepProcessReferenceStart(order);
			persist(start);
			CRM_Touchpoint shop = new CRM_Touchpoint(true);
			shop.setSubjectMLString_de("Journey Webshop");
			shop.setDescriptionMLString_de("<b>Online</b> kaufen");
			shop.setTpPhase(CRM_TouchpointPhase.PURCHASE);
			shop.setTpType(CRM_TouchpointType.DIRECT);
			shop.getTpActions().add(start);
			persist(shop);
			CRM_Touchpoint ad = new CRM_Touchpoint(true);
			ad.setSubjectMLString_de("Journey Anzeige");
			ad.setTpPhase(CRM_TouchpointPhase.AWARENESS);
			return persist(ad);
		});

		String script = tx(() -> expressionEvaluationService.evaluateDirect("$crmcharts.customerJourneyMap('map', $null)", null, null));
		assertThat(script).contains("\"details\": \"Online kaufen\"", "\"managed\": true", "\"phase\": \"purchase\"",
				"startProcessModal(\\u0027ORDER_1\\u0027)", "option = {", "confine: true").doesNotContain("const option");
		assertThat(script.indexOf("Journey Anzeige")).isLessThan(script.indexOf("Journey Webshop"));
	}
}
