/*
 * Sets up and refreshes data-exchange contexts, each linking this server to an external tool that
 * is reached through a sync client. setupConnection looks up a context by its external key. If
 * there is none, it finds or creates the content provider, asks the remote side for its about data
 * and its list of contexts, and passes the result to initializeContext(DTX_ClientInitData), which
 * saves the provider and context and then calls initializeContext(DTX_ContentProviderContext).
 * That method pulls item types, link types, parameters, sync field groups, default queries and
 * jobs, and sensors, in that order. A context that already exists only has its version fields
 * brought up to date. A connection cache keyed by type, key and version lets repeated setups be
 * skipped, and customFieldCache is instance state that is cleared at the start of each
 * synchronized item-type run.
 */
package com.welvoza.apps.dataexchange.service;

import com.welvoza.apps.ccm.facade.ICCM_Service;
import com.welvoza.apps.dataexchange.converter.DTX_ClientConverter;
import com.welvoza.apps.dataexchange.wizard.DTX_ClientInitData;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.api.base.DTX_SyncFieldAPI;
import com.welvoza.server.core.converter.module_1_1.dataexchange.DATAEXCHANGE_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.auditlog.auditlog_sensor.AUDITLOG_Sensor;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_connectionsetup.DTX_ConnectionSetup;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentproviderquery.DTX_ContentProviderQuery;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_job.DTX_Job;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_synccustomfieldmapping.DTX_SyncCustomFieldMapping;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroup;
import com.welvoza.server.core.domain.module_1_1.links.link_linktype.LINK_LinkType;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype.CCM_ItemType;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_protocol.DTX_Protocol;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTX_SyncFieldType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.factory.module_1_1.dataexchange.DATAEXCHANGE_Factory;
import com.welvoza.server.core.repository.module_1_1.auditlog.auditlog_sensor.AUDITLOG_SensorRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProviderRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentproviderquery.DTX_ContentProviderQueryRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_job.DTX_JobRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_synccustomfieldmapping.DTX_SyncCustomFieldMappingRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_syncfield.DTX_SyncFieldRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_syncfieldgroup.DTX_SyncFieldGroupRepository;
import com.welvoza.server.core.repository.module_1_1.links.link_linktype.LINK_LinkTypeRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfield.BASE_CustomFieldRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValueRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_itemtype.CCM_ItemTypeRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.service.expr.DOMAIN_PublicService;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.context.AppContext;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.ICockpitSyncClient;
import io.promind.adapter.facade.domain.module_1_1.auditlog.auditlog_sensor.IAUDITLOGSensor;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovider.IDTXContentProvider;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTXContentProviderContext;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contentproviderquery.IDTXContentProviderQuery;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_job.IDTXJob;
import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_syncfieldtype.DTXSyncFieldType;
import io.promind.adapter.facade.domain.module_1_1.links.link_linktype.ILINKLinkType;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASECustomFieldValue;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_itemtype.ICCMItemType;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.ICCMWorkItem;
import io.promind.adapter.facade.model.ApplicationContext;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.model.Status;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Initialize a data exchange context with all fields, item types, fieldtypes,
 * fieldoptions, and other
 * 
 * @category Public Service
 */
@Service("dtx_ContextInitService")
@Transactional
public class DTX_ContextInitService extends CockpitPublicServiceBase implements Serializable {

  private static final long serialVersionUID = 1L;
	
  private static final Logger LOGGER = LoggerFactory.getLogger(DTX_ContextInitService.class);

  @Autowired
  private UserContextUtil userContext;
  
  /**
   * Supplies the context connection cache, which setupConnection reads before doing any work and
   * fills once a setup finishes without an exception.
   */
  @Autowired
  private AppCache appCache;
  
  /**
   * Generic save used by initSensors for sensor objects delivered by the remote tool; the cockpit
   * id of the returned object is then used to load the stored sensor entity.
   */
  @Autowired
  private DOMAIN_PublicService domain_PublicService;

  /**
   * Receives info and technical error entries identified by message code; every event-log call in
   * this class reaches it through getCockpitEventLogging.
   */
  @Autowired
  private CockpitEventLogging cockpitEventLogging;

  @Autowired
  private DTX_ContentProviderRepository dTX_ContentProviderRepository;

  @Autowired
  private DTX_ClientConverter dtx_ClientConverter;

  @Autowired
  private DTX_ContentProviderContextRepository dTX_ContentProviderContextRepository;


  @Autowired
  private DTX_ContentProviderQueryRepository dTX_ContentProviderQueryRepository;
  
  @Autowired
  private DTX_JobRepository dTX_JobRepository;

  @Autowired
  private DTX_SyncCustomFieldMappingRepository dTX_SyncCustomFieldMappingRepository;

  @Autowired
  private DTX_SyncFieldGroupRepository dTX_SyncFieldGroupRepository;

  @Autowired
  private DTX_SyncFieldRepository dTX_SyncFieldRepository;

  @Autowired
  private BASE_CustomFieldRepository bASE_CustomFieldRepository;

  @Autowired
  private BASE_CustomFieldValueRepository bASE_CustomFieldValueRepository;

  @Autowired
  private BASE_CustomFieldsService base_CustomFieldsService;

  @Autowired
  private AUDITLOG_SensorRepository aUDITLOG_SensorRepository;

  @Autowired
  private DTX_SyncFieldAPI dtx_SyncFieldAPI;

  /**
   * Creates the sync client for a provider or a context and supplies the ApplicationContext that
   * the client calls take; setupConnection writes an adjusted ApplicationContext back through it.
   */
  @Autowired
  private DTX_SyncService dtx_SyncService;

  @Autowired
  private LINK_LinkTypeRepository lINK_LinkTypeRepository;

  @Autowired
  private CCM_ItemTypeRepository cCM_ItemTypeRepository;

  /**
   * Used by intSyncFieldGroup to create a new sync field group when none with the wanted external
   * key exists yet.
   */
  @Autowired
  private DATAEXCHANGE_Factory module_1_1_DATAEXCHANGE_Factory;

  
 /**
  * No help content is provided for this service.
  */
 @Override
 public Help getHelp() {
   return null;
 }

