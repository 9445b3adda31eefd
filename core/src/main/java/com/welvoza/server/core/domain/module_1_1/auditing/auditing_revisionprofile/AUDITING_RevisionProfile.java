package com.welvoza.server.core.domain.module_1_1.auditing.auditing_revisionprofile;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.auditing.auditing_revisionprofile.IAUDITING_RevisionProfile;

import javax.persistence.Entity;

/**
 * A review profile: how often a document is to be reviewed.
 */
@Entity
public class AUDITING_RevisionProfile extends BASE_Object implements IAUDITING_RevisionProfile {

	private static final long serialVersionUID = 1L;


	public AUDITING_RevisionProfile() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public AUDITING_RevisionProfile(boolean initDefaults) {
		super(initDefaults);
	}

}
