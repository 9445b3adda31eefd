package com.welvoza.server.core.facade.domain.module_1_1.hr.role_applicant;

import com.welvoza.server.core.facade.domain.module_1_1.role.role_base.IROLE_Base;

/**
 * An applicant for a position.
 */
public interface IROLE_Applicant extends IROLE_Base {

}
