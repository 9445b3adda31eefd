/*
 * Declares, without implementing, a governance service contract. It covers looking up aggregation
 * models and their metric-assignment nodes, filtering object lists by those nodes, creating
 * audits, findings and poll responses, and reading eco systems. The node lists returned by the
 * lookup methods have the same type that the filterInstancesByAggrModel overloads take as
 * aggrModelNodes, so one call's result can feed the next. Many ids, keys and instances are typed
 * Object, so the compiler accepts any value there and the implementation alone decides what it can
 * use. Results of write operations come back wrapped in CockpitHttpResponse.
 */
package com.welvoza.apps.governance.service;

import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit.IGOVERNANCE_Audit;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_aggregationmodel.IRISK_AggregationModel;

import io.promind.adapter.facade.domain.module_1_1.poll.poll_response.IPOLLResponse;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.List;
import java.util.Map;

/**
 * Uses two object facades: IBASE_Object from the core domain for parameters and most results, and
 * IBASEObject from the adapter layer only as the result of createOrUpdateFinding.
 */
public interface IGOVERNANCE_PublicService {

    /**
     * This is one of three overloads with this name and the only one that returns a list. The
     * other two return void and take a caller-supplied list.
     */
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
    List<IBASE_Object> filterInstancesByAggrModel(List<? extends IBASE_Object> instances, List<IKPI_MetricAssignment> aggrModelNodes);

    /** The instances visible under the aggregation model node the search names (forAggrNode). */
    List<IBASE_Object> filterInstancesByAggrModel(List<? extends IBASE_Object> instances, CockpitSearch search);

    List<IKPI_MetricAssignment> getMyAggrNodes();

    IKPI_MetricAssignment getAggrNodeById(String aggrNodeId);

    /** Adds the node and all nodes below it (depth first) to nodesResultList. */
    void convertAggrModelToFlatAggrNodeList(List<IKPI_MetricAssignment> nodesResultList, IKPI_MetricAssignment instance);

    /**
     * findingRefOrId is an Object, so either a reference or an id compiles here. The return type
     * is the adapter IBASEObject, not IBASE_Object.
     */
    IBASEObject createOrUpdateFinding(Object findingRefOrId, String title, String description, Object additionalData);

    /** The questionnaire answers of an eco system, audit plan entry or audit (result: GOVERNANCE_EcoSystemResponse). */
    CockpitRestResponse<?> ecoSystemReponse(String ecoSystemOrAuditPlanEntryId, String questionnaireKey);

    CockpitRestResponse<GOVERNANCE_EcoSystem> ecoSystem(String ecoSystemKey);

    List<GOVERNANCE_EcoSystem> getAllEcoSystems();

    /**
     * All leading arguments are Object or String, so Java picks between this six-argument overload
     * and the seven-argument one by argument count alone.
     */
    CockpitHttpResponse<IPOLLResponse> newResponseForAuditEntry(Object auditEntryIdOrKey, Object tagIdOrKey, Object forInstance,
            String titleDE, String descriptionDE, Object additionalData);

    /**
     * The only difference from the six-argument overload is the extra auditId in second place.
     * Swapping it with auditEntryIdOrKey still compiles, because both are Object.
     */
    CockpitHttpResponse<IPOLLResponse> newResponseForAuditEntry(Object auditEntryIdOrKey, Object auditId, Object tagIdOrKey,
            Object forInstance, String titleDE, String descriptionDE, Object additionalData);

    CockpitHttpResponse<String> aggrNodeCauseAssignment(String aggrNodeId, String causeId, String acceptanceResult,
            String acceptanceStateKey, Object additionalData);

    /**
     * The first five parameters match the shorter overload. The event and impact references and
     * names are added after additionalData.
     */
    CockpitHttpResponse<String> aggrNodeCauseAssignment(String aggrNodeId, String causeId, String acceptanceResult,
            String acceptanceStateKey, Object additionalData, Object eventRef, String eventName, Object impactRef, String impactName);

