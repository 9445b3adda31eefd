package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrierreact;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

/**
 * A reactive barrier (a reaction to an event) of the governance part.
 */
public interface IGOVERNANCE_BarrierReact extends IBASE_ObjectMLWithWorkflow {
}
