/*
 * A customer-journey touchpoint is classified on four independent enums: journey phase, direct or
 * indirect type, physical or digital category, and media origin. It also carries a list of
 * actions, and each action can point to a process description to start.
 */
package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpoint;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.crm.crm_touchpointaction.CRM_TouchpointAction;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointcategory.CRM_TouchpointCategory;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointorigin.CRM_TouchpointOrigin;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointphase.CRM_TouchpointPhase;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_touchpointtype.CRM_TouchpointType;
import java.util.List;

/**
 * A touchpoint of the customer journey.
 */
public interface ICRM_Touchpoint extends IBASE_Object {

	CRM_TouchpointPhase getTpPhase();

	void setTpPhase(CRM_TouchpointPhase tpPhase);

	CRM_TouchpointType getTpType();

	void setTpType(CRM_TouchpointType tpType);

	CRM_TouchpointCategory getTpCategory();

	void setTpCategory(CRM_TouchpointCategory tpCategory);

	CRM_TouchpointOrigin getTpOrigin();

	void setTpOrigin(CRM_TouchpointOrigin tpOrigin);

	/**
	 * Actions are stored as concrete domain objects. The list is only replaced whole, because no
	 * add method is declared.
	 */
	List<CRM_TouchpointAction> getTpActions();

	void setTpActions(List<CRM_TouchpointAction> tpActions);
}
