package com.welvoza.server.core.domain.module_1_1.bsc.bsc_dimension;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_dimension.IBSC_Dimension;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * A dimension (perspective) of balanced scorecards, e.g. finance or customers, with the background style it is shown in.
 */
@Entity
public class BSC_Dimension extends BASE_Object implements IBSC_Dimension {

	private static final long serialVersionUID = 1L;

	@Enumerated(EnumType.STRING)
	private BASE_BackgroundStyle styleBackgroundStyle;

	public BSC_Dimension() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public BSC_Dimension(boolean initDefaults) {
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
