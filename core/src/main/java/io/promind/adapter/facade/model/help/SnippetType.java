package io.promind.adapter.facade.model.help;

/**
 * The language of a help snippet: a cockpit expression, an API call, a query tool entry, a Groovy script or a process wizard step.
 */
public enum SnippetType {
	C365EXPRESSION, APIUSAGE, QUERYTOOL, GROOVYSCRIPT, PROCESSWIZARD
}
