package com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assetitemtype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The type of an item an asset is made of.
 */
public interface IASSET_AssetItemType extends IBASE_Object {
}
