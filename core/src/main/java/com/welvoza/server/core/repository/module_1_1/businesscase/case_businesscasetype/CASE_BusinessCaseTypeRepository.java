package com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscasetype;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscasetype.CASE_BusinessCaseType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CASE_BusinessCaseType objects.
 */
public interface CASE_BusinessCaseTypeRepository extends Repository<CASE_BusinessCaseType, String> {
}
