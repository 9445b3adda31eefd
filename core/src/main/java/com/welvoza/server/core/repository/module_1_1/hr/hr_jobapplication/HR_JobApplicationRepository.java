package com.welvoza.server.core.repository.module_1_1.hr.hr_jobapplication;

import com.welvoza.server.core.domain.module_1_1.hr.hr_jobapplication.HR_JobApplication;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the HR_JobApplication objects.
 */
public interface HR_JobApplicationRepository extends Repository<HR_JobApplication, String> {
}
