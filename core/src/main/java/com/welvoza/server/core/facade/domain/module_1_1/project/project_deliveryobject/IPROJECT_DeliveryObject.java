package com.welvoza.server.core.facade.domain.module_1_1.project.project_deliveryobject;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An object a project delivers.
 */
public interface IPROJECT_DeliveryObject extends IBASE_Object {
}
