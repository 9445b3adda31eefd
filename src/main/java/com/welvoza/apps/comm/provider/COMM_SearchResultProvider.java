/*
 * Handles searching, named list queries, chat channel history and result-entry conversion for
 * communication entities: e-mails, ratings, comments, templates, news entries, news sources and
 * news categories. search picks a repository from the type of the reference object and passes it
 * to the entity converter. runQuery dispatches on the query name. Some branches build result
 * groups directly, while others only collect instances that a final shared filter step turns into
 * groups. The "channelEntries" query reuses getHistoryEntries, which reads chat messages for one
 * or more channels and falls back to the audit history service when no channel is found. convert
 * fills a result entry with custom fields and actions for each type, and getContext adds groups of
 * related objects for e-mails and news entries.
 */
package com.welvoza.apps.comm.provider;

import com.welvoza.apps.comm.service.CHAT_ChatService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitHistoryService;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel;
import com.welvoza.server.core.domain.module_1_1.comm.comm_comment.COMM_Comment;
import com.welvoza.server.core.domain.module_1_1.comm.comm_email.COMM_EMail;
import com.welvoza.server.core.domain.module_1_1.comm.comm_message.COMM_Message;
import com.welvoza.server.core.domain.module_1_1.comm.comm_newscategory.COMM_NewsCategory;
import com.welvoza.server.core.domain.module_1_1.comm.comm_newsentry.COMM_NewsEntry;
import com.welvoza.server.core.domain.module_1_1.comm.comm_newssource.COMM_NewsSource;
import com.welvoza.server.core.domain.module_1_1.comm.comm_rating.COMM_Rating;
import com.welvoza.server.core.domain.module_1_1.comm.comm_template.COMM_Template;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channel.ICHAT_Channel;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_comment.ICOMM_Comment;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_communicationmethod.COMM_CommunicationMethod;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_direction.COMM_Direction;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_email.ICOMM_EMail;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_newscategory.ICOMM_NewsCategory;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_newsentry.ICOMM_NewsEntry;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_newssource.ICOMM_NewsSource;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_rating.ICOMM_Rating;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_template.ICOMM_Template;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_image.ICONTENT_Image;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_reporttemplate.IREPORTS_ReportTemplate;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.history.ICockpitHistory;
import com.welvoza.server.core.facade.search.CockpitContentDocumentBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.chat.chat_channel.CHAT_ChannelRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_comment.COMM_CommentRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_email.COMM_EMailRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_newscategory.COMM_NewsCategoryRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_newsentry.COMM_NewsEntryRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_newssource.COMM_NewsSourceRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_rating.COMM_RatingRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_template.COMM_TemplateRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.module_1_1.organization.ICockpitOrganizationFacade;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.adapter.facade.model.history.CockpitHistory;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.history.CockpitStyle;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.UserContextClientType;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.Icon;
import io.promind.utils.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implements four cockpit interfaces, so the same Spring bean acts as entity converter, search
 * result provider, history source and results query provider.
 */
