package com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_syncfieldgroup;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroup;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DTX_SyncFieldGroup objects.
 */
public interface DTX_SyncFieldGroupRepository extends Repository<DTX_SyncFieldGroup, String> {
}
