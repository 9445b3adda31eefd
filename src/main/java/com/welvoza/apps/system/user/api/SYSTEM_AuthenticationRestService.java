/*
 * Issues login tokens to clients that have no session yet, and handles password reset, logout and
 * endpoint help under /rest/auth. Each endpoint answers with a CockpitRestResponse: its result
 * holds the encoded token or token id, and its post-form actions tell the client what to navigate
 * to, notify or open next. When getToken needs MFA and no code has been posted, it returns a TOTP
 * form whose save action posts back to the same endpoint with token=true. A verified code records
 * the user and IP in the MFA cache and redirects to /token-login with a short-lived token id, the
 * same redirect tokenUpdate builds. State shared between calls lives in AppCache: cached
 * shared-token responses, password-reset request dates per user name, and MFA timestamps that
 * logout removes.
 */
package com.welvoza.apps.system.user.api;

import com.welvoza.apps.clientdomain.selfservice.IUSER_LoginSelfService;
import com.welvoza.apps.mfa.IMFA_TotpService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_style.BASE_Style;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitokentype.USER_ApiTokenType;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginauthmethods.USER_LoginAuthMethods;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_actiontype.USERXP_ActionType;
import com.welvoza.server.core.service.module_1_1.system.user_apitoken.USER_ApiTokenService;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitRestUtils;
import com.welvoza.server.core.utils.SysUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.logging.CockpitPoolLogging;
import com.welvoza.server.core.utils.security.LoginAttemptService;
import com.welvoza.server.core.utils.security.jwt.JwtTokenProvider;
import com.welvoza.server.core.utils.session.SecurityHelper;
import com.welvoza.server.core.utils.user.CockpitDirectoryServiceImpl;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.api.client.util.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.gson.model.GenericIncomingData;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.adapter.facade.model.forms.CockpitFormPropertyUtils;
import io.promind.adapter.facade.model.forms.CockpitFormType;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.help.HelpParameter;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.ParameterDataType;
import io.promind.adapter.facade.model.help.ParameterType;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.adapter.facade.utils.UserContextClientType;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.model.Audience;
import io.promind.logging.model.Severity;
import io.promind.utils.DateUtils;
import io.promind.utils.JsonUtils;

import java.io.Serializable;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value =  "/rest/auth")
@Transactional
public class SYSTEM_AuthenticationRestService implements IContextHelp, Serializable  {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(SYSTEM_AuthenticationRestService.class);
	/**
	 * Static monitor around the read-check-append-put on the password-reset cache, so two
	 * concurrent requests for one user name cannot both pass the limit check on the same list;
	 * being static, it is shared by every instance.
	 */
	private static final Object PASSWORD_RESET_LOCK = new Object();

	@Autowired private AppCache appCache;
	/**
	 * Used for the User-Agent and Authorization headers and the client IP of the call being
	 * handled; performTokenLogin, getToken and logout test it for null before reading User-Agent.
	 */
	@Autowired private HttpServletRequest request;
	
	@Autowired
	private JwtTokenProvider jwtTokenProvider;
	@Autowired
	private UserContextUtil userContext;
	@Autowired
	private CockpitDirectoryServiceImpl cockpitDirectoryServiceImpl;
	@Autowired
	private IUSER_LoginSelfService user_LoginSelfService;
	@Autowired
	private SecurityHelper securityHelper;
	@Autowired
	private CockpitPoolLogging cockpitPoolLogging;
	@Autowired
	private USER_ApiTokenService user_ApiTokenService;
	@Autowired
	private IMFA_TotpService mfa_TotpService;
	@Autowired
	private LoginAttemptService loginAttemptService;

	
	@Override
	public Help getHelp() {
		Help help = new Help("authentication");
		HelpContent content = null;
		
		content = help.addEndpointHelp("/auth/token/{clientId}", HelpMethodContentTypes.POST , HelpContentContentType.JSON, 
			"Token erstellen", "Gibt einen Token für eine Anmeldung zurück",
			"Returns a login token", "Returns a token for logging in");		
		// Kept in a local so the same parameter object can be attached to the DELETE endpoint at
		// the end.
		HelpParameter clientIdParam = content.addParameter(ParameterType.PATH, ParameterDataType.STRING, "clientId", true, "",
			"Client ID", "Der Name des Clients", 
			"Client ID", "name of client");
		content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "grant_type", true, "",
				"Typ", "password", 
				"Type", "password");
		content.addParameter(ParameterType.BODY, ParameterDataType.STRING, "client_description", true, "",
				"Client Description", "Der Name des Clients", 
				"Client Description", "name of client");
	
