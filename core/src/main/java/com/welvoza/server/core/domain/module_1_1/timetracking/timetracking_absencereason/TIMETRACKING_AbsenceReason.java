package com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_absencereason;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_absencereason.ITIMETRACKING_AbsenceReason;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * A reason of absences (its external key names the kind: VACATION, SICK …), with the style they are shown in.
 */
@Entity
public class TIMETRACKING_AbsenceReason extends BASE_Object implements ITIMETRACKING_AbsenceReason {

	private static final long serialVersionUID = 1L;

	@Enumerated(EnumType.STRING)
	private BASE_BackgroundStyle styleBackgroundStyle;

	public TIMETRACKING_AbsenceReason() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TIMETRACKING_AbsenceReason(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public BASE_BackgroundStyle getStyleBackgroundStyle() {
		return styleBackgroundStyle;
	}

	@Override
	public void setStyleBackgroundStyle(BASE_BackgroundStyle styleBackgroundStyle) {
		this.styleBackgroundStyle = styleBackgroundStyle;
	}
}
