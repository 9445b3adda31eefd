package com.welvoza.server.core.facade.search;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.service.base.BASE_EntityConverter;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Adds to the converter base what the query providers share: the layout a search asks for and the
 * tree of results grouped by one attribute.
 */
public abstract class CockpitSearchServiceBase extends CockpitEntityConverterBase {

	private static final long serialVersionUID = 1L;

	@Autowired
	private BASE_EntityConverter entityConverter;

	/** The layout given, else the one the search names, else LIST. */
	public CockpitResultsLayout getLayout(CockpitResultsLayout resultsLayout, CockpitSearch search) {
		if (resultsLayout != null) {
			return resultsLayout;
		}
		if (search != null && StringUtils.isNotBlank(search.getLayout())) {
			return CockpitResultsLayout.valueOf(search.getLayout().trim().toUpperCase());
		}
		return CockpitResultsLayout.LIST;
	}

	/**
	 * One group per value of the attribute (a referenced object groups by its id and is titled by its
	 * name; instances without a value go to the group "-"), each holding the converted instances.
	 */
	public List<CockpitResultGroup> convertTreeGrouped(List<CockpitResultGroup> groupList, CockpitSearch search,
			List<? extends IBASE_Object> instances, String groupByAttribute, CockpitSearchResultWithGroups resultWithGroups, int pageSize) {
		Map<String, CockpitResultGroup> groups = new LinkedHashMap<>();
		for (IBASE_Object instance : instances) {
			Object value = readAttribute(instance, groupByAttribute);
			String key = "-";
			String title = "-";
			if (value instanceof IBASE_Object) {
				key = ((IBASE_Object) value).getId();
				title = ((IBASE_Object) value).getObjname();
			} else if (value != null) {
				key = value.toString();
				title = key;
			}
			CockpitResultGroup group = groups.get(key);
			if (group == null) {
				group = new CockpitResultGroup();
				group.setItemIdentifier(key);
				group.setTitle(title);
				groups.put(key, group);
			}
			if (pageSize < 0 || group.getData() == null || group.getData().size() < pageSize) {
				CockpitRestDefault entry = new CockpitRestDefault();
				if (entityConverter.convert(entry, instance, search, resultWithGroups, CockpitResultFormat.DEFAULT, CockpitResultsLayout.TREELIST)) {
					group.addData(entry);
				}
			}
		}
		groupList.addAll(groups.values());
		return groupList;
	}

	private static Object readAttribute(Object instance, String attribute) {
		try {
			Method getter = instance.getClass().getMethod("get" + StringUtils.capitalize(attribute));
			return getter.invoke(instance);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
