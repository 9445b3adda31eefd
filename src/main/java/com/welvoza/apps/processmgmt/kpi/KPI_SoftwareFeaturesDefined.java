/*
 * Supplies a dashboard KPI widget, shown only in the software design app, whose value is the total
 * count of software features. Name, tooltip and target URLs are not overridden here and come from
 * the inherited implementation.
 */
package com.welvoza.apps.processmgmt.kpi;

import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.app.dashboard.DashboardWidgetKpiBase;
import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature;
import com.welvoza.server.core.facade.kpi.DashboardWidgetKpi;
import com.welvoza.server.core.repository.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeatureRepository;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("kpi_SoftwareFeaturesDefined")
public class KPI_SoftwareFeaturesDefined extends DashboardWidgetKpiBase implements DashboardWidgetKpi {
    
    private static final long serialVersionUID = 1L;
    
    @Autowired
    private SERVICE_SoftwareFeatureRepository     sERVICE_SoftwareFeatureRepository;
    
    @Override
    public Identifiable<String> getEntity() {
        // A new instance is returned on every call.
        return new SERVICE_SoftwareFeature();
    }

    @Override
    public String getObjexternalkey() {
        return "PROCESSFeatures";
    }
    
    @Override
    public List<String> getAppList() {
        // A new list is built on each call, holding the single software design app key.
        List<String> appList = Lists.newArrayList();
        appList.add("APP::1_1::SOFTWAREDESIGN");
        return appList;
    }
    
    @Override
    public int getSortOrder() {
        return 6;
    }
    @Override
    public String getColor() {
        return "Yellow";
    }

    @Override
    public Integer getIntValue() {
        // The count is queried on every call with no filter applied.
        return sERVICE_SoftwareFeatureRepository.findCount();
    }
    
}
