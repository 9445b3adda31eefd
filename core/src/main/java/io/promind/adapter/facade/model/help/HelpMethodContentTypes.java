package io.promind.adapter.facade.model.help;

/**
 * The HTTP method of a documented endpoint.
 */
public enum HelpMethodContentTypes {
	GET, POST, DELETE;
}
