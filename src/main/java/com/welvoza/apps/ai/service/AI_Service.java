/*
 * Handles AI requests and simple AI rules for the application. Each incoming CockpitAIRequest
 * event sends its prompt to Gemini and posts the reply as a message to a chat channel.
 * applySimpleRule loads a rule's data mappings and treats them as conditional event triggers. It
 * keeps the enabled triggers whose precondition evaluates to true, in sort order, and evaluates
 * each one's action into a map keyed by cockpit id. The response methods wrap the three connector
 * clients and return either the model's reply or an error text instead of throwing exceptions.
 */
package com.welvoza.apps.ai.service;

import com.welvoza.apps.ai.service.connector.ChatGptApiClient;
import com.welvoza.apps.ai.service.connector.CopilotApiClient;
import com.welvoza.apps.ai.service.connector.GeminiApiClient;
import com.welvoza.apps.comm.ICOMM_MessageService;
import com.welvoza.apps.processmgmt.facade.IPROCESS_EventTriggerService;
import com.welvoza.server.core.converter.module_1_1.ai.AI_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.ai.ai_ruledatamapping.AI_RuleDataMapping;
import com.welvoza.server.core.domain.module_1_1.ai.ai_simplerule.AI_SimpleRule;
import com.welvoza.server.core.event.CockpitAIRequest;
import com.welvoza.server.core.event.CockpitAIRequestDetails;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.repository.module_1_1.ai.ai_ruledatamapping.AI_RuleDataMappingRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.ai.ai_ruledatamapping.IAIRuleDataMapping;
import io.promind.adapter.facade.domain.module_1_1.process.process_conditionaleventtrigger.IPROCESSConditionalEventTrigger;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.comm.CockpitMessageWithRating;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;

@Service("ai_Service")
public class AI_Service extends CockpitServiceBase implements ApplicationListener<CockpitAIRequest> {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(AI_Service.class);
	
	/**
	 * Supplies the per-user API keys for Gemini and ChatGPT.
	 */
	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private AI_RuleDataMappingRepository aI_RuleDataMappingRepository;

	/**
	 * Refreshes each trigger before its precondition is evaluated.
	 */
	@Autowired
	private IPROCESS_EventTriggerService process_EventTriggerService;

	@Autowired
	private ICOMM_MessageService comm_MessageService;
	
	/**
	 * Evaluates trigger preconditions and actions against the event parameters.
	 */
	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The connector clients are created directly with the service and shared by all calls, rather
	 * than being injected.
	 */
	private GeminiApiClient geminiClient = new GeminiApiClient();

	private ChatGptApiClient chatGptClient = new ChatGptApiClient();

	private CopilotApiClient copilotClient = new CopilotApiClient();


	@Override
	public void onApplicationEvent(CockpitAIRequest event) {				

		Object source = event.getSource();	
		
		// Events whose source is not a CockpitAIRequestDetails are ignored.
		if(source!=null && source instanceof CockpitAIRequestDetails) {
			CockpitAIRequestDetails requestDetails = (CockpitAIRequestDetails)source;			
			// Only Gemini is asked for these requests; the reply is posted to a channel, not
			// returned.
			this.getAiResponses(requestDetails);			
		}
			
		
	}

	
	/**
	 * Loads all data mappings of the rule and treats them as conditional triggers. Returns each
	 * matching trigger's action result keyed by cockpit id.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public CockpitHttpResponse<Map<String, Object>> applySimpleRule(AI_SimpleRule simpleRule, IBASE_ObjectML instance, Map<String, Object> eventParams) {
		
		CockpitHttpResponse<Map<String, Object>> result = new CockpitHttpResponse<Map<String, Object>>();

		// The mapping serves as a query example: the repository finds the mappings whose forRule
		// matches the given rule.
		AI_RuleDataMapping example = new AI_RuleDataMapping(false);
		example.setForRule(simpleRule);
		List<AI_RuleDataMapping> aiRulesList = aI_RuleDataMappingRepository.find(example);

		List<IAIRuleDataMapping> conditionalEventTriggerList = Lists.newArrayList();
		for (AI_RuleDataMapping aiRule : aiRulesList) {
			// Each stored mapping is converted to its adapter form, which is an
			// IPROCESSConditionalEventTrigger and therefore fits the trigger matching below.
			IAIRuleDataMapping aiRuleMapping = AI_AdapterConverter.convertToAdapter(aiRule, null);
			conditionalEventTriggerList.add(aiRuleMapping);
		}
		
		// Only enabled triggers whose precondition holds are applied; any null sort order becomes 1.
		List<IPROCESSConditionalEventTrigger> matchingTriggers = getMatchingEventTriggers(instance, conditionalEventTriggerList, eventParams, "PublicService");
		
		// The map holds one action result per matching trigger; with no matches, the response
		// carries an empty map.
		Map<String, Object> rulesResult = applyRules(matchingTriggers, eventParams);

		result.setResult(rulesResult);
		
		return result;	
	}

	
	/**
	 * Returns the enabled triggers whose precondition holds, in sort order. The passed list itself
	 * is changed: null sort orders are set to 1, and the list is re-sorted in place.
	 */
	private List<IPROCESSConditionalEventTrigger> getMatchingEventTriggers(IBASE_ObjectML instance, List<? extends IPROCESSConditionalEventTrigger> conditionalEventTriggerList, Map<String, Object> eventParams, String serviceSuffix) {
		
		List<IPROCESSConditionalEventTrigger> result = Lists.newArrayList();
		for (IPROCESSConditionalEventTrigger conditionalEventTrigger : conditionalEventTriggerList) {
			
			// TRIGGER SORT 
			if (conditionalEventTrigger.getTriggerSortOrder() == null) {
				// Defaults are filled in before sorting so that no trigger has a null order; for
				// example, orders null, 3, 2 become 1, 3, 2 before the sort.
				conditionalEventTrigger.setTriggerSortOrder(1);
			}
		}
		// Sorting happens before the matching loop, so matching triggers are added to the result
		// in sort order.
		ListUtils.sortByNumnber(conditionalEventTriggerList, "triggerSortOrder");

		for (IPROCESSConditionalEventTrigger conditionalEventTrigger : conditionalEventTriggerList) {
			
			// TRIGGER DISABLED?
			if (Boolean.TRUE.equals(conditionalEventTrigger.getTriggerDisabled())) {
				continue;
			}
			
			// The refreshed trigger returned here, not the original list element, is the one
			// evaluated and added to the result.
			conditionalEventTrigger = process_EventTriggerService.updateConditionalTrigger(conditionalEventTrigger);

			// evaluate precondition
			Object preconditionCheck = expressionEvaluationService.evaluate(conditionalEventTrigger, "triggerprecondition", true, eventParams);

			// Only a trigger result whose eval result is "true" (in any
			// case) selects the trigger. Null or any other type drops it.
			if ((preconditionCheck != null) && (preconditionCheck instanceof IPROCESSConditionalEventTrigger)) {
				String triggerEvalResult = ((IPROCESSConditionalEventTrigger) preconditionCheck).getTriggerpreconditionEvalResult();
				if (StringUtils.equalsIgnoreCase(triggerEvalResult, "true")) {
					result.add(conditionalEventTrigger);	
				}
			}
		}

		return result;
	}
	
	
	private Map<String, Object> applyRules(List<? extends IPROCESSConditionalEventTrigger> conditionalEventTriggerList, Map<String, Object> eventParams) {
		// Keys are cockpit ids, so when two triggers share an id, only the later one's result is
		// kept. Null entries are skipped.
		Map<String, Object> result = Maps.newHashMap();

		for (IPROCESSConditionalEventTrigger processTrigger : conditionalEventTriggerList) {
			if (processTrigger != null) {
		        result.put(processTrigger.getCockpitId(), expressionEvaluationService.evaluate(processTrigger, "triggeraction", false, eventParams));				
			}
		}
		
		return result;
	}
	
