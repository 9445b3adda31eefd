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
}
