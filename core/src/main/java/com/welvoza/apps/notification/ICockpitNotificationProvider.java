package com.welvoza.apps.notification;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResult;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

/**
 * A part that shows the signed-in user a block of notifications (messages, tasks, connected
 * workers …), grouped by the attribute given; asked by {@link NotificationRestService}.
 */
public interface ICockpitNotificationProvider {

	CockpitResult getResultGrouped(String groupByAttribute, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout);
}
