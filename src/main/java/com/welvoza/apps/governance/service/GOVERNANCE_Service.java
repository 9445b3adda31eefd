/*
 * Gathers governance questionnaire data for an ecosystem, audit plan entry or audit, and turns
 * completed answers into findings. resolveQuestions takes the type of the object behind an id and
 * picks a path from it. For ecosystems and plan entries it collects audit entries, then loads the
 * poll entries tagged for each one and their answers into a GOVERNANCE_EcoSystemResponse. For
 * audits it reads the audit's own poll responses instead. createFindingsFor runs resolveQuestions
 * for an audit and creates one finding per completed answer that has none yet, mapping the parsed
 * rating to a finding result. getSimulationDataByExternalKey separately builds an RSimulation from
 * the current client's default organization and all services, using private helpers that skip
 * entries whose id is already present.
 */
package com.welvoza.apps.governance.service;

import com.welvoza.apps.governance.model.GOVERNANCE_EcoSystemEntryContext;
import com.welvoza.apps.governance.model.GOVERNANCE_EcoSystemResponse;
import com.welvoza.apps.poll.service.IPOLL_Service;
import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.governance.governance_audit.GOVERNANCE_Audit;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_criteriaassignment.GOVERNANCE_CriteriaAssignment;
import com.welvoza.server.core.domain.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystem;
import com.welvoza.server.core.domain.module_1_1.governance.governance_finding.GOVERNANCE_Finding;
import com.welvoza.server.core.domain.module_1_1.governance.governance_findingresult.GOVERNANCE_FindingResult;
import com.welvoza.server.core.domain.module_1_1.governance.governance_questionaire.GOVERNANCE_Questionaire;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_association.ORGANIZATION_Association;
import com.welvoza.server.core.domain.module_1_1.poll.poll_entry.POLL_Entry;
import com.welvoza.server.core.domain.module_1_1.poll.poll_response.POLL_Response;
import com.welvoza.server.core.domain.module_1_1.poll.poll_responseentry.POLL_ResponseEntry;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.facade.app.auditlog.ICockpitActivitylogService;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditentry.IGOVERNANCE_AuditEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplanentry.IGOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_finding.IGOVERNANCE_Finding;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_entry.IPOLL_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_response.IPOLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_responseentry.IPOLL_ResponseEntry;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.hooks.ICockpitObjectHookEvent;
import com.welvoza.server.core.repository.module_1_1.governance.governance_audit.GOVERNANCE_AuditRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_criteriaassignment.GOVERNANCE_CriteriaAssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_ecosystem.GOVERNANCE_EcoSystemRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_finding.GOVERNANCE_FindingRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_findingresult.GOVERNANCE_FindingResultRepository;
import com.welvoza.server.core.repository.module_1_1.governance.governance_questionaire.GOVERNANCE_QuestionaireRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_association.ORGANIZATION_AssociationRepository;
import com.welvoza.server.core.repository.module_1_1.poll.poll_response.POLL_ResponseRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_service.SERVICE_ServiceRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.CockpitRestUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.apps.governanceapp.RSimulation;
import io.promind.adapter.facade.model.apps.governanceapp.details.RAddress;
import io.promind.adapter.facade.model.apps.governanceapp.details.RApp;
import io.promind.adapter.facade.model.apps.governanceapp.details.REcoSystem;
import io.promind.adapter.facade.model.apps.governanceapp.details.RMasterData;
import io.promind.adapter.facade.model.apps.governanceapp.details.RResp;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.communication.facade.result.IMapResult;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.logging.model.Severity;
import io.promind.utils.StringUtils;
import io.promind.utils.model.DiffList;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value = "governance_Service")
@Transactional
public class GOVERNANCE_Service extends CockpitServiceBase {
    private static final long                     serialVersionUID                  = 1L;

    private static final Logger                   LOGGER                            = LoggerFactory.getLogger(GOVERNANCE_Service.class);

    /**
     * Resolves objects by id or by reference. It decides which branch resolveQuestions takes,
     * turns non-entity arguments of createFindingsFor into objects, and runs object hooks on each
     * new finding.
     */
    @Autowired
    private ClassManager                          classManager                      = null;

    @Autowired
    private ICockpitActivitylogService            activitylog_PublicService         = null;

    @Autowired
    private KPI_MetricAssignmentRepository        kPI_MetricAssignmentRepository    = null;

    /**
     * Only used to ask whether a poll response entry already has findings, which keeps repeated
     * createFindingsFor runs from creating a second finding for the same answer.
     */
    @Autowired
    private GOVERNANCE_PublicService              governance_PublicService          = null;

    @Autowired
    private ORGANIZATION_AssociationRepository    oRGANIZATION_AssociationRepository = null;

    @Autowired
    private GOVERNANCE_QuestionaireRepository     gOVERNANCE_QuestionaireRepository  = null;

    @Autowired
    private GOVERNANCE_FindingResultRepository    gOVERNANCE_FindingResultRepository = null;

