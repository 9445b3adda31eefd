package com.welvoza.server.core.security;

import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.websocket.config.WebSocketConfig;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Sign-in with the program's own accounts (USER_Login: user name, password hash, roles), by HTTP
 * Basic or the login form. Every route needs a signed-in user but the ones the parts mark public.
 */
@Configuration
public class CockpitSecurityConfiguration {

	@PersistenceContext(unitName = "cockpit365-PU")
	private EntityManager entityManager;

	@Bean
	public SecurityFilterChain cockpitFilterChain(HttpSecurity http, com.welvoza.server.core.utils.session.SecurityHelper securityHelper,
			TransactionTemplate transactionTemplate) throws Exception {
		// an API token (the token logins hand out token and secret) signs in like a user name and password
		http.authenticationProvider(new ApiTokenAuthenticationProvider(entityManager, securityHelper, transactionTemplate));
		http.csrf().disable()
				.authorizeRequests()
				.antMatchers(HttpMethod.GET, "/rest/linksapp/tinyurl/*").permitAll()
				.antMatchers(HttpMethod.GET, "/rest/public/calendar/subscription/*").permitAll()
				// the workers' websocket: the token of the registration is checked on connecting
				.antMatchers(HttpMethod.GET, WebSocketConfig.WORKER_PATH).permitAll()
				// the login page's description and the sign-in with an outside provider (before a user is signed in)
				.antMatchers(HttpMethod.GET, "/rest/public/about", "/oauth2/providers", "/rest/oauth2/providers", "/oauth2/authorization/*",
						"/rest/oauth2/authorization/*", "/oauth2/callback/*", "/rest/oauth2/callback/*").permitAll()
				// the sign-in before a session: token login, SSO token update, OTA token request, forgotten password, self sign-up
				.antMatchers(HttpMethod.POST, "/rest/auth/tokenlogin/*", "/rest/auth/tokenupdate", "/rest/auth/token/request",
						"/rest/auth/resetpassword", "/rest/selfservice/signup", "/rest/selfservice/confirm").permitAll()
				.antMatchers("/login", "/error").permitAll()
				.anyRequest().authenticated()
				.and().httpBasic()
				.and().formLogin();
		return http.build();
	}

	@Bean
	public PasswordEncoder passwordEncoder() {
		return PasswordEncoderFactories.createDelegatingPasswordEncoder();
	}

	@Bean
	public UserDetailsService cockpitUserDetailsService(TransactionTemplate transactionTemplate) {
		return username -> transactionTemplate.execute(status -> {
			List<USER_Login> logins = entityManager.createQuery("SELECT l FROM USER_Login l WHERE l.username = :username", USER_Login.class)
					.setParameter("username", username).getResultList();
			if (logins.isEmpty() || StringUtils.isBlank(logins.get(0).getPassword())) {
				throw new UsernameNotFoundException(username);
			}
			USER_Login login = logins.get(0);
			String roles = StringUtils.defaultString(login.getUserroles());
			// a disabled (enabled = false) or locked login cannot sign in
			return User.withUsername(login.getUsername()).password(login.getPassword())
					.disabled(Boolean.FALSE.equals(login.getEnabled())).accountLocked(Boolean.TRUE.equals(login.getLocked()))
					.authorities(AuthorityUtils.commaSeparatedStringToAuthorityList(roles)).build();
		});
	}
}
