/*
 * Dashboard KPI widget showing how many DTX_Link records there are, for the app named in
 * getAppList. getIntValue delegates to DTX_LinkRepository.findCount. The remaining getters return
 * fixed display values: a blue tile, sort order 10, a localized title from ResourcesUtil, and a
 * create link pointing at the link creation page. getEntity hands back a new, empty DTX_Link.
 */
package com.welvoza.apps.dataexchange.kpi;

import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.app.dashboard.DashboardWidgetKpiBase;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_link.DTX_Link;
import com.welvoza.server.core.facade.kpi.DashboardWidgetKpi;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_link.DTX_LinkRepository;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 *
 * Dash board kpi to get the number of data exchange links.
 *
 *
 */
@Service("kpi_Relationships")
public class KPI_Relationships extends DashboardWidgetKpiBase implements DashboardWidgetKpi {

    private static final long serialVersionUID = 1L;

    @Autowired
    private DTX_LinkRepository dTX_LinkRepository;

    @Override
    public List<String> getAppList() {
        List<String> appList = Lists.newArrayList();
        appList.add("APP::1_1::CLMEXCHANGE");
        return appList;
    }

    @Override
    public String getObjexternalkey() {
        return "DTXLinks";
    }

    /**
     * deciding color
     */
    @Override
    public String getColor() {
        return "Blue";
    }

    @Override
    public int getSortOrder() {
        // Sort order 10, against the 8 used by KPI_Contexts for the same app.
        return 10;
    }

    /**
     * deciding target title
     */
    @Override
    public String getCreateNewTargetTitle() {
        // Resolved by property key on each call, like the contexts widget's title.
        return ResourcesUtil.getPropertyValue("kpiDataExchange_openLinkWizard");
    }

    /**
     * deciding target url
     */
    @Override
    public String getCreateNewTargetUrl() {
        return "/app/module_1_1/dataexchange/dtx_link/createlink";
    }

    /**
     * deciding kpi value
     */
    @Override
    public Integer getIntValue() {
        // The count comes straight from the repository with no parameters. Unlike KPI_Contexts, no
        // type exclusion is applied here and no null check is made on the result.
        return dTX_LinkRepository.findCount();
    }

    @Override
    public Identifiable<String> getEntity() {
        return new DTX_Link();
    }


}
