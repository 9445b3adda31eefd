/*
 * Persists an asset as a JPA entity extending BASE_ObjectMLWithWorkflow. It links the asset to its
 * items, producer organization, type, physical location, service aggregation node, primary image,
 * risk measures and tags. Single links are lazy many-to-one references, and the item, measure and
 * tag lists are many-to-many collections that start as empty lists. One named query finds assets
 * for a set of aggregation nodes, ordered by name. The other finds assets holding a measure whose
 * objdeleted is null or equals :objdeleted, in the current client domain or with none. Measures
 * are added without duplicates or removed one at a time, while the other lists are replaced whole.
 */
package com.welvoza.server.core.domain.module_1_1.asset.asset_asset;

import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.domain.module_3_1.risk.risk_measure.RISK_Measure;

import com.welvoza.server.core.domain.module_1_1.asset.asset_assetitem.ASSET_AssetItem;
import com.welvoza.server.core.domain.module_1_1.asset.asset_assettype.ASSET_AssetType;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.geo.geo_location.GEO_Location;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_assettype.IASSET_AssetType;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_location.IGEO_Location;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;

/**
 * A device or other asset: its type, producer, location, image, the items it is made of and the
 * node of the service aggregation model it belongs to.
 */
@NamedQuery(name = "asset.assetAssetsForAggrNodes", query = "SELECT a FROM ASSET_Asset a WHERE a.serviceAggrNode IN :aggrNodes ORDER BY a.objname")
@Entity
@javax.persistence.NamedQuery(name = "asset.assetAssetsForMeasure", query = "SELECT a FROM ASSET_Asset a WHERE :measure MEMBER OF a.assetMeasures AND (a.objdeleted IS NULL OR a.objdeleted = :objdeleted) AND (a.secclientdomain IS NULL OR a.secclientdomain = :currentClientDomain)")
public class ASSET_Asset extends BASE_ObjectMLWithWorkflow implements IASSET_Asset {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept in join table ASSET_Asset_assetDetail. Starting with an empty list means a new asset
	 * returns an empty list, not null.
	 */
	@ManyToMany
	@JoinTable(name = "ASSET_Asset_assetDetail")
	private List<ASSET_AssetItem> assetDetail = new ArrayList<>();

	/**
	 * Lazy, like the other single links, so the producer is fetched on first access inside an open
	 * persistence context.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CRM_Organization assetProducer;

	@ManyToOne(fetch = FetchType.LAZY)
	private ASSET_AssetType assetType;

	@ManyToOne(fetch = FetchType.LAZY)
	private GEO_Location physicalLocation;

	/**
	 * The node matched by the assetAssetsForAggrNodes query, which takes a collection of nodes.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private KPI_MetricAssignment serviceAggrNode;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImage;


	/**
	 * JPA needs this no-argument constructor to create instances when loading rows.
	 */
	public ASSET_Asset() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ASSET_Asset(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<ASSET_AssetItem> getAssetDetail() {
		return assetDetail;
	}

	@Override
	public void setAssetDetail(List<ASSET_AssetItem> assetDetail) {
		// Replaces the list object itself. Passing null makes the getter return null until
		// addAssetMeasures recreates a list.
		this.assetDetail = assetDetail;
	}

	@Override
	public CRM_Organization getAssetProducer() {
		return assetProducer;
	}

	@Override
	public void setAssetProducer(ICRM_Organization assetProducer) {
		// Only CRM_Organization instances or null may be passed. The cast throws
		// ClassCastException for other ICRM_Organization implementations.
		this.assetProducer = (CRM_Organization) assetProducer;
	}

	@Override
	public ASSET_AssetType getAssetType() {
		return assetType;
	}

	@Override
	public void setAssetType(IASSET_AssetType assetType) {
		this.assetType = (ASSET_AssetType) assetType;
	}

	@Override
	public GEO_Location getPhysicalLocation() {
		return physicalLocation;
	}

	@Override
	public void setPhysicalLocation(IGEO_Location physicalLocation) {
		this.physicalLocation = (GEO_Location) physicalLocation;
	}

	@Override
	public KPI_MetricAssignment getServiceAggrNode() {
		return serviceAggrNode;
	}

	@Override
	public void setServiceAggrNode(IKPI_MetricAssignment serviceAggrNode) {
		this.serviceAggrNode = (KPI_MetricAssignment) serviceAggrNode;
	}

	@Override
	public CONTENT_Image getPrimaryImage() {
		return primaryImage;
	}

	@Override
	public void setPrimaryImage(CONTENT_Image primaryImage) {
		this.primaryImage = primaryImage;
	}

	/**
	 * Declared among the methods but mapped like the fields above. This lazy many-to-many in join
	 * table ASSET_Asset_assetMeasures is the collection read by the MEMBER OF test of
	 * assetAssetsForMeasure.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "ASSET_Asset_assetMeasures")
	private List<RISK_Measure> assetMeasures = new ArrayList<>();

	@Override
	public List<RISK_Measure> getAssetMeasures() {
		return assetMeasures;
	}

	@Override
	public void setAssetMeasures(List<RISK_Measure> assetMeasures) {
		this.assetMeasures = assetMeasures;
	}

	@Override
	public void addAssetMeasures(IRISK_Measure item) {
		// Recreates the list when a setter stored null, so adding never meets a null collection.
		if (assetMeasures == null) {
			assetMeasures = new ArrayList<>();
		}
		// Null items are ignored, and contains relies on the measure's equals. Adding the same
		// measure twice leaves one entry.
		if (item != null && !assetMeasures.contains(item)) {
			// The cast accepts only RISK_Measure instances. Other IRISK_Measure implementations
			// throw ClassCastException.
			assetMeasures.add((RISK_Measure) item);
		}
	}

	@Override
	public void removeAssetMeasures(IRISK_Measure item) {
		// Removing from a null list, or removing a measure that is absent, changes nothing.
		if (assetMeasures != null) {
			assetMeasures.remove(item);
		}
	}

	/**
	 * No join table is named, so the persistence provider's default name for this many-to-many is
	 * used.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<TAG_Tag> tags = new ArrayList<>();

	public List<TAG_Tag> getTags() {
		return tags;
	}

	public void setTags(List<TAG_Tag> tags) {
		this.tags = tags;
	}
}