 /**
  * Dispatches by method name, ignoring case. Only "initializecontext" and "setupconnection" are
  * recognised; a blank or unknown name returns null. For the two known names params must hold at
  * least one element, and only params[0] is checked, so an argument of the wrong type also returns
  * null. For example, invoke("SetupConnection", setup) lower-cases the name to "setupconnection"
  * and returns the CockpitHttpResponse from setupConnection(setup).
  */
 @Override
 public Object invoke(String methodName, Object...params) {
   Object result = null;
   if (StringUtils.isNotBlank(methodName)) {
       switch (methodName.toLowerCase()) {
           case "initializecontext":
             if(params[0] instanceof DTX_ContentProviderContext)
               result=initializeContext((DTX_ContentProviderContext) params[0]);
               // The break belongs to the case, not to the if above, so it runs whether or not the
               // type check matched.
               break;
          case "setupconnection":
             if(params[0] instanceof DTX_ConnectionSetup)
              result= setupConnection((DTX_ConnectionSetup) params[0]);
              break;
           default:
               break;
       }
   }
   return result;
 }

 
 /**
  * Returns SUCCESS unless the remote about call fails or an exception is caught; a cache hit
  * returns a response built from the cached value instead.
  */
 public CockpitHttpResponse<String> setupConnection(DTX_ConnectionSetup contextSetup) {
   CockpitHttpResponse<String> response= new CockpitHttpResponse<String>();
   response.setResponseStatus(Status.SUCCESS);
  
   // Concatenates type, external key and version. For key ctx1 and version 1.2 the key ends in
   // "-ctx1-1.2"; a null part is concatenated as the text "null".
   String contextCacheIdentifier=contextSetup.getDxtype()+"-"+contextSetup.getObjexternalkey()+"-"+contextSetup.getDxversion();
   String connectionResponse=appCache.getContextConnectionCache().getIfPresent(contextCacheIdentifier);
   // A miss (null from getIfPresent) or a blank cached value means the full setup runs.
   if(StringUtils.isBlank(connectionResponse)) {
     LOGGER.info("START setupConnection for {}", contextSetup.valueOfObjname());
     try {
       //#1 Lookup or create a Content Provider Context
       DTX_ContentProviderContext example=new DTX_ContentProviderContext(false);
       example.setObjexternalkey(contextSetup.getObjexternalkey());
       List<DTX_ContentProviderContext> contexts=dTX_ContentProviderContextRepository.find(example,AccessFor.FIND_INTERNAL);
       
       // A new provider and context are built only when no context carries this key; otherwise the
       // else branch just reconciles versions.
       if(contexts.size()==0) {
         //#2 Lookup or create a Content Provider 
         DTX_ContentProvider contentProviderExample=new DTX_ContentProvider(false);
         contentProviderExample.setDxtype(contextSetup.getDxtype());
         contentProviderExample.setObjexternalkey(contextSetup.getDxcontentproviderkey());
         // The provider is matched on type and provider key; the first match is reused, otherwise
         // a new one is created with defaults and filled from the setup.
         DTX_ContentProvider contentProvider=dTX_ContentProviderRepository.findFirstOrNone(contentProviderExample,AccessFor.FIND_INTERNAL);
         if(contentProvider==null) {
          contentProvider=dTX_ContentProviderRepository.getNewWithDefaults();
           contentProvider.setDxtype(contextSetup.getDxtype());
           contentProvider.setObjexternalkey(contextSetup.getDxcontentproviderkey());
           // The location is optional. When it is blank the provider is saved with only type and
           // key, and the default user and password are not copied either, because those
           // assignments sit inside this block.
           if(StringUtils.isNotBlank(contextSetup.getDxlocation())) {
               String locationString=contextSetup.getDxlocation();
               // Locations starting with "http" in any case are parsed as a URL; anything else is
               // stored verbatim as the base URL. A location with scheme https, host h, port 8443
               // and path /app/ gives protocol HTTPS, base URL h, port 8443 and context path /app.
               if (StringUtils.startsWithIgnoreCase(locationString, "http")) {
                 try {
                  URL url=new URL(contextSetup.getDxlocation());
                  // valueOf needs an exact constant name; a scheme with no matching DTX_Protocol
                  // constant throws IllegalArgumentException, which only the outer catch handles,
                  // so the whole setup ends with FAILURE_CANCELLED.
                  contentProvider.setDxprotocol(DTX_Protocol.valueOf(url.getProtocol().toUpperCase()));
                  contentProvider.setDxbaseurl(url.getHost());
                  contentProvider.setDxport(url.getPort());
                  contentProvider.setDxcontextpath(url.getPath());
                  // Only the last slash is removed, so "/app/" becomes "/app" and a bare "/"
                  // becomes an empty path. A URL without a path gives "" and is left unchanged.
                  if(contentProvider.getDxcontextpath().endsWith("/"))
                    contentProvider.setDxcontextpath(StringUtils.substringBeforeLast(contentProvider.getDxcontextpath(), "/"));
                  // URL.getPort returns -1 when no port is written in the URL. In that case HTTP
                  // gets 80, HTTPS gets 443, and any other protocol keeps -1.
                  if(contentProvider.getDxprotocol()!=null && contentProvider.getDxport()<0) {
                    switch (contentProvider.getDxprotocol()) {
                    case HTTP:
                      contentProvider.setDxport(80);
                      break;
                    case HTTPS:
                      contentProvider.setDxport(443);
                      break;
                    default:
                      break;
                    }
                  }
                } catch (MalformedURLException e) {
                  // A malformed URL is logged with the offending location and setup continues. The
                  // exception comes from the URL constructor, so no URL-derived field has been set
                  // and the provider is saved without them.
                  getCockpitEventLogging().addErrorForTech(null, "DTXV0000068",contentProvider, new String[] {contextSetup.getDxlocation()});
                }
               } else {
                 // Non-http locations, for example a plain host name, go into the base URL
                 // unparsed, leaving protocol, port and path at their defaults.
                 contentProvider.setDxbaseurl(locationString);
               }
              contentProvider.setDxdefaultuser(contextSetup.getDxdefaultuser());
              contentProvider.setDxdefaultpassword(contextSetup.getDxdefaultpassword());
           }
           dTX_ContentProviderRepository.save(contentProvider);
         }
         
         // Wraps the provider; the context slot is filled below.
         // initializeContext(DTX_ClientInitData) later needs that slot to be non-null with a
         // non-empty external key.
         DTX_ClientInitData clientInit=new DTX_ClientInitData(contentProvider);
         //#2.1 Init data for application Context
         ICockpitSyncClient<IBASEObject,?> syncClient=dtx_SyncService.init(contentProvider);
         if(syncClient!=null) {
           ApplicationContext appContext=dtx_SyncService.getApplicationContext(contentProvider);
           // A cockpit context key of "NONE" or blank is replaced with the setup's external key. A
           // blank context identifier takes the setup's context name, and the name is cleared. The
           // adjusted context is stored through updateApplicationContext before the remote calls
           // below use it.
           if(StringUtils.equals(appContext.getCockpitContextKey(), "NONE")
             ||StringUtils.isBlank(appContext.getCockpitContextKey()))
             appContext.setCockpitContextKey(contextSetup.getObjexternalkey());
           if(StringUtils.isBlank(appContext.getDxcontextidentifier())) {
             appContext.setDxcontextidentifier(contextSetup.getDxcontextname());
             appContext.setDxcontextname(null);
           }
           dtx_SyncService.updateApplicationContext(contentProvider, appContext);
           
           // load about for content provider
           CockpitHttpResponse<IDTXContentProvider> about =  syncClient.getAbout(appContext);
           // A failed about call copies its status into the response and returns before the cache
           // is written, so the next call with the same key tries the whole setup again.
           if (!about.isSuccess()) {
             response.init(about);
             
              getCockpitEventLogging().addErrorForTech(null, new String[] {"DTXV0000055", "setupConnection",about.getResponse()});
               return response;
           } 

           //#3 Load/update content provider context for this content provider
           CockpitHttpResponse<List<IDTXContentProviderContext>> contextList=syncClient.getAllServiceProviders(appContext);
           if(contextList.isSuccess()) {
             //find context with matching name 
             IDTX_ContentProviderContext targetContext=null;
             IDTXContentProviderContext matchingContext=null;
             for(IDTXContentProviderContext context:contextList.getResult()) {
               if (StringUtils.isNotBlank(contextSetup.getDxcontextname()) && (
                   StringUtils.equals(context.getSubjectMLString(), contextSetup.getDxcontextname())||
                   StringUtils.equals(context.getSubjectMLString_de(), contextSetup.getDxcontextname())||
                   StringUtils.equals(context.getSubjectMLString_en(), contextSetup.getDxcontextname())||
                   StringUtils.equals(context.getItemIdentifier(), contextSetup.getDxcontextname())||
                   StringUtils.equals(context.getItemIdentifierUser(), contextSetup.getDxcontextname())
                   )) {
                 matchingContext=context;
                 break;
               }
             }
             if (matchingContext!=null) {
               // targetContext is still null here, so the converter builds a fresh entity from the
               // remote context, and the setup values then overwrite key, version and deployment
               // data.
               targetContext=DATAEXCHANGE_AdapterConverter.convertFromAdapter(matchingContext, targetContext, false);
               ((DTX_ContentProviderContext)targetContext).setObjexternalkey(contextSetup.getObjexternalkey());
               ((DTX_ContentProviderContext)targetContext).setDxcontextidentifier(targetContext.getItemIdentifier());
               ((DTX_ContentProviderContext)targetContext).setDxversion(contextSetup.getDxversion());
               ((DTX_ContentProviderContext)targetContext).setDxversiondate(contextSetup.getDxversiondate());
               ((DTX_ContentProviderContext)targetContext).setDxdeployed(DateUtils.now());
               ((DTX_ContentProviderContext)targetContext).setDxdeployedby(userContext.getCurrentAssignment());
               // If the remote context had no item identifier, the context identifier falls back
               // to the external key. For example, remote identifier blank and key ctx1 gives
               // identifier ctx1.
               if (StringUtils.isBlank(((DTX_ContentProviderContext)targetContext).getDxcontextidentifier())) {
                 ((DTX_ContentProviderContext)targetContext).setDxcontextidentifier(((DTX_ContentProviderContext)targetContext).getObjexternalkey());
                }
               ((DTX_ContentProviderContext)targetContext).setDxcontextname(((DTX_ContentProviderContext)targetContext).getSubjectMLString());
               ((DTX_ContentProviderContext)targetContext).setDxcontentprovider(contentProvider);

               // The context is only attached to the wrapper here; it is saved later by
               // initializeContext(clientInit).
               clientInit.setObjexternalcontentprovidercontext((DTX_ContentProviderContext)targetContext);
             }
           }
           // Used when the context listing failed or no name matched: a bare context with only the
           // provider and the external key, which is enough for the creation path to accept it.
           if (clientInit.getObjexternalcontentprovidercontext()==null) {
             DTX_ContentProviderContext dummyContext=new DTX_ContentProviderContext();
             dummyContext.setDxcontentprovider(contentProvider);
             dummyContext.setObjexternalkey(contextSetup.getObjexternalkey());
             clientInit.setObjexternalcontentprovidercontext(dummyContext);
           }
         }
         // The creation path runs only when the wrapper holds a provider.
         if (clientInit.getDtx_ContentProvider()!=null) {
           initializeContext(clientInit);
          }
       } else {
         // check version on the found contexts
         for(DTX_ContentProviderContext targetContext:contexts) {
           boolean update=false;
           String currVersion=targetContext.getDxversion();
           // Defaulting both sides to the same text means a context that never had a version is
           // not treated as changed when the setup also gives none.
           if(currVersion==null) currVersion="0.1";
           String targetVersion=contextSetup.getDxversion();
           if(targetVersion==null) targetVersion="0.1";
           if(!StringUtils.equals(currVersion, targetVersion))  {
             update=true;
             targetContext.setDxversion(targetVersion);
           }
           if(update) {
             targetContext.setDxversiondate(contextSetup.getDxversiondate());
             targetContext.setDxdeployed(DateUtils.now());
             targetContext.setDxdeployedby(userContext.getCurrentAssignment());
             LOGGER.info(" > Update context {} from version {} to {}", contextSetup.getObjexternalkey(), currVersion, targetVersion);
             dTX_ContentProviderContextRepository.saveAndNoEvents(targetContext);
           }
         }
       }
       
     } catch (Exception e) {
       // Exceptions are logged, the response is marked as failed and the key is not cached, so the
       // next call tries again.
       LOGGER.error("Error when setting up context",e);
       // The exception is logged, and the early return leaves the cache unwritten.
       response.setResponseStatus(Status.FAILURE_CANCELLED);
       return response;
     }
     // The key is cached only when the steps above completed. Later calls with the same type, key
     // and version then skip setup until the cache entry goes away.
     appCache.getContextConnectionCache().put(contextCacheIdentifier, contextSetup.getObjexternalkey());
   } else {
     // Cache hit: the SUCCESS response prepared above is replaced by a new response built from the
     // cached external key.
     response=new CockpitHttpResponse(connectionResponse);
   }  
   return response;
 }
 
