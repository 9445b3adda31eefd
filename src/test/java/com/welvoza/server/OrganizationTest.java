/*
 * Tests organization features in three ways. REST calls go through the inherited mvc, signed in
 * with admin() or with HTTP Basic as a member. $organization expressions are evaluated in process,
 * and CockpitSecurityService and the TOTP service are called directly. Most tests first make
 * members over REST with member(), then read them back inside tx() transactions with the ACL check
 * skipped. In-process calls act as whoever signIn() last put into the SecurityContextHolder, and
 * signOut() clears that after each test, so a test must call signIn before such calls. One
 * GreenMail SMTP server lives for the whole class and collects mail from all tests.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jayway.jsonpath.JsonPath;
import com.welvoza.apps.mfa.IMFA_TotpService;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.dam.dam_identity.DAM_Identity;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.domain.module_1_1.organization.organization_signuptoken.ORGANIZATION_SignupToken;
import com.welvoza.server.core.domain.module_1_1.security.security_permission.SECURITY_Permission;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.system.user.user_mfasecret.USER_MfaSecret;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_mfasecrettype.USER_MfaSecretType;
import com.welvoza.server.core.repository.module_1_1.content.content_image.CONTENT_ImageRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_organization.CRM_OrganizationRepository;
import com.welvoza.server.core.repository.module_1_1.dam.dam_identity.DAM_IdentityRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnitRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_signuptoken.ORGANIZATION_SignupTokenRepository;
import com.welvoza.server.core.repository.module_1_1.security.security_permission.SECURITY_PermissionRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_mfasecret.USER_MfaSecretRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.security.CockpitSecurityService;

import io.promind.adapter.facade.model.forms.AccessFor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.RequestPostProcessor;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Organization: assignments made over REST (one and in bulk), the org chart with photos and
 * presence, the search, context, named queries and change sets of assignments and business units, the
 * ACL bean, and the $organization public service (names, deputies, roles, approvers, passwords, TOTP,
 * sign-up tokens, identities). GreenMail stands in for the mail server of the settings.
 */
class OrganizationTest extends CockpitTestBase {

	/**
	 * Password of every member made by member(), which as() sends for HTTP Basic; a login saved
	 * directly needs the {noop} prefix on it so that it is compared as plain text.
	 */
	private static final String PASSWORD = "member-secret";

	private static GreenMail greenMail;

	@Autowired
	private TransactionTemplate transactionTemplate;

	@Autowired
	private ORGANIZATION_AssignmentRepository assignmentRepository;

	@Autowired
	private ORGANIZATION_BusinessUnitRepository businessUnitRepository;

	@Autowired
	private CRM_OrganizationRepository organizationRepository;

	@Autowired
	private USER_LoginRepository loginRepository;

	@Autowired
	private CONTENT_ImageRepository imageRepository;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	@Autowired
	private CockpitSecurityService cockpitSecurityService;

	@Autowired
	private ORGANIZATION_SignupTokenRepository signupTokenRepository;

	@Autowired
	private DAM_IdentityRepository identityRepository;

	@Autowired
	private SECURITY_PermissionRepository permissionRepository;

	@Autowired
	private USER_MfaSecretRepository mfaSecretRepository;

	@Autowired
	private IMFA_TotpService totpService;

