package com.welvoza.server.core.repository.module_1_1.asset.asset_assettype;

import com.welvoza.server.core.domain.module_1_1.asset.asset_assettype.ASSET_AssetType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ASSET_AssetType objects.
 */
public interface ASSET_AssetTypeRepository extends Repository<ASSET_AssetType, String> {
}
