package com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_calendar;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A calendar that events are entered in.
 */
public interface ISCHEDULE_Calendar extends IBASE_Object {

	/** The page that shows the events of this calendar. */
	CMS_Page getBasePage();

	void setBasePage(CMS_Page basePage);
}
