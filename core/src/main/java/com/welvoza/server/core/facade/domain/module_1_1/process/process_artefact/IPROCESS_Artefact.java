package com.welvoza.server.core.facade.domain.module_1_1.process.process_artefact;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A work product (document, record) that processes use or produce.
 */
public interface IPROCESS_Artefact extends IBASE_Object {
}
