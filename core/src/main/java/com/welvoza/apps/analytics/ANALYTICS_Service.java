package com.welvoza.apps.analytics;

import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.analytics.CockpitAnalyticsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Records the page views of the websites in the log "cockpit.analytics": the client domain, the
 * page viewed and the object it showed.
 */
@Service("analytics_Service")
public class ANALYTICS_Service implements IANALYTICS_Service {

	private static final Logger ANALYTICS = LoggerFactory.getLogger("cockpit.analytics");

	@Autowired
	private UserContextUtil userContext;

	@Override
	public void track(CockpitAnalyticsEvent event) {
		if (event == null) {
			return;
		}
		String page = event.getPageRef() != null ? event.getPageRef().getCockpitId() : null;
		ANALYTICS.info("pageview domain={} page={} object={}", userContext.getClientDomainCode(), page, event.getCockpitId());
	}
}
