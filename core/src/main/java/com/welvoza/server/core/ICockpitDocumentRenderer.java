package com.welvoza.server.core;

/**
 * Renders a stored object (e.g. a contract) into a file of the format the action names ("html",
 * "pdf", ...) and gives back the file's absolute location.
 */
public interface ICockpitDocumentRenderer {

	String render(String id, String actionName);
}
