package com.welvoza.server.core.domain.module_1_1.project.project_milestone;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_milestone.IPROJECT_Milestone;

import javax.persistence.Entity;

/**
 * A milestone of a project.
 */
@Entity
public class PROJECT_Milestone extends BASE_Object implements IPROJECT_Milestone {

	private static final long serialVersionUID = 1L;


	public PROJECT_Milestone() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_Milestone(boolean initDefaults) {
		super(initDefaults);
	}

}