	@BeforeAll
	static void startMailServer() {
		// Listens for SMTP on localhost port 2525, started once before any test of the class runs.
		greenMail = new GreenMail(new ServerSetup(2525, "localhost", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
	}

	@AfterAll
	static void stopMailServer() {
		greenMail.stop();
	}

	@AfterEach
	void signOut() {
		// Removes the authentication set by signIn, so no test inherits the previous test's user
		// for its in-process calls.
		SecurityContextHolder.clearContext();
	}

	/**
	 * Runs the work in one transaction and returns its result, so entities and their relations are
	 * read, changed and saved together; an assertion that fails inside rolls the work back and
	 * propagates.
	 */
	private <T> T tx(Supplier<T> work) {
		return transactionTemplate.execute(status -> work.get());
	}

	/**
	 * Puts an authenticated token into the security context for in-process calls; the given roles
	 * become its authorities, and the list is empty when no role is passed.
	 */
	private static void signIn(String username, String... roles) {
		SecurityContextHolder.getContext()
				.setAuthentication(new UsernamePasswordAuthenticationToken(username, "n/a", AuthorityUtils.createAuthorityList(roles)));
	}

	/**
	 * member() makes the login with the e-mail address as its user name, so that address plus
	 * PASSWORD signs a member in over HTTP Basic.
	 */
	private static RequestPostProcessor as(String email) {
		return httpBasic(email, PASSWORD);
	}

	/**
	 * Marks the request as JSON and sets its body.
	 */
	private static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, String body) {
		return request.contentType(MediaType.APPLICATION_JSON).content(body);
	}

	/** Makes a member (person, login with the e-mail address as user name, assignment) of the unit through the REST endpoint. */
	private String member(String company, String unit, String firstname, String lastname, String email) throws Exception {
		// Sends the member's company, unit, name and address together with PASSWORD, so the new
		// login can later sign in through as().
		String body = String.format("{\"companyName\":\"%s\",\"businessUnitName\":\"%s\",\"firstname\":\"%s\",\"lastname\":\"%s\",\"email\":\"%s\",\"password\":\"%s\"}",
				company, unit, firstname, lastname, email, PASSWORD);
		String response = mvc.perform(json(post("/rest/organizationapp/assignment").with(admin()), body)).andExpect(status().isOk())
				.andExpect(jsonPath("$.success").value(true)).andReturn().getResponse().getContentAsString();
		// Returns the id of the new assignment from the response.
		return JsonPath.read(response, "$.result.cockpitId");
	}

	/**
	 * Follows the path assignment, employment position, business unit inside a transaction;
	 * reading objname there makes sure the unit has been read before the transaction ends.
	 */
	private ORGANIZATION_BusinessUnit unitOf(String assignmentId) {
		return tx(() -> {
			ORGANIZATION_BusinessUnit unit = assignmentRepository.getByIdSkipAclCheck(assignmentId).getEmploymentPosition().getInBusinessUnit();
			unit.getObjname();
			return unit;
		});
	}

	/**
	 * Finds the login through an example with only the user name set and overwrites its role
	 * string, e.g. ADMIN,ROLE_DOMAINADMIN; this changes only the stored login, which the tests
	 * pair with a matching signIn.
	 */
	private void setRoles(String username, String roles) {
		tx(() -> {
			USER_Login example = new USER_Login(false);
			example.setUsername(username);
			USER_Login login = loginRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
			login.setUserroles(roles);
			return loginRepository.save(login);
		});
	}

	/**
	 * Evaluates the template with the given variables inside a transaction and returns the
	 * rendered text, so counts and booleans come back as strings such as 1 or true.
	 */
	private String expression(String template, Map<String, Object> params) {
		return tx(() -> expressionEvaluationService.evaluateDirect(template, null, params));
	}

	@Test
	void membersAreMadeOneByOneAndInBulkByTheDomainAdminOnly() throws Exception {
		// Made by admin(): the person Olga Orgmade, her login and her assignment to Vertrieb in
		// Orgmade AG.
		String olgaId = member("Orgmade AG", "Vertrieb", "Olga", "Orgmade", "olga@orgmade.example");
		tx(() -> {
			ORGANIZATION_Assignment olga = assignmentRepository.getByIdSkipAclCheck(olgaId);
			// The person's name joins the first and the last name.
			assertThat(olga.getIsPerson().getObjname()).isEqualTo("Olga Orgmade");
			assertThat(olga.getIsUser().getUsername()).isEqualTo("olga@orgmade.example");
			assertThat(olga.getEmploymentPosition().getInBusinessUnit().getSubjectMLString()).isEqualTo("Vertrieb");
			assertThat(olga.getEmploymentPosition().getInOrganizaiton().getOrganizationname()).isEqualTo("Orgmade AG");
			return null;
		});
		// the member signs in with the given password; only a domain admin makes members
		mvc.perform(get("/rest/organizationapp/assignment/template").with(as("olga@orgmade.example"))).andExpect(status().isForbidden());
		// Even a body holding only a last name is refused when a member without the domain admin
		// role posts it.
		mvc.perform(json(post("/rest/organizationapp/assignment").with(as("olga@orgmade.example")), "{\"lastname\":\"X\"}"))
				.andExpect(status().isForbidden());

		// bulk: the units first (Einkauf below Vertrieb), then the members; DISABLED locks a member's login
		String bulk = "[{\"companyName\":\"Orgmade AG\",\"businessUnitName\":\"Einkauf\",\"firstname\":\"Otto\",\"lastname\":\"Orgmade\","
				+ "\"email\":\"otto@orgmade.example\",\"password\":\"" + PASSWORD + "\"},"
				+ "{\"companyName\":\"Orgmade AG\",\"businessUnitName\":\"Einkauf\",\"parentBusiessUnitName\":\"Vertrieb\",\"businessUnit\":true}]";
		// The unit entry comes after the person in the list, yet the person lands in Einkauf, and
		// the response counts one unit and one assignment.
		mvc.perform(json(post("/rest/organizationapp/assignment/bulk").with(admin()), bulk)).andExpect(status().isOk())
				.andExpect(jsonPath("$.message").value("1 business units, 1 assignments"));
		// Einkauf's parent is Vertrieb, which Olga's member call made earlier.
		ORGANIZATION_BusinessUnit einkauf = tx(() -> {
			ORGANIZATION_BusinessUnit unit = businessUnitRepository.find("Einkauf", AccessFor.FIND_INTERNAL).get(0);
			assertThat(unit.getParentunit().getSubjectMLString()).isEqualTo("Vertrieb");
			return unit;
		});
		// Otto's password from the bulk entry works for HTTP Basic.
		mvc.perform(get("/rest/organizationapp/orgchart").with(as("otto@orgmade.example"))).andExpect(status().isOk());
		// Finds Otto's assignment among all assignments by its login's user name; the null check
		// skips assignments without a login.
		String ottoId = tx(() -> assignmentRepository.find(new ORGANIZATION_Assignment(false), AccessFor.FIND_INTERNAL).stream()
				.filter(a -> a.getIsUser() != null && "otto@orgmade.example".equals(a.getIsUser().getUsername())).findFirst().get().getId());
		assertThat(unitOf(ottoId).getId()).isEqualTo(einkauf.getId());
		// An entry with assignmentRef updates that assignment instead of making a new one; its
		// DISABLED status turns Otto's next request away with 401.
		mvc.perform(json(post("/rest/organizationapp/assignment/bulk").with(admin()), "[{\"assignmentRef\":{\"cockpitId\":\"" + ottoId
				+ "\"},\"status\":\"DISABLED\",\"companyName\":\"Orgmade AG\",\"businessUnitName\":\"Einkauf\",\"lastname\":\"Orgmade\",\"email\":\"otto@orgmade.example\"}]"))
				.andExpect(status().isOk());
		mvc.perform(get("/rest/organizationapp/orgchart").with(as("otto@orgmade.example"))).andExpect(status().isUnauthorized());

		// the JSON templates, for a person (bulk: a list) or a unit
		mvc.perform(get("/rest/organizationapp/assignment/template").param("for", "bulk").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$[0].lastname").value("Last name (required)"));
		// The unit template has the unit name but no person fields.
		mvc.perform(get("/rest/organizationapp/assignment/template").param("for", "businessUnit").with(admin()))
				.andExpect(jsonPath("$.businessUnitName").value("The name of the business unit")).andExpect(jsonPath("$.lastname").doesNotExist());
	}

	@Test
	void orgChartShowsUnitsMembersPhotosAndPresence() throws Exception {
		// an organisation without units gets its root unit
		String emptyId = tx(() -> {
			// Saved without any business unit, yet the chart reports a root unit named after the
			// organization.
			CRM_Organization empty = organizationRepository.getNewWithDefaults();
			empty.setOrganizationname("Leerchart GmbH");
			return organizationRepository.save(empty).getId();
		});
		mvc.perform(get("/rest/organizationapp/orgchart").param("organizationObjId", emptyId).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.rootItem.currentUnit.subjectMLString_de").value("Leerchart GmbH"));

		String carlaId = member("Chart AG", "Technik", "Carla", "Chartmann", "carla@chart.example");
		// The organization id is reached through the assignment's employment position.
		String orgId = tx(() -> assignmentRepository.getByIdSkipAclCheck(carlaId).getEmploymentPosition().getInOrganizaiton().getId());
		// Carla has made no request yet, so her presence is OFFLINE.
		mvc.perform(get("/rest/organizationapp/assignment/" + carlaId + "/presence").with(admin())).andExpect(jsonPath("$.result.status").value("OFFLINE"));
		// The chart puts Technik at the root, lists Carla's assignment there and keys the presence
		// map by her assignment id.
		mvc.perform(get("/rest/organizationapp/orgchart").param("organizationObjId", orgId).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.rootItem.currentUnit.subjectMLString_de").value("Technik"))
				.andExpect(jsonPath("$.result.rootItem.assignments[0].subjectMLString_de").value("Carla Chartmann"))
				.andExpect(jsonPath("$.result.rootItem.assignmentsPresence." + carlaId + ".status").value("OFFLINE"));
		// the member's own hierarchy (for=…), which also notes her as present
		mvc.perform(get("/rest/organizationapp/orgchart").param("for", carlaId).with(as("carla@chart.example"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.rootItem.currentUnit.subjectMLString_de").value("Technik"));
		// After her own chart request she shows as ONLINE.
		mvc.perform(get("/rest/organizationapp/assignment/" + carlaId + "/presence").with(admin())).andExpect(jsonPath("$.result.status").value("ONLINE"));
		// the administrator asks for hers
		mvc.perform(get("/rest/organizationapp/orgchart").param("for", carlaId).with(admin())).andExpect(jsonPath("$.result.rootItem.currentUnit.subjectMLString_de").value("Technik"));

		// the photo of the assignment, through the content part
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4 by 3 PNG written to memory; its bytes are compared with the photo served later.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		String boundary = "orgboundary";
		ByteArrayOutputStream upload = new ByteArrayOutputStream();
		// Builds the multipart body by hand: opening boundary, part headers naming the file field
		// and type, a blank line, the image bytes, then the closing boundary with two trailing
		// dashes.
		upload.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"carla.png\"\r\nContent-Type: image/png\r\n\r\n")
				.getBytes(StandardCharsets.UTF_8));
		upload.write(png.toByteArray());
		upload.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// The upload answers with the new image's cockpitId, which is then set as Carla's primary
		// image.
		String imageId = JsonPath.read(mvc.perform(post("/rest/contentapp/module_1_1-content-content_image/c365tmp-org1/primaryImage/upload")
				.contentType("multipart/form-data; boundary=" + boundary).content(upload.toByteArray()).with(admin())).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString(), "$.result.cockpitId");
		// Before the image is attached, the photo endpoint answers 404.
		mvc.perform(get("/rest/organizationapp/assignment/" + carlaId + "/photo").with(admin())).andExpect(status().isNotFound());
		tx(() -> {
			ORGANIZATION_Assignment carla = assignmentRepository.getByIdSkipAclCheck(carlaId);
			carla.setPrimaryImage(imageRepository.getByIdSkipAclCheck(imageId));
			return assignmentRepository.save(carla);
		});
		// The photo comes back with the PNG content type and exactly the uploaded bytes.
		mvc.perform(get("/rest/organizationapp/assignment/" + carlaId + "/photo").with(admin())).andExpect(status().isOk())
				.andExpect(content().contentType("image/png")).andExpect(content().bytes(png.toByteArray()));
	}

	@Test
	void theOwnHierarchyShowsATopLevelUnitOnceAndIsEmptyWithoutAnAssignment() throws Exception {
		String idaId = member("Ebene AG", "Oben", "Ida", "Ebener", "ida@ebene.example");
		// Oben is Ida's top unit: it is the root item and must not appear again among its own
		// child units.
		mvc.perform(get("/rest/organizationapp/orgchart").param("for", idaId).with(as("ida@ebene.example"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.rootItem.currentUnit.subjectMLString_de").value("Oben"))
				.andExpect(jsonPath("$.result.rootItem.childUnits[*].currentUnit.subjectMLString_de", not(hasItem("Oben"))));
		// A login with no assignment, saved directly; {noop} lets PASSWORD match as plain text.
		tx(() -> {
			USER_Login login = loginRepository.getNewWithDefaults();
			login.setUsername("ohne@ebene.example");
			login.setPassword("{noop}" + PASSWORD);
			login.setUserroles("USER");
			return loginRepository.save(login);
		});
		// me stands for the signed-in login; without an assignment the request still answers 200.
		mvc.perform(get("/rest/organizationapp/orgchart").param("for", "me").with(as("ohne@ebene.example"))).andExpect(status().isOk());
	}

	@Test
	void assignmentsAndUnitsAreSearchedQueriedAndGiveTheirContext() throws Exception {
		String svenId = member("Such AG", "Suchabteilung", "Sven", "Suchmann", "sven@such.example");
		String unitId = unitOf(svenId).getId();
		// The lower-case query finds Sven, and his result's title is his full name.
		mvc.perform(get("/rest/search").param("q", "suchmann").param("entity", "module_1_1-organization-organization_assignment").with(admin()))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(svenId)))
				.andExpect(jsonPath("$.result.results[*].data[?(@.cockpitId == '" + svenId + "')].title", hasItem("Sven Suchmann")));
		// The assignment's context offers a person group and a businessunit group that holds his
		// unit.
		mvc.perform(get("/rest/context/" + svenId).with(admin())).andExpect(jsonPath("$.result.results[*].itemIdentifier", hasItem("person")))
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'businessunit')].data[0].cockpitId", hasItem(unitId)));

		// The named query answers with the business unit form and lists Sven's unit.
		mvc.perform(get("/rest/query/$organization.businessunits").with(admin()))
				.andExpect(jsonPath("$.result.forms[0].formName").value("module_1_1-organization-organization_businessunit"))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(unitId)));
		// assignmentBy takes the login's e-mail address.
		mvc.perform(get("/rest/query/$organization.assignmentBy").param("by", "sven@such.example").with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[*].cockpitId", hasItem(svenId)));
		String orgId = tx(() -> assignmentRepository.getByIdSkipAclCheck(svenId).getEmploymentPosition().getInOrganizaiton().getId());
		// The chart for Such AG has Suchabteilung at its root.
		mvc.perform(get("/rest/query/$organization.orgchart").param("forOrganization", orgId).with(admin()))
				.andExpect(jsonPath("$.result.results[0].data[0].rootItem.currentUnit.subjectMLString_de").value("Suchabteilung"));
		// the queries answer domain admins only
		mvc.perform(get("/rest/query/$organization.businessunits").with(as("sven@such.example")))
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(unitId))));
	}

