package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criteria;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A criterion of a questionnaire.
 */
public interface IGOVERNANCE_Criteria extends IBASE_Object {
}
