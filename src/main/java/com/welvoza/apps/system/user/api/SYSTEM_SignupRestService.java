/*
 * Exposes a two-step self-service signup over REST: POST /signup submits a request and POST
 * /confirm completes it, both handing the parsed request to
 * SYSTEM_SelfService.processSignupRequest, with true for signup and false for confirm. Each
 * endpoint parses its JSON body through convertSignupRequest, wraps the service's
 * CockpitHttpResponse in a CockpitRestResponse, and answers 200 on success or 500 otherwise. The
 * class-level @Transactional gives each endpoint call a transaction.
 */
package com.welvoza.apps.system.user.api;

import com.welvoza.apps.system.user.service.SYSTEM_SelfService;
import com.welvoza.server.core.utils.logging.CockpitPoolLogging;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.gson.Gson;

import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.apps.selfservice.signup.CockpitSignupRequest;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.model.Audience;
import io.promind.logging.model.Severity;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController()
@RequestMapping("/rest/selfservice")
@Transactional
public class SYSTEM_SignupRestService implements IContextHelp, Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(SYSTEM_SignupRestService.class);
	
	@Autowired
	private UserContextUtil userContext;

	@Autowired 
	private SYSTEM_SelfService system_SelfService;
	
	@Autowired
	private CockpitPoolLogging cockpitPoolLogging;
	
	@Override
	public Help getHelp() {
		return null;
	}
	
	@RequestMapping(value = "/signup", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<String>> signup(@RequestBody String signupBody, @RequestParam(value="redirect_uri", required=false) String redirectUri) {
		CockpitRestResponse<String> restResponse = new CockpitRestResponse<String>(); 
		
		// An unparseable body throws IllegalArgumentException out of this method, so the caller
		// never reaches the service in that case.
		CockpitSignupRequest request = convertSignupRequest(signupBody);
		// An explicit redirect_uri query parameter overrides any redirect URI given in the JSON
		// body.
		if(StringUtils.isNotBlank(redirectUri)) {
			request.setRedirectUri(redirectUri);
		} else {
			// Without a parameter, the redirect is the referer cut before "login/", e.g.
			// "/app/login/form" gives "/app/"; a referer without "login/" is used whole, and a
			// null referer stays null.
			redirectUri = StringUtils.substringBefore(userContext.getReferer(), "login/");
			request.setRedirectUri(redirectUri);
		}
		
		CockpitHttpResponse<CockpitSignupRequest> signupResponse = system_SelfService.processSignupRequest(request, true);
		
		// Success is taken from the service response as wrapped here, then forced true below
		// whenever post-form actions are present, even if the service reported no success.
		restResponse = new CockpitRestResponse<String>(signupResponse, "");
		if(restResponse.getPostFormActions() != null) {
			restResponse.setSuccess(true);
		}

		if(restResponse.isSuccess()) {
			return new ResponseEntity<CockpitRestResponse<String>>(restResponse, HttpStatus.OK);
		}
		
		return new ResponseEntity<CockpitRestResponse<String>>(restResponse, HttpStatus.INTERNAL_SERVER_ERROR);
	}

	@RequestMapping(value = "/confirm", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<String>> confirm(@RequestBody String signupBody) {
		CockpitRestResponse<String> restResponse = new CockpitRestResponse<String>(); 
		
		CockpitSignupRequest request = convertSignupRequest(signupBody);
		// The null check only guards this audit log line; the request is passed to the service
		// whether or not it is null.
		if(request != null) {
			cockpitPoolLogging.logPoolEvent(LOGGER, Severity.INFO, Audience.USER, "Signup confirmed", request.getFirstname() + " " + request.getLastname() + " (" + request.getEmail() + ")");
		}
		
		
		CockpitHttpResponse<CockpitSignupRequest> signupResponse = system_SelfService.processSignupRequest(request, false);
		
		restResponse = new CockpitRestResponse<String>(signupResponse, "");
		if(restResponse.getPostFormActions() != null) {
			restResponse.setSuccess(true);
		}
		
		if(restResponse.isSuccess()) {
			// On success the result is the response token id from the service's returned request,
			// so the service must supply a non-null result whenever it reports success.
			restResponse.setResult(signupResponse.getResult().getResponseTokenId());
			
			return new ResponseEntity<CockpitRestResponse<String>>(restResponse, HttpStatus.OK);
		}
		
		return new ResponseEntity<CockpitRestResponse<String>>(restResponse, HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	/**
	 * Parses a signup body into a CockpitSignupRequest; a null or blank body yields an empty
	 * request rather than null, so callers can set fields on it directly.
	 */
	private CockpitSignupRequest convertSignupRequest(String body) {
		CockpitSignupRequest request = new CockpitSignupRequest();
		if(StringUtils.isNotBlank(body)) {
			try {
				Gson gson = GsonCockpit.createDefault();

				request = gson.fromJson(body, CockpitSignupRequest.class);	
			} catch(Exception e) {
				LOGGER.warn("Error when converting body", e);
				// The parse failure is logged here and rethrown, so the endpoint never answers
				// with a partly filled request.
				throw new IllegalArgumentException("Error when converting body", e);
			}
		}
		
		return request;
		
	}


}
