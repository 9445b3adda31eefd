package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem;

import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base.CCMBaseImpl;

/**
 * The plain data of a work item (task, defect …).
 */
public class CCMWorkItemImpl extends CCMBaseImpl implements ICCMWorkItem {

	private static final long serialVersionUID = 1L;
}
