/*
 * Exposes service-management operations to the cockpit adapter layer: creating events, service
 * requests, incidents and changes, creating or updating infrastructure nodes, linking service
 * items to assets, services, nodes and governance findings, and listing request types with their
 * details. Each create method resolves a type entity from a key, draws an item identifier from the
 * numerator service, stamps defaults through prepareWithDefaultValues, then saves and flushes
 * through the matching repository and returns the entity converted by CockpitAdapterConverter. The
 * linking methods pass from adapter objects or strings down to one protected method that applies
 * the relation and saves both sides. Task calls are handed straight to the task public service.
 */
package com.welvoza.apps.servicemgmt.service.service;

import com.welvoza.aps.taskmanagement.facade.ITASK_PublicService;
import com.welvoza.apps.servicemgmt.facade.ISERVICEMGMT_PublicService;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_3_1.services.service_changetype.SERVICE_ChangeType;
import com.welvoza.server.core.domain.module_3_1.services.service_event.SERVICE_Event;
import com.welvoza.server.core.domain.module_3_1.services.service_eventtype.SERVICE_EventType;
import com.welvoza.server.core.domain.module_3_1.services.service_incident.SERVICE_Incident;
import com.welvoza.server.core.domain.module_3_1.services.service_incidenttype.SERVICE_IncidentType;
import com.welvoza.server.core.domain.module_3_1.services.service_node.SERVICE_Node;
import com.welvoza.server.core.domain.module_3_1.services.service_nodetype.SERVICE_NodeType;
import com.welvoza.server.core.domain.module_3_1.services.service_requesttype.SERVICE_RequestType;
import com.welvoza.server.core.domain.module_3_1.services.service_rfc.SERVICE_Rfc;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_servicelevelagreement.SERVICE_ServiceLevelAgreement;
import com.welvoza.server.core.domain.module_3_1.services.service_servicerequest.SERVICE_ServiceRequest;
import com.welvoza.server.core.domain.module_3_1.services.service_severity.SERVICE_Severity;
import com.welvoza.server.core.facade.INUMERATOR_PublicService;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_exposure.IGOVERNANCE_Exposure;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_finding.IGOVERNANCE_Finding;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_event.ISERVICE_Event;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_incident.ISERVICE_Incident;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_itembase.ISERVICE_ItemBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_node.ISERVICE_Node;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_rfc.ISERVICE_Rfc;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_servicerequest.ISERVICE_ServiceRequest;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;
import com.welvoza.server.core.repository.module_3_1.services.service_changetype.SERVICE_ChangeTypeRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_event.SERVICE_EventRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_eventtype.SERVICE_EventTypeRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_incident.SERVICE_IncidentRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_incidenttype.SERVICE_IncidentTypeRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_node.SERVICE_NodeRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_nodetype.SERVICE_NodeTypeRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_requesttype.SERVICE_RequestTypeRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_rfc.SERVICE_RfcRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_service.SERVICE_ServiceRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_servicelevelagreement.SERVICE_ServiceLevelAgreementRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_servicerequest.SERVICE_ServiceRequestRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_severity.SERVICE_SeverityRepository;
import com.welvoza.server.core.service.base.BASE_SearchService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_3_1.services.service_event.ISERVICEEvent;
import io.promind.adapter.facade.domain.module_3_1.services.service_incident.ISERVICEIncident;
import io.promind.adapter.facade.domain.module_3_1.services.service_rfc.ISERVICERfc;
import io.promind.adapter.facade.domain.module_3_1.services.service_servicerequest.ISERVICEServiceRequest;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.KeyValuePair;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.process.ProcessInputResult;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.DateUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered under the bean name callers use to look it up; the class-level transaction annotation
 * makes each public method called through the Spring proxy run inside a transaction, so the
 * several save and flush calls within one method belong to the same transaction.
 */
@Service("servicemgmt_PublicService")
@Transactional
public class SERVICEMGMT_PublicService extends CockpitPublicServiceBase implements ISERVICEMGMT_PublicService
{
  private static final long serialVersionUID = 1L;

  private static final Logger                                LOGGER = LoggerFactory.getLogger(SERVICEMGMT_PublicService.class);

  /**
   * Supplies the current user's assignment that prepareWithDefaultValues stores as the reporter.
   */
  @Autowired
  private UserContextUtil                                    userContext;

