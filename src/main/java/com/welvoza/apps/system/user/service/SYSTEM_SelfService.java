/*
 * Runs self-service signup as two calls to one method, linked by an in-memory cache. In the signup
 * step a signup token is looked up in the database and checked. For the "basic" provider the
 * applicant's data is validated, a BusinessUnitAssignment is cached under a random six-digit code,
 * and that code is sent by mail and, if configured, by SMS; any other provider is sent to an
 * OAuth2 authorization URL. In the confirmation step the cached assignment is found by that code,
 * or built from an external registration request. The organization assignment is then created
 * under a widened user context, and a ten-minute API token is issued for a token login.
 */
package com.welvoza.apps.system.user.service;

import com.welvoza.adapter.email.client.IEmailSenderService;
import com.welvoza.apps.system.service.OAUTH2_Service;
import com.welvoza.apps.system.user.facade.ISYSTEM_SelfService;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.domain.module_1_1.comm.comm_email.COMM_EMail;
import com.welvoza.server.core.domain.module_1_1.organization.organization_signuptoken.ORGANIZATION_SignupToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.system.user.user_loginexternal.USER_LoginExternal;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitokentype.USER_ApiTokenType;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginexternal.IUSER_LoginExternal;
import com.welvoza.server.core.service.module_1_1.organization.ICockpitOrganizationFacade;
import com.welvoza.server.core.service.module_1_1.system.user_apitoken.USER_ApiTokenService;
import com.welvoza.server.core.service.restclient.RESTCLIENT_PublicService;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.welvoza.server.core.utils.user.UserContextUtilExtEntry;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.apps.organizationapp.BusinessUnitAssignment;
import io.promind.adapter.facade.model.apps.selfservice.signup.CockpitSignupRequest;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.result.IMapResult;
import io.promind.communication.facade.result.MapResult;
import io.promind.communication.http.CockpitHttpClient;
import io.promind.communication.http.logging.sms.SMSCommands;
import io.promind.communication.http.logging.sms.SMSMessage;
import io.promind.logging.model.Status;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.io.Serializable;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service ("system_SelfService")
@Transactional
public class SYSTEM_SelfService implements ISYSTEM_SelfService, Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger( SYSTEM_SelfService.class );

    // Bound to the named persistence unit; used to query signup tokens by value and to reload
    // tokens, logins and registration requests by id.
    @PersistenceContext (
        unitName = "cockpit365-PU"
    )
    private EntityManager entityManager;

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private IEmailSenderService emailSenderService;

    @Autowired
    private ICockpitOrganizationFacade organization_PublicService;

    @Autowired
    private USER_ApiTokenService user_ApiTokenService;
    @Autowired
    private OAUTH2_Service       oauth2_Service;
	@Autowired
	private RESTCLIENT_PublicService restclient_PublicService;
    	
	
    // Passes a null registration request, so a "basic" signup step takes the path that sends a
    // confirmation code by mail or SMS rather than redirecting.
    public CockpitHttpResponse< CockpitSignupRequest> processSignupRequest(CockpitSignupRequest request, boolean isSignupStep) {
    	return processSignupRequest(request, isSignupStep, null);
    }
    
    // A null request or a blank token returns the fresh response with no success or error set.
    // isSignupStep picks the branch: true validates the database token, false treats
    // request.getToken() as the six-digit code from the cache. Every failure is reported through
    // response.setError rather than an exception.
    @SuppressWarnings("unchecked")
    public CockpitHttpResponse< CockpitSignupRequest> processSignupRequest(CockpitSignupRequest request, boolean isSignupStep, IUSER_LoginExternal registrationRequest) {
    	CockpitHttpResponse< CockpitSignupRequest> response = new CockpitHttpResponse< CockpitSignupRequest>();
		if(request != null) {
			if(isSignupStep) {
				// Only the signup step needs the terms accepted; the confirmation call carries
				// just the code.
				if(!request.isAgree()) {
					response.setError("You must agree to the terms and conditions.");
					return response;
				}
			}
			if(StringUtils.isNotBlank(request.getToken())  ) {
				boolean isSelfRegisterProvider = false;			
				String providerType = request.getProvider();
				// The comparison ignores case, so "Basic" also counts. A null or blank provider is
				// not self-register, and with no provider name the OAuth2 branch below does
				// nothing.
				if(StringUtils.equalsIgnoreCase(providerType, "basic")) {
					isSelfRegisterProvider = true;
				}  
				if(isSignupStep) {
					// A row counts as not deleted when objdeleted is either false or null, so
					// tokens that never had the flag set are still found.
					Query queryUsers = entityManager.createQuery("SELECT token FROM ORGANIZATION_SignupToken token WHERE "
							+ "(token.signupToken = :signupToken) AND "
							+ "(token.objdeleted IS NULL OR token.objdeleted = :deleted)");
					queryUsers.setParameter("signupToken", request.getToken());
					queryUsers.setParameter("deleted", false);
					List<?> signupTokenList = queryUsers.getResultList();
					if(signupTokenList != null &&  signupTokenList.size() > 0) {
						// Duplicates are only logged. The loop handles each match in turn, and any
						// early return stops it at the first token that fails a check.
						if(signupTokenList.size() > 1) {
							LOGGER.warn("We found {} matching tokens for {}", signupTokenList.size(), request.getToken());
						}
						for(Object mappingResult : signupTokenList) {
							ORGANIZATION_SignupToken tokenInstance = (ORGANIZATION_SignupToken) mappingResult;
							if(tokenInstance != null) {
								// A null count is read as 0, and a maxUsages of 0 means no limit.
								// For example, maxUsages 5 with usageCount 5 is rejected, while a
								// null maxUsages never is.
								int maxUsage = tokenInstance.getMaxUsages() != null ? tokenInstance.getMaxUsages().intValue() : 0;
								int usageCount = tokenInstance.getUsageCount() != null ? tokenInstance.getUsageCount().intValue() : 0;
								if(maxUsage > 0 && usageCount >= maxUsage) {
									response.setError("The token has reached it's signup limit");
									return response;
								}
								// An expired token is not an error: the text goes into the
								// response body and the loop moves on. With a single match, that
								// text is what the caller gets back.
								if(DateUtils.isAfterDate(DateUtils.now(), tokenInstance.getValiduntil()) ) {
	            					response.setResponse("Signup Token is disabled as it is already expired");
	            					LOGGER.debug("Signup Token {} disabled as it expired at {}", tokenInstance.getSignupToken(), DateUtils.getDateFormatted(tokenInstance.getValiduntil())  );
	            					tokenInstance = null;
	            					continue;
	            				}
								if(isSelfRegisterProvider) {
									// The names of the unset properties come back as a list and
									// are joined with ", " into one error, so every missing field
									// is reported at once.
									List<String> emptyStrings = ValidateUtils.isAllValuesSet(request, "firstname", "lastname", "email", "smsnumber");
									if(!emptyStrings.isEmpty()) {
										StringBuilder sb = StringUtils.newSb();
										StringUtils.addListToSB(sb, emptyStrings, ", ");
										response.setError("The following data is missing: " + sb.toString());
										return response;
									}
									if(!ValidateUtils.isValidEMailAddress(request.getEmail())) {
										response.setError("The E-Mail address " + request.getEmail() + " seems to be invalid.");
										return response;
									}
									if(!ValidateUtils.isValidPhoneNumber(request.getSmsnumber())) {
										response.setError("The SMS number " + request.getSmsnumber() + " seems to be invalid. Please ensure that you are using the international format like +43 (660) 11 22 33 44");
										return response;
									}
									String referer = userContext.getReferer();	            				
	            					if(isSignupStep) {
	            						// The new entry is a user, not a business unit. It takes
	            						// the token's business unit by reference, or the name
	            						// "Unassigned" when the token has none, and the token's
	            						// position if one is set.
	            						BusinessUnitAssignment assignmentObject = new BusinessUnitAssignment(); 
										assignmentObject.setBusinessUnit(false);
										assignmentObject.setCompanyName("current");
	            						if(tokenInstance.getForBusinessUnit() != null) {
	            							assignmentObject.setBusinessUnitRef(new ObjectRef(tokenInstance.getForBusinessUnit().getId()));
	            						} else { 
	            							assignmentObject.setBusinessUnitName("Unassigned");
	            						}
	            						if(tokenInstance.getForEmploymentAssignment() != null) {
	            						}
	            						if(tokenInstance.getForPosition() != null) {
	            							assignmentObject.setPositionRef(new ObjectRef(tokenInstance.getForPosition().getId()));
	            						}
	            						assignmentObject.setFirstname(request.getFirstname());
	            						assignmentObject.setLastname(request.getLastname());
	            						assignmentObject.setEmail(request.getEmail());
	            						assignmentObject.setSmsnumber(request.getSmsnumber());
	            						// The token id is kept in the assignment so the
	            						// confirmation step can reload the token with
	            						// entityManager.find.
	            						assignmentObject.setSignupKeyRequestId(tokenInstance.getId());
	            						assignmentObject.setUser(true);
	            						// Without an external registration request the user
	            						// confirms with a code. With one, the user is sent back to
	            						// the provider's authorization endpoint instead.
	            						if(registrationRequest == null) {
		            						assignmentObject.setSendWelcomeMail(true);
		            						// Letters false and numbers true give six digits drawn
		            						// from SecureRandom, e.g. "048213". The same value is
		            						// the cache key and the code the user types in.
		            						String verificationToken = RandomStringUtils.random(6, 0, 0, false, true, null, new SecureRandom());
		            						// The entry is cached before sending. It expires ten
		            						// minutes after this write, which matches the "expires
		            						// in 10 minutes" text in the SMS.
		            						getSignupCache().put(verificationToken, assignmentObject);
		            						sendTokenMail(assignmentObject, verificationToken);
		            						LOGGER.info("Signup request received for {} {} ({})", assignmentObject.getFirstname(), assignmentObject.getLastname(), assignmentObject.getEmail());
		            						response.setSuccess("Signup token is valid. Please enter your confirmation code that you received via E-Mail or SMS.");
		            						CockpitFormAction redirectToValidatePage = new CockpitFormAction();
		            						redirectToValidatePage.setType(USERXPActionType.redirect);
		            						redirectToValidatePage.setTarget(USERXPActionTarget.main);
		            						redirectToValidatePage.setUrl(StringUtils.substringBefore(referer, "/login") + "/login/confirm");
		            						response.addPostFormAction(redirectToValidatePage);
	            						} else {
	            							CockpitFormAction redirectToValidatePage = new CockpitFormAction();
		            						redirectToValidatePage.setType(USERXPActionType.redirect);
		            						redirectToValidatePage.setTarget(USERXPActionTarget.main);
		            						String redirectUri = "/oauth2/authorize/" + providerType;
		            						if(StringUtils.isNotBlank(request.getRedirectUri())) {
		            							redirectUri += "?redirect_uri=" + URLEncoder.encode(request.getRedirectUri(), StandardCharsets.UTF_8);
		            						}
		            						redirectToValidatePage.setUrl(redirectUri);  
		            						response.addPostFormAction(redirectToValidatePage);
	            						}
	                        }
								} else {
									if(StringUtils.isNotBlank(providerType)) {
										try {
											// The token instance is passed along with the provider
											// name and redirect URI. Any exception, including an
											// unknown provider, is logged and turned into a
											// generic error.
											URI redirectToUri = oauth2_Service.request(providerType, request.getRedirectUri(), true, tokenInstance );
											CockpitFormAction redirectAction = new CockpitFormAction();
											redirectAction.setType(USERXPActionType.redirect);
											redirectAction.setTarget(USERXPActionTarget.main);
											redirectAction.setUrl(redirectToUri.toString());  
											response.addPostFormAction(redirectAction);
										} catch(Exception e) {
											LOGGER.error("Error converting provider {}", providerType, e);
											response.setError("The signup provider could not be processed.");
										}
									}
								}
							} else {
								response.setError("Signup could not be found valid.");
							}
						}
					} else {
						response.setError("Signup is not valid.");
					}
				} else {
					if(!isSignupStep) {					
						// Returns null once the entry is older than ten minutes or has been
						// invalidated after use.
						BusinessUnitAssignment assignmentObject = getSignupCache().getIfPresent(request.getToken());
						if(assignmentObject == null) {
							// check if we have an open ext registration request
							if(registrationRequest != null) {
								ORGANIZATION_SignupToken tokenInstance = registrationRequest.getRequestWithSignupToken();	
								assignmentObject = new BusinessUnitAssignment(); 
								assignmentObject.setBusinessUnit(false);
								assignmentObject.setCompanyName("current");
								if(tokenInstance.getForBusinessUnit() != null) {
									assignmentObject.setBusinessUnitRef(new ObjectRef(tokenInstance.getForBusinessUnit().getId()));
								} else { 
									assignmentObject.setBusinessUnitName("Unassigned");
								}
								if(tokenInstance.getForEmploymentAssignment() != null) {
								}
								if(tokenInstance.getForPosition() != null) {
									assignmentObject.setPositionRef(new ObjectRef(tokenInstance.getForPosition().getId()));
								}
								assignmentObject.setFirstname(request.getFirstname());
								assignmentObject.setLastname(request.getLastname());
								assignmentObject.setEmail(request.getEmail());	
								assignmentObject.setSignupKeyRequestId(tokenInstance.getId());
								assignmentObject.setUser(true);
							}
						}
						if(assignmentObject != null) {
							// Reloads the signup token by the id stored in the assignment; a token
							// deleted in the meantime gives the error below.
							ORGANIZATION_SignupToken signupToken = entityManager.find(ORGANIZATION_SignupToken.class, assignmentObject.getSignupKeyRequestId());							
							if(signupToken != null) {
								// The user context derived from the signup token gets a domain
								// admin role before createAssignment. The extended context is
								// cleared further down once the creation call has returned,
								// whatever it returned.
								UserContextUtilExtEntry userContextExt = userContext.getUserContextUtilExtFromObject(signupToken);
								userContextExt.addUserRole("ROLE_DOMAINADMIN", null);
								IBASE_Object assignmentCreationResponse = organization_PublicService.createAssignment(assignmentObject);								
								if(assignmentCreationResponse != null) {
									// normalize response
									if(assignmentCreationResponse instanceof IORGANIZATION_Assignment) {
										IORGANIZATION_Assignment assignment = (IORGANIZATION_Assignment) assignmentCreationResponse;
										if(assignment != null && assignment.getIsUser() != null) {
											// The API token is valid for ten minutes from now and
											// is tagged "selfservice-signup".
											Date validUntil = DateUtils.addMinutes(DateUtils.now(), 10);
											// currentUserTmp is an USER_Login DETACHED
											IUSER_Login currentUserTmp = assignment.getIsUser();
											// find returns the managed login, which is what the
											// token service and the registration request need to
											// reference.
											IUSER_Login currentUser = entityManager.find(USER_Login.class, currentUserTmp.getId());
											USER_ApiToken apiToken = user_ApiTokenService.ensureApiTokenForUser(USER_ApiTokenType.CLIENT,  currentUser,  registrationRequest, 
													null, null, "selfservice-signup", null, validUntil, null, null, false);
											// The token id goes back to the client inside the
											// request object, which setSuccess makes the response
											// payload.
											request.setResponseTokenId(apiToken.getId());
											response.setSuccess(request, "Request processed");
											currentUser =  entityManager.find(USER_Login.class, currentUser.getId() );
											if(registrationRequest != null) {
												// The registration request is reloaded into the
												// persistence context before it is linked to the new
												// login and persisted.
												registrationRequest = entityManager.find(USER_LoginExternal.class, registrationRequest.getId() );
												registrationRequest.setForUser(currentUser);
												entityManager.persist(registrationRequest);
											}
											request.setUserCockpitId(currentUser.getId());
											// Invalidating the code keeps it from creating a
											// second assignment within its remaining lifetime.
											getSignupCache().invalidate(request.getToken());
				  							if(apiToken != null) {
				  								// Navigates the client to "/token-login" with the
				  								// API token id as the "token" query parameter, so it
				  								// can sign in with that token.
				  								CockpitFormAction redirectAction = new CockpitFormAction();
												redirectAction.setType(USERXPActionType.navigate);
												redirectAction.setTarget(USERXPActionTarget.main);
					  							redirectAction.setUrl("/token-login");
					  							Map<String,Object> queryParams = Maps.newHashMap();
					  							queryParams.put("token", apiToken.getId());
					  							redirectAction.addOverrideParam("queryParams", queryParams);
					  							response.addPostFormAction(redirectAction);									 	
				  							}
										} 
									} else {
										response.setError("User creation failed.");
									}
								}
								userContext.getUserContextUtilExt().clear(true);
							} else {
								response.setError("Signup token object did not return a result");	
							}
						} else {
							response.setError("We could not find a valid signin request for your token.");
						}
					} else {
						response.setError("You did not submit a signup token");	
					}
				}
			}			
		}
		return response;
	}
    
    // Shared by all callers of this bean. It holds pending signups from the signup step until
    // confirmation or expiry.
    private  Cache<String, BusinessUnitAssignment> signupCache;
    // Synchronized so that concurrent first calls build a single cache. Entries expire ten minutes
    // after their last write.
    public synchronized Cache<String, BusinessUnitAssignment> getSignupCache() {
    	if(signupCache == null) {
    		signupCache = CacheBuilder.newBuilder()
            	    .expireAfterWrite(10, TimeUnit.MINUTES)
            	    .build();
    	}
    	return signupCache;
    }
    
    private CockpitHttpResponse<String> sendTokenMail(BusinessUnitAssignment assignment, String verificationToken) {
    	CockpitHttpResponse<String> response = new CockpitHttpResponse<String>();
    	String mailSubject = ResourcesUtil.getPropertyValue("signupRequest_subject");
		String mailBody = ResourcesUtil.getPropertyValue("signupRequest_body_with_token");
		String referer = userContext.getReferer();	
		String tokenLoginUrl = StringUtils.substringBefore(referer, "/login") + "/login/confirm";
		if(!StringUtils.startsWith(tokenLoginUrl, "http")) {
			tokenLoginUrl = userContext.getServerBaseurlWeb().replace("/cockpit/", "").replace("cockpit/", "");
			if(!StringUtils.endsWith(tokenLoginUrl, "/") ) {
				tokenLoginUrl += "/";
			}
			tokenLoginUrl += "login/confirm";
		}
		tokenLoginUrl += "?token=" +verificationToken;
		String userDisplayName = assignment.getFirstname() + " " + assignment.getLastname();
		// send SMS if API key is configured
		if(StringUtils.isNotBlank(userContext.getMailjetSmsKey())) {
			if(StringUtils.isNotBlank(assignment.getSmsnumber())) {
				LOGGER.info("Send SMS with signup token to {}", assignment.getSmsnumber());
				
				StringBuilder sb = StringUtils.newSb();
				sb.append("Welcome " + StringUtils.shortenString(userDisplayName, 50) + "! ");
				sb.append("This is your personal signup token: " + verificationToken + ". It expires in 10 minutes.");
				
				try {
					// The fixed wording plus the six-digit code is 79 characters. A direct-login
					// link is therefore only tried when the display name is at most 40 characters,
					// which leaves room within the 158-character cap applied below.
					if(StringUtils.length(sb.toString()) < 120) {
						String urlShortenerePrefix = userContext.getUrlShortenerUrl();
						String tokenUrlEncoded = URLEncoder.encode(tokenLoginUrl, "UTF-8");
						String urlShortener 	= "/shorten/index.php?longurl=" + tokenUrlEncoded;
						URI shortenerUri = URI.create(urlShortenerePrefix);
						// An explicit port in the shortener URL is used as given. Without one,
						// "http" connects on 80 and any other scheme on 443.
						CockpitHttpClient client = new CockpitHttpClient(shortenerUri.getHost(), shortenerUri.getPort() > 0 ? shortenerUri.getPort() : ("http".equalsIgnoreCase(shortenerUri.getScheme()) ? 80 : 443), shortenerUri.getScheme());
						@SuppressWarnings("unchecked")
						IMapResult<Object> mapResult = new MapResult();
						CockpitHttpResponse<String> shortenedUrlResponse = client.get(urlShortener,
								"text/html",
								null,
								mapResult);
						if(shortenedUrlResponse.isSuccess()) { 		
							String shortenedUrlContent = shortenedUrlResponse.getResult();
							if(StringUtils.isNotBlank(shortenedUrlContent)) {
								// The link is appended only if the shortener returned a non-blank
								// body that starts with the configured shortener prefix. Any
								// exception on this path leaves the SMS without a link.
								if(StringUtils.startsWith(shortenedUrlContent, urlShortenerePrefix)) {
									sb.append(" Direct Login: " + shortenedUrlContent + "");
								}
							}
						}
					}
				} catch(Exception e) {
					
				}
				
				String from 		= "Portal"; 
				String toNumber 	= StringUtils.removeButKeepNumbers(assignment.getSmsnumber());					
				// The finished text is cut to 158 characters before the message is built.
				String text 		= StringUtils.shortenString(sb.toString(), 158);
				SMSMessage message= new SMSMessage(from, toNumber, text);
				SMSCommands.sendSMSWitSinch(userContext.getMailjetSmsKey(), message);
			} else {
				response.setError("No SMS number present");
			}
		}
		// These keys are the placeholders for the mail body template. "verificationUrlWithToken"
		// wraps the full URL in [[url|Login]] link markup, while "verificationUrl" is the
		// referer-based page without the code.
		Map<String, Object> contextMap = Maps.newHashMap();
		contextMap.put("verificationUrlWithToken", "[[" + tokenLoginUrl + "|Login]]");
		contextMap.put("verificationToken", verificationToken);
		contextMap.put("verificationUrl", StringUtils.substringBefore(referer, "/login") + "/login/confirm");
		contextMap.put("userDisplayName", userDisplayName);
		// send mail if an address is present
		response =  sendMessage(assignment,  mailSubject, mailBody, contextMap);
		return response;
    }
    
    // A null assignment returns an empty response. A blank address logs a warning and leaves no
    // result set. Otherwise the mail goes out with the context map, and SUCCESS is set once
    // sendEmail returns.
    private CockpitHttpResponse<String> sendMessage(BusinessUnitAssignment assignment, String mailSubject, String mailBody, Map<String, Object> contextMap) {
		CockpitHttpResponse<String> response = new CockpitHttpResponse<String>();
	    if(assignment != null) {
    		String mailToAddress = assignment.getEmail();
    		if(StringUtils.isNotBlank(mailToAddress)) {
    			final COMM_EMail comm_EMailInstance = new COMM_EMail();
		    	comm_EMailInstance.setMailfrom("support@mailer.example");
		    	comm_EMailInstance.setMailto(mailToAddress);
		    	// The subject is stored in the German field of the multilingual subject.
		    	comm_EMailInstance.setSubjectMLString_de(mailSubject);
		    	comm_EMailInstance.setBodyhtmltext(mailBody);
			    emailSenderService.sendEmail(comm_EMailInstance, null, null, contextMap, null);
		    	response.setResult("", Status.SUCCESS);	
    		} else {    			
				CockpitLogging.addWarning("SEC00000009", assignment.getEmail());
    		}    		
		}
    	return response;
	}	
    
}
