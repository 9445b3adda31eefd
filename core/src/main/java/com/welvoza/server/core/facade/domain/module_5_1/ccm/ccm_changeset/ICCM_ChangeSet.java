package com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_changeset;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

/**
 * A set of changes made under change and configuration management, with its workflow state.
 */
public interface ICCM_ChangeSet extends IBASE_ObjectMLWithWorkflow {
}
