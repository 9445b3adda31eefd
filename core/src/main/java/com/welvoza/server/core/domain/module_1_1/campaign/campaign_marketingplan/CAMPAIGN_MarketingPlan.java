/*
 * Persists a marketing plan as an entity that holds a lazily loaded many-to-many list of campaigns
 * and a lazily loaded reference to one product, read and written through plain accessors.
 */
package com.welvoza.server.core.domain.module_1_1.campaign.campaign_marketingplan;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.campaign.campaign_marketingplan.ICAMPAIGN_MarketingPlan;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_1_1.campaign.campaign_campaign.CAMPAIGN_Campaign;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import javax.persistence.ManyToOne;
import java.util.List;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import java.util.ArrayList;

/**
 * A marketing plan with its campaigns.
 */
@Entity
public class CAMPAIGN_MarketingPlan extends BASE_Object implements ICAMPAIGN_MarketingPlan {

	private static final long serialVersionUID = 1L;

	/**
	 * Lazy many-to-many: the campaigns load on first access, which needs an open persistence
	 * context, and a campaign can belong to several plans.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<CAMPAIGN_Campaign> camapigns;

	@ManyToOne(fetch = FetchType.LAZY)
	private ITEM_Product forProduct;

	public CAMPAIGN_MarketingPlan() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CAMPAIGN_MarketingPlan(boolean initDefaults) {
		super(initDefaults);
		// Only initDefaults true gets an empty list; the no-arg constructor and the example
		// instance keep null, so getCamapigns can return null.
		if (initDefaults) {
			this.camapigns = new ArrayList<>();
		}
	}

	@Override
	public List<CAMPAIGN_Campaign> getCamapigns() {
		return camapigns;
	}

	@Override
	public void setCamapigns(List<CAMPAIGN_Campaign> camapigns) {
		this.camapigns = camapigns;
	}

	@Override
	public ITEM_Product getForProduct() {
		return forProduct;
	}

	@Override
	public void setForProduct(ITEM_Product forProduct) {
		this.forProduct = forProduct;
	}
}
