package com.welvoza.server.core.facade.domain.module_3_1.services.service_node;

import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A server (node) of a service landscape, known by its hostname.
 */
public interface ISERVICE_Node extends IBASE_Object {

	String getHostname();

	void setHostname(String hostname);

	List<ASSET_Asset> getNodeAssets();

	void setNodeAssets(List<ASSET_Asset> nodeAssets);
}
