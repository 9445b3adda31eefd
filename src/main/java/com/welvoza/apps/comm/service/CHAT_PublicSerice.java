/*
 * Spring service behind the chat expression and REST layer: it creates group channels through
 * CHAT_ChatService, stores chat messages, links tasks to messages and builds CockpitChannel views
 * of channels. sendDirectMessage copies an adapter ICOMMMessage into a new COMM_Message and
 * resolves sender and recipient assignments. It then picks a channel (the referenced one, an
 * existing two-member DIRECT channel or a new one), saves and flushes the message, and hands it to
 * processNotification. getChannels converts each channel from
 * chat_ChatService.getChannelsForAssignment through prepareChannel, which fills display data and
 * history endpoints, filters by query text and drops duplicate ids; with a query it also asks
 * every injected ICockpitMessageChannels bean for more entries.
 */
package com.welvoza.apps.comm.service;

import com.welvoza.server.core.converter.module_1_1.chat.CHAT_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel;
import com.welvoza.server.core.domain.module_1_1.comm.comm_message.COMM_Message;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor.DTX_Contributor;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channel.ICHAT_Channel;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channeltype.CHAT_ChannelType;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_message.ICOMM_Message;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithimage.IBASE_ObjectMLWithImage;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.history.ICockpitMessageChannels;
import com.welvoza.server.core.repository.module_1_1.chat.chat_channel.CHAT_ChannelRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_message.COMM_MessageRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contributor.DTX_ContributorRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.service.module_1_1.organization.ICockpitOrganizationFacade;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.chat.chat_channel.ICHATChannel;
import io.promind.adapter.facade.domain.module_1_1.chat.chat_channeltype.CHATChannelType;
import io.promind.adapter.facade.domain.module_1_1.comm.comm_message.ICOMMMessage;
import io.promind.adapter.facade.domain.module_1_1.task.task_task.ITASKTask;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.ObjectRefInfo;
import io.promind.adapter.facade.model.comm.CockpitChannel;
import io.promind.adapter.facade.model.comm.CockpitChannelMember;
import io.promind.adapter.facade.model.comm.CockpitChannelMemberPresence;
import io.promind.adapter.facade.model.forms.CockpitAttrActionEndpointType;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.help.HelpSnippet;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.utils.ClassUtils;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("chat_PublicService")
@Transactional
public class CHAT_PublicSerice extends CockpitPublicServiceBase implements IContextHelp {

    private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(CHAT_PublicSerice.class);
	
	// SPRING
	
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;
    
    @Autowired
    private ClassManager classManager;
    
    @Autowired
    private UserContextUtil userContext;
    
    @Autowired
    private ICockpitOrganizationFacade organization_PublicService;
    
    @Autowired
    private CHAT_ChannelRepository cHAT_ChannelRepository;
    
	@Autowired
	private COMM_MessageRepository cOMM_MessageRepository;
    
	@Autowired
	private ORGANIZATION_AssignmentRepository oRGANIZATION_AssignmentRepository;
	
	@Autowired
	private DTX_ContributorRepository dTX_ContributorRepository;
    
	/**
	 * Spring fills this map with every ICockpitMessageChannels bean, keyed by bean name;
	 * getChannels reads it only when a non-blank query string is given.
	 */
	@Autowired
	private Map<String , ICockpitMessageChannels> messageChannels;
	
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;
	
    @Autowired
    private CHAT_ChatService chat_ChatService;

    /**
	 * Returns a definition object describing what classes and methods are available for our Context Help.
	 * 
	 * @return The created {@link Help} definition object
	 */
    @Override
	public Help getHelp() {
    	
		// Arguments are the class simple name, then the German subject and description, then the
		// English subject and description.
		Help help = new Help(getClass().getSimpleName(), 
				"Kommunikation (comm => comm)",
				"Nachrichten versenden, etc.", 
				"Communication (comm => comm)",
				"Send messages etc.");
		

		HelpContent content = new HelpContent(HelpContentType.CUSTOMIZE, 
				"Chat Tools", 
				"", 
				"Chat Tools",
				"");
		{
			// Documents the postMessage method below as an expression snippet under the key
			// POSTMESSAGE.
			HelpSnippet snippet = new HelpSnippet(SnippetType.C365EXPRESSION,
					"POSTMESSAGE",
					"$chat.postMessage(\"messageText\")");
			snippet.setSubjectMLString_de("Fügt eine Nachricht zum Chat - für alle verfügbar.");
			snippet.setSubjectMLString_en("Adds a message to chat - visible to everyone");
			content.addSnippet(snippet);
		}
		help.addContent(content);
		
        return help;
    }
	
