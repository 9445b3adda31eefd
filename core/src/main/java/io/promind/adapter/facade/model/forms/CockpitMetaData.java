package io.promind.adapter.facade.model.forms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The metadata of one class, as the framework reads it from the entity class and the download beans.
 */
public class CockpitMetaData implements ICockpitMetaData, Serializable {

	private static final long serialVersionUID = 1L;

	private final String restEndpoint;
	private final List<CockpitObjectAttribute> attributes = new ArrayList<>();
	private final List<CockpitClassMethod> classMethods = new ArrayList<>();

	public CockpitMetaData(String restEndpoint) {
		this.restEndpoint = restEndpoint;
	}

	@Override
	public String getRestEndpoint() {
		return restEndpoint;
	}

	@Override
	public List<CockpitObjectAttribute> getAttributes() {
		return attributes;
	}

	@Override
	public List<CockpitClassMethod> getClassMethods() {
		return classMethods;
	}
}
