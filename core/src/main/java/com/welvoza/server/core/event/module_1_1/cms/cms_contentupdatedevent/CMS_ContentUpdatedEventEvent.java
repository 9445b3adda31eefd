package com.welvoza.server.core.event.module_1_1.cms.cms_contentupdatedevent;

import org.springframework.context.ApplicationEvent;

/**
 * Published after the content of a page was changed in the page editor; the source is the changed
 * page or page block.
 */
public class CMS_ContentUpdatedEventEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public CMS_ContentUpdatedEventEvent(Object source) {
		super(source);
	}
}
