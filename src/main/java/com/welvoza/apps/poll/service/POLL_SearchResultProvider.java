/*
 * Answers search, named-query and conversion requests for polls, poll entries (questions),
 * responses and response entries, turning each domain object into a CockpitRestDefault row inside
 * a CockpitResultGroup. search picks a repository from the type of the reference object and leaves
 * the work to BASE_EntityConverter. runQuery dispatches on the query name: some branches build and
 * return their own group, and the rest collect instances and pass them to runQueryFilter for
 * filtering and paging. The convert overloads build each row by type and call themselves for
 * nested questions, carrying the active question and response ids so each entry can show its
 * answer state and form link.
 */
package com.welvoza.apps.poll.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditentry.GOVERNANCE_AuditEntry;
import com.welvoza.server.core.domain.module_1_1.governance.governance_auditplanentry.GOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.domain.module_1_1.poll.poll_entry.POLL_Entry;
import com.welvoza.server.core.domain.module_1_1.poll.poll_poll.POLL_Poll;
import com.welvoza.server.core.domain.module_1_1.poll.poll_response.POLL_Response;
import com.welvoza.server.core.domain.module_1_1.poll.poll_responseentry.POLL_ResponseEntry;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_entry.IPOLL_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_poll.IPOLL_Poll;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_response.IPOLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_responseentry.IPOLL_ResponseEntry;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_softwarefeature.ISERVICE_SoftwareFeature;
import com.welvoza.server.core.facade.forms.ICockpitFormsProvider;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitContextProvider;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.governance.governance_auditentry.GOVERNANCE_AuditEntryRepository;
import com.welvoza.server.core.repository.module_1_1.poll.poll_entry.POLL_EntryRepository;
import com.welvoza.server.core.repository.module_1_1.poll.poll_poll.POLL_PollRepository;
import com.welvoza.server.core.repository.module_1_1.poll.poll_response.POLL_ResponseRepository;
import com.welvoza.server.core.repository.module_1_1.poll.poll_responseentry.POLL_ResponseEntryRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.BASE_SearchUtils;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.CockpitRestUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.Repository;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.ui.TreeNode;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.adapter.facade.utils.UserContextClientType;
import io.promind.utils.ClassUtils;
import io.promind.utils.JsonUtils;
import io.promind.utils.NumberUtils;
import io.promind.utils.StringUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service under this bean name, and it covers the four poll entity classes
 * listed by getAppliesToClasses; the injected repositories and services are its only fields
 * besides the logger.
 */
@Service("poll_SearchResultProvider")
public class POLL_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter, ICockpitContextProvider {

  /** Serial Version UID */
  private static final long serialVersionUID = 1L;

  private static final Logger LOGGER = LoggerFactory.getLogger(POLL_SearchResultProvider.class);

  @Autowired
  private ClassManager classManager;
  @Autowired
  private BASE_SearchUtils base_SearchUtils;
  @Autowired
  private BASE_QueryService base_QueryService;
  @Autowired
  private GenericSearchService genericSearchService;
  @Autowired
  private CockpitRestDefaultUtils cockpitRestDefaultUtils;
  
  /**
   * Used only when a poll entry's result fields ask for customFields.auditPlan, to find audit
   * entries that reference one of the entry's tags.
   */
  @Autowired
  private GOVERNANCE_AuditEntryRepository gOVERNANCE_AuditEntryRepository;


  @Autowired
  private BASE_EntityConverter base_EntityConverter;

  @Autowired
  private POLL_PollRepository pOLL_PollRepository;
  @Autowired
  private POLL_EntryRepository pOLL_EntryRepository;
  @Autowired
  private POLL_ResponseRepository pOLL_ResponseRepository;
  @Autowired
  private POLL_ResponseEntryRepository pOLL_ResponseEntryRepository;

  /**
   * Supplies the answers of a response (responseDetails) and a single answer for a response and
   * question pair (getResponse); both are used inside convert.
   */
  @Autowired
  private POLL_Service poll_Service;

  /**
   * No help content is offered for poll entities.
   */
  @Override
  public Help getHelp() {
    return null;
  }

  /**
   * The qualifier picks the forms provider bean registered under the name cockpitFormsService.
   */
  @Autowired
  @Qualifier("cockpitFormsService")
  private ICockpitFormsProvider cockpitFormsService;

