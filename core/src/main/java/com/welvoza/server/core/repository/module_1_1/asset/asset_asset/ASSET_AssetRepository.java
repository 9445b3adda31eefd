package com.welvoza.server.core.repository.module_1_1.asset.asset_asset;

import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ASSET_Asset objects.
 */
public interface ASSET_AssetRepository extends Repository<ASSET_Asset, String> {
}
