package com.welvoza.server.core.facade.domain.module_1_1.talent.talent_skill;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A skill a person acquires (through instructions and training modules) and that units, zones and
 * roles require.
 */
public interface ITALENT_Skill extends IBASE_Object {

	Integer getValidDays();

	void setValidDays(Integer validDays);
}
