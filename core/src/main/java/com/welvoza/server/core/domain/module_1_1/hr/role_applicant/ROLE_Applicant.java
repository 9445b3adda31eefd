package com.welvoza.server.core.domain.module_1_1.hr.role_applicant;

import com.welvoza.server.core.domain.module_1_1.role.role_base.ROLE_Base;
import com.welvoza.server.core.facade.domain.module_1_1.hr.role_applicant.IROLE_Applicant;
import javax.persistence.Entity;

/**
 * An applicant for a position.
 */
@Entity
public class ROLE_Applicant extends ROLE_Base implements IROLE_Applicant {

	private static final long serialVersionUID = 1L;


	public ROLE_Applicant() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ROLE_Applicant(boolean initDefaults) {
		super(initDefaults);
	}

}
