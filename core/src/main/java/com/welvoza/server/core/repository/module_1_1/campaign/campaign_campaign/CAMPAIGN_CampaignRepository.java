package com.welvoza.server.core.repository.module_1_1.campaign.campaign_campaign;

import com.welvoza.server.core.domain.module_1_1.campaign.campaign_campaign.CAMPAIGN_Campaign;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CAMPAIGN_Campaign objects.
 */
public interface CAMPAIGN_CampaignRepository extends Repository<CAMPAIGN_Campaign, String> {
}
