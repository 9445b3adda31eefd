package com.welvoza.server.core.facade.domain.module_1_1.system.client.client_domain;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A client domain (tenant); every stored object belongs to one.
 */
public interface ICLIENT_Domain extends IBASE_Object {

	String getDomaincode();

	void setDomaincode(String domaincode);
}
