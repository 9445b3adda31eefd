package com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assetgroup;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A group of assets.
 */
public interface IASSET_AssetGroup extends IBASE_Object {
}
