package com.welvoza.server.core.utils.stringtemplates;

import org.springframework.stereotype.Component;

/**
 * Text helpers for string templates.
 */
@Component
public class StringHandling {

	/** The template with its expressions ($…, #set, #if) filled in from the parameters by the expression engine. */
	public String getFormated(String template, java.util.Map<String, Object> params) {
		return com.welvoza.server.core.utils.AppContext.getBean(com.welvoza.server.core.service.expr.ExpressionEvaluationService.class)
				.evaluateDirect(template, null, params);
	}
}
