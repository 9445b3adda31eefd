package io.promind.adapter.facade;

import io.promind.adapter.facade.domain.module_1_1.auditlog.auditlog_sensor.IAUDITLOGSensor;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTXContentProviderContext;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_link.IDTXLink;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.links.link_linktype.ILINKLinkType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_syntax.BASESyntax;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.response.ResponseSearch;
import io.promind.logging.model.Capability;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.IDTXContentProvider;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery.IDTXContentProviderQuery;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_job.IDTXJob;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata.IDTXTransferAttrMetadata;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.communication.facade.CockpitHttpResponse;

import java.util.Date;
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

	/** The items the query text finds in the tool, at most maxResults (-1: all). */
	ResponseSearch<List<IBASEObject>> search(ApplicationContext applicationContext, String queryString, String orderBy, String includeFields,
			int maxResults);

	/** The items of a query stored in the tool under this id, at most maxResults (-1: all). */
	ResponseSearch<List<IBASEObject>> searchById(ApplicationContext applicationContext, String queryId, String orderBy, String includeFields,
			int maxResults);

	CockpitHttpResponse<IBASEObject> create(ApplicationContext applicationContext, String workitemtype, IBASEObject instance);

	CockpitHttpResponse<IBASEObject> update(ApplicationContext applicationContext, String itemId, IBASEObject instance);

	CockpitHttpResponse<IBASEObject> update(ApplicationContext applicationContext, String itemId, IBASEObject instance,
			List<IDTXTransferAttrMetadata> transferProfileEntries);

	/** The tool's links of this link type from the item. */
	CockpitHttpResponse<List<IDTXLink>> getLinks(ApplicationContext applicationContext, String linkType, String itemId);

	/** Writes the link from the item into the tool. */
	CockpitHttpResponse<IBASEObject> createLink(ApplicationContext applicationContext, String itemId, IDTXLink link);

	/** Adds a comment to the item in the tool. */
	CockpitHttpResponse<IBASEObject> addComment(ApplicationContext applicationContext, String itemId, String comment);

	/** Runs an action of the adapter with the item. */
	CockpitHttpResponse<IBASEObject> callAction(ApplicationContext applicationContext, String actionId, IBASEObject instance, Object... params);

	/** Creates the value in the tool's list of allowed values of the field and gives it back. */
	CockpitHttpResponse<IBASECustomFieldValue> getCreatedValue(ApplicationContext applicationContext, DTXSyncFieldType syncFieldType,
			String customFieldId, Object value);

	boolean hasCapability(IBASEObject instance, Capability capability);

	boolean isItemTypeRequired();

	/** The date as the tool's queries write it. */
	String formatDateAsString(Date date);

	/** The date and time as the tool's queries write them. */
	String formatDateTimeAsString(Date date);

	Help getHelp();

	/** The syntax the tool's text fields are written in. */
	BASESyntax getDefaultSyntax();

	List<DTXSyncFieldType> getSupportedSyncFieldsPull();

	List<DTXSyncFieldType> getSupportedSyncFieldsPush();

	/** The parameters the adapter reads from a context, with their default values. */
	List<IBASECustomFieldValue> getAdapterParameterDefinitions(ApplicationContext applicationContext);

	CockpitHttpResponse<List<ILINKLinkType>> getAllLinkTypes(ApplicationContext applicationContext);

	/** The contexts (projects, folders, mailboxes …) the tool offers. */
	CockpitHttpResponse<List<IDTXContentProviderContext>> getAllServiceProviders(ApplicationContext applicationContext);

	/** Where the tool is administered; empty when it has no such page. */
	String getRemoteAdministrationUrl(ApplicationContext applicationContext);

	Map<String, IAUDITLOGSensor> getSensors();

	void resetCaches();

	/** Writes the adapter's configuration for support next to its data and gives the folder. */
	String collectConfiguration(ApplicationContext applicationContext);
}
