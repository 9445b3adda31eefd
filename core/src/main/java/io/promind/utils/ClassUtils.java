package io.promind.utils;

/**
 * Class name helpers.
 */
public class ClassUtils {

	/**
	 * The class name without what proxies append (e.g. TASK_Task$HibernateProxy$x gives TASK_Task).
	 */
	public static String getPureClassName(String className) {
		if (className == null) {
			return null;
		}
		int cut = className.indexOf('$');
		int javassist = className.indexOf("_$$_");
		if (javassist >= 0 && (cut < 0 || javassist < cut)) {
			cut = javassist;
		}
		return cut >= 0 ? className.substring(0, cut) : className;
	}

	/**
	 * The value of the attribute read through its getter (get… or is…, the name's case ignored);
	 * null when the instance is null or has no such getter.
	 */
	public static Object invokeGetterMethod(Object instance, String attributeName) {
		if (instance == null || attributeName == null) {
			return null;
		}
		for (java.lang.reflect.Method method : instance.getClass().getMethods()) {
			if (method.getParameterCount() == 0
					&& (method.getName().equalsIgnoreCase("get" + attributeName) || method.getName().equalsIgnoreCase("is" + attributeName))) {
				try {
					return method.invoke(instance);
				} catch (ReflectiveOperationException e) {
					return null;
				}
			}
		}
		return null;
	}

	/** Sets the attribute through its setter (set…, the name's case ignored); a null value only when setNull. */
	public static boolean invokeSetterMethod(Object instance, String attributeName, Object value, boolean setNull) {
		return invokeSetterMethod(instance, attributeName, value, null, setNull);
	}

	/**
	 * Sets the attribute through its one-parameter setter that takes the value (and the given type,
	 * when one is given); a null value only when setNull. Whether a setter was found and called.
	 */
	public static boolean invokeSetterMethod(Object instance, String attributeName, Object value, Class<?> parameterType, boolean setNull) {
		if (instance == null || attributeName == null || (value == null && !setNull)) {
			return false;
		}
		for (java.lang.reflect.Method method : instance.getClass().getMethods()) {
			if (method.getParameterCount() == 1 && method.getName().equalsIgnoreCase("set" + attributeName)) {
				Class<?> type = method.getParameterTypes()[0];
				if ((value == null && !type.isPrimitive()) || (value != null && org.apache.commons.lang3.ClassUtils.isAssignable(value.getClass(), type, true)
						&& (parameterType == null || type.isAssignableFrom(parameterType) || parameterType.isAssignableFrom(type)))) {
					try {
						method.invoke(instance, value);
						return true;
					} catch (ReflectiveOperationException e) {
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Adds the value to the collection the attribute holds (read through its getter; a missing list is
	 * made and set), unless it holds it already. Whether it was added.
	 */
	@SuppressWarnings("unchecked")
	public static boolean invokeAddMethod(Object instance, String attributeName, Object value, Class<?> parameterType) {
		if (instance == null || value == null) {
			return false;
		}
		Object current = invokeGetterMethod(instance, attributeName);
		if (current == null) {
			java.util.List<Object> list = new java.util.ArrayList<>();
			list.add(value);
			return invokeSetterMethod(instance, attributeName, list, java.util.List.class, false);
		}
		if (current instanceof java.util.Collection && !((java.util.Collection<Object>) current).contains(value)) {
			return ((java.util.Collection<Object>) current).add(value);
		}
		return false;
	}

	/**
	 * The endpoint name of an entity class by its name: its package below com.welvoza.server.core.domain,
	 * joined by '-' (e.g. module_1_1-chat-chat_channel); the simple name in lower case for other classes.
	 */
	public static String getEndpointName(String className) {
		if (className == null) {
			return null;
		}
		String domainPackage = "com.welvoza.server.core.domain.";
		int lastDot = className.lastIndexOf('.');
		if (className.startsWith(domainPackage) && lastDot > domainPackage.length()) {
			return className.substring(domainPackage.length(), lastDot).replace('.', '-');
		}
		String simpleName = lastDot >= 0 ? className.substring(lastDot + 1) : className;
		int proxyMark = simpleName.indexOf('$');
		return (proxyMark > 0 ? simpleName.substring(0, proxyMark) : simpleName).toLowerCase();
	}

	/** Sets the attribute through its setter (set…, the name's case ignored); nothing for a null value. */
	public static boolean invokeSetterMethod(Object instance, String attributeName, Object value) {
		return invokeSetterMethod(instance, attributeName, value, null, false);
	}

	/**
	 * The value as the type: numbers converted to Long, Integer, Double, Float or BigDecimal (text
	 * parsed as a number), anything to String by its text; other values as they are. Null for null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T castValue(Class<T> type, Object value) {
		if (value == null || type == null || type.isInstance(value)) {
			return (T) value;
		}
		if (type == String.class) {
			return (T) value.toString();
		}
		java.math.BigDecimal number = NumberUtils.toBigDecimal(value);
		if (number == null) {
			return (T) value;
		}
		if (type == Long.class) {
			return (T) Long.valueOf(number.longValue());
		}
		if (type == Integer.class) {
			return (T) Integer.valueOf(number.intValue());
		}
		if (type == Double.class) {
			return (T) Double.valueOf(number.doubleValue());
		}
		if (type == Float.class) {
			return (T) Float.valueOf(number.floatValue());
		}
		if (type == java.math.BigDecimal.class) {
			return (T) number;
		}
		return (T) value;
	}

	/**
	 * Whether the instance is of the class named (by simple or full name, case ignored), one of its
	 * superclasses or one of the interfaces they implement; false for null.
	 */
	public static boolean isClassNameMatch(Object instance, String className) {
		if (instance == null || className == null) {
			return false;
		}
		for (Class<?> c = instance.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			if (c.getSimpleName().equalsIgnoreCase(className) || c.getName().equalsIgnoreCase(className)) {
				return true;
			}
			for (Class<?> i : c.getInterfaces()) {
				if (i.getSimpleName().equalsIgnoreCase(className) || i.getName().equalsIgnoreCase(className)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sets the attribute through its setter; with onlyIfEmpty only where the instance holds no value
	 * yet (null, blank text or a zero number). A null value is never set. Whether it was set.
	 */
	public static boolean setValue(Object instance, String attributeName, Object value, boolean onlyIfEmpty) {
		if (instance == null || value == null) {
			return false;
		}
		if (onlyIfEmpty) {
			Object current = invokeGetterMethod(instance, attributeName);
			boolean empty = current == null || (current instanceof String && ((String) current).trim().isEmpty())
					|| (current instanceof Number && ((Number) current).doubleValue() == 0d);
			if (!empty) {
				return false;
			}
		}
		return invokeSetterMethod(instance, attributeName, value, false);
	}
}
