package com.welvoza.server.core.domain.module_1_1.process.process_datadefinition;

import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_datadefinition.IPROCESS_DataDefinition;

import javax.persistence.Entity;

/**
 * A data definition that processes and functions read or write, kept by services.
 */
@Entity
public class PROCESS_DataDefinition extends BASE_Object implements IPROCESS_DataDefinition {

	private static final long serialVersionUID = 1L;

	public PROCESS_DataDefinition() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_DataDefinition(boolean initDefaults) {
		super(initDefaults);
	}

	/** The services that keep the data. */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "PROCESS_DataDefinition_dataServices")
	private List<SERVICE_Service> dataServices = new ArrayList<>();

	@Override
	public List<SERVICE_Service> getDataServices() {
		return dataServices;
	}
}
