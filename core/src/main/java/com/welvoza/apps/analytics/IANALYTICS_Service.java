package com.welvoza.apps.analytics;

import io.promind.adapter.facade.model.analytics.CockpitAnalyticsEvent;

/**
 * Records what the visitors of the websites view.
 */
public interface IANALYTICS_Service {

	/** Records the page view. */
	void track(CockpitAnalyticsEvent event);
}
