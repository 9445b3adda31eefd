package com.welvoza.server.core.facade.domain.module_1_1.content.content_baseobject;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A stored content object (document, image, ...) with a file behind it.
 */
public interface ICONTENT_BaseObject extends IBASE_Object {
}
