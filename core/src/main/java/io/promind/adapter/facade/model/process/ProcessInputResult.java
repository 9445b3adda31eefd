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

	/** Takes the pairs as the input (key to value, in the list's order) in place of the input so far. */
	public void setProcessInput(java.util.List<io.promind.adapter.facade.model.KeyValuePair> keyValuePairs) {
		processInput = new LinkedHashMap<>();
		for (io.promind.adapter.facade.model.KeyValuePair keyValuePair : keyValuePairs) {
			processInput.put(keyValuePair.getKey(), keyValuePair.getValue());
		}
	}
}
