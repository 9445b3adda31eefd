package com.welvoza.server.core.domain.module_1_1.project.project_project;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_project.IPROJECT_Project;

import javax.persistence.Entity;

/**
 * A project.
 */
@Entity
public class PROJECT_Project extends BASE_Object implements IPROJECT_Project {

	private static final long serialVersionUID = 1L;

	public PROJECT_Project() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_Project(boolean initDefaults) {
		super(initDefaults);
	}
}
