package com.welvoza.server.core.facade.domain.module_1_1.process.process_persona;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A persona: a typical user of processes and services.
 */
public interface IPROCESS_Persona extends IBASE_Object {
}
