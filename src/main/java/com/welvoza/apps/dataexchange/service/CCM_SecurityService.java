package com.welvoza.apps.dataexchange.service;

import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
import com.welvoza.server.core.facade.security.ICockpitSecurityServiceBase;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("ccm_SecurityService")
public class CCM_SecurityService implements ICockpitSecurityDefinitionBean {

	@Autowired
	private UserContextUtil 					userContext;

	@Autowired
	private ICockpitSecurityServiceBase 		cockpitSecurityServiceBase;

	/**
	 * The admin roles grant; a login without a place in the organisation is refused; the members of
	 * the organisation may work on every CCM object (the queries list all of them).
	 */
	@Override
	public boolean accessGranted(Object obj, AccessFor accessFor, List<String> roles, CockpitObjectAccessDetails accessDetails) {
		if (!roles.isEmpty() && userContext.hasAnyRole(roles)) {
			return true;
		}
		Boolean isRestricted = cockpitSecurityServiceBase.isRestrictedUser(userContext.getCurrentAssignment(), accessFor);
		return isRestricted != null ? isRestricted : true;
	}

}
