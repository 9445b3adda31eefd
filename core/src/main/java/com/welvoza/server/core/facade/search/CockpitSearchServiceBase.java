package com.welvoza.server.core.facade.search;

import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.ClassUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the query providers; the layout a search asks for and the tree of results grouped by
 * one attribute come from the converter base.
 */
public abstract class CockpitSearchServiceBase extends CockpitEntityConverterBase {

	private static final long serialVersionUID = 1L;

	/**
	 * The converted entry of the object kept from an earlier conversion in the format and layout;
	 * conversions are not kept, so each object is converted anew (null).
	 */
	public CockpitRestDefault getFromCache(IBASE_Object instance, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		return null;
	}

	/**
	 * Adds swimlanes on the attribute of the results (e.g. workpackage): a lane for each object the
	 * results refer to there, and one titled unassignedTitle for results without; the lanes are on
	 * the field customFields.&lt;attribute&gt;.
	 */
	public void addSwimlane(List<? extends IBASE_Object> results, CockpitSearchResultWithGroups resultWithGroups, CockpitSearch search, String unassignedTitle,
			String title, String icon, String attribute, boolean expanded) {
		addSwimlane(results, resultWithGroups, search, unassignedTitle, title, icon, attribute, attribute, expanded, null);
	}

	/**
	 * As above on the field customFields.&lt;key&gt;; the lanes of the ids given in expandedLanes are
	 * shown open.
	 */
	public void addSwimlane(List<? extends IBASE_Object> results, CockpitSearchResultWithGroups resultWithGroups, CockpitSearch search, String unassignedTitle,
			String title, String icon, String attribute, String key, boolean expanded, List<String> expandedLanes) {
		Map<String, IBASE_Object> referenced = new LinkedHashMap<>();
		if (results != null) {
			for (IBASE_Object result : results) {
				Object value = result != null ? ClassUtils.invokeGetterMethod(result, attribute) : null;
				if (value instanceof IBASE_Object && ((IBASE_Object) value).getId() != null) {
					referenced.putIfAbsent(((IBASE_Object) value).getId(), (IBASE_Object) value);
				}
			}
		}
		addSwimlaneWithData(new ArrayList<>(referenced.values()), resultWithGroups, search, unassignedTitle, title, icon, key, expanded, expandedLanes);
	}

	/**
	 * Adds swimlanes on the field customFields.&lt;key&gt; with a lane for each of the objects given and
	 * one titled unassignedTitle for results without; the lanes of the ids in expandedLanes are
	 * shown open.
	 */
	public void addSwimlaneWithData(List<? extends IBASE_Object> lanes, CockpitSearchResultWithGroups resultWithGroups, CockpitSearch search, String unassignedTitle,
			String title, String icon, String key, boolean expanded, List<String> expandedLanes) {
		if (resultWithGroups == null) {
			return;
		}
		List<CockpitRestDefault> values = new ArrayList<>();
		int sortOrder = 10;
		if (lanes != null) {
			for (IBASE_Object lane : lanes) {
				CockpitRestDefault value = new CockpitRestDefault();
				value.setId(lane.getId());
				value.setTitle(lane.valueOfObjname());
				value.setSortOrder(expandedLanes != null && expandedLanes.contains(lane.getId()) ? 0 : sortOrder);
				values.add(value);
				sortOrder += 10;
			}
		}
		CockpitRestDefault unassigned = new CockpitRestDefault();
		unassigned.setId("unassigned");
		unassigned.setTitle(unassignedTitle);
		unassigned.setSortOrder(sortOrder);
		values.add(unassigned);
		resultWithGroups.addSwimlane(title, "customFields." + key, icon, values, "sortOrder", "asc", resultWithGroups.getSwimlanes() != null ? resultWithGroups.getSwimlanes().size() + 1 : 1,
				expanded);
	}

	/**
	 * The state groups a query leaves out, read from the end of its name: ..unresolved (not done:
	 * without COMPLETED and DEFERRED), ..resolved (done: without OPEN and INPROGRESS), ..inprogress
	 * (only INPROGRESS), ..open (without COMPLETED and DEFERRED), ..all (without DEFERRED); any
	 * other name leaves none out.
	 */
	public List<STATE_statusgroup> excludedStatusGroups(String queryName) {
		List<STATE_statusgroup> excluded = new ArrayList<>();
		String name = queryName != null ? queryName.toLowerCase() : "";
		if (name.endsWith("unresolved") || name.endsWith("open")) {
			excluded.add(STATE_statusgroup.COMPLETED);
			excluded.add(STATE_statusgroup.DEFERRED);
		} else if (name.endsWith("resolved")) {
			excluded.add(STATE_statusgroup.OPEN);
			excluded.add(STATE_statusgroup.INPROGRESS);
		} else if (name.endsWith("inprogress")) {
			excluded.add(STATE_statusgroup.OPEN);
			excluded.add(STATE_statusgroup.COMPLETED);
			excluded.add(STATE_statusgroup.DEFERRED);
		} else if (name.endsWith("all")) {
			excluded.add(STATE_statusgroup.DEFERRED);
		}
		return excluded;
	}

	/**
	 * Whether the state groups without results are left out of a tree grouped by state: yes for a
	 * query that leaves state groups out (see excludedStatusGroups), no for ..all and other names.
	 */
	public boolean isRemoveEmptyStates(String queryName) {
		return !excludedStatusGroups(queryName).isEmpty() && !(queryName != null && queryName.toLowerCase().endsWith("all"));
	}

	/** The entity converter that converts the object through the converter of its class. */
	public com.welvoza.server.core.service.base.BASE_EntityConverter getConverter(IBASE_Object instance, CockpitResultFormat resultFormat) {
		return com.welvoza.server.core.utils.AppContext.getBean(com.welvoza.server.core.service.base.BASE_EntityConverter.class);
	}

	/**
	 * Whether the list holds a monitoring task; with unresolvedOnly only one that is not yet done
	 * (its state group neither COMPLETED nor DEFERRED).
	 */
	public boolean hasMonitoringTask(List<? extends com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task> tasks, boolean unresolvedOnly) {
		if (tasks == null) {
			return false;
		}
		for (com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task task : tasks) {
			if (task == null) {
				continue;
			}
			if (!unresolvedOnly) {
				return true;
			}
			STATE_statusgroup group = task instanceof com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow
					? ((com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow) task).getCurrentstategroup()
					: null;
			if (!STATE_statusgroup.COMPLETED.equals(group) && !STATE_statusgroup.DEFERRED.equals(group)) {
				return true;
			}
		}
		return false;
	}
}
