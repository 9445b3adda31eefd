/*
 * Holds a user's clocking state for the client as a plain serializable bean; every field but
 * formActions has a getter and setter, while form actions are only collected one by one through
 * addFormAction.
 */
package io.promind.adapter.facade.model.timetracking;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The clocking status of a user as the client shows it: whether attendance and time are tracked for
 * the user, whether the user is clocked in and since when, the minutes worked and regular today, the
 * task entries running and the actions offered.
 */
public class CockpitTimetrackingStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean attendenceTracking;
	private boolean timeTracking;
	/**
	 * Null until setStatus is called; otherwise ACTIVE while the user is clocked in and INACTIVE
	 * when not.
	 */
	private CockpitClockingStatus status;
	private Date clockInTime;
	/**
	 * Boxed Integer, so a count that was never set stays null and differs from zero minutes.
	 */
	private Integer workingMinsToday;
	private Integer regularWorkingMinsToday;
	private List<CockpitRestDefault> activeTasks;
	private List<CockpitFormAction> formActions;

	public boolean getAttendenceTracking() {
		return attendenceTracking;
	}

	public void setAttendenceTracking(boolean attendenceTracking) {
		this.attendenceTracking = attendenceTracking;
	}

	public boolean getTimeTracking() {
		return timeTracking;
	}

	public void setTimeTracking(boolean timeTracking) {
		this.timeTracking = timeTracking;
	}

	public CockpitClockingStatus getStatus() {
		return status;
	}

	public void setStatus(CockpitClockingStatus status) {
		this.status = status;
	}

	public Date getClockInTime() {
		return clockInTime;
	}

	public void setClockInTime(Date clockInTime) {
		this.clockInTime = clockInTime;
	}

	public Integer getWorkingMinsToday() {
		return workingMinsToday;
	}

	public void setWorkingMinsToday(Integer workingMinsToday) {
		this.workingMinsToday = workingMinsToday;
	}

	public Integer getRegularWorkingMinsToday() {
		return regularWorkingMinsToday;
	}

	public void setRegularWorkingMinsToday(Integer regularWorkingMinsToday) {
		this.regularWorkingMinsToday = regularWorkingMinsToday;
	}

	/**
	 * Returns the list exactly as set, not a copy; null until setActiveTasks is called.
	 */
	public List<CockpitRestDefault> getActiveTasks() {
		return activeTasks;
	}

	public void setActiveTasks(List<CockpitRestDefault> activeTasks) {
		this.activeTasks = activeTasks;
	}

	/**
	 * Null until the first addFormAction call, since the list is only created there.
	 */
	public List<CockpitFormAction> getFormActions() {
		return formActions;
	}

	/**
	 * Creates the list on the first call, so actions keep their call order and a null action is
	 * stored as given.
	 */
	public void addFormAction(CockpitFormAction formAction) {
		if (formActions == null) {
			formActions = new ArrayList<>();
		}
		formActions.add(formAction);
	}
}
