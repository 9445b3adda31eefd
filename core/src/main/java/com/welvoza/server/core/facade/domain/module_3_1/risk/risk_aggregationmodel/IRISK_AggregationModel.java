/*
 * Declares the accessors of an aggregation model that sits under one root metric assignment and is
 * narrowed to teams and process roles. Getters return the domain classes, while setters and the
 * add/remove methods take the facade interfaces, so callers can pass any implementation but read
 * back concrete objects.
 */
package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_aggregationmodel;
import java.util.List;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;

import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A model that aggregates metric assignments.
 */
public interface IRISK_AggregationModel extends IBASE_Object {

	/**
	 * The root is read as a KPI_MetricAssignment. getRootKpiId returns only its id as a String,
	 * and the interface declares no setter for that id.
	 */
	KPI_MetricAssignment getRootKpi();

	void setRootKpi(IKPI_MetricAssignment rootKpi);

	List<PROJECT_Team> getForTeams();

	void setForTeams(List<PROJECT_Team> forTeams);

	void addForTeams(IPROJECT_Team item);

	void removeForTeams(IPROJECT_Team item);

	List<PROCESS_Role> getForProcessRoleHolders();

	void setForProcessRoleHolders(List<PROCESS_Role> forProcessRoleHolders);

	void addForProcessRoleHolders(IPROCESS_Role item);

	void removeForProcessRoleHolders(IPROCESS_Role item);

	String getRootKpiId();
}
