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
	 * Appends a filter that compares by the operator (e.g. updated > a date).
	 */
	public void addAny(String key, String operator, Object value) {
		if (any == null) {
			any = new ArrayList<>();
		}
		any.add(new KeyValuePair(key, operator, value));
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

	/** The value of the first filter with this key as a whole number (a number or a text of one); null without one or for other text. */
	public Integer getAnyValueForAsInteger(String key) {
		Object value = getAnyValueFor(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				return Integer.valueOf(value.toString().trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/** The option's value as a date (a date, a timestamp or a text getDateFromObject reads); null without one. */
	public java.util.Date getAnyValueForAsDate(String key) {
		return io.promind.utils.DateUtils.getDateFromObject(getAnyValueFor(key));
	}

	/**
	 * The value of the filter with this key, else the text after the first '.', ':' or '_' of the query
	 * name (e.g. reqOverview:4711 gives 4711, barriers_PREVENTIVE gives PREVENTIVE); null without either.
	 */
	public String getAnyValueForAsStringOrAfterQuery(String key, String queryName) {
		String value = getAnyValueForAsString(key);
		if (value != null && !value.isBlank()) {
			return value;
		}
		if (queryName != null) {
			for (int i = 0; i < queryName.length(); i++) {
				if (queryName.charAt(i) == '.' || queryName.charAt(i) == ':' || queryName.charAt(i) == '_') {
					return queryName.substring(i + 1);
				}
			}
		}
		return null;
	}

	/**
	 * The value of the filter with this key, else the text after the marker in the query name (e.g.
	 * assets_agn_4711 with the marker _agn_ gives 4711); null without either.
	 */
	public String getAnyValueForAsStringOrAfterQuery(String key, String queryName, String marker) {
		String value = getAnyValueForAsString(key);
		if (value != null && !value.isBlank()) {
			return value;
		}
		if (queryName != null && marker != null && !marker.isEmpty()) {
			int index = queryName.indexOf(marker);
			if (index >= 0) {
				return queryName.substring(index + marker.length());
			}
		}
		return null;
	}

	/** The default number of entries of a page, as the search endpoint uses it. */
	public static final int DEFAULT_PAGE_SIZE = 20;

	private String queryName;
	private String entity;
	private Object objid;
	private Integer pageSize;

	/** The named query this search runs ($prefix.name), or null. */
	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	/** The entity the search is made for, else the filter "entity". */
	public String getEntity() {
		return entity != null ? entity : getAnyValueForAsString("entity");
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public Object getObjid() {
		return objid;
	}

	public void setObjid(Object objid) {
		this.objid = objid;
	}

	/** The id of the object the search is made for, else the filter "objid", as text. */
	public String getObjidAsString() {
		return objid != null ? objid.toString() : getAnyValueForAsString("objid");
	}

	/** The number of entries of a page; DEFAULT_PAGE_SIZE when not set. */
	public int getPageSize() {
		return pageSize != null ? pageSize : DEFAULT_PAGE_SIZE;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	/** The values of every filter with this key, joined by commas; null without one. */
	public String getAllValueForAsString(String key) {
		StringBuilder values = new StringBuilder();
		if (any != null && key != null) {
			for (KeyValuePair pair : any) {
				if (pair != null && key.equals(pair.getKey()) && pair.getValue() != null) {
					values.append(values.length() > 0 ? "," : "").append(pair.getValue());
				}
			}
		}
		return values.length() > 0 ? values.toString() : null;
	}

	private java.util.Map<String, Object> params;
	private String format;

	/** Sets an option of the search (e.g. dir, display). */
	public void addParam(String key, Object value) {
		if (params == null) {
			params = new java.util.LinkedHashMap<>();
		}
		params.put(key, value);
	}

	public java.util.Map<String, Object> getParams() {
		return params;
	}

	/** The attributes the results are grouped by, in order (each as key and value the attribute's name). */
	private List<KeyValuePair> groupBy;

	public List<KeyValuePair> getGroupBy() {
		return groupBy;
	}

	public void addGroupBy(String attribute) {
		if (groupBy == null) {
			groupBy = new ArrayList<>();
		}
		groupBy.add(new KeyValuePair(attribute, attribute));
	}

	public void setParams(java.util.Map<String, Object> params) {
		this.params = params;
	}

	/** The option of this key, else the filter of this key (request parameters arrive as filters); null without either. */
	public Object getParamValueFor(String key) {
		if (params != null && params.containsKey(key)) {
			return params.get(key);
		}
		return getAnyValueFor(key);
	}

	public String getParamValueForAsString(String key) {
		Object value = getParamValueFor(key);
		return value != null ? value.toString() : null;
	}

	/** The option (or filter) as a whole number; null without it or when it is no number. */
	public Integer getParamValueForAsInteger(String key) {
		Object value = getParamValueFor(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return value != null ? Integer.valueOf(value.toString().trim()) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Whether the option is "true" (or 1, yes, on); false without it. */
	public boolean getParamValueAsBoolean(String key) {
		String value = getParamValueForAsString(key);
		return value != null && (value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on"));
	}

	/** Whether the option has this value (ignoring case). */
	public boolean isParamEquals(String key, String value) {
		String current = getParamValueForAsString(key);
		return current != null && current.equalsIgnoreCase(value);
	}

	/** The format the client asks the entries in (e.g. TREELIST), else the filter "format". */
	public String getFormat() {
		return format != null ? format : getAnyValueForAsString("format");
	}

	public void setFormat(String format) {
		this.format = format;
	}

	/** The page view the web front end reports with its request for a page. */
	private io.promind.adapter.facade.model.analytics.CockpitAnalyticsEvent analytics;

	/** The fields the client asks each entry to carry, e.g. customFields.blockparams_color. */
	private List<String> resultFields;

	/** An expression run on the results of the search. */
	private String queryResultPostProcessing;

	public io.promind.adapter.facade.model.analytics.CockpitAnalyticsEvent getAnalytics() {
		return analytics;
	}

	public void setAnalytics(io.promind.adapter.facade.model.analytics.CockpitAnalyticsEvent analytics) {
		this.analytics = analytics;
	}

	public List<String> getResultFields() {
		return resultFields;
	}

	public void setResultFields(List<String> resultFields) {
		this.resultFields = resultFields;
	}

	/** Asks for one more result field (e.g. customFields.color), once. */
	public void addResultField(String resultField) {
		if (resultFields == null) {
			resultFields = new java.util.ArrayList<>();
		}
		if (!resultFields.contains(resultField)) {
			resultFields.add(resultField);
		}
	}

	public String getQueryResultPostProcessing() {
		return queryResultPostProcessing;
	}

	public void setQueryResultPostProcessing(String queryResultPostProcessing) {
		this.queryResultPostProcessing = queryResultPostProcessing;
	}

	/** Removes the filters of the key. */
	public void removeAny(String key) {
		if (any != null) {
			any.removeIf(filter -> java.util.Objects.equals(filter.getKey(), key));
		}
	}

	/** The index of the first result asked for (paging). */
	private Integer startIndex;

	/** The attributes the results are sorted by, in order; empty when the caller gave none. */
	private List<String> sortBy;

	public int getStartIndex() {
		return startIndex != null ? startIndex : 0;
	}

	public void setStartIndex(Integer startIndex) {
		this.startIndex = startIndex;
	}

	public List<String> getSortBy() {
		return sortBy;
	}

	public void setSortBy(List<String> sortBy) {
		this.sortBy = sortBy;
	}

	/** Whether the search has a value (any) for the key. */
	public boolean hasAny(String key) {
		return getAnyValueFor(key) != null;
	}

	/** Whether the search is the search over all parts (full text), not a part's own query. */
	private Boolean fullTextSearch;

	public Boolean getFullTextSearch() {
		return fullTextSearch;
	}

	public void setFullTextSearch(Boolean fullTextSearch) {
		this.fullTextSearch = fullTextSearch;
	}

	/**
	 * Adds the attribute (with the direction, "desc" for descending, when given) to the attributes the
	 * results are sorted by, and sorts the given objects by it in place; for "title" an object without
	 * that attribute is sorted by its subject, else by its name. Objects without a value come last.
	 */
	public void addSortBy(String attribute, String direction, List<?> instances) {
		if (sortBy == null) {
			sortBy = new ArrayList<>();
		}
		sortBy.add(direction != null ? attribute + ":" + direction : attribute);
		if (instances == null) {
			return;
		}
		java.util.Comparator<String> order = "desc".equalsIgnoreCase(direction) ? String.CASE_INSENSITIVE_ORDER.reversed() : String.CASE_INSENSITIVE_ORDER;
		java.util.Comparator<Object> byValue = java.util.Comparator.comparing(instance -> sortValue(instance, attribute),
				java.util.Comparator.nullsLast(order));
		instances.sort(byValue);
	}

	private static String sortValue(Object instance, String attribute) {
		Object value = instance != null ? io.promind.utils.ClassUtils.invokeGetterMethod(instance, attribute) : null;
		if (value == null && "title".equals(attribute) && instance != null) {
			value = io.promind.utils.ClassUtils.invokeGetterMethod(instance, "subjectMLString");
			if (value == null) {
				value = io.promind.utils.ClassUtils.invokeGetterMethod(instance, "objname");
			}
		}
		return value != null ? value.toString() : null;
	}

	/** Whether the layout or the format asked for is the given one (ignoring case). */
	public boolean isLayoutOrFormat(String layoutOrFormat) {
		return layoutOrFormat != null && (layoutOrFormat.equalsIgnoreCase(getLayout()) || layoutOrFormat.equalsIgnoreCase(getFormat()));
	}
}
