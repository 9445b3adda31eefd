/*
 * Declares a node of the service landscape. It holds a hostname and IP address, the assets it runs
 * on, an owner assignment, a node type, a parent node and its service relations. Because the
 * parent is itself a node, nodes can form a hierarchy.
 */
package com.welvoza.server.core.facade.domain.module_3_1.services.service_node;

import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_node.ISERVICE_Node;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_nodetype.ISERVICE_NodeType;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_3_1.services.service_node.SERVICE_Node;
import com.welvoza.server.core.domain.module_3_1.services.service_nodetype.SERVICE_NodeType;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerelation.SERVICE_ServiceRelation;

import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A server (node) of a service landscape, known by its hostname.
 */
public interface ISERVICE_Node extends IBASE_Object {

	/**
	 * Hostname and IP address are plain strings, and nothing in this contract checks their format.
	 */
	String getHostname();

	void setHostname(String hostname);

	List<ASSET_Asset> getNodeAssets();

	void setNodeAssets(List<ASSET_Asset> nodeAssets);

	ORGANIZATION_Assignment getServiceOwner();

	void setServiceOwner(IORGANIZATION_Assignment serviceOwner);

	SERVICE_NodeType getServiceNodeType();

	void setServiceNodeType(ISERVICE_NodeType serviceNodeType);

	/**
	 * The parent has the same facade type on the setter and the same domain type on the getter as
	 * this node, which is what lets nodes nest.
	 */
	SERVICE_Node getParentNode();

	void setParentNode(ISERVICE_Node parentNode);

	/**
	 * Node relations reuse SERVICE_ServiceRelation, the same type ISERVICE_Service uses for its
	 * own relations. A relation names a node through getToInfrastructureNode.
	 */
	List<SERVICE_ServiceRelation> getNodeRelations();

	void setNodeRelations(List<SERVICE_ServiceRelation> nodeRelations);

	String getIpaddress();

	void setIpaddress(String ipaddress);
}
