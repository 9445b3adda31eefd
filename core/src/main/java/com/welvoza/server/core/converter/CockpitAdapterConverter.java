package com.welvoza.server.core.converter;

import com.welvoza.server.core.ICockpitDownload;
import com.welvoza.server.core.converter.module_1_1.facility.FACILITY_AdapterConverter;
import com.welvoza.server.core.converter.module_1_1.organization.ORGANIZATION_AdapterConverter;
import com.welvoza.server.core.converter.module_1_1.schedule.SCHEDULE_AdapterConverter;
import com.welvoza.server.core.converter.module_1_1.worker.WORKER_AdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_accesspoint.IFACILITY_AccessPoint;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unit.IFACILITY_Unit;
import com.welvoza.server.core.facade.domain.module_1_1.facility.facility_unittype.IFACILITY_UnitType;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULE_EventBase;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_job.IWORKER_Job;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_jobexecution.IWORKER_JobExecution;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_worker.IWORKER_Worker;
import com.welvoza.server.core.utils.AppContext;
import com.welvoza.server.core.utils.ClassManager;

import io.promind.adapter.facade.domain.module_1_1.schedule.schedule_event.SCHEDULEEventImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.forms.CockpitAttrType;
import io.promind.adapter.facade.model.forms.CockpitClassMethod;
import io.promind.adapter.facade.model.forms.CockpitMetaData;
import io.promind.adapter.facade.model.forms.CockpitObjectAttribute;
import io.promind.adapter.facade.model.forms.ICockpitMetaData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;

import javax.persistence.Transient;

import org.hibernate.Hibernate;
import org.springframework.beans.BeanUtils;

/**
 * Names entities as the REST endpoints and forms do: the entity's package below
 * {@code com.welvoza.server.core.domain}, joined by '-' (e.g. module_1_1-links-link_tinyurl).
 */
public class CockpitAdapterConverter {

	private static final String DOMAIN_PACKAGE = "com.welvoza.server.core.domain.";

	public static String getAdapterEndpointName(IBASE_Object instance) {
		return instance != null ? getAdapterEndpointName(Hibernate.getClass(instance)) : null;
	}

	/** The endpoint name of a stored object given as any object; null when it is none. */
	public static String getAdapterEndpointName(Object instance) {
		return instance instanceof IBASE_Object ? getAdapterEndpointName((IBASE_Object) instance) : null;
	}

	public static String getAdapterEndpointName(Class<?> entityClass) {
		String packageName = entityClass.getPackage().getName();
		if (packageName.startsWith(DOMAIN_PACKAGE)) {
			return packageName.substring(DOMAIN_PACKAGE.length()).replace('.', '-');
		}
		return entityClass.getSimpleName().toLowerCase();
	}

