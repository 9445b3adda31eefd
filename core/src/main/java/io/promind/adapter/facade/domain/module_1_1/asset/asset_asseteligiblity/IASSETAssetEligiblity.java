package io.promind.adapter.facade.domain.module_1_1.asset.asset_asseteligiblity;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * The assets a unit type is eligible for, as a client sends or receives them.
 */
public interface IASSETAssetEligiblity extends IBASEObject {
}
