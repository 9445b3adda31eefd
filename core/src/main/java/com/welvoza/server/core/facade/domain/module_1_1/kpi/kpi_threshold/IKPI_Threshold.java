package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_threshold;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_thresholdtype.KPI_ThresholdType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_style.BASE_Style;

/**
 * A threshold of a metric definition: the values (or expression) it matches and the style and colour a matching value is shown in.
 */
public interface IKPI_Threshold extends IBASE_Object {

	KPI_ThresholdType getThresholdType();

	void setThresholdType(KPI_ThresholdType thresholdType);

	Float getValue1();

	void setValue1(Float value1);

	Float getValue2();

	void setValue2(Float value2);

	String getStyleBackgroundColor();

	void setStyleBackgroundColor(String styleBackgroundColor);

	BASE_Style getStyleStyle();

	void setStyleStyle(BASE_Style styleStyle);

	String getThresholdExpression();

	void setThresholdExpression(String thresholdExpression);
}
