/*
 * Persists a node with its hostname, IP address, owner assignment, node type, optional parent
 * node, linked assets and service relations. The parentNode self-reference lets nodes form a
 * hierarchy, and the service.nodeAssets query returns every node linked to a given asset, sorted
 * by objname.
 */
package com.welvoza.server.core.domain.module_3_1.services.service_node;

import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_nodetype.ISERVICE_NodeType;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_3_1.services.service_node.SERVICE_Node;
import com.welvoza.server.core.domain.module_3_1.services.service_nodetype.SERVICE_NodeType;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerelation.SERVICE_ServiceRelation;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_node.ISERVICE_Node;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQuery;

/**
 * A server (node) of a service landscape, known by its hostname.
 */
@NamedQuery(name = "service.nodeAssets", query = "SELECT n FROM SERVICE_Node n WHERE :asset MEMBER OF n.nodeAssets ORDER BY n.objname")
@Entity
public class SERVICE_Node extends BASE_Object implements ISERVICE_Node {

	private static final long serialVersionUID = 1L;

	/**
	 * hostname is plain text, and setHostname stores any value unchecked, including null.
	 */
	private String hostname;

	/**
	 * Unlike the other relation fields, this mapping sets no fetch type, so it uses the JPA
	 * default for many-to-many, which is lazy. The explicit join table name fixes the table that
	 * the MEMBER OF check in service.nodeAssets goes through.
	 */
	@ManyToMany
	@JoinTable(name = "SERVICE_Node_nodeAssets")
	private List<ASSET_Asset> nodeAssets = new ArrayList<>();

	public SERVICE_Node() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_Node(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getHostname() {
		return hostname;
	}

	@Override
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	@Override
	public List<ASSET_Asset> getNodeAssets() {
		return nodeAssets;
	}

	@Override
	public void setNodeAssets(List<ASSET_Asset> nodeAssets) {
		// Keeps the caller's list itself, so later changes to that list change this node's asset
		// links.
		this.nodeAssets = nodeAssets;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment serviceOwner;

	@Override
	public ORGANIZATION_Assignment getServiceOwner() {
		return serviceOwner;
	}

	@Override
	public void setServiceOwner(IORGANIZATION_Assignment serviceOwner) {
		this.serviceOwner = (ORGANIZATION_Assignment) serviceOwner;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_NodeType serviceNodeType;

	@Override
	public SERVICE_NodeType getServiceNodeType() {
		return serviceNodeType;
	}

	@Override
	public void setServiceNodeType(ISERVICE_NodeType serviceNodeType) {
		this.serviceNodeType = (SERVICE_NodeType) serviceNodeType;
	}

	/**
	 * Self-reference to another node; setParentNode accepts null to clear the parent and does no
	 * check on the chain it creates.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_Node parentNode;

	@Override
	public SERVICE_Node getParentNode() {
		return parentNode;
	}

	@Override
	public void setParentNode(ISERVICE_Node parentNode) {
		// The cast accepts only a SERVICE_Node or null; any other ISERVICE_Node implementation
		// throws ClassCastException, and the other interface-typed setters here behave the same
		// way.
		this.parentNode = (SERVICE_Node) parentNode;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	private List<SERVICE_ServiceRelation> nodeRelations = new ArrayList<>();

	@Override
	public List<SERVICE_ServiceRelation> getNodeRelations() {
		return nodeRelations;
	}

	@Override
	public void setNodeRelations(List<SERVICE_ServiceRelation> nodeRelations) {
		this.nodeRelations = nodeRelations;
	}

	private String ipaddress;

	@Override
	public String getIpaddress() {
		return ipaddress;
	}

	@Override
	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}
}
