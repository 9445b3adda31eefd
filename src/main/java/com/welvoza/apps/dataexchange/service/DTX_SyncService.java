/*
 * Connects local domain objects to external tools through sync-client beans. init picks a client
 * from a content provider's type, and the setApplicationContext overloads build an
 * ApplicationContext holding connection data, sync fields and field mappings, stored in a map
 * keyed per provider. Public entry points such as pushDirectly, pullOnly, importItemsFromTool,
 * importItemById, createNewItem, updateItem, mergeAndExecute and createLink resolve a context,
 * call init, fetch the stored ApplicationContext and pass it to the client. Each successful init
 * replaces the stored context for its key, so sync fields appended later last only until the next
 * init of that provider. Tool items go through the client converter and the import processor, and
 * link handling and template-based creation build on importItemById.
 */
package com.welvoza.apps.dataexchange.service;

import com.welvoza.adapter.remote.adapter.RemoteAdapterCore;
import com.welvoza.apps.ccm.facade.ICCM_Service;
import com.welvoza.apps.dataexchange.IDTX_SyncService;
import com.welvoza.apps.dataexchange.converter.DTX_ClientConverter;
import com.welvoza.apps.dataexchange.converter.DTX_DataTransferObject;
import com.welvoza.apps.dataexchange.dataprovider.DTX_RelationshipService;
import com.welvoza.licensing.facade.model.CockpitLicense;
import com.welvoza.licensing.facade.model.FeaturePackageLicense;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.ICockpitPersistable;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.converter.module_1_1.dataexchange.DATAEXCHANGE_AdapterConverter;
import com.welvoza.server.core.converter.module_1_1.system.base.BASE_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentproviderquery.DTX_ContentProviderQuery;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_link.DTX_Link;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_relationship.DTX_Relationship;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroup;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfile;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofileentry.DTX_TransferProfileEntry;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_requirement.CCM_Requirement;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.audit_modificationevent.AUDIT_ModificationEvent;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_action.AUDITLOG_action;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_objectevent.AUDITLOG_ObjectEvent;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovider.IDTX_ContentProvider;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovideroperation.IDTX_ContentProviderOperation;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery.IDTX_ContentProviderQuery;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_link.IDTX_Link;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_relationship.IDTX_Relationship;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTX_SyncField;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldgroup.IDTX_SyncFieldGroup;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.IDTX_TransferProfileEntry;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfertype.DTX_TransferType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfield.IBASE_CustomField;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_base.ICCM_Base;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_itemtype.ICCM_ItemType;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_workitem.ICCM_WorkItem;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_link.DTX_LinkRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroupRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfileRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_requirement.CCM_RequirementRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_workitem.CCM_WorkItemRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsPublicService;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.module_1_1.system.system_index.SYSTEM_IndexService;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.UrlUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.context.AppContext;
import com.welvoza.server.core.utils.context.LocalContextService;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.welvoza.server.core.utils.session.SecurityHelper;
import com.welvoza.server.core.utils.stringtemplates.StringHandling;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.base.Stopwatch;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gson.reflect.TypeToken;

import io.promind.adapter.facade.ICockpitPublicAdapter;
import io.promind.adapter.facade.ICockpitSyncClient;
import io.promind.adapter.facade.ICockpitSyncClientPrepare;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.IDTXContentProvider;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_link.DTXLinkImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_link.IDTXLink;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.IDTXSyncCustomFieldMapping;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield.DTXSyncFieldImpl;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfield.IDTXSyncField;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.links.link_linktype.ILINKLinkType;
import io.promind.adapter.facade.domain.module_1_1.links.link_linktype.LINKLinkTypeImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectwithcustomfields.IBASEObjectWithCustomFields;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_base.ICCMBase;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.adapter.facade.model.apps.clmexchamgeapp.CockpitAdapterDataMappingEntry;
import io.promind.adapter.facade.model.apps.dtxapp.DTX_ClientConverted;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.response.ResponseSearch;
import io.promind.adapter.facade.utils.CustomFieldService;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.job.JobResultResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.logger.DefaultLogger;
import io.promind.logging.model.Audience;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.logging.model.Severity;
import io.promind.utils.ClassUtils;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service whose public methods run in a transaction. Besides the injected services it keeps
 * mutable state between calls: queryId, queryString and queryOverrideAlwaysFireEvents are written
 * by init(IDTX_ContentProviderOperation) and prepareQuery and read by later steps of the same
 * thread, so concurrent requests each keep their own. It also holds the ApplicationContext map and
 * the lookup caches, so the order of calls on this bean matters.
 */
@Service("dtx_SyncService") 
@Transactional
public class DTX_SyncService implements IDTX_SyncService, Serializable
{

	private static final long serialVersionUID                                      = 1L;

	private static final Logger LOGGER                                              = LoggerFactory.getLogger(DTX_SyncService.class);

	/**
	 * Holds the raw query text after init(IDTX_ContentProviderOperation) and the formatted text
	 * after prepareQuery, per thread. init keeps the previous value when it finds no client.
	 */
	private final ThreadLocal<String> queryId                                       = new ThreadLocal<>();
	/**
	 * Read by importItemsFromTool as the search text, and as the cache key when no query id is
	 * set. queryOrCreateItem2 reads it straight after prepareQuery, and importItems uses it in its
	 * warning for an empty batch.
	 */
	private final ThreadLocal<String> queryString                                   = new ThreadLocal<>();
	/**
	 * Starts as false on every thread and changes only when init(IDTX_ContentProviderOperation)
	 * runs with a DTX_ContentProviderQuery, which stores dxoverridefireevents, or false when that
	 * is null. importItems hands it to the import processor. The value stays on the thread until
	 * the next such init, so later calls that skip that init reuse it.
	 */
	private final ThreadLocal<Boolean> queryOverrideAlwaysFireEvents                = ThreadLocal.withInitial(() -> false);

	/**
	 * Maps item identifier plus "_" plus context identifier to the timestamps of recent tool
	 * create and update calls, which canPerformToolOperationOnObject trims and counts. It is
	 * shared by all threads using this bean; no method here removes a key, only the lists inside
	 * are trimmed.
	 */
	private Map<String, List<Long>> instanceModificationCache                         = Maps.newConcurrentMap();

	@PersistenceContext(unitName = "cockpit365-PU")
	private EntityManager       entityManager;

	@Autowired
	private UserContextUtil  userContext;

	/**
	 * Same type as base_CustomFieldsService below. This field converts context params into adapter
	 * values and reloads custom fields before createNewItem and updateItem, while the other looks
	 * up custom fields by identifier in pushDirectly.
	 */
	@Autowired
    private BASE_CustomFieldsService    customFieldService;

	/**
	 * Runs the JPQL lookup in processPagedImport, always reached through getBase_QueryService so
	 * that a setter-injected instance is used.
	 */
	@Autowired
	private BASE_QueryService base_QueryService;

	/**
	 * Formats template text against a map of named values; used for query strings in prepareQuery
	 * and for conversion expressions in processConversionExpr.
	 */
	@Autowired
	private StringHandling              stringHandling;

	/**
	 * Receives the converted batches from importItems and importItemById and returns the persisted
	 * objects.
	 */
	@Autowired
	private DATAEXCHANGE_ImportProcessor dataexchange_ImportProcessor;

	@Autowired
	private BASE_CustomFieldsService base_CustomFieldsService;

	@Autowired
	private DTX_SyncFieldGroupRepository  dTX_SyncFieldGroupRepository;

	@Autowired
	private DTX_ContentProviderContextRepository dTX_ContentProviderContextRepository;

	/**
	 * Converts in both directions between local objects and adapter objects, and turns sync field
	 * groups and field mappings into adapter lists. Code here reaches it through
	 * getDtx_ClientConverter, so an instance set by the setter takes effect everywhere.
	 */
	@Autowired
	private DTX_ClientConverter dtx_ClientConverter;

	@Autowired
	private DTX_LinkRepository           dtx_LinkRepository;

	@Autowired
	private DTX_TransferProfileRepository dTX_TransferProfileRepository;

	/**
	 * Supplies the sync fields of a transfer profile for a context, and fills missing transfer
	 * entries in mergeAndExecute.
	 */
	@Autowired
	private DTX_TransferProfileService dtx_TransferProfileService;

	@Autowired
	private CCM_WorkItemRepository   cCM_WorkItemRepository;

	@Autowired
	private CCM_RequirementRepository cCM_RequirementRepository;

	/**
	 * Returns the links of a local object; push(ICockpitPersistable) uses them to pick the push
	 * field group of each linked side.
	 */
	@Autowired
	private DTX_RelationshipService  dtx_RelationshipService;

	@Autowired
	private LocalContextService      localContextService;

	@Autowired
	private BeanUtils                beanUtils;

	@Autowired
	private SYSTEM_IndexService      system_IndexService;

	@Autowired
	private SecurityHelper           securityHelper;

	@Autowired
	private ClassManager             classManager;

	@Autowired
	private CockpitEventLogging      cockpitEventLogging;


	/**
	 * Returned directly by init for the REMOTE type instead of a bean lookup by name.
	 */
	@Autowired
	private RemoteAdapterCore 		remoteClient;


	/**
	 * Provides the license cache read by hasLicense, and the global cache and cache identifiers
	 * used by importItemsFromTool.
	 */
	@Autowired
	private AppCache appCache;

	/** This service through its proxy, so that importItems runs each batch in its own transaction. */
	@Autowired
	@Lazy
	private DTX_SyncService dtx_SyncService;

	/**
	 * Created lazily by getPushDirectlyDuplicateQueryCache. Keys are duplicate-check query strings
	 * and values are the successful create responses of pushDirectly.
	 */
	private Cache<String, CockpitHttpResponse<IBASEObject>> pushDirectlyDuplicateQueryCache;

	/**
	 * Keyed by geApplicationContxtIdentifier(provider). Being transient, it is null after
	 * deserialization, which is why most accessors below create it again when null.
	 */
	private transient Map<String, ApplicationContext>       applicationContext = Maps.newConcurrentMap();


	/**
	 * Spring fills this map with every sync client bean, keyed by bean name. Only getSyncClients
	 * and getPublicSyncClients read it; init looks clients up by fixed bean names instead.
	 */
	@Autowired
	private Map<String,ICockpitSyncClient<IBASEObject,?>> syncClients;

    /**
     * Created lazily in getContentProviderContextByIdentifier with no size limit or expiry. It
     * maps client domain code plus "_" plus the identifier passed in to the id of the context
     * found for it.
     */
    private Cache<String, String> contextMapping;


    /**
     * Builds the key of the applicationContext map from type, "_", base URL (or the external key
     * when the base URL is blank) and, if a default user is set, "_" plus that user. Type T, base
     * URL B and user U give "T_B_U"; with a blank base URL, key K and no user the result is "T_K".
     * A null type still leaves the leading underscore, and providers with equal type, base URL and
     * user share one context.
     */
    private String geApplicationContxtIdentifier(IDTX_ContentProvider dtx_ContentProvider) {
        StringBuilder appContextId = new StringBuilder();
        if (dtx_ContentProvider.getDxtype() != null)
        {
            appContextId.append(dtx_ContentProvider.getDxtype());
        }
        appContextId.append("_");
        if (StringUtils.isNotBlank(dtx_ContentProvider.getDxbaseurl()))
        {
            appContextId.append(dtx_ContentProvider.getDxbaseurl());
        }
        else
        {
            appContextId.append(dtx_ContentProvider.getObjexternalkey());
        }
        if (StringUtils.isNotBlank(dtx_ContentProvider.getDxdefaultuser()))
        {
            appContextId.append("_");
            appContextId.append(dtx_ContentProvider.getDxdefaultuser());
        }
        return appContextId.toString();
    }

    /**
     * Prefers the provider of the operation's objexternalcontentprovidercontext and falls back to
     * that of its dxexternalcontext. When neither has a provider the result is an empty string.
     */
    private String geApplicationContxtIdentifier(IDTX_ContentProviderOperation dtx_ContentProviderOperation) {
        StringBuilder appContextId = new StringBuilder();
        if (dtx_ContentProviderOperation.getObjexternalcontentprovidercontext()!=null && dtx_ContentProviderOperation.getObjexternalcontentprovidercontext().getDxcontentprovider()!=null) {
            IDTX_ContentProvider dtx_ContentProvider = dtx_ContentProviderOperation.getObjexternalcontentprovidercontext().getDxcontentprovider();
            appContextId.append(geApplicationContxtIdentifier(dtx_ContentProvider));
        } else if (dtx_ContentProviderOperation.getDxexternalcontext()!=null && dtx_ContentProviderOperation.getDxexternalcontext().getDxcontentprovider()!=null) {
            IDTX_ContentProvider dtx_ContentProvider = dtx_ContentProviderOperation.getDxexternalcontext().getDxcontentprovider();
            appContextId.append(geApplicationContxtIdentifier(dtx_ContentProvider));
        }

        return appContextId.toString();
    }

	/**
	 * Returns the stored context for the provider of contentProviderContext, calling
	 * init(contentProviderContext) once to create it when missing. Returns null for a null context
	 * or provider, and also when init stores nothing for the key. On every call it installs a new
	 * DefaultLogger named after the context key, wires in event logging, creates the sync field
	 * list only when it is null, and clears the root log entry. These settings therefore belong to
	 * the most recent caller of this method.
	 */
	public ApplicationContext getApplicationContext(IDTX_ContentProviderContext contentProviderContext)
	{
		if (applicationContext == null)
		{
			applicationContext = Maps.newConcurrentMap();
		}

		if(contentProviderContext!=null && contentProviderContext.getDxcontentprovider()!=null)
		{
			String appContextId = geApplicationContxtIdentifier(contentProviderContext.getDxcontentprovider());
			ApplicationContext appContext = null;
			if (applicationContext.containsKey(appContextId))
			{
				appContext = applicationContext.get(appContextId);
			}
			else
			{
				init(contentProviderContext);// init operation to create the context
				if (applicationContext.containsKey(appContextId))
				{
					appContext = applicationContext.get(appContextId);
				}
			}

			// LOGGING
			AUDITLOG_LogLevel logLevel = contentProviderContext.getDxloglevel();
			if (logLevel == null) {
				logLevel = AUDITLOG_LogLevel.DEFAULT;
			}
			DefaultLogger logger = new DefaultLogger(LOGGER, cockpitEventLogging, contentProviderContext.getObjexternalkey());
			// DEBUG initialises the logger at TRACE and DEFAULT at WARN. Any other level leaves it
			// as its constructor built it, without init.
			switch (logLevel) {
			case DEBUG:
				logger.init(LogLevel.TRACE, null);
				break;
			case DEFAULT:
				logger.init(LogLevel.WARN, null);
				break;
			default:
				break;
			}
			if (appContext!=null) appContext.setLogger(logger);
			if (appContext!=null) appContext.setEventLogging(cockpitEventLogging);

			if (appContext!=null && appContext.getDxsyncfields()==null) {
				appContext.setDxsyncfields(new ArrayList<>());
			}

	        // Callers such as pushDirectly and importItemsFromTool set their own root entry after
	        // this lookup, before talking to the tool.
	        if (appContext!=null) appContext.setRootLogEntry(null);

			return appContext;
		}

		return null;
	}

