/*
 * Carries a named query's name and its parameter values by name; the map starts empty, so
 * parameters can be put into it straight away.
 */
package com.welvoza.server.core.utils.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A search by a JPA named query and the values of its parameters.
 */
public class SearchParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private String namedQuery;

	private Map<String, Object> namedQueryParameters = new HashMap<>();

	public String getNamedQuery() {
		return namedQuery;
	}

	public void setNamedQuery(String namedQuery) {
		this.namedQuery = namedQuery;
	}

	public Map<String, Object> getNamedQueryParameters() {
		return namedQueryParameters;
	}

	/**
	 * Replaces the whole map, so the getter then returns this one, even null.
	 */
	public void setNamedQueryParameters(Map<String, Object> namedQueryParameters) {
		this.namedQueryParameters = namedQueryParameters;
	}
}
