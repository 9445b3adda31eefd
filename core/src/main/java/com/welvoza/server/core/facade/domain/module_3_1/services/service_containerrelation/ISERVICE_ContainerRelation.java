/*
 * Declares one link from a container to a target node, narrowed to a list of that node's ports,
 * plus the container the link belongs to. Getters return domain classes, and single-valued setters
 * take facade interfaces.
 */
package com.welvoza.server.core.facade.domain.module_3_1.services.service_containerrelation;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_container.ISERVICE_Container;
import com.welvoza.server.core.domain.module_3_1.services.service_container.SERVICE_Container;

import com.welvoza.server.core.domain.module_3_1.services.service_node.SERVICE_Node;
import com.welvoza.server.core.domain.module_3_1.services.service_port.SERVICE_Port;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_node.ISERVICE_Node;

import java.util.List;

/**
 * A connection of a container to a node, over the node's ports.
 */
public interface ISERVICE_ContainerRelation extends IBASE_Object {

	SERVICE_Node getToNode();

	void setToNode(ISERVICE_Node toNode);

	/**
	 * Ports are port objects rather than plain numbers, so each one carries its own monitoring
	 * settings from ISERVICE_Port.
	 */
	List<SERVICE_Port> getToNodePorts();

	void setToNodePorts(List<SERVICE_Port> toNodePorts);

	SERVICE_Container getServiceContainer();

	void setServiceContainer(ISERVICE_Container serviceContainer);
}
