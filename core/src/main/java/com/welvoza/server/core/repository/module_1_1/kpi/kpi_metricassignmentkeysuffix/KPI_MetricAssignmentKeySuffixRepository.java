package com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignmentkeysuffix;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignmentkeysuffix.KPI_MetricAssignmentKeySuffix;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the KPI_MetricAssignmentKeySuffix objects.
 */
public interface KPI_MetricAssignmentKeySuffixRepository extends Repository<KPI_MetricAssignmentKeySuffix, String> {
}
