package com.welvoza.server.core.process;

import com.welvoza.server.core.ICockpitProcessManagementService;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.forms.CockpitFormAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.runtime.EventSubscription;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The process engine's exchange with running executions (bean bpmn_DataexchangeService): the events
 * an execution waits for, offered as actions.
 */
@Service("bpmn_DataexchangeService")
public class BPMN_DataexchangeService implements ICockpitProcessManagementService {

	@Autowired
	private ProcessEngine processEngine;

	/**
	 * One action per message or signal the execution's process instance (the store's record id in
	 * the engine) waits for: it sends the event (its name) to the execution through the signal
	 * endpoint of the process app. None for an execution not known to the engine.
	 */
	@Override
	public List<CockpitFormAction> getProcessEventsAsIntentsForExecutionStore(IPROCEX_ExecutionStore executionStore) {
		List<CockpitFormAction> intents = new ArrayList<>();
		String processInstanceId = executionStore != null ? executionStore.getObjexternalcontentproviderrecordid() : null;
		if (StringUtils.isBlank(processInstanceId)) {
			return intents;
		}
		for (EventSubscription subscription : processEngine.getRuntimeService().createEventSubscriptionQuery().processInstanceId(processInstanceId).list()) {
			if (StringUtils.isBlank(subscription.getEventName())) {
				continue;
			}
			CockpitFormAction action = new CockpitFormAction();
			action.setType(USERXPActionType.postForm);
			action.setTarget(USERXPActionTarget.main);
			action.setName(subscription.getEventName());
			action.setItemIdentifier(subscription.getActivityId());
			action.setUrl("/processapp/signal/" + subscription.getEventType() + "/" + subscription.getEventName() + "?businessKey=" + executionStore.getId());
			intents.add(action);
		}
		return intents;
	}
}
