package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_datasyncstatus;

/**
 * The outcome of a synchronisation or remote job run as a client sees it (the same names as DTX_DataSyncStatus).
 */
public enum DTXDataSyncStatus {
	SUCCESS, FAILURE_RETRY, FAILURE_CANCELLED;
}
