/*
 * Generic JPA repository that adds access filtering, lookups by example, text, external key and
 * object reference, and a save path with events and indexing. Reads run a query or a Spring Data
 * finder, then pass the rows through filterGranted or accessGranted on the persistence service,
 * unless the method name says the check is skipped. Writes go through store, which decides whether
 * the object is new, fills its id, client domain and creator, fires the create or update hooks,
 * persists or merges, indexes, and then runs afterSave. The class is read-only transactional; the
 * write methods override that with their own @Transactional.
 */
package com.welvoza.server.core.repository;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.service.base.CockpitObjectPersistence;
import com.welvoza.server.core.utils.AppContext;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.welvoza.server.core.utils.dto.SearchParameters;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.Identifiable;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.ObjectRefAction;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.TypedQuery;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Example;
import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.transaction.annotation.Transactional;

/**
 * The one implementation behind every entity repository (Spring Data's repository base class).
 */
@Transactional(readOnly = true)
public class CockpitRepositoryImpl<T extends IBASE_Object, ID extends Serializable> extends SimpleJpaRepository<T, ID>
		implements Repository<T, ID> {

	/**
	 * Kept so the JPQL queries, refresh and store work on the same EntityManager the base class
	 * was built with.
	 */
	private final EntityManager entityManager;

	public CockpitRepositoryImpl(JpaEntityInformation<T, ?> entityInformation, EntityManager entityManager) {
		super(entityInformation, entityManager);
		this.entityManager = entityManager;
	}

	/**
	 * Looked up from the application context on every call rather than injected; each filtered
	 * read and each store call goes through it.
	 */
	private CockpitObjectPersistence persistence() {
		return AppContext.getBean(CockpitObjectPersistence.class);
	}

	@Override
	public Class<T> getDomainClass() {
		return super.getDomainClass();
	}

	@Override
	public List<T> find() {
		return find(AccessFor.FIND);
	}

	@Override
	public List<T> find(AccessFor accessFor) {
		// findAll loads every row of the domain type, and filterGranted then drops those not
		// allowed for accessFor, so the list can be shorter than count().
		return persistence().filterGranted(findAll(), accessFor);
	}

	@Override
	public List<T> find(T example) {
		return find(example, AccessFor.FIND);
	}

	@Override
	public List<T> find(T example, AccessFor accessFor) {
		// A null example places no restriction, so the call falls back to all granted rows.
		if (example == null) {
			return find(accessFor);
		}
		return persistence().filterGranted(findAll(likeExample(example)), accessFor);
	}

	/**
	 * The objects like the example: each attribute set on it equal; a referenced object is compared
	 * as the reference itself (by its identity), not by its own attributes, which may lead back to the
	 * example's kind (an organization's client domain whose default organization it is).
	 */
	private org.springframework.data.jpa.domain.Specification<T> likeExample(T example) {
		// The specification is built again for each query from the example's current field values.
		return (root, query, cb) -> {
			List<javax.persistence.criteria.Predicate> predicates = new java.util.ArrayList<>();
			for (javax.persistence.metamodel.SingularAttribute<? super T, ?> attribute : root.getModel().getSingularAttributes()) {
				// Only field-backed attributes are read, because the value is taken by reflection;
				// embedded attributes are skipped rather than compared as whole values.
				if (!(attribute.getJavaMember() instanceof java.lang.reflect.Field)
						|| attribute.getPersistentAttributeType() == javax.persistence.metamodel.Attribute.PersistentAttributeType.EMBEDDED) {
					continue;
				}
				java.lang.reflect.Field field = (java.lang.reflect.Field) attribute.getJavaMember();
				org.springframework.util.ReflectionUtils.makeAccessible(field);
				// The value is read straight from the field, so getters with their own logic are
				// bypassed.
				Object value = org.springframework.util.ReflectionUtils.getField(field, example);
				// Null attributes don't constrain the query, but primitive fields are never null
				// once boxed, so a boolean left false still adds an equals-false condition.
				if (value != null) {
					predicates.add(cb.equal(root.get(attribute.getName()), value));
				}
			}
			// With no set attributes the array is empty, and cb.and() of nothing is true, so every
			// row matches.
			return cb.and(predicates.toArray(new javax.persistence.criteria.Predicate[0]));
		};
	}

	@Override
	public List<T> find(String queryString) {
		return find(queryString, AccessFor.FIND);
	}

	@Override
	public List<T> find(String queryString, AccessFor accessFor) {
		// A blank query string returns every granted object rather than nothing.
		if (StringUtils.isBlank(queryString)) {
			return find(accessFor);
		}
		// The entity name is taken as the class's simple name; the match is a case-insensitive
		// substring on name, both subject languages and external key.
		String jpql = "SELECT o FROM " + getDomainClass().getSimpleName() + " o WHERE LOWER(o.objname) LIKE :q"
				+ " OR LOWER(o.subjectMLString_de) LIKE :q OR LOWER(o.subjectMLString_en) LIKE :q"
				+ " OR LOWER(o.objexternalkey) LIKE :q";
		// The input is trimmed and lowercased and wrapped in wildcards, e.g. "  Foo " becomes
		// "%foo%".
		List<T> found = entityManager.createQuery(jpql, getDomainClass())
				.setParameter("q", "%" + queryString.trim().toLowerCase() + "%").getResultList();
		return persistence().filterGranted(found, accessFor);
	}

	@Override
	public T findFirstOrNone(T example, AccessFor accessFor) {
		List<T> found = find(example, accessFor);
		// No order is set, so "first" is whatever order the query returns.
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public T findFirstOrNoneByExternalKey(String contextCode, String recordId, AccessFor accessFor) {
		if (StringUtils.isBlank(contextCode) || StringUtils.isBlank(recordId)) {
			return null;
		}
		// Ordering by creation time makes the earliest created granted object the one returned.
		String jpql = "SELECT o FROM " + getDomainClass().getSimpleName() + " o WHERE o.objexternalcontextcode = :code"
				+ " AND o.objexternalcontentproviderrecordid = :recordId ORDER BY o.objcreation";
		List<T> found = persistence().filterGranted(entityManager.createQuery(jpql, getDomainClass())
				.setParameter("code", contextCode).setParameter("recordId", recordId).getResultList(), accessFor);
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public T findUniqueOrNone(T example, AccessFor accessFor) {
		List<T> found = find(example, accessFor);
		// Null both when nothing matches and when more than one object does.
		return found.size() == 1 ? found.get(0) : null;
	}

	@Override
	public int findCount() {
		// Counts all rows with no access filter, unlike findCount(example), which counts only
		// granted ones.
		return (int) count();
	}

	@Override
	public int findCount(T example) {
		return find(example).size();
	}

	@Override
	public List<T> find(SearchParameters searchParameters) {
		TypedQuery<T> query = entityManager.createNamedQuery(searchParameters.getNamedQuery(), getDomainClass());
		if (searchParameters.getNamedQueryParameters() != null) {
			// Each entry of the parameter map is bound as a named parameter of the named query.
			searchParameters.getNamedQueryParameters().forEach(query::setParameter);
		}
		// The access level is always FIND here; SearchParameters carries none.
		return persistence().filterGranted(query.getResultList(), AccessFor.FIND);
	}

	@Override
	public void refresh(T entity) {
		// Only managed entities are refreshed; JPA rejects refresh of a detached one.
		if (entity != null && entityManager.contains(entity)) {
			entityManager.refresh(entity);
		}
	}

	@Override
	public T getById(ID id) {
		return getById(id, AccessFor.FIND);
	}

	@Override
	public T getById(ID id, AccessFor accessFor) {
		T instance = getByIdSkipAclCheck(id);
		return persistence().accessGranted(instance, accessFor) ? instance : null;
	}

	@Override
	public T getByIdSkipAclCheck(ID id) {
		// A blank id string is treated like no id, so no lookup is made.
		if (id == null || StringUtils.isBlank(id.toString())) {
			return null;
		}
		return findById(id).orElse(null);
	}

	@Override
	public T getByExternalKey(String externalKey) {
		return getByExternalKey(externalKey, AccessFor.FIND);
	}

	@Override
	public T getByExternalKey(String externalKey, AccessFor accessFor) {
		if (StringUtils.isBlank(externalKey)) {
			return null;
		}
		// Exact, case-sensitive match, unlike the substring search of find(String).
		List<T> found = entityManager
				.createQuery("SELECT o FROM " + getDomainClass().getSimpleName() + " o WHERE o.objexternalkey = :key", getDomainClass())
				.setParameter("key", externalKey).getResultList();
		found = persistence().filterGranted(found, accessFor);
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public T getNew() {
		// Uses the no-argument constructor, so no defaults are applied.
		return BeanUtils.instantiateClass(getDomainClass());
	}

	@Override
	public T getNewWithDefaults() {
		try {
			// Tries a constructor taking a boolean and passes true; a domain class without one
			// falls back to getNew.
			return getDomainClass().getConstructor(boolean.class).newInstance(true);
		} catch (ReflectiveOperationException e) {
			return getNew();
		}
	}

	@Override
	public T findOrCreateByExternalKey(IDTX_ContentProviderContext context, String recordId) {
		if (context == null || StringUtils.isBlank(recordId)) {
			return null;
		}
		// A context without an id can't match a stored row by id, so the query is skipped and a
		// new object is made.
		if (context.isIdSet()) {
			List<T> found = entityManager
					.createQuery("SELECT o FROM " + getDomainClass().getSimpleName()
							+ " o WHERE o.objexternalcontentprovidercontext.id = :contextId AND o.objexternalcontentproviderrecordid = :recordId", getDomainClass())
					.setParameter("contextId", context.getId()).setParameter("recordId", recordId).getResultList();
			// A found object is marked OTHER as its last sync action, a new one CREATED below.
			if (!found.isEmpty()) {
				// what this sync does to the object: it is found again
				found.get(0).setObjexternalcontentproviderlastsyncaction(com.welvoza.server.core.facade.domain.module_1_1.auditlog.audit_modificationevent.AUDIT_ModificationEvent.OTHER);
				return found.get(0);
			}
		}
		// The new object isn't saved here; the caller must save it.
		T instance = getNewWithDefaults();
		// The context must be the concrete domain class, or the cast throws.
		instance.setObjexternalcontentprovidercontext((DTX_ContentProviderContext) context);
		instance.setObjexternalcontentproviderrecordid(recordId);
		instance.setObjexternalcontentproviderlastsyncaction(com.welvoza.server.core.facade.domain.module_1_1.auditlog.audit_modificationevent.AUDIT_ModificationEvent.CREATED);
		return instance;
	}

	@Override
	@Transactional
	public <S extends T> S save(S entity) {
		// The plain save variants pass events=true; the NoEvents variants skip all hooks but still
		// index.
		return store(entity, true);
	}

	@Override
	@Transactional
	@SuppressWarnings("unchecked")
	public T saveGeneric(com.welvoza.server.core.ICockpitPersistable entity) {
		return store((T) entity, true);
	}

	@Override
	@Transactional
	@SuppressWarnings("unchecked")
	public T save(com.welvoza.server.core.Identifiable entity) {
		return store((T) entity, true);
	}

	@Override
	@Transactional
	public T saveAndNoEvents(T entity) {
		return store(entity, false);
	}

	@Override
	@Transactional
	@SuppressWarnings("unchecked")
	public T saveGenericAndNoEvents(com.welvoza.server.core.ICockpitPersistable entity) {
		return store((T) entity, false);
	}

	@Override
	@Transactional
	public void delete(T entity) {
		// The search index entry is removed before the row is deleted.
		persistence().removeIndex(entityManager, entity);
		super.delete(entity);
	}

	private <S extends T> S store(S entity, boolean events) {
		// New means no id, or an id that is neither managed nor found in the database, e.g. an
		// imported object with a preset id is persisted, not merged.
		boolean isNew = !entity.isIdSet()
				|| (!entityManager.contains(entity) && entityManager.find(getDomainClass(), entity.getId()) == null);
		S stored = entity;
		boolean hooksFirst = false;
		if (isNew) {
			// A BASE_Object generates its own id; other types get a random UUID only when none is
			// set.
			if (entity instanceof BASE_Object) {
				((BASE_Object) entity).generateId();
			} else if (!entity.isIdSet()) {
				entity.setId(UUID.randomUUID().toString());
			}
			if (entity.getSecclientdomain() == null) {
				// a new object belongs to the client domain of the user who makes it
				entity.setSecclientdomain(AppContext.getBean(UserContextUtil.class).getCurrentClientDomain());
			}
			if (entity.getObjcreationbyId() == null) {
				// the user who makes the object is its creator
				entity.setObjcreationbyId(AppContext.getBean(UserContextUtil.class).getCurrentUserId());
			}
			// the creation and pre-persist events run before the object is stored; its create hooks run
			// once it is persisted, so that their queries find it, unless it refers to an object not
			// stored yet (it can't be flushed before that one is), and what they set is stored with it
			hooksFirst = events && persistence().refersToUnsaved(entityManager, entity);
			if (events) {
				persistence().beforeCreate(entity, hooksFirst);
			}
			// Prepares the object before persist; it is run again after afterCreate so values the
			// hooks set are prepared too.
			entity.prepersist();
			entityManager.persist(entity);
			// When hooksFirst is true, beforeCreate already ran the create hooks, so afterCreate
			// is not called a second time.
			if (events && !hooksFirst) {
				persistence().afterCreate(entity);
				entity.prepersist();
			}
		} else {
			if (events) {
				persistence().beforeUpdate(entityManager, entity);
			}
			entity.prepersist();
			// merge returns a managed copy and leaves the argument detached, which is why store
			// returns stored and callers must use it.
			if (!entityManager.contains(entity)) {
				stored = entityManager.merge(entity);
			}
		}
		// The index is built from the managed instance, the same one handed to afterSave.
		persistence().index(entityManager, stored);
		if (events) {
			// for the same reason, the queries of its saved-event listeners (e.g. the event triggers') don't
			// flush the unit of work while it refers to an object not stored yet
			FlushModeType flushMode = entityManager.getFlushMode();
			if (hooksFirst) {
				// COMMIT mode stops the queries in afterSave from auto-flushing.
				entityManager.setFlushMode(FlushModeType.COMMIT);
			}
			try {
				persistence().afterSave(stored);
			} finally {
				// The earlier flush mode is restored even when afterSave throws.
				entityManager.setFlushMode(flushMode);
			}
		}
		return stored;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> find(Identifiable example) {
		return find((T) example);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T getByIdSkipAclCheck(ObjectRef ref) {
		if (ref == null) {
			return null;
		}
		// A reference is resolved by context and record id, by external key, or else by cockpit
		// id.
		if (ObjectRefAction.SETBYCONTEXT.equals(ref.getAction())) {
			if (StringUtils.isAnyBlank(ref.getContext(), ref.getKey())) {
				return null;
			}
			// The context may be given by its id or its external key; no access check is made.
			List<T> found = entityManager
					.createQuery("SELECT o FROM " + getDomainClass().getSimpleName() + " o WHERE o.objexternalcontentproviderrecordid = :recordId"
							+ " AND (o.objexternalcontentprovidercontext.id = :context OR o.objexternalcontentprovidercontext.objexternalkey = :context)",
							getDomainClass())
					.setParameter("recordId", ref.getKey()).setParameter("context", ref.getContext()).getResultList();
			return found.isEmpty() ? null : found.get(0);
		}
		if (ObjectRefAction.SETBYEXTERNALKEY.equals(ref.getAction())) {
			// Resolved with FIND_INTERNAL access, so the FIND restrictions of callers don't apply.
			return getByExternalKey(ref.getKey(), AccessFor.FIND_INTERNAL);
		}
		// The cockpit id is passed to findById without conversion.
		return ref.getCockpitId() != null ? findById((ID) ref.getCockpitId()).orElse(null) : null;
	}

	@Override
	public T getById(io.promind.adapter.facade.model.ObjectRef ref) {
		if (ref == null) {
			return null;
		}
		T found = null;
		if (StringUtils.isNotBlank(ref.getCockpitId())) {
			found = getByIdSkipAclCheck(castId(ref.getCockpitId()));
		}
		// The context record is only tried when the id gave nothing.
		if (found == null && StringUtils.isNotBlank(ref.getContextKey()) && StringUtils.isNotBlank(ref.getContextIdentifier())) {
			found = findByContextRecord(ref.getContextKey(), ref.getContextIdentifier());
		}
		// The access check is made once, on whichever object was found, with FIND.
		return found != null && persistence().accessGranted(found, AccessFor.FIND) ? found : null;
	}

	@Override
	public T findOrCreateByExternalContextKey(String contextKey, String recordId) {
		if (StringUtils.isBlank(contextKey) || StringUtils.isBlank(recordId)) {
			return null;
		}
		T found = findByContextRecord(contextKey, recordId);
		if (found != null) {
			return found;
		}
		List<com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext> contexts = entityManager
				.createQuery("SELECT c FROM DTX_ContentProviderContext c WHERE c.objexternalkey = :key",
						com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext.class)
				.setParameter("key", contextKey).getResultList();
		// Without a context having that key, no object can be made and null is returned.
		if (contexts.isEmpty()) {
			return null;
		}
		T created = getNewWithDefaults();
		// If several contexts share the key, the first one returned is used.
		created.setObjexternalcontentprovidercontext(contexts.get(0));
		created.setObjexternalcontentproviderrecordid(recordId);
		// the context code is the context's key, so findFirstOrNoneByExternalKey finds the object too
		created.setObjexternalcontextcode(contextKey);
		// The created object isn't saved here.
		return created;
	}

	@Override
	@Transactional
	public T findOrCreateFromExample(T example) {
		return findOrCreateFromExample(example, AccessFor.FIND_INTERNAL);
	}

	@Override
	@Transactional
	public T findOrCreateFromExample(T example, AccessFor accessFor) {
		// An existing match wins; a new object is made only when none is granted.
		T found = findFirstOrNone(example, accessFor);
		if (found != null) {
			return found;
		}
		T created = getNewWithDefaults();
		// Walks from the domain class up to Object, copying each non-static, non-transient,
		// non-@Id field that is set on the example; the id is left out so store gives the copy a
		// fresh one, and null fields keep the defaults from getNewWithDefaults.
		for (Class<?> type = getDomainClass(); type != null && type != Object.class; type = type.getSuperclass()) {
			for (java.lang.reflect.Field field : type.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) || java.lang.reflect.Modifier.isTransient(field.getModifiers())
						|| field.isAnnotationPresent(javax.persistence.Transient.class) || field.isAnnotationPresent(javax.persistence.Id.class)) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(example);
					if (value != null) {
						field.set(created, value);
					}
				} catch (IllegalAccessException e) {
					// a value that cannot be copied is left at its default
				}
			}
		}
		// Saved with events, so the create hooks run for the copy.
		return save(created);
	}

	@Override
	public T getByExternalKeyOrObjectRef(String externalKeyOrRef) {
		return getByExternalKeyOrObjectRef(externalKeyOrRef, AccessFor.FIND);
	}

	@Override
	public T getByExternalKeyOrObjectRef(String externalKeyOrRef, AccessFor accessFor) {
		// The whole string is first tried as an external key; only if that fails and it contains
		// REF_SEPARATOR is the part after the last separator used as an id, e.g. "Type" +
		// separator + "42" gives "42".
		T found = getByExternalKey(externalKeyOrRef, accessFor);
		if (found == null && StringUtils.contains(externalKeyOrRef, ClassManager.REF_SEPARATOR)) {
			String id = StringUtils.substringAfterLast(externalKeyOrRef, ClassManager.REF_SEPARATOR);
			found = StringUtils.isNotBlank(id) ? getById(castId(id), accessFor) : null;
		}
		return found;
	}

	/**
	 * No access check; getById(ObjectRef) checks afterwards, findOrCreateByExternalContextKey
	 * returns the row as found.
	 */
	private T findByContextRecord(String contextKey, String recordId) {
		List<T> found = entityManager
				.createQuery("SELECT o FROM " + getDomainClass().getSimpleName()
						+ " o WHERE o.objexternalcontentprovidercontext.objexternalkey = :key AND o.objexternalcontentproviderrecordid = :recordId", getDomainClass())
				.setParameter("key", contextKey).setParameter("recordId", recordId).getResultList();
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> find(Identifiable example, AccessFor accessFor) {
		return find((T) example, accessFor);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T findFirstOrNone(Identifiable example, AccessFor accessFor) {
		return findFirstOrNone((T) example, accessFor);
	}

	@Override
	public T findFirstOrNoneByExternalKey(com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext context,
			String recordId, AccessFor accessFor) {
		// The context must already have an id, since the query matches on it.
		if (context == null || StringUtils.isBlank(context.getId()) || StringUtils.isBlank(recordId)) {
			return null;
		}
		String jpql = "SELECT o FROM " + getDomainClass().getSimpleName() + " o WHERE o.objexternalcontentprovidercontext.id = :contextId"
				+ " AND o.objexternalcontentproviderrecordid = :recordId ORDER BY o.objcreation";
		List<T> found = persistence().filterGranted(entityManager.createQuery(jpql, getDomainClass())
				.setParameter("contextId", context.getId()).setParameter("recordId", recordId).getResultList(), accessFor);
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public T findUnique(T example) {
		List<T> found = find(example);
		// Like findUniqueOrNone with FIND access: null for none or several.
		return found.size() == 1 ? found.get(0) : null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void refresh(Identifiable entity) {
		refresh((T) entity);
	}

	@SuppressWarnings("unchecked")
	private ID castId(String id) {
		return (ID) id;
	}
}
