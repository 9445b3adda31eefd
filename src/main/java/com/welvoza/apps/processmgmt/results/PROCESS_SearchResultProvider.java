/*
 * Supplies search results, named queries, per-object conversion and related-object context for the
 * process-management domain to the cockpit search framework. Spring injects the repositories and
 * services it uses. search picks a repository from the type of the reference object, and runQuery
 * maps a query name to a repository lookup or a named query. In most branches runQuery then pages
 * the list through the generic search service. convert fills one CockpitRestDefault entry per
 * instance, adding fields and form actions that depend on the result format, the access rights and
 * the client type; the two convertNode overloads build a recursive tree of process groups and
 * their descriptions, sharing one list of visited group ids.
 */
package com.welvoza.apps.processmgmt.results;

import com.welvoza.apps.governance.service.IGOVERNANCE_PublicService;
import com.welvoza.apps.processmgmt.service.PROCESS_PublicService;
import com.welvoza.apps.processmgmt.service.PROCESS_RolesServices;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.governance.governance_serviceassignment.GOVERNANCE_ServiceAssignment;
import com.welvoza.server.core.domain.module_1_1.process.process_artefact.PROCESS_Artefact;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionClass;
import com.welvoza.server.core.domain.module_1_1.process.process_processgroup.PROCESS_ProcessGroup;
import com.welvoza.server.core.domain.module_1_1.process.process_processlevel.PROCESS_ProcessLevel;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_document.ICONTENT_Document;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_activity.IPROCESS_Activity;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_artefact.IPROCESS_Artefact;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_conditionaleventtrigger.IPROCESS_ConditionalEventTrigger;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_datadefinition.IPROCESS_DataDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_executionphase.IPROCESS_ExecutionPhase;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_function.IPROCESS_Function;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_functionalgroup.IPROCESS_FunctionalGroup;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_functionalmaingroup.IPROCESS_FunctionalMainGroup;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_levelgroup.PROCESS_LevelGroup;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_persona.IPROCESS_Persona;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processgroup.IPROCESS_ProcessGroup;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processlevel.IPROCESS_ProcessLevel;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processmodel.IPROCESS_ProcessModel;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_securitydefinition.IPROCESS_SecurityDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.governance.governance_serviceassignment.GOVERNANCE_ServiceAssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_artefact.PROCESS_ArtefactRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_conditionaleventtrigger.PROCESS_ConditionalEventTriggerRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_datadefinition.PROCESS_DataDefinitionRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_function.PROCESS_FunctionRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_persona.PROCESS_PersonaRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processgroup.PROCESS_ProcessGroupRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processlevel.PROCESS_ProcessLevelRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processmodel.PROCESS_ProcessModelRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_role.PROCESS_RoleRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_securitydefinition.PROCESS_SecurityDefinitionRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.DOMAIN_PublicService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.security.CockpitSecurityService;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.ui.InteractiveMediaAction;
import io.promind.adapter.facade.model.ui.TreeNode;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.StringUtils;
import io.promind.utils.XmlUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Spring service registered under three cockpit interfaces. Its fields are only injected
 * collaborators and a static logger, so no request data is kept between calls; every method works
 * from its arguments and the current user context.
 */