	/**
	 * Lookup only. Unlike the context overload it never calls init and never touches the logger,
	 * so it returns null until init(IDTX_ContentProvider) or a setApplicationContext has stored a
	 * context for the key.
	 */
	public ApplicationContext getApplicationContext(IDTX_ContentProvider dtx_ContentProvider)
	{
		if (applicationContext == null)
		{
			applicationContext = Maps.newConcurrentMap();
		}

		String appContextId = geApplicationContxtIdentifier(dtx_ContentProvider);

		if (applicationContext.containsKey(appContextId))
		{
			return applicationContext.get(appContextId);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Stores appContext under the provider's key and replaces any previous one. The map must
	 * already exist, because unlike most accessors this one does not create it when null.
	 */
	public void updateApplicationContext(IDTX_ContentProvider dtx_ContentProvider, ApplicationContext appContext)
	{
		String appContextId = geApplicationContxtIdentifier(dtx_ContentProvider);
		applicationContext.put(appContextId, appContext);
	}


	/**
	 * Used by importItemsFromTool and importItemById after an init. When the operation has a sync
	 * field group, its converted fields and the context's converted field mappings are appended to
	 * whatever the shared lists already hold. A log level on the operation swaps in a fresh
	 * logger.
	 */
	private ApplicationContext getApplicationContext(IDTX_ContentProviderOperation contentProviderOperation, IDTX_TransferProfile transferProfile )
	{
		ApplicationContext appContext = getApplicationContext(contentProviderOperation.getDxexternalcontext());
		if (appContext != null)
		{
			if (contentProviderOperation.getDxsyncfieldgroup() != null)
			{
			    if (appContext.getDxsyncfields() == null)
			    {
			        appContext.setDxsyncfields(new ArrayList<>());
			    }
			    appContext.getDxsyncfields().addAll(getDtx_ClientConverter().convertSyncFields(contentProviderOperation.getDxsyncfieldgroup().getDxfields(), transferProfile, contentProviderOperation.getDxexternalcontext(), true));
			    if (appContext.getDxfieldmapping() == null)
                {
                    appContext.setDxfieldmapping(new ArrayList<>());
                }
			    appContext.getDxfieldmapping().addAll(getDtx_ClientConverter().convertSyncFieldMapping(contentProviderOperation.getDxexternalcontext().getDxfieldmapping(), contentProviderOperation.getDxexternalcontext()));
			}
			if (contentProviderOperation.getDxloglevel() != null) {

				// Built with the no-argument constructor, so it replaces the logger that
				// getApplicationContext(context) just installed, together with its context key.
				DefaultLogger logger = new DefaultLogger();

				switch (contentProviderOperation.getDxloglevel()) {
				case DEBUG:
					logger.init(LogLevel.TRACE, null);
					break;
				case DEFAULT:
					logger.init(LogLevel.WARN, null);
					break;
				default:
					break;
				}

				appContext.setLogger(logger);
			}
			return appContext;
		}

		return null;
	}
    /**
     * Builds a fresh context from the provider, which the provider overload also stores under the
     * provider key, then copies the context identifier, name and provider key from
     * contentProviderContext. Params are converted only when the list is non-empty, and converted
     * field mappings are appended. init(IDTX_ContentProviderContext) calls this for every type it
     * does not skip, whether or not a client was found.
     */
    private ApplicationContext setApplicationContext(IDTX_ContentProviderContext contentProviderContext)
    {
        ApplicationContext appContext = setApplicationContext(contentProviderContext.getDxcontentprovider(), contentProviderContext.getObjexternalkey());
        appContext.setDxcontextidentifier(contentProviderContext.getDxcontextidentifier());
        appContext.setDxcontextname(contentProviderContext.getDxcontextname());
        if (contentProviderContext.getDxcontentprovider()!=null)
        {
            appContext.setDxcontentprovideridentifier(contentProviderContext.getDxcontentprovider().getObjexternalkey());
        }
        if (contentProviderContext.getDxparams() != null && !contentProviderContext.getDxparams().isEmpty())
        {
            List<IBASECustomFieldValue> appContextParams = Lists.newArrayList();
            for (IBASE_CustomFieldValue dxParam : contentProviderContext.getDxparams())
            {
                IBASECustomFieldValue appContextParam = customFieldService.convertCustomFieldValue(dxParam);
                appContextParams.add(appContextParam);
            }
            appContext.setDxparams(appContextParams);
        }
        if (contentProviderContext.getDxfieldmapping() != null && !contentProviderContext.getDxfieldmapping().isEmpty())
        {
            if (appContext.getDxfieldmapping() == null)
            {
                appContext.setDxfieldmapping(new ArrayList<>());
            }
            appContext.getDxfieldmapping().addAll(getDtx_ClientConverter().convertSyncFieldMapping(contentProviderContext.getDxfieldmapping(), contentProviderContext));
        }
        return appContext;
    }
    /**
     * Creates a new ApplicationContext from the provider's connection settings and stores it under
     * the provider key, replacing any earlier one. Values are trimmed; a blank user, base URL or
     * context path stays null. The password is decrypted by securityHelper only when set, a null
     * or non-positive port stays 0, and the protocol is "https" for HTTPS or DEFAULT, "http" for
     * HTTP, and null otherwise. init(provider) passes "NONE" as contextKey.
     */
    private ApplicationContext setApplicationContext(IDTX_ContentProvider dtx_ContentProvider, String contextKey)
    {
        String appContextId = geApplicationContxtIdentifier(dtx_ContentProvider);

        String username = null;
        String password = null;
        String protocol = null;
        String host = null;
        Integer port = 0;
        String contextPath = null;
        if (StringUtils.isNotBlank(dtx_ContentProvider.getDxdefaultuser()))
        {
            username = StringUtils.trim(dtx_ContentProvider.getDxdefaultuser());
        }
        if (StringUtils.isNotBlank(dtx_ContentProvider.getDxdefaultpassword()))
        {
            password = securityHelper.decrypt((Identifiable) dtx_ContentProvider,
                    StringUtils.trim(dtx_ContentProvider.getDxdefaultpassword()));
        }
        if (dtx_ContentProvider.getDxprotocol() != null)
        {
            switch (dtx_ContentProvider.getDxprotocol())
            {
            // DEFAULT falls through to the HTTPS branch.
            case HTTPS:
            case DEFAULT:
                protocol = "https";
                break;
            case HTTP:
                protocol = "http";
                break;
            default:
                break;
            }
        }
        if (StringUtils.isNotBlank(dtx_ContentProvider.getDxbaseurl()))
        {
            host = StringUtils.trim(dtx_ContentProvider.getDxbaseurl());
        }
        if (dtx_ContentProvider.getDxport() != null && dtx_ContentProvider.getDxport() > 0)
        {
            port = dtx_ContentProvider.getDxport();
        }
        if (StringUtils.isNotBlank(dtx_ContentProvider.getDxcontextpath()))
        {
            contextPath = StringUtils.trim(dtx_ContentProvider.getDxcontextpath());
        }

        ApplicationContext appContext = new ApplicationContext(username,
                password,
                protocol,
                host,
                port,
                contextPath, null, null, contextKey);
        appContext.setDxcontentprovideridentifier(dtx_ContentProvider.getObjexternalkey());
        appContext.setClientId(dtx_ContentProvider.getDxdefaultclientid());
        appContext.setClientSecret(dtx_ContentProvider.getDxdefaultclientsecret());
        appContext.setEventLogging(cockpitEventLogging);

        if (applicationContext == null)
        {
            applicationContext = Maps.newConcurrentMap();
        }
        applicationContext.put(appContextId, appContext);

        return appContext;
    }

	/**
	 * Called by init(operation) with a null profile once a client was found. Besides the context
	 * fields it fills dxsyncfields from the transfer profile's fields for the context, or
	 * otherwise from the operation's own group. A blank identifier becomes "INVALID" and a blank
	 * name "". The result is stored twice: by the inner call under the provider key of
	 * dxexternalcontext, and here under the operation key, which prefers
	 * objexternalcontentprovidercontext's provider, so the two keys can differ. Without an
	 * external context, null is returned.
	 */
	private ApplicationContext setApplicationContext(IDTX_ContentProviderOperation dtx_ContentProviderOperation, IDTX_TransferProfile transferProfile)
	{

	    ApplicationContext appContext = null;

        String appContextId = geApplicationContxtIdentifier(dtx_ContentProviderOperation);

			IDTX_ContentProviderContext contentProviderContext  = dtx_ContentProviderOperation.getDxexternalcontext();
			if (contentProviderContext != null)
			{
			    IDTX_ContentProvider contentProvider = contentProviderContext.getDxcontentprovider();
			    String contentProviderIdentifier = "INVALID";
			    if (StringUtils.isNotBlank(contentProviderContext.getDxcontextidentifier()))
			    {
			        contentProviderIdentifier = contentProviderContext.getDxcontextidentifier();
			    }
			    String contentProviderName = "";
			    if (StringUtils.isNotBlank(contentProviderContext.getDxcontextname()))
			    {
			        contentProviderName = contentProviderContext.getDxcontextname();
			    }

			    appContext = setApplicationContext(contentProvider, contentProviderContext.getObjexternalkey());
	            appContext.setDxcontextidentifier(contentProviderIdentifier);
	            appContext.setDxcontextname(contentProviderName);
	            if (contentProvider!=null)
	            {
	                appContext.setDxcontentprovideridentifier(contentProvider.getObjexternalkey());
	            }

	            if (transferProfile != null)
	            {
	            	List<IDTX_SyncField> syncFieldList = dtx_TransferProfileService.getSyncFieldsForContext(transferProfile, contentProviderContext);
					if (appContext.getDxsyncfields() == null)
				    {
				        appContext.setDxsyncfields(new ArrayList<>());
				    }
				    appContext.getDxsyncfields().addAll(getDtx_ClientConverter().convertSyncFields(syncFieldList, transferProfile, dtx_ContentProviderOperation.getDxexternalcontext(), true));
				} else if (dtx_ContentProviderOperation.getDxsyncfieldgroup() != null)
	            {
				    if (appContext.getDxsyncfields() == null)
                    {
                        appContext.setDxsyncfields(new ArrayList<>());
                    }
                    appContext.getDxsyncfields().addAll(getDtx_ClientConverter().convertSyncFields(dtx_ContentProviderOperation.getDxsyncfieldgroup().getDxfields(), transferProfile, dtx_ContentProviderOperation.getDxexternalcontext(), true));
	            }

	            if (!contentProviderContext.getDxparams().isEmpty())
	            {
                    List<IBASECustomFieldValue> appContextParams = Lists.newArrayList();
                    for (IBASE_CustomFieldValue dxParam : contentProviderContext.getDxparams())
                    {
                        IBASECustomFieldValue appContextParam = customFieldService.convertCustomFieldValue(dxParam);
                        appContextParams.add(appContextParam);
                    }
	            	appContext.setDxparams(appContextParams);
	            }


				if (applicationContext == null)
				{
					applicationContext = Maps.newConcurrentMap();
				}
				applicationContext.put(appContextId, appContext);
			}
		return appContext;
	}

	/**
	 * Accepts a DTX_Type constant name. Any name that valueOf rejects, null included, counts as
	 * unlicensed instead of throwing.
	 */
	public boolean hasLicense(String adapterName)
	{
	    DTX_Type type = null;
	    try
	    {
	        type = DTX_Type.valueOf(adapterName);
	    } catch (Exception ex) {}
	    if (type!=null)
	    {
            return hasLicense(type);
	    }
	    return false;
	}

	/**
	 * Grants the adapter when the user holds the role built as "FEATUREPACKAGE::5_1::ADAPTER_"
	 * plus the type, so type T needs "FEATUREPACKAGE::5_1::ADAPTER_T". Otherwise it searches the
	 * cached license of the current client domain for a feature package with that same reference.
	 * No cached license means unlicensed, while a user with no client domain is granted the
	 * adapter. Only this second path adds a user warning and logs the user's roles when the check
	 * fails.
	 */
	private boolean hasLicense(DTX_Type dtxType)
	{
		String featureRefernece = "FEATUREPACKAGE::5_1::ADAPTER_"+dtxType;
		boolean hasLicense = false;
		if(userContext.hasRole(featureRefernece))
		{
			hasLicense = true;
		} else {
			if (userContext.getCurrentClientDomain() != null) {
				CockpitLicense license = (CockpitLicense) appCache.getLicenseCache().getIfPresent(userContext.getCurrentClientDomain().getActivationKey());
				if(license != null)
				{
					for (FeaturePackageLicense featurePackage : license.getLicenseForFeaturePackages()) {
						if(featurePackage != null && StringUtils.equals(featurePackage.getReference(), featureRefernece) )
						{
							hasLicense = true;
							break;
						}
					}
				}
			} else {
				// FALLBACK!
				LOGGER.info("Fallback - assign license if no domain");
				hasLicense = true;
			}
			if(!hasLicense)
			{
				CockpitLogging.addWarning("LIC0000006", new String[] { dtxType.name(),  "Not licensed" });
				LOGGER.warn("User has roles: {}", userContext.getRoles());
			}
		}
		return hasLicense;
	}
	
	public Map<String,ICockpitSyncClient<IBASEObject,?>> getSyncClients(){
		return syncClients;
	}
	
	/**
	 * Filters the injected clients down to those that also implement the public adapter interface.
	 * Returns an empty list when no clients were injected.
	 */
	public List<ICockpitPublicAdapter> getPublicSyncClients(){
		List<ICockpitPublicAdapter> publicAdapterList = Lists.newArrayList();
		Map<String, ICockpitSyncClient<IBASEObject, ?>> clients = getSyncClients();
		if (clients!=null) {
		for (Map.Entry<String, ICockpitSyncClient<IBASEObject, ?>> adapter : clients.entrySet()) {
			if (adapter.getValue() instanceof ICockpitPublicAdapter) {
				publicAdapterList.add((ICockpitPublicAdapter) adapter.getValue());
			}
		}
		}
		return publicAdapterList;
	}

	/**
	 * Resolves the sync client bean for the provider's type; when one is found it stores a fresh
	 * ApplicationContext with context key "NONE". Seven types return null here and three are
	 * looked up only after hasLicense succeeds. REMOTE uses remoteClient, six types use fixed bean
	 * names, and any other type uses its toString in lower case plus "Client", so FOO maps to bean
	 * "fooClient". Only a missing bean is caught, logged and turned into null.
	 */
	public ICockpitSyncClient<IBASEObject,?> init(IDTX_ContentProvider contentProvider)
	{
		ICockpitSyncClient<IBASEObject,?> o = null;
		if (contentProvider != null && contentProvider.getDxtype() != null)
		{
		    try
		    {
		        switch (contentProvider.getDxtype())
		        {
		            case JIRA :
		            case CONFLUENCE :
		            case RTC :
		            case DOORSNG :
		            case VSTS :
		            case SERVICENOW :
		            case MSEXCHANGE :
		                break;
		            case UNSPECIFIED :
		                o = (ICockpitSyncClient) AppContext.getBean("unspecifiedClient");
		                break;
		            case APPEXCHANGE :
		                o = (ICockpitSyncClient) AppContext.getBean("appExchangeClient");
		                break;
		            case C365LOCALDOMAIN :
		            	o = (ICockpitSyncClient) AppContext.getBean("cockpit365CurrentClientDomainClient");
		                break;
		            case C365REMOTEDOMAIN :
		            	o = (ICockpitSyncClient) AppContext.getBean("cockpit365RemoteClient");
		                break;

		            case EXCEL :
		                if (hasLicense(contentProvider.getDxtype())) {
		                o = (ICockpitSyncClient) AppContext.getBean("excelClient");
		                }
		                break;
		            case FILESYSTEM :
		                if (hasLicense(contentProvider.getDxtype())) {
		                o = (ICockpitSyncClient) AppContext.getBean("fileSystemClient");
		                }
		                break;
		            case POP3MAILBOX :
		                if (hasLicense(contentProvider.getDxtype())) {
		                o = (ICockpitSyncClient) AppContext.getBean("pop3MailboxClient");
		                }
		                break;
		            case WEBDAV :
		            	o = (ICockpitSyncClient) AppContext.getBean("webdavClient");
		                break;


		            case PROCESSENGINE :
		                o = (ICockpitSyncClient) AppContext.getBean("camundaEngineBridge");
		                break;


		            case REMOTE :
		                o = remoteClient;
		                break;

		            default :
		            	String syncClientName = contentProvider.getDxtype().toString().toLowerCase();
		                o = (ICockpitSyncClient) AppContext.getBean(syncClientName + "Client");
		                break;
		        }

		        // prepare() runs every time init resolves a client that implements the prepare
		        // interface, before the context is stored.
		        if (o!=null && o instanceof ICockpitSyncClientPrepare) {
		        	((ICockpitSyncClientPrepare)o).prepare();
		        }
		    }
		    catch (NoSuchBeanDefinitionException ex)
		    {
		        LOGGER.error("No such bean", ex);
		        o = null;

		    }
		    if (o!=null)
		    {
		        // The stored context is replaced even when one exists for this key, so values
		        // added to the old object are no longer reachable through the map.
		        setApplicationContext(contentProvider,"NONE");
		    }
		}
		return o;
	}

	/**
	 * Returns the client's help with its _de subject set to the about title when getAbout succeeds
	 * with a result, or to the context's name otherwise. Returns null when init finds no client.
	 */
	public Help getClientContextHelp(IDTX_ContentProviderContext context)
	{
		ICockpitSyncClient<IBASEObject, ?> syncClient = init(context);
		if(syncClient != null)
		{
			Help help = syncClient.getHelp();

			CockpitHttpResponse<IDTXContentProvider> clientAbout = syncClient.getAbout(getApplicationContext(context));
			if(clientAbout.isSuccess() &&  clientAbout.getResult() != null) {
				help.setSubjectMLString_de(clientAbout.getResult().getSubjectMLString());
			} else {
				help.setSubjectMLString_de(context.getObjname());
			}
			return help;
		}
		return null;
	}


	/**
	 * Returns null without touching the stored contexts for a provider without type, for
	 * APPEXCHANGE and for the two domain types. Every other type is resolved through
	 * init(provider), after which the context is rebuilt from the context's own settings even when
	 * no client was found. A null context returns null; a non-null context must have a provider.
	 */
	public ICockpitSyncClient<IBASEObject,?> init(IDTX_ContentProviderContext dtx_ContentProviderContext)
	{
		ICockpitSyncClient<IBASEObject,?> syncClient = null;
		if (dtx_ContentProviderContext != null)
		{
			IDTX_ContentProvider dtx_ContentProvider = dtx_ContentProviderContext.getDxcontentprovider();
			if (dtx_ContentProvider.getDxtype() != null)
			{
				switch (dtx_ContentProvider.getDxtype())
				{
					case APPEXCHANGE :
					case C365LOCALDOMAIN :
				    case C365REMOTEDOMAIN :
						// do nothing and return null
						break;

					default :
						syncClient = init(dtx_ContentProvider);
						setApplicationContext(dtx_ContentProviderContext);
						break;
				}
			}
		}
		return syncClient;
	}

	/**
	 * Resolves the client through init(context) of the operation's dxexternalcontext. With a
	 * client, it rebuilds the context from the operation and records the query text, query id and
	 * fire-events override of a DTX_ContentProviderQuery; text and id become null for other
	 * operations, while the override stays. Without a client, it adds a warning naming the
	 * provider, and a later prepareQuery formats whatever text the thread held before.
	 */
	public ICockpitSyncClient<IBASEObject,?> init(IDTX_ContentProviderOperation dtx_ContentProviderOperation)
	{
		ICockpitSyncClient<IBASEObject,?> syncClient = init(dtx_ContentProviderOperation.getDxexternalcontext());
		if(syncClient!=null) {
	        setApplicationContext(dtx_ContentProviderOperation, null);
	        queryString.set((dtx_ContentProviderOperation instanceof DTX_ContentProviderQuery) ? ((DTX_ContentProviderQuery)dtx_ContentProviderOperation).getDxquery() : null);
	        queryId.set((dtx_ContentProviderOperation instanceof DTX_ContentProviderQuery) ? ((DTX_ContentProviderQuery)dtx_ContentProviderOperation).getDxqueryid() : null);
	        if (dtx_ContentProviderOperation instanceof DTX_ContentProviderQuery) {
	            queryOverrideAlwaysFireEvents.set(((DTX_ContentProviderQuery)dtx_ContentProviderOperation).getDxoverridefireevents()!=null ? ((DTX_ContentProviderQuery)dtx_ContentProviderOperation).getDxoverridefireevents().booleanValue() : false);
	        }
		} else {
			CockpitLogging.addWarning("DTXV0000004", new String[] { dtx_ContentProviderOperation.getDxexternalcontext().getDxcontentprovider().getObjname() });
		}
		return syncClient;
	}


	/**
	 * Refreshes only the app-info fields of the provider entity: the client's getAbout version and
	 * subject go into dxappinfoversion and dxappinfotitle. A failed or empty answer writes a fixed
	 * failure text into both. Nothing is persisted here, and a missing client adds an error
	 * message.
	 */
	public void retrieveApplicationContexts(DTX_ContentProvider dtx_ContentProviderInstance)
	{
		ICockpitSyncClient<IBASEObject,?> syncClient = init(dtx_ContentProviderInstance);
		if(syncClient != null )
		{
			// get About
			CockpitHttpResponse<IDTXContentProvider> aboutInstance = syncClient.getAbout(getApplicationContext(dtx_ContentProviderInstance));
			if(aboutInstance.isSuccess() && aboutInstance.getResult() != null)
			{
				dtx_ContentProviderInstance.setDxappinfoversion(aboutInstance.getResult().getDxappinfoversion());
				dtx_ContentProviderInstance.setDxappinfotitle(aboutInstance.getResult().getSubjectMLString());
			} else
			{
				dtx_ContentProviderInstance.setDxappinfoversion("No valid about returned");
				dtx_ContentProviderInstance.setDxappinfotitle("No valid about returned");
			}
		} else
		{
			CockpitLogging.addGenericMessage(Severity.ERROR, "Adapter not found", dtx_ContentProviderInstance.getObjname());
		}
	}


	/**
	 * prepare query
	 * @param dtx_ContentProviderQueryInstance
	 * @param context
	 */
	public void prepareQuery(IDTX_ContentProviderQuery dtx_ContentProviderQueryInstance, Map<String, Object> context)
	{
		// Calling init here resets this thread's query text to the raw dxquery before formatting,
		// so prepareQuery formats the query of the operation passed in. queryOrCreateItem2 relies
		// on this for duplicate-check queries.
		ICockpitSyncClient<IBASEObject,?> syncClient = init(dtx_ContentProviderQueryInstance);

		// A null map is replaced so that placeholders can be added. A map passed in is filled in
		// place, so the caller sees the added keys.
		if(context==null) context = Maps.newHashMap();
		// Without a last-success date the placeholders are based on a fixed early default date, so
		// a query that never succeeded still gets values.
		Date lastExecutionDate = DateUtils.getDateFromString("01.01.2000");
		if(dtx_ContentProviderQueryInstance.getDxlastsuccess() != null)
		{
			lastExecutionDate = dtx_ContentProviderQueryInstance.getDxlastsuccess();
		}
		// Placeholders are added only when a client exists, because the client supplies the date
		// formats. Without a client the text is still formatted, using only what the caller put
		// into the map.
		if(syncClient != null)
		{
			context.put("lastExecutionDate", syncClient.formatDateAsString(lastExecutionDate));
			context.put("lastExecutionDateTime", syncClient.formatDateTimeAsString(lastExecutionDate));

			// For a last success at 10:00 the -1m, -5m, -1h, -6h, -12h and -24h keys hold 09:59,
			// 09:55, 09:00, 04:00, 22:00 of the previous day and 10:00 of the previous day, each
			// in the client's date-time format.
			context.put("lastExecutionDateTime-1m", syncClient.formatDateTimeAsString(DateUtils.correctByUnit(Calendar.MINUTE, lastExecutionDate, -1)));
			context.put("lastExecutionDateTime-5m", syncClient.formatDateTimeAsString(DateUtils.correctByUnit(Calendar.MINUTE, lastExecutionDate, -5)));
			context.put("lastExecutionDateTime-1h", syncClient.formatDateTimeAsString(DateUtils.correctHours(lastExecutionDate, -1)));
			context.put("lastExecutionDateTime-6h", syncClient.formatDateTimeAsString(DateUtils.correctHours(lastExecutionDate, -6)));
			context.put("lastExecutionDateTime-12h", syncClient.formatDateTimeAsString(DateUtils.correctHours(lastExecutionDate, -12)));
			context.put("lastExecutionDateTime-24h", syncClient.formatDateTimeAsString(DateUtils.correctHours(lastExecutionDate, -24)));
			BASE_CustomFieldsPublicService cfPublicService = (BASE_CustomFieldsPublicService)AppContext.getBean("base_CustomFieldsPublicService");
			context.put("cf", cfPublicService);
			// A referenced object id puts that object under "data". Without one, a "data" value
			// supplied by the caller is kept, and otherwise a transient work item with identifier
			// "dummy" is used, so templates that read data still resolve.
			if (StringUtils.isNotBlank(dtx_ContentProviderQueryInstance.getDxrefobj()))
            {
				IBASE_Object dataInstance = classManager.getObjectById(dtx_ContentProviderQueryInstance.getDxrefobj(), false);
                context.put("data", dataInstance);
            }
            else if (!context.containsKey("data"))
            {
                ICCM_WorkItem dummyInstance = new CCM_WorkItem();
                dummyInstance.setItemIdentifier("dummy");
                context.put("data", dummyInstance);
            }
		}

		// Runs even without a client, replacing the thread's query text with the formatted result.
		queryString.set(stringHandling.getFormated(queryString.get(), context));
	}

	private void addQueryParamsToContext() {
	}

	/**
	 * Builds the text stored as the query's dxresponse: a count line, one line per result, and the
	 * search string when present. Each line holds the user identifier, or else the identifier,
	 * then the first 25 characters of the subject followed by "...". A total of 0 with results
	 * present falls back to the list size, and "(Showing: n)" appears only when the total and list
	 * size differ: total 120 with 50 results gives "Returned: 120 results. (Showing: 50)".
	 */
	public String processResponse(ResponseSearch<List<IBASEObject>> searchResultResponse)
	{
		int resultSize = searchResultResponse.getTotalResults();
		if(resultSize == 0 &&  !searchResultResponse.getResult().isEmpty())
		{
			resultSize = searchResultResponse.getResult().size();
		}

		StringBuilder dxresponse = new StringBuilder();
		dxresponse.append("Returned: " + resultSize + " results.");
		if(resultSize != searchResultResponse.getResult().size())
		{
			dxresponse.append(" (Showing: " + searchResultResponse.getResult().size() + ")");
		}
		dxresponse.append("\n");

		for (IBASEObject resultInstance : searchResultResponse.getResult())
		{
			// Null results are logged and skipped; every other result must implement
			// IBASEObjectML, since the subject is read through that cast.
			if (resultInstance != null) {
				if (StringUtils.isNotEmpty(resultInstance.getItemIdentifierUser()))
				{
					dxresponse.append(resultInstance.getItemIdentifierUser());
					dxresponse.append(" ");
				}
				else if (StringUtils.isNotEmpty(resultInstance.getItemIdentifier()))
				{
					dxresponse.append(resultInstance.getItemIdentifier());
					dxresponse.append(" ");
				}
				dxresponse.append(StringUtils.left(((IBASEObjectML) resultInstance).getSubjectMLString(), 25) + "...");
				dxresponse.append("\n");
			} else {
				LOGGER.error("Result instance was NULL");
			}
		}

		if (StringUtils.isNotBlank(searchResultResponse.getSearchString()))
		{
			dxresponse.append("------\n");
			dxresponse.append("Searched for:\n");
			dxresponse.append(searchResultResponse.getSearchString());
		}

		return dxresponse.toString();
	}

	/**
	 * Runs the given query text directly against the tool of the context found by contextKey,
	 * without formatting or importing anything. The search runs only when the context has a
	 * default pull field group. A failed search adds a user error and returns the tool's response;
	 * on success the error entries of the context logger become user errors through processLog.
	 * Returns null when there is no client or no pull group.
	 */
	public ResponseSearch<List<IBASEObject>> previewResult(String contextKey, String queryString)
	{
		// identify context
		IDTX_ContentProviderContext context = getContentProviderContextByIdentifier(contextKey);
		// init
		ICockpitSyncClient<IBASEObject, ?> adapterInstance = init(context);
		ResponseSearch<List<IBASEObject>> searchByQueryResponse = null;
		List<IBASEObject> searchResult = null;
		ApplicationContext appContext = getApplicationContext(context);
		if(adapterInstance!=null) {
			IDTX_SyncFieldGroup syncFieldGroup = context.getDxdefaultfieldgrouppull();
			if (syncFieldGroup != null)
			{

				// search
				searchByQueryResponse = adapterInstance.search(appContext, queryString, null, null, 30);
				if (searchByQueryResponse!=null && searchByQueryResponse.isSuccess()) searchResult = searchByQueryResponse.getResult();
				else if (searchByQueryResponse!=null && !searchByQueryResponse.isSuccess())
				{
					CockpitLogging.addError("DTXV0000054", new String[] { "search", queryString, searchByQueryResponse.getResponse() });
					return searchByQueryResponse;
				}

				if (searchResult != null)
				{
	                processLog(appContext);

				}
				else
				{
					CockpitLogging.addError("DTXV0000051", new String[] { queryString });
				}
			}
		}
		return searchByQueryResponse;
	}

	/**
	 * Checks only the direct children of the logger's root entry. An ERROR child with a stack
	 * trace is reported with an empty code and the trace as argument; otherwise its message is
	 * used as the code with no arguments. Other severities and deeper entries are ignored.
	 */
	public void processLog(ApplicationContext applicationContext)
    {
	    if (applicationContext != null && applicationContext.getLogger() != null && applicationContext.getLogger().getRoot() != null)
	    {
	        ILogEntry root = applicationContext.getLogger().getRoot();
	        for (ILogEntry logEntry : root.getChildEntries())
	        {
	            if (logEntry.getSeverity() != null && logEntry.getSeverity().equals(Severity.ERROR))
	            {
	                if (StringUtils.isNotBlank(logEntry.getExceptionStacktrace()))
	                {
	                    CockpitLogging.addError("", new String[] { logEntry.getExceptionStacktrace() });
	                }
	                else
	                {
	                    CockpitLogging.addError(logEntry.getMessage(), new String[] {});
	                }
	            }
	        }
	    }

    }

	/**
	 * if the given object objInstance does have an identifier, it will be updated on the tool side, otherwise it will be created on the tool side.
	 * For updates the linked relationships of the instance decide which push field group is used.
	 *
	 * @param objInstance the object to be pushed to the remote tool
	 * @return a list of persisted cockpit instances, because a push operation may change other entities too.
	 */
	public List<IBASE_Object> push(ICockpitPersistable objInstance)
	{
		List<IBASE_Object> resultList = Lists.newArrayList();
		if (objInstance!=null) { if (objInstance instanceof IBASE_Object)
		{
			if (StringUtils.isNotBlank(((IBASE_Object) objInstance).getItemIdentifier()))
			{
					DTX_SyncFieldGroup syncFieldGroup = null;

				if (objInstance instanceof IBASE_Object)
				{
				    // Each link whose obj2object or obj1object equals the instance's id triggers
				    // one updateItem, using the default push group of that side's context. An
				    // instance linked three times is therefore pushed three times and yields three
				    // entries, while one with no links yields an empty list.
				    List<DTX_Link> linkList = dtx_RelationshipService.instanceRelationships((IBASE_Object) objInstance);
				    if (!linkList.isEmpty())
				    {
				        // for each instanceLink:
				        for (DTX_Link linkInstance: linkList)
				        {
    				        if (linkInstance.getObj2object().equals(objInstance.getId()))
    				        {
    				            syncFieldGroup = linkInstance.getRelationship().getLinktype2().getObjexternalcontentprovidercontext().getDxdefaultfieldgrouppush();
    				            resultList.add(updateItem((IBASE_ObjectML) objInstance, syncFieldGroup, true));       
    				        }
    				        else if (linkInstance.getObj1object().equals(objInstance.getId()))
    				        {
    				            syncFieldGroup = linkInstance.getRelationship().getLinktype1().getObjexternalcontentprovidercontext().getDxdefaultfieldgrouppush();
    				            resultList.add(updateItem((IBASE_ObjectML) objInstance, syncFieldGroup, true));
    				        }
				        }
				    }
				}
				else
				{

                    IDTX_ContentProviderContext ctx = ((IBASE_Object) objInstance).getObjexternalcontentprovidercontext();
                    if (ctx != null)
                    {
                        if (ctx.getDxdefaultfieldgrouppush() != null)
                        {
                            push(objInstance, ctx.getDxdefaultfieldgrouppush().getObjexternalkey());
                        }
                        else
                        {
                            CockpitLogging.addError("DTXV0000045", new String[] { ctx.getDxcontentprovider().getObjname() });
                        }
                    }
                }
			} else {
				// Without an item identifier the instance is created in the tool of its own
				// context through createNewItem. The list then holds one entry, which is null when
				// the context is missing or has no default push group.
				resultList.add(createNewItem((IBASE_ObjectML)objInstance));
		}
		}}
		return resultList;
	}

	public CockpitHttpResponse<IBASEObject> pushDirectly(String contextKey, IBASEObject incomingInstance)
	{
		// Same as the three-argument form with no sync field group key, which falls back to the
		// context's default push group.
		return pushDirectly(contextKey, incomingInstance, null);
	}

	public CockpitHttpResponse<IBASEObject> pushDirectly(String contextKey, IBASEObject incomingInstance, String syncFieldGroupKey)
	{
		// Same as the full form without conversion definition or duplicate-check query.
		return pushDirectly(contextKey, incomingInstance, syncFieldGroupKey, null, null);
	}

	    /**
	     * Creates or updates incomingInstance directly in the tool of contextKey without importing
	     * the answer. It resolves context and client, sets any duplicate-check query on the
	     * context, and picks the group by key or falls back to the context's push group. It then
	     * applies the JSON conversion definition to the instance and appends the group's fields.
	     * An item identifier leads to an update, otherwise a create. Returns null after logging a
	     * warning when no client or no instance is given.
	     */
	    public CockpitHttpResponse<IBASEObject> pushDirectly(String contextKey, IBASEObject incomingInstance, String syncFieldGroupKey, Object conversionDefinition, String duplicateCheckQuery)
    {
	    CockpitHttpResponse<IBASEObject> response = null;
	    boolean cacheEnabled = false;

		if (StringUtils.isNotBlank(duplicateCheckQuery) && !StringUtils.contains(duplicateCheckQuery, "${"))
		{
		    response = getPushDirectlyDuplicateQueryCache().getIfPresent(duplicateCheckQuery);
		    if (cacheEnabled && response != null && response.getResult() != null && StringUtils.isNotBlank(response.getResult().getItemIdentifier()) && response.isSuccess())
		    {
		        LOGGER.info("Returned {} from cache due to duplicate check query {}", response.getResult().getItemIdentifier(), duplicateCheckQuery);
		        return response;
		    }
		}

		IDTX_ContentProviderContext context = getContentProviderContextByIdentifier(contextKey);
		ICockpitSyncClient<IBASEObject, ?> targetTool = init(context);

		if ((targetTool != null) && (incomingInstance != null))
		{
		    // This is the context init just rebuilt, so the settings made below apply to this call
		    // until the next init of the same provider.
		    ApplicationContext applicationContext = getApplicationContext(context);

		    if (StringUtils.isNotBlank(duplicateCheckQuery))
		    {
                applicationContext.setDuplicateCheckQuery(duplicateCheckQuery);
		    }

	        IDTX_SyncFieldGroup syncFieldGroup = null;
	        if (StringUtils.isNotBlank(syncFieldGroupKey))
	        {
	            syncFieldGroup = getSyncFieldGroup(syncFieldGroupKey);
	        }

	        if (syncFieldGroup == null)
	        {
	            syncFieldGroup = context.getDxdefaultfieldgrouppush();
	        }
	        
	        // conversionDefinition is read through toString as a JSON array of mapping entries. A
	        // parse error is logged and leaves the list empty, so the push continues without
	        // conversions.
	        List<CockpitAdapterDataMappingEntry> dataMappingList = Lists.newArrayList();
			if(conversionDefinition != null) {
				if(StringUtils.isNotBlank(conversionDefinition.toString() ))
				{
					try {
						Type collectionType = new TypeToken<List<CockpitAdapterDataMappingEntry>>(){}.getType();
						dataMappingList = GsonCockpit.createDefault().fromJson(conversionDefinition.toString(), collectionType);
					} catch(Exception e) {
						LOGGER.error("Error when converting conversionDefinition\n" + conversionDefinition.toString());
					}
				}

		        Object fieldValue = null;
		        if(dataMappingList != null && !dataMappingList.isEmpty())
		        {
		            for (CockpitAdapterDataMappingEntry conversionMapEntry : dataMappingList)
		            {
		                // An entry with fieldName sets that property through its setter
		                // reflectively, and a failure there is logged before the next entry is
		                // tried. An entry with a custom field name or identifier sets a custom
		                // field instead, the name taking precedence.
		                if ((StringUtils.isNotBlank(conversionMapEntry.getFieldName()))) {

		                    try {
		                        // The raw value first passes through processConversionExpr;
		                        // without an expression it arrives unchanged.
		                        fieldValue = processConversionExpr(conversionMapEntry, conversionMapEntry.getValue());

		                        ClassUtils.invokeSetterMethod(incomingInstance, conversionMapEntry.getFieldName(), fieldValue);
		                    } catch (Exception e) {
		                        LOGGER.warn(" - field " + conversionMapEntry.getFieldName() + " not assigned", e);
		                    }

		                }

		                // custom field, identified by name or identifier
		                else if ((StringUtils.isNotBlank(conversionMapEntry.getCustomFieldName()) || StringUtils.isNotBlank(conversionMapEntry.getCustomFieldIdentifier())))
		                {
		                    String customFieldKeyOrName = conversionMapEntry.getCustomFieldName();

		                    if (StringUtils.isBlank(customFieldKeyOrName)) customFieldKeyOrName = conversionMapEntry.getCustomFieldIdentifier();

		                    if (StringUtils.isNotBlank(customFieldKeyOrName)) {

		                        // The custom field is looked up relative to the resolved context
		                        // and converted to its adapter form. When it is not found a
		                        // warning is logged and the entry is skipped.
		                        IBASE_CustomField customField  = base_CustomFieldsService.getCustomFieldByIdentifier(
		                                context, null, customFieldKeyOrName);
		                        IBASECustomField cf = (IBASECustomField)CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(customField);
		                        if(cf!=null) {
		                            fieldValue = processConversionExpr(conversionMapEntry, conversionMapEntry.getValue());

		                            CustomFieldService.setCustomField(incomingInstance, cf, fieldValue);
		                        } else {
		                            cockpitEventLogging.addWarning(
		                                null, "GENERIC001", new String[] { "Custom field " + conversionMapEntry.getCustomFieldIdentifier() + " not set.", "The custom field was not found"});
		                        }
		                    }
		                    else
		                    {
		                        LOGGER.warn("Custom field key or name is empty");
		                    }
		                }
		            }
		        }
			}
	        // getApplicationContext guarantees the sync field list exists, so the group's
	        // converted fields are appended to it directly.
	        if (syncFieldGroup != null)
	        {
	            applicationContext.getDxsyncfields()
	                    .addAll(getDtx_ClientConverter().convertSyncFields(syncFieldGroup.getDxfields(), null, context, false));
	        }



	        // An item identifier means the item already exists in the tool, so an update log entry
	        // is started with that identifier. Otherwise a create entry is started, and the item
	        // type name comes from a CCM base instance or its item type's subject, staying null
	        // for other objects.
	        if (StringUtils.isNotBlank(incomingInstance.getItemIdentifier()))
	        {
	            ILogEntry rootLogEntry = cockpitEventLogging.start(contextKey,  null, "pushDirectly", "update", incomingInstance.getItemIdentifier(), AUDIT_ModificationEvent.STARTED);
	            applicationContext.setRootLogEntry(rootLogEntry);
	            response = targetTool.update(applicationContext, incomingInstance.getItemIdentifier(), incomingInstance);
	        }
	        else
	        {
	            String itemTypeName = null;
	            ILogEntry rootLogEntry = cockpitEventLogging.start(contextKey, null, "pushDirectly", "create", AUDIT_ModificationEvent.STARTED);
	            applicationContext.setRootLogEntry(rootLogEntry);
	            if (incomingInstance instanceof ICCMBase)
	            {
	                itemTypeName = ((ICCMBase) incomingInstance).getItemTypeName();
	                if (StringUtils.isBlank(itemTypeName) && ((ICCMBase) incomingInstance).getItemType()!=null)
	                {
	                    itemTypeName = ((ICCMBase) incomingInstance).getItemType().getSubjectMLString();
	                }
	            }
	            response = targetTool.create(applicationContext, itemTypeName, incomingInstance);
	            // Only successful creates that return an identifier are cached, keyed by the
	            // duplicate-check query text, for five minutes.
	            if (!StringUtils.isBlank(duplicateCheckQuery) && response.isSuccess() && response.getResult() != null && StringUtils.isNotBlank(response.getResult().getItemIdentifier()))
                {
                    this.getPushDirectlyDuplicateQueryCache().put(duplicateCheckQuery, response);
                }
	        }
		} else {
		if (targetTool == null) cockpitEventLogging.addWarning(
				        null, "DTXV0000027", new String[] { contextKey });
		if (incomingInstance == null) cockpitEventLogging.addWarning(
				        null, "GENERIC001", new String[] { "Incoming instance", "No incoming instance found"});
		}
		return response;
	}
	
	/**
	 * Returns fieldValue unchanged when there is no entry or no expression. Otherwise it formats
	 * the expression with fieldValue available as "value" and returns the text of the result, or
	 * the unchanged value when formatting gives null. A formatted result is always a String, even
	 * when a number went in.
	 */
	public Object processConversionExpr(CockpitAdapterDataMappingEntry dataMapEntry, Object fieldValue) {
		if((dataMapEntry != null)
				&& StringUtils.isNotBlank(dataMapEntry.getConversionExpr())) {
			String expr = dataMapEntry.getConversionExpr();
			if(StringUtils.isNotBlank(expr))
			{
				Map<String, Object> exprParams = Maps.newHashMap();
				exprParams.put("value", fieldValue);

				Object exprResult = stringHandling.getFormated(expr, exprParams);
				if(exprResult != null) {
					fieldValue = exprResult.toString();
				}
			}
		}
		return fieldValue;
	}

	/**
	 * pushes the given object to the tool based on the given fieldGroupIdentifier definition. The starting point is always the property objexternalcontentprovidercontext of the object.
	 * @param objInstance the object to be pushed to the remote tool, starting from the objexternalcontentprovidercontext
	 * @param fieldGroupIdentifier the key of the sync field group used for pushing the object
	 * @return a list of persisted cockpit instances, because a push operation may change other entities too.
	 */
	public List<IBASE_Object> push(ICockpitPersistable objInstance, String fieldGroupIdentifier)
	{
		List<IBASE_Object> resultList = Lists.newArrayList();
		if (ValidateUtils.notEmpty(fieldGroupIdentifier))
		{
			// A non-empty group key and an IBASE_Object are both required. The object must also be
			// an IBASE_ObjectML because of the cast, and updateItem takes the context key from the
			// object itself.
			if (ValidateUtils.instanceOf(objInstance, IBASE_Object.class)){
				resultList.add(updateItem((IBASE_ObjectML)objInstance, fieldGroupIdentifier, true));
		}
		}
		return resultList;
	}

	public CockpitHttpResponse<IBASEObject> pullOnly(String contextKey, String itemId)
	{
		// Fetches one item by id from the tool without importing or persisting it. Because the
		// helper below gets no group, the context's create group supplies the fields, or none when
		// that is unset. Returns an empty response object, not null, when the context or client is
		// missing.
		IDTX_ContentProviderContext context = getContentProviderContextByIdentifier(contextKey);
		CockpitHttpResponse<IBASEObject> result = new CockpitHttpResponse<>();
		if (context != null) {
			ICockpitSyncClient<IBASEObject, ?> remoteTool = init(context);
    		if (remoteTool != null) {
					ApplicationContext appContext = getApplicationContext(context);

					appendSyncFieldGroupToApplicationContext(appContext, (DTX_ContentProviderContext) context, null);
					result = remoteTool.getById(appContext, itemId, true);


				}
		}
		return result;
	}


	/**
	 * same as {@link #push(ICockpitPersistable, String)} with opposite direction only the objexternalcontentprovidercontext has to be specified on the object
	 * @param objInstance the object to be pulled from the remote tool, starting from objexternalcontentprovidercontext
	 * @return a list of persisted cockpit instances, because a pull operation may change other entities too.
	 */
	public List<IBASE_Object> pull(ICockpitPersistable objInstance)
	{
		List<IBASE_Object> objectList = Lists.newArrayList();
		if (ValidateUtils.instanceOf(objInstance, IBASE_Object.class))
		{
			// The tool record id is preferred and the item identifier is the fallback. Without
			// either, nothing is imported and the list stays empty; otherwise the instance's own
			// context and its default pull group are used.
			String objexternalcontentproviderrecordid = ((IBASE_Object)objInstance).getObjexternalcontentproviderrecordid();
			if (StringUtils.isBlank(objexternalcontentproviderrecordid)) objexternalcontentproviderrecordid = ((IBASE_Object)objInstance).getItemIdentifier();
			if (ValidateUtils.notEmpty(objexternalcontentproviderrecordid))
			{
				objectList = importItemById((IBASE_Object) objInstance,
						((IBASE_Object) objInstance).getObjexternalcontentprovidercontext(),
						objexternalcontentproviderrecordid, true);
		}

		}
		return objectList;
	}


	/**
	 * Replaces, rather than extends, the context's sync fields with the converted fields of
	 * syncFieldGroup. A null or empty group falls back to the context's default create group and
	 * then to an empty list. The context's field mappings are appended to any already present.
	 */
	private void appendSyncFieldGroupToApplicationContext(ApplicationContext appContext, DTX_ContentProviderContext context, DTX_SyncFieldGroup syncFieldGroup) {
		List<DTX_SyncField> syncFieldGroupList = syncFieldGroup != null ? syncFieldGroup.getDxfields() :  Lists.newArrayList();
		if(syncFieldGroupList.isEmpty()) {
			syncFieldGroupList = context.getDxdefaultfieldgroupcreate() != null ? context.getDxdefaultfieldgroupcreate().getDxfields() : syncFieldGroupList;
		}

		List<IDTXSyncField> includeFields = getDtx_ClientConverter().convertSyncFields(syncFieldGroupList, null, context, true);
		appContext.setDxsyncfields(includeFields);


        if (context.getDxfieldmapping() != null && !context.getDxfieldmapping().isEmpty())
        {
        	if (appContext.getDxfieldmapping() == null)
        	{
        		appContext.setDxfieldmapping(Lists.newArrayList());
        	}
        	appContext.getDxfieldmapping().addAll(getDtx_ClientConverter().convertSyncFieldMapping(context.getDxfieldmapping(), context));
        }
	}


public JobResultResponse importItemsFromTool(DTX_ContentProviderQuery contentProviderQueryInstance, int startIndex, int importItems, boolean firePostPersistEvents) {

	// Same as the five-argument form with cached mode off.
	return importItemsFromTool(contentProviderQueryInstance, startIndex, importItems, firePostPersistEvents, false);
}

	// Cached mode is always deactivated, whatever is passed in.
	public JobResultResponse importItemsFromTool(DTX_ContentProviderQuery contentProviderQueryInstance, int startIndex, int importItems, boolean firePostPersistEvents, boolean cachedMode)
	{
		cachedMode = false;
		// prepareQuery calls init again and formats the raw query text stored there against the
		// last-success dates, before the search below reads it.
		ICockpitSyncClient<IBASEObject,?> remoteTool = init(contentProviderQueryInstance);
		prepareQuery(contentProviderQueryInstance, null); // PREPARE QUERY string

		// The response is returned even when no client was found or the connection check failed;
		// its totals and processed counters then keep their initial values.
		JobResultResponse response = new JobResultResponse();
		List<IBASEObject> searchResult = null;

		if(remoteTool != null)
		{
			// appContext exists here, because a found client means init(context) stored a context
			// for this provider.
			ApplicationContext appContext = getApplicationContext(contentProviderQueryInstance, null);
			ILogEntry logResult = cockpitEventLogging.start(appContext.getDxcontextidentifier(), null, "importItemsFromTool", contentProviderQueryInstance.getObjexternalkey(), null, AUDIT_ModificationEvent.STARTED);
            appContext.setRootLogEntry(logResult);

            CockpitHttpResponse<IDTXContentProvider> about = null;
            // An exception from getAbout only records a connection-failure sensor value; about
            // stays null and the import continues. A non-successful about answer instead stops the
            // import with an error child entry.
            try { about = remoteTool.getAbout(appContext); } catch (Exception e) {
                cockpitEventLogging.addSensorValue(null, Audience.TECH, Severity.ERROR, true, contentProviderQueryInstance.getDxexternalcontext().getObjexternalkey(), null
                , e.getMessage()
                , null, null, null, AUDITLOG_ObjectEvent.FAILURE, 
                AUDIT_ModificationEvent.OTHER, contentProviderQueryInstance.getDxexternalcontext(), null ,"DTX-CONNECTION-FAILED[COUNT]",  e.getMessage());
            }
            if(about!=null && !about.isSuccess()) 
            {
            	logResult.addChildEntry(Severity.ERROR, "Init Tool failed", remoteTool.getClass()+": Connection not established");
            }
            else
            {
            	// Replaces the sync fields that init and the lookup above appended with the
            	// query's group, or the context's create group.
            	appendSyncFieldGroupToApplicationContext(
            				appContext,
            				contentProviderQueryInstance.getDxexternalcontext(),
            				contentProviderQueryInstance.getDxsyncfieldgroup());
            	
            	// Prepare search
	            ResponseSearch<List<IBASEObject>> searchByQueryResponse = null;
	            Date lastStartTime = DateUtils.now();
	
	            // Try to get the response from the cache
	            boolean foundInCache = false;
	            // The cache key uses the query id when present and the formatted query text
	            // otherwise, scoped to the current client domain, which must be set here.
	            String cacheKeyIdentifier = queryString.get();
				if (StringUtils.isNotEmpty(queryId.get())) cacheKeyIdentifier = queryId.get();
	            String cacheKey = this.appCache.getCacheIdentifier(this.userContext.getCurrentClientDomain().getDomaincode(), DTX_ContentProviderQuery.class, cacheKeyIdentifier);
	            if (cachedMode && appCache.getGlobalCache().containsKey(cacheKey))
	            {
	                searchByQueryResponse = (ResponseSearch<List<IBASEObject>>) appCache.getGlobalCache().get(cacheKey);
	                if (searchByQueryResponse != null)
	                {
	                    foundInCache = true;
	                    LOGGER.info("Retrieved search result for {} from cache", cacheKeyIdentifier);
	                }
	            }
	            if (foundInCache && startIndex == 0)
	            {
	                // RESET CACHE
	                foundInCache = false;
	                appCache.getGlobalCache().remove(cacheKey);
	                LOGGER.info("Removed search result for {} from cache", cacheKeyIdentifier);
	            }
	
	            // A query id switches to searchById, outside any try block; a failed response
	            // leaves searchResult null and only logs an info entry. A free-text search catches
	            // exceptions and records them as connection failures.
	            if (StringUtils.isNotEmpty(queryId.get()))
	            {
	                if (!foundInCache) { searchByQueryResponse = remoteTool.searchById(appContext, queryId.get(), null, null,  -1); }
	                if(searchByQueryResponse.isSuccess()) {
	                	searchResult = searchByQueryResponse.getResult();
	                }
	                if (searchResult != null) cockpitEventLogging.addInfo("Search By ID", remoteTool.getClass(), "importItemsByQuery", "Query ID " + queryId.get() + " returned: " + searchResult.size());
	                else cockpitEventLogging.addInfo("Search By ID", remoteTool.getClass(), "importItemsByQuery", "No search result returned. Does the tool adapter support searching?");
	            }
	            else
	            {
	                if (!foundInCache) {
	                	try {
	                		searchByQueryResponse = remoteTool.search(appContext, queryString.get(), null, null, -1); 
	                		} catch (Exception e) {
	                			cockpitEventLogging.addSensorValue(null, Audience.TECH, Severity.ERROR, true, contentProviderQueryInstance.getDxexternalcontext().getObjexternalkey(), null
	                                    , e.getMessage()
	                                    , null, null, null, AUDITLOG_ObjectEvent.FAILURE, 
	                                    AUDIT_ModificationEvent.OTHER, contentProviderQueryInstance.getDxexternalcontext(), null ,"DTX-CONNECTION-FAILED[COUNT]",  e.getMessage());
	                		}
	                }
	                searchResult = searchByQueryResponse != null ? searchByQueryResponse.getResult() : null;
	                if (searchResult != null){}
	                else cockpitEventLogging.addInfo("Search", remoteTool.getClass(), "importItemsByQuery", "No search result returned. Does the tool adapter support searching?");
	            }
	            if (!foundInCache && cachedMode)
	            {
	                appCache.getGlobalCache().put(cacheKey, searchByQueryResponse);
	                LOGGER.info("Stored search result for {} to cache", cacheKeyIdentifier);
	            }
	
	            // The stopwatch starts after the search, so the timeout covers only fetching and
	            // importing items. The default of 180 seconds is replaced only by a query timeout
	            // above 10: 60 gives 60 seconds, while 10, 5 or none keep 180.
	            Stopwatch stopWatch = Stopwatch.createStarted();
	            int timeoutInSecs = 180;
	            if (contentProviderQueryInstance.getDxquerytimeout() != null && contentProviderQueryInstance.getDxquerytimeout()>10)
	            {
	                timeoutInSecs = contentProviderQueryInstance.getDxquerytimeout();
	            }
	
	            // An empty or missing result imports nothing and leaves the response counters
	            // untouched.
	            if ((searchResult != null) && (!searchResult.isEmpty()))
				{
					List<IBASEObject> importResult = Lists.newArrayList();
					response.setTotalResults(searchByQueryResponse.getTotalResults());
					if(response.getTotalResults() == 0) {
						response.setTotalResults(searchResult.size());
					}
					// dxlastsuccess and dxresponse change only on a full run, meaning startIndex
					// below 1 and importItems -1. lastStartTime was taken before the search, so
					// the next run's date placeholders start at the time this search began.
					if(startIndex < 1 && importItems == -1) {
						contentProviderQueryInstance.setDxlastsuccess(lastStartTime);
						contentProviderQueryInstance.setDxresponse(processResponse(searchByQueryResponse));
					}
					// The query's own group takes precedence over the context's default pull
					// group; with neither, items are converted with an empty field list.
					List<IDTX_SyncField> dtx_SyncFieldList = Lists.newArrayList();
					
					if (contentProviderQueryInstance.getDxsyncfieldgroup() != null)
			        {
			            dtx_SyncFieldList.addAll(contentProviderQueryInstance.getDxsyncfieldgroup().getDxfields());
			        } else if (contentProviderQueryInstance.getDxexternalcontext().getDxdefaultfieldgrouppull() != null) {
			            dtx_SyncFieldList.addAll(contentProviderQueryInstance.getDxexternalcontext().getDxdefaultfieldgrouppull().getDxfields());
			        }
					// i counts non-null items from 1. A batch is flushed when a successfully
					// fetched item sits at a position divisible by 50. Flushing follows position,
					// not batch size: if item 50 fails with an empty result, nothing is flushed
					// until item 100.
					int i = 0;
					int pageSize = 50;
					
					// With dxonlynewitems set, items whose identifier already exists as a stored
					// work item are dropped before the loop starts.
					if(contentProviderQueryInstance.getDxonlynewitems() != null && contentProviderQueryInstance.getDxonlynewitems()) {
					    searchResult = processPagedImport(remoteTool, searchResult);
					}

					StringBuilder searchResultIds = new StringBuilder();
					searchResultIds.append("[");
					boolean firstItem = true;
					if(searchResult != null && !searchResult.isEmpty())
		            {
		                for (IBASEObject searchResultItem : searchResult)
		                {
		                    if (searchResultItem != null) {
		                        if (!firstItem)
		                        {
		                            searchResultIds.append(",");
		                        }
		                        searchResultIds.append(searchResultItem.getItemIdentifierUser());
		                        firstItem = false;
		                    } else {
		                        LOGGER.error("Search result item was null");
		                    }
		                }
		            }
		            searchResultIds.append("]");
					cockpitEventLogging.addInfo("Prepared", remoteTool.getClass(), "importItemsFromTool", "Started import of " + searchResult.size() + " items: " + searchResultIds.toString());
		            boolean interrupt = false;
		            long batchStartTime = System.currentTimeMillis();
					for(IBASEObject importInstance : searchResult) {
						if(importInstance == null)
						{
							continue;
						}
						i++;
						boolean performImport = false;
						interrupt = false;
						// The timeout is checked before each item, so an item already started
						// always finishes. The remaining items are skipped, and the pending batch
						// is still imported after the loop.
						if(stopWatch.elapsed().getSeconds() > timeoutInSecs)
				        {
				            cockpitEventLogging.addErrorInfo("Timeout", remoteTool.getClass(), "importItemsFromTool", "Import terminated as timeout of " + timeoutInSecs + " s was exceeded (" + stopWatch.elapsed().getSeconds() + ")");
				            interrupt = true;
				        }
						if(interrupt)
						{
							break;
						}
						// With startIndex and importItems both non-negative, positions startIndex
						// through startIndex + importItems inclusive are imported: 10 and 5 import
						// positions 10 to 15. Positions outside that window are skipped one by one
						// without ending the loop.
						if(startIndex > -1 && importItems > -1)
						{
							if(i >= startIndex && i <= startIndex + importItems)
							{
								performImport = true;
							} else {
								LOGGER.info("Stopped importing as {} is higher than {}", i, importItems);
							}

						} else {

							// Otherwise a positive importItems caps the run: 20 imports positions
							// 1 to 20, then stops at 21 and removes the query's cache entry. A
							// value of 0 or -1 imports everything.
							if(importItems > 0 && i  > importItems)
							{
								cockpitEventLogging.addInfo("Finished", remoteTool.getClass(), "importItemsFromTool", "Imported " + i + " items (of " + searchResult.size() + ") as defined in query");
								appCache.getGlobalCache().remove(cacheKey);
								break;
							} else {
								performImport = true;
							}
						}
						// try to import
						if(performImport)
						{
							CockpitHttpResponse<IBASEObject> fullItemResponse = null;

							// firstProcessed is set by the first position that passes the window,
							// before its fetch is known to succeed.
							if(response.getFirstProcessed() < 1)
							{
								response.setFirstProcessed(i);
							} 
							String contextName = contentProviderQueryInstance.getDxexternalcontext().getDxcontextname();
							// Details about the import item
		                    String identifier = StringUtils.getFirstNotEmpty(new String[] { importInstance.getItemIdentifierUser(), importInstance.getItemIdentifier(), importInstance.getObjexternalcontentproviderrecordid()});
		                    LOGGER.info(">>> {} (#: {} - {}) >> {} {}", contextName, i, importInstance.getClass().getSimpleName(), identifier, importInstance.getObjname());


		                    try {
		                    	// Each item is fetched again in full by its tool record id. An
		                    	// exception is logged as info and then handled like a failed
		                    	// response.
		                    	fullItemResponse = remoteTool.getById(appContext, importInstance.getObjexternalcontentproviderrecordid(), true);
		                	} catch (Exception e) {
		                		cockpitEventLogging.addInfo("importItemsFromTool",this.getClass(), "C365", e.getMessage());
		                	}


		                    if(fullItemResponse != null && fullItemResponse.isSuccess() ) {
								if (fullItemResponse.getResult() != null)
								{
		                            importResult.add(fullItemResponse.getResult());
	
								if (i % pageSize == 0) {
									// Going through the proxy gives each batch its own new
									// transaction, so earlier batches stay committed when a later
									// one fails.
									dtx_SyncService.importItems(remoteTool, importResult, dtx_SyncFieldList, contentProviderQueryInstance.getDxexternalcontext(), firePostPersistEvents);
									importResult = Lists.newArrayList();
			                       	
			                       	long endTime = System.currentTimeMillis();
			                       	long duration = (endTime - batchStartTime);
			                       	batchStartTime = endTime;
			                       	
			                       	// The batch time is divided by 50 regardless of skipped items:
			                       	// a batch taking 10000 ms reports 200 ms per item.
			                       	cockpitEventLogging.addInfo("Finished", remoteTool.getClass(), "importItemsFromTool", i + " / "+ searchResult.size() +" imported in avg. " + duration / pageSize + "ms per item");
									}
								} else {
		                        cockpitEventLogging.addWarning("Empty result on fullItemResponse", remoteTool.getClass(), "getById", "Import on fullItemResponse for ID for " + importInstance.getObjexternalcontentproviderrecordid() + " did not return a result");
							}
		                    }
							else
							{
								// A failed or missing full fetch ends the whole loop, unlike a
								// successful fetch with an empty result, which only warns and
								// moves on. Items collected so far are still imported after the
								// loop.
								break;
							}
							LOGGER.info("<<<{} (#: {}<< {}", contextName, i, identifier);
	                        // lastProcessed is the last position whose fetch succeeded, with or
	                        // without a result.
	                        response.setLastProcessed(i);
						}



					}
					// import the remaining items
					    if (!importResult.isEmpty())
	                    {
	                        // The final batch of fewer than 50 items is imported here, including
	                        // after a timeout or a failed fetch ends the loop.
	                        dtx_SyncService.importItems(remoteTool, importResult, dtx_SyncFieldList, contentProviderQueryInstance.getDxexternalcontext(), firePostPersistEvents);
	                        importResult = Lists.newArrayList();
	                    }



				}

            }
		}



		return response;
}

/**
 * Returns the search results whose item identifiers do not yet exist as CCM_WorkItem rows matched
 * by the JPQL query, keeping the original order and duplicates. Identifiers present only as other
 * object types count as new.
 */
public List<IBASEObject> processPagedImport(ICockpitSyncClient<IBASEObject, ?> remoteTool, List<IBASEObject> searchResult) {
    List<String> alreadyImportedList = Lists.newArrayList();

    String queryString = "SELECT e FROM CCM_WorkItem e WHERE e.itemIdentifier IN :returnedItemIdentiferList AND "
            + "(e.objdeleted IS NULL OR e.objdeleted = :objdeleted) AND (e.secclientdomain = :currentClientDomain)";

    Set<String> seen = Sets.newHashSet();
    // query the already imported identifiers in chunks of 500
    long distinctIdentifiers = searchResult.stream().map(o -> o.getItemIdentifier()).distinct().count();
    // Each round takes up to 500 results whose identifiers are not yet in seen, so 1200 distinct
    // identifiers need three queries. The loop ends when seen holds as many identifiers as there
    // are distinct ones; duplicates inside a chunk are sent twice but counted once.
    while(seen.size() < distinctIdentifiers){
        List<IBASEObject> chunk = searchResult.stream()
                .filter(o -> !seen.contains(o.getItemIdentifier()))
                .limit(500)
                .collect(Collectors.toList());

        List<String> listOfIdentifiers = chunk.stream().map(o -> o.getItemIdentifier()).collect(Collectors.toList());

        Map<String, Object> queryParams = Maps.newHashMap();
        queryParams.put("returnedItemIdentiferList", listOfIdentifiers);

        alreadyImportedList.addAll(getBase_QueryService().runQuery(queryString, queryParams).stream().map(o -> ((IBASE_Object) o).getItemIdentifier()).collect(Collectors.toList()));

        seen.addAll(chunk.stream().map(e -> e.getItemIdentifier()).collect(Collectors.toList()));

    }

    // alreadyImportedList is a List, so each result costs a linear scan of it.
    return searchResult.stream().filter(o -> !alreadyImportedList.contains(o.getItemIdentifier()))
    .collect(Collectors.toList());
}

	/**
	 * Converts every tool item with DATAIMPORT and imports the batch in one call. The list passed
	 * in is always cleared, so callers must start a new one afterwards. The fire-events override
	 * comes from the queryOverrideAlwaysFireEvents field of this thread.
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public void importItems(ICockpitSyncClient<IBASEObject, ?> tool, List<IBASEObject> searchResult, List<IDTX_SyncField> dtx_SyncFieldList, DTX_ContentProviderContext contentProviderContext, boolean firePostPersistEvents)
	{
		// REQUIRES_NEW makes each call commit or roll back on its own, even inside another
		// transaction; that only takes effect when the call comes through the proxy.
		List<IBASE_Object> cockpitPersistableList = Lists.newArrayList();
        if (searchResult != null && !searchResult.isEmpty())
        {
            for (IBASEObject fullItem : searchResult)
            {
                cockpitPersistableList.add(getDtx_ClientConverter().convert(AUDITLOG_action.DATAIMPORT , "Import", fullItem, null, contentProviderContext, dtx_SyncFieldList, false, true));
            }
            // The fourth argument is false here while importItemById passes true;
            // firePostPersistEvents is passed through as given.
            dataexchange_ImportProcessor.doImportCurrentTransaction(cockpitPersistableList, contentProviderContext, queryOverrideAlwaysFireEvents.get(), false, firePostPersistEvents);
        }
		else
        {
            // An empty batch only warns, naming the thread's query text.
            CockpitLogging.addWarning("DTXV0000006", new String[] { queryString.get() });
        }

        if (searchResult!=null)
        {
        	searchResult.clear();
        }
	}

	/**
	 * Imports one tool item by id using the context's default pull group, or else the group with
	 * key DEFAULTWITHALLFIELDS, which may also be absent. A null context adds an error and returns
	 * an empty list.
	 */
	@Transactional
	public List<IBASE_Object> importItemById(IBASE_Object currentInstance, IDTX_ContentProviderContext contentProviderContext, String itemId, boolean firePostPersistEvents)
	{
		if (contentProviderContext == null)
		{
			CockpitLogging.addError("BASE0000007", new String[] { "importItemById", "Context was null" });
			return Lists.newArrayList();
		}
		IDTX_SyncFieldGroup syncFieldGroup = contentProviderContext.getDxdefaultfieldgrouppull();
		if (syncFieldGroup == null)
		{
			syncFieldGroup = getSyncFieldGroup("DEFAULTWITHALLFIELDS");
			if (syncFieldGroup != null)
			{
				LOGGER.debug("importItemById: Changed SyncFieldGroup to {} as no syncFieldGroup was defined.", syncFieldGroup.getObjname());
			}
		}

		return this.importItemById(currentInstance, contentProviderContext, syncFieldGroup, itemId, firePostPersistEvents);
	}

	/**
	 * Fetches itemId from the tool of contentProviderContext, converts it with the group's fields
	 * onto currentInstance (or a new object when that is null), and imports it in the current
	 * transaction. When the group has relationships, links are then fetched for each. Returns the
	 * persisted objects, or an empty list when no client exists, the fetch fails or nothing comes
	 * back.
	 */
	@Transactional
	public List<IBASE_Object> importItemById(IBASE_Object currentInstance, IDTX_ContentProviderContext contentProviderContext, IDTX_SyncFieldGroup syncFieldGroup, String itemId, boolean firePostPersistEvents)
	{
        LOGGER.trace(">> importItemById(currentInstance: {}, contentProviderContext: {}, syncFieldGroup: {}, itemId: {})",
                ((currentInstance != null) ? currentInstance.getObjname() : "--NoCurrentInstance--"),
                ((contentProviderContext != null) ? contentProviderContext.getObjexternalkey() : "--NoContext--"),
                ((syncFieldGroup != null) ? syncFieldGroup.getObjexternalkey() : "--NoSyncFieldGroup--"),
                itemId);
        
	    // A transient DTX_ContentProviderQuery carries the context and group so that the operation
	    // overload of getApplicationContext can be used; it is never saved.
	    IDTX_ContentProviderOperation dtx_ContentProviderOperation = new DTX_ContentProviderQuery(false);
	    dtx_ContentProviderOperation.setDxexternalcontext(contentProviderContext);
	    dtx_ContentProviderOperation.setDxsyncfieldgroup(syncFieldGroup);
	    List<IBASE_Object> persistedInstanceList = Lists.newArrayList();
        ICockpitSyncClient<IBASEObject, ?> remoteTool = init(contentProviderContext);
        if (remoteTool != null)
		{
		    ApplicationContext applicationContext = getApplicationContext(dtx_ContentProviderOperation, null);
            CockpitHttpResponse<IBASEObject> itemResponse = remoteTool.getById(applicationContext, itemId, true);
			if(itemResponse != null && itemResponse.isSuccess())
			{
				List<IBASE_Object> cockpitPersistableList = Lists.newArrayList();
                if (itemResponse != null)
                {
                    List<IDTX_SyncField> dtx_SyncFieldList = Lists.newArrayList();
                    if (syncFieldGroup != null)
                    {
                        cockpitEventLogging.addDebugInfo("Prepare", remoteTool.getClass(), "dtx_SyncService", "Using group: " + syncFieldGroup.getObjname());
                        for (IDTX_SyncField syncField : syncFieldGroup.getDxfields())
                        {
                            dtx_SyncFieldList.add(syncField);
                        }
                    }
					// When the id returned no item and a current instance is given, the item is
					// fetched again by that instance's own tool record id.
					if (itemResponse.getResult() == null && currentInstance != null)
					{
						itemResponse = remoteTool.getById(applicationContext, currentInstance.getObjexternalcontentproviderrecordid(), true);
					}
                    if(itemResponse.getResult() != null) {
                        cockpitPersistableList.add(getDtx_ClientConverter().convert(AUDITLOG_action.DATAIMPORT , "ById = " + itemId, itemResponse.getResult(), currentInstance, contentProviderContext, dtx_SyncFieldList, false, true));
                        persistedInstanceList = dataexchange_ImportProcessor.doImportCurrentTransaction(cockpitPersistableList, contentProviderContext, false, true, firePostPersistEvents);

						// Fetching relationship links uses currentInstance, so a group with
						// relationships needs a non-null current instance.
						if(syncFieldGroup != null && !syncFieldGroup.getDxrelationships().isEmpty()) {
							for (IDTX_Relationship relationship : syncFieldGroup.getDxrelationships()) {
								cockpitEventLogging.addDebugInfo("Relationships", remoteTool.getClass(), "dtx_SyncService", "Import Relationships " + relationship.getObjname() + " for " + currentInstance.getItemIdentifier());

								importAndProcessLinks(remoteTool, applicationContext, currentInstance, relationship);
							}
						}
					} else {
                    	CockpitLogging.addError("DTXV0000031", new String[] { "No item with identifier " + itemId + " returned!"});
					}
				}
			}
			else
			{
                String response = "No response received";
                if (itemResponse != null && StringUtils.isNotEmpty(itemResponse.getResponse()))
                {
                    response = itemResponse.getResponse();
                }
                // The error text combines the tool's response, or a default, with a marker when
                // the tool reported failure.
                if (itemResponse != null && !itemResponse.isSuccess()) response += "!!! The tool reported SUCCESS = FALSE !!!";
			    cockpitEventLogging.addErrorForTech("DTXV0000007", new String[] { contentProviderContext.getDxcontentprovider().getObjname(), response });
			}
		}
		return persistedInstanceList;
	}

	/**
	 * Works out which link type of relationship describes currentInstance by comparing its context
	 * id with the context ids of both link types. It then fetches that type's links for the
	 * instance from the tool and converts each one. When both sides share the instance's context,
	 * an item URL equal to linktarget1 selects type 1 and anything else type 2. With no match the
	 * client is asked with a null type. Nothing is saved; an instance without context returns an
	 * empty list.
	 */
	public List<? extends IDTX_Link> importAndProcessLinks(ICockpitSyncClient<IBASEObject, ?> remoteTool, ApplicationContext applicationContext, IBASE_Object currentInstance, IDTX_Relationship relationship)
	{
		List<IDTX_Link> importedLinks = Lists.newArrayList();
		boolean ctx1equals = false;
		boolean ctx2equals = false;

		IDTX_ContentProviderContext instanceContext = currentInstance.getObjexternalcontentprovidercontext();
        IDTX_ContentProviderContext ctx1 = relationship.getLinktype1().getObjexternalcontentprovidercontext();
        IDTX_ContentProviderContext ctx2 = relationship.getLinktype2().getObjexternalcontentprovidercontext();

        if (instanceContext != null)
        {

            if (ctx1 != null && (instanceContext.getId().equals(ctx1.getId())))
            {
                ctx1equals = true;
            }
            if (ctx2 != null && (instanceContext.getId().equals(ctx2.getId())))
            {
                ctx2equals = true;
            }
	
			String linkTypeName = null;
	
			if(ctx1equals && !ctx2equals) {
				linkTypeName = relationship.getLinktype1().getItemIdentifier();
			} else if(!ctx1equals && ctx2equals) {
				linkTypeName = relationship.getLinktype2().getItemIdentifier();
			} else if(ctx1equals && ctx2equals) {
				// Is context1?
				if(currentInstance.getItemUrl().equals(relationship.getLinktarget1())) {
					linkTypeName = relationship.getLinktype1().getItemIdentifier();
				} else {
					linkTypeName = relationship.getLinktype2().getItemIdentifier();
				}
			}
			CockpitHttpResponse<List<IDTXLink>> remoteLinks = remoteTool.getLinks(applicationContext, linkTypeName, currentInstance.getItemIdentifier());
			if(remoteLinks.isSuccess())
			{
				for (IDTXLink remoteLink : remoteLinks.getResult()) {
					DTX_Link convertedLink = getDtx_ClientConverter().convert(remoteLink, currentInstance.getItemIdentifier());
						if(convertedLink != null)
						{
							importedLinks.add(convertedLink);
						}
				}
			}

		}
		
		return importedLinks;
	}


	public CockpitHttpResponse<List<IDTXLink>> getLinksDirectly(String contextKey, String itemIdentifier, String linkTypeName)
	{
		// Returns an empty response object when no client is found, and otherwise the tool's own
		// response.
		CockpitHttpResponse<List<IDTXLink>> remoteLinks = new CockpitHttpResponse<>();
		IDTX_ContentProviderContext dtx_ContentProviderContext = getContentProviderContextByIdentifier(contextKey);
		ICockpitSyncClient<IBASEObject,?> remoteTool = init(dtx_ContentProviderContext);
		if(remoteTool != null)
		{
			ApplicationContext applicationContext = getApplicationContext(dtx_ContentProviderContext);
			remoteLinks = remoteTool.getLinks(applicationContext, linkTypeName, itemIdentifier);
		}
		return remoteLinks;
	}

	/**
	 * Builds an adapter link from the item identifier in contextKey's tool to target and asks that
	 * tool to create it. Within one context target is sent as obj2's identifier; across contexts
	 * it is sent as obj2's absolute URL. Only obj1's link type is set.
	 */
	public CockpitHttpResponse<IBASEObject> createLinkDirectly(String contextKey, String identifier, String linkType, String targetContextKey, String target)
	{
		CockpitHttpResponse<IBASEObject> remoteLink = new CockpitHttpResponse<>();
		IDTX_ContentProviderContext dtx_ContentProviderContext = getContentProviderContextByIdentifier(contextKey);
		ICockpitSyncClient<IBASEObject,?> remoteTool = init(dtx_ContentProviderContext);
		if(remoteTool != null)
		{

			ILINKLinkType link_LinkTypeInstance = new LINKLinkTypeImpl();
			link_LinkTypeInstance.setItemIdentifier(linkType);

			IDTXLink linkInstance = new DTXLinkImpl();
			linkInstance.setObj1contextidentifier(contextKey);
			linkInstance.setObj2contextidentifier(targetContextKey);
			linkInstance.setObj1linktype(link_LinkTypeInstance);
			linkInstance.setObj1identifier(identifier);
			if(StringUtils.equals(contextKey, targetContextKey))
			{
				linkInstance.setObj2identifier(target);
			}else
			{
				linkInstance.setObj2absoluteurl(target);
			}
			ApplicationContext applicationContext = getApplicationContext(dtx_ContentProviderContext);
			remoteLink = remoteTool.createLink(applicationContext, identifier, linkInstance);
		}
		return remoteLink;
	}

	/**
	 * Method retrieves Data Sync Field Group matching to the provided key from DB
	 * @param fieldMappingKey - key of Sync Field Group
	 * @return Data Sync Field Group
	 */
	public IDTX_SyncFieldGroup getSyncFieldGroup(String fieldMappingKey) {
	    IDTX_SyncFieldGroup syncFieldGroup = null;
	    // Looks up by objexternalkey with internal find access. A blank key logs a technical error
	    // and returns null, and a key without match returns null too.
	    if (StringUtils.isNotBlank(fieldMappingKey)) {
    		DTX_SyncFieldGroup syncFieldGroupExample = new DTX_SyncFieldGroup(false);
    		syncFieldGroupExample.setObjexternalkey(fieldMappingKey);

    		syncFieldGroup = dTX_SyncFieldGroupRepository.findFirstOrNone(syncFieldGroupExample, AccessFor.FIND_INTERNAL);
	    }
	    else
	    {
	        cockpitEventLogging.addErrorForTech("DTXV0000070", new String[] { "Sync Field Group", fieldMappingKey });
	    }
		return syncFieldGroup;
	}

	/**
	 * Method retrieves Data Transfer Profile matching to the provided key
	 * @param transferProfileKey - key of Data Transfer Profile
	 * @return Data Transfer Profile
	 */
	public IDTX_TransferProfile getTransferProfile(String transferProfileKey) {
		DTX_TransferProfile  transferProfile = null;

		// A blank key returns null without logging, unlike getSyncFieldGroup.
		if(StringUtils.isNotBlank(transferProfileKey)) {
			DTX_TransferProfile  transferProfileExample = new DTX_TransferProfile(false);
			transferProfileExample.setObjexternalkey(transferProfileKey);
			transferProfile = dTX_TransferProfileRepository.findFirstOrNone(transferProfileExample, AccessFor.FIND_INTERNAL);
		}

		return transferProfile;
	}

	/**
	 *
	 * Method to identify the content provider context based on given content provider context identifier
	 *
	 * @param dtx_ContentProviderContextIdentifier id, key or context identifier
	 * @return the content provider context or null
	 */
	public IDTX_ContentProviderContext getContentProviderContextByIdentifier(String dtx_ContentProviderContextIdentifier)
	{
	    if(contextMapping == null)
        {
            contextMapping = CacheBuilder.newBuilder().build();
        }
	    
	    IDTX_ContentProviderContext dtx_ContentProviderContext = null;
	    if (StringUtils.isBlank(dtx_ContentProviderContextIdentifier))
	    {
	        CockpitLogging.addError("DTXV0000005", new String[] {});
	    }
	    else
	    {
            // Lookup order: the value as object id, then an id cached under domain code + "_" +
            // value, then a context whose objexternalkey equals the value, then one whose
            // dxcontextidentifier equals it. In domain D, a value K found by key is cached under
            // "D_K", so the next call goes through the id lookup.
            dtx_ContentProviderContext = dTX_ContentProviderContextRepository.getByIdSkipAclCheck(dtx_ContentProviderContextIdentifier);
    		if (dtx_ContentProviderContext != null)
    		{
    			return dtx_ContentProviderContext;
    		}
    		else
    		{
    	        String contentProviderUniqueKey = userContext.getClientDomainCode() + "_" + dtx_ContentProviderContextIdentifier;
    	        String contentProviderContextObjId = contextMapping.getIfPresent(contentProviderUniqueKey);
    	        if (StringUtils.isNotBlank(contentProviderContextObjId))
    	        {
    	            // A cached id that no longer resolves falls through to the key and identifier
    	            // lookups.
    	            dtx_ContentProviderContext = dTX_ContentProviderContextRepository.getByIdSkipAclCheck(contentProviderContextObjId);
    	        }
    	        if (dtx_ContentProviderContext == null)
    	        {
        			DTX_ContentProviderContext dtx_ContentProviderContextExample = new DTX_ContentProviderContext(false);
        			dtx_ContentProviderContextExample.setObjexternalkey(dtx_ContentProviderContextIdentifier);
        			dtx_ContentProviderContext = dTX_ContentProviderContextRepository.findFirstOrNone(dtx_ContentProviderContextExample, AccessFor.FIND_INTERNAL);
            		if (dtx_ContentProviderContext == null)
            		{
            			dtx_ContentProviderContextExample = new DTX_ContentProviderContext(false);
            			dtx_ContentProviderContextExample.setDxcontextidentifier(dtx_ContentProviderContextIdentifier);
            			dtx_ContentProviderContext = dTX_ContentProviderContextRepository.findFirstOrNone(dtx_ContentProviderContextExample, AccessFor.FIND_INTERNAL);
        			}
    			}
    			
    			// Only contexts that have an id are cached; a direct id hit returns earlier and is
    			// not cached.
    			if (dtx_ContentProviderContext != null && dtx_ContentProviderContext.isIdSet())
    			{
    			    contextMapping.put(contentProviderUniqueKey, dtx_ContentProviderContext.getId());
    			}
    		}
	    }

		return dtx_ContentProviderContext;
	}

	/**
	 * Method create new item to the associated content provider context
	 *
	 * @param objInstance
	 * @return
	 */
	public IBASE_Object createNewItem(IBASE_ObjectML objInstance)
	{
	    IBASE_Object createdInstance = null;
        IDTX_ContentProviderContext ctx = objInstance.getObjexternalcontentprovidercontext();
        // Without a context nothing happens and null is returned. Without a default push group a
        // user error names the provider; otherwise that group goes through the three-argument form
        // by key.
        if (ctx != null)
        {
            if (ctx.getDxdefaultfieldgrouppush() != null)
            {
                createdInstance = createNewItem(objInstance, ctx.getObjexternalkey(), ctx.getDxdefaultfieldgrouppush().getObjexternalkey());
            }
            else
            {
                CockpitLogging.addError("DTXV0000045", new String[] { ctx.getDxcontentprovider().getObjname() });
            }
        }
        return createdInstance;
	}

	/**
	 *
	 * Method create new item to the provided content provider context based on given sync field group
	 *
	 * @param objInstance the instance to create
	 * @param dtx_ContentProviderContextIdentifier content provider context identifier
	 * @param dtx_SyncFieldGroupName sync field group key
	 * @return
	 */
	public IBASE_Object createNewItem(IBASE_ObjectML objInstance, String dtx_ContentProviderContextIdentifier, String dtx_SyncFieldGroupName) {
		// Resolves group and context by key, assigns the context to the instance and creates with
		// a null first group, so the import after the create uses only the always-add group's
		// fields. An unknown context returns null.
		IDTX_SyncFieldGroup dtx_SyncFieldGroup = getSyncFieldGroup(dtx_SyncFieldGroupName);
		IDTX_ContentProviderContext dtx_ContentproviderContext = getContentProviderContextByIdentifier(dtx_ContentProviderContextIdentifier);

		if (dtx_ContentproviderContext != null) {

			objInstance.setObjexternalcontentprovidercontext(dtx_ContentproviderContext);
			return createNewItem(objInstance, null, (DTX_SyncFieldGroup) dtx_SyncFieldGroup);// executes the insert
		}

		return null;
	}

	/**
	 * Creates the given instance in the tool of its content provider context and
	 * stores the returned record id on the instance.
	 *
	 * @param objInstance
	 * @param dtx_SyncFieldGroup
	 * @param dtx_SyncFieldGroupAlwaysAdd
	 * @return
	 */
	public IBASE_Object createNewItem(IBASE_ObjectML objInstance, DTX_SyncFieldGroup dtx_SyncFieldGroup, DTX_SyncFieldGroup dtx_SyncFieldGroupAlwaysAdd)
	{
		IBASE_ObjectML instance = objInstance;

		IDTX_ContentProviderContext dtx_ContentProviderContext = instance.getObjexternalcontentprovidercontext();
		ICockpitSyncClient<IBASEObject,?> syncClient = init(dtx_ContentProviderContext);

		// Custom fields are reloaded from the custom-field provider before conversion, replacing
		// what the instance held.
		instance.setCustomFields(customFieldService.customFieldsDataProvider(instance));

		// Only the always-add group drives this conversion to the adapter form.
		DTX_ClientConverted<IBASEObjectML> passedinInstance = getDtx_ClientConverter().convert(instance, dtx_SyncFieldGroupAlwaysAdd);

		String itemType = null;
		// The item type record id comes from a CCM base instance's item type. A work item with
		// only a type name gets its item type looked up by name and set on the instance.
		if (instance instanceof ICCM_Base)
		{
			ICCM_Base ccm_BaseInstance = (ICCM_Base) instance;
			itemType = ccm_BaseInstance.getItemType()!=null ? ccm_BaseInstance.getItemType().getObjexternalcontentproviderrecordid() : null;
		}

		if(StringUtils.isEmpty(itemType))
		{
			if(instance instanceof ICCM_WorkItem && StringUtils.isNotBlank(((ICCM_WorkItem)instance).getItemTypeName()))
			{
				ICCM_Service ccm_Service = (ICCM_Service)AppContext.getBean("ccm_Service");
				if(ccm_Service != null)
				{
					ICCM_ItemType ccm_ItemType = ccm_Service.getItemTypeByName(instance.getObjexternalcontentprovidercontext(), ((ICCM_WorkItem)instance).getItemTypeName(), ((ICCM_WorkItem)instance).getItemTypeName());
					((ICCM_WorkItem)instance).setItemType(ccm_ItemType);
					itemType = ccm_ItemType.getObjexternalcontentproviderrecordid();
				}

			}
		}
		// Any object that is not CCM base uses the first type configured on the context, when
		// there is one.
		if (!(objInstance instanceof ICCM_Base))
		{
			if (dtx_ContentProviderContext.getDxtypes() != null && !dtx_ContentProviderContext.getDxtypes().isEmpty())
			{
				itemType = dtx_ContentProviderContext.getDxtypes().get(0).getObjexternalcontentproviderrecordid();
			}
		}

		// Without a resolved item type nothing is sent, a user error is added, and the instance is
		// returned unchanged.
		if(StringUtils.isNotEmpty(itemType)) {
			ApplicationContext applicationContext = getApplicationContext(dtx_ContentProviderContext);

			// The always-add fields are applied only when the context has no sync fields yet, so
			// fields already present keep priority.
			if (dtx_SyncFieldGroupAlwaysAdd != null)
			{
				List<IDTXSyncField> dxSyncFieldList = getDtx_ClientConverter().convertSyncFields(dtx_SyncFieldGroupAlwaysAdd.getDxfields(), null, dtx_ContentProviderContext, true);
				if (applicationContext.getDxsyncfields() == null || applicationContext.getDxsyncfields().isEmpty())
				{
					applicationContext.setDxsyncfields(dxSyncFieldList);
				}
			}
			cockpitEventLogging.addDebugInfo("Prepare", this.getClass(), "dtx_SyncService", ClassUtils.getPureClassName(syncClient.getClass().getSimpleName()) + ": Create new " + itemType);

			CockpitHttpResponse<IBASEObject> createdInstance = syncClient.create(applicationContext, itemType, passedinInstance.getConvertedInstance(), passedinInstance.getTransferProfileEntryList());
			cockpitEventLogging.logResult(createdInstance, applicationContext, "DTXD0000001", "create");

			if (createdInstance.isSuccess()) {
				cockpitEventLogging.addDebugInfo("Prepare", this.getClass(), "dtx_SyncService", "Creation of " + itemType);
				List<IDTX_SyncField> dtx_SyncFieldList = Lists.newArrayList();
				if (dtx_SyncFieldGroup != null)
				{
					dtx_SyncFieldList.addAll(dtx_SyncFieldGroup.getDxfields());
				}
				if (dtx_SyncFieldGroupAlwaysAdd != null)
				{
					dtx_SyncFieldList.addAll(dtx_SyncFieldGroupAlwaysAdd.getDxfields());
				}

				// After a successful create, the tool's answer is converted as
				// DATAIMPORTAFTERCREATE onto the instance with both groups' fields. The tool
				// record id is then copied onto the converted object and the instance, and the
				// instance is persisted and returned.
				IBASE_Object createdInstanceConverted = this.getDtx_ClientConverter().convert(
				        AUDITLOG_action.DATAIMPORTAFTERCREATE,
				        "created " + itemType + " (ID: " + createdInstance.getResult().getItemIdentifier() + ")",
						createdInstance.getResult(), instance, dtx_ContentProviderContext, dtx_SyncFieldList, false, true);
				 createdInstanceConverted.setObjexternalcontentprovidercontext(instance.getObjexternalcontentprovidercontext());


				createdInstanceConverted.setObjexternalcontentproviderrecordid(createdInstance.getResult().getObjexternalcontentproviderrecordid());
				instance.setObjexternalcontentproviderrecordid(createdInstance.getResult().getObjexternalcontentproviderrecordid());
				beanUtils.persist(instance);

			} else {
				cockpitEventLogging.addErrorInfo("Failed", this.getClass(), "dtx_SyncService", "Creation of " + itemType);
				CockpitLogging.addGenericMessage(Severity.ERROR, "Creation of " + itemType + " failed", createdInstance.getResponse());
			}
		} else {
			CockpitLogging.addError("DTXV0000020", new String[] { instance.getObjname(), dtx_ContentProviderContext.getObjname() });
		}
		return instance;
	}


	public IBASE_Object updateItem(IBASE_ObjectML instance, String syncFieldGroup, boolean fireEvents)
	{
	    // Uses the key of the instance's own context. With no context the key is null, the lookup
	    // logs an error, and null is returned.
	    String contextIdentifier = instance.getObjexternalcontentprovidercontext() != null ? instance.getObjexternalcontentprovidercontext().getObjexternalkey() : null;
	    return updateItem(instance, contextIdentifier, syncFieldGroup, fireEvents);
	}

	public IBASE_Object updateItem(IBASE_ObjectML instance, String contextIdentifier, String syncFieldGroup, boolean fireEvents)
	{
        // An unknown group falls back to the context's default push group. The resolved context is
        // written onto the instance before updating, and an unknown context returns null without
        // updating.
        IDTX_SyncFieldGroup dtx_SyncFieldGroup = getSyncFieldGroup(syncFieldGroup);
        IDTX_ContentProviderContext dtx_ContentproviderContext = getContentProviderContextByIdentifier(contextIdentifier);
        if (dtx_SyncFieldGroup == null && dtx_ContentproviderContext != null)
        {
            LOGGER.warn("Fallback to default sync field group, as {} was not found", syncFieldGroup);
            dtx_SyncFieldGroup = dtx_ContentproviderContext.getDxdefaultfieldgrouppush();
        }
        if (dtx_ContentproviderContext != null)
        {
            instance.setObjexternalcontentprovidercontext(dtx_ContentproviderContext);
            return updateItem(instance, dtx_SyncFieldGroup, fireEvents);
        }
        return null;
	}


	/**
	 * Updates the given instance in the tool of its content provider context and
	 * imports the result back.
	 *
	 * @param instance the instance to update
	 * @param dtx_SyncFieldGroup the sync field group used for the update
	 * @param fireEvents whether events are fired when persisting
	 * @return the updated cockpit instance
	 */
	public IBASE_Object updateItem(IBASE_ObjectML instance, IDTX_SyncFieldGroup dtx_SyncFieldGroup, boolean fireEvents) {

		IDTX_ContentProviderContext dtx_ContentProviderContext = instance.getObjexternalcontentprovidercontext();
			
		// Custom fields are reloaded from the custom-field provider before conversion, replacing
		// what the instance held.
		instance.setCustomFields(customFieldService.customFieldsDataProvider(instance));

		// convert to adapter instances (incl. transferProfiles if existing)
		DTX_ClientConverted<IBASEObjectML> passedinInstance = getDtx_ClientConverter().convert(instance, (DTX_SyncFieldGroup) dtx_SyncFieldGroup);
	    IBASE_ObjectML updatedCockpitInstance = instance;
		// init rebuilds the stored context for this provider, so the lookup below starts from
		// fresh lists.
		ICockpitSyncClient<IBASEObject,?> syncClient = init(dtx_ContentProviderContext);


        String workItemId = instance.getItemIdentifier();
		// Only instances with an item identifier are updated; others get a warning and are
		// returned unchanged.
		if (StringUtils.isNotEmpty(workItemId))
		{

			ApplicationContext appContext = getApplicationContext(dtx_ContentProviderContext);
			if (appContext.getDxsyncfields() == null)
            {
                appContext.setDxsyncfields(new ArrayList<>());
            }
            // dtx_SyncFieldGroup must be non-null here, since its fields are read without a check.
            appContext.getDxsyncfields()
                    .addAll(getDtx_ClientConverter()
                    .convertSyncFields(dtx_SyncFieldGroup.getDxfields(), null, dtx_ContentProviderContext, false));

			IBASEObjectWithCustomFields convertedInstance = null;
            
			if (passedinInstance != null)
			{
				if (passedinInstance.getConvertedInstance() != null) {
					convertedInstance = (IBASEObjectWithCustomFields) passedinInstance.getConvertedInstance();
				}

				//UPDATE CUSTOMFIELDS
				if(convertedInstance != null) {
					if(convertedInstance.getCustomFields() != null && !convertedInstance.getCustomFields().isEmpty())
					{
					    // Each custom field value whose field matches a field mapping by id gets
					    // the mapping's field id as unique key and field name as item identifier
					    // before sending. The first matching mapping wins.
					    for (IBASECustomFieldValue customFieldValue : convertedInstance.getCustomFields())
					    {
	                        if (appContext.getDxfieldmapping() != null)
	                        {
	                            for (IDTXSyncCustomFieldMapping syncFieldMapping: appContext.getDxfieldmapping())
	                            {
	                                if (customFieldValue != null && customFieldValue.getCustomField() != null && syncFieldMapping.getSyncField() != null && syncFieldMapping.getSyncField().getCustomField() != null )
	                                {
	                                    if (customFieldValue.getCustomField().getCockpitId().equals(syncFieldMapping.getSyncField().getCustomField().getCockpitId()))
	                                    {
	                                        customFieldValue.getCustomField().setObjuniquekey(syncFieldMapping.getFieldId());
	                                        customFieldValue.getCustomField().setItemIdentifier(syncFieldMapping.getFieldName());
	                                        break;
	                                    }
	                                }
	                            }
	                        }
					    }
					}
				}
				CockpitHttpResponse<IBASEObject> updatedInstance = syncClient.update(appContext, workItemId, convertedInstance, passedinInstance.getTransferProfileEntryList());
				cockpitEventLogging.logResult(updatedInstance, appContext, "DTXD0000002", "update");

				if (updatedInstance != null && updatedInstance.isSuccess()) {

					List<IDTX_SyncField> dtx_SyncFieldList = Lists.newArrayList();
					for (IDTX_SyncField syncFieldItem : dtx_SyncFieldGroup.getDxfields()) {
						dtx_SyncFieldList.add(syncFieldItem);
					}

					updatedCockpitInstance = (IBASE_ObjectML)getDtx_ClientConverter().convert(AUDITLOG_action.DATAIMPORTAFTERUPDATE , "updated id " + workItemId, updatedInstance.getResult(), instance, dtx_ContentProviderContext, dtx_SyncFieldList, false, true);
				
					// The result is persisted only when the conversion reports a non-empty diff,
					// so an update that changes nothing locally writes nothing.
					if (updatedCockpitInstance.getDiff() != null && !updatedCockpitInstance.getDiff().isEmpty())
        			{
        				beanUtils.persist(updatedCockpitInstance, fireEvents);
        			}

				} else {
					CockpitLogging.addGenericMessage(Severity.ERROR, updatedInstance != null ? updatedInstance.getResponse() : "No response received",  null);

				}
			} else {
				CockpitLogging.addGenericMessage(Severity.ERROR, "Passed In Instance is empty", "Processing cannot continue as the passed in instance is empty");
			}

		} else {
			CockpitLogging.addWarning("DTXV0000029", new String[] { dtx_ContentProviderContext.getObjname() });
		}
		return updatedCockpitInstance;
	}

	/**
	 * Runs a named action in the tool of contextKey. A local object is first converted to adapter
	 * form and an adapter object is passed as is. Any other source type sends nothing and returns
	 * null. A failed answer gets a log entry with the domain code and the tool's text before its
	 * result is logged.
	 */
	public CockpitHttpResponse<IBASEObject> callAction(String contextKey, String actionIdentifier, Object sourceInstance, Object... params)
	{
		CockpitHttpResponse<IBASEObject> callActionResponse = null;

		IDTX_ContentProviderContext dtx_ContentProviderContext = getContentProviderContextByIdentifier(contextKey);
		if (dtx_ContentProviderContext != null)
		{

			ApplicationContext applicationContext = getApplicationContext(dtx_ContentProviderContext);
			ICockpitSyncClient<IBASEObject, ?> syncClient = init(dtx_ContentProviderContext);

			if (sourceInstance instanceof IBASE_Object)// Handle cockpit object -> Handle Convert
			{
				DTX_ClientConverted<IBASEObjectML> convertedToTool = getDtx_ClientConverter().convert(null, (IBASE_ObjectML) sourceInstance, (IBASE_ObjectML) sourceInstance, null, null, true, false);
				callActionResponse = syncClient.callAction(applicationContext, actionIdentifier, convertedToTool.getConvertedInstance(), params);
			} else if (sourceInstance instanceof IBASEObject) {
				IBASEObject convertedToTool = (IBASEObject)sourceInstance;
				callActionResponse = syncClient.callAction(applicationContext, actionIdentifier, convertedToTool , params);
			}

			if (callActionResponse!=null && !callActionResponse.isSuccess()) {
				LogEntry logEntry = new LogEntry(null);
				logEntry.setDomainCode(this.userContext.getClientDomainCode());
				logEntry.setMessage(callActionResponse.getResponse());
				callActionResponse.addLogEntry(logEntry);
				cockpitEventLogging.logResult(callActionResponse, applicationContext, "DTXV0000001_RESULT", "callAction(" + actionIdentifier + ")");
				}

		}


		return callActionResponse;
	}

	/**
	 * Asks the tool on the receiving side of a transfer profile entry to create a value for
	 * inputValue and stores it on dataTransferObject. F2_TAKES_* entries use context 2, F1_TAKES_*
	 * context 1, and NONE nothing. Field type and custom field come from sync field 1 when the
	 * resolved context is context 1, else from sync field 2. Returns null when no entry or context
	 * resolves.
	 */
	public IBASE_CustomFieldValue getCreatedValue(DTX_DataTransferObject dataTransferObject, Object inputValue)
	{
	    IBASE_CustomFieldValue response = null;

	    if (dataTransferObject != null)
	    {
    		DTX_TransferProfileEntry profileEntry = dataTransferObject.getTransferProfileEntry();
    		if (profileEntry != null)
    		{
    
    			// determine context
    			String contextKey = null;
    			switch (profileEntry.getTransfertype())
    			{
                case F2_TAKES_EXPR:
                case F2_TAKES_F1:
                    contextKey = profileEntry.getTransferProfile().getContext2().getObjexternalkey();
                    break;
                case F1_TAKES_EXPR:
                case F1_TAKES_F2:
                    contextKey = profileEntry.getTransferProfile().getContext1().getObjexternalkey();
                    break;
                case NONE:
                    contextKey = null;
                    break;
                default:
                    break;
    			}
                if (contextKey != null)
                {
        			IDTX_ContentProviderContext dtx_ContentProviderContext = getContentProviderContextByIdentifier(contextKey);
        			if (dtx_ContentProviderContext != null)
        			{
        				ApplicationContext applicationContext = getApplicationContext(dtx_ContentProviderContext);
        				ICockpitSyncClient<IBASEObject, ?> syncClient = init(dtx_ContentProviderContext);
        
        				DTXSyncFieldType syncFieldType = null;
        				BASE_CustomField customField = null;
        				String customFieldId = null;
        				// determine sync field type & custom field
        				if (dtx_ContentProviderContext.getId().equals(profileEntry.getTransferProfile().getContext1Id()))
        				{
        					syncFieldType = DTXSyncFieldType.valueOf(profileEntry.getSyncfield1().getFieldType().name());
        					if (DTXSyncFieldType.CUSTOMFIELDTYPE.equals(syncFieldType))
        					{
        						customFieldId = profileEntry.getSyncfield1().getObjexternalcontentproviderrecordid();
        						customField = profileEntry.getSyncfield1().getCustomField();
        					}
        				} else {
        					syncFieldType = DTXSyncFieldType.valueOf(profileEntry.getSyncfield2().getFieldType().name());
        					if (DTXSyncFieldType.CUSTOMFIELDTYPE.equals(syncFieldType))
        					{
        						customFieldId = profileEntry.getSyncfield2().getObjexternalcontentproviderrecordid();
        						customField = profileEntry.getSyncfield2().getCustomField();
        					}
        				}
        
        				// get input value 
        				if (inputValue == null) {
        				    IBASE_CustomFieldValue currentValue = dataTransferObject.getCustomFieldValueSource();
        				    if (currentValue != null && StringUtils.isNotBlank(currentValue.getStringValue()) && StringUtils.startsWith(currentValue.getStringValue(), "[") && StringUtils.endsWith(currentValue.getStringValue(), "]"))
        				    {
        				        inputValue = StringUtils.substring(currentValue.getStringValue(), 1 , -1);
        				    }
        				}
                        CockpitHttpResponse<IBASECustomFieldValue> createdValue = syncClient.getCreatedValue(applicationContext, syncFieldType, customFieldId, inputValue);
        				response = BASE_AdapterConverter.convertFromAdapter(createdValue.getResult(), response, true);
        
        				// The profile's custom field is attached when the tool's answer carries
        				// none.
        				if (response.getCustomField() == null)
        				{
        					response.setCustomField(customField);
        				}
        				dataTransferObject.setCustomFieldValue(response);
        			}
                }
    		}
	    }

		return response;
	}

	/**
	 * Builds an unsaved link: obj1 from the source's context, item URL and identifier, obj2 from
	 * the destination's context, user URL and identifier.
	 */
	public IDTX_Link convertLink(IBASE_Object ccm_SourceInstance, DTX_Relationship relationshipInstance,  IBASE_Object ccm_DestinationInstance)
	{
		IDTX_Link dtx_LinkInstance = new DTX_Link();
		dtx_LinkInstance.setRelationship(relationshipInstance);
		dtx_LinkInstance.setObj1context(ccm_SourceInstance.getObjexternalcontentprovidercontext());

		dtx_LinkInstance.setObj1absoluteurl(ccm_SourceInstance.getItemUrl());
        dtx_LinkInstance.setObj1identifier(ccm_SourceInstance.getItemIdentifier());

		dtx_LinkInstance.setObj2context(ccm_DestinationInstance.getObjexternalcontentprovidercontext());
		dtx_LinkInstance.setObj2absoluteurl(ccm_DestinationInstance.getItemUrlUser());
        dtx_LinkInstance.setObj2identifier(ccm_DestinationInstance.getItemIdentifier());

		return dtx_LinkInstance;
	}

	/**
	 * One SUMMARY field with a random id. mergeAndExecute uses it when no group is given, and
	 * queryOrCreateItem2 uses it for the target lookup.
	 */
	private List<IDTXSyncField> getDefaultSyncFields()
	{
		List<IDTXSyncField> defaultSyncFields = Lists.newArrayList();

		IDTXSyncField dtx_SyncField = new DTXSyncFieldImpl();
		dtx_SyncField.setCockpitId(UUID.randomUUID().toString());
		dtx_SyncField.setFieldType(DTXSyncFieldType.SUMMARY);
		defaultSyncFields.add(dtx_SyncField);
		return defaultSyncFields;
	}

	/**
	 * Resolves the source instance of the link, queries or creates the target
	 * instance and creates the link between both.
	 **/
	@Transactional
	public IDTX_Link createLink(IDTX_Link linkInstance, DTX_Relationship relationship, String transferProfileKey, boolean firePostPersistEvents)
	{
		IBASE_Object importedInstance1 = null;

		// The source is found by object id, then as a work item or requirement with obj1's
		// identifier in obj1's context. It must exist, since its URL is read at once.
		importedInstance1 = getObjectByIdentifier(linkInstance.getObj1object(), linkInstance.getObj1identifier(), linkInstance.getObj1context());
		linkInstance.setObj1absoluteurl(importedInstance1.getItemUrl());
        IBASE_Object importedInstance2 = queryOrCreateItem2(linkInstance, transferProfileKey, firePostPersistEvents);
        return createLink(linkInstance, relationship, importedInstance1, importedInstance2, firePostPersistEvents);
	}

	/**
	 * Fills both sides of linkInstance from instance1, instance2 and the relationship's link
	 * types, asks the tools to create the link in the direction the relationship sets, and saves
	 * the link. When either instance is missing, nothing is created or saved and a message is
	 * added. A new DTX_Link is used when none is passed in.
	 */
	public IDTX_Link createLink(IDTX_Link linkInstance, IDTX_Relationship relationship, IBASE_Object instance1, IBASE_Object instance2, boolean firePostPersistEvents)
    {
        if (linkInstance == null)
        {
            linkInstance = new DTX_Link();
        }

        if (instance1 != null && instance2 != null)
        {
            linkInstance.setRelationship(relationship);
            linkInstance.setObj1absoluteurl(instance1.getItemUrlUser());
            linkInstance.setObj1identifier(instance1.getItemIdentifierUser());
            linkInstance.setObj1linktype(relationship.getLinktype1());
            linkInstance.setObj1context(instance1.getObjexternalcontentprovidercontext());
            // Both instances need a context here, since the context identifiers are read without a
            // check.
            linkInstance.setObj1contextidentifier(instance1.getObjexternalcontentprovidercontext().getDxcontextidentifier());
            linkInstance.setObj1linklabel(((IBASE_ObjectML)instance1).getSubjectMLString());

            linkInstance.setObj2linktype(relationship.getLinktype2());
            linkInstance.setObj2object(instance2.getId());
            linkInstance.setObj2identifier(instance2.getItemIdentifierUser());
            linkInstance.setObj2absoluteurl(instance2.getItemUrlUser());
            linkInstance.setObj2context(instance2.getObjexternalcontentprovidercontext());
            linkInstance.setObj2identifier(instance2.getItemIdentifierUser());
            linkInstance.setObj2contextidentifier(instance2.getObjexternalcontentprovidercontext().getDxcontextidentifier());
            linkInstance.setObj2linklabel(((IBASE_ObjectML)instance2).getSubjectMLString());

            //get application ctx
            ApplicationContext applicationContext1 = getApplicationContext(linkInstance.getObj1context());
            ApplicationContext applicationContext2 = getApplicationContext(linkInstance.getObj2context());
            //create links

            boolean createLink1 = false;
            boolean createLink2 = false;
            // A null direction, like NOLINKS, creates no tool link, but the link is still saved
            // locally.
            if (linkInstance.getRelationship().getLinkdirection() != null)
            {
                switch (linkInstance.getRelationship().getLinkdirection()) {
                    case LINK12ONLY:
                        createLink1 = true;
                        createLink2 = false;
                        break;
                    case LINK21ONLY:
                        createLink2 = true;
                        createLink1 = false;
                        break;
                    case LINKBIDIRECTIONAL:
                        createLink1 = true;
                        createLink2 = true;
                        break;
                    case NOLINKS:
                        createLink1 = false;
                        createLink2 = false;
                        break;
                    default:
                        break;
                }
            }

            if (createLink1)
            {
                ICockpitSyncClient<IBASEObject,?> client1 = init(linkInstance.getObj1context());
                // The tool link is built from the user URL first and, when that matches none of
                // the link's URLs or identifiers, from the plain item URL.
                IDTXLink toolLink = returnToolLink(linkInstance, instance1, instance2, instance1.getItemUrlUser());
                if (toolLink == null) toolLink = returnToolLink(linkInstance, instance1, instance2, instance1.getItemUrl());
                if (toolLink != null && client1!=null)
                {
                    cockpitEventLogging.addDebugInfo("Init Tool", client1.getClass(), "createLink", toolLink.getObj1absoluteurl() + " -> " + toolLink.getObj2absoluteurl());
                    client1.createLink(applicationContext1, toolLink.getObj1identifier(), toolLink);
                }
            }
            if (createLink2)
            {
                ICockpitSyncClient<IBASEObject,?> client2 = init(linkInstance.getObj2context());
                IDTXLink toolLink = returnToolLink(linkInstance, instance1, instance2, instance2.getItemUrlUser());
                if (toolLink==null) toolLink = returnToolLink(linkInstance, instance1, instance2, instance2.getItemUrl());

                if (toolLink != null && client2!=null)
                {
                    cockpitEventLogging.addDebugInfo("Init Tool", client2.getClass(), "createLink", toolLink.getObj1absoluteurl() + " -> " + toolLink.getObj2absoluteurl());

                    // Side 2 creates the link on obj2's identifier in its own tool.
                    client2.createLink(applicationContext2, toolLink.getObj2identifier(), toolLink);
                }
            }

            dtx_LinkRepository.save((DTX_Link) linkInstance);
        }
        else
        {
            StringBuilder errorText = new StringBuilder();
            if (instance1 == null)
            {
                StringUtils.addToSB(errorText, "Tool for source did not return an instance", ",");
                CockpitLogging.addWarning("DTXV0000044", new String[] { errorText.toString() });
            }
            if (instance2 == null)
            {
                StringUtils.addToSB(errorText, "Source is: " + (instance1 != null ? instance1.getObjname() + "(" + instance1.getItemIdentifier() + ")" : "-") + ": Tool for target did not return an instance.", ",");
                CockpitLogging.addError("DTXV0000044", new String[] { errorText.toString() });
            }
        }
        return linkInstance;
    }

    /**
     * Returns the adapter form of the prepared link when sourceAbsoluteUrl equals either side's
     * URL or identifier, else null. prepareLink changes the link passed in either way.
     */
    public IDTXLink returnToolLink(IDTX_Link link, IBASE_Object instance1, IBASE_Object instance2, String sourceAbsoluteUrl)
    {
        IDTXLink toolLinkInstance = null;
        IDTX_Link linkInstance = prepareLink(link, instance1, instance2);
        if (StringUtils.equals(linkInstance.getObj1absoluteurl(), sourceAbsoluteUrl) ||
                StringUtils.equals(linkInstance.getObj2absoluteurl(), sourceAbsoluteUrl) ||
                StringUtils.equals(linkInstance.getObj1identifier(), sourceAbsoluteUrl) ||
                StringUtils.equals(linkInstance.getObj2identifier(), sourceAbsoluteUrl))
        {
            toolLinkInstance = DATAEXCHANGE_AdapterConverter.convertToAdapter(linkInstance, toolLinkInstance, "customfields");
            return toolLinkInstance;
        }
        return null;

    }

    /**
     * Fills the link from the instances only when all four URL and identifier fields are blank;
     * any set value leaves it as it is. Context identifiers use the context key, or its record id
     * when the key is empty.
     */
    public IDTX_Link prepareLink(IDTX_Link linkInstance, IBASE_Object instance1, IBASE_Object instance2)
    {
        if (StringUtils.isBlank(linkInstance.getObj1absoluteurl()) && StringUtils.isBlank(linkInstance.getObj1identifier())
                &&
                StringUtils.isBlank(linkInstance.getObj2absoluteurl()) && StringUtils.isBlank(linkInstance.getObj2identifier()))
        {
            // Use default values, as no other values were passed
            linkInstance.setObj1absoluteurl(instance1.getItemUrl());
            linkInstance.setObj1identifier(instance1.getItemIdentifier());
            linkInstance.setObj1context(instance1.getObjexternalcontentprovidercontext());
            String contextIdentifier = instance1.getObjexternalcontentprovidercontext().getObjexternalkey();
            if (StringUtils.isEmpty(contextIdentifier))
            {
                contextIdentifier = instance1.getObjexternalcontentprovidercontext().getObjexternalcontentproviderrecordid();
            }
            linkInstance.setObj1contextidentifier(contextIdentifier);
            linkInstance.setObj2absoluteurl(instance2.getItemUrl());
            linkInstance.setObj2identifier(instance2.getItemIdentifier());
            linkInstance.setObj2context(instance2.getObjexternalcontentprovidercontext());
            contextIdentifier = instance2.getObjexternalcontentprovidercontext().getObjexternalkey();
            if (StringUtils.isEmpty(contextIdentifier))
            {
                contextIdentifier = instance2.getObjexternalcontentprovidercontext().getObjexternalcontentproviderrecordid();
            }
            linkInstance.setObj2contextidentifier(contextIdentifier);

			// When both contexts have ids and a relationship is set, the link type whose context
			// equals instance1's context becomes obj1's type. If that is link type 2, the labels
			// swap as well, so obj1's label describes instance2. Labels read identifier, ": ",
			// subject.
			if(instance1.getObjexternalcontentprovidercontext() != null && instance1.getObjexternalcontentprovidercontext().getId() != null
					&&
					instance2.getObjexternalcontentprovidercontext() != null && instance2.getObjexternalcontentprovidercontext().getId() != null) {
				String context1Id = instance1.getObjexternalcontentprovidercontext().getId();
				if(linkInstance.getRelationship() != null) {
					String linkType1ContextId = linkInstance.getRelationship().getLinktype1().getObjexternalcontentprovidercontext().getId();
					String linkType2ContextId = linkInstance.getRelationship().getLinktype2().getObjexternalcontentprovidercontext().getId();
					if(StringUtils.equals(linkType1ContextId, context1Id)) {
						linkInstance.setObj1linktype(linkInstance.getRelationship().getLinktype1());
						linkInstance.setObj1linklabel(instance1.getItemIdentifier() + ": " + ((IBASE_ObjectML)instance1).getSubjectMLString());
						linkInstance.setObj2linktype(linkInstance.getRelationship().getLinktype2());
						linkInstance.setObj2linklabel(instance2.getItemIdentifier() + ": " + ((IBASE_ObjectML)instance2).getSubjectMLString());
					} else if(StringUtils.equals(linkType2ContextId, context1Id)) {
						linkInstance.setObj1linktype(linkInstance.getRelationship().getLinktype2());
						linkInstance.setObj1linklabel(instance2.getItemIdentifier() + ": " + ((IBASE_ObjectML)instance2).getSubjectMLString());
						linkInstance.setObj2linktype(linkInstance.getRelationship().getLinktype1());
						linkInstance.setObj2linklabel(instance1.getItemIdentifier() + ": " + ((IBASE_ObjectML)instance1).getSubjectMLString());
					}
				}
			}
        }



        return linkInstance;
    }


    /**
	 * Returns the target instance of the link; it is imported from the target tool
	 * or created from the relationship's template if it does not exist yet.
	 * 
	 * @param linkInstance
	 * @param transferProfileKey
	 * @param firePostPersistEvents
	 * @return
	 */
	public IBASE_Object queryOrCreateItem2(IDTX_Link linkInstance, String transferProfileKey, boolean firePostPersistEvents)
	{

		IBASE_Object importedInstance = null;

		// With a target identifier, the target is first looked up locally. If absent, it is
		// fetched from the target tool with only the default summary field and imported with the
		// target context's pull group.
		if (StringUtils.isNotBlank(linkInstance.getObj2identifier()))
		{
			importedInstance = getObjectByIdentifier(linkInstance.getObj2object(), linkInstance.getObj2identifier(), linkInstance.getObj2context());

			if (importedInstance == null)
			{

				ICockpitSyncClient<IBASEObject,?> remoteTool = init(linkInstance.getObj2context());
				List<IDTXSyncField> defaultSyncFields = getDefaultSyncFields();
				ApplicationContext targetApplicationContext = getApplicationContext(linkInstance.getObj2context());
				targetApplicationContext.setDxsyncfields(defaultSyncFields);
				CockpitHttpResponse<IBASEObject> targetWorkitem = remoteTool.getById(targetApplicationContext, linkInstance.getObj2identifier(), true);
				if (targetWorkitem.isSuccess())
				{
					linkInstance.setObj1absoluteurl(targetWorkitem.getResult().getItemUrl());
					IDTX_SyncFieldGroup importInstanceSyncFieldGroup = linkInstance.getObj2context().getDxdefaultfieldgrouppull();
					List<IBASE_Object> importedInstanceList = importItemById(null, linkInstance.getObj2context(), importInstanceSyncFieldGroup, linkInstance.getObj2identifier(), firePostPersistEvents);
					if (!importedInstanceList.isEmpty())
					{
						importedInstance = importedInstanceList.get(0);
					}
				}
			}


		} else if(StringUtils.isNotBlank(linkInstance.getRelationship().getLinktarget2createnew()))
		{
			
			IDTX_Relationship relationship = linkInstance.getRelationship();
			boolean isCreateAction = true; // always creating a new instance

			if (relationship != null)
			{
			    IBASE_Object sourceInstance = classManager.getObjectById(linkInstance.getObj1object(), false);
			    String templateObjId = relationship.getLinktarget2createnew();
		            IBASE_Object templateInstnace = classManager.getObjectById(templateObjId, false);

				// A source not found locally is imported by obj1's identifier from obj1's context.
				if (sourceInstance == null)
				{
					List<IBASE_Object> imported = importItemById(null, linkInstance.getObj1context(), linkInstance.getObj1identifier(), false);
					if (!imported.isEmpty())
					{
						sourceInstance = imported.get(0);
					}
				}
				// When link type 1 sits in a local-domain context, obj1 is rewritten to this
				// domain's own context, the source id and name, and the edit-page URL before the
				// template is used.
				if (relationship.getLinktype1() != null
				        && relationship.getLinktype1().getObjexternalcontentprovidercontext() != null
				        && relationship.getLinktype1().getObjexternalcontentprovidercontext().getDxcontentprovider() != null
				        && DTX_Type.C365LOCALDOMAIN.equals(relationship.getLinktype1().getObjexternalcontentprovidercontext().getDxcontentprovider().getDxtype()))
				{
				    IDTX_ContentProviderContext linkType2Context = relationship.getLinktype2().getObjexternalcontentprovidercontext();
		            // The create group of link type 2's context wins over its push group, and the
		            // group's record id, when set, replaces its key as the mapping name.
		            IDTX_SyncFieldGroup syncFieldGroup = linkType2Context.getDxdefaultfieldgrouppush();
		            if (linkType2Context.getDxdefaultfieldgroupcreate() != null)
		            {
		                syncFieldGroup = linkType2Context.getDxdefaultfieldgroupcreate();
		            }
				    String fieldMappingName = syncFieldGroup.getObjexternalkey();
				    
	                if (syncFieldGroup.getObjexternalcontentproviderrecordid()!=null) 
	                {
	                    fieldMappingName = syncFieldGroup.getObjexternalcontentproviderrecordid();
	                }
	                
	                String duplicateQuery = null;
	                // create duplicate query string if provided
	                if (relationship.getLinktarget2createduplcheck()!=null)
	                {
        				Map<String, Object> context = Maps.newHashMap();
        				context.put("data", sourceInstance);
        				context.put("source", sourceInstance);
        				prepareQuery(relationship.getLinktarget2createduplcheck(), context);
        				// prepareQuery leaves its result only in the queryString field, so the
        				// formatted duplicate-check query is read back from this.queryString
        				// straight after the call. Any other call on this bean in between, on
        				// this thread, would replace it.
        				duplicateQuery = this.queryString.get();
	                }
	                
	                DTX_ContentProviderContext ownDomainContext = localContextService.getCurrentDomainContext();
	                linkInstance.setObj1context(ownDomainContext);
	                linkInstance.setObj1identifier(sourceInstance.getId());
	                linkInstance.setObj1name(sourceInstance.getObjname());
	                linkInstance.setObj1absoluteurl(UrlUtils.getCockpitBaseUrl() + "app" + this.system_IndexService.getUrlToEditPageByObjId(linkInstance.getObj1object()));
	                importedInstance = createFromTemplate(sourceInstance, linkInstance, templateObjId, relationship, fieldMappingName, transferProfileKey, duplicateQuery, isCreateAction);
				}
				else if(sourceInstance != null && relationship.getLinktype1() != null 
					&& StringUtils.equals(relationship.getLinktype1().getObjexternalcontentprovidercontextId(), sourceInstance.getObjexternalcontentprovidercontextId()))
				{
					if(relationship.getLinktype2() != null )
					{
						IDTX_ContentProviderContext linkType2Context = relationship.getLinktype2().getObjexternalcontentprovidercontext();
			            IDTX_SyncFieldGroup syncFieldGroup = linkType2Context.getDxdefaultfieldgrouppush();

					    if (linkType2Context.getDxdefaultfieldgroupcreate() != null)
					    {
					        syncFieldGroup = linkType2Context.getDxdefaultfieldgroupcreate();
					    }
					    String fieldMappingName = syncFieldGroup.getObjexternalkey();
					    
	                    if (syncFieldGroup.getObjexternalcontentproviderrecordid()!=null) 
	                    {
	                        fieldMappingName = syncFieldGroup.getObjexternalcontentproviderrecordid();
	                    }
	                    
	                    String duplicateQuery = null;
	                    // create duplicate query string if provided
	                    if (relationship.getLinktarget2createduplcheck() != null)
	                    {
	                        Map<String, Object> context = Maps.newHashMap();
	                        context.put("data", sourceInstance);
	                        context.put("source", sourceInstance);
	                        prepareQuery(relationship.getLinktarget2createduplcheck(), context);
	                        duplicateQuery = this.queryString.get();
	                    }

	                    importedInstance = this.createFromTemplate(sourceInstance, linkInstance, templateObjId, relationship, fieldMappingName, transferProfileKey, duplicateQuery, isCreateAction);
					}
					else
    				{
    					CockpitLogging.addWarning("DTXV0000071", new String[] { relationship.valueOfObjname() });
    				}
				}
				else
				{
				    CockpitLogging.addWarning("DTXV0000059", new String[] { sourceInstance.getObjname(), templateInstnace.getObjexternalcontentprovidercontext().getObjname()});
				}
			
			}

		}
		else
		{
			CockpitLogging.addWarning("DTXV0000058", new String[] { linkInstance.getRelationship().getObjname()});
		}


		return importedInstance;
	}
	


	/**
	 * Creates the target through mergeAndExecute with the template as fallback, the source by id,
	 * no target, and import after the action. It then points obj2 of the link at the result, gives
	 * the result a random id when it has none, and saves it through its repository without events.
	 * Returns null and leaves the link untouched when mergeAndExecute yields nothing.
	 */
	public IBASE_Object createFromTemplate(IBASE_Object sourceInstance, IDTX_Link linkInstance, String templateObjId, IDTX_Relationship relationship,
	        String fieldMappingName, String transferProfileKey, String duplicateQueryString, boolean isCreateAction)
    {

        IBASE_Object createdAndMergedInstance = mergeAndExecute(
                templateObjId,
                relationship,
                sourceInstance.getId(),
                null,
                fieldMappingName,
                transferProfileKey,
                duplicateQueryString,
                isCreateAction,
                true
                );

        if (createdAndMergedInstance!=null) {

            linkInstance.setObj2context(createdAndMergedInstance.getObjexternalcontentprovidercontext());
            linkInstance.setObj2identifier(createdAndMergedInstance.getItemIdentifier());
            linkInstance.setObj2absoluteurl(createdAndMergedInstance.getItemUrl());

            if (createdAndMergedInstance.getId() == null)
            {
                createdAndMergedInstance.setId(UUID.randomUUID().toString());
            }
            // save without events
            Repository<?,?> repo = classManager.getRepositoryForInstnace(createdAndMergedInstance);
            repo.saveGenericAndNoEvents(createdAndMergedInstance);

            linkInstance.setObj2object(createdAndMergedInstance.getId());

        }
        return createdAndMergedInstance;
    }

	/**
	 * Tries the object id, then a work item and then a requirement with the identifier in context,
	 * returning null when all three miss. A blank id goes straight to the identifier searches.
	 */
	public IBASE_Object getObjectByIdentifier(String cockpitObjId, String itemIdentifier, IDTX_ContentProviderContext context)
	{
		IBASE_Object result = null;
		if (StringUtils.isNotBlank(cockpitObjId))
		{
			result = classManager.getObjectById(cockpitObjId, false);
		}
		if (result == null)
		{
			CCM_WorkItem ccm_WorkitemExample = new CCM_WorkItem(false);
			ccm_WorkitemExample.setItemIdentifier(itemIdentifier);
			ccm_WorkitemExample.setObjexternalcontentprovidercontext(context);
			result = cCM_WorkItemRepository.findFirstOrNone(ccm_WorkitemExample, AccessFor.FIND_INTERNAL);
		}

		if (result == null)
		{
	    	CCM_Requirement ccm_RequirementExample = new CCM_Requirement(false);
	    	ccm_RequirementExample.setItemIdentifier(itemIdentifier);
	    	ccm_RequirementExample.setObjexternalcontentprovidercontext(context);
	    	result = cCM_RequirementRepository.findFirstOrNone(ccm_RequirementExample, AccessFor.FIND_INTERNAL);
		}
		return result;
	}

	/**
	 * Adds comment to item contextId in the tool of contextKey. An unknown context is logged as a
	 * technical error, while a missing client or application context skips silently.
	 */
	public void addComment(String contextKey, String contextId, String comment) {
		IDTX_ContentProviderContext context = getContentProviderContextByIdentifier(contextKey);
		if (context!=null) {

			ICockpitSyncClient<?,?> toolTargetInstance = init(context);
			ApplicationContext toolTargetAppContext = getApplicationContext(context);

			if (toolTargetAppContext!=null && toolTargetInstance!=null) {
					toolTargetInstance.addComment(toolTargetAppContext, contextId, comment);
			}
		} else {
			cockpitEventLogging.addErrorForTech("SYS0000002", new String[] { "Context " + contextKey + " could not be found" });
		}
	}

	/**
	 * Comments on the object's item identifier in its own context, which must be set. An unknown
	 * id does nothing.
	 */
	public void addComment(String objId, String comment) {
		IBASE_Object sourceInstance = this.getClassManager().getObjectById(objId, false);
		if (sourceInstance != null) {
			addComment(sourceInstance.getObjexternalcontentprovidercontext().getObjexternalkey(), sourceInstance.getItemIdentifier(), comment);
		}
	}

	/**
	 * Loads fallback, source and target objects by id and the group and profile by key, then calls
	 * the full form with importAfterAction set to true.
	 */
	public IBASE_Object mergeAndExecute(String fallBackInstanceObjId, IDTX_Relationship relationship, String sourceInstanceObjId, String targetInstanceObjId, String fieldMappingKey, String trasnferProfileKey, String duplicateQuery, boolean isCreateAction, boolean findOrderFirst) {
		IBASE_Object fallBackInstance = classManager.getObjectById(fallBackInstanceObjId, true);
		IBASE_Object sourceInstance = classManager.getObjectById(sourceInstanceObjId, true);
		IBASE_Object targetInstance = classManager.getObjectById(targetInstanceObjId, true);
		IDTX_SyncFieldGroup syncFieldGroup = getSyncFieldGroup(fieldMappingKey);
		IDTX_TransferProfile transferProfile = getTransferProfile(trasnferProfileKey);
		return mergeAndExecute(fallBackInstance, relationship, sourceInstance, targetInstance, syncFieldGroup, transferProfile, duplicateQuery, true, isCreateAction, findOrderFirst);
	}

	/**
	 * Converts the source onto a target, or onto the fallback for creates, such as the template
	 * from createFromTemplate, using the group and transfer profile. The result is created or
	 * updated in the tool of the chosen context, and the tool's answer is imported back. When the
	 * profile has an F2_TAKES_F1 entry, values are written back to the source's tool and the
	 * source is imported again. Context priority is target, fallback, then source. Returns the
	 * newly imported object or null.
	 */
	public IBASE_Object mergeAndExecute(IBASE_Object fallBackInstance, IDTX_Relationship relationship, IBASE_Object sourceInstance, IBASE_Object targetInstanceInput, IDTX_SyncFieldGroup syncFieldGroup, IDTX_TransferProfile transferProfile, String duplicateQuery, boolean importAfterAction, boolean isCreateAction, boolean findOrderFirst)
	{
	    IBASE_Object targetInstance = targetInstanceInput;

		// copy sync field group into list
		List<IDTXSyncField> defaultSyncFields = null;

		// No group gives the default summary field. With a group, fields are converted against the
		// target context, else the source context (the fallback's for creates), else the
		// fallback's.
		if(syncFieldGroup == null) {
			defaultSyncFields = getDefaultSyncFields();
		}

		if(defaultSyncFields == null && syncFieldGroup != null) {
		    boolean prepareDefaultFields = isCreateAction;
		    if (targetInstance != null)
		    {
		        defaultSyncFields = getDtx_ClientConverter().convertSyncFields(syncFieldGroup.getDxfields(), transferProfile, targetInstance.getObjexternalcontentprovidercontext(), prepareDefaultFields);
		    }
			if(defaultSyncFields == null && sourceInstance!=null) {
			    IDTX_ContentProviderContext syncFieldsTargetContext = sourceInstance.getObjexternalcontentprovidercontext();
			    if (isCreateAction && fallBackInstance!=null)
			    {
			        syncFieldsTargetContext = fallBackInstance.getObjexternalcontentprovidercontext();
			    }
				defaultSyncFields = getDtx_ClientConverter().convertSyncFields(syncFieldGroup.getDxfields(), transferProfile, syncFieldsTargetContext, prepareDefaultFields);
			}
			if(defaultSyncFields == null && fallBackInstance!=null)
			{
				defaultSyncFields = getDtx_ClientConverter().convertSyncFields(syncFieldGroup.getDxfields(), transferProfile, fallBackInstance.getObjexternalcontentprovidercontext(), prepareDefaultFields);
			}
		}

		IBASE_Object newInstance = null;
		ICockpitSyncClient<IBASEObject,?> targetTool = null;
		ApplicationContext applicationContext = null;
		IDTX_ContentProviderContext dtxOperationContext = null;
		// With both fallback and target null there is nothing to convert, and null is returned.
		if(fallBackInstance == null && targetInstance == null) {
			// no instance for conversion - no processing done
			LOGGER.error("Conversion did not return a result");
		} else {
		    // convert object based on the transfer profile
			DTX_ClientConverted<IBASEObjectML> conversionResponse = getDtx_ClientConverter().convert((IBASE_ObjectML)fallBackInstance, (IBASE_ObjectML)sourceInstance, (IBASE_ObjectML)targetInstance, syncFieldGroup, transferProfile, findOrderFirst, false);
			if(conversionResponse != null) {
				IBASEObject responseFromTool = conversionResponse.getConvertedInstance();

				// PRIORITY 1 == TARGET CONTEXT
				if (targetInstance != null)
				{
				    dtxOperationContext = targetInstance.getObjexternalcontentprovidercontext();
				}
				// PRIORITY 2 == FALLBACK CONTEXT (for create actions)
                if (dtxOperationContext == null && fallBackInstance != null)
                {
                    dtxOperationContext = fallBackInstance.getObjexternalcontentprovidercontext();
                }
                // PRIORITY 3 == SOURCE CONTEXT
				if (dtxOperationContext == null)
				{
					if((sourceInstance != null) && sourceInstance.getObjexternalcontentprovidercontext() != null){
						dtxOperationContext = sourceInstance.getObjexternalcontentprovidercontext();
				    }
				}


				// Item type is the converted object's type identifier, else its type name, else,
				// for a CCM fallback, the fallback's type identifier or name.
				String itemTypeIdentifier = "";
				if(responseFromTool instanceof ICCMBase)
				{
					ICCMItemType newWorkitemItemType = ((ICCMBase)responseFromTool).getItemType();
					itemTypeIdentifier = ((ICCMBase)responseFromTool).getItemTypeName();
					if(newWorkitemItemType != null ) itemTypeIdentifier = newWorkitemItemType.getItemIdentifier();
					LOGGER.trace("itemTypeIdentifier: {}",itemTypeIdentifier);

					if (StringUtils.isBlank(itemTypeIdentifier) && (fallBackInstance!=null && fallBackInstance instanceof ICCM_Base) )
					{
						if (((ICCM_Base)fallBackInstance).getItemType()!=null && StringUtils.isNotEmpty(((ICCM_Base)fallBackInstance).getItemType().getItemIdentifier()))
						{
							itemTypeIdentifier = ((ICCM_Base)fallBackInstance).getItemType().getItemIdentifier();
							LOGGER.trace("itemTypeIdentifier of fallBackInstance (1): {}",itemTypeIdentifier);
						}
						if (StringUtils.isEmpty(itemTypeIdentifier))
						{
							itemTypeIdentifier = ((ICCM_Base)fallBackInstance).getItemTypeName();
							LOGGER.trace("itemTypeIdentifier of fallBackInstance by name: {}",itemTypeIdentifier);
						}
					}
				}


				targetTool = init(dtxOperationContext);

				if(targetTool != null) {
					boolean itemTypeRequired = targetTool.isItemTypeRequired();
					// item type required but not set
					if(isCreateAction && itemTypeRequired && StringUtils.isBlank(itemTypeIdentifier)) {
						targetTool = init(dtxOperationContext);
						applicationContext = getApplicationContext(dtxOperationContext);
						CockpitHttpResponse<IDTXContentProvider> aboutResponse = targetTool.getAbout(applicationContext);
						if(aboutResponse.isSuccess()) {
							String about = targetTool != null ? aboutResponse.getResult().getDxappinfotitle() : "";
							if (fallBackInstance!=null) {
							CockpitLogging.addError("DTXV0000037", new String[] { fallBackInstance.getObjname(), about });
							}
						} else {
							LOGGER.error("About did not return a valid result");
						}
						return null;
					} else {
						if(isCreateAction) {
							targetTool = init(dtxOperationContext);
							applicationContext = getApplicationContext(dtxOperationContext);
							applicationContext.setDxsyncfields(defaultSyncFields);
							applicationContext.setDuplicateCheckQuery(duplicateQuery);

							// CREATE ITEM
							LOGGER.debug("Create new type {} in {}", itemTypeIdentifier, dtxOperationContext.getObjname());

							// Guards against loops: a fifth create or update of the same
							// identifier and context within a minute is refused, and the method
							// then imports without sending.
							if(canPerformToolOperationOnObject(targetTool.getClass(), "create", "mergeAndExecute", responseFromTool, dtxOperationContext)) {
								try {
								    // The converted instance carries the source's id as its local
								    // id.
								    if (sourceInstance!=null && sourceInstance.isIdSet() && conversionResponse.getConvertedInstance() != null)
								    {
								        conversionResponse.getConvertedInstance().setCockpitId(sourceInstance.getId());
								    }
									CockpitHttpResponse<IBASEObject> responseFromToolRequest = targetTool.create(applicationContext, itemTypeIdentifier, responseFromTool, conversionResponse.getTransferProfileEntryList());
									if(responseFromToolRequest.isSuccess())
									{
									    cockpitEventLogging.logResult(responseFromToolRequest, applicationContext, "DTXD0000001", "create");
                                        responseFromTool = responseFromToolRequest.getResult();
									} else {
										cockpitEventLogging.logResult(responseFromToolRequest, applicationContext, "DTXV0000007OP", "create");
									}
								} catch (Exception e) {
									CockpitLogging.addException(e, targetTool);
								}
							}
						} else {

							// For updates without a target, the source itself becomes the target,
							// so the update goes to the source's tool by its record id.
							if (targetInstance == null && sourceInstance != null)
							{
								targetInstance = sourceInstance; // assign context of targetinstance
							}
							// UPDATE ITEM
							if (targetInstance != null)
							{
								dtxOperationContext = targetInstance.getObjexternalcontentprovidercontext();
								if (dtxOperationContext != null)
								{
									targetTool = init(dtxOperationContext);
									applicationContext = getApplicationContext(dtxOperationContext);
									applicationContext.setDxsyncfields(defaultSyncFields);

									LOGGER.debug("Update {} in {} with {} entries", targetInstance.getItemIdentifier(), dtxOperationContext.getObjname(), conversionResponse.getTransferProfileEntryList().size());

									if(canPerformToolOperationOnObject(targetTool.getClass(), "create", "mergeAndExecute", responseFromTool, targetInstance.getObjexternalcontentprovidercontext())) {
										try {
											CockpitHttpResponse<IBASEObject> responseFromToolRequest = targetTool.update(applicationContext, targetInstance.getObjexternalcontentproviderrecordid(), responseFromTool, conversionResponse.getTransferProfileEntryList());
                                            cockpitEventLogging.logResult(responseFromToolRequest, applicationContext, "DTXD0000002", "update");
                                            if(responseFromToolRequest != null) {
												if(responseFromToolRequest.isSuccess())
												{
													responseFromTool = responseFromToolRequest.getResult();
												} else {
													CockpitLogging.addError("DTXV0000007", new String[] { responseFromToolRequest.getResponse() + " - " + responseFromToolRequest.getStatusText() });
												}

											} else {
												CockpitLogging.addError("DTXV0000063", new String[] { "update" });
											}
										} catch (Exception e) {
											CockpitLogging.addException(e, targetTool);
										}
									}

								} else {
								    CockpitLogging.addError("DTXV0000053", new String[] { targetInstance.getObjname() });
								}
							}

						}

						// The tool's answer is imported back by its item identifier with the same
						// group; after a refused or failed call this is the converted object
						// itself.
						if (responseFromTool != null) {
							String importIdentifier = responseFromTool.getItemIdentifier();
							String contextName = dtxOperationContext != null ? dtxOperationContext.getObjname() : "--no-context--";
							LOGGER.debug("importAfterAction {} in {}", importIdentifier, contextName);

							if (StringUtils.isNotBlank(importIdentifier))
							{
								List<IBASE_Object> importedInstancesList = importItemById(null, dtxOperationContext, syncFieldGroup, importIdentifier, false);
								if (!importedInstancesList.isEmpty())
								{
									newInstance = importedInstancesList.get(0);

									if (transferProfile != null)
									{
										LOGGER.debug("Use Transfer Profile {}", transferProfile.getObjname());
										boolean processFROM2TO1 = false;

										// An empty entry list on the profile is filled from
										// dtx_TransferProfileService and stored on the profile
										// before scanning.
										if (transferProfile.getTransferentries().isEmpty()) {
								        	transferProfile.setTransferentries(
								        	dtx_TransferProfileService.transferentries(transferProfile));

								        }

										for (IDTX_TransferProfileEntry transferProfileEntry : transferProfile.getTransferentries())
										{
											if (DTX_TransferType.F2_TAKES_F1.equals(transferProfileEntry.getTransfertype()))
											{
												processFROM2TO1 = true;
												break;
											}
										}

										// Write-back clears the source's custom fields, converts
										// the new object back onto the source, and sends it as an
										// update to the source's tool under the same loop guard.
										// The answer is then imported again and the first object
										// persisted without events.
										if (processFROM2TO1)
										{
											if (sourceInstance!=null) {
												LOGGER.debug("{}: Process 2 FROM 1", sourceInstance.getObjname());
												if (sourceInstance instanceof IBASE_ObjectML) {
													((IBASE_ObjectML)sourceInstance).setCustomFields(Lists.newArrayList()); //reset cfs
												}
											}

											DTX_ClientConverted<IBASEObjectML> conversionBackResponse = getDtx_ClientConverter().convert(null, (IBASE_ObjectML) newInstance, (IBASE_ObjectML) sourceInstance, syncFieldGroup, transferProfile, findOrderFirst, true);
											if (conversionBackResponse != null)
											{
												IBASEObject responseAfterconvertingBack = conversionBackResponse.getConvertedInstance();
												targetTool = init(sourceInstance.getObjexternalcontentprovidercontext());
												applicationContext = getApplicationContext(sourceInstance.getObjexternalcontentprovidercontext());
												LOGGER.debug("responseAfterconvertingBack for {}", sourceInstance.getObjexternalcontentprovidercontext().getObjexternalkey());
												// apply fields
												List<IDTX_SyncField> syncFieldGroupList = Lists.newArrayList();
												if (syncFieldGroup != null)
												{
													syncFieldGroupList = Lists.newArrayList(syncFieldGroup.getDxfields());
												}

												defaultSyncFields = getDtx_ClientConverter().convertSyncFields(syncFieldGroupList, transferProfile, sourceInstance.getObjexternalcontentprovidercontext(), false);
												applicationContext.setDxsyncfields(defaultSyncFields);

												if(canPerformToolOperationOnObject(targetTool.getClass(), "create", "mergeAndExecute", responseAfterconvertingBack, sourceInstance.getObjexternalcontentprovidercontext())) {
													CockpitHttpResponse<IBASEObject> responseFromToolRequest = targetTool.update(applicationContext, sourceInstance.getObjexternalcontentproviderrecordid(), responseAfterconvertingBack, conversionBackResponse.getTransferProfileEntryList());
													if (responseFromToolRequest != null && responseFromToolRequest.isSuccess())
													{
														responseFromTool = responseFromToolRequest.getResult();
													} else {
														cockpitEventLogging.addGeneric(Severity.ERROR, "Tool " + sourceInstance.getObjexternalcontentproviderrecordid() + " responded with error", "Cannot continue as the tool "  + sourceInstance.getObjname() + " responded with the error " + (responseFromToolRequest != null ? responseFromToolRequest.getResponse() : "No response received"));
														// A failed write-back sets responseFromTool to null,
														// which skips the reimport.
														responseFromTool = null;
													}
													// sync to C365 again:
													if (responseFromTool != null)
													{													
														List<IBASE_Object> manipulatedInstanceList = importItemById(null, sourceInstance.getObjexternalcontentprovidercontext(), syncFieldGroup, responseFromTool.getItemIdentifier(), false);
														if (!manipulatedInstanceList.isEmpty())
														{
															beanUtils.persist(manipulatedInstanceList.get(0), false);
														}
													}
													
												}
											}
											else
											{
												LOGGER.debug("No action required after responseAfterconvertingBack");
											}
										}

									} else {
										beanUtils.persist(newInstance);
										createLink(null, relationship, sourceInstance, targetInstance, false);

									}
								}
								// When the import found nothing, a work item with the tool's
								// identifier in the operation context is looked up as the result.
								if (newInstance == null && responseFromTool != null)
								{
								    CCM_WorkItem ccm_WorkItemExample = new CCM_WorkItem(false);
						            ccm_WorkItemExample.setItemIdentifier(responseFromTool.getItemIdentifier());
						            ccm_WorkItemExample.setObjexternalcontentprovidercontext(dtxOperationContext);
	                                newInstance = cCM_WorkItemRepository.findFirstOrNone(ccm_WorkItemExample, AccessFor.FIND_INTERNAL);
						        }
							}
						} else {
							LOGGER.error("No response from tool received");
						}
					}
				} else {
					LOGGER.error("Target tool could not be identified (Context: {})", dtxOperationContext);
				}
			}
		}

		return newInstance;
	}

	/**
	 * synchronized, so one thread at a time changes the timestamp lists on this bean. An instance
	 * without item identifier is always allowed and not tracked. Refused calls are recorded too:
	 * calls at 0, 10, 20 and 30 s pass, the fifth at 40 s is refused, and at 75 s the 0 and 10 s
	 * entries have aged out, so the call passes with four entries.
	 */
	public synchronized boolean canPerformToolOperationOnObject(Class<?> toolClazz, String toolOperation, String serviceName, IBASEObject instance, IDTX_ContentProviderContext context)
	{
		List<Long> objCacheInfo = Lists.newArrayList();
		String objKey = instance.getItemIdentifier();
		if (StringUtils.isNotEmpty(objKey))
		{
		    objKey = objKey + "_" + context.getDxcontextidentifier();
			if (!getInstanceModificationCache().containsKey(objKey)) {
				getInstanceModificationCache().put(objKey, new ArrayList<Long>());
			}
			objCacheInfo = getInstanceModificationCache().get(objKey);

			Long currentTimeStamp = System.currentTimeMillis();
			// only the operations of the last minute count as recursive changes
			objCacheInfo.removeIf(timeStamp -> currentTimeStamp - timeStamp > 60000);
			objCacheInfo.add(currentTimeStamp);
		}

		if(objCacheInfo.size() < 5) {
			return true;
		} else {
			cockpitEventLogging.addErrorInfo(toolOperation, toolClazz, serviceName, "Operation not allowed - " + objCacheInfo.size() + " recursive changes");
			return false;
		}
	}

	public ClassManager getClassManager()
	{
		return classManager;
	}

	public void setClassManager(ClassManager classManager)
	{
		this.classManager = classManager;
	}

	public DTX_ClientConverter getDtx_ClientConverter()
	{
		return dtx_ClientConverter;
	}

	public void setDtx_ClientConverter(DTX_ClientConverter dtx_ClientConverter)
	{
		this.dtx_ClientConverter = dtx_ClientConverter;
	}

	public BASE_QueryService getBase_QueryService()
	{
		return base_QueryService;
	}

	public void setBase_QueryService(BASE_QueryService base_QueryService)
	{
		this.base_QueryService = base_QueryService;
	}

	/**
	 * Returns the shared map itself, not a copy, so changes by callers affect the loop guard.
	 */
	public Map<String, List<Long>> getInstanceModificationCache()
	{
		return instanceModificationCache;
	}

	public void setInstanceModificationCache(Map<String, List<Long>> instanceModificationCache)
	{
		this.instanceModificationCache = instanceModificationCache;
	}

	/**
	 * Builds the cache on first use; entries expire five minutes after they are written.
	 */
	public Cache<String, CockpitHttpResponse<IBASEObject>> getPushDirectlyDuplicateQueryCache()
    {
        if (this.pushDirectlyDuplicateQueryCache == null)
        {
            this.pushDirectlyDuplicateQueryCache = CacheBuilder.newBuilder().expireAfterWrite(5, TimeUnit.MINUTES).build();
        }
        return pushDirectlyDuplicateQueryCache;
    }
	

}
