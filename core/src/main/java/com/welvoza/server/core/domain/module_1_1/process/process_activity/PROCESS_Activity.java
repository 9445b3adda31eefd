/*
 * Holds one step of a process model as a JPA entity: its flow node id, the id and version of its
 * process, its type, planned duration and completion share, and lazy links to a message, a form
 * definition and a process description. The named query starts from PROCESS_ProcessDescription and
 * walks that entity's processactivities list, so an activity is found only when one of the given
 * descriptions holds it in that list. activityprocessreference plays no part in the query.
 * DISTINCT returns an activity once, even when several of the given descriptions share it. Every
 * accessor stores or returns its value unchanged, with no checks.
 */
package com.welvoza.server.core.domain.module_1_1.process.process_activity;

import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.domain.module_1_1.process.process_message.PROCESS_Message;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_activity.IPROCESS_Activity;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_activitytype.PROCESS_activitytype;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;

/**
 * A step (event, task, gateway, call) of a process, taken from a flow node of its BPMN model.
 */
@Entity
@NamedQuery(name = "process_activity.inProcessList", query = "SELECT DISTINCT a FROM PROCESS_ProcessDescription d JOIN d.processactivities a"
		+ " WHERE d.id IN :process_ProcessDescriptionIdList")
public class PROCESS_Activity extends BASE_Object implements IPROCESS_Activity {

	private static final long serialVersionUID = 1L;

	/** The id of the flow node in the process model. */
	private String activityid;

	/**
	 * Kept as plain strings. Nothing in this class keeps processid or processversion in step with
	 * the description in activityprocessreference.
	 */
	private String processid;

	private String processversion;

	/**
	 * EnumType.STRING stores the constant's name. Renaming a PROCESS_activitytype constant
	 * therefore leaves rows already stored unreadable, while reordering the constants does no
	 * harm.
	 */
	@Enumerated(EnumType.STRING)
	private PROCESS_activitytype activitytype;

	/** The planned duration as the modeler writes it (e.g. P2D). */
	private String plannedDuration;

	/** How far the process has come when it reaches this activity. */
	private Float processCompletion;

	/**
	 * All three references are lazy: the linked row is read on first access, which needs the
	 * entity to still be attached to an open persistence context.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_Message messagereference;

	@ManyToOne(fetch = FetchType.LAZY)
	private FORMS_FormDefinition baseForm;

	/**
	 * One description per activity, stored apart from the many-to-many list on
	 * PROCESS_ProcessDescription. Setting one does not update the other.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessDescription activityprocessreference;

	public PROCESS_Activity() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROCESS_Activity(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getActivityid() {
		return activityid;
	}

	@Override
	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	@Override
	public String getProcessid() {
		return processid;
	}

	@Override
	public void setProcessid(String processid) {
		this.processid = processid;
	}

	@Override
	public String getProcessversion() {
		return processversion;
	}

	@Override
	public void setProcessversion(String processversion) {
		this.processversion = processversion;
	}

	@Override
	public PROCESS_activitytype getActivitytype() {
		return activitytype;
	}

	@Override
	public void setActivitytype(PROCESS_activitytype activitytype) {
		this.activitytype = activitytype;
	}

	@Override
	public String getPlannedDuration() {
		return plannedDuration;
	}

	@Override
	public void setPlannedDuration(String plannedDuration) {
		this.plannedDuration = plannedDuration;
	}

	/**
	 * A Float, so null means no completion value was set. Callers that unbox it must check for
	 * null first.
	 */
	@Override
	public Float getProcessCompletion() {
		return processCompletion;
	}

	@Override
	public void setProcessCompletion(Float processCompletion) {
		this.processCompletion = processCompletion;
	}

	@Override
	public PROCESS_Message getMessagereference() {
		return messagereference;
	}

	@Override
	public void setMessagereference(PROCESS_Message messagereference) {
		this.messagereference = messagereference;
	}

	@Override
	public FORMS_FormDefinition getBaseForm() {
		return baseForm;
	}

	@Override
	public void setBaseForm(FORMS_FormDefinition baseForm) {
		this.baseForm = baseForm;
	}

	@Override
	public PROCESS_ProcessDescription getActivityprocessreference() {
		return activityprocessreference;
	}

	@Override
	public void setActivityprocessreference(PROCESS_ProcessDescription activityprocessreference) {
		this.activityprocessreference = activityprocessreference;
	}

	/** The place among its siblings (e.g. the steps of a process), lowest first. */
	private Integer sortOrder;

	/**
	 * sortOrder is an Integer and may be null. Any sort that unboxes it must place or reject nulls
	 * itself.
	 */
	@Override
	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
