package com.welvoza.server.core.event.module_1_1.reports.reports_clearelementtemplatecache;

import org.springframework.context.ApplicationEvent;

import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_service.IREPORTS_Service;

/**
 * Asks for the process designer's element templates of the reports services to be built anew.
 */
public class REPORTS_ClearElementTemplateCacheEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public REPORTS_ClearElementTemplateCacheEvent(Object source) {
		super(source);
	}

	/** Published by the framework when such an object is saved. */
	public REPORTS_ClearElementTemplateCacheEvent(IREPORTS_Service source) {
		super(source);
	}
}
