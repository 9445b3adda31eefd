/*
 * Lets a caller whom the user context marks as an SSO token requester obtain a short-lived login
 * token for another user. runAs parses the JSON body into a CockpitSsoTokenRequest, looks up the
 * named account through the directory service, has USER_ApiTokenService ensure a client API token
 * for it, and returns the same request object with its token field filled in. Each failure path
 * sets a message, logs it through LOGGER and answers 500, except an unauthorized caller, who gets
 * 403.
 */
package com.welvoza.apps.system.user.api;

import com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitokentype.USER_ApiTokenType;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_actiontype.USERXP_ActionType;
import com.welvoza.server.core.service.module_1_1.system.user_apitoken.USER_ApiTokenService;
import com.welvoza.server.core.utils.session.SecurityHelper;
import com.welvoza.server.core.utils.user.CockpitDirectoryServiceImpl;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.gson.Gson;

import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.user.CockpitSsoTokenRequest;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.DateUtils;

import java.io.Serializable;
import java.util.Base64;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController()
@RequestMapping("/rest/sso")
public class SSO_RestService extends CockpitRestServerBase implements IContextHelp, Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(SSO_RestService.class);

	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private CockpitDirectoryServiceImpl cockpitDirectoryServiceImpl;
	
	@Autowired
	private USER_ApiTokenService user_ApiTokenService;
	
	@Autowired
	private SecurityHelper securityHelper;
	
	@Override
	public Help getHelp() {
		return null;
	}

	@RequestMapping(value = "/request/runAs", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<CockpitSsoTokenRequest>> runAs(@RequestBody String body) {

		CockpitRestResponse<CockpitSsoTokenRequest> restResponse = new CockpitRestResponse<>();
		CockpitSsoTokenRequest ssoRequest = null;
		// The permission check runs before the body is parsed, so a caller without the SSO
		// requester flag gets 403 even for a malformed body.
		if (userContext.isSsoTokenRequestUser()) {
			try {
				Gson gson = GsonCockpit.createDefault();

				ssoRequest = gson.fromJson(body, CockpitSsoTokenRequest.class);
				USER_ApiToken apiToken = null;
				// A null parse result or a blank username both end in the "User is missing" 500
				// answer; whitespace-only names count as blank.
				if (ssoRequest != null && StringUtils.isNotBlank(ssoRequest.getUsername())) {
					String username = ssoRequest.getUsername();
					
					// On a failed lookup, the directory service's own response text becomes the
					// message returned to the caller.
					CockpitHttpResponse<USER_Login> userAccount = cockpitDirectoryServiceImpl.obtainAccount(username);
					
					if(userAccount.isSuccess()) {
						// The token expires ten minutes after this call, e.g. a request at 12:00
						// yields a token valid until 12:10.
						Date validUntil = DateUtils.addMinutes(DateUtils.now(), 10);
						
						// The note records the requesting caller's login name, so the token can be
						// traced to who asked for it rather than to the user it is issued for.
						apiToken = user_ApiTokenService.ensureApiTokenForUser(USER_ApiTokenType.CLIENT, userAccount.getResult(), null, null, "directlogin by " + userContext.getLoginUsername(), "", validUntil, USERXP_ActionType.openDashboard, null);
						
						if(apiToken != null) {
							// The token string is the login token and the decrypted token key
							// joined by a colon, then Base64-encoded, e.g. "abc" and "xyz" become
							// "abc:xyz" and then "YWJjOnh5eg=="; getBytes uses the platform
							// default charset.
							String tokenEncrypted = Base64.getEncoder()
			                        .encodeToString((apiToken.getLoginToken()+":"+securityHelper.decrypt(apiToken, apiToken.getLoginTokenKey())).getBytes());
							ssoRequest.setToken(tokenEncrypted);
							
							restResponse.setResult(ssoRequest);
							
							return new ResponseEntity<CockpitRestResponse<CockpitSsoTokenRequest>>(restResponse, HttpStatus.OK);
						} else {
							restResponse.setMessage("Login token generation failed for user: " + username);
							restResponse.log(LOGGER);
							return new ResponseEntity<CockpitRestResponse<CockpitSsoTokenRequest>>(restResponse, HttpStatus.INTERNAL_SERVER_ERROR);
						}
					} else {
						restResponse.setMessage(userAccount.getResponse());
						restResponse.log(LOGGER);
						return new ResponseEntity<CockpitRestResponse<CockpitSsoTokenRequest>>(restResponse, HttpStatus.INTERNAL_SERVER_ERROR);
					}
				} else {
					restResponse.setMessage("User is missing in request");
					restResponse.log(LOGGER);
					return new ResponseEntity<CockpitRestResponse<CockpitSsoTokenRequest>>(restResponse, HttpStatus.INTERNAL_SERVER_ERROR);
				}
			} catch (Exception e) {
				restResponse.setMessage("Request not readable: " + e.getMessage());
				restResponse.log(LOGGER);
				return new ResponseEntity<CockpitRestResponse<CockpitSsoTokenRequest>>(restResponse, HttpStatus.INTERNAL_SERVER_ERROR);
			}
		} else {
			restResponse.setMessage("You are not authorized to request a token");
			restResponse.log(LOGGER);
			return new ResponseEntity<CockpitRestResponse<CockpitSsoTokenRequest>>(restResponse, HttpStatus.FORBIDDEN);
		}
	}

}
