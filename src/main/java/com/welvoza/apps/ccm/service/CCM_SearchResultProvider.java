/*
 * Serves search, named queries, result-card conversion and context groups for the three CCM entity
 * types: work items, requirements and change sets. search picks one repository from the reference
 * object's type, or all three for a full-text search. runQuery loads the instances for a named
 * query and adds forms, filter groups and query shortcuts to the caller's container, then passes
 * the list to runQueryFilter for paging and sorts the groups by sort key. convert fills a result
 * entry per instance with images, description, assignee, checklist and time-tracking actions.
 * getContext attaches groups of linked objects for a selected work item or change set.
 */
package com.welvoza.apps.ccm.service;

import com.welvoza.apps.organization.ORGANIZATION_PublicService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_changeset.CCM_ChangeSet;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_requirement.CCM_Requirement;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_team.IPROJECT_Team;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_base.ICCM_Base;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_changeset.ICCM_ChangeSet;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_requirement.ICCM_Requirement;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_workitem.ICCM_WorkItem;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_changeset.CCM_ChangeSetRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_requirement.CCM_RequirementRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_workitem.CCM_WorkItemRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("ccm_SearchResultProvider")
public class CCM_SearchResultProvider extends CockpitSearchServiceBase implements
    ICockpitSearchResultProvider,
    ICockpitResultsQueryProvider,
    ICockpitEntityConverter {

  private static final long serialVersionUID = 1L;

  @Autowired
  private UserContextUtil userContext;
  @Autowired
  private GenericSearchService genericSearchService;
  @Autowired
  private BASE_EntityConverter base_EntityConverter;
  @Autowired
  private ORGANIZATION_PublicService organization_PublicService;
  @Autowired
  private BASE_QueryService base_QueryService;

  @Autowired
  private CCM_WorkItemRepository cCM_WorkItemRepository;
  @Autowired
  private CCM_RequirementRepository cCM_RequirementRepository;
  @Autowired
  private CCM_ChangeSetRepository cCM_ChangeSetRepository;
  @Autowired
  private CockpitRestDefaultUtils cockpitRestDefaultUtils;

  /**
   * No help content is offered for these entity types, so callers receive null.
   */
  @Override
  public Help getHelp() {
    return null;
  }

  @Override
  public CockpitSearchResultWithGroups search(CockpitSearch searchString,
      IBASE_Object refObject,
      CockpitSearchResultWithGroups resultWithGroups,
      CockpitResultFormat resultFormat,
      CockpitResultsLayout resultsLayout,
      int startIndex,
      int pageSize,
      boolean fullTextSearch) {
    // A new container is built and returned; the resultWithGroups passed in is not read or filled
    // by this method.
    CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
    Repository<?, ?> repo = null;
    // The array of all three repositories is only used when the reference object matches no CCM
    // type and a full-text search was requested.
    Repository<?, ?>[] repos = new Repository<?, ?>[]{cCM_WorkItemRepository, cCM_RequirementRepository, cCM_ChangeSetRepository};

    // The first matching interface decides the repository; a null refObject matches none of these
    // checks.
    if (refObject instanceof ICCM_WorkItem) {
      repo = cCM_WorkItemRepository;
    } else if (refObject instanceof ICCM_Requirement) {
      repo = cCM_RequirementRepository;
    } else if (refObject instanceof ICCM_ChangeSet) {
      repo = cCM_ChangeSetRepository;
    }
    // Example: a change set as refObject searches only the change set repository; a null refObject
    // with fullTextSearch false returns an empty container.
    if (repo != null) {
      base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
    } else if (fullTextSearch) {
      base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
    }

    return result;
  }

  @Override
  public List<CockpitResultGroup> runQuery(String queryName,
      CockpitSearch search,
      CockpitSearchResultWithGroups resultWithGroups,
      CockpitResultFormat resultFormat,
      CockpitResultsLayout resultsLayout,
      int startIndex,
      int pageSize) {

    // Instances are copied into this list so the wildcard-typed repository results can be passed
    // on as plain IBASE_Object values.
    List<IBASE_Object> queryResults = Lists.newArrayList();
    List<? extends IBASE_Object> instances = null;

    // Names are compared case-insensitively; "workitems" and "requirements" must match exactly,
    // while "changesets" is a prefix, so "changesets", "changesets_me" and "changesets_myteams"
    // all take the change set branch. An unknown name leaves instances null.
    if (StringUtils.equalsIgnoreCase(queryName, "workitems")) {
      instances = cCM_WorkItemRepository.find();
      cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_5_1-ccm-ccm_workitem");

    } else if (StringUtils.startsWithIgnoreCase(queryName, "changesets")) {

      List<CCM_ChangeSet> list = Lists.newArrayList();
      // The text after the underscore selects the scope, e.g. "changesets_me" gives "me". Any
      // other suffix leaves the list empty rather than loading all change sets.
      if (StringUtils.contains(queryName, "_")) {
        String changeSetsFor = StringUtils.substringAfterTrim(queryName, "_");
        if (StringUtils.equalsIgnoreCase(changeSetsFor, "me")) {

          // Query by example: only the assignment is set, so the repository returns change sets
          // assigned to the current user's assignment.
          CCM_ChangeSet example = new CCM_ChangeSet(false);
          example.setAssignedToAssignment(userContext.getCurrentAssignment());
          list = cCM_ChangeSetRepository.find(example);

        } else if (StringUtils.equalsIgnoreCase(changeSetsFor, "myteams")) {

          List<IPROJECT_Team> myTeams = organization_PublicService.getMyTeams();
          // With no teams the named query is skipped and the list stays empty, so no change sets
          // are shown.
          if (!myTeams.isEmpty()) {
            Map<String, Object> queryParams = Maps.newHashMap();
            queryParams.put("teams", myTeams);

            list = base_QueryService.runNamedQuery("ccm_changeset.forTeams", queryParams);
          }
        }
      } else {
        list = cCM_ChangeSetRepository.find();
      }

      // Only change sets are filtered here; runQueryFilter below pages them.
      FilteredSearchResult filtered = genericSearchService.filter(search, list);
      // Only the change set branch is narrowed by the search here; work items and requirements
      // reach runQueryFilter unfiltered.
      instances = filtered.getFilteredResults();
      cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_5_1-ccm-ccm_changeset");

      // Add Filter Grouping
      String subTitleExpression = "list.cards.length + ' Change Sets '";
      // The subtitle is passed as an expression string that joins the number of cards with the
      // label text.
      cockpitRestDefaultUtils.appendFilterGroupsForClass(resultWithGroups, "module_5_1-ccm-ccm_changeset", subTitleExpression);

      // These two shortcuts let the user switch between own and all change sets; their ids end
      // with query names that the prefix branch above handles.
      resultWithGroups.addQuery("Meine Change Sets", "$ccm.changesets_me", "task", CockpitResultFormat.TASKS, null);
      resultWithGroups.addQuery("Alle Change Sets", "$ccm.changesets", "task", CockpitResultFormat.TASKS, null);

    } else if (StringUtils.equalsIgnoreCase(queryName, "requirements")) {
      instances = cCM_RequirementRepository.find();
      cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_5_1-ccm-ccm_requirement");
    }

    // instances is null when the query name matched no branch, giving an empty result list.
    if (instances != null) {
      for (IBASE_Object instance : instances) {
        queryResults.add(instance);
      }
    }

    // Filter groups are added for every query name, including unknown ones.
    cockpitRestDefaultUtils.addFilterGroups(resultWithGroups, resultsLayout, search);

    // Paging by startIndex and pageSize happens here, after all loading and filtering above.
    List<CockpitResultGroup> groupList = cockpitRestDefaultUtils.runQueryFilter(queryResults,
        search,
        resultWithGroups,
        resultFormat,
        resultsLayout,
        startIndex,
        pageSize,
        false);
    return cockpitRestDefaultUtils.sortResultBySortKey(groupList);
  }

  @Override
  public boolean convert(CockpitRestDefault searchResultEntry,
      IBASE_Object instance,
      CockpitSearch search,
      CockpitSearchResultWithGroups resultFilters,
      CockpitResultFormat resultFormat,
      CockpitResultsLayout resultsLayout,
      int sortOrder) {

    // Stays false for instances that are neither ICCM_Base nor ICCM_ChangeSet; those get no
    // post-processing.
    boolean converted = false;

    // Checked before the change set branch, so an object implementing both interfaces is converted
    // here and never gets the change set actions.
    if (instance instanceof ICCM_Base) {
      converted = true;
      ICCM_Base ccmBase = (ICCM_Base) instance;

      // add base properties not covered by repository
      base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);

      // set default convert
      base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage(searchResultEntry, ccmBase);

      // Set description if not available
      if (StringUtils.isBlank(searchResultEntry.getDescription())
          && StringUtils.isNotBlank(ccmBase.getDescriptionMLStringOrig())) {
        // The description fallback runs only when the entry has no description yet and the
        // original multilingual description is non-blank; the HTML is turned into Creole markup.
        String creole = StringUtils.convertHtmlToCreole(ccmBase.getDescriptionMLStringOrig());
        searchResultEntry.setDescription(creole);
      }

    } else if (instance instanceof ICCM_ChangeSet) {
      converted = true;
      ICCM_ChangeSet changeset = (ICCM_ChangeSet) instance;
      // A missing state group is set to OPEN on the instance itself, not only on the result entry.
      if (changeset.getCurrentstategroup() == null) {
        changeset.setCurrentstategroup(STATE_statusgroup.OPEN);
      }

      // add assignment action if existing 
      if (CockpitResultsLayout.KANBAN.equals(resultsLayout)) {
        if (changeset.getAssignedToAssignment() != null) {
          CockpitActionUtils.addAction(searchResultEntry,
              "assignee",
              "task_Task_assignedToAssignment",
              changeset.getAssignedToAssignment(),
              USERXPActionTarget.sidebar);

        } else if (changeset.getCandidateTeams() != null && !changeset.getCandidateTeams().isEmpty()) {
          CockpitActionUtils.addAction(searchResultEntry,
              "assignee",
              "task_Task_candidateTeams",
              changeset.getCandidateTeams().get(0),
              USERXPActionTarget.sidebar);
        }
      }

      // add checklist
      cockpitRestDefaultUtils.insertChecklist(searchResultEntry, changeset, changeset.getChecklistItems(), resultFilters, resultFormat,
          resultsLayout);

      // create timetracking action
      Map<String, Object> payload = Maps.newHashMap();
      // The payload pre-fills the time-tracking entry form: the current user as owner and now as
      // the end of the work range.
      payload.put("secownerassignment", userContext.getCurrentAssignmentId());
      payload.put("workrangeRangeTo", DateUtils.now());

      ICASE_BusinessCase businessCase = changeset.getBusinesscase();
      // The change set's own business case is used first; otherwise the first business case of its
      // work package, if it has any.
      if (businessCase == null && changeset.getWorkpackage() != null && changeset.getWorkpackage().getBusinesscases().size() > 0) {
        businessCase = changeset.getWorkpackage().getBusinesscases().get(0);
        if (businessCase == null && changeset.getWorkpackage() != null) {
          businessCase = changeset.getWorkpackage().getProject().getBusinesscase();
        }
      }

      // Without a business case, no business case, activity or chargeability keys are sent.
      if (businessCase != null) {
        payload.put("businesscase", businessCase.getId());
        if (businessCase.getCasetype() != null) {
          if (businessCase.getCasetype().getTimetrackingDefaultActivity() != null) {
            payload.put("projectActivity", businessCase.getCasetype().getTimetrackingDefaultActivity().getId());
            if (businessCase.getCasetype().getTimetrackingDefaultActivity().getDefaultChargability() != null) {
              payload.put("chargeability", businessCase.getCasetype().getTimetrackingDefaultActivity().getDefaultChargability().name());
            }
          }
          // Written after the activity default, so the case type's chargeability overrides it.
          // Example: activity default A and case type B give "B"; with no case type value, "A"
          // stays.
          if (businessCase.getCasetype().getChargeability() != null) {
            payload.put("chargeability", businessCase.getCasetype().getChargeability().name());
          }
        }
      }
      payload.put("workpackage", changeset.getWorkpackageId());
      if (changeset.getWorkpackage() != null) {
        // The project key is only added when a work package is present.
        payload.put("projekt", changeset.getWorkpackage().getProjectId());
      }
      payload.put("changeset", changeset.getId());

      // The form opens in the sidebar for the current client type, using the payload built above.
      CockpitFormAction createInSidebar = CockpitFormActionUtils.createInSidebar(userContext.getClientType(),
          "module_1_1-timetracking-timetracking_entry",
          21,
          payload);
      searchResultEntry.addFormAction(createInSidebar);
      
      cockpitRestDefaultUtils.processChannelsForInstance(instance, searchResultEntry, resultFormat, resultsLayout);
      
      //----------------
      // Timetracking
      Map<String, Object> overrideParams = Maps.newHashMap();
      // These parameters tie the dashboard to this change set by endpoint name and id.
      overrideParams.put("objEntity", CockpitAdapterConverter.getAdapterEndpointName(instance));
      overrideParams.put("objObjId", changeset.getId());
  
      // The dashboard action is only added for users holding the time-tracking app role.
      if (userContext.hasRole("APP::1_1::TIMETRACKING")) {
        CockpitFormAction openTimetrackingDashboard =
            CockpitFormActionHelper.openDashboard("play",
            ResourcesUtil.getLocalized("Zeitaufzeichnungen", "Time Tracking"),
            "timnetracking01",
            "c365-timetracking-case-dashboard",
            sortOrder,
            overrideParams,
            resultFormat,
            resultsLayout);
        searchResultEntry.addFormAction(openTimetrackingDashboard);
      }
      
      //----------------
      // add custom fields
      base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
      // Called with the change set's own business case, not the one resolved for the payload.
      setFirstPrimaryImageNotEmpty(searchResultEntry, changeset, changeset.getBusinesscase());
      // Set default convert
      base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage(searchResultEntry, changeset);

      updateDatesAndStyle(changeset, searchResultEntry, null);

    }

    // Shared post-processing runs once for any entry converted by either branch.
    if (converted) {
      base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry,
          search,
          resultFormat,
          resultsLayout,
          instance,
          null);
    }
    return converted;
  }

  @Override
  public CockpitSearchResultWithGroups getContext(IBASE_Object refObject,
      CockpitSearch search,
      CockpitSearchResultWithGroups resultWithGroups,
      CockpitResultFormat resultFormat,
      CockpitResultsLayout resultsLayout) {

    // A blank query string becomes "%", which changes the caller's search object, so later users
    // of it see the same value.
    if (StringUtils.isBlank(search.getQueryString())) {
      search.setQueryString("%");
    }
    // Work items get one test-case group; change sets get processes, artefacts and versions; any
    // other reference leaves resultWithGroups unchanged.
    if (refObject != null && refObject instanceof ICCM_WorkItem) {
      ICCM_WorkItem workitem = (ICCM_WorkItem) refObject;
      // link Test cases
      addContextGroup(base_EntityConverter, workitem.getTestcases(), "Test cases", "testcases", search, resultWithGroups, resultFormat,
          resultsLayout);

    } else if (refObject != null && refObject instanceof ICCM_ChangeSet) {
      ICCM_ChangeSet change = (ICCM_ChangeSet) refObject;
      // link related processes, artefacts and versions
      addContextGroup(base_EntityConverter, change.getRelatedProcesses(), "Verändert Prozesse", "processes", search, resultWithGroups, resultFormat,
          resultsLayout);

      addContextGroup(base_EntityConverter, change.getRelatedArtefacts(), "Verändert Artefakte", "artefacts", search, resultWithGroups,
          resultFormat, resultsLayout);

      addContextGroup(base_EntityConverter, change.getResolvedVersions(), "Gelöst mit Versionen", "versions", search, resultWithGroups,
          resultFormat, resultsLayout);

      // hide workpackage and delivery object, if goal parent is the change set
      String parent = search.getAnyValueForAsString("parent");
      // When the parent value starts with the change set endpoint name, the work package and
      // delivery object groups are left out.
      if (!StringUtils.startsWith(parent, "module_5_1-ccm-ccm_changeset")) {
        addContextGroup(base_EntityConverter, change.getWorkpackage(), "Arbeitspaket", "workpackages", search, resultWithGroups, resultFormat,
            resultsLayout);

        addContextGroup(base_EntityConverter, change.getDeliveryobject(), "Lieferobjekt", "deliveryobject", search, resultWithGroups,
            resultFormat, resultsLayout);
      }
    }

    return resultWithGroups;
  }

  @Override
  public List<Class<?>> getAppliesToClasses() {
    // Lists the three concrete CCM entity classes this provider serves.
    List<Class<?>> classes = Lists.newArrayList();

    classes.add(CCM_WorkItem.class);
    classes.add(CCM_Requirement.class);
    classes.add(CCM_ChangeSet.class);

    return classes;
  }
}
