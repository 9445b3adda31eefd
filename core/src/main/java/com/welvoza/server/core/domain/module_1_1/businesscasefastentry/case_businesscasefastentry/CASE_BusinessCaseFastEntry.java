package com.welvoza.server.core.domain.module_1_1.businesscasefastentry.case_businesscasefastentry;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.businesscasefastentry.case_businesscasefastentry.ICASE_BusinessCaseFastEntry;

import javax.persistence.Entity;

/**
 * A prepared entry for creating business cases quickly.
 */
@Entity
public class CASE_BusinessCaseFastEntry extends BASE_Object implements ICASE_BusinessCaseFastEntry {

	private static final long serialVersionUID = 1L;

	public CASE_BusinessCaseFastEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CASE_BusinessCaseFastEntry(boolean initDefaults) {
		super(initDefaults);
	}
}
