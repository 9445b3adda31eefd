package com.welvoza.server.core.service.base;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.utils.AppContext;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.UserContextClientType;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**
 * Runs a search from within the program, as the search and query endpoints do: the search's named
 * query ($prefix.name) on its providers, or else the search over every search provider.
 */
@Service
public class BASE_SearchService {

	@Autowired
	private ApplicationContext applicationContext;

	/**
	 * All groups found, in one result whose data lists every entry; pageSize -1 or 0 takes all.
	 */
	public CockpitSearchResultWithGroups doSearchAsList(CockpitSearch search, int startIndex, int pageSize) {
		return doSearch(search, null, null, null, CockpitResultFormat.DEFAULT, CockpitResultsLayout.LIST, startIndex, pageSize);
	}

	/**
	 * The search's named query run on its providers, or else the search over every search provider
	 * (for the reference object, when given), its entries in the format and layout given, added to the
	 * result given (a new one for null); queries without prefix go to the providers that offer them to
	 * the client type (the web client for null).
	 */
	public CockpitSearchResultWithGroups doSearch(CockpitSearch search, com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object refObject,
			CockpitSearchResultWithGroups resultWithGroups, UserContextClientType forType, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout,
			int startIndex, int pageSize) {
		CockpitSearchResultWithGroups result = resultWithGroups != null ? resultWithGroups : new CockpitSearchResultWithGroups();
		UserContextClientType clientType = forType != null ? forType : UserContextClientType.PRIME;
		String queryName = search != null ? StringUtils.trimToNull(search.getQueryName()) : null;
		if (queryName != null) {
			String name = StringUtils.removeStart(queryName, "$");
			String prefix = name.contains(".") ? StringUtils.substringBefore(name, ".") : null;
			name = prefix != null ? StringUtils.substringAfter(name, ".") : name;
			for (Map.Entry<String, ICockpitResultsQueryProvider> provider : AppContext.getAvailableBeansOfType(ICockpitResultsQueryProvider.class).entrySet()) {
				boolean addressed = prefix != null ? StringUtils.equalsIgnoreCase(StringUtils.substringBefore(provider.getKey(), "_"), prefix)
						: provider.getValue().isQueryAvailable(name, search, clientType, true);
				if (addressed) {
					List<CockpitResultGroup> groups = provider.getValue().runQuery(name, search, result, resultFormat, resultsLayout, startIndex, pageSize);
					if (groups != null) {
						result.addResults(groups);
					}
				}
			}
		} else {
			for (ICockpitSearchResultProvider provider : AppContext.getAvailableBeansOfType(ICockpitSearchResultProvider.class).values()) {
				CockpitSearchResultWithGroups found = provider.search(search, refObject, result, resultFormat, resultsLayout, startIndex, pageSize, true);
				if (found != null && found != result && found.getResults() != null) {
					result.addResults(found.getResults());
				}
			}
		}
		return result;
	}

	/** Adds the entries of every group of the result to the list (nothing for no result). */
	public void returnQueryResults(java.util.List<io.promind.adapter.facade.model.CockpitRestDefault> target, CockpitSearchResultWithGroups result,
			io.promind.adapter.facade.model.searchresult.CockpitResultFormat resultFormat,
			io.promind.adapter.facade.model.searchresult.CockpitResultsLayout resultsLayout) {
		if (target == null || result == null) {
			return;
		}
		for (io.promind.adapter.facade.model.searchresult.CockpitResultGroup group : result.getResults()) {
			if (group.getData() != null) {
				for (Object entry : group.getData()) {
					if (entry instanceof io.promind.adapter.facade.model.CockpitRestDefault) {
						target.add((io.promind.adapter.facade.model.CockpitRestDefault) entry);
					}
				}
			}
		}
	}
}
