package io.promind.adapter.facade.model.help;

/**
 * The content type a documented endpoint answers with.
 */
public enum HelpContentContentType {
	JSON, MULTIPART, IMAGE;
}
