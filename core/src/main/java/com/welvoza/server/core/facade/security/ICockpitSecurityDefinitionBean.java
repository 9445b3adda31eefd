package com.welvoza.server.core.facade.security;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;

import java.util.List;

/**
 * Decides whether the signed-in user may access an object. A bean named {@code <prefix>_…} is asked
 * for every entity whose class name starts with {@code <PREFIX>_} (e.g. risk_SecurityService for RISK_…).
 */
public interface ICockpitSecurityDefinitionBean {

	boolean accessGranted(Object instance, AccessFor accessFor, List<String> adminRolesList, CockpitObjectAccessDetails accessDetails);
}
