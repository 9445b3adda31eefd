/*
 * Passes every request on down the filter chain, first handing the name of an authenticated,
 * non-anonymous user to the statistics service.
 */
package com.welvoza.server.core.service.metrics;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Notes every request of a signed-in user in the system statistics (runs after the security filters,
 * so the user is known).
 */
@Component
public class SystemStatisticsActivityFilter extends OncePerRequestFilter {

	@Autowired
	@Lazy
	private SystemStatisticsService systemStatisticsService;

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// Spring Security marks anonymous users as authenticated too, so the
		// AnonymousAuthenticationToken check keeps them out of the statistics; a null
		// authentication is skipped as well.
		if (authentication != null && authentication.isAuthenticated() && !(authentication instanceof AnonymousAuthenticationToken)) {
			systemStatisticsService.recordActivity(authentication.getName());
		}
		// The chain continues whether or not activity was recorded, but an exception from
		// recordActivity would stop it.
		filterChain.doFilter(request, response);
	}
}
