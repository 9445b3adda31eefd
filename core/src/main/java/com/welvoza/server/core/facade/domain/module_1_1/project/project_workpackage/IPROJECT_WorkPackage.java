package com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A work package of a project.
 */
public interface IPROJECT_WorkPackage extends IBASE_Object {
}
