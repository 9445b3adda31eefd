package com.welvoza.server.core.domain.module_1_1.asset.asset_assettype;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assettype.IASSET_AssetType;

import javax.persistence.Entity;

/**
 * The type of an asset (e.g. notebook, vehicle).
 */
@Entity
public class ASSET_AssetType extends BASE_Object implements IASSET_AssetType {

	private static final long serialVersionUID = 1L;

	public ASSET_AssetType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ASSET_AssetType(boolean initDefaults) {
		super(initDefaults);
	}
}
