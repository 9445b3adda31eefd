/*
 * Provides chat features for the current user. It lists the chat channels that the user's
 * organization assignment can see, builds a grouped search result of recent messages per channel,
 * creates channels, and sends notification events when a message arrives. getChannelsForAssignment
 * decides which channels are visible by merging the results of a membership query with channels
 * opened to the user's process roles; getResultGrouped and getChannelsForInstance both build on
 * it. The current assignment is read from the injected user context on each call, and public
 * methods called through the Spring proxy run in a transaction because of the class-level
 * annotation.
 */
package com.welvoza.apps.comm.service;

import com.welvoza.apps.comm.ICHAT_ChatService;
import com.welvoza.apps.notification.ICockpitNotificationProvider;
import com.welvoza.apps.processmgmt.facade.model.IPROCESS_RolesServices;
import com.welvoza.server.core.converter.module_1_1.chat.CHAT_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel;
import com.welvoza.server.core.domain.module_1_1.comm.comm_message.COMM_Message;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channel.ICHAT_Channel;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channelstyle.CHAT_ChannelStyle;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channeltype.CHAT_ChannelType;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_message.ICOMM_Message;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTX_Contributor;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.notification.INOTIFICATION_Servce;
import com.welvoza.server.core.repository.module_1_1.chat.chat_channel.CHAT_ChannelRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.chat.chat_channel.ICHATChannel;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResult;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("chat_ChatService")
@Transactional
public class CHAT_ChatService extends CockpitPublicServiceBase implements ICHAT_ChatService, ICockpitNotificationProvider {

    private static final long serialVersionUID = 1L;

    @Autowired
    private BASE_QueryService base_QueryService;

    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    @Autowired
    private UserContextUtil userContext;
    
    @Autowired
    private IPROCESS_RolesServices process_RolesServices;

    @Autowired
    private CHAT_ChannelRepository cHAT_ChannelRepository;
    
    @Autowired
    private INOTIFICATION_Servce notification_Service;

    @Autowired
    private IPROCESS_RolesServices process_RolesService;
    
    @Override
    public Help getHelp() {
        return null;
    }

    /**
     * Builds one result section with a fixed id, title, icon and sort order, then adds one group
     * for each channel that appears among the fetched messages, titled with the channel's object
     * name. When the user sees no channels, the section is returned with no groups and the message
     * query is not run.
     */
    @Override
    public CockpitResult getResultGrouped(String groupByAttribute, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
        CockpitResult result = new CockpitResult();
        result.setId("messages");
        result.setTitle("Messages");
        result.setIcon("chat-circle");
        result.setSortOrder(20);

        // get Channels the member is part of
        List<ICHAT_Channel> channels = getChannelsForAssignment();

        Map<String, Object> queryParams = Maps.newHashMap();

        queryParams.put("channelsList", channels);
        // The cutoff passed as receiveDate is midnight at the start of the day five days before
        // today.
        queryParams.put("receiveDate", DateUtils.getMidnightAM(DateUtils.addDaysFromToday(-5)));

        if (!channels.isEmpty()) {
            List<COMM_Message> messagesList = this.base_QueryService.runNamedQuery("comm_message.forChannelsAfter", queryParams, 20);

            // Messages are grouped by their channel object used as a HashMap key. Grouping
            // therefore relies on the channel's equals and hashCode, and the order of groups
            // follows HashMap iteration, not query order.
            Map<ICHAT_Channel, List<COMM_Message>> groupMap = Maps.newHashMap();

            for (COMM_Message message : messagesList) {
                List<COMM_Message> messagesResultList;
                if (!groupMap.containsKey(message.getInChannel())) {
                    messagesResultList = Lists.newArrayList();
                    groupMap.put(message.getInChannel(), messagesResultList);
                } else {
                    messagesResultList = groupMap.get(message.getInChannel());
                }

                messagesResultList.add(message);
            }

            for (Map.Entry<ICHAT_Channel, List<COMM_Message>> resultGroupEntry : groupMap.entrySet()) {
                List<CockpitRestDefault> convertedResult = Lists.newArrayList();
                this.base_EntityConverter.convertList(convertedResult, resultGroupEntry.getValue(), resultWithGroups, resultFormat, resultsLayout);

                CockpitResultGroup resultGroup = new CockpitResultGroup();
                resultGroup.setTitle(resultGroupEntry.getKey().getObjname());
                resultGroup.addData(convertedResult);
                result.addResults(resultGroup);
            }

        }

        return result;
    }

