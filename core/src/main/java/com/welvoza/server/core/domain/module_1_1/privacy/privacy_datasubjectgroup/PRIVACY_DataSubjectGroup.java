package com.welvoza.server.core.domain.module_1_1.privacy.privacy_datasubjectgroup;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_base.PRIVACY_Base;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_datasubjectgroup.IPRIVACY_DataSubjectGroup;

import javax.persistence.Entity;

/**
 * A group of data subjects whose personal data is processed.
 */
@Entity
public class PRIVACY_DataSubjectGroup extends PRIVACY_Base implements IPRIVACY_DataSubjectGroup {

	private static final long serialVersionUID = 1L;

	public PRIVACY_DataSubjectGroup() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PRIVACY_DataSubjectGroup(boolean initDefaults) {
		super(initDefaults);
	}
}
