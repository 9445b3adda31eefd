package io.promind.adapter.facade.model.help;

/**
 * Where a documented parameter is given: in the path or in the query string.
 */
public enum ParameterType {
	PATH, QUERY;
}
