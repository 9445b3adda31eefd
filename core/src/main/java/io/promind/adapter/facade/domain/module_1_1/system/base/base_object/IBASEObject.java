package io.promind.adapter.facade.domain.module_1_1.system.base.base_object;

import java.io.Serializable;
import java.util.Date;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTXContributor;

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

	String getObjexternalcontextcode();

	void setObjexternalcontextcode(String objexternalcontextcode);

	Date getDxcreation();

	void setDxcreation(Date dxcreation);

	Date getDxlastmodified();

	void setDxlastmodified(Date dxlastmodified);

	IDTXContributor getDxcreationby();

	void setDxcreationby(IDTXContributor dxcreationby);

	IDTXContributor getDxlastmodifiedby();

	void setDxlastmodifiedby(IDTXContributor dxlastmodifiedby);

	String getParentIdentifier();

	void setParentIdentifier(String parentIdentifier);

	Boolean getObjtemplate();

	void setObjtemplate(Boolean objtemplate);

	/** The address of the item in its tool. */
	String getItemUrl();

	void setItemUrl(String itemUrl);

	/** The name of the item. */
	String getObjname();

	void setObjname(String objname);

	String getItemUrlUser();

	void setItemUrlUser(String itemUrlUser);

	/** The entity tag of the state the data was read with (sent back to save over that state). */
	String getSecetag();

	void setSecetag(String secetag);
}
