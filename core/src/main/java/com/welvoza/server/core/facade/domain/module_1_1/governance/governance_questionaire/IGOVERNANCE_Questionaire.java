package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_questionaire;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A questionnaire with its criteria.
 */
public interface IGOVERNANCE_Questionaire extends IBASE_Object {
}
