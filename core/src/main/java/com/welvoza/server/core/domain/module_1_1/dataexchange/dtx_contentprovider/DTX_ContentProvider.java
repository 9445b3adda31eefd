package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovider.IDTX_ContentProvider;

import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * An outside system (content provider, e.g. a remote adapter) the data exchange connects, known by its
 * external key.
 */
@Entity
public class DTX_ContentProvider extends BASE_Object implements IDTX_ContentProvider {

	private static final long serialVersionUID = 1L;

	/** The kind of provider (e.g. the client domain's own local data). */
	@Enumerated(EnumType.STRING)
	private DTX_Type dxtype;

	public DTX_ContentProvider() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_ContentProvider(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public DTX_Type getDxtype() {
		return dxtype;
	}

	@Override
	public void setDxtype(DTX_Type dxtype) {
		this.dxtype = dxtype;
	}
}
