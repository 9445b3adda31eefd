/*
 * Holds the two contexts a transfer profile joins, with an item type for each side, the entries
 * that move single fields and the log level of a transfer. Each context is offered both as an
 * object and as its id.
 */
package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype.CCM_ItemType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.IDTX_TransferProfileEntry;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;

/**
 * A transfer profile: how objects are converted between two data exchange contexts; context1 is the
 * context the data comes from.
 */
public interface IDTX_TransferProfile extends IBASE_Object {

	DTX_ContentProviderContext getContext1();

	void setContext1(DTX_ContentProviderContext context1);

	String getContext1Id();

	DTX_ContentProviderContext getContext2();

	void setContext2(DTX_ContentProviderContext context2);

	String getContext2Id();

	CCM_ItemType getContextItemType1();

	void setContextItemType1(CCM_ItemType contextItemType1);

	CCM_ItemType getContextItemType2();

	void setContextItemType2(CCM_ItemType contextItemType2);

	/**
	 * The entries come as facades, while each entry refers back to its profile as a stored
	 * DTX_TransferProfile.
	 */
	java.util.List<IDTX_TransferProfileEntry> getTransferentries();

	void setTransferentries(java.util.List<IDTX_TransferProfileEntry> transferentries);

	/**
	 * Log level of the profile itself, held apart from the contexts' own levels.
	 */
	AUDITLOG_LogLevel getTransferprofileloglevel();

	void setTransferprofileloglevel(AUDITLOG_LogLevel transferprofileloglevel);
}
