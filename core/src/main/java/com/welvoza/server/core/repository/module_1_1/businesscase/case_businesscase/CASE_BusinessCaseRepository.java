package com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CASE_BusinessCase objects.
 */
public interface CASE_BusinessCaseRepository extends Repository<CASE_BusinessCase, String> {
}
