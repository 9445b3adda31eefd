package com.welvoza.server.core.facade.search;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.AppContext;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.util.List;
import java.util.TreeMap;

import org.hibernate.Hibernate;

/**
 * The base of the parts' context providers, which add groups of related objects to the context of
 * the objects of their classes. An object itself is converted by the converter of its class that
 * is no context provider.
 */
public abstract class CockpitContextProviderBase extends CockpitEntityConverterBase implements ICockpitContextProvider {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
		Class<?> clazz = Hibernate.getClass(instance);
		for (ICockpitEntityConverter converter : new TreeMap<>(AppContext.getAvailableBeansOfType(ICockpitEntityConverter.class)).values()) {
			if (converter instanceof CockpitContextProviderBase) {
				continue;
			}
			List<Class<?>> appliesTo = converter.getAppliesToClasses();
			if (appliesTo != null && appliesTo.stream().anyMatch(c -> c.isAssignableFrom(clazz))) {
				return converter.convert(searchResultEntry, instance, search, resultFilters, resultFormat, resultsLayout, sortOrder);
			}
		}
		return false;
	}
}
