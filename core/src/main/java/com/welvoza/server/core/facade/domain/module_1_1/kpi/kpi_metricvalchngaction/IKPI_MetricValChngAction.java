package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricvalchngaction;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_threshold.KPI_Threshold;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_threshold.IKPI_Threshold;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An action of a scorecard run when a metric's value moves from one threshold to another (no
 * threshold: any): the expression eval, in the order of sortOrder; stopProcessing ends the actions
 * after it.
 */
public interface IKPI_MetricValChngAction extends IBASE_Object {

	KPI_Threshold getFromThreshold();

	void setFromThreshold(IKPI_Threshold fromThreshold);

	String getFromThresholdId();

	KPI_Threshold getToThreshold();

	void setToThreshold(IKPI_Threshold toThreshold);

	String getToThresholdId();

	Boolean getStopProcessing();

	void setStopProcessing(Boolean stopProcessing);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	String getEval();

	void setEval(String eval);

	String getEvalEvalResult();

	void setEvalEvalResult(String evalEvalResult);
}
