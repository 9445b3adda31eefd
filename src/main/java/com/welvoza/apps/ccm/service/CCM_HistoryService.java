/*
 * History provider for CCM work items, registered under the entity key returned by
 * getHistoryProviderFor. A history request loads the work item by its object id. The work item's
 * comments are then handed to the ccm_SearchResultProvider converter, which adds entries to the
 * list that is returned. The work item's comments are the only data read, and the search and
 * object instance arguments are not consulted.
 */
package com.welvoza.apps.ccm.service;

import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.history.ICockpitHistory;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_workitem.CCM_WorkItemRepository;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service(value = "ccm_HistoryService")
public class CCM_HistoryService implements ICockpitHistory, Serializable
{
  
  static private final long serialVersionUID = 1;

  @Autowired
  private CCM_WorkItemRepository cCM_WorkItemRepository;

  /**
   * The qualifier selects the CCM-specific converter among the ICockpitEntityConverter beans.
   */
  @Autowired
  @Qualifier("ccm_SearchResultProvider")
  private ICockpitEntityConverter ccm_SearchResultProvider;

  @Override
  public List<String> getHistoryProviderFor()
  {
    List<String> providerForEntitiesList = Lists.newArrayList();
    // Requests whose entity key matches this exact string are routed to this provider.
    providerForEntitiesList.add("module_5_1-ccm-ccm_workitem");
    return providerForEntitiesList;
  }

  @Override
  public List<CockpitHistoryEntry> getHistoryEntries(String entity, String objId,
      IBASE_Object objectInstance, CockpitSearch search,
      CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
      CockpitResultsLayout resultsLayout)
  {
    // Providing the history entries
    List<CockpitHistoryEntry> history = Lists.newArrayList();
    CCM_WorkItem workitem = cCM_WorkItemRepository.getById(objId);
    // Entries reach the list only through this call, so the result's content and order are those
    // produced by the converter for the given format and layout.
    ccm_SearchResultProvider.convertHistoryEntries(history, workitem.getComments(), resultWithGroups, resultFormat, resultsLayout);
    return history;
  }

  
}
