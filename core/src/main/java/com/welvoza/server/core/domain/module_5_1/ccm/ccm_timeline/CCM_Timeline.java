package com.welvoza.server.core.domain.module_5_1.ccm.ccm_timeline;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_timeline.ICCM_Timeline;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A timeline that work items are planned for.
 */
@Entity
public class CCM_Timeline extends com.welvoza.server.core.domain.module_1_1.system.base.base_objectml.BASE_ObjectML implements ICCM_Timeline {

	private static final long serialVersionUID = 1L;

	/** The first day of the timeline's duration. */
	@Temporal(TemporalType.TIMESTAMP)
	private Date timelinedurationRangeFrom;

	/** The last day of the timeline's duration. */
	@Temporal(TemporalType.TIMESTAMP)
	private Date timelinedurationRangeTo;

	public CCM_Timeline() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CCM_Timeline(boolean initDefaults) {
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

	/** The number of the timeline (iteration) in its outside tool. */
	private Integer number;

	@Override
	public Integer getNumber() {
		return number;
	}

	@Override
	public void setNumber(Integer number) {
		this.number = number;
	}
}
