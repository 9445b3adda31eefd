/*
 * Each method builds a fresh data exchange object through its defaulting constructor, the one
 * taking true, and returns it. The four objects are content providers, their contexts, links and
 * sync field groups. No call stores an object, reads another object or keeps state between calls,
 * so the caller decides what to save.
 */
package com.welvoza.server.core.factory.module_1_1.dataexchange;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_link.DTX_Link;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroup;

import org.springframework.stereotype.Component;

/**
 * Makes new data exchange objects with their defaults.
 */
@Component
public class DATAEXCHANGE_Factory {

	public DTX_ContentProvider getNewDTX_ContentProvider() {
		return new DTX_ContentProvider(true);
	}

	public DTX_ContentProviderContext getNewDTX_ContentProviderContext() {
		return new DTX_ContentProviderContext(true);
	}

	public DTX_Link getNewDTX_Link() {
		return new DTX_Link(true);
	}

	public DTX_SyncFieldGroup getNewDTX_SyncFieldGroup() {
		return new DTX_SyncFieldGroup(true);
	}
}