  /**
   * Claims the two query families whose names carry an object id, so they are accepted whatever
   * the search, user type or authentication state; every other name, including the fixed names
   * handled in runQuery, is decided by the base class.
   */
  @Override
  public boolean isQueryAvailable(String queryName, CockpitSearch search, UserContextClientType forType, boolean fullAuthenticated) {

    if (StringUtils.containsIgnoreCaseInAny(queryName, new String[] {"pollResponsesFor_", "pollEntriesFor_"})) {
      return true;
    }

    return super.isQueryAvailable(queryName, search, forType, fullAuthenticated);
  }

  /**
   * Resolves one repository from the reference object's type; for example, an IPOLL_Entry searches
   * only the entry repository. A null reference, a response entry or any other type leaves repo
   * null, and then only a full-text search queries the fallback repositories, otherwise an empty
   * new result is returned.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  @Override
  public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout,
      int startIndex, int pageSize, boolean fullTextSearch) {
    CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
    Repository<?, ?> repo = null;
    // The full-text fallback holds only the poll repository, so a full-text search without a typed
    // reference finds polls only.
    Repository<?, ?>[] repos = new Repository<?, ?>[] {pOLL_PollRepository};

    if (refObject instanceof IPOLL_Poll) {
      repo = pOLL_PollRepository;
    } else if (refObject instanceof IPOLL_Entry) {
      repo = pOLL_EntryRepository;
    } else if (refObject instanceof IPOLL_Response) {
      repo = pOLL_ResponseRepository;
    }

    if (repo != null) {
      base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
    } else if (fullTextSearch) {
      base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
    }

    return result;
  }


  /**
   * Dispatches on the query name. The pollResponsesFor_, pollEntriesFor_, allPolls and
   * pollResponse branches fill one group and return at once. The tag, polls, entries, responses
   * and responseentries branches only fill instances or queryResults and fall through to
   * runQueryFilter, which applies the search filter and the startIndex/pageSize paging. A name
   * matching no branch falls through with an empty list.
   */
  @SuppressWarnings({"unchecked"})
  public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex,
      int pageSize) {
    List<CockpitResultGroup> groupList = Lists.newArrayList();
    List<CockpitFormAction> actionsList = Lists.newArrayList();
    List<IBASE_Object> queryResults = Lists.newArrayList();
    // One group is shared by whichever branch returns early; it is added to groupList even when no
    // rows were put into it.
    CockpitResultGroup group = new CockpitResultGroup();
    List<POLL_Entry> entriesList = null;
    List<? extends IBASE_Object> instances = null;
 
    // A tag given in the search under the key "tag" wins over the name suffix; for example,
    // "pollRootsWithTag_security" without such a value yields the tag "security". A resolved tag
    // returns the software feature roots carrying it, not polls. An unknown tag logs a warning and
    // yields nothing, while a blank tag lists all polls.
    if (StringUtils.startsWithIgnoreCase(queryName, "pollRootsWithTag_")) {
      String tag = null;
      if (search != null && search.getAnyValueFor("tag") != null) {
        tag = search.getAnyValueForAsString("tag");
      }
      if (tag == null && StringUtils.startsWithIgnoreCase(queryName, "pollRootsWithTag_")) {
        tag = StringUtils.substringAfter(queryName, "pollRootsWithTag_");
      }
      if (StringUtils.isNotBlank(tag)) {
        ITAG_Tag tagObject = base_SearchUtils.resolveTag(tag);
        if (tagObject != null) {
          Map<String, Object> queryParams = Maps.newHashMap();
          queryParams.put("tag", tagObject);
          List<ISERVICE_SoftwareFeature> features = base_QueryService.runNamedQuery("service.featureRootsWithTag", queryParams, AccessFor.FIND_INTERNAL);
          for (ISERVICE_SoftwareFeature feature : features) {
            queryResults.add(feature);
          }
        } else {
          LOGGER.warn("Tag {} could not be found", tag);
        }
      } else {
        instances = pOLL_PollRepository.find();
      }
      // Instance forms for the poll entity are attached in every case of this branch, including
      // when the tag is not found.
      cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-poll-poll_poll");
    } else if (StringUtils.equalsIgnoreCase(queryName, "polls")) {
      instances = pOLL_PollRepository.find();
      cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-poll-poll_poll");
    } else if (StringUtils.equalsIgnoreCase(queryName, "entries")) {
      instances = pOLL_EntryRepository.find();
      cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-poll-poll_entry");
    } else if (StringUtils.equalsIgnoreCase(queryName, "responses")) {
      instances = pOLL_ResponseRepository.find();
      cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-poll-poll_response");
    } else if (StringUtils.equalsIgnoreCase(queryName, "responseentries")) {
      instances = pOLL_ResponseEntryRepository.find();
      cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-poll-poll_responseentry");
    } else if (StringUtils.startsWithIgnoreCase(queryName, "pollResponsesFor_")) {
      // The id of the object whose responses are wanted is obtained by the inherited helper from
      // the text after the prefix or from the forObjId search value.
      String responsesForKey = getIdentifierAfterSplitOrById(queryName, "pollResponsesFor_", search, "forObjId");
      // Null is returned for a blank key or an unknown object, and the group then goes back empty.
      entriesList = processEntriesList(search, responsesForKey);

      if (entriesList != null && !entriesList.isEmpty()) {
        List<IPOLL_ResponseEntry> pollResponseEntriesResult = Lists.newArrayList();
        // All entry ids are gathered first so a single named query can fetch the response entries
        // for every question at once.
        List<String> pollEntryIds = Lists.newArrayList();
        if (entriesList != null) {
          for (POLL_Entry pollEntry : entriesList) {
            pollEntryIds.add(pollEntry.getId());
          }
        }
        List<CockpitRestDefault> searchResultEntriesList = Lists.newArrayList();
        Map<String, Object> queryParams = Maps.newHashMap();
        queryParams.put("entryIds", pollEntryIds);
        List<POLL_ResponseEntry> responseEntries = base_QueryService.runNamedQuery("poll_ResponseEntry.forEntries", queryParams);
        boolean skipEntry = false;
        for (POLL_ResponseEntry responseEntry : responseEntries) {
          skipEntry = false;
          // Response entries already taken are skipped (by equals), as are entries with no
          // resolvedBy set.
          if (!pollResponseEntriesResult.contains(responseEntry) && responseEntry.getResolvedBy() != null) {
            pollResponseEntriesResult.add(responseEntry);
            CockpitRestDefault resultEntry = new CockpitRestDefault();
            // The inherited six-argument convert fills the standard fields before the response
            // data is merged in.
            convert(resultEntry, responseEntry, search, resultWithGroups, resultFormat, resultsLayout);
            // If parsing the response data throws, skipEntry stays false, so the row is still
            // added with only its converted fields.
            try {
              Map<String, Object> responseData = CockpitRestUtils.processBodySingle(responseEntry.getResponseData());
              // ratingValue is the text after the first occurrence of "mat" in the rating value; a
              // response without a non-null rating is parsed but left out of the result.
              if (responseData.containsKey("rating") && responseData.get("rating") != null) {
                String ratingValue = StringUtils.substringAfter(responseData.get("rating").toString(), "mat");
                responseData.put("ratingValue", ratingValue);
              } else {
                // An entry without a rating is still parsed but is not added to the result.
                skipEntry = true;
              }

              // Every key of the parsed response data becomes a custom field, including the
              // derived ratingValue.
              for (Map.Entry<String, Object> responseDataEntry : responseData.entrySet()) {
                resultEntry.addCustomFieldValueDirect(responseDataEntry.getKey(), responseDataEntry.getValue());
              }
            } catch (Exception e) {
              // ignore
            }
            if (!skipEntry) {
              searchResultEntriesList.add(resultEntry);
            }
          }
        }
        for (CockpitRestDefault searchResultEntry : searchResultEntriesList) {
          group.addData(searchResultEntry);
        }
      }
      groupList.add(group);
      return groupList;
    } else if (StringUtils.startsWithIgnoreCase(queryName, "pollEntriesFor_")) {
      // Same key resolution as the responses branch; each entry is converted once in list order,
      // with no filtering or paging.
      String entriesForKey = getIdentifierAfterSplitOrById(queryName, "pollEntriesFor_", search, "forObjId");
      entriesList = processEntriesList(search, entriesForKey);

      if (entriesList != null && !entriesList.isEmpty()) {
        List<CockpitRestDefault> searchResultEntriesList = Lists.newArrayList();

        for (POLL_Entry pollEntry : entriesList) {
          CockpitRestDefault resultEntry = new CockpitRestDefault();
          convert(resultEntry, pollEntry, search, resultWithGroups, resultFormat, resultsLayout);
          searchResultEntriesList.add(resultEntry);
        }

        for (CockpitRestDefault searchResultEntry : searchResultEntriesList) {
          group.addData(searchResultEntry);
        }
      }

      if (!actionsList.isEmpty()) {
        resultWithGroups.setActions(actionsList);
      }
      groupList.add(group);
      return groupList;
    } else if (StringUtils.equalsIgnoreCase(queryName, "allPolls")) {
      // Loads every poll response, then filters and pages them in memory with the generic search
      // service.
      List<POLL_Response> allPolls = pOLL_ResponseRepository.find();

      // apply filter
      FilteredSearchResult filteredResults = genericSearchService.filter(search, allPolls, startIndex, pageSize);
      // conversion
      List<CockpitRestDefault> searchResultEntriesList = Lists.newArrayList();
      // Only the filtered page is converted; convertToResultGroup then moves the filter result's
      // information onto the group before the rows are added.
      base_EntityConverter.convertList(searchResultEntriesList, filteredResults.getFilteredResults(), resultWithGroups, resultFormat, resultsLayout);
      filteredResults.convertToResultGroup(group);

      for (CockpitRestDefault searchResultEntry : searchResultEntriesList) {
        group.addData(searchResultEntry);
      }

      if (!actionsList.isEmpty()) {
        resultWithGroups.setActions(actionsList);
      }
      groupList.add(group);
      return groupList;
    } else if (StringUtils.equalsIgnoreCase(queryName, "pollResponse")) {
      // This branch reads its ids from the search, so it needs a non-null search.
      String responseId = search.getAnyValueForAsString("responseId");
      String questionId = search.getAnyValueForAsString("questionId");

      POLL_Response pollResponse = pOLL_ResponseRepository.getById(responseId);

      List<CockpitRestDefault> searchResultEntriesList = Lists.newArrayList();
      CockpitRestDefault pollResponseData = new CockpitRestDefault();
      // Calls the nine-argument convert with the requested question and response ids, so the row's
      // activeQuestion is the asked-for question and its answer state and form are filled.
      convert(pollResponseData, questionId, responseId, pollResponse, search, resultWithGroups, resultFormat, resultsLayout, 1);
      searchResultEntriesList.add(pollResponseData);

      for (CockpitRestDefault searchResultEntry : searchResultEntriesList) {
        group.addData(searchResultEntry);
      }

      if (!actionsList.isEmpty()) {
        resultWithGroups.setActions(actionsList);
      }
      groupList.add(group);
      return groupList;
    }

    // Only the fall-through branches reach this point; their instances are merged with any tag
    // query results before filtering.
    if (instances != null) {
      for (IBASE_Object instance : instances) {
        queryResults.add(instance);
      }
    }

    return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
  }

  /**
   * Resolves the poll entries for the object with the given key.
   *
   * @param search
   * @param entriesForKey
   */
  private List<POLL_Entry> processEntriesList(CockpitSearch search, String entriesForKey) {
    // A poll yields its own entries, and any other object found by id (such as a software feature)
    // is passed as "feature" to the named query poll_Entry.byFeature; a blank key or unknown id
    // gives null.
    List<POLL_Entry> entriesList = null;
    if (StringUtils.isNotBlank(entriesForKey)) {
      IBASE_Object entriesForObj = classManager.getObjectById(entriesForKey, false);
      if (entriesForObj instanceof IPOLL_Poll) {
        // The cast targets the concrete POLL_Poll class, not just the interface checked above.
        POLL_Poll poll = (POLL_Poll) entriesForObj;
        if (poll != null) {
          entriesList = poll.getPollEntries();
        }
      } else if (entriesForObj != null) {
        Map<String, Object> queryParams = Maps.newHashMap();
        queryParams.put("feature", entriesForObj );
        entriesList = base_QueryService.runNamedQuery("poll_Entry.byFeature", queryParams);
      }
    }
    return entriesList;
  }


  /**
   * Delegates with no active question or response id, so entries converted this way carry no
   * answer state and no form reference.
   */
  @Override
  public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat,
      CockpitResultsLayout resultsLayout, int sortOrder) {
    return convert(searchResultEntry, null, null, instance, search, resultFilters, resultFormat, resultsLayout, sortOrder);
  }

  /**
   * Builds one row by type, checked in this order: poll, response entry, response, entry. A null
   * or unrelated instance returns false and skips post-processing. Response rows call this method
   * again for the active question and for every question of the poll.
   */
  @SuppressWarnings("unchecked")
  public boolean convert(CockpitRestDefault searchResultEntry, String activeQuestionId, String activeResponseId, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters,
      CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {


    boolean converted = false;
    if (instance instanceof IPOLL_Poll) {
      converted = true;
      IPOLL_Poll poll = (IPOLL_Poll) instance;
      // The tree format needs a non-null search. The label-only root only collects children:
      // convertNode adds one node for the poll under it, so "tree" holds that poll node with one
      // child per entry.
      if ("TREELIST".equals(search.getFormat())) {
        List<TreeNode> treeNodes = Lists.newArrayList();
        TreeNode pollTree = new TreeNode();
        pollTree.setLabel(poll.getObjname());
        pollTree.setIcon("pi pi-fw pi-sitemap");
        pollTree.setSelectable(false);
        pollTree.setExpanded(true);
        // Create tree structure
        List<String> idsProcessed = Lists.newArrayList();
        convertNode(poll, pollTree, idsProcessed);
        if (pollTree != null && pollTree.getChildren() != null) {
          for (TreeNode childNode : pollTree.getChildren()) {
            treeNodes.add(childNode);
          }
        }
        searchResultEntry.addCustomFieldValueDirect("tree", treeNodes);
      }

      CockpitActionUtils.performBaseConversion(searchResultEntry, poll, resultsLayout, resultFormat);
      cockpitRestDefaultUtils.appendInstanceForms(resultFilters, search, "module_1_1-poll-poll_poll");
      
    } else if (instance instanceof IPOLL_ResponseEntry) {
      converted = true;
      IPOLL_ResponseEntry entry = (IPOLL_ResponseEntry) instance;
      CockpitActionUtils.performBaseConversion(searchResultEntry, entry, resultsLayout, resultFormat);
      if (CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
        // Links to the resolver and the parent response are added only when related data is
        // requested, and open in the sidebar.
        CockpitActionUtils.addAction(searchResultEntry, "resolvedBy", "poll_ResponseEntry_resolvedBy", entry.getResolvedBy(), USERXPActionTarget.sidebar);
        CockpitActionUtils.addAction(searchResultEntry, "forResponse", "poll_ResponseEntry_forResponse", entry.getForResponse(), USERXPActionTarget.sidebar);
      }

      cockpitRestDefaultUtils.appendInstanceForms(resultFilters, search, "module_1_1-poll-poll_responseentry");
    } else if (instance instanceof IPOLL_Response) {
      converted = true;
      IPOLL_Response pollResponse = (IPOLL_Response) instance;
      // Every response row gets a navigation action to the poll app path for this response id,
      // weighted 100.
      CockpitActionUtils.performBaseConversion(searchResultEntry, instance, resultsLayout, resultFormat);
      // Navigation to the questions of this response
      CockpitFormAction toPoll = CockpitFormActionHelper.navigate("pi pi-question-circle", "Fragen", "questions", 100, "apps/poll/" + pollResponse.getId());
      searchResultEntry.addFormAction(toPoll);
      
      
      // Progress, questions and the active question are computed only for related results, and
      // only when the response has a poll.
      if (CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
        int questionsTotal = 0;
        int questionsAnswered = 0;  
        if (pollResponse.getForPoll() != null) {
          // active question (set for forms!)
          IPOLL_Entry currentQuestion = null; 
          // The active question is matched by id among the poll's entries; if no id is given or
          // none matches, the first entry is used.
          if (StringUtils.isNotBlank(activeQuestionId)) {
            for (IPOLL_Entry question : pollResponse.getForPoll().getPollEntries()) {
              if (activeQuestionId.equals(question.getId())) {
                currentQuestion = question;
                break;
              }
            }
          }
          List<IPOLL_ResponseEntry> responseAnswers = poll_Service.responseDetails(pollResponse);
          if (currentQuestion == null && pollResponse.getForPoll() != null && !pollResponse.getForPoll().getPollEntries().isEmpty()) {
            currentQuestion = pollResponse.getForPoll().getPollEntries().get(0);
          }
          CockpitRestDefault activeQuestion = new CockpitRestDefault();
          // The requested ids are passed on, not the chosen entry's id, so a question picked by
          // default shows answer state and form only when both ids were supplied. If the poll has
          // no entries the question is null, convert returns false, and an empty activeQuestion is
          // still added.
          convert(activeQuestion, activeQuestionId, activeResponseId, currentQuestion, search, resultFilters, resultFormat, resultsLayout, 1 );
          searchResultEntry.addCustomField("activeQuestion", activeQuestion);
          if (pollResponse.getForPoll() != null && pollResponse.getForPoll().getPollEntries() != null) {
            List<CockpitRestDefault> questions = Lists.newArrayList();
            List<? extends IPOLL_Entry> entryQuestions = pollResponse.getForPoll().getPollEntries();
            // Questions are emitted ordered by the text of itemIdentifier.
            ListUtils.sortByText(entryQuestions, "itemIdentifier");
            for ( IPOLL_Entry pollEntry : entryQuestions) {
              CockpitRestDefault question = new CockpitRestDefault();
              // Each question is converted with its own id as the active question id, so with an
              // active response id every question row gets its own answer state and form.
              convert(question, pollEntry.getId(), activeResponseId, pollEntry, search, resultFilters, resultFormat, resultsLayout, 1 );
              questions.add(question);
              questionsTotal++;
              
              // Only the first answer whose entry id matches decides, and it counts as answered
              // only in the COMPLETED state group; later answers for the same question are
              // ignored.
              for (IPOLL_ResponseEntry answer : responseAnswers) {
                if(answer.getForEntryId() != null && answer.getForEntryId().equals(pollEntry.getId())) {
                  if(STATE_statusgroup.COMPLETED.equals(answer.getCurrentstategroup())) {
                    questionsAnswered++;
                  }
                  break;
                }
              }
            }
            if (!questions.isEmpty()) {
              searchResultEntry.addCustomField("questions", questions);
            }
          }
        }
        
        // Zero when nothing is answered. The ratio is rounded to two decimals before multiplying,
        // so the result is a whole percent: 2 of 3 gives 0.67, then 67.00; 1 of 8 gives 0.125,
        // which rounds to 0.13, then 13.00.
        BigDecimal progressInPerc = BigDecimal.ZERO;
        if (questionsAnswered > 0 && questionsTotal > 0) {
          progressInPerc = new BigDecimal(questionsAnswered).divide(new BigDecimal(questionsTotal), 2, RoundingMode.HALF_UP).multiply(new BigDecimal(100));
        }
        searchResultEntry.addCustomField("progressInPerc", NumberUtils.roundFormatted(progressInPerc));

        cockpitRestDefaultUtils.addObjectInstanceField(searchResultEntry, "objectInstance", "poll_Response_objectInstance", pollResponse.getObjectInstance());
        cockpitRestDefaultUtils.processMonitoringAndPhases(instance, pollResponse.getFollowuptasks(), searchResultEntry, search, resultFilters, null);
        cockpitRestDefaultUtils.addAssignmentFields(searchResultEntry, search, resultFilters, resultsLayout, pollResponse);
      }
      // Runs for every response row, whatever the result format, with the response and its poll
      // passed as image sources.
      base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry, pollResponse, pollResponse.getForPoll());
    } else if (instance instanceof IPOLL_Entry) {
      converted = true;
      IPOLL_Entry pollEntry = (IPOLL_Entry) instance;
 
      CockpitActionUtils.performBaseConversion(searchResultEntry, pollEntry, resultsLayout, resultFormat);
      // Explanation and itemIdentifier are set for every entry row, whatever the result format.
      searchResultEntry.addCustomField("explanation", pollEntry.getExplanation());
      searchResultEntry.addCustomFieldValueDirect("itemIdentifier", pollEntry.getItemIdentifier());

      // The result fields are worked through only for related results whose entry data is valid
      // JSON, since the rating lookups read the parsed map.
      if (CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
        String entryData = pollEntry.getEntryData();
        if (JsonUtils.isJson(entryData, true)) {
          // Define collection type for: Map with content object
          Type typeOfHashMap = new TypeToken<Map<String, Object>>() {
          }.getType();

          try {
            Gson gson = GsonCockpit.createDefault();
            Map<String, Object> varMap = gson.fromJson(entryData, typeOfHashMap);

            List<? extends ITAG_Tag> entryTags = pollEntry.getEntryTags();

            if (search.getResultFields() != null) {
              for (String resultField : search.getResultFields()) {
                // A result field such as "customFields.domain" splits at its first dot into prefix
                // "customFields" and attribute "domain"; fields with other prefixes are ignored.
                String prefix = StringUtils.substringBefore(resultField, ".");
                String attr = StringUtils.substringAfter(resultField, ".");

                if ("customFields".equalsIgnoreCase(prefix)) {

                  if ("domain".equalsIgnoreCase(attr)) {
                    // Only tags with exactly two or three ancestors become domain actions; tags
                    // with zero, one or four or more ancestors are skipped.
                    if (entryTags != null) {
                      for (ITAG_Tag tag : entryTags) {
                        if (tag.getParent() != null && tag.getParent().getParent() != null) {
                          if (tag.getParent().getParent().getParent() != null) {
                            if (tag.getParent().getParent().getParent().getParent() == null) {
                              CockpitActionUtils.addAction(searchResultEntry, "domain", "poll_entry.entryTags", tag, USERXPActionTarget.sidebar);
                            }
                          } else {
                            CockpitActionUtils.addAction(searchResultEntry, "domain", "poll_entry.entryTags", tag, USERXPActionTarget.sidebar);
                          }
                        }
 
                      }
                    }
                  } else if ("auditPlan".equalsIgnoreCase(attr)) {
                    // For each tag the audit entries referencing it are found by example, and for
                    // each of those the plan entries are queried; the first plan entry found is
                    // added, and the search stops across all tags.
                    if (entryTags != null) {
                      boolean entryFound = false;
                      for (ITAG_Tag tag : entryTags) {

                        GOVERNANCE_AuditEntry example = new GOVERNANCE_AuditEntry(false);
                        example.setPollEntryTag(tag);
                        List<GOVERNANCE_AuditEntry> auditEntries = gOVERNANCE_AuditEntryRepository.find(example);
                        if (auditEntries != null && !auditEntries.isEmpty()) {
                          for (GOVERNANCE_AuditEntry auditEntry : auditEntries) {
                            Map<String, Object> queryParams = Maps.newHashMap();
                            queryParams.put("auditEntry", auditEntry );
                            List<GOVERNANCE_AuditPlanEntry> auditPlanEntries = base_QueryService.runNamedQuery("governance.auditPlanEntryWithEntry", queryParams); 
                            if (auditPlanEntries != null && !auditPlanEntries.isEmpty()) {
                              CockpitActionUtils.addAction(searchResultEntry, "auditPlan", "poll_Response_forAuditPlanEntry", auditPlanEntries.get(0), USERXPActionTarget.sidebar);
                              entryFound = true;
                              break;
                            }
                          }
                          if (entryFound) {
                            break;
                          }
                        }
                      }
                    }
                  } else if (StringUtils.startsWith(attr, "rating")) {
                    // For example, "rating_high_label.value" splits into "rating", "high" and
                    // "label.value", so the lookup reads the "rating" variable's allowedValues,
                    // finds the one whose key is "high", and writes its "label" value under
                    // "rating_high_label". Attributes that do not split into exactly three parts
                    // are ignored.
                    String[] attrParts = attr.split("_");
                    if (attrParts != null && attrParts.length == 3) {
                      String varName = attrParts[0];
                      String varKeyValue = attrParts[1];
                      String attrTargetKey = StringUtils.substringBefore(attrParts[2], ".");
                      String targetAttr = attr.replace(".value", "");

                      // If the entry data has no such variable or no allowedValues list, the
                      // exception jumps to the catch below, and the remaining result fields are
                      // not processed.
                      LinkedTreeMap<String, Object> variableDefinition = (LinkedTreeMap<String, Object>) varMap.get(varName);
                      List<LinkedTreeMap<String, Object>> allowedValuesList = (List<LinkedTreeMap<String, Object>>) variableDefinition.get("allowedValues");
                      for (LinkedTreeMap<String, Object> allowedValue : allowedValuesList) {
                        if (allowedValue.containsKey("key") && StringUtils.equals(allowedValue.get("key").toString(), varKeyValue)) {
                          if (allowedValue.containsKey(attrTargetKey)) {
                            searchResultEntry.addCustomFieldValueDirect(targetAttr, allowedValue.get(attrTargetKey).toString());
                          }
                          break;
                        }
                      }
                    }
                  } else {
                    // Any other attribute is read from the entry by invoking the getter of that
                    // name.
                    searchResultEntry.addCustomFieldValueDirect(attr, ClassUtils.invokeGetterMethod(instance, attr));
                  }

                }
              }
            }
          } catch (Exception e) {
            // The fields added before the failure stay on the row; the message and the raw entry
            // data are logged.
            LOGGER.warn("{} - Could not convert entry data:\n{}", e.getMessage(), entryData);
          }
        }
      }

      // Answer state and the form reference are added only for full rows, and only when both a
      // response id and a question id are active.
      if (!CockpitResultFormat.OBJECTPOINTER.equals(resultFormat)) {
        if (StringUtils.isNotBlank(activeResponseId) && StringUtils.isNotBlank(activeQuestionId)) {

          IPOLL_ResponseEntry responseForQuestion = poll_Service.getResponse(activeResponseId, activeQuestionId, false);
          if (responseForQuestion != null) {
            STATE_statusgroup currentStateGroup = responseForQuestion.getCurrentstategroup();
            CockpitActionUtils.convertCurrentStateGroup(searchResultEntry, currentStateGroup);
          }
          
          // The form action points at this entry's form endpoint and overrides formid, responseId
          // and questionId, so the form opens bound to this response and question.
          if(pollEntry.getBaseForm() != null) {
            List<CockpitFormAction> formRefs = Lists.newArrayList();
            CockpitFormAction formRef = new CockpitFormAction();
            formRef.setEntity("module_1_1-poll-poll_entry");
            formRef.setObjid(instance.getId());
            formRef.setFormEndpoint("/rest/data/module_1_1-poll-poll_entry/"+instance.getId()+"/form");
            formRef.addOverrideParam("formid", pollEntry.getBaseForm().getId());
            formRef.addOverrideParam("responseId", activeResponseId);
            formRef.addOverrideParam("questionId", activeQuestionId);
            formRef.setWeight(100);
            formRefs.add(formRef);
            searchResultEntry.addCustomFieldValueDirect("form", formRefs);
          }
        }
      }
    } 

    // Shared post-processing runs only for rows built by one of the branches above.
    if (converted) {
      base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
    }
    return converted;
  }

  /**
   * Adds a node for the poll, labelled with its subject, under currentNode, and one child node per
   * entry under that poll node. An entry id already in idsProcessed is logged and skipped; entry
   * nodes have no children, so this check guards only against repeated ids in the entry list. When
   * entries exist, setLeaf(true) is called on currentNode, not on the new poll node.
   */
  private void convertNode(IPOLL_Poll instance, TreeNode currentNode, List<String> idsProcessed) {

    TreeNode node = new TreeNode();
    node.setLabel(instance.getSubjectMLString());
    node.setIcon("pi pi-fw pi-chart-bar");
    node.setExpanded(true);

    currentNode.addChild(node);

    List<? extends IPOLL_Entry> children = instance.getPollEntries();
    if (children != null && !children.isEmpty()) {
      currentNode.setLeaf(true);
      for (IPOLL_Entry child : children) {
        if (child != null) {
          if (!idsProcessed.contains(child.getId())) {
            convertNode(child, node, idsProcessed);
            idsProcessed.add(child.getId());
          } else {
            LOGGER.warn("Software feature model: Loop detected and stopped at element {} ({})", child.getObjname(), child.getId());
          }
        }
      }
    }

  }

  /**
   * Entry nodes start collapsed and carry under the data key "search" a prepared search for
   * $risk.aggregationModelDashboard, with the entry id as forMetricAssignment.
   */
  private void convertNode(IPOLL_Entry instance, TreeNode currentNode, List<String> idsProcessed) {

    TreeNode node = new TreeNode();
    node.setLabel(instance.getSubjectMLString());
    node.setIcon("pi pi-fw pi-chart-bar");
    node.setExpanded(false);

    CockpitSearch search = new CockpitSearch();
    search.setQueryName("$risk.aggregationModelDashboard");
    search.addAny("forMetricAssignment", instance.getId());
    Map<String, Object> data = Maps.newHashMap();
    data.put("search", search);
    node.setData(data);

    currentNode.addChild(node);
  }


  /**
   * Declares the four concrete entity classes this converter handles.
   */
  @Override
  public List<Class<?>> getAppliesToClasses() {
    List<Class<?>> classes = Lists.newArrayList();
    classes.add(POLL_Poll.class);
    classes.add(POLL_Entry.class);
    classes.add(POLL_Response.class);
    classes.add(POLL_ResponseEntry.class);
    return classes;
  }

}