	@Test
	void changeSetsMoveAssignmentsAfterConfirmationAndReorderUnits() throws Exception {
		// Nina's membership gives Move AG the unit Neu, to which Maria is then moved.
		String mariaId = member("Move AG", "Alt", "Maria", "Mover", "maria@move.example");
		member("Move AG", "Neu", "Nina", "Mover", "nina@move.example");
		String oldUnitId = unitOf(mariaId).getId();
		// Filtered by organization name because a search for the name Neu can also return units of
		// other organizations.
		String newUnitId = tx(() -> businessUnitRepository.find("Neu", AccessFor.FIND_INTERNAL).stream()
				.filter(u -> "Move AG".equals(u.getOrganization().getOrganizationname())).findFirst().get().getId());
		// the administrator made on the fresh start moves it
		String move = "{\"entries\":[{\"objid\":\"" + mariaId + "\",\"data\":[{\"fieldId\":\"customFields.businessUnitAssignment\",\"newValue\":\"" + newUnitId
				+ "\"}]}]}";
		// The first post does not apply the change; it answers with an openForm action for
		// confirmation, and Maria stays in Alt.
		String confirmation = mvc.perform(json(post("/rest/changeset").with(admin()), move)).andExpect(status().isOk())
				.andExpect(jsonPath("$.postFormActions[*].type", hasItem("openForm"))).andReturn().getResponse().getContentAsString();
		assertThat(unitOf(mariaId).getId()).isEqualTo(oldUnitId);
		// the confirmation form posts the change set back with the note
		List<?> payloads = JsonPath.read(confirmation, "$.postFormActions[?(@.type == 'openForm')].form.formProperties[?(@.itemIdentifier == 'payload')].value");
		// Sends back the payload taken from the form, with the type changeset and a note; applying
		// it answers with a Moved action.
		Map<String, Object> form = Map.of("payloadType", "changeset", "payload", payloads.get(0), "confirmation01Note", "reorganised");
		mvc.perform(json(post("/rest/changeset/apply").with(admin()), new com.google.gson.Gson().toJson(form))).andExpect(status().isOk())
				.andExpect(jsonPath("$.postFormActions[*].name", hasItem("Moved")));
		assertThat(unitOf(mariaId).getId()).isEqualTo(newUnitId);

		// a unit gets a new parent, and a place after its neighbour (sort order 40 + 10)
		mvc.perform(json(post("/rest/changeset").with(admin()), "{\"entries\":[{\"objid\":\"" + oldUnitId + "\",\"data\":[{\"fieldId\":\"customFields.parentBusinessUnit\","
				+ "\"newValue\":\"" + newUnitId + "\"},{\"fieldId\":\"predecessorCockpitId\",\"newValue\":\"" + newUnitId + "\"}]}]}")).andExpect(status().isOk());
		// This change set took effect without a confirmation round trip: Alt now sits below Neu.
		tx(() -> {
			ORGANIZATION_BusinessUnit oldUnit = businessUnitRepository.getByIdSkipAclCheck(oldUnitId);
			assertThat(oldUnit.getParentunit().getId()).isEqualTo(newUnitId);
			assertThat(oldUnit.getSortOrder()).isEqualTo(50);
			return null;
		});
	}