    @Autowired
    private GOVERNANCE_AuditRepository            gOVERNANCE_AuditRepository         = null;

    @Autowired
    private GOVERNANCE_FindingRepository          gOVERNANCE_FindingRepository       = null;

    @Autowired
    private GOVERNANCE_CriteriaAssignmentRepository gOVERNANCE_CriteriaAssignmentRepository = null;

    @Autowired
    private GOVERNANCE_EcoSystemRepository        gOVERNANCE_EcoSystemRepository     = null;
    
    /**
     * Runs the named queries poll_Entry.byTag and poll_ResponseEntry.forEntriesAndContext, which
     * find questions by tag and then the answers to those questions for one audited object.
     */
    @Autowired
    private BASE_QueryService base_QueryService = null;

    @Autowired
    private POLL_ResponseRepository pOLL_ResponseRepository = null;    

    /**
     * Supplies the response entries of each poll response attached to an audit, used only in the
     * audit branch of resolveQuestions.
     */
    @Autowired
    private IPOLL_Service poll_Service = null;

    @Autowired
    private SERVICE_ServiceRepository             sERVICE_ServiceRepository          = null;

    /**
     * Gives the current client domain, whose default organization is the starting point of the
     * simulation data.
     */
    @Autowired
    private UserContextUtil                       userContext                       = null;

    /**
     * Wraps the repository lookup in a REST response; no error or message is set here, so an
     * unknown id yields whatever getById returns as the result.
     */
    public CockpitRestResponse<GOVERNANCE_EcoSystem> getEcoSystem(String ecoSysId) {
        CockpitRestResponse<GOVERNANCE_EcoSystem> result = new CockpitRestResponse<>();
        GOVERNANCE_EcoSystem ecoSys =  gOVERNANCE_EcoSystemRepository.getById(ecoSysId);
        result.setResult(ecoSys);
        return result;
    }

