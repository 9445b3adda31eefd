/*
 * Integration tests that exercise the identity and access features in three ways. Some call the
 * injected dam service directly, some evaluate template strings through the expression service
 * with entity ids as variables, and some send REST requests through the inherited mvc client with
 * admin credentials. Each test builds its own fixtures with the small factory helpers, which start
 * from repository defaults, set a few fields, save, and return the saved instance. Assets and
 * handovers are written through a separate entity manager instead. Failure paths pass ids such as
 * 'no-such-identity' and expect null, empty output or the template text returned unexpanded.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.iam.service.IDAM_Service;
import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.domain.module_1_1.asset.asset_assethandover.ASSET_AssetHandover;
import com.welvoza.server.core.domain.module_1_1.asset.asset_assethandoverdetail.ASSET_AssetHandoverDetail;
import com.welvoza.server.core.domain.module_1_1.comm.comm_email.COMM_EMail;
import com.welvoza.server.core.domain.module_1_1.comm.comm_message.COMM_Message;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.dam.dam_accessright.DAM_AccessRight;
import com.welvoza.server.core.domain.module_1_1.dam.dam_account.DAM_Account;
import com.welvoza.server.core.domain.module_1_1.dam.dam_accountaccessright.DAM_AccountAccessRight;
import com.welvoza.server.core.domain.module_1_1.dam.dam_identity.DAM_Identity;
import com.welvoza.server.core.domain.module_1_1.dam.dam_identitytype.DAM_IdentityType;
import com.welvoza.server.core.domain.module_1_1.dam.dam_instruction.DAM_Instruction;
import com.welvoza.server.core.domain.module_1_1.dam.dam_keycard.DAM_KeyCard;
import com.welvoza.server.core.domain.module_1_1.dam.dam_mailbox.DAM_Mailbox;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.talent.talent_module.TALENT_Module;
import com.welvoza.server.core.domain.module_1_1.talent.talent_skill.TALENT_Skill;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_onlinecommunicationtype.CRM_onlinecommunicationtype;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.repository.module_1_1.comm.comm_email.COMM_EMailRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_message.COMM_MessageRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_communication.CRM_CommunicationRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_person.CRM_PersonRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_accessright.DAM_AccessRightRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_account.DAM_AccountRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_accountaccessright.DAM_AccountAccessRightRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_identity.DAM_IdentityRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_identitytype.DAM_IdentityTypeRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_instruction.DAM_InstructionRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_keycard.DAM_KeyCardRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_mailbox.DAM_MailboxRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.repository.module_1_1.talent.talent_module.TALENT_ModuleRepository;
import com.welvoza.server.core.repository.module_1_1.talent.talent_skill.TALENT_SkillRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_techservice.SERVICE_TechServiceRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import io.promind.adapter.facade.model.ObjectRef;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * Identity and access management: the identity lookups (dam_Service), the $dam
 * expressions (accounts, account access rights, identity details), the search, the named queries,
 * the context of identities and access rights, and the hook for access rights made from a
 * technical service.
 */
class IamTest extends CockpitTestBase {

	/**
	 * Called directly only for identity lookups and instruction lists; every other dam feature
	 * here is reached through $dam in templates.
	 */
	@Autowired
	private IDAM_Service dam_Service;

	/**
	 * Backs eval; the parameter maps never contain a dam entry, so the $dam object used in the
	 * templates comes from the evaluation itself.
	 */
	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	/**
	 * Like the repositories below, this one creates fixtures with getNewWithDefaults and save, and
	 * reads results back with getByIdSkipAclCheck, find on a probe or findCount.
	 */
	@Autowired
	private DAM_IdentityRepository identityRepository;

	@Autowired
	private DAM_IdentityTypeRepository identityTypeRepository;

	@Autowired
	private DAM_AccountRepository accountRepository;

	@Autowired
	private DAM_AccountAccessRightRepository accountAccessRightRepository;

	@Autowired
	private DAM_AccessRightRepository accessRightRepository;

	@Autowired
	private DAM_MailboxRepository mailboxRepository;

