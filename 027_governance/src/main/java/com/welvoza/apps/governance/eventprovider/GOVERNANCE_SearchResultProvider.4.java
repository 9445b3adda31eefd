package com.welvoza.apps.governance.eventprovider;

import com.welvoza.apps.content.ICONTENT_PublicService;
import com.welvoza.apps.governance.model.GOVERNANCE_EcoSystemResponse;
import com.welvoza.apps.governance.model.SimulationResultChapter;
import com.welvoza.apps.governance.model.SimulationResultContainer;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.governance.governance_exposure.GOVERNANCE_Exposure;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_updateinterval.DTX_updateinterval;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_entry.IPOLL_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_poll.IPOLL_Poll;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_response.IPOLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_responseentry.IPOLL_ResponseEntry;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_datacontainer.IBASE_DataContainer;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.CockpitRestUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.history.CockpitStyle;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.DateUtils;
import io.promind.utils.JsonUtils;
import io.promind.utils.NumberUtils;
import io.promind.utils.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name governance_TaskSearchResultProvider, not the class name. Lookups
 * by name must use that name.
 */
@Service("governance_TaskSearchResultProvider")
public class GOVERNANCE_SearchResultProvider    extends            CockpitSearchServiceBase
                                                implements         ICockpitSearchResultProvider,
                                                                   ICockpitEntityConverter,
                                                                   ICockpitResultsQueryProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(GOVERNANCE_SearchResultProvider.class);
    @Autowired
    private UserContextUtil userContext;
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

    @Autowired
    private BASE_EntityConverter    base_EntityConverter;

    @Autowired
    private ICONTENT_PublicService content_PublicService;


    /**
     * Moves the start date forward by intervalEvery units of the given interval and returns the
     * shifted date.
     */
    private Date getDateWithInterval(Date entryStartDate, DTX_updateinterval interval, Integer intervalEvery) {
        // interval must not be null, because switching on a null enum throws.
        switch (interval) {
            case DAILY:
                entryStartDate = DateUtils.addDays(entryStartDate, intervalEvery);
                break;
            case WEEKLY:
                entryStartDate = DateUtils.addWeeks(entryStartDate, intervalEvery);
                break;
            case MONTHLY:
                entryStartDate = DateUtils.addMonths(entryStartDate, intervalEvery);
                break;
            case QUARTERLY:
                // A quarter is three months, so intervalEvery = 2 adds 6 months. intervalEvery
                // must not be null here because it is unboxed.
                int months = (int)intervalEvery * 3;
                entryStartDate = DateUtils.addMonths(entryStartDate, months);
                break;
            case YEARLY:
                entryStartDate = DateUtils.addYears(entryStartDate, intervalEvery);
                break;
            // Intervals not listed here return the start date unchanged.
            default:
                break;
        }
        return entryStartDate;
    }

    /**
     * Builds a calendar entry with its state, progress and open action. The state defaults to OPEN
     * when openObject has no workflow state group. style must not be null, because its name is
     * read below.
     */
    private CockpitRestDefault addCalendarEntry(CockpitSearch search,
                                                IBASE_Object instnace,
                                                Date timestampFrom,
                                                Date timestampTo,
                                                String title,
                                                boolean allDayEvent,
                                                CockpitStyle style,
                                                IBASE_Object openObject) {
        CockpitRestDefault auditCalendarEntry = new CockpitRestDefault();
        auditCalendarEntry.setTimestampFrom(timestampFrom);
        auditCalendarEntry.setTimestampTo(timestampTo);
        auditCalendarEntry.setTitle(title);
        auditCalendarEntry.addCustomFieldValueDirect("allDayEvent", allDayEvent);

        /***************************
         * default state handling
         ***************************/
        String currentStateGroupIcon = "question-mark";
        STATE_statusgroup currentStateGroup = STATE_statusgroup.OPEN;
        if(openObject != null && openObject instanceof  IBASE_ObjectMLWithWorkflow) {
            IBASE_ObjectMLWithWorkflow dataObject = (IBASE_ObjectMLWithWorkflow)openObject;
            if(dataObject.getCurrentstategroup() != null) {
                currentStateGroup = dataObject.getCurrentstategroup();
            }
            // Custom result fields are only copied from objects that carry a workflow.
            base_EntityConverter.processCustomFieldResultFields(search, auditCalendarEntry, dataObject);

        }

        if(currentStateGroup != null) {
            int progress = 0;
            int sortOrder = 0;

            // process state
            switch (currentStateGroup) {
                case OPEN:
                    currentStateGroupIcon = "user-add";
                    sortOrder = 10;
                    break;

                case INPROGRESS:
                    currentStateGroupIcon = "play";
                    sortOrder = 20;
                    progress = 50;
                    break;
                case COMPLETED:
                    currentStateGroupIcon = "checkmark";
                    sortOrder = 50;
                    progress = 100;
                    break;
                case DEFERRED:
                    currentStateGroupIcon = "trash";
                    sortOrder = 90;
                    break;

                default:
                    break;
            }

            CockpitRestDefault addActionValue = CockpitActionUtils.addActionValue(auditCalendarEntry,
                    "currentstategroup",
                    "base_ObjectMLWithWorkflow_currentstategroup",
                    currentStateGroupIcon,
                    style,
                    currentStateGroup.name(),
                    ResourcesUtil.getPropertyValue("state_statusgroup_" + currentStateGroup.name()));
            addActionValue.setSortOrder(sortOrder);

            CockpitActionUtils.addActionValue(auditCalendarEntry,
                    "progress",
                    "task_progress",
                    "play",
                    null,
                    Integer.valueOf(progress),
                    NumberUtils.getFormatted(progress, "P0", Locale.GERMAN));

            // add the open action
            if(openObject != null) {
                // The open action is only added when there is an object to open.
                CockpitFormAction openEntryAction = CockpitFormActionUtils.openInSidebar(userContext.getClientType(), openObject);
                auditCalendarEntry.addFormAction(openEntryAction);
            }

            // apply the given style to the entry
            auditCalendarEntry.setStyle(style.name());
        }

        return auditCalendarEntry;

    }


    public boolean convertExposureToNodes(CockpitRestDefault   searchResultEntry,
                                          GOVERNANCE_Exposure  instance,
                                          CockpitSearch        search,
                                          CockpitSearchResultWithGroups resultFilters,
                                          CockpitResultFormat  resultFormat,
                                          CockpitResultsLayout resultsLayout,
                                          int                  sortOrder) {
        boolean converted = false;

        return converted;
    }

    /**
     * Converts a data container for the search result. Only DEFAULTWITHRELATED loads the
     * simulation chapters. Every other format falls back to an object pointer.
     */
    public boolean convertDataContainer(CockpitRestDefault             searchResultEntry,
                                        IBASE_DataContainer            instance,
                                        IPROCEX_ExecutionStore         executionStoreForContainer,
                                        CockpitSearch                  search,
                                        CockpitSearchResultWithGroups  resultFilters,
                                        CockpitResultFormat            resultFormat,
                                        CockpitResultsLayout           resultsLayout,
                                        int                            sortOrder) {
        boolean converted = false;
        if (instance != null) {

            // perform base conversion
            if(CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
                CockpitActionUtils.performBaseConversion(searchResultEntry, instance, resultsLayout, resultFormat);
                // For DEFAULTWITHRELATED the data set must not be null, because replace is called
                // on it right away.
                String jsonDataSet = instance.getDataset();

                // strip these empty fields from the data set before parsing
                jsonDataSet = jsonDataSet.replace("\"nisComp\": \"\",", "");
                jsonDataSet = jsonDataSet.replace("\"isoSoaControl\": \"\",", "");
                jsonDataSet = jsonDataSet.replace("\"nisIntro\": \"\",", "");
                jsonDataSet = jsonDataSet.replace("\"input\": \"\",", "");

                List<String> chapters = Lists.newArrayList();

                // Data that is not JSON leaves chapters empty. The empty list is still written to
                // the entry below.
                if (JsonUtils.isJson(jsonDataSet)) {
                    try {
                        SimulationResultContainer simResult = GsonCockpit.createDefault().fromJson(jsonDataSet, SimulationResultContainer.class);

                        // collect the html contents of every chapter
                        for (SimulationResultChapter chapter : simResult.getData().getAllChapters()) {
                            processSimulationDataField(chapter.getContents(), searchResultEntry, chapters);
                        }

                    } catch (Exception e) {
                        // Chapters collected before the failure are kept, and the full data set
                        // goes to the log.
                        LOGGER.error("Could not convert to SimulationResultContainer JSON\n{}", jsonDataSet, e);
                    }
                }
               searchResultEntry.addCustomFieldValueDirect("chapters", chapters);
            }
            else {
                CockpitActionUtils.performBaseConversion(searchResultEntry, instance, resultsLayout, CockpitResultFormat.OBJECTPOINTER);
            }

            // use the execution store name as title for the container
            searchResultEntry.setTitle(executionStoreForContainer.getObjname());
        }

        return converted;
    }

    /**
     * Appends the HTML of each referenced chapter file to chapters, in reference order. A null
     * reference list adds nothing.
     */
    private void processSimulationDataField(List<ObjectRef>  simResultRef, CockpitRestDefault searchResultEntry, List<String> chapters) {
        if(simResultRef != null) {
            for (ObjectRef ref : simResultRef) {
                // Only references named *.html are loaded. Every reference must have a non-null
                // name.
                if (ref.getObjname().endsWith(".html")) {
                    String html = content_PublicService.getRefFileAsString(ref);
                    // Strips template braces that sit directly inside quotes. Example:
                    // src="{{img}}" becomes src="img".
                    html = html.replace("\"{{", "\"")
                               .replace("}}\"", "\"");

                    chapters.add(html);
                }
            }
        }
    }


    /**
     * Builds one question entry per poll entry, optionally limited to entries tagged with forTag.
     * Each question gets its tag hierarchy, its matching responses, and a fallback lookup in the
     * ecosystem responses.
     */
    private void resolveQuestions(GOVERNANCE_EcoSystemResponse ecoSystemResponse,
                                  CockpitRestDefault auditEntryObject,
                                  List<IPOLL_Entry> pollEntries,
                                  List<IPOLL_ResponseEntry> pollResponseEntries,
                                  String pollResponseId,
                                  ITAG_Tag forTag,
                                  CockpitResultsLayout resultsLayout,
                                  List<CockpitRestDefault> questions) {
        ITAG_Tag tagDomain = null;
        ITAG_Tag tagTopDomain = null;
        ITAG_Tag tagSubDomain = null;
        ITAG_Tag tagRoot = null;

        for (IPOLL_Entry entry : pollEntries) {
            // Reset for every entry so that tags resolved for the previous question never show up
            // on this one.
            tagDomain = null;
            tagTopDomain = null;
            tagSubDomain = null;
            tagRoot = null;

            // process question
            if(forTag == null || (entry.getEntryTags() != null && entry.getEntryTags().contains(forTag))) {
                CockpitRestDefault pollEntry = new CockpitRestDefault();
                CockpitActionUtils.performBaseConversion(pollEntry, entry, resultsLayout, CockpitResultFormat.OBJECTPOINTER);
                pollEntry.addCustomFieldValueDirect("questionId", entry.getId());

                List<CockpitRestDefault> responses = Lists.newArrayList();

                boolean activeResponse = false;
                // addQuestion stays true for the rest of this entry once any response passes the
                // response id filter, even a response for another entry. If pollResponseEntries is
                // empty, the question is never added to questions.
                boolean addQuestion = false;

                if (entry.getEntryTags() != null) {
                    ITAG_Tag entryTag = null;
                    int levels = 0;
                    // The deepest tag ancestry wins, and among tags of equal depth the first one
                    // wins, because each branch only runs while levels is below its own depth. For
                    // Root > Top > Domain > Tag this gives tagRoot = Root, tagTopDomain = Top and
                    // tagDomain = Domain. Tags without a parent are ignored.
                    for (ITAG_Tag tag : entry.getEntryTags()) {
                        if(tag.getParent() != null
                                && tag.getParent().getParent() != null
                                && tag.getParent().getParent().getParent() != null) {
                            if (levels < 4) {
                                entryTag = tag;
                                levels=4;
                                tagRoot = tag.getParent().getParent().getParent();
                                tagTopDomain = entryTag.getParent().getParent();
                                tagDomain = entryTag.getParent();
                            }
                        } else if(tag.getParent() != null && tag.getParent().getParent() != null) {
                            // With only two ancestors (Root > Top > Tag), the tag itself becomes
                            // tagDomain and its parent becomes tagTopDomain.
                            if (levels < 3) {
                                entryTag = tag;
                                levels=3;
                                tagRoot = tag.getParent().getParent();
                                tagTopDomain = entryTag.getParent();
                                tagDomain = entryTag;
                            }

                        } else if(tag.getParent() != null && levels < 2) {
                            entryTag = tag;
                            levels=2;
                            tagRoot = tag.getParent();
                            tagTopDomain = entryTag;
                        }
                    }
                }

                CockpitActionUtils.addAction(pollEntry, "tagDomain", "POLL_Poll", tagDomain, USERXPActionTarget.sidebar);
                CockpitActionUtils.addAction(pollEntry, "tagSubDomain", "POLL_Poll", tagSubDomain, USERXPActionTarget.sidebar);
                CockpitActionUtils.addAction(pollEntry, "tagTopDomain", "POLL_Poll", tagTopDomain, USERXPActionTarget.sidebar);
                CockpitActionUtils.addAction(pollEntry, "tagRoot", "POLL_Poll", tagRoot, USERXPActionTarget.sidebar);

                // process responses
                for(IPOLL_ResponseEntry response: pollResponseEntries) {
                    activeResponse = false;

                    // without a response id filter every response is active and the question is added
                    if (StringUtils.isBlank(pollResponseId)) {
                        activeResponse = true;
                        addQuestion    = true;
                    } else if (StringUtils.equals(pollResponseId, response.getForResponseId())) {
                        activeResponse = true;
                        addQuestion = true;
                    }

                    // entry.getId() must not be null, because equals is called on it.
                    if(activeResponse && entry.getId().equals(response.getForEntryId())) {
                        pollEntry.addCustomFieldValueDirect("responseId", response.getForResponseId());
                        pollEntry.addCustomFieldValueDirect("entryId", response.getForEntryId());
                        if(response.getForEntry() != null) {
                            pollEntry.addCustomFieldValueDirect("explanation", response.getForEntry().getExplanation());
                        }

                        if(response.getResolvedBy() != null) {
                            pollEntry.addCustomField("resolvedBy", response.getResolvedBy().getObjname());
                        }
                        if(response.getResolutionDate() != null) {
                            pollEntry.addCustomField("resolution", response.getResolutionDate());
                        }

                        if(response.getForResponse() != null) {
                            IPOLL_Poll poll = response.getForResponse().getForPoll();
                            CockpitActionUtils.addAction(pollEntry, "poll", "POLL_Poll", poll, USERXPActionTarget.sidebar);

                            base_EntityConverter.addObjectInstanceCustomField(pollEntry, "forInstance", response.getObjectInstance(), resultsLayout);
                        }

                        // add response
                        CockpitRestDefault pollResponse = new CockpitRestDefault();
                        CockpitActionUtils.performBaseConversion(pollResponse, response, resultsLayout, CockpitResultFormat.OBJECTPOINTER);
                        if(StringUtils.isNotBlank(response.getResponseData())) {
                            Map<String, Object> responseData = Maps.newHashMap();
                            if (response != null) {
                                if (JsonUtils.isJson(response.getResponseData())) {
                                    pollResponse.addCustomFieldValueDirect("responseId", response.getForResponseId());
                                    pollResponse.addCustomFieldValueDirect("responseEntryId", response.getForEntryId());
                                    pollResponse.addCustomFieldValueDirect("entryData",
                                            response.getForEntry() != null ? response.getForEntry().getEntryData() : null);

                                    try {
                                        responseData = CockpitRestUtils.processBodySingle(response.getResponseData());
                                        if(responseData != null) {
                                            for (Map.Entry<String, Object> responseDataEntry : responseData.entrySet()) {
                                                pollResponse.addCustomFieldValueDirect(responseDataEntry.getKey(), responseDataEntry.getValue());

                                                // check for specific fields
                                                if (responseDataEntry.getValue() != null && StringUtils.equalsIgnoreCase(responseDataEntry.getKey(), "rating")) {

                                                    // also expose the rating value that follows the "mat" prefix
                                                    pollResponse.addCustomFieldValueDirect(responseDataEntry.getKey() + "Value", StringUtils.substringAfter(responseDataEntry.getValue().toString(), "mat"));
                                                    pollEntry.addCustomFieldValueDirect(responseDataEntry.getKey() + "Value", StringUtils.substringAfter(responseDataEntry.getValue().toString(), "mat"));
                                                }
                                            }
                                            // The question gets every response field after the
                                            // rating handling. A ratingValue key in the data
                                            // therefore overwrites the derived value on the
                                            // question.
                                            for (Map.Entry<String, Object> responseDataMapEntry : responseData.entrySet()) {
                                                pollEntry.addCustomFieldValueDirect(responseDataMapEntry.getKey(), responseDataMapEntry.getValue());
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        // unparsable response data is ignored
                                    }
                                }
                            }
                        }

                        boolean useProcess = false;

                        // add response details action
                        CockpitFormAction responseDetails = cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionCmsPage("play",
                                                                "pageresponse-sidebar", 90,
                                                                "C365_GOVHUB_DASHBOARDS_RESPONSEDETAIL_DASHBOARD_S",
                                                                response);
                        pollResponse.addFormAction(responseDetails);

                        if(useProcess) {
                            // start the finding process
                            Map<String,Object> payload = Maps.newHashMap();
                            payload.put("responseId", response.getForResponseId());
                            payload.put("responseEntryId", response.getId());
                            CockpitFormAction defaultCreateAction = cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionProcessStart("play",
                                        "create",
                                        90,
                                        "GOVFINDING",
                                            payload);
                            pollResponse.addFormAction(defaultCreateAction);
                        } else {
                                // Opens a governance finding form in the sidebar, prefilled with
                                // this response's findings, measures and id.
                                CockpitFormAction createAction = CockpitFormActionUtils.createInSidebar(userContext.getClientType(),
                                                                                                        "module_1_1-governance-governance_finding",
                                                                                                        85);
                                Map<String, Object> payload = Maps.newHashMap();
                                // The finding is prefilled from the findings and measures fields,
                                // which are only present once the response data has been parsed
                                // above. Keep this after the parsing.
                                payload.put("descriptionMLString_de", pollResponse.getCustomFieldValue("findings"));
                                payload.put("recommendation_de", pollResponse.getCustomFieldValue("measures"));
                                payload.put("findingSourceResponses", response.getId());

                                createAction.addOverrideParam("payload", payload);
                                pollResponse.addFormAction(createAction);
                        }
                        responses.add(pollResponse);
                    }
                    else if(StringUtils.isNotBlank(pollResponseId) && !pollEntry.hasCustomField("responseId")) {
                        base_EntityConverter.addObjectInstanceCustomField(auditEntryObject, "forInstance", response.getObjectInstance(), resultsLayout);

                        pollEntry.addCustomFieldValueDirect("responseId", pollResponseId);
                    }
                }

                // Step 2: ecosystem standard questions
                if(addQuestion) {
                    // Step 2 runs only when no response set responseId above. When several
                    // ecosystem responses contain the entry, the last match overwrites responseId,
                    // poll and forInstance.
                    if(!pollEntry.hasCustomField("responseId") && ecoSystemResponse.getResponses() != null) {
                        for (IPOLL_Response response : ecoSystemResponse.getResponses()) {
                            if (response.getForPoll() != null && response.getForPoll().getPollEntries() != null) {
                                for (IPOLL_Entry pollPollEntry : response.getForPoll().getPollEntries()) {
                                    if (pollPollEntry.getId().equals(pollEntry.getCockpitId())) {
                                        pollEntry.addCustomFieldValueDirect("responseId", response.getId());
                                        CockpitActionUtils.addAction(pollEntry, "poll", "POLL_Poll", response.getForPoll(), USERXPActionTarget.sidebar);
                                        base_EntityConverter.addObjectInstanceCustomField(pollEntry, "forInstance", response.getObjectInstance(), resultsLayout);

                                        if(response.getResolvedBy() != null) {
                                            pollEntry.addCustomField("resolvedBy", response.getResolvedBy().getObjname());
                                        }
                                        if(response.getResolutionDate() != null) {
                                            pollEntry.addCustomField("resolution", response.getResolutionDate());
                                        }
                                    }
                                }
                            } else {
                                LOGGER.warn("Response {} does not have a poll assigned", response.getId());
                            }
                        }
                    }

                    // add the question
                    questions.add(pollEntry);
                }
                // The responses list is set even when the question is not added to questions.
                pollEntry.addCustomFieldValueDirect("responses", responses);
            }

            // The shared questions list is written to the audit entry again after every matching
            // entry. It always points to the same list object.
            auditEntryObject.addCustomFieldValueDirect("questions", questions);
        }
    }
}
