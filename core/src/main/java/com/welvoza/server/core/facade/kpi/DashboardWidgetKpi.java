package com.welvoza.server.core.facade.kpi;

import java.io.Serializable;

/**
 * A key figure a dashboard shows as a widget.
 */
public interface DashboardWidgetKpi extends Serializable {
}
