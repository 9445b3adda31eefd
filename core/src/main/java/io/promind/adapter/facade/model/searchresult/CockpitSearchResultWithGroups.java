package io.promind.adapter.facade.model.searchresult;

import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The answer to a search: the result groups, plus the forms the client may offer with them (e.g. to create
 * objects of the listed kind).
 */
public class CockpitSearchResultWithGroups extends CockpitResult<Object> {

	private static final long serialVersionUID = 1L;

	private List<CockpitForm> forms;

	private List<CockpitResultFilterGroup> filterGroups;

	/**
	 * Adds all groups of another answer, e.g. of one search provider.
	 */
	public void addResults(List<CockpitResultGroup> groups) {
		if (groups != null) {
			getResults().addAll(groups);
		}
	}

	public List<CockpitForm> getForms() {
		return forms;
	}

	public void addForm(CockpitForm form) {
		if (forms == null) {
			forms = new ArrayList<>();
		}
		forms.add(form);
	}

	/** The filters the client shows with the answer. */
	public List<CockpitResultFilterGroup> getFilterGroups() {
		return filterGroups;
	}

	public void addFilterGroup(CockpitResultFilterGroup filterGroup) {
		if (filterGroups == null) {
			filterGroups = new ArrayList<>();
		}
		filterGroups.add(filterGroup);
	}

	private List<CockpitFormAction> actions;

	public List<CockpitFormAction> getActions() {
		return actions;
	}

	/** Offers the action with the whole answer (e.g. to create a further object). */
	public void addAction(CockpitFormAction action) {
		if (actions == null) {
			actions = new ArrayList<>();
		}
		actions.add(action);
	}

	/** The entries of all groups, in group order. */
	public List<Object> getData() {
		List<Object> data = new ArrayList<>();
		for (CockpitResultGroup group : getResults()) {
			if (group.getData() != null) {
				data.addAll(group.getData());
			}
		}
		return data;
	}

	/**
	 * Offers a filter titled title on the field (e.g. customFields.owner), shown with the icon and
	 * sorted by sortField in sortDirection; the values are the groups to choose from.
	 */
	public void addFilterGroup(String title, String field, String icon, String sortField, String sortDirection,
			List<io.promind.adapter.facade.model.CockpitRestDefault> values) {
		CockpitResultFilterGroup filterGroup = new CockpitResultFilterGroup();
		filterGroup.setItemIdentifier(field);
		filterGroup.setTitle(title);
		filterGroup.setIcon(icon);
		filterGroup.setSortField(sortField);
		filterGroup.setSortDirection(sortDirection);
		List<io.promind.communication.facade.data.ICockpitResultGroup> children = new ArrayList<>();
		if (values != null) {
			for (io.promind.adapter.facade.model.CockpitRestDefault value : values) {
				CockpitResultGroup child = new CockpitResultGroup();
				child.setId(value.getId());
				child.setItemIdentifier(value.getId());
				child.setTitle(value.getTitle());
				children.add(child);
			}
		}
		filterGroup.setChildren(children);
		addFilterGroup(filterGroup);
	}

	/** As addFilterGroup, with the position of the filter among the filters (sortOrder, higher first). */
	public void addFilterGroup(String title, String field, String icon, String sortField, String sortDirection,
			List<io.promind.adapter.facade.model.CockpitRestDefault> values, int sortOrder) {
		addFilterGroup(title, field, icon, sortField, sortDirection, values);
		getFilterGroups().get(getFilterGroups().size() - 1).setSortOrder(sortOrder);
	}

	private Map<String, CockpitResultGroup> additionalResults;

	/** Groups the client shows beside the results (e.g. the brands next to a product list), by key. */
	public Map<String, CockpitResultGroup> getAdditionalResults() {
		return additionalResults;
	}

	/** Sets the group shown beside the results under the key; a group given for the key before is replaced. */
	public void addAdditionalResult(String key, CockpitResultGroup group) {
		if (additionalResults == null) {
			additionalResults = new LinkedHashMap<>();
		}
		additionalResults.put(key, group);
	}

