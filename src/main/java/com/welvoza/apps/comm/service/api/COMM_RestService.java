/*
 * Spring REST controller under /rest/commapp that serves chat channel queries and comments
 * attached to arbitrary entities. It hands the work to the chat, communication and message
 * services and wraps their results in CockpitRestResponse envelopes. The channel handlers share
 * one pattern: they build a NOT_FOUND response up front and replace it with an OK response only
 * when the service returns a non-null list. getHelp describes the endpoints in German and English
 * for the platform's help facility.
 */
package com.welvoza.apps.comm.service.api;

import com.welvoza.apps.comm.service.CHAT_PublicSerice;
import com.welvoza.apps.comm.service.COMM_PublicService;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.base.Preconditions;
import com.google.gson.Gson;

import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.comm.CockpitChannel;
import io.promind.adapter.facade.model.comm.CockpitMessageWithRating;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.forms.ICockpitMetaData;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.help.ParameterDataType;
import io.promind.adapter.facade.model.help.ParameterType;
import io.promind.adapter.facade.model.history.CockpitHistory;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/rest/commapp")
public class COMM_RestService extends CockpitRestServerBase {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(COMM_RestService.class);
	
	/**
	 * Supplies the client type that getChannels uses to build its sidebar form action.
	 */
	@Autowired private UserContextUtil userContext;
	@Autowired private CHAT_PublicSerice chat_PublicService;
	@Autowired private COMM_PublicService comm_PublicService;
	/**
	 * Performs the actual comment creation in createComment; the other handlers use the chat or
	 * communication services.
	 */
	@Autowired private COMM_MessageService comm_MessageService;

	@Override
    public Help getHelp() {
        // Each text appears as a German pair followed by an English pair of title and description,
        // in the same order as the constructor arguments.
        Help help = new Help(this.getClass().getSimpleName(), 
    			"Kommunikation App", "Dieser Service stellt Kommunikationselemente zur Verfügung",
    			"Communication App", "The data service provides services for communication");
        // The POST comment entry declares only the JSON body parameter, while the GET entry below
        // declares the entity and id path parameters.
        HelpContent content = help.addEndpointHelp("/commapp/comment/{entity}/{id}", 
    			HelpMethodContentTypes.POST, HelpContentContentType.JSON, 
    			"Kommentar erstellen", "Erstellt einen Kommentar",
    			"Create comment", "Creates a new comment");
        content.addParameter(ParameterType.BODY, ParameterDataType.STRING, "body", 
    			true, "", 
    			"Daten", "Objekt als JSON", 
    			"Data", "Object as JSON string");

        content = help.addEndpointHelp("/commapp/comment/{entity}/{id}", 
    			HelpMethodContentTypes.GET, HelpContentContentType.JSON, 
    			"Kommentare abfragen", "Liefert die Kommentare zu einem Objekt",
    			"Request comments", "Returns comments for an object");
    	content.addParameter(this.getDefaultParameter("entity", true));
    	content.addParameter(this.getDefaultParameter("id", true));
    	
    	content = help.addEndpointHelp("/commapp/channels", 
    			HelpMethodContentTypes.GET, HelpContentContentType.JSON, 
    			"Kanäle abfragen", "Fragt Chat Kanäle ab",
    			"Get channels", "Query all channels");
    	content.addParameter(this.getDefaultParameter("q", false));
    	
    	content = help.addEndpointHelp("/commapp/channel/{id}", 
    			HelpMethodContentTypes.POST, HelpContentContentType.JSON, 
    			"Kanäle abfragen", "Fragt Chat Kanäle ab",
    			"Get channels", "Query all channels");
    	content.addParameter(this.getDefaultParameter("id", true));
    	content.addParameter(this.getDefaultParameter("search", false));
    	
    	content = help.addEndpointHelp("/commapp/channels", 
    			HelpMethodContentTypes.POST, HelpContentContentType.JSON, 
    			"Kanäle abfragen", "Fragt Chat Kanäle ab",
    			"Get channels", "Query all channels");
    	content.addParameter(this.getDefaultParameter("search", true));
        
        return help;
    }
	
