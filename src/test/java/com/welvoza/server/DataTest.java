/*
 * Integration tests for data objects, their list entries and the access rules around them, run
 * against a full server context. Private helpers build an object type, a data object with entries
 * and a user assignment, each step inside its own transaction. Tests then check the results
 * through four paths: the REST query and search endpoints, the security service's access decisions
 * for a signed-in user, and the $dataobject expression. Every test uses its own key prefix so
 * fixtures from other tests do not collide. An object type must exist before dataObject can use
 * it, and signIn state lives on the thread until signOut clears it after each test.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.server.core.domain.module_1_1.data.data_entry.DATA_Entry;
import com.welvoza.server.core.domain.module_1_1.data.data_object.DATA_Object;
import com.welvoza.server.core.domain.module_1_1.data.data_objecttype.DATA_ObjectType;
import com.welvoza.server.core.domain.module_1_1.data.data_type.DATA_Type;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_securitydefinition.PROCESS_SecurityDefinition;
import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldtype.BASE_CustomFieldType;
import com.welvoza.server.core.repository.module_1_1.data.data_entry.DATA_EntryRepository;
import com.welvoza.server.core.repository.module_1_1.data.data_object.DATA_ObjectRepository;
import com.welvoza.server.core.repository.module_1_1.data.data_objecttype.DATA_ObjectTypeRepository;
import com.welvoza.server.core.repository.module_1_1.data.data_type.DATA_TypeRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_securitydefinition.PROCESS_SecurityDefinitionRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_member.PROJECT_MemberRepository;
import com.welvoza.server.core.repository.module_1_1.project.project_team.PROJECT_TeamRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfield.BASE_CustomFieldRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.security.CockpitSecurityService;

import io.promind.adapter.facade.model.forms.AccessFor;

import java.util.List;
import java.util.Map;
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
 * Data: data objects with their list entries through the named queries, the search and
 * the converter, the update hook that types the entries and makes them inherit the object's access,
 * the ACL bean (assignment, teams, security definition, inherited access) and $dataobject.
 */
class DataTest extends CockpitTestBase {

	/**
	 * Backs tx, which wraps every fixture step and every check that walks stored entities.
	 */
	@Autowired
	private TransactionTemplate transactionTemplate;
	@Autowired
	private DATA_TypeRepository typeRepository;
	@Autowired
	private DATA_ObjectTypeRepository objectTypeRepository;
	@Autowired
	private DATA_EntryRepository entryRepository;
	@Autowired
	private DATA_ObjectRepository objectRepository;
	@Autowired
	private BASE_CustomFieldRepository customFieldRepository;
	@Autowired
	private BASE_CustomFieldsService customFieldsService;
	@Autowired
	private USER_LoginRepository loginRepository;
	@Autowired
	private ORGANIZATION_AssignmentRepository assignmentRepository;
	@Autowired
	private PROJECT_MemberRepository memberRepository;
	@Autowired
	private PROJECT_TeamRepository teamRepository;
	@Autowired
	private PROCESS_SecurityDefinitionRepository securityDefinitionRepository;
	@Autowired
	private CockpitSecurityService cockpitSecurityService;
	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	/**
	 * Runs after each test so an authentication placed by signIn cannot leak into the next test on
	 * the same thread.
	 */
	@AfterEach
	void signOut() {
		SecurityContextHolder.clearContext();
	}

	/**
	 * Runs the work through the template and returns its value; the template commits when the work
	 * returns and rolls back if it throws, so a failed assertion inside leaves no changes behind.
	 * Lambdas that only assert return null to satisfy the Supplier type.
	 */
	private <T> T tx(Supplier<T> work) {
		return transactionTemplate.execute(status -> work.get());
	}

	/** An object type (key prefix-otype) whose entries are of prefix-type and carry the custom field prefix_color. */
	private DATA_ObjectType objectType(String prefix) {
		// Saves the type and the custom field first, because the object type saved last refers to
		// both of them.
		return tx(() -> {
			DATA_Type type = typeRepository.getNewWithDefaults();
			type.setObjexternalkey(prefix + "-type");
			typeRepository.save(type);
			BASE_CustomField color = customFieldRepository.getNewWithDefaults();
			color.setObjexternalkey(prefix + "_color");
			color.setFieldType(BASE_CustomFieldType.STRING);
			customFieldRepository.save(color);
			DATA_ObjectType objectType = objectTypeRepository.getNewWithDefaults();
			objectType.setObjexternalkey(prefix + "-otype");
			objectType.setSubjectMLString_de(prefix + " Objekttyp");
			// The default list entry type is what the update hook gives to entries that have no
			// type of their own, as the first test checks with dhook-type.
			objectType.setDefaultListEntryType(type);
			// Attaching the field here is what lets entries of objects of this type carry
			// prefix_color, read back by the query test.
			objectType.getCustomFieldDefinitions().add(color);
			return objectTypeRepository.save(objectType);
		});
	}

