/*
 * Declares a getter and setter pair for a marketing plan's campaigns and for the product it is
 * for, on top of IBASE_Object.
 */
package com.welvoza.server.core.facade.domain.module_1_1.campaign.campaign_marketingplan;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.campaign.campaign_campaign.CAMPAIGN_Campaign;
import com.welvoza.server.core.domain.module_1_1.item.item_product.ITEM_Product;
import java.util.List;

/**
 * A marketing plan with its campaigns.
 */
public interface ICAMPAIGN_MarketingPlan extends IBASE_Object {

	List<CAMPAIGN_Campaign> getCamapigns();

	/**
	 * Replaces the whole campaign list; no method adds a single campaign.
	 */
	void setCamapigns(List<CAMPAIGN_Campaign> camapigns);

	ITEM_Product getForProduct();

	void setForProduct(ITEM_Product forProduct);
}
