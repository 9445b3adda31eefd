/*
 * Supplies execution-store result groups to the query tool under two query names and documents
 * both in the help. runQuery either runs a named query over running or recently updated
 * executions, or splits one object's executions into Running and Completed groups. Turning
 * entities into result rows, including the paging arguments, is left to BASE_EntityConverter.
 */
package com.welvoza.apps.processmgmt.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.UserContextClientType;
import io.promind.utils.DateUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("procex_QueryService")
public class PROCEX_QueryService extends CockpitServiceBase implements ICockpitResultsQueryProvider {

    private static final long serialVersionUID = 1L;

    // the services
    @Autowired
    private BASE_QueryService base_QueryService;

    @Autowired
    private PROCESS_PublicService process_PublicService;

    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    @Override
    public boolean isQueryAvailable(String queryName, CockpitSearch search, UserContextClientType forType, boolean fullAuthenticated) {

        // Reports every query as unavailable, whatever its arguments.
        return false;
    }

    @Override
    public Help getHelp() {

        // One query section listing both query names with their tool expressions in German and
        // English.
        Help help = new Help("procex");

        HelpContent content = new HelpContent(HelpContentType.QUERY, "Prozessausführung", "Process Execution");

        // runningProcesses
        content.createSnnippet(SnippetType.QUERYTOOL, "runningProcesses", "Alle laufenden Prozesse",
            "Running processes", "$procex.runningProcesses");

        // runningProcessesForInstance
        content.createSnnippet(SnippetType.QUERYTOOL, "runningProcessesForInstance", "Alle laufenden Prozesse für ein Objekt",
            "Running processes for an Object", "$procex.runningProcessesForInstance");

        help.addContent(content);

        return help;
    }

    @Override
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
        CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {

        // An unknown query name returns an empty list; this group is used only by the
        // runningProcesses branch.
        List<CockpitResultGroup> groupList = Lists.newArrayList();
        CockpitResultGroup group = new CockpitResultGroup();
        group.setTitle("Running");

        if (StringUtils.equals(queryName, "runningProcesses")) {

            // we need the running and the last updated to find all running
            // that just stopped (completed)

            Map<String, Object> queryParams = Maps.newHashMap();
            // The true flag and a lastModifiedDate cutoff from addDaysFromToday(-3) are the named
            // query's two parameters.
            queryParams.put("bolTrue", Boolean.TRUE);
            queryParams.put("lastModifiedDate", DateUtils.addDaysFromToday(-3));
            List<PROCEX_ExecutionStore> procexList = base_QueryService.runNamedQuery("procex_ExecutionStore.runningOrLastUpdated", queryParams);

            // The Running group is returned only when the query found something; otherwise the
            // list stays empty.
            if (!procexList.isEmpty()) {

                // add to result group
                base_EntityConverter.addObjectsToResultGroup(search, group, resultWithGroups, procexList, resultFormat, resultsLayout, null,
                    startIndex, pageSize);
                groupList.add(group);
            }

        } else if (StringUtils.equals(queryName, "runningProcessesForInstance")) {

            // NOTE: the runningproceesses query is used as active execution
            // renderer and actually it needs a running and completed group.
            // Thus we implement two quick groups for this renderer

            CockpitResultGroup groupRunning = new CockpitResultGroup();
            // Both groups are added before the lookup, so this branch always returns two groups,
            // empty when the object has no executions.
            groupRunning.setTitle("Running");
            groupList.add(groupRunning);

            CockpitResultGroup groupCompleted = new CockpitResultGroup();
            groupCompleted.setTitle("Completed");
            groupList.add(groupCompleted);

            // The object id comes from an objid value in the search, falling back to the search's
            // own objid.
            String cockpitId = search.getAnyValueForAsString("objid");
            if (StringUtils.isBlank(cockpitId)) {
                cockpitId = search.getObjidAsString();
            }

            List<PROCEX_ExecutionStore> procexList = process_PublicService.getExecutionsForObject(cockpitId);

            if (!procexList.isEmpty()) {

                List<Object> resultList = Lists.newArrayList();
                List<Object> completedList = Lists.newArrayList();
                for (IPROCEX_ExecutionStore instance : procexList) {
                    // Executions whose isActive is exactly TRUE go to Running; false or null go to
                    // Completed, and the converter appends rows to whichever list is passed.
                    base_EntityConverter.addResultToSearchResults(instance, Boolean.TRUE.equals(instance.getIsActive()) ? resultList : completedList,
                        search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize);
                }

                groupRunning.setData(resultList);
                groupCompleted.setData(completedList);

            }

        }

        return groupList;
    }

}
