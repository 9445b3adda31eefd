/*
 * Holds a conditional event trigger: its entity filter, the Velocity precondition and action, the
 * evaluation results and object ids that go with them, its sort order and a disabled flag.
 * Constructors optionally preset the external context code, record id and external key. Several
 * setters and getters exist only on this class and not on the interface, so code holding just
 * IPROCESSConditionalEventTrigger sees part of the state. The interface's default setSortOrder
 * forwards to setTriggerSortOrder and so writes the same field.
 */
package io.promind.adapter.facade.domain.module_1_1.process.process_conditionaleventtrigger;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a conditional event trigger, as the adapter converter fills it: its entity
 * filter, precondition and action with the results the expression engine writes back.
 */
public class PROCESSConditionalEventTriggerImpl extends BASEObjectMLImpl implements IPROCESSConditionalEventTrigger {

	private static final long serialVersionUID = 1L;

	/**
	 * Leaves every field null, for code that builds an instance and then fills it through setters.
	 */
	public PROCESSConditionalEventTriggerImpl() {
	}

	/**
	 * @param contextKey the external key of the context the object belongs to
	 * @param recordId its record id in that context
	 */
	public PROCESSConditionalEventTriggerImpl(String contextKey, String recordId) {
		// Both values go through inherited setters, so they end up wherever BASEObjectMLImpl keeps
		// them.
		setObjexternalcontextcode(contextKey);
		setObjexternalcontentproviderrecordid(recordId);
	}

	/**
	 * @param objexternalkey the object's own external key
	 */
	public PROCESSConditionalEventTriggerImpl(String contextKey, String recordId, String objexternalkey) {
		// Chains to the two-argument constructor so context code and record id are set before the
		// key.
		this(contextKey, recordId);
		// Calls this class's own setObjexternalkey, which writes the objexternalkey field declared
		// at the end of the class; that field has no initializer, so the value is not overwritten
		// afterwards.
		setObjexternalkey(objexternalkey);
	}

	private String triggerprecondition;
	/**
	 * The two result fields have public setters that the interface does not declare, so interface
	 * holders can read results but not write them.
	 */
	private String triggerpreconditionEvalResult;
	private String triggeraction;
	private String triggeractionEvalResult;
	/**
	 * Integer wrapper, so an unset order stays null; this class does no sorting, and callers
	 * ordering triggers must handle null.
	 */
	private Integer triggerSortOrder;
	/**
	 * Boolean wrapper with three states: null, true or false. An unset flag is null rather than
	 * false.
	 */
	private Boolean triggerDisabled;

	@Override
	public String getTriggerprecondition() {
		return triggerprecondition;
	}

	public void setTriggerprecondition(String triggerprecondition) {
		this.triggerprecondition = triggerprecondition;
	}

	@Override
	public String getTriggerpreconditionEvalResult() {
		return triggerpreconditionEvalResult;
	}

	public void setTriggerpreconditionEvalResult(String triggerpreconditionEvalResult) {
		this.triggerpreconditionEvalResult = triggerpreconditionEvalResult;
	}

	@Override
	public String getTriggeraction() {
		return triggeraction;
	}

	public void setTriggeraction(String triggeraction) {
		this.triggeraction = triggeraction;
	}

	@Override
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
	 * Kept as one comma-separated string; nothing here splits or trims it, and its setter is not
	 * on the interface.
	 */
	private String triggerForEntities;
	/**
	 * For both evaluation object ids the interface declares only the setters; their getters exist
	 * only on this class.
	 */
	private String triggeractionEvalObjId1;
	private String triggerpreconditionEvalObjId1;
	/**
	 * Set apart from triggerprecondition; storing the preprocessed form leaves the raw
	 * precondition unchanged. Only the setter is on the interface.
	 */
	private String triggerpreconditionEventTriggerPreProcessed;

	@Override
	public String getTriggerForEntities() {
		return triggerForEntities;
	}

	public void setTriggerForEntities(String triggerForEntities) {
		this.triggerForEntities = triggerForEntities;
	}

	public String getTriggeractionEvalObjId1() {
		return triggeractionEvalObjId1;
	}

	@Override
	public void setTriggeractionEvalObjId1(String triggeractionEvalObjId1) {
		this.triggeractionEvalObjId1 = triggeractionEvalObjId1;
	}

	public String getTriggerpreconditionEvalObjId1() {
		return triggerpreconditionEvalObjId1;
	}

	@Override
	public void setTriggerpreconditionEvalObjId1(String triggerpreconditionEvalObjId1) {
		this.triggerpreconditionEvalObjId1 = triggerpreconditionEvalObjId1;
	}

	public String getTriggerpreconditionEventTriggerPreProcessed() {
		return triggerpreconditionEventTriggerPreProcessed;
	}

	@Override
	public void setTriggerpreconditionEventTriggerPreProcessed(String triggerpreconditionEventTriggerPreProcessed) {
		this.triggerpreconditionEventTriggerPreProcessed = triggerpreconditionEventTriggerPreProcessed;
	}

	/**
	 * Filled by the three-argument constructor or the setter; null otherwise.
	 */
	private String objexternalkey;

	public String getObjexternalkey() {
		return objexternalkey;
	}

	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}
}
