package com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_dimension;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;

/**
 * A dimension (perspective) of balanced scorecards, e.g. finance or customers, with the background style it is shown in.
 */
public interface IBSC_Dimension extends IBASE_Object {

	BASE_BackgroundStyle getStyleBackgroundStyle();

	void setStyleBackgroundStyle(BASE_BackgroundStyle styleBackgroundStyle);
}
