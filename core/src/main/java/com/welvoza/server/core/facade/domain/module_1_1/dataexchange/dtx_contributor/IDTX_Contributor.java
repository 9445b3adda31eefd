package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contributor;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;

/**
 * A person of an outside system (a contributor) who created or changed data, or takes part in a chat as a guest.
 */
public interface IDTX_Contributor extends IBASE_Object {

	String getUserId();

	void setUserId(String userId);

	String getEmailAddress();

	void setEmailAddress(String emailAddress);

	String getDisplayName();

	void setDisplayName(String displayName);

	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);

	java.util.List<CRM_Person> getRelatedPersons();

	void setRelatedPersons(java.util.List<CRM_Person> relatedPersons);

	void addRelatedPersons(ICRM_Person person);
}
