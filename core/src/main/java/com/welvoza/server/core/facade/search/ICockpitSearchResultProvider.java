package com.welvoza.server.core.facade.search;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

/**
 * A part's answer to the program's search (/rest/search) and to the context of an object. The search
 * asks every provider bean, lowest {@link #getSearchBeanSortOrder()} first.
 */
public interface ICockpitSearchResultProvider {

	Help getHelp();

	CockpitSearchResultWithGroups search(CockpitSearch search, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch);

	CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout);

	default int getSearchBeanSortOrder() {
		return 100;
	}
}
