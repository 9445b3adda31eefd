package com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assettype;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The type of an asset (e.g. notebook, vehicle).
 */
public interface IASSET_AssetType extends IBASE_Object {
}
