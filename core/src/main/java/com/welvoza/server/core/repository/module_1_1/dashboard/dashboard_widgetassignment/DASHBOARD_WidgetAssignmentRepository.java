package com.welvoza.server.core.repository.module_1_1.dashboard.dashboard_widgetassignment;

import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_widgetassignment.DASHBOARD_WidgetAssignment;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DASHBOARD_WidgetAssignment objects.
 */
public interface DASHBOARD_WidgetAssignmentRepository extends Repository<DASHBOARD_WidgetAssignment, String> {
}
