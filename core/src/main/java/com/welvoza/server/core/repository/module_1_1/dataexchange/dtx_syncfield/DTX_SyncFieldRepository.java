package com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_syncfield;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DTX_SyncField objects.
 */
public interface DTX_SyncFieldRepository extends Repository<DTX_SyncField, String> {
}