 public void updateContext() {
 }
 
  /**
   * Creates the provider and context in the wrapper and loads the context, depending on what
   * already exists. The provider is searched by type, base URL, context path, port and default
   * user only when it has no id yet; otherwise its match count stays 0. The context is counted by
   * external key. Counts (0,0) save both and load; (1,0) attach the found provider and save and
   * load the context; any other pair is only logged. A provider already saved by setupConnection
   * has an id, so a new key takes the (0,0) path and the provider is saved again.
   */
  public void initializeContext (DTX_ClientInitData clientInitData) {
    if (clientInitData != null && clientInitData.getObjexternalcontentprovidercontext() != null && ValidateUtils.notEmpty(clientInitData.getObjexternalcontentprovidercontext().getObjexternalkey())) {
      // check if content provider or context is available
      int contentProviderMatches = 0;
      List<DTX_ContentProvider> contentProviders=null;
      // contentProviders stays null when the provider has an id; only the (1,0) branch reads it,
      // and that branch needs the search to have run.
      if (StringUtils.isBlank(clientInitData.getDtx_ContentProvider().getId())) {
        DTX_ContentProvider dtx_ContentProviderExample = new DTX_ContentProvider(false);
        dtx_ContentProviderExample.setDxtype(clientInitData.getDtx_ContentProvider().getDxtype());
        dtx_ContentProviderExample.setDxbaseurl(clientInitData.getDtx_ContentProvider().getDxbaseurl());
        dtx_ContentProviderExample.setDxcontextpath(clientInitData.getDtx_ContentProvider().getDxcontextpath());
        dtx_ContentProviderExample.setDxport(clientInitData.getDtx_ContentProvider().getDxport());
        dtx_ContentProviderExample.setDxdefaultuser(clientInitData.getDtx_ContentProvider().getDxdefaultuser());

        contentProviders = dTX_ContentProviderRepository.find(dtx_ContentProviderExample,AccessFor.FIND_INTERNAL);
        contentProviderMatches = contentProviders.size();
      }
  
      String externalKey=clientInitData.getObjexternalcontentprovidercontext().getObjexternalkey();
      DTX_ContentProviderContext dtx_ContentProviderContextExample = new DTX_ContentProviderContext(false);
      dtx_ContentProviderContextExample.setObjexternalkey(externalKey);
      int contentProviderContextMatches = dTX_ContentProviderContextRepository.find(dtx_ContentProviderContextExample,AccessFor.FIND_INTERNAL).size();
      // The context's load result is not checked here; the creation info entry is written whatever
      // the load returned.
      if (contentProviderMatches == 0 && contentProviderContextMatches == 0) {
        // nothing available, create new context and provider
          dTX_ContentProviderRepository.save(clientInitData.getDtx_ContentProvider());
          DTX_ContentProviderContext dtx_ContentProviderContextInstance = clientInitData.getObjexternalcontentprovidercontext();
          dTX_ContentProviderContextRepository.save(dtx_ContentProviderContextInstance);
          
          // load context with sync from content provider
          initializeContext(dtx_ContentProviderContextInstance);
          
          //log context creation
          getCockpitEventLogging().addInfo(null, "DTXV0000039", dtx_ContentProviderContextInstance, new String[] {dtx_ContentProviderContextInstance.getObjname()});
      } else if (contentProviderMatches == 1 && contentProviderContextMatches == 0){
        // content provider exists, add context to it
          clientInitData.getObjexternalcontentprovidercontext().setDxcontentprovider(contentProviders.get(0));
          DTX_ContentProviderContext dtx_ContentProviderContextInstance = clientInitData.getObjexternalcontentprovidercontext();
          dTX_ContentProviderContextRepository.save(dtx_ContentProviderContextInstance);

          // load context with sync from content provider
          initializeContext(dtx_ContentProviderContextInstance);

        //log context creation
        getCockpitEventLogging().addInfo(null, "DTXV0000039", dtx_ContentProviderContextInstance, new String[] {dtx_ContentProviderContextInstance.getObjname()});
      } else {
          //log content provider or context already exists
        if (contentProviderMatches>0) getCockpitEventLogging().addErrorForTech(null , new String[]{null, "DTXV0000067", clientInitData.getDtx_ContentProvider().getDxtype().name(), clientInitData.getDtx_ContentProvider().getDxbaseurl()+" ("+clientInitData.getDtx_ContentProvider().getDxcontextpath()+")", clientInitData.getDtx_ContentProvider().getDxport()!=null?clientInitData.getDtx_ContentProvider().getDxport().toString():"", clientInitData.getDtx_ContentProvider().getDxdefaultuser()});
        // The provider and context messages are logged independently, so when a provider matched
        // and the context also exists, both entries appear.
        if (contentProviderContextMatches>0) getCockpitEventLogging().addInfo(null, "DTXV0000047", new String[] {externalKey});
      }
    } else {
      // Reached when the wrapper, its context or the context's external key is missing.
      getCockpitEventLogging().addErrorForTech("DTXV0000046", new String[]{""});
    }
  }


