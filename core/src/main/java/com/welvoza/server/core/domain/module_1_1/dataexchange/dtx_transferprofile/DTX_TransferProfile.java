package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofile;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype.CCM_ItemType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.IDTX_TransferProfileEntry;
import javax.persistence.Transient;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * A transfer profile: how objects are converted between two data exchange contexts; context1 is the
 * context the data comes from.
 */
@Entity
public class DTX_TransferProfile extends BASE_Object implements IDTX_TransferProfile {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_ContentProviderContext context1;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_ContentProviderContext context2;

	public DTX_TransferProfile() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_TransferProfile(boolean initDefaults) {
		super(initDefaults);
	}

	public DTX_ContentProviderContext getContext1() {
		return context1;
	}

	public void setContext1(DTX_ContentProviderContext context1) {
		this.context1 = context1;
	}

	@Override
	public String getContext1Id() {
		return context1 != null ? context1.getId() : null;
	}

	@Override
	public DTX_ContentProviderContext getContext2() {
		return context2;
	}

	@Override
	public void setContext2(DTX_ContentProviderContext context2) {
		this.context2 = context2;
	}

	@Override
	public String getContext2Id() {
		return context2 != null ? context2.getId() : null;
	}

	/** The item type of context1 the profile is for; null for all. */
	@ManyToOne(fetch = FetchType.LAZY)
	private CCM_ItemType contextItemType1;

	/** The item type of context2 the profile is for; null for all. */
	@ManyToOne(fetch = FetchType.LAZY)
	private CCM_ItemType contextItemType2;

	/** The entries of the profile once loaded (they are stored with their profile, not here). */
	@Transient
	private transient java.util.List<IDTX_TransferProfileEntry> transferentries = new java.util.ArrayList<>();

	@Override
	public CCM_ItemType getContextItemType1() {
		return contextItemType1;
	}

	@Override
	public void setContextItemType1(CCM_ItemType contextItemType1) {
		this.contextItemType1 = contextItemType1;
	}

	@Override
	public CCM_ItemType getContextItemType2() {
		return contextItemType2;
	}

	@Override
	public void setContextItemType2(CCM_ItemType contextItemType2) {
		this.contextItemType2 = contextItemType2;
	}

	@Override
	public java.util.List<IDTX_TransferProfileEntry> getTransferentries() {
		if (transferentries == null) {
			transferentries = new java.util.ArrayList<>();
		}
		return transferentries;
	}

	@Override
	public void setTransferentries(java.util.List<IDTX_TransferProfileEntry> transferentries) {
		this.transferentries = transferentries;
	}

	@Enumerated(EnumType.STRING)
	private AUDITLOG_LogLevel transferprofileloglevel;

	public AUDITLOG_LogLevel getTransferprofileloglevel() {
		return transferprofileloglevel;
	}

	public void setTransferprofileloglevel(AUDITLOG_LogLevel transferprofileloglevel) {
		this.transferprofileloglevel = transferprofileloglevel;
	}
}
