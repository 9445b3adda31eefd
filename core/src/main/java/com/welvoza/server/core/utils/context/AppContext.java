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
}
