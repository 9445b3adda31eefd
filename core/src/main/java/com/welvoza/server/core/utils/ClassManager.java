package com.welvoza.server.core.utils;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.system.system_index.SYSTEM_Index;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.hooks.ICockpitObjectHookEvent;
import com.welvoza.server.core.service.base.CockpitObjectPersistence;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.utils.model.DiffList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.metamodel.EntityType;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.data.repository.support.Repositories;
import org.springframework.stereotype.Component;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import io.promind.utils.ClassUtils;
import io.promind.utils.model.Diff;
import java.util.Map;
import java.util.Objects;

/**
 * Resolves entity names, ids and object references ("entity::id") to entity classes, repositories
 * and stored objects.
 */
@Component
public class ClassManager {

	public static final String REF_SEPARATOR = "::";

	@PersistenceContext(unitName = "cockpit365-PU")
	private EntityManager entityManager;

	@Autowired
	private ApplicationContext applicationContext;

	@Autowired
	private CockpitObjectPersistence persistence;

	private Repositories repositories;

	/** The entity class of an endpoint name (module_1_1-links-link_link) or a simple class name (LINK_Link). */
	public Class<?> getEntityClass(String entity) {
		if (StringUtils.isBlank(entity)) {
			return null;
		}
		for (EntityType<?> type : entityManager.getMetamodel().getEntities()) {
			Class<?> javaType = type.getJavaType();
			if (entity.equalsIgnoreCase(CockpitAdapterConverter.getAdapterEndpointName(javaType)) || entity.equalsIgnoreCase(javaType.getSimpleName())) {
				return javaType;
			}
		}
		return null;
	}

	/** The repository of the entity named as in references (e.g. module_1_1-cms-cms_page); null for an unknown name. */
	public Repository<?, String> getRepositoryForClass(String entity) {
		Class<?> entityClass = getEntityClass(entity);
		return entityClass != null ? getRepositoryFor(entityClass) : null;
	}

	@SuppressWarnings("unchecked")
	public <T extends IBASE_Object> Repository<T, String> getRepositoryFor(Class<?> entityClass) {
		if (repositories == null) {
			repositories = new Repositories(applicationContext);
		}
		return (Repository<T, String>) repositories.getRepositoryFor(entityClass).orElse(null);
	}

