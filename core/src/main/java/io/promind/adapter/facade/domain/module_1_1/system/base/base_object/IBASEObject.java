package io.promind.adapter.facade.domain.module_1_1.system.base.base_object;

import java.io.Serializable;
import java.util.Date;

/**
 * The data of an object as a client sends or receives it, keyed by its cockpit id.
 */
public interface IBASEObject extends Serializable {

	String getCockpitId();

	void setCockpitId(String cockpitId);

	String getItemIdentifier();

	void setItemIdentifier(String itemIdentifier);

	String getItemIdentifierUser();

	void setItemIdentifierUser(String itemIdentifierUser);

	String getObjexternalcontentproviderrecordid();

	void setObjexternalcontentproviderrecordid(String objexternalcontentproviderrecordid);

	Date getObjcreation();

	void setObjcreation(Date objcreation);

	Date getObjlastmodified();

	void setObjlastmodified(Date objlastmodified);
}
