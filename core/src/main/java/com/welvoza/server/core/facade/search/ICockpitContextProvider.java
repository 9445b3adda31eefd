package com.welvoza.server.core.facade.search;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

/**
 * A part's groups of the objects related to an object (its context): the program's context endpoint
 * asks every bean of this type, lowest {@link #getSearchBeanSortOrder()} first, to add its groups.
 * A context provider is also the converter of the classes it gives the context of.
 */
public interface ICockpitContextProvider extends ICockpitEntityConverter {

	CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout);

	/** The help of the provider; none unless it gives one. */
	default Help getHelp() {
		return null;
	}

	default int getSearchBeanSortOrder() {
		return 100;
	}
}