    /**
     * Creates a group channel with no linked object and no extra members, roles or guests, then
     * converts it into the adapter model for the caller.
     */
    @Override
    public ICHATChannel createGroupChannel(String channelName, boolean isPublic) {
    	ICHAT_Channel targetChannel = this.createChannelForObject(channelName, CHAT_ChannelType.GROUP, null, null, null, null, isPublic);
    	return CHAT_AdapterConverter.convertToAdapter(targetChannel, null, false);
    }

    /**
     * Creates and saves a channel whose admin is the current assignment. The channel is internally
     * public only when isPublic is set and is never externally public. The permission arguments
     * are untyped and may be null, as they are when createGroupChannel calls this method.
     */
    @Override
    public ICHAT_Channel createChannelForObject(String channelName, CHAT_ChannelType channelType, String forObjectInstace,
                                                Object grantPermissionForRoles, Object grantPermissionForAssignments, Object grantPermissionForContributors,
                                                boolean isPublic) {

        CHAT_Channel targetChannel = this.cHAT_ChannelRepository.getNewWithDefaults();
        targetChannel.setSubjectMLString_de(channelName);
        targetChannel.setChanneltype(channelType);
        targetChannel.setChannelstyle(CHAT_ChannelStyle.CHAT);
        targetChannel.setChanneladmin(userContext.getCurrentAssignment());

        targetChannel.setPublicChannelInternal(isPublic);
        targetChannel.setPublicChannelExternal(false);

        targetChannel.setObjectInstance(forObjectInstace);

        // The three permission arguments are applied through updateFromMap under these keys, for
        // guest contributors, member assignments and member roles. The save comes afterwards so
        // that these links are stored with the channel.
        Map<String, Object> updateDataMap = Maps.newHashMap();
        updateDataMap.put("addChanngelguestContributorsRef", grantPermissionForContributors);
        updateDataMap.put("addChannelmembersRef", grantPermissionForAssignments);
        updateDataMap.put("addChannelmembersrolesRef", grantPermissionForRoles);

        this.updateFromMap(targetChannel, updateDataMap);
        this.cHAT_ChannelRepository.save(targetChannel);

        return targetChannel;
    }

    /**
     * Returns each channel at most once, deduplicated by id across both sources, with
     * membership-query channels first. With no current assignment, an empty list is returned and
     * no query runs.
     */
    public List<ICHAT_Channel> getChannelsForAssignment() {
        Map<String, Object> queryParams = Maps.newHashMap();
        
        List<ICHAT_Channel> channels = Lists.newArrayList();
        
        ORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
        if (currentAssignment == null) {
        	return channels;
        }

        queryParams.put("channelMemberId", currentAssignment.getId());
        // publicChannelInternal is TRUE only for users in a domain-client role, while
        // publicChannelExternal is TRUE for everyone.
        if (userContext.isRoleForDomainClient()) {
            queryParams.put("publicChannelInternal", Boolean.TRUE);
        } else {
            queryParams.put("publicChannelInternal", Boolean.FALSE);
        }
        queryParams.put("publicChannelExternal", Boolean.TRUE);
        List<CHAT_Channel> channelsList = this.base_QueryService.runNamedQuery("chat_channel.allForAssignment", queryParams, 0,  AccessFor.FIND_INTERNAL);
        List<String> channelIds = Lists.newArrayList();
        // get channels this user is directly added to or has full access
        if (channelsList != null) {
            for (CHAT_Channel channel : channelsList) {
            	if (!channelIds.contains(channel.getId())) {
            		channels.add(channel);
            		channelIds.add(channel.getId());
            	}
            }
        }

        Map<String, Object> processRolesParams = Maps.newHashMap();
        // The role-channel query takes no parameters, so every channel it returns is checked here
        // against the process roles held by the current assignment.
        List<CHAT_Channel> processRoleChannels = this.base_QueryService.runNamedQuery("chat_channel.forRoles", processRolesParams, 0, AccessFor.FIND_INTERNAL);
        if (processRoleChannels != null && !processRoleChannels.isEmpty()) {
            List<IPROCESS_Role> processRolesForAssignment = process_RolesServices.getProcessRolesForAssignment(currentAssignment);
            for (CHAT_Channel channel : processRoleChannels) {
                for (IPROCESS_Role processRole : processRolesForAssignment) {
                	// A channel that matches several of the user's roles is added only once,
                	// because its id is recorded after the first match.
                	if (channel.getChannelmembersroles().contains(processRole) && !channelIds.contains(channel.getId())) {
                        channels.add(channel);
                        channelIds.add(channel.getId());
                    }
                }
            }
        }

        return channels;
    }

