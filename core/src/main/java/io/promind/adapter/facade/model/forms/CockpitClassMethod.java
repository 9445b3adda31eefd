package io.promind.adapter.facade.model.forms;

import java.io.Serializable;

/**
 * A method that can be invoked on the objects of a class: its name and the public service bean that
 * carries it.
 */
public class CockpitClassMethod implements Serializable {

	private static final long serialVersionUID = 1L;

	private String methodName;
	private String publicServiceName;

	public CockpitClassMethod(String methodName, String publicServiceName) {
		this.methodName = methodName;
		this.publicServiceName = publicServiceName;
	}

	public String getMethodName() {
		return methodName;
	}

	public String getPublicServiceName() {
		return publicServiceName;
	}
}
