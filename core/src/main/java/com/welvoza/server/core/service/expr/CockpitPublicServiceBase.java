package com.welvoza.server.core.service.expr;

import com.welvoza.server.core.facade.expressions.ICockpitPublicService;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.AppContext;
import com.welvoza.server.core.utils.ClassManager;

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

	/**
	 * Sets the attributes of the object from a map of attribute names to values (an expression's
	 * details); a reference is given by the id of its object. Nothing for anything but a map; names
	 * the object lacks are left out.
	 */
	public void updateFromMap(Object instance, Object values) {
		if (instance == null || !(values instanceof java.util.Map)) {
			return;
		}
		org.springframework.beans.BeanWrapper wrapper = org.springframework.beans.PropertyAccessorFactory.forBeanPropertyAccess(instance);
		for (java.util.Map.Entry<?, ?> value : ((java.util.Map<?, ?>) values).entrySet()) {
			String name = value.getKey() != null ? value.getKey().toString() : null;
			if (name != null && name.length() > 6 && name.startsWith("add") && name.endsWith("Ref")) {
				addReferences(instance, name.substring(0, name.length() - 3), value.getValue());
				continue;
			}
			if (name == null || "id".equals(name) || !wrapper.isWritableProperty(name)) {
				continue;
			}
			Object newValue = value.getValue();
			if (newValue instanceof String && IBASE_Object.class.isAssignableFrom(wrapper.getPropertyType(name))) {
				newValue = AppContext.getBean(ClassManager.class).getObjectById((String) newValue, false);
			}
			wrapper.setPropertyValue(name, newValue);
		}
	}

	/**
	 * An "add<List>Ref" entry: adds the objects given by id, ObjectRef or a list of them to the list
	 * through the object's add<List> method; ids that name no object are left out.
	 */
	private static void addReferences(Object instance, String addMethodName, Object refs) {
		java.util.Collection<?> entries = refs instanceof java.util.Collection ? (java.util.Collection<?>) refs
				: refs != null ? java.util.Collections.singletonList(refs) : java.util.Collections.emptyList();
		for (Object entry : entries) {
			String id = entry instanceof io.promind.adapter.facade.model.ObjectRef ? ((io.promind.adapter.facade.model.ObjectRef) entry).getCockpitId()
					: entry instanceof IBASE_Object ? ((IBASE_Object) entry).getId() : entry != null ? entry.toString() : null;
			IBASE_Object object = AppContext.getBean(ClassManager.class).getObjectById(id, false);
			if (object == null) {
				continue;
			}
			for (Method method : instance.getClass().getMethods()) {
				if (method.getName().equals(addMethodName) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(object)) {
					try {
						method.invoke(instance, object);
					} catch (IllegalAccessException | InvocationTargetException e) {
						throw new IllegalStateException(addMethodName + " failed", e);
					}
					break;
				}
			}
		}
	}

	/** The title of the object with this id (or entity::id reference); "" when there is none. */
	public String getTitle(String instanceId) {
		return getTitleText(AppContext.getBean(ClassManager.class).getObjectById(instanceId, true));
	}

	/** The object's title: its subject, else its name; "" for null. */
	public String getTitleText(IBASE_Object instance) {
		if (instance == null) {
			return "";
		}
		String subject = instance.getSubjectMLString();
		return subject != null && !subject.isBlank() ? subject : instance.getObjname() != null ? instance.getObjname() : "";
	}

	/**
	 * The details an expression passes (a map, a JSON object text or any object) as a new map of
	 * names to values that the caller may change; empty for null or text that is no JSON object.
	 */
	@SuppressWarnings("unchecked")
	public java.util.Map<String, Object> convertVariables(Object variables) {
		java.util.Map<String, Object> converted = new java.util.LinkedHashMap<>();
		if (variables instanceof java.util.Map) {
			((java.util.Map<?, ?>) variables).forEach((key, value) -> converted.put(key != null ? key.toString() : null, value));
		} else if (variables instanceof String) {
			try {
				java.util.Map<String, Object> parsed = io.promind.adapter.facade.gson.GsonCockpit.createDefault().fromJson((String) variables, java.util.Map.class);
				if (parsed != null) {
					converted.putAll(parsed);
				}
			} catch (com.google.gson.JsonParseException e) {
				// no JSON object: no variables
			}
		} else if (variables != null) {
			com.google.gson.Gson gson = io.promind.adapter.facade.gson.GsonCockpit.createDefault();
			converted.putAll(gson.fromJson(gson.toJsonTree(variables), java.util.Map.class));
		}
		return converted;
	}

	/** The object as JSON text (the program's default Gson), for an expression or a dashboard to draw. */
	public String getAsJson(Object object) {
		return io.promind.adapter.facade.gson.GsonCockpit.createDefault().toJson(object);
	}

	/** The program's event log, for messages to the user or the administrators. */
	public com.welvoza.server.core.utils.logging.CockpitEventLogging getCockpitEventLogging() {
		return AppContext.getBean(com.welvoza.server.core.utils.logging.CockpitEventLogging.class);
	}

	/** The name expressions reach the service by: the prefix of its class name in lower case (e.g. worker for WORKER_PublicService). */
	public String getServicePrefix() {
		return org.apache.commons.lang3.StringUtils.substringBefore(org.springframework.util.ClassUtils.getUserClass(this).getSimpleName(), "_").toLowerCase();
	}

	/** The name the object is shown with: its title (subject, else name); "" for null. */
	public String getNameForObject(IBASE_Object instance) {
		return getTitleText(instance);
	}

	/** A reference to the image with its file name and the address it is downloaded from (/contentapp/<id>); null without an image. */
	public io.promind.adapter.facade.model.ObjectRef getImageAsRef(com.welvoza.server.core.facade.domain.module_1_1.content.content_image.ICONTENT_Image image) {
		if (image == null) {
			return null;
		}
		io.promind.adapter.facade.model.ObjectRef imageRef = new io.promind.adapter.facade.model.ObjectRef(image.getId());
		imageRef.setObjname(image.getFileName());
		imageRef.setUri("/contentapp/" + image.getId());
		return imageRef;
	}

	/** The parameter at the index as text; null when it is missing or null. */
	public String getParamAsString(int index, Object[] params) {
		return params != null && index >= 0 && index < params.length && params[index] != null ? params[index].toString() : null;
	}

	/**
	 * The search a stored query text stands for: a search given as JSON (CockpitSearch), a named
	 * query ($prefix.name), else a full-text search for the text; null for a blank text.
	 */
	public io.promind.adapter.facade.model.CockpitSearch getQueryString(String queryText) {
		String text = org.apache.commons.lang3.StringUtils.trimToNull(queryText);
		if (text == null) {
			return null;
		}
		io.promind.adapter.facade.model.CockpitSearch search = null;
		if (text.startsWith("{")) {
			try {
				search = io.promind.adapter.facade.gson.GsonCockpit.createDefault().fromJson(text, io.promind.adapter.facade.model.CockpitSearch.class);
			} catch (com.google.gson.JsonParseException e) {
				// no search as JSON: taken as text below
			}
		}
		if (search == null) {
			search = new io.promind.adapter.facade.model.CockpitSearch();
			if (text.startsWith("$")) {
				search.setQueryName(text);
			} else {
				search.setQueryString(text);
			}
		}
		return search;
	}

	/** The values given (a map, or JSON of an object) as a map of names to values; empty for none. */
	public java.util.Map<String, Object> convertFromMap(Object values) {
		java.util.Map<String, Object> result = convertVariables(values);
		return result != null ? result : new java.util.HashMap<>();
	}

	/**
	 * Whether the service may act for the signed-in user: true once a user is signed in with an
	 * assignment (the service then works on that user's objects), false otherwise.
	 */
	protected boolean isServiceUsageAllowed() {
		return AppContext.getBean(com.welvoza.server.core.utils.user.UserContextUtil.class).getCurrentAssignment() != null;
	}
}
