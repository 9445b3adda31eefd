/*
 * Defines a query a client offers: the key and query text, a reference to its context, and
 * optional run settings such as a timeout, whether to take only new items, first and size values
 * for an import, an event override and the time of the last success.
 */
package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery;

import java.util.Date;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A query a client offers for its tool: its key and the query text (e.g. a CockpitSearch as JSON).
 */
public interface IDTXContentProviderQuery extends IBASEObjectML {

	String getObjexternalkey();

	void setObjexternalkey(String objexternalkey);

	String getDxquery();

	void setDxquery(String dxquery);

	ObjectRef getDxexternalcontextRef();

	void setDxexternalcontextRef(ObjectRef dxexternalcontextRef);

	/**
	 * Returns an Integer, so null means no timeout value was given.
	 */
	Integer getDxquerytimeout();

	void setDxquerytimeout(Integer dxquerytimeout);

	Boolean getDxonlynewitems();

	void setDxonlynewitems(Boolean dxonlynewitems);

	Integer getDxqueryimportfirst();

	void setDxqueryimportfirst(Integer dxqueryimportfirst);

	Integer getDxqueryimportsize();

	void setDxqueryimportsize(Integer dxqueryimportsize);

	Boolean getDxoverridefireevents();

	void setDxoverridefireevents(Boolean dxoverridefireevents);

	Date getDxlastsuccess();

	void setDxlastsuccess(Date dxlastsuccess);
}
