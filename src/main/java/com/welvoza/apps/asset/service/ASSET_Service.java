/*
 * Spring service "asset_Service" built on CockpitMultiLevelResolving. Its one method,
 * getEligibleAssets, returns null for any unit type, so callers must check for null.
 */
package com.welvoza.apps.asset.service;

import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asseteligiblity.IASSET_AssetEligiblity;
import com.welvoza.server.core.service.base.CockpitMultiLevelResolving;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("asset_Service")
public class ASSET_Service
    extends CockpitMultiLevelResolving
{

    public List<IASSET_AssetEligiblity> getEligibleAssets( IASSET_AssetEligiblity unitType )
    {
        return null;
    }    
}
