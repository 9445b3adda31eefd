package com.welvoza.server.core.facade.domain.module_1_1.project.project_base;

import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

/**
 * What the planned parts of a project share: the work packages that must be done before them.
 */
public interface IPROJECT_Base extends IBASE_ObjectMLWithWorkflow {

	void addPrerequisite(IPROJECT_WorkPackage workpackage);

	void removePrerequisite(IPROJECT_WorkPackage workpackage);
}
