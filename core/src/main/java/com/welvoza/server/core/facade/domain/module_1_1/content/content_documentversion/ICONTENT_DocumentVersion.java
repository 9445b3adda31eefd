package com.welvoza.server.core.facade.domain.module_1_1.content.content_documentversion;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A stored version of a document.
 */
public interface ICONTENT_DocumentVersion extends IBASE_Object {
}
