/*
 * Gives a severity level one boxed Integer value, which, unlike an int, can be null.
 */
package com.welvoza.server.core.facade.domain.module_3_1.services.service_severity;


import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A severity level.
 */
public interface ISERVICE_Severity extends IBASE_Object {

	Integer getSeverity();

	void setSeverity(Integer severity);
}