		content = help.addEndpointHelp("/auth/token", HelpMethodContentTypes.GET , HelpContentContentType.JSON, 
			"Alle Token zurückgeben", "Gibt eine Liste mit allen Tokens zurück, die für den aktuellen User ausgestellt sind",
			"Return a token list", "Returns a list of tokens issued to the currently logged in user");
		
		content = help.addEndpointHelp("/auth/token/{clientId}", HelpMethodContentTypes.DELETE , HelpContentContentType.JSON, 
			"Token löschen", "Löscht den aktuellen Token",
			"Delete the token", "Delete the current token");		
		content.addParameter(clientIdParam);
		return help;
	}
	

	@RequestMapping(value = "/tokenlogin/{clientId}", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<String>> performTokenLogin(
			@PathVariable("clientId") String clientId,
			@RequestBody String clientDescription,
			@RequestParam("token") String token,
			@RequestParam(name="tokenUserId", required = false) String tokenUserId,
			@RequestParam(name="grant_type", required = false) String grantType,
			@RequestHeader(value = "referer", required = true ) String referer			
			) {
		CockpitRestResponse<String> restResponse = new CockpitRestResponse<>();

		if (userContext.isSession(false)) {
			// if a session is already existing, no token login is allowed
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}
		
		// The token is resolved as type CLIENT together with the client description, client id,
		// optional user id and referer. Every branch below depends only on whether this response
		// is null and whether it carries a result and/or post-form actions.
		CockpitHttpResponse<USER_ApiToken> response = user_ApiTokenService.useOtaTokenAndInvalidate(USER_ApiTokenType.CLIENT, token,
				clientDescription, clientId, 
				tokenUserId,
				referer);

		// The User-Agent header is preferred; the body's client description is the fallback when
		// there is no request or the header is blank. The value is used only in the login log
		// line.
		String userAgent = clientDescription;		
		if (request != null) {
			userAgent = request.getHeader("User-Agent");
		}
		if (StringUtils.isBlank(userAgent)) {
			userAgent = clientDescription;
		}
		if (response != null) {
			if (response.getResult() != null && response.getPostFormActions() == null) {
				USER_ApiToken apiToken = response.getResult();
				String sharedTokenResponseCacheKey = "";
				// SHARED tokens reuse one cached response per token and page. The key drops
				// everything from "?lang=" on, so "/page?lang=de" and "/page?lang=en" both map to
				// "<id>_/page" and get the same answer.
				if (apiToken != null && USER_ApiTokenType.SHARED.equals(apiToken.getLoginTokenType())){				
					
					if (referer != null && referer.contains("?lang=")) {
						sharedTokenResponseCacheKey = apiToken.getId() + "_" + StringUtils.substringBefore(referer, "?lang=");						
					} else {
						sharedTokenResponseCacheKey = apiToken.getId() + "_" + referer;						
					}
					restResponse = appCache.getSharedTokenResponseCache().getIfPresent(sharedTokenResponseCacheKey);
				} else {
					// Non-SHARED tokens never read the cache; null forces a freshly built
					// response.
					restResponse = null;
				}
				
				if (restResponse == null) {
					restResponse = new CockpitRestResponse<>();
					String tokenEncrypted = "";
	
					if (StringUtils.isBlank(grantType)) {
						grantType = "password";
					}
					// Any grant other than password gets a JWT for the token owner's username.
					// This happens only when the owner and the owner's client domain are present;
					// otherwise the result stays an empty string.
					if (!StringUtils.equalsIgnoreCase(grantType, "password")){
						if ((apiToken != null) && (apiToken.getForUser() != null) && (apiToken.getForUser().getSecclientdomain() != null)) {
							tokenEncrypted = jwtTokenProvider.createToken(apiToken.getForUser().getUsername());
						}
					} else {
						// The password grant returns Base64 of "loginToken:decryptedKey", the same
						// layout as HTTP Basic credentials; for token "abc" and key "xyz" the
						// result is "YWJjOnh5eg==". The bytes use the platform default charset.
						tokenEncrypted = Base64.getEncoder().encodeToString((apiToken.getLoginToken() + ":" + securityHelper.decrypt(apiToken, apiToken.getLoginTokenKey())).getBytes());
					}
					
					// handle form actions of apiToken step
					processFormActions(apiToken, restResponse);
					
					// Set after processFormActions, so the response carries both the token and any
					// dashboard action.
					restResponse.setResult(tokenEncrypted);
	
					if ((apiToken != null) && (apiToken.getForUser() != null) && (apiToken.getForUser().getSecclientdomain() != null)) {						
						String userDisplayName = apiToken.getForUser().getDisplayName();
						// Formats the domain as "name (code)" for the pool log entry.
						String userDomain = apiToken.getForUser().getSecclientdomain().getObjname() + " (" + apiToken.getForUser().getSecclientdomain().getDomaincode() + ")";
						String clientIP = SysUtils.getClientIpAddress(request);						
						LOGGER.info("Login from {} via {}",clientIP,userAgent);
						
						// SHARED logins write only the plain log line, not a pool event.
						if (apiToken != null && !USER_ApiTokenType.SHARED.equals(apiToken.getLoginTokenType())) {
							cockpitPoolLogging.logPoolEvent(LOGGER, Severity.INFO, Audience.USER, 
									"Basic login:  " + userDisplayName, 
									"*Domain*: "+ userDomain);
						}
					}
					// The key is non-blank only for SHARED tokens, so only their responses are
					// stored for later calls.
					if (StringUtils.isNotBlank(sharedTokenResponseCacheKey)) {
						appCache.getSharedTokenResponseCache().put(sharedTokenResponseCacheKey, restResponse);
					}
				}
				return new ResponseEntity<>(restResponse, HttpStatus.OK);				
			} else if (response.getPostFormActions() != null){
				restResponse.setPostFormActions(response.getPostFormActions());
				return new ResponseEntity<>(restResponse, HttpStatus.OK);				
			} else {
				// A response without result and without actions counts as a rejected token.
				restResponse.setMessage("Token login failed");
				return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);				
			}
		} else {
			restResponse.setMessage("Token login failed");
			return new ResponseEntity<>(restResponse, HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@RequestMapping(value = "/tokenupdate", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<String>> tokenUpdate(
			@RequestBody String body
			)  {
		CockpitRestResponse<String> restResponse = new CockpitRestResponse<>();

		if (userContext.isSession(false) && !userContext.isWebSeite()) {
			// if a session is already existing, no token update is allowed
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}
		
		GenericIncomingData incomingdata = null;
		
        // body is a json string and needs user object info
        Gson gson = GsonCockpit.createDefault();
        try {
        	if (JsonUtils.isJson(body)) {
	        	incomingdata = gson.fromJson(body, GenericIncomingData.class);
	
	            // Both keys must be present and non-null; otherwise the request only logs a
	            // warning and falls through to 500.
	            if (incomingdata.containsKey("userObjId") && incomingdata.containsKey("token")) {
	                Object userObjId = incomingdata.get("userObjId");
	                Object token = incomingdata.get("token");
	                if (userObjId == null || token == null) {
	                	LOGGER.warn("tokenupdate failed: userObjId = {}, token = {}",userObjId,token);
	                } else {
		                CockpitHttpResponse<USER_ApiToken> updateResult = cockpitDirectoryServiceImpl.updateTokenForUser(token.toString(), userObjId.toString());
		                if (updateResult.isSuccess()) {
		                    // The login method is marked SSO only after the directory service
		                    // accepted the token for the user.
		                    user_ApiTokenService.updateLoginMethod(updateResult.getResult(), USER_LoginAuthMethods.SSO);
		
		                    CockpitFormAction redirectAction = new CockpitFormAction();
		        			redirectAction.setType(USERXPActionType.navigate);
		        			redirectAction.setTarget(USERXPActionTarget.main);
		        			redirectAction.setUrl("/token-login");
		
		                    // The token travels in a queryParams override on the navigate action,
		                    // so the client opens /token-login?token=....
		                    Map<String,Object> queryParams = Maps.newHashMap();
		                    queryParams.put("token", token );
		                    redirectAction.addOverrideParam("queryParams", queryParams );		        			
		        			restResponse.addPostFormAction(redirectAction);
						return new ResponseEntity<>(restResponse, HttpStatus.OK);
		                } else {
		                	LOGGER.warn("tokenupdate failed: {}", GsonCockpit.toJson(updateResult));
		                }
	                }
	            }
        	} else {
        		LOGGER.warn("Body was not JSON\n{}", body);
        	}
        } catch (Exception e) {
        	// Parse errors and any other exception are logged with the raw body and end in the 500
        	// below.
        	LOGGER.warn("Could not extract body\n{}", body, e);
        }  
        
		return new ResponseEntity<>(restResponse, HttpStatus.INTERNAL_SERVER_ERROR);
	}


	/**
	 * Adds an "open dashboard" action when the token carries a step action type. The dashboard id
	 * is the step dashboard id, or the step entity instance if that is blank; if both are blank,
	 * nothing is added. performTokenLogin and getToken both call it before setting the result.
	 */
	private void processFormActions(USER_ApiToken apiToken, CockpitRestResponse<String> restResponse) {
		String dashboardId;
		if (apiToken.getStepActionType() != null) {
			dashboardId = apiToken.getStepOpenDashboardId();
			if (StringUtils.isBlank(dashboardId)) {
				dashboardId = apiToken.getStepForEntityInstance();
			}
			if (StringUtils.isNotBlank(dashboardId)) {
				CockpitFormAction openDashboard = CockpitActionUtils.openDashboard("Password", "play", dashboardId, null);
				restResponse.addPostFormAction(openDashboard );				
			}
		}
	}
	
	@RequestMapping(value = "/token/request", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<String>> requestOtaToken(
			@RequestParam("clientId") String clientId,
			@RequestParam(name="requestFor", required = false) String requestFor
			) {
		CockpitRestResponse<String> restResponse = new CockpitRestResponse<>();

		if (userContext.isSession(false)) {
			// if a session is already existing, no token login is allowed
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}
		// Valid for ten minutes from now; a request at 12:00 gives a token that expires at 12:10.
		Date validUntil = DateUtils.addMinutes( DateUtils.now(), 10);
		USER_ApiToken apiToken = user_ApiTokenService.ensureApiTokenForCurrentUser(USER_ApiTokenType.CLIENT, 
				null, 
				null, 
				"ota", 
				clientId, 
				validUntil);
		
		if (apiToken != null) {
			restResponse.setResult(apiToken.getId());        			
			return new ResponseEntity<>(restResponse, HttpStatus.OK);
		} else {
			restResponse.setMessage("Token reuqest request failed");
			return new ResponseEntity<>(restResponse, HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}		
	
	@RequestMapping(value = "/resetpassword", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<String>> resetPassword(
			@RequestParam("username") String username
			) {
		CockpitRestResponse<String> restResponse = new CockpitRestResponse<>();
		// Preset to true, and it stays true on the 403 returned for callers that already have a
		// session.
		restResponse.setSuccess(true);
		if (userContext.isSession(false)) {
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}		
		String ipAddress = SysUtils.getClientIpAddress(request);		
		synchronized (PASSWORD_RESET_LOCK) {
			// The cache holds the dates of earlier reset requests for this user name; an absent
			// entry starts an empty list.
			List<Date> passwordResetRequests = appCache.getPasswordResetRequestCache().getIfPresent(username);
			if (passwordResetRequests == null) {
				passwordResetRequests = Lists.newArrayList();
			}
			boolean ipBlocked = loginAttemptService.isIpBlocked(ipAddress);
			// Three recorded requests, or a blocked IP, reject the call with 429: a fourth request
			// finds size 3 and is refused before its date is added.
			if (ipBlocked || passwordResetRequests.size() >= 3) {
				restResponse.setResult("Too many password reset requests sent. Please try again later.");
				restResponse.setSuccess(false);
				LOGGER.warn("User {}: {} (IP blocked: {})", username, restResponse.getResult(), ipBlocked);
				return new ResponseEntity<>(restResponse, HttpStatus.TOO_MANY_REQUESTS);
			} else {			
				// The new date is appended and the list written back, so the next request sees the
				// higher count.
				passwordResetRequests.add(DateUtils.now());
				appCache.getPasswordResetRequestCache().put(username, passwordResetRequests);
			}
		}
		
		// Account lookup and token creation run outside the lock; only the counting is serialized.
		CockpitHttpResponse<USER_Login> userAccount = cockpitDirectoryServiceImpl.obtainAccount(username);
		if (userAccount.isSuccess()) {		
			Date validUntil = DateUtils.addMinutes( DateUtils.now(), 10);
			// A PASSRESET token valid ten minutes whose step opens the user settings dashboard;
			// processFormActions uses that step when the token is later redeemed.
			USER_ApiToken passwordResetToken = user_ApiTokenService.ensureApiTokenForUser(
					USER_ApiTokenType.PASSRESET,
					userAccount.getResult(),
					null,
					null,
					"passwordreset",
					"",
					validUntil,
					USERXP_ActionType.openDashboard,
					"C365_SNIPPETDASHBOARDSDEFAULT::USER_SETTINGS");
			
			CockpitHttpResponse<String> passwordRequestResponse = user_LoginSelfService.requestPasswordResetWithToken(username, passwordResetToken);
			// Replaces the preset response, so the success flag now reflects the self-service
			// call.
			restResponse = new CockpitRestResponse<>(passwordRequestResponse);
			if (restResponse.isSuccess()) {
				LOGGER.warn("Password reset request success for {} with message {}", username, passwordRequestResponse);
			} else {
				LOGGER.warn("Password reset request for {} failed with message{}", username, passwordRequestResponse);
				// Failed requests pause one second before the common reply; an interrupt ends the
				// pause early and is otherwise ignored.
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					// do nothing
				}
			}
		} else {
			LOGGER.warn("Password reset request for {} failed", username);
			// Same one-second pause when the account lookup fails.
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				// do nothing
			}
		}

		String message = "Password reset initiated. If the passed in user name is valid, you will receive additional instructions via E-Mail or SMS.";
		// Overwrites any message from the self-service call, so every outcome that reaches here
		// gives the same text.
		restResponse.setMessage(message);
		// in case it is prime or nebular, we need to navigate to the login page
		UserContextClientType clientType = userContext.getClientType();
		// PRIME and NEBULAR clients also get a navigate action back to /login and a success
		// notification showing the message.
		if (UserContextClientType.PRIME.equals(clientType) || UserContextClientType.NEBULAR.equals(clientType)) {
			restResponse.addPostFormAction(
				CockpitFormActionHelper.navigate("play", "Back to login page", "back", 100, "/login"));
			restResponse.addPostFormAction(
				CockpitFormActionHelper.notify(message, BASE_Style.SUCCESS.name())); 				
		}
		return new ResponseEntity<>(restResponse, HttpStatus.OK);
	}		

	@RequestMapping(value = "/token/{clientId}", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<String>> getToken(
			@RequestParam("grant_type") String grantType,
			@PathVariable("clientId") String clientId, 
			@RequestParam(required = false) String token, 
			@RequestBody String body
			) {
		CockpitRestResponse<String> restResponse = new CockpitRestResponse<>();

		if (userContext.isSession(false)) {
			// if a session is already existing, no token login is allowed
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}
		
		String userAgent = body;		
		if (request != null) {
			userAgent = request.getHeader("User-Agent");
		}
		if (StringUtils.isBlank(userAgent)) {
			userAgent = body;
		}
		
		String clientIP = SysUtils.getClientIpAddress(request);
		LOGGER.info("Login {} from {}",userAgent,clientIP);
		
		// Resolved by the user context for this request; when it is null the account, login-method
		// and MFA checks are all skipped.
		USER_Login currentUserObject = userContext.getCurrentUserObject();
		
		// Accounts flagged for API access only may not use this interactive login.
		if ((currentUserObject != null) && (Boolean.TRUE.equals(currentUserObject.getApiAccessOnly()))) {
			restResponse.setMessage("Interactive login is disallowed");			
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}		
		
		if (currentUserObject != null && currentUserObject.getGrantedLoginMethods() != null) {
			// NONE and SSO end with 403 and a danger notification; every other granted method
			// continues.
			switch (currentUserObject.getGrantedLoginMethods()) {
				case NONE:
					restResponse.setMessage("Login is disabled");
					restResponse.addPostFormAction(CockpitFormActionHelper.notify(restResponse.getMessage(), "DANGER")); 					
					return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);

				case SSO:
					restResponse.setMessage("Integrated Login not allowed. Please use SSO.");
					restResponse.addPostFormAction(CockpitFormActionHelper.notify(restResponse.getMessage(), "DANGER")); 					
					return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);

				default:
					break;
			}
		}
		
		// MFA
		boolean mfaRequired = false;
		// Starts true, so logins without MFA go straight to token issue below.
		boolean securityPassed = true;
		String userEMailAddress = currentUserObject != null ? currentUserObject.getEmailaddress() : null;
		if (currentUserObject != null) {
			
			// A domain that requires MFA forces it unless the user has MFA disabled; otherwise MFA
			// applies only if the user has TOTP set up under their e-mail address.
			if (Boolean.TRUE.equals(currentUserObject.getDefaultClientDomain().getMfaRequired())) {
				if (!Boolean.TRUE.equals(currentUserObject.getMfaDisabled())) {
					mfaRequired = true;
				}	
			} else {
				if (mfa_TotpService.userHasMfa(userEMailAddress)) {
					mfaRequired = true;
				}
			}
		}
		if (mfaRequired) {
			String mfaUserAndIpCacheKey = userEMailAddress + clientIP;
			Date dateOfLastLogin = appCache.getMfaForUserAndIpCache().getIfPresent(mfaUserAndIpCacheKey);
			if (dateOfLastLogin != null) {
				mfaRequired = false;
			}			
		}

		if (mfaRequired) {
			// First round: no token parameter, so the TOTP entry form is built and returned.
			if (!StringUtils.isNotBlank(token)) {
	
				CockpitForm userConfirmationForm = new CockpitForm(CockpitFormType.EDIT,"selectUser");
				userConfirmationForm.addFormProperty(CockpitFormPropertyUtils.staticContent("static01", "<b>" + ResourcesUtil.getPropertyValue("totp_entryFormHeader") + "</b>"));
				String basicAuthCredentials = request.getHeader("Authorization");
				// Removes the first six characters of the Authorization header, the length of
				// "Basic ", and keeps the rest in a hidden field so the form's second post carries
				// the same credentials.
				userConfirmationForm.addFormProperty(CockpitFormPropertyUtils.hidden("basicAuthCredentials", "Auth", basicAuthCredentials.substring(6)));

				CockpitFormProperty totpString = CockpitFormPropertyUtils.inputString("totpKey",ResourcesUtil.getPropertyValue("totp_entryFormTokenField"), true);
				totpString.setControlName("totp");

				userConfirmationForm.addFormProperty(totpString);
		
				CockpitFormAction saveAction = CockpitFormPropertyUtils.saveAction(ResourcesUtil.getPropertyValue("totp_entryFormContinue"), "play", null);
				// Posting to this endpoint with token=true sends the second request into the
				// verification branch below.
				saveAction.setPostResultToEndpoint("/auth/token/" + clientId + "?grant_type="+ grantType + "&token=true");
				
				CockpitFormAction returnAction = CockpitFormPropertyUtils.cancelAction("Return", "play");
				
				// Added to the response before the form; the target is /login for PRIME and
				// NEBULAR clients and the root path for others.
				CockpitFormAction navigateBack = new CockpitFormAction();
				navigateBack.setType(USERXPActionType.navigate);
				navigateBack.setTarget(USERXPActionTarget.main);
				UserContextClientType clientType = userContext.getClientType();
				if (UserContextClientType.PRIME.equals(clientType) || UserContextClientType.NEBULAR.equals(clientType)) {
					navigateBack.setUrl("/login");
				} else {
					navigateBack.setUrl("/");
				}
				restResponse.addPostFormAction(navigateBack);
		
				// Chains the save action after the return action.
				returnAction.addPostFormAction(saveAction);
				
				userConfirmationForm.addFormAction(returnAction);
				userConfirmationForm.addFormAction(saveAction);
		
				// The form is opened in a modal as the response's last post-form action.
				CockpitFormAction postFormAction = new CockpitFormAction();
				postFormAction.setType(USERXPActionType.openForm);
				postFormAction.setTarget(USERXPActionTarget.modal);
				postFormAction.setName("Login target");
				postFormAction.setIcon("flag");
				postFormAction.setStyle("SUCCESS");
				postFormAction.setForm(userConfirmationForm);
				restResponse.addPostFormAction(postFormAction);
				return new ResponseEntity<>(restResponse, HttpStatus.OK);		
				
			} else { 
				// Second round: the login stays denied unless the posted code verifies.
				securityPassed = false;
				
				if (JsonUtils.isJson(body)) {
			        Map<String, Object> bodyVars = CockpitRestUtils.processBodySingle(body);
					if (bodyVars != null && bodyVars.containsKey("totpKey")) {
						String totpKey = bodyVars.get("totpKey").toString();
						// The code is checked against the user's e-mail address.
						securityPassed = mfa_TotpService.verify(userEMailAddress, totpKey);
						if (securityPassed) {
				    		// Stored under both e-mail plus IP and e-mail alone; the first key is
				    		// the one tested above, and logout removes both.
				    		String mfaUserAndIpCacheKey = userEMailAddress + clientIP; 
		    				appCache.getMfaForUserAndIpCache().put(mfaUserAndIpCacheKey, DateUtils.now());
    						appCache.getMfaForUserAndIpCache().put(userEMailAddress, DateUtils.now());

    						// An OAUTH2 token valid one minute with description "basiclogin" for
    						// this client; only its id is sent back, in the /token-login redirect.
    						Date validUntil = DateUtils.addMinutes( DateUtils.now(), 1);
    						USER_ApiToken apiToken = user_ApiTokenService.ensureApiTokenForUser(
    								USER_ApiTokenType.OAUTH2, 
    								currentUserObject, 
    								null, 
    								null, 
    								null, 
    								"basiclogin", 
    								clientId, 
    								validUntil, 
    								null, 
    								null,
    								false,
    							true );
    						
    						CockpitFormAction redirectAction = new CockpitFormAction();
    						redirectAction.setType(USERXPActionType.navigate);
    						redirectAction.setTarget(USERXPActionTarget.main);
    						redirectAction.setUrl("/token-login");
    
    						Map<String,Object> queryParams = Maps.newHashMap();
    						queryParams.put("token", apiToken.getId() );
    						redirectAction.addOverrideParam("queryParams", queryParams );		        			
    						restResponse.addPostFormAction(redirectAction);
    						return new ResponseEntity<>(restResponse, HttpStatus.OK);
						}
					}
				}

				// A missing or wrong code gets a danger notification and 403.
				if (!securityPassed) {
					restResponse.addPostFormAction(CockpitFormActionHelper.notify(ResourcesUtil.getPropertyValue("totp_invalidToken"), "DANGER")); 					
					return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);				
				}
			}
		}
		
		if (securityPassed) {
			// Tokens are issued for the current user with the User-Agent as description; a null
			// token gives 500.
			USER_ApiToken apiToken = user_ApiTokenService.ensureApiTokenForCurrentUser(null, null, userAgent, clientId);
			if (apiToken != null) {		
				String tokenEncrypted = "";
				if (!StringUtils.equalsIgnoreCase(grantType, "password")){
					// Non-password grants get a JWT for the name of the current Spring Security
					// authentication.
					Authentication auth = SecurityContextHolder.getContext().getAuthentication();
					tokenEncrypted = jwtTokenProvider.createToken(auth.getName());
				} else {
					// Same "loginToken:decryptedKey" Base64 encoding as in performTokenLogin.
					tokenEncrypted = Base64.getEncoder().encodeToString((apiToken.getLoginToken() + ":" + securityHelper.decrypt(apiToken, apiToken.getLoginTokenKey())).getBytes());
				}
				
				// handle form actions of apiToken step
				processFormActions(apiToken, restResponse);
				
				restResponse.setResult(tokenEncrypted);        			
				return new ResponseEntity<>(restResponse, HttpStatus.OK);
			} else {
				restResponse.setMessage("Token could not be generated");
				return new ResponseEntity<>(restResponse, HttpStatus.INTERNAL_SERVER_ERROR);
			}
		} else {
			restResponse.setMessage("Security check not passed. Login denied.");
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);                
		}
	}	
	
	
	
	@RequestMapping(value = "/token", method = RequestMethod.GET)
	public ResponseEntity<List<?>> getTokens() {
		
		return null;
	}
	

	@RequestMapping(value = "/token/{clientId}", method = RequestMethod.DELETE)
	public ResponseEntity<?> invalidateToken(@PathVariable String clientId) {
		
		return null;
	}

	@RequestMapping(value = "/logout", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<String>> logout() {
		CockpitRestResponse<String> restResponse = new CockpitRestResponse<>();

		String userAgent = "";
		if (request != null) {
			userAgent = request.getHeader("User-Agent");
		}
		USER_Login currentUserObject = userContext.getCurrentUserObject();
		
		String clientIP = SysUtils.getClientIpAddress(request);
		if (currentUserObject != null) {
			String currentUserId = userContext.getCurrentUserId();
			String currentUserName = userContext.getUsername();

			String userEMailAddress = currentUserObject.getEmailaddress();
    		// Same key layout as in getToken, so it removes the entry that let this user skip MFA
    		// from this IP.
    		String mfaUserAndIpCacheKey = userEMailAddress + clientIP; 
    		
			appCache.getMfaForUserAndIpCache().invalidate(mfaUserAndIpCacheKey);
			appCache.getMfaForUserAndIpCache().invalidate(userEMailAddress);
			// Each cache is cleared under both the user id and the user name, covering entries
			// stored under either key.
			userContext.getApiTokenSessionCache().invalidate(currentUserId);
			userContext.getApiTokenSessionCache().invalidate(currentUserName);
			userContext.getUsernameDomainCache().invalidate(currentUserId);
			userContext.getUsernameDomainCache().invalidate(currentUserName);
			userContext.getUserTypeCache().invalidate(currentUserId);
			userContext.getUserTypeCache().invalidate(currentUserName);			
		}
		LOGGER.info("Logout {} from {}",userAgent,clientIP);
		
		
		if (currentUserObject != null) {
			// The about-cache entries are keyed by object id and username, which can differ from
			// the context's id and name used above.
			appCache.getUserAboutCache().invalidate(currentUserObject.getId());
			appCache.getUserAboutCache().invalidate(currentUserObject.getUsername());			
		}

		// The HTTP status is always 200; only the success flag tells whether the logout worked.
		restResponse.setSuccess(user_ApiTokenService.logout());				
		return new ResponseEntity<>(restResponse, HttpStatus.OK);
	}

	
}