    /**
     * Filters the user's visible channels to those whose object instance equals the instance id. A
     * null instance yields an empty list.
     */
    @Override
    public List<ICHAT_Channel> getChannelsForInstance(IBASE_Object instance) {
        List<ICHAT_Channel> channelsForInstance = Lists.newArrayList();

        if (instance != null) {
            List<ICHAT_Channel> channelsForAssignment = getChannelsForAssignment();
            for (ICHAT_Channel channelForAssignment : channelsForAssignment) {
                if (StringUtils.equals(channelForAssignment.getObjectInstance(), instance.getId())) {
                    channelsForInstance.add(channelForAssignment);
                }
            }
        }

        return channelsForInstance;
    }

	/**
	 * Sends a notification event for the message's channel to each channel member except the
	 * sender. Nothing happens when the message, its channel or the sending assignment is missing.
	 */
	@Override
	public void processNotification(ICOMM_Message messageObject) {
		if (messageObject == null) {
			return;
		}
		if (messageObject.getInChannel() == null) {
			return;
		}
		ICHAT_Channel channel = messageObject.getInChannel();
		String channelId = channel.getId();
		IORGANIZATION_Assignment fromAssignment = messageObject.getMessageSentFromByRole();
		
		// The contributor to exclude is the sending contributor or, when none is set, the
		// receiving contributor.
		IDTX_Contributor fromContributor = messageObject.getMessageSentFromBy();
		if (fromContributor == null) {
			fromContributor = messageObject.getMessageReceivedBy();
		}
		
		if (fromAssignment == null) {
			return;
		} else {
			List<IORGANIZATION_Assignment> chatChannelMembersAssignments = Lists.newArrayList();
			List<? extends IDTX_Contributor> chatChannelMembersContributors = Lists.newArrayList();
			// Recipients are the assignments of every member role, resolved through the process
			// roles service, plus the directly listed members. Duplicates are removed using the
			// assignments' equals.
			for (IPROCESS_Role role : messageObject.getInChannel().getChannelmembersroles()) {
				List<IORGANIZATION_Assignment> assignmentsForRole = process_RolesService.getAssignmentsForRole(role);
				for (IORGANIZATION_Assignment assignment : assignmentsForRole) {
					if (!chatChannelMembersAssignments.contains(assignment)) {
						chatChannelMembersAssignments.add(assignment);
					}
				}
			}
			for (IORGANIZATION_Assignment member : channel.getChannelmembers()) {
				if (!chatChannelMembersAssignments.contains(member)) {
					chatChannelMembersAssignments.add(member);
				}
			}
			chatChannelMembersContributors = messageObject.getInChannel().getChanngelguestContributors();
			for (IORGANIZATION_Assignment assignment : chatChannelMembersAssignments) {
				// The sender is excluded by id comparison, so a sender who is also a listed member
				// or holds a member role gets no event.
				if (! StringUtils.equals(assignment.getId(), fromAssignment.getId())) {
					notification_Service.addEvent(assignment.getId(), channelId, "Nachricht ist eingelangt");
				}
			}
			for (IDTX_Contributor contributor : chatChannelMembersContributors) {
				// All guest contributors are notified when no contributor to exclude was found;
				// otherwise only the one with the matching id is skipped.
				if (fromContributor == null || !StringUtils.equals(contributor.getId(), fromContributor.getId())) {
					notification_Service.addEvent(contributor.getId(), channelId, "Nachricht ist eingelangt");
				}
			}
		}
	}
}