  /**
   * Resolves objects by id, by class name plus id, or from a loose reference into a list, for the
   * addToAffected overloads.
   */
  @Autowired
  private ClassManager                                       classManager;

  /**
   * Saves and flushes both sides of a link in the protected addToAffected.
   */
  @Autowired
  private BeanUtils                                          beanUtils;

  /**
   * Runs the query stored on a request type in getTypesDetails.
   */
  @Autowired
  private BASE_SearchService                                 base_SearchService;

  @Autowired
  private SERVICE_EventRepository                            sERVICE_EventRepository;

  @Autowired
  private SERVICE_EventTypeRepository                        sERVICE_EventTypeRepository;

  @Autowired
  private SERVICE_ServiceRepository                          sERVICE_ServiceRepository;

  @Autowired
  private SERVICE_IncidentTypeRepository                     sERVICE_IncidentTypeRepository;

  @Autowired
  private SERVICE_IncidentRepository                         sERVICE_IncidentRepository;

  @Autowired
  private SERVICE_RequestTypeRepository                      sERVICE_RequestTypeRepository;

  @Autowired
  private SERVICE_SeverityRepository                         sERVICE_SeverityRepository;

  @Autowired
  private SERVICE_ServiceRequestRepository                   sERVICE_ServiceRequestRepository;

  @Autowired
  private SERVICE_ChangeTypeRepository                       sERVICE_ChangeTypeRepository;

  @Autowired
  private SERVICE_RfcRepository                              sERVICE_RfcRepository;

  @Autowired
  private SERVICE_ServiceLevelAgreementRepository            sERVICE_ServiceLevelAgreementRepository;

  @Autowired
  private SERVICE_NodeRepository                             sERVICE_NodeRepository;

  @Autowired
  private SERVICE_NodeTypeRepository                         sERVICE_NodeTypeRepository;

  /**
   * Hands out the item identifiers for events, requests, incidents and changes.
   */
  @Autowired
  private INUMERATOR_PublicService                           numerator_PublicService;

  /**
   * Receives every addTaskTo call unchanged, with its arguments passed through as given.
   */
  @Autowired
  private ITASK_PublicService                                task_PublicService;

  /*****************************************
   * WEB SERVICES FOR COCKPIT
   *****************************************
   */

  @Override
  public Help getHelp()
  {
    return null;
  }

  /**
   * Handles only the node class name; for any other className nothing is looked up or saved and
   * null is returned. The node is found by id when objIdOrRef is given, otherwise by hostname,
   * otherwise created new; its type and parent are resolved from the references, host data and
   * additionalData are applied, and it is saved, flushed and converted.
   */
  public IBASEObject createOrUpdate(String className, String objIdOrRef, Object nodeTypeRef, Object parentNodeRef, String hostname, String ipaddress, Object additionalData)
  {

    IBASEObject itemBase = null;

    if(StringUtils.equalsIgnoreCase(className, "module_3_1-services-service_node"))
    {
      SERVICE_Node serviceNode = null;
      // A non-blank id takes precedence: if it matches nothing, the hostname lookup is skipped and
      // a new node with defaults is created below.
      if(StringUtils.isNotBlank(objIdOrRef))
        serviceNode = sERVICE_NodeRepository.getById(objIdOrRef);
      else if(StringUtils.isNotBlank(hostname))
      {
        // Query by example: only the hostname is set on the probe; findOrCreateFromExample may
        // itself return a newly created node, in which case the fallback below is not reached.
        SERVICE_Node example = new SERVICE_Node(false);
        example.setHostname(hostname);
        serviceNode = sERVICE_NodeRepository.findOrCreateFromExample(example, AccessFor.FIND_INTERNAL);
      }
      // Reached when the id lookup found nothing, or when both id and hostname are blank.
      if(serviceNode == null)
      {
        serviceNode = sERVICE_NodeRepository.getNewWithDefaults();
      }
      if(nodeTypeRef != null)
      {

        // The reference is used through toString, so a String or any object whose text is an
        // external key or object reference works.
        String nodeTypeKey = nodeTypeRef.toString();

        SERVICE_NodeType nodetype = sERVICE_NodeTypeRepository.getByExternalKeyOrObjectRef(nodeTypeKey);
        // An unknown type key creates the type on the fly, with the key as both German subject and
        // external key, so a later call with the same key finds it by external key. It is saved
        // before being attached so the node refers to a persisted type.
        if(nodetype == null)
        {
          nodetype = sERVICE_NodeTypeRepository.getNewWithDefaults();
          nodetype.setSubjectMLString_de(nodeTypeKey);
          nodetype.setObjexternalkey(nodeTypeKey);
          sERVICE_NodeTypeRepository.save(nodetype);
        }
        serviceNode.setServiceNodeType(nodetype);
      }
      if(parentNodeRef != null)
      {
        // The parent is looked up first by hostname, then by external key or object reference; if
        // both fail, the node keeps whatever parent it already had.
        SERVICE_Node example = new SERVICE_Node(false);
        example.setHostname(parentNodeRef.toString());
        SERVICE_Node parentNode = sERVICE_NodeRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
        if(parentNode == null)
          parentNode = sERVICE_NodeRepository.getByExternalKeyOrObjectRef(parentNodeRef.toString());
        if(parentNode != null)
        {
          serviceNode.setParentNode(parentNode);
        }
      }

      // Both values are passed to the setters as given, even when null, so a node found by id
      // still has its address and hostname replaced by the arguments.
      serviceNode.setIpaddress(ipaddress);
      serviceNode.setHostname(hostname);
      updateFromMap(serviceNode, additionalData);

      // Saving comes after updateFromMap so whatever it applied to the node is persisted in the
      // same save.
      sERVICE_NodeRepository.save(serviceNode);
      // Flushing before conversion pushes the pending writes to the database inside the
      // transaction, so database errors surface here rather than at commit.
      sERVICE_NodeRepository.flush();
      itemBase = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(serviceNode);
    }

    return itemBase;
  }

