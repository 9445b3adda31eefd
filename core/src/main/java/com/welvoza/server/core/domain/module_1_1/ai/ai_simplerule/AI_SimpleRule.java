package com.welvoza.server.core.domain.module_1_1.ai.ai_simplerule;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.ai.ai_simplerule.IAI_SimpleRule;

import javax.persistence.Entity;

/**
 * An AI simple rule: a set of data mappings, found by its external key, applied to input data.
 */
@Entity
public class AI_SimpleRule extends BASE_Object implements IAI_SimpleRule {

	private static final long serialVersionUID = 1L;

	public AI_SimpleRule() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public AI_SimpleRule(boolean initDefaults) {
		super(initDefaults);
	}
}
