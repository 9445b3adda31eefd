/*
 * Public asset service registered under the bean name "asset_PublicService". It offers no context
 * help, since getHelp returns null. getEligibleAssets returns a new empty list whatever unit id or
 * reference is passed, so callers never receive null from it.
 */
package com.welvoza.apps.asset.service;

import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.asset.asset_asseteligiblity.IASSETAssetEligiblity;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service( "asset_PublicService" )
@Transactional
public class ASSET_PublicService
    extends CockpitPublicServiceBase
    implements IContextHelp
{
    private static final long serialVersionUID      = 1L;

    @Override
    public Help getHelp()
    { return null; }

    public List<IASSETAssetEligiblity> getEligibleAssets( Object unitIdOrRef )
    {
        return Lists.newArrayList();
    }
}