    /**
     * Resolve for each GovDef of the Element the relating Questions to all Governance Entities related to the element. At
     * least the Audit
     * 
     * @param ecoSysOrAuditPlanEntryId - id of the eco system, audit plan entry or audit
     * @param questionnaireKey - external key or object reference of the questionnaire
     */
    public CockpitRestResponse<GOVERNANCE_EcoSystemResponse> resolveQuestions(String ecoSysOrAuditPlanEntryId, String questionnaireKey) {
        // These lists collect results across all branches below. In the tag-based path, poll
        // entries and response entries are deduplicated with contains, so a question tagged for
        // several audit entries is listed once.
        CockpitRestResponse<GOVERNANCE_EcoSystemResponse> result = new CockpitRestResponse<>();
        Map<String, Object> responseData = null;
        List<IPOLL_Response> responses = Lists.newArrayList();
        List<IPOLL_Entry> pollEntriesResult = Lists.newArrayList();
        List<IPOLL_ResponseEntry> pollResponseEntriesResult = Lists.newArrayList();
        GOVERNANCE_EcoSystemResponse response = new GOVERNANCE_EcoSystemResponse();

        // The questionnaire part does not depend on the id: an unknown questionnaire key only
        // leaves the criteria assignments unset, and the instance lookup below still runs.
        GOVERNANCE_Questionaire questionnaire = gOVERNANCE_QuestionaireRepository.getByExternalKeyOrObjectRef(questionnaireKey);
        if(questionnaire != null) {
            GOVERNANCE_CriteriaAssignment example = new GOVERNANCE_CriteriaAssignment(false);
            example.setQuestionaire(questionnaire);
            List<GOVERNANCE_CriteriaAssignment> criteriaAssignmentsResult = gOVERNANCE_CriteriaAssignmentRepository.find(example, AccessFor.FIND_INTERNAL);
            List<GOVERNANCE_CriteriaAssignment> criteriaAssignments = Lists.newArrayList();
            // check that criteriaassignment has a question assigned or is not deleted
            for(GOVERNANCE_CriteriaAssignment criteriaAssignment: criteriaAssignmentsResult) {
                // An assignment that fails this check is not just skipped. It is marked deleted
                // and saved, so this read call also writes. One that is already deleted lands here
                // again on every call and is logged and saved again.
                if(criteriaAssignment.getQuestion() != null && !Boolean.TRUE.equals(criteriaAssignment.getObjdeleted()) && !Boolean.TRUE.equals(criteriaAssignment.getQuestion().getObjdeleted())) {
                    criteriaAssignments.add(criteriaAssignment);
                } else {
                    LOGGER.info("Question {} deleted - not added to criteriaassignments", criteriaAssignment.getObjname());
                    criteriaAssignment.setObjdeleted(true);
                    gOVERNANCE_CriteriaAssignmentRepository.save(criteriaAssignment);
                }
            }
            response.setCriteriaAssignments(criteriaAssignments);
        }

        // first resolve the referenced instance
        IBASE_Object refInstance = classManager.getObjectById(ecoSysOrAuditPlanEntryId, false);

        List<IGOVERNANCE_AuditEntry>auditEntries = Lists.newArrayList();
        if(refInstance != null) {
            if(refInstance instanceof IGOVERNANCE_EcoSystem) {
                // Ecosystem case: audit entries are the ecosystem's own plus those of its audit
                // plan entries, merged by getAuditEntries.
                GOVERNANCE_EcoSystem ecoSys = (GOVERNANCE_EcoSystem) refInstance;
                auditEntries = getAuditEntries(ecoSys);
                response.setEcoSystem(ecoSys);
                LOGGER.info("resolveQuestions by EcoSystem {}",ecoSysOrAuditPlanEntryId);
            } else 
            if(refInstance instanceof GOVERNANCE_AuditPlanEntry) {
                
                // Audit plan entry case: the plan entry's own audit entries come first, then the
                // entries of each linked ecosystem that are not yet present. The ecosystem stored
                // on the response is the last one iterated, so with several linked ecosystems only
                // the final one is reported.
                GOVERNANCE_AuditPlanEntry auditPlanEntry = (GOVERNANCE_AuditPlanEntry) refInstance;
                
                if(auditPlanEntry != null) {
                    if(auditPlanEntry.getAuditEntries() != null && !auditPlanEntry.getAuditEntries().isEmpty()) {
                        auditEntries.addAll(auditPlanEntry.getAuditEntries());
                    }
                    for(IGOVERNANCE_AuditEntry auditPlanEntryEntry: auditPlanEntry.getAuditEntries()) {
                        if(!auditEntries.contains(auditPlanEntryEntry)) {
                            auditEntries.add(auditPlanEntryEntry);
                        }
                    }
                    // The contains checks rely on the audit entries' equals, so an entry reached
                    // through both the plan entry and an ecosystem is kept once.
                    for(GOVERNANCE_EcoSystem auditEcoSys : auditPlanEntry.getAuditEcoSystems()){
                        for(IGOVERNANCE_AuditEntry ecoSysEntry : getAuditEntries(auditEcoSys)) {
                            if(!auditEntries.contains(ecoSysEntry)) {
                                auditEntries.add(ecoSysEntry);
                            }
                        }
                        response.setEcoSystem(auditEcoSys);
                    }
                }

                response.setAuditPlanEntry(auditPlanEntry);
            } else
            if(refInstance instanceof GOVERNANCE_Audit) {
                // Audit case: answers are read from the audit's own poll responses, not through
                // tags. The method then returns early with the criteria assignments set above.
                // Response entries in this branch are added without a duplicate check.
                GOVERNANCE_Audit audit = (GOVERNANCE_Audit) refInstance;
                for(POLL_Response pollResponse : audit.getAuditPollResponses()) {
                    List<IPOLL_ResponseEntry> responseDetails = poll_Service.responseDetails(pollResponse);
                    if(responseDetails != null) {
                        for(IPOLL_ResponseEntry responseEntry: responseDetails) {
                            pollResponseEntriesResult.add(responseEntry);
                            try {
                                // processBodySingle turns the stored response body into a map.
                                // When a rating is present, ratingValue is taken from the rating
                                // text after "mat", e.g. "mat3" gives "3", and createFindingsFor
                                // later parses that as an integer.
                                responseData = CockpitRestUtils.processBodySingle(responseEntry.getResponseData());
                                if (responseData.containsKey("rating") && responseData.get("rating") != null) {
                                    String ratingValue = StringUtils.substringAfter(responseData.get("rating").toString(), "mat");
                                    responseData.put("ratingValue", ratingValue);
                                }
                                response.addResponseResponse(responseEntry.getId(), responseData);
                            } catch (Exception e) {
                                LOGGER.warn("   - (1) {}: Error converting responseData {}", responseEntry.getId(), responseData);
                            }
                        }
                    }
                    // Question definitions come from the poll each response answers, and deleted
                    // questions are left out; a response without a poll or without poll entries
                    // contributes no questions.
                    if(pollResponse.getForPoll()!= null && pollResponse.getForPoll().getPollEntries() != null) {
                        for(POLL_Entry pollResponseEntry: pollResponse.getForPoll().getPollEntries()) {
                            if(!Boolean.TRUE.equals(pollResponseEntry.getObjdeleted())) {
                                pollEntriesResult.add(pollResponseEntry);
                            }
                        }
                    }
                    
                }
                // Besides the flattened entries, the audit's poll response objects themselves are
                // added to the response's list of responses.
                audit.getAuditPollResponses().forEach(pollResponse->{
                    response.getResponses().add(pollResponse);
                });
                response.setPollResponses(pollResponseEntriesResult);
                response.setPollEntries(pollEntriesResult);
                response.setAudit(audit);
                result.setResult(response);
                return result;
            }
        } else {
            LOGGER.warn("resolveQuestions refInstance {} not found", ecoSysOrAuditPlanEntryId);
        }

        
        // Only reached for ecosystems and audit plan entries. When the list is empty, including
        // when the id did not resolve, the response carries only the criteria assignments and any
        // ecosystem or plan entry already set.
        if(auditEntries != null && !auditEntries.isEmpty()) {
            LOGGER.info(" resolveQuestions with {} auditEntries", auditEntries.size());
            // get audit poll response 
            if(StringUtils.isNotBlank(ecoSysOrAuditPlanEntryId)) {
                // This is a query by example for poll responses whose objectInstance is the
                // resolved instance id. refInstance is not null here because audit entries are
                // only collected after it resolved.
                POLL_Response example = new POLL_Response(false);
                example.setObjectInstance(refInstance.getId());
                pOLL_ResponseRepository.find(example).forEach(pollResponse->{
                    responses
                    .add(pollResponse);
                });
                LOGGER.info(" - added {} responses", responses.size());
            }

            // then read all meta data for the auditEntries 
            for(IGOVERNANCE_AuditEntry auditEntry: auditEntries) {
                // An audit entry without a poll entry tag contributes no questions, since
                // questions are found only through the tag.
                if(auditEntry.getPollEntryTag() != null) {
                    Map<String, Object> queryParams = Maps.newHashMap();
                    queryParams.put("tag",auditEntry.getPollEntryTag());
                    // A tag query can return questions already collected for an earlier audit
                    // entry. These are not added to pollEntriesResult again, but their ids still
                    // go into pollEntryIds so this entry's answers are looked up.
                    List<POLL_Entry> pollEntries = base_QueryService.runNamedQuery("poll_Entry.byTag", queryParams, -1);
                    List<String> pollEntryIds = Lists.newArrayList();
                    if(pollEntries != null) {
                        LOGGER.info(" - Tag: {} returned {} pollEntries for ecoSysOrAuditPlanEntryId = {} and questionnaireKey = {}", auditEntry.getPollEntryTag().getObjname(), pollEntries.size(),ecoSysOrAuditPlanEntryId,questionnaireKey);
                        for(POLL_Entry pollEntry: pollEntries) {
                            if(!pollEntriesResult.contains(pollEntry)) {
                                pollEntriesResult.add(pollEntry);
                            }
                            pollEntryIds.add(pollEntry.getId());
                            // pollEntryContext is keyed by the audited object, so the first audit
                            // entry seen for an object keeps the context. The lookup is retried
                            // for each poll entry until one succeeds, so an object that cannot be
                            // resolved is warned about once per poll entry.
                            if(!response.getPollEntryContext().containsKey(auditEntry.getObjectInstance())) {
                                IBASE_Object pollEntryInstance = classManager.getObject(auditEntry.getObjectInstance());
                                if(pollEntryInstance != null) {
                                    GOVERNANCE_EcoSystemEntryContext context = new GOVERNANCE_EcoSystemEntryContext();
                                    context.setInstance(pollEntryInstance);
                                    context.setAuditEntry(auditEntry);
                                    response.getPollEntryContext().put(auditEntry.getObjectInstance(), context);
                                } else {
                                    LOGGER.warn("Audit instance id {} for audit entry id {} could not be resolved", auditEntry.getObjectInstance(), auditEntry.getId());
                                }
                            }
                        }
                        if(pollEntryIds!= null && !pollEntryIds.isEmpty()) {
                            queryParams = Maps.newHashMap();
                            queryParams.put("entryIds",pollEntryIds);
                            queryParams.put("objectInstance",auditEntry.getObjectInstance());
                            // Answers are fetched for this entry's question ids and this entry's
                            // object only. The same question answered for two objects therefore
                            // gives two different response entries.
                            List<POLL_ResponseEntry> responseEntries = base_QueryService.runNamedQuery("poll_ResponseEntry.forEntriesAndContext", queryParams);
                            LOGGER.info("    - {} responseEntries returned for ids {}", responseEntries.size(),pollEntryIds);
                            for(POLL_ResponseEntry responseEntry: responseEntries) {
                                // A response entry already collected for an earlier audit entry is
                                // logged and skipped, so each answer and its parsed map appear
                                // only once.
                                if(!pollResponseEntriesResult.contains(responseEntry)) {
                                    pollResponseEntriesResult.add(responseEntry);
                                    try {
                                        responseData = CockpitRestUtils.processBodySingle(responseEntry.getResponseData());
                                        if (responseData.containsKey("rating") && responseData.get("rating") != null) {
                                            String ratingValue = StringUtils.substringAfter(responseData.get("rating").toString(), "mat");
                                            responseData.put("ratingValue", ratingValue);
                                        }
                                        response.addResponseResponse(responseEntry.getId(), responseData);
                                    } catch (Exception e) {
                                        LOGGER.warn("   - (2) {}: Error converting responseData {}", responseEntry.getId(), responseData);
                                    }
                                } else {
                                    LOGGER.info("   - Skipped response entry {} - for reentry {}", responseEntry.getId(), responseEntry.getForEntryId());
                                }
                            }
                        } else {
                            LOGGER.warn("No pollEntryIds found for audit entry {}", auditEntry.getObjectInstance());
                        }
                    }

                    // The three lists are set again after each tagged audit entry. Because the
                    // same list objects are passed each time, the response ends up holding
                    // everything accumulated.
                    response.setResponses(responses);
                    response.setPollResponses(pollResponseEntriesResult);
                    response.setPollEntries(pollEntriesResult);
                } else {
                    LOGGER.warn("Audit entry {} ({}) does not define a tag for questions", auditEntry.getObjname(), auditEntry.getId());
                }
            }
        } else {
            LOGGER.warn("No audit entries found for {}", ecoSysOrAuditPlanEntryId);
        }
        result.setResult(response);
        LOGGER.info("Return result for {}",ecoSysOrAuditPlanEntryId);
        return result;
    }

