package com.welvoza.server.core.service.facade;

import java.io.Serializable;

/**
 * A reference from a service to objects it is concerned with, as listed by a service's getReferences().
 * The callers only build and pass on lists of these.
 */
public class CockpitObjectReference implements Serializable {

	private static final long serialVersionUID = 1L;

	public CockpitObjectReference() {
	}
}
