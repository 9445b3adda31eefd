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

	public boolean isAnonymousUser() {
		return !isSignedIn();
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
		List<USER_Login> logins = entityManager.createQuery("SELECT l FROM USER_Login l WHERE l.username = :username", USER_Login.class)
				.setParameter("username", username).getResultList();
		return logins.isEmpty() ? null : logins.get(0);
	}

	public String getCurrentUserId() {
		USER_Login login = getCurrentUserObject();
		return login != null ? login.getId() : null;
	}

	/** The first assignment of the signed-in login, or null. */
	public ORGANIZATION_Assignment getCurrentAssignment() {
		USER_Login login = getCurrentUserObject();
		if (login == null) {
			return null;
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

	public CLIENT_Domain getCurrentClientDomain() {
		USER_Login login = getCurrentUserObject();
		return login != null ? login.getDefaultClientDomain() : null;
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

	public boolean hasAnyRole(String[] roles) {
		return roles != null && hasAnyRole(Arrays.asList(roles));
	}

	public boolean isDomainAdmin() {
		return hasRole(ADMIN_ROLE);
	}

	/**
	 * The absolute folder of the current client domain's files below the data folder (setting
	 * cockpit.data.path), ending with a separator; without a signed-in user, the DEFAULT domain's.
	 */
	public String getClientDomainDataPath() {
		String dataPath = com.welvoza.server.core.utils.AppContext.getApplicationContext().getEnvironment().getProperty("cockpit.data.path", "./data");
		CLIENT_Domain domain = getCurrentClientDomain();
		String code = domain != null && domain.getDomaincode() != null ? domain.getDomaincode() : "DEFAULT";
		return java.nio.file.Paths.get(getApplicationClientDataHome(), "client_" + code).normalize() + java.io.File.separator;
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

	/** Users signed in with a login of their own; anonymous callers are not. */
	public boolean isRegularUser() {
		return getCurrentUserObject() != null;
	}

	/** The client the user works with: this program serves its web client (PRIME). */
	public io.promind.adapter.facade.utils.UserContextClientType getClientType() {
		return io.promind.adapter.facade.utils.UserContextClientType.PRIME;
	}

	public boolean isPrimeClient() {
		return io.promind.adapter.facade.utils.UserContextClientType.PRIME.equals(getClientType());
	}

	/** A user context acting as the given user for work on the object, to be granted roles by the caller. */
	public UserContextUtilExtEntry getUserContextUtilExtFromObject(String username, Object forObject) {
		return new UserContextUtilExtEntry(username, forObject);
	}
}
