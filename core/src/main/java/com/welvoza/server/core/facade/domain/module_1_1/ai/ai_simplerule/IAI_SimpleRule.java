package com.welvoza.server.core.facade.domain.module_1_1.ai.ai_simplerule;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An AI simple rule: a set of data mappings, found by its external key, applied to input data.
 */
public interface IAI_SimpleRule extends IBASE_Object {
}
