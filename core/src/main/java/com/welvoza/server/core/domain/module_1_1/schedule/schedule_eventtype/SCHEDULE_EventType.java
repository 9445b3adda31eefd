package com.welvoza.server.core.domain.module_1_1.schedule.schedule_eventtype;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventtype.ISCHEDULE_EventType;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/**
 * The type of a calendar event or activity log entry (meeting, call, …), found by its key.
 */
@Entity
public class SCHEDULE_EventType extends BASE_Object implements ISCHEDULE_EventType {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private CMS_Page basePage;


	public SCHEDULE_EventType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SCHEDULE_EventType(boolean initDefaults) {
		super(initDefaults);
	}


	@Override
	public CMS_Page getBasePage() {
		return basePage;
	}

	@Override
	public void setBasePage(CMS_Page basePage) {
		this.basePage = basePage;
	}
}
