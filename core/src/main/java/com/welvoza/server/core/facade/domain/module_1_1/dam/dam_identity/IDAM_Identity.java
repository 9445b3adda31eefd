/*
 * An identity has a type, the persons behind it, and a parent identity above it. A single person
 * and a list of persons are separate properties. The parent link lets identities form a hierarchy
 * that callers walk upward through getParentIdentity.
 */
package com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity;

import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.dam.dam_identity.DAM_Identity;
import com.welvoza.server.core.domain.module_1_1.dam.dam_identitytype.DAM_IdentityType;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identitytype.IDAM_IdentityType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * An identity in the identity and access management: the persons it stands for, its type and the identity responsible for it.
 */
public interface IDAM_Identity extends IBASE_Object {

	DAM_IdentityType getIdentityType();

	void setIdentityType(IDAM_IdentityType identityType);

	/**
	 * This is separate from getIdentityPersons. The interface declares no rule that this person
	 * must be in that list.
	 */
	CRM_Person getIdentityPerson();

	void setIdentityPerson(ICRM_Person identityPerson);

	List<CRM_Person> getIdentityPersons();

	void setIdentityPersons(List<CRM_Person> identityPersons);

	/**
	 * Code walking up the hierarchy should stop when this returns null.
	 */
	DAM_Identity getParentIdentity();

	void setParentIdentity(IDAM_Identity parentIdentity);
}
