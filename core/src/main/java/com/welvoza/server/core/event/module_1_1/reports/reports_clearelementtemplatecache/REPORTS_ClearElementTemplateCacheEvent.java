package com.welvoza.server.core.event.module_1_1.reports.reports_clearelementtemplatecache;

import org.springframework.context.ApplicationEvent;

/**
 * Asks for the process designer's element templates of the reports services to be built anew.
 */
public class REPORTS_ClearElementTemplateCacheEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public REPORTS_ClearElementTemplateCacheEvent(Object source) {
		super(source);
	}
}
