package com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricdefinition;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricdefinition.KPI_MetricDefinition;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the KPI_MetricDefinition objects.
 */
public interface KPI_MetricDefinitionRepository extends Repository<KPI_MetricDefinition, String> {
}
