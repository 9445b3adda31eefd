/*
 * JPA entity for a training event. It links the event many-to-many to the modules it teaches and
 * lazily to one event type, one image and one metric-assignment node. Beyond plain accessors it
 * offers getPrimaryImageRef, which wraps the image in an ObjectRef for callers that need a
 * reference rather than the entity.
 */
package com.welvoza.server.core.domain.module_1_1.talent.talent_event;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_eventtype.SCHEDULE_EventType;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.talent.talent_module.TALENT_Module;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.talent.talent_event.ITALENT_Event;
import com.welvoza.server.core.utils.ObjectRefUtils;

import io.promind.adapter.facade.model.ObjectRef;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * A training event: the modules it teaches, its type, its image and the node of an aggregation
 * model (a metric assignment) it counts for.
 */
@Entity
public class TALENT_Event extends BASE_Object implements ITALENT_Event {

	private static final long serialVersionUID = 1L;

	/**
	 * Links are stored in the join table TALENT_Event_modules. The list starts empty, so a new
	 * event can take modules without a null check, and getModules returns null only after
	 * setModules(null).
	 */
	@ManyToMany
	@JoinTable(name = "TALENT_Event_modules")
	private List<TALENT_Module> modules = new ArrayList<>();

	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment aggrNode;

	@ManyToOne(fetch = FetchType.LAZY)
	private SCHEDULE_EventType eventType;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImage;

	public TALENT_Event() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public TALENT_Event(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<TALENT_Module> getModules() {
		return modules;
	}

	@Override
	public void setModules(List<TALENT_Module> modules) {
		this.modules = modules;
	}

	@Override
	public KPI_MetricAssignment getAggrNode() {
		return aggrNode;
	}

	@Override
	public void setAggrNode(IKPI_MetricAssignment aggrNode) {
		// The cast needs the concrete KPI_MetricAssignment, so another implementation throws
		// ClassCastException. Null clears the node.
		this.aggrNode = (KPI_MetricAssignment) aggrNode;
	}

	@Override
	public SCHEDULE_EventType getEventType() {
		return eventType;
	}

	@Override
	public void setEventType(SCHEDULE_EventType eventType) {
		this.eventType = eventType;
	}

	@Override
	public CONTENT_Image getPrimaryImage() {
		return primaryImage;
	}

	@Override
	public void setPrimaryImage(CONTENT_Image primaryImage) {
		this.primaryImage = primaryImage;
	}

	/** The reference to the event's primary image; null without one. */
	@Override
	public ObjectRef getPrimaryImageRef() {
		// An event without an image yields null here instead of a reference. Otherwise
		// ObjectRefUtils builds a new reference from the image on each call.
		return primaryImage != null ? ObjectRefUtils.newRef(primaryImage, true) : null;
	}
}
