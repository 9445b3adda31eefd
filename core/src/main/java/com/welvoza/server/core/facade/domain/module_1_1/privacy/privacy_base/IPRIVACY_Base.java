package com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_base;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

/**
 * What every object of the data-protection register shares: its identifier and workflow state.
 */
public interface IPRIVACY_Base extends IBASE_ObjectMLWithWorkflow {
}
