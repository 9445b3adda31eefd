package com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_managementlevel.BSC_ManagementLevel;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_dimension.BSC_Dimension;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignmentkeysuffix.KPI_MetricAssignmentKeySuffix;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_managementlevel.IBSC_ManagementLevel;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * A balanced scorecard of a business unit on a management level: its dimensions and the key suffixes its metrics are computed for.
 */
@Entity
public class BSC_Scorecard extends BASE_Object implements IBSC_Scorecard {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private BSC_ManagementLevel managementLevel;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_BusinessUnit businessUnit;

	@ManyToMany
	private List<BSC_Dimension> dimensions = new ArrayList<>();

	@ManyToMany
	private List<KPI_MetricAssignmentKeySuffix> metricAssignmentKeys = new ArrayList<>();

	public BSC_Scorecard() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public BSC_Scorecard(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public BSC_ManagementLevel getManagementLevel() {
		return managementLevel;
	}

	@Override
	public void setManagementLevel(IBSC_ManagementLevel managementLevel) {
		this.managementLevel = (BSC_ManagementLevel) managementLevel;
	}

	@Override
	public ORGANIZATION_BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	@Override
	public void setBusinessUnit(IORGANIZATION_BusinessUnit businessUnit) {
		this.businessUnit = (ORGANIZATION_BusinessUnit) businessUnit;
	}

	@Override
	public List<BSC_Dimension> getDimensions() {
		return dimensions;
	}

	@Override
	public void setDimensions(List<BSC_Dimension> dimensions) {
		this.dimensions = dimensions;
	}

	@Override
	public List<KPI_MetricAssignmentKeySuffix> getMetricAssignmentKeys() {
		return metricAssignmentKeys;
	}

	@Override
	public void setMetricAssignmentKeys(List<KPI_MetricAssignmentKeySuffix> metricAssignmentKeys) {
		this.metricAssignmentKeys = metricAssignmentKeys;
	}
}