  /**
  * Trigger an update of the content provider context based on the provided identifier
  * @param contextKey The context key to search for
  * @return HTTP 200 on OK, otherewise error
  */

  public CockpitHttpResponse<String> updateContext(String contextKey){
    // A blank key fails at once with an explanatory message and no lookup.
    if (StringUtils.isBlank(contextKey)){
      CockpitHttpResponse<String> response = new CockpitHttpResponse<String>();
      response.setResponseStatus(Status.FAILURE_CANCELLED);
      response.setResponse("No context key provided");
      return response;
    } else {
      // try to search for context by different key
      DTX_ContentProviderContext contextExample = new DTX_ContentProviderContext(false);
      // Three lookups in turn: by context identifier, then by external key, then by id. The first
      // hit wins. For example, "abc" that matches no identifier but is some context's external key
      // is found by the second lookup.
      contextExample.setDxcontextidentifier(contextKey);
      DTX_ContentProviderContext context = dTX_ContentProviderContextRepository.findFirstOrNone(contextExample, AccessFor.FIND_INTERNAL);
      if (context==null){
        contextExample = new DTX_ContentProviderContext(false);
        contextExample.setObjexternalkey(contextKey);
        context = dTX_ContentProviderContextRepository.findFirstOrNone(contextExample, AccessFor.FIND_INTERNAL);
      }
      if (context==null) {
        context = dTX_ContentProviderContextRepository.getById(contextKey);
      }
      if (context!=null) {
        // The refresh result of the found context is passed straight back to the caller.
        return initializeContext(context);
      } else {
        CockpitHttpResponse<String> response = new CockpitHttpResponse<String>();
        response.setResponseStatus(Status.FAILURE_CANCELLED);
        response.setResponse("Content provider context "+contextKey+" not found");
        return response;
      }
    }
  }
  

  /**
  * @category Public Service
  * @description Update the content for the context by loading data from its content provider
  * @param contentProviderContextInstance
  * @return 
  */
  public CockpitHttpResponse<String> initializeContext (DTX_ContentProviderContext contentProviderContextInstance) {
    // The status starts as FAILURE_CANCELLED and becomes SUCCESS only after all six load steps
    // have run. Contexts whose provider type is UNSPECIFIED or APPEXCHANGE skip everything and
    // return the failure status without any log entry. A context without a provider has no type
    // and does go through the load.
    CockpitHttpResponse<String> response= new CockpitHttpResponse<String>();
    response.setResponseStatus(Status.FAILURE_CANCELLED);
    
    if (contentProviderContextInstance != null && StringUtils.isBlank(contentProviderContextInstance.getDxcontextidentifier())) {
      // Filled first, so every later step sees a context identifier. For example, identifier blank
      // and key ctx1 gives identifier ctx1.
      contentProviderContextInstance.setDxcontextidentifier(contentProviderContextInstance.getObjexternalkey());
    }

    DTX_Type currentType=null;
    if (contentProviderContextInstance!=null && contentProviderContextInstance.getDxcontentprovider()!=null) 
       currentType=contentProviderContextInstance.getDxcontentprovider().getDxtype();
    
    if(currentType==null || (!DTX_Type.UNSPECIFIED.equals(currentType)&& !DTX_Type.APPEXCHANGE.equals(currentType))) {
    LOGGER.info("START initializeContext for {}",contentProviderContextInstance.getObjname());

    // The CCM service is fetched by bean name on each call; initItemTypes has a separate naming
    // branch for when it is null.
    ICCM_Service ccm_Service = (ICCM_Service) AppContext.getBean("ccm_Service");

    ICockpitSyncClient<IBASEObject,?> syncClient=dtx_SyncService.init(contentProviderContextInstance);

    ApplicationContext appContext=dtx_SyncService.getApplicationContext(contentProviderContextInstance);
    // Both the client and the application context are required. Otherwise an error naming the
    // context is logged and the response stays FAILURE_CANCELLED.
    if (syncClient!=null && appContext!=null) {
      
      contentProviderContextInstance.setDxwebadminurl(syncClient.getRemoteAdministrationUrl(appContext));

      // Item types must run before intSyncFieldGroup, because they rebuild the context's field
      // mappings, which the field groups read to add custom-field sync fields.
      initItemTypes(contentProviderContextInstance, ccm_Service, syncClient, appContext);
    
      // Runs after item types. Link types already added through item types are skipped by its
      // contains check, so each appears once in the context.
      initLinkTypes(contentProviderContextInstance, ccm_Service, syncClient, appContext);

      initParameters(contentProviderContextInstance, syncClient, appContext);

      intSyncFieldGroup(contentProviderContextInstance);

      initQueriesAndJobs(appContext, syncClient, contentProviderContextInstance);

      initSensors(contentProviderContextInstance, syncClient, appContext);
    
      response.setResponseStatus(Status.SUCCESS);

      // The info entry names the context by its subject and falls back to its object name when the
      // subject is blank.
      String configName = contentProviderContextInstance.getSubjectMLString();
      if (StringUtils.isBlank(configName)) {
        configName = contentProviderContextInstance.valueOfObjname();
      }
    
      getCockpitEventLogging().addInfo(null, "DTXV0000069",contentProviderContextInstance,new String[] {configName});

    } else {
      CockpitLogging.addError("DTXV0000004", new String[]{contentProviderContextInstance.getObjname()}); 
    }
    }
    
    return response;
  }