  @Override
  public IBASEObject createEvent(String eventTypeKey, String title, String description)
  {

    // A missing or unknown key leaves eventType null; the event is still created, numbered with
    // prefix EVENT and no numerator sub-identifier.
    SERVICE_EventType eventType = sERVICE_EventTypeRepository.getByExternalKeyOrObjectRef(eventTypeKey);
    String numeratorSubIdentifier = null;
    String prefix = "EVENT";
    if(eventType != null)
    {
      // With a type, its id becomes the numerator sub-identifier and a non-blank type prefix
      // replaces EVENT after being cut to ten characters and upper-cased; for example a prefix of
      // network-outage becomes NETWORK-OU, giving the pattern NETWORK-OU-${number3digits}.
      numeratorSubIdentifier = eventType.getId();
      if(StringUtils.isNotBlank(eventType.getItemIdentifierPrefix()))
        prefix = StringUtils.substring(eventType.getItemIdentifierPrefix(), 0, 10).toUpperCase();
    }

    // Here the type object, not the event, is the first argument, because the number is drawn
    // before the event exists.
    String eventNumber = numerator_PublicService.getNextNumber(eventType, "Service Management - Event", prefix + "-${number3digits}", "SERVICE_Event", numeratorSubIdentifier);

    SERVICE_Event event = sERVICE_EventRepository.getNewWithDefaults();
    event.setEventType(eventType);
    // prepareWithDefaultValues below sets the occurrence date again, so its later value is the one
    // that gets saved.
    event.setEventOccured(DateUtils.now());
    event.setSubjectMLString_de(title);
    event.setDescriptionMLString_de(description);
    event.setItemIdentifier(eventNumber);

    // Runs after the setters and stamps occurrence date, reporter and open state; the save and
    // flush that follow give the event the id read below.
    prepareWithDefaultValues(event);
    sERVICE_EventRepository.save(event);
    sERVICE_EventRepository.flush();

    // convert to adapter object
    IBASEObject eventResult = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(event);
    // The cockpit id is set from the saved entity's id, so callers can address the new event in
    // later calls such as addToAffected with an adapter object.
    eventResult.setCockpitId(event.getId());

    return eventResult;
  }

  @Override
  public IBASEObject createServiceRequest(String requestTypeKey, String title, String description)
  {
    // Delegates with no severity, so the request is saved with a null severity.
    return createServiceRequest(requestTypeKey, null, title, description);
  }

