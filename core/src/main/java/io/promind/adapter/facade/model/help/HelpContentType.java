package io.promind.adapter.facade.model.help;

/**
 * What a piece of help is about: the REST API, queries, snippets, customizing, the web client, or how to resolve a problem.
 */
public enum HelpContentType {
	RESTAPI, QUERY, SNIPPETS, CUSTOMIZE, WEBCLIENT, HOWTORESOLVE
}
