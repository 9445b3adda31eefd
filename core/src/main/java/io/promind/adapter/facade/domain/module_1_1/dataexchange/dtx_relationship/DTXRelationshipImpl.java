/*
 * Holds how the link types of two contexts relate, as a serializable bean: references to the first
 * and second link type, a direction, a transfer profile, a text for creating a new target on side
 * 2 and a query kept as that target's duplicate check. The key is set only through its setter,
 * since the constructors fill just the inherited context code and record id.
 */
package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_relationship;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery.IDTXContentProviderQuery;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTXTransferProfile;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.link_linkdirection.LINKLinkDirection;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;
import io.promind.adapter.facade.model.ObjectRef;

/**
 * The plain data of: a relationship between the link types of two contexts as a setup script gives it.
 */
public class DTXRelationshipImpl extends BASEObjectMLImpl implements IDTXRelationship {

	private static final long serialVersionUID = 1L;

	/**
	 * Leaves all fields null for callers that set them one by one.
	 */
	public DTXRelationshipImpl() {
	}

	/**
	 * @param contextKey the external key of the context the object belongs to
	 * @param recordId its record id in that context
	 */
	public DTXRelationshipImpl(String contextKey, String recordId) {
		// Both go through inherited setters and are stored unchecked, null included.
		setObjexternalcontextcode(contextKey);
		setObjexternalcontentproviderrecordid(recordId);
	}

	private String objexternalkey;

	public String getObjexternalkey() {
		return objexternalkey;
	}

	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}

	/**
	 * Link types are held as ObjectRefs, so this object refers to them rather than holding the
	 * objects.
	 */
	private ObjectRef linktype1Ref;

	public ObjectRef getLinktype1Ref() {
		return linktype1Ref;
	}

	public void setLinktype1Ref(ObjectRef linktype1Ref) {
		this.linktype1Ref = linktype1Ref;
	}

	private ObjectRef linktype2Ref;

	public ObjectRef getLinktype2Ref() {
		return linktype2Ref;
	}

	public void setLinktype2Ref(ObjectRef linktype2Ref) {
		this.linktype2Ref = linktype2Ref;
	}

	private LINKLinkDirection linkdirection;

	public LINKLinkDirection getLinkdirection() {
		return linkdirection;
	}

	public void setLinkdirection(LINKLinkDirection linkdirection) {
		this.linkdirection = linkdirection;
	}

	/**
	 * Unlike the link type fields, the profile and the duplicate-check query are held as whole
	 * objects rather than references.
	 */
	private IDTXTransferProfile linkdatatransferprofile;

	public IDTXTransferProfile getLinkdatatransferprofile() {
		return linkdatatransferprofile;
	}

	public void setLinkdatatransferprofile(IDTXTransferProfile linkdatatransferprofile) {
		this.linkdatatransferprofile = linkdatatransferprofile;
	}

	/**
	 * A plain string; this class does not interpret it.
	 */
	private String linktarget2createnew;

	public String getLinktarget2createnew() {
		return linktarget2createnew;
	}

	public void setLinktarget2createnew(String linktarget2createnew) {
		this.linktarget2createnew = linktarget2createnew;
	}

	private IDTXContentProviderQuery linktarget2createduplcheck;

	public IDTXContentProviderQuery getLinktarget2createduplcheck() {
		return linktarget2createduplcheck;
	}

	public void setLinktarget2createduplcheck(IDTXContentProviderQuery linktarget2createduplcheck) {
		this.linktarget2createduplcheck = linktarget2createduplcheck;
	}
}
