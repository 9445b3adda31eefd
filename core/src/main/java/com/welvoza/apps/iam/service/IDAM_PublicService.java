package com.welvoza.apps.iam.service;

import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identity.IDAM_Identity;

import io.promind.adapter.facade.domain.module_1_1.dam.dam_account.IDAMAccount;
import io.promind.adapter.facade.domain.module_1_1.dam.dam_identity.IDAMIdentity;
import io.promind.adapter.facade.domain.module_1_1.dam.dam_identitytype.IDAMIdentityType;
import io.promind.adapter.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATIONAssignment;
import io.promind.adapter.facade.domain.module_1_1.talent.talent_skill.ITALENTSkill;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.apps.SkillWithDetails;

import java.util.List;
import java.util.Map;

/**
 * The identity and access management as expressions ($dam) and the other parts (bean
 * dam_PublicService) call it.
 */
public interface IDAM_PublicService {

	IDAMIdentity createIdentity(ObjectRef crmPersonRef, Object accountDetailsData);

	IDAMAccount createAccount(Object identityIdOrRef, Object serviceIdOrRef);

	IDAMAccount createAccount(Object identityIdOrRef, Object serviceIdOrRef, Object accountDetailsData);

	IDAMIdentityType identityType(Object identityIdOrRef);

	List<ITALENTSkill> skillsForIdentity(Object identityIdOrRef);

	List<IORGANIZATIONAssignment> assignmentsForEntity(Object identityIdOrRef);

	/** The e-mail address of the identity: from its assignments, else from its person's e-mail entries; "" when none. */
	String getIdentityEMailAddress(IDAM_Identity identity);

	/**
	 * Creates or updates the access right of an account for the action (create, approved, provision,
	 * revoke): its id under "accountAccessRightId" and the skills check under "skillsCheckResult".
	 */
	Map<String, Object> createUpdateAccountAccessright(Object identityIdOrRef, Object accountIdOrRef, Object accessRightRef, Object accountAccessRightHref,
			String actionIdentifier, String actionDetails);

	List<SkillWithDetails> accountAccessSkillsCheck(Object identityIdOrRef, Object accessRightRef);
}
