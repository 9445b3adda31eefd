package com.welvoza.server.core.repository.module_1_1.businesscase.case_entrygroup;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_entrygroup.CASE_EntryGroup;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CASE_EntryGroup objects.
 */
public interface CASE_EntryGroupRepository extends Repository<CASE_EntryGroup, String> {
}
