/*
 * Exposes two AI features to other modules: turning a prompt into a generated form definition, and
 * running a stored simple rule against input data. Form generation appends fixed layout
 * instructions and, optionally, existing process variables to the caller's prompt. It sends the
 * result to AI_Service.getGeminiResponse and strips any Markdown fence from the reply. Rule
 * application looks up the rule by external key and passes it to AI_Service.applySimpleRule, with
 * the input wrapped in a parameter map.
 */
package com.welvoza.apps.ai.service;

import com.welvoza.apps.processmgmt.facade.model.ProcessVariable;
import com.welvoza.server.core.domain.module_1_1.ai.ai_simplerule.AI_SimpleRule;
import com.welvoza.server.core.facade.ai.CockpitAIPublicService;
import com.welvoza.server.core.repository.module_1_1.ai.ai_simplerule.AI_SimpleRuleRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.CockpitHttpResponse;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

@Service("ai_PublicService")
public class AI_PublicService extends CockpitPublicServiceBase implements CockpitAIPublicService {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(AI_PublicService.class);

	/**
	 * Makes the model calls and evaluates rules; both working public operations delegate here.
	 */
	@Autowired
	private AI_Service ai_Service;

	/**
	 * Resolves the rule named by the identifier given to applySimpleRule.
	 */
	@Autowired
	private AI_SimpleRuleRepository aI_SimpleRuleRepository;

	public AI_PublicService() {
		super();
	}


	@Override
	public Help getHelp() {
		// No help content is offered; callers receive null.
		return null;
	}