	/**
	 * The data a client receives for a stored object, by the module converter of its type; null for
	 * an object of a type no converter handles.
	 */
	public static IBASEObject convertToToolconvertToAdapterGeneric(IBASE_Object instance) {
		if (instance instanceof com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record) {
			return com.welvoza.server.core.converter.module_1_1.businesscase.BUSINESSCASE_AdapterConverter
					.convertToAdapter((com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record) instance, null);
		}
		if (instance instanceof ISCHEDULE_EventBase) {
			return SCHEDULE_AdapterConverter.convertToAdapter((ISCHEDULE_EventBase) instance, new SCHEDULEEventImpl(), false);
		}
		if (instance instanceof IFACILITY_Unit) {
			return FACILITY_AdapterConverter.convertToAdapter((IFACILITY_Unit) instance, null);
		}
		if (instance instanceof IFACILITY_UnitType) {
			return FACILITY_AdapterConverter.convertToAdapter((IFACILITY_UnitType) instance, null);
		}
		if (instance instanceof IFACILITY_AccessPoint) {
			return FACILITY_AdapterConverter.convertToAdapter((IFACILITY_AccessPoint) instance, null);
		}
		if (instance instanceof IORGANIZATION_Assignment) {
			return ORGANIZATION_AdapterConverter.convertToAdapter((IORGANIZATION_Assignment) instance, null);
		}
		if (instance instanceof com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit) {
			return ORGANIZATION_AdapterConverter.convertToAdapter(
					(com.welvoza.server.core.facade.domain.module_1_1.organization.organization_businessunit.IORGANIZATION_BusinessUnit) instance, null);
		}
		if (instance instanceof com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_workitem.ICCM_WorkItem) {
			return com.welvoza.server.core.converter.module_5_1.ccm.CCM_AdapterConverter
					.convertToAdapter((com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_workitem.ICCM_WorkItem) instance, null);
		}
		if (instance instanceof com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTX_Contributor) {
			return com.welvoza.server.core.converter.module_1_1.dataexchange.DATAEXCHANGE_AdapterConverter
					.convertToAdapter((com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTX_Contributor) instance, null);
		}
		if (instance instanceof com.welvoza.server.core.facade.domain.module_3_1.services.service_event.ISERVICE_Event) {
			// an event, incident, request or change of the service management: its plain values (number, dates …)
			IBASEObject serviceItem = convertToAdapterByProperties(instance);
			if (serviceItem != null) {
				return serviceItem;
			}
		}
		if (instance instanceof com.welvoza.server.core.facade.domain.module_1_1.data.data_object.IDATA_Object
				|| instance instanceof com.welvoza.server.core.facade.domain.module_1_1.governance.governance_finding.IGOVERNANCE_Finding
				|| instance instanceof com.welvoza.server.core.facade.domain.module_3_1.services.service_event.ISERVICE_Event
				|| instance instanceof com.welvoza.server.core.facade.domain.module_3_1.services.service_node.ISERVICE_Node
				|| instance instanceof com.welvoza.server.core.facade.domain.module_3_1.services.service_typebase.ISERVICE_TypeBase) {
			// a data object, a finding, a service node or type (or a service item without a data type) has no adapter type of its own: its id, subjects, descriptions and dates
			io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl plain = new io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl();
			ORGANIZATION_AdapterConverter.convertBase(instance, plain);
			return plain;
		}
		return null;
	}

	/**
	 * The data a client receives for a stored object, by the module converter of its type; for a type
	 * no converter handles, its id, subjects, descriptions and dates (an IBASEObjectML). Null for null.
	 * The callers pass withRelated false: referenced objects come as references, none converted.
	 */
	public static IBASEObject convertToToolconvertToAdapterGeneric(IBASE_Object instance, boolean withRelated) {
		if (instance == null) {
			return null;
		}
		IBASEObject converted = convertToToolconvertToAdapterGeneric(instance, (String) null);
		if (converted == null) {
			io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl plain = new io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl();
			ORGANIZATION_AdapterConverter.convertBase(instance, plain);
			converted = plain;
		}
		return converted;
	}

	/**
	 * The data a client receives for a stored object with the related objects named (comma separated,
	 * e.g. "jobs"), by the module converter of its type; as without related for a type whose converter
	 * takes none.
	 */
	public static IBASEObject convertToToolconvertToAdapterGeneric(IBASE_Object instance, String related) {
		if (instance instanceof IWORKER_Worker) {
			return WORKER_AdapterConverter.convertToAdapter((IWORKER_Worker) instance, null, related);
		}
		if (instance instanceof IWORKER_Job) {
			return WORKER_AdapterConverter.convertToAdapter((IWORKER_Job) instance, null);
		}
		if (instance instanceof IWORKER_JobExecution) {
			return WORKER_AdapterConverter.convertToAdapter((IWORKER_JobExecution) instance, null, related, false);
		}
		return convertToToolconvertToAdapterGeneric(instance);
	}

