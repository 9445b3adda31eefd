package com.welvoza.server.core.service.module_1_1.config.config_config;

import com.welvoza.server.core.ICockpitPersistable;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.Repository;

import io.promind.adapter.facade.model.forms.AccessFor;

import org.springframework.stereotype.Service;

/**
 * The service of the program's stored configuration.
 */
@Service
public class CONFIG_ConfigService {

	/**
	 * The configuration object stored under this external key (e.g. config_CD for the corporate
	 * design) in the given repository; null when there is none.
	 */
	public ICockpitPersistable getConfig(Repository<? extends IBASE_Object, String> repository, String configKey) {
		return repository.getByExternalKey(configKey, AccessFor.FIND_INTERNAL);
	}
}
