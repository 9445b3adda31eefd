package com.welvoza.server.core.domain.module_3_1.services.service_node;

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

	private String hostname;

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
		this.nodeAssets = nodeAssets;
	}
}
