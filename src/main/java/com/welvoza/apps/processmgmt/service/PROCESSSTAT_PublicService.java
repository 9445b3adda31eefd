package com.welvoza.apps.processmgmt.service;

import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.statistics.CockpitMetricsDetail;
import io.promind.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Process Statistics Public Service to access Process Statistics
 */
@Service("processstat_PublicService")
public class PROCESSSTAT_PublicService extends CockpitPublicServiceBase implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Autowired
    private PROCESS_PublicService process_PublicService;

    @Autowired
    private BASE_QueryService base_QueryService;

    public Help getHelp()
    {
        return null;
    }

    /**
     * Return the Current Number of Process Executions started today
     */
    public int getExecutionsStartedTodayCount( String processId ) {
        // Both range bounds are derived from the current time; now() is read once per bound.
        return getExecutionsStartedCount(processId, 
                DateUtils.getMidnightAM(DateUtils.now()),
                DateUtils.getMidnightPM(DateUtils.now()));
    }

    /**
     * Return the Current Number of Process Executions started in a specific period of time
     */
    public int getExecutionsStartedCount( String processId, Date dateFrom, Date dateUntil ) {
        IPROCESS_ProcessDescription processDescription 
            = process_PublicService.getProcessDescription( processId);
        // An unknown process id yields 0, the same as a process with no executions.
        if (processDescription != null) {
            // count executions of this process started within the given range
            Map<String, Object> queryParams = Maps.newHashMap();
            // These keys must match the parameter names of the named query below.
            queryParams.put("processDescriptionId", processDescription.getId());
            queryParams.put("startedRangeFrom", dateFrom);
            queryParams.put("startedRangeUntil", dateUntil);
            List<Object> countQueryResult 
                = base_QueryService.runNamedQuery(
                    "procex_ExecutionStore.startedRage", 
                    queryParams);
            // The count is the number of rows returned, so every matching row is loaded to count
            // it.
            return countQueryResult.size();
        }
        return 0;
    }

    /**
     * Get Process Execution statistics; currently returns an empty metrics detail
     */
    public CockpitMetricsDetail getProcessStats(String executionStoreOrId) {
        return new CockpitMetricsDetail();
    }
}
