package com.welvoza.server.core.service.search;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.CockpitSearch;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Filters loaded objects by the search's query text (in name, subjects or external key, ignoring
 * case) and cuts out the requested page.
 */
@Service
public class GenericSearchService {

	public FilteredSearchResult filter(CockpitSearch search, List<? extends IBASE_Object> instances, int startIndex, int pageSize) {
		String query = search != null ? StringUtils.trimToNull(search.getQueryString()) : null;
		List<IBASE_Object> matching = new ArrayList<>();
		if (instances != null) {
			for (IBASE_Object instance : instances) {
				if (query == null || matches(instance, query)) {
					matching.add(instance);
				}
			}
		}
		int from = Math.min(Math.max(startIndex, 0), matching.size());
		int to = pageSize > 0 ? Math.min(from + pageSize, matching.size()) : matching.size();
		return new FilteredSearchResult(new ArrayList<>(matching.subList(from, to)), matching.size(), from, pageSize);
	}

	private static boolean matches(IBASE_Object instance, String query) {
		return StringUtils.containsIgnoreCase(instance.getObjname(), query) || StringUtils.containsIgnoreCase(instance.getSubjectMLString_de(), query)
				|| StringUtils.containsIgnoreCase(instance.getSubjectMLString_en(), query)
				|| StringUtils.containsIgnoreCase(instance.getObjexternalkey(), query);
	}

	/** Whether the search's query text (none: any) matches one of the objects (nulls left out). */
	public boolean filterMatchesInAny(CockpitSearch search, IBASE_Object... instances) {
		String query = search != null ? StringUtils.trimToNull(search.getQueryString()) : null;
		if (query == null) {
			return true;
		}
		if (instances != null) {
			for (IBASE_Object instance : instances) {
				if (instance != null && matches(instance, query)) {
					return true;
				}
			}
		}
		return false;
	}

	/** All objects that match the search's query text, unpaged. */
	public FilteredSearchResult filter(CockpitSearch search, List<? extends IBASE_Object> instances) {
		return filter(search, instances, 0, -1);
	}

	/**
	 * The objects valid now (validfrom not in the future, validuntil not past); with
	 * excludeDeleted, deleted objects are left out too.
	 */
	public List<IBASE_Object> filterByValidDate(List<? extends IBASE_Object> instances, boolean excludeDeleted) {
		List<IBASE_Object> valid = new ArrayList<>();
		java.util.Date now = new java.util.Date();
		if (instances != null) {
			for (IBASE_Object instance : instances) {
				if (instance == null || (excludeDeleted && Boolean.TRUE.equals(instance.getObjdeleted()))) {
					continue;
				}
				if ((instance.getValidfrom() == null || !instance.getValidfrom().after(now)) && (instance.getValiduntil() == null || !instance.getValiduntil().before(now))) {
					valid.add(instance);
				}
			}
		}
		return valid;
	}
}
