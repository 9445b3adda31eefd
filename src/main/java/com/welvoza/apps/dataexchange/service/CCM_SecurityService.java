package com.welvoza.apps.dataexchange.service;

import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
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

	@Override
	public boolean accessGranted(Object obj, AccessFor accessFor, List<String> roles, CockpitObjectAccessDetails accessDetails) {
		return true;
	}

}
