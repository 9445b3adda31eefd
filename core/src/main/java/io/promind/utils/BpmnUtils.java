package io.promind.utils;

/**
 * BPMN 2.0 XML helpers.
 */
public class BpmnUtils {

	/**
	 * The XML made ready for the schema-checking BPMN parser: without a byte order mark or text in
	 * front of the XML, and without the empty data associations (no source, no target) the modeler
	 * leaves behind; null gives null.
	 */
	public static String cleanBpmn(String bpmnXml) {
		if (bpmnXml == null) {
			return null;
		}
		String cleaned = bpmnXml;
		int start = cleaned.indexOf('<');
		if (start > 0) {
			cleaned = cleaned.substring(start);
		}
		return cleaned.replaceAll("<(\\w+:)?(dataInputAssociation|dataOutputAssociation)(\\s+id=\"[^\"]*\")?\\s*/>", "")
				.replaceAll("<((\\w+:)?(dataInputAssociation|dataOutputAssociation))(\\s+id=\"[^\"]*\")?\\s*>\\s*</\\1>", "");
	}
}
