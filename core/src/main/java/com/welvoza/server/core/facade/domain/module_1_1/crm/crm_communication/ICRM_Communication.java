/*
 * One communication entry, held as a free-text detail plus two enums. One enum gives the channel
 * (e-mail, mobile, phone). The other is the business or private address type enum that postal
 * addresses use as well.
 */
package com.welvoza.server.core.facade.domain.module_1_1.crm.crm_communication;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_onlinecommunicationtype.CRM_onlinecommunicationtype;

/**
 * A communication entry (e-mail address, phone or mobile number) of a person or organization.
 */
public interface ICRM_Communication extends IBASE_Object {

	String getCommunicationdetal();

	void setCommunicationdetal(String communicationdetal);

	CRM_onlinecommunicationtype getCommunicationtechnology();

	void setCommunicationtechnology(CRM_onlinecommunicationtype communicationtechnology);

	/**
	 * This reuses the postal address type enum rather than an enum made for communication entries.
	 */
	CRM_adresstype getCommunicationtype();

	void setCommunicationtype(CRM_adresstype communicationtype);
}
