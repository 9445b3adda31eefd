package com.welvoza.server.core.facade.domain.module_1_1.project.project_timeline;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.Date;

/**
 * A timeline (iteration, release) that work packages of projects are planned for.
 */
public interface IPROJECT_Timeline extends IBASE_Object {

	Date getTimelinedurationRangeFrom();

	void setTimelinedurationRangeFrom(Date timelinedurationRangeFrom);

	Date getTimelinedurationRangeTo();

	void setTimelinedurationRangeTo(Date timelinedurationRangeTo);
}