@Service("comm_ChatChannelService")
public class COMM_SearchResultProvider extends CockpitContentDocumentBase implements ICockpitEntityConverter,
                ICockpitSearchResultProvider, ICockpitHistory, ICockpitResultsQueryProvider {

    private static final long           serialVersionUID             = 1L;
    /**
     * Used once, for a debug line that reports how many channels a history request found.
     */
    private static final Logger         LOGGER                       = LoggerFactory
                    .getLogger(COMM_SearchResultProvider.class);

    /**
     * Supplies the current organization assignment, the login, the client domain and the
     * regular-user check used by runQuery and convert.
     */
    @Autowired
    private UserContextUtil             userContext;

    /**
     * Supplies the date groups used both as filter values and as the messageDateGroup custom
     * field, so that filtering on that field matches what convert writes.
     */
    @Autowired
    private DateUtils                   dateUtils;

    /**
     * Resolves objects by id: the channel in channelEntries, the forId of newsEntries, the linked
     * instances of messages and mails, and the fallback object in getHistoryEntries.
     */
    @Autowired
    private ClassManager                classManager;

    /**
     * Appends instance forms and filter groups to results and runs the shared query filter that
     * turns collected instances into paged groups.
     */
    @Autowired
    private CockpitRestDefaultUtils     cockpitRestDefaultUtils;

    /**
     * Resolves the display name and e-mail address of a news entry author from the author's
     * organization assignment.
     */
    @Autowired
    private ICockpitOrganizationFacade          organization_PublicService;

    /**
     * Runs the named queries comm_email.dashboard, comm_rating.forInstance and
     * comm_message.forChannels with parameter maps built in this class.
     */
    @Autowired
    private BASE_QueryService           base_QueryService;

    /**
     * The template, news entry, news source and news category repositories serve both the
     * type-based search and the list queries of runQuery.
     */
    @Autowired
    private COMM_TemplateRepository     cOMM_TemplateRepository;

    /**
     * Queried by example with the object instance id, to list the comments attached to one object.
     */
    @Autowired
    private COMM_CommentRepository      cOMM_CommentRepository;

    /**
     * Returns every e-mail for the "mails" list query; the personal mailbox uses a named query
     * instead.
     */
    @Autowired
    private COMM_EMailRepository        cOMM_EMailRepository;

    /**
     * Returns every rating for the "ratings" query; ratings for one instance come from a named
     * query.
     */
    @Autowired
    private COMM_RatingRepository       cOMM_RatingRepository;

    @Autowired
    private COMM_NewsCategoryRepository cOMM_NewsCategoryRepository;

    @Autowired
    private COMM_NewsEntryRepository    cOMM_NewsEntryRepository;

    @Autowired
    private COMM_NewsSourceRepository   cOMM_NewsSourceRepository;

    /**
     * Applies the search's filters to in-memory lists: with paging for the personal mailbox, and
     * without paging for channel messages.
     */
    @Autowired
    private GenericSearchService        genericSearchService;

    /**
     * Looks up the single channel when getHistoryEntries receives a concrete channel id.
     */
    @Autowired
    private CHAT_ChannelRepository      cHAT_ChannelRepository;

    /**
     * Provides all channels of the current assignment when the history id is "ownnews" or
     * "mynews".
     */
    @Autowired
    private CHAT_ChatService            chat_ChatService;

    /**
     * Does the generic conversion of entities into result entries and result groups; most branches
     * of this class delegate to it.
     */
    @Autowired
    private BASE_EntityConverter        base_EntityConverter;

    /*
     * Provides callback beans for History Reading
     */
    @Autowired
    private Map<String, ICockpitHistory>      historyBeans;

    /**
     * Called with the historyBeans map when getHistoryEntries finds no chat channel, so the audit
     * history of the object is returned instead.
     */
    @Autowired
    private ICockpitHistoryService            auditlog_HistoryService;

    /**
     * Registers help under the "comm" key with one query-tool snippet, "$comm.channelEntries",
     * which refers to the channelEntries branch of runQuery; the labels are given in German and
     * English.
     */
    @Override
    public Help getHelp() {
        final Help help = new Help("comm");
        HelpContent content = new HelpContent(HelpContentType.QUERY, "Anwesenheitsübersicht",
                        "Attendence Overview");
        content.createSnnippet(SnippetType.QUERYTOOL, "channelEntries", "Chat Nachrichten des Channels",
                        "Chat messages of channel", "$comm.channelEntries");
        help.addContent(content);

        return help;
    }

    /**
     * Returns a one-element list holding the chat channel entity key, the same key used as a
     * resource label in runQuery.
     */
    @Override
    public List<String> getHistoryProviderFor() {
        List<String> providerForEntitiesList = Lists.newArrayList();

        providerForEntitiesList.add("module_1_1-chat-chat_channel");

        return providerForEntitiesList;
    }

    /**
     * Lists the seven concrete entity classes this converter claims; they match the e-mail,
     * rating, comment, template and three news branches of convert.
     */
    @Override
    public List<Class<?>> getAppliesToClasses() {
        List<Class<?>> classes = Lists.newArrayList();
        classes.add(COMM_EMail.class);
        classes.add(COMM_Rating.class);
        classes.add(COMM_Comment.class);
        classes.add(COMM_Template.class);
        classes.add(COMM_NewsEntry.class);
        classes.add(COMM_NewsSource.class);
        classes.add(COMM_NewsCategory.class);
        return classes;
    }

    /**
     * Builds and returns a new result object; the resultWithGroups argument is not written to. The
     * four instanceof checks are tested in order and the first match wins. E-mails, ratings,
     * comments or a null reference get no repository.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, final IBASE_Object refObject,
                    CockpitSearchResultWithGroups resultWithGroups, final CockpitResultFormat resultFormat,
                    final CockpitResultsLayout resultsLayout, int startIndex, int pageSize,
                    boolean fullTextSearch) {
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

        Object repo = null;
        // An empty array, so the full-text branch calls addResultGroup with no repositories at
        // all.
        Repository<?, ?> repos[] = new Repository<?, ?>[] {};

        if (refObject instanceof ICOMM_Template) {
            repo = this.cOMM_TemplateRepository;

        } else if (refObject instanceof ICOMM_NewsEntry) {
            repo = this.cOMM_NewsEntryRepository;

        } else if (refObject instanceof ICOMM_NewsSource) {
            repo = this.cOMM_NewsSourceRepository;

        } else if (refObject instanceof ICOMM_NewsCategory) {
            repo = this.cOMM_NewsCategoryRepository;
        }

        // use the attached repository for search
        if (repo != null) {
            base_EntityConverter.addResultGroup(searchString, refObject,
                            (Repository) repo, result, resultFormat, resultsLayout,
                            startIndex, pageSize);

        } else if (fullTextSearch) {
            // check for fulltext search
            base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout,
                            startIndex, pageSize);
        }

        return result;
    }

    /**
     * Any query whose name ends with "messages", ignoring case, such as "chatMessages", is opened
     * to shared users; every other name is decided by the inherited rule.
     */
    @Override
    public boolean isQueryAvailableForSharedUsers(String queryName, CockpitSearch search,
                    UserContextClientType forType) {
        // check if availabe for shared users
        if (StringUtils.endsWithIgnoreCase(queryName, "messages")) {
            return true;
        }
        return super.isQueryAvailableForSharedUsers(queryName, search, forType);
    }

    /**
     * Builds results in two ways. Branches that fill groupList return their own groups, and
     * branches that set instances rely on the final runQueryFilter step. That step runs only when
     * groupList is still empty, so a branch that adds even an empty group skips it.
     */
    @Override
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search,
                    CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
                    CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {

        List<CockpitResultGroup> groupList = Lists.newArrayList();

        List<IBASE_Object> queryResults = Lists.newArrayList();
        // Passed to runQueryFilter. It stays true for the fallback of channelEntries and myMails,
        // for ratingsForInstance and for unknown query names; the plain list queries set it to
        // false.
        boolean removeEmptyStates = true;

        List<? extends IBASE_Object> instances = null;

        // The channel id comes from the search. Entries are fetched in LIST format with TIMELINE
        // layout, whatever format and layout the caller asked for.
        if (StringUtils.equalsIgnoreCase(queryName, "channelEntries")) {
            String channel = search.getAnyValueForAsString("channel");
            if (StringUtils.isNotBlank(channel)) {

                CockpitResultGroup group = new CockpitResultGroup();

                List<CockpitHistoryEntry> historyEntries = Lists.newArrayList();
                // If the id does not resolve, historyEntries stays empty, but the empty group is
                // still added at the end. runQueryFilter is therefore skipped.
                IBASE_Object forInstance = classManager.getObjectById(channel, false);
                if (forInstance != null) {
                    String forEntity = CockpitAdapterConverter.getAdapterEndpointName(forInstance);
                    historyEntries = this.getHistoryEntries(forEntity, channel, forInstance, search,
                                    resultWithGroups, CockpitResultFormat.LIST, CockpitResultsLayout.TIMELINE);
                }

                for (CockpitHistoryEntry historyEntry : historyEntries) {
                    // The size check runs before each add. With a page size of 10, the loop breaks
                    // only once the group already holds 11 entries. A null search or a page size
                    // of 0 adds every entry.
                    if (group.getData() != null
                                    && search != null
                                    && search.getPageSize() > 0
                                    && group.getData().size() > search.getPageSize()) {

                        break;
                    }
                    group.addData(historyEntry);
                }

                // Adds three filter groups, for date group, channel and sender role, each sorted
                // by customFields.timestampFrom.value in descending order; only the date group
                // gets fixed allowed values.
                List<CockpitRestDefault> allowedValues = dateUtils.getDateGroups();
                String title = ResourcesUtil.getPropertyValue("auditlog_Base_logTriggeredOn");
                resultWithGroups.addFilterGroup(title, "customFields.groupByDate", "calendar",
                                "customFields.timestampFrom.value", "desc", allowedValues);
                title = ResourcesUtil.getPropertyValue("module_1_1-chat-chat_channel");
                resultWithGroups.addFilterGroup(title, "customFields.channel", "bulb",
                                "customFields.timestampFrom.value", "desc", null);
                title = ResourcesUtil.getPropertyValue("comm_DigitalMessageAsync_messageSentFromByRole");
                resultWithGroups.addFilterGroup(title, "customFields.sentFromByRole", "user",
                                "customFields.timestampFrom.value", "desc", null);
                groupList.add(group);
            }

        }
        else if (StringUtils.equalsIgnoreCase(queryName, "mails")) {

            // Loads every e-mail unfiltered; paging and filtering are left to runQueryFilter at
            // the end of the method.
            instances = this.cOMM_EMailRepository.find();
            removeEmptyStates = false;
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
                            "module_1_1-comm-comm_email");

        } else if (StringUtils.startsWithIgnoreCase(queryName, "newsEntries")) {
            // The query is matched by prefix, so longer names starting with "newsEntries" also
            // land in this branch.
            String forId = search.getAnyValueForAsStringOrAfterQuery("forId", queryName);
            // The example is passed to find. It gets a business case only when forId resolves to
            // an ICASE_BusinessCase, and otherwise it is passed without one.
            COMM_NewsEntry example = new COMM_NewsEntry(false);

            // check if entity table can be referenced
            if (StringUtils.isNotBlank(forId)) {
                IBASE_Object forObject = this.classManager.getObjectById(forId, false);
                if ((forObject != null)
                                && forObject instanceof ICASE_BusinessCase) {
                    example.setBusinesscase((ICASE_BusinessCase) forObject);
                }
            }

            instances = this.cOMM_NewsEntryRepository.find(example);
            removeEmptyStates = false;
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
                            "module_1_1-comm-comm_newsentry");
            // Unlike the other list queries, news entries also get the filter groups defined for
            // their class.
            cockpitRestDefaultUtils.appendFilterGroupsForClass(
                            resultWithGroups, "module_1_1-comm-comm_newsentry");

        } else if (StringUtils.equalsIgnoreCase(queryName, "newssources")) {
            instances = this.cOMM_NewsSourceRepository.find();
            removeEmptyStates = false;
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
                            "module_1_1-comm-comm_newssource");

        } else if (StringUtils.equalsIgnoreCase(queryName, "newscategories")) {
            instances = this.cOMM_NewsCategoryRepository.find();
            removeEmptyStates = false;
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
                            "module_1_1-comm-comm_newscategory");

        } else if (StringUtils.equalsAnyIgnoreCase(queryName, "myMails", "myEMails")) {
            // The filter group uses customFields.messageDateGroup, the field convert writes for
            // every COMM_EMail, and sorts by objlastmodified in descending order.
            CockpitResultGroup group = new CockpitResultGroup();

            // add filter fields
            resultWithGroups.addFilterGroup(ResourcesUtil.getPropertyValue("task_TaskBase_dueDate"),
                            "customFields.messageDateGroup", "clock", "objlastmodified", "desc",
                            dateUtils.getDateGroups());

            ORGANIZATION_Assignment currentAssignment = this.userContext.getCurrentAssignment();
            USER_Login currentLogin = this.userContext.getCurrentUserObject();

            // Both the assignment and the login are needed. If either is missing, no group is
            // added and runQueryFilter runs over an empty list.
            if ((currentAssignment != null) && (currentLogin != null)) {
                // own assigment
                Map<String, Object> queryParams = Maps.newHashMap();
                queryParams.put("currentAssignment", currentAssignment);
                queryParams.put("currentEMail", currentLogin.getEmailaddress());
                // The dashboard query receives the current assignment and the login's e-mail
                // address as named parameters.
                List<COMM_EMail> emailList = this.base_QueryService.runNamedQuery("comm_email.dashboard",
                                queryParams);

                // Filtering and paging by startIndex and pageSize happen here. The group gets its
                // metadata from convertToResultGroup and then one converted entry per filtered
                // mail.
                FilteredSearchResult filteredResults = this.genericSearchService.filter(search,
                                emailList, startIndex, pageSize);
                filteredResults.convertToResultGroup(group);
                for (IBASE_Object emailEntry : filteredResults.getFilteredResults()) {
                    // add mail entries
                    CockpitRestDefaultBase mailData = this.base_EntityConverter.convert(emailEntry, search,
                                    resultWithGroups, resultFormat, resultsLayout);
                    group.addData(mailData);
                }
                groupList.add(group);

            }

        } else if (StringUtils.equalsIgnoreCase(queryName, "ratings")) {
            instances = this.cOMM_RatingRepository.find();
            removeEmptyStates = false;
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
                            "module_1_1-comm-comm_rating");

        } else if (StringUtils.equalsIgnoreCase(queryName, "ratingsForInstance")) {
            // Reads the target object id from the search. A blank id leaves instances null, so
            // runQueryFilter gets an empty list and removeEmptyStates stays true.
            String forObjId = search.getAnyValueForAsString("id");

            if (StringUtils.isNotBlank(forObjId)) {

                Map<String, Object> queryParams = Maps.newHashMap();
                queryParams.put("objid", forObjId);
                instances = this.base_QueryService.runNamedQuery("comm_rating.forInstance", queryParams);
            }
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
                            "module_1_1-comm-comm_rating");

        } else if (StringUtils.equalsIgnoreCase(queryName, "comments")) {
            // The group is added even when no comment matches, so runQueryFilter is skipped and no
            // paging is applied to comments.
            CockpitResultGroup group = new CockpitResultGroup();
            String forId = search.getAnyValueForAsString("id");

            COMM_Comment example = new COMM_Comment(false);
            // The id is copied unchecked into the example's object instance; a missing id leaves
            // it as whatever getAnyValueForAsString returned.
            example.setObjectInstance(forId);

            List<COMM_Comment> comments = this.cOMM_CommentRepository.find(example);
            for (IBASE_Object commentEntry : comments) {
                // add comment entries
                CockpitRestDefaultBase commentData = this.base_EntityConverter.convert(commentEntry, search,
                                resultWithGroups, resultFormat, resultsLayout);
                group.addData(commentData);
            }
            groupList.add(group);
        }

        // append instances
        if (instances != null) {
            // Copies into a List<IBASE_Object> because instances is declared with a wildcard
            // element type, which runQueryFilter cannot take directly.
            for (IBASE_Object instance : instances) {
                queryResults.add(instance);
            }
        }

        // For example, the "ratings" query adds no group, so its instances are filtered, paged and
        // grouped here.
        if (groupList.isEmpty()) {
            groupList = cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat,
                            resultsLayout, startIndex, pageSize, removeEmptyStates);
        }

        return groupList;
    }

    /**
     * The ids "ownnews" and "mynews", ignoring case, select every channel of the current
     * assignment; any other id is looked up as one channel. The entity parameter is not read,
     * because the fallback derives the entity name from the resolved instance.
     */
    @Override
    public List<CockpitHistoryEntry> getHistoryEntries(String entity, String objId,
                    IBASE_Object objectInstance, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
                    CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
        List<CockpitHistoryEntry> messageEntriesList = Lists.newArrayList();
        List<ICHAT_Channel> channelList = Lists.newArrayList();

        // For example, "MyNews" takes the assignment branch, while a channel id that is not found
        // leaves channelList empty and leads to the audit fallback below.
        if (!StringUtils.equalsIgnoreCase(objId, "ownnews") && !StringUtils.equalsIgnoreCase(objId, "mynews")) {
            CHAT_Channel channel = cHAT_ChannelRepository.getById(objId);
            if (channel != null) {
                channelList.add(channel);
            }
        } else {
            channelList = chat_ChatService.getChannelsForAssignment();
        }

        // A non-empty list takes the message path even if all of its elements are null. In that
        // case nothing is returned, because the audit fallback is the else branch of this check.
        if ((channelList != null) && !channelList.isEmpty()) {

            // skip null channels before querying
            List<ICHAT_Channel> chatChannelList = Lists.newArrayList();
            for (ICHAT_Channel chatChannel : channelList) {
                if (chatChannel != null) {
                    chatChannelList.add(chatChannel);
                }
            }

            if (!chatChannelList.isEmpty()) {
                LOGGER.debug("getHistoryEntries for {} returned {} channels", objId, channelList.size());

                Map<String, Object> queryParams = Maps.newHashMap();
                queryParams.put("channelsList", chatChannelList);
                List<COMM_Message> channelMessages = base_QueryService
                                .runNamedQuery("comm_message.forChannels", queryParams, 50);

                // Applies the search's filters to the fetched messages without a start index or
                // page size.
                FilteredSearchResult channelMessagesFiltered = genericSearchService.filter(search, channelMessages);
                for (IBASE_Object message : channelMessagesFiltered.getFilteredResults()) {
                    // Each message is converted with the caller's format and layout, and the
                    // result is then copied into a history entry.
                    CockpitRestDefault converted = base_EntityConverter.convert(message, resultWithGroups, resultFormat,
                                    resultsLayout);

                    List<IBASE_Object> linkedObjects = Lists.newArrayList();
                    // Only messages that implement IBASE_ObjectML carry an object instance id; an
                    // id that cannot be resolved adds no link.
                    if (message instanceof IBASE_ObjectML) {
                        String objectInstanceId = ((IBASE_ObjectML) message).getObjectInstance();
                        IBASE_Object linkedInstance = classManager.getObjectById(objectInstanceId, false);
                        if (linkedInstance != null) {
                            linkedObjects.add(linkedInstance);
                        }
                    }

                    CockpitHistoryEntry convertedHistoryEntry = new CockpitHistoryEntry();
                    // The converted fields are copied first. The "links" custom field, holding
                    // compact object pointers, is added only when the linked object resolved, so a
                    // message has at most one link here.
                    convertedHistoryEntry.copy(converted);
                    if (!linkedObjects.isEmpty()) {
                        List<CockpitRestDefault> convertedLinkList = Lists.newArrayList();
                        for (IBASE_Object linkedObject : linkedObjects) {
                            CockpitRestDefault convertedLink = base_EntityConverter.convert(linkedObject,
                                            resultWithGroups, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.LIST);
                            convertedLinkList.add(convertedLink);
                        }

                        if (!convertedLinkList.isEmpty()) {
                            convertedHistoryEntry.addCustomField("links", convertedLinkList);
                        }
                    }
                    messageEntriesList.add(convertedHistoryEntry);
                }
            }
        }
        // Check if Audit Entries should be added
        else {
            // try default channel read
            IBASE_Object instance = this.classManager.getObject(objId);
            // The fallback resolves objId with getObject rather than getObjectById. The entity
            // name passed to the audit service is derived from that instance.
            if (instance != null) {
                String clazz = CockpitAdapterConverter.getAdapterEndpointName(instance);

                CockpitRestResponse<CockpitHistory> historyEntries = auditlog_HistoryService
                                .getHistoryEntries(historyBeans, clazz, instance.getId(), search, resultWithGroups,
                                                resultFormat, resultsLayout);
                // A null or unsuccessful response adds nothing, so an empty list is returned.
                if (historyEntries != null && historyEntries.isSuccess()) {
                    for (CockpitHistoryEntry historyEntry : historyEntries.getResult().getEntries()) {
                        messageEntriesList.add(historyEntry);
                    }
                }
            }
        }

        return messageEntriesList;
    }

    /**
     * Returns true when the instance matched one of the type branches, and only then runs
     * post-processing; any other type returns false and leaves the entry untouched. The e-mail
     * branch checks the concrete COMM_EMail class, while the others check interfaces.
     */
    @Override
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search,
                    CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat,
                    CockpitResultsLayout resultsLayout, int sortOrder) {
        boolean converted = false;

        if (instance instanceof COMM_EMail) {
            converted = true;

            COMM_EMail mail = (COMM_EMail) instance;

            // use base conversion for results
            this.base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout,
                            resultFormat, true);

            // messageDateGroup
            Date messageDate = DateUtils.getFirstNotEmpty(new Date[] { mail.getMessageReceiveDate(),
                            mail.getMessageSendDate(), mail.getObjcreation() });
            // The date is the first non-empty value of receive date, send date and creation date.
            // For example, a mail with no receive date but a send date is grouped by its send
            // date, and that group feeds the myMails date filter.
            searchResultEntry.addCustomField("messageDateGroup", this.dateUtils.getDateGroup(messageDate));
            // Prefers the raw from-field, then the sender name, then the sender address; name and
            // address are also stored separately below.
            searchResultEntry.addCustomField(
                            "mailFrom",
                            StringUtils.getFirstNotEmpty(new String[] { mail.getMailfrom(), mail.getMailfromName(),
                                            mail.getMailfromAddress() }));
            searchResultEntry.addCustomField("mailFromName", mail.getMailfromName());
            searchResultEntry.addCustomField("mailFromAddress", mail.getMailfromAddress());
            searchResultEntry.addCustomField("mailTo", mail.getMailto());
            searchResultEntry.addCustomField("mailToName", mail.getMailtoName());
            searchResultEntry.addCustomField("mailCc", mail.getMailcc());
            // Reuses the same fallback date, labelled with the message-send-date resource keys.
            searchResultEntry.addCustomFieldDateTime(
                            "mailDate",
                            messageDate,
                            ResourcesUtil.getPropertyValue("comm_Message_messageSendDate"),
                            ResourcesUtil.getPropertyValueOrNull("comm_Message_messageSendDate_descr"));

            // List formats get only a short teaser, and every other format gets the full body
            // fields.
            if (CockpitResultFormat.LIST.equals(resultFormat)
                            || CockpitResultFormat.LISTWITHINTENTS.equals(resultFormat)) {

                String mailTeaserText = mail.getMailteasertext();
                // check for teaser
                if (StringUtils.isBlank(mailTeaserText) && StringUtils.isNotBlank(mail.getBodyhtmltext())) {
                    // When no stored teaser exists, the HTML body is parsed with Jsoup to extract
                    // its text, which is then passed to shortenString with a length of 30.
                    String plainText = Jsoup.parse(mail.getBodyhtmltext()).text();
                    mailTeaserText = StringUtils.shortenString(plainText, 30);
                }
                searchResultEntry.addCustomField("mailTeaserText", mailTeaserText, false);

            } else {
                // full body
                searchResultEntry.addCustomField("mailBodyText", mail.getBodyplaintext(), false);
                searchResultEntry.addCustomField("mailBodyHtml", mail.getBodyhtmltext(), false);
                // The body falls back from HTML to plain text to the description. For example, a
                // mail with only a plain-text body gets that text as mailBody.
                String mailBody = mail.getBodyhtmltext();
                // check if body text is available
                if (StringUtils.isBlank(mailBody)) {
                    mailBody = mail.getBodyplaintext();
                }
                // check for description
                if (StringUtils.isBlank(mailBody)) {
                    mailBody = mail.getDescriptionMLString();
                }
                searchResultEntry.addCustomField("mailBody", mailBody, false);

            }

            // receive object instance details if values are available
            if (StringUtils.isNotBlank(mail.getObjectInstance())) {
                // A resolved context object is added as an OBJECTPOINTER reference; an id that
                // does not resolve adds nothing.
                IBASE_Object contextObject = this.classManager.getObjectById(mail.getObjectInstance(), false);

                // add obj instance id information
                if (contextObject != null) {
                    CockpitRestDefault contextObjectRef = new CockpitRestDefault();
                    CockpitActionUtils.performBaseConversion(contextObjectRef, contextObject, resultsLayout,
                                    CockpitResultFormat.OBJECTPOINTER);
                    searchResultEntry.addCustomField("objectInstance", contextObjectRef);
                }

            }

            // check if attachments are defined
            if ((mail.getAttachments() != null) && (mail.getAttachments().size() > 0)) {
                // List formats show only an attachment count as an action value; other formats
                // convert each attachment as a CONTENT_Document in a compact list.
                if (CockpitResultFormat.LIST.equals(resultFormat)
                                || CockpitResultFormat.LISTWITHINTENTS.equals(resultFormat)) {
                    CockpitActionUtils.addActionValue(searchResultEntry, "attachments", "task_Task_attachments",
                                    "attach", CockpitStyle.info, mail.getAttachments().size());

                } else {

                    // convert attachments
                    this.cockpitRestDefaultUtils.process(searchResultEntry, search,
                                    resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER,
                                    CockpitResultsLayout.COMPACTLIST, mail.getAttachments(), CONTENT_Document.class,
                                    "attachments", "task_Task_attachments", true);
                }

            }

            // APPEND ACTIONS
            CockpitFormAction formAction = new CockpitFormAction();
            // Each e-mail gets an action that opens a dashboard in the sidebar, passing the e-mail
            // entity key and this mail's id as override parameters.
            formAction.setName(mail.getObjname());
            formAction.setTarget(USERXPActionTarget.sidebar);
            formAction.setType(USERXPActionType.openDashboard);
            formAction.setObjid("C365_SNIPPETCOMMMSGBASE_EMAIL");
            formAction.setIcon("read");
            formAction.addOverrideParam("objEntity", "module_1_1-comm-comm_email");
            formAction.addOverrideParam("objObjId", mail.getId());
            searchResultEntry.addFormAction(formAction);

        } else if (instance instanceof ICOMM_Rating) {
            // Ratings skip the base custom-result conversion and add only the rating value, when
            // present, and the author.
            converted = true;

            ICOMM_Rating rating = (ICOMM_Rating) instance;

            if (rating.getRating() != null) {
                searchResultEntry.addCustomField("rating", rating.getRating());
            }

            addDocumentAuthor(searchResultEntry, "author", rating, rating.getAuthor(),
                            this.base_EntityConverter, userContext.getCurrentClientDomain());

        } else if (instance instanceof ICOMM_Comment) {
            ICOMM_Comment comment = (ICOMM_Comment) instance;
            converted = true;

            // use base conversion for results
            this.base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout,
                            resultFormat, true);

            // Comments use their dxcreation date under the same "mailDate" field and labels as
            // e-mails, so both can be shown the same way.
            Date messageDate = comment.getDxcreation();
            searchResultEntry.addCustomFieldDateTime(
                            "mailDate",
                            messageDate,
                            ResourcesUtil.getPropertyValue("comm_Message_messageSendDate"),
                            ResourcesUtil.getPropertyValueOrNull("comm_Message_messageSendDate_descr"));

        } else if (instance instanceof ICOMM_Template) {
            converted = true;

            // use base conversion for results
            this.base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout,
                            resultFormat);
        } else if (instance instanceof ICOMM_NewsEntry) {
            ICOMM_NewsEntry newsEntry = (ICOMM_NewsEntry) instance;
            converted = true;

            // Report templates are collected from the news source first and then from each
            // category, with contains used to skip duplicates. A report linked from both the
            // source and a category is added once, in source order.
            List<IREPORTS_ReportTemplate> reports = Lists.newArrayList();
            if (newsEntry.getNewsSource() != null) {
                for (IREPORTS_ReportTemplate report : newsEntry.getNewsSource().getSourceReports()) {
                    if (!reports.contains(report)) {
                        reports.add(report);
                    }
                }

            }
            if (newsEntry.getNewsCategories() != null) {
                for (ICOMM_NewsCategory newsCategory : newsEntry.getNewsCategories()) {
                    for (IREPORTS_ReportTemplate report : newsCategory.getTypeReports()) {
                        if (!reports.contains(report)) {
                            reports.add(report);
                        }
                    }
                }
            }
            this.cockpitRestDefaultUtils.getCockpitFormActionUtils().convertReportsToFormActions(searchResultEntry,
                            reports, instance, resultFormat, resultsLayout);

            // When an author assignment is set, its name and address replace the stored values. A
            // blank name becomes the text before "@" of the e-mail address, for example
            // "name@host" gives "name", or "-" when there is no address either.
            String authorName = newsEntry.getAuthorName();
            String authorEMail = newsEntry.getAuthorEMail();
            if (newsEntry.getAuthor() != null) {
                authorName = this.organization_PublicService.getAssignmentName(newsEntry
                                .getAuthor());
                authorEMail = this.organization_PublicService.getAssignmentEMailAddress(newsEntry.getAuthor());
            }
            if (StringUtils.isBlank(authorName)) {
                authorName = "-";
                if (StringUtils.isNotBlank(authorEMail)) {
                    authorName = StringUtils.substringBefore(authorEMail, "@");
                }

            }
            searchResultEntry.addCustomField("authorName", authorName);
            searchResultEntry.addCustomField("authorEMail", authorEMail);

            // Null direction and method default to INTERNAL and OTHER, so getLabelKey below always
            // has a value to work on.
            COMM_Direction commDirection = newsEntry.getCommDirection();
            if (commDirection == null) {
                commDirection = COMM_Direction.INTERNAL;
            }
            COMM_CommunicationMethod method = newsEntry.getCommMethod();
            if (method == null) {
                method = COMM_CommunicationMethod.OTHER;
            }

            searchResultEntry.addCustomFieldValueFormatted("commDirection", commDirection,
                            ResourcesUtil.getPropertyValue(commDirection.getLabelKey()));
            searchResultEntry.addCustomFieldValueFormatted("commMethod", method,
                            ResourcesUtil.getPropertyValue(method.getLabelKey()));

            // The post date prefers the last modification date over the creation date.
            Date postDate = DateUtils.getFirstNotEmpty(new Date[] { newsEntry.getObjlastmodified(),
                            newsEntry.getObjcreation() });

            searchResultEntry.addCustomFieldValueFormatted("postDate", postDate,
                            DateUtils.getDateTimeFormatted(postDate));

            /*
             * add news entry overview form action
             */
            sortOrder = 95;

            // The sortOrder parameter was overwritten with 95 just above, so the caller's value
            // does not reach this modal scope action.
            CockpitFormAction openNewsScope = this.cockpitRestDefaultUtils
                            .getCockpitFormActionUtils()
                            .addFormActionCmsPage(Icon.KANBAN.getValue(), "Scope", "Scope",
                                            "newsentrykanban01", sortOrder, "NEWSSCOPE01DB01", instance,
                                            USERXPActionTarget.modal);
            searchResultEntry.addFormAction(openNewsScope);

            // check if attachments are defined
            if ((newsEntry.getAttachments() != null) && (newsEntry.getAttachments().size() > 0)) {
                // Follows the same attachment rule as for e-mails: a count in list formats and
                // converted compact pointers otherwise.
                if (CockpitResultFormat.LIST.equals(resultFormat)
                                || CockpitResultFormat.LISTWITHINTENTS.equals(resultFormat)) {
                    CockpitActionUtils.addActionValue(searchResultEntry, "attachments", "task_Task_attachments",
                                    "attach", CockpitStyle.info, newsEntry.getAttachments().size());

                } else {

                    // convert attachments
                    this.cockpitRestDefaultUtils.process(searchResultEntry, search,
                                    resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER,
                                    CockpitResultsLayout.COMPACTLIST, newsEntry.getAttachments(), CONTENT_Document.class,
                                    "attachments", "task_Task_attachments", true);
                }

            }

            // The news source's image is kept as the last fallback for the primary image below.
            ICONTENT_Image newsSourceImage = null;
            if (newsEntry.getNewsSource() != null) {
                newsSourceImage = newsEntry.getNewsSource().getPrimaryImage();
            }

            // check if full or compact display is required
            if (CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
                // detailed display
                this.base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry,
                                new IBASE_Object[] { newsEntry.getTeaserPrimaryImage(), newsEntry.getPrimaryImage(),
                                                newsSourceImage });
            } else {
                // compact display
                this.base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry,
                                new IBASE_Object[] { newsEntry.getPrimaryImage(), newsEntry.getTeaserPrimaryImage(),
                                                newsSourceImage });

                // In compact display the primary image is preferred over the teaser image, the
                // reverse of detailed display, and a non-blank teaser becomes the description.
                if (StringUtils.isNotBlank(newsEntry.getTeaserMLString())) {
                    searchResultEntry.setDescription(newsEntry.getTeaserMLString());
                } else {
                    searchResultEntry.setDescription(StringUtils.shortenString(newsEntry.getTeaserMLString(), 300));
                }
            }

            // The teaser custom field is added only when the teaser is non-blank.
            if (StringUtils.isNotBlank(newsEntry.getTeaserMLString())) {
                searchResultEntry.addCustomField("teaser", null, newsEntry.getTeaserMLString(), 90);

            }

            // more infos for kanban only
            if (CockpitResultsLayout.KANBAN.equals(resultsLayout)
                            || CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
                // Author and filtered tags are added only for KANBAN layout or DEFAULTWITHRELATED
                // format, and only for regular users.
                if (this.userContext.isRegularUser()) {
                    addDocumentAuthor(searchResultEntry, "author", newsEntry, newsEntry.getAuthor(),
                                    this.base_EntityConverter, userContext.getCurrentClientDomain());

                    CockpitActionUtils.performBaseConversionFor(searchResultEntry, this.cockpitRestDefaultUtils
                                    .filterTags(newsEntry.getTags()), "tags", "content_Folder_folderTags", "list", null);
                }
            }

            // convert base fields to custom search resultValue entries
            this.base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout,
                            resultFormat);

        } else if (instance instanceof ICOMM_NewsSource) {
            // News sources and news categories get only the base custom-result conversion, with no
            // extra fields.
            converted = true;

            // use base conversion for results
            this.base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout,
                            resultFormat);

        } else if (instance instanceof ICOMM_NewsCategory) {
            converted = true;

            // use base conversion for results
            this.base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout,
                            resultFormat);
        }

        if (converted) {

            // Runs once for every matched type, after all of its custom fields and actions have
            // been added.
            this.base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(
                            searchResultEntry, search, resultFormat, resultsLayout, instance, null);
        }
        return converted;
    }

    /**
     * E-mails get groups for the sending role, the receiving role, the business case and the
     * linked object. News entries get four groups of related items. Any other type returns
     * resultWithGroups unchanged.
     */
    @Override
    public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search,
                    CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
                    CockpitResultsLayout resultsLayout) {

        if ((refObject != null) && refObject instanceof ICOMM_EMail) {
            ICOMM_EMail mail = (ICOMM_EMail) refObject;

            addContextGroup(this.base_EntityConverter, mail.getMessageSentFromByRole(), "Erhalten von", "receivefrom",
                            search, resultWithGroups, resultFormat, resultsLayout);
            addContextGroup(this.base_EntityConverter, mail.getMessageSentToByRole(), "Gesendet an", "sentto", search,
                            resultWithGroups, resultFormat, resultsLayout);
            addContextGroup(this.base_EntityConverter, mail.getBusinesscase(), "Auftragsmappe", "businesscase", search,
                            resultWithGroups, resultFormat, resultsLayout);

            if (StringUtils.isNotBlank(mail.getObjectInstance())) {
                IBASE_Object instanceData = this.classManager.getObjectById(mail.getObjectInstance(), false);
                if (instanceData != null) {
                    // The linked object's simple class name serves as both the group label and the
                    // group key.
                    addContextGroup(this.base_EntityConverter, instanceData, instanceData.getClass().getSimpleName(),
                                    instanceData.getClass().getSimpleName(), search, resultWithGroups, resultFormat,
                                    resultsLayout);
                }
            }

        } else if ((refObject != null) && refObject instanceof ICOMM_NewsEntry) {
            ICOMM_NewsEntry newsEntry = (ICOMM_NewsEntry) refObject;

            addContextGroup(this.base_EntityConverter, newsEntry.getForAggrNodes(), "Aggr Nodes",
                            "aggrnodes", search, resultWithGroups, resultFormat, resultsLayout);
            addContextGroup(this.base_EntityConverter, newsEntry.getAffectedBarriers(), "Barriers",
                            "barriers", search, resultWithGroups, resultFormat, resultsLayout);
            addContextGroup(this.base_EntityConverter, newsEntry.getAffectedRiskImpacts(), "Impacts",
                            "riskImpacts", search, resultWithGroups, resultFormat, resultsLayout);
            addContextGroup(this.base_EntityConverter, newsEntry.getAffectedRiskItems(), "Items",
                            "riskItems", search, resultWithGroups, resultFormat, resultsLayout);
        }

        return resultWithGroups;
    }

}
