package com.welvoza.server.core.repository.module_1_1.kpi.kpi_metric;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metric.KPI_Metric;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the KPI_Metric objects.
 */
public interface KPI_MetricRepository extends Repository<KPI_Metric, String> {
}
