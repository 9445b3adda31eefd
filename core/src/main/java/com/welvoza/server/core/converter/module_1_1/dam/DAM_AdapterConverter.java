/*
 * Converts stored identity-management accounts and identity types into client data objects. Both
 * overloads return null for a null source, fill the given target or a new implementation, and
 * first call copyBase for the fields every base object shares. An account then adds owner and tech
 * service references and its validity start, and an identity type adds its external key.
 */
package com.welvoza.server.core.converter.module_1_1.dam;

import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_account.IDAM_Account;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_identitytype.IDAM_IdentityType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.ObjectRefUtils;

import io.promind.adapter.facade.domain.module_1_1.dam.dam_account.DAMAccountImpl;
import io.promind.adapter.facade.domain.module_1_1.dam.dam_account.IDAMAccount;
import io.promind.adapter.facade.domain.module_1_1.dam.dam_identitytype.DAMIdentityTypeImpl;
import io.promind.adapter.facade.domain.module_1_1.dam.dam_identitytype.IDAMIdentityType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * Turns the identity and access management's stored objects (accounts, identity types) into the
 * data a client receives.
 */
public class DAM_AdapterConverter implements com.welvoza.server.core.ICockpitAdapterConverter {

	/**
	 * @param target the data object to fill; a new one when null
	 */
	public static IDAMAccount convertToAdapter(IDAM_Account account, IDAMAccount target) {
		// Null in gives null out, and a passed target is then returned neither filled nor touched.
		if (account == null) {
			return null;
		}
		IDAMAccount converted = target != null ? target : new DAMAccountImpl();
		copyBase(account, converted);
		// Owner and tech service go out as references made by ObjectRefUtils.newRef rather than
		// through a converter of their own.
		converted.setOwner(ObjectRefUtils.newRef(account.getOwner()));
		converted.setTechService(ObjectRefUtils.newRef(account.getTechService()));
		converted.setValidfrom(account.getValidfrom());
		return converted;
	}

	/**
	 * @param target the data object to fill; a new one when null
	 */
	public static IDAMIdentityType convertToAdapter(IDAM_IdentityType identityType, IDAMIdentityType target) {
		if (identityType == null) {
			return null;
		}
		IDAMIdentityType converted = target != null ? target : new DAMIdentityTypeImpl();
		copyBase(identityType, converted);
		converted.setObjexternalkey(identityType.getObjexternalkey());
		return converted;
	}

	/**
	 * Takes the base interfaces so that accounts and identity types share one copy of id, texts,
	 * record id and dates.
	 */
	private static void copyBase(IBASE_Object instance, IBASEObjectML converted) {
		// The stored object's id is carried as the cockpit id.
		converted.setCockpitId(instance.getId());
		converted.setSubjectMLString_de(instance.getSubjectMLString_de());
		converted.setSubjectMLString_en(instance.getSubjectMLString_en());
		converted.setDescriptionMLString_de(instance.getDescriptionMLString_de());
		converted.setDescriptionMLString_en(instance.getDescriptionMLString_en());
		converted.setObjexternalcontentproviderrecordid(instance.getObjexternalcontentproviderrecordid());
		converted.setObjcreation(instance.getObjcreation());
		converted.setObjlastmodified(instance.getObjlastmodified());
	}
}
