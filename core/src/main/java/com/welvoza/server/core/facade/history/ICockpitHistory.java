package com.welvoza.server.core.facade.history;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.util.List;

/**
 * A source of history entries (the timeline) of objects. {@link #getHistoryProviderFor()} names the
 * entities it answers for ("module_1_1-…" endpoint names, "*" for all); the program's history
 * endpoint asks every such bean.
 */
public interface ICockpitHistory {

	List<String> getHistoryProviderFor();

	List<CockpitHistoryEntry> getHistoryEntries(String entity, String objId, IBASE_Object objectInstance, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout);
}
