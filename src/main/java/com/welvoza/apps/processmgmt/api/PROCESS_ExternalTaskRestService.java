/*
 * Exposes REST endpoints under /rest/processapp/externaltasks that external task workers poll and
 * report back to. The GET request fetches and locks the tasks for a topic through
 * PROCESS_PublicService. The POST request on /task/{taskId}/{action} completes a task, raises an
 * error or reports a failure, and first turns the worker's JSON body into process variables. Every
 * request opens an activity entry in the user event logging queue, can add child entries while it
 * runs, and closes the entry with logActivityEnd before returning. getHelp describes these
 * endpoints in German and English.
 */
package com.welvoza.apps.processmgmt.api;

import com.welvoza.apps.processmgmt.service.PROCESS_PublicService;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.task.task_task.ITASKTask;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.help.HelpParameter;
import io.promind.adapter.facade.model.help.ParameterDataType;
import io.promind.adapter.facade.model.help.ParameterType;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitAdapterDataEntry;
import io.promind.communication.facade.data.CockpitAdapterDataMap;
import io.promind.communication.facade.data.CockpitGenericData;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.logging.model.Severity;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@Transactional
@RequestMapping(value = "/rest/processapp/externaltasks")
public class PROCESS_ExternalTaskRestService extends CockpitRestServerBase {

	private static final long serialVersionUID = 1L;
	private final static Logger LOGGER = LoggerFactory.getLogger(PROCESS_ExternalTaskRestService.class);

	/**
	 * All engine work is delegated to this service, that is fetching, locking, completing and
	 * error or failure handling; the controller only shapes requests and responses.
	 */
	@Autowired
	private PROCESS_PublicService process_PublicService;

	/**
	 * Each endpoint opens one entry on this queue at its start and closes it on its single exit
	 * path, so both calls must stay paired whenever a return path is added.
	 */
	@Autowired
	private UserEventLoggingQueue userEventLoggingQueue;

	@Autowired
	private CockpitEventLogging cockpitEventLogging;

