package com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventtype;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The type of a calendar event or activity log entry (meeting, call, …), found by its key.
 */
public interface ISCHEDULE_EventType extends IBASE_Object {

	/** The page that shows the events of this type. */
	CMS_Page getBasePage();

	void setBasePage(CMS_Page basePage);
}
