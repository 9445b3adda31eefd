package com.welvoza.server.core.service.comm;

import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_communication.ICRM_Communication;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_onlinecommunicationtype.CRM_onlinecommunicationtype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;

/**
 * The CRM's communication lookups (bean crm_CommunicationService) as the other parts call them.
 */
public interface ICRM_CommunicationService {

	/**
	 * The person's first communication entry of the technology (and of the type, when one is given);
	 * never null: an empty entry when there is none.
	 */
	ICRM_Communication getCommunicationByType(ICRM_Person crm_PersonInstance, CRM_adresstype communicationType,
			CRM_onlinecommunicationtype communicationTechnology);
}
