package com.welvoza.server.core.domain.module_1_1.asset.asset_assetgroup;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assetgroup.IASSET_AssetGroup;

import javax.persistence.Entity;

/**
 * A group of assets.
 */
@Entity
public class ASSET_AssetGroup extends BASE_Object implements IASSET_AssetGroup {

	private static final long serialVersionUID = 1L;

	public ASSET_AssetGroup() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ASSET_AssetGroup(boolean initDefaults) {
		super(initDefaults);
	}
}
