package com.welvoza.server.core.service.expr;

import com.welvoza.server.core.facade.expressions.ICockpitPublicService;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The base of the public services that expressions reach by name ($link, $converter, …).
 */
public abstract class CockpitPublicServiceBase implements ICockpitPublicService, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Runs the public method of this name that takes as many parameters as given and accepts them;
	 * null when there is none.
	 */
	@Override
	public Object invoke(String methodName, Object... params) {
		Object[] args = params != null ? params : new Object[0];
		for (Method method : getClass().getMethods()) {
			if (method.getName().equals(methodName) && method.getParameterCount() == args.length && accepts(method.getParameterTypes(), args)) {
				try {
					return method.invoke(this, args);
				} catch (InvocationTargetException e) {
					throw new IllegalStateException(methodName + " failed", e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(methodName + " is not accessible", e);
				}
			}
		}
		return null;
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			if (args[i] != null && !org.apache.commons.lang3.ClassUtils.isAssignable(args[i].getClass(), types[i], true)) {
				return false;
			}
		}
		return true;
	}
}
