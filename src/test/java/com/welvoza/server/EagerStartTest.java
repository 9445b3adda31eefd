package com.welvoza.server;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The program starts eagerly with every part in: each singleton bean definition of the context is made and wired.
 */
class EagerStartTest extends CockpitTestBase {

	@Autowired
	private ConfigurableApplicationContext context;

	@Test
	void everyBeanIsMade() {
		ConfigurableListableBeanFactory beanFactory = context.getBeanFactory();
		for (String name : beanFactory.getBeanDefinitionNames()) {
			BeanDefinition definition = beanFactory.getBeanDefinition(name);
			if (!definition.isAbstract() && definition.isSingleton()) {
				assertNotNull(context.getBean(name), name);
			}
		}
	}
}
