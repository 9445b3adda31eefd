package com.welvoza.server.core.domain.module_3_1.services.service_severity;


import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_severity.ISERVICE_Severity;

import javax.persistence.Entity;

/**
 * A severity level.
 */
@Entity
public class SERVICE_Severity extends BASE_Object implements ISERVICE_Severity {

	private static final long serialVersionUID = 1L;

	public SERVICE_Severity() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_Severity(boolean initDefaults) {
		super(initDefaults);
	}

	private Integer severity;

	@Override
	public Integer getSeverity() {
		return severity;
	}

	@Override
	public void setSeverity(Integer severity) {
		this.severity = severity;
	}
}
