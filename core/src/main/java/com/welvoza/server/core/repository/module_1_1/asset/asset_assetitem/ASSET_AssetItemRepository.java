package com.welvoza.server.core.repository.module_1_1.asset.asset_assetitem;

import com.welvoza.server.core.domain.module_1_1.asset.asset_assetitem.ASSET_AssetItem;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ASSET_AssetItem objects.
 */
public interface ASSET_AssetItemRepository extends Repository<ASSET_AssetItem, String> {
}
