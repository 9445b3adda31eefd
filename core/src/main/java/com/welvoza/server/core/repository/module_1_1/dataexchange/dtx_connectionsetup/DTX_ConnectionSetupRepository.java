package com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_connectionsetup;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_connectionsetup.DTX_ConnectionSetup;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DTX_ConnectionSetup objects.
 */
public interface DTX_ConnectionSetupRepository extends Repository<DTX_ConnectionSetup, String> {
}
