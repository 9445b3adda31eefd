package com.welvoza.server.core.repository.module_1_1.dashboard.dashboard_widget;

import com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_widget.DASHBOARD_Widget;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DASHBOARD_Widget objects.
 */
public interface DASHBOARD_WidgetRepository extends Repository<DASHBOARD_Widget, String> {
}
