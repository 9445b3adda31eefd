package com.welvoza.server.core.facade.domain.module_3_1.services.service_softwarefeature;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A feature of a piece of software.
 */
public interface ISERVICE_SoftwareFeature extends IBASE_Object {
}
