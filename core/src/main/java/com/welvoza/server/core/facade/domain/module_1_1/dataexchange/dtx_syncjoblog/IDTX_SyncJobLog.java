package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncjoblog;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The log of a synchronisation job run; its class names the folder of the client domain's data exchange files.
 */
public interface IDTX_SyncJobLog extends IBASE_Object {
}
