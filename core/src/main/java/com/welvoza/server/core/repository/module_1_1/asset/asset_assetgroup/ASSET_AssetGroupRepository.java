package com.welvoza.server.core.repository.module_1_1.asset.asset_assetgroup;

import com.welvoza.server.core.domain.module_1_1.asset.asset_assetgroup.ASSET_AssetGroup;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ASSET_AssetGroup objects.
 */
public interface ASSET_AssetGroupRepository extends Repository<ASSET_AssetGroup, String> {
}
