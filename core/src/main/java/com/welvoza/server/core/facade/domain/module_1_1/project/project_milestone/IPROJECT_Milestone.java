package com.welvoza.server.core.facade.domain.module_1_1.project.project_milestone;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A milestone of a project.
 */
public interface IPROJECT_Milestone extends IBASE_Object {
}
