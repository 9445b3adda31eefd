package com.welvoza.server.core.service.base.search;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.Repository;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.KeyValuePair;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The full-text search over the objects of one entity: the objects of the search's entity whose
 * texts hold the query (all of them for a blank query or "%") that the signed-in user may find,
 * narrowed to those whose attributes have the values the search names (any, e.g.
 * assignedToAssignmentId), one page of them.
 */
@Service("search_FullTextSearchService")
public class SEARCH_FullTextSearchService {

	@Autowired
	private ClassManager classManager;

	public List<IBASE_Object> fulltextSearchWithResults(CockpitSearch search) {
		List<IBASE_Object> results = new ArrayList<>();
		Repository<?, String> repository = search != null ? classManager.getRepositoryForClass(search.getEntity()) : null;
		if (repository == null) {
			return results;
		}
		String queryString = search.getQueryString();
		List<? extends IBASE_Object> found = StringUtils.isBlank(queryString) || "%".equals(queryString) ? repository.find() : repository.find(queryString);
		for (IBASE_Object instance : found) {
			if (matchesAny(instance, search.getAny())) {
				results.add(instance);
			}
		}
		int from = Math.min(search.getStartIndex(), results.size());
		int to = search.getPageSize() > 0 ? Math.min(from + search.getPageSize(), results.size()) : results.size();
		return new ArrayList<>(results.subList(from, to));
	}

	/** Whether each attribute named has the value given (compared as text). */
	private boolean matchesAny(IBASE_Object instance, List<KeyValuePair> any) {
		if (any == null) {
			return true;
		}
		for (KeyValuePair pair : any) {
			if (pair == null || StringUtils.isBlank(pair.getKey())) {
				continue;
			}
			Object value = readAttribute(instance, pair.getKey());
			if (!Objects.equals(value != null ? value.toString() : null, pair.getValue() != null ? pair.getValue().toString() : null)) {
				return false;
			}
		}
		return true;
	}

	private Object readAttribute(IBASE_Object instance, String attribute) {
		try {
			Method getter = instance.getClass().getMethod("get" + StringUtils.capitalize(attribute));
			return getter.invoke(instance);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
