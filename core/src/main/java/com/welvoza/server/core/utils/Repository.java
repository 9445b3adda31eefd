package com.welvoza.server.core.utils;

import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.dto.SearchParameters;
import com.welvoza.server.core.Identifiable;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.ObjectRef;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * The repository every entity has. Reads without an AccessFor are checked as FIND against the ACL
 * beans; FIND_INTERNAL and the SkipAclCheck reads are not. Saving runs the object hooks and
 * publishes the framework's events; saveAndNoEvents does neither.
 */
@NoRepositoryBean
public interface Repository<T extends IBASE_Object, ID extends Serializable> extends JpaRepository<T, ID> {

	List<T> find();

	List<T> find(AccessFor accessFor);

	List<T> find(T example);

	List<T> find(T example, AccessFor accessFor);

	/** Full-text search over name, subjects, descriptions and external key. */
	List<T> find(String queryString);

	/** As above, checked for accessFor (FIND_INTERNAL: not checked). */
	List<T> find(String queryString, AccessFor accessFor);

	T findFirstOrNone(T example, AccessFor accessFor);

	/**
	 * The first object (the oldest) taken from the outside context of this code under the record id
	 * (e.g. C365_SNIPPETDASHBOARDSDEFAULT and PERSONAL_SIDEBAR_DEFAULT), checked for accessFor; null without one.
	 */
	T findFirstOrNoneByExternalKey(String contextCode, String recordId, AccessFor accessFor);

	/** The one object like the example; null when there is none or more than one. */
	T findUniqueOrNone(T example, AccessFor accessFor);

	int findCount();

	/** The number of objects like the example that the signed-in user may find. */
	int findCount(T example);

	/** The results of the named query with its parameters that the signed-in user may find. */
	List<T> find(SearchParameters searchParameters);

	/** Reloads the object's state from the database (when it is managed in the current transaction). */
	void refresh(T entity);

	@Override
	T getById(ID id);

	T getById(ID id, AccessFor accessFor);

	T getByIdSkipAclCheck(ID id);

	T getByExternalKey(String externalKey);

	T getByExternalKey(String externalKey, AccessFor accessFor);

	/**
	 * The object with this external key, else the one of this class that the reference "entity::id"
	 * names; checked as FIND. Null when there is none.
	 */
	T getByExternalKeyOrObjectRef(String externalKeyOrRef);

	/** As getByExternalKeyOrObjectRef, checked for accessFor (FIND_INTERNAL: not checked). */
	T getByExternalKeyOrObjectRef(String externalKeyOrRef, AccessFor accessFor);

	T getNew();

	T getNewWithDefaults();

	/**
	 * The object taken from the outside system of the context under the record id, or a new one (not yet
	 * saved) that carries both; null without a context or record id.
	 */
	T findOrCreateByExternalKey(IDTX_ContentProviderContext context, String recordId);

	T saveAndNoEvents(T entity);

	/** Saves an object given as any persistable (it must be of the repository's entity), as save does. */
	T saveGeneric(com.welvoza.server.core.ICockpitPersistable entity);

	/** Saves an object given as any persistable (it must be of the repository's entity), as saveAndNoEvents does. */
	T saveGenericAndNoEvents(com.welvoza.server.core.ICockpitPersistable entity);

	/** Saves an object given as Identifiable (it must be of the repository's entity), as save does. */
	T save(Identifiable entity);

	Class<T> getDomainClass();

	/** The objects like the example (an instance of this repository's class). */
	List<T> find(Identifiable example);

	/** The object a reference stands for (by id, external key, or content provider context and record id), without ACL check. */
	T getByIdSkipAclCheck(ObjectRef ref);

	/**
	 * The object the reference names: by its cockpit id, else by its record id (contextIdentifier) in
	 * the content provider context of the external key contextKey; checked as FIND. Null without one.
	 */
	T getById(io.promind.adapter.facade.model.ObjectRef ref);

	/**
	 * The object with this record id in the content provider context of the external key contextKey,
	 * else a new one (with defaults, not stored yet) carrying both; null when there is no such context.
	 */
	T findOrCreateByExternalContextKey(String contextKey, String recordId);

	/**
	 * The first object like the example (an empty instance with the values to match set), else a
	 * new one with defaults and the example's values, stored.
	 */
	T findOrCreateFromExample(T example);

	/** As findOrCreateFromExample(example), with the first object looked up as the access allows. */
	T findOrCreateFromExample(T example, AccessFor accessFor);

	/** The objects like the example (an instance of this repository's class), as the access allows. */
	List<T> find(Identifiable example, AccessFor accessFor);

	/** The first object like the example (given as Identifiable), or null. */
	T findFirstOrNone(Identifiable example, AccessFor accessFor);

	/** The one object like the example; null when none or several are alike. */
	T findUnique(T example);

	/** The first object with this record id in the content provider context; null without context or record id. */
	T findFirstOrNoneByExternalKey(com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext context,
			String recordId, AccessFor accessFor);

	/** Reloads the stored state of the object (an instance of this repository's class). */
	void refresh(Identifiable entity);
}
