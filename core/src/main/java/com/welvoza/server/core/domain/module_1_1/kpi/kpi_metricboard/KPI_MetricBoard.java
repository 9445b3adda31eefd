package com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricboard;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricboardentry.KPI_MetricBoardEntry;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricboard.IKPI_MetricBoard;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.ManyToMany;

/**
 * A board of metrics (the KPI board): its entries, each shown as a widget.
 */
@Entity
public class KPI_MetricBoard extends BASE_Object implements IKPI_MetricBoard {

	private static final long serialVersionUID = 1L;

	@ManyToMany
	private List<KPI_MetricBoardEntry> boardEntries = new ArrayList<>();

	public KPI_MetricBoard() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public KPI_MetricBoard(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<KPI_MetricBoardEntry> getBoardEntries() {
		return boardEntries;
	}

	@Override
	public void setBoardEntries(List<KPI_MetricBoardEntry> boardEntries) {
		this.boardEntries = boardEntries;
	}
}
