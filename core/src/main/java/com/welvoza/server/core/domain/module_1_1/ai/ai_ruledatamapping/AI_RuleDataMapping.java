package com.welvoza.server.core.domain.module_1_1.ai.ai_ruledatamapping;

import com.welvoza.server.core.domain.module_1_1.ai.ai_simplerule.AI_SimpleRule;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.ai.ai_ruledatamapping.IAI_RuleDataMapping;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * One data mapping of an AI simple rule, applied like a conditional trigger: when the precondition
 * (an expression over the input data) holds, the action expression gives the mapping's result.
 */
@Entity
public class AI_RuleDataMapping extends BASE_Object implements IAI_RuleDataMapping {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private AI_SimpleRule forRule;

	@Lob
	private String triggerprecondition;

	@Lob
	private String triggeraction;

	private Integer triggerSortOrder;

	private Boolean triggerDisabled;

	public AI_RuleDataMapping() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public AI_RuleDataMapping(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public AI_SimpleRule getForRule() {
		return forRule;
	}

	@Override
	public void setForRule(AI_SimpleRule forRule) {
		this.forRule = forRule;
	}

	@Override
	public String getTriggerprecondition() {
		return triggerprecondition;
	}

	@Override
	public void setTriggerprecondition(String triggerprecondition) {
		this.triggerprecondition = triggerprecondition;
	}

	@Override
	public String getTriggeraction() {
		return triggeraction;
	}

	@Override
	public void setTriggeraction(String triggeraction) {
		this.triggeraction = triggeraction;
	}

	@Override
	public Integer getTriggerSortOrder() {
		return triggerSortOrder;
	}

	@Override
	public void setTriggerSortOrder(Integer triggerSortOrder) {
		this.triggerSortOrder = triggerSortOrder;
	}

	@Override
	public Boolean getTriggerDisabled() {
		return triggerDisabled;
	}

	@Override
	public void setTriggerDisabled(Boolean triggerDisabled) {
		this.triggerDisabled = triggerDisabled;
	}
}
