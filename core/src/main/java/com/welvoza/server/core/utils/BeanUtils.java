package com.welvoza.server.core.utils;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import org.apache.commons.lang3.StringUtils;

/**
 * Stores an object through its own repository, so its hooks and events run, and names objects
 * by entity and id.
 */
@Component
public class BeanUtils {

	@Autowired
	private ClassManager classManager;

	@Transactional
	public <T extends IBASE_Object> T saveAndFlush(T instance) {
		Repository<T, String> repository = classManager.getRepositoryFor(Hibernate.getClass(instance));
		T saved = repository.save(instance);
		repository.flush();
		return saved;
	}

	/**
	 * The object as ::entity::id (e.g. ::module_3_1-req-req_usecase::4711): the entity stands between two
	 * separators, as the process management's element-template actions read it, and the id after the last one.
	 */
	public String getObjectIdentifier(IBASE_Object instance) {
		return ClassManager.REF_SEPARATOR + CockpitAdapterConverter.getAdapterEndpointName(instance) + ClassManager.REF_SEPARATOR + instance.getId();
	}

	/**
	 * The object's entity name and, after the separator, its external key when byExternalKey is set
	 * and it has one, else its id.
	 */
	public String getObjectIdentifier(IBASE_Object instance, boolean byExternalKey, String separator) {
		String key = byExternalKey && org.apache.commons.lang3.StringUtils.isNotBlank(instance.getObjexternalkey()) ? instance.getObjexternalkey() : instance.getId();
		return CockpitAdapterConverter.getAdapterEndpointName(instance) + separator + key;
	}

	/** Stores the object through its repository (hooks and events run) and writes it to the database at once. */
	@Transactional
	public void persist(com.welvoza.server.core.ICockpitPersistable instance) {
		if (instance instanceof IBASE_Object) {
			saveAndFlush((IBASE_Object) instance);
		}
	}

	/**
	 * Stores the object through its repository; with fireEvents false without hooks and events (as
	 * saveAndNoEvents), and writes it to the database at once.
	 */
	@Transactional
	public void persist(com.welvoza.server.core.ICockpitPersistable instance, boolean fireEvents) {
		if (fireEvents) {
			persist(instance);
		} else if (instance instanceof IBASE_Object) {
			Repository<IBASE_Object, String> repository = classManager.getRepositoryFor(Hibernate.getClass(instance));
			repository.saveGenericAndNoEvents(instance);
			repository.flush();
		}
	}

	/** Publishes the event to the program's listeners. */
	public void fireEvent(org.springframework.context.ApplicationEvent event) {
		AppContext.getApplicationContext().publishEvent(event);
	}

	/** The repository of the object's entity; null for an object of no stored entity. */
	public Repository<?, String> getRepoForClass(com.welvoza.server.core.ICockpitPersistable instance) {
		return instance != null ? classManager.getRepositoryFor(Hibernate.getClass(instance)) : null;
	}

	/**
	 * Copies onto the target the attributes the source changed (its diff: every set attribute of a new
	 * source), except the id, and returns the target; the source itself when there is no target. Both
	 * are objects of one entity.
	 */
	public IBASE_Object mergeInstances(IBASE_Object source, IBASE_Object target) {
		if (target == null) {
			return source;
		}
		if (source == null || source == target) {
			return target;
		}
		Object unproxiedTarget = Hibernate.unproxy(target);
		for (io.promind.utils.model.Diff changed : source.getDiff()) {
			if ("id".equals(changed.getAttribute())) {
				continue;
			}
			java.lang.reflect.Field field = findField(Hibernate.getClass(source), changed.getAttribute());
			if (field != null && field.getDeclaringClass().isInstance(unproxiedTarget)) {
				try {
					field.setAccessible(true);
					field.set(unproxiedTarget, field.get(Hibernate.unproxy(source)));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("Merging " + changed.getAttribute() + " failed", e);
				}
			}
		}
		return target;
	}

	private static java.lang.reflect.Field findField(Class<?> type, String name) {
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// declared further up
			}
		}
		return null;
	}

	/** The repository of the entity with this class name (full or simple) or endpoint name; null for none. */
	public Repository<?, String> getRepoForClass(String className) {
		if (StringUtils.isBlank(className)) {
			return null;
		}
		Class<?> entityClass = classManager.getEntityClass(StringUtils.substringAfterLast("." + className, "."));
		return entityClass != null ? classManager.getRepositoryFor(entityClass) : null;
	}

	/**
	 * An identifier of a client's object that stays the same between its transfers: its entity, the
	 * context it comes from and its record id there (e.g. module_5_1-ccm-ccm_workitem::JIRA1::4711).
	 */
	public String getUniqueIdentifier(IBASEObject source) {
		return CockpitAdapterConverter.getEndpointNameForAdapter(source) + ClassManager.REF_SEPARATOR + source.getObjexternalcontextcode()
				+ ClassManager.REF_SEPARATOR + source.getObjexternalcontentproviderrecordid();
	}
}
