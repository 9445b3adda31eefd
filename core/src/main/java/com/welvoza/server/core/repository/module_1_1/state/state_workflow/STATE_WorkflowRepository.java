package com.welvoza.server.core.repository.module_1_1.state.state_workflow;

import com.welvoza.server.core.domain.module_1_1.state.state_workflow.STATE_Workflow;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the STATE_Workflow objects.
 */
public interface STATE_WorkflowRepository extends Repository<STATE_Workflow, String> {
}
