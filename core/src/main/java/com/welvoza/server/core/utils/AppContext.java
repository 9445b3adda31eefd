package com.welvoza.server.core.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Gives code that Spring does not create (repositories' base class, static helpers) the running
 * application context.
 */
@Component
@Lazy(false)
public class AppContext implements ApplicationContextAware {

	private static final Logger LOGGER = LoggerFactory.getLogger(AppContext.class);

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	public static ApplicationContext getApplicationContext() {
		return context;
	}

	public static <T> T getBean(Class<T> beanClass) {
		return context.getBean(beanClass);
	}

	/**
	 * The beans of a type that can be made. A bean that cannot be made (e.g. one that needs a bean the
	 * program lacks) is left out (and logged), so the jobs of the other beans still run.
	 */
	public static <T> Map<String, T> getAvailableBeansOfType(Class<T> type) {
		Map<String, T> beans = new LinkedHashMap<>();
		for (String name : context.getBeanNamesForType(type)) {
			try {
				beans.put(name, context.getBean(name, type));
			} catch (BeansException e) {
				LOGGER.warn("Bean {} is left out: {}", name, e.getMostSpecificCause().getMessage());
			}
		}
		return beans;
	}
}
