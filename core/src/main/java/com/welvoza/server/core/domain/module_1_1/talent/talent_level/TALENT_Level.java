package com.welvoza.server.core.domain.module_1_1.talent.talent_level;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_level.ITALENT_Level;

import javax.persistence.Entity;

/**
 * A level of a skill a person reaches.
 */
@Entity
public class TALENT_Level extends BASE_Object implements ITALENT_Level {

	private static final long serialVersionUID = 1L;

	public TALENT_Level() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TALENT_Level(boolean initDefaults) {
		super(initDefaults);
	}
}
