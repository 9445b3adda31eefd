package com.welvoza.server.core.repository.module_1_1.hr.role_applicant;

import com.welvoza.server.core.domain.module_1_1.hr.role_applicant.ROLE_Applicant;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ROLE_Applicant objects.
 */
public interface ROLE_ApplicantRepository extends Repository<ROLE_Applicant, String> {
}
