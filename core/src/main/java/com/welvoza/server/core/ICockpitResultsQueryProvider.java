package com.welvoza.server.core;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.UserContextClientType;

import java.util.List;

/**
 * A part's named queries. A query named {@code $prefix.name} goes to the providers whose bean name
 * starts with {@code prefix_}; a name without prefix goes to every provider whose
 * {@link #isQueryAvailable} says yes.
 */
public interface ICockpitResultsQueryProvider {

	boolean isQueryAvailable(String queryName, CockpitSearch search, UserContextClientType forType, boolean fullAuthenticated);

	List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize);

	/** The help on the provider's queries; none unless it gives one. */
	default io.promind.adapter.facade.model.help.Help getHelp() {
		return null;
	}
}
