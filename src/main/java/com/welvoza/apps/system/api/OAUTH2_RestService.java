/*
 * Runs OAuth2/OpenID Connect single sign-on over REST, mapped under both /oauth2 and /rest/oauth2.
 * A client first lists the providers, then asks for one provider's authorization URL, either
 * anonymously to log in or as a signed-in user. The URL comes back as a redirect form action, not
 * as an HTTP redirect. The provider later calls back with state and code. The callback hands the
 * session id to OAUTH2_Service to obtain the authorization code, exchanges it for an access token
 * and reads the user details. It then matches an account, first through a pending external
 * registration keyed by state and otherwise by email. A match yields an API token and a navigation
 * to a login route that carries it. Every other outcome navigates to signup or to the failed-login
 * page.
 */
package com.welvoza.apps.system.api;

import com.welvoza.apps.system.service.OAUTH2_Service;
import com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.system.user.user_loginexternal.USER_LoginExternal;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitokentype.USER_ApiTokenType;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginauthmethods.USER_LoginAuthMethods;
import com.welvoza.server.core.service.module_1_1.system.user_apitoken.USER_ApiTokenService;
import com.welvoza.server.core.utils.UrlUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.logging.CockpitPoolLogging;
import com.welvoza.server.core.utils.session.SecurityHelper;
import com.welvoza.server.core.utils.user.CockpitDirectoryServiceImpl;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Maps;
import com.nimbusds.oauth2.sdk.AuthorizationCode;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.token.AccessToken;
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.security.OauthProvider;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.model.Audience;
import io.promind.logging.model.Severity;
import io.promind.utils.DateUtils;
import io.promind.utils.ValidateUtils;

import java.net.URI;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.minidev.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Transactional
@RestController
@RequestMapping({"/oauth2", "/rest/oauth2"})
public class OAUTH2_RestService implements IContextHelp {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(OAUTH2_RestService.class);

    @Autowired
    private AppCache appCache;

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private CockpitPoolLogging cockpitPoolLogging;
    
    @Autowired
    private OAUTH2_Service oauth2_Service;

    // Issues or refreshes the OAUTH2 API token that processCallback hands to the client, and
    // records SSO as that token's login method.
    @Autowired
    private USER_ApiTokenService user_ApiTokenService;
    
    // Used in processCallback to find pending external registrations by state and existing
    // accounts by email.
    @Autowired
    private CockpitDirectoryServiceImpl cockpitDirectoryServiceImpl;
    
    // Decrypts the stored login token key when the callback builds the combined base64 login
    // token.
    @Autowired
    private SecurityHelper securityHelper;

	@Override
	public Help getHelp() {
		// No context help exists for these endpoints, so this returns null.
		return null;
	}

