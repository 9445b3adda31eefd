package com.welvoza.server.core.service.base;

import java.io.Serializable;

/**
 * The base of the services that offer element templates for the process designer (one template
 * per service, use case, role …).
 */
public abstract class CockpitBPMNElementTemplateBase implements Serializable {

	private static final long serialVersionUID = 1L;
}
