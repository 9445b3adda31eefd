package com.welvoza.server.core.utils.stringtemplates;

import org.springframework.stereotype.Component;

/**
 * Text helpers for string templates.
 */
@Component
public class StringHandling {

	/**
	 * The template with its expressions ($…, #set, #if) filled in from the parameters by the expression
	 * engine. Besides the parameters, a template has the current year as ${year} and ${currentYear},
	 * and a whole number given as numberFormatted also zero-padded as ${number1digits} …
	 * ${number9digits} (42 as ${number4digits} gives 0042), as numerators write their numbers.
	 */
	public String getFormated(String template, java.util.Map<String, Object> params) {
		java.util.Map<String, Object> context = new java.util.HashMap<>();
		String year = String.valueOf(java.time.Year.now().getValue());
		context.put("year", year);
		context.put("currentYear", year);
		Object number = params != null ? params.get("numberFormatted") : null;
		if (number instanceof Integer || number instanceof Long) {
			for (int digits = 1; digits <= 9; digits++) {
				context.put("number" + digits + "digits", String.format("%0" + digits + "d", ((Number) number).longValue()));
			}
		}
		if (params != null) {
			context.putAll(params);
		}
		return com.welvoza.server.core.utils.AppContext.getBean(com.welvoza.server.core.service.expr.ExpressionEvaluationService.class)
				.evaluateDirect(template, null, context);
	}
}
