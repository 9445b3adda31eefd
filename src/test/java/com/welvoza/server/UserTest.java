/*
 * Integration tests of the signed-in user's own endpoints and services. Data is seeded through
 * repositories inside template transactions. MockMvc requests then sign in with HTTP Basic using
 * the shared PASSWORD, while expression and repository checks that run outside a request set the
 * security context directly through signIn. Two helpers make the actors: login creates a bare
 * login in the administrator's client domain, and member goes through the organization endpoint to
 * get a person with an assignment. The context set by signIn is thread-bound and is cleared after
 * every test, so no test inherits another's user.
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
import com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel;
import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.domain.module_1_1.comm.comm_message.COMM_Message;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.system.user.user_devicetoken.USER_DeviceToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_app.USERXP_App;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_navigation.USERXP_Navigation;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channeltype.CHAT_ChannelType;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_devicetype.USER_DeviceType;
import com.welvoza.server.core.repository.module_1_1.chat.chat_channel.CHAT_ChannelRepository;
import com.welvoza.server.core.repository.module_1_1.cms.cms_page.CMS_PageRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_message.COMM_MessageRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPositionRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_devicetoken.USER_DeviceTokenRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.repository.module_1_1.userxp.userxp_app.USERXP_AppRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.UrlUtils;

import io.promind.adapter.facade.model.forms.AccessFor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * User, the session's own user: about and whoami, the role switch's check, device tokens,
 * the password change, the navigation tree, the $user public service, the user search provider, the
 * default client domain of new logins, and the $notifications queries the update poll runs.
 */
class UserTest extends CockpitTestBase {

	/**
	 * Every login made by login and member gets this password, encoded for storage, so each HTTP
	 * Basic request of the tests sends it in plain form; only the password-change test replaces
	 * it, for its own login.
	 */
	private static final String PASSWORD = "user-secret";

	@Autowired
	private TransactionTemplate transactionTemplate;

	/**
	 * Bound to the cockpit365-PU unit; used for the JPQL lookups of the admin's assignment and of
	 * an API token's expiry, and to persist the navigation entry directly.
	 */
	@PersistenceContext(unitName = "cockpit365-PU")
	private EntityManager entityManager;

	@Autowired
	private USER_LoginRepository loginRepository;

	@Autowired
	private ORGANIZATION_AssignmentRepository assignmentRepository;

	@Autowired
	private ORGANIZATION_EmploymentPositionRepository positionRepository;

	@Autowired
	private USER_DeviceTokenRepository deviceTokenRepository;

	@Autowired
	private USERXP_AppRepository appRepository;

	@Autowired
	private CHAT_ChannelRepository channelRepository;

	@Autowired
	private COMM_MessageRepository messageRepository;

	@Autowired
	private CMS_PageRepository pageRepository;

	@Autowired
	private PROCESS_RoleRepository roleRepository;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	@Autowired
	private PasswordEncoder passwordEncoder;

	/**
	 * signIn writes into SecurityContextHolder, which by default holds the context per thread;
	 * clearing it after each test keeps one test's signed-in user from carrying over into the
	 * next.
	 */
	@AfterEach
	void signOut() {
		SecurityContextHolder.clearContext();
	}

	/**
	 * Runs work inside one transaction from the template and returns whatever work returns, null
	 * included; the tests wrap repository saves with it, and reads of associations such as
	 * getForUser or getEmploymentPosition.
	 */
	private <T> T tx(Supplier<T> work) {
		return transactionTemplate.execute(status -> work.get());
	}

	/**
	 * Puts an already authenticated token with the given name and authorities straight into the
	 * context, with a placeholder credential; this replaces a real sign-in where code runs without
	 * MockMvc, e.g. expression evaluation or a repository save.
	 */
	private static void signIn(String username, String... roles) {
		SecurityContextHolder.getContext()
				.setAuthentication(new UsernamePasswordAuthenticationToken(username, "n/a", AuthorityUtils.createAuthorityList(roles)));
	}

	/**
	 * Query by example: the probe carries only the username, and findFirstOrNone returns the first
	 * matching login under internal access; the admin's login found this way supplies the client
	 * domain for new logins.
	 */
	private USER_Login findLogin(String username) {
		USER_Login example = new USER_Login(false);
		example.setUsername(username);
		return loginRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
	}

