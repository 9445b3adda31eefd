/*
 * Runs an OpenID Connect sign-in and sign-up flow with the Nimbus OAuth 2.0 SDK, against fixed
 * issuers and one configurable issuer. getProviderList builds the provider choices from
 * per-context configuration. getMetadata resolves a chosen provider through that list to its
 * issuer and downloads the discovery document, which request, getScopesForProvider and the token
 * and user-info calls rely on. request builds the authorization redirect and stores its State and
 * URI in two caches keyed by HTTP session id; processCallback accepts a code only when both
 * entries exist, written within the last ten minutes. getAccessToken exchanges that code for a
 * token, getUserDetails fetches claims with it, and completeRegistration copies those claims into
 * the USER_LoginExternal record that request may have saved as pending.
 */
package com.welvoza.apps.system.service;

import com.welvoza.apps.system.user.facade.ISYSTEM_SelfService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.domain.module_1_1.organization.organization_signuptoken.ORGANIZATION_SignupToken;
import com.welvoza.server.core.domain.module_1_1.system.user.user_loginexternal.USER_LoginExternal;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginexternaprovider.USER_LoginExternaProvider;
import com.welvoza.server.core.repository.module_1_1.system.user.user_loginexternal.USER_LoginExternalRepository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.nimbusds.oauth2.sdk.AccessTokenResponse;
import com.nimbusds.oauth2.sdk.AuthorizationCode;
import com.nimbusds.oauth2.sdk.AuthorizationCodeGrant;
import com.nimbusds.oauth2.sdk.AuthorizationErrorResponse;
import com.nimbusds.oauth2.sdk.AuthorizationRequest;
import com.nimbusds.oauth2.sdk.AuthorizationResponse;
import com.nimbusds.oauth2.sdk.AuthorizationSuccessResponse;
import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.ResponseType;
import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.SerializeException;
import com.nimbusds.oauth2.sdk.TokenErrorResponse;
import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.TokenResponse;
import com.nimbusds.oauth2.sdk.auth.ClientSecretBasic;
import com.nimbusds.oauth2.sdk.auth.Secret;
import com.nimbusds.oauth2.sdk.client.ClientRegistrationErrorResponse;
import com.nimbusds.oauth2.sdk.client.ClientRegistrationResponse;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.id.State;
import com.nimbusds.oauth2.sdk.token.AccessToken;
import com.nimbusds.oauth2.sdk.token.Token;
import com.nimbusds.oauth2.sdk.util.JSONObjectUtils;
import com.nimbusds.openid.connect.sdk.OIDCTokenResponseParser;
import com.nimbusds.openid.connect.sdk.UserInfoErrorResponse;
import com.nimbusds.openid.connect.sdk.UserInfoRequest;
import com.nimbusds.openid.connect.sdk.UserInfoResponse;
import com.nimbusds.openid.connect.sdk.UserInfoSuccessResponse;
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata;
import com.nimbusds.openid.connect.sdk.rp.OIDCClientInformation;
import com.nimbusds.openid.connect.sdk.rp.OIDCClientInformationResponse;
import com.nimbusds.openid.connect.sdk.rp.OIDCClientMetadata;
import com.nimbusds.openid.connect.sdk.rp.OIDCClientRegistrationRequest;
import com.nimbusds.openid.connect.sdk.rp.OIDCClientRegistrationResponseParser;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.apps.selfservice.signup.CockpitSignupRequest;
import io.promind.adapter.facade.model.security.OauthProvider;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import net.minidev.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * A single Spring bean serves every caller, so the cache fields below are shared by all sessions,
 * while the injected HttpServletRequest resolves to the request currently being handled.
 */
@Component
@Transactional
public class OAUTH2_Service {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(OAUTH2_Service.class);
	
	@Autowired 
	private UserContextUtil userContext;
	
	/**
	 * Created lazily by its getter, which callers use instead of the field; keyed by HTTP session
	 * id, holding the last authorization URI built for that session.
	 */
	private Cache<String, String> redirectURICache = null;
	/**
	 * Keyed by HTTP session id, holding the State sent with that session's latest authorization
	 * request; processCallback compares the callback's state against it.
	 */
	private Cache<String, State> stateCache = null;
	/**
	 * Lazily created by getTokenCache, with no expiry set.
	 */
	private Cache<String, Token> tokenCache = null;
	
	@Autowired 
	private USER_LoginExternalRepository uSER_LoginExternalRepository;
	
	@Autowired 
	private ISYSTEM_SelfService system_SelfService;
	
	@Autowired
	private HttpServletRequest request;
	
