package io.promind.adapter.facade.domain.module_5_1.ccm.ccm_category;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A category (filed against) of an outside tool.
 */
public interface ICCMCategory extends IBASEObjectML {

	String getIdentifier();

	void setIdentifier(String identifier);
}
