package com.welvoza.server.core.facade.domain.module_1_1.talent.talent_level;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A level of a skill a person reaches.
 */
public interface ITALENT_Level extends IBASE_Object {
}