	@Test
	void theSecurityBeanLetsMembersReadAndOrgChartManagersWrite() throws Exception {
		String petraId = member("Acl AG", "Aclteam", "Petra", "Aclmann", "petra@acl.example");
		// Fred belongs to another organization, so his unit lies outside Petra's.
		String fredId = member("Fremdacl AG", "Fremdteam", "Fred", "Fremdmann", "fred@fremdacl.example");
		// All checks run in one transaction while signIn swaps the current user; each call is
		// judged by the latest signIn, whose roles replace the earlier ones.
		tx(() -> {
			ORGANIZATION_Assignment petra = assignmentRepository.getByIdSkipAclCheck(petraId);
			ORGANIZATION_BusinessUnit unit = petra.getEmploymentPosition().getInBusinessUnit();
			ORGANIZATION_EmploymentPosition position = petra.getEmploymentPosition();
			signIn("petra@acl.example");
			// With no roles Petra may find her unit and her own assignment, but may neither edit
			// the unit nor find her employment position.
			assertThat(cockpitSecurityService.isAccessAllowed(unit, AccessFor.FIND)).isTrue();
			assertThat(cockpitSecurityService.isAccessAllowed(petra, AccessFor.FIND)).isTrue();
			assertThat(cockpitSecurityService.isAccessAllowed(unit, AccessFor.EDIT)).isFalse();
			assertThat(cockpitSecurityService.isAccessAllowed(position, AccessFor.FIND)).isFalse();
			// This feature role lets her find the employment position.
			signIn("petra@acl.example", "FEATURE::1_1::CRM_CORPORATIONADMINISTRATION@ROLE_USER");
			assertThat(cockpitSecurityService.isAccessAllowed(position, AccessFor.FIND)).isTrue();
			// The own-org-chart role lets her edit her unit but not Fred's unit in the other
			// organization.
			signIn("petra@acl.example", "ORGANIZATION::1_1::MANAGEOWNORGCHART");
			assertThat(cockpitSecurityService.isAccessAllowed(unit, AccessFor.EDIT)).isTrue();
			assertThat(cockpitSecurityService.isAccessAllowed(assignmentRepository.getByIdSkipAclCheck(fredId).getEmploymentPosition().getInBusinessUnit(),
					AccessFor.EDIT)).isFalse();
			// a login without a place in the organisation is restricted
			signIn("admin-less-outsider");
			// The unit Petra could find is refused to this user.
			assertThat(cockpitSecurityService.isAccessAllowed(unit, AccessFor.FIND)).isFalse();
			return null;
		});
	}