	@Autowired
	private DAM_KeyCardRepository keyCardRepository;

	@Autowired
	private DAM_InstructionRepository instructionRepository;

	@Autowired
	private SERVICE_TechServiceRepository techServiceRepository;

	@Autowired
	private TALENT_SkillRepository skillRepository;

	@Autowired
	private TALENT_ModuleRepository moduleRepository;

	@Autowired
	private CRM_PersonRepository personRepository;

	@Autowired
	private CRM_CommunicationRepository communicationRepository;

	@Autowired
	private ORGANIZATION_AssignmentRepository assignmentRepository;

	@Autowired
	private PROCESS_RoleRepository roleRepository;

	@Autowired
	private COMM_EMailRepository emailRepository;

	@Autowired
	private COMM_MessageRepository messageRepository;

	/**
	 * Runs a template with params as its variables and returns the rendered text. The map is
	 * copied into a HashMap so the evaluator gets a mutable map rather than the immutable Map.of
	 * instance the tests pass. When a reference in the template cannot be resolved, the tests
	 * expect that reference text back verbatim, as in the unknown-identity createAccount case.
	 */
	private String eval(String template, Map<String, Object> params) {
		return expressionEvaluationService.evaluateDirect(template, null, new HashMap<>(params));
	}

	/**
	 * Stores an identity named name, linked to person, which may be null for identities without
	 * one. Callers must use the returned instance, since its id is the one assertions compare
	 * against.
	 */
	private DAM_Identity identity(String name, CRM_Person person) {
		DAM_Identity identity = identityRepository.getNewWithDefaults();
		identity.setObjname(name);
		identity.setIdentityPerson(person);
		return identityRepository.save(identity);
	}

	/**
	 * Creates a person with one business EMAIL communication for each address, added in argument
	 * order. Each communication is saved before it is added, so the person is saved referring to
	 * stored rows. With no addresses the person has an empty communication list.
	 */
	private CRM_Person person(String firstname, String lastname, String... emails) {
		CRM_Person person = personRepository.getNewWithDefaults();
		person.setFirstname(firstname);
		person.setLastname(lastname);
		for (String email : emails) {
			CRM_Communication communication = communicationRepository.getNewWithDefaults();
			communication.setCommunicationtechnology(CRM_onlinecommunicationtype.EMAIL);
			communication.setCommunicationtype(CRM_adresstype.BUSINESS);
			communication.setCommunicationdetal(email);
			person.getPersonCommunicationList().add(communicationRepository.save(communication));
		}
		return personRepository.save(person);
	}

	/**
	 * Saves a technical service under the given name; tests use its id as the service argument or
	 * as the sourceId of a form save.
	 */
	private SERVICE_TechService techService(String name) {
		SERVICE_TechService service = techServiceRepository.getNewWithDefaults();
		service.setObjname(name);
		return techServiceRepository.save(service);
	}

	/**
	 * Saves a skill under the given name; its id is what the skill assertions compare.
	 */
	private TALENT_Skill skill(String name) {
		TALENT_Skill skill = skillRepository.getNewWithDefaults();
		skill.setObjname(name);
		return skillRepository.save(skill);
	}

	/**
	 * Ties the assignment to the person through setIsPerson; that link is how assignments, roles
	 * and email addresses are reached from an identity's person.
	 */
	private ORGANIZATION_Assignment assignment(CRM_Person person, String name) {
		ORGANIZATION_Assignment assignment = assignmentRepository.getNewWithDefaults();
		assignment.setObjname(name);
		assignment.setIsPerson(person);
		return assignmentRepository.save(assignment);
	}

