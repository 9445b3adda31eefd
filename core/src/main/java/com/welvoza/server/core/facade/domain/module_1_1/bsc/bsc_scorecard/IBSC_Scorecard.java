package com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_managementlevel.BSC_ManagementLevel;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_dimension.BSC_Dimension;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignmentkeysuffix.KPI_MetricAssignmentKeySuffix;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_managementlevel.IBSC_ManagementLevel;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricvalchngaction.KPI_MetricValChngAction;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignmentkeysuffix.IKPI_MetricAssignmentKeySuffix;

import java.util.List;

/**
 * A balanced scorecard of a business unit on a management level: its dimensions and the key suffixes its metrics are computed for.
 */
public interface IBSC_Scorecard extends IBASE_Object {

	BSC_ManagementLevel getManagementLevel();

	void setManagementLevel(IBSC_ManagementLevel managementLevel);

	ORGANIZATION_BusinessUnit getBusinessUnit();

	void setBusinessUnit(IORGANIZATION_BusinessUnit businessUnit);

	List<BSC_Dimension> getDimensions();

	void setDimensions(List<BSC_Dimension> dimensions);

	List<KPI_MetricAssignmentKeySuffix> getMetricAssignmentKeys();

	void setMetricAssignmentKeys(List<KPI_MetricAssignmentKeySuffix> metricAssignmentKeys);

	void addMetricAssignmentKeys(IKPI_MetricAssignmentKeySuffix metricAssignmentKey);

	/** The entities (comma separated entity names) the metrics of the scorecard are calculated for. */
	String getForEntities();

	void setForEntities(String forEntities);

	/** The actions run when a metric value moves to another threshold. */
	List<KPI_MetricValChngAction> getMetricValueChangeActions();

	void setMetricValueChangeActions(List<KPI_MetricValChngAction> metricValueChangeActions);
}
