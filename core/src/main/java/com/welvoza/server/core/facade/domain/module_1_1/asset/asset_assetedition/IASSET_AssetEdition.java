package com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assetedition;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * An edition (model version) of an asset.
 */
public interface IASSET_AssetEdition extends IBASE_Object {
}
