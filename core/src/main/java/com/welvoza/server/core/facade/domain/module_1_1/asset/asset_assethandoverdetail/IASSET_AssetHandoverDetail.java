/*
 * Declares one handover detail, which links a single asset; the asset is read as the domain class
 * and set through its facade interface.
 */
package com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assethandoverdetail;

import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * One asset handed over in a handover.
 */
public interface IASSET_AssetHandoverDetail extends IBASE_Object {

	ASSET_Asset getAsset();

	void setAsset(IASSET_Asset asset);
}
