package com.welvoza.server.core.facade.domain.module_1_1.facility.facility_base;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

/**
 * What every facility object (building, floor, unit, zone, access point) shares: its workflow state
 * and the business case it belongs to.
 */
public interface IFACILITY_Base extends IBASE_ObjectMLWithWorkflow {

	CASE_BusinessCase getBusinesscase();

	void setBusinesscase(CASE_BusinessCase businesscase);
}
