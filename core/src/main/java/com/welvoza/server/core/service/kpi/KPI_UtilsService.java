package com.welvoza.server.core.service.kpi;

import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_calculationresultentry.IKPI_CalculationResultEntry;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_calculationresultentrytype.KPI_CalculationResultEntryType;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;

import io.promind.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Reads the stored metric values (KPI_CalculationResultEntry) that scorecards and metric boards
 * show.
 */
@Service
@Transactional
public class KPI_UtilsService {

	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * The stored values (planned and actual, not deleted) of the metric assignments in the
	 * scorecard (any scorecard when none is given) for the object (forObjectId, or none) and key
	 * suffix (or none), whose day lies up to the given number of days before the earlier of the
	 * reference and comparison date (now when no reference date is given) or after the reference
	 * date; the latest first.
	 */
	public List<IKPI_CalculationResultEntry> getKpis(IBSC_Scorecard scorecard, List<IKPI_MetricAssignment> metricAssignments,
			String forObjectId, String metricAssignmentKeySuffix, Date refDate, Date compareToDate, int days) {
		List<String> assignmentIds = metricAssignments == null ? new ArrayList<>()
				: metricAssignments.stream().filter(a -> a != null && a.getId() != null).map(IKPI_MetricAssignment::getId).collect(Collectors.toList());
		if (assignmentIds.isEmpty()) {
			return new ArrayList<>();
		}
		Date reference = refDate != null ? refDate : DateUtils.now();
		Date earliest = compareToDate != null && compareToDate.before(reference) ? compareToDate : reference;
		Date from = DateUtils.addDays(DateUtils.getMidnightAM(earliest), -days);
		Date until = DateUtils.addDays(DateUtils.getMidnightPM(reference), days);

		StringBuilder jpql = new StringBuilder("SELECT e FROM KPI_CalculationResultEntry e WHERE e.metricAssignment.id IN :assignmentIds")
				.append(" AND e.calcValueFor BETWEEN :dateFrom AND :dateUntil AND (e.objdeleted IS NULL OR e.objdeleted = false)");
		if (scorecard != null) {
			jpql.append(" AND e.scorecard.id = :scorecardId");
		}
		jpql.append(forObjectId != null ? " AND e.calcValueContext = :forObjectId" : " AND e.calcValueContext IS NULL");
		jpql.append(metricAssignmentKeySuffix != null ? " AND e.metricAssignmentKeySuffix = :suffix" : " AND e.metricAssignmentKeySuffix IS NULL");
		jpql.append(" ORDER BY e.calcValueFor DESC");

		TypedQuery<IKPI_CalculationResultEntry> query = entityManager.createQuery(jpql.toString(), IKPI_CalculationResultEntry.class);
		query.setParameter("assignmentIds", assignmentIds);
		query.setParameter("dateFrom", from);
		query.setParameter("dateUntil", until);
		if (scorecard != null) {
			query.setParameter("scorecardId", scorecard.getId());
		}
		if (forObjectId != null) {
			query.setParameter("forObjectId", forObjectId);
		}
		if (metricAssignmentKeySuffix != null) {
			query.setParameter("suffix", metricAssignmentKeySuffix);
		}
		return new ArrayList<>(query.getResultList());
	}

	/**
	 * The stored values of the given type (planned or actual, not deleted) of one metric assignment
	 * in the scorecard for the object (forObjectId, or none) and key suffix (or none), in the days
	 * before the reference date given by mode "between": the given number of days up to and
	 * including the reference day (1: that day only); the latest first.
	 */
	public List<IKPI_CalculationResultEntry> getKpis(IBSC_Scorecard scorecard, IKPI_MetricAssignment metricAssignment, String forObjectId,
			String metricAssignmentKeySuffix, Date refDate, int days, KPI_CalculationResultEntryType entryType, String mode) {
		if (!"between".equalsIgnoreCase(mode)) {
			throw new IllegalArgumentException("Unknown date range mode " + mode);
		}
		if (metricAssignment == null || metricAssignment.getId() == null || refDate == null) {
			return new ArrayList<>();
		}
		Date from = DateUtils.getMidnightAM(DateUtils.addDays(refDate, 1 - days));
		Date until = DateUtils.getMidnightPM(refDate);

		StringBuilder jpql = new StringBuilder("SELECT e FROM KPI_CalculationResultEntry e WHERE e.metricAssignment.id = :assignmentId")
				.append(" AND e.calcValueFor BETWEEN :dateFrom AND :dateUntil AND (e.objdeleted IS NULL OR e.objdeleted = false)");
		jpql.append(scorecard != null ? " AND e.scorecard.id = :scorecardId" : " AND e.scorecard IS NULL");
		jpql.append(entryType != null ? " AND e.entrytype = :entryType" : "");
		jpql.append(forObjectId != null ? " AND e.calcValueContext = :forObjectId" : " AND e.calcValueContext IS NULL");
		jpql.append(metricAssignmentKeySuffix != null ? " AND e.metricAssignmentKeySuffix = :suffix" : " AND e.metricAssignmentKeySuffix IS NULL");
		jpql.append(" ORDER BY e.calcValueFor DESC");

		TypedQuery<IKPI_CalculationResultEntry> query = entityManager.createQuery(jpql.toString(), IKPI_CalculationResultEntry.class);
		query.setParameter("assignmentId", metricAssignment.getId());
		query.setParameter("dateFrom", from);
		query.setParameter("dateUntil", until);
		if (scorecard != null) {
			query.setParameter("scorecardId", scorecard.getId());
		}
		if (entryType != null) {
			query.setParameter("entryType", entryType);
		}
		if (forObjectId != null) {
			query.setParameter("forObjectId", forObjectId);
		}
		if (metricAssignmentKeySuffix != null) {
			query.setParameter("suffix", metricAssignmentKeySuffix);
		}
		return new ArrayList<>(query.getResultList());
	}
}
