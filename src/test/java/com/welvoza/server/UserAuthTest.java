/*
 * Tests the sign-in REST endpoints through MockMvc: password and TOTP token login, JWT login,
 * one-time and SSO tokens, password reset, self sign-up and the SSO run-as request. Most flows
 * first obtain base64 token:secret credentials in a response's result member, then decode them
 * with basic() into HTTP Basic for /rest/auth/login. Users come from login(), which gives each the
 * password "secret" and the admin's default client domain. One GreenMail SMTP server, started
 * before all tests and stopped after them, receives the reset and sign-up mails, and each test
 * that reads mail purges it first so its own message is at index 0.
 */
package com.welvoza.server;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.google.common.io.BaseEncoding;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jayway.jsonpath.JsonPath;
import com.nimbusds.jwt.SignedJWT;
import com.welvoza.server.core.domain.module_1_1.organization.organization_signuptoken.ORGANIZATION_SignupToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.system.user.user_mfasecret.USER_MfaSecret;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitokentype.USER_ApiTokenType;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginauthmethods.USER_LoginAuthMethods;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_mfasecrettype.USER_MfaSecretType;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.repository.module_1_1.crm.crm_organization.CRM_OrganizationRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_signuptoken.ORGANIZATION_SignupTokenRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_mfasecret.USER_MfaSecretRepository;
import com.welvoza.server.core.service.module_1_1.system.user_apitoken.USER_ApiTokenService;

import io.promind.utils.DateUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

/**
 * User, sign-in: token login with password and TOTP second factor, JWT login, one-time
 * token request and token login, SSO token confirmation, forgotten password (GreenMail as the mail
 * server), logout, self sign-up with confirmation code, and the SSO run-as token; the tokens handed
 * out sign in as HTTP Basic.
 */
class UserAuthTest extends CockpitTestBase {

	/**
	 * Base32 secret used twice: it is stored as ua-mira's TOTP secret and code() derives the
	 * expected codes from it, so both sides must share this value.
	 */
	private static final String TOTP_KEY = "JBSWY3DPEHPK3PXP";

	private static GreenMail greenMail;

	@Autowired
	private USER_LoginRepository loginRepository;

	@Autowired
	private USER_MfaSecretRepository secretRepository;

	@Autowired
	private ORGANIZATION_SignupTokenRepository signupTokenRepository;

	@Autowired
	private USER_ApiTokenService user_ApiTokenService;

	@Autowired
	private CRM_OrganizationRepository organizationRepository;

	/**
	 * Encodes the shared password "secret" in login(), so httpBasic(name, "secret") matches the
	 * stored hash.
	 */
	@Autowired
	private PasswordEncoder passwordEncoder;