    /**
     * Returns the ecosystem's direct audit entries followed by those of each linked audit plan
     * entry that are not yet present. Duplicates inside the direct list are kept. The result is an
     * empty list when neither source has entries.
     */
    public List<IGOVERNANCE_AuditEntry> getAuditEntries(IGOVERNANCE_EcoSystem ecoSys) {
        List<IGOVERNANCE_AuditEntry>  auditEntries = Lists.newArrayList();
        if(ecoSys.getAuditEntries() != null && !ecoSys.getAuditEntries().isEmpty()) {
            auditEntries.addAll(ecoSys.getAuditEntries());
        }
        if(ecoSys.getAuditPlanEntries()!= null && !ecoSys.getAuditPlanEntries().isEmpty()) {
            for(IGOVERNANCE_AuditPlanEntry auditPlanEntry: ecoSys.getAuditPlanEntries()) {
                for(IGOVERNANCE_AuditEntry auditPlanEntryEntry: auditPlanEntry.getAuditEntries()) {
                    if(!auditEntries.contains(auditPlanEntryEntry)) {
                        auditEntries.add(auditPlanEntryEntry);
                    }
                }
            }
        }
        return auditEntries;
    }

    /**
     * Builds an RSimulation in two parts: addresses from the client's default organization, then
     * one ecosystem per distinct service ecosystem, with the service owner as responsible. Without
     * a default organization the response is returned with no result set.
     */
    public  CockpitRestResponse<RSimulation> getSimulationDataByExternalKey(String externalKey) {
        CockpitRestResponse<RSimulation> response = new CockpitRestResponse<>();

        RSimulation simulation = new RSimulation();
        // -----------------------------------------------------------------------------------
        // (1) master data:
        //  - Name
        //  - Uid
        //  - Address from organization
        RMasterData masterData = new RMasterData();

        // getCurrentClientDomain is dereferenced directly, so a client domain must be present in
        // the user context before this method is called.
        CRM_Organization organization = userContext.getCurrentClientDomain().getDefaultOrganization();
        if(organization != null) {
            masterData.setName(organization.getObjname());
            masterData.setuId(organization.getVatnr());

            if(organization.getOrganizationAddressList() != null) {
                // addAddress skips ids already collected, so an address that occurs twice in the
                // organization's list appears once in the simulation.
                for(CRM_Address address: organization.getOrganizationAddressList()) {
                    addAddress(simulation, address);
                }

                ORGANIZATION_Association example = new ORGANIZATION_Association(false);
                example.setOrg1(organization);
                List<ORGANIZATION_Association> associatedOrgs = oRGANIZATION_AssociationRepository.find(example);
                for(ORGANIZATION_Association association : associatedOrgs) {
                    
                }

            }

            // -----------------------------------------------------------------------------------
            // (2) availableApps:
            //  - entry for each ecosystem (outer layer)
            //    - within each entry list of apps and services

            List<SERVICE_Service> services = sERVICE_ServiceRepository.find();
            // Every service in the repository is visited. A service with a blank ecosystem id adds
            // no ecosystem to the simulation.
            for(SERVICE_Service service: services) {
                RApp app = new RApp();
                app.setId(service.getId());
                app.setTitle(service.getSubjectMLString());
                app.setDescription(service.getDescriptionMLString());

                // create ecosystem for service
                String ecoSystemId = service.getServiceEcoSystemId();
                if(StringUtils.isNotBlank(ecoSystemId)) {
                    app.setEcoSystemId(ecoSystemId);
                    // Only the first service seen for an ecosystem id sets its title and
                    // responsible; later services with the same id leave the ecosystem entry
                    // unchanged.
                    addEcoSystem(simulation, ecoSystemId, service);
                }
            }

            KPI_MetricAssignment metricAssignment = kPI_MetricAssignmentRepository.getByExternalKey(externalKey);

            response.setResult(simulation);
        }
        return response;
    }