	/**
	 * A blank key returns a notice string and any exception returns an error string. Callers
	 * therefore always receive text and cannot tell a failure from a reply by type alone.
	 */
	public String getGeminiResponse(String prompt) {
	    try { 

			String GEMINI_API_KEY = userContext.getGoogleGeminiApiKey();
			
			// Das verwendete Gemini Modell
			String GEMINI_MODEL = "gemini-flash-latest";
			
			// The key is carried as a query parameter of the endpoint, which is built before the
			// key check below.
			String GEMINI_ENDPOINT = "https://generativelanguage.googleapis.com/v1beta/models/" + GEMINI_MODEL + ":generateContent?key=" + GEMINI_API_KEY;
			
	        // Ohne konfigurierten API-Key abbrechen
	        if (!StringUtils.isNotBlank(GEMINI_API_KEY)) {
	            return "**Google Gemini API** key is not configured.";
	        }
		    
	        return geminiClient.sendPromptToGemini(prompt, GEMINI_ENDPOINT);
	    } catch (Exception e) {
	        e.printStackTrace();
	        return "Failed to get response from Gemini: " + e.getMessage();
	    }
	}
	
	public String getChatGptResponse(String prompt) {
	    try { 
			// Unlike getGeminiResponse, the key is not checked here; a blank key reaches the
			// client as it is.
			String apiKey = userContext.getChatGptApiKey();

			// Das verwendete OpenAI-Modell
			String chatGptModel = "gpt-5"; 

			return chatGptClient.sendPromptToChatGPT(prompt, chatGptModel, apiKey);

	    } catch (Exception e) {
	        e.printStackTrace();
	        return "Failed to get response from ChatGPT: " + e.getMessage();
	    }
	}

	public String getCopilotResponse(String prompt) {
	    try { 
			// The client is called with the prompt only; no key or model is passed from here.
			return copilotClient.sendPromptToCopilot(prompt);
	    } catch (Exception e) {
	        e.printStackTrace();
	        return "Failed to get response from Copilot: " + e.getMessage();
	    }
	}


	public void getAiResponses(CockpitAIRequestDetails request) {

		// A null request or a blank prompt ends the call without sending any message.
		if (request==null || !StringUtils.isNotBlank(request.getPrompt())) {
			return;
		}

		// Add requested format to gemini prompt
		String prompt = request.getPrompt() + " im HTML Format";

		// Get gemini result
		String geminiResult = getGeminiResponse(prompt);
		// Line endings are first normalised to LF, and then each LF is doubled, so every break
		// becomes a blank line. For example, "a\r\nb" becomes "a\n\nb".
		geminiResult = geminiResult.replace("\r\n","\n").replace("\r","\n").replace("\n", "\n\n");

		// Without a message service, the Gemini reply is discarded.
		if (comm_MessageService != null) {	
			ObjectRef msgObjRef = new ObjectRef();
			// The target channel id serves both as the message's owning object reference and as
			// the channel instance the message is created under.
			msgObjRef.setCockpitId(request.getTargetChannelId());

			CockpitMessageWithRating message = new CockpitMessageWithRating();
			message.setMessageBody(geminiResult);
			message.setSkipProcessing(Boolean.TRUE);
			message.setMessageForObj(msgObjRef);
			comm_MessageService.create("module_1_1-chat-chat_channel", request.getTargetChannelId(), message);
		}
	}

}