	/**
	 * The object with this id, or of this reference "entity::id"; null when there is none or, with
	 * aclCheck, when the signed-in user may not read it.
	 */
	public IBASE_Object getObjectById(String idOrRef, boolean aclCheck) {
		if (StringUtils.isBlank(idOrRef)) {
			return null;
		}
		if (idOrRef.contains(REF_SEPARATOR)) {
			return getObjectById(StringUtils.substringBefore(idOrRef, REF_SEPARATOR), StringUtils.substringAfterLast(idOrRef, REF_SEPARATOR),
					aclCheck);
		}
		List<SYSTEM_Index> rows = entityManager.createQuery("SELECT i FROM SYSTEM_Index i WHERE i.forId = :forId", SYSTEM_Index.class)
				.setParameter("forId", idOrRef).getResultList();
		if (rows.isEmpty()) {
			return null;
		}
		try {
			return load(Class.forName(rows.get(0).getObjclass()), idOrRef, aclCheck);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** The object of the named entity with this id; an unknown entity name falls back to the id alone. */
	public IBASE_Object getObjectById(String entity, String objId, boolean aclCheck) {
		Class<?> entityClass = getEntityClass(entity);
		if (entityClass == null) {
			return StringUtils.contains(objId, REF_SEPARATOR) ? null : getObjectById(objId, aclCheck);
		}
		return load(entityClass, objId, aclCheck);
	}

	private IBASE_Object load(Class<?> entityClass, String objId, boolean aclCheck) {
		if (StringUtils.isBlank(objId)) {
			return null;
		}
		Object instance = entityManager.find(entityClass, objId);
		if (!(instance instanceof IBASE_Object) || (aclCheck && !persistence.accessGranted(instance, AccessFor.READ))) {
			return null;
		}
		return (IBASE_Object) instance;
	}

	/**
	 * The objects a value stands for: an object itself, ids or references (comma-separated), or a
	 * collection of these. Null for null; what cannot be resolved is left out.
	 */
	public List<IBASE_Object> getObjId(Object value) {
		if (value == null) {
			return null;
		}
		List<IBASE_Object> objects = new ArrayList<>();
		collect(value, objects);
		return objects;
	}

	private void collect(Object value, List<IBASE_Object> objects) {
		if (value instanceof IBASE_Object) {
			objects.add((IBASE_Object) value);
		} else if (value instanceof Collection) {
			for (Object entry : (Collection<?>) value) {
				collect(entry, objects);
			}
		} else if (value instanceof Object[]) {
			for (Object entry : (Object[]) value) {
				collect(entry, objects);
			}
		} else if (value instanceof ObjectRef) {
			IBASE_Object instance = getObject(value, true);
			if (instance != null) {
				objects.add(instance);
			}
		} else if (value != null) {
			for (String idOrRef : StringUtils.split(value.toString(), ',')) {
				IBASE_Object instance = getObjectById(idOrRef.trim(), true);
				if (instance != null) {
					objects.add(instance);
				}
			}
		}
	}

	/** The object with this id or of this reference "entity::id", without ACL check; null when there is none. */
	public IBASE_Object getObject(String idOrRef) {
		return getObjectById(idOrRef, false);
	}

	/** The object a value stands for (see getObject(Object, boolean)), without ACL check. */
	public IBASE_Object getObject(Object instanceOrIdOrRef) {
		return getObject(instanceOrIdOrRef, false);
	}

	/**
	 * The object a value stands for: an object itself, a reference (by its cockpit id), or an id or
	 * "entity::id" string; null for anything else or, with aclCheck, when the signed-in user may not
	 * read it.
	 */
	public IBASE_Object getObject(Object instanceOrIdOrRef, boolean aclCheck) {
		if (instanceOrIdOrRef instanceof IBASE_Object) {
			return (IBASE_Object) instanceOrIdOrRef;
		}
		if (instanceOrIdOrRef instanceof ObjectRef) {
			return getObjectById(((ObjectRef) instanceOrIdOrRef).getCockpitId(), aclCheck);
		}
		if (instanceOrIdOrRef instanceof String) {
			return getObjectById((String) instanceOrIdOrRef, aclCheck);
		}
		return null;
	}

	/**
	 * The objects the values stand for (objects, references, ids or "entity::id" strings, also
	 * comma-separated or in collections), in their order; what cannot be resolved or read is left out.
	 */
	public List<IBASE_Object> resolveObjectsFromAny(Object... values) {
		List<IBASE_Object> objects = new ArrayList<>();
		if (values != null) {
			for (Object value : values) {
				if (value instanceof ObjectRef) {
					IBASE_Object instance = getObject(value, true);
					if (instance != null) {
						objects.add(instance);
					}
				} else {
					collect(value, objects);
				}
			}
		}
		return objects;
	}

	/**
	 * The objects a text of references names: ids or "entity::id" references separated by commas,
	 * semicolons or blanks, also as a list's text ("[a, b]"); what cannot be resolved or read is left out.
	 */
	public List<IBASE_Object> getObjectsFromObjRefString(String refs) {
		List<IBASE_Object> objects = new ArrayList<>();
		if (refs != null) {
			for (String idOrRef : StringUtils.split(refs, ",; []\t\n")) {
				IBASE_Object instance = getObjectById(idOrRef, true);
				if (instance != null) {
					objects.add(instance);
				}
			}
		}
		return objects;
	}

	/**
	 * Runs the hooks of the object for the event now: the create hooks (with the object it is made
	 * from) or the update hooks. A new object whose create hooks ran here is not handed to them again
	 * when it is then saved.
	 */
	public void applyObjectHooks(ICockpitObjectHookEvent event, IBASE_Object instance, IBASE_Object sourceObject) {
		applyObjectHooks(event, instance, null, sourceObject, null);
	}

	/** Runs the hooks of the object for the event now, an update with the changes given. */
	public void applyObjectHooks(ICockpitObjectHookEvent event, IBASE_Object instance, IBASE_Object baseInstance, DiffList diffList) {
		persistence.applyHooks(event, instance, null, baseInstance, diffList);
	}

	/** Runs the hooks of the object for the event now, with the data it is made from and its source. */
	public void applyObjectHooks(ICockpitObjectHookEvent event, IBASE_Object instance, IBASEObject instanceData, IBASE_Object sourceObject,
			DiffList diffList) {
		persistence.applyHooks(event, instance, instanceData, sourceObject, diffList);
	}
	/** The repository of the object's entity class; null for an object that is no stored entity. */
	public <T extends IBASE_Object> Repository<T, String> getRepositoryForInstnace(Object instance) {
		return instance != null ? getRepositoryFor(org.hibernate.Hibernate.getClass(instance)) : null;
	}

	/**
	 * Tells the object that data it is made of changed (e.g. a checklist entry of a work package):
	 * its update hooks run with the kind of update as the changed attribute. Nothing for null.
	 */
	public void applyDataUpdates(com.welvoza.server.core.facade.search.CockpitDataUpdateType updateType, IBASE_Object target) {
		if (target != null && updateType != null) {
			DiffList diffList = new DiffList();
			diffList.addDiff(updateType.name(), null);
			applyObjectHooks(ICockpitObjectHookEvent.ONUPDATE, target, target, diffList);
			// the parts that derive data from the object's parts (e.g. the progress of a work package)
			for (com.welvoza.server.core.facade.search.ICockpitDataUpdateHandler handler : AppContext
					.getAvailableBeansOfType(com.welvoza.server.core.facade.search.ICockpitDataUpdateHandler.class).values()) {
				handler.updateData(updateType, target);
			}
		}
	}

	/**
	 * Stores the object as it is, without running hooks or publishing events (so an object hook may
	 * call it for the object it is run for), and writes it to the database at once.
	 */
	public void saveAndFlush(IBASE_Object instance) {
		Repository<IBASE_Object, String> repository = getRepositoryForInstnace(instance);
		if (repository != null) {
			repository.saveAndNoEvents(instance);
			entityManager.flush();
		}
	}

	/** Records the change the source brings to the attribute when the values differ (see the four-argument form). */
	public void addValueChanged(IBASE_Object target, IBASEObject source, String attribute) {
		addValueChanged(target, source, attribute, false);
	}

	/**
	 * Records in the target's diff the change the client's object brings to the attribute: the
	 * target's current value and the source's value, both read by the attribute's getter, before the
	 * value is copied. With always it is recorded even when both are equal (lists and references of
	 * the two sides do not compare).
	 */
	public void addValueChanged(IBASE_Object target, IBASEObject source, String attribute, boolean always) {
		if (!(target instanceof BASE_Object) || attribute == null) {
			return;
		}
		Object oldValue = ClassUtils.invokeGetterMethod(target, attribute);
		Object newValue = source != null ? ClassUtils.invokeGetterMethod(source, attribute) : null;
		if (always || !Objects.equals(oldValue, newValue)) {
			String oldObjId = oldValue instanceof IBASE_Object ? ((IBASE_Object) oldValue).getId() : null;
			((BASE_Object) target)
					.addRecordedChange(new Diff(attribute, oldObjId, null, oldValue, newValue));
		}
	}

	/**
	 * Records in the target's diff the change of a custom field value against the values the target
	 * held before (by custom field id), when its text differs; the change carries the field's external
	 * key.
	 */
	public void addValueChanged(BASE_CustomFieldValue customFieldValue,
			IBASE_ObjectML target, Map<String, Object> currentValues) {
		if (customFieldValue == null || !(target instanceof BASE_Object)) {
			return;
		}
		Object oldValue = currentValues != null ? currentValues.get(customFieldValue.getCustomFieldId()) : null;
		String newValue = customFieldValue.getCustomFieldValue();
		if (!StringUtils.equals(oldValue != null ? oldValue.toString() : null, newValue)) {
			Diff change = new Diff("customFields", null, customFieldValue.getId(), oldValue, newValue);
			change.setAttrExternalKey(customFieldValue.getCustomField() != null ? customFieldValue.getCustomField().getObjexternalkey() : null);
			((BASE_Object) target).addRecordedChange(change);
		}
	}
}
