package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;

import javax.persistence.Entity;

/**
 * A data exchange context: the outside system (content provider) an object was taken from, known by its external key.
 */
@Entity
public class DTX_ContentProviderContext extends BASE_Object implements IDTX_ContentProviderContext {

	private static final long serialVersionUID = 1L;


	public DTX_ContentProviderContext() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_ContentProviderContext(boolean initDefaults) {
		super(initDefaults);
	}

}
