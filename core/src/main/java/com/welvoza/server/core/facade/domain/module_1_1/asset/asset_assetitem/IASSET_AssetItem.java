package com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assetitem;

import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An item (part) of an asset; its parent is the asset it belongs to.
 */
public interface IASSET_AssetItem extends IBASE_Object {

	ASSET_Asset getParent();

	void setParent(IASSET_Asset parent);
}
