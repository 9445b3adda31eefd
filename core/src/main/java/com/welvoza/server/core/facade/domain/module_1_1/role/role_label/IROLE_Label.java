package com.welvoza.server.core.facade.domain.module_1_1.role.role_label;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A label that marks roles (e.g. employees) as a group.
 */
public interface IROLE_Label extends IBASE_Object {

}
