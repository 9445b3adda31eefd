package com.welvoza.server.core.facade.search;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.util.List;

/**
 * A part's dated events of an object (due dates, milestones …), for objects of
 * {@link #getAppliesToClasses()}; the program's events endpoint asks the providers for an object.
 */
public interface ICockpitEventProvider {

	CockpitSearchResultWithGroups getEvents(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout);

	List<Class<?>> getAppliesToClasses();
}
