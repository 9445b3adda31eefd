package com.welvoza.server.core.utils;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.forms.AccessFor;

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

	T findFirstOrNone(T example, AccessFor accessFor);

	long findCount();

	@Override
	T getById(ID id);

	T getById(ID id, AccessFor accessFor);

	T getByIdSkipAclCheck(ID id);

	T getByExternalKey(String externalKey);

	T getByExternalKey(String externalKey, AccessFor accessFor);

	T getNew();

	T getNewWithDefaults();

	T saveAndNoEvents(T entity);

	Class<T> getDomainClass();
}
