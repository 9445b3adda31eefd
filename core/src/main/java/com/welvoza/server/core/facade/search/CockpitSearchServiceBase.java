package com.welvoza.server.core.facade.search;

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
}