	@BeforeAll
	static void startMailServer() {
		// The tests read the reset and sign-up mails from this server, so the application's
		// outgoing mail must reach SMTP on localhost port 2525.
		greenMail = new GreenMail(new ServerSetup(2525, "localhost", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
	}

	@AfterAll
	static void stopMailServer() {
		greenMail.stop();
	}

	@Test
	void tokenLoginJwtAndLogout() throws Exception {
		String credentials = result(mvc.perform(post("/rest/auth/token/web").param("grant_type", "password").content("junit").with(admin()))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
		RequestPostProcessor token = basic(credentials);
		String jwt = JsonPath.read(mvc.perform(post("/rest/auth/login").with(token)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString(),
				"$.token");
		// The JWT's subject names the user whose token signed in.
		assertThat(SignedJWT.parse(jwt).getJWTClaimsSet().getSubject()).isEqualTo("admin");

		// With grant_type jwt, the result is a signed JWT rather than credentials.
		String jwtResult = result(mvc.perform(post("/rest/auth/token/web").param("grant_type", "jwt").content("junit").with(admin()))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
		assertThat(SignedJWT.parse(jwtResult).getJWTClaimsSet().getSubject()).isEqualTo("admin");

		mvc.perform(post("/rest/auth/logout").with(token)).andExpect(status().isOk()).andExpect(jsonPath("$.success").value(true));
		// The token from before logout is refused with 401, so logout ends that token.
		mvc.perform(post("/rest/auth/login").with(token)).andExpect(status().isUnauthorized());

		// A user whose granted login methods are NONE is refused 403 with the message "Login is
		// disabled", even with the right password.
		USER_Login blocked = login("ua-blocked", "blocked@example.org", "USER");
		blocked.setGrantedLoginMethods(USER_LoginAuthMethods.NONE);
		loginRepository.save(blocked);
		mvc.perform(post("/rest/auth/token/web").param("grant_type", "password").content("junit").with(httpBasic("ua-blocked", "secret")))
				.andExpect(status().isForbidden()).andExpect(jsonPath("$.message").value("Login is disabled"));
	}

	@Test
	void secondFactorAsksForTheCodeAndChecksIt() throws Exception {
		USER_Login mira = login("ua-mira", "mira@example.org", "USER");
		// A TOTP secret for mira makes the password login ask for a second factor.
		USER_MfaSecret key = secretRepository.getNewWithDefaults();
		key.setForUser(mira);
		key.setSecretType(USER_MfaSecretType.TOTP);
		key.setSecret(TOTP_KEY);
		secretRepository.save(key);

		// Without a code, the answer has no result; the action at index 1 opens the form that asks
		// for the code.
		mvc.perform(post("/rest/auth/token/web").param("grant_type", "password").content("junit").with(httpBasic("ua-mira", "secret")))
				.andExpect(status().isOk()).andExpect(jsonPath("$.result").doesNotExist())
				.andExpect(jsonPath("$.postFormActions[1].type").value("openForm"))
				.andExpect(jsonPath("$.postFormActions[1].form").exists());
		// token=true with a totpKey body submits the code; a code outside the accepted steps gets
		// 403.
		mvc.perform(post("/rest/auth/token/web").param("grant_type", "password").param("token", "true").content("{\"totpKey\":\"" + wrongCode() + "\"}")
				.with(httpBasic("ua-mira", "secret"))).andExpect(status().isForbidden());

		// The code is computed for the current 30-second step, e.g. 1,700,000,029,000 ms / 30000 =
		// step 56,666,667.
		String answer = mvc.perform(post("/rest/auth/token/web").param("grant_type", "password").param("token", "true")
				.content("{\"totpKey\":\"" + code(System.currentTimeMillis() / 30000L) + "\"}").with(httpBasic("ua-mira", "secret")))
				.andExpect(status().isOk()).andExpect(jsonPath("$.postFormActions[0].url").value("/token-login")).andReturn().getResponse().getContentAsString();
		// A correct code yields no credentials directly, only a one-time token for the
		// /token-login page.
		String tokenId = JsonPath.read(answer, "$.postFormActions[0].overrideParams.queryParams.token");
		// Redeeming the token with a referer header returns the base64 credentials.
		String credentials = result(mvc.perform(post("/rest/auth/tokenlogin/web").param("token", tokenId).header("referer", "http://localhost:8080/login")
				.content("junit")).andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
		mvc.perform(post("/rest/auth/login").with(basic(credentials))).andExpect(status().isOk());

		// passed once from this address: the next sign-in asks for no code
		assertThat(result(mvc.perform(post("/rest/auth/token/web").param("grant_type", "password").content("junit").with(httpBasic("ua-mira", "secret")))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString())).isNotBlank();
	}

	@Test
	void oneTimeTokenSignsInOnceAndSsoTokenIsConfirmed() throws Exception {
		// Requested by the signed-in admin for client web; the result is a token id, not
		// credentials.
		String tokenId = result(mvc.perform(post("/rest/auth/token/request").param("clientId", "web").with(admin())).andExpect(status().isOk()).andReturn()
				.getResponse().getContentAsString());
		String credentials = result(mvc.perform(post("/rest/auth/tokenlogin/web").param("token", tokenId).header("referer", "http://localhost:8080/")
				.content("junit")).andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
		mvc.perform(post("/rest/auth/login").with(basic(credentials))).andExpect(status().isOk());
		// A second redemption of the same token id is refused with 403, so the token is single
		// use.
		mvc.perform(post("/rest/auth/tokenlogin/web").param("token", tokenId).header("referer", "http://localhost:8080/").content("junit"))
				.andExpect(status().isForbidden());
		// Without a referer header the same call is answered 400 instead.
		mvc.perform(post("/rest/auth/tokenlogin/web").param("token", tokenId).content("junit")).andExpect(status().isBadRequest());

		USER_Login sven = login("ua-sven", "sven@example.org", "USER");
		// An OAUTH2 token for sven that expires ten minutes from now.
		USER_ApiToken ssoToken = user_ApiTokenService.ensureApiTokenForUser(USER_ApiTokenType.OAUTH2, sven, null, null, "oauth2", "code",
				DateUtils.addMinutes(DateUtils.now(), 10), null, null);
		// When userObjId names the token's owner, the answer forwards to /token-login with that
		// token id.
		mvc.perform(post("/rest/auth/tokenupdate").content("{\"userObjId\":\"" + sven.getId() + "\",\"token\":\"" + ssoToken.getId() + "\"}"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.postFormActions[0].url").value("/token-login"))
				.andExpect(jsonPath("$.postFormActions[0].overrideParams.queryParams.token").value(ssoToken.getId()));
		// When userObjId does not name the owner, the confirmation fails with 500.
		mvc.perform(post("/rest/auth/tokenupdate").content("{\"userObjId\":\"someone-else\",\"token\":\"" + ssoToken.getId() + "\"}"))
				.andExpect(status().isInternalServerError());
	}

	@Test
	void forgottenPasswordMailsATokenThatOpensTheSettings() throws Exception {
		// Clears earlier mail so the reset mail is message 0.
		greenMail.purgeEmailFromAllMailboxes();
		login("ua-pia", "pia@example.org", "USER");
		// The reset request always gets this message, whether or not the user name exists.
		String message = "Password reset initiated. If the passed in user name is valid, you will receive additional instructions via E-Mail or SMS.";
		mvc.perform(post("/rest/auth/resetpassword").param("username", "ua-pia")).andExpect(status().isOk()).andExpect(jsonPath("$.message").value(message));
		// The mail body is read as a String, so it is taken to be plain text.
		String body = (String) greenMail.getReceivedMessages()[0].getContent();
		// Captures the token from the link, up to the first character outside letters, digits and
		// '-'.
		Matcher link = Pattern.compile("token-login\\?token=([0-9a-zA-Z-]+)").matcher(body);
		assertThat(link.find()).isTrue();
		// This token login does not return plain credentials; its action opens the user settings
		// widget.
		mvc.perform(post("/rest/auth/tokenlogin/web").param("token", link.group(1)).header("referer", "http://localhost:8080/").content("junit"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.postFormActions[0].type").value("openWidget"))
				.andExpect(content("C365_SNIPPETDASHBOARDSDEFAULT::USER_SETTINGS"));

		// An unknown name gets the same 200 and message as a known one.
		mvc.perform(post("/rest/auth/resetpassword").param("username", "ua-nobody")).andExpect(status().isOk()).andExpect(jsonPath("$.message").value(message));
		mvc.perform(post("/rest/auth/resetpassword").param("username", "ua-pia")).andExpect(status().isOk());
		mvc.perform(post("/rest/auth/resetpassword").param("username", "ua-pia")).andExpect(status().isOk());
		// The three earlier reset requests for ua-pia pass; this fourth one is refused with 429.
		mvc.perform(post("/rest/auth/resetpassword").param("username", "ua-pia")).andExpect(status().isTooManyRequests());
	}

	@Test
	void selfSignupMailsACodeThatMakesTheLogin() throws Exception {
		greenMail.purgeEmailFromAllMailboxes();
		// the people signing up join the client domain's organisation
		CRM_Organization organization = organizationRepository.getNewWithDefaults();
		organization.setOrganizationname("UA Org");
		organizationRepository.save(organization);
		ORGANIZATION_SignupToken signupToken = signupTokenRepository.getNewWithDefaults();
		signupToken.setSignupToken("UA-JOIN");
		signupToken.setValiduntil(DateUtils.addDays(DateUtils.now(), 1));
		signupTokenRepository.save(signupToken);
		// %s takes the agree flag; the other fields stay the same in every call.
		String request = "{\"firstname\":\"Nora\",\"lastname\":\"Neu\",\"email\":\"nora@example.org\",\"smsnumber\":\"+43 660 1122334\","
				+ "\"token\":\"UA-JOIN\",\"provider\":\"basic\",\"agree\":%s}";

		// agree false is rejected with 500 and the terms message before anything else.
		mvc.perform(post("/rest/selfservice/signup").content(String.format(request, "false")).header("Referer", "http://localhost:8080/login/"))
				.andExpect(status().isInternalServerError()).andExpect(jsonPath("$.message").value("You must agree to the terms and conditions."));
		// The address is swapped after formatting, so only the e-mail is invalid, and the message
		// contains "seems to be invalid".
		mvc.perform(post("/rest/selfservice/signup").content(String.format(request, "true").replace("nora@example.org", "nora-at-example")))
				.andExpect(status().isInternalServerError()).andExpect(jsonPath("$.message", containsString("seems to be invalid")));

		mvc.perform(post("/rest/selfservice/signup").content(String.format(request, "true")).header("Referer", "http://localhost:8080/login/"))
				.andExpect(status().isOk()).andExpect(jsonPath("$.postFormActions[0].url").value("http://localhost:8080/login/confirm"));
		// The mail shows the six-digit confirmation code between double asterisks, e.g.
		// **123456**.
		Matcher code = Pattern.compile("\\*\\*(\\d{6})\\*\\*").matcher((String) greenMail.getReceivedMessages()[0].getContent());
		assertThat(code.find()).isTrue();
		// Confirming creates the login and forwards to /token-login.
		mvc.perform(post("/rest/selfservice/confirm").content("{\"token\":\"" + code.group(1) + "\"}")).andExpect(status().isOk())
				.andExpect(jsonPath("$.result").isNotEmpty()).andExpect(jsonPath("$.postFormActions[0].url").value("/token-login"));
		// Finds the new login by e-mail alone, using a blank example object as the query.
		USER_Login example = new USER_Login(false);
		example.setEmailaddress("nora@example.org");
		assertThat(loginRepository.findFirstOrNone(example, io.promind.adapter.facade.model.forms.AccessFor.FIND_INTERNAL)).isNotNull();
		// Reusing the confirmation code fails with 500, so each code confirms one sign-up.
		mvc.perform(post("/rest/selfservice/confirm").content("{\"token\":\"" + code.group(1) + "\"}")).andExpect(status().isInternalServerError());
	}

	@Test
	void ssoRunAsGivesATokenOfTheUserOnlyToTokenRequesters() throws Exception {
		// The admin sign-in is refused 403 here, while ua-portal, which has the SSO_TOKENREQUEST
		// role, is given a token below.
		mvc.perform(post("/rest/sso/request/runAs").content("{\"username\":\"ua-target\"}").with(admin())).andExpect(status().isForbidden());
		login("ua-portal", "portal@example.org", "SSO_TOKENREQUEST");
		login("ua-target", "target@example.org", "USER");
		String answer = mvc.perform(post("/rest/sso/request/runAs").content("{\"username\":\"ua-target\"}").with(httpBasic("ua-portal", "secret")))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		// result.token holds base64 credentials that sign in as the target user.
		String jwt = JsonPath.read(mvc.perform(post("/rest/auth/login").with(basic(JsonPath.read(answer, "$.result.token")))).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString(), "$.token");
		// The JWT's subject is ua-target, not the requester ua-portal.
		assertThat(SignedJWT.parse(jwt).getJWTClaimsSet().getSubject()).isEqualTo("ua-target");
		// An unknown target user name fails with 500.
		mvc.perform(post("/rest/sso/request/runAs").content("{\"username\":\"ua-nobody\"}").with(httpBasic("ua-portal", "secret")))
				.andExpect(status().isInternalServerError());
	}

	/**
	 * Creates and saves a login with password "secret", the given roles and the admin's default
	 * client domain, and returns the saved entity.
	 */
	private USER_Login login(String username, String email, String roles) {
		USER_Login login = loginRepository.getNewWithDefaults();
		login.setUsername(username);
		login.setDisplayName(username);
		login.setEmailaddress(email);
		login.setPassword(passwordEncoder.encode("secret"));
		login.setUserroles(roles);
		USER_Login admin = new USER_Login(false);
		admin.setUsername("admin");
		// Copies the admin's default client domain so the new user is set up in the same domain as
		// admin.
		login.setDefaultClientDomain(loginRepository.findFirstOrNone(admin, io.promind.adapter.facade.model.forms.AccessFor.FIND_INTERNAL).getDefaultClientDomain());
		return loginRepository.save(login);
	}

	/**
	 * Reads the result member of a JSON response body as a String.
	 */
	private static String result(String json) {
		return JsonPath.read(json, "$.result");
	}

	/** Signs in with the base64 token:secret pair a token login hands out. */
	private static RequestPostProcessor basic(String credentials) {
		// Splits at the first colon only, so "abc:x:y" gives name "abc" and secret "x:y"; input
		// without a colon fails at pair[1].
		String[] pair = new String(Base64.getDecoder().decode(credentials), StandardCharsets.UTF_8).split(":", 2);
		return httpBasic(pair[0], pair[1]);
	}

	/**
	 * Checks that the raw response body contains the text, without parsing it as JSON.
	 */
	private static org.springframework.test.web.servlet.ResultMatcher content(String text) {
		return result -> assertThat(result.getResponse().getContentAsString()).contains(text);
	}

	/** The RFC 6238 code of the test key for the time step. */
	private static String code(long step) throws Exception {
		// HMAC-SHA1 keyed with the base32-decoded test key, as TOTP uses by default.
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(BaseEncoding.base32().decode(TOTP_KEY), "HmacSHA1"));
		// The step is the message as an 8-byte big-endian counter, which is ByteBuffer's default
		// order.
		byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
		// Dynamic truncation: the low 4 bits of the last byte pick the offset, e.g. 0x5A gives 10;
		// SHA-1's 20 bytes keep offset+3 at most 18.
		int offset = hash[hash.length - 1] & 0x0f;
		// Four bytes from the offset form an int with the top bit cleared, so it is never
		// negative.
		int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16) | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
		// Keeps the last six digits and pads with zeros, e.g. 4567 becomes "004567".
		return String.format("%06d", binary % 1_000_000);
	}

	/** A code that is none of the accepted ones (current step and its neighbours). */
	private static String wrongCode() throws Exception {
		long step = System.currentTimeMillis() / 30000L;
		// Tries 000000 upward; only four codes are excluded, so the loop returns by 000004 at the
		// latest.
		for (int candidate = 0;; candidate++) {
			String text = String.format("%06d", candidate);
			// Also excludes step+2, so the code stays wrong even if the clock moves into the next
			// step before the request is checked.
			if (!text.equals(code(step - 1)) && !text.equals(code(step)) && !text.equals(code(step + 1)) && !text.equals(code(step + 2))) {
				return text;
			}
		}
	}
}
