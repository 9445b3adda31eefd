package com.welvoza.apps.governance.service;

import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_aggregationmodel.IRISK_AggregationModel;

import io.promind.adapter.facade.model.CockpitSearch;

import java.util.List;

public interface IGOVERNANCE_PublicService {

    List<IKPI_MetricAssignment> getAggrModelMetricAssignmentsAsList(IRISK_AggregationModel aggregationModel, boolean internal);

    /**
     * Unlike the overload above, this returns nothing; the caller supplies and keeps the nodes
     * list.
     */
    void getAggrModelMetricAssignmentsAsList(IKPI_MetricAssignment node, List<IKPI_MetricAssignment> nodes, boolean internal);

    /**
     * The result is typed List<IBASE_Object>, not the input's element type, so callers needing the
     * subtype must cast.
     */
    List<IBASE_Object> filterInstancesByAggrModel(List<? extends IBASE_Object> instances, List<IKPI_MetricAssignment> rfcs);

    /** The instances visible under the aggregation model node the search names (forAggrNode). */
    List<IBASE_Object> filterInstancesByAggrModel(List<? extends IBASE_Object> instances, CockpitSearch search);

    List<IKPI_MetricAssignment> getMyAggrNodes();

    IKPI_MetricAssignment getAggrNodeById(String aggrNodeId);

    /** Adds the node and all nodes below it (depth first) to nodesResultList. */
    void convertAggrModelToFlatAggrNodeList(List<IKPI_MetricAssignment> nodesResultList, IKPI_MetricAssignment instance);

};