	/** A data object (key prefix-obj) of the type holding one entry per subject. */
	private String dataObject(String prefix, DATA_ObjectType objectType, String... entrySubjects) {
		// Returns only the id, so callers reload the object inside their own transaction instead
		// of holding an entity from a finished one.
		return tx(() -> {
			DATA_Object object = objectRepository.getNewWithDefaults();
			object.setObjexternalkey(prefix + "-obj");
			object.setSubjectMLString_de(prefix + " Objekt");
			object.setObjectType(objectType);
			// With no subjects the object has no entries, as for dacl-team and dacl-defined;
			// firstEntry must not be called on such an object.
			for (String subject : entrySubjects) {
				DATA_Entry entry = entryRepository.getNewWithDefaults();
				entry.setSubjectMLString_de(subject);
				// Each entry is stored before it is added, and entries keep the order of the
				// subjects, so index 0 is the first subject.
				object.getListEntries().add(entryRepository.save(entry));
			}
			return objectRepository.save(object).getId();
		});
	}

	/**
	 * Must be called inside tx. It throws IndexOutOfBoundsException when the object has no
	 * entries.
	 */
	private DATA_Entry firstEntry(String objectId) {
		DATA_Entry entry = objectRepository.getByIdSkipAclCheck(objectId).getListEntries().get(0);
		// The returned name is discarded; the call only reads the entry before it leaves the
		// caller's transaction.
		entry.getObjname();
		return entry;
	}

	@Test
	void updatingAnObjectTypesItsEntriesAndMakesThemInheritItsAccess() {
		DATA_ObjectType objectType = objectType("dhook");
		String objectId = dataObject("dhook", objectType, "Hook row");
		// The save in dataObject creates the object, so at this point no entry inherits access
		// yet; only the later update sets secinheritfrom.
		assertThat(tx(() -> firstEntry(objectId).getSecinheritfrom())).isNull();
		DATA_Type own = tx(() -> {
			DATA_Type type = typeRepository.getNewWithDefaults();
			type.setObjexternalkey("dhook-own");
			return typeRepository.save(type);
		});
		tx(() -> {
			DATA_Object object = objectRepository.getByIdSkipAclCheck(objectId);
			DATA_Entry second = entryRepository.getNewWithDefaults();
			// The second entry gets an explicit type so the test can show that the hook keeps it
			// and fills only entries without a type.
			second.setDataType(own);
			object.getListEntries().add(entryRepository.save(second));
			// Saving an existing object is the update that triggers the hook.
			return objectRepository.save(object);
		});
		tx(() -> {
			List<DATA_Entry> entries = objectRepository.getByIdSkipAclCheck(objectId).getListEntries();
			assertThat(entries.get(0).getDataType().getObjexternalkey()).isEqualTo("dhook-type");
			assertThat(entries.get(1).getDataType().getObjexternalkey()).isEqualTo("dhook-own");
			// Both the old entry and the newly added one must now inherit from the object id.
			assertThat(entries).allMatch(entry -> objectId.equals(entry.getSecinheritfrom()));
			return null;
		});
	}

