package com.welvoza.server.core.facade.domain.module_1_1.project.project_project;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A project.
 */
public interface IPROJECT_Project extends IBASE_Object {
}
