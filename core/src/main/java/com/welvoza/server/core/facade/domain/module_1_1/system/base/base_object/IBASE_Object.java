package com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor.DTX_Contributor;
import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.ICockpitPersistable;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.facade.domain.module_1_1.system.system_objectclass.ISYSTEM_ObjectClass;

import java.util.Date;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.audit_modificationevent.AUDIT_ModificationEvent;

/**
 * The facade of every stored object: identity, names, external keys, validity and ownership.
 */
public interface IBASE_Object extends ICockpitPersistable, ISYSTEM_ObjectClass, Identifiable, com.welvoza.server.core.ICockpitPersist {

	String getId();

	void setId(String id);

	boolean isIdSet();

	/** The stored attributes changed since the object was loaded, with their old and new values. */
	@Override
	io.promind.utils.model.DiffList getDiff();

	String getObjname();

	void setObjname(String objname);

	/** The name as text for messages: the name, else the id, else an empty text. */
	String valueOfObjname();

	String getObjexternalkey();

	void setObjexternalkey(String objexternalkey);

	DTX_ContentProviderContext getObjexternalcontentprovidercontext();

	void setObjexternalcontentprovidercontext(DTX_ContentProviderContext context);

	/** Sets the context given by its facade (it must be a stored DTX_ContentProviderContext). */
	default void setObjexternalcontentprovidercontext(com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext context) {
		setObjexternalcontentprovidercontext((DTX_ContentProviderContext) context);
	}

	String getObjexternalcontentprovidercontextId();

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

	/** The description as stored (the original markup, e.g. HTML of an outside tool) in the current language. */
	default String getDescriptionMLStringOrig() {
		return getDescriptionMLString();
	}

	/** The German description as stored. */
	default String getDescriptionMLStringOrig_de() {
		return getDescriptionMLString_de();
	}

	/** The English description as stored. */
	default String getDescriptionMLStringOrig_en() {
		return getDescriptionMLString_en();
	}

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

	/** Sets the owner given by its facade (it must be a stored ORGANIZATION_Assignment). */
	default void setSecownerassignment(com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment secownerassignment) {
		setSecownerassignment((ORGANIZATION_Assignment) secownerassignment);
	}

	/** The id of the owning assignment, or null. */
	default String getSecownerassignmentId() {
		return getSecownerassignment() != null ? getSecownerassignment().getId() : null;
	}

	CLIENT_Domain getSecclientdomain();

	void setSecclientdomain(CLIENT_Domain secclientdomain);

	/** The id of the client domain the object belongs to; null without one. */
	String getSecclientdomainId();

	/** The business unit (employment position) that owns the object. */
	ORGANIZATION_EmploymentPosition getSecownerbusinessunit();

	void setSecownerbusinessunit(ORGANIZATION_EmploymentPosition secownerbusinessunit);

	/** When the object was created in the outside system it came from. */
	Date getDxcreation();

	void setDxcreation(Date dxcreation);

	/** Who created the object in the outside system it came from. */
	DTX_Contributor getDxcreationby();

	void setDxcreationby(DTX_Contributor dxcreationby);

	/** The id of the object whose access rules this object follows, or null. */
	String getSecinheritfrom();

	void setSecinheritfrom(String secinheritfrom);

	/** The object's own access control list, or null. */
	String getSecacl();

	void setSecacl(String secacl);

	/** The object's own access definition, or null. */
	String getSecaccessdef();

	void setSecaccessdef(String secaccessdef);

	/** Fills the derived fields (name, creation and modification dates) before the object is written. */
	void prepersist();

	/** The id of the user who made the object. */
	String getObjcreationbyId();

	void setObjcreationbyId(String objcreationbyId);

	/** The icon the object is shown with; null for the icon of its entity. */
	String getObjicon();

	/** Whether the object is being edited (not stored). */
	Boolean getEditmode();

	void setEditmode(Boolean editmode);

	/** The values the changed stored attributes had when the object was loaded, by attribute. */
	java.util.Map<String, Object> getOldValues();

	Date getDxlastmodified();

	void setDxlastmodified(Date dxlastmodified);

	DTX_Contributor getDxlastmodifiedby();

	void setDxlastmodifiedby(DTX_Contributor dxlastmodifiedby);

	Boolean getObjtemplate();

	void setObjtemplate(Boolean objtemplate);

	String getItemUrl();

	void setItemUrl(String itemUrl);

	String getItemUrlUser();

	void setItemUrlUser(String itemUrlUser);

	Date getObjexternalcontentproviderlastupdate();

	void setObjexternalcontentproviderlastupdate(Date objexternalcontentproviderlastupdate);

	/** The identifier of the object in its outside tool; objects of kinds that keep none have none. */
	default String getItemIdentifier() {
		return null;
	}

	/** The identifier of the object in its outside tool as its users see it; by default the item identifier. */
	default String getItemIdentifierUser() {
		return getItemIdentifier();
	}

	/** The identifier of the object's parent in its outside tool; objects of kinds that keep none have none. */
	default String getParentIdentifier() {
		return null;
	}

	Boolean getObjsyncsource();

	void setObjsyncsource(Boolean objsyncsource);

	AUDIT_ModificationEvent getObjexternalcontentproviderlastsyncaction();

	void setObjexternalcontentproviderlastsyncaction(AUDIT_ModificationEvent objexternalcontentproviderlastsyncaction);

	/** Sets the identifier of the object in its outside tool; objects of kinds that keep none ignore it. */
	default void setItemIdentifier(String itemIdentifier) {
	}

	/** Sets the identifier as the outside tool's users see it; objects of kinds that keep none ignore it. */
	default void setItemIdentifierUser(String itemIdentifierUser) {
	}

	/** The entity tag of the stored state (changes with each save); null for an object not stored yet. */
	String getSecetag();

	/** The id as clients name it (the cockpit id). */
	default String getCockpitId() {
		return getId();
	}

	/** The entity the object belongs to (its endpoint name, e.g. module_1_1-geo-geo_country), as references name it. */
	default String getSelfClass() {
		return com.welvoza.server.core.converter.CockpitAdapterConverter.getAdapterEndpointName(this);
	}
}
