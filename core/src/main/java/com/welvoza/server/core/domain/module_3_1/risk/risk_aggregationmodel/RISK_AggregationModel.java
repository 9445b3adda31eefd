/*
 * Persistent model rooted at one metric assignment and linked to many teams and process roles. The
 * list fields start as empty ArrayLists whichever constructor runs, and the add methods recreate a
 * list if a setter nulled it, skip null items and keep each item at most once. Setters that take
 * interface types cast them to the entity types.
 */
package com.welvoza.server.core.domain.module_3_1.risk.risk_aggregationmodel;
import javax.persistence.ManyToMany;
import javax.persistence.JoinTable;
import java.util.List;
import java.util.ArrayList;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_aggregationmodel.IRISK_AggregationModel;

import javax.persistence.Entity;

/**
 * A model that aggregates metric assignments.
 */
@Entity
public class RISK_AggregationModel extends BASE_Object implements IRISK_AggregationModel {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment rootKpi;

	public RISK_AggregationModel() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public RISK_AggregationModel(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public KPI_MetricAssignment getRootKpi() {
		return rootKpi;
	}

	/**
	 * A non-KPI_MetricAssignment implementation fails the cast with ClassCastException; null
	 * clears the root.
	 */
	@Override
	public void setRootKpi(IKPI_MetricAssignment rootKpi) {
		this.rootKpi = (KPI_MetricAssignment) rootKpi;
	}

	/**
	 * The explicit join table names fix the table names instead of the JPA default built from the
	 * entity names.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_AggregationModel_forTeams")
	private List<PROJECT_Team> forTeams = new ArrayList<>();

	@Override
	public List<PROJECT_Team> getForTeams() {
		return forTeams;
	}

	@Override
	public void setForTeams(List<PROJECT_Team> forTeams) {
		this.forTeams = forTeams;
	}

	/**
	 * Example: with [A] present, adding A again or null leaves [A]; adding B gives [A, B].
	 * Duplicates are detected by contains, which relies on the entity's equals.
	 */
	@Override
	public void addForTeams(IPROJECT_Team item) {
		if (forTeams == null) {
			forTeams = new ArrayList<>();
		}
		if (item != null && !forTeams.contains(item)) {
			forTeams.add((PROJECT_Team) item);
		}
	}

	/**
	 * remove drops only the first equal element; since add never inserts a duplicate that is all
	 * of them, unless a list with repeats came in through the setter. A null list is left null.
	 */
	@Override
	public void removeForTeams(IPROJECT_Team item) {
		if (forTeams != null) {
			forTeams.remove(item);
		}
	}

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "RISK_AggregationModel_forProcessRoleHolders")
	private List<PROCESS_Role> forProcessRoleHolders = new ArrayList<>();

	@Override
	public List<PROCESS_Role> getForProcessRoleHolders() {
		return forProcessRoleHolders;
	}

	@Override
	public void setForProcessRoleHolders(List<PROCESS_Role> forProcessRoleHolders) {
		this.forProcessRoleHolders = forProcessRoleHolders;
	}

	@Override
	public void addForProcessRoleHolders(IPROCESS_Role item) {
		if (forProcessRoleHolders == null) {
			forProcessRoleHolders = new ArrayList<>();
		}
		if (item != null && !forProcessRoleHolders.contains(item)) {
			forProcessRoleHolders.add((PROCESS_Role) item);
		}
	}

	@Override
	public void removeForProcessRoleHolders(IPROCESS_Role item) {
		if (forProcessRoleHolders != null) {
			forProcessRoleHolders.remove(item);
		}
	}

	/**
	 * Gives the root's id without the caller testing for null: no root yields null.
	 */
	@Override
	public String getRootKpiId() {
		return rootKpi != null ? rootKpi.getId() : null;
	}
}
