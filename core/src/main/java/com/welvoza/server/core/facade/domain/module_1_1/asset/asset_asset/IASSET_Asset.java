/*
 * Declares an asset on top of the asset base: its type, producer, location, the items it consists
 * of and its risk measures. Single references are read as domain classes but set through facade
 * interfaces.
 */
package com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;

import com.welvoza.server.core.domain.module_1_1.asset.asset_assetitem.ASSET_AssetItem;
import com.welvoza.server.core.domain.module_1_1.asset.asset_assettype.ASSET_AssetType;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.geo.geo_location.GEO_Location;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assettype.IASSET_AssetType;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_base.IASSET_Base;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_location.IGEO_Location;

import java.util.List;

/**
 * A device or other asset: its type, producer, location and the items it is made of.
 */
public interface IASSET_Asset extends IASSET_Base {

	/**
	 * The item list can only be read or replaced as a whole; unlike the measures below, no add or
	 * remove is declared for it.
	 */
	List<ASSET_AssetItem> getAssetDetail();

	void setAssetDetail(List<ASSET_AssetItem> assetDetail);

	CRM_Organization getAssetProducer();

	void setAssetProducer(ICRM_Organization assetProducer);

	ASSET_AssetType getAssetType();

	void setAssetType(IASSET_AssetType assetType);

	GEO_Location getPhysicalLocation();

	void setPhysicalLocation(IGEO_Location physicalLocation);

	List<RISK_Measure> getAssetMeasures();

	void setAssetMeasures(List<RISK_Measure> assetMeasures);

	/**
	 * Adds or removes one measure given as the interface type, while the list itself holds
	 * RISK_Measure; setAssetMeasures replaces the whole list instead.
	 */
	void addAssetMeasures(IRISK_Measure item);

	void removeAssetMeasures(IRISK_Measure item);
}
