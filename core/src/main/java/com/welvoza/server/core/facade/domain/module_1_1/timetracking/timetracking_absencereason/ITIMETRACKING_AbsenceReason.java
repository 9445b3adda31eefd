package com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_absencereason;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A reason of absences (its external key names the kind: VACATION, SICK …), with the style they are shown in.
 */
public interface ITIMETRACKING_AbsenceReason extends IBASE_Object {

	BASE_BackgroundStyle getStyleBackgroundStyle();

	void setStyleBackgroundStyle(BASE_BackgroundStyle styleBackgroundStyle);
}
