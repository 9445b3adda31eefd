package com.welvoza.server.core.converter;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import org.hibernate.Hibernate;

/**
 * Names entities as the REST endpoints and forms do: the entity's package below
 * {@code com.welvoza.server.core.domain}, joined by '-' (e.g. module_1_1-links-link_tinyurl).
 */
public class CockpitAdapterConverter {

	private static final String DOMAIN_PACKAGE = "com.welvoza.server.core.domain.";

	public static String getAdapterEndpointName(IBASE_Object instance) {
		return instance != null ? getAdapterEndpointName(Hibernate.getClass(instance)) : null;
	}

	public static String getAdapterEndpointName(Class<?> entityClass) {
		String packageName = entityClass.getPackage().getName();
		if (packageName.startsWith(DOMAIN_PACKAGE)) {
			return packageName.substring(DOMAIN_PACKAGE.length()).replace('.', '-');
		}
		return entityClass.getSimpleName().toLowerCase();
	}
}
