package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery;

import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import java.util.Date;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovideroperation.IDTX_ContentProviderOperation;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroup;

/**
 * A query of a data exchange context that selects the items to take from the outside system.
 */
public interface IDTX_ContentProviderQuery extends IDTX_ContentProviderOperation {

	String getDxquery();

	void setDxquery(String dxquery);

	DTX_ContentProviderContext getDxexternalcontext();

	Date getDxlastsuccess();

	void setDxlastsuccess(Date dxlastsuccess);

	Integer getDxqueryimportfirst();

	void setDxqueryimportfirst(Integer dxqueryimportfirst);

	Integer getDxqueryimportsize();

	void setDxqueryimportsize(Integer dxqueryimportsize);

	AUDITLOG_LogLevel getDxloglevel();

	void setDxloglevel(AUDITLOG_LogLevel dxloglevel);

	Integer getDxquerytimeout();

	void setDxquerytimeout(Integer dxquerytimeout);

	Boolean getDxonlynewitems();

	void setDxonlynewitems(Boolean dxonlynewitems);

	Boolean getDxoverridefireevents();

	void setDxoverridefireevents(Boolean dxoverridefireevents);

	DTX_SyncFieldGroup getDxsyncfieldgroup();

	/** The object (id or entity::id) a query template reads as $data. */
	String getDxrefobj();

	void setDxrefobj(String dxrefobj);

	/** The id of a query stored in the tool; searched instead of the query text when set. */
	String getDxqueryid();

	void setDxqueryid(String dxqueryid);

	/** What the tool answered on the last successful run. */
	String getDxresponse();

	void setDxresponse(String dxresponse);
}
