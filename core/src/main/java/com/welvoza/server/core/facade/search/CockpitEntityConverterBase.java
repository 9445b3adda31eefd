package com.welvoza.server.core.facade.search;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.UserContextClientType;

import java.io.Serializable;

/**
 * The base of the parts' search and converter beans. A query name that a provider does not list
 * itself is not available without its prefix; an object has no context of its own until a provider
 * adds one.
 */
public abstract class CockpitEntityConverterBase implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean isQueryAvailable(String queryName, CockpitSearch search, UserContextClientType forType, boolean fullAuthenticated) {
		return false;
	}

	public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		return resultWithGroups != null ? resultWithGroups : new CockpitSearchResultWithGroups();
	}
}
