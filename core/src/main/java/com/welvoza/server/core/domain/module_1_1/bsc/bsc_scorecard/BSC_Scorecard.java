/*
 * A JPA entity for a balanced scorecard that links one management level and one business unit
 * through lazy many-to-one fields, and dimensions, metric key suffixes and metric value change
 * actions through many-to-many lists. Setters that take facade interfaces cast to the concrete
 * entity class, so another implementation fails with a ClassCastException, while null clears the
 * link. The list fields have initializers that run in both constructors, so every new instance
 * starts with empty lists. Setters store the caller's list as it is, and getters return that same
 * list.
 */
package com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_managementlevel.BSC_ManagementLevel;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_dimension.BSC_Dimension;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignmentkeysuffix.KPI_MetricAssignmentKeySuffix;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_managementlevel.IBSC_ManagementLevel;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricvalchngaction.KPI_MetricValChngAction;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignmentkeysuffix.IKPI_MetricAssignmentKeySuffix;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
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

	/**
	 * Lazy: the management level is fetched on first access, and that access can fail once the
	 * persistence context is closed.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private BSC_ManagementLevel managementLevel;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_BusinessUnit businessUnit;

	/**
	 * No cascade here, so every dimension in the list must already be stored before the scorecard
	 * is saved.
	 */
	@ManyToMany
	private List<BSC_Dimension> dimensions = new ArrayList<>();

	/** The key suffixes; a new suffix added here is stored with the scorecard. */
	@ManyToMany(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	private List<KPI_MetricAssignmentKeySuffix> metricAssignmentKeys = new ArrayList<>();

	/** The entities (comma separated entity names) the metrics of the scorecard are calculated for. */
	private String forEntities;

	/** The actions run when a metric value moves to another threshold. */
	@ManyToMany
	private List<KPI_MetricValChngAction> metricValueChangeActions = new ArrayList<>();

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
		// A null argument passes the cast and clears the management level.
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
		// The caller's list is kept without a copy, so later changes to it change the scorecard; a
		// null list makes getDimensions return null.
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

	@Override
	public void addMetricAssignmentKeys(IKPI_MetricAssignmentKeySuffix metricAssignmentKey) {
		// The field can be null after setMetricAssignmentKeys(null), so the list is created again
		// here before adding.
		if (metricAssignmentKeys == null) {
			metricAssignmentKeys = new ArrayList<>();
		}
		// There is no duplicate check: adding the same suffix twice puts it in the list twice.
		metricAssignmentKeys.add((KPI_MetricAssignmentKeySuffix) metricAssignmentKey);
	}

	@Override
	public String getForEntities() {
		return forEntities;
	}

	@Override
	public void setForEntities(String forEntities) {
		// Stored as one string, with no splitting or checking here: "A,B" stays "A,B".
		this.forEntities = forEntities;
	}

	@Override
	public List<KPI_MetricValChngAction> getMetricValueChangeActions() {
		return metricValueChangeActions;
	}

	@Override
	public void setMetricValueChangeActions(List<KPI_MetricValChngAction> metricValueChangeActions) {
		this.metricValueChangeActions = metricValueChangeActions;
	}
}
