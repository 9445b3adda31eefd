package io.promind.adapter.facade.domain.module_1_1.system.base.base_object;

import java.util.Date;

/**
 * The plain data every adapter object carries: its cockpit id, its identifiers in the outside tool and its
 * dates there.
 */
public class BASEObjectImpl implements IBASEObject {

	private static final long serialVersionUID = 1L;

	private String cockpitId;
	private String itemIdentifier;
	private String itemIdentifierUser;
	private String objexternalcontentproviderrecordid;
	private Date objcreation;
	private Date objlastmodified;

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
}
