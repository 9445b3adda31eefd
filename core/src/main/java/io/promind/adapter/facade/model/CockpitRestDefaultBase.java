package io.promind.adapter.facade.model;

import io.promind.adapter.facade.model.client.Layout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What every object in a REST answer carries: its cockpit id, its entity (endpoint name), its names,
 * description and icon, and the client's own id (cId) of the entry it answers to.
 */
public class CockpitRestDefaultBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cockpitId;
	private String cId;
	private String entity;
	private String objname;
	private String name;
	private String description;
	private String icon;
	private String sortKey;
	private String objexternalkey;

	public String getCockpitId() {
		return cockpitId;
	}

	public void setCockpitId(String cockpitId) {
		this.cockpitId = cockpitId;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getObjname() {
		return objname;
	}

	public void setObjname(String objname) {
		this.objname = objname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The title of the result: its name (results with a title of their own override this). */
	public String getTitle() {
		return entryTitle != null ? entryTitle : name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/** The text entries are sorted by. */
	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	private List<Layout> layouts;

	private ObjectRef primaryImage;

	/** The layouts the client may show the entry in, besides its default one. */
	public List<Layout> getLayouts() {
		return layouts;
	}

	public void addLayout(Layout layout) {
		if (layouts == null) {
			layouts = new ArrayList<>();
		}
		if (!layouts.contains(layout)) {
			layouts.add(layout);
		}
	}

	public String getObjexternalkey() {
		return objexternalkey;
	}

	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}

	/** The key the object is known by in its context: its external key. */
	public String getContextIdentifier() {
		return objexternalkey;
	}

	public void setLayouts(List<Layout> layouts) {
		this.layouts = layouts;
	}

	public ObjectRef getPrimaryImage() {
		return primaryImage;
	}

	public void setPrimaryImage(ObjectRef primaryImage) {
		this.primaryImage = primaryImage;
	}

	/** The primary image as a reference; the same as {@link #getPrimaryImage()}. */
	public ObjectRef getPrimaryImageRef() {
		return primaryImage;
	}

	/** The primary image as a reference; the same as {@link #setPrimaryImage(ObjectRef)}. */
	public void setPrimaryImageRef(ObjectRef primaryImageRef) {
		this.primaryImage = primaryImageRef;
	}

	/**
	 * Sets a custom field shown as the type says (e.g. a big number) and returns it; only entries
	 * (CockpitRestDefault) keep custom fields.
	 */
	public CockpitRestDefault addCustomField(String key, Object value, String label, String icon, io.promind.adapter.facade.model.history.CockpitStyle style,
			String description, CustomFieldType type) {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " keeps no custom fields");
	}

	/** The identifier of an entry of a flat list (e.g. its dotted position 1.2.1); null unless set. */
	private String entryId;

	private String entryTitle;

	/** The object an entry of a flat list stands for, kept for the Java callers (not sent to clients). */
	private transient Object dataInstance;

	private transient java.util.Map<String, Object> dataInstances;

	private java.util.Map<String, Object> entryValues;

	public String getId() {
		return entryId;
	}

	public void setId(String id) {
		this.entryId = id;
	}

	/** Sets the title; getTitle answers it instead of the name once set. */
	public void setTitle(String title) {
		this.entryTitle = title;
	}

	@com.fasterxml.jackson.annotation.JsonIgnore
	public Object getDataInstance() {
		return dataInstance;
	}

	public void setDataInstance(Object dataInstance) {
		this.dataInstance = dataInstance;
	}

	/** Further objects of the entry by key (e.g. "gap"); a key with null is kept. */
	@com.fasterxml.jackson.annotation.JsonIgnore
	public java.util.Map<String, Object> getDataInstances() {
		return dataInstances;
	}

	public void addDataInstance(String key, Object value) {
		if (dataInstances == null) {
			dataInstances = new java.util.LinkedHashMap<>();
		}
		dataInstances.put(key, value);
	}

	/** The values set by addCustomFieldValueDirect (entries keep theirs in their custom fields). */
	@com.fasterxml.jackson.annotation.JsonInclude(com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL)
	public java.util.Map<String, Object> getCustomFieldValues() {
		return entryValues;
	}

	/** Sets a value by key as it is. */
	public void addCustomFieldValueDirect(String key, Object value) {
		if (entryValues == null) {
			entryValues = new java.util.LinkedHashMap<>();
		}
		entryValues.put(key, value);
	}
}