  /**
   * Unlike events, incidents and changes, requests always use the fixed prefix SR and no numerator
   * sub-identifier, so the request type's own prefix plays no part in the number.
   */
  public IBASEObject createServiceRequest(String requestTypeKey, String requestTypeSeverity, String title, String description)
  {

    SERVICE_RequestType requestType = sERVICE_RequestTypeRepository.getByExternalKeyOrObjectRef(requestTypeKey);
    SERVICE_Severity requestSeverity = null;
    // A blank severity key skips the lookup; an unknown key yields null, which is stored as the
    // severity.
    if(StringUtils.isNotBlank(requestTypeSeverity))
      requestSeverity = sERVICE_SeverityRepository.getByExternalKeyOrObjectRef(requestTypeSeverity);

    String prefix = "SR";

    // The resolved request type, possibly null, is the first argument to the numerator.
    String serviceRequestNumber = numerator_PublicService.getNextNumber(requestType, "Service Management - Request", prefix + "-${number3digits}", "SERVICE_ServiceRequest");

    SERVICE_ServiceRequest request = sERVICE_ServiceRequestRepository.getNewWithDefaults();
    request.setRequestType(requestType);
    request.setSeverity(requestSeverity);
    request.setSubjectMLString_de(title);
    request.setDescriptionMLString_de(description);
    request.setItemIdentifier(serviceRequestNumber);

    prepareWithDefaultValues(request);
    sERVICE_ServiceRequestRepository.save(request);
    sERVICE_ServiceRequestRepository.flush();

    // convert to adapter object
    IBASEObject serviceRequestResult = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(request);
    serviceRequestResult.setCockpitId(request.getId());

    return serviceRequestResult;
  }

  @Override
  public IBASEObject createIncident(String eventTypeKey, String title, String description)
  {
    // Null context key and identifier make the overload below always start from a new incident.
    return createIncident(null, null, eventTypeKey, title, description);
  }

  /**
   * When both context key and item identifier are non-blank, the incident is found or created by
   * that external context, so repeated calls with the same pair update one incident instead of
   * adding another. The eventTypeKey is resolved as an incident type key.
   */
  public IBASEObject createIncident(String changeContextKey, String changeItemIdentifier, String eventTypeKey, String title, String description)
  {

    SERVICE_IncidentType incidentType = sERVICE_IncidentTypeRepository.getByExternalKeyOrObjectRef(eventTypeKey);
    SERVICE_Incident incident = null;
    if(StringUtils.isNotBlank(changeContextKey) && StringUtils.isNotBlank(changeItemIdentifier))
      incident = sERVICE_IncidentRepository.findOrCreateByExternalContextKey(changeContextKey, changeItemIdentifier);

    // Reached when either context value is blank or the repository returned null.
    if(incident == null)
      incident = sERVICE_IncidentRepository.getNewWithDefaults();

    // add issue number
    if(StringUtils.isBlank(incident.getItemIdentifier()))
    {
      String numeratorSubIdentifier = null;
      String prefix = "INC";
      if(incidentType != null)
      {
        numeratorSubIdentifier = incidentType.getId();
        if(StringUtils.isNotBlank(incidentType.getItemIdentifierPrefix()))
          prefix = StringUtils.substring(incidentType.getItemIdentifierPrefix(), 0, 10).toUpperCase();
      }
      // Here the incident itself is the first argument, unlike createEvent, which passes the type.
      String incidentNumber = numerator_PublicService.getNextNumber(incident, "Service Management - Incident", prefix + "-${number3digits}", "SERVICE_Incident", numeratorSubIdentifier);

      incident.setItemIdentifier(incidentNumber);
    }

    // Type, title and description are replaced on every call, including updates of an existing
    // incident; an unknown type key therefore clears the type.
    incident.setIncidentType(incidentType);
    incident.setSubjectMLString_de(title);
    incident.setDescriptionMLString_de(description);

    // For an existing incident this also resets the occurrence date to now, the reporter to the
    // current user and the state group to OPEN.
    prepareWithDefaultValues(incident);
    sERVICE_IncidentRepository.save(incident);
    sERVICE_IncidentRepository.flush();

    // convert to adapter object
    IBASEObject incidentResult = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(incident);
    incidentResult.setCockpitId(incident.getId());

    return incidentResult;
  }

  @Override
  public IBASEObject createChange(String eventTypeKey, String title, String description)
  {
    // Null context values make the overload below always start from a new change.
    return createChange(null, null, eventTypeKey, title, description);
  }

