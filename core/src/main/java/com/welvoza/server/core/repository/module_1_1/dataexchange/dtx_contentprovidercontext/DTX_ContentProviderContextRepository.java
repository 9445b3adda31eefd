package com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DTX_ContentProviderContext objects.
 */
public interface DTX_ContentProviderContextRepository extends Repository<DTX_ContentProviderContext, String> {
}
