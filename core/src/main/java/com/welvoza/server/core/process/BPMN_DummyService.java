package com.welvoza.server.core.process;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The service of the service tasks that the fast entry writes (#{bpmn_DummyService}): a placeholder
 * step that logs the input "message" (the process name) it is given and lets the process go on.
 */
@Component("bpmn_DummyService")
public class BPMN_DummyService implements JavaDelegate {

	private static final Logger LOGGER = LoggerFactory.getLogger(BPMN_DummyService.class);

	@Override
	public void execute(DelegateExecution execution) {
		LOGGER.info("Process {} passed placeholder step {}: {}", execution.getProcessInstanceId(), execution.getCurrentActivityId(), execution.getVariable("message"));
	}
}