  /**
   * Follows the same steps as createIncident for changes: the external context pair finds or
   * creates the change, a number is drawn only while the identifier is blank, with prefix RFC or
   * the change type's prefix cut to ten characters and upper-cased.
   */
  public IBASEObject createChange(String changeContextKey, String changeItemIdentifier, String eventTypeKey, String title, String description)
  {

    SERVICE_ChangeType changeType = sERVICE_ChangeTypeRepository.getByExternalKeyOrObjectRef(eventTypeKey);
    SERVICE_Rfc change = null;
    if(StringUtils.isNotBlank(changeContextKey) && StringUtils.isNotBlank(changeItemIdentifier))
      change = sERVICE_RfcRepository.findOrCreateByExternalContextKey(changeContextKey, changeItemIdentifier);

    if(change == null)
      change = sERVICE_RfcRepository.getNewWithDefaults();

    // add issue number
    if(StringUtils.isBlank(change.getItemIdentifier()))
    {
      String numeratorSubIdentifier = null;
      String prefix = "RFC";
      if(changeType != null)
      {
        numeratorSubIdentifier = changeType.getId();
        if(StringUtils.isNotBlank(changeType.getItemIdentifierPrefix()))
          prefix = StringUtils.substring(changeType.getItemIdentifierPrefix(), 0, 10).toUpperCase();
      }
      String changeNumber = numerator_PublicService.getNextNumber(change, "Service Management - Change", prefix + "-${number3digits}", "SERVICE_Rfc", numeratorSubIdentifier);

      change.setItemIdentifier(changeNumber);
    }

    // Replaced on every call, as for incidents, so updating an existing change with an unknown
    // type key clears its type.
    change.setChangeType(changeType);
    change.setSubjectMLString_de(title);
    change.setDescriptionMLString_de(description);

    // Resets occurrence date, reporter and state group even when the change already existed.
    prepareWithDefaultValues(change);
    sERVICE_RfcRepository.save(change);
    sERVICE_RfcRepository.flush();

    // convert to adapter object
    IBASEObject changeResult = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(change);
    changeResult.setCockpitId(change.getId());

    return changeResult;
  }

  /**
   * Used for events, requests, incidents and changes, all of which are passed in through the event
   * interface; it sets the occurrence time to now, the reporter to the current user's assignment
   * and the state group to OPEN, overwriting earlier values.
   */
  private void prepareWithDefaultValues(ISERVICE_Event serviceEvent)
  {
    // set date and reported by current user
    serviceEvent.setEventOccured(DateUtils.now());
    serviceEvent.setReporterAss(userContext.getCurrentAssignment());
    serviceEvent.setCurrentstategroup(STATE_statusgroup.OPEN);
  }

  // AFFECTED ASSETS, SERVICES ....
  @Override
  public IBASEObject addToAffected(Object refObj, Object assetObj)
  {
    // Turns refObj into a class name and cockpit id for the string-based overload. An adapter
    // object is classified by interface, tested in the order change, event, incident, service
    // request; a string is taken as an object id and resolved to its endpoint name through the
    // class manager. A null, an unknown id or any other adapter type leaves both values empty, and
    // they are still passed on.
    String className = "";
    String objIdInput = "";

    if(refObj != null)
    {

      IBASEObject refInstance = null;
      if(refObj instanceof IBASEObject)
      {
        refInstance = (IBASEObject) refObj;
      }
      else if(refObj instanceof String)
      {
        IBASE_Object svcInstance = classManager.getObjectById(refObj.toString(), true);
        if(svcInstance != null)
        {
          // The class name comes from the loaded object's endpoint name, so the string need not
          // say what kind of item it identifies.
          className = CockpitAdapterConverter.getAdapterEndpointName(svcInstance);
          objIdInput = svcInstance.getId();
        }
      }

      if(refInstance != null)
      {
        if(refInstance instanceof ISERVICERfc)
        {
          className = "module_3_1-services-service_rfc";
          objIdInput = refInstance.getCockpitId();
        }
        else if(refInstance instanceof ISERVICEEvent)
        {
          className = "module_3_1-services-service_event";
          objIdInput = refInstance.getCockpitId();
        }
        else if(refInstance instanceof ISERVICEIncident)
        {
          className = "module_3_1-services-service_incident";
          objIdInput = refInstance.getCockpitId();
        }
        else if(refInstance instanceof ISERVICEServiceRequest)
        {
          className = "module_3_1-services-service_servicerequest";
          objIdInput = refInstance.getCockpitId();
        }
      }
    }

    return addToAffected(className, objIdInput, assetObj);
  }

