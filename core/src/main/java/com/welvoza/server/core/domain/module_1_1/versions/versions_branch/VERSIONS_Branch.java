package com.welvoza.server.core.domain.module_1_1.versions.versions_branch;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.versions.versions_branch.IVERSIONS_Branch;

import javax.persistence.Entity;

/**
 * A version branch that documents belong to.
 */
@Entity
public class VERSIONS_Branch extends BASE_Object implements IVERSIONS_Branch {

	private static final long serialVersionUID = 1L;


	public VERSIONS_Branch() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public VERSIONS_Branch(boolean initDefaults) {
		super(initDefaults);
	}

}
