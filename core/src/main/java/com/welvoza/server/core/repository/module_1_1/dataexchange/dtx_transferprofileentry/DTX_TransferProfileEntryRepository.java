package com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transferprofileentry;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofileentry.DTX_TransferProfileEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DTX_TransferProfileEntry objects.
 */
public interface DTX_TransferProfileEntryRepository extends Repository<DTX_TransferProfileEntry, String> {
}
