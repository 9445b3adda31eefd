/*
 * Holds the properties every adapter object shares: the cockpit id, identifiers and URLs in the
 * outside tool, creation and modification dates and contributors, a parent identifier, a template
 * flag, a name and an entity tag. Each field is only stored and returned; nothing is validated,
 * derived or defaulted, so all values are null until set. BASEObjectMLImpl and SCHEDULEEventImpl
 * extend it, and SCHEDULEEventImpl overrides the cockpitId and objname accessors with its own
 * fields.
 */
package io.promind.adapter.facade.domain.module_1_1.system.base.base_object;

import java.util.Date;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTXContributor;

/**
 * The plain data every adapter object carries: its cockpit id, its identifiers in the outside tool and its
 * dates there.
 */
public class BASEObjectImpl implements IBASEObject {

	/**
	 * IBASEObject extends Serializable. A fixed id means serialized forms are matched by this
	 * number rather than a computed one, so field changes must keep stored data readable.
	 */
	private static final long serialVersionUID = 1L;

	private String cockpitId;
	/**
	 * BASECustomFieldImpl's constructor fills this with the bare identifier and itemIdentifierUser
	 * with "context.identifier". Otherwise the two are set independently.
	 */
	private String itemIdentifier;
	private String itemIdentifierUser;
	private String objexternalcontentproviderrecordid;
	/**
	 * objcreation and objlastmodified are kept apart from dxcreation and dxlastmodified; no method
	 * copies one pair into the other.
	 */
	private Date objcreation;
	private Date objlastmodified;
	private String itemUrl;
	private String objname;

	public String getCockpitId() {
		return cockpitId;
	}

	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}

	public String getItemIdentifier() {
		return itemIdentifier;
	}

	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}

	public String getItemIdentifierUser() {
		return itemIdentifierUser;
	}

	public void setItemIdentifierUser(String itemIdentifierUser) {
		this.itemIdentifierUser = itemIdentifierUser;
	}

	public String getObjexternalcontentproviderrecordid() {
		return objexternalcontentproviderrecordid;
	}

	public void setObjexternalcontentproviderrecordid(String objexternalcontentproviderrecordid) {
		this.objexternalcontentproviderrecordid = objexternalcontentproviderrecordid;
	}

	public Date getObjcreation() {
		return objcreation;
	}

	public void setObjcreation(Date objcreation) {
		this.objcreation = objcreation;
	}

	public Date getObjlastmodified() {
		return objlastmodified;
	}

	public void setObjlastmodified(Date objlastmodified) {
		this.objlastmodified = objlastmodified;
	}

	private String objexternalcontextcode;

	public String getObjexternalcontextcode() {
		return objexternalcontextcode;
	}

	public void setObjexternalcontextcode(String objexternalcontextcode) {
		this.objexternalcontextcode = objexternalcontextcode;
	}

	private Date dxcreation;

	public Date getDxcreation() {
		return dxcreation;
	}

	public void setDxcreation(Date dxcreation) {
		this.dxcreation = dxcreation;
	}

	private Date dxlastmodified;

	public Date getDxlastmodified() {
		return dxlastmodified;
	}

	public void setDxlastmodified(Date dxlastmodified) {
		this.dxlastmodified = dxlastmodified;
	}

	/**
	 * The creator and last modifier are stored as contributor objects that callers supply; nothing
	 * here derives them.
	 */
	private IDTXContributor dxcreationby;

	public IDTXContributor getDxcreationby() {
		return dxcreationby;
	}

	public void setDxcreationby(IDTXContributor dxcreationby) {
		this.dxcreationby = dxcreationby;
	}

	private IDTXContributor dxlastmodifiedby;

	public IDTXContributor getDxlastmodifiedby() {
		return dxlastmodifiedby;
	}

	public void setDxlastmodifiedby(IDTXContributor dxlastmodifiedby) {
		this.dxlastmodifiedby = dxlastmodifiedby;
	}

	private String parentIdentifier;

	public String getParentIdentifier() {
		return parentIdentifier;
	}

	public void setParentIdentifier(String parentIdentifier) {
		this.parentIdentifier = parentIdentifier;
	}

	/**
	 * Null means not set, as distinct from false.
	 */
	private Boolean objtemplate;

	public Boolean getObjtemplate() {
		return objtemplate;
	}

	public void setObjtemplate(Boolean objtemplate) {
		this.objtemplate = objtemplate;
	}

	public String getItemUrl() {
		return itemUrl;
	}

	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}

	public String getObjname() {
		return objname;
	}

	public void setObjname(String objname) {
		this.objname = objname;
	}

	private String itemUrlUser;

	public String getItemUrlUser() {
		return itemUrlUser;
	}

	public void setItemUrlUser(String itemUrlUser) {
		this.itemUrlUser = itemUrlUser;
	}

	/**
	 * Stored exactly as given; no method here compares it with anything or regenerates it.
	 */
	private String secetag;

	@Override
	public String getSecetag() {
		return secetag;
	}

	@Override
	public void setSecetag(String secetag) {
		this.secetag = secetag;
	}
}
