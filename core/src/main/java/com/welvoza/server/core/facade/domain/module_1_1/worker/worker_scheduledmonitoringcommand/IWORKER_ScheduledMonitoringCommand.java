package com.welvoza.server.core.facade.domain.module_1_1.worker.worker_scheduledmonitoringcommand;

import com.welvoza.server.core.domain.module_3_1.services.service_container.SERVICE_Container;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A monitoring command a worker runs on a schedule (cron) for the containers it monitors; it can be disabled.
 */
public interface IWORKER_ScheduledMonitoringCommand extends IBASE_Object {

	List<SERVICE_Container> getMonitorContainers();

	void setMonitorContainers(List<SERVICE_Container> monitorContainers);

	String getScheduledCron();

	void setScheduledCron(String scheduledCron);

	Boolean getRunAtStartup();

	void setRunAtStartup(Boolean runAtStartup);

	Boolean getScheduledDisabled();

	void setScheduledDisabled(Boolean scheduledDisabled);
}