    public ICHATChannel createGroupChannel(String channelName) {
    	// Differs from createPublicGroupChannel only in the flag passed to the chat service: false
    	// here, true there.
    	return chat_ChatService.createGroupChannel(channelName, false);
    }
    
    public ICHATChannel createGroupChannelForObject(String channelName, String forObjectInstance) {
    	// No permissions are granted: all three grant arguments are passed as null.
    	return createGroupChannelForObject(channelName, forObjectInstance, null, null, null);
    }
    
    /** 
     * Add a channel which is suited for a certain object
     * 
     * @param channelName  - Name of a target Channel 
     * @param forObjectInstance  - Reference to an Object
     * 
     * @return - Reference to a Channel
     */
    public ICHATChannel createGroupChannelForObject(String channelName, 
    		String forObjectInstance,
    		Object grantPermissionForRoles,
    		Object grantPermissionForAssignments,
    		Object grantPermissionForContributors) {
    	
    	// create a group channel bound to the given object
		ICHAT_Channel targetChannel = chat_ChatService.createChannelForObject(channelName, 
				CHAT_ChannelType.GROUP,
				forObjectInstance, 
				grantPermissionForRoles, 
				grantPermissionForAssignments, 
				grantPermissionForContributors, false);
    	
		// The service returns a domain ICHAT_Channel, so it is converted to the adapter
		// ICHATChannel before returning; the extra converter arguments are null and false.
		return CHAT_AdapterConverter.convertToAdapter(targetChannel, null, false);
    }
    
    public ICHATChannel createPublicGroupChannel(String channelName) {
    	return chat_ChatService.createGroupChannel(channelName, true);
    }
    
	/**
	 * Alias with exactly the rules of sendDirectMessage: only an ICOMMMessage instance leads to a
	 * stored message.
	 */
	public ICOMMMessage postMessage(Object instance) {
		return sendDirectMessage(instance);
	}
	
