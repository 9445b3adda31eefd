/*
 * Declares how a part's objects become result entries. Implementations fill entries through
 * convert, and the default convertHistoryEntries hands the whole list to the shared
 * BASE_EntityConverter bean from the application context.
 */
package com.welvoza.server.core.facade.search;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.util.List;

/**
 * Turns stored objects of {@link #getAppliesToClasses()} into result entries.
 */
public interface ICockpitEntityConverter {

	/**
	 * Fills the entry the caller passes in rather than making a new one, placed by the given
	 * sortOrder; resultFilters is the caller's grouped result.
	 */
	boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder);

	List<Class<?>> getAppliesToClasses();

	/**
	 * Adds one history entry per object to the list, converted like a search result (see
	 * BASE_EntityConverter.convertHistoryEntries).
	 */
	default void convertHistoryEntries(List<io.promind.adapter.facade.model.history.CockpitHistoryEntry> historyEntries, List<? extends IBASE_Object> instances,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		// The bean is looked up on each call and this converter is not passed to it, so an
		// implementation that keeps this default gets the shared history conversion, not its own
		// convert.
		com.welvoza.server.core.utils.AppContext.getBean(com.welvoza.server.core.service.base.BASE_EntityConverter.class).convertHistoryEntries(historyEntries, instances,
				resultWithGroups, resultFormat, resultsLayout);
	}
}