	public List<OauthProvider> getProviderList() {
		// With a null origin, no title prefix is added and the login provider configuration is
		// used.
		return this.getProviderList(null, null);
	}
	
	/**
	 * Builds the choices in a fixed order (basic, google, facebook, microsoft, apple, custom0) by
	 * substring tests on the configured provider string. For example, a configuration of
	 * "Apple,google" yields the google entry and then the apple entry, because the tests ignore
	 * case and ignore separators. The from value picks both the title prefix ("login" or "signup",
	 * compared case-sensitively) and which configuration is read ("signup" compared ignoring
	 * case).
	 */
	public List<OauthProvider> getProviderList(String baseUri, String from) {
		boolean allowRegistration = false;
		List<OauthProvider> providers = null;
		String titlePrefix = "";
		String basicPrefix = ResourcesUtil.getPropertyValue("oauth2_basic");
		if (StringUtils.equals(from, "login")) {
			titlePrefix = ResourcesUtil.getPropertyValue("oauth2_loginWithTitle");
		} else if (StringUtils.equals(from, "signup")) {
			titlePrefix = ResourcesUtil.getPropertyValue("oauth2_signupWithTitle");
		}
		
		String serverProviders = "";
		if (StringUtils.equalsIgnoreCase(from, "signup")) {
			serverProviders = this.userContext.getSignupProviders();
		} else {
			serverProviders = this.userContext.getLoginProviders();
		}
		// A login context with nothing configured still offers the basic provider, always with
		// registration disallowed; a signup context with a blank configuration goes to the else
		// branch instead.
		if (StringUtils.isBlank(serverProviders)
			&&
			!StringUtils.equalsIgnoreCase(from, "signup")) {
			providers = Lists.newArrayList();
			OauthProvider provider = null;
			provider = new OauthProvider();
			provider.setId("basic");
			provider.setTitle(titlePrefix+basicPrefix);
			ObjectRef cockpitIcon = new ObjectRef();
			cockpitIcon.setUri("https://www.vendor.example/content/logos/logo-100.png");
			provider.setPrimaryImageRef(cockpitIcon);
			provider.setAllowRegistration(allowRegistration);
			providers.add(provider);
		} else {
			providers = Lists.newArrayList();
			// Linking an external account is offered only to a logged-in user; anonymous callers
			// get allowRegistration false on every entry.
			if (!this.userContext.isAnonymousUser()) {
				allowRegistration = true;
			}
			if (StringUtils.containsIgnoreCase(serverProviders, "basic")) {
				OauthProvider provider = null;
				provider = new OauthProvider();
				provider.setId("basic");
				provider.setTitle(titlePrefix+basicPrefix);
				ObjectRef cockpitIcon = new ObjectRef();
				cockpitIcon.setUri("https://www.vendor.example/content/logos/logo-100.png");
				provider.setPrimaryImageRef(cockpitIcon);
				provider.setAllowRegistration(allowRegistration);
				providers.add(provider);
			}
			// Each built-in entry carries a fixed issuer URI ending in a slash, which getMetadata
			// needs when it appends the discovery path.
			if (StringUtils.containsIgnoreCase(serverProviders, "google")) {
				OauthProvider provider = null;
				provider = new OauthProvider();
				provider.setId("google");
				provider.setTitle(titlePrefix+"Google");
				provider.setIssuerUri("https://accounts.google.com/");
				ObjectRef googleIcon = new ObjectRef();
				googleIcon.setUri("assets/login_google.png");
				provider.setPrimaryImageRef(googleIcon);
				provider.setAllowRegistration(allowRegistration);
				providers.add(provider);
			}
			if (StringUtils.containsIgnoreCase(serverProviders, "facebook")) {
				OauthProvider provider = null;
				provider = new OauthProvider();
				provider.setId("facebook");
				provider.setTitle(titlePrefix+"Facebook");
				provider.setIssuerUri("https://www.facebook.com/");
				ObjectRef facebookLogo = new ObjectRef();
				facebookLogo.setUri("assets/login_facebook.png");
				provider.setPrimaryImageRef(facebookLogo);
				provider.setAllowRegistration(allowRegistration);
				providers.add(provider);
			}
			if (StringUtils.containsIgnoreCase(serverProviders, "microsoft")) {
				OauthProvider provider = null;
				provider = new OauthProvider();
				provider.setId("microsoft");
				provider.setTitle(titlePrefix+"Microsoft");
				provider.setIssuerUri("https://login.microsoftonline.com/common/v2.0/");
				ObjectRef microsoftLogo = new ObjectRef();
				microsoftLogo.setUri("assets/login_microsoft.png");
				provider.setPrimaryImageRef(microsoftLogo);
				provider.setAllowRegistration(allowRegistration);
				providers.add(provider);
			}
			if (StringUtils.containsIgnoreCase(serverProviders, "apple")) {
				OauthProvider provider = null;
				provider = new OauthProvider();
				provider.setId("apple");
				provider.setTitle(titlePrefix+"Apple");
				provider.setIssuerUri("https://appleid.apple.com/");
				ObjectRef appleLogo = new ObjectRef();
				appleLogo.setUri("assets/login_apple.png");
				provider.setPrimaryImageRef(appleLogo);
				provider.setAllowRegistration(allowRegistration);
				providers.add(provider);
			}
			// The custom provider may be limited to certain referers: when a domain list is
			// configured, it is shown only if the referer host is a substring of that list. For
			// example, list "hostA,hostB" with referer host "hostB" shows it, and referer host
			// "hostC" hides it.
			if (StringUtils.containsIgnoreCase(serverProviders, "custom0")) {
				boolean isDomain = true;
				String forReferers = this.userContext.getSsoCustom0Domain();
				if (StringUtils.isNotBlank(forReferers)) {
					isDomain = false;
					String refererHost = this.userContext.getRefererHost();
					if (StringUtils.contains(forReferers, refererHost)) {
						isDomain = true;
					}
				}
				if (isDomain) {
					OauthProvider provider = null;
					provider = new OauthProvider();
					// The entry's id is the configured custom id, and cId stays the literal
					// "custom0", so lookups by either value find this entry.
					provider.setId(this.userContext.getSsoCustom0Id());
					provider.setcId("custom0");
					provider.setTitle(this.userContext.getSsoCustom0Name());
					provider.setIssuerUri(this.userContext.getSsoCustom0IssuerUri());
					if (StringUtils.isNotBlank(this.userContext.getSsoCustom0LogoUri())) {
						ObjectRef custom0Logo = new ObjectRef();
						custom0Logo.setUri(this.userContext.getSsoCustom0LogoUri());
						provider.setPrimaryImageRef(custom0Logo);
					}
					provider.setAllowRegistration(allowRegistration);
					providers.add(provider);
				}
			}
		}
		return providers;
	}
	
