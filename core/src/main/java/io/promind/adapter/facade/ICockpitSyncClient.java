package io.promind.adapter.facade;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.IDTXContentProvider;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery.IDTXContentProviderQuery;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_job.IDTXJob;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata.IDTXTransferAttrMetadata;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.communication.facade.CockpitHttpResponse;

import java.util.List;
import java.util.Map;

/**
 * A client the data exchange synchronises an outside tool through (the sync client beans, e.g.
 * remoteAdapter): what the tool is, its item types, the queries and jobs a new context starts with, and
 * reading and writing its items. E is the program's side of an item, T the tool's own record.
 */
public interface ICockpitSyncClient<E extends IBASEObject, T> {

	CockpitHttpResponse<IDTXContentProvider> getAbout(ApplicationContext applicationContext);

	CockpitHttpResponse<List<ICCMItemType>> getAllItemTypes(ApplicationContext applicationContext);

	CockpitHttpResponse<List<IDTXContentProviderQuery>> getDefaultQueries(ApplicationContext applicationContext);

	CockpitHttpResponse<List<IDTXJob>> getDefaultJobs(ApplicationContext applicationContext);

	CockpitHttpResponse<IBASEObject> getById(ApplicationContext applicationContext, String itemId, boolean forceCacheRefresh);

	CockpitHttpResponse<IBASEObject> create(ApplicationContext applicationContext, String workitemtype, IBASEObject instance,
			List<IDTXTransferAttrMetadata> transferProfileEntries);

	CockpitHttpResponse<IBASEObject> update(ApplicationContext applicationContext, String itemId, IBASEObject instance,
			Map<String, Object> additionalFields, List<IDTXTransferAttrMetadata> transferProfileEntries);
}
