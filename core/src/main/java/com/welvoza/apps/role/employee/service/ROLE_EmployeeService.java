/*
 * Turns an employee, an organization assignment or an employment relation into the employee and
 * loads that employee's employment relations, sorted by start. Two queries through the entity
 * manager read attendance minutes and absence minutes, each keyed on the entry's start inside the
 * range. The contract question and the metric sums both pick, for a given time, the last relation
 * in start order that is valid then. calculateMetrics computes every metric value once, derives
 * the delta from the others, and then returns only the metrics asked for.
 */
package com.welvoza.apps.role.employee.service;

import com.welvoza.apps.kpi.KPI_MetricCalculation;
import com.welvoza.apps.role.employee.facade.IROLE_EmployeeService;
import com.welvoza.apps.role.employee.facade.ROLE_EmployeeMetricCalculation;
import com.welvoza.server.core.domain.module_1_1.role.role_employee.ROLE_Employee;
import com.welvoza.server.core.domain.module_1_1.role.role_employmentrelation.ROLE_EmploymentRelation;
import com.welvoza.server.core.facade.domain.module_1_1.hr.hr_laborcontract.IHR_LaborContract;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employee.IROLE_Employee;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_employmentrelation.IROLE_EmploymentRelation;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.role.role_employmentrelation.ROLE_EmploymentRelationRepository;

import io.promind.adapter.facade.model.metrics.CockpitKpiValue;
import io.promind.utils.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The labor contracts of employees and the work time metrics computed from them. A contract
 * (employment relation) is valid from its validfrom to its validuntil (open ends allowed); its labor
 * contract gives the regular minutes of each weekday. The attended work time and the absences come
 * from the time tracking (TIMETRACKING_Attendance, TIMETRACKING_Absence).
 */
@Service("role_EmployeeService")
@Transactional
public class ROLE_EmployeeService implements IROLE_EmployeeService {

	/**
	 * Milliseconds in a minute; turns an absence's span in milliseconds into minutes.
	 */
	private static final long MINUTE = 60_000L;

	@Autowired
	private ROLE_EmploymentRelationRepository rOLE_EmploymentRelationRepository;

	@PersistenceContext
	private EntityManager entityManager;

	/** The employee the object stands for: the employee itself, an assignment's or a relation's employee. */
	private ROLE_Employee employeeFor(IBASE_Object employeeOrAssignment) {
		// Checked first, so an employee is used as it is; a null input fails every instanceof test
		// and yields null.
		if (employeeOrAssignment instanceof IROLE_Employee) {
			return (ROLE_Employee) employeeOrAssignment;
		}
		if (employeeOrAssignment instanceof IORGANIZATION_Assignment) {
			return ((IORGANIZATION_Assignment) employeeOrAssignment).getRoleEmployee();
		}
		if (employeeOrAssignment instanceof IROLE_EmploymentRelation) {
			return ((IROLE_EmploymentRelation) employeeOrAssignment).getEmployee();
		}
		// Any other object type has no employee, and callers then return an empty list or map.
		return null;
	}

	@Override
	public List<IROLE_EmploymentRelation> laborContractsForEmployee(IBASE_Object employeeOrAssignment) {
		List<IROLE_EmploymentRelation> contracts = new ArrayList<>();
		ROLE_Employee employee = employeeFor(employeeOrAssignment);
		// An employee that is not yet saved has no id, so nothing is looked up.
		if (employee == null || !employee.isIdSet()) {
			return contracts;
		}
		// The repository is asked for the relations that match an example holding only this
		// employee.
		ROLE_EmploymentRelation example = new ROLE_EmploymentRelation(false);
		example.setEmployee(employee);
		contracts.addAll(rOLE_EmploymentRelationRepository.find(example));
		// Relations without a start sort first. Because callers take the last valid match, a
		// relation with a start wins over an open-started one valid at the same time.
		contracts.sort(Comparator.comparing(IROLE_EmploymentRelation::getValidfrom, Comparator.nullsFirst(Comparator.naturalOrder())));
		return contracts;
	}

	@Override
	public IROLE_EmploymentRelation getCurrentLaborContractForEmployee(IBASE_Object employeeOrAssignment) {
		Date now = DateUtils.now();
		IROLE_EmploymentRelation current = null;
		// of several contracts valid today the one started last counts
		for (IROLE_EmploymentRelation contract : laborContractsForEmployee(employeeOrAssignment)) {
			// Passing now as both bounds means the relation must have started by now and not ended
			// before now.
			if (validOn(contract, now, now)) {
				current = contract;
			}
		}
		return current;
	}

