package com.welvoza.server.core.utils.context;

import org.springframework.context.ApplicationContext;

/**
 * The running application context for code that Spring does not create, under the name the parts
 * import; it hands on to {@link com.welvoza.server.core.utils.AppContext}, which Spring fills.
 */
public class AppContext {

	public static ApplicationContext getApplicationContext() {
		return com.welvoza.server.core.utils.AppContext.getApplicationContext();
	}

	public static <T> T getBean(Class<T> beanClass) {
		return com.welvoza.server.core.utils.AppContext.getBean(beanClass);
	}

	public static Object getBean(String beanName) {
		return getApplicationContext().getBean(beanName);
	}

	/** The beans of the type by name (those that can be made; see the framework's AppContext). */
	public static <T> java.util.Map<String, T> getBeansOfType(Class<T> type) {
		return com.welvoza.server.core.utils.AppContext.getAvailableBeansOfType(type);
	}
}
