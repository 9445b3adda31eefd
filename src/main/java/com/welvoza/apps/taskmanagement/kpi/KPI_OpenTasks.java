/*
 * Supplies a dashboard KPI widget, registered as the Spring bean kpi_OpenTasks, whose number is
 * the count of tasks the task public service returns from getMyTasks. The other methods return
 * fixed metadata: the task entity type, external key, localized name, colour, sort position,
 * search endpoint, owning app, and the task board URL used for both the select and create-new
 * targets.
 */
package com.welvoza.apps.taskmanagement.kpi;

import com.welvoza.apps.taskmanagement.service.TASK_PublicService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.app.dashboard.DashboardWidgetKpiBase;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.kpi.DashboardWidgetKpi;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("kpi_OpenTasks")
public class KPI_OpenTasks extends DashboardWidgetKpiBase implements DashboardWidgetKpi {

	private static final long serialVersionUID = 1L;

	@Autowired
	private TASK_PublicService task_PublicService;

	@Override
	public Identifiable<String> getEntity() {
		return new TASK_Task();
	}

	@Override
	public String getObjexternalkey() {
		return "TASKOpenTasks";
	}

	@Override
	public String getName() {
		return ResourcesUtil.getPropertyValue("TaskKPIWidgets_myOpenTasks");
	}

	public String getColor() {
		return "Red";
	}

	@Override
	public int getSortOrder() {
		return 5;
	}

	@Override
	public String getSelectEndpoint() {
		return "/taskapp/search";
	}

	@Override
	public List<String> getAppList() {
		// A new list is built on every call, so a caller that changes it does not affect later
		// calls.
		List<String> appList = Lists.newArrayList();
		appList.add("APP::1_1::TASKMANAGEMENT");

		return appList;
	}

	public Integer getIntValue() {
		// The service is queried each time the value is read, so the count is not cached; an empty
		// result yields 0.
		return task_PublicService.getMyTasks().size();
	}

	@Override
	public String getCreateNewTargetTitle() {

		return ResourcesUtil.getPropertyValue("kpiOpenTasks_openTaskBoard");

	}

	@Override
	public String getSelectTargetUrl() {
		return "/app/module_1_1/task/taskboard";
	}
	
	@Override
	public String getCreateNewTargetUrl() {
		return "/app/module_1_1/task/taskboard";
	}

}
