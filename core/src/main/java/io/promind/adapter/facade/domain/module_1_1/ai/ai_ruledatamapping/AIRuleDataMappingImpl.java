/*
 * Holds one rule data mapping as plain fields with no logic of its own. Each getter returns its
 * field as last set, and each setter stores its argument as given, without checks, so every field
 * reads null until something sets it. The precondition and action texts sit next to their eval
 * result and eval object fields, so one instance carries both an expression and what came of it.
 */
package io.promind.adapter.facade.domain.module_1_1.ai.ai_ruledatamapping;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a data mapping of an AI simple rule, as the adapter converter fills it: its
 * precondition and action expressions with the results the expression engine writes back
 * (triggerpreconditionEvalResult, triggeractionEvalResult).
 */
public class AIRuleDataMappingImpl extends BASEObjectMLImpl implements IAIRuleDataMapping {

	/**
	 * A fixed serialVersionUID lets Java serialisation read back stored instances after fields are
	 * added, as long as the changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The expression is kept as text only and is never evaluated here, so nothing checks that it
	 * parses.
	 */
	private String triggerprecondition;
	private String triggerpreconditionEvalResult;
	private String triggeraction;
	private String triggeractionEvalResult;
	/**
	 * Boxed rather than int, so a mapping with no order stays null, and any sort that unboxes it
	 * must handle null first.
	 */
	private Integer triggerSortOrder;
	/**
	 * Boxed like the sort order: null means not set, which is neither true nor false, so each
	 * caller decides how to treat it.
	 */
	private Boolean triggerDisabled;

	public String getTriggerprecondition() {
		return triggerprecondition;
	}

	public void setTriggerprecondition(String triggerprecondition) {
		this.triggerprecondition = triggerprecondition;
	}

	public String getTriggerpreconditionEvalResult() {
		return triggerpreconditionEvalResult;
	}

	public void setTriggerpreconditionEvalResult(String triggerpreconditionEvalResult) {
		this.triggerpreconditionEvalResult = triggerpreconditionEvalResult;
	}

	public String getTriggeraction() {
		return triggeraction;
	}

	public void setTriggeraction(String triggeraction) {
		this.triggeraction = triggeraction;
	}

	public String getTriggeractionEvalResult() {
		return triggeractionEvalResult;
	}

	public void setTriggeractionEvalResult(String triggeractionEvalResult) {
		this.triggeractionEvalResult = triggeractionEvalResult;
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

	public void setTriggerDisabled(Boolean triggerDisabled) {
		this.triggerDisabled = triggerDisabled;
	}

	/**
	 * These fields are plain strings like the ones above, stored and returned unchanged with no
	 * link between them enforced.
	 */
	private String triggerForEntities;
	private String triggeractionEvalObjId1;
	private String triggerpreconditionEvalObjId1;
	private String triggerpreconditionEventTriggerPreProcessed;

	public String getTriggerForEntities() {
		return triggerForEntities;
	}

	public void setTriggerForEntities(String triggerForEntities) {
		this.triggerForEntities = triggerForEntities;
	}

	public String getTriggeractionEvalObjId1() {
		return triggeractionEvalObjId1;
	}

	public void setTriggeractionEvalObjId1(String triggeractionEvalObjId1) {
		this.triggeractionEvalObjId1 = triggeractionEvalObjId1;
	}

	public String getTriggerpreconditionEvalObjId1() {
		return triggerpreconditionEvalObjId1;
	}

	public void setTriggerpreconditionEvalObjId1(String triggerpreconditionEvalObjId1) {
		this.triggerpreconditionEvalObjId1 = triggerpreconditionEvalObjId1;
	}

	public String getTriggerpreconditionEventTriggerPreProcessed() {
		return triggerpreconditionEventTriggerPreProcessed;
	}

	public void setTriggerpreconditionEventTriggerPreProcessed(String triggerpreconditionEventTriggerPreProcessed) {
		this.triggerpreconditionEventTriggerPreProcessed = triggerpreconditionEventTriggerPreProcessed;
	}
}
