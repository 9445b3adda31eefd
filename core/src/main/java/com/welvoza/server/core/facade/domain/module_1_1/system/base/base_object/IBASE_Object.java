package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object;

import com.welvoza.server.core.ICockpitPersistable;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;

import java.util.Date;

/**
 * The facade of every stored object: identity, names, external keys, validity and ownership.
 */
public interface IBASE_Object extends ICockpitPersistable {

	String getId();

	void setId(String id);

	boolean isIdSet();

	String getObjname();

	void setObjname(String objname);

	String getObjexternalkey();

	void setObjexternalkey(String objexternalkey);

	String getObjexternalcontentprovidercontext();

	void setObjexternalcontentprovidercontext(String context);

	String getObjexternalcontentproviderrecordid();

	void setObjexternalcontentproviderrecordid(String recordId);

	String getObjexternalcontextcode();

	void setObjexternalcontextcode(String code);

	String getSubjectMLString();

	String getSubjectMLString_de();

	void setSubjectMLString_de(String subject);

	String getSubjectMLString_en();

	void setSubjectMLString_en(String subject);

	String getDescriptionMLString();

	String getDescriptionMLString_de();

	void setDescriptionMLString_de(String description);

	String getDescriptionMLString_en();

	void setDescriptionMLString_en(String description);

	Date getObjcreation();

	void setObjcreation(Date objcreation);

	Date getObjlastmodified();

	void setObjlastmodified(Date objlastmodified);

	Boolean getObjdeleted();

	void setObjdeleted(Boolean objdeleted);

	Date getValidfrom();

	void setValidfrom(Date validfrom);

	Date getValiduntil();

	void setValiduntil(Date validuntil);

	ORGANIZATION_Assignment getSecownerassignment();

	void setSecownerassignment(ORGANIZATION_Assignment secownerassignment);

	CLIENT_Domain getSecclientdomain();

	void setSecclientdomain(CLIENT_Domain secclientdomain);

	/** Fills the derived fields (name, creation and modification dates) before the object is written. */
	void prepersist();
}