	/**
	 * Returns null when no provider matches or when downloading or parsing the discovery document
	 * fails; every failure is logged, nothing is thrown.
	 */
	public OIDCProviderMetadata getMetadata(String provider) {
		OIDCProviderMetadata metadata = null;
		URI issuerURI = null;
		try {
			// Looks up the login provider list, so only providers offered for login resolve. There
			// is no break, so when several entries match, the last one sets the issuer.
			for (OauthProvider oauthProvider :getProviderList()) {
				if (StringUtils.equalsIgnoreCase(oauthProvider.getId(), provider)) {
					issuerURI = new URI(oauthProvider.getIssuerUri());
				} else if (StringUtils.equalsIgnoreCase(oauthProvider.getcId(), provider)) {
					issuerURI = new URI(oauthProvider.getIssuerUri());
				}
			}
		} catch (Exception e) {
			LOGGER.error("Error processing provider {}", provider, e);
		}
		if (issuerURI!=null) {
			try {
		        // The discovery path is appended directly to the issuer, so the issuer must end
		        // with a slash.
		        URL providerConfigurationURL = new URL(issuerURI.toString() + ".well-known/openid-configuration");
		        InputStream stream = providerConfigurationURL.openStream();
		
		        // Read all data from URL
		        String providerInfo = null;
		        try (java.util.Scanner s = new java.util.Scanner(stream)) {
		        	  // The "\A" delimiter makes the whole stream one token, so the document is
		        	  // read in full; an empty stream gives "". Closing the Scanner also closes
		        	  // the stream.
		        	  providerInfo = s.useDelimiter("\\A").hasNext() ? s.next() : "";
		        }
		        
		        if (StringUtils.equals(provider, "microsoft")) {
		        	// The provider's discovery document contains the literal "{tenantid}"
		        	// placeholder; it is replaced with "common" before parsing, so the parsed
		        	// endpoint URIs are usable.
		        	providerInfo = StringUtils.replace(providerInfo, "{tenantid}", "common");
		        }
		
		        metadata = OIDCProviderMetadata.parse(providerInfo);
			} catch (Exception e) {
				LOGGER.error("Error processing provider {}", provider, e);
			}
		}
		return metadata;
		
	}
	