    /** 
     * Send a direct message to another user. This automatically creates a new channel and adds all members.
     * 
     * @param instance  - {@link ICOMMMessage} Instance
     * 
     * @return - Reference to the Message
     */
    public ICOMMMessage sendDirectMessage(Object instance) {
    	
    	// Stays null unless instance is an ICOMMMessage. In that case the same input object is
    	// returned, with its cockpitId set only when a message was saved.
    	ICOMMMessage message = null;
    	
    	if(instance != null && instance instanceof ICOMMMessage) {
    		message = (ICOMMMessage)instance;
    		
    		// create a new message instance and set its subject and description
    		ICOMM_Message messageObject = cOMM_MessageRepository.getNewWithDefaults();
    		
    		// Only subject and description in both languages are copied; every other field of the
    		// new message comes from getNewWithDefaults or the steps below.
    		messageObject.setSubjectMLString_de(message.getSubjectMLString_de());
    		messageObject.setSubjectMLString_en(message.getSubjectMLString_en());
    		messageObject.setDescriptionMLString_de(message.getDescriptionMLString_de());
    		messageObject.setDescriptionMLString_en(message.getDescriptionMLString_en());
    		
			//
			// ORGANIZATION_Assignment
			//
    		ORGANIZATION_Assignment messageFrom = oRGANIZATION_AssignmentRepository.getById(message.getMessageSentFromByRoleRef());
    		// The sender falls back to the current user's assignment when the role-ref lookup
    		// yields null; the recipient below has no fallback and may stay null.
    		if(messageFrom == null) messageFrom = this.userContext.getCurrentAssignment();
    		ORGANIZATION_Assignment messageTo = oRGANIZATION_AssignmentRepository.getById(message.getMessageSentToByRoleRef());
    		
			// The contributor sender is optional and set only when its ref is given and the lookup
			// finds it.
			if(message.getMessageSentFromByRef() != null) {
				DTX_Contributor messageFromBy = dTX_ContributorRepository.getById(message.getMessageSentFromByRef());
				if(messageFromBy != null) {
					messageObject.setMessageSentFromBy(messageFromBy);
				}
			}
    		
    		// An explicit channel reference with a non-blank id wins. Otherwise a direct channel
    		// is used only when both role refs are given and the recipient was found. With
    		// neither, no channel is set and the message is not saved.
    		if(message.getInChannelRef() != null && StringUtils.isNotBlank(message.getInChannelRef().getCockpitId())) {
    			ICHAT_Channel targetChannel = null;
    			String channelId = message.getInChannelRef().getCockpitId();
    			targetChannel = cHAT_ChannelRepository.getByIdSkipAclCheck(message.getInChannelRef().getCockpitId());
    			// If the channel lookup finds nothing, only the raw id is stored on the message.
    			if(targetChannel != null) {
    				messageObject.setInChannel(targetChannel);
    			}
    			else {
    				messageObject.setInChannelId(channelId);
    			}
    			
    		} else if(message.getMessageSentFromByRoleRef() != null && message.getMessageSentToByRoleRef() != null && messageTo != null) {
				// we do no have target channel, but there are from/to assignments given
    			
    			// retrieve or create a channel
    			ICHAT_Channel targetChannel = null;
    			// Only channels returned for the current assignment are searched. A match must be
    			// DIRECT, hold exactly two members and contain both sender and recipient, so {A,B}
    			// serves A→B and B→A, while {A,B,C} does not.
    			List<ICHAT_Channel> channels = this.chat_ChatService.getChannelsForAssignment();
    			for(ICHAT_Channel channel : channels) {
    				if(CHAT_ChannelType.DIRECT.equals(channel.getChanneltype())
							&& channel.getChannelmembers().size() == 2
							&& channel.getChannelmembers().contains(messageFrom)
							&& channel.getChannelmembers().contains(messageTo)) {
    					targetChannel = channel;
						break;
					}
    			}
				// No matching channel: a non-public DIRECT channel with both members is created
				// and saved before the message refers to it.
				if(targetChannel == null) {
					targetChannel = cHAT_ChannelRepository.getNewWithDefaults();
					targetChannel.setChanneltype(CHAT_ChannelType.DIRECT);
					targetChannel.addChannelmembers(messageFrom);
					targetChannel.addChannelmembers(messageTo);
					targetChannel.setPublicChannelInternal(false);
					targetChannel.setPublicChannelExternal(false);
					cHAT_ChannelRepository.save((CHAT_Channel)targetChannel);
				}
				messageObject.setInChannel(targetChannel);
				
			} 

			// The message is persisted only when a channel object is attached.
			if(messageObject.getInChannel() != null) {
				
				messageObject.setMessageSentFromByRole(messageFrom);
				messageObject.setMessageSentToByRole(messageTo);
				
				messageObject.setMessageReceiveDate(DateUtils.now());
				// Send and receive dates are both set to the current time, in two separate calls.
				messageObject.setMessageSendDate(DateUtils.now());
				
				cOMM_MessageRepository.save((COMM_Message)messageObject);
				// The flush writes the insert to the database before processNotification runs and
				// before the id is logged and copied back.
				cOMM_MessageRepository.flush();
				
				this.chat_ChatService.processNotification(messageObject);
				
				LOGGER.info("Created message {}", messageObject.getId());
				
				// The id of the stored message is written into the caller's object, which is the
				// return value.
				message.setCockpitId(messageObject.getId());
				
			} else {
				Gson gson = GsonCockpit.createDefaultPrettyPrint();
				// The whole input object is logged as pretty-printed JSON.
				LOGGER.warn("Message sent to empty channel are empty: {}", gson.toJson(instance));
			}
    		
    	} else {
			// Reached when instance is null or not an ICOMMMessage; nothing is stored and null is
			// returned.
			LOGGER.warn("Message fromByRoleRef or toByRoleRef are empty");
		}
    	
    	return message;
    }

