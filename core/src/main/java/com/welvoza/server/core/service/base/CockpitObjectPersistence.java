package com.welvoza.server.core.service.base;

import com.welvoza.server.core.domain.module_1_1.system.system_index.SYSTEM_Index;
import com.welvoza.server.core.event.CockpitOnInstanceCreationEvent;
import com.welvoza.server.core.event.CockpitPrePersistEvent;
import com.welvoza.server.core.event.EventMap;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.utils.AppContext;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;
import io.promind.utils.model.DiffList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.engine.spi.EntityEntry;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.persister.entity.EntityPersister;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * What every repository does around a save and a read: runs the object hooks registered for the
 * class, publishes the framework's events, asks the ACL beans, and keeps the SYSTEM_Index row that
 * resolves an id to its class and name.
 */
@Component
public class CockpitObjectPersistence {

	private static final String[] NOT_COMPARED = { "objlastmodified", "objcreation", "objname" };

	@Autowired
	private ApplicationContext applicationContext;

	@Autowired
	private EntityManagerFactory entityManagerFactory;

	@Autowired
	private UserContextUtil userContext;

	private List<ICockpitObjectHook> hooks;

	private final ThreadLocal<IBASE_Object> creationSource = new ThreadLocal<>();

	/** The hooks for the object's class, by sort order. */
	public List<ICockpitObjectHook> getHooksFor(Object instance) {
		if (hooks == null) {
			List<ICockpitObjectHook> all = new ArrayList<>(AppContext.getAvailableBeansOfType(ICockpitObjectHook.class).values());
			all.sort(Comparator.comparingInt(ICockpitObjectHook::getSortOrder));
			hooks = all;
		}
		Class<?> clazz = Hibernate.getClass(instance);
		List<ICockpitObjectHook> matching = new ArrayList<>();
		for (ICockpitObjectHook hook : hooks) {
			Collection<Class<?>> hookFor = hook.getObjectHookFor();
			if (hookFor != null && hookFor.stream().anyMatch(c -> c.isAssignableFrom(clazz))) {
				matching.add(hook);
			}
		}
		return matching;
	}

	/**
	 * Runs the work with the object that the objects created in it are made from (e.g. a use case
	 * a new step is added to): the create hooks get it as their source.
	 */
	public <T> T createFrom(IBASE_Object source, Supplier<T> work) {
		IBASE_Object previous = creationSource.get();
		creationSource.set(source);
		try {
			return work.get();
		} finally {
			creationSource.set(previous);
		}
	}

