/*
 * Runs when asset objects are updated. It links detail items that have no parent back to the
 * asset, and it assigns an item identifier when none is set. getObjectHookFor registers the hook
 * for ASSET_Asset. onUpdate ignores every other object type and does not read the diff list.
 */
package com.welvoza.apps.asset.service;

import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assetitem.IASSET_AssetItem;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.HookUtils;
import com.google.common.collect.Lists;

import io.promind.utils.StringUtils;
import io.promind.utils.model.DiffList;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class ASSET_Hooks
    extends CockpitObjectHookBase
    implements ICockpitObjectHook
{
	private static final Logger LOGGER = LoggerFactory.getLogger(ASSET_Hooks.class);

    @Autowired
    private HookUtils hookUtils;

    @Autowired
    private ClassManager  classManager;

    @Autowired
    private BASE_QueryService base_QueryService;

	@Override    
    public int getSortOrder()
     { return 10; }

    /**
     * Parent linking runs before the identifier step. Both steps run on every update, not only the
     * first save, and an asset whose identifier is already non-blank keeps it.
     */
    @Override    
    public void onUpdate( IBASE_Object targetObject , DiffList diffList )
    {
        if ( targetObject != null
                && targetObject instanceof IASSET_Asset)
        {
            IASSET_Asset instance = (IASSET_Asset) targetObject;
            String formatPrefix = "A-";

            if ( instance.getAssetDetail() != null && !instance.getAssetDetail().isEmpty() ) 
            {
                for ( IASSET_AssetItem assetDetail: instance.getAssetDetail() ) 
                { 
                    // Items that already have a parent are left as they are, even when that parent
                    // is a different asset.
                    if ( assetDetail.getParent() == null ) 
                    { assetDetail.setParent( instance ); }
                }
            }             

            if ( StringUtils.isBlank( instance.getItemIdentifier() ) )
            {
                // The helper receives the full format "A-${year}-${number3digits}" together with
                // the type name "ASSET_Asset". HookUtils decides how the placeholders are filled.
                String format = "${year}-${number3digits}";
                hookUtils.updateItemIdentifier( instance, "ASSET_Asset", ( formatPrefix + format ) );
            }
        }
    }

    @Override    
    public List<Class<?>> getObjectHookFor( )
    {
        List<Class<?>> hookForClasses = Lists.newArrayList();

        // Registered against the concrete class, while onUpdate checks for the IASSET_Asset
        // interface.
        hookForClasses.add( ASSET_Asset.class );

        return hookForClasses;
    }

}
