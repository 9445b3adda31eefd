package com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal.IKPI_Goal;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_dimension.BSC_Dimension;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_dimension.IBSC_Dimension;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;

/**
 * A goal of a balanced scorecard in one of its dimensions, measured by the metric assignments related to it.
 */
@NamedQuery(name = "kpi_Goal.goalsForScorecard", query = "SELECT g FROM KPI_Goal g WHERE g.scorecard = :scorecard AND g.dimension = :dimension AND g.objdeleted = :objdeleted ORDER BY g.objname")
@Entity
public class KPI_Goal extends BASE_Object implements IKPI_Goal {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private BSC_Scorecard scorecard;

	@ManyToOne(fetch = FetchType.LAZY)
	private BSC_Dimension dimension;

	@ManyToMany
	private List<KPI_MetricAssignment> relatedMetricAssignments = new ArrayList<>();

	public KPI_Goal() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public KPI_Goal(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public BSC_Scorecard getScorecard() {
		return scorecard;
	}

	@Override
	public void setScorecard(IBSC_Scorecard scorecard) {
		this.scorecard = (BSC_Scorecard) scorecard;
	}

	@Override
	public BSC_Dimension getDimension() {
		return dimension;
	}

	@Override
	public void setDimension(IBSC_Dimension dimension) {
		this.dimension = (BSC_Dimension) dimension;
	}

	@Override
	public List<KPI_MetricAssignment> getRelatedMetricAssignments() {
		return relatedMetricAssignments;
	}

	@Override
	public void setRelatedMetricAssignments(List<KPI_MetricAssignment> relatedMetricAssignments) {
		this.relatedMetricAssignments = relatedMetricAssignments;
	}
}