  /**
   * Resolves the service item from class name and id, expands referencedId into zero or more
   * target objects and links each one in turn; the converted item is returned whatever the number
   * of targets.
   */
  public IBASEObject addToAffected(String className, String objIdInput, Object referencedId)
  {
    // find object instance
    IBASE_Object svcInstance = classManager.getObjectById(className, objIdInput, true);

    // find affected object
    List<IBASE_Object> targetObjects = classManager.getObjId(referencedId);
    // An empty target list leaves the item unchanged, but it is still converted and returned.
    for(IBASE_Object targetObject : targetObjects)
    {
      addToAffected(svcInstance, targetObject);
    }

    return CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(svcInstance);
  }

  /**
   * Applies at most one relation from the first chain, chosen by the referenced object's type,
   * plus at most one from the second chain, which is tested whether or not the first matched. Some
   * relations are recorded on the referenced object rather than on svcInstance, such as follow-up
   * incidents on an event or resulting changes on a finding, which is why both are saved.
   */
  protected IBASEObject addToAffected(IBASE_Object svcInstance, IBASE_Object referencedObject)
  {
    if(svcInstance != null && referencedObject != null)
    {

      if(svcInstance instanceof ISERVICE_ItemBase)
      {
        ISERVICE_ItemBase instance = (ISERVICE_ItemBase) svcInstance;
        // Types are tested from assets to services, tech services, nodes and events; the first
        // match decides, so an object implementing several of these interfaces gets only the first
        // link.
        if(referencedObject instanceof IASSET_Asset)
        {
          IASSET_Asset asset = (IASSET_Asset) referencedObject;
          instance.addAffectedAssets(asset);
          LOGGER.info("addAffectedAssets: Added {} to {}", asset.getObjname(), instance.getObjname());
        }
        else if(referencedObject instanceof ISERVICE_Service)
        {
          ISERVICE_Service service = (ISERVICE_Service) referencedObject;
          instance.addAffectedServices(service);
          LOGGER.info("addAffectedServices: Added {} to {}", service.getObjname(), instance.getObjname());
        }
        else if(referencedObject instanceof ISERVICE_Service)
        {
          ISERVICE_Service service = (ISERVICE_Service) referencedObject;
          instance.addAffectedServices(service);
          LOGGER.info("addAffectedServices: Added {} to {}", service.getObjname(), instance.getObjname());
        }
        else if(referencedObject instanceof ISERVICE_TechService)
        {
          ISERVICE_TechService techService = (ISERVICE_TechService) referencedObject;
          instance.addAffectedTechServices(techService);
          LOGGER.info("addAffectedTechServices: Added {} to {}", techService.getObjname(), instance.getObjname());
        }
        else if(referencedObject instanceof ISERVICE_Node)
        {
          ISERVICE_Node node = (ISERVICE_Node) referencedObject;
          instance.addAffectedNodes(node);
          LOGGER.info("addAffectedNodes: Added {} to {}", node.getObjname(), instance.getObjname());
        }
        else if(referencedObject instanceof ISERVICE_Event && svcInstance instanceof ISERVICE_Incident)
        {
          ISERVICE_Event event = (ISERVICE_Event) referencedObject;
          ISERVICE_Incident incident = (ISERVICE_Incident) svcInstance;
          event.addFollowUpIncidents(incident);
          LOGGER.info("addFollowUpIncidents: Added {} to {}", incident.getObjname(), event.getObjname());
        }
        else if(referencedObject instanceof ISERVICE_Event && svcInstance instanceof ISERVICE_Rfc)
        {
          ISERVICE_Event event = (ISERVICE_Event) referencedObject;
          ISERVICE_Rfc rfc = (ISERVICE_Rfc) svcInstance;
          event.addFollowUpChanges(rfc);
          LOGGER.info("addFollowUpChanges: Added {} to {}", rfc.getObjname(), event.getObjname());
        }

        // Whichever side is the request, the incident ends up in the request's follow-up
        // incidents, so the pair can be passed in either order.
        if(svcInstance instanceof ISERVICE_ServiceRequest && referencedObject instanceof ISERVICE_Incident)
        {
          ISERVICE_ServiceRequest request = (ISERVICE_ServiceRequest) svcInstance;
          ISERVICE_Incident incident = (ISERVICE_Incident) referencedObject;
          request.addFollowUpIncidents(incident);
          LOGGER.info("addFollowUpIncidents: Added {} to {}", incident.getObjname(), request.getObjname());
        }
        else if(svcInstance instanceof ISERVICE_Incident && referencedObject instanceof ISERVICE_ServiceRequest)
        {
          ISERVICE_ServiceRequest request = (ISERVICE_ServiceRequest) referencedObject;
          ISERVICE_Incident incident = (ISERVICE_Incident) svcInstance;
          request.addFollowUpIncidents(incident);
          LOGGER.info("addFollowUpIncidents: Added {} to {}", incident.getObjname(), request.getObjname());
        }
        else if(svcInstance instanceof ISERVICE_Rfc && referencedObject instanceof IGOVERNANCE_Finding)
        {
          ISERVICE_Rfc change = (ISERVICE_Rfc) svcInstance;
          IGOVERNANCE_Finding finding = (IGOVERNANCE_Finding) referencedObject;
          finding.addResultingChanges(change);
          LOGGER.info("addResultingChanges: Added {} to {}", finding.getObjname(), referencedObject.getObjname());
        }
      }
      else if(svcInstance instanceof IGOVERNANCE_Finding)
      {
        // A finding as the item itself is linked only to exposures; any other referenced type
        // changes nothing before the save below.
        if(svcInstance instanceof IGOVERNANCE_Finding && referencedObject instanceof IGOVERNANCE_Exposure)
        {
          IGOVERNANCE_Finding finding = (IGOVERNANCE_Finding) svcInstance;
          IGOVERNANCE_Exposure exposure = (IGOVERNANCE_Exposure) referencedObject;
          finding.addFindingExposures(exposure);
          LOGGER.info("addFindingExposures: Added {} to {}", finding.getObjname(), referencedObject.getObjname());
        }
      }

      if(svcInstance != null && svcInstance != null && beanUtils != null)
      {
        // Both objects are saved and flushed whenever both are non-null, even when no branch
        // matched.
        beanUtils.saveAndFlush(svcInstance);
        // referenced object has also been changed in this cases, therefore save
        // it also
        beanUtils.saveAndFlush(referencedObject);
      }
    }
    return null;
  }

