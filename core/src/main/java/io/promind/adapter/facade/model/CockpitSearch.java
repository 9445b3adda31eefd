package io.promind.adapter.facade.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A search as a client sends it: the text typed, the layout asked for and any number of key/value filters
 * ("any"), e.g. forObjId or tag.
 */
public class CockpitSearch implements Serializable {

	private static final long serialVersionUID = 1L;

	private String queryString;
	private String layout;
	private List<KeyValuePair> any;

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public List<KeyValuePair> getAny() {
		return any;
	}

	public void setAny(List<KeyValuePair> any) {
		this.any = any;
	}

	/**
	 * Appends a filter; a key given twice keeps both, and the first one is read back.
	 */
	public void addAny(String key, Object value) {
		if (any == null) {
			any = new ArrayList<>();
		}
		any.add(new KeyValuePair(key, value));
	}

	/**
	 * The value of the first filter with this key, or null.
	 */
	public Object getAnyValueFor(String key) {
		if (any != null && key != null) {
			for (KeyValuePair pair : any) {
				if (pair != null && key.equals(pair.getKey())) {
					return pair.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * The value of the first filter with this key as text, or null.
	 */
	public String getAnyValueForAsString(String key) {
		Object value = getAnyValueFor(key);
		return value != null ? value.toString() : null;
	}
}