	/**
	 * Returns the model's reply as plain text. Nothing is parsed or validated here, so the result
	 * may be the error message string from AI_Service instead of JSON.
	 */
	public String createFormPreview(String inPrompt, List<? extends Object> processVariables) {
		// The caller's prompt is followed directly by the instructions with no separator, so it
		// should end with a space or newline. The language name comes from the locale bound to the
		// current thread and is rendered in the JVM default locale; for example, a German request
		// locale gives German on an English JVM.
		String aiPrompt = inPrompt
				+ "The user form is part of a workflow for the process - the target group are end users, that are interacting with the process.\n"
				+ "The user form should contain all relevant fields (identified by itemIdentifier) that could be relevant.\n"
				+ "Each field has one of the following types\n"
				+ "- 'string' for short strings\n"
				+ "- 'text' for long texts\n"
				+ "- 'float' for numbers\n"
				+ "- 'entity' for object references whereby the class is passed in as entitiesFilter\n"
				+ "- 'enum' (with a list of allowed values that is part of the attribute 'allowedValues' with an identifier as 'key' and the human readable value as 'name')\n"
				+ "- 'boolean' \n"
				+ "- 'file' \n"
				+ "- 'date' \n"
				+ "- 'datetime' \n"
				+ "- 'staticcontent'\n"
				+ "- 'tab'\n"
				+ "- 'wizardpage'\n"
				+ "- 'step'\n"
				+ "- 'separator'\n"
				+ "\n"
				+ "The field type has to be returned as 'controlName'\n"
				+ "Each form field has a human readable name in language '"+LocaleContextHolder.getLocale().getDisplayLanguage()+"' as well as a default name in English - provide both if necessary.\n"
				+ "The form has a a html text at the top (staticcontent) that explains what the user should do here - the value is returned in the field 'defaultValue' as well as in the field 'staticContent'.\n"
				+ "The form fields should be returned as JSON definition, whereby each form has the following definition template:\n"
				+ "Use 'reuseRow = true' if two fields should be displayed next to each other - but ensure, that no more than 3 fields are displayed next to each other.\n"
				+ "Add field of type 'wizardpage' to indicate a wizard page.\n"
				+ "Add field of type 'step' to indicate a wizard page. If 'wizardpage' or 'tab' is used in then form, then 'steps' are only allowed below 'wizardpage' and 'tab'.\n"
				+ "Make use of 'wizardpage' and 'step' to ensure better UI/UX.\n"
				+ "\n"
				+ "The following JSON snippet must be used:\n"
				+ "\n"
				+ "{\n"
				+ "  \"formKey\": \"\",\n"
				+ "  \"formName\": \"\",\n"
				+ "  \"instanceVersion\": 0,\n"
				+ "  \"allowInline\": false,\n"
				+ "  \"formProperties\": [     {\n"
				+ "       \"itemIdentifier\": \"\",\n"
				+ "       \"name\": \"\",\n"
				+ "       \"name_en\": \"\",\n"
				+ "       \"minLength\": 0,\n"
				+ "       \"maxlength\": 230,\n"
				+ "       \"required\": false,\n"
				+ "       \"reuseRow\": false,\n"
				+ "       \"readonly\": false,\n"
				+ "       \"controlName\": \"\",\n"
				+ "       \"staticContent\": \"\",\n"
				+ "       \"staticContent_en\": \"\",\n"
				+ "       \"defaultValue\": \"\",\n"
				+ "       \"entitiesFilter\": \"\",\n"
				+ "       \"allowedValues\": [],\n"
				+ "       \"hidden\": false,\n"
				+ "       \"triggerFormUpdate\": false\n"
				+ "     }\n"
				+ "  ]\n"
				+ "}\n"
				+ "\n";

		// A null list adds no reuse section. An empty list still adds the heading, with no entries
		// below it. Entries that are not ProcessVariable instances are skipped without notice.
		if (processVariables != null) {
			aiPrompt += "Reuse the following form fields if applicable:\n";
			for (Object processVariableObj : processVariables) {
				if (processVariableObj instanceof ProcessVariable) {
					ProcessVariable processVariable = (ProcessVariable) processVariableObj;
					// Each variable becomes three lines. For example, id amount, name Amount and
					// type float give "- amount: ", "   Name: 'Amount'" and "   Type: 'float'".
					aiPrompt += "- " + processVariable.getId() + ": " + "\n";
					aiPrompt += "   Name: '" + processVariable.getName() + "'\n";
					aiPrompt += "   Type: '" + processVariable.getType() + "'\n";
				}
			}
		}

		// The closing instruction is appended last, so it follows any reuse list.
		aiPrompt += "Return the JSON part only.";
		String response = ai_Service.getGeminiResponse(aiPrompt);

		// Removes a Markdown fence, opened either with ```json or with a plain ```. A reply
		// without fences passes
		// through unchanged.
		if (StringUtils.contains(response, "```")) {
			// substringBetween takes the text between the first opening marker and the next fence.
			// For example, "Sure:\n```json\n{}\n```" yields "\n{}\n" with the surrounding newlines
			// kept. An opening fence with no closing one yields null.
			response = StringUtils.substringBetween(response, StringUtils.contains(response, "```json") ? "```json" : "```", "```");
		}

		return response;
	}

	@Override
	public CockpitHttpResponse<Map<String, Object>> applySimpleRule(String simpleRuleIdOrIdentifier, Object inputData) {
		
		// RETRIEVE RULE
		AI_SimpleRule simpleRule = null;
		// The identifier is used as the external key, and the rule found is handed to AI_Service
		// without a check.
		simpleRule = aI_SimpleRuleRepository.getByExternalKey(simpleRuleIdOrIdentifier);

		// PREPARE INPUT
		Map<String, Object> eventParams = Maps.newHashMap();
		// Rule expressions receive the input under the key data.
		eventParams.put("data", inputData);

		// No instance is passed; only the parameter map carries the input.
		return ai_Service.applySimpleRule(simpleRule, null, eventParams);
	}

	@Override
	public CockpitHttpResponse<Map<String, Object>> applyRule(String cockpitIdOfRuleset, Object inputData) {

		// Both arguments are ignored, and the caller gets a response with no result set.
		return new CockpitHttpResponse<Map<String, Object>>();
	}

}
