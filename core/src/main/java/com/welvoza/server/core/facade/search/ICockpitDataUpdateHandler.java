package com.welvoza.server.core.facade.search;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * Told when the data an object is made of changed (ClassManager.applyDataUpdates), e.g. a checklist
 * entry or task of it, so it can recompute what it derives from them.
 */
public interface ICockpitDataUpdateHandler {

	void updateData(CockpitDataUpdateType updateType, IBASE_Object forInstance);
}
