/*
 * Serves chat channels and communication messages to the cockpit search layer. search picks a
 * repository from the type of the reference object. runQuery answers the named queries "channels",
 * "mychannels" and "messages", and convert turns channel and message instances into result
 * entries. The "messages" query resolves a channel from the "channelId" or "channelForObjId"
 * search values and checks that the channel belongs to the current assignment. It then loads,
 * filters and converts the channel's messages, offers a post action and resets the channel's
 * notification queues, or falls back to audit log history keyed by the channel id.
 */
package com.welvoza.apps.comm.provider;

import com.welvoza.apps.auditlog.facade.service.AUDITLOG_HistoryServiceBase;
import com.welvoza.apps.comm.service.CHAT_ChatService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel;
import com.welvoza.server.core.domain.module_1_1.comm.comm_message.COMM_Message;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channel.ICHAT_Channel;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channeltype.CHAT_ChannelType;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_email.ICOMM_EMail;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_message.ICOMM_Message;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_image.ICONTENT_Image;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.history.ICockpitHistory;
import com.welvoza.server.core.facade.notification.INOTIFICATION_Servce;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.model.links.LINK_LinkHierarchy;
import com.welvoza.server.core.repository.module_1_1.chat.chat_channel.CHAT_ChannelRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_email.COMM_EMailRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_message.COMM_MessageRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.BASE_SearchService;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.facade.ILINK_LinkService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.CustomFieldType;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.history.CockpitHistory;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.history.CockpitStyle;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.notifications.NotificationTarget;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.adapter.facade.utils.UserContextClientType;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * CHAT_SearchResultProvider
 *
 */
