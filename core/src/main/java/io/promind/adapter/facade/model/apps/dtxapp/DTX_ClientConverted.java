package io.promind.adapter.facade.model.apps.dtxapp;

import java.io.Serializable;

/**
 * The result of converting a stored object through a transfer profile: the converted object (with the
 * custom field values the profile gives) and the source object as the clients see it.
 */
public class DTX_ClientConverted<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private T convertedInstance;
	private T sourceInstance;

	public T getConvertedInstance() {
		return convertedInstance;
	}

	public void setConvertedInstance(T convertedInstance) {
		this.convertedInstance = convertedInstance;
	}

	public T getSourceInstance() {
		return sourceInstance;
	}

	public void setSourceInstance(T sourceInstance) {
		this.sourceInstance = sourceInstance;
	}
}
