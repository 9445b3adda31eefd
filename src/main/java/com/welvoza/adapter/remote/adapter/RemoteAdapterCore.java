/*
 * Serves a connected tool's metadata and records in one of two ways, chosen by whether any worker
 * is registered for the capability "ADAPTER:" plus the context identifier. If one is, the request
 * goes to that worker through a message, and the answer is read back from a shared response cache.
 * If none is, the answer is built from the adapter configuration and uploaded data read through
 * RemoteAdapterUtils. getAllItemTypes feeds both getDefaultQueries and getDefaultJobs, and they
 * line up through the shared "ALL_" plus upper-cased identifier key. search resolves each hit
 * through getById, which builds objects with convertFromTool and getNew.
 */
package com.welvoza.adapter.remote.adapter;

import com.welvoza.adapter.remote.service.RemoteAdapterCache;
import com.welvoza.adapter.remote.utils.RemoteAdapterUtils;
import com.welvoza.apps.worker.service.WORKER_Service;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import io.promind.adapter.facade.SimpleClientBase;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.DTXContentProviderImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.IDTXContentProvider;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery.DTXContentProviderQueryImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery.IDTXContentProviderQuery;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_job.DTXJobImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_job.IDTXJob;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.IDTXSyncCustomFieldMapping;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transferattrmetadata.IDTXTransferAttrMetadata;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.BASECustomFieldImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.CCMItemTypeImpl;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.CCMWorkItemImpl;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.apps.clmexchamgeapp.CockpitAdapterConfig;
import io.promind.adapter.facade.model.apps.clmexchamgeapp.CockpitAdapterConfigField;
import io.promind.adapter.facade.model.apps.clmexchamgeapp.CockpitAdapterConfigItemType;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerMessage;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerRegistration;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerRemoteRequest;
import io.promind.adapter.facade.response.ResponseSearch;
import io.promind.adapter.facade.utils.CustomFieldService;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitAdapterDataEntry;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.Status;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as the Spring bean "remoteAdapter"; the four injected collaborators below are only
 * usable after Spring has wired them, not in the constructor.
 */
@Service("remoteAdapter")
public class RemoteAdapterCore extends SimpleClientBase<IBASEObject,CockpitAdapterDataEntry>{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the client domain code that addresses the worker message in
	 * sendRequestAndWaitForResponse.
	 */
	@Autowired
	private UserContextUtil userContext;

	/**
	 * Holds two caches keyed by the request id, one for outgoing requests and one for worker
	 * answers; this class puts requests, reads answers and invalidates both.
	 */
	@Autowired
	private RemoteAdapterCache remoteAdapterCache;
	
	/**
	 * Fallback source for configuration, search results and data entries when no worker is
	 * registered for the context.
	 */
	@Autowired
	private RemoteAdapterUtils remoteAdapterUtils;
	
	/**
	 * Looks up registered workers by capability string and delivers messages to them.
	 */
	@Autowired
	private WORKER_Service worker_Service;
	
	public RemoteAdapterCore() {
	}
	
	/**
	 * Workers are matched only by the context identifier, so two contexts with the same identifier
	 * share the same workers.
	 */
	private List<CockpitWorkerRegistration> workersForApplicationContext(ApplicationContext applicationContext) {
		String capability = "ADAPTER:"+applicationContext.getDxcontextidentifier();
		
		return worker_Service.getWorkersForCapability(capability);
	}