	@Deprecated
    @RequestMapping(value = "/channels", method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<List<CockpitChannel>>> getChannels(
    		@RequestParam(required = false, value = "q") String queryString) {
		// This empty envelope in a NOT_FOUND entity is what the client gets when the service
		// returns null. An empty list is not null, so it still yields OK with an empty result.
		CockpitRestResponse<List<CockpitChannel>> dataResponse = new CockpitRestResponse<List<CockpitChannel>>();
		ResponseEntity<CockpitRestResponse<List<CockpitChannel>>> response = 
				new ResponseEntity<CockpitRestResponse<List<CockpitChannel>>>(dataResponse, HttpStatus.NOT_FOUND);
		
		// A missing q parameter leaves the query string null, and the service receives a search
		// object with no text.
		CockpitSearch queryObject = new CockpitSearch();
		queryObject.setQueryString(queryString);
		List<CockpitChannel> channelsResponse = this.chat_PublicService.getChannels(queryObject);
		if (channelsResponse != null) {
			// The result goes into a fresh envelope, so the one held by the NOT_FOUND entity is
			// never changed.
			dataResponse = new CockpitRestResponse<List<CockpitChannel>>();
			dataResponse.setResult(channelsResponse);
			// Only this GET variant attaches a form action for creating a channel in the sidebar.
			// The arguments are passed through as given, with the client type taken from the
			// current user context.
			CockpitFormAction createAction = CockpitFormActionUtils.createInSidebar(
					userContext.getClientType(), "module_1_1-chat-chat_channel", 
					85);
			dataResponse.addFormAction(createAction);
			response = new ResponseEntity<CockpitRestResponse<List<CockpitChannel>>>(dataResponse, HttpStatus.OK);
		}
		return response;
    }
	
	@RequestMapping(value = "/channels", method = RequestMethod.POST)
    public ResponseEntity<CockpitRestResponse<List<CockpitChannel>>> getChannelsSearch(@RequestBody(required = false) String searchBody) {
		CockpitRestResponse<List<CockpitChannel>> dataResponse = new CockpitRestResponse<List<CockpitChannel>>();
		ResponseEntity<CockpitRestResponse<List<CockpitChannel>>> response = 
				new ResponseEntity<CockpitRestResponse<List<CockpitChannel>>>(dataResponse, HttpStatus.NOT_FOUND);
		
		// The body is turned into a search object by the base class, which also receives the first
		// envelope. Anything recorded there reaches the client only in the NOT_FOUND case, because
		// a non-null result replaces that envelope.
		CockpitSearch queryObject = getQueryString(searchBody, dataResponse);
		List<CockpitChannel> channelsResponse = this.chat_PublicService.getChannels(queryObject);
		if (channelsResponse != null) {
			dataResponse = new CockpitRestResponse<List<CockpitChannel>>();
			dataResponse.setResult(channelsResponse);
			response = new ResponseEntity<CockpitRestResponse<List<CockpitChannel>>>(dataResponse, HttpStatus.OK);
		}
		return response;
    }
	
	@RequestMapping(value = "/channel/{objId}", method = RequestMethod.POST)
    public ResponseEntity<CockpitRestResponse<List<CockpitChannel>>> getSingleChannel(
			@PathVariable String objId, @RequestBody(required = false) String searchBody) {
		CockpitRestResponse<List<CockpitChannel>> dataResponse = new CockpitRestResponse<List<CockpitChannel>>();
		ResponseEntity<CockpitRestResponse<List<CockpitChannel>>> response = 
				new ResponseEntity<CockpitRestResponse<List<CockpitChannel>>>(dataResponse, HttpStatus.NOT_FOUND);
		
		CockpitSearch queryObject = getQueryString(searchBody, dataResponse);
		// Unlike getChannelsSearch, this passes the path id to the two-argument getChannels,
		// together with the parsed search.
		List<CockpitChannel> channelsResponse = this.chat_PublicService.getChannels(objId, queryObject);
		if (channelsResponse != null) {
			dataResponse = new CockpitRestResponse<List<CockpitChannel>>();
			dataResponse.setResult(channelsResponse);
			response = new ResponseEntity<CockpitRestResponse<List<CockpitChannel>>>(dataResponse, HttpStatus.OK);
		}
		return response;
    }
	
	@RequestMapping(value = "/comment/{entity}/{id}", method = RequestMethod.GET)
	@Transactional
    public ResponseEntity<CockpitRestResponse<CockpitHistory>> getComments(
			@PathVariable String entity, @PathVariable String id) {		
		// A null path variable makes Guava throw NullPointerException before the service is
		// called.
		Preconditions.checkNotNull(entity);
		Preconditions.checkNotNull(id);
		
		// The service builds the whole envelope. The status is OK regardless of its content, even
		// if it is null.
		CockpitRestResponse<CockpitHistory> historyEntries = this.comm_PublicService.getComments(entity, id);
		
		return new ResponseEntity<CockpitRestResponse<CockpitHistory>>(historyEntries, HttpStatus.OK);
    }
	
	@RequestMapping(value = "/comment/{entity}/{id}", method = RequestMethod.POST)
	@Transactional
    public ResponseEntity<CockpitRestResponse<Object>> createComment(
			@PathVariable String entity, @PathVariable String id, 
			@RequestBody(required = false) String jsonBody) {
		// NOT_FOUND remains the result when the entity has no metadata or the body deserializes to
		// null. Gson returns null for a null or empty body.
		HttpStatus status = HttpStatus.NOT_FOUND;
		CockpitRestResponse<Object> response = new CockpitRestResponse<Object>();
		
		// The entity path segment is resolved to class metadata. An unknown endpoint name gives
		// null, and the caller gets an empty envelope with 404.
		ICockpitMetaData instanceMetaData = CockpitAdapterConverter.getClassMetadataForEndpoint(entity);
		if (instanceMetaData != null && instanceMetaData != null) {			
			Gson gson = GsonCockpit.createDefault();
			try {
				CockpitMessageWithRating message = 
						gson.fromJson(jsonBody, CockpitMessageWithRating.class);
				if (message != null) {
					// The message is bound to the target object by id before it is created, so the
					// stored message points at the object named in the path.
					ObjectRef ref = new ObjectRef(id);
					message.setMessageForObj(ref);
					CockpitHttpResponse<Object> createResponse = 
							this.comm_MessageService.create(entity, id, message);					
					status = HttpStatus.OK;
					 
					response = new CockpitRestResponse<Object>(createResponse);
				}
			} catch (Exception e) {
				// Any exception in this block, from parsing or from create, ends up here with
				// status 500 and the generic message. The raw body is logged with the stack trace.
				response.setMessage("Input is invalid");
				status = HttpStatus.INTERNAL_SERVER_ERROR;		
				LOGGER.warn("Message JSON could not be converted: {}", jsonBody, e);
			}
		}
		return new ResponseEntity<CockpitRestResponse<Object>>(response, status);
    }
}
