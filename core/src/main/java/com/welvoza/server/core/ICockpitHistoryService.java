package com.welvoza.server.core;

import com.welvoza.server.core.facade.history.ICockpitHistory;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.history.CockpitHistory;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.Map;

/**
 * Gathers the history (timeline) of an object from the given history beans.
 */
public interface ICockpitHistoryService {

	/**
	 * The entries of every bean of the map that answers for the entity (or for "*"), for the object
	 * of the entity with this id.
	 */
	CockpitRestResponse<CockpitHistory> getHistoryEntries(Map<String, ICockpitHistory> historyBeans, String entity, String objId,
			CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout);
}
