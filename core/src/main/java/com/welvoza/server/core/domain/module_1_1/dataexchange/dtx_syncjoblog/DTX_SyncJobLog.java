package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncjoblog;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncjoblog.IDTX_SyncJobLog;
import javax.persistence.Entity;

/**
 * The log of a synchronisation job run; its class names the folder of the client domain's data exchange files.
 */
@Entity
public class DTX_SyncJobLog extends BASE_Object implements IDTX_SyncJobLog {

	private static final long serialVersionUID = 1L;


	public DTX_SyncJobLog() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_SyncJobLog(boolean initDefaults) {
		super(initDefaults);
	}

}