  /**
   * Rebuilds three sync field groups, each keyed by a prefix plus the context's external key (for
   * key ctx1: DEFAULT_WITHDESCR_ctx1, DEFAULT_WODESCR_ctx1, DEFAULT_ALL_ctx1). The first holds the
   * client's pull fields. The second holds its push fields plus custom-field sync fields not
   * marked for internal use. The third holds pull fields plus those custom fields. Each group is
   * found or created and its field list replaced, and the third becomes the default for push, pull
   * and create wherever no default is set.
   */
  public void intSyncFieldGroup(DTX_ContentProviderContext contentProviderContextInstance) {
    DTX_SyncFieldGroup syncFieldGroupExample=null; 
    DTX_SyncFieldGroup syncFieldGroupInstance=null;
    // A sync client of its own is created from the context; all three loops below need it to be
    // non-null.
    ICockpitSyncClient<IBASEObject,?> remoteTool=dtx_SyncService.init(contentProviderContextInstance);

    String externalKeyName="DEFAULT_WITHDESCR_"+contentProviderContextInstance.getObjexternalkey();
    syncFieldGroupExample=new DTX_SyncFieldGroup(false);
    syncFieldGroupExample.setObjexternalkey(externalKeyName);
    syncFieldGroupInstance=dTX_SyncFieldGroupRepository.findFirstOrNone(syncFieldGroupExample,AccessFor.FIND_INTERNAL);
    if (syncFieldGroupInstance==null ) {
      syncFieldGroupInstance=module_1_1_DATAEXCHANGE_Factory.getNewDTX_SyncFieldGroup();
      syncFieldGroupInstance.setObjexternalkey(externalKeyName);
      syncFieldGroupInstance.setSubjectMLString_de("Pull Sync Felder");
      syncFieldGroupInstance.setSubjectMLString_en("Pull Sync Fields");
      syncFieldGroupInstance.setDxforcontext(contentProviderContextInstance);
    }
    // The field list is replaced, not merged, so fields the remote tool no longer supports drop
    // out of the group.
    syncFieldGroupInstance.setDxfields(Lists.newArrayList());
    for (DTXSyncFieldType syncField : remoteTool.getSupportedSyncFieldsPull()) {
      // The adapter's enum constant is mapped by name. A name that has no DTX_SyncFieldType
      // constant throws IllegalArgumentException.
      DTX_SyncField syncFieldAdded = dtx_SyncFieldAPI.getSyncField(DTX_SyncFieldType.valueOf(syncField.name()));
      syncFieldGroupInstance.addDxfields(syncFieldAdded);
      if(AUDITLOG_LogLevel.DEBUG.equals(contentProviderContextInstance.getDxloglevel())) LOGGER.info("Sync field {} added to pull", syncFieldAdded.getObjname());
    }
    dTX_SyncFieldGroupRepository.save(syncFieldGroupInstance);
    // The context is saved after each group, so a group created here is linked from a stored
    // context before the next group is built.
    dTX_ContentProviderContextRepository.save(contentProviderContextInstance);

    externalKeyName="DEFAULT_WODESCR_"+contentProviderContextInstance.getObjexternalkey();
    syncFieldGroupExample=new DTX_SyncFieldGroup(false);
    syncFieldGroupExample.setObjexternalkey(externalKeyName);
    syncFieldGroupInstance=dTX_SyncFieldGroupRepository.findFirstOrNone(syncFieldGroupExample,AccessFor.FIND_INTERNAL);
    if (syncFieldGroupInstance==null ) {
      syncFieldGroupInstance=module_1_1_DATAEXCHANGE_Factory.getNewDTX_SyncFieldGroup();
      syncFieldGroupInstance.setObjexternalkey(externalKeyName);
      syncFieldGroupInstance.setSubjectMLString_de("Sync Felder (ohne Beschreibung)");
      syncFieldGroupInstance.setSubjectMLString_en("Sync Fields (without description)");
      syncFieldGroupInstance.setDxforcontext(contentProviderContextInstance);
    }
    syncFieldGroupInstance.setDxfields(Lists.newArrayList());
    for (DTXSyncFieldType syncField : remoteTool.getSupportedSyncFieldsPush()) {
      DTX_SyncField syncFieldAdded = dtx_SyncFieldAPI.getSyncField(DTX_SyncFieldType.valueOf(syncField.name()));
      syncFieldGroupInstance.addDxfields(syncFieldAdded);
      if(AUDITLOG_LogLevel.DEBUG.equals(contentProviderContextInstance.getDxloglevel())) LOGGER.info("Sync field {} added to pull", syncFieldAdded.getObjname());
    }
    // A mapping contributes its sync field only when that field has a custom field whose
    // internal-use flag is not TRUE; a null flag counts as not internal.
    for (DTX_SyncCustomFieldMapping customFieldMapping : contentProviderContextInstance.getDxfieldmapping()) {
      if (customFieldMapping.getSyncField().getCustomField()!=null && !Boolean.TRUE.equals(customFieldMapping.getSyncField().getCustomField().getFieldForInternalUse()))
      syncFieldGroupInstance.addDxfields(customFieldMapping.getSyncField());
    }
    dTX_SyncFieldGroupRepository.save(syncFieldGroupInstance);
    dTX_ContentProviderContextRepository.save(contentProviderContextInstance);

    externalKeyName="DEFAULT_ALL_"+contentProviderContextInstance.getObjexternalkey();
    syncFieldGroupExample=new DTX_SyncFieldGroup(false);
    syncFieldGroupExample.setObjexternalkey(externalKeyName);
    syncFieldGroupInstance=dTX_SyncFieldGroupRepository.findFirstOrNone(syncFieldGroupExample,AccessFor.FIND_INTERNAL);
    if (syncFieldGroupInstance==null ) {
      syncFieldGroupInstance=module_1_1_DATAEXCHANGE_Factory.getNewDTX_SyncFieldGroup();
      syncFieldGroupInstance.setObjexternalkey(externalKeyName);
      syncFieldGroupInstance.setSubjectMLString_de("Sync Felder (alle Standardfelder)");;
      syncFieldGroupInstance.setSubjectMLString_en("Sync Fields (all default fields)");;
      syncFieldGroupInstance.setDxforcontext(contentProviderContextInstance);
    }
    syncFieldGroupInstance.setDxfields(Lists.newArrayList());
    for (DTXSyncFieldType syncField : remoteTool.getSupportedSyncFieldsPull()) {
      syncFieldGroupInstance.addDxfields(dtx_SyncFieldAPI.getSyncField(DTX_SyncFieldType.valueOf(syncField.name())));
    }
    for (DTX_SyncCustomFieldMapping customFieldMapping : contentProviderContextInstance.getDxfieldmapping()) {
      if (customFieldMapping.getSyncField().getCustomField()!=null && !Boolean.TRUE.equals(customFieldMapping.getSyncField().getCustomField().getFieldForInternalUse()))
      syncFieldGroupInstance.addDxfields(customFieldMapping.getSyncField());
    }
    dTX_SyncFieldGroupRepository.save(syncFieldGroupInstance);
    // Defaults are set only where none exist, so a group already chosen for push, pull or create
    // is kept on every later run.
    if (contentProviderContextInstance.getDxdefaultfieldgrouppush()==null) {
      contentProviderContextInstance.setDxdefaultfieldgrouppush(syncFieldGroupInstance);
    }
    if (contentProviderContextInstance.getDxdefaultfieldgrouppull()==null) {
      contentProviderContextInstance.setDxdefaultfieldgrouppull(syncFieldGroupInstance);
    }
    if (contentProviderContextInstance.getDxdefaultfieldgroupcreate()==null) {
      contentProviderContextInstance.setDxdefaultfieldgroupcreate(syncFieldGroupInstance);
    }
    dTX_ContentProviderContextRepository.save(contentProviderContextInstance);

  }

