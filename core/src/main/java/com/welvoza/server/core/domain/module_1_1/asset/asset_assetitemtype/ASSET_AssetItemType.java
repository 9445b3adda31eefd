package com.welvoza.server.core.domain.module_1_1.asset.asset_assetitemtype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assetitemtype.IASSET_AssetItemType;

import javax.persistence.Entity;

/**
 * The type of an item an asset is made of.
 */
@Entity
public class ASSET_AssetItemType extends BASE_Object implements IASSET_AssetItemType {

	private static final long serialVersionUID = 1L;

	public ASSET_AssetItemType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ASSET_AssetItemType(boolean initDefaults) {
		super(initDefaults);
	}
}