	@Test
	void identityIsFoundByObjectReferenceIdAndExternalKey() {
		DAM_Identity identity = identity("iam-lookup", null);
		identity.setObjexternalkey("IAM-LOOKUP");
		// Saved again after setting the external key so that the lookup by the string 'IAM-LOOKUP'
		// can find it.
		identity = identityRepository.save(identity);

		// The lookup accepts the entity itself (returned as the same instance), an ObjectRef, the
		// raw id, the external key, and the typed reference 'module_1_1-dam-dam_identity::'
		// followed by the id; an unknown string and null both give null.
		assertThat(dam_Service.getIdentityByRef(identity)).isSameAs(identity);
		assertThat(dam_Service.getIdentityByRef(new ObjectRef(identity.getId())).getId()).isEqualTo(identity.getId());
		assertThat(dam_Service.getIdentityByRef(identity.getId()).getId()).isEqualTo(identity.getId());
		assertThat(dam_Service.getIdentityByRef("IAM-LOOKUP").getId()).isEqualTo(identity.getId());
		assertThat(dam_Service.getIdentityByRef("module_1_1-dam-dam_identity::" + identity.getId()).getId()).isEqualTo(identity.getId());
		assertThat(dam_Service.getIdentityByRef("no-such-identity")).isNull();
		assertThat(dam_Service.getIdentityByRef(null)).isNull();
	}

	@Test
	void skillsComeFromInstructionsAndTheirModulesAndAssignmentsFromThePersons() {
		CRM_Person person = person("Ida", "Instruktion");
		DAM_Identity identity = identity("iam-skills", person);
		TALENT_Skill direct = skill("Staplerschein");
		TALENT_Skill fromModule = skill("Erste Hilfe");
		TALENT_Module module = moduleRepository.getNewWithDefaults();
		// The module's acquired skill reaches the identity only through the instruction's
		// fromModules, not through acquiredSkills directly.
		module.getAcquiredSkills().add(fromModule);
		module = moduleRepository.save(module);
		DAM_Instruction instruction = instructionRepository.getNewWithDefaults();
		instruction.setForIdentity(identity);
		instruction.getAquiredSkills().add(direct);
		instruction.getFromModules().add(module);
		instruction = instructionRepository.save(instruction);
		ORGANIZATION_Assignment assignment = assignment(person, "Lager");
		// Every template in this test receives the identity id as $id.
		Map<String, Object> params = Map.of("id", identity.getId());

		assertThat(dam_Service.getInstructionsForIdentity(identity)).extracting(i -> i.getId()).containsExactly(instruction.getId());
		// Skills come back as the instruction's direct skill first and then the module's skill,
		// each followed by a comma. For example, ids d1 and m1 render as 'd1,m1,'.
		assertThat(eval("#foreach($s in $dam.skillsForIdentity($id))$s.cockpitId,#end", params))
				.isEqualTo(direct.getId() + "," + fromModule.getId() + ",");
		// Assignments are found through the identity's person, and each renders as assignment id,
		// slash, person id.
		assertThat(eval("#foreach($a in $dam.assignmentsForEntity($id))$a.cockpitId/$a.isPerson.cockpitId#end", params))
				.isEqualTo(assignment.getId() + "/" + person.getId());
		// Unknown ids give empty collections rather than an error, so both sizes print as 0 and
		// the output is '0|0'.
		assertThat(eval("$dam.skillsForIdentity('no-such-identity').size()|$dam.assignmentsForEntity('no-such-identity').size()", params))
				.isEqualTo("0|0");
	}

	@Test
	void accountIsCreatedForIdentityAndTechnicalServiceWithTheDetails() {
		DAM_Identity identity = identity("iam-account", null);
		SERVICE_TechService service = techService("Mailserver");

		// createAccount takes identity and service ids plus a map of field values; the map literal
		// sets objname, and the result's cockpitId is the new account id.
		String accountId = eval("$dam.createAccount($identity, $service, {'objname' : 'jdoe'}).cockpitId",
				Map.of("identity", identity.getId(), "service", service.getId()));
		DAM_Account account = accountRepository.getByIdSkipAclCheck(accountId);
		assertThat(account.getObjname()).isEqualTo("jdoe");
		// validfrom is filled in by the creation even though the template did not pass it.
		assertThat(account.getValidfrom()).isNotNull();
		// Probe built with the false constructor argument and filled with owner and service; find
		// uses it as a query example, and exactly the new account must match.
		DAM_Account probe = new DAM_Account(false);
		probe.setOwner(identity);
		probe.setTechService(service);
		assertThat(accountRepository.find(probe)).extracting(a -> a.getId()).containsExactly(accountId);

		// With an unknown identity the call yields nothing usable, so the whole expression text
		// comes back unchanged.
		assertThat(eval("$dam.createAccount('no-such-identity', $service)", Map.of("service", service.getId())))
				.isEqualTo("$dam.createAccount('no-such-identity', $service)");
	}