    /**
     * Does a linear scan by id over the addresses already collected. Each new address gets the
     * site Main and copies only its id, street and number.
     */
    private void addAddress(RSimulation simulation, CRM_Address address) {
        boolean addressFound = false;

        for(RAddress existingAddress: simulation.getAdrList()) {
            if(StringUtils.equals(existingAddress.getId(), address.getId())) {
                addressFound = true;
                break;
            }
        }
        if(!addressFound) {
            RAddress raddress = new RAddress();
            raddress.setId(address.getId());
            raddress.setSite("Main");
            raddress.setStreet(address.getStreet());
            raddress.setNumber(address.getNumber());
            simulation.getAdrList().add(raddress);
        }
        
    }

    /**
     * The title is read from the service's ecosystem object, so a service with a non-blank
     * ecosystem id must also return that object. The owner is added as responsible only when the
     * ecosystem entry is new and the owner id is not blank.
     */
    private void addEcoSystem(RSimulation simulation, String ecoSystemId, SERVICE_Service service) {
        boolean ecoSystemFound = false;
        List<REcoSystem> ecoSystems = simulation.getEcoSysList();
        for(REcoSystem ecoSystemEntry: ecoSystems) {
            if(StringUtils.equals(ecoSystemEntry.getId(), ecoSystemId)) {
                ecoSystemFound = true;
                break;
            }
        }
        
        if(!ecoSystemFound) {
            REcoSystem ecoSystem = new REcoSystem();
            ecoSystem.setId(ecoSystemId);
            ecoSystem.setTitle(service.getServiceEcoSystem().getSubjectMLString());
            ecoSystems.add(ecoSystem);

            if(StringUtils.isNotBlank(service.getServiceOwnerId())) {
                ecoSystem.setResponsibleId(service.getServiceOwnerId());
                addResp(simulation, service.getServiceOwner());
            }
        } 
    }

