package com.welvoza.server.core.domain.module_3_1.services.service_nodetype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_nodetype.ISERVICE_NodeType;

import javax.persistence.Entity;

/**
 * A type of infrastructure node (server, switch …).
 */
@Entity
public class SERVICE_NodeType extends BASE_ObjectML implements ISERVICE_NodeType {

	private static final long serialVersionUID = 1L;

	public SERVICE_NodeType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_NodeType(boolean initDefaults) {
		super(initDefaults);
	}
}
