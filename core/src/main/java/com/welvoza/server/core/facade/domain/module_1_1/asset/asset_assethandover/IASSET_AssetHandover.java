/*
 * Declares an asset handover: the identity receiving it and its list of details, each naming one
 * asset.
 */
package com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assethandover;

import com.welvoza.server.core.domain.module_1_1.asset.asset_assethandoverdetail.ASSET_AssetHandoverDetail;
import com.welvoza.server.core.domain.module_1_1.dam.dam_identity.DAM_Identity;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * The handover of assets to an identity, one detail per asset.
 */
public interface IASSET_AssetHandover extends IBASE_Object {

	DAM_Identity getForIdentity();

	void setForIdentity(IDAM_Identity forIdentity);

	/**
	 * The details are only read or replaced as a whole list; no per-item add or remove is
	 * declared.
	 */
	List<ASSET_AssetHandoverDetail> getHandoverDetails();

	void setHandoverDetails(List<ASSET_AssetHandoverDetail> handoverDetails);
}
