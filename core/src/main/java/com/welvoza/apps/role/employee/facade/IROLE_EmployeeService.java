package com.welvoza.apps.role.employee.facade;

import com.welvoza.apps.kpi.KPI_MetricCalculation;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_laborcontract.IHR_LaborContract;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employmentrelation.IROLE_EmploymentRelation;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.metrics.CockpitKpiValue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The labor contracts of employees and their work time (bean role_EmployeeService). An employee is
 * given as the employee role or as an organization assignment held as that role.
 */
public interface IROLE_EmployeeService {

	/** The employment relations of the employee, by the date they start. */
	List<IROLE_EmploymentRelation> laborContractsForEmployee(IBASE_Object employeeOrAssignment);

	/** The employment relation valid today; null when there is none. */
	IROLE_EmploymentRelation getCurrentLaborContractForEmployee(IBASE_Object employeeOrAssignment);

	/** The regular work time (minutes) the contract gives for the weekday of the date. */
	BigDecimal getContractWorkTimeForDate(IHR_LaborContract contract, Date forDate);

	/** The asked metrics (ROLE_EmployeeMetricCalculation) of the employee from one day to another. */
	Map<KPI_MetricCalculation, CockpitKpiValue> calculateMetrics(List<KPI_MetricCalculation> metrics, IBASE_Object employeeOrAssignment, Date from,
			Date until);
}
