/*
 * Integration tests for client-domain features. They run on the Spring context and MockMvc of
 * CockpitTestBase. A GreenMail SMTP server is started once for the class on port 2525 and stands
 * in for the configured mail server. Before each test the settings are checked to point there and
 * its mailboxes are emptied, so message indexes start at 0 in every test. Users are put straight
 * into SecurityContextHolder by signIn and removed after each test. Helpers create logins with a
 * known password and a domain with its admin; the tests then check mails, one-time secrets, SMS
 * texts, $clientdomain expressions and the REST query, search and context routes.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.welvoza.apps.clientdomain.selfservice.IUSER_LoginSelfService;
import com.welvoza.apps.clientdomain.selfservice.IUSER_MfaSecretService;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.system.user.user_mfasecret.USER_MfaSecret;
import com.welvoza.server.core.domain.module_1_1.userxp.userxp_app.USERXP_App;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginauthmethods.USER_LoginAuthMethods;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_mfasecret.IUSER_MfaSecret;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_mfasecrettype.USER_MfaSecretType;
import com.welvoza.server.core.repository.module_1_1.crm.crm_organization.CRM_OrganizationRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPositionRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.repository.module_1_1.system.client.client_domain.CLIENT_DomainRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_mfasecret.USER_MfaSecretRepository;
import com.welvoza.server.core.repository.module_1_1.userxp.userxp_app.USERXP_AppRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.welvoza.stubs.sms.SMS_StandInServer;

import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.DateUtils;

import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Client domain: the default design, the password-reset and welcome mails (GreenMail as the
 * mail server of the settings) with the token's SMS and one-time secrets, the $clientdomain expressions
 * (domain info, finalisation) and the client domains' search, query and context.
 */
class ClientDomainTest extends CockpitTestBase {

	/**
	 * Captures the mailed password: the text inside the <strong> tag that follows "password ", up
	 * to the next '<'. mailedPassword returns the first match.
	 */
	private static final Pattern PASSWORD = Pattern.compile("password <strong>([^<]+)</strong>");

	private static GreenMail greenMail;

	@Autowired
	private IUSER_LoginSelfService user_LoginSelfService;

	@Autowired
	private IUSER_MfaSecretService user_MfaSecretService;

	@Autowired
	private USER_LoginRepository loginRepository;

	@Autowired
	private USER_MfaSecretRepository secretRepository;

	@Autowired
	private CLIENT_DomainRepository domainRepository;

	@Autowired
	private CRM_OrganizationRepository organizationRepository;

	@Autowired
	private ORGANIZATION_EmploymentPositionRepository positionRepository;

	@Autowired
	private ORGANIZATION_AssignmentRepository assignmentRepository;

	@Autowired
	private PROCESS_RoleRepository roleRepository;

	@Autowired
	private USERXP_AppRepository appRepository;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private AppCache appCache;

	@Autowired
	private PasswordEncoder passwordEncoder;

	@Autowired
	private TransactionTemplate transactionTemplate;

	@Autowired
	private Environment environment;

	@Autowired
	private com.welvoza.server.core.repository.module_1_1.system.user.user_apitoken.USER_ApiTokenRepository apiTokenRepository;

