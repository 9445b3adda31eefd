package com.welvoza.server.core.utils.user;

import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

/**
 * The signed-in user of the current request: the login, its assignment in the organisation, its
 * client domain and roles. Work outside a signed-in request (start-up, jobs) has no user.
 */
@Component
public class UserContextUtil {

	/** The role of a client domain's administrator; it passes every ACL bean. */
	public static final String ADMIN_ROLE = "ADMIN";

	public static final List<String> ADMIN_ROLES = Collections.singletonList(ADMIN_ROLE);

	@PersistenceContext(unitName = "cockpit365-PU")
	private EntityManager entityManager;

	private static Authentication authentication() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication == null || authentication instanceof AnonymousAuthenticationToken || !authentication.isAuthenticated()) {
			return null;
		}
		return authentication;
	}

	public boolean isSignedIn() {
		return authentication() != null;
	}

	/**
	 * Whether the client came with an HTTP session (a valid session id; not one the sign-in of this
	 * very request made); with create true one is made when missing. Outside a request false.
	 */
	public boolean isSession(boolean create) {
		org.springframework.web.context.request.RequestAttributes attributes = org.springframework.web.context.request.RequestContextHolder.getRequestAttributes();
		if (!(attributes instanceof org.springframework.web.context.request.ServletRequestAttributes)) {
			return false;
		}
		javax.servlet.http.HttpServletRequest request = ((org.springframework.web.context.request.ServletRequestAttributes) attributes).getRequest();
		if (create) {
			return request.getSession(true) != null;
		}
		return request.getRequestedSessionId() != null && request.isRequestedSessionIdValid();
	}

	public boolean isAnonymousUser() {
		return !isSignedIn();
	}

	/** The signed-in user's login name (as getLoginUsername). */
	public String getUsername() {
		return getLoginUsername();
	}

	public String getLoginUsername() {
		Authentication authentication = authentication();
		return authentication != null ? authentication.getName() : null;
	}

	public USER_Login getCurrentUserObject() {
		String username = getLoginUsername();
		if (username == null) {
			return null;
		}
		// read without flushing the unit of work, as the objects saved in it may still refer to objects saved later in it
		List<USER_Login> logins = entityManager.createQuery("SELECT l FROM USER_Login l WHERE l.username = :username", USER_Login.class)
				.setFlushMode(javax.persistence.FlushModeType.COMMIT).setParameter("username", username).getResultList();
		return logins.isEmpty() ? null : logins.get(0);
	}

	public String getCurrentUserId() {
		USER_Login login = getCurrentUserObject();
		return login != null ? login.getId() : null;
	}

	/** The assignment chosen in this session (role switch), else the first assignment of the signed-in login, or null. */
	public ORGANIZATION_Assignment getCurrentAssignment() {
		USER_Login login = getCurrentUserObject();
		if (login == null) {
			return null;
		}
		Object chosenId = sessionAttribute(SESSION_ASSIGNMENT);
		if (chosenId != null) {
			ORGANIZATION_Assignment chosen = entityManager.find(ORGANIZATION_Assignment.class, chosenId);
			if (chosen != null && chosen.getIsUser() != null && login.getId().equals(chosen.getIsUser().getId())) {
				return chosen;
			}
		}
		List<ORGANIZATION_Assignment> assignments = entityManager
				.createQuery("SELECT a FROM ORGANIZATION_Assignment a WHERE a.user = :user ORDER BY a.objcreation", ORGANIZATION_Assignment.class)
				.setParameter("user", login).getResultList();
		return assignments.isEmpty() ? null : assignments.get(0);
	}

	public String getCurrentAssignmentId() {
		ORGANIZATION_Assignment assignment = getCurrentAssignment();
		return assignment != null ? assignment.getId() : null;
	}

	/**
	 * The signed-in login's client domain; without a signed-in login, the client domain of the object
	 * a user context was built for on this thread (getUserContextUtilExtFromObject, e.g. a sign-up's
	 * token) when roles were granted to it; else null.
	 */
	public CLIENT_Domain getCurrentClientDomain() {
		USER_Login login = getCurrentUserObject();
		if (login == null) {
			UserContextUtilExtEntry objectContext = getUserContextUtilExt().getObjectContext();
			if (objectContext != null && !objectContext.getUserRoles().isEmpty()
					&& objectContext.getForObject() instanceof com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object) {
				return ((com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object) objectContext.getForObject()).getSecclientdomain();
			}
		}
		return login != null ? login.getDefaultClientDomain() : null;
	}

	/** The id of the client domain the object belongs to, else of the signed-in user's; null without either. */
	public String getCurrentClientDomainId(com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object forInstance) {
		String clientDomainId = forInstance != null ? forInstance.getSecclientdomainId() : null;
		if (clientDomainId == null) {
			CLIENT_Domain domain = getCurrentClientDomain();
			clientDomainId = domain != null ? domain.getId() : null;
		}
		return clientDomainId;
	}

	public List<String> getRoles() {
		List<String> roles = new ArrayList<>();
		Authentication authentication = authentication();
		if (authentication != null) {
			for (GrantedAuthority authority : authentication.getAuthorities()) {
				roles.add(authority.getAuthority());
			}
		}
		return roles;
	}

	public boolean hasRole(String role) {
		return getRoles().contains(role);
	}

	public boolean hasAnyRole(List<String> roles) {
		if (roles == null) {
			return false;
		}
		List<String> current = getRoles();
		return roles.stream().anyMatch(current::contains);
	}

	public boolean hasAnyRole(String... roles) {
		return roles != null && hasAnyRole(Arrays.asList(roles));
	}

	/**
	 * Whether the signed-in user is granted any of the permissions: by its current assignment, the
	 * employment position of it, or one of its process roles. A permission matches by its external
	 * key (e.g. PERMISSION::1_1::APPROVEOWNBU), the last part of it (APPROVEOWNBU) or its name.
	 */
	public boolean hasAnyPermission(String... permissions) {
		ORGANIZATION_Assignment assignment = permissions != null ? getCurrentAssignment() : null;
		if (assignment == null) {
			return false;
		}
		List<com.welvoza.server.core.domain.module_1_1.security.security_permission.SECURITY_Permission> granted = new java.util.ArrayList<>(
				assignment.getGrantedPermissions());
		if (assignment.getEmploymentPosition() != null && assignment.getEmploymentPosition().getGrantedPermissions() != null) {
			granted.addAll(assignment.getEmploymentPosition().getGrantedPermissions());
		}
		if (assignment.getProcessRoles() != null) {
			assignment.getProcessRoles().forEach(role -> granted.addAll(role.getGrantedPermissions()));
		}
		for (com.welvoza.server.core.domain.module_1_1.security.security_permission.SECURITY_Permission permission : granted) {
			for (String key : permissions) {
				if (permission != null && key != null && (key.equals(permission.getObjexternalkey()) || key.equals(permission.getObjname())
						|| (permission.getObjexternalkey() != null && permission.getObjexternalkey().endsWith("::" + key)))) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isDomainAdmin() {
		return hasRole(ADMIN_ROLE);
	}

	/**
	 * The absolute folder of the current client domain's files below the data folder (setting
	 * cockpit.data.path), ending with a separator; without a signed-in user, the DEFAULT domain's.
	 */
	public String getClientDomainDataPath() {
		CLIENT_Domain domain = getCurrentClientDomain();
		String code = domain != null && domain.getDomaincode() != null ? domain.getDomaincode() : "DEFAULT";
		return java.nio.file.Paths.get(getApplicationClientDataHome(), "client_" + code).normalize() + java.io.File.separator;
	}

	/** The address this program is reached at (setting cockpit.server.baseurl), with the closing '/'. */
	public String getServerBaseurlWeb() {
		return getServerBaseurlWeb(true);
	}

	/** The address this program is reached at (setting cockpit.server.baseurl), with or without the closing '/'. */
	public String getServerBaseurlWeb(boolean withTrailingSlash) {
		String baseUrl = com.welvoza.server.core.utils.UrlUtils.getCockpitBaseUrl();
		return withTrailingSlash ? baseUrl : baseUrl.substring(0, baseUrl.length() - 1);
	}

	private static final ThreadLocal<UserContextUtilExt> CONTEXT_EXT = ThreadLocal.withInitial(UserContextUtilExt::new);

	/** The active task, process execution and object instance of the current thread. */
	public UserContextUtilExt getUserContextUtilExt() {
		return CONTEXT_EXT.get();
	}

	/** A request's thread goes back to the server's pool when the request is done: what it worked on goes with the request. */
	@org.springframework.context.event.EventListener
	public void onRequestHandled(org.springframework.web.context.support.ServletRequestHandledEvent event) {
		CONTEXT_EXT.remove();
	}

	/** The code of the current user's client domain; DEFAULT without a signed-in user. */
	public String getClientDomainCode() {
		CLIENT_Domain domain = getCurrentClientDomain();
		return domain != null && domain.getDomaincode() != null ? domain.getDomaincode() : "DEFAULT";
	}

	/** The folder for generated files (rendered reports …) of the current client domain, made when missing, ending with a separator. */
	public String getTempFolderForClientDomain() {
		String folder = getClientDomainDataPath() + "temp" + java.io.File.separator;
		com.welvoza.server.core.utils.FileUtils.createDirectories(folder);
		return folder;
	}

	/** The absolute data folder (setting cockpit.data.path) that holds one folder client_<code> per client domain. */
	public String getApplicationClientDataHome() {
		String dataPath = com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.data.path", "./data");
		return java.nio.file.Paths.get(dataPath).toAbsolutePath().normalize().toString();
	}

	/** The current client domain's folder relative to the data folder (client_<code>/); stored file locations follow it. */
	public String getClientDomainPathRelative() {
		return "client_" + getClientDomainCode() + java.io.File.separator;
	}

	/** Users signed in with a login of their own; anonymous callers and the visitors of a website (signed in with its SHARED token) are not. */
	public boolean isRegularUser() {
		if (getCurrentUserObject() == null) {
			return false;
		}
		com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken apiToken = getCurrentApiTokenObject();
		return apiToken == null
				|| !com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitokentype.USER_ApiTokenType.SHARED.equals(apiToken.getLoginTokenType());
	}

	/** The client the user works with: this program serves its web client (PRIME). */
	public io.promind.adapter.facade.utils.UserContextClientType getClientType() {
		return io.promind.adapter.facade.utils.UserContextClientType.PRIME;
	}

	public boolean isPrimeClient() {
		return io.promind.adapter.facade.utils.UserContextClientType.PRIME.equals(getClientType());
	}

	/** A user context acting as the signed-in user for work on the object. */
	public UserContextUtilExtEntry getUserContextUtilExtFromObject(Object forObject) {
		return getUserContextUtilExtFromObject(getLoginUsername(), forObject);
	}

	/**
	 * A user context acting as the given user for work on the object, to be granted roles by the
	 * caller; it is the thread's object context until the next one or clear(true).
	 */
	public UserContextUtilExtEntry getUserContextUtilExtFromObject(String username, Object forObject) {
		UserContextUtilExtEntry entry = new UserContextUtilExtEntry(username, forObject);
		getUserContextUtilExt().setObjectContext(entry);
		return entry;
	}

	/** The API key of the SMS gateway (setting cockpit.sms.key); blank when no text messages are sent. */
	public String getMailjetSmsKey() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.sms.key", "");
	}

	/** The address of the URL shortener, ending with '/' (setting cockpit.urlshortener.url); the short addresses it answers start with it. */
	public String getUrlShortenerUrl() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.urlshortener.url", "http://localhost:8097/");
	}

	/** The API key of Google Gemini (setting cockpit.ai.gemini.key); blank when none is set. */
	public String getGoogleGeminiApiKey() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.ai.gemini.key", "");
	}

	/** The API key of OpenAI's ChatGPT (setting cockpit.ai.chatgpt.key); blank when none is set. */
	public String getChatGptApiKey() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.ai.chatgpt.key", "");
	}

	/** The Referer header of the current request; null outside a request or without one. */
	public String getReferer() {
		org.springframework.web.context.request.RequestAttributes attributes = org.springframework.web.context.request.RequestContextHolder.getRequestAttributes();
		if (attributes instanceof org.springframework.web.context.request.ServletRequestAttributes) {
			return ((org.springframework.web.context.request.ServletRequestAttributes) attributes).getRequest().getHeader("Referer");
		}
		return null;
	}

	/**
	 * The website the current request comes from: the first CMS site with an address (one a line of
	 * its forReferers) that the referer starts with; a site of null when none does.
	 */
	public UserContextSite getCurrentSite() {
		String referer = getReferer();
		if (referer != null && !referer.isBlank()) {
			List<com.welvoza.server.core.domain.module_1_1.cms.cms_site.CMS_Site> sites = entityManager
					.createQuery("SELECT s FROM CMS_Site s WHERE s.forReferers IS NOT NULL AND (s.objdeleted IS NULL OR s.objdeleted = FALSE) ORDER BY s.objcreation",
							com.welvoza.server.core.domain.module_1_1.cms.cms_site.CMS_Site.class)
					.getResultList();
			for (com.welvoza.server.core.domain.module_1_1.cms.cms_site.CMS_Site site : sites) {
				for (String address : site.getForReferers().split("\\r?\\n")) {
					if (!address.isBlank() && referer.startsWith(address.trim())) {
						return new UserContextSite(site);
					}
				}
			}
		}
		return new UserContextSite(null);
	}

	/** Whether the current request comes from one of the websites (a CMS site). */
	public boolean isWebSeite() {
		return getCurrentSite().getSite() != null;
	}

	/**
	 * Whether the user works for the client domain itself (its assignment is an employee of it, or it
	 * administers the domain), not as an outside party (customer, supplier, guest).
	 */
	public boolean isRoleForDomainClient() {
		ORGANIZATION_Assignment assignment = getCurrentAssignment();
		return assignment != null && (assignment.getRoleEmployee() != null || isDomainAdmin());
	}

	/**
	 * Whether the user holds one of the roles; with ignoreRoleLevel a role also counts when held at any
	 * level (FEATURE::1_1::CRM is held with FEATURE::1_1::CRM@ROLE_USER as well).
	 */
	public boolean hasAnyRole(List<String> roles, boolean ignoreRoleLevel) {
		if (!ignoreRoleLevel) {
			return hasAnyRole(roles);
		}
		if (roles == null) {
			return false;
		}
		for (String current : getRoles()) {
			String withoutLevel = current.contains("@") ? current.substring(0, current.indexOf('@')) : current;
			if (roles.contains(current) || roles.contains(withoutLevel)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the user of these assignments has restricted permissions, i.e. is no member of the
	 * organisation (an outside party): none of the assignments places it in the organisation (by an
	 * employment position). The client domain's administrator is never restricted.
	 */
	public boolean isRestrictedPermissions(List<? extends com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment> assignments) {
		if (isDomainAdmin()) {
			return false;
		}
		if (assignments != null) {
			for (com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment assignment : assignments) {
				if (assignment != null && assignment.getEmploymentPosition() != null) {
					return false;
				}
			}
		}
		return true;
	}

	/** Whether the user of this assignment has restricted permissions (see above); null counts as no assignment. */
	public boolean isRestrictedPermissions(com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment assignment) {
		return isRestrictedPermissions(assignment != null ? Collections.singletonList(assignment) : Collections.emptyList());
	}

	/** Whether the signed-in user has restricted permissions (see above), by its assignments. */
	public boolean isRestrictedPermissions() {
		USER_Login login = getCurrentUserObject();
		List<ORGANIZATION_Assignment> assignments = login == null ? Collections.emptyList()
				: entityManager.createQuery("SELECT a FROM ORGANIZATION_Assignment a WHERE a.user = :user", ORGANIZATION_Assignment.class)
						.setFlushMode(javax.persistence.FlushModeType.COMMIT).setParameter("user", login).getResultList();
		return isRestrictedPermissions(assignments);
	}

	/** The sign-in providers offered on the login page (e.g. basic,google,custom0); empty: basic only. */
	public String getLoginProviders() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.login.providers", "");
	}

	/** The providers offered for signing up. */
	public String getSignupProviders() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.signup.providers", "");
	}

	/** The title of the login page; several as [base uri=title] entries. */
	public String getServerCustomTitle() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.server.custom.title", "");
	}

	/** Whether users may sign up themselves (true/false). */
	public String getServerSignupEnabled() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.server.signup.enabled", "");
	}

	/** The logo of the top bar (an address, or [base uri=address] entries). */
	public String getServerCustomTopbarLogo() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.server.custom.topbarlogo", "");
	}

	/** The background image of the login page (an address, or [base uri=address] entries). */
	public String getServerCustomBackgroundImage() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.server.custom.backgroundimage", "");
	}

	/** The client id of the sign-in with Google. */
	public String getSsoGoogleClientId() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.sso.google.clientid", "");
	}

	/** The client secret of the sign-in with Google. */
	public String getSsoGoogleClientSecret() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.sso.google.clientsecret", "");
	}

	/** The client id of the sign-in with Microsoft. */
	public String getSsoMicrosoftClientId() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.sso.microsoft.clientid", "");
	}

	/** The client secret of the sign-in with Microsoft. */
	public String getSsoMicrosoftClientSecret() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.sso.microsoft.clientsecret", "");
	}

	/** The client id of the sign-in with Apple. */
	public String getSsoAppleClientId() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.sso.apple.clientid", "");
	}

	/** The client secret of the sign-in with Apple. */
	public String getSsoAppleClientSecret() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.sso.apple.clientsecret", "");
	}

	/** The client id of the sign-in with Facebook. */
	public String getSsoFacebookClientId() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.sso.facebook.clientid", "");
	}

	/** The client secret of the sign-in with Facebook. */
	public String getSsoFacebookClientSecret() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.sso.facebook.clientsecret", "");
	}

	/** The id of the custom OpenID Connect provider (as its callback and request addresses name it). */
	public String getSsoCustom0Id() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.sso.custom0.id", "");
	}

	/** The title of the custom OpenID Connect provider. */
	public String getSsoCustom0Name() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.sso.custom0.name", "");
	}

	/** The issuer address of the custom OpenID Connect provider (ending with /; its .well-known/openid-configuration is read). */
	public String getSsoCustom0IssuerUri() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.sso.custom0.issueruri", "");
	}

	/** The logo of the custom OpenID Connect provider. */
	public String getSsoCustom0LogoUri() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.sso.custom0.logouri", "");
	}

	/** The referer hosts the custom provider is offered for; empty: all. */
	public String getSsoCustom0Domain() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.sso.custom0.domain", "");
	}

	/** The client id at the custom OpenID Connect provider. */
	public String getSsoCustom0ClientId() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.sso.custom0.clientid", "");
	}

	/** The client secret at the custom OpenID Connect provider. */
	public String getSsoCustom0ClientSecret() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.sso.custom0.clientsecret", "");
	}

	/** The host of the page the request came from (its Referer); null without one. */
	public String getRefererHost() {
		String referer = getReferer();
		if (referer == null || referer.isBlank()) {
			return null;
		}
		try {
			return java.net.URI.create(referer.trim()).getHost();
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Whether the user works with the mobile client (NEBULAR). */
	public boolean isNebularClient() {
		return io.promind.adapter.facade.utils.UserContextClientType.NEBULAR.equals(getClientType());
	}

	/** Whether the user holds one of the roles (features, feature packages, app roles …). */
	public boolean hasAnyUserRole(String[] roles) {
		return hasAnyRole(roles);
	}

	private static final String SESSION_ASSIGNMENT = "cockpit.currentAssignmentId";

	private static final String SESSION_APITOKEN = "cockpit.currentApiTokenId";

	private static javax.servlet.http.HttpSession session(boolean create) {
		org.springframework.web.context.request.RequestAttributes attributes = org.springframework.web.context.request.RequestContextHolder.getRequestAttributes();
		if (attributes instanceof org.springframework.web.context.request.ServletRequestAttributes) {
			return ((org.springframework.web.context.request.ServletRequestAttributes) attributes).getRequest().getSession(create);
		}
		return null;
	}

	private static Object sessionAttribute(String name) {
		javax.servlet.http.HttpSession session = session(false);
		return session != null ? session.getAttribute(name) : null;
	}

	/** Makes the assignment the current one of this session (the role switch). */
	public void setCurrentAssignment(com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment assignment) {
		javax.servlet.http.HttpSession session = session(true);
		if (session != null) {
			session.setAttribute(SESSION_ASSIGNMENT, assignment != null ? assignment.getId() : null);
		}
	}

	/** Drops the session's chosen assignment; the login's first assignment is current again. */
	public void clearCurrentAssignment() {
		javax.servlet.http.HttpSession session = session(false);
		if (session != null) {
			session.removeAttribute(SESSION_ASSIGNMENT);
		}
	}

	/** Whether the signed-in user acts in a role (an assignment) in this request. */
	public boolean hasSessionRole() {
		return getCurrentAssignment() != null;
	}

	/** The api token this session or request signed in with (kept by the token login), or null. */
	public com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken getCurrentApiTokenObject() {
		Object tokenId = sessionAttribute(SESSION_APITOKEN);
		Authentication authentication = authentication();
		if (tokenId == null && authentication != null && authentication.getDetails() instanceof com.welvoza.server.core.security.ApiTokenAuthenticationProvider.ApiTokenDetails) {
			// the request signed in with the credentials the token login handed out
			tokenId = ((com.welvoza.server.core.security.ApiTokenAuthenticationProvider.ApiTokenDetails) authentication.getDetails()).getTokenId();
		}
		return tokenId != null ? entityManager.find(com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken.class, tokenId) : null;
	}

	/** Keeps the api token this session signed in with. */
	public void setCurrentApiTokenObject(com.welvoza.server.core.domain.module_1_1.system.user.user_apitoken.USER_ApiToken apiToken) {
		javax.servlet.http.HttpSession session = session(true);
		if (session != null) {
			session.setAttribute(SESSION_APITOKEN, apiToken != null ? apiToken.getId() : null);
		}
	}

	/** Whether client monitoring is on (setting cockpit.monitoring.enabled), as text. */
	public String getMonitoringEnabled() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.monitoring.enabled", "false");
	}

	/** The address of the client monitoring server (setting cockpit.monitoring.server). */
	public String getMonitoringServer() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.monitoring.server", "");
	}

	/** The environment name reported to monitoring (setting cockpit.monitoring.environment). */
	public String getMonitoringEnvironmentName() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.monitoring.environment", "");
	}

	/** The client key of the embedded PDF viewer (setting cockpit.pdfviewer.key); blank when none is set. */
	public String getAdobeEmbeddedPdfViewerKey() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.pdfviewer.key", "");
	}

	/** The role of the technical logins (e.g. a portal's) that request sign-in tokens for other users (SSO run-as). */
	public static final String SSO_TOKEN_REQUEST_ROLE = "SSO_TOKENREQUEST";

	/** Whether the signed-in user may request sign-in tokens for other users: it holds the role SSO_TOKENREQUEST. */
	public boolean isSsoTokenRequestUser() {
		return hasRole(SSO_TOKEN_REQUEST_ROLE);
	}

	/** The api tokens the users signed in with, by login id and by username; emptied at logout. */
	private final com.google.common.cache.Cache<String, Object> apiTokenSessionCache = com.google.common.cache.CacheBuilder.newBuilder()
			.expireAfterWrite(1, java.util.concurrent.TimeUnit.HOURS).build();

	/** The client domains of the users, by login id and by username; emptied at logout. */
	private final com.google.common.cache.Cache<String, Object> usernameDomainCache = com.google.common.cache.CacheBuilder.newBuilder()
			.expireAfterWrite(1, java.util.concurrent.TimeUnit.HOURS).build();

	/** The kinds of the users (regular, restricted …), by login id and by username; emptied at logout. */
	private final com.google.common.cache.Cache<String, Object> userTypeCache = com.google.common.cache.CacheBuilder.newBuilder()
			.expireAfterWrite(1, java.util.concurrent.TimeUnit.HOURS).build();

	public com.google.common.cache.Cache<String, Object> getApiTokenSessionCache() {
		return apiTokenSessionCache;
	}

	public com.google.common.cache.Cache<String, Object> getUsernameDomainCache() {
		return usernameDomainCache;
	}

	public com.google.common.cache.Cache<String, Object> getUserTypeCache() {
		return userTypeCache;
	}
}
