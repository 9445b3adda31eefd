package io.promind.adapter.facade.model.process;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The input a process is started with, read from business objects: process variable name to value.
 */
public class ProcessInputResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Object> processInput = new LinkedHashMap<>();

	public Map<String, Object> getProcessInput() {
		return processInput;
	}

	public void addProcessInput(String name, Object value) {
		processInput.put(name, value);
	}
}
