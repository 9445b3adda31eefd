package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_datasyncstatus;

/**
 * The outcome of a synchronisation or remote job run: done, to be tried again, or given up.
 */
public enum DTX_DataSyncStatus {
	SUCCESS, FAILURE_RETRY, FAILURE_CANCELLED;
}
