package com.welvoza.server.core.facade.domain.module_1_1.asset.asset_base;

import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithimage.IBASE_ObjectMLWithImage;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

/**
 * What assets share: an identifier, an image and the node of the service aggregation model they
 * belong to.
 */
public interface IASSET_Base extends IBASE_ObjectMLWithWorkflow, IBASE_ObjectMLWithImage, com.welvoza.server.core.facade.domain.module_3_1.services.service_servicebase.ISERVICE_ServiceBase {

	KPI_MetricAssignment getServiceAggrNode();

	void setServiceAggrNode(IKPI_MetricAssignment serviceAggrNode);
}