  /**
  * Initialize all data types by loading them from the adapter
  * @param contentProviderContextInstance The current content provider content for the types to initiate
  */
  public void initItemTypes(DTX_ContentProviderContext contentProviderContextInstance, ICCM_Service ccm_Service, ICockpitSyncClient<IBASEObject,?> syncClient, ApplicationContext appContext) {

    // The client's caches are reset before the item types are requested. A failed request leaves
    // the context and its item types unchanged.
    syncClient.resetCaches();
    //Request all item types
    LOGGER.info("Request all item types for {}", appContext.getDxcontextname());
    CockpitHttpResponse<List<ICCMItemType>> itemTypeList=syncClient.getAllItemTypes(appContext);
    if(itemTypeList.isSuccess()) {
      initItemTypes(contentProviderContextInstance, ccm_Service,itemTypeList.getResult());
    }

  }

  /**
   * Initialize all sensors available for the content provider
   * @param contentProviderContextInstance The current content provider context type 
   * @param syncClient  The sync client used to perform the necessary requests
   * @param appContext The application context
   */
  public void initSensors(DTX_ContentProviderContext contentProviderContextInstance, ICockpitSyncClient<IBASEObject,?> syncClient, ApplicationContext appContext) {
    // A non-empty sensor map replaces the context's sensors. Each sensor is stamped with the
    // context's external key, saved through the domain service, and reloaded by cockpit id with
    // the ACL check skipped. An empty or null map leaves the context unchanged and is only logged.
    Map<String,IAUDITLOGSensor> sensors=syncClient.getSensors();
    if(sensors!=null && !sensors.isEmpty()) {
      // Existing sensors are cleared only when the remote tool delivered sensors, so a failed
      // request does not empty the list.
      if(contentProviderContextInstance.getDxsensors()!=null)
        contentProviderContextInstance.getDxsensors().clear();
      LOGGER.info("Sensors request for {} returned {}", appContext.getDxcontextname(),sensors.size());
      for(Map.Entry<String,IAUDITLOGSensor> sensor:sensors.entrySet()) {
        sensor.getValue().setObjexternalcontextcode(contentProviderContextInstance.getObjexternalkey());
        IBASEObject sensorObject=domain_PublicService.save(sensor.getValue());
        if(sensorObject!=null && StringUtils.isNotBlank(sensorObject.getCockpitId())) {
          AUDITLOG_Sensor sensorEntity= aUDITLOG_SensorRepository.getByIdSkipAclCheck(sensorObject.getCockpitId());
          if(sensorEntity!=null)
            contentProviderContextInstance.addDxsensors(sensorEntity);
        }
      }
      dTX_ContentProviderContextRepository.save(contentProviderContextInstance);
    } else if (sensors!=null) {
      LOGGER.info("Sensors request for {} failed - {} sensors found", appContext.getDxcontextname(),sensors.size());
    } else {
      LOGGER.info("Sensors request for {} failed - no sensors found", appContext.getDxcontextname());
    }

  }

  /**
   * Maps a custom field identifier to its resolved field, so a field shared by several item types
   * is looked up once per run. It is instance state on the service bean, and only the synchronized
   * initItemTypes uses it, clearing it before each run.
   */
  private Map<String, BASE_CustomField> customFieldCache = Maps.newHashMap();

