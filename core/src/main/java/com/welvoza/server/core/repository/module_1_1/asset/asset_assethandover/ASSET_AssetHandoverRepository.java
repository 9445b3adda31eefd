package com.welvoza.server.core.repository.module_1_1.asset.asset_assethandover;

import com.welvoza.server.core.domain.module_1_1.asset.asset_assethandover.ASSET_AssetHandover;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ASSET_AssetHandover objects.
 */
public interface ASSET_AssetHandoverRepository extends Repository<ASSET_AssetHandover, String> {
}