	/** A login of its own (no assignment) in the administrator's client domain. */
	private String login(String username, String displayName, String roles) {
		return tx(() -> {
			USER_Login login = loginRepository.getNewWithDefaults();
			login.setUsername(username);
			login.setDisplayName(displayName);
			login.setSubjectMLString_de(displayName);
			login.setEmailaddress(username + "@user.example");
			// Stored encoded through the application's PasswordEncoder, so an HTTP Basic request
			// with the plain PASSWORD matches it.
			login.setPassword(passwordEncoder.encode(PASSWORD));
			login.setUserroles(roles);
			// Both the default and the security client domain come from the admin's login, looked
			// up anew by each call; the about test expects this domain to report the code DEFAULT.
			login.setDefaultClientDomain(findLogin("admin").getDefaultClientDomain());
			login.setSecclientdomain(findLogin("admin").getDefaultClientDomain());
			return loginRepository.save(login).getId();
		});
	}

	/** A member (person, login by e-mail address, assignment in a business unit) made through the organization's endpoint; its assignment id. */
	private String member(String firstname, String email) throws Exception {
		String body = String.format("{\"companyName\":\"Usertest AG\",\"businessUnitName\":\"Vertrieb\",\"firstname\":\"%s\",\"lastname\":\"Usertest\","
				+ "\"email\":\"%s\",\"password\":\"%s\"}", firstname, email, PASSWORD);
		// The request runs as the administrator and must answer 200; any other status fails the
		// helper, and with it the calling test, before an id is read.
		String response = mvc.perform(post("/rest/organizationapp/assignment").with(admin()).contentType(MediaType.APPLICATION_JSON).content(body))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		// The cockpitId of the created object in the result is what the tests use as the
		// assignment id.
		return JsonPath.read(response, "$.result.cockpitId");
	}

