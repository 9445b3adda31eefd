package com.welvoza.server.core.factory.module_1_1.crm;

import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import org.springframework.stereotype.Component;

/**
 * Makes new CRM objects (with their defaults) from the object they are made from, e.g. a fast entry:
 * each takes over its source's client domain, owner and data source (content provider context and
 * record id), so that objects made from one entry can be told by their record id.
 */
@Component
public class CRM_Factory {

	public CRM_Person getNewCRM_Person(IBASE_Object source) {
		return from(new CRM_Person(true), source);
	}

	public CRM_Address getNewCRM_Address(IBASE_Object source) {
		return from(new CRM_Address(true), source);
	}

	public CRM_Communication getNewCRM_Communication(IBASE_Object source) {
		return from(new CRM_Communication(true), source);
	}

	public CRM_Organization getNewCRM_Organization(IBASE_Object source) {
		return from(new CRM_Organization(true), source);
	}

	/** Copies the source's client domain, owner and data source onto the new object. */
	public static <T extends IBASE_Object> T from(T instance, IBASE_Object source) {
		if (source != null) {
			instance.setSecclientdomain(source.getSecclientdomain());
			instance.setSecownerassignment(source.getSecownerassignment());
			instance.setObjexternalcontentprovidercontext(source.getObjexternalcontentprovidercontext());
			instance.setObjexternalcontentproviderrecordid(source.getObjexternalcontentproviderrecordid());
		}
		return instance;
	}
}
