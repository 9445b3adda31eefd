package com.welvoza.server.core.utils;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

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

	/** The object as entity::id (e.g. module_3_1-req-req_usecase::4711), as ClassManager resolves it. */
	public String getObjectIdentifier(IBASE_Object instance) {
		return CockpitAdapterConverter.getAdapterEndpointName(instance) + ClassManager.REF_SEPARATOR + instance.getId();
	}

	/** Stores the object through its repository (hooks and events run) and writes it to the database at once. */
	@Transactional
	public void persist(com.welvoza.server.core.ICockpitPersistable instance) {
		if (instance instanceof IBASE_Object) {
			saveAndFlush((IBASE_Object) instance);
		}
	}

	/** Publishes the event to the program's listeners. */
	public void fireEvent(org.springframework.context.ApplicationEvent event) {
		AppContext.getApplicationContext().publishEvent(event);
	}
}
