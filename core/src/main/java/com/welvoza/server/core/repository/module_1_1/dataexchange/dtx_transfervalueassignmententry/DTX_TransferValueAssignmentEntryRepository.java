package com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transfervalueassignmententry;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry.DTX_TransferValueAssignmentEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DTX_TransferValueAssignmentEntry objects.
 */
public interface DTX_TransferValueAssignmentEntryRepository extends Repository<DTX_TransferValueAssignmentEntry, String> {
}
