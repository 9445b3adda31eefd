/*
 * Dashboard KPI widget for the project management app that shows the number of stored projects,
 * with a fixed key, colour and sort position.
 */
package com.welvoza.apps.projecttracking.kpi;

import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.app.dashboard.DashboardWidgetKpiBase;
import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.facade.kpi.DashboardWidgetKpi;
import com.welvoza.server.core.repository.module_1_1.project.project_project.PROJECT_ProjectRepository;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("kpi_ProjectOverview")
public class KPI_ProjectOverview extends DashboardWidgetKpiBase implements DashboardWidgetKpi {
  private static final long serialVersionUID = 1L;

  @Autowired
  private PROJECT_ProjectRepository pROJECT_ProjectRepository;
  
  @Override
  public List<String> getAppList() {
    List<String> appList = Lists.newArrayList();
    // The widget is only offered for the app with this key.
    appList.add("APP::1_1::PROJECTMANAGEMENT");

    return appList;
  }
  
  @Override
  public String getObjexternalkey() {
    return "PROJECTProjects";
  }
  
  @Override
  public String getColor() {
    return "Aqua";
  }
  
  @Override
  public int getSortOrder() {
    return 3;
  }

  @Override
  public Integer getIntValue() {
    // The count is read from the repository on every call, so the widget shows the current total.
    return pROJECT_ProjectRepository.findCount();
  }
  
  @Override
  public Identifiable<String> getEntity() {
    // Returns a new, empty project instance only as the entity this KPI refers to; it is not
    // saved.
    return new PROJECT_Project();
  }

}
