package com.welvoza.server.core.service.expr;

import java.util.Map;

/**
 * Fills the placeholders (expressions) of texts, e.g. of names and descriptions, with the values
 * of the given parameters and the public services.
 */
public class ExpressionStringHandling {

	private final ExpressionEvaluationService expressionEvaluationService;

	public ExpressionStringHandling(ExpressionEvaluationService expressionEvaluationService) {
		this.expressionEvaluationService = expressionEvaluationService;
	}

	/** The text with its expressions replaced by their values; null for null. */
	public String getFormated(String text, Map<String, Object> params) {
		return expressionEvaluationService.evaluateDirect(text, null, params);
	}
}