	/**
	 * Builds the redirect_uri sent to the provider. Example without a redirectUri: base "B/", a
	 * prime client and provider "google" give "B/login/oauth2/callback/google". A redirectUri that
	 * already contains the provider name is returned unchanged.
	 */
	public String getCallbackUriForProvider(String provider, String redirectUri) {
		String serverBaseUrl = this.userContext.getServerBaseurlWeb(true);
		String referer = this.userContext.getReferer();
		
		if (this.userContext.isWebSeite()
				&&
				StringUtils.contains(serverBaseUrl, "/portal")) {
			// For a website request, everything from "/portal" onward is dropped: base
			// "X/portal/app/" becomes "X/".
			serverBaseUrl = StringUtils.substringBefore(serverBaseUrl, "/portal");
			serverBaseUrl += "/";
		}
		LOGGER.info("OAuth server base url {} - referer {}", serverBaseUrl, referer);
		
		if (StringUtils.isNotBlank(redirectUri)) {
			if (StringUtils.contains(redirectUri, provider)) {
				LOGGER.info("OAuth callback uses passed in URL is {}", redirectUri);
				return redirectUri;				
			}
			// A redirectUri without the provider name replaces the server base, with a trailing
			// slash added so the path segments below join correctly.
			serverBaseUrl = redirectUri;
			if (!StringUtils.endsWith(serverBaseUrl, "/")) {
				serverBaseUrl += "/";
			}
		} 
		String callbackUriPrefix = "";
		// The "login/" segment is added for prime clients and websites, unless the base already
		// contains it, so that it never appears twice.
		if ((this.userContext.isPrimeClient() || this.userContext.isWebSeite()) 
				&&
				!StringUtils.contains(serverBaseUrl, "login/")
				) {
			callbackUriPrefix = "login/";
		}
		
		String callbackUrl = serverBaseUrl + callbackUriPrefix + "oauth2/callback/"+provider;
				
		// The custom provider's callback never gets the "login/" prefix. Built-in names are
		// excluded first, so a custom id that equals a built-in name keeps the built-in path.
		if (!StringUtils.equalsAnyIgnoreCase(provider, "google", "microsoft", "apple", "facebook")
			&&
			StringUtils.equalsIgnoreCase(this.userContext.getSsoCustom0Id(), provider)) {
			callbackUrl = serverBaseUrl + "oauth2/callback/"+this.userContext.getSsoCustom0Id();
		}
		
		// remove /portal from URL if no /portal in referer
		if (!StringUtils.contains(referer, "/portal")) {
			LOGGER.info("OAuth server base - removed /portal not present in referer");
			// Replaces every "/portal" occurrence in the final URL, including one that came from a
			// passed-in redirectUri.
			callbackUrl = callbackUrl.replace("/portal", "");
		}
		
		LOGGER.info("OAuth callback default URL is {}", callbackUrl);
		return callbackUrl;
	}
	
	/**
	 * Built-in names are checked first, then the configured custom id or the literal "custom0".
	 * Returns null for an unknown provider or a blank configured id, and the SDK request builders
	 * receive that null as it is.
	 */
	public ClientID getClientIdForProvider(String provider) {
		String clientId = "";
		if (StringUtils.equalsIgnoreCase(provider, "google")) {
			clientId = this.userContext.getSsoGoogleClientId();
		} else if (StringUtils.equalsIgnoreCase(provider, "microsoft")) {
			clientId = this.userContext.getSsoMicrosoftClientId();
		} else if (StringUtils.equalsIgnoreCase(provider, "apple")) {
			clientId = this.userContext.getSsoAppleClientId();
		} else if (StringUtils.equalsIgnoreCase(provider, "facebook")) {
			clientId = this.userContext.getSsoFacebookClientId();
		} else if (StringUtils.equalsAnyIgnoreCase(provider, this.userContext.getSsoCustom0Id(), "custom0")) {
			clientId = this.userContext.getSsoCustom0ClientId();
		}
		if (StringUtils.isNotBlank(clientId)) {
			return new ClientID(clientId);
		}
		return null;
	}
	
	/**
	 * Uses the same name mapping as getClientIdForProvider; a blank or missing secret gives null.
	 */
	public Secret getClientSecretForProvider(String provider) {
		String clientSecret = "";
		if (StringUtils.equalsIgnoreCase(provider, "google")) {
			clientSecret = this.userContext.getSsoGoogleClientSecret();
		} else if (StringUtils.equalsIgnoreCase(provider, "microsoft")) {
			clientSecret = this.userContext.getSsoMicrosoftClientSecret();
		} else if (StringUtils.equalsIgnoreCase(provider, "apple")) {
			clientSecret = this.userContext.getSsoAppleClientSecret();
		} else if (StringUtils.equalsIgnoreCase(provider, "facebook")) {
			clientSecret = this.userContext.getSsoFacebookClientSecret();
		} else if (StringUtils.equalsAnyIgnoreCase(provider, this.userContext.getSsoCustom0Id(), "custom0")) {
			clientSecret = this.userContext.getSsoCustom0ClientSecret();
		}
		if (StringUtils.isNotBlank(clientSecret)) {
			return new Secret(clientSecret);
		}
		return null;
	}

