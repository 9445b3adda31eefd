package com.welvoza.server.core.facade.domain.module_1_1.process.process_processlevel;

import com.welvoza.server.core.facade.domain.module_1_1.process.process_levelgroup.PROCESS_LevelGroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A level of the process pyramid within a level group (map, business or technical processes).
 */
public interface IPROCESS_ProcessLevel extends IBASE_Object {

	PROCESS_LevelGroup getLevelGroup();
}
