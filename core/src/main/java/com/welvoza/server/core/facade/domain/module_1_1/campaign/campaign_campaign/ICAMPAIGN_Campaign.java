package com.welvoza.server.core.facade.domain.module_1_1.campaign.campaign_campaign;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A marketing campaign.
 */
public interface ICAMPAIGN_Campaign extends IBASE_Object {
}