    /**
     * Expects a non-null assignment. Duplicates are found by comparing the person id, and an
     * assignment without a person adds nothing, so the responsible list holds at most one entry
     * per person.
     */
    private void addResp(RSimulation simulation, ORGANIZATION_Assignment assignment) {
        boolean respFound = false;
        List<RResp> resps = simulation.getRespList();
        for(RResp resp: resps) {
            if(StringUtils.equals(resp.getId(), assignment.getIsPersonId())) {
                respFound = true;
                break;
            }
        }
        if(!respFound) {
            RResp resp = new RResp();
            if(assignment.getIsPerson() != null) {
                resp.setId(assignment.getIsPersonId());
                resp.setFirstname(assignment.getIsPerson().getFirstname());
                resp.setLastname(assignment.getIsPerson().getLastname());
                resps.add(resp);
            }
        }
    }

    // READ ------------------------------------------

    public List<GOVERNANCE_EcoSystem> getEcoSystems() {
        // Ecosystems whose subject text is blank are dropped; the rest keep the order returned by
        // the repository's find.
        List<GOVERNANCE_EcoSystem> ecoSystems = gOVERNANCE_EcoSystemRepository.find();
        List<GOVERNANCE_EcoSystem> result = Lists.newArrayList();
        for(GOVERNANCE_EcoSystem ecoSystem: ecoSystems) {
            if(StringUtils.isNotBlank(ecoSystem.getSubjectMLString())) {
                result.add(ecoSystem);
            }
        }
        return result;
    }

    /**
     * Finds services by example with only the ecosystem set. A null ecosystem returns an empty
     * list without running a query.
     */
    public List<SERVICE_Service> getBusinessServicesForEcoSystem(IGOVERNANCE_EcoSystem ecoSystem) {
        List<SERVICE_Service> servicesList = Lists.newArrayList();
        if(ecoSystem != null) {
            SERVICE_Service example = new SERVICE_Service(false);
            example.setServiceEcoSystem(ecoSystem);
            servicesList = sERVICE_ServiceRepository.find(example);
        }
        return servicesList;
    }


    // RUN METHODS ------------------------------------------
     /**
     * Creates findings from the completed poll responses of an audit
     *
     * @param instance         parent instance for the finding (e.g. Audit)
     * @param includeFromResponseData strings; if given, only responses whose responseData contains one of them create findings
     * @param maxFindings          threshold for maximal number of findings created
     * @param mapResult        receives the result notification form
     * @return the created findings
     */
    public List<IGOVERNANCE_Finding> createFindingsFor(Object instance, List<String> includeFromResponseData, int maxFindings, IMapResult<IGOVERNANCE_Finding> mapResult) {
        // Passes 3 as fromMatValue; the finding logic lives entirely in the five-argument
        // overload.
        return createFindingsFor(instance, includeFromResponseData, maxFindings, 3, mapResult);
    }