	/**
	 * Offers a filter titled title on the field (e.g. customFields.company) with the icon; the client
	 * takes its values from the results. Returns the filter, e.g. to switch it on.
	 */
	public CockpitResultFilterGroup addFilterGroup(String title, String field, String icon) {
		CockpitResultFilterGroup filterGroup = new CockpitResultFilterGroup();
		filterGroup.setItemIdentifier(field);
		filterGroup.setTitle(title);
		filterGroup.setIcon(icon);
		addFilterGroup(filterGroup);
		return filterGroup;
	}

	private List<Map<String, Object>> queries;

	/** The named queries the client offers beside the results (title, query, icon, format, search). */
	public List<Map<String, Object>> getQueries() {
		return queries;
	}

	/**
	 * Offers the named query (e.g. $crm.phonebook_roles) titled title, shown with the icon, its results
	 * in the format; the search, when given, is sent along with it.
	 */
	public void addQuery(String title, String queryName, String icon, CockpitResultFormat resultFormat, io.promind.adapter.facade.model.CockpitSearch search) {
		if (queries == null) {
			queries = new ArrayList<>();
		}
		Map<String, Object> query = new LinkedHashMap<>();
		query.put("title", title);
		query.put("query", queryName);
		query.put("icon", icon);
		query.put("format", resultFormat);
		query.put("search", search);
		queries.add(query);
	}

	public void setActions(List<CockpitFormAction> actions) {
		this.actions = actions;
	}

	/** As addFilterGroup with its position, switched on (activated) when asked. */
	public void addFilterGroup(String title, String field, String icon, String sortField, String sortDirection,
			List<io.promind.adapter.facade.model.CockpitRestDefault> values, int sortOrder, boolean activated) {
		addFilterGroup(title, field, icon, sortField, sortDirection, values, sortOrder);
		getFilterGroups().get(getFilterGroups().size() - 1).setActivated(activated);
	}

	/** The swimlanes (rows) of a board, each on a field (e.g. customFields.assignee) with its lanes. */
	private List<CockpitResultFilterGroup> swimlanes;

	public List<CockpitResultFilterGroup> getSwimlanes() {
		return swimlanes;
	}

	/**
	 * Offers swimlanes titled title on the field (e.g. customFields.assignee), shown with the icon,
	 * one lane for each of the values (none: the client takes them from the results), sorted by
	 * sortField in sortDirection; sortOrder places them among the swimlanes, expanded opens them.
	 */
	public CockpitResultFilterGroup addSwimlane(String title, String field, String icon, List<io.promind.adapter.facade.model.CockpitRestDefault> values,
			String sortField, String sortDirection, int sortOrder, boolean expanded) {
		CockpitResultFilterGroup swimlane = new CockpitResultFilterGroup();
		swimlane.setItemIdentifier(field);
		swimlane.setTitle(title);
		swimlane.setIcon(icon);
		swimlane.setSortField(sortField);
		swimlane.setSortDirection(sortDirection);
		swimlane.setSortOrder(sortOrder);
		swimlane.setActivated(expanded);
		List<io.promind.communication.facade.data.ICockpitResultGroup> lanes = new ArrayList<>();
		if (values != null) {
			for (io.promind.adapter.facade.model.CockpitRestDefault value : values) {
				lanes.add(new CockpitResultGroup(value.getTitle(), value.getId(), false));
			}
		}
		swimlane.setChildren(lanes);
		if (swimlanes == null) {
			swimlanes = new ArrayList<>();
		}
		swimlanes.add(swimlane);
		return swimlane;
	}

	/** Adds a group of details: to the results, or beside them under the key when one is given. */
	public void addDetail(CockpitResultGroup group, String key) {
		if (group == null) {
			return;
		}
		if (key != null) {
			addAdditionalResult(key, group);
		} else {
			addResults(group);
		}
	}

	/** Adds the filter given by its interface (a CockpitResultFilterGroup) to the result. */
	public void addFilterGroup(io.promind.communication.facade.data.ICockpitResultFilterGroup filterGroup) {
		if (filterGroup instanceof CockpitResultFilterGroup) {
			addFilterGroup((CockpitResultFilterGroup) filterGroup);
		}
	}

	/** The expression the client evaluates for the subtitle of the list (e.g. "list.cards.length + ' Change Sets '"). */
	private String subTitleExpression;

	public String getSubTitleExpression() {
		return subTitleExpression;
	}

	public void setSubTitleExpression(String subTitleExpression) {
		this.subTitleExpression = subTitleExpression;
	}
}
