package com.welvoza.server.core.facade.domain.module_3_1.services.service_servicebase;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * What the objects that serve (assets and the like) share: the aggregation node they serve under.
 */
public interface ISERVICE_ServiceBase extends IBASE_Object {

	KPI_MetricAssignment getServiceAggrNode();

	/** The tags the object is marked with. */
	java.util.List<com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag> getTags();
}
