package com.welvoza.apps.processmgmt.facade.model;

import java.io.Serializable;

/**
 * An element of a process model in which a process variable is used (see ProcessVariable.usedIn).
 */
public class ProcessElement implements Serializable {

	private static final long serialVersionUID = 1L;

	public ProcessElement() {
	}
}
