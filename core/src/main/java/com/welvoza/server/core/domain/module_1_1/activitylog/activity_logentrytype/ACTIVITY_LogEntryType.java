package com.welvoza.server.core.domain.module_1_1.activitylog.activity_logentrytype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.activitylog.activity_logentrytype.IACTIVITY_LogEntryType;

import javax.persistence.Entity;

/**
 * The type of an activity log entry (a message kind), found by its key.
 */
@Entity
public class ACTIVITY_LogEntryType extends BASE_Object implements IACTIVITY_LogEntryType {

	private static final long serialVersionUID = 1L;


	public ACTIVITY_LogEntryType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ACTIVITY_LogEntryType(boolean initDefaults) {
		super(initDefaults);
	}

}
