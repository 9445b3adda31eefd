package com.welvoza.server.core.repository.module_1_1.kpi.kpi_threshold;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_threshold.KPI_Threshold;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the KPI_Threshold objects.
 */
public interface KPI_ThresholdRepository extends Repository<KPI_Threshold, String> {
}
