package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovider.IDTX_ContentProvider;

import javax.persistence.Entity;

/**
 * An outside system (content provider, e.g. a remote adapter) the data exchange connects, known by its
 * external key.
 */
@Entity
public class DTX_ContentProvider extends BASE_Object implements IDTX_ContentProvider {

	private static final long serialVersionUID = 1L;

	public DTX_ContentProvider() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_ContentProvider(boolean initDefaults) {
		super(initDefaults);
	}
}
