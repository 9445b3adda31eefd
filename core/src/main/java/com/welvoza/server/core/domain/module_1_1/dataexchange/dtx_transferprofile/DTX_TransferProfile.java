package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofile;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A transfer profile: how objects are converted between two data exchange contexts; context1 is the
 * context the data comes from.
 */
@Entity
public class DTX_TransferProfile extends BASE_Object implements IDTX_TransferProfile {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_ContentProviderContext context1;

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
}
