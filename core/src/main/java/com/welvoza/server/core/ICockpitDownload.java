package com.welvoza.server.core;

import io.promind.communication.facade.CockpitHttpResponse;

import java.util.Map;

/**
 * A bean that renders an object into a file to download (report, contract, record). The content
 * service routes a generated download to the bean whose name is the public service of the class
 * method invoked. The result names the file: "absolutefilelocation" and, optionally, "filename".
 */
public interface ICockpitDownload {

	CockpitHttpResponse<Map<String, String>> handleDownload(String entity, String objId, String actionName, Map<String, Object> contextParams);
}
