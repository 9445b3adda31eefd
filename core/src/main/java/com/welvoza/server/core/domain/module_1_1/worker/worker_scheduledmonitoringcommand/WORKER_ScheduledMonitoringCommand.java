/*
 * Stores a monitoring command to run on a schedule: the containers it covers, a cron expression
 * kept as text, and flags for running at startup and for disabling the schedule. It only holds
 * state; nothing here parses the cron text or acts on the flags.
 */
package com.welvoza.server.core.domain.module_1_1.worker.worker_scheduledmonitoringcommand;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_3_1.services.service_container.SERVICE_Container;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_scheduledmonitoringcommand.IWORKER_ScheduledMonitoringCommand;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.ManyToMany;

/**
 * A monitoring command a worker runs on a schedule (cron) for the containers it monitors; it can be disabled.
 */
@Entity
public class WORKER_ScheduledMonitoringCommand extends BASE_Object implements IWORKER_ScheduledMonitoringCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so a new instance can be filled at once. ManyToMany is lazy by
	 * default and is stored in a join table. setMonitorContainers can replace the list with any
	 * list, including null.
	 */
	@ManyToMany
	private List<SERVICE_Container> monitorContainers = new ArrayList<>();

	/**
	 * Kept as raw text with no syntax check in this class.
	 */
	private String scheduledCron;

	/**
	 * Boolean wrappers allow null, so readers of both flags must handle null as well as true and
	 * false.
	 */
	private Boolean runAtStartup;

	private Boolean scheduledDisabled;

	public WORKER_ScheduledMonitoringCommand() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public WORKER_ScheduledMonitoringCommand(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public List<SERVICE_Container> getMonitorContainers() {
		return monitorContainers;
	}

	@Override
	public void setMonitorContainers(List<SERVICE_Container> monitorContainers) {
		this.monitorContainers = monitorContainers;
	}

	@Override
	public String getScheduledCron() {
		return scheduledCron;
	}

	@Override
	public void setScheduledCron(String scheduledCron) {
		this.scheduledCron = scheduledCron;
	}

	@Override
	public Boolean getRunAtStartup() {
		return runAtStartup;
	}

	@Override
	public void setRunAtStartup(Boolean runAtStartup) {
		this.runAtStartup = runAtStartup;
	}

	@Override
	public Boolean getScheduledDisabled() {
		return scheduledDisabled;
	}

	@Override
	public void setScheduledDisabled(Boolean scheduledDisabled) {
		this.scheduledDisabled = scheduledDisabled;
	}
}
