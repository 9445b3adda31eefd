package com.welvoza.server.core.domain.module_1_1.process.process_functionalgroup;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_functionalgroup.IPROCESS_FunctionalGroup;

import javax.persistence.Entity;

/**
 * A functional group of business functions, within a functional main group.
 */
@Entity
public class PROCESS_FunctionalGroup extends BASE_Object implements IPROCESS_FunctionalGroup {

	private static final long serialVersionUID = 1L;

	/** The colour the group is shown in by default (hex, without "#"). */
	private String defaultStyleBackgroundColor;

	public PROCESS_FunctionalGroup() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_FunctionalGroup(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getDefaultStyleBackgroundColor() {
		return defaultStyleBackgroundColor;
	}

	public void setDefaultStyleBackgroundColor(String defaultStyleBackgroundColor) {
		this.defaultStyleBackgroundColor = defaultStyleBackgroundColor;
	}
}
