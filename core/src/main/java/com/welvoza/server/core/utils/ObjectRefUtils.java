package com.welvoza.server.core.utils;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.ObjectRef;

/**
 * Builds references to stored objects.
 */
public class ObjectRefUtils {

	/** A reference by the object's id, with its name; null without an object. */
	public static ObjectRef newRef(IBASE_Object instance) {
		return newRef(instance, false);
	}

	/**
	 * A reference to the object; with its entity, the id is given as entity::id (e.g.
	 * module_1_1-content-content_document::4711), which ClassManager resolves without the index.
	 */
	public static ObjectRef newRef(IBASE_Object instance, boolean withEntity) {
		if (instance == null || instance.getId() == null) {
			return null;
		}
		ObjectRef ref = new ObjectRef();
		ref.setCockpitId(withEntity ? CockpitAdapterConverter.getAdapterEndpointName(instance) + ClassManager.REF_SEPARATOR + instance.getId()
				: instance.getId());
		ref.setObjname(instance.getObjname());
		return ref;
	}

	/**
	 * The reference a value stands for: a reference itself, a reference to a stored object, or one by
	 * the id a text, map or JSON reference names ("entity::id" gives the id); null when it names none.
	 */
	public static ObjectRef getRefFromObject(Object value) {
		if (value instanceof ObjectRef) {
			return (ObjectRef) value;
		}
		if (value instanceof IBASE_Object) {
			return newRef((IBASE_Object) value);
		}
		String id = getCockpitIdFromObjectRefString(value);
		if (id != null && id.contains(ClassManager.REF_SEPARATOR)) {
			id = id.substring(id.lastIndexOf(ClassManager.REF_SEPARATOR) + ClassManager.REF_SEPARATOR.length());
		}
		return id != null && !id.isBlank() ? new ObjectRef(id) : null;
	}

	/**
	 * The cockpit id a reference names: an ObjectRef, a map or JSON object with "cockpitId", or the id
	 * itself as text; null for null.
	 */
	public static String getCockpitIdFromObjectRefString(Object ref) {
		if (ref == null) {
			return null;
		}
		if (ref instanceof ObjectRef) {
			return ((ObjectRef) ref).getCockpitId();
		}
		if (ref instanceof java.util.Map) {
			Object id = ((java.util.Map<?, ?>) ref).get("cockpitId");
			return id != null ? id.toString() : null;
		}
		String text = ref.toString().trim();
		if (text.startsWith("{")) {
			try {
				com.google.gson.JsonElement id = com.google.gson.JsonParser.parseString(text).getAsJsonObject().get("cockpitId");
				return id != null && !id.isJsonNull() ? id.getAsString() : null;
			} catch (RuntimeException e) {
				return null;
			}
		}
		return text;
	}

	/** The reference a JSON object ({"cockpitId": …, …}) describes; null for blank text. */
	public static ObjectRef fromJson(String json) {
		if (json == null || json.isBlank()) {
			return null;
		}
		return io.promind.adapter.facade.gson.GsonCockpit.createDefault().fromJson(json, ObjectRef.class);
	}

	/** References to the objects of the list, in its order; an empty list for null. */
	public static java.util.List<ObjectRef> convertListToRefs(java.util.List<? extends IBASE_Object> instances) {
		java.util.List<ObjectRef> refs = new java.util.ArrayList<>();
		if (instances != null) {
			for (IBASE_Object instance : instances) {
				if (instance != null) {
					refs.add(newRef(instance));
				}
			}
		}
		return refs;
	}
}
