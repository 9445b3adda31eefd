package com.welvoza.server.core.repository.module_1_1.kpi.kpi_calculationresultentry;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the KPI_CalculationResultEntry objects.
 */
public interface KPI_CalculationResultEntryRepository extends Repository<KPI_CalculationResultEntry, String> {
}