	/**
	 * Blocks the calling thread for up to about one second: the cache is checked up to eleven
	 * times with ten 100 ms sleeps in between. The result is the worker's answer, or null after a
	 * timeout or interruption.
	 */
	private CockpitHttpResponse<Object> sendRequestAndWaitForResponse(ApplicationContext context, CockpitWorkerRemoteRequest requestDefinition) {
		// Must equal the capability used in workersForApplicationContext, or the message would
		// address workers that the lookup never found.
		String capability = "ADAPTER:"+context.getDxcontextidentifier();
		
		CockpitHttpResponse<Object> response = new CockpitHttpResponse<Object>();

		List<CockpitWorkerRegistration> workersForCapability = workersForApplicationContext(context);
		
		// This method guards against a null worker list itself, so the calling methods only need
		// to check whether the list is empty.
		if(workersForCapability!=null && !workersForCapability.isEmpty()) {
			String domainCode = userContext.getClientDomainCode();
			// Copies every connection value from the incoming context into a new context, with
			// null as the last constructor argument; this copy is what travels with the request.
			ApplicationContext applicationContext = new ApplicationContext(context.getUsername(), context.getPassword(), context.getProtocol(), context.getHost(), context.getPort(), context.getContextPath(), context.getDxcontextname(), context.getDxcontextidentifier(), context.getCockpitContextKey(), null);

       	 	// create request UUID to later on correlate to Remote Worker Request UUID
       	 	String requestId = UUID.randomUUID().toString();
       	 	// These setters change the caller's request object in place, so reusing one request
       	 	// object for two calls would overwrite the first call's id.
       	 	requestDefinition.setAdapterKey(context.getDxcontextidentifier());
       	 	requestDefinition.setRequestId(requestId);
       	 	requestDefinition.setRequestFrom(DateUtils.now());
       	 	requestDefinition.setApplicationContext(applicationContext);
       	 	// every request asks for the tool's about; the worker answers it as the tool's content provider
       	 	requestDefinition.setEntity(CockpitAdapterConverter.getAdapterEndpointName(DTX_ContentProvider.class));
			
       	 	// The request is cached before the message is sent, so an answer arriving right after
       	 	// sending can still be matched by its id.
       	 	remoteAdapterCache.getRemoteAdapterRequestCache().put(requestId, requestDefinition);
       	 	
			CockpitWorkerMessage workerMessage = new CockpitWorkerMessage();
			workerMessage.setRemoteWorkerRequestDefinition(requestDefinition);
            
            // The trailing null is passed as the fourth argument of sendMessage; the call returns
            // without waiting, and the answer is found only through the polling loop below.
            worker_Service.sendMessage(domainCode,capability,workerMessage,null);
      
            Object adapterResponse = null;
            boolean checkAgain = true;
            // The counter counts sleeps, not cache reads; with the limit of 10 the eleventh empty
            // read ends the loop.
            int checkCounter = 0;
            // poll the response cache until the worker answered or the attempts are used up
            do{
                // getIfPresent only reads the cache and never loads a value, so a missing answer
                // shows up as null here.
                adapterResponse = remoteAdapterCache.getRemoteAdapterResponseCache().getIfPresent(requestId);
                if(adapterResponse==null){
                    if(checkCounter < 10) {
                        checkCounter++;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag for the caller and stops polling; the
                            // result stays unset, and both cache entries remain for this request.
                            Thread.currentThread().interrupt();
                            checkAgain = false;
                        }
                    }else{
                        // Timeout path: adapterResponse is null here, so the response carries a
                        // null result and no error status, and both cache entries stay in place.
                        checkAgain = false;
                        response.setResult(adapterResponse);
                    }
                }else{
                    response.setResult(adapterResponse);
                    // Both entries are removed once the answer is taken, so a request id is
                    // consumed exactly once.
                    remoteAdapterCache.getRemoteAdapterResponseCache().invalidate(requestId);
                    remoteAdapterCache.getRemoteAdapterRequestCache().invalidate(requestId);
                    checkAgain = false;

                }
            }while(checkAgain);
		}else {
			// A status code of -1 with a message marks the no-worker case; callers here test the
			// result for null rather than checking this code.
			response.setStatusCode(-1);
			response.setResponse("No worker found for capability "+context.getDxcontextidentifier());
		}
		return response;
	}
	

	/**
	 * Adds one query per item type to the queries from the base class. For an item type with
	 * identifier "task", it adds key "ALL_TASK" and a JSON search that matches every id with
	 * itemIdentifier "task" and updated after the literal placeholder ${lastExecutionDateTime}. If
	 * item types cannot be fetched, the base queries are returned unchanged.
	 */
	@Override
	public CockpitHttpResponse<List<IDTXContentProviderQuery>> getDefaultQueries(ApplicationContext applicationContext) {
		CockpitHttpResponse<List<IDTXContentProviderQuery>> queries = super.getDefaultQueries(applicationContext);
		
		// FETCH ALL ITEMTYPES AND CREATE QUERY FROM THIS

		CockpitHttpResponse<List<ICCMItemType>> allItemTypes = getAllItemTypes(applicationContext);
		if (allItemTypes.isSuccess()) {
			// check for each item type a query
			Gson gson = GsonCockpit.createDefaultPrettyPrint();
			for (ICCMItemType itemType : allItemTypes.getResult()) {
				IDTXContentProviderQuery query = new DTXContentProviderQueryImpl();
				query.setSubjectMLString_de("Alles vom Typ "+itemType.getSubjectMLString_de());
				query.setSubjectMLString_en("Everything of type "+itemType.getSubjectMLString_en());
				// This key must match the one that getDefaultJobs writes into startRunQueryJob, or
				// the default job would start queries that do not exist.
				query.setObjexternalkey("ALL_"+itemType.getItemIdentifier().toUpperCase());
				CockpitSearch search = new CockpitSearch();
				// ALL RESULTS
				search.addAny("id", "=", "*");
				// Items for specific Identifier
				search.addAny("itemIdentifier", "=", itemType.getItemIdentifier());
				// Items modified after last execution date
				search.addAny("updated",">","${lastExecutionDateTime}");
				query.setDxquery(gson.toJson(search));
				// Appends to the list held by the base response, so the base class must return a
				// non-null, modifiable list.
				queries.getResult().add(query);
			}
		}
		
		return queries;
	}
	
	/**
	 * Builds one job keyed "DEFAULT_" plus the context identifier. Its definition runs every
	 * per-type query: with item types "task" and "bug", it holds two lines,
	 * $!dtx.startRunQueryJob("ALL_TASK") and $!dtx.startRunQueryJob("ALL_BUG"), separated by a
	 * newline.
	 */
	@Override
	public CockpitHttpResponse<List<IDTXJob>> getDefaultJobs(ApplicationContext applicationContext) {
		CockpitHttpResponse<List<IDTXJob>> defaultJobs = super.getDefaultJobs(applicationContext);
		
		IDTXJob defaultJob = new  DTXJobImpl();
		defaultJob.setObjexternalkey("DEFAULT_"+applicationContext.getDxcontextidentifier());
		defaultJob.setSubjectMLString_de("Alles importieren von "+applicationContext.getDxcontextidentifier());
		defaultJob.setSubjectMLString_en("Import everything from "+applicationContext.getDxcontextidentifier());
		
		
		StringBuilder evalSb = StringUtils.newSb();
		// Unlike getDefaultQueries, this does not check isSuccess, so the loop below needs
		// getResult to be a non-null list.
		CockpitHttpResponse<List<ICCMItemType>> allItemTypes = getAllItemTypes(applicationContext);

		// compose a default job to start all queries
		for (ICCMItemType itemType : allItemTypes.getResult()) {
			// The separator argument joins the entries with newlines, one startRunQueryJob call
			// per line.
			StringUtils.addToSB(evalSb, "$!dtx.startRunQueryJob(\""+"ALL_"+itemType.getItemIdentifier().toUpperCase()+"\")", "\n");
		}
		defaultJob.setJobdefinition(evalSb.toString());
		
		defaultJobs.getResult().add(defaultJob);
		return defaultJobs;
	}

	/**
	 * With a registered worker, the about is whatever the worker returned, converted to the
	 * adapter type. Without a worker, it is built from the configured app name and version, looked
	 * up by content provider identifier and context key.
	 */
	@Override
	public CockpitHttpResponse<IDTXContentProvider> getAbout(ApplicationContext applicationContext) {
		CockpitHttpResponse<IDTXContentProvider> result = super.getAbout(applicationContext);

		CockpitWorkerRemoteRequest request = new CockpitWorkerRemoteRequest();
		request.setRequestMethod("about");

		List<CockpitWorkerRegistration> workers = workersForApplicationContext(applicationContext);
		
		// Unlike sendRequestAndWaitForResponse, this check needs a non-null worker list.
		if(!workers.isEmpty()) {
			CockpitHttpResponse<Object> response = sendRequestAndWaitForResponse(applicationContext, request);
			// The worker's answer is the tool's content provider; after a timeout the about stays
			// unanswered.
			if(response.getResult()!=null) {
				// The worker's answer must be an IBASE_Object, or this cast throws
				// ClassCastException.
				result.setResult((IDTXContentProvider) CockpitAdapterConverter.convertToAdapterByProperties((IBASE_Object) response.getResult()), Status.SUCCESS);
			}
		}else {
			// The configuration is read without a null check, so it must exist for this content
			// provider identifier and context key.
			CockpitAdapterConfig adapterConfig = remoteAdapterUtils.getdAdapterConfig(applicationContext.getDxcontentprovideridentifier(), applicationContext.getCockpitContextKey());
			IDTXContentProvider about = new DTXContentProviderImpl();
			
			// Only the German subject is set from the app name; the English subject keeps whatever
			// the new object starts with.
			about.setSubjectMLString_de(adapterConfig.getAppName());
			// SET VALUES ACCORDINGLY
			about.setDxappinfotitle(adapterConfig.getAppName());
			about.setDxappinfoversion(adapterConfig.getAppVersion());
			
			result.setResult(about, Status.SUCCESS);
		}
		return result;
	} 
	

	/**
	 * Item types always come from the local adapter configuration, whether or not a worker is
	 * registered. The worker round trip only decides whether they are answered at all, so a worker
	 * timeout can make this wait about one second before returning the base response.
	 */
	@Override
	public CockpitHttpResponse<List<ICCMItemType>> getAllItemTypes(ApplicationContext applicationContext) {
		CockpitHttpResponse<List<ICCMItemType>> result = super.getAllItemTypes(applicationContext);
		
		CockpitWorkerRemoteRequest request = new CockpitWorkerRemoteRequest();
		request.setRequestMethod("about");
	
		List<CockpitWorkerRegistration> workers = workersForApplicationContext(applicationContext);
		
		// A worker that answers the about serves the item types of the configuration it posted; one
		// that does not answer leaves the item types unanswered.
		boolean answered = workers.isEmpty();
		if(!workers.isEmpty()) {
			CockpitHttpResponse<Object> response = sendRequestAndWaitForResponse(applicationContext, request);
			answered = response.getResult()!=null;
		}
		if(answered) {

			// Item types and their custom fields are built from the adapter configuration. A
			// configuration without item types yields an empty, successful list.
			CockpitAdapterConfig adapterConfig = remoteAdapterUtils.getdAdapterConfig(
					applicationContext.getDxcontentprovideridentifier(),
					applicationContext.getCockpitContextKey());
			
			List<ICCMItemType> itemTypesList = Lists.newArrayList();
			if(adapterConfig.getItemTypes()!=null) {
				for(CockpitAdapterConfigItemType adapterItemType : adapterConfig.getItemTypes()) {
					// Each configured item type becomes a CCM item type, with the configured id
					// used as both its identifier and its user identifier.
					io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType itemType = new CCMItemTypeImpl();
					itemType.setItemIdentifier(adapterItemType.getId());
					itemType.setItemIdentifierUser(adapterItemType.getId());
					itemType.setSubjectMLString_de(adapterItemType.getTitle());
					itemType.setSubjectMLString_en(adapterItemType.getTitle());
					// The record id combines the context identifier and the type id, for example
					// "jira_bug" for context "jira" and type "bug"; getNew builds the same value
					// so that converted work items point to this item type.
					itemType.setObjexternalcontentproviderrecordid(applicationContext.getDxcontextidentifier()+"_"+adapterItemType.getId());
					itemType.setDescriptionMLString_de(adapterItemType.getDescription());
					
					if(adapterItemType.getFields()!=null) {
						for(CockpitAdapterConfigField field : adapterItemType.getFields()) {
							IBASECustomField customField = new BASECustomFieldImpl();
							customField.setSubjectMLString_de(field.getTitle());
							customField.setItemIdentifier(field.getId());
							// The custom field's record id is the bare field id, with no context
							// prefix as item types have, so it is unique only within an item type.
							customField.setObjexternalcontentproviderrecordid(customField.getItemIdentifier());
							customField.setFieldType(field.getFieldType());
							customField.setFieldListType(field.isList());
							itemType.addCustomFieldDefinitions(customField);
						}
					}
					itemTypesList.add(itemType);
				}
			}
			
			// Replaces any result from the base call with the configured list, even when that list
			// is empty.
			result.setResult(itemTypesList,Status.SUCCESS);
		}
		return result;
	}
	

	/**
	 * Parses the query string through processSearch and collects matching objects. Without a
	 * worker, each id returned per item type is loaded through getById as "<type>/<id>"; for
	 * example, entry "17" under "bug" is fetched as "bug/17". With a worker registered, resultList
	 * stays empty, so the response is a success with zero results.
	 */
	public ResponseSearch<List<IBASEObject>> search(ApplicationContext applicationContext, String queryString,
			String orderBy, String includeFields,
			int maxResults) {
		// TOOD: PASS ORDER FIELDS AND REDUCED FIELDS
		ILogEntry logEntry = init(applicationContext, "search","queryString",queryString);
		
		CockpitWorkerRemoteRequest request = new CockpitWorkerRemoteRequest();
		request.setRequestMethod("search");
		
		CockpitSearch query = processSearch(logEntry, applicationContext, queryString);
		
		List<IBASEObject> resultList = Lists.newArrayList();

		List<CockpitWorkerRegistration> workers = workersForApplicationContext(applicationContext);
		
		if(!workers.isEmpty()) {			
			CockpitHttpResponse<Object> response = sendRequestAndWaitForResponse(applicationContext, request);
			// sendRequestAndWaitForResponse never returns null, so this test always passes, and a
			// timeout shows up only as a null result.
			if(response!=null) {
				// TODO: PROCESS RESULT ...?
				ResponseSearch result = (ResponseSearch) response.getResult();
			}
		}else {
		
			// TODO: PASS FROM AND SIZE CRITERIA AVAILABLE IN QUERY
			Map<String, List<String>> dataResult = remoteAdapterUtils.search(
					logEntry,
					applicationContext.getDxcontentprovideridentifier(),
					applicationContext.getCockpitContextKey(),
					query
			);
			
			// The map's keys are item type ids and its values are entry ids, which is the form
			// convertFromTool later splits at the slash.
			for (Map.Entry<String, List<String>> dataResultEntry : dataResult.entrySet()) {
				
				for(String dataResultId : dataResultEntry.getValue()) {
					CockpitHttpResponse<IBASEObject> dataResultById = getById(
							applicationContext, 
							dataResultEntry.getKey()+"/"+dataResultId,false);
					// A missing entry makes getById return an empty response, so a null can be
					// added to the list here and counted in the total.
					resultList.add(dataResultById.getResult());
				}

			}
		}
		
		ResponseSearch<List<IBASEObject>> result = new ResponseSearch<List<IBASEObject>>(Status.SUCCESS, resultList);
		
		result.setSearchString(queryString);
		// TOTAL RESULT AVAILABLE INFO
		result.setTotalResults((resultList.size()));

		return result;
	}
	
	
	/**
	 * Builds a work item from a data entry; the item type is taken from the part of the id before
	 * the first slash. When expandCustomFields is set, each sync field mapping copies the entry's
	 * value under the mapping's field id into that mapping's custom field.
	 */
	public IBASEObject convertFromTool(ApplicationContext applicationContext, String id,
			CockpitAdapterDataEntry toolResource, boolean expandCustomFields) {
		
		// the id is "<item type>/<entry id>", as search reads the uploaded entries per item type
		IBASEObjectML convertedObject = getNew(applicationContext, StringUtils.substringBefore(id, "/"));
		// TODO: DEFINE CORRECT ITEM IDENTIFIER / EXTERNAL IDENTIFIER
		convertedObject.setItemIdentifier(id);
		// The full id, such as "bug/17", is used for the user identifier, the record id and the
		// German subject alike.
		convertedObject.setItemIdentifierUser(id);
		convertedObject.setObjexternalcontentproviderrecordid(id);
		convertedObject.setSubjectMLString_de(id);
		// TODO: PROVIDE ADDITIONAL INFORMATION
		if(expandCustomFields) {
			// TODO: RESOLVE ATTRIBUTE MAPPING ACCORDING TO MAPPING OBJECT
			
			// IMPORT ATTRIBUTE INFO VIA METADATA
			for(IDTXSyncCustomFieldMapping syncCustomFieldMappingInstance : getSyncFieldMapping(applicationContext)) {
				String key = syncCustomFieldMappingInstance.getFieldId();
				// A field missing from the entry yields null, which is still passed to
				// setCustomField.
				Object customFieldValue = toolResource.get(key);
				
				CustomFieldService.setCustomField(convertedObject, syncCustomFieldMappingInstance.getSyncField().getCustomField(), customFieldValue);
			}
		}
		
		return convertedObject;
	}
	

	/**
	 * Builds a blank work item whose item type carries only the identifier and the same
	 * context-prefixed record id that getAllItemTypes assigns, such as "jira_bug".
	 */
	private IBASEObjectML getNew(ApplicationContext applicationContext, String itemTypeId) {
		// TOOL INSTANCE: a work item of the item type getAllItemTypes gives for this id
		CCMWorkItemImpl instance = new CCMWorkItemImpl();
		ICCMItemType itemType = new CCMItemTypeImpl();
		itemType.setItemIdentifier(itemTypeId);
		itemType.setObjexternalcontentproviderrecordid(applicationContext.getDxcontextidentifier()+"_"+itemTypeId);
		instance.setItemType(itemType);
		instance.setItemTypeName(itemTypeId);
		return instance;
	}
	
	public CockpitHttpResponse<IBASEObject> update(ApplicationContext applicationContext, String itemId,
			IBASEObject ccmBaseInstance, Map<String,Object> additionalFields, List<IDTXTransferAttrMetadata> transferProfileEntries) {
		return null;
	}

	/**
	 * Loads a single entry only when no worker is registered; with a worker present, the result is
	 * left unset. forceCacheRefresh is not read here.
	 */
	public CockpitHttpResponse<IBASEObject> getById(ApplicationContext applicationContext, String itemId,
			boolean forceCacheRefresh) {
		CockpitHttpResponse<IBASEObject> result = new CockpitHttpResponse<IBASEObject>(); 
		
		CockpitWorkerRemoteRequest request = new CockpitWorkerRemoteRequest();
		request.setRequestMethod("about");
		
		List<CockpitWorkerRegistration> workers = workersForApplicationContext(applicationContext);
		
		if(workers.isEmpty()) {
			CockpitAdapterDataEntry dataById = remoteAdapterUtils.getDataById(
					applicationContext.getDxcontentprovideridentifier(),
					applicationContext.getCockpitContextKey(),
					itemId
			);
			// A missing entry leaves the response empty rather than failed, and search adds its
			// null result.
			if(dataById!=null) {
				// Passing true makes every sync field mapping apply to the loaded entry.
				IBASEObject convertedObject = convertFromTool(applicationContext, itemId, dataById, true);
				result.setResult(convertedObject,Status.SUCCESS);
			}
		}
		
		return result;
	}

	public CockpitHttpResponse<IBASEObject> create(ApplicationContext applicationContext, String workitemtype,
			IBASEObject incomingInstance, List<IDTXTransferAttrMetadata> transferProfileEntries) {
		return null;
	}

	
	/**
	 * Returns a new empty list on each call, so pull sync offers no field types.
	 */
	public List<DTXSyncFieldType> getSupportedSyncFieldsPull() {
		return Lists.newArrayList();
	}

	/**
	 * Returns a new empty list on each call, so push sync offers no field types.
	 */
	public List<DTXSyncFieldType> getSupportedSyncFieldsPush() {
		return Lists.newArrayList();
	}
	
}
