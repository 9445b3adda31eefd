package com.welvoza.server.core.domain.module_1_1.project.project_workpackage;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;

import javax.persistence.Entity;

/**
 * A work package of a project.
 */
@Entity
public class PROJECT_WorkPackage extends BASE_Object implements IPROJECT_WorkPackage {

	private static final long serialVersionUID = 1L;


	public PROJECT_WorkPackage() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_WorkPackage(boolean initDefaults) {
		super(initDefaults);
	}

}