    String getAggrModelRootNodeId(Object object);

    IKPI_MetricAssignment getMyPrimaryAggrNode();

    IKPI_MetricAssignment getMyPrimaryAggrNode(Object aggrNodeInstance);

    String getMyPrimaryAggrNodeId(Object aggrNodeInstance);

    /**
     * The fallback String is the only difference from the one-argument overload.
     */
    String getMyPrimaryAggrNodeId(Object aggrNodeInstance, String fallback);

    IRISK_AggregationModel getMyPrimaryAggrModel();

    IRISK_AggregationModel getAggrModelByNodeId(String aggrNodeId);

    IRISK_AggregationModel getAggrModelByNode(IKPI_MetricAssignment aggrNode);

    void convertAggrModelToFlatList(CockpitSearch search, List<CockpitRestDefaultBase> nodesResultList, IKPI_MetricAssignment instance,
            String parentTitlePrefix);

    String getDependencyString(Object object);

    IRISK_AggregationModel getMyAggregationModel();

    /**
     * This is the void overload that takes the current organization assignment and a start node.
     * Any result must reach the caller through the aggrModelNodes list it passes.
     */
    void getAggrModelMetricAssignmentsAsList(IORGANIZATION_Assignment currentAssignment, IKPI_MetricAssignment current,
            List<IKPI_MetricAssignment> aggrModelNodes, boolean filterMyNodes);

    List<IKPI_MetricAssignment> getAggrNodesFromQueryOrPerson(String queryName);

    boolean isAggrNodeMatch(Object aggrNodeInObject, Object checkAgainstAggrNodeObject, boolean includeChildren);

    /**
     * This overload takes both a search and an explicit node list, in the order instances, search,
     * nodes. Like the others, it returns List<IBASE_Object>.
     */
    List<IBASE_Object> filterInstancesByAggrModel(List<? extends IBASE_Object> instances, CockpitSearch search,
            List<IKPI_MetricAssignment> aggrModelNodes);

    /**
     * Each result row is a Map from String to Object, and the whole list is wrapped in a
     * CockpitHttpResponse.
     */
    CockpitHttpResponse<List<Map<String, Object>>> triggerAudits(Object objIdInput, Object auditsUntil);

    List<IBASE_Object> getAuditScopeObjects(IBASE_Object forInstance);

    List<GOVERNANCE_AuditPlanEntry> getAuditPlanEntires(IBASE_Object forInstance);

    /**
     * Adds a filterByAggrNode String to the one-argument overload.
     */
    List<GOVERNANCE_AuditPlanEntry> getAuditPlanEntires(IBASE_Object forInstance, String filterByAggrNode);

    CockpitHttpResponse<CockpitRestDefault> createAuditObject(Object auditPlanEntryObj, Object scopeObjectObj);

    boolean isAuditForScopeObject(IGOVERNANCE_Audit audit, IBASE_Object scopeObject);

    IGOVERNANCE_Audit getLatestAuditForScope(IBASE_Object scopeObject);

    /**
     * The wildcard list type lets callers pass a list of any IGOVERNANCE_Audit subtype without
     * copying it.
     */
    IGOVERNANCE_Audit getLatestAuditForScope(List<? extends IGOVERNANCE_Audit> previousAudits, IBASE_Object scopeObject);

    CockpitHttpResponse<CockpitRestDefault> createFindingsFor(Object instance, Object includeListObj, Object maxFindingsObj);

    /**
     * Adds matLevelObj as a fourth Object argument. The other three arguments keep the same order
     * as the shorter overload.
     */
    CockpitHttpResponse<CockpitRestDefault> createFindingsFor(Object instance, Object includeListObj, Object maxFindingsObj, Object matLevelObj);

    List<IBASE_Object> getFindingsForObject(IBASE_Object forObject);

};
