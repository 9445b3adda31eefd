package com.welvoza.server.core.service.expr;

import com.welvoza.server.core.facade.expressions.ICockpitPublicService;
import com.welvoza.server.core.utils.AppContext;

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

	/** The helper that fills the expressions of texts. */
	public ExpressionStringHandling getStringHandling() {
		return new ExpressionStringHandling(this);
	}

	/** The public-service beans by the name expressions use for them, made once. */
	private Map<String, ICockpitPublicService> publicServices;

	private Map<String, ICockpitPublicService> getPublicServices() {
		if (publicServices == null) {
			Map<String, ICockpitPublicService> byKey = new java.util.LinkedHashMap<>();
			for (Map.Entry<String, ICockpitPublicService> bean : AppContext.getAvailableBeansOfType(ICockpitPublicService.class).entrySet()) {
				// of several beans of one prefix (content_Service, content_PublicService) the public service is $content
				String key = StringUtils.substringBefore(bean.getKey(), "_");
				String ownPrefix = ownServicePrefix(bean.getValue());
				if (ownPrefix != null) {
					// a service that names its own prefix (dtx_SetupPublicService as $dtxsetup) is reached by it
					byKey.put(ownPrefix, bean.getValue());
				} else if (!byKey.containsKey(key) || bean.getKey().endsWith("_PublicService")) {
					byKey.put(key, bean.getValue());
				}
			}
			publicServices = byKey;
		}
		return publicServices;
	}

	/** The prefix a public service gives itself by its own getServicePrefix (not the base class's); null when it gives none. */
	private static String ownServicePrefix(ICockpitPublicService service) {
		try {
			Method method = org.springframework.util.ClassUtils.getUserClass(service).getMethod("getServicePrefix");
			if (method.getDeclaringClass() != CockpitPublicServiceBase.class && method.getReturnType() == String.class) {
				return StringUtils.trimToNull((String) method.invoke(service));
			}
		} catch (ReflectiveOperationException e) {
			// no prefix of its own
		}
		return null;
	}

	/** The template with its expressions replaced by their values. */
	public String evaluateDirect(String template, Object instance, Map<String, Object> params) {
		if (template == null) {
			return null;
		}
		VelocityContext context = new VelocityContext();
		getPublicServices().forEach(context::put);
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
	 * Evaluates the expression stored in an attribute of the instance and keeps the result on the
	 * instance in the attribute named after it plus "EvalResult" (eval gives evalEvalResult), which
	 * callers read after the call; returns the instance. A condition's result is "true" or "false":
	 * an expression without #if is taken as the condition itself, and an empty one is true. An
	 * empty expression otherwise gives null.
	 */
	public Object evaluate(Object instance, String attributeName, boolean condition, Map<String, Object> params) {
		Object expression = readAttribute(instance, attributeName);
		String result;
		if (expression == null || StringUtils.isBlank(expression.toString())) {
			result = condition ? Boolean.TRUE.toString() : null;
		} else if (condition) {
			String template = expression.toString();
			if (!template.contains("#if")) {
				template = "#if(" + template + ")true#{else}false#end";
			}
			result = Boolean.valueOf(StringUtils.trim(evaluateDirect(template, instance, params))).toString();
		} else {
			result = evaluateDirect(expression.toString(), instance, params);
		}
		writeAttribute(instance, attributeName + "EvalResult", result);
		return instance;
	}

	/**
	 * Evaluates as the four-argument form does, with the services of the suffix: for a suffix other
	 * than PublicService (e.g. PublicDocService, which describes what a trigger would do instead of
	 * doing it) each bean named <prefix>_<suffix> stands in the expression for $<prefix> (the
	 * caller's parameters still win).
	 */
	public Object evaluate(Object instance, String attributeName, boolean condition, String serviceSuffix, Map<String, Object> params) {
		Map<String, Object> withServices = params;
		if (StringUtils.isNotBlank(serviceSuffix) && !"PublicService".equals(serviceSuffix)) {
			withServices = new java.util.HashMap<>();
			for (String beanName : applicationContext.getBeanDefinitionNames()) {
				if (beanName.endsWith("_" + serviceSuffix)) {
					withServices.put(StringUtils.substringBefore(beanName, "_"), applicationContext.getBean(beanName));
				}
			}
			if (params != null) {
				withServices.putAll(params);
			}
		}
		return evaluate(instance, attributeName, condition, withServices);
	}

	private static void writeAttribute(Object instance, String attributeName, String value) {
		if (instance == null) {
			return;
		}
		for (Method method : instance.getClass().getMethods()) {
			if (method.getParameterCount() == 1 && method.getName().equalsIgnoreCase("set" + attributeName)
					&& method.getParameterTypes()[0].isAssignableFrom(String.class)) {
				try {
					method.invoke(instance, value);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Setting " + attributeName + " failed", e);
				}
				return;
			}
		}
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
