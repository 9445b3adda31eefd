package com.welvoza.server.core.service.expr;

import com.welvoza.server.core.facade.expressions.ICockpitPublicService;

import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**
 * Evaluates the program's expressions ($item.…, $link.…, #if …) with Apache Velocity. Every public
 * service bean is in the context under its bean name's prefix (link_PublicService as $link), the
 * object an expression is about as $item, and the caller's parameters under their own names.
 */
@Service
public class ExpressionEvaluationService {

	@Autowired
	private ApplicationContext applicationContext;

	private final VelocityEngine engine;

	public ExpressionEvaluationService() {
		engine = new VelocityEngine();
		engine.init();
	}

	/** The template with its expressions replaced by their values. */
	public String evaluateDirect(String template, Object instance, Map<String, Object> params) {
		if (template == null) {
			return null;
		}
		VelocityContext context = new VelocityContext();
		for (Map.Entry<String, ICockpitPublicService> bean : applicationContext.getBeansOfType(ICockpitPublicService.class).entrySet()) {
			context.put(StringUtils.substringBefore(bean.getKey(), "_"), bean.getValue());
		}
		if (instance != null) {
			context.put("item", instance);
		}
		if (params != null) {
			params.forEach(context::put);
		}
		StringWriter result = new StringWriter();
		engine.evaluate(context, result, "expression", template);
		return result.toString();
	}

	/**
	 * Evaluates the expression stored in an attribute of the instance. A condition answers a Boolean:
	 * an expression without #if is taken as the condition itself.
	 */
	public Object evaluate(Object instance, String attributeName, boolean condition, Map<String, Object> params) {
		Object expression = readAttribute(instance, attributeName);
		if (expression == null || StringUtils.isBlank(expression.toString())) {
			return condition ? Boolean.TRUE : null;
		}
		String template = expression.toString();
		if (condition) {
			if (!template.contains("#if")) {
				template = "#if(" + template + ")true#{else}false#end";
			}
			return Boolean.valueOf(StringUtils.trim(evaluateDirect(template, instance, params)));
		}
		return evaluateDirect(template, instance, params);
	}

	private static Object readAttribute(Object instance, String attributeName) {
		if (instance == null || attributeName == null) {
			return null;
		}
		for (Method method : instance.getClass().getMethods()) {
			if (method.getParameterCount() == 0 && method.getName().equalsIgnoreCase("get" + attributeName)) {
				try {
					return method.invoke(instance);
				} catch (ReflectiveOperationException e) {
					return null;
				}
			}
		}
		return null;
	}
}
