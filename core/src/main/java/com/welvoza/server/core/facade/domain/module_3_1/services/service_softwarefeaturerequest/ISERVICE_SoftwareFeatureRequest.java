package com.welvoza.server.core.facade.domain.module_3_1.services.service_softwarefeaturerequest;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * A request for a new software feature or a change of one.
 */
public interface ISERVICE_SoftwareFeatureRequest extends IBASE_ObjectML {
}
