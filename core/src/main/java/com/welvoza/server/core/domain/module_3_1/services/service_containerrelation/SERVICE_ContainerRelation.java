/*
 * Persists one link from a container to a target node as a JPA entity, holding the node, a list of
 * ports and the owning container. Nothing here checks that the listed ports belong to toNode, or
 * that the owning container also lists this relation in its containerRelations. These stay
 * consistent only if callers set them so.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_containerrelation;

import com.welvoza.server.core.facade.domain.module_3_1.services.service_container.ISERVICE_Container;
import com.welvoza.server.core.domain.module_3_1.services.service_container.SERVICE_Container;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_3_1.services.service_node.SERVICE_Node;
import com.welvoza.server.core.domain.module_3_1.services.service_port.SERVICE_Port;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_containerrelation.ISERVICE_ContainerRelation;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_node.ISERVICE_Node;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * A connection of a container to a node, over the node's ports.
 */
@Entity
public class SERVICE_ContainerRelation extends BASE_Object implements ISERVICE_ContainerRelation {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_Node toNode;

	/**
	 * Fetched lazily by default, through a join table whose name the provider derives from the two
	 * entity names.
	 */
	@ManyToMany
	private List<SERVICE_Port> toNodePorts = new ArrayList<>();

	public SERVICE_ContainerRelation() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_ContainerRelation(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public SERVICE_Node getToNode() {
		return toNode;
	}

	@Override
	public void setToNode(ISERVICE_Node toNode) {
		// Casts to SERVICE_Node. Null is accepted, but any other ISERVICE_Node implementation
		// throws ClassCastException.
		this.toNode = (SERVICE_Node) toNode;
	}

	@Override
	public List<SERVICE_Port> getToNodePorts() {
		return toNodePorts;
	}

	@Override
	public void setToNodePorts(List<SERVICE_Port> toNodePorts) {
		this.toNodePorts = toNodePorts;
	}

	/**
	 * A back-reference to the owning container, mapped separately from
	 * SERVICE_Container.containerRelations. Setting it does not add this relation to that list.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_Container serviceContainer;

	@Override
	public SERVICE_Container getServiceContainer() {
		return serviceContainer;
	}

	@Override
	public void setServiceContainer(ISERVICE_Container serviceContainer) {
		this.serviceContainer = (SERVICE_Container) serviceContainer;
	}
}
