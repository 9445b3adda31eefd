package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a query a client offers.
 */
public class DTXContentProviderQueryImpl extends BASEObjectMLImpl implements IDTXContentProviderQuery {

	private static final long serialVersionUID = 1L;

	private String objexternalkey;
	private String dxquery;

	public String getObjexternalkey() {
		return objexternalkey;
	}

	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}

	public String getDxquery() {
		return dxquery;
	}

	public void setDxquery(String dxquery) {
		this.dxquery = dxquery;
	}
}
