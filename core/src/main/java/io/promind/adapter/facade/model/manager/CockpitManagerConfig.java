package io.promind.adapter.facade.model.manager;

/**
 * The configuration a worker's manager receives on registration.
 */
public class CockpitManagerConfig implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
