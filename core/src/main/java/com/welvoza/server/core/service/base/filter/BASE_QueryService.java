package com.welvoza.server.core.service.base.filter;

import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Service;

/**
 * Runs the JPA named queries declared with the entities, and JPQL, with named parameters.
 */
@Service
public class BASE_QueryService {

	@PersistenceContext(unitName = "cockpit365-PU")
	private EntityManager entityManager;

	public <T> List<T> runNamedQuery(String queryName, Map<String, Object> queryParams) {
		return resultList(entityManager.createNamedQuery(queryName), queryParams);
	}

	public <T> List<T> runQuery(String queryString, Map<String, Object> queryParams) {
		return resultList(entityManager.createQuery(queryString), queryParams);
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> resultList(Query query, Map<String, Object> queryParams) {
		if (queryParams != null) {
			for (Map.Entry<String, Object> param : queryParams.entrySet()) {
				query.setParameter(param.getKey(), param.getValue());
			}
		}
		return query.getResultList();
	}
}
