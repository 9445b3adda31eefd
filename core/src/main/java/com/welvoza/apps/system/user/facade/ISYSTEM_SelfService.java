package com.welvoza.apps.system.user.facade;

import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginexternal.IUSER_LoginExternal;

import io.promind.adapter.facade.model.apps.selfservice.signup.CockpitSignupRequest;
import io.promind.communication.facade.CockpitHttpResponse;

/**
 * The users' self-service: signing up (a request, in its steps), here for a login linked to an
 * outside sign-in provider (registrationRequest) with the name and email the provider gave.
 */
public interface ISYSTEM_SelfService {

	CockpitHttpResponse<CockpitSignupRequest> processSignupRequest(CockpitSignupRequest request, boolean isSignupStep, IUSER_LoginExternal registrationRequest);
}