	/**
	 * Links a task to an existing message. Only ITASKTask references with a non-blank cockpitId
	 * are handled; other reference types are ignored without a log entry. The task is reloaded as
	 * a TASK_Task through classManager and the message is saved only when that load succeeds.
	 */
	public void addAsReference(String messageObjId, Object referencedObj) {

		COMM_Message messageInstance = null;
		if(StringUtils.isNotBlank(messageObjId)) {
			messageInstance = cOMM_MessageRepository.getById(messageObjId);
		}
		
		if(messageInstance != null) {
			if(referencedObj != null) {
				if(referencedObj instanceof ITASKTask) {
					ITASKTask taskInstance = (ITASKTask)referencedObj;
					if(StringUtils.isNotBlank(taskInstance.getCockpitId())) {
						
						IBASE_Object baseObjectInstance = this.classManager.getObjectById(TASK_Task.class.getName(), taskInstance.getCockpitId(), true);
						if(baseObjectInstance != null) {
							messageInstance.addRefTasks((ITASK_Task)baseObjectInstance);
							cOMM_MessageRepository.save(messageInstance);
						}
						
					}
				}
			} else {
				LOGGER.warn("referencedObj is null");
			}
		} else {
			LOGGER.warn("Message object not found");
		}
		
	}

    /**
     * Returns information about channels visible to the user
     * 
     * @return List of {@link CockpitChannel}
     */
    public List<CockpitChannel> getChannels() {
    	// Delegates with no query, so every channel from the assignment list is returned.
    	return getChannels(null);
    }

    /**
     * Returns information about channels visible to the user
     * 
     * @return List of {@link CockpitChannel}
     */
    public List<CockpitChannel> getChannels(CockpitSearch queryObject) {
    	// Delegates with no channel id, so all channels are considered and filtered by the query.
    	return getChannels(null, queryObject);
    }

    /**
     * Returns information about channels visible to the user
     * 
     * @return List of {@link CockpitChannel}
     */
    public List<CockpitChannel> getChannels(String channelId, CockpitSearch queryObject) {
    	
    	// The returned list is never null; it is empty when the chat service returns null or no
    	// channels.
    	List<CockpitChannel> channelsList = Lists.newArrayList();
    	
    	List<ICHAT_Channel> channels = chat_ChatService.getChannelsForAssignment();
    	
    	// The extra message-channel beans are consulted only inside this block, so they add
    	// nothing when the assignment has no chat channels.
    	if(channels != null && !channels.isEmpty()) {
    		
    		String queryString = null;
    		if(queryObject != null) queryString = queryObject.getQueryString();
    		
    		for(ICHAT_Channel channel : channels) {
    			
        		// With a blank channelId every channel is prepared. Otherwise only the first
        		// channel whose id matches, ignoring case, is prepared and the loop stops. Either
        		// way the query filter in prepareChannel still applies.
        		if(!StringUtils.isNotBlank(channelId)) {
        			prepareChannel(channelsList, channel, null, queryString);
        		}
        		else if(StringUtils.equalsIgnoreCase(channel.getId(), channelId)) {
        			prepareChannel(channelsList, channel, null, queryString);
        			break;
        		}
        	}
        	
        	// Extra channels are fetched only for a non-blank query. Each bean gets the whole
        	// query object, and its results go to prepareChannel with a null query string, so they
        	// are only checked for duplicates, not filtered again.
        	if(StringUtils.isNotBlank(queryString)) {
            	
            	if(this.messageChannels != null && !this.messageChannels.isEmpty()) {
            		
            		for(Map.Entry<String , ICockpitMessageChannels> messageChannelEntry : this.messageChannels.entrySet()) {
            			
            			List<IBASE_ObjectML> additionalChannels = messageChannelEntry.getValue().getChannels(queryObject);
            			
            			if(additionalChannels != null && !additionalChannels.isEmpty()) {
            				
            				for(IBASE_ObjectML additionalChannel : additionalChannels) {
            					prepareChannel(channelsList, additionalChannel, null, null);
            				}
            				
            			}
            		}
            		
            	}
        		
        	}
        	
    	}

		return channelsList;
	}
	
