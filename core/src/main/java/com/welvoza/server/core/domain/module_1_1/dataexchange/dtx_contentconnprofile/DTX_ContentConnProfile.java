package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentconnprofile;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentconnprofile.IDTX_ContentConnProfile;
import javax.persistence.Entity;

/**
 * A connection profile of a content provider: how the program signs in to the outside tool.
 */
@Entity
public class DTX_ContentConnProfile extends BASE_Object implements IDTX_ContentConnProfile {

	private static final long serialVersionUID = 1L;


	public DTX_ContentConnProfile() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_ContentConnProfile(boolean initDefaults) {
		super(initDefaults);
	}

}
