package com.welvoza.server.core.service.base;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Transient;

import org.hibernate.Hibernate;

/**
 * The base of the services that resolve what an organization assignment reaches over several
 * levels: the assignment itself, the organization objects it refers to (its employment position,
 * its position, and the ones these refer to in turn) and the process roles held on any of these
 * levels (another person's assignment is no level of it). Every object of the asked kind found on a level (the level itself, or a value of one of its
 * attributes) is resolved once, in the order the levels are reached. Collections of a level are
 * looked into for objects of the kind and for process roles, so the way leads up the organization,
 * never to the other members of it.
 */
public abstract class CockpitMultiLevelResolving implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String ORGANIZATION_PACKAGE = "com.welvoza.server.core.domain.module_1_1.organization.";

	/** The objects of the class that the assignment reaches; empty without an assignment. */
	public List<IBASE_Object> getResolvedObjects(Class<?> objectClass, IORGANIZATION_Assignment assignment) {
		return resolve(objectClass, assignment, null);
	}

	/** The levels each object resolved last (by this thread, for the signed-in user) is available through, by object id. */
	private static final ThreadLocal<java.util.Map<String, List<io.promind.adapter.facade.model.dashboard.ObjectRefAvailable>>> ITEM_IDS = ThreadLocal
			.withInitial(java.util.LinkedHashMap::new);

	/**
	 * The objects of the class that the signed-in user's assignment reaches and that are allowed for
	 * it (itemAllwedForAssignment); getItemIds then tells through which levels each is available.
	 */
	public List<IBASE_Object> getResolvedObjects(Class<?> objectClass) {
		java.util.Map<String, List<io.promind.adapter.facade.model.dashboard.ObjectRefAvailable>> itemIds = new java.util.LinkedHashMap<>();
		IORGANIZATION_Assignment assignment = com.welvoza.server.core.utils.AppContext.getBean(com.welvoza.server.core.utils.user.UserContextUtil.class)
				.getCurrentAssignment();
		List<IBASE_Object> allowed = new ArrayList<>();
		for (IBASE_Object instance : resolve(objectClass, assignment, itemIds)) {
			if (itemAllwedForAssignment(instance)) {
				allowed.add(instance);
			} else {
				itemIds.remove(instance.getId());
			}
		}
		ITEM_IDS.set(itemIds);
		return allowed;
	}

	/** The levels (by object id) through which the objects of the last getResolvedObjects(Class) are available. */
	public java.util.Map<String, List<io.promind.adapter.facade.model.dashboard.ObjectRefAvailable>> getItemIds() {
		return ITEM_IDS.get();
	}

	/** Whether a resolved object is given to the assignment (a service narrows this, e.g. by a condition); here every one. */
	public boolean itemAllwedForAssignment(IBASE_Object instance) {
		return true;
	}

	private static void addAvailable(java.util.Map<String, List<io.promind.adapter.facade.model.dashboard.ObjectRefAvailable>> itemIds, Object instance, Object level) {
		if (itemIds == null || !(level instanceof IBASE_Object)) {
			return;
		}
		IBASE_Object levelObject = (IBASE_Object) level;
		List<io.promind.adapter.facade.model.dashboard.ObjectRefAvailable> levels = itemIds.computeIfAbsent(((IBASE_Object) instance).getId(), id -> new ArrayList<>());
		for (io.promind.adapter.facade.model.dashboard.ObjectRefAvailable known : levels) {
			if (java.util.Objects.equals(known.getCockpitId(), levelObject.getId())) {
				return;
			}
		}
		levels.add(new io.promind.adapter.facade.model.dashboard.ObjectRefAvailable(levelObject.getId(), levelObject.getObjname(),
				com.welvoza.server.core.converter.CockpitAdapterConverter.getAdapterEndpointName(levelObject)));
	}

	private List<IBASE_Object> resolve(Class<?> objectClass, IORGANIZATION_Assignment assignment,
			java.util.Map<String, List<io.promind.adapter.facade.model.dashboard.ObjectRefAvailable>> itemIds) {
		if (assignment == null || objectClass == null) {
			return new ArrayList<>();
		}
		Set<IBASE_Object> resolved = new LinkedHashSet<>();
		Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<>());
		Deque<Object> levels = new ArrayDeque<>();
		levels.add(Hibernate.unproxy(assignment));
		while (!levels.isEmpty()) {
			Object level = levels.poll();
			if (!visited.add(level)) {
				continue;
			}
			if (objectClass.isInstance(level)) {
				resolved.add((IBASE_Object) level);
				addAvailable(itemIds, level, level);
			}
			for (Object value : attributeValues(level)) {
				if (value instanceof Collection) {
					for (Object entry : (Collection<?>) value) {
						Object instance = Hibernate.unproxy(entry);
						if (objectClass.isInstance(instance)) {
							resolved.add((IBASE_Object) instance);
							addAvailable(itemIds, instance, level);
						}
						if (instance instanceof IPROCESS_Role) {
							levels.add(instance);
						}
					}
				} else if (value instanceof IBASE_Object) {
					Object instance = Hibernate.unproxy(value);
					if (objectClass.isInstance(instance)) {
						resolved.add((IBASE_Object) instance);
						addAvailable(itemIds, instance, level);
					}
					if (instance instanceof IPROCESS_Role
							|| (instance.getClass().getName().startsWith(ORGANIZATION_PACKAGE) && !(instance instanceof IORGANIZATION_Assignment))) {
						levels.add(instance);
					}
				}
			}
		}
		return new ArrayList<>(resolved);
	}

	/**
	 * The values of the stored attributes of the object (its own and those of its base classes, but
	 * not the owner and client domain every object has).
	 */
	private static List<Object> attributeValues(Object instance) {
		List<Object> values = new ArrayList<>();
		for (Class<?> c = instance.getClass(); c != null && c != BASE_Object.class && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || field.isAnnotationPresent(Transient.class)) {
					continue;
				}
				if (!IBASE_Object.class.isAssignableFrom(field.getType()) && !Collection.class.isAssignableFrom(field.getType())) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(instance);
					if (value != null) {
						values.add(value);
					}
				} catch (IllegalAccessException | RuntimeException e) {
					// an attribute that cannot be read adds nothing
				}
			}
		}
		return values;
	}
}
