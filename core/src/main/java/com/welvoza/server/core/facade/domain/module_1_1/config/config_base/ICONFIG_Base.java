package com.welvoza.server.core.facade.domain.module_1_1.config.config_base;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A configuration object (e.g. the settings of a connection); its id names the content provider
 * context that belongs to it.
 */
public interface ICONFIG_Base extends IBASE_Object {
}
