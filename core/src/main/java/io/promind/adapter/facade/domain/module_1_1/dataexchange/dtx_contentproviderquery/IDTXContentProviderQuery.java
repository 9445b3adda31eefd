package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A query a client offers for its tool: its key and the query text (e.g. a CockpitSearch as JSON).
 */
public interface IDTXContentProviderQuery extends IBASEObjectML {

	String getObjexternalkey();

	void setObjexternalkey(String objexternalkey);

	String getDxquery();

	void setDxquery(String dxquery);
}