  /**
  * Initialize all data types by loading them from the adapter
  * @param contentProviderContextInstance The current content provider content for the types to initiate
  */
  public synchronized List<CCM_ItemType> initItemTypes(final DTX_ContentProviderContext contentProviderContextInstance, ICCM_Service ccm_Service, List<ICCMItemType> itemTypeInputList) {
    // be sure, that the cache of custom fields is cleared before working with items
    customFieldCache.clear();

    // Converts remote item types into stored CCM item types for the context, together with their
    // custom fields, sync fields, field mappings, allowed values and link types, and returns the
    // processed types. A null input list returns an empty list and leaves the context untouched. A
    // non-null list, even an empty one, first clears the context's field mappings, then rebuilds
    // them from this run only and saves the context.
    List<CCM_ItemType> itemTypeResultList = Lists.newArrayList();

    // Keyed by field identifier, so a field used by several item types yields one mapping entry;
    // the entries are added to the context after all item types are processed.
    Map<String,DTX_SyncCustomFieldMapping> syncCustomFieldMappingMap=Maps.newHashMap();

    if (itemTypeInputList!=null) {
      contentProviderContextInstance.getDxfieldmapping().clear();
      LOGGER.info("Start processing {} item types", itemTypeInputList.size());
      int i=0;
      for(ICCMItemType itemType:itemTypeInputList) {
        i++;
        LOGGER.info(" Processing item {} ({}/{})", itemType.getSubjectMLString(),i,itemTypeInputList.size());
        // Item types with an empty subject are skipped entirely: they are neither returned nor
        // added to the context.
        if(StringUtils.isNotEmpty(itemType.getSubjectMLString())) {
          BASE_CustomField customFieldInstance=null;
          // The local item type is found or created by the remote record id, and its custom field
          // list is cleared so that it holds exactly the fields of this run.
          CCM_ItemType itemTypeInstance=cCM_ItemTypeRepository.findOrCreateByExternalKey(contentProviderContextInstance, itemType.getObjexternalcontentproviderrecordid());
          itemTypeInstance.getCustomFieldDefinitions().clear();

          // Without a CCM service the names are copied directly. German takes the German subject
          // when set, else the plain subject. English takes the English subject when set, else the
          // work item's type name. For example, subject "Bug" with both language subjects blank
          // gives German "Bug" and English from getItemTypeName.
          if (ccm_Service!=null) {
            itemTypeInstance=ccm_Service.convert(itemTypeInstance, itemType);
          } else {
            String itemTypeName=itemType.getSubjectMLString();
            if(StringUtils.isNotBlank(itemType.getSubjectMLString_de())) itemTypeName=itemType.getSubjectMLString_de();
            itemTypeInstance.setSubjectMLString_de(itemTypeName);
            itemTypeName=itemType.getSubjectMLString_en();
            if(StringUtils.isNotBlank(itemType.getSubjectMLString_en())) itemTypeName=itemType.getSubjectMLString_en();
            else itemTypeName=((ICCMWorkItem)itemType).getItemTypeName();
            itemTypeInstance.setSubjectMLString_en(itemTypeName);
          }
          cCM_ItemTypeRepository.save(itemTypeInstance);
          // add custom fields to type
          if (itemType.getCustomFieldDefinitions() != null && !itemType.getCustomFieldDefinitions().isEmpty()) {
            for (IBASECustomField customFieldDefinition : itemType.getCustomFieldDefinitions()) {
              // create sync field and mapping for save handling of custom field values
              final String fieldId = customFieldDefinition.getItemIdentifier();
              LOGGER.debug("  Process custom field {}", fieldId);
              if (StringUtils.isNotBlank(fieldId)) {
                // On a cache miss the custom-fields service resolves the field once; later item
                // types with the same identifier get the cached instance.
                if (!customFieldCache.containsKey(fieldId) && base_CustomFieldsService!=null) {
                  customFieldInstance = base_CustomFieldsService.getCustomField(fieldId,contentProviderContextInstance, customFieldDefinition, false);
                  customFieldCache.put(fieldId,customFieldInstance);
                }
                customFieldInstance=customFieldCache.get(fieldId);
                itemTypeInstance.addCustomFieldDefinitions(customFieldInstance);

                DTX_SyncField syncField=dTX_SyncFieldRepository.findOrCreateByExternalKey(contentProviderContextInstance, fieldId);
                syncField.setCustomField(customFieldInstance);
                // The sync field type is forced to CUSTOMFIELDTYPE only when the definition names
                // no override; with an override, the type already on the sync field is kept.
                if(StringUtils.isBlank(customFieldDefinition.getOverrideSyncFieldType())) {
                  syncField.setFieldType(DTX_SyncFieldType.CUSTOMFIELDTYPE);
                }
                dTX_SyncFieldRepository.save(syncField);
                // The mapping is found or created per field identifier, and its allowed values are
                // cleared and rebuilt from the definition, so values removed remotely disappear.
                DTX_SyncCustomFieldMapping syncCustomFieldMappingInstance =dTX_SyncCustomFieldMappingRepository.findOrCreateByExternalKey(contentProviderContextInstance, fieldId);
                syncCustomFieldMappingInstance.setFieldId(fieldId);
                syncCustomFieldMappingInstance.setFieldName(customFieldDefinition.getItemIdentifier());
                syncCustomFieldMappingInstance.setSyncField(syncField);
                syncCustomFieldMappingInstance.setFieldIsListType(customFieldDefinition.getFieldListType());
                syncCustomFieldMappingInstance.getFieldValuesAllowed().clear();
                syncCustomFieldMappingInstance.setObjexternalcontentproviderrecordid(fieldId);
                syncCustomFieldMappingInstance.setObjexternalkey(fieldId);
                if (customFieldDefinition.getAllowedCustomFieldValues() != null && !customFieldDefinition.getAllowedCustomFieldValues().isEmpty()) {
                  for (IBASECustomFieldValue allowedValue : customFieldDefinition.getAllowedCustomFieldValues()) {
                     // Each allowed value is found or created by its resource identifier, linked
                     // to the custom field, has its URL value cleared, and is saved before being
                     // added to the mapping.
                     BASE_CustomFieldValue allowedCustomFieldValue =
                           bASE_CustomFieldValueRepository.findOrCreateByExternalKey(contentProviderContextInstance, allowedValue.getResourceIdentifier());
                     if(allowedCustomFieldValue!=null) {
                       allowedCustomFieldValue.setCustomField(customFieldInstance);
                       allowedCustomFieldValue.setItemIdentifier(allowedValue.getResourceIdentifier());
                       allowedCustomFieldValue.setStringValue(allowedValue.getStringValue());
                       allowedCustomFieldValue.setResourceIdentifier(allowedValue.getResourceIdentifier());
                       allowedCustomFieldValue.setUrlValue(null);
                       bASE_CustomFieldValueRepository.save(allowedCustomFieldValue);
                       syncCustomFieldMappingInstance.addFieldValuesAllowed(allowedCustomFieldValue);
                     } else{
                      // The warning falls back to "no-context" when the context is null.
                      String contextName="no-context";
                      if (contentProviderContextInstance != null) {
                        contextName=contentProviderContextInstance.getObjname();
                      }
                      LOGGER.warn("Custom field "+allowedValue.getResourceIdentifier()+" for context "+contextName);
                     }
                   }
                }
                dTX_SyncCustomFieldMappingRepository.save(syncCustomFieldMappingInstance);
                syncCustomFieldMappingMap.put(fieldId, syncCustomFieldMappingInstance);

              } else {
                LOGGER.error("A custom field without FieldId was passed in");
              }
            }
          }
          // Link types listed on the item type are attached both to the item type and to the
          // context; unlike initLinkTypes, no contains check is made here.
          if(itemType.getLinkTypes()!=null) {
            for(ILINKLinkType linkType:itemType.getLinkTypes()) {
              if(linkType!=null) {
                LINK_LinkType linkTypeInstance=lINK_LinkTypeRepository.findOrCreateByExternalKey(contentProviderContextInstance, linkType.getObjexternalcontentproviderrecordid());
                if(linkTypeInstance!=null) {
                  linkTypeInstance=dtx_ClientConverter.convertLinkType(linkTypeInstance,linkType);
                  lINK_LinkTypeRepository.save(linkTypeInstance);
                  itemTypeInstance.addLinkTypes(linkTypeInstance);
                  contentProviderContextInstance.addDxlinktypes(linkTypeInstance);
                  } else {
                    LOGGER.warn("A link instance with empty objexternalcontentproviderrecordid was provided");
                  }  
                }
              }
          }
          itemTypeResultList.add(itemTypeInstance); 
          contentProviderContextInstance.addDxtypes(itemTypeInstance);
          }
        }
        // The collected mappings are added only after every item type is done, because the mapping
        // list was cleared at the start of the run.
        for (Map.Entry<String, DTX_SyncCustomFieldMapping> syncFieldMapping : syncCustomFieldMappingMap.entrySet()) {
          contentProviderContextInstance.addDxfieldmapping(syncFieldMapping.getValue());
        }
        dTX_ContentProviderContextRepository.save(contentProviderContextInstance);
      }

      return itemTypeResultList;
    }


