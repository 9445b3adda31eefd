package com.welvoza.server.core.domain.module_1_1.process.process_processdescription;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;

import javax.persistence.Entity;

/**
 * The description of a process.
 */
@Entity
public class PROCESS_ProcessDescription extends BASE_Object implements IPROCESS_ProcessDescription {

	private static final long serialVersionUID = 1L;

	private String processid;

	public PROCESS_ProcessDescription() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_ProcessDescription(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getProcessid() {
		return processid;
	}

	@Override
	public void setProcessid(String processid) {
		this.processid = processid;
	}
}
