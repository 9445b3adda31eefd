package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_gender;

/**
 * The gender of a person; the salutation and the address label follow it.
 */
public enum CRM_gender {
	FEMALE,
	MALE,
	DIVERSE;

	/** The key of the label (messages*.properties) of this value, e.g. crm_gender_FEMALE. */
	public String getLabelKey() {
		return "crm_gender_" + name();
	}

}
