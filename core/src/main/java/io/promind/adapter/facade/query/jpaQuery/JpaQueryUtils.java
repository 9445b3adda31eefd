package io.promind.adapter.facade.query.jpaQuery;

/**
 * Starts JPQL queries.
 */
public final class JpaQueryUtils {

	private JpaQueryUtils() {
	}

	/** A query of the select part given (e.g. "SELECT DISTINCT task from TASK_Task task"). */
	public static JpaQuery select(String queryPart) {
		return new JpaQuery(queryPart);
	}
}
