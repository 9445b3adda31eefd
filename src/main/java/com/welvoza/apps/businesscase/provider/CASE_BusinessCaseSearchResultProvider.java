/*
 * Serves search, named-query lists, context panels and card conversion for business cases and
 * their related case entities in the cockpit UI. search picks a repository from the type of the
 * reference object. runQuery dispatches on a query name to load objects and build result groups
 * with forms, filter groups and menu links. getContext collects the objects around one case into
 * labelled context groups. convert turns each case entity into a CockpitRestDefault card with
 * custom fields and form actions, and the class keeps no mutable state beyond its injected
 * collaborators.
 */
package com.welvoza.apps.businesscase.provider;

import static com.welvoza.server.common.utils.ResourcesUtil.getLocalized;
import static com.welvoza.server.common.utils.ResourcesUtil.getPropertyValue;
import static com.google.common.collect.Lists.newArrayList;
import static com.google.common.collect.Maps.newHashMap;
import static io.promind.adapter.facade.utils.CockpitFormActionHelper.adjustFormWeightsToMax;
import static io.promind.adapter.facade.utils.CockpitFormActionHelper.openDashboard;
import static io.promind.utils.StringUtils.containsIgnoreCaseOfAny;
import static io.promind.utils.StringUtils.endsWithIgnoreCase;
import static io.promind.utils.StringUtils.equalsAnyIgnoreCase;
import static io.promind.utils.StringUtils.equalsIgnoreCase;
import static io.promind.utils.StringUtils.isBlank;
import static io.promind.utils.StringUtils.isNotBlank;
import static io.promind.utils.StringUtils.startsWith;
import static io.promind.utils.StringUtils.startsWithIgnoreCase;
import static io.promind.utils.StringUtils.substringAfter;
import static io.promind.utils.StringUtils.substringAfterLast;
import static io.promind.utils.StringUtils.substringBefore;

import com.welvoza.apps.businesscase.service.CASE_BusinessCaseService;
import com.welvoza.apps.comm.ICHAT_ChatService;
import com.welvoza.apps.processmgmt.facade.IPROCEX_PublicService;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscasetype.CASE_BusinessCaseType;
import com.welvoza.server.core.domain.module_1_1.comm.comm_comment.COMM_Comment;
import com.welvoza.server.core.domain.module_1_1.comm.comm_email.COMM_EMail;
import com.welvoza.server.core.domain.module_1_1.comm.comm_message.COMM_Message;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.domain.module_1_1.minutes.minutes_agendaitem.MINUTES_AgendaItem;
import com.welvoza.server.core.domain.module_1_1.minutes.minutes_minute.MINUTES_Minute;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_event.SCHEDULE_Event;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_entry.TIMETRACKING_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscasetype.ICASE_BusinessCaseType;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entry.ICASE_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_entrygroup.ICASE_EntryGroup;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_orderentry.ICASE_OrderEntry;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_record.ICASE_Record;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_supplierrecord.ICASE_SupplierRecord;
import com.welvoza.server.core.facade.domain.module_1_1.item.item_product.IITEM_Product;
import com.welvoza.server.core.facade.domain.module_1_1.minutes.minutes_minute.IMINUTES_Minute;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_customer.IROLE_Customer;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_event.ISCHEDULE_Event;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_chargeability.TIMETRACKING_Chargeability;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscasetype.CASE_BusinessCaseTypeRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_entrygroup.CASE_EntryGroupRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_record.CASE_RecordRepository;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_supplierrecord.CASE_SupplierRecordRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_comment.COMM_CommentRepository;
import com.welvoza.server.core.repository.module_1_1.fico.costing.costing_costunit.COSTING_CostUnitRepository;
import com.welvoza.server.core.repository.module_1_1.minutes.minutes_agendaitem.MINUTES_AgendaItemRepository;
import com.welvoza.server.core.repository.module_1_1.minutes.minutes_minute.MINUTES_MinuteRepository;
import com.welvoza.server.core.repository.module_1_1.schedule.schedule_event.SCHEDULE_EventRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_task.TASK_TaskRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.StateUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.CustomFieldType;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.client.Layout;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.history.CockpitStyle;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.ClassUtils;
import io.promind.utils.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service that implements the search-provider, entity-converter and
 * results-query contracts, so one bean answers all three kinds of call for case entities.
 */
@Service
public class CASE_BusinessCaseSearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {

  private static final long serialVersionUID = 1L;
  private static final Logger LOGGER = LoggerFactory.getLogger(CASE_BusinessCaseSearchResultProvider.class);

  @Autowired
  private DateUtils                           dateUtils;
  @Autowired
  private UserContextUtil                     userContext;
  @Autowired
  private ClassManager                        classManager;
  @Autowired
  private CASE_BusinessCaseRepository         cASE_BusinessCaseRepository;
  @Autowired
  private CASE_BusinessCaseTypeRepository     cASE_BusinessCaseTypeRepository;
  @Autowired
  private CASE_RecordRepository               cASE_RecordRepository;
  @Autowired
  private CASE_BusinessCaseService            cASE_BusinessCaseService;
  @Autowired
  private CASE_SupplierRecordRepository       cASE_SupplierRecordRepository;
  @Autowired
  private CASE_EntryGroupRepository           cASE_EntryGroupRepository;
  @Autowired
  private COSTING_CostUnitRepository          cOSTING_CostUnitRepository;
  @Autowired
  private BASE_EntityConverter                base_EntityConverter;
  @Autowired
  private GenericSearchService                genericSearchService;
  @Autowired
  private CockpitRestDefaultUtils             cockpitRestDefaultUtils;
  @Autowired
  private SCHEDULE_EventRepository            sCHEDULE_EventRepository;
  @Autowired
  private BASE_QueryService                   base_QueryService;
  @Autowired
  private TASK_TaskRepository                 tASK_TaskRepository;
  @Autowired
  private MINUTES_MinuteRepository            mINUTES_MinuteRepository;
  @Autowired
  private MINUTES_AgendaItemRepository        mINUTES_AgendaItemRepository;
  @Autowired
  private COMM_CommentRepository              cOMM_CommentRepository;
  @Autowired
  private IPROCEX_PublicService               procex_PublicService;
  @Autowired
  private ICHAT_ChatService chat_ChatService;
  @Autowired
  private CockpitFormActionUtils cockpitFormActionUtils;
  @Autowired
  private StateUtils stateUtils;

  /**
   * No help content is offered for this provider, so null is returned.
   */
  @Override
  public Help getHelp() {
    return null;
  }

  /**
   * Fixed rank that places this provider among the other search beans.
   */
  @Override
  public int getSearchBeanSortOrder() {
    return 10;
  }

  /**
   * With a case-typed reference object, only that type's repository is searched. Without one,
   * business cases, records and supplier records are searched together, but only when
   * fullTextSearch is set; otherwise the returned result stays empty. Case types and entry groups
   * are therefore reachable only through a typed reference object.
   */
  @Override
  public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
    final CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

    Repository<?, ?> repo = null;
    // Repositories for the untyped full-text search; the case type and entry group repositories
    // are deliberately absent, so those types never appear in a plain text search.
    Repository<?, ?> repos[] = new Repository[] { cASE_BusinessCaseRepository, cASE_RecordRepository, cASE_SupplierRecordRepository };