	/**
	 * Builds one view entry and appends it to channelsList unless the query filter or the
	 * duplicate check rejects it. The entry is returned either way. Callers in this class always
	 * pass a null type, so the type comes from the channel itself.
	 */
	private CockpitChannel prepareChannel(List<CockpitChannel> channelsList, IBASE_ObjectML instance, CHATChannelType type, String queryString) {
		
		CockpitChannel channelEntry = new CockpitChannel();
		if(type != null)
			channelEntry.setType(type);
		channelEntry.setCockpitId(instance.getId());	
		channelEntry.setObjexternalkey(instance.getObjexternalkey());
		// The display name is the multilingual subject, falling back to objname when the subject
		// is blank.
		if(StringUtils.isNotBlank(instance.getSubjectMLString()))
			channelEntry.setName(instance.getSubjectMLString());
		else
			channelEntry.setName(instance.getObjname());
		channelEntry.setObjname(channelEntry.getName());
		
		channelEntry.setSelfClass(ClassUtils.getEndpointName(instance.getClass().getName()));
		
		// Message counters start at zero, no date and "-" here; nothing in this method fills them
		// later.
		channelEntry.setNewMessageCount(0);
		channelEntry.setLatestMessageDate(null);
		channelEntry.setLatestMessageAgoString("-");
		if(instance != null) {
			// Only objects with an image get a primary image and, if they are chat channels, the
			// type, member list and style.
			if(instance instanceof IBASE_ObjectMLWithImage) {
				this.cockpitRestDefaultUtils.setPrimaryImage(channelEntry, instance);
				if(instance instanceof ICHAT_Channel) {
					List<CockpitChannelMember> channelMembers = Lists.newArrayList();
					
					ICHAT_Channel chatChannel = (ICHAT_Channel)instance;
					
					if(chatChannel.getChanneltype() != null) {
						// Mapping goes by constant name, so the adapter enum needs a constant with
						// the same name, or valueOf throws IllegalArgumentException.
						channelEntry.setType(CHATChannelType.valueOf(chatChannel.getChanneltype().name()));
					}
					
					if(chatChannel.getChanneltype() != null) {
						switch(chatChannel.getChanneltype()) {
						// A direct channel shows the name and photo of a member other than the
						// current assignment, compared by id; with several other members the last
						// one wins. The case has no break and falls into the empty default.
						case DIRECT : {
							// direct channels are shown with the other member's name and photo
							for(IORGANIZATION_Assignment member : chatChannel.getChannelmembers()) {
								if(!userContext.getCurrentAssignment().getId().equals(member.getId())) {
									channelEntry.setName(organization_PublicService.getAssignmentName(member));
									channelEntry.setPrimaryImageRef(organization_PublicService.getAssignmentPhoto(member));
								}
							}
						}
						default : {
							
						}
						}
					}
					
					// The admin is added first with the admin flag, then every member without it;
					// an admin who is also in channelmembers therefore appears twice.
					processMembers(channelMembers, chatChannel.getChanneladmin(), true, false);
					
					for(IORGANIZATION_Assignment assignment : chatChannel.getChannelmembers()) {
						processMembers(channelMembers, assignment, false, false);
					}
					// Style defaults to "chat" and otherwise is the lower-cased channelstyle
					// constant name.
					String channelStyle = "chat";
					if(chatChannel.getChannelstyle() != null)
						channelStyle = chatChannel.getChannelstyle().name().toLowerCase();
					channelEntry.setChannelStyle(channelStyle);
					
					channelEntry.setMembers(channelMembers);					
					
				}
			} 
			
			if(instance instanceof CHAT_Channel) {
				CHAT_Channel channelDefinition = (CHAT_Channel)instance;
				// A channel tied to a process description reads the history of that description
				// with type=tasks; for a description with id P1 the path ends "/P1?type=tasks".
				// The style is forced to "timeline".
				if(channelDefinition.getRefProcessDescription() != null) {
					String classEndpointName = ClassUtils.getEndpointName(channelDefinition.getRefProcessDescription().getClass().getName());
					
					String requestId = channelDefinition.getRefProcessDescription().getId() + "?type=tasks" ;
					
					ObjectRefInfo refInfo = new ObjectRefInfo();
					refInfo.addEndpoint(CockpitAttrActionEndpointType.READ, 
							"/rest/auditlog/history/" + classEndpointName + "/" + requestId, HelpMethodContentTypes.GET,
							null, null);
					channelEntry.setMessagesRefInfo(refInfo);
					
					channelEntry.setChannelStyle("timeline");
					
				} else {
					
					ObjectRefInfo refInfo = null;
					
					if(channelDefinition.getChanneltype() != null) {
						// Only MYDAY gets a fixed endpoint here; other types leave refInfo null
						// and fall through to the channel's own history below, keeping the style
						// set earlier.
						switch(channelDefinition.getChanneltype()) {
						case MYDAY: {
							refInfo = new ObjectRefInfo();
							refInfo.addEndpoint(CockpitAttrActionEndpointType.READ, 
									"/rest/auditlog/history/module_1_1-activitylog-activity_logentry/myday", HelpMethodContentTypes.GET,
									null, null);
							channelEntry.setChannelStyle("timeline");
							break;
						}
						}
					}
					
					if(refInfo == null) {
						String classEndpointName = ClassUtils.getEndpointName(instance.getClass().getName());
						
						refInfo = new ObjectRefInfo();
						refInfo.addEndpoint(CockpitAttrActionEndpointType.READ, 
								"/rest/auditlog/history/" + classEndpointName + "/" + instance.getId(), HelpMethodContentTypes.GET,
								null, null);
					}
					
					channelEntry.setMessagesRefInfo(refInfo);
				}
			} else {
				
				// Objects that are not CHAT_Channel, such as entries from the message-channel
				// beans, read their own history and always use the "timeline" style.
				ObjectRefInfo refInfo = null;
				
				String classEndpointName = ClassUtils.getEndpointName(instance.getClass().getName());
				
				refInfo = new ObjectRefInfo();
				refInfo.addEndpoint(CockpitAttrActionEndpointType.READ, 
						"/rest/auditlog/history/" + classEndpointName + "/" + instance.getId(), HelpMethodContentTypes.GET,
						null, null);
				
				channelEntry.setChannelStyle("timeline");
				
				channelEntry.setMessagesRefInfo(refInfo);
			}
		}

		// The query matches objname ignoring case, not the display name set above. Assignments
		// also match on the objname of their person, so the query "ann" rejects "Team Alpha" but
		// accepts an assignment whose person is "Anna".
		boolean addThis = true;
		if(StringUtils.isNotBlank(queryString)) {
			if(StringUtils.containsIgnoreCase(instance.getObjname(), queryString)) {
				addThis = true;
			} else {
				addThis = false;
				
			    if(instance instanceof IORGANIZATION_Assignment) {
			    	IORGANIZATION_Assignment assignment = (IORGANIZATION_Assignment)instance;
			    	if(assignment.getIsPerson() != null) {
			    		if(StringUtils.containsIgnoreCase(assignment.getIsPerson().getObjname(), queryString)) {
			    			addThis = true;
			    		}
			    	}
			    }
			}
		}
		
		// skip channels that are already in the list
		if(channelsList != null && !channelsList.isEmpty()) {
			// Duplicates are found by cockpitId with a linear scan of the list built so far, so
			// the first entry with a given id is kept and later ones are dropped.
			for(CockpitChannel channel : channelsList) {
				if(StringUtils.equals(channelEntry.getCockpitId(), channel.getCockpitId())) {
					addThis = false;
					break;
				}
			}
		}
		
		if(addThis) {
			channelsList.add(channelEntry);
		}
		
		return channelEntry;
	}
	
	/**
	 * Adds one member view and does nothing for a null assignment. Photo and name come from the
	 * organization service; presence comes from CockpitChannelMemberPresence.randomStatus(), not
	 * from any stored state read here.
	 */
	private void processMembers(List<CockpitChannelMember> channelMembers, IORGANIZATION_Assignment assignment, boolean isAdmin, boolean isGuest) {
		if(assignment != null) {
			CockpitChannelMember member = new CockpitChannelMember();
			member.setMemberRef(new ObjectRef(assignment.getId()));
			member.setPrimaryImageRef(organization_PublicService.getAssignmentPhoto(assignment));
			member.setTitle(organization_PublicService.getAssignmentName(assignment));
			member.setPresence(CockpitChannelMemberPresence.randomStatus());
			member.setAdmin(isAdmin);
			member.setGuest(isGuest);
			channelMembers.add(member);
		}
	}
    
}
