package io.promind.adapter.facade.domain.module_1_1.state.state_workflow;

import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base.ICCMBase;

/**
 * A workflow of an outside tool, sent like its other change and configuration management items.
 */
public interface ISTATEWorkflow extends ICCMBase {

}
