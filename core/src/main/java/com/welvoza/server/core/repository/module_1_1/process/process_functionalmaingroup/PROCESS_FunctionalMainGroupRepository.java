package com.welvoza.server.core.repository.module_1_1.process.process_functionalmaingroup;

import com.welvoza.server.core.domain.module_1_1.process.process_functionalmaingroup.PROCESS_FunctionalMainGroup;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROCESS_FunctionalMainGroup objects.
 */
public interface PROCESS_FunctionalMainGroupRepository extends Repository<PROCESS_FunctionalMainGroup, String> {
}
