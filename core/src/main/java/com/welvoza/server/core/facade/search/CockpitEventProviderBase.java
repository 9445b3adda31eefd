package com.welvoza.server.core.facade.search;

import com.welvoza.server.core.service.base.BASE_EntityConverter;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.io.Serializable;
import java.util.Date;

/**
 * The base of the parts' event providers: adds an event to the group of its kind.
 */
public abstract class CockpitEventProviderBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds the entry as an event named by the title, from the start to the end (the start when
	 * there is no end), to the group titled and identified as given, made when it is not there
	 * yet. An event without a start is not added.
	 */
	public void addEvent(BASE_EntityConverter converter, CockpitRestDefault entry, String title, Date from, Date to, String groupTitle, String groupId,
			CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		if (entry == null || from == null || resultWithGroups == null) {
			return;
		}
		entry.setName(title);
		entry.setTimestampFrom(from);
		entry.setTimestampTo(to != null ? to : from);
		CockpitResultGroup group = resultWithGroups.getResults().stream().filter(g -> groupId.equals(g.getItemIdentifier())).findFirst().orElse(null);
		if (group == null) {
			group = new CockpitResultGroup();
			group.setItemIdentifier(groupId);
			group.setTitle(groupTitle);
			resultWithGroups.addResults(group);
		}
		group.addData(entry);
	}
}
