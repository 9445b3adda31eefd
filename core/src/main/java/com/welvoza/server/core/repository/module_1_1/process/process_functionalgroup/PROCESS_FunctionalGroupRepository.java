package com.welvoza.server.core.repository.module_1_1.process.process_functionalgroup;

import com.welvoza.server.core.domain.module_1_1.process.process_functionalgroup.PROCESS_FunctionalGroup;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROCESS_FunctionalGroup objects.
 */
public interface PROCESS_FunctionalGroupRepository extends Repository<PROCESS_FunctionalGroup, String> {
}