	@BeforeAll
	static void startMailServer() {
		// Binds SMTP on localhost:2525. checkMailPort asserts that spring.mail.port is the same
		// port, so mail sent by the services reaches this server.
		greenMail = new GreenMail(new ServerSetup(2525, "localhost", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
	}

	@AfterAll
	static void stopMailServer() {
		greenMail.stop();
	}

	@BeforeEach
	void checkMailPort() throws Exception {
		// Fails at once if the mail port in the settings differs, since the mail assertions would
		// otherwise only see an empty server.
		assertThat(environment.getProperty("spring.mail.port")).isEqualTo("2525");
		// Purging before each test lets a test read getReceivedMessages() from index 0 without
		// counting mails from earlier tests.
		greenMail.purgeEmailFromAllMailboxes();
	}

	@AfterEach
	void signOut() {
		// Removes the authentication set by signIn, so the next test starts with no user. A test
		// that calls signOut partway through runs its later steps anonymously.
		SecurityContextHolder.clearContext();
	}

	/**
	 * Sets an already-authenticated token without any password check. Each role string becomes one
	 * granted authority.
	 */
	private static void signIn(String username, String... roles) {
		SecurityContextHolder.getContext()
				.setAuthentication(new UsernamePasswordAuthenticationToken(username, "n/a", AuthorityUtils.createAuthorityList(roles)));
	}

	/**
	 * Saves a new login whose password is the encoding of "old-secret", so tests can sign in with
	 * HTTP Basic using that text or check that it still matches. The display name drops the first
	 * three characters of the username: "cd-emil" gives "emil Test". A username shorter than three
	 * characters would throw.
	 */
	private USER_Login login(String username, String email, String roles) {
		USER_Login login = loginRepository.getNewWithDefaults();
		login.setUsername(username);
		login.setDisplayName(username.substring(3) + " Test");
		login.setEmailaddress(email);
		login.setPassword(passwordEncoder.encode("old-secret"));
		login.setUserroles(roles);
		return loginRepository.save(login);
	}

	/**
	 * Casts the content to String, so the mail must be a single text part. Asserts that a match
	 * exists, then returns the first captured password.
	 */
	private static String mailedPassword(MimeMessage mail) throws Exception {
		Matcher matcher = PASSWORD.matcher((String) mail.getContent());
		assertThat(matcher.find()).isTrue();
		return matcher.group(1);
	}

	@Test
	void defaultCssIsServedToSignedInUsers() throws Exception {
		// The design is returned as JSON with the CSS text under result. The custom property in it
		// shows that the default design was applied.
		mvc.perform(get("/rest/clientdomain/cicd/css").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result").value(containsString("--primary-color")));
		// The same route without credentials answers 401.
		mvc.perform(get("/rest/clientdomain/cicd/css")).andExpect(status().isUnauthorized());
	}

	@Test
	void passwordResetAndWelcomeMailsSetTheMailedPassword() throws Exception {
		// Both logins only have role USER, so neither is a domain admin.
		USER_Login clara = login("cd-clara", "clara@example.org", "USER");
		login("cd-bruno", "bruno@example.org", "USER");

		// only a domain admin or the user himself may reset; the welcome mail is for admins unless forced
		signIn("cd-bruno", "USER");
		// A plain user resetting another user's password gets null instead of a response. The
		// welcome mail attempt returns the text "Access denied", and no mail reaches the server.
		assertThat(user_LoginSelfService.requestPasswordReset(clara)).isNull();
		assertThat(user_LoginSelfService.sendWelcomeMail(clara).getResponse()).isEqualTo("Access denied");
		assertThat(greenMail.getReceivedMessages()).isEmpty();

		signIn("admin", UserContextUtil.ADMIN_ROLE);
		// The login is reloaded by id before the reset. Exactly one mail is then expected, sent to
		// the user's address with the new-password subject.
		CockpitHttpResponse<String> reset = user_LoginSelfService.requestPasswordReset(loginRepository.getById(clara.getId()));
		assertThat(reset.isSuccess()).isTrue();
		MimeMessage mail = greenMail.getReceivedMessages()[0];
		assertThat(mail.getAllRecipients()[0].toString()).isEqualTo("clara@example.org");
		assertThat(mail.getSubject()).isEqualTo("Your new password");
		// The mailed password must now pass HTTP Basic on the design route and the old one must
		// fail, which shows the reset stored the new password encoded.
		String password = mailedPassword(mail);
		mvc.perform(get("/rest/clientdomain/cicd/css").with(httpBasic("cd-clara", password))).andExpect(status().isOk());
		mvc.perform(get("/rest/clientdomain/cicd/css").with(httpBasic("cd-clara", "old-secret"))).andExpect(status().isUnauthorized());

		// forced welcome mail: an SSO login is told to use single sign-on
		USER_Login sso = loginRepository.getById(clara.getId());
		// Granting only SSO as the login method changes the text of the welcome mail.
		sso.setGrantedLoginMethods(USER_LoginAuthMethods.SSO);
		// The forced send then runs with no user signed in.
		signOut();
		assertThat(user_LoginSelfService.sendWelcomeMail(loginRepository.save(sso), true).isSuccess()).isTrue();
		// Index 1, because the reset mail is still at index 0 within this test.
		MimeMessage welcome = greenMail.getReceivedMessages()[1];
		assertThat(welcome.getSubject()).isEqualTo("Welcome to Cockpit");
		assertThat((String) welcome.getContent()).contains("single sign-on");

		// no e-mail address: no mail, the password stays
		USER_Login silent = login("cd-silent", null, "USER");
		// Even as admin, the welcome mail for the login made without an e-mail address fails. Its
		// stored password still matches "old-secret", and the count stays at the two mails from
		// above.
		signIn("admin", UserContextUtil.ADMIN_ROLE);
		assertThat(user_LoginSelfService.sendWelcomeMail(silent).isSuccess()).isFalse();
		assertThat(passwordEncoder.matches("old-secret", loginRepository.getById(silent.getId()).getPassword())).isTrue();
		assertThat(greenMail.getReceivedMessages()).hasSize(2);
	}

	@Test
	void tokenResetMailsLinkAndOneTimePasswordAndSendsSms() throws Exception {
		// The login is saved again after the SMS number is set, so the stored login carries the
		// number.
		USER_Login dora = login("cd-dora", "dora@example.org", "USER");
		dora.setSmsnumber("+43 660 1234567");
		dora = loginRepository.save(dora);
		// The token is built in memory with a generated id, this user and a validity of ten
		// minutes, and is not saved. validUntil is kept to compare against the secret's expiry.
		USER_ApiToken token = new USER_ApiToken(true);
		token.generateId();
		token.setForUser(dora);
		Date validUntil = DateUtils.addMinutes(DateUtils.now(), 10);
		token.setValiduntil(validUntil);

		// A local SMS server receives the texts on the port and path taken from cockpit.sms.url.
		URI smsUrl = URI.create(environment.getProperty("cockpit.sms.url"));
		SMS_StandInServer sms = new SMS_StandInServer(smsUrl.getPort(), smsUrl.getPath());
		sms.start();
		// The SMS key is a system property only while the block runs. The finally block clears it
		// and stops the SMS server even when an assertion fails.
		System.setProperty("cockpit.sms.key", "test-key");
		try {
			// The user is found by an e-mail address written with different case. The mail must
			// contain an anchor to token-login carrying the token id.
			assertThat(user_LoginSelfService.requestPasswordResetWithToken("Dora@Example.org", token).isSuccess()).isTrue();
			String body = (String) greenMail.getReceivedMessages()[0].getContent();
			String link = "http://localhost:8080/token-login?token=" + token.getId();
			assertThat(body).contains("<a href=\"" + link + "\">");
			// Exactly one OTP secret is stored. It equals the password in the mail and is valid
			// until the token's validUntil, within one second.
			List<IUSER_MfaSecret> secrets = user_MfaSecretService.getSecret(USER_MfaSecretType.OTP, dora);
			assertThat(secrets).hasSize(1);
			assertThat(secrets.get(0).getSecret()).isEqualTo(mailedPassword(greenMail.getReceivedMessages()[0]));
			assertThat(secrets.get(0).getValiduntil()).isCloseTo(validUntil, 1000);

			List<JsonObject> texts = sms.getReceived();
			assertThat(texts).hasSize(1);
			// The recipient reaches the SMS server as the first entry of a JSON "to" array, with
			// the plus sign and spaces removed: "+43 660 1234567" arrives as "436601234567". The
			// text body holds the same link as the mail.
			assertThat(texts.get(0).getAsJsonArray("to").get(0).getAsString()).isEqualTo("436601234567");
			assertThat(texts.get(0).get("body").getAsString()).contains(link);

			// a second request while the secret is valid mails again and keeps the one secret
			assertThat(user_LoginSelfService.requestPasswordResetWithToken("cd-dora", token).isSuccess()).isTrue();
			// The second request, by username, sends a second mail, and there is still just one
			// OTP secret.
			assertThat(greenMail.getReceivedMessages()).hasSize(2);
			assertThat(user_MfaSecretService.getSecret(USER_MfaSecretType.OTP, dora)).hasSize(1);
		} finally {
			System.clearProperty("cockpit.sms.key");
			sms.stop();
		}
		// After the block, an unknown username or a null token each give null instead of a
		// response.
		assertThat(user_LoginSelfService.requestPasswordResetWithToken("cd-nobody", token)).isNull();
		assertThat(user_LoginSelfService.requestPasswordResetWithToken("cd-dora", null)).isNull();
	}

	@Test
	void secretsAreMadeOnlyWithoutValidOne() {
		USER_Login emil = login("cd-emil", "emil@example.org", "USER");

		// An expiry already one minute past still yields a result object, yet getSecret then lists
		// nothing, so secrets past their expiry are left out.
		assertThat(user_MfaSecretService.ensureSecret(USER_MfaSecretType.OTP, emil, DateUtils.addMinutes(DateUtils.now(), -1), "expired").getResult())
				.isNotNull();
		assertThat(user_MfaSecretService.getSecret(USER_MfaSecretType.OTP, emil)).isEmpty();

		// Without a date the secret is valid for about five minutes, checked within five seconds.
		// A second call while it is valid returns the existing "fresh" secret instead of storing
		// "again".
		USER_MfaSecret fresh = user_MfaSecretService.ensureSecret(USER_MfaSecretType.OTP, emil, "fresh").getResult();
		assertThat(fresh.getSecret()).isEqualTo("fresh");
		assertThat(fresh.getValiduntil()).isCloseTo(DateUtils.addMinutes(DateUtils.now(), 5), 5000);
		assertThat(user_MfaSecretService.ensureSecret(USER_MfaSecretType.OTP, emil, "again").getResult().getSecret()).isEqualTo("fresh");

		// A disabled secret counts as absent: getSecret is empty and ensureSecret stores the new
		// value "third".
		fresh.setSecretDisabled(Boolean.TRUE);
		secretRepository.save(fresh);
		assertThat(user_MfaSecretService.getSecret(USER_MfaSecretType.OTP, emil)).isEmpty();
		assertThat(user_MfaSecretService.ensureSecret(USER_MfaSecretType.OTP, emil, "third").getResult().getSecret()).isEqualTo("third");
		// A null secret type gives a response whose result is null.
		assertThat(user_MfaSecretService.ensureSecret(null, emil, "none").getResult()).isNull();
	}

	/**
	 * Creates a domain with code ACME, subjects in German and English, and a saved default
	 * organization. It then saves an admin login whose username contains the new domain id, so
	 * every call gets a distinct username. That domain becomes the login's default, and the admin
	 * is signed in, so the expressions and saves that follow run for the new domain.
	 */
	private CLIENT_Domain acmeWithAdmin() {
		CLIENT_Domain acme = domainRepository.getNewWithDefaults();
		acme.setSubjectMLString_de("Acme Mandant");
		acme.setSubjectMLString_en("Acme Mandant");
		acme.setDomaincode("ACME");
		CRM_Organization organization = organizationRepository.getNewWithDefaults();
		organization.setSubjectMLString_de("Acme GmbH");
		organization.setSubjectMLString_en("Acme GmbH");
		acme.setDefaultOrganization(organizationRepository.save(organization));
		acme = domainRepository.save(acme);
		USER_Login frida = login("cd-frida-" + acme.getId(), "frida@example.org", UserContextUtil.ADMIN_ROLE);
		frida.setDefaultClientDomain(acme);
		loginRepository.save(frida);
		signIn(frida.getUsername(), UserContextUtil.ADMIN_ROLE);
		return acme;
	}

	/** Positions that other tests saved with no user signed in belong to no domain: they go to DEFAULT, as a user's would. */
	private void positionsOfNoDomainToDefault() {
		// Goes through every position that find returns now. Those with no domain are given the
		// DEFAULT domain, found by its external key, and saved; positions that already have a
		// domain stay as they are.
		for (ORGANIZATION_EmploymentPosition other : positionRepository.find()) {
			if (other.getSecclientdomain() == null) {
				other.setSecclientdomain(domainRepository.getByExternalKey("DEFAULT"));
				positionRepository.save(other);
			}
		}
	}

	@Test
	void domainExpressionsNameTheCurrentDomain() {
		String expression = "$clientdomain.domainName|$clientdomain.domainCode|$clientdomain.defaultOrganization.objname";
		// With nobody signed in, the domain name and code both evaluate to "-- undefined --". Only
		// this prefix is checked; the organization part is not asserted.
		assertThat(expressionEvaluationService.evaluateDirect(expression, null, null)).startsWith("-- undefined --|-- undefined --|");

		acmeWithAdmin();
		// as in a request, the session stays open while the expression reads the domain
		assertThat(transactionTemplate.<String>execute(status -> expressionEvaluationService.evaluateDirect(expression, null, null)))
				.isEqualTo("Acme Mandant|ACME|Acme GmbH");
	}

	@Test
	void finalizingAddsRolesAndAppsToTheOnlyPositionAndNotifies() {
		// The role and the app get German subjects only. finalizeDomain below names them by those
		// texts.
		PROCESS_Role role = roleRepository.getNewWithDefaults();
		role.setSubjectMLString_de("CD-Vertrieb");
		roleRepository.save(role);
		USERXP_App app = appRepository.getNewWithDefaults();
		app.setSubjectMLString_de("CD-CRM-App");
		appRepository.save(app);
		// Stray positions are moved to DEFAULT before any domain admin signs in, so they do not
		// count toward the new domain's positions.
		positionsOfNoDomainToDefault();

		signIn("cd-bruno-none", "USER");
		// A username with no saved login gets "false".
		assertThat(expressionEvaluationService.evaluateDirect("$clientdomain.domainFinalizing()", null, null)).isEqualTo("false");

		// the administrator of a new domain, whose assignment has the domain's only position
		acmeWithAdmin();
		// The position is saved after acmeWithAdmin, so it falls into the new domain. The
		// assignment links the current user to it, and domainFinalizing then gives "true".
		ORGANIZATION_EmploymentPosition only = positionRepository.getNewWithDefaults();
		only.setSubjectMLString_de("CD-Geschaeftsfuehrung");
		String onlyId = positionRepository.save(only).getId();
		ORGANIZATION_Assignment assignment = assignmentRepository.getNewWithDefaults();
		assignment.setUser(userContext.getCurrentUserObject());
		assignment.setEmploymentPosition(only);
		assignmentRepository.save(assignment);
		assertThat(expressionEvaluationService.evaluateDirect("$clientdomain.domainFinalizing()", null, null)).isEqualTo("true");
		// The check runs in a transaction with the ACL check skipped, so the position's lists can
		// be read. The position must hold exactly the named role and the named app.
		expressionEvaluationService.evaluateDirect("$clientdomain.finalizeDomain('CD-CRM-App', 'CD-Vertrieb')", null, null);
		transactionTemplate.executeWithoutResult(status -> {
			ORGANIZATION_EmploymentPosition position = positionRepository.getByIdSkipAclCheck(onlyId);
			assertThat(position.getProcessRolesList()).extracting("id").containsExactly(role.getId());
			assertThat(position.getApps()).extracting("id").containsExactly(app.getId());
		});
		// A notification is queued in the post-form action cache under the current assignment id.
		// The last entry has item identifier domainCompletionResult and a results list of two
		// entries.
		List<CockpitFormAction> actions = appCache.getPostFormActionCache().getIfPresent(userContext.getCurrentAssignmentId());
		assertThat(actions).isNotEmpty();
		CockpitFormAction notify = actions.get(actions.size() - 1);
		assertThat(notify.getItemIdentifier()).isEqualTo("domainCompletionResult");
		assertThat((List<?>) notify.getOverrideParams().get("results")).hasSize(2);

		// a second position: the domain is in use and is left alone
		ORGANIZATION_EmploymentPosition second = positionRepository.getNewWithDefaults();
		second.setSubjectMLString_de("CD-Assistenz");
		second = positionRepository.save(second);
		// The finally block deletes the second position even when the assertion fails, so it does
		// not stay in the domain.
		try {
			assertThat(expressionEvaluationService.evaluateDirect("$clientdomain.domainFinalizing()", null, null)).isEqualTo("false");
		} finally {
			positionRepository.delete(second);
		}
	}

	/** The administrator of a second domain finds the positions of that domain alone: its only one lets it finalize. */
	@Test
	void theAdminOfASecondDomainFindsOnlyTheObjectsOfThatDomain() {
		// This position is placed in DEFAULT explicitly before the admin of the new domain signs
		// in.
		ORGANIZATION_EmploymentPosition standard = positionRepository.getNewWithDefaults();
		standard.setSubjectMLString_de("CD-Standard-Stelle");
		standard.setSecclientdomain(domainRepository.getByExternalKey("DEFAULT"));
		standard = positionRepository.save(standard);
		positionsOfNoDomainToDefault();
		acmeWithAdmin();
		ORGANIZATION_EmploymentPosition own = positionRepository.getNewWithDefaults();
		own.setSubjectMLString_de("CD-Acme-Leitung");
		own = positionRepository.save(own);
		try {
			// For this admin, find returns the domain's own position but not the DEFAULT one. With
			// that single position, the domain can be finalized.
			assertThat(positionRepository.find()).extracting("id").contains(own.getId()).doesNotContain(standard.getId());
			assertThat(expressionEvaluationService.evaluateDirect("$clientdomain.domainFinalizing()", null, null)).isEqualTo("true");
		} finally {
			// Both positions are deleted even if an assertion fails.
			positionRepository.delete(own);
			positionRepository.delete(standard);
		}
	}

	@Test
	void clientDomainsAreQueriedSearchedAndGiveTheirOrganizationAsContext() throws Exception {
		CLIENT_Domain acme = acmeWithAdmin();
		// After creating the domain the test signs out, so each request authenticates only through
		// its own credentials.
		signOut();

		// The admin's query lists the new domain. A plain user signing in with "old-secret" gets
		// results that do not include it.
		mvc.perform(get("/rest/query/$clientdomain.clientdomains").with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(acme.getId())));
		login("cd-gustav", "gustav@example.org", "USER");
		mvc.perform(get("/rest/query/$clientdomain.clientdomains").with(httpBasic("cd-gustav", "old-secret"))).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[*].data[*].cockpitId", not(hasItem(acme.getId()))));

		// Search takes the entity type and the domain's subject text, and the domain must be among
		// the results.
		mvc.perform(get("/rest/search").param("entity", "module_1_1-system-client-client_domain").param("q", "Acme Mandant").with(admin()))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result.results[*].data[*].cockpitId", hasItem(acme.getId())));
		// The context of the domain has an entry with item identifier
		// client_Domain_defaultOrganization, and its data holds the default organization.
		mvc.perform(get("/rest/context/" + acme.getId()).with(admin())).andExpect(status().isOk())
				.andExpect(jsonPath("$.result.results[?(@.itemIdentifier == 'client_Domain_defaultOrganization')].data[*].cockpitId",
						hasItem(acme.getDefaultOrganization().getId())));
	}

	/** The reset route of the sign-in mails a link that signs in with a new password-reset token. */
	@Test
	void theResetRouteMailsATokenLoginLink() throws Exception {
		USER_Login erik = login("cd-erik", "erik@example.org", "USER");
		// An anonymous POST of the username to the reset route reports success in the JSON body.
		mvc.perform(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post("/rest/auth/resetpassword").param("username", "cd-erik"))
				.andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.status().isOk())
				.andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath("$.success").value(true));
		String body = (String) greenMail.getReceivedMessages()[0].getContent();
		// Captures the token id from the link, up to a quote or '&'.
		Matcher link = Pattern.compile("token-login\\?token=([^\"&]+)").matcher(body);
		assertThat(link.find()).isTrue();
		// Inside a transaction and skipping the ACL check, the token stored under that id must be
		// of type PASSRESET and belong to the user.
		transactionTemplate.executeWithoutResult(status -> {
			USER_ApiToken token = apiTokenRepository.getByIdSkipAclCheck(link.group(1));
			assertThat(token.getLoginTokenType()).isEqualTo(com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitokentype.USER_ApiTokenType.PASSRESET);
			assertThat(token.getForUser().getId()).isEqualTo(erik.getId());
		});
		// The same mail also carries a non-blank password.
		assertThat(mailedPassword(greenMail.getReceivedMessages()[0])).isNotBlank();
	}
}