	@Override
	public BigDecimal getContractWorkTimeForDate(IHR_LaborContract contract, Date forDate) {
		// Missing input gives null, whereas a weekday without a value gives zero.
		if (contract == null || forDate == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(forDate);
		BigDecimal minutes;
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.MONDAY:
			minutes = contract.getRegularWorkingMon();
			break;
		case Calendar.TUESDAY:
			minutes = contract.getRegularWorkingTue();
			break;
		case Calendar.WEDNESDAY:
			minutes = contract.getRegularWorkingWed();
			break;
		case Calendar.THURSDAY:
			minutes = contract.getRegularWorkingThr();
			break;
		case Calendar.FRIDAY:
			minutes = contract.getRegularWorkingFri();
			break;
		case Calendar.SATURDAY:
			minutes = contract.getRegularWorkingSat();
			break;
		// DAY_OF_WEEK runs from SUNDAY to SATURDAY, so only Sunday reaches this branch.
		default:
			minutes = contract.getRegularWorkingSun();
			break;
		}
		// A weekday with no regular minutes set counts as zero, so the sums in regularWorkTime
		// never meet null.
		return minutes != null ? minutes : BigDecimal.ZERO;
	}

	/**
	 * An open start is the start of the employee's first contract (else today), an open end the end
	 * of today. The delta is what was worked and credited (public holidays, vacation, sick leave)
	 * less the regular work time; time off is taken from the account, so it is not credited.
	 */
	@Override
	public Map<KPI_MetricCalculation, CockpitKpiValue> calculateMetrics(List<KPI_MetricCalculation> metrics, IBASE_Object employeeOrAssignment, Date from,
			Date until) {
		Map<KPI_MetricCalculation, CockpitKpiValue> result = new LinkedHashMap<>();
		ROLE_Employee employee = employeeFor(employeeOrAssignment);
		// An employee that is not saved still passes this check. It simply has no contracts, so
		// its regular time is zero.
		if (metrics == null || employee == null) {
			return result;
		}
		List<IROLE_EmploymentRelation> contracts = laborContractsForEmployee(employee);
		Date rangeFrom = from;
		if (rangeFrom == null) {
			// With no start given, the first relation's start is used. If that relation has no
			// start, or there are no relations, today is used.
			rangeFrom = !contracts.isEmpty() && contracts.get(0).getValidfrom() != null ? contracts.get(0).getValidfrom() : DateUtils.now();
		}
		// Only the start is moved to midnight; an until supplied by the caller is used exactly as
		// given.
		rangeFrom = DateUtils.getMidnightAM(rangeFrom);
		Date rangeUntil = until != null ? until : DateUtils.getMidnightPM(DateUtils.now());

		Map<ROLE_EmployeeMetricCalculation, BigDecimal> values = new LinkedHashMap<>();
		values.put(ROLE_EmployeeMetricCalculation.REGULARWORKTIME, regularWorkTime(contracts, rangeFrom, rangeUntil));
		values.put(ROLE_EmployeeMetricCalculation.WORKTIME, workTime(employee, rangeFrom, rangeUntil));
		Map<String, BigDecimal> absences = absenceMinutes(employee, rangeFrom, rangeUntil);
		// The absence map is keyed by the upper-cased external key of the reason. Keys other than
		// these four enum names are not reported, and a kind with no absences counts as zero.
		for (ROLE_EmployeeMetricCalculation absence : new ROLE_EmployeeMetricCalculation[] { ROLE_EmployeeMetricCalculation.PUBLICHOLIDAY,
				ROLE_EmployeeMetricCalculation.VACATION, ROLE_EmployeeMetricCalculation.SICK, ROLE_EmployeeMetricCalculation.TIMEOFF }) {
			values.put(absence, absences.getOrDefault(absence.name(), BigDecimal.ZERO));
		}
		// For example, 2000 worked, 480 public holiday, 480 vacation, 0 sick and 3360 regular
		// minutes give a delta of −400. Time off is not added.
		values.put(ROLE_EmployeeMetricCalculation.DELTA,
				values.get(ROLE_EmployeeMetricCalculation.WORKTIME).add(values.get(ROLE_EmployeeMetricCalculation.PUBLICHOLIDAY))
						.add(values.get(ROLE_EmployeeMetricCalculation.VACATION)).add(values.get(ROLE_EmployeeMetricCalculation.SICK))
						.subtract(values.get(ROLE_EmployeeMetricCalculation.REGULARWORKTIME)));

		// Only metrics of this enum are returned, in the order they were asked for. A metric asked
		// twice keeps its first position.
		for (KPI_MetricCalculation metric : metrics) {
			if (metric instanceof ROLE_EmployeeMetricCalculation && values.containsKey(metric)) {
				ROLE_EmployeeMetricCalculation employeeMetric = (ROLE_EmployeeMetricCalculation) metric;
				CockpitKpiValue value = new CockpitKpiValue();
				value.setTitle(employeeMetric.getTitle());
				value.setValue(values.get(employeeMetric));
				value.setTimestampFrom(rangeFrom);
				value.setTimestampTo(rangeUntil);
				// The enum position orders the values: regular work time 0, work time 1, delta 2,
				// and so on.
				value.setSortOrder(employeeMetric.ordinal());
				if (ROLE_EmployeeMetricCalculation.DELTA.equals(employeeMetric)) {
					// A delta of zero is styled as success; only a negative delta is danger.
					value.setStyle(values.get(employeeMetric).signum() < 0 ? "danger" : "success");
				}
				result.put(metric, value);
			}
		}
		return result;
	}

