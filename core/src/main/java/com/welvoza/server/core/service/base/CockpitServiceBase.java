package com.welvoza.server.core.service.base;

import com.welvoza.server.core.service.facade.CockpitObjectReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The base of the parts' services: what objects a service refers to (none unless it says so).
 */
public abstract class CockpitServiceBase implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<CockpitObjectReference> getReferences() {
		return new ArrayList<>();
	}
}
