package com.welvoza.apps.role.employee.facade;

import com.welvoza.apps.kpi.KPI_MetricCalculation;

/**
 * The work time metrics of an employee over a period, in minutes: the regular work time of the
 * labor contracts, the work time attended, the absences by kind (their absence reason's external
 * key is the metric's name) and the delta of the time account.
 */
public enum ROLE_EmployeeMetricCalculation implements KPI_MetricCalculation {

	REGULARWORKTIME("Regular work time"),
	WORKTIME("Work time"),
	DELTA("Delta"),
	PUBLICHOLIDAY("Public holidays"),
	VACATION("Vacation"),
	SICK("Sick leave"),
	TIMEOFF("Time off");

	private final String title;

	ROLE_EmployeeMetricCalculation(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
