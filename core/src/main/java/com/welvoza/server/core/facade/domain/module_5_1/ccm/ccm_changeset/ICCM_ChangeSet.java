package com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_changeset;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

/**
 * A set of changes made under change and configuration management, with its workflow state.
 */
public interface ICCM_ChangeSet extends IBASE_ObjectMLWithWorkflow {

	/** The business case the change set belongs to. */
	CASE_BusinessCase getBusinesscase();

	void setBusinesscase(CASE_BusinessCase businesscase);
}
