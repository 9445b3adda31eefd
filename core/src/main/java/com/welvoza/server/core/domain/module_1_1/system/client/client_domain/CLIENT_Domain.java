package com.welvoza.server.core.domain.module_1_1.system.client.client_domain;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.client.client_domain.ICLIENT_Domain;

import javax.persistence.Entity;

/**
 * A client domain (tenant); every stored object belongs to one.
 */
@Entity
public class CLIENT_Domain extends BASE_Object implements ICLIENT_Domain {

	private static final long serialVersionUID = 1L;

	private String domaincode;

	public CLIENT_Domain() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CLIENT_Domain(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getDomaincode() {
		return domaincode;
	}

	@Override
	public void setDomaincode(String domaincode) {
		this.domaincode = domaincode;
	}
}
