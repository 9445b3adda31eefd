package com.welvoza.server.core.facade.domain.module_1_1.content.content_document;

import com.welvoza.server.core.facade.domain.module_1_1.content.content_baseobject.ICONTENT_BaseObject;

/**
 * A stored document.
 */
public interface ICONTENT_Document extends ICONTENT_BaseObject {
}
