package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_relationship;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentproviderquery.DTX_ContentProviderQuery;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.link_linkdirection.LINK_LinkDirection;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfile;
import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.links.link_linktype.ILINK_LinkType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A relationship between two content provider contexts: the link types on either side, the transfer profile that carries data over and the template a new target object is made from.
 */
public interface IDTX_Relationship extends IBASE_Object {

	LINK_LinkType getLinktype1();

	void setLinktype1(LINK_LinkType linktype1);

	/** Sets it given by its facade (a stored LINK_LinkType). */
	default void setLinktype1(ILINK_LinkType linktype1) {
		setLinktype1((LINK_LinkType) linktype1);
	}

	String getLinktype1Id();

	LINK_LinkType getLinktype2();

	void setLinktype2(LINK_LinkType linktype2);

	/** Sets it given by its facade (a stored LINK_LinkType). */
	default void setLinktype2(ILINK_LinkType linktype2) {
		setLinktype2((LINK_LinkType) linktype2);
	}

	String getLinktype2Id();

	DTX_TransferProfile getLinkdatatransferprofile();

	void setLinkdatatransferprofile(DTX_TransferProfile linkdatatransferprofile);

	/** Sets it given by its facade (a stored DTX_TransferProfile). */
	default void setLinkdatatransferprofile(IDTX_TransferProfile linkdatatransferprofile) {
		setLinkdatatransferprofile((DTX_TransferProfile) linkdatatransferprofile);
	}

	String getLinkdatatransferprofileId();

	String getLinktarget2createnew();

	void setLinktarget2createnew(String linktarget2createnew);

	LINK_LinkDirection getLinkdirection();

	void setLinkdirection(LINK_LinkDirection linkdirection);

	DTX_ContentProviderQuery getLinktarget2createduplcheck();

	void setLinktarget2createduplcheck(DTX_ContentProviderQuery linktarget2createduplcheck);

	/** The address of side 1 when both sides lie in the same context. */
	String getLinktarget1();

	void setLinktarget1(String linktarget1);
}
