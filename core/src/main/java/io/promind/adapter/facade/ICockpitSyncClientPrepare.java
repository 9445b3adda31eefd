package io.promind.adapter.facade;

/**
 * A sync client that readies itself each time the data exchange picks it for a content provider.
 */
public interface ICockpitSyncClientPrepare {

	void prepare();
}
