package com.welvoza.server.core.facade.ai;

import io.promind.communication.facade.CockpitHttpResponse;

import java.util.List;
import java.util.Map;

/**
 * The AI app's public service (bean ai_PublicService) as other parts reach it: form previews made
 * by a language model (the process designer) and the AI rules applied to input data.
 */
public interface CockpitAIPublicService {

	/** The JSON definition of a user form the model makes from the prompt, reusing the given process variables. */
	String createFormPreview(String inPrompt, List<? extends Object> processVariables);

	/** Applies the AI simple rule (by its external key) to the input data; the result of each of its mappings by id. */
	CockpitHttpResponse<Map<String, Object>> applySimpleRule(String simpleRuleIdOrIdentifier, Object inputData);

	/** Applies the rule set (by its id) to the input data. */
	CockpitHttpResponse<Map<String, Object>> applyRule(String cockpitIdOfRuleset, Object inputData);
}
