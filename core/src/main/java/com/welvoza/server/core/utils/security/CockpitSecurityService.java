package com.welvoza.server.core.utils.security;

import com.welvoza.server.core.service.base.CockpitObjectPersistence;

import io.promind.adapter.facade.model.forms.AccessFor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Asks whether the signed-in user may access an object, by the ACL beans of its module.
 */
@Service
public class CockpitSecurityService {

	@Autowired
	private CockpitObjectPersistence persistence;

	public boolean isAccessAllowed(Object instance, AccessFor accessFor) {
		return instance != null && persistence.accessGranted(instance, accessFor);
	}
}
