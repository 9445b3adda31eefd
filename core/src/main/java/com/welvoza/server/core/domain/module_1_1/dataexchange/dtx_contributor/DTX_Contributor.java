package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTX_Contributor;

import javax.persistence.Entity;

/**
 * A person of an outside system (a contributor) who created or changed data, or takes part in a chat as a guest.
 */
@Entity
public class DTX_Contributor extends BASE_Object implements IDTX_Contributor {

	private static final long serialVersionUID = 1L;



	public DTX_Contributor() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_Contributor(boolean initDefaults) {
		super(initDefaults);
	}

}
