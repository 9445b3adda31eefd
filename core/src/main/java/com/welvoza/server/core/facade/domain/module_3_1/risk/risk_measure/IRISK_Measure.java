package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit.ICOSTING_CostUnit;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A measure against a risk: its planned investment (CapEx) and running (OpEx) costs with their
 * dates, the cost unit and business case they are booked on, and the KPI that tracks its costs.
 */
public interface IRISK_Measure extends IBASE_Object {

	BigDecimal getMeasureCostsCapEx();

	void setMeasureCostsCapEx(BigDecimal measureCostsCapEx);

	Date getMeasureCostsCapExForDate();

	void setMeasureCostsCapExForDate(Date measureCostsCapExForDate);

	BigDecimal getMeasureCostsOpEx();

	void setMeasureCostsOpEx(BigDecimal measureCostsOpEx);

	Date getMeasureCostsOpExFromDate();

	void setMeasureCostsOpExFromDate(Date measureCostsOpExFromDate);

	COSTING_CostUnit getCostUnit();

	void setCostUnit(ICOSTING_CostUnit costUnit);

	CASE_BusinessCase getBusinesscase();

	void setBusinesscase(ICASE_BusinessCase businesscase);

	KPI_MetricAssignment getCostKpi();

	void setCostKpi(IKPI_MetricAssignment costKpi);

	PROJECT_WorkPackage getWorkpackage();

	void setWorkpackage(IPROJECT_WorkPackage workpackage);

	String getWorkpackageId();
}
