package com.welvoza.server.core.domain.module_1_1.project.project_timeline;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_timeline.IPROJECT_Timeline;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A timeline (iteration, release) that work packages of projects are planned for.
 */
@Entity
public class PROJECT_Timeline extends BASE_Object implements IPROJECT_Timeline {

	private static final long serialVersionUID = 1L;

	/** The first day of the timeline's duration. */
	@Temporal(TemporalType.TIMESTAMP)
	private Date timelinedurationRangeFrom;

	/** The last day of the timeline's duration. */
	@Temporal(TemporalType.TIMESTAMP)
	private Date timelinedurationRangeTo;

	public PROJECT_Timeline() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PROJECT_Timeline(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public Date getTimelinedurationRangeFrom() {
		return timelinedurationRangeFrom;
	}

	@Override
	public void setTimelinedurationRangeFrom(Date timelinedurationRangeFrom) {
		this.timelinedurationRangeFrom = timelinedurationRangeFrom;
	}

	@Override
	public Date getTimelinedurationRangeTo() {
		return timelinedurationRangeTo;
	}

	@Override
	public void setTimelinedurationRangeTo(Date timelinedurationRangeTo) {
		this.timelinedurationRangeTo = timelinedurationRangeTo;
	}
}
