package io.promind.adapter.facade.model.help;

/**
 * Where a documented parameter is given: in the path, in the query string or as the request body.
 */
public enum ParameterType {
	PATH, QUERY, BODY;
}
