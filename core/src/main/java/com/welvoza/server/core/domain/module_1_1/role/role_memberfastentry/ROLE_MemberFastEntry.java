package com.welvoza.server.core.domain.module_1_1.role.role_memberfastentry;

import com.welvoza.server.core.domain.module_1_1.role.role_fastentry.ROLE_FastEntry;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_memberfastentry.IROLE_MemberFastEntry;
import javax.persistence.Entity;

/**
 * A fast entry from which a member is made with its person, addresses, communication and organization.
 */
@Entity
public class ROLE_MemberFastEntry extends ROLE_FastEntry implements IROLE_MemberFastEntry {

	private static final long serialVersionUID = 1L;


	public ROLE_MemberFastEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ROLE_MemberFastEntry(boolean initDefaults) {
		super(initDefaults);
	}

}
