package io.promind.communication.facade.data;

/**
 * One record of an outside tool: its attributes by name.
 */
public class CockpitAdapterDataEntry extends java.util.LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