    // The instanceof chain stops at the first match, and a null refObject matches none of the
    // branches and leaves repo null.
    if (refObject instanceof ICASE_BusinessCase) {
      repo = cASE_BusinessCaseRepository;
    } else if (refObject instanceof ICASE_Record) {
      repo = cASE_RecordRepository;
    } else if (refObject instanceof ICASE_SupplierRecord) {
      repo = cASE_SupplierRecordRepository;
    } else if (refObject instanceof ICASE_BusinessCaseType) {
      repo = cASE_BusinessCaseTypeRepository;
    } else if (refObject instanceof ICASE_EntryGroup) {
      repo = cASE_EntryGroupRepository;
    }

    if (repo != null) {
      base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
    } else if (fullTextSearch) {
      base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
    }
    return result;
  }

  /**
   * Each branch loads objects, registers forms and filter groups on resultWithGroups and returns
   * the groups for the requested page; an unrecognised name returns an empty list. Branch order
   * matters: names such as 'casesByType_…', 'casesFor_…' and 'casesforcostunit' all start with
   * 'cases', so they must be tested before the generic 'cases' prefix branch further down, which
   * would otherwise catch them.
   */
  @Override
  public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
    List<CockpitResultGroup> groupList = newArrayList();
    // Shared group for the branches that build cards themselves; the other branches replace
    // groupList with what runQueryFilter returns and leave this group unused.
    final CockpitResultGroup group = new CockpitResultGroup();

    // Covers the plain and personal case lists, both with and without a case type id appended to
    // the name.
    if (equalsAnyIgnoreCase(queryName, "cases", "mycases") ||
        startsWithIgnoreCase(queryName, "casesByType_") ||
        startsWithIgnoreCase(queryName, "mycasesByType_")) {

      List<? extends IBASE_Object> queryResults = newArrayList();

      // The 'my' variant 'mycasesByType_ID' also contains the marker 'casesByType_', so one
      // extraction serves both names; when the extracted id is blank no lookup happens and
      // caseType stays null.
      String caseByTypeId = substringAfter(queryName, "casesByType_");
      ICASE_BusinessCaseType caseType = null;
      if (isNotBlank(caseByTypeId)) {
        caseType = cASE_BusinessCaseTypeRepository.getById(caseByTypeId);
      }

      // Any name starting with 'my', in any letter case, limits the cases to those assigned to the
      // current user's assignment, together with the case type when one was resolved.
      if (queryName.toLowerCase().startsWith("my")) {
        CASE_BusinessCase example = new CASE_BusinessCase(false);
        example.setAssignedToAssignment(userContext.getCurrentAssignment());
        example.setCasetype(caseType);
        queryResults = cASE_BusinessCaseRepository.find(example);
      } else {
        // Without a resolved type, the non-personal list loads every business case.
        if(caseType != null) {
          CASE_BusinessCase example = new CASE_BusinessCase(false);
          example.setCasetype(caseType);
          queryResults = cASE_BusinessCaseRepository.find(example);
        } else {
          queryResults = cASE_BusinessCaseRepository.find();
        }
      }

      cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-businesscase-case_businesscase");
      groupList = cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);

      // Builds the query menu: an 'all' and an 'all mine' entry, then one pair per case type, each
      // linking back to this method through the '$case.' names handled above. For two case types
      // this yields six entries; all share one empty CockpitSearch.
      CockpitSearch query = new CockpitSearch();
      resultWithGroups.addQuery("Alle", "$case.cases", "pi pi-task", CockpitResultFormat.TASKS, query);
      resultWithGroups.addQuery("Alle meine Fälle", "$case.mycases", "pi pi-user", CockpitResultFormat.TASKS, query);
      for (ICASE_BusinessCaseType caseTypeEntry : cASE_BusinessCaseTypeRepository.find()) {
        resultWithGroups.addQuery(caseTypeEntry.getSubjectMLString(), "$case.casesByType_"+caseTypeEntry.getId(), "pi pi-task", CockpitResultFormat.TASKS, query);
        resultWithGroups.addQuery("Meine "+caseTypeEntry.getSubjectMLString(), "$case.mycasesByType_"+caseTypeEntry.getId(), "pi pi-user", CockpitResultFormat.TASKS, query);
      }
      

      // Client-side expression for the board subtitle: the card count followed by the sum of each
      // card's customFields.total, formatted as euros in German locale. For three cards with
      // totals 100, 200 and 50 it shows 3 and 350,00 €.
      final String subTitleExpression = "list.cards.length + ' Opportunitites -  Value ' + " +
          "new Intl.NumberFormat('de-DE', { style: 'currency', currency: 'EUR' }).format(list.cards.reduce((sum, card) => sum + card.customFields.total, 0))";
      
      // Filter groups follow the case type's default workflow when one exists; otherwise they come
      // from the generic business case class.
      if(caseType != null && caseType.getDefaultworkflow() != null) {
        cockpitRestDefaultUtils.appendFilterGroups(resultWithGroups, caseType.getDefaultworkflow(), subTitleExpression);
      } else {
        cockpitRestDefaultUtils.appendFilterGroupsForClass(resultWithGroups, "module_1_1-businesscase-case_businesscase", subTitleExpression);
      }

    } else if(equalsIgnoreCase(queryName, "dcmunresolvedcases")) {
      // Keeps only case types whose external key starts with 'DCM_', then asks a named query for
      // cases of those types that are not in a completed or deferred state group.
      List<CASE_BusinessCaseType> caseTypes = cASE_BusinessCaseTypeRepository.find(AccessFor.FIND_INTERNAL);
      
      List<CASE_BusinessCaseType> caseTypesfiltered = newArrayList();
      for(CASE_BusinessCaseType caseType : caseTypes) {
        if(startsWith(caseType.getObjexternalkey(), "DCM_")) {
          caseTypesfiltered.add(caseType);
        }
      }
          
      final Map<String, Object> queryParams = newHashMap();
      queryParams.put("caseTypes", caseTypesfiltered);
      queryParams.put("excludeStateGroupsList", newArrayList(STATE_statusgroup.COMPLETED, STATE_statusgroup.DEFERRED));
      List<? extends IBASE_Object> queryResults = this.base_QueryService.runNamedQuery("case_BusinessCase.casesByTypesNotInState", queryParams);
      
      cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-businesscase-case_businesscase");
      groupList = cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
    } else if(startsWithIgnoreCase(queryName, "casesFor_")) {
      List<? extends IBASE_Object> queryResults = newArrayList();
      String casesForId = substringAfter(queryName, "casesFor_");
      IBASE_Object casesFor = null;
      if (isNotBlank(casesForId)) {
        casesFor = classManager.getObjectById(casesForId, false);
      }

      if(casesFor != null) {
        CASE_BusinessCase example = new CASE_BusinessCase(false);
        if(casesFor instanceof IROLE_Customer) {
          example.setCustomer((IROLE_Customer) casesFor);
          queryResults = cASE_BusinessCaseRepository.find(example);
        }
      }

      cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-businesscase-case_businesscase");
      groupList = cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
      
    } else if (equalsIgnoreCase(queryName, "casetypes")) {
      List<? extends IBASE_Object> queryResults = cASE_BusinessCaseTypeRepository.find();

      cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-businesscase-case_businesscasetype");
      groupList = cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);

    } else if(equalsIgnoreCase(queryName, "casesforcostunit")) {
      List<? extends IBASE_Object> queryResults = newArrayList();
      
      // The cost unit id comes from the search value 'forId'. Without it, or when no cost unit has
      // that id, the filter runs on an empty list.
      String costUnitId = StringUtils.getFirstNotEmpty(search.getAnyValueForAsString("forId"),search.getAnyValueForAsString("forId"));
      if(isNotBlank(costUnitId)) {
        COSTING_CostUnit costUnit = cOSTING_CostUnitRepository.getById(costUnitId);
        if(costUnit!=null) {
          CASE_BusinessCase example = new CASE_BusinessCase(false);
          example.setCostunit(costUnit);
          queryResults = cASE_BusinessCaseRepository.find(example);
        }
      }
      
      groupList = cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);

    } else if (startsWith(queryName, "cases")) {
      // Adds filter groups by last-modified date group and by customer; the date groups come from
      // dateUtils.
      resultWithGroups.addFilterGroup(getPropertyValue("case_BusinessCase_objlastmodified"), "customFields.lastmodifiedgroup", "calendar", "objlastmodified", "desc", dateUtils.getDateGroups(), 15, false);
      resultWithGroups.addFilterGroup(getPropertyValue("case_BusinessCase_customer"), "customFields.field2", "calendar", "customer", "desc", null, 20, false);

      CockpitSearch query = new CockpitSearch();

      // The same exclusion list feeds both the named query and the in-memory check below, while
      // showNulls decides whether cases with neither state nor state group survive.
      final List<STATE_statusgroup> excludedStateGroups = newArrayList();
      boolean showNulls = false;

      // For example 'casesOpen' hides completed and deferred cases, keeps stateless ones, and
      // offers links to the in-progress and resolved lists.
      if (endsWithIgnoreCase(queryName, "open")) {
        excludedStateGroups.add(STATE_statusgroup.COMPLETED);
        excludedStateGroups.add(STATE_statusgroup.DEFERRED);
        showNulls = true;
        resultWithGroups.addQuery("Laufende Aufträge", "$case.casesInProgress", "CASE_BusinessCase_icon_entity", resultFormat, query);
        resultWithGroups.addQuery("Abgeschlossene Aufträge", "$case.casesResolved", "CASE_BusinessCase_icon_entity", resultFormat, query);
      } else if (endsWithIgnoreCase(queryName, "inprogress")) {
        excludedStateGroups.add(STATE_statusgroup.OPEN);
        excludedStateGroups.add(STATE_statusgroup.COMPLETED);
        excludedStateGroups.add(STATE_statusgroup.DEFERRED);
        resultWithGroups.addQuery("Offene Aufträge", "$case.casesOpen", "CASE_BusinessCase_icon_entity", resultFormat, query);
        resultWithGroups.addQuery("Abgeschlossene Aufträge", "$case.casesResolved", "CASE_BusinessCase_icon_entity", resultFormat, query);
      } else if (endsWithIgnoreCase(queryName, "resolved")) {
        // 'casesResolved' excludes in-progress and open cases; deferred cases are not excluded
        // here, and stateless cases are dropped.
        excludedStateGroups.add(STATE_statusgroup.INPROGRESS);
        excludedStateGroups.add(STATE_statusgroup.OPEN);
        resultWithGroups.addQuery("Offene Aufträge", "$case.casesOpen", "CASE_BusinessCase_icon_entity", resultFormat, query);
        resultWithGroups.addQuery("Laufende Aufträge", "$case.casesInProgress", "CASE_BusinessCase_icon_entity", resultFormat, query);
      } else if (endsWithIgnoreCase(queryName, "all")) {
        // 'casesAll' excludes only deferred cases and keeps stateless ones.
        excludedStateGroups.add(STATE_statusgroup.DEFERRED);
        showNulls = true;
      }

      final Map<String, Object> queryParams = newHashMap();
      queryParams.put("excludeStateGroupsList", excludedStateGroups);
      final List<ICASE_BusinessCase> caseResult = this.base_QueryService.runNamedQuery("case_BusinessCase.casesNotInState", queryParams);

      // Sorting happens before paging, so each page is a window of this resolution-date order.
      ListUtils.sortByDate(caseResult, "resolutionDate", true);

      // Applies the user's search text and the startIndex/pageSize window to the sorted list.
      FilteredSearchResult filteredresult = genericSearchService.filter(search, caseResult, startIndex, pageSize);

      for (IBASE_Object filtered : filteredresult.getFilteredResults()) {
        boolean addItem = true;
        if (filtered instanceof ICASE_BusinessCase) {
          final ICASE_BusinessCase businessCase = (ICASE_BusinessCase) filtered;

          // With an empty exclusion list every case is kept. Otherwise a case with neither state
          // group nor state is kept only when showNulls is true. A case without its own state
          // group but with a current state whose group is excluded is dropped; under
          // 'casesInProgress', for instance, a case whose state belongs to group OPEN is removed.
          // A case with its own state group set is kept here whatever that group is.
          if (!excludedStateGroups.isEmpty()) {
            if (showNulls && businessCase.getCurrentstategroup() == null && businessCase.getCurrentstate() == null) {
              addItem = true;
            } else if (!showNulls && businessCase.getCurrentstategroup() == null && businessCase.getCurrentstate() == null) {
              addItem = false;
            }

            if (businessCase.getCurrentstategroup() == null && businessCase.getCurrentstate() != null && businessCase.getCurrentstate().getStategroup() != null && excludedStateGroups.contains(businessCase.getCurrentstate().getStategroup())) {
              addItem = false;
            }
          }

          if (addItem) {
            // Each kept case goes through the full conversion and then has its form weights capped
            // at 20, the same cap used by the other card-building branches.
            final CockpitRestDefault searchResultEntry = base_EntityConverter.convert(businessCase, resultWithGroups, resultFormat, resultsLayout);
            adjustFormWeightsToMax(searchResultEntry, 20);
            group.addData(searchResultEntry);
          }
        }
      }
      // The group is added even when no case passed, so the caller always gets one group from this
      // branch.
      groupList.add(group);

      cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-businesscase-case_businesscase");
    } else {
      // Records and supplier records are listed in full, each with its own entity forms.
      if (equalsAnyIgnoreCase(queryName, "records")) {
        List<? extends IBASE_Object> queryResults = cASE_RecordRepository.find();

        cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-businesscase-case_record");
        groupList = cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);

      } else if (equalsAnyIgnoreCase(queryName, "supplierrecords")) {
        List<? extends IBASE_Object> queryResults = cASE_SupplierRecordRepository.find();

        cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-businesscase-case_supplierrecord");
        groupList = cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
      }else if (equalsAnyIgnoreCase(queryName, "caseContext")) {
        // Builds a timeline for the case named by the search's object id. It holds a creation
        // entry, then minutes, tasks, comments, e-mails, messages, events and records in one
        // group, plus a 'Create Minute' sidebar action. An unknown id leaves groupList empty and
        // sets no actions.
        String objId = search.getObjidAsString();
        ICASE_BusinessCase businessCase = cASE_BusinessCaseRepository.getById(objId);
        List<CockpitFormAction> formActionList = newArrayList();

        if(businessCase != null) {
          final MINUTES_Minute minuteExample = new MINUTES_Minute(false);

          if(businessCase instanceof ICASE_BusinessCase) {
            AccessFor accessFor = AccessFor.FIND_INTERNAL;

            // Synthetic first entry: its timeline date and title both come from the creation
            // timestamp, and its image comes from the owner assignment.
            CockpitRestDefault searchResultEntry = new CockpitRestDefault();
            searchResultEntry.overrideTimelineDate(businessCase.getObjcreation());
            cockpitRestDefaultUtils.setPrimaryImage(searchResultEntry, businessCase.getSecownerassignment());
            searchResultEntry.setTitle(getPropertyValue("case_BusinessCase_objcreation") + " " +DateUtils.getDateTimeFormatted(businessCase.getObjcreation()));
            searchResultEntry.setTitleDetail("Text");
            group.addData(searchResultEntry);
            
            minuteExample.setForCase(businessCase);
            List<MINUTES_Minute> minutesList = mINUTES_MinuteRepository.find(minuteExample, accessFor);
            for(IMINUTES_Minute minuteItem : minutesList) {
              searchResultEntry = base_EntityConverter.convert(minuteItem, resultWithGroups, resultFormat, resultsLayout);
              adjustFormWeightsToMax(searchResultEntry, 20);
              group.addData(searchResultEntry);
            }

            // The sidebar create action carries the case as 'forCaseRef' in its payload, so a
            // minute created there is prefilled with this case.
            CockpitFormAction createAction = CockpitFormActionHelper.createInSidebar("module_1_1-minutes-minutes_minute", "create", "Create Minute", "createMinute", 15);
            Map<String, Object> payload = newHashMap();
            payload.put("forCaseRef", new ObjectRef(businessCase.getId()));
            createAction.addOverrideParam("payload", payload);
            formActionList.add(createAction);

            final TASK_Task taskExample = new TASK_Task(false);
            taskExample.setBusinesscase(businessCase);
            List<TASK_Task> tasksList = tASK_TaskRepository.find(taskExample, accessFor);
            // Tasks are put into sortTasks order before being added, so the timeline lists them in
            // that order.
            cockpitRestDefaultUtils.sortTasks(tasksList);
            for(TASK_Task taskEntry : tasksList) {
              searchResultEntry = base_EntityConverter.convert(taskEntry, resultWithGroups, resultFormat, resultsLayout);
              searchResultEntry.addLayout(Layout.taskCard);
              adjustFormWeightsToMax(searchResultEntry, 20);
              group.addData(searchResultEntry);
            }
            
            final COMM_Comment commentExample = new COMM_Comment(false);
            commentExample.setBusinesscase(businessCase);
            List<COMM_Comment> commentsList = cOMM_CommentRepository.find(commentExample, accessFor);
            for(COMM_Comment commentEntry : commentsList) {
              searchResultEntry = base_EntityConverter.convert(commentEntry, resultWithGroups, resultFormat, resultsLayout);
              searchResultEntry.addLayout(Layout.taskCard);
              adjustFormWeightsToMax(searchResultEntry, 20);
              group.addData(searchResultEntry);
            }
            
            Map<String, Object> params = newHashMap();
            params.put("objid", businessCase.getId());
            // E-mails and messages are found by named queries keyed on the case id; both use the
            // same params map.
            List<COMM_EMail> emailList = this.base_QueryService.runNamedQuery("comm_email.forInstance", params);
            for(COMM_EMail emailEntry : emailList) {
              // E-mails are always converted in LIST format, whatever format the caller requested.
              searchResultEntry = base_EntityConverter.convert(emailEntry, resultWithGroups, CockpitResultFormat.LIST, resultsLayout);
              searchResultEntry.addLayout(Layout.taskCard);
              adjustFormWeightsToMax(searchResultEntry, 20);
              group.addData(searchResultEntry);
            }
            
            List<COMM_Message> messagesList = this.base_QueryService.runNamedQuery("comm_message.forInstance", params);
            for(COMM_Message messageEntry : messagesList) {
              searchResultEntry = base_EntityConverter.convert(messageEntry, resultWithGroups, CockpitResultFormat.LIST, resultsLayout);
              // A message's date is its receive date, else its send date, else its creation time;
              // an outgoing message with no receive date takes its send date.
              searchResultEntry.setObjlastmodified(DateUtils.getFirstNotEmpty(messageEntry.getMessageReceiveDate(), messageEntry.getMessageSendDate(), messageEntry.getObjcreation()));
              adjustFormWeightsToMax(searchResultEntry, 20);
              group.addData(searchResultEntry);
            }
            
            SCHEDULE_Event example = new SCHEDULE_Event(false);
            example.setBusinesscase(businessCase);
            
            Date timestamp = null;
            for(ISCHEDULE_Event event : this.sCHEDULE_EventRepository.find(example)) {
              // An event is placed on the timeline at its range start, else its range end, else
              // its creation time.
              timestamp = DateUtils.getFirstNotEmpty(event.getEventTimespanRangeFrom(), event.getEventTimespanRangeTo(), event.getObjcreation());

              searchResultEntry = base_EntityConverter.convert(event, resultWithGroups, resultFormat, resultsLayout);
              searchResultEntry.overrideTimelineDate(timestamp);
              adjustFormWeightsToMax(searchResultEntry, 20);
              group.addData(searchResultEntry);
            }
            
            // Records come straight from the case and are dated on the timeline by their record
            // date.
            for(ICASE_Record record : businessCase.getRecordsList()) {
              searchResultEntry = base_EntityConverter.convert(record, resultWithGroups, resultFormat, resultsLayout);
              searchResultEntry.addLayout(Layout.article);
              searchResultEntry.overrideTimelineDate(record.getRecorddate());
              adjustFormWeightsToMax(searchResultEntry, 20);
              group.addData(searchResultEntry);
            }

            if(!formActionList.isEmpty()) {
              resultWithGroups.setActions(formActionList);
            }
            groupList.add(group);
          }
        }
      } else if (equalsIgnoreCase(queryName, "ttHoursForCase")) {

        // Sums one case's time tracking from the first day of the current year up to the bound
        // DateUtils.getMidnightPM gives for now. The case id is read from the search value
        // 'objObjId'.
        final Date date = DateUtils.now();

        final Date ttEntriesFrom = DateUtils.getFirstDayOfYear(date);
        final Date ttEntriesUntil = DateUtils.getMidnightPM(date);

        final String objId = search.getAnyValueForAsString("objObjId");

        final ICASE_BusinessCase caseFolder = cASE_BusinessCaseRepository.getById(objId);
        if (caseFolder != null) {
          final List<IBASE_Object> caseFolders = Lists.newArrayList(caseFolder);

          // Entries are re-checked against the case id in the loop below, so only this case's
          // entries are counted.
          final List<TIMETRACKING_Entry> timeTrackingEntries = cASE_BusinessCaseService.findTimetrackingEntriesForCase(ttEntriesFrom, ttEntriesUntil, caseFolders);
          // Sorted by work range start before being attached to the card as 'ttEntries'.
          ListUtils.sortByDate(timeTrackingEntries, "workrangeRangeFrom", false);
          BigDecimal totalHrs = BigDecimal.ZERO;
          BigDecimal openHrs = BigDecimal.ZERO;
          BigDecimal chargedHrs = BigDecimal.ZERO;
          BigDecimal notCharableHrs = BigDecimal.ZERO;
          // A null chargeability counts as NOTCHARGEABLE and a null worktime as 0. Fully
          // chargeable entries count as charged once linked to a record or record entry, and as
          // open otherwise.
          int worktime;
          for (TIMETRACKING_Entry entry : timeTrackingEntries) {
            if (caseFolder.getId().equals(entry.getBusinesscaseId())) {
              TIMETRACKING_Chargeability chargeability = TIMETRACKING_Chargeability.NOTCHARGEABLE;
              if (entry.getChargeability() != null) {
                chargeability = entry.getChargeability();
              }
              if (entry.getWorktime() != null) {
                worktime = entry.getWorktime();
              } else {
                worktime = 0;
              }
              // Example: 90 fully chargeable and unlinked, 30 fully chargeable and linked, and 60
              // not chargeable give open 90, charged 30, not chargeable 60 and total 180. A
              // chargeability value not named in the switch adds only to the total.
              switch (chargeability) {
                case WDFULLYCHARGEABLE:
                case WDTDFULLYCHARGEABLE:
                  if (entry.getRecord() == null && entry.getRecordentry() == null) {
                    openHrs = openHrs.add(new BigDecimal(worktime));
                  } else {
                    chargedHrs = chargedHrs.add(new BigDecimal(worktime));
                  }
                  break;
                case NOTCHARGEABLE:
                case WDNOTCHARGED:
                case WDTDNOTCHARGED:
                  notCharableHrs = notCharableHrs.add(new BigDecimal(worktime));
                  break;
              }
              totalHrs = totalHrs.add(new BigDecimal(worktime));
            }
          }

          // Sums are divided by 60 to two decimals with HALF_UP, so 100 becomes 1.67 and 180
          // becomes 3.00.
          BigDecimal sixty = new BigDecimal(60);

          // The case card receives the sorted entries as a 'ttEntries' list and the four sums as a
          // 'metrics' custom field.
          CockpitRestDefault caseFolderData = base_EntityConverter.convert(caseFolder, search, resultWithGroups, resultFormat, resultsLayout);
          cockpitRestDefaultUtils.process(caseFolderData, search, resultWithGroups, resultsLayout, CockpitResultFormat.LIST,
              CockpitResultsLayout.LIST, timeTrackingEntries, TIMETRACKING_Entry.class, "ttEntries", "timetracking_entry", false);

          List<CockpitRestDefault> metricList = newArrayList();

          CockpitRestDefault hrsTotal = new CockpitRestDefault();
          hrsTotal.setTitle("Stunden (gesamt)");
          hrsTotal.setValue(totalHrs.divide(sixty, 2, RoundingMode.HALF_UP));

          metricList.add(hrsTotal);

          CockpitRestDefault hrsOpen = new CockpitRestDefault();
          hrsOpen.setTitle("Offen");
          hrsOpen.setValue(openHrs.divide(sixty, 2, RoundingMode.HALF_UP));

          metricList.add(hrsOpen);

          CockpitRestDefault hrsNotCharge = new CockpitRestDefault();
          hrsNotCharge.setTitle("Nicht verrechenbar");
          hrsNotCharge.setValue(notCharableHrs.divide(sixty, 2, RoundingMode.HALF_UP));

          metricList.add(hrsNotCharge);

          CockpitRestDefault hrsCharge = new CockpitRestDefault();
          hrsCharge.setTitle("Verrechnet");
          hrsCharge.setValue(chargedHrs.divide(sixty, 2, RoundingMode.HALF_UP));

          metricList.add(hrsCharge);

          caseFolderData.addCustomField("metrics", metricList);

          group.addData(caseFolderData);
          groupList.add(group);
        } else {
          // An unknown case id only logs a warning; groupList stays empty.
          LOGGER.warn("Case folder by id {} not found", objId);
        }
      } else if (equalsIgnoreCase(queryName, "ttHoursOverview")) {

        // Covers every case not in a completed or deferred state group, paged through the search
        // filter. Time entries are fetched once for the whole page of cases and then split per
        // case.
        final Date date = DateUtils.now();

        final Date ttEntriesFrom = DateUtils.getFirstDayOfYear(date);
        final Date ttEntriesUntil = DateUtils.getMidnightPM(date);

        final List<STATE_statusgroup> excludedStateGroups = newArrayList();
        excludedStateGroups.add(STATE_statusgroup.COMPLETED);
        excludedStateGroups.add(STATE_statusgroup.DEFERRED);

        final Map<String, Object> queryParams = newHashMap();
        queryParams.put("excludeStateGroupsList", excludedStateGroups);

        final List<CASE_BusinessCase> caseFolderList = base_QueryService.runNamedQuery("case_BusinessCase.casesNotInState", queryParams);

        final FilteredSearchResult filter = genericSearchService.filter(search, caseFolderList, startIndex, pageSize);

        final List<TIMETRACKING_Entry> timeTrackingEntries = cASE_BusinessCaseService.findTimetrackingEntriesForCase(ttEntriesFrom, ttEntriesUntil, filter.getFilteredResults());
        BigDecimal openHrs = BigDecimal.ZERO;
        BigDecimal chargedHrs = BigDecimal.ZERO;
        BigDecimal notCharableHrs = BigDecimal.ZERO;
        // The three counters restart at zero for each case. Every case scans the full entry list,
        // so the work grows with cases times entries. No total is computed in this branch.
        for (IBASE_Object filtered : filter.getFilteredResults()) {
          final CASE_BusinessCase caseFolder = (CASE_BusinessCase) filtered;
          openHrs = BigDecimal.ZERO;
          chargedHrs = BigDecimal.ZERO;
          notCharableHrs = BigDecimal.ZERO;
          for (TIMETRACKING_Entry entry : timeTrackingEntries) {
            if (caseFolder.getId().equals(entry.getBusinesscaseId())) {
              TIMETRACKING_Chargeability chargeability = TIMETRACKING_Chargeability.NOTCHARGEABLE;
              if (entry.getChargeability() != null) {
                chargeability = entry.getChargeability();
              }
              int worktime = entry.getWorktime() != null ? entry.getWorktime() : 0;
              switch (chargeability) {
                case WDFULLYCHARGEABLE:
                case WDTDFULLYCHARGEABLE:
                  if (entry.getRecord() == null && entry.getRecordentry() == null) {
                    openHrs = openHrs.add(new BigDecimal(worktime));
                  } else {
                    chargedHrs = chargedHrs.add(new BigDecimal(worktime));
                  }
                  break;
                case NOTCHARGEABLE:
                case WDNOTCHARGED:
                case WDTDNOTCHARGED:
                  notCharableHrs = notCharableHrs.add(new BigDecimal(worktime));
                  break;
              }
            }
          }

          final BigDecimal sixty = new BigDecimal(60);

          final CockpitRestDefaultBase caseFolderData = base_EntityConverter.convert(caseFolder, search, resultWithGroups, resultFormat, resultsLayout);
          // Open, not chargeable and charged hours become big-number fields styled as info,
          // warning and success, using the same divide-by-60 rounding as above.
          caseFolderData.addCustomField("field1", openHrs.divide(sixty, 2, RoundingMode.HALF_UP), "Open Hours", "play", CockpitStyle.info, null, CustomFieldType.BIGNUMBER);
          caseFolderData.addCustomField("field2", notCharableHrs.divide(sixty, 2, RoundingMode.HALF_UP), "Non-charge hours", "play", CockpitStyle.warning, null, CustomFieldType.BIGNUMBER);
          caseFolderData.addCustomField("field3", chargedHrs.divide(sixty, 2, RoundingMode.HALF_UP), "Charged Hours", "play", CockpitStyle.success, null, CustomFieldType.BIGNUMBER);
          caseFolderData.addLayout(Layout.image_title_3_1_card);

          // The progress bar holds three fixed segments valued 20, 30 and 50, summing to 100. They
          // are identical for every case and are not derived from its data.
          List<CockpitRestDefaultBase> progressBarData = newArrayList();

          CockpitRestDefault progressBarDataEntry = new CockpitRestDefault();
          progressBarDataEntry.setId("P1");
          progressBarDataEntry.setSortOrder(1);
          progressBarDataEntry.setValue(20);
          progressBarDataEntry.setTitle("Phase 1");
          progressBarDataEntry.setStyle(CockpitStyle.primary.name());
          progressBarData.add(progressBarDataEntry);

          progressBarDataEntry = new CockpitRestDefault();
          progressBarDataEntry.setId("P2");
          progressBarDataEntry.setSortOrder(2);
          progressBarDataEntry.setValue(30);
          progressBarDataEntry.setStyle(CockpitStyle.danger.name());
          progressBarDataEntry.setTitle("Phase 3");
          progressBarDataEntry.setTitleDetail("Bis 01.01.2022");
          progressBarData.add(progressBarDataEntry);

          progressBarDataEntry = new CockpitRestDefault();
          progressBarDataEntry.setId("P3");
          progressBarDataEntry.setSortOrder(3);
          progressBarDataEntry.setValue(50);
          progressBarDataEntry.setStyle(CockpitStyle.warning.name());
          progressBarDataEntry.setTitle("Phase 4");
          progressBarDataEntry.setTitleDetail("Bis 31.12.2022");
          progressBarData.add(progressBarDataEntry);

          caseFolderData.addCustomField("field4", progressBarData, "Progress", null, CockpitStyle.success, null, CustomFieldType.STACKEDPROGRESSBAR);

          group.addData(caseFolderData);
        }
        // Added once after the loop, so an empty page still returns one empty group.
        groupList.add(group);
      }
    }

    return groupList;
  }

  /**
   * Adds context groups only for a business case; for any other refObject, including null,
   * resultWithGroups comes back unchanged.
   */
  @Override
  public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
    // A blank query string becomes '%' before any group is built. This change stays on the
    // caller's search object.
    if (isBlank(search.getQueryString())) {
      search.setQueryString("%");
    }
    if (refObject != null && refObject instanceof ICASE_BusinessCase) {
      final ICASE_BusinessCase caseInstance = (ICASE_BusinessCase) refObject;

      final TASK_Task tasksForCase = new TASK_Task(false);
      tasksForCase.setBusinesscase(caseInstance);
      // Tasks of the case are always added, found with internal access.
      addContextGroup(base_EntityConverter, tASK_TaskRepository.find(tasksForCase, AccessFor.FIND_INTERNAL), "Aufgaben", "tasks", search, resultWithGroups, resultFormat, resultsLayout);

      // Records are shown only to users with the INVOICING role.
      if(userContext.hasRole("INVOICING")) {
        addContextGroup(base_EntityConverter, caseInstance.getRecordsList(), "Belege", "records", search, resultWithGroups, resultFormat, resultsLayout);
      }
      
      // The case stores its related object as an id string, which is resolved here before the
      // group is added.
      final IBASE_Object objectInstance = classManager.getObjectById(caseInstance.getObjectInstance(), false);
      addContextGroup(base_EntityConverter, objectInstance, "Für Objekt", "objectinstance", search, resultWithGroups, resultFormat, resultsLayout);
      
      // A GANTT layout stops after tasks, records and the related object. Customer, contact,
      // products, minutes and agenda items are added only for other layouts.
      if(!CockpitResultsLayout.GANTT.equals(resultsLayout)) {
        addContextGroup(base_EntityConverter, caseInstance.getCustomer(), "Kunde", "customer", search, resultWithGroups, resultFormat, resultsLayout);
        addContextGroup(base_EntityConverter, caseInstance.getContact(), "Ansprechpartner", "contact", search, resultWithGroups, resultFormat, resultsLayout);

        if(!caseInstance.getCaseentries().isEmpty()) {
          // Collects each order entry's product once and skips entries without a product; products
          // A, A and B give the list A, B.
          final List<IITEM_Product> products = newArrayList();
          for(ICASE_OrderEntry caseEntry : caseInstance.getCaseentries()) {
            if(caseEntry.getProduct() != null && !products.contains(caseEntry.getProduct())) {
              products.add(caseEntry.getProduct());
            }
          }
          addContextGroup(base_EntityConverter, products, "Produkte", "products", search, resultWithGroups, resultFormat, resultsLayout);
        }
        
        final MINUTES_Minute minuteExample = new MINUTES_Minute(false);
        minuteExample.setForCase(caseInstance);
        final List<MINUTES_Minute> minutesList = mINUTES_MinuteRepository.find(minuteExample);
        addContextGroup(base_EntityConverter, minutesList, "Gesprächsprotokolle", "minutes", search, resultWithGroups, resultFormat, resultsLayout);
        
        final MINUTES_AgendaItem agendaItemExample = new MINUTES_AgendaItem(false);
        agendaItemExample.setForCase(caseInstance);
        final List<MINUTES_AgendaItem> agendaItemsList = mINUTES_AgendaItemRepository.find(agendaItemExample);
        addContextGroup(base_EntityConverter, agendaItemsList, "Agendapunkte", "agendaitems", search, resultWithGroups, resultFormat, resultsLayout);
      }
    }
    return resultWithGroups;
  }

  /**
   * For a business case the image is the first non-empty one of customer, organization, contact
   * and case type; every other type uses the base class rule.
   */
  @Override
  public ObjectRef getPrimaryImageRef(IBASE_Object instance) {
    ObjectRef primaryImageRef = null;
    if (instance != null && instance instanceof ICASE_BusinessCase) {
      final ICASE_BusinessCase businessCase = (ICASE_BusinessCase) instance;

      primaryImageRef = getFirstPrimaryImageNotEmpty(businessCase.getCustomer(), businessCase.getOrganization(), businessCase.getContact(), businessCase.getCasetype());
    } else {
      primaryImageRef = super.getPrimaryImageRef(instance);
    }
    return primaryImageRef;
  }

  /**
   * Fills searchResultEntry for the case entity types and returns whether the type was recognised;
   * the instanceof chain takes the first matching interface. Instance forms and post-processing
   * run after the chain for every instance, including one that was not recognised.
   */
  @Override
  public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
    boolean converted = false;

    if (instance instanceof ICASE_BusinessCase) {
      converted = true;
      
      base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat, true);

      final ICASE_BusinessCase businessCase = (ICASE_BusinessCase) instance;

      // The case's own image wins, then the customer's, contact's and supplier's.
      setFirstPrimaryImageNotEmpty(searchResultEntry, businessCase, businessCase.getCustomer(), businessCase.getContact(), businessCase.getSupplier());

      // Actual dates take precedence over planned ones: with no actual start but a planned start,
      // the planned start becomes timestampFrom.
      searchResultEntry.setTimestampFrom(DateUtils.getFirstNotEmpty(businessCase.getStartdateis(), businessCase.getStartdateplan()));
      searchResultEntry.setTimestampTo(DateUtils.getFirstNotEmpty(businessCase.getEnddateis(), businessCase.getEnddateplan()));

      searchResultEntry.addCustomField("lastmodifiedgroup", dateUtils.getDateGroup(instance.getObjlastmodified()));
      searchResultEntry.addCustomFieldValueDirect("currentnumber", businessCase.getCurrentnumber());

      // A time tracking create action is added only when the case type's timetracking flag is
      // TRUE; a null flag counts as off.
      if(businessCase.getCasetype() != null && Boolean.TRUE.equals(businessCase.getCasetype().getTimetracking())) {
        Map<String, Object> payload = newHashMap();
        payload.put("secownerassignment", userContext.getCurrentAssignmentId());
        payload.put("workrangeRangeTo", DateUtils.now());
        payload.put("businesscase", businessCase.getId());
        payload.put("project", businessCase.getProjectId());
        
        // The activity's default chargeability is stored first and then overwritten by the case
        // type's own chargeability when that is set, so the type wins; an activity default of X
        // and a type value of Y give Y.
        if(businessCase.getCasetype() != null) {
          if(businessCase.getCasetype().getTimetrackingDefaultActivity() != null) {
            payload.put("projectActivity", businessCase.getCasetype().getTimetrackingDefaultActivity().getId());
            if(businessCase.getCasetype().getTimetrackingDefaultActivity().getDefaultChargability() != null) {
              payload.put("chargeability", businessCase.getCasetype().getTimetrackingDefaultActivity().getDefaultChargability().name());
            }
          }
          
          if(businessCase.getCasetype().getChargeability() != null) {
            payload.put("chargeability", businessCase.getCasetype().getChargeability().name());
          }
        }
        
        CockpitFormAction createInSidebar = CockpitFormActionUtils.createInSidebar(userContext.getClientType(), "module_1_1-timetracking-timetracking_entry", 21, payload);
        searchResultEntry.addFormAction(createInSidebar);
      }
      
      
      // Every business case card gets a minute create action, prefilled with the current
      // assignment, the current time, the case, its project and its German subject.
      Map<String, Object> payload = newHashMap();
      payload.put("secownerassignment", userContext.getCurrentAssignmentId());
      payload.put("eventTimespanRangeFrom", DateUtils.now());
      payload.put("forCase", businessCase.getId());
      payload.put("project", businessCase.getProjectId());
      payload.put("subjectMLString_de", businessCase.getSubjectMLString_de());
      CockpitFormAction createInSidebar = CockpitFormActionUtils.createInSidebar(userContext.getClientType(), "module_1_1-minutes-minutes_minute", 20, payload);
      searchResultEntry.addFormAction(createInSidebar);
      
      // Roles passed to processMonitoringAndPhases in the related-data section below.
      List<String> adminRolesList = newArrayList();
      adminRolesList.add("FEATURE::1_1::BUSINESSCASE_MANAGEORDERS@ROLE_ADMINISTRATOR");
      adminRolesList.add("FEATURE::1_1::TASK_TASKMANAGEMENT@ROLE_ADMINISTRATOR");

      // Each requested result field has the form 'prefix.attr'. 'customFields' reads values from
      // the case and 'procex' reads process variables; any other prefix is only logged.
      if (search != null && search.getResultFields() != null) {
        Map<String, Object> processVariablesForInstance = null;
        for(String resultField : search.getResultFields()) {
          String prefix = substringBefore(resultField, ".");
          String attr = substringAfter(resultField, ".").trim();
          if("customFields".equalsIgnoreCase(prefix)) {
            switch(attr) {
              // Sums order entry amounts whose unit name contains 'Stunde' or 'Hour'. Entries of 8
              // Stunden, 4 Hours and 2 pieces give 12. Without the INVOICING role the field is
              // still sent, as 0.
              case "orderscopehourssum":
                BigDecimal hoursSum = BigDecimal.ZERO;
                if(userContext.hasRole("INVOICING")) {
                  for(ICASE_OrderEntry orderEntry : businessCase.getCaseentries()) {
                    if(orderEntry.getAmount() !=null && orderEntry.getAmountUnt() != null && containsIgnoreCaseOfAny(orderEntry.getAmountUnt().getSubjectMLString(), "Stunde", "Hour")) {
                      hoursSum = hoursSum.add(orderEntry.getAmount());
                    }
                  }
                }
                searchResultEntry.addCustomFieldValueDirect(attr, hoursSum);
                break;
              default:
                // Any other attribute is read through its getter by reflection, and a null value
                // adds nothing. A related object becomes a sidebar action labelled by the
                // endpoint's last segment plus the attribute, so
                // 'module_1_1-businesscase-case_businesscase' and 'customer' give
                // 'case_businesscase_customer'. Other values are copied into the card directly.
                Object value = ClassUtils.invokeGetterMethod(instance, attr);
                if(value != null) {
                  String mlAttr = CockpitAdapterConverter.getAdapterEndpointName(instance);
                  mlAttr = substringAfterLast(mlAttr, "-")+"_"+attr;
                  if(value instanceof IBASE_Object) {
                    CockpitActionUtils.addAction(searchResultEntry, attr, mlAttr, (IBASE_Object)value, USERXPActionTarget.sidebar);

                  } else {
                    searchResultEntry.addCustomFieldValueDirect(attr, value);
                  }
                }
            }
          }
          
          if("procex".equalsIgnoreCase(prefix)) {
            // Process variables are loaded at most once per instance, on the first 'procex' field,
            // and reused for the remaining fields.
            if(processVariablesForInstance == null) {
              processVariablesForInstance = procex_PublicService.getProcessVariablesForInstance(instance);
            }
            
            // 'procex.approverRef' reads the variable 'approver', treats a string value as an
            // object id, and stores a reference to that object under 'approver'. Non-string values
            // are skipped.
            if(StringUtils.endsWith(attr, "Ref")) {
              String attrPure = StringUtils.substringBefore(attr, "Ref");
              Object value = processVariablesForInstance.get(attrPure);
              if(value != null && value instanceof String) {
                IBASE_Object refInstance = classManager.getObjectById(value.toString(), true);
                ObjectRef ref = ObjectRefUtils.newRef(refInstance);
                searchResultEntry.addCustomFieldValueDirect(attrPure, ref);
              }
            } else {
              searchResultEntry.addCustomFieldValueDirect(attr, processVariablesForInstance.get(attr));
            }
          }
          
          if(!("customFields".equalsIgnoreCase(prefix) || "procex".equalsIgnoreCase(prefix))) {
            // not supported!
            LOGGER.warn("Prefix {} not matched", prefix);
          }
        }
      }
      
      // Net and gross totals sum the order entries only for users with the INVOICING role,
      // skipping null prices. Other users still receive both fields, as 0.
      BigDecimal totalNetValue = BigDecimal.ZERO;
      BigDecimal totalGrossValue = BigDecimal.ZERO;
      
      
      if(userContext.hasRole("INVOICING")) {
        for(ICASE_OrderEntry orderEntry : businessCase.getCaseentries()) {
          if(orderEntry.getTotalpricenet() != null) {
            totalNetValue = totalNetValue.add(orderEntry.getTotalpricenet());
          }
          if(orderEntry.getTotalpricegross() != null) {
            totalGrossValue = totalGrossValue.add(orderEntry.getTotalpricegross());
          }
        }
      }
      searchResultEntry.addCustomFieldValueDirect("totalNet", totalNetValue);
      searchResultEntry.addCustomFieldValueDirect("totalGross", totalGrossValue);
      
      // The campaign action is always added; the assignee action is added only on a Kanban board.
      CockpitActionUtils.addAction(searchResultEntry, "campaign",  "case_BusinessCase_campaign", businessCase.getCampaign(), USERXPActionTarget.sidebar);
      
      if(CockpitResultsLayout.KANBAN.equals(resultsLayout)) {
        CockpitActionUtils.addAction(searchResultEntry, "assignee",  "task_Task_assignedToAssignment", businessCase.getAssignedToAssignment(), USERXPActionTarget.sidebar);
      }
      
      // These parameters identify the case to the dashboards opened below.
      Map<String, Object> overrideParams = newHashMap();
      overrideParams.put("objEntity", CockpitAdapterConverter.getAdapterEndpointName(instance));
      overrideParams.put("objObjId", businessCase.getId());
      
      // Only the DEFAULTWITHRELATED format adds the related object, channels, dashboards and
      // monitoring data.
      if (CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
        if(isNotBlank(businessCase.getObjectInstance())) {
          // The related object appears only when its id resolves; otherwise the field is left out.
          IBASE_Object contextObject = classManager.getObjectById(businessCase.getObjectInstance(), false);
          if(contextObject != null) {
            CockpitRestDefault contextObjectRef = new CockpitRestDefault();
            CockpitActionUtils.performBaseConversion(contextObjectRef, contextObject, resultsLayout, CockpitResultFormat.OBJECTPOINTER);
            searchResultEntry.addCustomField("objectInstance", contextObjectRef);
          }
        }

        cockpitRestDefaultUtils.processChannelsForInstance(instance, searchResultEntry, resultFormat, resultsLayout);
        
        // Each dashboard has its own gate: time tracking needs its app role, files need both
        // folder fields set, and finance needs a prime client plus the budgeting role, opening as
        // a modal on the web page.
        if (userContext.hasRole("APP::1_1::TIMETRACKING")) {
          CockpitFormAction openTimetrackingDashboard = openDashboard("play", getLocalized("Zeitaufzeichnungen", "Time Tracking"),
              "timnetracking01", "c365-timetracking-case-dashboard", sortOrder, overrideParams, resultFormat, resultsLayout);
          searchResultEntry.addFormAction(openTimetrackingDashboard);
        }
          
        if(isNotBlank(businessCase.getDtx_FolderName()) && isNotBlank(businessCase.getDtx_ownCloudCurrentFolder())) {
          CockpitFormAction openFileBrowser = openDashboard("play", "Dateien",
              "filebrowser", "c365-filebrowser", sortOrder, overrideParams, resultFormat, resultsLayout);
          searchResultEntry.addFormAction(openFileBrowser);
        }

        if(userContext.isPrimeClient() && userContext.hasRole("APP::1_1::BUDGETING")) {
          CockpitFormAction openFinanceDashboard = openDashboard("play", "Finanzen / Budget",
              "financebudet", "c365-costunit-dashboard", sortOrder, overrideParams, resultFormat, resultsLayout);
          if(userContext.isWebSeite()) {
            openFinanceDashboard.setTarget(USERXPActionTarget.modal);
          }
          searchResultEntry.addFormAction(openFinanceDashboard);
        }

        cockpitRestDefaultUtils.processMonitoringAndPhases(instance, businessCase.getFollowuptasks(), searchResultEntry, search, resultWithGroups, adminRolesList);
      }
      // Every business case card links to its Kanban board, whatever the format, through a path
      // built from the case id.
      searchResultEntry.addFormAction(CockpitFormActionHelper.navigate("pi pi-sliders-v", "Kanban Board", "poll", 45, "/apps/kanban/businesscase/" + instance.getId() ));
    } else if (instance instanceof ICASE_Record) {
      // A record uses its own image first, then its customer's and contact's.
      final ICASE_Record record = (ICASE_Record) instance;

      converted = true;
      base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

      setFirstPrimaryImageNotEmpty(searchResultEntry, record, record.getCustomer(), record.getContact());
    } else if (instance instanceof ICASE_OrderEntry) {
      // Order entries are tested before the ICASE_Entry branch, so an object matching both
      // interfaces takes the product image here.
      final ICASE_OrderEntry orderEntry = (ICASE_OrderEntry) instance;

      converted = true;
      base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

      setFirstPrimaryImageNotEmpty(searchResultEntry, orderEntry, orderEntry.getProduct());
    } else if (instance instanceof ICASE_SupplierRecord) {
      final ICASE_SupplierRecord supplierRecord = (ICASE_SupplierRecord) instance;

      converted = true;
      base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

      setFirstPrimaryImageNotEmpty(searchResultEntry, supplierRecord, supplierRecord.getSupplier());
    } else if (instance instanceof ICASE_Entry) {
      converted = true;

      base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
    } else if (instance instanceof ICASE_EntryGroup) {
      converted = true;

      base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
    } else if (instance instanceof ICASE_BusinessCaseType) {
      converted = true;

      // A case type's reports become form actions before the standard conversion, and only when a
      // report list is present.
      ICASE_BusinessCaseType caseType = (ICASE_BusinessCaseType) instance;
      if(caseType != null && caseType.getCasetypeReports() != null) {
        cockpitRestDefaultUtils.getCockpitFormActionUtils()
          .convertReportsToFormActions(searchResultEntry, caseType.getCasetypeReports(), instance, resultFormat, resultsLayout);
      }
      
      base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
    }

    // Runs for every instance after the type chain, so unrecognised instances also receive forms
    // and post-processing.
    cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
    base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);

    return converted;
  }

  /**
   * Lists the seven interfaces that convert recognises, one per branch of its instanceof chain;
   * the two lists must stay in step.
   */
  @Override
  public List<Class<?>> getAppliesToClasses() {
    final List<Class<?>> classes = newArrayList();
    classes.add(ICASE_BusinessCase.class);
    classes.add(ICASE_BusinessCaseType.class);
    classes.add(ICASE_Record.class);
    classes.add(ICASE_SupplierRecord.class);
    classes.add(ICASE_OrderEntry.class);
    classes.add(ICASE_Entry.class);
    classes.add(ICASE_EntryGroup.class);

    return classes;
  }
}
