package com.welvoza.server.core.domain.module_3_1.risk.risk_measure;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit.ICOSTING_CostUnit;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A measure against a risk: its planned investment (CapEx) and running (OpEx) costs with their
 * dates, the cost unit and business case they are booked on, and the KPI that tracks its costs.
 */
@Entity
public class RISK_Measure extends BASE_Object implements IRISK_Measure {

	private static final long serialVersionUID = 1L;

	private BigDecimal measureCostsCapEx;

	@Temporal(TemporalType.TIMESTAMP)
	private Date measureCostsCapExForDate;

	private BigDecimal measureCostsOpEx;

	@Temporal(TemporalType.TIMESTAMP)
	private Date measureCostsOpExFromDate;

	@ManyToOne(fetch = FetchType.LAZY)
	private COSTING_CostUnit costUnit;

	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businesscase;

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment costKpi;

	public RISK_Measure() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_Measure(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public BigDecimal getMeasureCostsCapEx() {
		return measureCostsCapEx;
	}

	@Override
	public void setMeasureCostsCapEx(BigDecimal measureCostsCapEx) {
		this.measureCostsCapEx = measureCostsCapEx;
	}

	@Override
	public Date getMeasureCostsCapExForDate() {
		return measureCostsCapExForDate;
	}

	@Override
	public void setMeasureCostsCapExForDate(Date measureCostsCapExForDate) {
		this.measureCostsCapExForDate = measureCostsCapExForDate;
	}

	@Override
	public BigDecimal getMeasureCostsOpEx() {
		return measureCostsOpEx;
	}

	@Override
	public void setMeasureCostsOpEx(BigDecimal measureCostsOpEx) {
		this.measureCostsOpEx = measureCostsOpEx;
	}

	@Override
	public Date getMeasureCostsOpExFromDate() {
		return measureCostsOpExFromDate;
	}

	@Override
	public void setMeasureCostsOpExFromDate(Date measureCostsOpExFromDate) {
		this.measureCostsOpExFromDate = measureCostsOpExFromDate;
	}

	@Override
	public COSTING_CostUnit getCostUnit() {
		return costUnit;
	}

	@Override
	public void setCostUnit(ICOSTING_CostUnit costUnit) {
		this.costUnit = (COSTING_CostUnit) costUnit;
	}

	@Override
	public CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	@Override
	public void setBusinesscase(ICASE_BusinessCase businesscase) {
		this.businesscase = (CASE_BusinessCase) businesscase;
	}

	@Override
	public KPI_MetricAssignment getCostKpi() {
		return costKpi;
	}

	@Override
	public void setCostKpi(IKPI_MetricAssignment costKpi) {
		this.costKpi = (KPI_MetricAssignment) costKpi;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private PROJECT_WorkPackage workpackage;

	@Override
	public PROJECT_WorkPackage getWorkpackage() {
		return workpackage;
	}

	@Override
	public void setWorkpackage(IPROJECT_WorkPackage workpackage) {
		this.workpackage = (PROJECT_WorkPackage) workpackage;
	}

	@Override
	public String getWorkpackageId() {
		return workpackage != null ? workpackage.getId() : null;
	}
}
