package com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_allowancedocument;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A document of the daily allowances (travel allowance rules).
 */
public interface ITIMETRACKING_AllowanceDocument extends IBASE_Object {
}
