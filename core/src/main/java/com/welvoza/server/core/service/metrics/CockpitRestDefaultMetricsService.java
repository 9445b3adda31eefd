package com.welvoza.server.core.service.metrics;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.utils.DateUtils;

import io.promind.adapter.facade.model.CockpitRestDefault;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Fills the metrics of a result entry. An object that runs through a workflow gets its time
 * utilization: the share (in percent, 0 to 100) of the time from its start (actual, else planned)
 * to its end (actual, else planned, else due) that has passed.
 */
@Service
public class CockpitRestDefaultMetricsService {

	/**
	 * Adds the object's metrics to the entry and returns the entry's list of metrics, to which the
	 * caller may add its own.
	 */
	public List<CockpitRestDefault> processMetrics(CockpitRestDefault entry, IBASE_Object instance) {
		if (entry.getMetrics() == null) {
			entry.setMetrics(new ArrayList<>());
		}
		List<CockpitRestDefault> metrics = entry.getMetrics();
		if (instance instanceof IBASE_ObjectMLWithWorkflow) {
			IBASE_ObjectMLWithWorkflow item = (IBASE_ObjectMLWithWorkflow) instance;
			Date start = DateUtils.getFirstNotEmpty(item.getStartdateis(), item.getStartdateplan());
			Date end = DateUtils.getFirstNotEmpty(item.getEnddateis(), item.getEnddateplan(), item.getDueDate());
			if (start != null && end != null && end.after(start)) {
				long elapsed = DateUtils.now().getTime() - start.getTime();
				long utilization = Math.max(0, Math.min(100, Math.round(elapsed * 100.0 / (end.getTime() - start.getTime()))));
				CockpitRestDefault metric = new CockpitRestDefault();
				metric.setId("utilization");
				metric.setTitle("utilization");
				metric.setValue(utilization);
				metrics.add(metric);
			}
		}
		return metrics;
	}
}
