package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithimageandworkflow;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

/**
 * An object that runs through a workflow and may carry an image (time tracking entries, attendances).
 */
public interface IBASE_ObjectMLWithImageAndWorkflow extends IBASE_ObjectMLWithWorkflow {
}
