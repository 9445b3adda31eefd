/*
 * Issues a JWT for the caller whose authentication is already held in Spring Security's context
 * when a POST reaches /rest/auth/login, returning it wrapped in an AuthToken body.
 */
package com.welvoza.apps.system.user.api;

import com.welvoza.apps.system.user.api.model.AuthToken;
import com.welvoza.server.core.utils.security.jwt.JwtTokenProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/rest/auth")
public class AuthController {
	
	private final JwtTokenProvider jwtTokenProvider;
	@Autowired
	public AuthController(JwtTokenProvider jwtTokenProvider) {
		this.jwtTokenProvider = jwtTokenProvider;
	}
	
	@RequestMapping(value = "/login", method = RequestMethod.POST)
    public ResponseEntity<AuthToken> login() {
        // The request has no body; the identity comes only from the thread's security context, so
        // whatever authenticated the request must have run before this method.
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        // Only the principal name goes to the token provider; authorities and credentials are not
        // passed on.
        String jwt = jwtTokenProvider.createToken(auth.getName());
        return ResponseEntity.ok(new AuthToken(jwt));
    }

}
