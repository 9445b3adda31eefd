package com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asseteligiblity;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The assets a unit type is eligible for.
 */
public interface IASSET_AssetEligiblity extends IBASE_Object {
}
