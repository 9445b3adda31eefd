/*
 * Persists one line of a handover as a JPA entity pointing lazily to the handed-over asset. A
 * handover reaches it through its detail list, and the handover query filters on this asset link.
 */
package com.welvoza.server.core.domain.module_1_1.asset.asset_assethandoverdetail;

import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assethandoverdetail.IASSET_AssetHandoverDetail;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * One asset handed over in a handover.
 */
@Entity
public class ASSET_AssetHandoverDetail extends BASE_Object implements IASSET_AssetHandoverDetail {

	private static final long serialVersionUID = 1L;

	/**
	 * Read as d.asset by the assethandoversForAsset query.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ASSET_Asset asset;

	public ASSET_AssetHandoverDetail() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ASSET_AssetHandoverDetail(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public ASSET_Asset getAsset() {
		return asset;
	}

	@Override
	public void setAsset(IASSET_Asset asset) {
		// The cast accepts only ASSET_Asset instances or null, and throws ClassCastException
		// otherwise.
		this.asset = (ASSET_Asset) asset;
	}
}
