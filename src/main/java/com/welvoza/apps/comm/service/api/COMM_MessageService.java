/*
 * Spring service that stores messages linked to other objects and reads them back as history. For
 * a history request it resolves the referent object, gathers the messages, comments and e-mails
 * that point at it, runs them through the generic search filter and converts them to history
 * entries. create first resolves a target: an object-bound chat channel, which it creates when
 * missing, or a channel id with a contributor suffix, or a referent object. It then creates or
 * updates the message, attaches content, saves and flushes, notifies the chat service, may publish
 * an AI request event, and can store a rating whose average calculateRating recomputes. The
 * methods share no state beyond the injected repositories and services.
 */
package com.welvoza.apps.comm.service.api;

import com.welvoza.apps.comm.ICOMM_MessageService;
import com.welvoza.apps.comm.service.CHAT_ChatService;
import com.welvoza.server.core.domain.module_1_1.chat.chat_channel.CHAT_Channel;
import com.welvoza.server.core.domain.module_1_1.comm.comm_comment.COMM_Comment;
import com.welvoza.server.core.domain.module_1_1.comm.comm_email.COMM_EMail;
import com.welvoza.server.core.domain.module_1_1.comm.comm_message.COMM_Message;
import com.welvoza.server.core.domain.module_1_1.comm.comm_rating.COMM_Rating;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor.DTX_Contributor;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.event.CockpitAIRequest;
import com.welvoza.server.core.event.CockpitAIRequestDetails;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channel.ICHAT_Channel;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_rating.ICOMM_Rating;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_baseobject.ICONTENT_BaseObject;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_image.ICONTENT_Image;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.history.ICockpitHistory;
import com.welvoza.server.core.repository.module_1_1.chat.chat_channel.CHAT_ChannelRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_comment.COMM_CommentRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_email.COMM_EMailRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_message.COMM_MessageRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_rating.COMM_RatingRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_document.CONTENT_DocumentRepository;
import com.welvoza.server.core.repository.module_1_1.content.content_image.CONTENT_ImageRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contributor.DTX_ContributorRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.service.facade.CockpitObjectReference;
import com.welvoza.server.core.service.facade.CockpitObjectReferenceService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.comm.CockpitMessage;
import io.promind.adapter.facade.model.comm.CockpitMessageWithRating;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.Severity;
import io.promind.logging.model.Status;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("comm_MessageService")
@Transactional
public class COMM_MessageService extends CockpitServiceBase implements ICockpitHistory, ICOMM_MessageService, Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(COMM_MessageService.class);
	
	@Autowired private UserContextUtil 											userContext;
	@Autowired private CockpitObjectReferenceService 							cockpitObjectReferenceService;
	@Autowired private ApplicationEventPublisher 								applicationEventPublisher;
	@Autowired private COMM_MessageRepository 									cOMM_MessageRepository;
	@Autowired private COMM_CommentRepository 									cOMM_CommentRepository;
	@Autowired private COMM_EMailRepository 									cOMM_EMailRepository;
	@Autowired private COMM_RatingRepository 									cOMM_RatingRepository;
	@Autowired private CONTENT_ImageRepository 									cONTENT_ImageRepository;
	@Autowired private CONTENT_DocumentRepository 								cONTENT_DocumentRepository;
	@Autowired private CHAT_ChatService 										chat_ChatService;
	@Autowired private CHAT_ChannelRepository 									cHAT_ChannelRepository;
	@Autowired private DTX_ContributorRepository 								dTX_ContributorRepository;
	@Autowired private BASE_QueryService                 						base_QueryService;
	@Autowired private GenericSearchService 									genericSearchService;
	@Autowired private ClassManager												classManager;
	/**
	 * The qualifier picks the CockpitPublicServiceBase bean registered under this name, since more
	 * than one bean of that type can exist.
	 */
	@Autowired @Qualifier("dtx_PublicService") private CockpitPublicServiceBase dtx_PublicService;
	@Autowired private BASE_EntityConverter 									base_EntityConverter;
	
	
    // =====================================================================================================
    // === HISTORY SUPPORT === //	
	
	@Override
	public List<String> getHistoryProviderFor() {
	    // Returns a one-element list holding the wildcard "*" rather than a list of specific
	    // entity names.
	    List<String> providerForEntitiesList = Lists.newArrayList();
	    providerForEntitiesList.add("*");
	    return providerForEntitiesList;
	}

    /**
     * Builds history entries for one object from its messages, comments and e-mails. It returns an
     * empty list when the object cannot be resolved.
     */
    @Override
    public List<CockpitHistoryEntry> getHistoryEntries(String entity, String objId, IBASE_Object objectInstance, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
	    List<CockpitHistoryEntry> historyEventList = Lists.newArrayList();
	
	    // The caller may pass the instance already loaded; otherwise it is looked up by entity
	    // name and id.
	    IBASE_Object refInstance = objectInstance;
	    if(refInstance == null) {
	    	refInstance = this.classManager.getObjectById(entity, objId, false);
	    }
	    // The queries below match on objId, not on refInstance, so a passed-in instance must have
	    // the same id as objId.
	    if(refInstance != null) {
		    // collect all messages, comments and mails of the referent object
		    COMM_Message messageExample = new COMM_Message(false);
		    messageExample.setObjectInstance(objId);
		    List<COMM_Message> messages = this.cOMM_MessageRepository.find(messageExample);
		    
		    COMM_Comment commentExample = new COMM_Comment(false);
		    commentExample.setObjectInstance(objId);
		    List<COMM_Comment> comments = this.cOMM_CommentRepository.find(commentExample);
		    
		    COMM_EMail mailExample = new COMM_EMail(Boolean.FALSE);
		    mailExample.setObjectInstance(objId);
		    List<COMM_EMail> mails = this.cOMM_EMailRepository.find(mailExample);
		    
		    // Results are combined in the order comments, messages, mails before filtering and
		    // conversion.
		    List<IBASE_Object> allData = Lists.newArrayList();
		    allData.addAll(comments);
		    allData.addAll(messages);
		    allData.addAll(mails);
		    
		    // Execution stores can also own e-mails through the processinstance link. Those are
		    // added unless the objectInstance query already returned them, which relies on the
		    // entities' equals.
		    if(refInstance instanceof PROCEX_ExecutionStore) {
			    mailExample = new COMM_EMail(Boolean.FALSE);
			    mailExample.setProcessinstance((IPROCEX_ExecutionStore) refInstance);
			    List<COMM_EMail> mailsExecStore = this.cOMM_EMailRepository.find(mailExample);
			    for(COMM_EMail mailExecStore : mailsExecStore ) {
			    	if( !allData.contains(mailExecStore) ) {
			    		allData.add(mailExecStore);
			    	}
			    }
		    }
		    
		    // do a filtering ..
		    FilteredSearchResult instancesFiltered = this.genericSearchService.filter(search, allData);
		
		    // convert to history entries
		    this.base_EntityConverter.convertHistoryEntries(historyEventList, instancesFiltered.getFilteredResults(), resultWithGroups, resultFormat, resultsLayout);
	    }
	    
	    return historyEventList;
    }

	/**
	 * Runs the named dashboard query with no parameters and the value 30, then converts the
	 * messages to object references with a null second argument.
	 */
	@Override
	public List<CockpitObjectReference> getReferences() {
		Map<String, Object> queryParams = Maps.newHashMap();
		List<COMM_Message> messagesList = base_QueryService.runNamedQuery("comm_message.dashboard", queryParams, 30);
		return this.cockpitObjectReferenceService.convert(messagesList, null);
	}


	/**
	 * reply (sets the new message as reply to the existing)
	 * 
	 * @param messageView
	 */
	@Override
	public void reply(CockpitMessage messageView) {
		// find the message that is replied to
		COMM_Message message = this.cOMM_MessageRepository.getById(messageView.getMessageId());
		// A missing original is only logged; the method returns without saving anything, and a
		// void signature gives the caller no signal.
		if(message == null) {
			LOGGER.error("Message {} not found", messageView.getMessageId());
			return;
		}
	    // The reply starts from repository defaults and is linked to the original through replyTo.
	    COMM_Message newMessage = this.cOMM_MessageRepository.getNewWithDefaults();
	    newMessage.setReplyTo(message);

	    // get needed values from existing message
	    newMessage.setObjexternalcontentprovidercontext(						message.getObjexternalcontentprovidercontext());
	    // The direction flips: whoever sent the original becomes the recipient of the reply.
	    newMessage.setMessageSendToBy(message.getMessageSentFromBy());
	    // The reply keeps the creator value of the original message instead of taking a new one.
	    newMessage.setDxcreationby(message.getDxcreationby());

	    // save
	    this.cOMM_MessageRepository.save(newMessage);
	}
	

	/**
	 * create - creates a new message for anything assigned
	 * 
	 * @param incomingMessage
	 */
	@Override
	public CockpitHttpResponse<Object> create(CockpitMessageWithRating incomingMessage) {
		// Delegates with no entity or id, so the target has to come from the message's own
		// messageForObj reference.
		return create(null, null, incomingMessage);
	}
	
	
	/**
     * create - creates a new message for anything assigned
     * 
     * @param incomingMessageWithRating
     */
	@Override
    public CockpitHttpResponse<Object> create(String entity, String id, CockpitMessageWithRating incomingMessageWithRating) {
		// Collects log entries along the way. On success it also carries the converted message, or
		// the rating map when a rating is stored.
		CockpitHttpResponse<Object> response = new CockpitHttpResponse();
		
		// A null input returns the empty response without touching the database.
		if(incomingMessageWithRating != null) {
		    // if messageId was send we use this to update instead creating a new one!	    
			COMM_Message newMessage = null;
			String chatChannelId = null;
			String contributorId = null;
			CHAT_Channel forChannel = null;
	    	IBASE_Object refInstance = null;
	    	String channelId = null;
	    	
	        // The regular-user flag gates both the forInstance path and the referent lookup from
	        // messageForObj.
	        boolean isRegularUser = this.userContext.isRegularUser();
	        
			// An id such as "forInstance--ABC" names an object rather than a channel; the part
			// after the last "--", here "ABC", is the object id.
			if(isRegularUser && StringUtils.startsWith(id, "forInstance--")) {
	        	String channelForObjIdCockpitId = StringUtils.substringAfterLast(id, "--");
	        	refInstance = this.classManager.getObjectById(channelForObjIdCockpitId, false);
	        	
	        	if(refInstance != null) {
		        	// open the channel to the instance if existing or create a new one
	        		// and assign the current user as channel owner ..
			    	if(StringUtils.isNotBlank(channelForObjIdCockpitId)) {
			    		CHAT_Channel example = new CHAT_Channel(false);
			    		example.setObjectInstance(channelForObjIdCockpitId);
			    		// Looks for an existing channel bound to that object, with a find-level
			    		// access check.
			    		CHAT_Channel channel = this.cHAT_ChannelRepository.findFirstOrNone(example, AccessFor.FIND);
			    		if(channel != null) {
			    			// id is rewritten to the channel id, so the later lookup by entity and
			    			// id uses the channel, not the original object id.
			    			id = channel.getId();
			    			channelId = id;
			    		} 
			    		else {
			    			// A new channel takes the object's name as its German subject and is
			    			// internal-public. The current assignment becomes its admin and
			    			// member, the object's owning business unit is added, and the channel
			    			// is bound to the object.
			    			channel = this.cHAT_ChannelRepository.getNewWithDefaults();
			    	        channel.setSubjectMLString_de(refInstance.getObjname());
			    	        channel.setPublicChannelInternal(Boolean.TRUE);
			    	        channel.setChanneladmin(this.userContext.getCurrentAssignment());
			    	        channel.addChannelmembers(this.userContext.getCurrentAssignment());
			    	        channel.addChannelbusinessunits(refInstance.getSecownerbusinessunit());
			    	        channel.setObjectInstance(refInstance.getId());
	
			    	        this.cHAT_ChannelRepository.save(channel);
			    	        // Flushing writes the new channel to the database before its id is
			    	        // read and the message is linked to it.
			    	        this.cHAT_ChannelRepository.flush();
			    			channelId = channel.getId();
			    		}
			    	}
	        	}
	        	else {
		    		// An unresolved object only adds an error entry; processing continues, so a
		    		// message can still be stored without a referent.
		    		ILogEntry logEntry = new LogEntry(null);
		    		logEntry.setSeverity(Severity.ERROR);
		    		logEntry.setMessage("Ref Object "+channelForObjIdCockpitId+" could not be found");
		    		response.addLogEntry(logEntry);
	        	}
			}
			else if(incomingMessageWithRating.getMessageForObj() != null && StringUtils.isNotBlank(incomingMessageWithRating.getMessageForObj().getCockpitId())) {
				// chatChannelId defaults to the full id and is narrowed below when a contributor
				// suffix is present.
				chatChannelId = id;
	    		if(StringUtils.equals(entity,"module_1_1-chat-chat_channel")) {
	    			// An id like "C1_P9" splits into channel "C1" and contributor "P9". The
	    			// contributor later becomes the message sender.
	    			if(StringUtils.contains(id, "_")) {
	    				chatChannelId = StringUtils.substringBefore(id,"_");
	    				contributorId = StringUtils.substringAfterTrim(id,"_");
	    				forChannel = this.cHAT_ChannelRepository.getById(chatChannelId);
	    			}
	    			else {
	    				forChannel = this.cHAT_ChannelRepository.getById(id);
	    			}
	    		}
	    		// only regular users have to have a referent object assigned explicitly!
	        	else if(isRegularUser) {
		        	refInstance = this.classManager.getObjectById(incomingMessageWithRating.getMessageForObj().getCockpitId(), false);
		        }
			}
			else {
	    		// Reached when the id is not a regular user's forInstance id and no messageForObj
	    		// id is given. The error is recorded, but a message can still be saved below.
	    		ILogEntry logEntry = new LogEntry(null);
	    		logEntry.setSeverity(Severity.ERROR);
	    		logEntry.setMessage("Ref Object could not be assigned");
	    		response.addLogEntry(logEntry);
			}
	    
	    	// A message is written only when there is a non-blank body or at least one attached
	    	// image. Otherwise only the rating step below can run, with newMessage still null.
	    	if(StringUtils.isNotBlank(incomingMessageWithRating.getMessageBody()) || ((incomingMessageWithRating.getAttachmentsImages() != null) && !incomingMessageWithRating.getAttachmentsImages().isEmpty()) ) {
			    // A messageId that resolves to an existing message turns this into an update; an
			    // unknown or absent id creates a new message.
			    newMessage = this.cOMM_MessageRepository.getById(incomingMessageWithRating.getMessageId());
			    if( newMessage == null ) {
				    newMessage = this.cOMM_MessageRepository.getNewWithDefaults();
			    }
			    newMessage.setSubjectMLString_de( 		incomingMessageWithRating.getMessageSubject());
			    newMessage.setDescriptionMLString_de( 		incomingMessageWithRating.getMessageBody());
			    // Covers the forInstance path, where forChannel stays null. The channel is
			    // attached only if it is among the channels for the current assignment; otherwise
			    // the message gets no channel.
			    if(forChannel == null && StringUtils.equals(entity,"module_1_1-chat-chat_channel")) {
			    	// channel was given - this nees to match one of the user's related!
			    	List<ICHAT_Channel> ownChannels = this.chat_ChatService.getChannelsForAssignment();
			    	for(ICHAT_Channel channel : ownChannels) {
			    		if(StringUtils.equals(channel.getId(), channelId)) {
			    			newMessage.setInChannel(channel);
			    			break;
			    		}
			    	}
			    }
			    // The channel resolved from the id is used only when no channel is set yet, so an
			    // updated message keeps the channel it already has.
			    if(forChannel != null && newMessage.getInChannel() == null) {
			    	newMessage.setInChannel(forChannel);
			    }
			    if(refInstance != null) {
			    	newMessage.setObjectInstance(refInstance.getId());
			    }
			    // For any entity other than a chat channel, the target object is looked up by
			    // entity and id. A business case is linked through its own field; any other
			    // object's id overwrites the objectInstance set above.
			    if( !StringUtils.equals(entity,"module_1_1-chat-chat_channel") )  {
			    	IBASE_Object forInstance = this.classManager.getObjectById(entity, id, false);
			    	if(forInstance != null) {
			    		if(forInstance instanceof ICASE_BusinessCase) {
			    			newMessage.setBusinesscase((ICASE_BusinessCase)forInstance);
			    		}
			    		else {
			    			newMessage.setObjectInstance(id);
			    		}
			    	}
			    }
			    else if(refInstance != null) {
			    	newMessage.setObjectInstance(refInstance.getId());
			    }
			    // translate!
			    newMessage.setSubjectMLString_en( 		newMessage.getSubjectMLString_de());
			    // Receive and send dates are both stamped with the save time, on updates as well
			    // as on new messages.
			    newMessage.setMessageReceiveDate( 		DateUtils.now());
			    newMessage.setMessageSendDate( 		DateUtils.now());
			    // A contributor id from the channel suffix becomes the sender. If it cannot be
			    // found, the error is logged and the sender is set to null.
			    if(StringUtils.isNotBlank(contributorId)) {
			    	DTX_Contributor contributor = this.dTX_ContributorRepository.getById(contributorId);
			    	if(contributor == null) {
			    		LOGGER.error("Contributor {} not found", contributorId);
			    	}
			    	newMessage.setMessageSentFromBy(contributor);
			    }
			    // The sender role is always the current user's assignment, whoever the contributor
			    // is.
			    newMessage.setMessageSentFromByRole( 	this.userContext.getCurrentAssignment());
		    
			    // Attachments
			    if( (incomingMessageWithRating.getAttachmentsImages() != null) && !incomingMessageWithRating.getAttachmentsImages().isEmpty() ) {
				    for(ObjectRef attachmentImage : incomingMessageWithRating.getAttachmentsImages()) {
				    	ICONTENT_BaseObject attachmentObj =  this.cONTENT_ImageRepository.getById(attachmentImage);
				    	if(attachmentObj != null) {
				    		newMessage.addAttachmentsImages((ICONTENT_Image) attachmentObj);
				    	}
				    	else {
				    		attachmentObj =  this.cONTENT_DocumentRepository.getById(attachmentImage);
					    	if(attachmentObj != null) {
					    		newMessage.addAttachmentsImages((ICONTENT_Image) attachmentObj);					    		
					    	}
				    	}
				    }
			    }
			    // Save and flush come before the notification and the AI event, so both see the
			    // stored message and its id.
			    this.cOMM_MessageRepository.save(newMessage);
			    this.cOMM_MessageRepository.flush();
			    
	            this.chat_ChatService.processNotification(newMessage);
			    
			    // Auto reply by AI?
			    if(forChannel != null && !Boolean.TRUE.equals(incomingMessageWithRating.getSkipProcessing()) && StringUtils.contains(
			    		forChannel.getSubjectMLString(),"AI: ")) {
			        CockpitAIRequestDetails details = new CockpitAIRequestDetails();
			        details.setPrompt(incomingMessageWithRating.getMessageBody());
			        details.setTargetChannelId(newMessage.getInChannelId());
			        CockpitAIRequest aiRequest = new CockpitAIRequest(details);
			        applicationEventPublisher.publishEvent( aiRequest );
			    }
       
			    // Return
			    CockpitRestDefault comment = this.base_EntityConverter.convert(newMessage, null, null, CockpitResultFormat.DEFAULT, CockpitResultsLayout.LIST);
	       
			    // The new or updated message id is written back into the caller's object.
			    incomingMessageWithRating.setMessageId(newMessage.getId());
			    response.setResult(comment, Status.SUCCESS);
	    	}
	    	// A rating needs a referent object; newMessage may be null here when there was no body
	    	// or image.
	    	if( (incomingMessageWithRating.getRating() != null) && refInstance != null) {
			    // Rating?
			    COMM_Rating rating = this.cOMM_RatingRepository.getNewWithDefaults();
			    rating.setObjectInstance( refInstance.getId());
			    rating.setRefMessage(newMessage);
			    rating.setRating( incomingMessageWithRating.getRating() );
			    this.cOMM_RatingRepository.save(rating);
			    // The rating average is recomputed from the stored ratings. setSuccess then
			    // replaces the converted message in the response with the rating map.
			    CockpitHttpResponse<Map<String,Object>> ratingResult = calculateRating(entity,refInstance.getId());
			    response.setSuccess(ratingResult.getResult(), ratingResult.getResponse());
	    	}
		}
		return response;
	}
	

	@Override
	public CockpitHttpResponse<Map<String,Object>> calculateRating(String entity, String id) {
		CockpitHttpResponse<Map<String,Object>> result = new CockpitHttpResponse<Map<String,Object>>();
		Map<String,Object> resultMap = Maps.newHashMap();

		// get all ratings and calculate
		int ratingCount = 0;
		float rating = 0;
		
		if(StringUtils.isNotBlank(id)) {
		  	Map<String, Object> queryParams = Maps.newHashMap();
		  	queryParams.put("objid", id);
		  	List<ICOMM_Rating> ratingEntriesForObject = base_QueryService.runNamedQuery("comm_rating.forInstance", queryParams );
		  	
		    // we only display a calculation if there are at least 5 entries
		  	ratingCount = ratingEntriesForObject.size();
		    if( ratingCount < 5 ) {
		        resultMap.put("title", "Currently we have less than 5 ratings available.");
		    } else {
		        BigDecimal ratingSum = new BigDecimal(0);
		        int ratings = 0;
		        for(ICOMM_Rating ratingEntry : ratingEntriesForObject) {
		        	if(ratingEntry.getRating() != null) {
			            ratingSum = ratingSum.add( BigDecimal.valueOf( ratingEntry.getRating().floatValue() ) );
			            ratings++;
		        	}
		        }
		        // Rounds up to one decimal place: six ratings 3,4,4,4,5,5 sum to 25, and 25/6 ≈
		        // 4.1667 becomes 4.2.
		        BigDecimal ratingBc = ratingSum.divide( BigDecimal.valueOf(ratings),1, RoundingMode.CEILING );
		        rating = ratingBc.floatValue();
		    }
		}
	    // The map always holds both "ratings" (entry count) and "rating" (average or 0); "title"
	    // is present only below the threshold.
	    resultMap.put("ratings", ratingCount);
	    resultMap.put("rating", rating);
	    result.setResult( resultMap );
	    return result;
	}	
	
  /**
   * Persists a new message built only from the repository defaults, with no fields taken from the
   * given instance.
   */
  @Override
  public void addMessage(IBASE_Object instance) {
    // create a new message entry
    COMM_Message newMessage = this.cOMM_MessageRepository.getNewWithDefaults();
    this.cOMM_MessageRepository.save(newMessage);
  }
}
