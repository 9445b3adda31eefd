package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignmentkeysuffix;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A key suffix (e.g. a region) that metric values are computed and stored for separately.
 */
public interface IKPI_MetricAssignmentKeySuffix extends IBASE_Object {

}
