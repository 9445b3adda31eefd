package com.welvoza.server.core.service.base.filter;

import com.welvoza.server.core.domain.module_1_1.system.base.base_filter.BASE_Filter;
import com.welvoza.server.core.facade.domain.module_1_1.system.system_objectclass.ISYSTEM_ObjectClass;
import com.welvoza.server.core.repository.module_1_1.system.base.base_filter.BASE_FilterRepository;
import com.welvoza.server.core.service.base.CockpitObjectPersistence;

import io.promind.adapter.facade.model.forms.AccessFor;

import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Runs the JPA named queries declared with the entities, and JPQL, with named parameters.
 */
@Service
public class BASE_QueryService {

	@PersistenceContext(unitName = "cockpit365-PU")
	private EntityManager entityManager;

	@Autowired
	private CockpitObjectPersistence persistence;

	@Autowired
	private BASE_FilterRepository bASE_FilterRepository;

	@Autowired
	private com.welvoza.server.core.utils.user.UserContextUtil userContext;

	/** The named query's results, without access check; a plain list, which callers take as the list of their type. */
	@SuppressWarnings("rawtypes")
	public List runNamedQuery(String queryName, Map<String, Object> queryParams) {
		return resultList(entityManager.createNamedQuery(queryName), queryParams);
	}

	/** The named query's results that the signed-in user may access as asked (FIND_INTERNAL: all). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List runNamedQuery(String queryName, Map<String, Object> queryParams, AccessFor accessFor) {
		List<Object> results = runNamedQuery(queryName, queryParams);
		return persistence.filterGranted(results, accessFor);
	}

	/** The named query's results, at most maxResults of them (0 or less: all), without access check. */
	public <T> List<T> runNamedQuery(String queryName, Map<String, Object> queryParams, int maxResults) {
		Query query = entityManager.createNamedQuery(queryName);
		if (maxResults > 0) {
			query.setMaxResults(maxResults);
		}
		return resultList(query, queryParams);
	}

	/**
	 * As above, at most maxResults of them (0 or less: all); the limit applies to the query, before
	 * the access check.
	 */
	public <T> List<T> runNamedQuery(String queryName, Map<String, Object> queryParams, int maxResults, AccessFor accessFor) {
		Query query = entityManager.createNamedQuery(queryName);
		if (maxResults > 0) {
			query.setMaxResults(maxResults);
		}
		List<T> results = resultList(query, queryParams);
		return persistence.filterGranted(results, accessFor);
	}

	/** The named query's results without parameters (but the standard ones), without access check. */
	@SuppressWarnings("rawtypes")
	public List runNamedQuery(String queryName) {
		return runNamedQuery(queryName, null);
	}

	/** The results of the query put together (its JPQL run with its parameters). */
	public <T> List<T> runQuery(io.promind.adapter.facade.query.jpaQuery.JpaQuery query) {
		return runQuery(query.getQueryString(), query.getParameters());
	}

	public <T> List<T> runQuery(String queryString, Map<String, Object> queryParams) {
		return resultList(entityManager.createQuery(queryString), queryParams);
	}

	/**
	 * The objects of the stored filter with this external key (its query run with the parameters)
	 * that the signed-in user may find; empty when there is no such filter.
	 */
	public List<ISYSTEM_ObjectClass> queryByExternalKey(String filterExternalKey, Map<String, Object> queryParams) {
		BASE_Filter filter = bASE_FilterRepository.getByExternalKey(filterExternalKey, AccessFor.FIND_INTERNAL);
		if (filter == null || filter.getQuery() == null) {
			return new java.util.ArrayList<>();
		}
		List<ISYSTEM_ObjectClass> results = runQuery(filter.getQuery(), queryParams);
		return persistence.filterGranted(results, AccessFor.FIND);
	}

	/**
	 * Binds the parameters given and, where the query uses them without a value given, the standard
	 * ones: :objdeleted (false, objects not deleted) and :currentClientDomain (the signed-in user's
	 * client domain).
	 */
	@SuppressWarnings("unchecked")
	private <T> List<T> resultList(Query query, Map<String, Object> queryParams) {
		if (queryParams != null) {
			for (Map.Entry<String, Object> param : queryParams.entrySet()) {
				query.setParameter(param.getKey(), param.getValue());
			}
		}
		for (javax.persistence.Parameter<?> parameter : query.getParameters()) {
			if (parameter.getName() != null && (queryParams == null || !queryParams.containsKey(parameter.getName()))) {
				if ("objdeleted".equals(parameter.getName())) {
					query.setParameter("objdeleted", Boolean.FALSE);
				} else if ("currentClientDomain".equals(parameter.getName())) {
					query.setParameter("currentClientDomain", userContext.getCurrentClientDomain());
				}
			}
		}
		return query.getResultList();
	}

	/**
	 * The results of the named queries one after the other (each object once), from startIndex on and
	 * at most maxResults of them (0 or less: all), without access check.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> runNamedQuery(List<String> queryNames, Map<String, Object> queryParams, int startIndex, int maxResults) {
		java.util.LinkedHashSet<T> results = new java.util.LinkedHashSet<>();
		if (queryNames != null) {
			for (String queryName : queryNames) {
				results.addAll((List<T>) runNamedQuery(queryName, queryParams));
			}
		}
		List<T> list = new java.util.ArrayList<>(results);
		int from = Math.min(Math.max(startIndex, 0), list.size());
		int to = maxResults > 0 ? Math.min(from + maxResults, list.size()) : list.size();
		return new java.util.ArrayList<>(list.subList(from, to));
	}
}