    /**
    * Initialize all link types by loading from the context and updating the local context
    * @param contentProviderContextInstance The current content provider content for the types to initiate
    */
    public void initLinkTypes(DTX_ContentProviderContext contentProviderContextInstance, ICCM_Service ccm_Service, ICockpitSyncClient<IBASEObject,?> syncClient, ApplicationContext appContext) {
      // collect link types and create content
      CockpitHttpResponse<List<ILINKLinkType>> linkTypeList=syncClient.getAllLinkTypes(appContext);

      // Every remote link type is found or created by record id, converted and saved. It is added
      // to the context only if not already present, since initItemTypes may have added it. A
      // failed request changes nothing, and the context itself is not saved here but by later
      // steps.
      LINK_LinkType linkTypeInstance=null;
      if(linkTypeList.isSuccess()) {
        LOGGER.info("Start processing {} link types", linkTypeList.getResult().size());
        for(ILINKLinkType linkType:linkTypeList.getResult()) {
          linkTypeInstance=lINK_LinkTypeRepository.findOrCreateByExternalKey(contentProviderContextInstance, linkType.getObjexternalcontentproviderrecordid());
          if(linkTypeInstance!=null) {
            linkTypeInstance=dtx_ClientConverter.convertLinkType(linkTypeInstance,linkType);
            lINK_LinkTypeRepository.save(linkTypeInstance);
            if (!contentProviderContextInstance.getDxlinktypes().contains(linkTypeInstance))
              contentProviderContextInstance.getDxlinktypes().add(linkTypeInstance);
          } else {
            LOGGER.warn("A link instance with empty objexternalcontentproviderrecordid was provided");
          }  
        }
      }

    }


    /**
    * Initialize params that have to be provided by the installing admin
    * @param contentProviderContextInstance The current content provider content for the types to initiate
    */
    public void initParameters(DTX_ContentProviderContext contentProviderContextInstance, ICockpitSyncClient<IBASEObject,?> syncClient, ApplicationContext appContext) {
      // collect all parameters and create content fields based on it
      contentProviderContextInstance.getDxparams().clear();
      // The context's parameters were cleared just before this call and are rebuilt from the
      // adapter's parameter definitions. A definition without a custom field is ignored.
      List<IBASECustomFieldValue> toolParams = syncClient.getAdapterParameterDefinitions(appContext);
      if (!toolParams.isEmpty()) {

        final String customFieldValueForField = "dxparams";
        // Source identifier for new values: the context identifier when set, otherwise the context
        // name.
        String customFieldValueSourceIdentifier = StringUtils.isNotEmpty(appContext.getDxcontextidentifier()) ? appContext.getDxcontextidentifier() : appContext.getDxcontextname();
        for (IBASECustomFieldValue toolParam : toolParams) {
          // need to check, whether the custom field value already exists with the same custom field definition, to not create multiple instances
          boolean hasField = toolParam.getCustomField() != null
              && base_CustomFieldsService.hasCustomFieldValue(contentProviderContextInstance, customFieldValueForField, toolParam.getCustomField().getItemIdentifier());
          // An existing value for field "dxparams" with the same custom field identifier is reused
          // rather than duplicated, so running this again does not multiply values.
          if (hasField) {
            // retrieve existing instance
            IBASE_CustomFieldValue customFieldValueInstance =
                base_CustomFieldsService.getCustomFieldValueObject(contentProviderContextInstance, customFieldValueForField, toolParam.getCustomField().getItemIdentifier());
            contentProviderContextInstance.addDxparams(customFieldValueInstance);
          } else if (toolParam.getCustomField() != null) {
            // create new instance
            IBASE_CustomFieldValue customFieldValueInstance = base_CustomFieldsService.convertCustomFieldValue(toolParam, contentProviderContextInstance, customFieldValueSourceIdentifier);
            if (customFieldValueInstance != null) {
              // A new value is bound to this context's id and to field "dxparams", and its custom
              // field takes the remote item identifier as external key. The custom field is saved
              // before the value that refers to it.
              customFieldValueInstance.setForObjId(contentProviderContextInstance.getId());
              customFieldValueInstance.setForField(customFieldValueForField);
              customFieldValueInstance.getCustomField().setObjexternalkey(toolParam.getCustomField().getItemIdentifier());
              bASE_CustomFieldRepository.save(customFieldValueInstance.getCustomField());
              bASE_CustomFieldValueRepository.save((BASE_CustomFieldValue) customFieldValueInstance);
              contentProviderContextInstance.addDxparams(customFieldValueInstance);
            }
          }
        }
      }
    }


    /**
    * Initialize default queries and jobs for the sync
    * @param contentProviderContextInstance The current content provider context type 
    * @param syncClient  The sync client used to perform the necessary requests
    * @param appContext The application context
    */
    public void initQueriesAndJobs(ApplicationContext appContext, ICockpitSyncClient<IBASEObject,?> syncClient, DTX_ContentProviderContext contentProviderContextInstance) {
      // Default queries are created only when none exists for this context with the same key, so
      // queries that already exist are never overwritten. A new query's last success is set one
      // day before now, for example noon yesterday when it runs at noon today.
      CockpitHttpResponse<List<IDTXContentProviderQuery>> queries=syncClient.getDefaultQueries(appContext);
      if(!queries.getResult().isEmpty()) {
        for(IDTXContentProviderQuery query:queries.getResult()) {
          String queryIdentifier=query.getObjexternalkey();

          DTX_ContentProviderQuery dxQueriesForContext = new DTX_ContentProviderQuery(false);
          dxQueriesForContext.setDxexternalcontext(contentProviderContextInstance);
          dxQueriesForContext.setObjexternalkey(queryIdentifier);
          // The count uses context and key together, so the same query key can exist once per
          // context.
          int queriesFound = dTX_ContentProviderQueryRepository.findCount(dxQueriesForContext);

          if (queriesFound==0) {
            DTX_ContentProviderQuery defaultQuery=dTX_ContentProviderQueryRepository.findOrCreateByExternalKey(contentProviderContextInstance, queryIdentifier);
            defaultQuery.setSubjectMLString_de(query.getSubjectMLString_de());
            defaultQuery.setSubjectMLString_en(query.getSubjectMLString_en());
            defaultQuery.setDxexternalcontext(contentProviderContextInstance);
            defaultQuery.setDxquery(query.getDxquery());
            defaultQuery.setObjexternalkey(queryIdentifier);
            defaultQuery.setDxlastsuccess(DateUtils.addDays(DateUtils.now(),-1));
            dTX_ContentProviderQueryRepository.save(defaultQuery);
          }
        }
      }
      // Default jobs are counted by key alone, across all contexts; a job key that already exists
      // anywhere stops creation here.
      CockpitHttpResponse<List<IDTXJob>> jobs=syncClient.getDefaultJobs(appContext);
      if(!jobs.getResult().isEmpty()) {
        for(IDTXJob job:jobs.getResult()) {
          String jobIdentifier=job.getObjexternalkey();
          DTX_Job jobExample = new DTX_Job(false);
          jobExample.setObjexternalkey(jobIdentifier);
          int jobsFound = dTX_JobRepository.findCount(jobExample);
          if (jobsFound==0) {
            DTX_Job defaultJob=dTX_JobRepository.findOrCreateByExternalKey(contentProviderContextInstance, jobIdentifier);
            defaultJob.setSubjectMLString_de(job.getSubjectMLString_de());
            defaultJob.setSubjectMLString_en(job.getSubjectMLString_en());
            defaultJob.setJobdefinition(job.getJobdefinition());
            defaultJob.setJobCron(job.getJobCron());
            defaultJob.setObjexternalkey(jobIdentifier);
            dTX_JobRepository.save(defaultJob);            
          }
        }
      }
    }
    /**
     * Accessor used by every event-log call in this class.
     */
    public CockpitEventLogging getCockpitEventLogging() { return cockpitEventLogging; }



}
