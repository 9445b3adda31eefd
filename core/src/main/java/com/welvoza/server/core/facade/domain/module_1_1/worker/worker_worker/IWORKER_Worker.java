package com.welvoza.server.core.facade.domain.module_1_1.worker.worker_worker;

import com.welvoza.server.core.domain.module_1_1.auditlog.auditlog_sensor.AUDITLOG_Sensor;
import com.welvoza.server.core.domain.module_1_1.worker.worker_job.WORKER_Job;
import com.welvoza.server.core.domain.module_1_1.worker.worker_scheduledmonitoringcommand.WORKER_ScheduledMonitoringCommand;
import com.welvoza.server.core.domain.module_3_1.services.service_node.SERVICE_Node;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_sensor.IAUDITLOG_Sensor;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_job.IWORKER_Job;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_node.ISERVICE_Node;

import java.util.List;

/**
 * A remote worker process that registers with the server (by its external key), optionally tied to a server, with its jobs, sensors and scheduled monitoring commands.
 */
public interface IWORKER_Worker extends IBASE_Object {

	SERVICE_Node getForServer();

	void setForServer(ISERVICE_Node forServer);

	Boolean getAutoConfigure();

	void setAutoConfigure(Boolean autoConfigure);

	List<WORKER_Job> getJobs();

	void setJobs(List<WORKER_Job> jobs);

	/** Adds the object unless it is there already. */
	void addJobs(IWORKER_Job job);

	List<AUDITLOG_Sensor> getSensors();

	void setSensors(List<AUDITLOG_Sensor> sensors);

	/** Adds the object unless it is there already. */
	void addSensors(IAUDITLOG_Sensor sensor);

	List<WORKER_ScheduledMonitoringCommand> getScheduledMonitoringJobs();

	void setScheduledMonitoringJobs(List<WORKER_ScheduledMonitoringCommand> scheduledMonitoringJobs);
}
