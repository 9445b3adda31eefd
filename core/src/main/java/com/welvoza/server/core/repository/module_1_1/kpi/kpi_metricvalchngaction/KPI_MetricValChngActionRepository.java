package com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricvalchngaction;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricvalchngaction.KPI_MetricValChngAction;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the KPI_MetricValChngAction objects.
 */
public interface KPI_MetricValChngActionRepository extends Repository<KPI_MetricValChngAction, String> {
}
