package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricboard;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricboardentry.KPI_MetricBoardEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A board of metrics (the KPI board): its entries, each shown as a widget.
 */
public interface IKPI_MetricBoard extends IBASE_Object {

	List<KPI_MetricBoardEntry> getBoardEntries();

	void setBoardEntries(List<KPI_MetricBoardEntry> boardEntries);
}
