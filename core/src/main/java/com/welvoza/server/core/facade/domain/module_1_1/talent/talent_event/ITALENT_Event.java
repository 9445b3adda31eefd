package com.welvoza.server.core.facade.domain.module_1_1.talent.talent_event;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_eventtype.SCHEDULE_EventType;
import com.welvoza.server.core.domain.module_1_1.talent.talent_module.TALENT_Module;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.ObjectRef;

import java.util.List;

/**
 * A training event: the modules it teaches, its type, its image and the node of an aggregation
 * model (a metric assignment) it counts for.
 */
public interface ITALENT_Event extends IBASE_Object {

	List<TALENT_Module> getModules();

	void setModules(List<TALENT_Module> modules);

	KPI_MetricAssignment getAggrNode();

	void setAggrNode(IKPI_MetricAssignment aggrNode);

	SCHEDULE_EventType getEventType();

	void setEventType(SCHEDULE_EventType eventType);

	CONTENT_Image getPrimaryImage();

	void setPrimaryImage(CONTENT_Image primaryImage);

	ObjectRef getPrimaryImageRef();
}