	@Test
	void thePublicServiceNamesMembersAndManagesDeputiesRolesTokensAndIdentities() throws Exception {
		String doraId = member("Dienst AG", "Dienst", "Dora", "Dienstmann", "dora@dienst.example");
		String dieterId = member("Dienst AG", "Dienst", "Dieter", "Dienstmann", "dieter@dienst.example");
		// Dora becomes domain admin both on her stored login and, on the next line, in the
		// security context used by the expressions.
		setRoles("dora@dienst.example", "ADMIN,ROLE_DOMAINADMIN");
		signIn("dora@dienst.example", "ADMIN", "ROLE_DOMAINADMIN");
		Map<String, Object> ids = Map.of("dora", doraId, "dieter", dieterId);
		// Renders Dieter's name, his e-mail address, 1 assignment for his login and the full name
		// of the current user, giving Dieter Dienstmann, the address, 1 and Dora Dienstmann.
		assertThat(expression("$organization.getAssignmentNameById($dieter) $organization.getAssignmentEMailAddressById($dieter)"
				+ " $organization.invoke('assignmentsfor', 'dieter@dienst.example').size() $organization.getCurrentAssignmentDetails().fullname", ids))
						.isEqualTo("Dieter Dienstmann dieter@dienst.example 1 Dora Dienstmann");

		// Dora stands in for Dieter from yesterday until tomorrow: his assignment is among hers
		expression("$organization.newDeputyEntry($dora, $dieter, $date.yesterday, $date.tomorrow)",
				Map.of("dora", doraId, "dieter", dieterId, "date", Map.of("yesterday", new java.util.Date(System.currentTimeMillis() - 86400000L), "tomorrow",
						new java.util.Date(System.currentTimeMillis() + 86400000L))));
		// The loop prints each of Dora's assignment ids; they now include Dieter's through the
		// deputy entry, which runs from 24 hours ago until 24 hours ahead.
		assertThat(expression("#foreach($a in $organization.getMyAssignments())$a.id #end", null)).contains(doraId, dieterId);

		// a sign-up token for her unit, the identity of Dieter's person
		expression("$organization.createSignupToken('Einladung', 'Invitation', 'JOIN-DIENST', 'Dienst')", null);
		// The token is looked up through an example with only the token string set, and it must
		// point to the unit Dienst.
		tx(() -> {
			ORGANIZATION_SignupToken example = new ORGANIZATION_SignupToken(false);
			example.setSignupToken("JOIN-DIENST");
			assertThat(signupTokenRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL).getForBusinessUnit().getSubjectMLString()).isEqualTo("Dienst");
			return null;
		});
		// The expression yields the new identity's id, which must belong to Dieter's person.
		String identityId = expression("$organization.createIdentityFor($dieter).id", ids);
		tx(() -> {
			DAM_Identity identity = identityRepository.getByIdSkipAclCheck(identityId);
			assertThat(identity.getIdentityPerson().getObjname()).isEqualTo("Dieter Dienstmann");
			return null;
		});

