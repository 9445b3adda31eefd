package com.welvoza.server.core.facade.domain.module_3_1.services.service_slaresponsetime;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * A response time a service level agreement promises (e.g. for one severity).
 */
public interface ISERVICE_SlaResponseTime extends IBASE_ObjectML {
}
