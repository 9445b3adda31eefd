package com.welvoza.server.core.repository.module_1_1.kpi.kpi_goal;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the KPI_Goal objects.
 */
public interface KPI_GoalRepository extends Repository<KPI_Goal, String> {
}
