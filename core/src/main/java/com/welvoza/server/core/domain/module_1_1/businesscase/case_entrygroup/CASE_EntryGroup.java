package com.welvoza.server.core.domain.module_1_1.businesscase.case_entrygroup;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entrygroup.ICASE_EntryGroup;

import javax.persistence.Entity;

/**
 * A group of entries of a record, printed as a heading (its subject) above its entries.
 */
@Entity
public class CASE_EntryGroup extends BASE_Object implements ICASE_EntryGroup {

	private static final long serialVersionUID = 1L;

	public CASE_EntryGroup() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CASE_EntryGroup(boolean initDefaults) {
		super(initDefaults);
	}
}
