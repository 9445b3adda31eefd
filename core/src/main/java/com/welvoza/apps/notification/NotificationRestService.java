/*
 * Serves one GET endpoint that gathers a notification block from every
 * ICockpitNotificationProvider bean found in the application context. Each provider gets the
 * optional groupBy attribute, a default result format and a list layout. Providers that return
 * null are dropped. The remaining blocks are ordered and wrapped in a CockpitRestResponse.
 */
package com.welvoza.apps.notification;

import com.welvoza.server.core.utils.AppContext;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResult;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The notifications of the signed-in user: one block per notification provider
 * ({@link ICockpitNotificationProvider}), in the providers' sort order.
 */
@RestController
@RequestMapping(value = "/rest/notifications")
public class NotificationRestService {

	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<List<CockpitResult>>> getNotifications(@RequestParam(required = false) String groupBy) {
		// One empty search and one group holder are created per request and handed to every
		// provider in turn.
		CockpitSearch search = new CockpitSearch();
		CockpitSearchResultWithGroups resultWithGroups = new CockpitSearchResultWithGroups();
		List<CockpitResult> results = new ArrayList<>();
		for (ICockpitNotificationProvider provider : AppContext.getAvailableBeansOfType(ICockpitNotificationProvider.class).values()) {
			CockpitResult result = provider.getResultGrouped(groupBy, search, resultWithGroups, CockpitResultFormat.DEFAULT, CockpitResultsLayout.LIST);
			// A provider with nothing to show returns null and adds no block.
			if (result != null) {
				results.add(result);
			}
		}
		// Blocks without a sort order go last, so sort orders 2, null and 1 come out as 1, 2,
		// null; List.sort is stable, so equal orders keep the order the providers were asked in.
		results.sort(Comparator.comparing(CockpitResult::getSortOrder, Comparator.nullsLast(Comparator.naturalOrder())));
		return ResponseEntity.ok(new CockpitRestResponse<>(results));
	}
}