	@Override
	public Help getHelp() {
		Help help = new Help(this.getClass().getSimpleName(),
				"Prozessmanagement External Tasks App", "Externe Tasks ermöglichen es, in einem Prozess eine Aufgabe zu erstellen, die dann von einem sogenannten Worker abgeholt und ausgeführt wird. Der Worker prüft in regelmäßigen Abständen, ob eine Aufgabe zu erledigen ist. Wenn dies der Fall ist, werden die Details abgefragt, die Aufgabe ausgeführt in dem zB: ein PowerShell Skript aufgerufen wird und das Ergebnis an den Prozess zurückgespielt",
				"Process Management External Tasks App", "External Tasks offer to define a task in a process that has to executed by a so called worker. The worker checks periodically whether a task should be executed. If a task is created for the worker then the worker requests the details, executes the tasks by running a local PowerShell Script and then returns the result back to the process."
				);

		HelpContent content = help.addEndpointHelp("/processapp/externaltasks", HelpMethodContentTypes.GET, HelpContentContentType.JSON,
				"External Tasks - Alle für Topic", "Zeigt alle Tasks an, die einem Topic zugeordnet sind.",
				"External Tasks - All for Topic", "Returns a list of tasks for a given topic");
		content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "topic", true, "", "Topic Name", "Der Name des Topics, der im External Task verwendet wird",
				"Topic Name", "The name of the topic that is being used in the External Tasks");
		// The workerId parameter description is kept in a variable so the POST endpoint entries
		// below can reuse it, together with taskIdParam, instead of repeating its texts.
		HelpParameter workerIdParam = content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "workerId", true, "", "Worker Name",
				"Der Name des Workers (zB: Windows7-VM01), der einen Task abarbeitet und das Ergebnis zurückgibt", "Worker Name",
				"The name of the worker (e.g. Windows7-VM01) who is working on a task and returns the result");

		content = help.addEndpointHelp( "/processapp/externaltasks/task/{taskId}/complete", HelpMethodContentTypes.POST, HelpContentContentType.JSON,
				"External Task erledigen", "Durch diesen Aufruf wird die aktuelle Aufgabe als erledigt markiert. Im Body können Rückgaben erfolgen.", "External task - Complete", "This call marks the current task as completed");
		HelpParameter taskIdParam = content.addParameter(ParameterType.PATH, ParameterDataType.STRING, "taskId", true, "", "Task ID", "Die ID des Task, der vom Worker bearbeitet wird.",
				"Task ID", "The ID of the task the worker is working on");
		content.addParameter(workerIdParam);

		content = help.addEndpointHelp( "/processapp/externaltasks/task/{taskId}/failure", HelpMethodContentTypes.POST, HelpContentContentType.JSON,
				"External Task - Fehlschlag melden und später neu versuchen", "Durch diesen Aufruf wird die aktuelle Aufgabe als fehlgeschlagen markiert. Dadurch wird sie wieder in den Pool zurückgegeben und später erneut versucht.", "External Task - Report failure and retry", "This call marks the current task as failed.");
		content.addParameter(taskIdParam);
		content.addParameter(workerIdParam);

		content = help.addEndpointHelp( "/processapp/externaltasks/task/{taskId}/error", HelpMethodContentTypes.POST, HelpContentContentType.JSON,
				"External Task - Fehlschlag melden und den Error Code zurückgeben", "Durch diesen Aufruf wird die aktuelle Aufgabe als fehlgeschlagen markiert. Dadurch wird sie wieder in den Pool zurückgegeben.", "External Task - Report failure", "This call marks the current task as failed.");
		content.addParameter(taskIdParam);
		content.addParameter(workerIdParam);
		// Only the error endpoint documents errorCode; the handler still reads it on every action
		// but uses it only in the "error" case.
		content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "errorCode", false, "", "Fehlercode im BPMN", "Der Fehlercode, der im BPMN Prozess hinterlegt ist.",
				"Error Code in BPMN", "The error code as defined in the BPMN diagram");
		return help;
	}

	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<List<ITASKTask>>> getTasksForTopic(
			@RequestParam String topic,
			@RequestParam String workerId,
			@RequestParam(required = false) Integer lockDuration) {

		String endpointIdentifier = "PROCESS.GETTASKFORTOPIC[GET]";
		ILogEntry logEntry = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO,
				new String[] { "getTasksForTopic(topic: " + topic + ", worker: " + workerId + ")" });

		// set up response codes
		ResponseEntity<CockpitRestResponse<List<ITASKTask>>> result = new ResponseEntity<CockpitRestResponse<List<ITASKTask>>>(HttpStatus.OK);

		// set lock duration (default is 10 if not defined)
		if (lockDuration == null || lockDuration.equals(0)) {
			lockDuration = 10;
		}

		// get task list
		CockpitHttpResponse<ITASKTask> tasksForTopicResponse = process_PublicService.getTasksForTopic(topic, workerId, lockDuration);

		// create result
		List<ITASKTask> taskResultList = Lists.newArrayList();
		// Copying into a new list means the result is never null. It is empty when the service
		// reports failure or returns no result list.
		if (tasksForTopicResponse.isSuccess() && tasksForTopicResponse.getResultList() != null) {
			for (ITASKTask externalTask : tasksForTopicResponse.getResultList()) {
				taskResultList.add(externalTask);
			}
		}

		CockpitRestResponse<List<ITASKTask>> restResponse = new CockpitRestResponse<List<ITASKTask>>();
		restResponse.setResult(taskResultList);
		// Reports the service outcome in the success flag with HTTP 200; the result is the
		// collected task list, empty when the service call failed.
		restResponse.setSuccess(tasksForTopicResponse.isSuccess());
		result = new ResponseEntity<CockpitRestResponse<List<ITASKTask>>>(restResponse, HttpStatus.OK);

		// The topic is handed to logActivityEnd alongside the response, so the closing entry
		// records which topic was polled.
		userEventLoggingQueue.logActivityEnd(logEntry, restResponse, topic, null, null);
		return result;
	}

	/**
	 * The action is taken from the path, so any string is accepted. Only "complete", "error" and
	 * "failure" reach the service, and any other value leaves the BAD_REQUEST response and a null
	 * body in place.
	 */
	@RequestMapping(value = "/task/{taskId}/{action}", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<ITASKTask>> action(@PathVariable String taskId,
			@PathVariable String action, @RequestParam String workerId,
			@RequestParam(required = false) String errorCode,
			@RequestBody(required = false) String requestBody) {

		String endpointIdentifier = "PROCESS.EXTTASKACTION[GET]";
		ILogEntry logEntry = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO,
				new String[] { "action(taskId: " + taskId + ", action: " + action + ", workerId: " + workerId + ")" });

		CockpitRestResponse<ITASKTask> externalTaskResponse = null;
		// This 400 response is the default; only a matching switch case replaces it with a 200.
		ResponseEntity<CockpitRestResponse<ITASKTask>> restResponse = new ResponseEntity<CockpitRestResponse<ITASKTask>>(HttpStatus.BAD_REQUEST);

		if (StringUtils.isNotBlank(action)) {

			CockpitHttpResponse<ITASKTask> actionResponse = null;
			Map<String, Object> messageParams = Maps.newHashMap();
			messageParams.put("Worker ID", workerId);
			messageParams.put("Action", action);
			// This child entry is passed to every processVariable call, so all string variables of
			// one request collect in its message params.
			ILogEntry logChild = userEventLoggingQueue.logChild(logEntry, Severity.INFO, "External Task response received", null, taskId, messageParams);

			LOGGER.info("Worker {} returned for external task {} with action {} (Error Code: {}) \n{}", workerId, taskId, action, errorCode, requestBody);

			// convert to generic data and add to variables
			Gson gson = GsonCockpit.createDefault();

			// create map of variables to attach to the task as process variables when
			// completing
			Map<String, Object> variables = Maps.newHashMap();

			// workerResponse
			if (StringUtils.isNotBlank(requestBody)) {
				// Parsing and variable extraction share one try block. If anything throws, an
				// ERROR child is logged and the action still runs with whatever variables were
				// collected before the failure, which may mean none at all.
				try {
					CockpitGenericData genericData = gson.fromJson(requestBody, CockpitGenericData.class);
					// Each top-level data entry becomes a process variable through
					// processVariable, so string values are cut to 3500 characters.
					if (genericData != null && genericData.getData() != null && !genericData.getData().isEmpty()) {
						for (Map.Entry<String, Object> dataEntry : genericData.getData().entrySet()) {
							processVariable(logChild, taskId, variables, dataEntry.getKey(), dataEntry.getValue());

							// check if we have a error code returned and process it
							if (dataEntry.getValue() != null &&
									StringUtils.equalsIgnoreCase(dataEntry.getKey(), "errorcode") &&
									StringUtils.isNotBlank(dataEntry.getValue().toString())) {

								// We have found an error code --> treat as client sent the error code as the
								// query parameter
								errorCode = dataEntry.getValue().toString();
								// An "errorcode" key in any letter case with a non-blank value
								// overrides the query parameter and switches the action to
								// "error", even on the complete path. Example: POST
								// .../task/t1/complete with body {"data":{"errorCode":"E42"}} ends
								// in handleError(t1, workerId, "E42", variables). The entry itself
								// was already stored as a variable just above.
								action = "error";

								userEventLoggingQueue.logChild(logEntry, Severity.WARN, "Error code found", "Found error code in response: " + errorCode);
								LOGGER.warn("Found error code {} in response:\n{}", errorCode, requestBody);
							}
						}
					}
					// The data map is stored twice. Its whole list, serialized to JSON, becomes
					// the "response" variable, and then each entry's pairs are put directly into
					// variables.
					if (genericData != null && genericData.getDataMap() != null) {
						CockpitAdapterDataMap dataMap = genericData.getDataMap();
						if (dataMap.getData() != null) {
							LOGGER.info("External Service Task Response");
							String dataMapJson = gson.toJson(dataMap.getData());
							processVariable(logChild, taskId, variables, "response", dataMapJson);
							if (dataMap.getData().size() > 0) {

								for (CockpitAdapterDataEntry dataMapEntry : dataMap.getData()) {
									for (Map.Entry<String, Object> dataMapEntryData : dataMapEntry.entrySet()) {
										// These puts skip processVariable, so these values are
										// neither shortened nor added to the log params. A later
										// entry or a key named "response" overwrites any earlier
										// variable with the same name.
										variables.put(dataMapEntryData.getKey(), dataMapEntryData.getValue());
										LOGGER.info(" --> {} = {}", dataMapEntryData.getKey(), dataMapEntryData.getValue());
									}
								}
							}
						}
					}

					// add responseBody as variable to context
					processVariable(logChild, taskId, variables, "responseBody", requestBody);

				} catch (Exception e) {
					// The raw body and the exception message are written to the log child, and the
					// method then goes on to the action switch.
					userEventLoggingQueue.logChild(logEntry, Severity.ERROR, "Error in variables", "Error when setting variables: " + requestBody + "! (Response: " + e.getMessage() + ")");
				}
			}

			// react to different actions
			switch (action) {
				// action cannot be null here because of the isNotBlank check above, so the string
				// switch cannot throw; the action may also have been rewritten to "error" by the
				// body.
				case "complete":
					actionResponse = process_PublicService.complete(taskId, workerId, variables);
					externalTaskResponse = new CockpitRestResponse<ITASKTask>(actionResponse);
					restResponse = new ResponseEntity<CockpitRestResponse<ITASKTask>>(externalTaskResponse, HttpStatus.OK);
					break;
				case "error":
					// When the error action has no code from either the query or the body, the
					// literal code "error" is sent, so the engine still receives a non-blank code.
					if (StringUtils.isBlank(errorCode)) {
						errorCode = "error";
						LOGGER.warn("External task reported error, but no error code was sent. Fallback to 'error'.");
					}

					actionResponse = process_PublicService.handleError(taskId, workerId, errorCode, variables);
					externalTaskResponse = new CockpitRestResponse<ITASKTask>(actionResponse);
					restResponse = new ResponseEntity<CockpitRestResponse<ITASKTask>>(externalTaskResponse, HttpStatus.OK);
					break;
				case "failure":
					// A failure passes the fixed text "Fail" together with the raw request body,
					// which is not shortened, in addition to the collected variables.
					actionResponse = process_PublicService.handleFailure(taskId, workerId, "Fail", requestBody, variables);
					externalTaskResponse = new CockpitRestResponse<ITASKTask>(actionResponse);
					restResponse = new ResponseEntity<CockpitRestResponse<ITASKTask>>(externalTaskResponse, HttpStatus.OK);
					break;
			}
		}
		// This runs for every outcome, including unmatched actions, where externalTaskResponse is
		// still null.
		userEventLoggingQueue.logActivityEnd(logEntry, externalTaskResponse, taskId, requestBody, taskId);
		return restResponse;
	}

	/**
	 * Lists are stored as they are; other values are stored as strings shortened to 3500 chars
	 * and added to the message params of the log entry.
	 */
	private void processVariable(ILogEntry logChild, String taskId, Map<String, Object> variables, String variableName, Object value) {

		// Lists stay as objects, so they are neither converted to strings nor shortened, and they
		// do not appear in the log child's params.
		if (value instanceof List) {
			variables.put(variableName, value);
		} else {
			// A null value is stored as "", so the variable name is still set and still overrides
			// any earlier value under that name.
			String stringValue = (value != null ? value.toString() : "");
			// An overlong value is only warned about here; the actual cut happens through
			// shortenString. For example, a 5000-character value logs 5000 and is stored with the
			// 3500 limit applied.
			if (stringValue.length() > 3500) {
				LOGGER.warn("Task {}: Variable {} has {} chars (max. 3500)", taskId, variableName, String.valueOf(stringValue.length()));
			}
			String variableValue = StringUtils.shortenString(stringValue, 3500);
			variables.put(variableName, variableValue);
			// The log params receive the same shortened value that goes to the engine, so the log
			// shows what was actually stored.
			logChild.getMessageParams().put(variableName, variableValue);
		}
	}
}
