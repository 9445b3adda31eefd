package com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricboard;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricboard.KPI_MetricBoard;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the KPI_MetricBoard objects.
 */
public interface KPI_MetricBoardRepository extends Repository<KPI_MetricBoard, String> {
}
