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

	/** Whether the search's query text (none: any) matches the object. */
	public boolean filterMatches(CockpitSearch search, IBASE_Object instance) {
		return filterMatchesInAny(search, instance);
	}

	/**
	 * The objects of the references among the entities named (e.g. module_1_1-task-task_task): a
	 * reference by context (SETBYCONTEXT) is looked up by its context key and identifier, any other by
	 * its cockpit id; references that find nothing are left out.
	 */
	public List<com.welvoza.server.core.facade.domain.module_1_1.system.system_objectclass.ISYSTEM_ObjectClass> processReferenceList(
			List<io.promind.adapter.facade.model.ObjectRef> refs, List<String> classNames) {
		List<com.welvoza.server.core.facade.domain.module_1_1.system.system_objectclass.ISYSTEM_ObjectClass> found = new java.util.ArrayList<>();
		com.welvoza.server.core.utils.ClassManager classManager = com.welvoza.server.core.utils.AppContext.getBean(com.welvoza.server.core.utils.ClassManager.class);
		if (refs == null || classNames == null) {
			return found;
		}
		for (io.promind.adapter.facade.model.ObjectRef ref : refs) {
			for (String className : classNames) {
				com.welvoza.server.core.utils.Repository<?, String> repository = classManager.getRepositoryForClass(className);
				if (repository == null || ref == null) {
					continue;
				}
				IBASE_Object instance = null;
				if (io.promind.adapter.facade.model.ObjectRefAction.SETBYCONTEXT.equals(ref.getPerform())) {
					instance = repository.findFirstOrNoneByExternalKey(ref.getContextKey(), ref.getContextIdentifier(), io.promind.adapter.facade.model.forms.AccessFor.FIND);
				} else if (ref.getCockpitId() != null) {
					instance = repository.getById(ref.getCockpitId());
				}
				if (instance != null) {
					found.add(instance);
					break;
				}
			}
		}
		return found;
	}
}
