package com.welvoza.apps.system;

import com.welvoza.server.core.facade.domain.module_1_1.system.client.client_domain.ICLIENT_Domain;

/**
 * An app of the program (task management, …): its name, and what it sets up for a client domain.
 */
public interface IApp {

	String getName();

	void initialize(ICLIENT_Domain client_ClientDomain);
}
