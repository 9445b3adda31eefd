package com.welvoza.server.core.event.module_1_1.businesscase.case_businesscasepostpersist;

import org.springframework.context.ApplicationEvent;

/**
 * Published after a business case was saved; the source is the business case.
 */
public class CASE_BusinessCasePostPersistEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public CASE_BusinessCasePostPersistEvent(Object source) {
		super(source);
	}
}
