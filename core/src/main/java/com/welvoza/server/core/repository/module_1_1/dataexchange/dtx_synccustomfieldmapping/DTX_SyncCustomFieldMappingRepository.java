package com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_synccustomfieldmapping;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.DTX_SyncCustomFieldMapping;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DTX_SyncCustomFieldMapping objects.
 */
public interface DTX_SyncCustomFieldMappingRepository extends Repository<DTX_SyncCustomFieldMapping, String> {
}