	/** The new objects whose creation is being announced (a listener that saves one does not announce it again). */
	private final ThreadLocal<java.util.Set<IBASE_Object>> creating = ThreadLocal.withInitial(() -> java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>()));

	/** The new objects whose create hooks already ran on request (applyHooks), until they are saved. */
	private final ThreadLocal<java.util.Set<IBASE_Object>> createHooksRun = ThreadLocal.withInitial(() -> java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>()));

	/**
	 * Runs the hooks of the object for the event now: onCreate with the data and the object it is made
	 * from (other), or onUpdate with the stored instance (other) and the changes.
	 */
	public void applyHooks(com.welvoza.server.core.hooks.ICockpitObjectHookEvent event, IBASE_Object instance,
			io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject instanceData, IBASE_Object other,
			io.promind.utils.model.DiffList diffList) {
		if (instance == null || event == null) {
			return;
		}
		for (ICockpitObjectHook hook : getHooksFor(instance)) {
			switch (event) {
			case ONCREATE:
				hook.onCreate(instance, instanceData, other);
				break;
			case ONUPDATE:
				hook.onUpdate(instance, other, diffList);
				break;
			}
		}
		if (event == com.welvoza.server.core.hooks.ICockpitObjectHookEvent.ONCREATE && !instance.isIdSet()) {
			createHooksRun.get().add(instance);
		}
	}

	/**
	 * Announces a new object before it is stored: the creation and pre-persist events, and first its
	 * create hooks where they can't wait until it is stored (withHooks).
	 */
	public void beforeCreate(IBASE_Object instance, boolean withHooks) {
		if (!creating.get().add(instance)) {
			return;
		}
		try {
			if (withHooks) {
				runCreateHooks(instance);
			}
			// the map also holds the object the new one is made from (e.g. the business case a payment is
			// entered for), so that listeners can link the two
			IBASE_Object source = creationSource.get();
			applicationContext.publishEvent(new CockpitOnInstanceCreationEvent(source != null && Hibernate.getClass(source) != Hibernate.getClass(instance)
					? new EventMap(instance, source)
					: new EventMap(instance)));
			applicationContext.publishEvent(new CockpitPrePersistEvent(instance));
			beforePersist(instance);
			publishProcessIdEvent(instance);
		} finally {
			creating.get().remove(instance);
		}
	}

	/** Runs the create hooks of a new object once it is stored, so that their queries find it. */
	public void afterCreate(IBASE_Object instance) {
		if (!creating.get().add(instance)) {
			return;
		}
		try {
			runCreateHooks(instance);
		} finally {
			creating.get().remove(instance);
		}
	}

	private void runCreateHooks(IBASE_Object instance) {
		// the create hooks run once: not again for an object they already ran for on request
		if (!createHooksRun.get().remove(instance)) {
			for (ICockpitObjectHook hook : getHooksFor(instance)) {
				hook.onCreate(instance, null, creationSource.get());
			}
		}
	}

	/**
	 * Whether the new object refers to an object that is not stored yet (e.g. the customer a fast
	 * entry makes before it saves the customer's person): stored now, it could not be flushed until
	 * that one is.
	 */
	public boolean refersToUnsaved(EntityManager entityManager, IBASE_Object instance) {
		SessionImplementor session = entityManager.unwrap(SessionImplementor.class);
		EntityPersister persister = session.getFactory().getMetamodel().entityPersister(Hibernate.getClass(instance));
		org.hibernate.type.Type[] types = persister.getPropertyTypes();
		Object[] values = persister.getPropertyValues(instance);
		for (int i = 0; i < types.length; i++) {
			if (types[i].isEntityType() && values[i] != null && !entityManager.contains(values[i])
					&& Boolean.TRUE.equals(org.hibernate.engine.internal.ForeignKeys.isTransient(((org.hibernate.type.EntityType) types[i]).getAssociatedEntityName(), values[i], null, session))) {
				return true;
			}
		}
		return false;
	}

	private final java.util.Map<Class<?>, List<java.lang.reflect.Constructor<?>>> prePersistEvents = new java.util.concurrent.ConcurrentHashMap<>();

	/**
	 * Publishes the pre-persist events the model defines for the object's class or a class it is
	 * made from (e.g. ROLE_FastEntryPrePersistEvent for a ROLE_CustomerFastEntry, a ROLE_FastEntry),
	 * before the new object is first stored: the event classes &lt;Entity&gt;PrePersistEvent (or
	 * _PrepersistEvent) in the package com.welvoza.server.core.event.module_1_1.&lt;module&gt;.&lt;entity&gt;prepersist
	 * (lower case) of the entity's module; the source is the object.
	 */
	private void beforePersist(IBASE_Object instance) {
		List<java.lang.reflect.Constructor<?>> constructors = prePersistEvents.computeIfAbsent(Hibernate.getClass(instance), entityClass -> {
			List<java.lang.reflect.Constructor<?>> found = new ArrayList<>();
			for (Class<?> type = entityClass; type != null && IBASE_Object.class.isAssignableFrom(type); type = type.getSuperclass()) {
				findEvents(type, true).stream().filter(c -> !found.contains(c)).forEach(found::add);
			}
			return found;
		});
		for (java.lang.reflect.Constructor<?> constructor : constructors) {
			try {
				applicationContext.publishEvent(constructor.newInstance(instance));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Publishing " + constructor.getDeclaringClass().getSimpleName() + " failed", e);
			}
		}
	}

	/** The objects whose update hooks are running, so that a hook saving its own object does not run them again. */
	private final ThreadLocal<java.util.Set<IBASE_Object>> updating = ThreadLocal.withInitial(() -> java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>()));

	public void beforeUpdate(EntityManager entityManager, IBASE_Object instance) {
		// an object saved again while its creation is announced is not updated yet
		if (creating.get().contains(instance) || !updating.get().add(instance)) {
			return;
		}
		try {
			List<ICockpitObjectHook> hooksFor = getHooksFor(instance);
			if (!hooksFor.isEmpty()) {
				DiffList diffList = diff(entityManager, instance);
				// the stored instance is the managed object itself
				for (ICockpitObjectHook hook : hooksFor) {
					hook.onUpdate(instance, instance, diffList);
				}
				// a change of its access attributes (secacl, secinheritfrom …) is a security update
				if (diffList.stream().anyMatch(d -> StringUtils.startsWith(d.getAttribute(), "sec"))) {
					for (ICockpitObjectHook hook : hooksFor) {
						hook.onSecurityUpdate(instance);
					}
				}
			}
			applicationContext.publishEvent(new CockpitPrePersistEvent(instance));
			publishProcessIdEvent(instance);
		} finally {
			updating.get().remove(instance);
		}
	}

	/**
	 * Before a process description or a process fast entry is stored, its process id is filled in
	 * and checked: PROCESS_ProcessIdUniqueValuesEvent, the source is the object.
	 */
	private void publishProcessIdEvent(IBASE_Object instance) {
		if (instance instanceof com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription
				|| instance instanceof com.welvoza.server.core.facade.domain.module_1_1.processfastentry.process_processfastentry.IPROCESS_ProcessFastEntry) {
			applicationContext.publishEvent(new com.welvoza.server.core.event.module_1_1.process.process_processiduniquevalues.PROCESS_ProcessIdUniqueValuesEvent(instance));
		}
	}

	/** The attributes whose value differs from the stored one; references are compared by id. */
	public DiffList diff(EntityManager entityManager, IBASE_Object instance) {
		DiffList diffList = new DiffList();
		SessionImplementor session = entityManager.unwrap(SessionImplementor.class);
		EntityPersister persister = session.getFactory().getMetamodel().entityPersister(Hibernate.getClass(instance));
		String[] names = persister.getPropertyNames();
		Object[] current = persister.getPropertyValues(instance);
		EntityEntry entry = session.getPersistenceContext().getEntry(instance);
		if (entry != null && entry.getLoadedState() != null) {
			compare(names, entry.getLoadedState(), current, diffList);
		} else {
			EntityManager other = entityManagerFactory.createEntityManager();
			try {
				Object stored = other.find(Hibernate.getClass(instance), instance.getId());
				if (stored != null) {
					compare(names, persister.getPropertyValues(stored), current, diffList);
				}
			} finally {
				other.close();
			}
		}
		return diffList;
	}

	private void compare(String[] names, Object[] before, Object[] after, DiffList diffList) {
		for (int i = 0; i < names.length; i++) {
			if (StringUtils.equalsAny(names[i], NOT_COMPARED) || before[i] instanceof Collection || after[i] instanceof Collection) {
				continue;
			}
			Object oldValue = before[i];
			Object newValue = after[i];
			if (oldValue instanceof IBASE_Object || newValue instanceof IBASE_Object) {
				String oldId = oldValue != null ? ((IBASE_Object) oldValue).getId() : null;
				String newId = newValue != null ? ((IBASE_Object) newValue).getId() : null;
				if (!Objects.equals(oldId, newId)) {
					diffList.addDiff(names[i], oldId, newId, oldValue, newValue);
				}
			} else if (!sameValue(oldValue, newValue)) {
				diffList.addDiff(names[i], null, null, oldValue, newValue);
			}
		}
	}

	private static boolean sameValue(Object a, Object b) {
		if (a instanceof Date && b instanceof Date) {
			return ((Date) a).getTime() == ((Date) b).getTime();
		}
		return Objects.equals(a, b);
	}

	/**
	 * Whether the signed-in user may access the instance. FIND_INTERNAL and work without a signed-in
	 * user (start-up, background jobs) are not checked; otherwise every ACL bean whose name prefix
	 * matches the entity's class prefix must grant the access.
	 */
	public boolean accessGranted(Object instance, AccessFor accessFor) {
		if (instance == null || AccessFor.FIND_INTERNAL.equals(accessFor) || !userContext.isSignedIn()) {
			return true;
		}
		String prefix = StringUtils.substringBefore(Hibernate.getClass(instance).getSimpleName(), "_");
		for (String beanName : applicationContext.getBeanNamesForType(ICockpitSecurityDefinitionBean.class)) {
			if (StringUtils.equalsIgnoreCase(StringUtils.substringBefore(beanName, "_"), prefix) && !applicationContext
					.getBean(beanName, ICockpitSecurityDefinitionBean.class).accessGranted(instance, accessFor, UserContextUtil.ADMIN_ROLES, new CockpitObjectAccessDetails())) {
				return false;
			}
		}
		return true;
	}

	/** Whether an ACL bean's name prefix matches the prefix of the object's class (e.g. data_… for DATA_Object). */
	public boolean hasAclBean(Object instance) {
		String prefix = StringUtils.substringBefore(Hibernate.getClass(instance).getSimpleName(), "_");
		for (String beanName : applicationContext.getBeanNamesForType(ICockpitSecurityDefinitionBean.class)) {
			if (StringUtils.equalsIgnoreCase(StringUtils.substringBefore(beanName, "_"), prefix)) {
				return true;
			}
		}
		return false;
	}

	public <T> List<T> filterGranted(List<T> instances, AccessFor accessFor) {
		if (AccessFor.FIND_INTERNAL.equals(accessFor) || !userContext.isSignedIn()) {
			return instances;
		}
		List<T> granted = new ArrayList<>();
		// a user finds the objects of the own client domain and those of none
		String clientDomainId = userContext.getCurrentClientDomainId(null);
		for (T instance : instances) {
			String instanceDomainId = instance instanceof IBASE_Object ? ((IBASE_Object) instance).getSecclientdomainId() : null;
			if ((clientDomainId == null || instanceDomainId == null || clientDomainId.equals(instanceDomainId)) && accessGranted(instance, accessFor)) {
				granted.add(instance);
			}
		}
		return granted;
	}

	private static final String EVENT_PACKAGE = "com.welvoza.server.core.event.module_1_1.";

	private final java.util.Map<Class<?>, List<java.lang.reflect.Constructor<?>>> savedEvents = new java.util.concurrent.ConcurrentHashMap<>();

	private volatile List<Class<?>> eventClasses;

	/**
	 * Publishes the events the model defines for the object's class after it was saved (e.g.
	 * CRM_Address_PostPersistEvent, CASE_BusinessCasePostPersistEvent, CRM_PersonUpdateRolesEvent): the
	 * event classes &lt;Entity&gt;&lt;Name&gt;Event in the package
	 * com.welvoza.server.core.event.module_1_1.&lt;module&gt;.&lt;entity&gt;&lt;name&gt; (lower case) of the
	 * entity's module, and the events made from an object of a type the entity has; the source is the
	 * object. Pre-persist events (names holding "prepersist") are not among them.
	 */
	public void afterSave(IBASE_Object instance) {
		for (java.lang.reflect.Constructor<?> constructor : savedEvents.computeIfAbsent(Hibernate.getClass(instance), this::findSavedEvents)) {
			try {
				applicationContext.publishEvent(constructor.newInstance(instance));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Publishing " + constructor.getDeclaringClass().getSimpleName() + " failed", e);
			}
		}
		// the dashboards given to users may have changed: cached dashboard lists are dropped
		if (instance instanceof com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_dashboard.IDASHBOARD_Dashboard
				|| instance instanceof com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment
				|| instance instanceof com.welvoza.server.core.facade.domain.module_1_1.organization.organization_employmentposition.IORGANIZATION_EmploymentPosition) {
			applicationContext.publishEvent(new com.welvoza.server.core.applicationevents.DashboardClearCacheEvent(instance));
		}
		// who holds which process role may have changed: the caches of the process forms and roles are dropped
		if (instance instanceof com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role
				|| instance instanceof com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment
				|| instance instanceof com.welvoza.server.core.facade.domain.module_1_1.organization.organization_employmentposition.IORGANIZATION_EmploymentPosition) {
			applicationContext.publishEvent(new com.welvoza.server.core.applicationevents.ProcessFormsClearCacheEvent(instance));
		}
		// a saved trigger is read anew by the next event
		if (instance instanceof com.welvoza.server.core.facade.domain.module_1_1.process.process_conditionaleventtrigger.IPROCESS_ConditionalEventTrigger) {
			AppContext.getBean(com.welvoza.server.core.utils.cache.AppCache.class).getConditionalEventTriggersCache().invalidateAll();
		}
		// an object with texts was saved: the conditional event triggers that match it run
		if (instance instanceof com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML) {
			applicationContext.publishEvent(new com.welvoza.server.core.event.module_1_1.system.base.base_objectmlupdateworkflow.BASE_ObjectMLUpdateWorkflowEvent(instance));
		}
	}

	private List<java.lang.reflect.Constructor<?>> findSavedEvents(Class<?> entityClass) {
		return findEvents(entityClass, false);
	}

	/** The events of the entity class: the pre-persist ones, or all others. */
	private List<java.lang.reflect.Constructor<?>> findEvents(Class<?> entityClass, boolean prePersist) {
		List<java.lang.reflect.Constructor<?>> constructors = new ArrayList<>();
		String domainPackage = entityClass.getPackage().getName();
		String marker = ".domain.module_1_1.";
		if (!domainPackage.contains(marker)) {
			return constructors;
		}
		String modulePath = StringUtils.substringBeforeLast(StringUtils.substringAfter(domainPackage, marker), ".");
		String entityName = entityClass.getSimpleName();
		for (Class<?> eventClass : getEventClasses()) {
			String eventName = StringUtils.removeEnd(eventClass.getSimpleName(), "Event");
			String suffix = StringUtils.removeStart(eventName, entityName);
			if (eventName.startsWith(entityName) && !suffix.isEmpty() && StringUtils.containsIgnoreCase(suffix, "prepersist") == prePersist
					&& eventClass.getPackage().getName().equals(EVENT_PACKAGE + modulePath + "." + eventName.toLowerCase())) {
				try {
					constructors.add(eventClass.getConstructor(Object.class));
				} catch (NoSuchMethodException e) {
					// an event that is not made from its source object is not published here
				}
			} else if (StringUtils.containsIgnoreCase(eventName, "prepersist") == prePersist) {
				// an event made from an object of a type the entity has (e.g. TIMETRACKING_CalculateAllowanceEvent
				// from an ITIMETRACKING_Attendance) is published for it as well
				for (java.lang.reflect.Constructor<?> constructor : eventClass.getConstructors()) {
					Class<?>[] types = constructor.getParameterTypes();
					if (types.length == 1 && IBASE_Object.class.isAssignableFrom(types[0]) && types[0].isAssignableFrom(entityClass)) {
						constructors.add(constructor);
					}
				}
			}
		}
		return constructors;
	}

	private List<Class<?>> getEventClasses() {
		if (eventClasses == null) {
			org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider scanner = new org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider(
					false);
			scanner.addIncludeFilter(new org.springframework.core.type.filter.AssignableTypeFilter(org.springframework.context.ApplicationEvent.class));
			List<Class<?>> found = new ArrayList<>();
			for (org.springframework.beans.factory.config.BeanDefinition definition : scanner.findCandidateComponents(StringUtils.removeEnd(EVENT_PACKAGE, "."))) {
				try {
					found.add(Class.forName(definition.getBeanClassName(), false, getClass().getClassLoader()));
				} catch (ClassNotFoundException e) {
					// not loadable: not published
				}
			}
			eventClasses = found;
		}
		return eventClasses;
	}

	/** Writes or refreshes the index row of a stored object. */
	public void index(EntityManager entityManager, IBASE_Object instance) {
		if (instance instanceof SYSTEM_Index || !instance.isIdSet()) {
			return;
		}
		// the row has the object's id, so it is found without flushing the unit of work (which would
		// fail while the objects saved in it still refer to objects saved later in it, e.g. a fast entry's)
		SYSTEM_Index stored = entityManager.find(SYSTEM_Index.class, instance.getId());
		List<SYSTEM_Index> rows = stored != null ? List.of(stored)
				: entityManager.createQuery("SELECT i FROM SYSTEM_Index i WHERE i.forId = :forId", SYSTEM_Index.class)
						.setFlushMode(javax.persistence.FlushModeType.COMMIT).setParameter("forId", instance.getId()).getResultList();
		SYSTEM_Index row = rows.isEmpty() ? new SYSTEM_Index(true) : rows.get(0);
		Class<?> clazz = Hibernate.getClass(instance);
		if (!row.isIdSet()) {
			row.setId(instance.getId());
			row.setForId(instance.getId());
		}
		row.setObjname(instance.getObjname());
		row.setObjclass(clazz.getName());
		row.setObjclassshortname(clazz.getSimpleName());
		row.prepersist();
		if (rows.isEmpty()) {
			entityManager.persist(row);
		}
	}

	public void removeIndex(EntityManager entityManager, IBASE_Object instance) {
		entityManager.createQuery("DELETE FROM SYSTEM_Index i WHERE i.forId = :forId").setParameter("forId", instance.getId()).executeUpdate();
	}
}