	/**
	 * Built-in providers request every scope their discovery document advertises, so metaData must
	 * be non-null for them. The custom provider always gets "openid email profile". Any other name
	 * gives null scopes.
	 */
	public Scope getScopesForProvider(String provider, OIDCProviderMetadata metaData) {
		Scope scopes = null;
		if (StringUtils.equalsAnyIgnoreCase(provider, "google", "microsoft", "apple", "facebook")) {
			scopes = metaData.getScopes();
		} else if (StringUtils.equalsAnyIgnoreCase(provider, this.userContext.getSsoCustom0Id(), "custom0")) {
			scopes = new Scope();
			scopes.add("openid");
			scopes.add("email");
			scopes.add("profile");
		}
		return scopes;
	}
	
	public URI request(String providerName, String redirectUri, boolean authorizationOnly) throws URISyntaxException {
		return this.request(providerName, redirectUri, authorizationOnly, null);
	}
	/**
	 * Builds a code-flow authorization URI and returns it for the browser redirect. Fails with
	 * URISyntaxException, with the provider name as input, when no discovery document can be
	 * loaded.
	 */
	public URI request(String providerName, String redirectUri, boolean authorizationOnly, ORGANIZATION_SignupToken signupToken) throws URISyntaxException {
		
		OIDCProviderMetadata metaData = this.getMetadata(providerName);
		if (metaData == null) {
			throw new URISyntaxException(providerName, "No provider metadata available");
		}
		
		String callbackUri = this.getCallbackUriForProvider(providerName, redirectUri);
		// A redirectUri containing "/callback" wins over the computed callback. The same URI must
		// be passed again at token exchange, because the authorization-code grant requires an
		// identical redirect_uri.
		if (StringUtils.isNotBlank(redirectUri) && StringUtils.contains(redirectUri, "/callback")) {
			callbackUri = redirectUri;
		}
		URI callback = new URI(callbackUri);
		
		// A fresh random State for each call; it becomes both the CSRF check value and the key of
		// any pending registration record.
		State state = new State();
		
		ClientID client_id = this.getClientIdForProvider(providerName);
		
		Scope scopes = getScopesForProvider(providerName, metaData);
		
		AuthorizationRequest authorizationRequest = new AuthorizationRequest.Builder(
		    new ResponseType(ResponseType.Value.CODE), 
		    client_id)
		    .scope(scopes)
		    .state(state)
		    .redirectionURI(callback)
		    .endpointURI(metaData.getAuthorizationEndpointURI())
		    .build();
		
		// add authorization request if needed
		if (authorizationOnly) {
			// A pending link record needs either a logged-in user or a signup token; without both,
			// only an error is logged and the redirect is still built.
			if (this.userContext.getCurrentUserObject()==null
				&& 
				signupToken==null) {
				LOGGER.error("Cannot add authorization request as no user is loged in");
			} else {
				try {
					// The enum lookup uses the upper-cased provider name. A name with no matching
					// constant, such as a custom id, throws; the catch logs it, so no record is
					// saved, but the redirect URI is still returned.
					USER_LoginExternaProvider provider = USER_LoginExternaProvider.valueOf(providerName.toUpperCase());
					USER_LoginExternal registrationRequest = this.uSER_LoginExternalRepository.getNewWithDefaults();
					if (signupToken!=null) {
						// With a signup token, the record is scoped to the token's client domain;
						// otherwise it uses the caller's current domain.
						registrationRequest.setSecclientdomain(signupToken.getSecclientdomain());
						registrationRequest.setSecclientdomainId(signupToken.getSecclientdomainId());
					} else {
						registrationRequest.setSecclientdomain(this.userContext.getCurrentClientDomain());
					}
					registrationRequest.setExternalProvider(provider);
					// The state value is stored as the request session id, so the record for this
					// flow can later be found from the returned state.
					registrationRequest.setRequestSessionId(state.getValue());
					registrationRequest.setRequestPending(true);
					registrationRequest.setForUser(this.userContext.getCurrentUserObject());
					registrationRequest.setRequestWithSignupToken(signupToken);
					this.uSER_LoginExternalRepository.save(registrationRequest);
					// Flushed immediately so the pending row is written before the browser leaves
					// for the provider.
					this.uSER_LoginExternalRepository.flush();
					LOGGER.info("{} OAuth2 request: {}", providerName, state.getValue());
				} catch (Exception e) {
					LOGGER.error("Error when preparing remote request: {}", providerName, e);
				}
			}
		}
		
		// kept for the asking session: its callback must bring this state back (see processCallback)
		this.getStateCache().put(this.request.getSession().getId(), state);

		URI redirectURI = authorizationRequest.toURI();
		// Overwrites any earlier entry for the same session, together with the State above, so
		// only the most recent flow in a session can pass processCallback.
		this.getRedirectURICache().put(this.request.getSession().getId(), redirectURI.toString());
		
		return redirectURI;
	}
	
