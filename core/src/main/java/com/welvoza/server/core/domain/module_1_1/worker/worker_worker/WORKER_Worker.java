/*
 * Stores a worker with a lazy, nullable link to a service node, an auto-configure flag, and
 * many-to-many lists of jobs, sensors and scheduled monitoring commands. The job and sensor lists
 * grow through add methods that skip entries already present. Each setter replaces its whole list.
 */
package com.welvoza.server.core.domain.module_1_1.worker.worker_worker;

import com.welvoza.server.core.domain.module_1_1.auditlog.auditlog_sensor.AUDITLOG_Sensor;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.worker.worker_job.WORKER_Job;
import com.welvoza.server.core.domain.module_1_1.worker.worker_scheduledmonitoringcommand.WORKER_ScheduledMonitoringCommand;
import com.welvoza.server.core.domain.module_3_1.services.service_node.SERVICE_Node;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_sensor.IAUDITLOG_Sensor;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_job.IWORKER_Job;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_worker.IWORKER_Worker;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_node.ISERVICE_Node;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * A remote worker process that registers with the server (by its external key), optionally tied to a server, with its jobs, sensors and scheduled monitoring commands.
 */
@Entity
public class WORKER_Worker extends BASE_Object implements IWORKER_Worker {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private SERVICE_Node forServer;

	/**
	 * A nullable Boolean, so callers decide how null is read.
	 */
	private Boolean autoConfigure;

	/**
	 * All three lists start empty so the add methods work on a new instance, and each list is
	 * stored in its own join table.
	 */
	@ManyToMany
	private List<WORKER_Job> jobs = new ArrayList<>();

	@ManyToMany
	private List<AUDITLOG_Sensor> sensors = new ArrayList<>();

	@ManyToMany
	private List<WORKER_ScheduledMonitoringCommand> scheduledMonitoringJobs = new ArrayList<>();

	public WORKER_Worker() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public WORKER_Worker(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public SERVICE_Node getForServer() {
		return forServer;
	}

	@Override
	public void setForServer(ISERVICE_Node forServer) {
		// Casts to SERVICE_Node, so any other ISERVICE_Node implementation throws
		// ClassCastException and null clears the link.
		this.forServer = (SERVICE_Node) forServer;
	}

	@Override
	public Boolean getAutoConfigure() {
		return autoConfigure;
	}

	@Override
	public void setAutoConfigure(Boolean autoConfigure) {
		this.autoConfigure = autoConfigure;
	}

	@Override
	public List<WORKER_Job> getJobs() {
		return jobs;
	}

	@Override
	public void setJobs(List<WORKER_Job> jobs) {
		// Stores the given list itself, so later addJobs calls add to the caller's list object.
		this.jobs = jobs;
	}

	@Override
	public void addJobs(IWORKER_Job job) {
		// contains uses the equals that WORKER_Job inherits, so adding the same job twice leaves
		// one entry. The check scans the whole list, and the list must not have been set to null.
		if (!jobs.contains(job)) {
			jobs.add((WORKER_Job) job);
		}
	}

	@Override
	public List<AUDITLOG_Sensor> getSensors() {
		return sensors;
	}

	@Override
	public void setSensors(List<AUDITLOG_Sensor> sensors) {
		this.sensors = sensors;
	}

	@Override
	public void addSensors(IAUDITLOG_Sensor sensor) {
		// Skips duplicates the same way as addJobs, using the equals of AUDITLOG_Sensor. The cast
		// means only that entity class can be added.
		if (!sensors.contains(sensor)) {
			sensors.add((AUDITLOG_Sensor) sensor);
		}
	}

	@Override
	public List<WORKER_ScheduledMonitoringCommand> getScheduledMonitoringJobs() {
		return scheduledMonitoringJobs;
	}

	@Override
	public void setScheduledMonitoringJobs(List<WORKER_ScheduledMonitoringCommand> scheduledMonitoringJobs) {
		this.scheduledMonitoringJobs = scheduledMonitoringJobs;
	}
}
