package com.welvoza.server.core.domain.module_1_1.process.process_artefact;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_artefact.IPROCESS_Artefact;

import javax.persistence.Entity;

/**
 * A work product (document, record) that processes use or produce.
 */
@Entity
public class PROCESS_Artefact extends BASE_Object implements IPROCESS_Artefact {

	private static final long serialVersionUID = 1L;

	public PROCESS_Artefact() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_Artefact(boolean initDefaults) {
		super(initDefaults);
	}
}
