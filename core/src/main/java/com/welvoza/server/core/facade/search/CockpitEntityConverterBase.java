package com.welvoza.server.core.facade.search;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.AppContext;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DateUtils;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.UserContextClientType;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * The base of the parts' search and converter beans. A query name that a provider does not list
 * itself is not available without its prefix; an object has no context of its own until a provider
 * adds one.
 */
public abstract class CockpitEntityConverterBase implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean isQueryAvailable(String queryName, CockpitSearch search, UserContextClientType forType, boolean fullAuthenticated) {
		return false;
	}

	public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		return resultWithGroups != null ? resultWithGroups : new CockpitSearchResultWithGroups();
	}

	/** Adds the context group titled and identified by the title; see the form with an identifier. */
	public void addContextGroup(BASE_EntityConverter converter, Object objects, String title, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		addContextGroup(converter, objects, title, title, search, resultWithGroups, resultFormat, resultsLayout);
	}

	/**
	 * Adds to the result a group of the context objects (one object or a collection of them), each
	 * converted; nothing without a result or without objects.
	 */
	public void addContextGroup(BASE_EntityConverter converter, Object objects, String title, String itemIdentifier, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		if (resultWithGroups == null || objects == null) {
			return;
		}
		Collection<?> instances = objects instanceof Collection ? (Collection<?>) objects : Collections.singletonList(objects);
		CockpitResultGroup group = new CockpitResultGroup();
		group.setItemIdentifier(itemIdentifier);
		group.setTitle(title);
		for (Object instance : instances) {
			if (instance instanceof IBASE_Object) {
				CockpitRestDefault entry = new CockpitRestDefault();
				if (converter.convert(entry, (IBASE_Object) instance, search, resultWithGroups, resultFormat, resultsLayout)) {
					group.addData(entry);
				}
			}
		}
		if (group.getData() != null && !group.getData().isEmpty()) {
			resultWithGroups.addResults(group);
		}
	}

	/**
	 * Places the entry on a timeline: from the actual or else the planned start, to the actual or
	 * else the planned end, else the due date, else the given end. An entry whose end has passed
	 * while the object is neither completed nor deferred gets the style "overdue".
	 */
	public void updateDatesAndStyle(IBASE_ObjectMLWithWorkflow instance, CockpitRestDefault entry, Date defaultEnd) {
		if (instance == null || entry == null) {
			return;
		}
		entry.setTimestampFrom(DateUtils.getFirstNotEmpty(instance.getStartdateis(), instance.getStartdateplan()));
		Date end = DateUtils.getFirstNotEmpty(instance.getEnddateis(), instance.getEnddateplan(), instance.getDueDate(), defaultEnd);
		entry.setTimestampTo(end);
		STATE_statusgroup stategroup = instance.getCurrentstategroup();
		if (end != null && end.before(DateUtils.now()) && !STATE_statusgroup.COMPLETED.equals(stategroup) && !STATE_statusgroup.DEFERRED.equals(stategroup)) {
			entry.setStyle("overdue");
		}
	}

	/** The image of the object, when it has one, becomes the entry's primary image. */
	public void setPrimaryImage(CockpitRestDefault entry, IBASE_Object instance) {
		AppContext.getBean(CockpitRestDefaultUtils.class).setPrimaryImageIfNotEmpty(entry, instance);
	}
}