	/** The regular minutes of every day of the range, each by the contract valid on that day. */
	private BigDecimal regularWorkTime(List<IROLE_EmploymentRelation> contracts, Date from, Date until) {
		BigDecimal total = BigDecimal.ZERO;
		// Steps one day at a time from the start's midnight and includes every day that begins on
		// or before until.
		for (Date day = DateUtils.getMidnightAM(from); !day.after(until); day = DateUtils.addDays(day, 1)) {
			Date dayEnd = DateUtils.getMidnightPM(day);
			IROLE_EmploymentRelation validContract = null;
			for (IROLE_EmploymentRelation contract : contracts) {
				// When relations overlap on a day, the one that starts last is used.
				if (validOn(contract, day, dayEnd)) {
					validContract = contract;
				}
			}
			// A day with no valid relation, or a relation without a labor contract, adds nothing.
			if (validContract != null && validContract.getContract() != null) {
				total = total.add(getContractWorkTimeForDate(validContract.getContract(), day));
			}
		}
		return total;
	}

	/** Whether the contract is valid at some time between the two. */
	private static boolean validOn(IROLE_EmploymentRelation contract, Date start, Date end) {
		// Both bounds are inclusive, so a relation ending exactly at the day's start still counts
		// for that day. A missing start or end matches any time.
		return (contract.getValidfrom() == null || !contract.getValidfrom().after(end))
				&& (contract.getValiduntil() == null || !contract.getValiduntil().before(start));
	}

	/** The minutes attended (the work time of the attendance entries started in the range). */
	private BigDecimal workTime(ROLE_Employee employee, Date from, Date until) {
		// An attendance is counted only by its start. One that starts before the range is left
		// out, even if it runs into the range, and one that starts inside is counted in full.
		TypedQuery<Number> query = entityManager.createQuery("SELECT a.worktime FROM TIMETRACKING_Attendance a WHERE a.roleEmployee = :employee"
				+ " AND a.workrangeRangeFrom >= :rangeFrom AND a.workrangeRangeFrom <= :rangeUntil", Number.class);
		BigDecimal total = BigDecimal.ZERO;
		for (Number worktime : query.setParameter("employee", employee).setParameter("rangeFrom", from).setParameter("rangeUntil", until).getResultList()) {
			if (worktime != null) {
				// Going through toString keeps the exact decimal value whatever Number type the
				// query returns.
				total = total.add(new BigDecimal(worktime.toString()));
			}
		}
		return total;
	}

	/** The minutes of the absences started in the range, by the external key of their absence reason. */
	private Map<String, BigDecimal> absenceMinutes(ROLE_Employee employee, Date from, Date until) {
		TypedQuery<Object[]> query = entityManager.createQuery("SELECT r.objexternalkey, a.workrangeRangeFrom, a.workrangeRangeTo FROM TIMETRACKING_Absence a"
				+ " JOIN a.absenceReason r WHERE a.roleEmployee = :employee AND a.workrangeRangeFrom >= :rangeFrom AND a.workrangeRangeFrom <= :rangeUntil",
				Object[].class);
		Map<String, BigDecimal> minutes = new LinkedHashMap<>();
		for (Object[] row : query.setParameter("employee", employee).setParameter("rangeFrom", from).setParameter("rangeUntil", until).getResultList()) {
			// Rows missing the reason key or either bound are skipped.
			if (row[0] != null && row[1] != null && row[2] != null) {
				// Integer division drops partial minutes, so 90.5 minutes count as 90.
				long duration = (((Date) row[2]).getTime() - ((Date) row[1]).getTime()) / MINUTE;
				// Upper-casing lets a key such as vacation match VACATION, and absences of the
				// same reason add up.
				minutes.merge(row[0].toString().toUpperCase(), BigDecimal.valueOf(duration), BigDecimal::add);
			}
		}
		return minutes;
	}
}
