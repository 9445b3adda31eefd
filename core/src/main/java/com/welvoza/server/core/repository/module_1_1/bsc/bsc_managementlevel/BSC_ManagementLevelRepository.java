package com.welvoza.server.core.repository.module_1_1.bsc.bsc_managementlevel;

import com.welvoza.server.core.domain.module_1_1.bsc.bsc_managementlevel.BSC_ManagementLevel;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the BSC_ManagementLevel objects.
 */
public interface BSC_ManagementLevelRepository extends Repository<BSC_ManagementLevel, String> {
}
