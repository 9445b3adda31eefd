/*
 * Dashboard KPI widget that counts content provider contexts for the app named in getAppList.
 * getIntValue runs the named query dtx_ContentProviderContext.dashboard through BASE_QueryService,
 * passing the APPEXCHANGE and UNSPECIFIED types as exclusions, and reports how many rows come
 * back. The other getters return fixed display settings: a gray tile, sort order 8, a localized
 * title resolved through ResourcesUtil, and a create link to the context client init page.
 * getEntity gives a new, empty DTX_ContentProviderContext.
 */
package com.welvoza.apps.dataexchange.kpi;

import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.app.dashboard.DashboardWidgetKpiBase;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.facade.kpi.DashboardWidgetKpi;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 *
 * Dash board kpi to get Data transfer providers.
 *
 *
 */
@Service("kpi_Contexts")
public class KPI_Contexts extends DashboardWidgetKpiBase implements DashboardWidgetKpi {

    private static final long serialVersionUID = 1L;

    @Autowired
    private BASE_QueryService base_QueryService;

    @Override
    public List<String> getAppList() {
        List<String> appList = Lists.newArrayList();
        appList.add("APP::1_1::CLMEXCHANGE");
        return appList;
    }

    @Override
    public String getObjexternalkey() {
        return "DTXContexts";
    }

    @Override
    public int getSortOrder() {
        return 8;
    }

    /**
     * deciding color
     */
    @Override
    public String getColor() {
        return "Gray";
    }

    /**
     * deciding target title
     */
    @Override
    public String getCreateNewTargetTitle() {
        // The title is looked up by property key on each call rather than held as literal text.
        return ResourcesUtil.getPropertyValue("kpiDataExchange_openToolConnWizard");
    }

    /**
     * deciding target url
     */
    @Override
    public String getCreateNewTargetUrl() {
        return "/app/module_1_1/dataexchange/dtx_contentprovidercontext/clientinit";
    }

    /**
     * deciding kpi value
     */
    @Override
    public Integer getIntValue() {
        // The count starts at 0, so a null query result yields 0 instead of null.
        Integer count = 0;
        List<DTX_Type> excludedTypes = Lists.newArrayList();
        excludedTypes.add(DTX_Type.APPEXCHANGE);
        excludedTypes.add(DTX_Type.UNSPECIFIED);
        Map<String, Object> queryParams = Maps.newHashMap();
        // The exclusion itself is done by the named query, which receives the list under this
        // parameter name. Renaming the key here without changing the query would break that link.
        queryParams.put("excludedContextTypes", excludedTypes);
        List<Object> results = base_QueryService.runNamedQuery("dtx_ContentProviderContext.dashboard", queryParams);
        if (results != null) {
            // The whole result list is loaded and its size taken. The value therefore equals the
            // number of matching rows, for example 0 for an empty list.
            count = results.size();
        }
        return count;
    }

    @Override
    public Identifiable<String> getEntity() {
        return new DTX_ContentProviderContext();
    }


}
