package com.welvoza.server.core.domain.module_1_1.process.process_persona;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_persona.IPROCESS_Persona;

import javax.persistence.Entity;

/**
 * A persona: a typical user of processes and services.
 */
@Entity
public class PROCESS_Persona extends BASE_Object implements IPROCESS_Persona {

	private static final long serialVersionUID = 1L;

	public PROCESS_Persona() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_Persona(boolean initDefaults) {
		super(initDefaults);
	}
}
