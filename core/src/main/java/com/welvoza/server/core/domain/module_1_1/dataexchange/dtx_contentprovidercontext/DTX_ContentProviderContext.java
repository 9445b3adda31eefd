package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * A data exchange context: the outside system (content provider) an object was taken from, known by its external key.
 */
@Entity
public class DTX_ContentProviderContext extends BASE_Object implements IDTX_ContentProviderContext {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_ContentProvider dxcontentprovider;

	public DTX_ContentProvider getDxcontentprovider() {
		return dxcontentprovider;
	}

	public void setDxcontentprovider(DTX_ContentProvider dxcontentprovider) {
		this.dxcontentprovider = dxcontentprovider;
	}

	public DTX_ContentProviderContext() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_ContentProviderContext(boolean initDefaults) {
		super(initDefaults);
	}

}