	/**
	 * The metadata of the entity of this endpoint name; null for an unknown entity. The attributes are
	 * the entity's stored properties (collections are associations, stored objects references); the
	 * class methods are the public download* methods of the download beans (ICockpitDownload) whose
	 * first parameter takes an object of the entity, carried by the bean of that name.
	 */
	public static ICockpitMetaData getClassMetadataForEndpoint(String entity) {
		Class<?> entityClass = AppContext.getBean(ClassManager.class).getEntityClass(entity);
		if (entityClass == null) {
			return null;
		}
		CockpitMetaData metaData = new CockpitMetaData(getAdapterEndpointName(entityClass));
		for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)) {
					continue;
				}
				if (Collection.class.isAssignableFrom(field.getType())) {
					Class<?> target = Object.class;
					if (field.getGenericType() instanceof ParameterizedType) {
						Type argument = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
						if (argument instanceof Class) {
							target = (Class<?>) argument;
						}
					}
					metaData.getAttributes().add(new CockpitObjectAttribute(field.getName(), CockpitAttrType.Association, target.getSimpleName()));
				} else if (IBASE_Object.class.isAssignableFrom(field.getType())) {
					metaData.getAttributes().add(new CockpitObjectAttribute(field.getName(), CockpitAttrType.Reference, field.getType().getSimpleName()));
				} else {
					metaData.getAttributes().add(new CockpitObjectAttribute(field.getName(), CockpitAttrType.Attribute, null));
				}
			}
		}
		// read from the beans' classes, so a download bean is only made when a download runs
		for (String beanName : AppContext.getApplicationContext().getBeanNamesForType(ICockpitDownload.class)) {
			Class<?> beanClass = org.springframework.util.ClassUtils.getUserClass(AppContext.getApplicationContext().getType(beanName));
			for (Method method : beanClass.getMethods()) {
				if (method.getName().startsWith("download") && method.getParameterCount() > 0
						&& IBASE_Object.class.isAssignableFrom(method.getParameterTypes()[0]) && method.getParameterTypes()[0].isAssignableFrom(entityClass)
						&& metaData.getClassMethods().stream().noneMatch(m -> m.getMethodName().equals(method.getName()) && m.getPublicServiceName().equals(beanName))) {
					metaData.getClassMethods().add(new CockpitClassMethod(method.getName(), beanName));
				}
			}
		}
		return metaData;
	}

	/**
	 * The class name of the entity of this endpoint name (e.g. module_1_1-links-link_tinyurl), or with
	 * facadeInterface the name of its facade interface I<NAME>; null for a missing or unknown name.
	 */
	public static String getClassForEndpointName(String entity, boolean facadeInterface) {
		Class<?> entityClass = entity != null ? AppContext.getBean(ClassManager.class).getEntityClass(entity) : null;
		if (entityClass == null) {
			return null;
		}
		if (facadeInterface) {
			for (Class<?> facade : entityClass.getInterfaces()) {
				if (facade.getSimpleName().equals("I" + entityClass.getSimpleName())) {
					return facade.getName();
				}
			}
		}
		return entityClass.getName();
	}

	/** A new instance of the entity of this endpoint name (with its defaults when initDefaults); null for an unknown entity. */
	public static Object getAdapterInstanceForClassName(String entity, boolean initDefaults) {
		Class<?> entityClass = AppContext.getBean(ClassManager.class).getEntityClass(entity);
		if (entityClass == null) {
			return null;
		}
		try {
			return entityClass.getConstructor(boolean.class).newInstance(initDefaults);
		} catch (ReflectiveOperationException e) {
			return BeanUtils.instantiateClass(entityClass);
		}
	}

	/** The module converters (ICockpitAdapterConverter) by module (e.g. module_1_1-links); made on first use. */
	private static volatile java.util.Map<String, com.welvoza.server.core.ICockpitAdapterConverter> adapterConverters;

	/** The module converters of the program by module (e.g. module_1_1-links), sorted. */
	public static java.util.Map<String, com.welvoza.server.core.ICockpitAdapterConverter> getAdatperConverters() {
		java.util.Map<String, com.welvoza.server.core.ICockpitAdapterConverter> converters = adapterConverters;
		if (converters == null) {
			converters = new java.util.TreeMap<>();
			org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider scanner = new org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider(
					false);
			scanner.addIncludeFilter(new org.springframework.core.type.filter.AssignableTypeFilter(com.welvoza.server.core.ICockpitAdapterConverter.class));
			for (org.springframework.beans.factory.config.BeanDefinition definition : scanner.findCandidateComponents("com.welvoza.server.core.converter")) {
				try {
					Class<?> converterClass = Class.forName(definition.getBeanClassName(), true, CockpitAdapterConverter.class.getClassLoader());
					String modulePath = org.apache.commons.lang3.StringUtils.substringAfter(converterClass.getPackage().getName(), "com.welvoza.server.core.converter.");
					converters.put(modulePath.replace('.', '-'), (com.welvoza.server.core.ICockpitAdapterConverter) converterClass.getDeclaredConstructor().newInstance());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("The converter " + definition.getBeanClassName() + " cannot be made", e);
				}
			}
			adapterConverters = converters;
		}
		return converters;
	}

	/** Drops the module converters (and what they know), so they are made anew when next asked for. */
	public static void clearAdatperConverters() {
		adapterConverters = null;
	}

	/** The metadata of the object's entity (see getClassMetadataForEndpoint); null for an object that is no entity. */
	public static ICockpitMetaData getClassMetadataForClass(Object instance) {
		String endpoint = getAdapterEndpointName(instance);
		return endpoint != null ? getClassMetadataForEndpoint(endpoint) : null;
	}

	/** The package of the clients' data types of the entities (mirroring the entities' packages). */
	private static final String ADAPTER_DOMAIN_PACKAGE = "io.promind.adapter.facade.domain.";

	/**
	 * The endpoint name of the entity a client's data type stands for: its package below
	 * io.promind.adapter.facade.domain joined by '-' (DTXTransferProfileImpl gives
	 * module_1_1-dataexchange-dtx_transferprofile); null for another type.
	 */
	public static String getEndpointNameForAdapter(Object adapterInstance) {
		if (adapterInstance == null || adapterInstance.getClass().getPackage() == null) {
			return null;
		}
		String packageName = adapterInstance.getClass().getPackage().getName();
		return packageName.startsWith(ADAPTER_DOMAIN_PACKAGE) ? packageName.substring(ADAPTER_DOMAIN_PACKAGE.length()).replace('.', '-') : null;
	}

	/**
	 * A stored object's data as a client receives it, by the data type of its entity's package
	 * (DTX_ContentProviderQuery gives a DTXContentProviderQueryImpl): its cockpit id, and every plain
	 * value (text, number, yes/no, date, choice) both have. Null for null or an entity without such a
	 * data type.
	 */
	public static IBASEObject convertToAdapterByProperties(IBASE_Object instance) {
		if (instance == null) {
			return null;
		}
		Class<?> entityClass = Hibernate.getClass(instance);
		String endpoint = getAdapterEndpointName(entityClass);
		String adapterClassName = ADAPTER_DOMAIN_PACKAGE + endpoint.replace('-', '.') + "." + entityClass.getSimpleName().replace("_", "") + "Impl";
		IBASEObject adapter;
		try {
			adapter = (IBASEObject) Class.forName(adapterClassName).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			return null;
		}
		copyPlainProperties(Hibernate.unproxy(instance), adapter, true);
		adapter.setCockpitId(instance.getId());
		return adapter;
	}

	/**
	 * Takes a client's data of an object into the stored object target (a new object of the entity the
	 * data type stands for when target is null): every plain value (text, number, yes/no, date; a choice
	 * by its name) the entity can take, and the objects the data names by cockpit id. References
	 * given as ObjectRef are left to the caller. With ignoreNulls, empty values leave the target's
	 * value as it is. Null when there is no data or no entity for it.
	 */
	public static IBASE_Object convertFromToolconvertFromAdapterGeneric(IBASEObject source, IBASE_Object target, boolean ignoreNulls) {
		if (source == null) {
			return target;
		}
		if (target == null) {
			Object created = getAdapterInstanceForClassName(getEndpointNameForAdapter(source), true);
			if (!(created instanceof IBASE_Object)) {
				return null;
			}
			target = (IBASE_Object) created;
		}
		copyPlainProperties(source, target, ignoreNulls);
		ClassManager classManager = AppContext.getBean(ClassManager.class);
		for (Method getter : source.getClass().getMethods()) {
			if (getter.getParameterCount() != 0 || !getter.getName().startsWith("get") || !IBASEObject.class.isAssignableFrom(getter.getReturnType())) {
				continue;
			}
			Method setter = findSetter(target.getClass(), getter.getName().substring(3));
			if (setter == null || !IBASE_Object.class.isAssignableFrom(setter.getParameterTypes()[0])) {
				continue;
			}
			try {
				IBASEObject related = (IBASEObject) getter.invoke(source);
				if (related != null && related.getCockpitId() != null) {
					IBASE_Object relatedInstance = classManager.getObjectById(related.getCockpitId(), false);
					if (relatedInstance != null && setter.getParameterTypes()[0].isInstance(relatedInstance)) {
						setter.invoke(target, relatedInstance);
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Taking over " + getter.getName() + " failed", e);
			}
		}
		return target;
	}

	/** The public one-argument setter of the property (case ignored); null when there is none. */
	public static Method findSetter(Class<?> type, String propertyName) {
		for (Method method : type.getMethods()) {
			if (method.getParameterCount() == 1 && method.getName().equalsIgnoreCase("set" + propertyName)) {
				return method;
			}
		}
		return null;
	}

	private static boolean isPlain(Class<?> type) {
		return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class || java.util.Date.class.isAssignableFrom(type)
				|| type.isEnum();
	}

	/** Copies the plain values (choices by name) of the source's getters to the target's setters of the same name. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void copyPlainProperties(Object source, Object target, boolean ignoreNulls) {
		for (Method getter : source.getClass().getMethods()) {
			String name = getter.getName();
			if (getter.getParameterCount() != 0 || !name.startsWith("get") || name.equals("getClass") || name.equals("getId") || name.equals("getCockpitId")
					|| !isPlain(getter.getReturnType())) {
				continue;
			}
			Method setter = findSetter(target.getClass(), name.substring(3));
			if (setter == null) {
				continue;
			}
			Class<?> parameterType = setter.getParameterTypes()[0];
			try {
				Object value = getter.invoke(source);
				if (value == null && (ignoreNulls || parameterType.isPrimitive())) {
					continue;
				}
				if (value instanceof Enum && parameterType.isEnum() && !parameterType.isInstance(value)) {
					value = Enum.valueOf((Class<? extends Enum>) parameterType, ((Enum<?>) value).name());
				}
				if (value == null || parameterType.isInstance(value) || (parameterType.isPrimitive() && !value.getClass().isEnum())) {
					setter.invoke(target, value);
				}
			} catch (IllegalArgumentException e) {
				// a value of another kind (e.g. a number where the other side keeps text) is not taken over
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Taking over " + name + " failed", e);
			}
		}
	}

	/** The class name of the entity a client's object stands for (see getEndpointNameForAdapter); null for another type. */
	public static String getCockpitClassName(IBASEObject source) {
		return getClassForEndpointName(getEndpointNameForAdapter(source), false);
	}

	/** The class name of the entity the client's data stands for (see getCockpitClassName). */
	public static String getClassForEndpointName(IBASEObject data) {
		return getCockpitClassName(data);
	}
}
