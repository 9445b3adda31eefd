package com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricboardentry;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricboardentry.KPI_MetricBoardEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the KPI_MetricBoardEntry objects.
 */
public interface KPI_MetricBoardEntryRepository extends Repository<KPI_MetricBoardEntry, String> {
}