	@Test
	void formOfAnAccountComesBackFromItsFormsProvider() throws Exception {
		DAM_Account account = accountRepository.getNewWithDefaults();
		account.setObjname("form-account");
		account = accountRepository.save(account);
		// An existing account id passed as objId makes the form endpoint answer with success and
		// form type EDIT.
		mvc.perform(get("/rest/domainapp/module_1_1-dam-dam_account/form").param("objId", account.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.success").value(true)).andExpect(jsonPath("$.result.formType").value("EDIT"));
	}

	@Test
	void accountAccessRightRunsThroughItsActions() {
		DAM_Identity identity = identity("iam-access", null);
		DAM_Account account = accountRepository.getNewWithDefaults();
		account.setOwner(identity);
		account = accountRepository.save(account);
		DAM_AccessRight right = accessRightRepository.save(accessRightRepository.getNewWithDefaults());
		Map<String, Object> params = Map.of("identity", identity.getId(), "account", account.getId(), "right", right.getId());

		// Arguments are identity, account, right, the id of an existing record (empty to create
		// one), an action name and a final empty string. The result exposes the record id and a
		// skills check list.
		String created = eval("#set($r = $dam.createUpdateAccountAccessright($identity, $account, $right, '', 'create', ''))"
				+ "$r.accountAccessRightId|$r.skillsCheckResult.size()", params);
		// The output reads 'id|size', so the id is everything before the first bar.
		String id = created.substring(0, created.indexOf('|'));
		// Exactly one skills check entry is reported for this setup.
		assertThat(created).endsWith("|1");
		DAM_AccountAccessRight accessRight = accountAccessRightRepository.getByIdSkipAclCheck(id);
		// Right after create, the state group is OPEN and no issue date has been set.
		assertThat(accessRight.getCurrentstategroup()).isEqualTo(STATE_statusgroup.OPEN);
		assertThat(accessRight.getIssueDate()).isNull();

		// href carries the id of the record to update. The copy keeps params free of it, so the
		// final call still has no href variable.
		Map<String, Object> withHref = new HashMap<>(params);
		withHref.put("href", id);
		// 'Provision' on the existing record moves it to INPROGRESS and sets the issue date; the
		// action names in this test are written 'create', 'Provision' and 'revoke'.
		eval("$dam.createUpdateAccountAccessright($identity, $account, $right, $href, 'Provision', '')", withHref);
		accessRight = accountAccessRightRepository.getByIdSkipAclCheck(id);
		assertThat(accessRight.getCurrentstategroup()).isEqualTo(STATE_statusgroup.INPROGRESS);
		assertThat(accessRight.getIssueDate()).isNotNull();
		// 'revoke' moves the same record to COMPLETED and sets its revoke date.
		eval("$dam.createUpdateAccountAccessright($identity, $account, $right, $href, 'revoke', '')", withHref);
		accessRight = accountAccessRightRepository.getByIdSkipAclCheck(id);
		assertThat(accessRight.getCurrentstategroup()).isEqualTo(STATE_statusgroup.COMPLETED);
		assertThat(accessRight.getRevokeDate()).isNotNull();
		// Both updates went through href, so they changed the one record created above instead of
		// adding new ones.
		assertThat(accountAccessRightRepository.findCount()).isEqualTo(1);

		// With an unknown account, both result fields render as empty text, giving '[][]'.
		assertThat(eval("#set($r = $dam.createUpdateAccountAccessright($identity, 'no-such-account', $right, '', 'create', ''))"
				+ "[$r.accountAccessRightId][$r.skillsCheckResult]", params)).isEqualTo("[][]");
	}

	@Test
	void identityDetailsTypeAndEmailAddressComeFromItsPerson() {
		DAM_IdentityType type = identityTypeRepository.getNewWithDefaults();
		type.setObjexternalkey("EMPLOYEE");
		type = identityTypeRepository.save(type);
		CRM_Person person = person("Erika", "Muster", "erika@old.example", "erika@example.org");
		DAM_Identity identity = identity("iam-details", person);
		// The type is set after the helper has saved the identity, so the identity is saved again.
		identity.setIdentityType(type);
		identity = identityRepository.save(identity);
		Map<String, Object> params = Map.of("id", identity.getId());

		// identityType returns the type object, so its external key can be read from it.
		assertThat(eval("$dam.identityType($id).objexternalkey", params)).isEqualTo("EMPLOYEE");
		// The details map holds the identity id, the person's id and names, and one email address;
		// the template joins them with bars.
		assertThat(eval("#set($d = $dam.getIdentityDetailsAsMap($id))$d.cockpitId|$d.personCockpitId|$d.firstname|$d.lastname|$d.email", params))
				.isEqualTo(identity.getId() + "|" + person.getId() + "|Erika|Muster|erika@example.org");
		// For an unknown id, the map's fields render empty, giving '[][]'.
		assertThat(eval("#set($d = $dam.getIdentityDetailsAsMap('no-such-identity'))[$d.cockpitId][$d.email]", params)).isEqualTo("[][]");
		DAM_Identity withoutPerson = identity("iam-no-person", null);
		// The identity object itself, not its id, is passed as $i; without a person the address is
		// empty.
		assertThat(eval("[$dam.getIdentityEMailAddress($i)]", Map.of("i", withoutPerson))).isEqualTo("[]");
	}

	/** The address of an assignment of the identity's person comes before the person's own entries. */
	@Test
	void identityEmailAddressComesFirstFromTheAssignments() {
		// The person gets its own address in its communication list, and separately a primary
		// email contact, which is saved and set before the person is saved again.
		CRM_Person person = person("Karl", "Kanal", "karl@own.example");
		CRM_Communication primary = communicationRepository.getNewWithDefaults();
		primary.setCommunicationtechnology(CRM_onlinecommunicationtype.EMAIL);
		primary.setCommunicationdetal("karl@work.example");
		person.setPrimaryemailcontact(communicationRepository.save(primary));
		person = personRepository.save(person);
		DAM_Identity identity = identity("iam-assigned", person);
		// With no assignment yet, the address comes from the person's communication list, not from
		// the primary contact.
		assertThat(eval("$dam.getIdentityEMailAddress($i)", Map.of("i", identity))).isEqualTo("karl@own.example");
		// The new assignment sets no address of its own; afterwards the expected result equals the
		// person's primary contact address.
		assignment(person, "Kanal");
		assertThat(eval("$dam.getIdentityEMailAddress($i)", Map.of("i", identity))).isEqualTo("karl@work.example");
	}

	@Test
	void identitiesAreSearchedWithTheirCreateActionsAndDates() throws Exception {
		// The name is mixed case while the query below is lower case, so the search must match
		// regardless of case.
		DAM_Identity identity = identity("Zyxwvidentity", null);

		// Each hit offers create actions for accounts, mailboxes, instructions and key cards. The
		// instruction action presets forIdentity to the found identity, and the metrics carry the
		// created and modified date titles.
		mvc.perform(get("/rest/search").param("q", "zyxwvidentity").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(identity.getId())))
				.andExpect(jsonPath("$.result.results[*].data[*].formActions[*].entity",
						hasItems("module_1_1-dam-dam_account", "module_1_1-dam-dam_mailbox", "module_1_1-dam-dam_instruction", "module_1_1-dam-dam_keycard")))
				.andExpect(jsonPath("$.result.results[*].data[*].formActions[?(@.entity == 'module_1_1-dam-dam_instruction')].overrideParams.forIdentity",
						hasItem(identity.getId())))
				.andExpect(jsonPath("$.result.results[*].data[*].metrics[*].title", hasItems("Erstellt am", "Geändert am")));
	}

	@Test
	void namedQueriesListTheObjectsAndTheCaseContextOfAnIdentity() throws Exception {
		DAM_Identity identity = identity("iam-query", null);
		DAM_KeyCard card = keyCardRepository.getNewWithDefaults();
		card.setOwner(identity);
		card = keyCardRepository.save(card);

		// Named query $dam.identities lists identities and names the identity form first;
		// $dam.keycards does the same for key cards.
		mvc.perform(get("/rest/query/$dam.identities").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(identity.getId())))
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-dam-dam_identity"));
		mvc.perform(get("/rest/query/$dam.keycards").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(card.getId())))
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-dam-dam_keycard"));

