package io.promind.adapter.facade.domain.module_1_1.kpi.kpi_threshold;

import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_thresholdtype.KPIThresholdType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_style.BASEStyle;

/**
 * A threshold of a metric as a client receives it: the values (or expression) it matches and the style and colour of a matching value.
 */
public interface IKPIThreshold extends IBASEObjectML {

	KPIThresholdType getThresholdType();

	void setThresholdType(KPIThresholdType thresholdType);

	Float getValue1();

	void setValue1(Float value1);

	Float getValue2();

	void setValue2(Float value2);

	String getStyleBackgroundColor();

	void setStyleBackgroundColor(String styleBackgroundColor);

	BASEStyle getStyleStyle();

	void setStyleStyle(BASEStyle styleStyle);

	String getThresholdExpression();

	void setThresholdExpression(String thresholdExpression);
}
