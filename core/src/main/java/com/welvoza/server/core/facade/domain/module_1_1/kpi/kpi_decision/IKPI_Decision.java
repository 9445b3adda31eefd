package com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_decision;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A decision taken on the goals and metrics of the KPI management.
 */
public interface IKPI_Decision extends IBASE_Object {
}