    /**
     * Only audits produce findings. instance may be the audit itself or any reference classManager
     * resolves to one; anything else returns an empty list and leaves mapResult untouched.
     * Findings are capped at maxFindings when it is positive.
     */
    public List<IGOVERNANCE_Finding> createFindingsFor(Object instance, List<String> includeFromResponseData, int maxFindings, int fromMatValue, IMapResult<IGOVERNANCE_Finding> mapResult)  {
        List<IGOVERNANCE_Finding> resultList = Lists.newArrayList();
        IBASE_Object forInstance = null;
        String questionnaireKey = "MMAT";

        if (instance != null) {
            if (instance instanceof IBASE_Object) {
                forInstance = (IBASE_Object) instance;
            } else {
                forInstance = classManager.getObject(instance);
            }
        }
        if(forInstance != null && forInstance instanceof GOVERNANCE_Audit) {
            GOVERNANCE_Audit audit = (GOVERNANCE_Audit) forInstance;

            // Since forInstance is an audit, resolveQuestions takes its early-return branch.
            // pollResponseResponse then maps each response entry id to its parsed body, and the
            // criteria assignments come from the questionnaire with key MMAT.
            CockpitRestResponse<GOVERNANCE_EcoSystemResponse> ecoSystemQuestions = resolveQuestions(forInstance.getId(), questionnaireKey);
            Map<String, Map<String, Object>> pollResponseResponse =  ecoSystemQuestions.getResult().getPollResponseResponse();

            // All finding results are loaded once and then searched in memory by
            // getFindingResultByKey for each rating.
            List<GOVERNANCE_FindingResult> findingResults = gOVERNANCE_FindingResultRepository.find();

            // responsesTotal counts every answer, including ones skipped later, and appears only
            // in the title of the warning about answers that are not completed.
            int responsesTotal = ecoSystemQuestions.getResult().getPollResponses().size();
            int responsesUnresolved = 0;
            int findingsCreated = 0;
            int responsesWithoutFinding = 0;
            List<ILogEntry> resultsList = Lists.newArrayList();

            for (IPOLL_ResponseEntry responseEntry : ecoSystemQuestions.getResult().getPollResponses()) {
                boolean createFinding = true;

                // Both the answer entry and the response it belongs to must be in the COMPLETED
                // group. For example, a completed entry inside a response still in progress is
                // counted as unresolved.
                STATE_statusgroup questionnaireStateGroup = responseEntry.getForResponse().getCurrentstategroup();
                STATE_statusgroup pollStateGroup = responseEntry.getCurrentstategroup();

                // Finding wird nicht erzeugt, solange Fragebogen oder Antwort nicht abgeschlossen sind
                if (!STATE_statusgroup.COMPLETED.equals(questionnaireStateGroup) || !STATE_statusgroup.COMPLETED.equals(pollStateGroup)) {
                    responsesUnresolved++;
                    continue;
                }

                String findingTitle = responseEntry.getForEntry().getObjname();
                String findingDescription = "";
                String findingJustification = "";
                String findingRecommendation = "";
                GOVERNANCE_FindingResult findingResult = null;

                // check for existing finding
                List<IBASE_Object> findingsFor = governance_PublicService.getFindingsForObject(responseEntry);
                if (!findingsFor.isEmpty()) {
                    // Finding already exists
                    continue;
                } else {
                    responsesWithoutFinding++;
                }

                // Null means the body failed to convert in resolveQuestions. Such answers are
                // skipped silently, although they were already counted in responsesWithoutFinding.
                Map<String, Object> responseData = pollResponseResponse.get(responseEntry.getId());
                // check if responseData is ok

                if (responseData == null) {
                    // responsedata not ok
                    continue;
                }

                // With filter strings, a finding is made only if the text of some response data
                // value contains one of them; for example, a value "partial" matches the filter
                // "part". Without filter strings, every remaining answer gets a finding titled
                // with just its question name and no rating-based result.
                if (includeFromResponseData != null && !includeFromResponseData.isEmpty()) { // if not given, create finding for every response
                    // evaluate response data against included strings

                    createFinding = false;
                    for (Map.Entry<String, Object> responseDataEntry : responseData.entrySet()) {

                        for (String includeString : includeFromResponseData) {
                            if (responseDataEntry.getValue() != null && responseDataEntry.getValue().toString().contains(includeString)) {
                                createFinding = true;
                                break;
                            }
                            if (createFinding) {
                                break;
                            }
                        }
                    }
                    // Description, justification and recommendation are copied from the findings,
                    // justification and measures keys when present; any other keys in the data are
                    // ignored.
                    if (createFinding) {
                        findingTitle = responseEntry.getForEntry().getObjname();
                        if (responseData.containsKey("findings")) {
                            findingDescription = responseData.get("findings").toString();
                        }
                        if (responseData.containsKey("justification")) {
                            findingJustification = responseData.get("justification").toString();
                        }
                        if (responseData.containsKey("measures")) {
                            findingRecommendation = responseData.get("measures").toString();
                        }
                        if (responseData.containsKey("ratingValue")) {
                            // ratingValue must be an integer string here, because Integer.valueOf
                            // throws NumberFormatException on anything else, including an empty
                            // string, and that exception leaves this method. Values 0 to 3 select
                            // the result key, e.g. 2 selects GAPK1, and any other number leaves
                            // findingResult null. Either way the number is prefixed to the title,
                            // so rating 4 on question Q gives "RG 4: Q".
                            Integer matValue = Integer.valueOf(responseData.get("ratingValue").toString());
                            if (matValue == null) {
                                matValue = 0;
                            }
                            if (matValue != null) {
                                switch (matValue) {
                                    case 0:
                                        createFinding = true;
                                        findingResult = getFindingResultByKey(findingResults, "NK");
                                        break;
                                    case 1:
                                        createFinding = true;
                                        findingResult = getFindingResultByKey(findingResults, "GAPK1");
                                        break;
                                    case 2:
                                        createFinding = true;
                                        findingResult = getFindingResultByKey(findingResults, "GAPK1");
                                        break;
                                    case 3:
                                        createFinding = true;
                                        findingResult = getFindingResultByKey(findingResults, "GAPK2");
                                        break;
                                }
                                findingTitle = "RG " + matValue.toString() + ": " + findingTitle;
                            }
                        }
                    }
                }

                if (!createFinding) {
                    continue;
                }

                // The finding starts from repository defaults, is set to OPEN, placed in the
                // audit's aggregation node, and linked to the audit as source and to the answering
                // response entry. Without a finding result, priority and severity keep their
                // defaults.
                GOVERNANCE_Finding finding = gOVERNANCE_FindingRepository.getNewWithDefaults();

                finding.setSubjectMLString_de(findingTitle);
                finding.setDescriptionMLString_de(findingDescription);
                finding.setJustification_de(findingJustification);
                finding.setRecommendation_de(findingRecommendation);
                finding.setCurrentstategroup(STATE_statusgroup.OPEN);
                finding.setAggrNode(audit.getAggrNode());
                finding.setFindingSource(audit);
                if (findingResult != null) {
                    finding.setFindingResult(findingResult);
                    finding.setPrio(findingResult.getDefaultPrio());
                    finding.setSeverity(findingResult.getDefaultSeverity());
                }

                finding.addFindingSourceResponses(responseEntry);

                gOVERNANCE_FindingRepository.save(finding);
                // Flushing before the hooks run makes the new finding visible to any queries those
                // hooks issue within the same transaction.
                gOVERNANCE_FindingRepository.flush();

                classManager.applyObjectHooks(ICockpitObjectHookEvent.ONUPDATE, finding, null, null);
                
                findingsCreated++;
                
                // Add to reporting context
                audit.addFindings(finding);

                resultList.add(finding);

                // A maxFindings of zero or less means no limit. With 5, the loop stops right after
                // the fifth finding and adds a warning entry for the result form.
                if (maxFindings > 0 && resultList.size() >= maxFindings) {
                    String title = "Max findings reached";
                    String msg = "Stopped creating findings as maxFindings = " + Integer.valueOf(maxFindings);
                    resultsList.add(new LogEntry(LOGGER, LogLevel.WARN, Severity.WARN, title, msg));
                    break;
                }
            }

            // The count is written to the activity log and the audit, with its added findings, is
            // saved only when at least one finding was created.
            if (!resultList.isEmpty()) {
                DiffList diffList = new DiffList();
                diffList.addDiff("C365_GOVHUB::FINDINGS_CREATED", resultList.size());
                activitylog_PublicService.logEvent(audit, diffList);

                gOVERNANCE_AuditRepository.save(audit);
            }

            // Answers skipped because they were not completed produce one summary warning, e.g.
            // "10 Antworten vorhanden, 2 sind nicht abgeschlossen".
            if(responsesUnresolved > 0) {
                String title = responsesTotal + " Antworten vorhanden, "+ responsesUnresolved + " sind nicht abgeschlossen";
                String msg = responsesUnresolved + " noch nicht abgeschlossene Antworten ignoriert.";
                resultsList.add(new LogEntry(LOGGER , LogLevel.WARN, Severity.WARN,
                        title,
                        msg));
            }

            if(findingsCreated == 0 ) {
                String title = "Keine Findings erstellt";
                String msg = "Es wurden keine Findings erstellt";
                resultsList.add(new LogEntry(LOGGER , LogLevel.WARN, Severity.WARN,
                        title,
                        msg));
            }

            // A notification form is attached only when a warning was collected. mapResult must
            // therefore be non-null whenever the limit is hit, an answer is still open or no
            // finding is created.
            if(resultsList.size() > 0) {
                // add final process result form
                CockpitFormAction notifyAction = CockpitFormActionUtils.notifyFormWithResultList("findingsConversionResult", "Finding Überführung - Ergebnis", "Bitte beachten Sie die folgenden Details:", "Finding creation - result", "Finding details", resultsList);
                mapResult.addPostFormActions(notifyAction);
            }
            return resultList;
        }
        return resultList;
    }

    /**
     * Returns the first finding result whose external key or external content provider record id
     * equals key. Returns null when the list is null or nothing matches; key itself must be
     * non-null.
     */
    private GOVERNANCE_FindingResult getFindingResultByKey(List<GOVERNANCE_FindingResult> findingResults, String key) {
        GOVERNANCE_FindingResult findingResult =null;

        if(findingResults != null) {
            for(GOVERNANCE_FindingResult findingResultEntry : findingResults) {
                if(key.equals(findingResultEntry.getObjexternalkey()) || key.equals(findingResultEntry.getObjexternalcontentproviderrecordid())) {
                    findingResult = findingResultEntry;
                    break;
                }
            }
        }
        return findingResult;

    }

}
