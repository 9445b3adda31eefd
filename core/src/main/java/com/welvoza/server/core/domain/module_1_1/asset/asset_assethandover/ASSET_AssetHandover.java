/*
 * Persists a handover of assets to one identity as a JPA entity, with one handover detail per
 * asset held in a many-to-many list. The named query assethandoversForAsset joins through those
 * details to find each handover that includes a given asset. DISTINCT returns a handover once even
 * when several of its details name that asset.
 */
package com.welvoza.server.core.domain.module_1_1.asset.asset_assethandover;

import com.welvoza.server.core.domain.module_1_1.asset.asset_assethandoverdetail.ASSET_AssetHandoverDetail;
import com.welvoza.server.core.domain.module_1_1.dam.dam_identity.DAM_Identity;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assethandover.IASSET_AssetHandover;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;

/**
 * The handover of assets to an identity, one detail per asset.
 */
@NamedQuery(name = "asset.assethandoversForAsset", query = "SELECT DISTINCT h FROM ASSET_AssetHandover h JOIN h.handoverDetails d WHERE d.asset = :asset")
@Entity
public class ASSET_AssetHandover extends BASE_Object implements IASSET_AssetHandover {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private DAM_Identity forIdentity;

	/**
	 * Link rows live in join table ASSET_AssetHandover_handoverDetails. The query's JOIN
	 * h.handoverDetails walks this mapping.
	 */
	@ManyToMany
	@JoinTable(name = "ASSET_AssetHandover_handoverDetails")
	private List<ASSET_AssetHandoverDetail> handoverDetails = new ArrayList<>();

	public ASSET_AssetHandover() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ASSET_AssetHandover(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public DAM_Identity getForIdentity() {
		return forIdentity;
	}

	@Override
	public void setForIdentity(IDAM_Identity forIdentity) {
		// Only DAM_Identity instances or null may be passed. The cast throws ClassCastException
		// for other IDAM_Identity implementations.
		this.forIdentity = (DAM_Identity) forIdentity;
	}

	@Override
	public List<ASSET_AssetHandoverDetail> getHandoverDetails() {
		return handoverDetails;
	}

	@Override
	public void setHandoverDetails(List<ASSET_AssetHandoverDetail> handoverDetails) {
		this.handoverDetails = handoverDetails;
	}
}
