package com.welvoza.server.core.repository.module_1_1.businesscase.case_casetype;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_casetype.CASE_CaseType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CASE_CaseType objects.
 */
public interface CASE_CaseTypeRepository extends Repository<CASE_CaseType, String> {
}