	@Test
	void theQueriesListTypesObjectsAndEntriesWithTheirCustomFields() throws Exception {
		DATA_ObjectType objectType = objectType("dquery");
		String objectId = dataObject("dquery", objectType, "Query row");
		tx(() -> {
			// Sets the value "red" that the entries query must return as the custom field and as
			// the full text.
			customFieldsService.setCustomField(firstEntry(objectId), "dquery_color", "red");
			return null;
		});
		// the entries of the object, with the custom fields of its type, styled dark in a data table
		mvc.perform(post("/rest/query/$data.dataEntries_list").param("forId", "dquery-obj").param("theme", "dark").with(admin())
				.contentType(MediaType.APPLICATION_JSON).content("{\"layout\":\"DATATABLE\"}")).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[0].data", hasSize(1)))
				.andExpect(jsonPath("$.result.results[0].data[0].customFields.dquery_color.value").value("red"))
				.andExpect(jsonPath("$.result.results[0].data[0].fullText").value("red"))
				.andExpect(jsonPath("$.result.results[0].data[0].fieldStyles['*'][1].background").value("black"));
		// An unknown forId gives zero rows across all results rather than an error body.
		mvc.perform(get("/rest/query/$data.dataEntries_list").param("forId", "unknown-obj").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*]", hasSize(0)));
		// the objects of a type, and the object types with their form
		mvc.perform(get("/rest/query/$data.dataObjects_bytype").param("forType", "dquery-otype").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(objectId)))
				.andExpect(jsonPath("$.result.results[0].data", hasSize(1)));
		// The object types query must list the type created above and name the object type form
		// first.
		mvc.perform(get("/rest/query/$data.dataObjectTypes").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(objectType.getId())))
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-data-data_objecttype"));
	}

	@Test
	void theSearchFindsEntriesAndTheObjectsOfTheEntityAskedFor() throws Exception {
		// Both helpers run in their own transactions; the type is stored before the object that
		// uses it.
		String objectId = dataObject("dsearch", objectType("dsearch"), "Zebrafink row");
		// The lower-case query matches the subject "Zebrafink row", so the search ignores case;
		// the expected entry id is read in a transaction before the request.
		mvc.perform(get("/rest/search").param("q", "zebrafink").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(tx(() -> firstEntry(objectId).getId()))));
		// The entity parameter narrows the search to data objects, found here by the object
		// subject "dsearch Objekt".
		mvc.perform(get("/rest/search").param("q", "dsearch Objekt").param("entity", "module_1_1-data-data_object").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(objectId)));
	}

	/**
	 * Puts a token for the given user with the given roles on the current thread; with no roles
	 * the authority list is empty.
	 */
	private static void signIn(String username, String... roles) {
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(username, "n/a", AuthorityUtils.createAuthorityList(roles)));
	}

	/**
	 * Must run inside tx. The login is stored before the assignment that points to it.
	 */
	private ORGANIZATION_Assignment assignment(String username) {
		USER_Login login = loginRepository.getNewWithDefaults();
		login.setUsername(username);
		loginRepository.save(login);
		ORGANIZATION_Assignment assignment = assignmentRepository.getNewWithDefaults();
		assignment.setUser(login);
		return assignmentRepository.save(assignment);
	}

	/**
	 * Builds four objects, each with one source of access: one assigned to dora, one whose team
	 * holds dora's membership, one with a security definition, and one with none.
	 */
	@Test
	void theAclGrantsByAssignmentTeamSecurityDefinitionAndInheritsToEntries() {
		DATA_ObjectType objectType = objectType("dacl");
		String assignedId = dataObject("dacl-assigned", objectType, "Assigned row");
		String teamId = dataObject("dacl-team", objectType);
		String definedId = dataObject("dacl-defined", objectType);
		String otherId = dataObject("dacl-other", objectType, "Other row");
		tx(() -> {
			ORGANIZATION_Assignment dora = assignment("dora.data");
			// Otto gets an assignment so his later refusals come from missing grants, unlike
			// nobody.data, who has none.
			assignment("otto.data");
			// No explicit save follows for the team and security definition objects; the checks
			// below rely on these changes being stored at commit.
			objectRepository.getByIdSkipAclCheck(assignedId).setAssignedToAssignment(dora);
			PROJECT_Member member = memberRepository.getNewWithDefaults();
			member.setAssignment(dora);
			PROJECT_Team team = teamRepository.getNewWithDefaults();
			team.getTeammembers().add(memberRepository.save(member));
			objectRepository.getByIdSkipAclCheck(teamId).getCandidateTeams().add(teamRepository.save(team));
			PROCESS_SecurityDefinition definition = securityDefinitionRepository.getNewWithDefaults();
			// Holder of either listed role matches; otto later passes with only DATA_AUDITOR.
			definition.setAccessRoles("DATA_READER, DATA_AUDITOR");
			definition.setReadOnly(Boolean.TRUE);
			objectRepository.getByIdSkipAclCheck(definedId).setSecurityDefinition(securityDefinitionRepository.save(definition));
			// the update hook lets the entries inherit their object's access
			objectRepository.save(objectRepository.getByIdSkipAclCheck(assignedId));
			// Saving the unlinked object as well gives its entry inherited access too, so its
			// refusal below comes from the object.
			objectRepository.save(objectRepository.getByIdSkipAclCheck(otherId));
			return null;
		});
		tx(() -> {
			DATA_Object assigned = objectRepository.getByIdSkipAclCheck(assignedId);
			DATA_Object byTeam = objectRepository.getByIdSkipAclCheck(teamId);
			DATA_Object defined = objectRepository.getByIdSkipAclCheck(definedId);
			DATA_Object other = objectRepository.getByIdSkipAclCheck(otherId);
			// Dora signs in with no roles, so every grant she gets comes from her assignment or
			// team.
			signIn("dora.data");
			assertThat(cockpitSecurityService.isAccessAllowed(assigned, AccessFor.EDIT)).isTrue();
			assertThat(cockpitSecurityService.isAccessAllowed(byTeam, AccessFor.EDIT)).isTrue();
			// Dora holds neither DATA_READER nor DATA_AUDITOR, so even reading the defined object
			// is refused.
			assertThat(cockpitSecurityService.isAccessAllowed(defined, AccessFor.READ)).isFalse();
			assertThat(cockpitSecurityService.isAccessAllowed(other, AccessFor.READ)).isFalse();
			// The entry passes only through the access it inherited from its assigned object.
			assertThat(cockpitSecurityService.isAccessAllowed(firstEntry(assignedId), AccessFor.EDIT)).isTrue();
			assertThat(cockpitSecurityService.isAccessAllowed(firstEntry(otherId), AccessFor.READ)).isFalse();
			// a new entry not yet stored may be worked on; a stored one without its object is refused
			assertThat(cockpitSecurityService.isAccessAllowed(new DATA_Entry(true), AccessFor.CREATE)).isTrue();
			// Stored without any object, so there is nothing to inherit from.
			DATA_Entry orphan = entryRepository.save(entryRepository.getNewWithDefaults());
			assertThat(cockpitSecurityService.isAccessAllowed(orphan, AccessFor.READ)).isFalse();
			// the security definition grants its roles, read only
			signIn("otto.data", "DATA_AUDITOR");
			assertThat(cockpitSecurityService.isAccessAllowed(defined, AccessFor.READ)).isTrue();
			// The definition is read only, so the same role that grants READ is refused EDIT.
			assertThat(cockpitSecurityService.isAccessAllowed(defined, AccessFor.EDIT)).isFalse();
			assertThat(cockpitSecurityService.isAccessAllowed(assigned, AccessFor.READ)).isFalse();
			// a login without an assignment is refused; the administrator passes
			signIn("nobody.data");
			assertThat(cockpitSecurityService.isAccessAllowed(assigned, AccessFor.READ)).isFalse();
			// The ADMIN role passes even DELETE on the object that has no grant at all.
			signIn("nobody.data", "ADMIN");
			assertThat(cockpitSecurityService.isAccessAllowed(other, AccessFor.DELETE)).isTrue();
			return null;
		});
	}

	@Test
	void dataobjectCreatesAnAssignedObjectOfTheType() {
		DATA_ObjectType objectType = objectType("dexpr");
		String assigneeId = tx(() -> assignment("erna.data").getId());
		// Map keys become the $assignee and $details variables of the expression; objexternalkey
		// in details sets the new object's key.
		Map<String, Object> params = Map.of("assignee", assigneeId, "details", Map.of("objexternalkey", "dexpr-created"));
		// The arguments are type key, subject, description, assignee and details; the trailing
		// .cockpitId yields the id that the reload below finds.
		String id = tx(() -> expressionEvaluationService.evaluateDirect(
				"$dataobject.createDataObject('dexpr-otype', 'Neues Objekt', 'Beschreibung', $assignee, $details).cockpitId", null, params));
		tx(() -> {
			DATA_Object created = objectRepository.getByIdSkipAclCheck(id);
			assertThat(created.getObjectType().getId()).isEqualTo(objectType.getId());
			assertThat(created.getSubjectMLString_de()).isEqualTo("Neues Objekt");
			assertThat(created.getDescriptionMLString_de()).isEqualTo("Beschreibung");
			assertThat(created.getAssignedToAssignmentId()).isEqualTo(assigneeId);
			assertThat(created.getObjexternalkey()).isEqualTo("dexpr-created");
			return null;
		});
		// details that name no assignment leave the object unassigned
		String unassigned = tx(() -> expressionEvaluationService.evaluateDirect(
				"$dataobject.createDataObject('dexpr-otype', 'Ohne', null, 'no-such-id', null).cockpitId", null, new java.util.HashMap<>()));
		// The id 'no-such-id' matches no assignment, so the object is still created but left
		// unassigned, with null description and details accepted.
		assertThat(tx(() -> objectRepository.getByIdSkipAclCheck(unassigned).getAssignedToAssignment())).isNull();
	}
}
