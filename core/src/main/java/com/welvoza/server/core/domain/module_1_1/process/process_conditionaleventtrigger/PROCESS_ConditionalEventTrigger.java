package com.welvoza.server.core.domain.module_1_1.process.process_conditionaleventtrigger;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_conditionaleventtrigger.IPROCESS_ConditionalEventTrigger;

import javax.persistence.Entity;
import javax.persistence.Lob;

/**
 * A conditional event trigger: an action expression run when its precondition holds.
 */
@Entity
public class PROCESS_ConditionalEventTrigger extends BASE_Object implements IPROCESS_ConditionalEventTrigger {

	private static final long serialVersionUID = 1L;

	@Lob
	private String triggerprecondition;

	private String triggerpreconditionEvalResult;

	/** The expression run when the precondition holds. */
	@Lob
	private String triggeraction;

	/** The class names (comma separated) of the objects the trigger is for; blank for all. */
	private String triggerForEntities;

	/** The place of the trigger among the triggers run for one event; lower first. */
	private Integer triggerSortOrder;

	private Boolean triggerDisabled;

	public PROCESS_ConditionalEventTrigger() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_ConditionalEventTrigger(boolean initDefaults) {
		super(initDefaults);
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
	public String getTriggerpreconditionEvalResult() {
		return triggerpreconditionEvalResult;
	}

	@Override
	public void setTriggerpreconditionEvalResult(String triggerpreconditionEvalResult) {
		this.triggerpreconditionEvalResult = triggerpreconditionEvalResult;
	}

	public String getTriggeraction() {
		return triggeraction;
	}

	public void setTriggeraction(String triggeraction) {
		this.triggeraction = triggeraction;
	}

	public String getTriggerForEntities() {
		return triggerForEntities;
	}

	public void setTriggerForEntities(String triggerForEntities) {
		this.triggerForEntities = triggerForEntities;
	}

	public Integer getTriggerSortOrder() {
		return triggerSortOrder;
	}

	public void setTriggerSortOrder(Integer triggerSortOrder) {
		this.triggerSortOrder = triggerSortOrder;
	}

	public Boolean getTriggerDisabled() {
		return triggerDisabled;
	}

	public void setTriggerDisabled(Boolean triggerDisabled) {
		this.triggerDisabled = triggerDisabled;
	}
}