		// removing a role disables the login and deletes the assignment; her own role stays
		assertThat(expression("$organization.removeRole($dora, 'own', $null, true, true).details.get(0).message", ids)).isEqualTo("You cannot remove your current role");
		// Dieter's removal marks his assignment deleted and disables and locks his login.
		expression("$organization.removeRole($dieter, 'left', $null, true, true)", ids);
		tx(() -> {
			ORGANIZATION_Assignment dieter = assignmentRepository.getByIdSkipAclCheck(dieterId);
			assertThat(dieter.getObjdeleted()).isTrue();
			assertThat(dieter.getIsUser().getEnabled()).isFalse();
			assertThat(dieter.getIsUser().getLocked()).isTrue();
			return null;
		});
		// Cleared before the HTTP check, in which Dieter's locked login is refused with 401.
		SecurityContextHolder.clearContext();
		mvc.perform(get("/rest/organizationapp/orgchart").with(as("dieter@dienst.example"))).andExpect(status().isUnauthorized());
	}

	@Test
	void approversArePermissionHoldersOfTheUnitAboveTheAssignee() throws Exception {
		String chefId = member("Freigabe AG", "Freigabe", "Anton", "Chef", "anton@freigabe.example");
		String erwinId = member("Freigabe AG", "Freigabe", "Erwin", "Antrag", "erwin@freigabe.example");
		// Anton gets the APPROVEOWNBU permission, and both assignments get new subjects.
		tx(() -> {
			SECURITY_Permission permission = permissionRepository.getNewWithDefaults();
			permission.setObjexternalkey("PERMISSION::1_1::APPROVEOWNBU");
			permissionRepository.save(permission);
			ORGANIZATION_Assignment chef = assignmentRepository.getByIdSkipAclCheck(chefId);
			chef.setSubjectMLString_de("A Chef");
			chef.getGrantedPermissions().add(permission);
			assignmentRepository.save(chef);
			ORGANIZATION_Assignment erwin = assignmentRepository.getByIdSkipAclCheck(erwinId);
			erwin.setSubjectMLString_de("Z Erwin");
			return assignmentRepository.save(erwin);
		});
		signIn("admin", "ADMIN");
		Map<String, Object> ids = Map.of("erwin", erwinId, "chef", chefId);
		// With an empty permission the default lookup finds Anton, who holds the permission in
		// Erwin's unit, and returns his id and e-mail address.
		assertThat(expression("$organization.getAssignmentRefWithPermission($erwin, '').cockpitId"
				+ " $organization.getAssignmentRefWithPermission($erwin, '').customFields.email", ids)).isEqualTo(chefId + " anton@freigabe.example");
		// nobody holds the permission: the fallback
		assertThat(expression("$organization.getAssignmentRefWithPermission($erwin, 'PERMISSION::1_1::NONE', $chef).customFields.fullname", ids))
				.isEqualTo("Anton Chef");
	}

	@Test
	void theApproverOfTheFirstDefaultPermissionWinsOverTheSecond() throws Exception {
		String childId = member("Vorrang AG", "Vorrang", "Karl", "Kind", "karl@vorrang.example");
		String ownId = member("Vorrang AG", "Vorrang", "Olaf", "Eigen", "olaf@vorrang.example");
		String erwinId = member("Vorrang AG", "Vorrang", "Erna", "Antrag", "erna@vorrang.example");
		tx(() -> {
			// Karl holds APPROVECHILDBU and gets the subject that sorts first; Olaf holds
			// APPROVEOWNBU.
			String[][] holders = { { childId, "A Kind", "PERMISSION::1_1::APPROVECHILDBU" }, { ownId, "B Eigen", "PERMISSION::1_1::APPROVEOWNBU" } };
			for (String[] holder : holders) {
				SECURITY_Permission permission = permissionRepository.getNewWithDefaults();
				permission.setObjexternalkey(holder[2]);
				ORGANIZATION_Assignment assignment = assignmentRepository.getByIdSkipAclCheck(holder[0]);
				assignment.setSubjectMLString_de(holder[1]);
				assignment.getGrantedPermissions().add(permissionRepository.save(permission));
				assignmentRepository.save(assignment);
			}
			ORGANIZATION_Assignment erwin = assignmentRepository.getByIdSkipAclCheck(erwinId);
			erwin.setSubjectMLString_de("Z Antrag");
			return assignmentRepository.save(erwin);
		});
		signIn("admin", "ADMIN");
		// Olaf wins although Karl's subject sorts first, so the order of the default permissions
		// decides, not the names.
		assertThat(expression("$organization.getAssignmentRefWithPermission($erwin, '').cockpitId", Map.of("erwin", erwinId))).isEqualTo(ownId);
	}

	@Test
	void passwordsAreResetByAdminsAndTotpKeysRemoved() throws Exception {
		String gretaId = member("Pass AG", "Pass", "Greta", "Passer", "greta@pass.example");
		member("Pass AG", "Pass", "Hans", "Passer", "hans@pass.example");
		// Hans's stored login gets the admin roles that the later signIn also gives him.
		setRoles("hans@pass.example", "ADMIN,ROLE_DOMAINADMIN");
		// Greta changes her own password (the old one must be right)
		signIn("greta@pass.example");
		// A wrong old password yields success false, rendered as the string false.
		assertThat(expression("$organization.changePassword('wrong', 'neu-1234', 'neu-1234').success", null)).isEqualTo("false");
		assertThat(expression("$organization.changePassword('" + PASSWORD + "', 'neu-1234', 'neu-1234').success", null)).isEqualTo("true");
		SecurityContextHolder.clearContext();
		// The new password now works for HTTP Basic.
		mvc.perform(get("/rest/organizationapp/orgchart").with(httpBasic("greta@pass.example", "neu-1234"))).andExpect(status().isOk());
		// Empties every mailbox, so the counts below see only mail sent from here on.
		greenMail.purgeEmailFromAllMailboxes();
		// only an admin resets another member's password
		signIn("greta@pass.example");
		// Greta is not an admin, so her reset request sends no mail.
		expression("$organization.resetPassword($greta)", Map.of("greta", gretaId));
		assertThat(greenMail.getReceivedMessages()).isEmpty();
		signIn("hans@pass.example", "ADMIN", "ROLE_DOMAINADMIN");
		// With Hans as domain admin, the reset sends one mail, addressed to Greta's login.
		expression("$organization.resetPassword($greta)", Map.of("greta", gretaId));
		assertThat(greenMail.getReceivedMessages()).hasSize(1);
		assertThat(greenMail.getReceivedMessages()[0].getAllRecipients()[0].toString()).isEqualTo("greta@pass.example");

		// the admin removes Greta's authenticator key
		tx(() -> {
			// Stores a TOTP secret for Greta's login directly, so userHasMfa reports true before
			// the removal.
			USER_Login greta = assignmentRepository.getByIdSkipAclCheck(gretaId).getIsUser();
			USER_MfaSecret key = mfaSecretRepository.getNewWithDefaults();
			key.setForUser(greta);
			key.setSecretType(USER_MfaSecretType.TOTP);
			key.setSecret("JBFHX9CSUMMI2IFV");
			return mfaSecretRepository.save(key);
		});
		assertThat(totpService.userHasMfa("greta@pass.example")).isTrue();
		// Removal by assignment id clears her TOTP key, after which userHasMfa reports false.
		expression("$organization.removeTotpAccountForAssignment($greta)", Map.of("greta", gretaId));
		assertThat(totpService.userHasMfa("greta@pass.example")).isFalse();
	}
}