	/**
	 * Fills the record from user-info claims. Only "google" (ignoring case) and "microsoft" (exact
	 * case) have their names and email read; for any other provider the email stays null, so the
	 * method logs an error and returns null. The userDetails argument must be non-null.
	 */
	public USER_LoginExternal completeRegistration(USER_LoginExternal registrationRequest, String provider, String stateId, JSONObject userDetails) {
		String sub = userDetails.getAsString("sub");
		String firstname = null;
		String surname = null;
		String email = null;
		String displayname = null;
		
		if (StringUtils.equalsIgnoreCase(provider, "google") 
			|| 
			StringUtils.equals(provider, "microsoft")) {
			sub = userDetails.getAsString("sub");
			displayname = userDetails.getAsString("name");
			firstname = userDetails.getAsString("given_name");
			// Without given_name, a dotted display name is split: "jane.roe" gives firstname
			// "Jane" and surname "Roe" after toFirstUpperCase. An undotted name is used whole for
			// both parts.
			if (StringUtils.isBlank(firstname)) {
				if (StringUtils.contains(displayname, ".")) {
					firstname = StringUtils.substringBefore(displayname, ".");
					firstname = StringUtils.toFirstUpperCase(firstname);
				} else {
					firstname = displayname;
				}
			}
			surname = userDetails.getAsString("family_name");
			if (StringUtils.isBlank(surname)) {
				if (StringUtils.contains(displayname, ".")) {
					surname = StringUtils.substringAfter(displayname, ".");
					surname = StringUtils.toFirstUpperCase(surname);
				} else {
					surname = displayname;
				}
			}
			email = userDetails.getAsString("email");
			if (StringUtils.isBlank(firstname)
				||
				StringUtils.isBlank(surname)) {
				LOGGER.warn("Incomplete response from {}:\nfirstname = {}, surname = {}, name = {}", provider, firstname, surname, displayname);
				// A last split on spaces takes the first and last words: "Ann Marie Lee" gives
				// firstname "Ann" and surname "Lee".
				if (StringUtils.isNotBlank(displayname)
					&&
					StringUtils.contains(displayname, " ")) {
					firstname = StringUtils.substringBefore(displayname, " ");
					surname = StringUtils.substringAfterLast(displayname, " ");
				}
				if (StringUtils.isBlank(surname)) {
					firstname = StringUtils.substringBefore(email, "@");
				}
				if (StringUtils.isBlank(surname)) {
					firstname = StringUtils.substringBefore(email, "@");
				}
			}
			
		}
		
		
		// Completes only a record tied to a user or a signup token, and only when an email was
		// received; any other case returns null without saving.
		if ((registrationRequest.getForUser()!=null
				||
				registrationRequest.getRequestWithSignupToken()!=null)
			&&
			StringUtils.isNotBlank(email)) {
					
			registrationRequest.setRequestPending(false);
			registrationRequest.setRequestApprovedAt(DateUtils.now());
			// The provider's stable subject claim is stored as the remote id.
			registrationRequest.setRemoteId(sub);
			registrationRequest.setFirstname(firstname);
			registrationRequest.setSurname(surname);
			registrationRequest.setDisplayname(displayname);
			registrationRequest.setEmailaddress(email);
			
			// For a signup-token record, a self-service signup is run with terms accepted and the
			// provider's names and email, before the record itself is saved.
			if (registrationRequest.getRequestWithSignupToken()!=null) {
				CockpitSignupRequest signupRequest = new CockpitSignupRequest();
				signupRequest.setFirstname(firstname);
				signupRequest.setLastname(surname);
				signupRequest.setAgree(true);
				signupRequest.setEmail(email);
				signupRequest.setToken(registrationRequest.getRequestWithSignupToken().getSignupToken());
				
				this.system_SelfService.processSignupRequest(signupRequest, false, registrationRequest);
			}
			this.uSER_LoginExternalRepository.save(registrationRequest);
			this.uSER_LoginExternalRepository.flush();
			return registrationRequest;
		}
		LOGGER.error("Registration request without forUser");
		return null;
	}
	