    // base_uri and from are both optional and go straight to the service; the list is sent with
    // 200 when the wrapping response reports success, otherwise as a bodiless 403.
    @RequestMapping(value = "/providers", method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<List<OauthProvider>>> getProviders(@RequestParam(value= "base_uri", required=false) String baseUri, @RequestParam(required=false) String from) {

        List<OauthProvider> oauthProviderList = oauth2_Service.getProviderList(baseUri, from);

        CockpitRestResponse<List<OauthProvider>> response = new CockpitRestResponse<>();
        response.setResult(oauthProviderList);

        if (response.isSuccess()) {
            return new ResponseEntity(response, HttpStatus.OK);
        } else {
            return new ResponseEntity(HttpStatus.FORBIDDEN);
        }
    }

    // Starts an anonymous SSO login: request receives false as its third argument here, whereas
    // requestAuthorizationForAccount, which needs a signed-in user, passes true.
    @RequestMapping(value = "/authorization/{providerId}", method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<CockpitRestDefault>> performAuthorization(@PathVariable String providerId,
        @RequestParam(value = "redirect_uri", required = false) String redirectUri,
        HttpServletRequest request) {

        try {

            ClientID clientIdForProvider = oauth2_Service.getClientIdForProvider(providerId);

            // If clientId or the provider's metadata is null (a provider not named by cockpit.login.providers has none), there is something wrong with the configuration.
            if (clientIdForProvider == null || oauth2_Service.getMetadata(providerId) == null) {
                CockpitRestResponse<CockpitRestDefault> response = new CockpitRestResponse<>();
                response.setMessage("The provider " + providerId + " is not configured correctly. Please contact your Administrator.");
                return new ResponseEntity(response, HttpStatus.INTERNAL_SERVER_ERROR);
            }

            // The provider's authorization URI is not followed on the server; it goes to the
            // client as a redirect action on the main target, so the browser itself leaves for the
            // provider.
            URI redirectToUri = oauth2_Service.request(providerId, redirectUri, false);

            CockpitRestDefault result = new CockpitRestDefault();
            CockpitRestResponse<CockpitRestDefault> response = new CockpitRestResponse<>();
            response.setResult(result);
            CockpitFormAction redirectAction = new CockpitFormAction();
            redirectAction.setType(USERXPActionType.redirect);
            redirectAction.setTarget(USERXPActionTarget.main);
            redirectAction.setUrl(redirectToUri.toString());
            response.addPostFormAction(redirectAction);
            return new ResponseEntity(response, HttpStatus.OK);

        }
        catch (Exception e) {
            // Any exception is only logged and then falls through to the bodiless 500 after the
            // catch block.
            LOGGER.error("Error when requesting authorization", e);
        }

        return new ResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR);
    }

    @RequestMapping(value = "/request/{providerId}", method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<CockpitRestDefault>> requestAuthorizationForAccount(
        @PathVariable String providerId, @RequestParam(value = "redirect_uri", required = false) String redirectUri,
        HttpServletRequest request) {

        // Requesting authorization for an account needs a signed-in user, so anonymous callers are
        // refused with 403 before any provider call is made.
        if (userContext.isAnonymousUser()) {
            return new ResponseEntity(HttpStatus.FORBIDDEN);
        }

        try {

            URI redirectToUri = oauth2_Service.request(providerId, redirectUri, true);

            CockpitRestDefault result = new CockpitRestDefault();
            CockpitRestResponse<CockpitRestDefault> response = new CockpitRestResponse<>();
            response.setResult(result);
            CockpitFormAction redirectAction = new CockpitFormAction();
            redirectAction.setType(USERXPActionType.redirect);
            redirectAction.setTarget(USERXPActionTarget.main);
            redirectAction.setUrl(redirectToUri.toString());
            response.addPostFormAction(redirectAction);
            return new ResponseEntity(response, HttpStatus.OK);
        }
        catch (Exception e) {
            LOGGER.error("Error when requesting URI", e);
            return new ResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    // Handles the provider's redirect back. The checks run in order: a provider error, then a
    // missing code, then the session-bound code exchange, then the account lookup. Each expected
    // failure answers with navigate actions for the client. Only unexpected exceptions end in a
    // bodiless 500.
    @RequestMapping(value = "/callback/{provider}", method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<CockpitRestDefault>> processCallback(@PathVariable String provider,
        @RequestParam String state,
        @RequestParam(required = false) String code, @RequestParam(required = false) String scope, @RequestParam(required = false) String authuser,
        @RequestParam(required = false) String prompt, @RequestParam(required = false) String error,
        @RequestParam(required = false) String error_description, @RequestParam(value = "redirect_uri", required = false) String redirectUri,
        @RequestParam(value = "forClientDomainId", required = false) String forClientDomainId,
        @RequestParam(required = false) String tokenType,
        HttpServletRequest request) {

        // Metadata is fetched up front because getUserDetails needs it once an access token has
        // been obtained.
        OIDCProviderMetadata metadata = oauth2_Service.getMetadata(provider);
        // A non-blank provider error takes precedence over any code. The client is sent to
        // /login?error=failed with a danger notice quoting error and error_description, and the
        // status is 500, whereas the missing-code case below answers 200.
        if (StringUtils.isNotBlank(error)) {
            CockpitRestResponse<CockpitRestDefault> response = new CockpitRestResponse<>();
            CockpitFormAction redirectAction = new CockpitFormAction();
            redirectAction.setType(USERXPActionType.navigate);
            redirectAction.setTarget(USERXPActionTarget.main);
            redirectAction.setUrl("/login?error=failed");
            response.addPostFormAction(redirectAction);
            CockpitFormAction notify = CockpitFormActionHelper.notify(
                "SSO Login failed. The remove server returned " + error + " with " + error_description, "danger");
            response.addPostFormAction(notify);
            return new ResponseEntity(response, HttpStatus.INTERNAL_SERVER_ERROR);
        } else if (StringUtils.isBlank(code)) {
            CockpitRestResponse<CockpitRestDefault> response = new CockpitRestResponse<>();
            CockpitFormAction redirectAction = new CockpitFormAction();
            redirectAction.setType(USERXPActionType.navigate);
            redirectAction.setTarget(USERXPActionTarget.main);
            redirectAction.setUrl("/login?error=failed");
            response.addPostFormAction(redirectAction);
            CockpitFormAction notify = CockpitFormActionHelper.notify(
                "SSO Login failed. The remote authentication server did not return the required data. Please contact the system administrator.",
                "danger");
            response.addPostFormAction(notify);
            return new ResponseEntity(response, HttpStatus.OK);
        }

        try {
            // Exchange the authorization code for an access token, only when the callback brings the state sent for this session
            AuthorizationCode authCode = oauth2_Service.processCallback(request.getSession().getId());
            if (authCode != null) {
                // the session served this sign-in alone: the token login the answer leads to takes place without one
                request.getSession().invalidate();
            }
            // The token request has to name the callback URI that the authorization was started
            // with, so it is rebuilt from provider and redirect_uri; a malformed value throws
            // URISyntaxException and ends in the 500 catch.
            URI redirectUriURI = new URI(oauth2_Service.getCallbackUriForProvider(provider, redirectUri));

            // A null authorization code skips the exchange entirely, so a failed session check and
            // a refused token exchange both land in the same null-token branch.
            AccessToken accessToken = authCode == null ? null : oauth2_Service.getAccessToken(provider, authCode, redirectUriURI);
            CockpitRestResponse<CockpitRestDefault> response = new CockpitRestResponse<>();
            if (accessToken == null) {
                    LOGGER.info("Redirect to signup page as accessToken is null (redirectUriURI: {})", redirectUriURI);
                    // With server signup enabled the user is offered /signup, otherwise
                    // /login?error=failed; unlike the final no-token branch, no notice is added
                    // here.
                    boolean signupEnabled = ValidateUtils.isTrue(userContext.getServerSignupEnabled());
                    CockpitFormAction redirectAction = new CockpitFormAction();
                    redirectAction.setType(USERXPActionType.navigate);
                    redirectAction.setTarget(USERXPActionTarget.main);
                    if (signupEnabled) {
                        redirectAction.setUrl("/signup");
                    } else {
                        redirectAction.setUrl("/login?error=failed");
                    }
                    response.addPostFormAction(redirectAction);
                    return new ResponseEntity(response, HttpStatus.OK);
            }

            // Got the token, read out user info from it
            JSONObject userDetails = oauth2_Service.getUserDetails(metadata, accessToken);

            LOGGER.info("Callback for: {}", userDetails);

            CockpitRestDefault result = new CockpitRestDefault();
            response.setResult(result);

            USER_LoginExternal userAccountExternal = null;

            if (userAccountExternal == null) {

                // find pending registrations
                userAccountExternal = cockpitDirectoryServiceImpl.obtainExternalAccountsPending(state);
                // Only a registration found for this state is completed; the account returned by
                // completeRegistration replaces it and decides which of the two branches below
                // runs.
                if (userAccountExternal != null) {
                    userAccountExternal = oauth2_Service.completeRegistration(userAccountExternal, provider, state, userDetails);
                }
            }

            USER_ApiToken apiToken = null;
            // Tokens for a completed registration expire ten minutes from now (issued at 12:00,
            // valid until 12:10); the email path widens this to seven days.
            Date validUntil = DateUtils.addMinutes(DateUtils.now(), 10);

            // Pending-registration path: the token is issued for the registration's user with the
            // external login attached and the authorization code passed on, and user override is
            // off. The email claim is read only for the log line and the pool event.
            if (userAccountExternal != null) {

                // Update Token
                apiToken = user_ApiTokenService.ensureApiTokenForUser(USER_ApiTokenType.OAUTH2, userAccountExternal.getForUser(), userAccountExternal, null, null, "oauth2", code, validUntil, null, null, false);
                String email = userDetails.getAsString("email");
                LOGGER.info("userAccountExternal for email {}", email);

                // Mark the login as SSO
                user_ApiTokenService.updateLoginMethod(apiToken, USER_LoginAuthMethods.SSO);
                // Writes a user-audience pool event naming the email, with redirect_uri passed as
                // the extra argument.
                cockpitPoolLogging.logPoolEvent(LOGGER, Severity.INFO, Audience.USER, "Login via " + email, redirectUri);

            } else {

                // check by email
                String email = userDetails.getAsString("email");
                // a provider that marks the address unverified does not vouch for it
                boolean emailUnverified = StringUtils.equalsIgnoreCase(userDetails.getAsString("email_verified"), "false");

                // Email path: the token lifetime becomes seven days instead of the ten minutes set
                // above.
                validUntil = DateUtils.addDays(DateUtils.now(), 7);

                // When the provider reports email_verified as false in any letter case, the
                // account is never looked up, so no token is issued. A missing email_verified
                // claim does not block the lookup, because equalsIgnoreCase of null and "false" is
                // false.
                CockpitHttpResponse<USER_Login> login = emailUnverified ? null : cockpitDirectoryServiceImpl.obtainAccount(email, null, forClientDomainId);

                // The lookup response counts as a match only when it carries a result, not merely
                // when it is non-null.
                if (login != null && login.getResult() != null) {

                    // TODO allow override only if locally created verification code
                    boolean allowUserOverride = false;
                    // Override is granted whenever the lookup response carries a post-form-action
                    // list, even an empty one, since only non-null is checked.
                    if (login.getPostFormActions() != null) {
                        allowUserOverride = true;
                    }
                    // The token is tied to the found account with no external login attached,
                    // seven days of validity and the override flag computed above.
                    apiToken = user_ApiTokenService.ensureApiTokenForUser(USER_ApiTokenType.OAUTH2, login.getResult(), null, null, null, "oauth2",
                        code, validUntil, null, null, allowUserOverride);
                    if (apiToken != null && apiToken.getForUserRole() != null) {
                        // When the token's role is a person without a primary image, the picture
                        // claim is only logged; nothing is fetched or stored.
                        if (apiToken.getForUserRole().getIsPerson() != null && apiToken.getForUserRole().getIsPerson().getPrimaryImage() == null) {
                            // check picture TODO download picture
                            String picture = userDetails.getAsString("picture");
                            LOGGER.info("TODO: Download image for user {}", picture);
                        }
                    } else {
                        // Reached when no token came back or it has no role. A token without a
                        // role is still non-null, so the login below still proceeds in that case.
                        LOGGER.info("No api token found for user {} - client id: {} - valid until: {} - allow override: {}", login.getResult(), code, validUntil, allowUserOverride);
                    }
                } else {
                    LOGGER.info("No account found for {} - Domain: {}", email, forClientDomainId);
                }
            }

            // Any token issued by either path leads to a login; tokenType only decides in what
            // form the token is handed over.
            if (apiToken != null) {
                LOGGER.info("API token {} found - return token with type {}", apiToken.getId(), tokenType);
                // something found for user to login. return token id
                String baseUrl = UrlUtils.getCockpitBaseUrl().replace("/cockpit/", "").replace("cockpit/", "");
                if (!StringUtils.endsWith(baseUrl, "/")) {
                    baseUrl += "/";
                }
                // For tokenType "login" in any letter case, the client receives the base64 of
                // loginToken, a colon and the decrypted key, instead of the token id. For example,
                // token T and key K give base64("T:K"). This value goes as the token query
                // parameter on the login item.
                if (StringUtils.equalsIgnoreCase(tokenType, "login")) {

                    // TODO should be configurable using an appsetting
                    String tokenEncrypted = Base64.getEncoder()
                        .encodeToString((apiToken.getLoginToken() + ":" + securityHelper.decrypt(apiToken, apiToken.getLoginTokenKey())).getBytes());

                    // return by using server feedback call
                    CockpitFormAction redirectAction = new CockpitFormAction();
                    redirectAction.setType(USERXPActionType.navigate);
                    redirectAction.setTarget(USERXPActionTarget.main);
                    redirectAction.setItemIdentifier("login");
                    Map<String, Object> queryParams = Maps.newHashMap();
                    queryParams.put("token", tokenEncrypted);
                    redirectAction.addOverrideParam("queryParams", queryParams);
                    response.addPostFormAction(redirectAction);
                } else {
                    // navigate to the token login page with the token id
                    CockpitFormAction redirectAction = new CockpitFormAction();
                    redirectAction.setType(USERXPActionType.navigate);
                    redirectAction.setTarget(USERXPActionTarget.main);
                    // This branch also covers a missing tokenType, since equalsIgnoreCase of null
                    // and "login" is false, so /token-login with the token id is the default
                    // route.
                    redirectAction.setUrl("/token-login");
                    Map<String, Object> queryParams = Maps.newHashMap();
                    queryParams.put("token", apiToken.getId());
                    redirectAction.addOverrideParam("queryParams", queryParams);
                    response.addPostFormAction(redirectAction);
                }
                return new ResponseEntity(response, HttpStatus.OK);
            } else {

                // Neither path produced a token: the same signup-or-failed-login choice as the
                // null-token case is made, but here a danger notice is added when signup is
                // disabled.
                LOGGER.info("Redirect to signup page as apiToken is null (provider: {}, redirectUriURI: {})", provider, redirectUriURI);
                boolean signupEnabled = ValidateUtils.isTrue(userContext.getServerSignupEnabled());
                CockpitFormAction redirectAction = new CockpitFormAction();
                redirectAction.setType(USERXPActionType.navigate);
                redirectAction.setTarget(USERXPActionTarget.main);
                if (signupEnabled) {
                    redirectAction.setUrl("/signup");
                } else {
                    redirectAction.setUrl("/login?error=failed");
                }
                response.addPostFormAction(redirectAction);
                if (!signupEnabled) {
                    CockpitFormAction notify = CockpitFormActionHelper.notify("SSO Login failed. Please try again or contact the administrator.", "danger");
                    response.addPostFormAction(notify);
                }

                return new ResponseEntity(response, HttpStatus.OK);
            }
        } catch (Exception e) {
            // Any exception after the early checks, such as URI parsing, the token exchange,
            // user-detail reading or key decryption, is logged with the provider and state and
            // answered with a bodiless 500.
            LOGGER.error("Error in callback for {}: state = {}", provider, state, e);
            return new ResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }
}
