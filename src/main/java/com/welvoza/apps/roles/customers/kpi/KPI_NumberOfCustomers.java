/*
 * Dashboard KPI widget that shows how many customers exist, counted by the customer repository
 * each time getIntValue is called. The other overrides return fixed values: the external key, sort
 * order 15, the colour blue, an app list holding only the CRM app, and a link to the customer
 * fast-entry edit page with a localized title.
 */
package com.welvoza.apps.roles.customers.kpi;

import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.app.dashboard.DashboardWidgetKpiBase;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.facade.kpi.DashboardWidgetKpi;
import com.welvoza.server.core.repository.module_1_1.role.role_customer.ROLE_CustomerRepository;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service( "kpi_NumberOfCustomers")
public class KPI_NumberOfCustomers
        extends DashboardWidgetKpiBase
        implements DashboardWidgetKpi
{



    private static final long serialVersionUID = 1L;

    @Autowired
    private ROLE_CustomerRepository cOLE_CustomerRepository;

    @Override
    public Identifiable<String> getEntity()
    {
        // a fresh, empty customer is returned on every call and only marks which entity type the
        // widget is about.
        return new ROLE_Customer();
    }

    @Override
    public String getObjexternalkey()
    {
        return "CRMCustomers";
    }


    @Override
    public Integer getIntValue()
    {
        // the count is queried on every call; nothing is cached here.
        return cOLE_CustomerRepository.findCount();
    }

    @Override
    public int getSortOrder()
    {
        return 15;
    }

    @Override
    public String getCreateNewTargetTitle()
    {
        return ResourcesUtil.getPropertyValue("kpiRole_openCustomerFastEntry");
    }

    @Override
    public String getCreateNewTargetUrl()
    {
        return "/app/module_1_1/role/role_customerfastentry/edit";
    }


    @Override
    public List<String> getAppList()
    {
        // a new mutable list is built on every call, so a caller that changes it does not affect
        // later calls.
        List<String> appList = Lists.newArrayList();
        appList.add("APP::1_1::CRM");

        return appList;
    }

    @Override
    public String getColor()
    {
        return "Blue";
    }
}
