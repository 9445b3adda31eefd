package com.welvoza.server.core;

import com.welvoza.server.core.converter.CockpitAdapterConverter;

import io.promind.adapter.facade.model.forms.ICockpitMetaData;

import java.util.Map;
import java.util.TreeMap;

import javax.persistence.EntityManager;
import javax.persistence.metamodel.EntityType;

/**
 * The converter of a module (e.g. LINKS_AdapterConverter of com.welvoza.server.core.converter.module_1_1.links):
 * the entities of the module by their REST endpoint names, with their class names and metadata.
 */
public interface ICockpitAdapterConverter {

	/** The entities of the converter's module: endpoint name (e.g. module_1_1-links-link_tinyurl) to class name, sorted by endpoint. */
	default Map<String, String> getRestEndpointCockpitClassNames() {
		String converterPackage = org.springframework.util.ClassUtils.getUserClass(this).getPackage().getName();
		String modulePath = converterPackage.substring(converterPackage.indexOf(".converter.") + ".converter.".length());
		String domainPackage = "com.welvoza.server.core.domain." + modulePath + ".";
		Map<String, String> classNames = new TreeMap<>();
		EntityManager entityManager = com.welvoza.server.core.utils.AppContext.getBean(EntityManager.class);
		for (EntityType<?> type : entityManager.getMetamodel().getEntities()) {
			Class<?> entityClass = type.getJavaType();
			if (entityClass.getName().startsWith(domainPackage)) {
				classNames.put(CockpitAdapterConverter.getAdapterEndpointName(entityClass), entityClass.getName());
			}
		}
		return classNames;
	}

	/** The metadata of the entity of this endpoint name; null for an unknown one. */
	default ICockpitMetaData getMetadataForClassName(String endpointName) {
		return CockpitAdapterConverter.getClassMetadataForEndpoint(endpointName);
	}
}
