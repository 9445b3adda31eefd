package com.welvoza.server.core.applicationevents;

import org.springframework.context.ApplicationEvent;

/**
 * Tells that the dashboards a user is given may have changed (a dashboard, or an assignment or
 * employment position that gives dashboards, was saved), so cached dashboard lists are dropped.
 * Published by the framework after such a save; the source is the object saved.
 */
public class DashboardClearCacheEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public DashboardClearCacheEvent(Object source) {
		super(source);
	}
}
