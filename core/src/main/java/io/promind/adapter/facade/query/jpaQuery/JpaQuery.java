package io.promind.adapter.facade.query.jpaQuery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A JPQL query put together step by step: the select part (with its joins), the conditions all
 * results must meet, the conditions of which a result must meet at least one, and the parameters
 * of both.
 */
public class JpaQuery {

	private String queryPart;

	private final List<String> andConditions = new ArrayList<>();

	private final List<String> orConditions = new ArrayList<>();

	private final Map<String, Object> parameters = new LinkedHashMap<>();

	public JpaQuery(String queryPart) {
		this.queryPart = queryPart;
	}

	public String getQueryPart() {
		return queryPart;
	}

	public void setQueryPart(String queryPart) {
		this.queryPart = queryPart;
	}

	/**
	 * Adds a condition: one all results must meet, or (orCondition) one of those of which a result
	 * must meet at least one.
	 */
	public void addWhereCondition(boolean orCondition, String condition) {
		if (orCondition) {
			orConditions.add(condition);
		} else {
			andConditions.add(condition);
		}
	}

	/** As above, with the value of the parameter the condition names. */
	public void addWhereCondition(boolean orCondition, String condition, String parameterName, Object parameterValue) {
		addWhereCondition(orCondition, condition);
		parameters.put(parameterName, parameterValue);
	}

	/** The JPQL of the query: the select part, then the conditions. */
	public String getQueryString() {
		List<String> where = new ArrayList<>(andConditions);
		if (!orConditions.isEmpty()) {
			where.add("(" + String.join(" OR ", orConditions) + ")");
		}
		return where.isEmpty() ? queryPart : queryPart + " WHERE " + String.join(" AND ", where);
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}
}
