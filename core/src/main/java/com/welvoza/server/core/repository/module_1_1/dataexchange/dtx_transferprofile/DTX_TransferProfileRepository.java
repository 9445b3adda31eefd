package com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transferprofile;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfile;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DTX_TransferProfile objects.
 */
public interface DTX_TransferProfileRepository extends Repository<DTX_TransferProfile, String> {
}
