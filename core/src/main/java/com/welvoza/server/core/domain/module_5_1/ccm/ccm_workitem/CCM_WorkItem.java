package com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_workitem.ICCM_WorkItem;

import javax.persistence.Entity;

/**
 * A work item (task, defect …) in change and configuration management, often taken from an outside tool.
 */
@Entity
public class CCM_WorkItem extends BASE_Object implements ICCM_WorkItem {

	private static final long serialVersionUID = 1L;

	/** The identifier of the work item in its tool (e.g. WI-7). */
	private String itemIdentifier;

	public CCM_WorkItem() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CCM_WorkItem(boolean initDefaults) {
		super(initDefaults);
	}

	public String getItemIdentifier() {
		return itemIdentifier;
	}

	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}
}
