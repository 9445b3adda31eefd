/*
 * Hooks the program into every process definition the engine parses. preInit adds a post-parse
 * listener before the engine is built, so it is in place for every later deployment. The listener
 * attaches start and end listeners to each process and create, complete and delete listeners to
 * each user task. Each of these forwards the event to the CockpitProcessMirror bean, which is
 * looked up when the event fires.
 */
package com.welvoza.server.core.process;

import java.util.ArrayList;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.DelegateTask;
import org.camunda.bpm.engine.delegate.ExecutionListener;
import org.camunda.bpm.engine.delegate.TaskListener;
import org.camunda.bpm.engine.impl.bpmn.behavior.UserTaskActivityBehavior;
import org.camunda.bpm.engine.impl.bpmn.parser.AbstractBpmnParseListener;
import org.camunda.bpm.engine.impl.cfg.AbstractProcessEnginePlugin;
import org.camunda.bpm.engine.impl.cfg.ProcessEngineConfigurationImpl;
import org.camunda.bpm.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.camunda.bpm.engine.impl.pvm.process.ActivityImpl;
import org.camunda.bpm.engine.impl.pvm.process.ScopeImpl;
import org.camunda.bpm.engine.impl.task.TaskDefinition;
import org.camunda.bpm.engine.impl.util.xml.Element;

import com.welvoza.server.core.utils.AppContext;

/**
 * Hooks the program into every process the engine parses: the start and end of a process instance
 * and the creation, completion and deletion of its user tasks are handed to
 * {@link CockpitProcessMirror}, which keeps the execution stores and tasks of the program in step.
 */
public class CockpitProcessEnginePlugin extends AbstractProcessEnginePlugin {

	@Override
	public void preInit(ProcessEngineConfigurationImpl configuration) {
		// The list can be null before any custom listener is set, so it is created first. The
		// mirror listener is appended after any that are already there.
		if (configuration.getCustomPostBPMNParseListeners() == null) {
			configuration.setCustomPostBPMNParseListeners(new ArrayList<>());
		}
		configuration.getCustomPostBPMNParseListeners().add(new MirrorParseListener());
	}

	/**
	 * The plugin is made with new in the engine configuration rather than injected, so the mirror
	 * is fetched from AppContext on each event.
	 */
	private static CockpitProcessMirror mirror() {
		return AppContext.getBean(CockpitProcessMirror.class);
	}

	/** Adds the listeners to each process and user task. */
	static class MirrorParseListener extends AbstractBpmnParseListener {

		/**
		 * Each listener is a single stateless instance, shared by all parsed definitions.
		 */
		private static final ExecutionListener PROCESS_START = execution -> mirror().onProcessStart(execution);
		private static final ExecutionListener PROCESS_END = (DelegateExecution execution) -> mirror().onProcessEnd(execution);
		private static final TaskListener TASK_CREATE = (DelegateTask task) -> mirror().onTaskCreate(task);
		/**
		 * Completion and deletion both end the mirrored task; the boolean only tells them apart.
		 */
		private static final TaskListener TASK_COMPLETE = (DelegateTask task) -> mirror().onTaskEnd(task, true);
		private static final TaskListener TASK_DELETE = (DelegateTask task) -> mirror().onTaskEnd(task, false);

		@Override
		public void parseProcess(Element processElement, ProcessDefinitionEntity processDefinition) {
			// Listeners on the definition also fire for executions other than the process
			// instance; onProcessStart and onProcessEnd ignore any execution whose id differs from
			// its process instance id.
			processDefinition.addBuiltInListener(ExecutionListener.EVENTNAME_START, PROCESS_START);
			processDefinition.addBuiltInListener(ExecutionListener.EVENTNAME_END, PROCESS_END);
		}

		@Override
		public void parseUserTask(Element userTaskElement, ScopeImpl scope, ActivityImpl activity) {
			// The task definition is reached through the activity's behavior, so a user task with
			// any other behavior gets no listeners.
			if (activity.getActivityBehavior() instanceof UserTaskActivityBehavior) {
				TaskDefinition taskDefinition = ((UserTaskActivityBehavior) activity.getActivityBehavior()).getTaskDefinition();
				taskDefinition.addBuiltInTaskListener(TaskListener.EVENTNAME_CREATE, TASK_CREATE);
				taskDefinition.addBuiltInTaskListener(TaskListener.EVENTNAME_COMPLETE, TASK_COMPLETE);
				taskDefinition.addBuiltInTaskListener(TaskListener.EVENTNAME_DELETE, TASK_DELETE);
			}
		}
	}
}