  @Override
  public IBASEObject addTaskTo(String objIdInput, Object taskObj)
  {
    return task_PublicService.addTaskTo(objIdInput, taskObj);
  }

  @Override
  public IBASEObject addTaskTo(String className, String objIdInput, Object taskObj)
  {
    return task_PublicService.addTaskTo(className, objIdInput, taskObj);
  }

  /**
   * className is not consulted; objId is resolved as an external key or object reference of a
   * service request, and null is returned when none matches. additionalData is turned into a map
   * whose service and sla entries add an affected service and set the affected SLA.
   */
  public IBASEObject createInfrastructureNode(String className, String objId, Object additionalData)
  {
    IBASEObject itemBase = null;

    SERVICE_ServiceRequest request = sERVICE_ServiceRequestRepository.getByExternalKeyOrObjectRef(objId);

    if(request != null)
    {
      // Keys other than service and sla in the converted map are ignored here.
      Map<String, Object> variables = convertVariables(additionalData);
      if(variables.containsKey("service"))
      {
        Object objectValue = variables.get("service");
        if(objectValue != null)
        {
          SERVICE_Service service = sERVICE_ServiceRepository.getByExternalKeyOrObjectRef(objectValue.toString());
          request.addAffectedServices(service);
        }
      }
      if(variables.containsKey("sla"))
      {
        Object objectValue = variables.get("sla");
        if(objectValue != null)
        {
          SERVICE_ServiceLevelAgreement sla = sERVICE_ServiceLevelAgreementRepository.getByExternalKeyOrObjectRef(objectValue.toString());
          request.setAffectedSla(sla);
        }
      }

      // Saving depends only on additionalData being non-null, not on whether a service or SLA was
      // applied; for example data holding only an unrelated key still causes a save and flush.
      if(additionalData != null)
      {

        sERVICE_ServiceRequestRepository.save(request);
        sERVICE_ServiceRequestRepository.flush();
      }

      // Conversion happens whether or not the request was saved above.
      itemBase = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(request);
    }

    return itemBase;
  }

  public void updateSla(ISERVICE_ItemBase service_ItemBaseObject)
  {
  }

