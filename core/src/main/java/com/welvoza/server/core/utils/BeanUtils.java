package com.welvoza.server.core.utils;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stores an object through its own repository, so its hooks and events run.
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
}