	/** The authorization code of the provider's callback (this request), or null when its state is not the one sent for the session stateId. */
	public AuthorizationCode processCallback(String stateId) throws ParseException, URISyntaxException {
		
		// The argument is used as the cache key, the same HTTP session id under which request
		// stored both entries. A missing entry means no flow started in this session or the
		// ten-minute expiry has passed. The redirect entry only needs to be present; its value is
		// not read here.
		State state = this.getStateCache().getIfPresent(stateId);
		String callbackuri = this.getRedirectURICache().getIfPresent(stateId);
		if (state == null || callbackuri == null) {
			return null;
		}
				
		// Rebuilds the full callback URL from the current request so that the SDK can parse code,
		// state or error from the query. A query without these parameters throws ParseException to
		// the caller.
		AuthorizationResponse response = AuthorizationResponse.parse(new URI(this.request.getRequestURL() + "?" + this.request.getQueryString()));
		
		if (state == null) {
			return null;
		}
		// The returned state must equal the State stored for this session; otherwise the callback
		// is rejected with null.
		if (! state.equals(response.getState())) {
			return null;
		}
		
		// Check the response type
		if (! response.indicatesSuccess()) {
			AuthorizationErrorResponse errorResponse = response.toErrorResponse();
			System.out.println(errorResponse.getErrorObject());
			return null;
		}
		
		// We have an authorisation success response
		AuthorizationSuccessResponse successResponse = response.toSuccessResponse();
		return successResponse.getAuthorizationCode();
	}
	
	/**
	 * Registers a client dynamically at the provider's registration endpoint, using fixed
	 * metadata: a web application with one redirect URI and the code response type. Returns null
	 * on an error response; any other response is cast to the OIDC client information response.
	 */
	public OIDCClientInformation registerClient(OIDCProviderMetadata providerMetadata) throws ParseException, IOException {
		String jsonMetadata = "{"
                + "\"application_type\": \"web\","
                + "\"redirect_uris\": [\"http://localhost:8080/cockpit/service/oauth2/callback\"],"
                + "\"response_types\": [\"code\"]"
                + "}";
				
		// create our oauth2 dynamic registration request
		OIDCClientMetadata metadata = OIDCClientMetadata.parse(JSONObjectUtils.parse(jsonMetadata));
		OIDCClientRegistrationRequest registrationRequest = 
		    new OIDCClientRegistrationRequest(providerMetadata.getRegistrationEndpointURI(), metadata,null);

		// send request and read the response message
		HTTPResponse regHTTPResponse = registrationRequest.toHTTPRequest().send();
		ClientRegistrationResponse registrationResponse = OIDCClientRegistrationResponseParser.parse(regHTTPResponse);

		if (registrationResponse instanceof ClientRegistrationErrorResponse) {    
		    ClientRegistrationErrorResponse errorResponse = (ClientRegistrationErrorResponse) registrationResponse;
		    LOGGER.error("Client registration failed: {}", errorResponse.getErrorObject());
		    return null;
		}

		return ((OIDCClientInformationResponse) registrationResponse).getOIDCClientInformation();
	}
	
