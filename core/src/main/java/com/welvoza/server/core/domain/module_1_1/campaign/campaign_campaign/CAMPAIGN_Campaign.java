package com.welvoza.server.core.domain.module_1_1.campaign.campaign_campaign;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.campaign.campaign_campaign.ICAMPAIGN_Campaign;

import javax.persistence.Entity;

/**
 * A marketing campaign.
 */
@Entity
public class CAMPAIGN_Campaign extends BASE_Object implements ICAMPAIGN_Campaign {

	private static final long serialVersionUID = 1L;

	public CAMPAIGN_Campaign() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CAMPAIGN_Campaign(boolean initDefaults) {
		super(initDefaults);
	}
}