@Service
public class PROCESS_SearchResultProvider extends CockpitEntityConverterBase
    implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter {
  private static final long serialVersionUID = 1L;

  /**
   * Receives warnings when a BPMN called element cannot be resolved and when a loop is found in
   * the process group hierarchy.
   */
  private static final Logger LOGGER =
      LoggerFactory.getLogger(PROCESS_SearchResultProvider.class);

  /**
   * Answers role checks and client-type questions (prime client, nebular client, domain admin)
   * that decide which actions and context groups are added.
   */
  @Autowired private UserContextUtil userContext;

  /**
   * Checks EDIT and ADMIN access on a process description before the model XML, the edit actions
   * and the executions link are exposed.
   */
  @Autowired private CockpitSecurityService cockpitSecurityService;

  @Autowired private PROCESS_ProcessDescriptionRepository pROCESS_ProcessDescriptionRepository;

  @Autowired private PROCESS_ProcessLevelRepository pROCESS_ProcessLevelRepository;

  @Autowired private PROCESS_ProcessModelRepository pROCESS_ProcessModelRepository;

  @Autowired private PROCESS_RoleRepository pROCESS_RoleRepository;

  @Autowired private PROCESS_ProcessGroupRepository pROCESS_ProcessGroupRepository;

  @Autowired private PROCESS_PersonaRepository pROCESS_PersonaRepository;

  @Autowired private PROCESS_FunctionRepository pROCESS_FunctionRepository;

  @Autowired private PROCESS_ArtefactRepository pROCESS_ArtefactRepository;

  @Autowired private PROCESS_DataDefinitionRepository pROCESS_DataDefinitionRepository;

  @Autowired private PROCESS_SecurityDefinitionRepository pROCESS_SecurityDefinitionRepository;

  @Autowired
  private PROCESS_ConditionalEventTriggerRepository pROCESS_ConditionalEventTriggerRepository;

  /**
   * Resolves a BPMN calledElement value to a process description by its process id when process
   * models are converted.
   */
  @Autowired private PROCESS_PublicService process_PublicService;

  /**
   * Source of the service assignments whose business processes make up the descriptionsassigned
   * query.
   */
  @Autowired
  private GOVERNANCE_ServiceAssignmentRepository gOVERNANCE_ServiceAssignmentRepository;

  /**
   * Supplies the role assignments shown in the roleowners context group of a role.
   */
  @Autowired private PROCESS_RolesServices process_RolesServices;

  /**
   * Shared converter for base conversion, list conversion, single-object conversion and
   * result-group building; most branches of convert start or end with its performBaseConversion.
   */
  @Autowired private BASE_EntityConverter base_EntityConverter;

  /**
   * Appends instance forms to results and entries, sets images and attachments, and runs the query
   * filter for the processgroupRoots query.
   */
  @Autowired private CockpitRestDefaultUtils cockpitRestDefaultUtils;

  /**
   * Provides the intents that are appended as form actions to technical and business process
   * descriptions for nebular clients.
   */
  @Autowired private DOMAIN_PublicService domain_PublicService;

  /**
   * Runs named queries, by name alone or with a parameter map whose keys must match the query's
   * parameters.
   */
  @Autowired private BASE_QueryService base_QueryService;

  /**
   * Narrows the process descriptions of a tree node to those that pass the aggregation-model
   * filter of the current search.
   */
  @Autowired private IGOVERNANCE_PublicService governance_PublicService;

  /**
   * Filters the collected result list and cuts out the page given by startIndex and pageSize in
   * the common tail of runQuery.
   */
  @Autowired private GenericSearchService genericSearchService;

  /**
   * No help content is offered by this provider, so callers always receive null.
   */
  public Help getHelp() {
    return null;
  }

  /**
   * Chooses one repository when refObject is a process description or a role and hands it with the
   * paging window to addResultGroup. For any other reference object, including null, both
   * repositories are searched together, but only when fullTextSearch is true; otherwise the
   * returned result stays empty.
   */
  public CockpitSearchResultWithGroups search(
      CockpitSearch searchString,
      IBASE_Object refObject,
      CockpitSearchResultWithGroups resultWithGroups,
      CockpitResultFormat resultFormat,
      CockpitResultsLayout resultsLayout,
      int startIndex,
      int pageSize,
      boolean fullTextSearch) {
    CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
    Repository<?, ?> repo = null;
    // Fixed pair for the full-text branch, in the order process descriptions then roles.
    Repository<?, ?>[] repos = {
      pROCESS_ProcessDescriptionRepository, pROCESS_RoleRepository
    };
    // instanceof is false for null, so a null reference object always falls through to the
    // full-text branch.
    if (refObject instanceof IPROCESS_ProcessDescription) {
      repo = pROCESS_ProcessDescriptionRepository;
    } else if (refObject instanceof IPROCESS_Role) {
      repo = pROCESS_RoleRepository;
    }
    // The reference-object branch wins over fullTextSearch: a role reference searches roles only,
    // even when fullTextSearch is true.
    if (repo != null) {
      base_EntityConverter.addResultGroup(
          searchString,
          refObject,
          repo,
          result,
          resultFormat,
          resultsLayout,
          null,
          startIndex,
          pageSize);
    } else if (fullTextSearch) {
      base_EntityConverter.addResultGroup(
          searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
    }
    return result;
  }

  /**
   * Returns 25 when the current user holds at least one of the roles that a fresh
   * PROCESS_ProcessDescriptionClass reports as required, otherwise -1. The role list is read from
   * a new instance on every call.
   */
  public int getSearchBeanSortOrder() {
    PROCESS_ProcessDescriptionClass proc = new PROCESS_ProcessDescriptionClass();
    if (userContext.hasAnyRole(proc.getRequiredRoles())) {
      return 25;
    }
    return -1;
  }

  /**
   * Dispatches on queryName without regard to case; each branch fills resultList and in most cases
   * registers the instance form of the matching entity. processgroupRoots returns early through
   * runQueryFilter. Every other branch falls into the shared tail, which pages resultList and
   * converts the page into one result group. An unknown name leaves resultList empty and yields an
   * empty list.
   */
  public List<CockpitResultGroup> runQuery(
      String queryName,
      CockpitSearch search,
      CockpitSearchResultWithGroups resultWithGroups,
      CockpitResultFormat resultFormat,
      CockpitResultsLayout resultsLayout,
      int startIndex,
      int pageSize) {
    // Declared with a wildcard element type so each branch can assign its repository's typed list
    // directly.
    List<? extends IBASE_Object> resultList = Lists.newArrayList();
    // Filled only by the processgroupRoots branch, which needs a List of IBASE_Object for
    // runQueryFilter.
    List<IBASE_Object> queryResults = Lists.newArrayList();

    // One group for the whole query; it is added to groupList only when the result list is not
    // empty, so the method returns zero or one group.
    CockpitResultGroup group = new CockpitResultGroup();
    List<CockpitResultGroup> groupList = Lists.newArrayList();
    List<CockpitFormAction> actionsList = Lists.newArrayList();

    // The pyramid and processdescriptions names share one branch and produce identical results.
    if (StringUtils.equalsIgnoreCase(queryName, "pyramid")
        || StringUtils.equalsIgnoreCase(queryName, "processdescriptions")) {

      // Every process level is loaded and converted to become the allowed values of the Process
      // Level filter group on customFields.processLevel, sorted ascending by the level title.
      List<PROCESS_ProcessLevel> processLevels = pROCESS_ProcessLevelRepository.find();
      List<CockpitRestDefault> allowedValues = Lists.newArrayList();
      base_EntityConverter.convertList(
          allowedValues, processLevels, resultWithGroups, resultFormat, resultsLayout);
      resultWithGroups.addFilterGroup(
          "Process Level",
          "customFields.processLevel",
          "calendar",
          "customFields.processLevel.title",
          "asc",
          allowedValues);

      // The full, unfiltered list of descriptions; filtering and paging happen later in the shared
      // tail.
      resultList = pROCESS_ProcessDescriptionRepository.find();
      cockpitRestDefaultUtils.appendInstanceForms(
          resultWithGroups, search, "module_1_1-process-process_processdescription");
    } else if (StringUtils.equalsIgnoreCase(queryName, "descriptionsassigned")) {
      // Collects the distinct business processes referenced by all service assignments, in
      // first-seen order, using equals through contains. Example: assignments pointing to P1, P1,
      // null and P2 give [P1, P2].
      List<PROCESS_ProcessDescription> processDescriptions = Lists.newArrayList();
      List<GOVERNANCE_ServiceAssignment> serviceAssignments =
          gOVERNANCE_ServiceAssignmentRepository.find();
      for (GOVERNANCE_ServiceAssignment serviceAssignment : serviceAssignments) {
        // Null assignments and assignments without a business process are skipped instead of
        // failing.
        if (serviceAssignment != null
            && serviceAssignment.getBusinessProcess() != null
            && !processDescriptions.contains(serviceAssignment.getBusinessProcess())) {
          processDescriptions.add(serviceAssignment.getBusinessProcess());
        }
      }
      resultList = processDescriptions;
      cockpitRestDefaultUtils.appendInstanceForms(
          resultWithGroups, search, "module_1_1-process-process_processdescription");
    } else {
      // A prefix match, checked before the exact names below, so any name starting with
      // processgroupRoots, such as processgroupRootsTop, takes this branch.
      if (StringUtils.startsWithIgnoreCase(queryName, "processgroupRoots")) {
        // Runs the named query for the root process groups and copies them into queryResults.
        List<PROCESS_ProcessGroup> processGroups =
            base_QueryService.runNamedQuery("process.processgrouproots");
        for (PROCESS_ProcessGroup processGroup : processGroups) {
          queryResults.add(processGroup);
        }
        // aggrNode is read from the search through getAnyValueForAsStringOrAfterQuery, with
        // forAggrNode and the query name as arguments. With a null search the override map stays
        // empty.
        Map<String, Object> overrideParams = Maps.newHashMap();
        if (search != null) {
          overrideParams.put(
              "aggrNode",
              search.getAnyValueForAsStringOrAfterQuery("forAggrNode", search.getQueryName()));
        }
        // Registers the process group form with 50 as its extra argument, then the description
        // form with the aggrNode overrides, so new descriptions can receive that value.
        cockpitRestDefaultUtils.appendInstanceForms(
            resultWithGroups,
            search,
            "module_1_1-process-process_processgroup",
            50);

        cockpitRestDefaultUtils.appendInstanceForms(
            resultWithGroups,
            search,
            "module_1_1-process-process_processdescription",
            null,
            overrideParams);

        // Returns directly from runQueryFilter with the last argument false, bypassing
        // genericSearchService and the shared group building below.
        return cockpitRestDefaultUtils.runQueryFilter(
            queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex,
            pageSize, false);
      } else if (StringUtils.equalsIgnoreCase(queryName, "roles")) {
        // The plain list queries from here on differ only in repository and entity form name; each
        // loads all instances and leaves paging to the shared tail.
        resultList = pROCESS_RoleRepository.find();
        cockpitRestDefaultUtils.appendInstanceForms(
            resultWithGroups, search, "module_1_1-process-process_role");
      } else if (StringUtils.equalsIgnoreCase(queryName, "processgroups")) {
        resultList = pROCESS_ProcessGroupRepository.find();
        cockpitRestDefaultUtils.appendInstanceForms(
            resultWithGroups, search, "module_1_1-process-process_processgroup");
      } else if (StringUtils.equalsIgnoreCase(queryName, "personas")) {
        resultList = pROCESS_PersonaRepository.find();
        cockpitRestDefaultUtils.appendInstanceForms(
            resultWithGroups, search, "module_1_1-process-process_persona");
      } else if (StringUtils.equalsIgnoreCase(queryName, "processmodels")) {
        resultList = pROCESS_ProcessModelRepository.find();
        cockpitRestDefaultUtils.appendInstanceForms(
            resultWithGroups, search, "module_1_1-process-process_processmodel");
      } else if (StringUtils.equalsIgnoreCase(queryName, "processfunctions")) {
        resultList = pROCESS_FunctionRepository.find();
        cockpitRestDefaultUtils.appendInstanceForms(
            resultWithGroups, search, "module_1_1-process-process_function");
      } else if (StringUtils.equalsIgnoreCase(queryName, "processdatadefinition")) {
        resultList = pROCESS_DataDefinitionRepository.find();
        cockpitRestDefaultUtils.appendInstanceForms(
            resultWithGroups, search, "module_1_1-process-process_datadefinition");
      } else if (StringUtils.equalsIgnoreCase(queryName, "processsecuritydefinitions")) {
        resultList = pROCESS_SecurityDefinitionRepository.find();
        cockpitRestDefaultUtils.appendInstanceForms(
            resultWithGroups, search, "module_1_1-process-process_securitydefinition");
      } else if (StringUtils.equalsIgnoreCase(queryName, "artefacts")) {
        resultList = pROCESS_ArtefactRepository.find();
        cockpitRestDefaultUtils.appendInstanceForms(
            resultWithGroups, search, "module_1_1-process-process_artefact");
      } else if (StringUtils.equalsIgnoreCase(queryName, "conditionaleventtriggers")) {
        resultList = pROCESS_ConditionalEventTriggerRepository.find();
        cockpitRestDefaultUtils.appendInstanceForms(
            resultWithGroups, search, "module_1_1-process-process_conditionaleventtrigger");
      } else if (StringUtils.equalsIgnoreCase(queryName, "processesForRole")) {
        // Requires a non-null search carrying a roleId value. The role is looked up by that id and
        // passed as processRole to the forRole named query. This branch and the artefact branch
        // register no instance form.
        PROCESS_Role forProcessRole = null;
        forProcessRole =
            pROCESS_RoleRepository.getById(search.getAnyValueForAsString("roleId"));
        Map<String, Object> queryParams = Maps.newHashMap();

        queryParams.put("processRole", forProcessRole);
        resultList = base_QueryService.runNamedQuery("process_ProcessDescription.forRole", queryParams);

      } else if (StringUtils.equalsIgnoreCase(queryName, "processesForArtefact")) {
        // Same pattern as the role branch: artefactId selects the artefact, which is passed as
        // processArtefact to the forArtefacts named query.
        PROCESS_Artefact forProcessArtefact = null;
        forProcessArtefact =
            pROCESS_ArtefactRepository.getById(search.getAnyValueForAsString("artefactId"));
        Map<String, Object> queryParams = Maps.newHashMap();

        queryParams.put("processArtefact", forProcessArtefact);
        resultList =
            base_QueryService.runNamedQuery("process_ProcessDescription.forArtefacts", queryParams);
      }
    }

    // The shared tail runs only for a non-empty list; processgroupRoots never reaches it because
    // that branch has already returned.
    if (!resultList.isEmpty()) {
      // filter receives the search, the full list and the paging window. The returned object
      // supplies both the page of instances and the paging data written into the group.
      FilteredSearchResult filteredResults =
          genericSearchService.filter(search, resultList, startIndex, pageSize);
      List<CockpitRestDefault> searchResultEntriesList = Lists.newArrayList();

      // Converts the filtered page into result entries; the same resultWithGroups, format and
      // layout are passed on to the conversion.
      base_EntityConverter.convertList(
          searchResultEntriesList,
          filteredResults.getFilteredResults(),
          resultWithGroups,
          resultFormat,
          resultsLayout);
      // Paging information is written into the group before the converted entries are added to it.
      filteredResults.convertToResultGroup(group);

      for (CockpitRestDefault searchResultEntry : searchResultEntriesList) {
        group.addData(searchResultEntry);
      }

      if (!actionsList.isEmpty()) {
        resultWithGroups.setActions(actionsList);
      }
      groupList.add(group);
    }
    return groupList;
  }

  /**
   * Dispatches on the first interface the instance implements. Order matters for objects matching
   * several, and activities are checked before process descriptions. Returns true for every
   * handled type and false otherwise. The post-processing call at the end runs for every instance,
   * handled or not.
   */
  public boolean convert(
    CockpitRestDefault searchResultEntry,
    IBASE_Object instance,
    CockpitSearch search,
    CockpitSearchResultWithGroups resultWithGroups,
    CockpitResultFormat resultFormat,
    CockpitResultsLayout resultsLayout,
		int sortOrder) {

    boolean converted = false;
    // Activities receive only the base conversion, with no extra fields or actions.
    if (instance instanceof IPROCESS_Activity) {
      base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
      converted = true;
    } else if (instance instanceof IPROCESS_ProcessDescription) {
      IPROCESS_ProcessDescription process = (IPROCESS_ProcessDescription) instance;

      // The base conversion runs first so the custom fields and actions below are added on top of
      // the base entry.
      base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);

      // The process id gets a label read from the resource key
      // process_ProcessDescription_processid.
      searchResultEntry.addCustomField(
          "processId",
          process.getProcessid(),
          ResourcesUtil.getPropertyValue("process_ProcessDescription_processid"),
          null,
          null,
          null);

      cockpitRestDefaultUtils.setPrimaryImage(searchResultEntry, instance);

      // The process level is attached through the helper with 40 as its order argument, together
      // with the result context so it can be converted.
      cockpitRestDefaultUtils.addCustomField(
          searchResultEntry,
          "processLevel",
          process.getProcesslevel(),
          40,
          resultWithGroups,
          resultFormat,
          resultsLayout);
      searchResultEntry.addCustomField("processVersion", process.getProcessversion());

      // The Start action exists only for levels in the TECHNICAL or BUSINESS group; a description
      // without a level gets none.
      if (process.getProcesslevel() != null
          && (PROCESS_LevelGroup.TECHNICAL.equals(process.getProcesslevel().getLevelGroup())
              || PROCESS_LevelGroup.BUSINESS.equals(
                  process.getProcesslevel().getLevelGroup()))) {

        CockpitFormAction formAction = null;
        // A search parameter target equal to modal makes the helper build a start action that
        // opens in a modal. In every other case, including a null search, a hand-built action with
        // target main and weight 100 is used.
        if (search != null) {
          String actionTarget = search.getParamValueForAsString("target");
          if ("modal".equals(actionTarget)) {
            formAction =
                CockpitFormActionHelper.startProcess(
                    process.getId(),
                    "Start",
                    "pi pi-play",
                    100,
                    false,
                    USERXPActionTarget.modal);
          }
        }
        if (formAction == null) {
          formAction = new CockpitFormAction();
          formAction.setName("Start");
          formAction.setIcon("pi pi-play");
          formAction.setType(USERXPActionType.startProcess);
          formAction.setTarget(USERXPActionTarget.main);
          formAction.setObjid(process.getId());
          formAction.setWeight(100);
        }

        searchResultEntry.addFormAction(formAction);
      }
      // Boolean.TRUE.equals treats a null full-text flag as false. In full-text searches the entry
      // gets a CMS page action shown in a sidebar and sort order 100.
      if (search != null && Boolean.TRUE.equals(search.getFullTextSearch())) {
        CockpitFormAction responseDetails =
            cockpitRestDefaultUtils
                .getCockpitFormActionUtils()
                .addFormActionCmsPage(
                    "pi pi-eye",
                    "pageresponse-sidebar",
                    100,
                    "C365_PROCBASE_DASHBOARDS_PROCESSGROUP_DETAILS01",
                    process);
        searchResultEntry.addFormAction(responseDetails);
        searchResultEntry.setSortOrder(100);
      }
      // Built once here and reused below: always added for LIST, and added for DEFAULTWITHRELATED
      // only when the user has edit access.
      CockpitFormAction editProcessDataAction = new CockpitFormAction();
      editProcessDataAction.setName(ResourcesUtil.getPropertyValue("procDescription_modeller"));
      editProcessDataAction.setIcon("pi pi-file-edit");
      editProcessDataAction.setType(USERXPActionType.openProcessModeller);
      editProcessDataAction.setTarget(USERXPActionTarget.main);
      editProcessDataAction.setObjid(process.getId());
      editProcessDataAction.setWeight(88);

      // A null resultFormat skips all format-specific fields but still gets the owner actions and
      // instance forms below.
      if (resultFormat != null) {
        switch (resultFormat) {
          // LIST adds the modeller action and the multilingual description text only.
          case LIST:
            searchResultEntry.addFormAction(editProcessDataAction);
            searchResultEntry.setDescription(process.getDescriptionMLString());
            break;
          // DEFAULTWITHRELATED fills the detail view: scope, trigger, result and success factors
          // at order values 40 to 46, then version, key and the converted process level at 46.
          case DEFAULTWITHRELATED:
            searchResultEntry.addCustomField(
                "processScope",
                null,
                process.getProcessscope(),
                Integer.valueOf(40));
            searchResultEntry.addCustomField(
                "processTrigger",
                null,
                process.getProcesstrigger(),
                Integer.valueOf(42));
            searchResultEntry.addCustomField(
                "processResult",
                null,
                process.getProcessresult(),
                Integer.valueOf(44));
            searchResultEntry.addCustomField(
                "processSuccessfactors",
                null,
                process.getProcesssuccessfactors(),
                Integer.valueOf(46));

            searchResultEntry.addCustomField(
                "processVersion", null, process.getProcessversion(), Integer.valueOf(46));
            searchResultEntry.addCustomField(
                "processKey", null, process.getProcessid(), Integer.valueOf(46));

            CockpitRestDefault processLevel = new CockpitRestDefault();
            CockpitActionUtils.performBaseConversion(
                processLevel, process.getProcesslevel(), resultsLayout, resultFormat);
            searchResultEntry.addCustomField(
                "processLevel", processLevel, null, Integer.valueOf(46));

            // Activities are deduplicated by name, keeping the first activity with each name.
            // Example: activities Check, Approve and Check give two steps, Check and Approve.
            List<CockpitRestDefault> processStepsList = Lists.newArrayList();
            List<String> activityList = Lists.newArrayList();
            if (process.getProcessactivities() != null) {
              for (IPROCESS_Activity processActivity : process.getProcessactivities()) {
                String activityName = processActivity.getObjname();
                if (!activityList.contains(activityName)) {
                  activityList.add(activityName);
                  CockpitRestDefault activity =
                      base_EntityConverter.convert(
                          processActivity,
                          search,
                          resultWithGroups,
                          resultFormat,
                          resultsLayout);
                  // The label comes from the resource key process_activitytype_ followed by the
                  // enum constant name, and is null when the activity has no type.
                  activity.addCustomField(
                      "activityType",
                      processActivity.getActivitytype(),
                      processActivity.getActivitytype() != null
                          ? ResourcesUtil.getPropertyValueOrNull(
                              "process_activitytype_" + processActivity.getActivitytype().name())
                          : null);
                  // Start events get -1 so they sort first and end events get 999 so they sort
                  // last; others keep their own sort order. Example: start, task 20, end, task 10
                  // sort to start, 10, 20, end. Activities without a type keep whatever order the
                  // conversion set.
                  if (processActivity.getActivitytype() != null) {
                    switch (processActivity.getActivitytype()) {
                      case EVENT_START:
                        activity.setSortOrder(-1);
                        break;
                      case EVENT_END:
                        activity.setSortOrder(999);
                        break;
                      default:
                        activity.setSortOrder(processActivity.getSortOrder());
                        break;
                    }
                  }
                  processStepsList.add(activity);
                }
              }
              if (!processStepsList.isEmpty()) {
                // Sorting happens after all steps are collected, and the field is added only when
                // at least one step exists.
                ListUtils.sortByNumnber(processStepsList, "sortOrder");
                searchResultEntry.addCustomField("processSteps", processStepsList);
              }
            }
            // Each tag entry keeps the tag's own sort order so the client can order the tags.
            List<CockpitRestDefault> processTags = Lists.newArrayList();
            if (process.getProcesstags() != null) {
              for (ITAG_Tag processTag : process.getProcesstags()) {
                CockpitRestDefault tagEntry =
                    base_EntityConverter.convert(
                        processTag,
                        search,
                        resultWithGroups,
                        resultFormat,
                        resultsLayout);
                tagEntry.setSortOrder(processTag.getSortOrder());
                processTags.add(tagEntry);
              }
              if (!processTags.isEmpty()) {
                searchResultEntry.addCustomField("tags", processTags);
              }
            }

            // The BPMN XML is exposed only to users with edit access on the description; the SVG
            // and a reference to the model are added for everyone.
            if (process.getProcessmodel() != null) {
              if (cockpitSecurityService.isAccessAllowed(process, AccessFor.EDIT)) {
                searchResultEntry.addCustomField(
                    "processModelXml",
                    null,
                    process.getProcessmodel().getBpmn_xml(),
                    Integer.valueOf(42));
              }
              searchResultEntry.addCustomField(
                  "processModelSvg",
                  null,
                  process.getProcessmodel().getBpmn_svg(),
                  Integer.valueOf(46));

              searchResultEntry.addCustomFieldValueDirect(
                  "processModel", ObjectRefUtils.newRef(process.getProcessmodel()));
            }
            searchResultEntry.setDescription(process.getDescriptionMLString());

            if (process.getProcesstags() != null) {
              List<CockpitRestDefault> tagsList = Lists.newArrayList();
              for (ITAG_Tag tag : process.getProcesstags()) {
                CockpitRestDefault entry =
                    base_EntityConverter.convert(
                        tag, search, resultWithGroups, resultFormat,
												resultsLayout);
                tagsList.add(entry);
              }
              if (!tagsList.isEmpty()) {
                searchResultEntry.addCustomField("tags", tagsList);
              }
            }

            // Attachments are converted one by one into the media field, which is omitted when
            // there are none.
            List<CockpitRestDefault> mediaList = Lists.newArrayList();
            if (process.getAttachments() != null) {
              for (ICONTENT_Document content : process.getAttachments()) {
                CockpitRestDefault entry =
                    base_EntityConverter.convert(
                        content,
                        search,
                        resultWithGroups,
                        resultFormat,
                        resultsLayout);
                mediaList.add(entry);
              }
              if (!mediaList.isEmpty()) {
                searchResultEntry.addCustomField("media", mediaList);
              }
            }

            // With edit access the entry gets an open-object edit action at weight 89 and the
            // modeller action at 88.
            if (cockpitSecurityService.isAccessAllowed(instance, AccessFor.EDIT)) {
              CockpitFormAction formAction = new CockpitFormAction();
              formAction.setName(ResourcesUtil.getPropertyValue("procDescription_edit"));
              formAction.setIcon("pi pi-pen-to-square");
              formAction.setType(USERXPActionType.openObject);
              formAction.setTarget(USERXPActionTarget.main);
              formAction.setEntity("module_1_1-process-process_processdescription");
              formAction.setObjid(process.getId());
              formAction.setWeight(89);

              searchResultEntry.addFormAction(formAction);

              searchResultEntry.addFormAction(editProcessDataAction);
            }

            // Prime clients get a profile link to the description page by object id at weight 90.
            // Admins of technical or business processes also get an executions link at weight 20,
            // built from the process id rather than the object id.
            if (userContext.isPrimeClient()) {
              searchResultEntry.addFormAction(
                  CockpitFormActionHelper.navigate(
                      "share-alt",
                      ResourcesUtil.getPropertyValue("procDescription_profile"),
                      "showDetails",
                      90,
                      "/apps/process/description/" + process.getId()));
              if (cockpitSecurityService.isAccessAllowed(process, AccessFor.ADMIN)
                  && process.getProcesslevel() != null
                  && (PROCESS_LevelGroup.TECHNICAL.equals(
                          process.getProcesslevel().getLevelGroup())
                      || PROCESS_LevelGroup.BUSINESS.equals(
                          process.getProcesslevel().getLevelGroup()))) {
                searchResultEntry.addFormAction(
                    CockpitFormActionHelper.navigate(
                        "sliders-v",
                        ResourcesUtil.getPropertyValue("procDescription_executions"),
                        "showExecutions",
                        20,
                        "/apps/kanban/process/" + process.getProcessid()));
              }
            }
            cockpitRestDefaultUtils.setAttachments(searchResultEntry, process);

            // Nebular clients with a technical or business process receive the intents returned
            // for this process id in the processpyramid context, added as form actions.
            if (userContext.isNebularClient()
                && process.getProcesslevel() != null
                && (PROCESS_LevelGroup.TECHNICAL.equals(
                        process.getProcesslevel().getLevelGroup())
                    || PROCESS_LevelGroup.BUSINESS.equals(
                        process.getProcesslevel().getLevelGroup()))) {
              CockpitHttpResponse<List<CockpitFormAction>> intents =
                  domain_PublicService.getIntents(
                      "module_1_1-process-process_processdescription",
                      process.getProcessid(),
                      "processpyramid",
                      null);
              // A null response or null result list simply adds no intents.
              if (intents != null && intents.getResult() != null) {
                for (CockpitFormAction processDescriptionIntent : intents.getResult()) {
                  searchResultEntry.addFormAction(processDescriptionIntent);
                }
              }
            }
            break;
          default:
            break;
        }
      }
      // Owner and owner business unit actions are added for nebular clients regardless of the
      // result format.
      if (userContext.isNebularClient()) {
        CockpitActionUtils.addAction(
            searchResultEntry,
            "owner",
            "process_ProcessDescription_processowner",
            process.getSecownerassignment(),
            null);
        CockpitActionUtils.addAction(
            searchResultEntry,
            "ownerBu",
            "process_ProcessDescription_secownerbusinessunit",
            process.getSecownerbusinessunit(),
            null);
      }
      // Instance forms are appended to every process description entry, whatever the format.
      cockpitRestDefaultUtils.appendInstanceForms(
          searchResultEntry, instance, resultFormat, resultsLayout);
      converted = true;
    } else if (instance instanceof IPROCESS_ProcessModel) {
      // For process models, the converted flag is set before the format switch, and the base
      // conversion runs only after the format-specific fields.
      converted = true;
      IPROCESS_ProcessModel processModel = (IPROCESS_ProcessModel) instance;
      if (resultFormat != null) {
        switch (resultFormat) {
          case DEFAULTWITHRELATED:
            // In the detail view the SVG and BPMN XML are exposed, and each call activity in the
            // BPMN XML is turned into interactive actions for the process it calls.
            String bpmnXML = processModel.getBpmn_xml();
            searchResultEntry.addCustomFieldValueDirect("svg", processModel.getBpmn_svg());
            searchResultEntry.addCustomFieldValueDirect("bpmn", processModel.getBpmn_xml());

            // Prefix map for the XPath queries; main is bound to the BPMN model namespace used by
            // the callActivity query.
            Map<String, String> namespaces = Maps.newHashMap();
            namespaces.put("camunda", "http://camunda.org/schema/1.0/bpmn");
            namespaces.put("main", "http://www.omg.org/spec/BPMN/20100524/MODEL");

            Document document = XmlUtils.getDocument(bpmnXML);

            // Selects every callActivity element at any depth in the model.
            NodeList callActivityNodes =
                XmlUtils.getNodeList(document, "//main:callActivity", namespaces);
            List<String> processedIds = Lists.newArrayList();
            List<InteractiveMediaAction> actions = Lists.newArrayList();
            // NodeList.item returns null for an index past the end, and the null check skips such
            // entries.
            for (int i = 0; i <= callActivityNodes.getLength(); i++) {
              Node node = callActivityNodes.item(i);
              if (node != null) {
                NodeList childNodes = XmlUtils.getNodeList(node, "*", namespaces);
                for (int j = 0; j <= childNodes.getLength(); j++) {
                  // Attributes are read from the callActivity node itself, and processedIds makes
                  // sure each element id is handled once however often the inner loop runs.
                  String elementId = XmlUtils.getAttributeValue(node, "id", namespaces);
                  String calledElement =
                      XmlUtils.getAttributeValue(node, "calledElement", namespaces);
                  // Call activities with a blank calledElement are ignored; an unresolved one is
                  // logged and produces no action.
                  if (StringUtils.isNotBlank(calledElement) && !processedIds.contains(elementId)) {
                    processedIds.add(elementId);
                    IPROCESS_ProcessDescription processDescription =
                        process_PublicService.getProcessDescriptionByProcessId(calledElement);
                    if (processDescription != null) {
                      // Start action at weight 70, labelled with the called process's subject plus
                      // a fixed suffix, and a link to its description page at weight 60. Both are
                      // attached to an action keyed by the BPMN element id.
                      CockpitFormAction startProcessAction =
                          CockpitFormActionHelper.startProcess(
                              calledElement,
                              processDescription.getSubjectMLString() + " starten",
                              "pi pi-play",
                              70,
                              false);
                      CockpitFormAction previewFormAction =
                          CockpitFormActionHelper.navigate(
                              "pi pi-play",
                              "Steckbrief",
                              "proc-" + processDescription.getId(),
                              60,
                              "/apps/process/description/" + processDescription.getId());
                      InteractiveMediaAction action = new InteractiveMediaAction();
                      action.setId(elementId);
                      actions.add(action);
                      action.addFormAction(startProcessAction);
                      action.addFormAction(previewFormAction);
                    } else {
                      LOGGER.warn("Called element for {} did not return result", calledElement);
                    }

                    // The navigate field is set again with the growing list after each processed
                    // call activity, so it ends up holding all actions.
                    if (!actions.isEmpty()) {
                      searchResultEntry.addCustomFieldValueDirect("navigate", actions);
                    }
                  }
                }
              }
            }
            break;
          default:
            break;
        }
      }
      // Runs after the custom fields above, unlike process descriptions, whose base conversion
      // runs first.
      base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);

    } else if (instance instanceof IPROCESS_ProcessLevel) {
      converted = true;
      base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
    } else if (instance instanceof IPROCESS_Role) {
      converted = true;
      base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
    } else if (instance instanceof IPROCESS_ProcessGroup) {
      converted = true;
      IPROCESS_ProcessGroup item = (IPROCESS_ProcessGroup) instance;
      base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
      // Only the TREELIST layout builds a tree. rootNode is a holder: its children, which at most
      // include the node for this group, are returned in the tree field. That node is there only
      // if convertNode found descriptions for it.
      if (search != null && "TREELIST".equals(search.getLayout())) {
        List<TreeNode> treeNodes = Lists.newArrayList();
        TreeNode rootNode = new TreeNode();
        rootNode.setLabel(item.getObjname());
        rootNode.setIcon("pi pi-fw pi-folder-open");
        rootNode.setSelectable(false);
        rootNode.setExpanded(true);
        // A fresh visited list per conversion, so loop detection covers just this one tree.
        List<String> idsProcessed = Lists.newArrayList();
        convertNode(item, rootNode, search, idsProcessed);
        if (rootNode != null && rootNode.getChildren() != null) {
          for (TreeNode childNode : rootNode.getChildren()) {
            treeNodes.add(childNode);
          }
        }
        searchResultEntry.addCustomFieldValueDirect("tree", treeNodes);
      }
    } else if (instance instanceof IPROCESS_Persona) {
      converted = true;
      base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
    } else if (instance instanceof IPROCESS_DataDefinition) {
      converted = true;
      base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
    } else if (instance instanceof IPROCESS_Function) {
      converted = true;
      base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
    } else if (instance instanceof IPROCESS_Artefact) {
      converted = true;
      base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
    } else if (instance instanceof IPROCESS_ExecutionPhase) {
      converted = true;
      base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
    } else if (instance instanceof IPROCESS_ConditionalEventTrigger) {
      converted = true;
      base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
    } else if (instance instanceof IPROCESS_SecurityDefinition) {
      converted = true;
      base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
    }

    base_EntityConverter
        .getCockpitRestDefaultUtils()
        .postProcessResults(
            searchResultEntry, search, resultFormat, resultsLayout, instance, null);

    return converted;
  }

  /**
   * Builds the node for one group and attaches it to currentNode when it has process descriptions
   * after filtering. Each node's data carries the object id, its adapter endpoint name and a
   * search for the aggregation model dashboard keyed by that id. Child groups are loaded by
   * example, with only the parent set, and converted recursively into this node.
   */
  private void convertNode(
      IPROCESS_ProcessGroup processGroup,
      TreeNode currentNode,
      CockpitSearch search,
      List<String> idsProcessed) {
    TreeNode node = new TreeNode();
    node.setLabel(processGroup.getSubjectMLString());
    node.setIcon("pi pi-fw pi-folder-open");
    node.setExpanded(true);

    // Each node carries its own search so selecting it in the tree can open the dashboard query
    // for this group.
    CockpitSearch aggrModelSearch = new CockpitSearch();
    aggrModelSearch.setQueryName("$risk.aggregationModelDashboard");
    aggrModelSearch.addAny("forMetricAssignment", processGroup.getId());

    Map<String, Object> data = Maps.newHashMap();
    data.put("cockpitId", processGroup.getId());
    data.put("selfClass", CockpitAdapterConverter.getAdapterEndpointName(processGroup));
    data.put("search", aggrModelSearch);
    node.setData(data);

    PROCESS_ProcessGroup example = new PROCESS_ProcessGroup(false);
    example.setParent(processGroup);
    List<PROCESS_ProcessGroup> children = pROCESS_ProcessGroupRepository.find(example);
    Map<String, Object> queryParams = Maps.newHashMap();
    queryParams.put("processgroup", processGroup);

    List<IBASE_Object> processDescriptions = null;
    // The group with external key EMPTYGROUP collects all process descriptions without a group
    if ("EMPTYGROUP".equals(processGroup.getObjexternalkey())) {
      // Groups other than the empty group load their descriptions through the forGroup named query
      // with the group as parameter.
      processDescriptions = base_QueryService.runNamedQuery("process_ProcessDescription.forEmptyGroup");
    } else {
      processDescriptions =
          base_QueryService.runNamedQuery(
              "process_ProcessDescription.forGroup", queryParams);
    }
    // The aggregation-model filter of the incoming search is applied before the emptiness check,
    // so a group whose descriptions are all filtered out is dropped.
    processDescriptions = governance_PublicService.filterInstancesByAggrModel(processDescriptions, search);

    if (children != null && !children.isEmpty()) {
      // A group is marked non-leaf only when it has child groups; otherwise the TreeNode default
      // is left in place.
      node.setLeaf(false);
      for (IPROCESS_ProcessGroup child : children) {
        if (child != null) {
          // A child whose id is already in idsProcessed is logged and not expanded again. Ids are
          // recorded before the child's subtree is built, so a group reached again through a
          // second parent or through its own descendants is shown under the first parent only.
          if (!idsProcessed.contains(child.getId())) {
            idsProcessed.add(child.getId());
            convertNode(child, node, search, idsProcessed);
          } else {
            LOGGER.warn(
                "Process group model: Loop detected and stopped at element {} ({})",
                child.getObjname(),
                child.getId());
          }
        }
      }
    }
    // A group node is attached only when it has at least one description. A group holding only
    // subgroups is not attached, and its subgroup nodes are not shown either.
    if (!processDescriptions.isEmpty()) {
      for (IBASE_Object processDescription : processDescriptions) {
        if (processDescription instanceof IPROCESS_ProcessDescription) {
          // Only entries that are process descriptions become leaves; other objects returned by
          // the query are skipped.
          convertNode((IPROCESS_ProcessDescription) processDescription, node, idsProcessed);
        }
      }
      currentNode.addChild(node);
    }
  }

  /**
   * Leaf node for one process description, with the same data keys as group nodes and a different
   * icon. It is always attached to currentNode.
   */
  private void convertNode(
      IPROCESS_ProcessDescription instance, TreeNode currentNode, List<String> idsProcessed) {
    TreeNode node = new TreeNode();
    node.setLabel(instance.getSubjectMLString());
    node.setIcon("pi pi-fw pi-sparkles");
    node.setExpanded(true);

    CockpitSearch search = new CockpitSearch();
    search.setQueryName("$risk.aggregationModelDashboard");
    search.addAny("forMetricAssignment", instance.getId());

    Map<String, Object> data = Maps.newHashMap();
    data.put("cockpitId", instance.getId());
    data.put("selfClass", CockpitAdapterConverter.getAdapterEndpointName(instance));
    data.put("search", search);
    node.setData(data);

    currentNode.addChild(node);
  }

  /**
   * Starts from the superclass context and, depending on the reference object's type, adds groups
   * of related objects to resultWithGroups. The value returned is the one the superclass produced.
   * A null reference object adds nothing.
   */
  @Override
  public CockpitSearchResultWithGroups getContext(
      IBASE_Object refObject,
      CockpitSearch search,
      CockpitSearchResultWithGroups resultWithGroups,
      CockpitResultFormat resultFormat,
      CockpitResultsLayout resultsLayout) {
    CockpitSearchResultWithGroups context =
        super.getContext(refObject, search, resultWithGroups, resultFormat, resultsLayout);
    if (refObject != null) {
      if (refObject instanceof IPROCESS_ProcessDescription) {
        IPROCESS_ProcessDescription description = (IPROCESS_ProcessDescription) refObject;
        // Only domain admins see the process model group of a process description.
        if (userContext.isDomainAdmin()) {
          addContextGroup(
              base_EntityConverter,
              description.getProcessmodel(),
              "Prozessmodell",
              "processmodel",
              search,
              resultWithGroups,
              resultFormat,
              resultsLayout);
        }
      } else if (refObject instanceof PROCESS_Role) {
        // This branch matches the concrete PROCESS_Role class, whose getters supply skills,
        // permissions, access units, access rights, functions and tags.
        PROCESS_Role role = (PROCESS_Role) refObject;
        addContextGroup(
            base_EntityConverter,
            role.getSkillsMustHave(),
            "Benötigte Skills",
            "musthaveskills",
            search,
            resultWithGroups,
            resultFormat,
            resultsLayout);
        addContextGroup(
            base_EntityConverter,
            role.getGrantedPermissions(),
            "Gewährt Rechte",
            "grantedrights",
            search,
            resultWithGroups,
            resultFormat,
            resultsLayout);
        addContextGroup(
            base_EntityConverter,
            role.getGrantedAccessUnits(),
            "Erlaubte Zugänge",
            "grantedaccesspoints",
            search,
            resultWithGroups,
            resultFormat,
            resultsLayout);
        addContextGroup(
            base_EntityConverter,
            role.getGrantedAccessRights(),
            "Erlaubte Zugriffe",
            "grantedaccess",
            search,
            resultWithGroups,
            resultFormat,
            resultsLayout);
        addContextGroup(
            base_EntityConverter,
            role.getAssignedFunctions(),
            "Funktionen",
            "functions",
            search,
            resultWithGroups,
            resultFormat,
            resultsLayout);
        addContextGroup(
            base_EntityConverter,
            role.getRelevantTags(),
            "Tags",
            "tags",
            search,
            resultWithGroups,
            resultFormat,
            resultsLayout);
        // The role owners group is computed by the roles service rather than read from the role
        // itself.
        addContextGroup(
            base_EntityConverter,
            process_RolesServices.getAssignmentsForRole(role),
            "Wer hat die Rolle?",
            "roleowners",
            search,
            resultWithGroups,
            resultFormat,
            resultsLayout);
      } else if (refObject instanceof IPROCESS_Function) {
        // Functions show their main group and functional group, then three data access groups
        // split into read, read/write and write.
        IPROCESS_Function function = (IPROCESS_Function) refObject;
        addContextGroup(
            base_EntityConverter,
            function.getMaingroup(),
            "Hauptgruppe",
            "maingroup",
            search,
            resultWithGroups,
            resultFormat,
            resultsLayout);
        addContextGroup(
            base_EntityConverter,
            function.getFunctionalGroup(),
            "Gehört zur Funktionsgruppe",
            "functiongroup",
            search,
            resultWithGroups,
            resultFormat,
            resultsLayout);
        addContextGroup(
            base_EntityConverter,
            function.getDataRead(),
            "Liest Daten",
            "dataread",
            search,
            resultWithGroups,
            resultFormat,
            resultsLayout);
        addContextGroup(
            base_EntityConverter,
            function.getDataReadWrite(),
            "Liest / Ändert Daten",
            "datareadwrite",
            search,
            resultWithGroups,
            resultFormat,
            resultsLayout);
        addContextGroup(
            base_EntityConverter,
            function.getDataWrite(),
            "Verändert Daten",
            "datawrite",
            search,
            resultWithGroups,
            resultFormat,
            resultsLayout);
      } else if (refObject instanceof IPROCESS_DataDefinition) {
        // Data definitions show only their related services.
        IPROCESS_DataDefinition dataDefinition = (IPROCESS_DataDefinition) refObject;
        addContextGroup(
            base_EntityConverter,
            dataDefinition.getDataServices(),
            "Services",
            "services",
            search,
            resultWithGroups,
            resultFormat,
            resultsLayout);
      }
    }
    return context;
  }

  /**
   * Returns a new list of fifteen interfaces on every call. The functional group and functional
   * main group types are listed but have no branch in convert, so convert returns false for them.
   */
  public List<Class<?>> getAppliesToClasses() {
    List<Class<?>> classes = Lists.newArrayList();
    classes.add(IPROCESS_ProcessDescription.class);
    classes.add(IPROCESS_ProcessModel.class);
    classes.add(IPROCESS_Activity.class);
    classes.add(IPROCESS_ProcessLevel.class);
    classes.add(IPROCESS_Role.class);
    classes.add(IPROCESS_SecurityDefinition.class);
    classes.add(IPROCESS_ProcessGroup.class);
    classes.add(IPROCESS_Persona.class);
    classes.add(IPROCESS_Artefact.class);
    classes.add(IPROCESS_Function.class);
    classes.add(IPROCESS_FunctionalGroup.class);
    classes.add(IPROCESS_FunctionalMainGroup.class);
    classes.add(IPROCESS_DataDefinition.class);
    classes.add(IPROCESS_ExecutionPhase.class);
    classes.add(IPROCESS_ConditionalEventTrigger.class);
    return classes;
  }
}
