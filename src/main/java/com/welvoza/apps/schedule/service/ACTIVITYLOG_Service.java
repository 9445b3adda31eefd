/*
 * Supplies activity log history for any entity type. getHistoryEntries loads the log entries
 * recorded against one object through a named query. For service items, it also adds the entries
 * logged against the process instances of their follow-up tasks. The combined list is then
 * converted into history entries. An object that cannot be resolved yields an empty list.
 */
package com.welvoza.apps.schedule.service;

import com.welvoza.server.core.domain.module_1_1.activitylog.activity_logentry.ACTIVITY_LogEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_itembase.ISERVICE_ItemBase;
import com.welvoza.server.core.facade.history.ICockpitHistory;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.utils.ClassManager;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean named activityLog_Service, registered as a history provider.
 */
@Service(value = "activityLog_Service")
public class ACTIVITYLOG_Service implements ICockpitHistory, Serializable {

  private static final long serialVersionUID = 1L;

  @Autowired
  private ClassManager classManager;

  @Autowired
  private BASE_QueryService base_QueryService;

  @Autowired
  private BASE_EntityConverter base_EntityConverter;


  @Override
  public List<String> getHistoryProviderFor() {
    // The single "*" entry declares this provider for every entity.
    List<String> providerForEntitiesList = Lists.newArrayList();

    providerForEntitiesList.add("*");

    return providerForEntitiesList;
  }

  @Override
  public List<CockpitHistoryEntry> getHistoryEntries(String entity, String objId, IBASE_Object objectInstance,
      CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
      CockpitResultsLayout resultsLayout) {
    List<CockpitHistoryEntry> historyEventList = Lists.newArrayList();

    // Uses the passed instance when available and loads it by entity and objId only otherwise.
    IBASE_Object refInstance = objectInstance;
    if (refInstance == null)
      refInstance = classManager.getObjectById(entity, objId, false);

    if (refInstance != null) {

      Map<String, Object> queryParams = Maps.newHashMap();
      // The query is keyed by objId, not by refInstance's id, so objId must identify the object
      // even when an instance is passed in.
      queryParams.put("objid", objId);
      List<ACTIVITY_LogEntry> logEntriesForInstance = base_QueryService.runNamedQuery("activity_LogEntry.forObjId",
          queryParams);

      if (refInstance instanceof ISERVICE_ItemBase) {
        // Ensures each process instance is queried once. For example, three tasks where two share
        // process P cause one query for P.
        List<String> procexStoresProcessed = Lists.newArrayList();
        ISERVICE_ItemBase serviceItemBase = (ISERVICE_ItemBase) refInstance;
        for (ITASK_Task task : serviceItemBase.getFollowuptasks()) {
          if (task.getProcessinstance() != null) {
            if (!procexStoresProcessed.contains(task.getProcessinstance().getId())) {
              // A fresh map is used for each query rather than reusing the one above.
              queryParams = Maps.newHashMap();
              queryParams.put("objid", task.getProcessinstance().getId());
              List<ACTIVITY_LogEntry> executionStoreLogEntries = base_QueryService
                  .runNamedQuery("activity_LogEntry.forObjId", queryParams);
              // These entries are appended after the object's own entries, and the combined list
              // is handed to the converter.
              logEntriesForInstance.addAll(executionStoreLogEntries);

              procexStoresProcessed.add(task.getProcessinstance().getId());
            }

          }
        }
      }

      // Fills historyEventList in place, so the returned list is the converter's output.
      base_EntityConverter.convertHistoryEntries(historyEventList, logEntriesForInstance, resultWithGroups,
          resultFormat, resultsLayout);
    }
    return historyEventList;
  }

}