  @Override
  public List<IBASEObject> getTypes(String className, String parentId)
  {
    List<IBASEObject> typesList = Lists.newArrayList();

    // All request types are loaded and filtered in memory; className plays no part in the result.
    List<SERVICE_RequestType> requestTypes = sERVICE_RequestTypeRepository.find();

    for(SERVICE_RequestType requestType : requestTypes)
    {

      boolean addThis = false;
      // A blank parentId selects root types only, with a null root flag counting as not root. A
      // non-blank parentId makes the matching type contribute its child types, not itself; for
      // example the id of a type with children A and B yields [A, B], and an id matching no type
      // yields an empty list.
      if(StringUtils.isBlank(parentId) && Boolean.TRUE.equals(requestType.getRootType()))
      {
        addThis = true;
      }
      else if(StringUtils.isNotBlank(parentId) && parentId.equals(requestType.getId()))
      {
        for(SERVICE_RequestType subType : requestType.getChildTypes())
        {
          IBASEObject converted = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(subType);
          typesList.add(converted);
        }
      }
      if(addThis)
      {
        IBASEObject converted = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(requestType);
        typesList.add(converted);
      }
    }

    return typesList;
  }

  @Override
  public List<IBASEObject> getTypesWithValue(String className, String parentId, Object currentValue)
  {
    // currentValue has no effect; the result equals getTypes for the same arguments.
    return getTypes(className, parentId);
  }

  public List<KeyValuePair> convertToKeyValuePairs(Object input)
  {

    // One pair per map entry, in the map's iteration order; a null map yields an empty list.
    List<KeyValuePair> result = Lists.newArrayList();
    Map<String, Object> returnVariables = convertVariables(input);

    if(returnVariables != null)
    {
      // add all return variables
      for(Map.Entry<String, Object> returnVariable : returnVariables.entrySet())
      {
        KeyValuePair keyValuePair = new KeyValuePair();
        keyValuePair.setKey(returnVariable.getKey());
        keyValuePair.setValue(returnVariable.getValue());

        result.add(keyValuePair);
      }
    }

    return result;
  }

  /**
   * Wraps the key and value pairs built from outputDefiniton into a ProcessInputResult and returns
   * it as pretty-printed JSON from the cockpit Gson configuration.
   */
  public String getProcessInputResult(Object outputDefiniton, Object... data)
  {

    ProcessInputResult processInput = new ProcessInputResult();

    List<KeyValuePair> keyValuePairs = convertToKeyValuePairs(outputDefiniton);

    processInput.setProcessInput(keyValuePairs);

    Gson gson = GsonCockpit.createDefaultPrettyPrint();
    return gson.toJson(processInput);
  }

  @Override
  public List<CockpitRestDefault> getTypesDetails(String className, String typesId)
  {
    List<CockpitRestDefault> typesDetailList = Lists.newArrayList();

    // typesId is a request type id; an unknown id or a blank stored query yields an empty list.
    SERVICE_RequestType requestType = sERVICE_RequestTypeRepository.getById(typesId);

    if(requestType != null && StringUtils.isNotBlank(requestType.getTypeDetailsQueryResult()))
    {
      // A stored query that getQueryString cannot turn into a search also yields an empty list.
      CockpitSearch search = getQueryString(requestType.getTypeDetailsQueryResult());
      if(search != null)
      {
        // Searches with related data in list layout from offset 0, with the other filter arguments
        // left null.
        CockpitSearchResultWithGroups typeDetailSearchResult = base_SearchService.doSearch(search, null, null, null, CockpitResultFormat.DEFAULTWITHRELATED, CockpitResultsLayout.LIST, 0, -1);

        if(typeDetailSearchResult.getResults() != null && typeDetailSearchResult.getResults().size() > 0)
        {
          for(CockpitResultGroup resultGroup : typeDetailSearchResult.getResults())
          {
            if(resultGroup.getData() != null)
            {
              for(Object resultData : resultGroup.getData())
              {
                // Only results of type CockpitRestDefault are kept; other objects in the result
                // groups are dropped.
                if(resultData instanceof CockpitRestDefault)
                  typesDetailList.add((CockpitRestDefault) resultData);
              }
            }
          }
        }
      }
    }

    return typesDetailList;
  }

  @Override
  public List<CockpitRestDefault> getTypesDetailsWithValue(String className, String parentId, Object currentValue)
  {
    // parentId is passed on as the type id, and currentValue only appears in the debug log.
    List<CockpitRestDefault> typesList = getTypesDetails(className, parentId);

    LOGGER.debug("TypeDetailsWithValue:  Currnet: " + currentValue + " | Parent: " + parentId);

    return typesList;
  }

}
