/*
 * Turns the engine's event subscriptions for one execution into actions a form can offer. The
 * execution store's external record id is used as the engine's process instance id. Each
 * subscription of that instance becomes one triggerIntent action carrying the event type, the
 * event name, the waiting activity and the store's id.
 */
package com.welvoza.server.core.process;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.runtime.EventSubscription;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.welvoza.server.core.ICockpitProcessManagementService;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.forms.CockpitFormAction;

/**
 * The process engine's exchange with running executions (bean bpmn_DataexchangeService): the
 * messages and signals the engine's process instance of an execution store waits for, as intents.
 */
@Service("bpmn_DataexchangeService")
public class BPMN_DataexchangeService implements ICockpitProcessManagementService {

	@Autowired
	private ProcessEngine processEngine;

	@Override
	public List<CockpitFormAction> getProcessEventsAsIntentsForExecutionStore(IPROCEX_ExecutionStore executionStore) {
		List<CockpitFormAction> intents = new ArrayList<>();
		// A null store, or a store without record id, returns the empty list, so the engine is
		// never queried with a missing id.
		String processInstanceId = executionStore != null ? executionStore.getObjexternalcontentproviderrecordid() : null;
		if (StringUtils.isBlank(processInstanceId)) {
			return intents;
		}
		// Only subscriptions of this one process instance are listed, and the intents keep the
		// order the engine returns them in.
		for (EventSubscription subscription : processEngine.getRuntimeService().createEventSubscriptionQuery().processInstanceId(processInstanceId).list()) {
			CockpitFormAction intent = new CockpitFormAction();
			intent.setType(USERXPActionType.triggerIntent);
			intent.setTypeDetail(subscription.getEventType());
			intent.setName(subscription.getEventName());
			intent.setItemIdentifier(subscription.getActivityId());
			// The store's own id goes on the intent instead of the engine's id, so a triggered
			// intent leads back to the execution store.
			intent.setObjid(executionStore.getId());
			intents.add(intent);
		}
		return intents;
	}
}
