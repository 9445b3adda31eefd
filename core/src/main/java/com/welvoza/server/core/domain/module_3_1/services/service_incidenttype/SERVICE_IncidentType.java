package com.welvoza.server.core.domain.module_3_1.services.service_incidenttype;

import com.welvoza.server.core.domain.module_3_1.services.service_typebase.SERVICE_TypeBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_incidenttype.ISERVICE_IncidentType;

import javax.persistence.Entity;

/**
 * A type of incident, with its tags.
 */
@Entity
public class SERVICE_IncidentType extends SERVICE_TypeBase implements ISERVICE_IncidentType {

	private static final long serialVersionUID = 1L;

	public SERVICE_IncidentType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_IncidentType(boolean initDefaults) {
		super(initDefaults);
	}
}
