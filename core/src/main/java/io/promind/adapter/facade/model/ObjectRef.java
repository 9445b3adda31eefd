package io.promind.adapter.facade.model;

import java.io.Serializable;

/**
 * A reference to an object by its cockpit id, with the uri it can be reached at (e.g. an image url).
 */
public class ObjectRef implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cockpitId;
	private String uri;
	private ObjectRefAction action;
	private String context;
	private String key;

	public ObjectRef() {
	}

	/** A reference to the object with this cockpit id. */
	public ObjectRef(String cockpitId) {
		this.action = ObjectRefAction.SETBYID;
		this.cockpitId = cockpitId;
	}

	/**
	 * A reference resolved as the action says: for SETBYCONTEXT the context is the external content
	 * provider context and the key the record id there; for SETBYEXTERNALKEY the key is the external
	 * key.
	 */
	public ObjectRef(ObjectRefAction action, String context, String key) {
		this.action = action;
		this.context = context;
		this.key = key;
	}

	/**
	 * A reference resolved by a search (SETBYSEARCH): the query is the condition the object meets, on
	 * its attributes or with p. on its path (e.g. objexternalkey = 'KEY' AND p.customField.objexternalkey = 'X').
	 */
	public ObjectRef(ObjectRefAction action, String query) {
		this(action, null, query);
	}

	/**
	 * A reference to an object given as its data (SETBYCONTEXT): by its cockpit id, and else by its
	 * context and record id there.
	 */
	public ObjectRef(ObjectRefAction action, io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject instance) {
		this(action, instance != null ? instance.getObjexternalcontextcode() : null, instance != null ? instance.getObjexternalcontentproviderrecordid() : null);
		if (instance != null) {
			this.cockpitId = instance.getCockpitId();
		}
	}

	/** A reference to the object given as its data, by its cockpit id (withData is kept for the callers that pass it; the data itself is not carried). */
	public ObjectRef(io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject instance, boolean withData) {
		this(instance != null ? instance.getCockpitId() : null);
	}

	public ObjectRefAction getAction() {
		return action;
	}

	public String getContext() {
		return context;
	}

	public String getKey() {
		return key;
	}

	public String getCockpitId() {
		return cockpitId;
	}

	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	private String objname;
	private String selfClass;
	private String contextKey;
	private String contextIdentifier;
	private String externalUrl;

	public String getObjname() {
		return objname;
	}

	public void setObjname(String objname) {
		this.objname = objname;
	}

	/** The entity (endpoint name) of the referenced object. */
	public String getSelfClass() {
		return selfClass;
	}

	public void setSelfClass(String selfClass) {
		this.selfClass = selfClass;
	}

	/** The external key of the content provider context the object comes from; with contextIdentifier it finds the object by its record id there. */
	public String getContextKey() {
		return contextKey;
	}

	public void setContextKey(String contextKey) {
		this.contextKey = contextKey;
	}

	public String getContextIdentifier() {
		return contextIdentifier;
	}

	public void setContextIdentifier(String contextIdentifier) {
		this.contextIdentifier = contextIdentifier;
	}

	/** An address outside the program (e.g. of a video). */
	public String getExternalUrl() {
		return externalUrl;
	}

	public void setExternalUrl(String externalUrl) {
		this.externalUrl = externalUrl;
	}

	/** The external key of the object referred to. */
	private String objexternalkey;

	public String getObjexternalkey() {
		return objexternalkey;
	}

	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}

	/** How the reference is resolved (the action): by id, by external key or by content provider context. */
	public ObjectRefAction getPerform() {
		return action;
	}

	public void setPerform(ObjectRefAction perform) {
		this.action = perform;
	}

	/** Values a client receives with the reference (e.g. fullname and email of an approver). */
	private java.util.Map<String, Object> customFields;

	public java.util.Map<String, Object> getCustomFields() {
		return customFields;
	}

	public void addCustomFieldValueDirect(String key, Object value) {
		if (customFields == null) {
			customFields = new java.util.LinkedHashMap<>();
		}
		customFields.put(key, value);
	}

	/** The icon the object is shown with. */
	private String objicon;

	public String getObjicon() {
		return objicon;
	}

	public void setObjicon(String objicon) {
		this.objicon = objicon;
	}

	/** The levels (assignment, position, role …) through which the object is available to the user. */
	private java.util.List<io.promind.adapter.facade.model.dashboard.ObjectRefAvailable> availableThrough;

	public java.util.List<io.promind.adapter.facade.model.dashboard.ObjectRefAvailable> getAvailableThrough() {
		return availableThrough;
	}

	public void setAvailableThrough(java.util.List<io.promind.adapter.facade.model.dashboard.ObjectRefAvailable> availableThrough) {
		this.availableThrough = availableThrough;
	}

	/** Whether the user may edit and delete the object (unset: not). */
	private Boolean allowEdit;

	private Boolean allowDelete;

	public Boolean getAllowEdit() {
		return allowEdit;
	}

	public Boolean getAllowDelete() {
		return allowDelete;
	}

	/** Grants or withholds editing and deleting the object. */
	public void permissions(boolean allowEdit, boolean allowDelete) {
		this.allowEdit = allowEdit;
		this.allowDelete = allowDelete;
	}
}