	/**
	 * Downloads the discovery document again and posts the code grant to the token endpoint,
	 * authenticating with client id and secret over HTTP Basic. Returns null on send or parse
	 * failure or when the provider returns an error response.
	 */
	private AccessTokenResponse getTokenResponse(String providerName, AuthorizationCode authCode, URI redirectURI) {
		// Exchange the authorization code for a token
		OIDCProviderMetadata providerMetadata = this.getMetadata(providerName);
		
		ClientID client_id = this.getClientIdForProvider(providerName);
		Secret client_secret = this.getClientSecretForProvider(providerName);
		TokenRequest tokenReq = new TokenRequest(providerMetadata.getTokenEndpointURI(), 
		    new ClientSecretBasic(client_id, client_secret), 
		    new AuthorizationCodeGrant(authCode, redirectURI)
		);
		HTTPResponse tokenHTTPResp = null;
		try {
			tokenHTTPResp = tokenReq.toHTTPRequest().send();
			// A status above 210 is only logged with its body; parsing still runs, and an error
			// body then becomes a TokenErrorResponse.
			if (tokenHTTPResp.getStatusCode()>210) {
				LOGGER.warn("Error requesting token from {}\n{}", providerName, tokenHTTPResp.getContent());
			}
		} catch (SerializeException | IOException e) {
			LOGGER.error("Error requesting token from {}", providerName, e);
			return null;
		}
		TokenResponse tokenResponse = null;
		try {
			tokenResponse = OIDCTokenResponseParser.parse(tokenHTTPResp);
		} catch (ParseException e) {
			LOGGER.error("Error parsing token response from {}", providerName, e);
			return null;
		}
		
		if (tokenResponse instanceof TokenErrorResponse) {
		    TokenErrorResponse errorResponse = (TokenErrorResponse) tokenResponse;
		    errorResponse.getErrorObject();
		    return null;
		}
		return tokenResponse.toSuccessResponse();
	}
	/**
	 * Returns only the access token; any refresh token in the response is dropped. Returns null
	 * when the exchange failed.
	 */
	public AccessToken getAccessToken(String providerName, AuthorizationCode authCode, URI redirectURI) {
		AccessTokenResponse successResponse = getTokenResponse(providerName, authCode, redirectURI);
		if (successResponse!=null) {
			// Get the access token, the server may also return a refresh token
			return successResponse.getTokens().getAccessToken();
		}
		return null;
	}
	/**
	 * Runs the same code exchange as getAccessToken but returns nothing, so callers learn nothing
	 * about success beyond what is logged.
	 */
	public void validateToken(String providerName, AuthorizationCode authCode, URI redirectURI) {
		AccessTokenResponse successResponse = getTokenResponse(providerName, authCode, redirectURI);
		
		// Get the access token, the server may also return a refresh token
		if (successResponse == null) {
			return;
		}
		successResponse.getTokens().getAccessToken();
		successResponse.getTokens().getRefreshToken();
	}
	
	/**
	 * Sends the access token as a bearer token to the user-info endpoint. Returns the claims as
	 * JSON, including sub, name, given_name, family_name and email, which completeRegistration
	 * reads; returns null on send, parse or provider error.
	 */
	public JSONObject getUserDetails(OIDCProviderMetadata providerMetadata, AccessToken accessToken) {
		// Use our access token to request user info
		UserInfoRequest userInfoReq = new UserInfoRequest(providerMetadata.getUserInfoEndpointURI(),  
		    accessToken);
		
		HTTPResponse userInfoHTTPResp = null;
		try {
			userInfoHTTPResp = userInfoReq.toHTTPRequest().send();
		} catch (SerializeException | IOException e) {
			LOGGER.error("Error requesting user info", e);
			return null;
		}
		UserInfoResponse userInfoResponse = null;
		try {
			userInfoResponse = UserInfoResponse.parse(userInfoHTTPResp);
		} catch (ParseException e) {
			LOGGER.error("Error parsing user info response", e);
			return null;
		}

		if (userInfoResponse instanceof UserInfoErrorResponse) {
		    UserInfoErrorResponse errorResponse = (UserInfoErrorResponse) userInfoResponse;
		    LOGGER.error("User info request failed: {}", errorResponse.getErrorObject());
		    return null;
		}

		// Safe to cast, because the error-response case has already returned.
		UserInfoSuccessResponse successResponse = (UserInfoSuccessResponse) userInfoResponse;

		// We have our user info
		return successResponse.getUserInfo().toJSONObject();
	}
	
	
    /**
     * Synchronized lazy creation, so concurrent first calls share one cache. Entries expire ten
     * minutes after being written, which limits how long a user may take between the redirect and
     * the callback.
     */
    public synchronized Cache<String, State> getStateCache() {
    	if (this.stateCache==null) {
    		this.stateCache = CacheBuilder.newBuilder()
                .expireAfterWrite(10, TimeUnit.MINUTES)
                .build();
    	}
		return stateCache;
	}

	/**
	 * Created on first use, with no size limit and no expiry.
	 */
	public Cache<String, Token> getTokenCache() {
		if (this.tokenCache==null) {
			this.tokenCache = CacheBuilder.newBuilder()
					.build();
		}
		return tokenCache;
	}
	
	/**
	 * Synchronized like getStateCache and given the same ten-minute write expiry, so both entries
	 * for a session lapse together.
	 */
	public synchronized Cache<String, String> getRedirectURICache() {
    	if (this.redirectURICache==null) {
    		this.redirectURICache = CacheBuilder.newBuilder()
                .expireAfterWrite(10, TimeUnit.MINUTES)
                .build();
    	}
		return redirectURICache;
	}


}
