package com.welvoza.server.core.repository.module_1_1.asset.asset_assethandoverdetail;

import com.welvoza.server.core.domain.module_1_1.asset.asset_assethandoverdetail.ASSET_AssetHandoverDetail;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ASSET_AssetHandoverDetail objects.
 */
public interface ASSET_AssetHandoverDetailRepository extends Repository<ASSET_AssetHandoverDetail, String> {
}
