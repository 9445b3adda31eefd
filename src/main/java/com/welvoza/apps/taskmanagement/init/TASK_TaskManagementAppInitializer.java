/*
 * Registers the app as "Task Management App"; initialize and both demo-data loaders have empty
 * bodies, so calling them changes nothing.
 */
package com.welvoza.apps.taskmanagement.init;

import com.welvoza.apps.system.IApp;
import com.welvoza.server.core.facade.domain.module_1_1.system.client.client_domain.ICLIENT_Domain;

import org.springframework.stereotype.Service;

@Service
public class TASK_TaskManagementAppInitializer implements IApp {

	@Override
	public String getName() {
		return "Task Management App";
	}

	@Override
	public void initialize(ICLIENT_Domain client_ClientDomain) {
	}
	
	public void loadBasicDemoData(ICLIENT_Domain client_ClientDomain) {
	}
	public void loadAdvancedDemoData(ICLIENT_Domain client_ClientDomain) {
	}
}