		// The email and the message are tied to the identity through objectInstance holding its
		// id.
		COMM_EMail email = emailRepository.getNewWithDefaults();
		email.setObjectInstance(identity.getId());
		email = emailRepository.save(email);
		COMM_Message message = messageRepository.getNewWithDefaults();
		message.setObjectInstance(identity.getId());
		// 86,400,000 ms is one day after the epoch; the case context is expected to report it as
		// an objlastmodified starting with 1970-01-02.
		message.setMessageReceiveDate(new Date(86_400_000L));
		message = messageRepository.save(message);
		// A message with no objectInstance, which the case context must leave out because contains
		// demands exactly the two linked ids.
		messageRepository.save(messageRepository.getNewWithDefaults());

		// Posted with an empty JSON body. results[0] must list the email and then the message, and
		// the email must carry the taskCard layout.
		mvc.perform(post("/rest/query/$dam.caseContext").param("objid", identity.getId()).with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{}")).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", contains(email.getId(), message.getId())))
				.andExpect(jsonPath("$.result.results[0].data[0].layouts", hasItem("taskCard")))
				.andExpect(jsonPath("$.result.results[0].data[1].objlastmodified", startsWith("1970-01-02")));
		// The same query sent by GET with an unknown id returns no result groups at all.
		mvc.perform(get("/rest/query/$dam.caseContext").param("objid", "no-such-identity").with(admin()))
				.andExpect(jsonPath("$.result.results").isEmpty());
	}

	@Test
	void contextOfIdentityShowsItsAccountsCardsAssetsSkillsAndRoles() throws Exception {
		CRM_Person person = person("Carl", "Kontext");
		DAM_Identity identity = identity("iam-context", person);
		// The child's parent identity is the tested identity, so the child is listed under
		// responsibleFor.
		DAM_Identity child = identity("iam-context-child", null);
		child.setParentIdentity(identity);
		child = identityRepository.save(child);
		DAM_Account account = accountRepository.getNewWithDefaults();
		account.setOwner(identity);
		account = accountRepository.save(account);
		// The mailbox is linked to the account, not to the identity, yet it is expected in the
		// identity's context.
		DAM_Mailbox mailbox = mailboxRepository.getNewWithDefaults();
		mailbox.setOwnerAccount(account);
		mailbox = mailboxRepository.save(mailbox);
		DAM_KeyCard card = keyCardRepository.getNewWithDefaults();
		card.setOwner(identity);
		card = keyCardRepository.save(card);
		// The laptop reaches the identity only through handover detail, handover and forIdentity.
		// These objects use the true constructor argument and are stored by persist rather than a
		// repository.
		ASSET_Asset laptop = new ASSET_Asset(true);
		laptop.setObjname("Laptop");
		ASSET_AssetHandoverDetail detail = new ASSET_AssetHandoverDetail(true);
		detail.setAsset(laptop);
		ASSET_AssetHandover handover = new ASSET_AssetHandover(true);
		handover.setForIdentity(identity);
		handover.getHandoverDetails().add(detail);
		persist(laptop, detail, handover);
		TALENT_Skill skill = skill("Schweissen");
		DAM_Instruction instruction = instructionRepository.getNewWithDefaults();
		instruction.setForIdentity(identity);
		instruction.getAquiredSkills().add(skill);
		instructionRepository.save(instruction);
		ORGANIZATION_Assignment assignment = assignment(person, "Werkstatt");

		// Each context group is selected by its itemIdentifier. contains requires exactly the
		// listed entries; for example, roles must hold only the person's assignment and skills
		// only the instruction's skill.
		mvc.perform(get("/rest/context/" + identity.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'accounts')].data[*].cockpitId", contains(account.getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'mailboxes')].data[*].cockpitId", contains(mailbox.getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'responsibleFor')].data[*].cockpitId", contains(child.getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'keycards')].data[*].cockpitId", contains(card.getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'assets')].data[*].objname", contains("Laptop")))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'skills')].data[*].cockpitId", contains(skill.getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'roles')].data[*].cockpitId", contains(assignment.getId())));
	}

	/**
	 * Used only by persist to open a separate entity manager.
	 */
	@Autowired
	private EntityManagerFactory entityManagerFactory;

	/** Stores objects of types the program only reads (assets and their handovers), in one transaction. */
	private void persist(BASE_Object... instances) {
		// A fresh entity manager with its own transaction, closed after the commit.
		EntityManager entityManager = entityManagerFactory.createEntityManager();
		entityManager.getTransaction().begin();
		for (BASE_Object instance : instances) {
			// Each instance gets its id generated and prepersist called before persist, because
			// the entity manager is used directly rather than through a repository save.
			instance.generateId();
			instance.prepersist();
			entityManager.persist(instance);
		}
		// The commit makes the rows available to the REST context request that follows.
		entityManager.getTransaction().commit();
		entityManager.close();
	}

	@Test
	void accessRightMadeFromTechnicalServiceIsForItAndShowsItsRoles() throws Exception {
		SERVICE_TechService service = techService("VPN-Gateway");
		// sourceId names the technical service the new right is made from; the JSON body sets only
		// objname.
		String body = mvc.perform(post("/rest/domainapp/module_1_1-dam-dam_accessright/form/save").param("sourceId", service.getId())
				.with(admin()).contentType(MediaType.APPLICATION_JSON).content("{\"objname\":\"VPN-Zugang\"}")).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString();
		// The new right's id is read from the JSON response body.
		String rightId = JsonPath.read(body, "$.result.cockpitId");
		DAM_AccessRight right = accessRightRepository.getByIdSkipAclCheck(rightId);
		// Probe matching rights whose forTechService is the service; only the right just saved may
		// match.
		DAM_AccessRight probe = new DAM_AccessRight(false);
		probe.setForTechService(service);
		assertThat(accessRightRepository.find(probe)).extracting(r -> r.getId()).containsExactly(rightId);

		// Saved without sourceId, so this right must not be linked to the service.
		body = mvc.perform(post("/rest/domainapp/module_1_1-dam-dam_accessright/form/save").with(admin()).contentType(MediaType.APPLICATION_JSON)
				.content("{\"objname\":\"Ohne Dienst\"}")).andReturn().getResponse().getContentAsString();
		String plainId = JsonPath.read(body, "$.result.cockpitId");
		assertThat(accessRightRepository.find(probe)).extracting(r -> r.getId()).doesNotContain(plainId);

		PROCESS_Role role = roleRepository.getNewWithDefaults();
		role.setObjname("Aussendienst");
		role.getGrantedAccessRights().add(right);
		role = roleRepository.save(role);
		// An unrelated role without this right, which must not appear under accessrightforroles.
		roleRepository.save(roleRepository.getNewWithDefaults());
		// The right's context shows its technical service and the role that grants it, and has no
		// businessservice group.
		mvc.perform(get("/rest/context/" + rightId).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'technicalservice')].data[*].cockpitId", contains(service.getId())))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'accessrightforroles')].data[*].cockpitId", contains(role.getId())))
				.andExpect(jsonPath("$.result.results[*].itemIdentifier", not(hasItem("businessservice"))));
	}
}
