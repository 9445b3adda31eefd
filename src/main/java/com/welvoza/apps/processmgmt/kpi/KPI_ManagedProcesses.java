/*
 * Supplies a dashboard KPI widget whose value is the number of stored process descriptions. It
 * appears in the process management and software design apps and takes its labels from resource
 * properties. Both the select action and the create action lead to the same pyramid page.
 */
package com.welvoza.apps.processmgmt.kpi;

import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.app.dashboard.DashboardWidgetKpiBase;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.facade.kpi.DashboardWidgetKpi;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("kpi_ManagedProcesses")
public class KPI_ManagedProcesses extends DashboardWidgetKpiBase implements DashboardWidgetKpi {
    
    private static final long serialVersionUID = 1L;

    @Autowired
    private PROCESS_ProcessDescriptionRepository     pROCESS_ProcessDescriptionRepository;
    
    @Override
    public Identifiable<String> getEntity() {
        // A new instance is returned on every call, so callers never share one object.
        return new PROCESS_ProcessDescription();
    }

    @Override
    public String getObjexternalkey() {
        return "PROCESSDescriptions";
    }
    
    @Override
    public List<String> getAppList() {
        // A fresh mutable list is built on each call; the app keys are fixed strings, so adding an
        // app means editing this list.
        List<String> appList = Lists.newArrayList();
        appList.add("APP::1_1::PROCESSMANAGEMENT");
        appList.add("APP::1_1::SOFTWAREDESIGN");
        return appList;
    }
    
    @Override
    public int getSortOrder() {
        return 1;
    }
    
    @Override
    public String getColor() {
        return "Green";
    }
    
    @Override
    public String getName() {
        // Labels are looked up by key at call time, so the text follows the resource files.
        return ResourcesUtil.getPropertyValue("prcPyramid_dashboard_widget");
    }

    @Override
    public String getShortName() {
        return ResourcesUtil.getPropertyValue("prcPyramid_dashboard_widget_small");
    }

    @Override
    public String getTooltip() {
        return ResourcesUtil.getPropertyValue("prcPyramid_descr");
    }
    @Override
    public String getCreateNewTargetTitle() {
        return ResourcesUtil.getPropertyValue("kpiProcess_openWizard");
    }

    @Override
    public String getSelectTargetUrl() {
        return "/app/module_1_1/process/process_processdescription/pyramid";
    }
    @Override
    public String getCreateNewTargetUrl() {
        return "/app/module_1_1/process/process_processdescription/pyramid";
    }
    
    
    @Override
    public Integer getIntValue() {
        // Counts all process descriptions through the repository on each call; no filter is
        // applied here, so the figure is not narrowed to the current user or app.
        return pROCESS_ProcessDescriptionRepository.findCount();
    }

}
