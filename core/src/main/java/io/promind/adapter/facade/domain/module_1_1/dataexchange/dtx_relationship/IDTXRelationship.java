/*
 * Declares the data of a relationship between two link types: a reference to each link type, the
 * direction links are made in, a transfer profile, and two settings for the target on side 2,
 * added to what IBASEObjectML declares. Only accessors are declared, with no behaviour.
 */
package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_relationship;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery.IDTXContentProviderQuery;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTXTransferProfile;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.link_linkdirection.LINKLinkDirection;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.model.ObjectRef;

/**
 * A relationship between the link types of two contexts as a setup script gives it.
 */
public interface IDTXRelationship extends IBASEObjectML {

	String getObjexternalkey();

	void setObjexternalkey(String objexternalkey);

	/**
	 * Side 1 link type, held as an ObjectRef like side 2, while the transfer profile and duplicate
	 * check below are typed objects.
	 */
	ObjectRef getLinktype1Ref();

	void setLinktype1Ref(ObjectRef linktype1Ref);

	ObjectRef getLinktype2Ref();

	void setLinktype2Ref(ObjectRef linktype2Ref);

	/**
	 * One of the three LINKLinkDirection values, or null if never set.
	 */
	LINKLinkDirection getLinkdirection();

	void setLinkdirection(LINKLinkDirection linkdirection);

	IDTXTransferProfile getLinkdatatransferprofile();

	void setLinkdatatransferprofile(IDTXTransferProfile linkdatatransferprofile);

	/**
	 * Kept as a String, not a Boolean.
	 */
	String getLinktarget2createnew();

	void setLinktarget2createnew(String linktarget2createnew);

	IDTXContentProviderQuery getLinktarget2createduplcheck();

	void setLinktarget2createduplcheck(IDTXContentProviderQuery linktarget2createduplcheck);
}
