package com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignment;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the KPI_MetricAssignment objects.
 */
public interface KPI_MetricAssignmentRepository extends Repository<KPI_MetricAssignment, String> {
}