@Service("chat_SearchResultProvider")
public class CHAT_SearchResultProvider
		extends CockpitEntityConverterBase
		implements ICockpitSearchResultProvider,
					ICockpitEntityConverter,
					ICockpitResultsQueryProvider {

	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(CHAT_SearchResultProvider.class);

	/**
	 * Supplies the caller's user kind and assignment; isRegularUser gates shared-user access and
	 * posting options, and getCurrentAssignmentId keys every notification call in this class.
	 */
	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private CHAT_ChannelRepository cHAT_ChannelRepository;
	@Autowired
	private COMM_MessageRepository cOMM_MessageRepository;
	@Autowired
	private COMM_EMailRepository cOMM_EMailRepository;
	@Autowired
	private BASE_EntityConverter base_EntityConverter;
	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;
	@Autowired
	private ILINK_LinkService link_LinkService;
	@Autowired
	private CHAT_ChatService chat_ChatService;
	@Autowired
	private AUDITLOG_HistoryServiceBase auditlog_HistoryServiceBase;
	/**
	 * Every ICockpitHistory bean keyed by bean name, injected by Spring as a map and passed
	 * unchanged to the audit log history lookup on the generic messages path.
	 */
	@Autowired
	private Map<String, ICockpitHistory> historyBeans;
	@Autowired
	private BASE_SearchService base_SearchService;
	@Autowired
	private BASE_QueryService base_QueryService;
	@Autowired
	private GenericSearchService genericSearchService;
	/**
	 * Used twice: convert reads a channel's online event count as its unread figure, and the
	 * messages query clears the channel's online, mail and push queues after delivering messages.
	 */
	@Autowired
	private INOTIFICATION_Servce notification_Service;

	@Autowired
	private DateUtils dateUtils;
	
	@Override
	public Help getHelp() {
		// No help content is offered for these results.
		return null;
	}
	
	@Override
	public boolean isQueryAvailable(
			String queryName,
			CockpitSearch search,
			UserContextClientType forType,
			boolean fullAuthenticated) {
		// A fully authenticated caller may run any query; anyone else only gets "messages"
		// (case-insensitive), so a shared user asking for "channels" gets false.
		if (fullAuthenticated) return true;
		if (StringUtils.equalsAnyIgnoreCase(queryName, "messages")) return true;
		return false;
	}
	
	@Override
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
		// All three repositories, searched together only when the reference object matches none of
		// the handled types and a full-text search was requested.
		Repository<?, ?>[] repos = new Repository[] {
				cHAT_ChannelRepository,
				cOMM_EMailRepository,
				cOMM_MessageRepository};
		// The reference object's type picks a single repository; a channel is tested first, then
		// an e-mail, then a message.
		if(refObject instanceof ICHAT_Channel) {
			repo = cHAT_ChannelRepository;
		} else if(refObject instanceof ICOMM_EMail) {
			repo = cOMM_EMailRepository;
		} else if(refObject instanceof ICOMM_Message) {
			repo = cOMM_MessageRepository;
		}
    	// With a matched type only that repository is searched; with no match and no full-text
    	// search, the fresh result is returned without any groups.
    	if(repo!=null) {
    		base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
    	} else if(fullTextSearch) {
    		base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
    	}
		return result;
	}

	/**
	 * runQuery
	 *
	 * @param queryName
	 * @param search
	 * @param resultWithGroups
	 * @param resultFormat
	 * @param resultsLayout
	 * @return
	 */
	@Override
	public List<CockpitResultGroup> runQuery(
			String queryName,
			CockpitSearch search,			// query and sorting
			CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout,
			int startIndex,
			int pageSize) {

		// Collects the instances for the "channels" and "mychannels" queries; the "messages"
		// branch returns its own group list and never reaches this list.
		List<IBASE_Object> queryResults = Lists.newArrayList();
		List<? extends IBASE_Object> instances = null;

		if (StringUtils.equalsIgnoreCase(queryName, "channels")) {
			// Loads every channel in the repository, not only those of the current assignment.
			instances = cHAT_ChannelRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-chat-chat_channel");
		} else if (StringUtils.equalsIgnoreCase(queryName, "mychannels")) {
			
			// Restricted to the channels of the current assignment, as computed by the chat
			// service.
			instances = chat_ChatService.getChannelsForAssignment();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-chat-chat_channel");

		} else if (StringUtils.equalsIgnoreCase(queryName, "messages")) {
			// A channel id may carry a suffix after "_": for "abc_123" the lookup id becomes
			// "abc", while the full value is kept because it marks shared-user access as allowed
			// and forms the post endpoint.
			String channelIdValue = search.getAnyValueForAsString("channelId");
			String channelId = channelIdValue;
			if (StringUtils.contains(channelIdValue, "_") ) {
				channelId = StringUtils.substringBefore(channelId, "_");
			}
			String channelForObjId = search.getAnyValueForAsString("channelForObjId");
			CockpitResultGroup group = null;
			// Stays true unless the channel is a notifications channel or a channel found through
			// channelForObjId is outside the assignment; when true, audit log history for
			// channelId is loaded at the end.
			boolean performGeneric = true;
			if (StringUtils.isNotBlank(channelId)) {
				// If no channel exists for the id, nothing below runs and the generic audit log
				// path still loads history for that id.
				CHAT_Channel channel = this.cHAT_ChannelRepository.getById(channelId);
				// exclude sharedusers when channel does not have comment UUID already
				if (channel != null) {
					// A non-regular user passing a plain id without the "_" suffix gets an empty
					// list at once, skipping the audit log fallback as well.
					if (!userContext.isRegularUser() && !StringUtils.contains(channelIdValue, "_") ) {
						// only use cahnnel with comment UUID for shared user access (e.g. for one specific ticket)
						LOGGER.warn("Chat Channel {} ({}) must not be used by Shared user, if no contributor UUID is present", channel.getObjname(), channel.getId());
						return Lists.newArrayList();
					}
					

					// Created before the ownership check, so a channel outside the assignment
					// still yields one empty group rather than an empty list.
					group = new CockpitResultGroup();
					// check if user is included or it is mynotifications
					if (channel.getChanneltype() == null || 
							!CHAT_ChannelType.MYNOTIFICATIONS.equals(channel.getChanneltype())) {
						// only channels of the current assignment are delivered
						List<ICHAT_Channel> ownChannels = chat_ChatService.getChannelsForAssignment();
						
						// Membership is decided by the list's contains, i.e. by the channel
						// entity's equals.
						if (ownChannels.contains(channel)) {
							// add if not deferred for external users
							List<ICHAT_Channel> chatChannelList = Lists.newArrayList();
							boolean addChannel = true;
							// For a non-regular user a deferred channel stays out of the list, so
							// no messages are loaded, no post action is offered, no queues are
							// reset and an empty group is returned.
							if (!userContext.isRegularUser() &&
									STATE_statusgroup.DEFERRED.equals(channel.getCurrentstategroup())) {
								// for external users, deferred messages are not delivered
								addChannel = false;
							}
							
							if ( addChannel ) {
								chatChannelList.add(channel);
							}
							
							if ( !chatChannelList.isEmpty() ) {
								Map<String, Object> queryParams = Maps.newHashMap();
								queryParams.put("channelsList", chatChannelList);
								List<COMM_Message> channelMessages = base_QueryService.runNamedQuery("comm_message.forChannels",
										queryParams,
										100,
										AccessFor.FIND_INTERNAL);
								// Applies the caller's search criteria to the loaded messages
								// before they are converted into history entries for the group.
								FilteredSearchResult channelMessagesFiltered = genericSearchService.filter(search, channelMessages);
								List<CockpitHistoryEntry> historyEventList = Lists.newArrayList();
								
								base_EntityConverter.convertHistoryEntries(
										historyEventList, 
										channelMessagesFiltered.getFilteredResults(),
										resultWithGroups, 
										resultFormat, 
										resultsLayout);
								// Posting is withheld if any listed channel is in the completed
								// status group.
								boolean postingAllowed = true;
								for (ICHAT_Channel chatChannelEntry : chatChannelList) {
									if (STATE_statusgroup.COMPLETED.equals(chatChannelEntry.getCurrentstategroup())) {
										postingAllowed = false;
										break;
									}
								}
								if (postingAllowed) {
									// Attachments are always allowed, referencing only for regular
									// users; the endpoint ends with the full channel id value, so
									// "abc_123" posts to
									// "/commapp/comment/module_1_1-chat-chat_channel/abc_123".
									CockpitFormAction postAction = CockpitFormActionHelper.internalAction(
											"Nachricht senden", 
											"postmessage");
									postAction.addOverrideParam("allowAttachments", true);
									if (userContext.isRegularUser()) {
										postAction.addOverrideParam("allowReferencing", true);
									}
									postAction.setPostResultToEndpoint("/commapp/comment/module_1_1-chat-chat_channel/"+channelIdValue);
									resultWithGroups.addAction(postAction);
								}
								// Clears the current assignment's online, mail and push queues for
								// each delivered channel; the online queue is the one convert
								// reads for its "unread" value.
								for (ICHAT_Channel resetChannel : chatChannelList) {
									notification_Service.resetQueueFor(
											userContext.getCurrentAssignmentId(), 
											resetChannel.getId(),
											NotificationTarget.ONLINE,
											NotificationTarget.MAIL,
											NotificationTarget.PUSH);
								}
								
								for (CockpitHistoryEntry commentEntry : historyEventList) {
									group.addData(commentEntry);
								}
							}
						}
						// Non-notification channels always return here, so the audit log fallback
						// is never used for them.
						List<CockpitResultGroup> groupList = Lists.newArrayList();
						if (group != null) {
							groupList.add(group);
						}
						return groupList;
					} else {
						// A notifications channel is answered by the
						// "$notifications.mynotifications" query instead, with -1 passed for both
						// paging arguments; only its first result group is used, and with none the
						// method returns an empty list.
						performGeneric = false;
						CockpitSearch notificationsSearch = new CockpitSearch();
						notificationsSearch.setQueryName("$notifications.mynotifications");
						CockpitSearchResultWithGroups notificationsResult = base_SearchService.doSearchAsList(notificationsSearch, -1, -1);
						
						if(notificationsResult!=null
								&& notificationsResult.getResults()!=null
								&& !notificationsResult.getResults().isEmpty()) {
							group = notificationsResult.getResults().get(0);
						}
					}
				}
			} else if (StringUtils.isNotBlank(channelForObjId)) {
				// try to map to a proper channelid
				String channelForObjIdCockpitId = StringUtils.substringAfterLast(channelForObjId, "--");
				if (StringUtils.isNotBlank(channelForObjIdCockpitId)) {
					CHAT_Channel example = new CHAT_Channel(false);
					example.setObjectInstance(channelForObjIdCockpitId);
					CHAT_Channel channel = this.cHAT_ChannelRepository.findFirstOrNone(example, AccessFor.FIND);
					if (channel != null) {
						// only channels of the current assignment are delivered
						List<ICHAT_Channel> ownChannels = chat_ChatService.getChannelsForAssignment();
						// Only a channel inside the current assignment replaces channelId; when no
						// channel is found, channelId stays blank and the audit log fallback still
						// runs with it.
						if (ownChannels != null && ownChannels.contains(channel)) {
							channelId = channel.getId();
						} else {
							LOGGER.warn("Chat Channel {} ({}) is not available for the current assignment", channel.getObjname(), channel.getId());
							// The group stays null here, so the caller gets an empty list.
							performGeneric = false;
						}
					}
				}
			}
			if (performGeneric) {
				// generic loading of audit log comments
				group = new CockpitResultGroup();
				// The channel id is passed for both identifying arguments of the history lookup; a
				// null response or null entries leaves the group empty.
				CockpitRestResponse<CockpitHistory> historyEntries = auditlog_HistoryServiceBase.getHistoryEntries(
						this.historyBeans,
						channelId, 
						channelId, 
						null,
						null, 
						resultFormat, 
						resultsLayout
						);
				if (historyEntries != null && 
						historyEntries.getResult() != null &&
						historyEntries.getResult().getEntries() != null) {
					for (CockpitHistoryEntry commentEntry : historyEntries.getResult().getEntries()) {
						group.addData(commentEntry);
					}
				}
			}
			// group is null only when no branch created one, which gives an empty list.
			List<CockpitResultGroup> groupList = Lists.newArrayList();
			if (group != null) {
				groupList.add(group);
			}
			return groupList;
		}

		// Unknown query names leave instances null, so the filter below runs on an empty list.
		if (instances != null && !instances.isEmpty()) {
			for (IBASE_Object instance : instances) {
				queryResults.add(instance);
			}
		}
		// Filtering, sorting and paging by startIndex and pageSize happen in the shared utility,
		// which builds the result groups.
		return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
	}

	/**
	 * convert
	 *
	 * @param searchResultEntry
	 * @param instance
	 * @param resultsLayout
	 * @return
	 */
	@Override
	public boolean convert(
			CockpitRestDefault searchResultEntry,
			IBASE_Object instance, CockpitSearch search,
			CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout,
			int sortOrder) {
		// Only channels and messages are converted; any other instance returns false without
		// touching the entry.
		boolean converted = false;

		if (instance instanceof ICHAT_Channel) {
			converted = true;
			ICHAT_Channel channel = (ICHAT_Channel) instance;
			// The unread count is the number of online notification events for this channel and
			// the current assignment, stored as the custom field "unread".
			int newMessages = notification_Service.getEventsFor(
					userContext.getCurrentAssignmentId(), 
					channel.getId(), 
					NotificationTarget.ONLINE);
			searchResultEntry.addCustomFieldValueDirect("unread", newMessages);
			base_EntityConverter.performBaseConversion(searchResultEntry, channel, resultFormat);
			cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry, channel);
			// add admin action
			if (channel.getChanneladmin() != null) {
				CockpitActionUtils.addAction(
					searchResultEntry, 
					"admin",
					"chat_Channel_channeladmin", 
					channel.getChanneladmin(), 
					USERXPActionTarget.sidebar);
			}			
		} else if (instance instanceof ICOMM_Message) {
			converted = true;
			ICOMM_Message message = (ICOMM_Message) instance;
			// Falls back to the creation date when the message has no send date, so later date
			// formatting and grouping have a value.
			Date messageDate = message.getMessageSendDate();
			if (messageDate == null) {
				messageDate = message.getObjcreation();
			}
		
			base_EntityConverter.performBaseConversion(searchResultEntry, message, resultFormat);
			
			// Written after performBaseConversion, so the message date is the last value stored as
			// the entry's timestamp.
			searchResultEntry.setTimestampFrom(messageDate);
			// use sent from
			if (message.getMessageSentFromBy() != null) {
				CockpitActionUtils.addAction(
					searchResultEntry, 
					"sentFromByRole",
					"comm_Message_messageSentFromByRole", 
					message.getMessageSentFromBy(), 
					USERXPActionTarget.sidebar);
			} else if (message.getMessageSentFromByRole() != null) {
				CockpitActionUtils.addAction(
					searchResultEntry, 
					"sentFromByRole",
					"comm_Message_messageSentFromByRole", 
					message.getMessageSentFromByRole(), 
					USERXPActionTarget.sidebar);
			}
				
			// reset to messages timestamp
			String dateFormat = "dd.MM. HH:mm";
			// Dates in the current year show only day, month and time; dates in any other year
			// also show the year.
			if (!DateUtils.isSameYear(DateUtils.now(), messageDate)) {
				// show year if not current year
				dateFormat = "dd.MM.yyyy HH:mm";
			}
			String dateTimeFormatted = DateUtils.getDateTimeFormatted(messageDate, dateFormat);
			searchResultEntry.addCustomField(
				"timestampFrom", 
				messageDate, 
				null, 
				dateTimeFormatted, 
				ResourcesUtil.getPropertyValue("comm_Message_messageSendDate"), 
				ResourcesUtil.getPropertyValueOrNull("comm_Message_messageSendDate_descr"), 
				"calendar", 
				null, 
				null, 
				Integer.valueOf(50), 
				CustomFieldType.ICONVALUE, 
				true);

				
				
			searchResultEntry.setDescription(message.getDescriptionMLString());
			
			
			// The date group key is shown with the text of the resource "dateref_" plus that key,
			// and stored as "groupByDate" so entries can be grouped by date.
			String dateGroup = dateUtils.getDateGroup(messageDate);
			String dateGroupString = ResourcesUtil.getPropertyValue("dateref_"+dateGroup);
			searchResultEntry.addCustomFieldValueFormatted("groupByDate", dateGroup, dateGroupString);
					
			// use links
			if (CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
				// Links
				List<IBASE_Object> linkedObjects = link_LinkService.getLinkedObjects(
						null, 
						null, 
						message, 
						LINK_LinkHierarchy.BIDIRECTIONAL, 
						null,
						null);
				cockpitRestDefaultUtils.process(
						searchResultEntry, 
						search,
						resultFilters, 
						resultsLayout,
						CockpitResultFormat.OBJECTPOINTER, 
						CockpitResultsLayout.COMPACTLIST, 
						linkedObjects, 
						null, 
						"links", 
						"links", 
						true);
			}

			
			// add attachments (images) to action
			if (message.getAttachmentsImages() != null && !message.getAttachmentsImages().isEmpty()) {
				// Each attached image is wrapped in an ObjectRef so the action value carries
				// references rather than the image objects.
				List<ObjectRef> attachmentsImages = Lists.newArrayList();
				for (ICONTENT_Image attachmentImage : message.getAttachmentsImages()) {
					attachmentsImages.add(ObjectRefUtils.newRef(attachmentImage));
				}
				CockpitActionUtils.addActionValue(
					searchResultEntry, 
					"attachmentImages", 
					"comm_Message_attachmentsImages", 
					"list", 
					CockpitStyle.infoOutline, 
					attachmentsImages);
			}

			// add channel action
			CockpitActionUtils.addAction(
				searchResultEntry, 
				"channel", 
				"comm_DigitalMessageAsync_inChannel", 
				message.getInChannel(), 
				USERXPActionTarget.sidebar);
		} 

		// Post-processing adds the search's actions only to entries this method converted.
		if (converted) {
			// ad actions from search
			base_EntityConverter
				.getCockpitRestDefaultUtils()
				.postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
		} 
		return converted;
	}

	/**
	 * getAppliesToClasses
	 *
	 * @return
	 */
	@Override
	public List<Class<?>> getAppliesToClasses() {
		// The lists name the concrete channel class and the message interface; convert itself
		// checks channels and messages against their interfaces.
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(CHAT_Channel.class);
		classes.add(ICOMM_Message.class);
		return classes;
	}

}