	@Test
	void aboutAndWhoamiDescribeTheSignedInUser() throws Exception {
		login("ulla.about", "Ulla About", "FEATURE::1_1::CRM");
		// The user has a CRM feature role but no assignment, so the permission list must come back
		// empty; the domain code DEFAULT is that of the admin's domain given by login, and a
		// domain app keyed C365_SERVICEMANAGEMENT must be listed.
		mvc.perform(get("/rest/user/about").with(httpBasic("ulla.about", PASSWORD))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.currentUser.userId").value("ulla.about"))
				.andExpect(jsonPath("$.result.currentUser.userEMail").value("ulla.about@user.example"))
				.andExpect(jsonPath("$.result.currentUser.userDisplayName").value("Ulla About"))
				.andExpect(jsonPath("$.result.currentUser.domainCode").value("DEFAULT"))
				// without an assignment no permissions are added
				.andExpect(jsonPath("$.result.currentUser.userPermissions").isEmpty())
				.andExpect(jsonPath("$.result.domainApps.C365_SERVICEMANAGEMENT").exists());

		// whoami answers with the user part only; the administrator's permissions must include
		// ADMIN.
		mvc.perform(get("/rest/user/whoami").with(admin())).andExpect(status().isOk()).andExpect(jsonPath("$.result.userId").value("admin"))
				.andExpect(jsonPath("$.result.userPermissions", hasItem("ADMIN")));
	}

	@Test
	void theRoleSwitchTakesOnlyTheCallersOwnAssignments() throws Exception {
		member("Rolf", "rolf@usertest.example");
		// The admin's earliest-created assignment, ordered by objcreation; get(0) throws if the
		// admin has none, which fails the test before the request is sent.
		String adminAssignment = tx(() -> entityManager
				.createQuery("SELECT a.id FROM ORGANIZATION_Assignment a WHERE a.user.username = :username ORDER BY a.objcreation", String.class)
				.setParameter("username", "admin").getResultList().get(0));
		// Rolf asks to switch to an assignment of another user; the server must refuse, here as
		// status 500 with success false.
		mvc.perform(post("/rest/user/role/" + adminAssignment).with(httpBasic("rolf@usertest.example", PASSWORD)))
				.andExpect(status().isInternalServerError()).andExpect(jsonPath("$.success").value(false));
	}

	@Test
	void deviceTokensAreRegisteredAndRotated() throws Exception {
		String ullaId = login("ulla.device", "Ulla Device", "");
		// First registration: no previous token, so tok-1 is stored as the user's Android device
		// token.
		mvc.perform(post("/rest/user/device/register").with(httpBasic("ulla.device", PASSWORD))
				.content("{\"currentToken\":\"tok-1\",\"deviceType\":\"ANDROID\",\"deviceName\":\"Pixel\"}")).andExpect(status().isOk());
		// Rotation: tok-1 is named as the previous token, so tok-2 is stored for the same user;
		// the later checks show tok-1 kept, flagged deleted and given an end of validity, rather
		// than removed.
		mvc.perform(post("/rest/user/device/register").with(httpBasic("ulla.device", PASSWORD))
				.content("{\"previousToken\":\"tok-1\",\"currentToken\":\"tok-2\",\"deviceName\":\"Pixel\"}")).andExpect(status().isOk());
		// a previous token the user does not have stops the rotation before a new token is stored
		mvc.perform(post("/rest/user/device/register").with(httpBasic("ulla.device", PASSWORD))
				.content("{\"previousToken\":\"tok-9\",\"currentToken\":\"tok-3\"}")).andExpect(status().isInternalServerError())
				.andExpect(jsonPath("$.message").value("Previous token for user not found"));

		// The token lookup still finds the soft-deleted tok-1. It belongs to the user, keeps its
		// Android type, is flagged deleted and has validuntil set. tok-2 belongs to the same user,
		// and tok-3 was never written because the failed rotation stopped first.
		tx(() -> {
			USER_DeviceToken first = token("tok-1");
			assertThat(first.getForUser().getId()).isEqualTo(ullaId);
			assertThat(first.getDeviceType()).isEqualTo(USER_DeviceType.ANDROID);
			assertThat(first.getObjdeleted()).isTrue();
			assertThat(first.getValiduntil()).isNotNull();
			assertThat(token("tok-2").getForUser().getId()).isEqualTo(ullaId);
			assertThat(token("tok-3")).isNull();
			return null;
		});
	}

	/**
	 * Same query-by-example lookup as findLogin, keyed on the token string; it yields null when no
	 * row matches, which the tok-3 check depends on.
	 */
	private USER_DeviceToken token(String token) {
		USER_DeviceToken example = new USER_DeviceToken(false);
		example.setToken(token);
		return deviceTokenRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
	}

	@Test
	void theOwnPasswordIsChangedOnlyWithTheOldOne() throws Exception {
		login("ulla.password", "Ulla Password", "");
		// A wrong old password is refused with 403 and a fixed message, and the password stays as
		// it was, as the next request, sent with the old one, shows.
		mvc.perform(post("/rest/user/resetpassword").param("oldPassword", "wrong").param("newPassword", "new-secret")
				.with(httpBasic("ulla.password", PASSWORD))).andExpect(status().isForbidden())
				.andExpect(jsonPath("$.message").value("The old password is not correct"));
		// the body's values replace the parameters
		mvc.perform(post("/rest/user/resetpassword").param("oldPassword", "wrong").with(httpBasic("ulla.password", PASSWORD))
				.contentType(MediaType.APPLICATION_JSON).content("{\"currentPassword\":\"" + PASSWORD + "\",\"changeToPassword\":\"new-secret\"}"))
				.andExpect(status().isOk());
		// After the change the new password authenticates and the old one gets 401, so the stored
		// password was replaced and not merely added to.
		mvc.perform(get("/rest/user/whoami").with(httpBasic("ulla.password", "new-secret"))).andExpect(status().isOk());
		mvc.perform(get("/rest/user/whoami").with(httpBasic("ulla.password", PASSWORD))).andExpect(status().isUnauthorized());
	}

	@Test
	void theNavigationTreeComesFromTheAppsOfTheAssignment() throws Exception {
		String assignmentId = member("Nora", "nora@usertest.example");
		// Builds a root navigation entry with sort order 10, hangs it on a new app and adds that
		// app to the employment position behind Nora's assignment; the navigation endpoints are
		// expected to build their tree from these apps.
		tx(() -> {
			USERXP_Navigation navigation = new USERXP_Navigation(true);
			navigation.setSubjectMLString_de("Vertriebsmenü");
			navigation.setSubjectMLString_en("Vertriebsmenü");
			navigation.setRootElement(true);
			navigation.setSortOrder(10);
			// Persisted directly through the entity manager so that it exists when the app
			// referring to it is saved.
			entityManager.persist(navigation);
			USERXP_App app = appRepository.getNewWithDefaults();
			app.setSubjectMLString_de("Vertrieb");
			List<USERXP_Navigation> navigations = new ArrayList<>();
			navigations.add(navigation);
			app.setNavigations(navigations);
			app = appRepository.save(app);
			// getByIdSkipAclCheck reads the assignment without a permission check; the app is
			// added to its employment position, not to the assignment itself.
			ORGANIZATION_EmploymentPosition position = assignmentRepository.getByIdSkipAclCheck(assignmentId).getEmploymentPosition();
			position.addApps(app);
			return positionRepository.save(position);
		});
		// Nora's tree includes the entry by its German title, and the first item carries sort
		// order 10.
		mvc.perform(get("/rest/ui/navigation").with(httpBasic("nora@usertest.example", PASSWORD))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.items[*].title", hasItem("Vertriebsmenü")))
				.andExpect(jsonPath("$.result.items[0].sortOrder").value(10));
		// /rest/ui/all bundles navigation and footer; the same entry appears under navigation, and
		// the footer must have no items.
		mvc.perform(get("/rest/ui/all").with(httpBasic("nora@usertest.example", PASSWORD))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.navigation.items[*].title", hasItem("Vertriebsmenü")))
				.andExpect(jsonPath("$.result.footer.items").isEmpty());
		// The entry is tied to Nora's position only, so the administrator's tree must not show it.
		mvc.perform(get("/rest/ui/navigation").with(admin())).andExpect(jsonPath("$.result.items[*].title", not(hasItem("Vertriebsmenü"))));
	}

	@Test
	void theUserPublicServiceGreetsChecksRolesAndIssuesOneTimeTokens() {
		// Two bare logins: the one whose context the expressions run in, and a target whose
		// display name and one-time token are looked up.
		login("ulla.expr", "Ulla Expr", "");
		login("ulla.target", "Ulla Target", "");
		// Expression evaluation runs outside MockMvc, so the user and its CRM role come from this
		// direct context.
		signIn("ulla.expr", "FEATURE::1_1::CRM");
		// With a greeting given, the result is that greeting, a space and the display name, e.g.
		// Hallo Ulla Expr.
		assertThat(expression("$user.getWelcomeMessage(\"Hallo\", \"\")")).isEqualTo("Hallo Ulla Expr");
		// Without arguments a greeting starting with Good or Enjoy is chosen, then a comma and the
		// display name; the pattern admits either.
		assertThat(expression("$user.getWelcomeMessage()")).matches("(Good|Enjoy).*, Ulla Expr");
		// A known username resolves to its display name, while the unknown nobody comes back as
		// the username itself.
		assertThat(expression("$user.getDisplaynameForUser(\"ulla.target\") / $user.getDisplaynameForUser(\"nobody\")"))
				.isEqualTo("Ulla Target / nobody");
		// With only the CRM role, hasAnyRole is true, hasNotAnyRole its opposite and hasAdminRole
		// false. Under this same role createOTATokenForUser gives no result, so the quiet
		// reference renders nothing and the output is [].
		assertThat(expression("$user.hasAnyRole(\"FEATURE::1_1::CRM\") $user.hasNotAnyRole(\"FEATURE::1_1::CRM\") $user.hasAdminRole()"))
				.isEqualTo("true false false");
		// a one-time token only for the process management administrators
		assertThat(expression("[$!user.createOTATokenForUser(\"ulla.target\").result]")).isEqualTo("[]");
		// Only with the process-management administrator role does createOTATokenForUser return a
		// result.
		signIn("ulla.expr", "FEATURE::1_1::PROCESS_PROCESSMANAGEMENTFEATURE@ROLE_ADMINISTRATOR");
		// Each reference calls createOTATokenForUser once, so this template makes two tokens; the
		// output joins the first one's username and the second one's url with a pipe.
		String token = expression("$user.createOTATokenForUser(\"ulla.target\").result.username|$user.createOTATokenForUser(\"ulla.target\").result.url");
		// A reference that fails to resolve would be printed as written, which the $user check
		// rules out; the url part must equal the cockpit base URL from UrlUtils.
		assertThat(token).doesNotContain("$user").endsWith("|" + UrlUtils.getCockpitBaseUrl());
		// The part before the pipe, the token's username, must not be blank.
		assertThat(token.substring(0, token.indexOf('|'))).isNotBlank();
	}

	@Test
	void aOneTimeTokenIsValidForTheMinutesAskedFor() {
		login("ulla.ota", "Ulla Ota", "");
		signIn("ulla.ota", "FEATURE::1_1::PROCESS_PROCESSMANAGEMENTFEATURE@ROLE_ADMINISTRATOR");
		// Asks for a token valid 5 minutes; the returned username is matched as the loginToken of
		// an API token row below.
		String loginToken = expression("$user.createOTATokenForUser(\"ulla.ota\", 5).result.username");
		// getSingleResult fails unless exactly one USER_ApiToken has this loginToken.
		Date validUntil = tx(() -> entityManager.createQuery("SELECT t.validuntil FROM USER_ApiToken t WHERE t.loginToken = :token", Date.class)
				.setParameter("token", loginToken).getSingleResult());
		// The limit of now plus 10 minutes lies well above the 5 asked for, so the time the test
		// takes does not matter, yet any validity of 10 minutes or more fails.
		assertThat(validUntil).isBefore(new Date(System.currentTimeMillis() + 10 * 60_000L));
	}

	private String expression(String template) {
		// Evaluates the template in a transaction with no parameter map, so the template can only
		// reach services such as $user.
		return tx(() -> expressionEvaluationService.evaluateDirect(template, null, null));
	}

	@Test
	void loginsAreFoundQueriedAndShownInContextByTheUserSearchProvider() throws Exception {
		String ullaId = login("ulla.search", "Ulla Searchable", "");
		// The search matches part of the display name, Searchable, and the response must contain
		// the login's id.
		mvc.perform(get("/rest/search").param("q", "Searchable").with(admin())).andExpect(status().isOk()).andExpect(content().string(containsString(ullaId)));
		// The $user.logins query as administrator lists the new login; the next request runs as
		// that login itself and must not see it.
		mvc.perform(get("/rest/query/$user.logins").with(admin())).andExpect(status().isOk()).andExpect(content().string(containsString(ullaId)));
		// only domain admins get logins
		mvc.perform(get("/rest/query/$user.logins").with(httpBasic("ulla.search", PASSWORD))).andExpect(status().isOk())
				.andExpect(content().string(not(containsString(ullaId))));

		String assignmentId = member("Sven", "sven@usertest.example");
		String svenId = tx(() -> {
			USER_Login sven = findLogin("sven@usertest.example");
			// Sven's default user role is set to his own assignment, so the context of his login
			// must show a link named user_Login_defaultUserRole carrying that assignment id.
			sven.setDefaultUserRole(assignmentRepository.getByIdSkipAclCheck(assignmentId));
			return loginRepository.save(sven).getId();
		});
		mvc.perform(get("/rest/context/" + svenId).with(admin())).andExpect(status().isOk())
				.andExpect(content().string(containsString("user_Login_defaultUserRole"))).andExpect(content().string(containsString(assignmentId)));
	}

	@Test
	void newLoginsGetTheClientDomainOfTheUserWhoMakesThem() {
		// The save below runs outside MockMvc, so the admin who makes the login is set here
		// directly.
		signIn("admin", "ADMIN");
		String domainCode = tx(() -> {
			// Only a username is set, so the client domain on the saved login comes from the
			// signed-in admin, whose domain has the code DEFAULT.
			USER_Login login = loginRepository.getNewWithDefaults();
			login.setUsername("ulla.created");
			return loginRepository.save(login).getDefaultClientDomain().getDomaincode();
		});
		assertThat(domainCode).isEqualTo("DEFAULT");
	}

	@Test
	void myNotificationsAreTheMessagesOfTheOwnNotificationChannels() throws Exception {
		String assignmentId = member("Nina", "nina@usertest.example");
		// A MYNOTIFICATIONS channel administered by Nina's assignment, with one message in it; the
		// message's id is what her query must return.
		String messageId = tx(() -> {
			ORGANIZATION_Assignment nina = assignmentRepository.getByIdSkipAclCheck(assignmentId);
			CHAT_Channel channel = channelRepository.getNewWithDefaults();
			channel.setSubjectMLString_de("Meine Benachrichtigungen");
			channel.setChanneltype(CHAT_ChannelType.MYNOTIFICATIONS);
			channel.setChanneladmin(nina);
			channel = channelRepository.save(channel);
			COMM_Message message = messageRepository.getNewWithDefaults();
			message.setSubjectMLString_de("Ihr Antrag wurde genehmigt");
			message.setInChannel(channel);
			return messageRepository.save(message).getId();
		});
		// Nina, whose assignment administers the channel, gets the message from her notifications
		// query.
		mvc.perform(get("/rest/query/$notifications.mynotifications").with(httpBasic("nina@usertest.example", PASSWORD))).andExpect(status().isOk())
				.andExpect(content().string(containsString(messageId)));
		// not the notifications of others
		mvc.perform(get("/rest/query/$notifications.mynotifications").with(admin())).andExpect(content().string(not(containsString(messageId))));
	}

	@Test
	void roleNotificationsAreThoseOfARoleTheUserHolds() throws Exception {
		// Rita will hold the role; Rolf is a member without it, signing in for the negative check.
		String holderId = member("Rita", "rita@usertest.example");
		member("Rolf", "rolf@usertest.example");
		// The purchase role goes onto Rita's assignment and, as a member role, onto a channel with
		// one message; the role id and the message id are returned in that order.
		String[] ids = tx(() -> {
			PROCESS_Role purchase = new PROCESS_Role(true);
			purchase.setSubjectMLString_de("Einkauf");
			purchase = roleRepository.save(purchase);
			ORGANIZATION_Assignment rita = assignmentRepository.getByIdSkipAclCheck(holderId);
			rita.addProcessRoles(purchase);
			assignmentRepository.save(rita);
			CHAT_Channel channel = channelRepository.getNewWithDefaults();
			channel.setSubjectMLString_de("Einkauf");
			channel.addChannelmembersroles(purchase);
			channel = channelRepository.save(channel);
			COMM_Message message = messageRepository.getNewWithDefaults();
			message.setSubjectMLString_de("Bestellung freigeben");
			message.setInChannel(channel);
			return new String[] { purchase.getId(), messageRepository.save(message).getId() };
		});
		// Rita asks with the role id and gets the message; Rolf asks with the same id and must get
		// 200 but not the message.
		mvc.perform(get("/rest/query/$notifications.notificationsForRole").param("roleId", ids[0]).with(httpBasic("rita@usertest.example", PASSWORD)))
				.andExpect(status().isOk()).andExpect(content().string(containsString(ids[1])));
		// not for a user without the role
		mvc.perform(get("/rest/query/$notifications.notificationsForRole").param("roleId", ids[0]).with(httpBasic("rolf@usertest.example", PASSWORD)))
				.andExpect(status().isOk()).andExpect(content().string(not(containsString(ids[1]))));
	}

	@Test
	void aMembersAboutPageRoleSwitchAndUpdatePoll() throws Exception {
		String assignmentId = member("Anton", "anton@usertest.example");
		// Anton's position gets a CMS page as its index page, and his assignment gets the sales
		// role; both ids are returned, the page first.
		String[] ids = tx(() -> {
			CMS_Page page = pageRepository.getNewWithDefaults();
			page.setSubjectMLString_de("Startseite Vertrieb");
			page = pageRepository.save(page);
			ORGANIZATION_Assignment anton = assignmentRepository.getByIdSkipAclCheck(assignmentId);
			ORGANIZATION_EmploymentPosition position = anton.getEmploymentPosition();
			position.setIndexPage(page);
			positionRepository.save(position);
			PROCESS_Role sales = new PROCESS_Role(true);
			sales.setSubjectMLString_de("Verkauf");
			sales = roleRepository.save(sales);
			anton.addProcessRoles(sales);
			assignmentRepository.save(anton);
			return new String[] { page.getId(), sales.getId() };
		});
		String pageId = ids[0];
		// The about page lists Anton's assignment among his roles, the position's index page and a
		// notification permission. Switching to his own assignment then answers 200 with that
		// assignment as the current role. The first update poll names the tasks and notifications
		// tabs plus one tab per process role, named notifications followed by the role id, here
		// the sales role's id.
		mvc.perform(get("/rest/user/about").with(httpBasic("anton@usertest.example", PASSWORD))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.currentUser.userRoles[*].id", hasItem(assignmentId)))
				.andExpect(jsonPath("$.result.currentUser.userIndexPage.cockpitId").value(pageId))
				.andExpect(jsonPath("$.result.currentUser.userPermissions", hasItem("NOTIFICATIONS::1_1::ENABLED")));
		// the switch to an own assignment answers with the about page of that role
		mvc.perform(post("/rest/user/role/" + assignmentId).with(httpBasic("anton@usertest.example", PASSWORD))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.currentUser.userRole.id").value(assignmentId));
		// the first poll names every tab, even without results
		mvc.perform(post("/rest/user/updates").with(httpBasic("anton@usertest.example", PASSWORD))).andExpect(status().isOk())
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.postFormActions[*].typeDetail", hasItem("myTasksQuery")))
				.andExpect(jsonPath("$.postFormActions[*].typeDetail", hasItem("myNotificationsQuery")))
				// and one tab for each process role of the assignment
				.andExpect(jsonPath("$.postFormActions[*].typeDetail", hasItem("notifications" + ids[1])));
	}
}
