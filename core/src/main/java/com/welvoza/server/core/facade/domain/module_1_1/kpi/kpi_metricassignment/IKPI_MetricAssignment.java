package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A metric assigned to an object; the nodes of aggregation models.
 */
public interface IKPI_MetricAssignment extends IBASE_Object {
}
