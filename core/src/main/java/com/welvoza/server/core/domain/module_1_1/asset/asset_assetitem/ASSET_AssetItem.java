package com.welvoza.server.core.domain.module_1_1.asset.asset_assetitem;

import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assetitem.IASSET_AssetItem;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * An item (part) of an asset; its parent is the asset it belongs to.
 */
@Entity
public class ASSET_AssetItem extends BASE_Object implements IASSET_AssetItem {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private ASSET_Asset parent;

	public ASSET_AssetItem() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ASSET_AssetItem(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public ASSET_Asset getParent() {
		return parent;
	}

	@Override
	public void setParent(IASSET_Asset parent) {
		this.parent = (ASSET_Asset) parent;
	}
}
