/*
 * Exposes REST endpoints for worker registration, worker and capability listings, worker
 * configuration lookup, messaging workers by capability and the remote-operation lifecycle
 * (request, start, finish). Each handler opens an activity log entry and checks roles through
 * isAuthorized, which writes any refusal text into the response object. It then delegates to
 * worker_Service, worker_PublicService or domain_PublicService and wraps the result in a
 * CockpitRestResponse. The HTTP status starts at 403 or 500 and is raised to 200 only on the
 * success path. getHelp publishes bilingual help text for some of these endpoints.
 */
package com.welvoza.apps.worker.api;

import com.welvoza.apps.worker.service.WORKER_PublicService;
import com.welvoza.apps.worker.service.WORKER_Service;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_datasyncstatus.DTX_DataSyncStatus;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.service.expr.DOMAIN_PublicService;
import com.welvoza.server.core.utils.HelpUtils;
import com.welvoza.server.core.utils.security.CockpitSecurityService;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.worker.worker_jobexecution.IWORKERJobExecution;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerMessage;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerRegistration;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.help.HelpParameter;
import io.promind.adapter.facade.model.help.ParameterDataType;
import io.promind.adapter.facade.model.help.ParameterType;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitGenericDataEntry;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.utils.JsonUtils;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every mapping below is relative to /rest/workerapp.
 */
@RestController
@RequestMapping(value = "/rest/workerapp")
public class WORKER_RestService extends CockpitRestServerBase {
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(WORKER_RestService.class);

	/**
	 * Used only inside isAuthorized; each handler goes through it before touching worker data.
	 */
	@Autowired
	private CockpitSecurityService cockpitSecurityService;

	/**
	 * Handlers open an entry with logActivity and pass it to isAuthorized, then usually close it
	 * with logActivityEnd, though some early-exit paths below never close it.
	 */
	@Autowired
	private UserEventLoggingQueue userEventLoggingQueue;
	/**
	 * Only getWorkerConfigByExternalKey uses this generic object lookup.
	 */
	@Autowired
	private DOMAIN_PublicService domain_PublicService;

	/**
	 * Serves registration, worker and capability listings, and message sending.
	 */
	@Autowired
	private WORKER_Service worker_Service;
	/**
	 * Serves the remote-operation lifecycle: request, start and end.
	 */
	@Autowired
	private WORKER_PublicService worker_PublicService;

	/**
	 * Builds help entries with a German title and text followed by an English title and text, and
	 * attaches path and query parameter descriptions to each entry.
	 */
	@Override
	public Help getHelp() {
		Help help = HelpUtils.getHelp(
				"workerapp",
				"CLMEXCHANGE");

		// This endpoint gets no parameter descriptions, so the returned content is simply
		// overwritten by the next entry.
		HelpContent content = help.addEndpointHelp(
				"/workerapp" + "/worker/register", HelpMethodContentTypes.POST, HelpContentContentType.JSON,
				"Registriert einen Worker",
				"Durch Übergabe des JSON Dokuments mit Details zur Registrierung erhält der Worker einen Token für die "
						+ "weitere Kommunikation über Websocket",
				"Register a worker",
				"By passing in the JSON document containing details about the registration the worker receives a token for"
						+ " websocket communication");

		content = help.addEndpointHelp(
				"/workerapp" + "/worker", HelpMethodContentTypes.GET, HelpContentContentType.JSON,
				"Worker für eine Capability",
				"Gibt alle Worker zurück, die eine gewisse Capability unterstützen.",
				"Worker with capabilty",
				"Returns all workers for a given capability");
		// Marked optional (false), matching required = false on getAllWorkers.
		content.addParameter(
				ParameterType.QUERY, ParameterDataType.STRING, "capability", false, null,
				"Capability Name",
				"",
				"Capability name", "");

		content = help.addEndpointHelp(
				"/workerapp" + "/worker/{capability}/send", HelpMethodContentTypes.POST, HelpContentContentType.JSON,
				"Sendet eine Nachricht an einen Worker mit der Capability", "",
				"Send a given message to a worker with the capability",
				"");
		content.addParameter(
				ParameterType.PATH, ParameterDataType.STRING, "capability", true, null,
				"Capability Name",
				"",
				"Capability name", "");
		content.addParameter(
				ParameterType.QUERY, ParameterDataType.STRING, "message", true, null,
				"Message",
				"",
				"Message", "");

		content = help.addEndpointHelp(
				"/dtxremoteapp" + "/remoteop/{taskId}/{workerId}/start", HelpMethodContentTypes.GET,
				HelpContentContentType.JSON,
				"Remote Operation beginnen",
				"Gibt den Remote Operation Request für den worker zurück",
				"Start remote operation",
				"Return the remote operation request for the worker");
		// The taskId and workerId definitions are kept in locals so the completion entry further
		// down can attach the same objects instead of redefining them.
		HelpParameter taskIdParam = content.addParameter(
				ParameterType.PATH, ParameterDataType.STRING, "taskId", true, "",
				"Remote Op ID",
				"ID des Remote Operation Request",
				"Remote Op ID", "Remote Operation Request");
		HelpParameter workerIdParam = content.addParameter(
				ParameterType.PATH, ParameterDataType.STRING, "workerId", true, "",
				"ID des Workers",
				"ID des Workers",
				"Remote Worker ID", "Remote Worker ID");


		content = help.addEndpointHelp(
				"/dtxremoteapp" + "/remoteop/{taskId}/{workerId}/{action}", HelpMethodContentTypes.POST,
				HelpContentContentType.JSON,
				"Remote Operation abschließen",
				"Schließt eine Remote Operation Aktion ab",
				"Complete Remote Operation Request",
				"Complete a remote operation request");
		// Reuses the parameter objects created for the start entry.
		content.addParameter(taskIdParam);
		content.addParameter(workerIdParam);
		content.addParameter(
				ParameterType.PATH, ParameterDataType.STRING, "action", true, "",
				"Name der Aktion",
				"",
				"Name of action", "");

		return help;
	}

	/**
	 * Returns true when the security service accepts the caller for the role list; otherwise
	 * copies the refusal text into responseObject and returns false, leaving the HTTP status to
	 * the caller.
	 */
	private boolean isAuthorized(
			ILogEntry logentry,
			CockpitRestResponse<?> responseObject) {
		// The list is rebuilt on every call; all three role names are passed together in a single
		// check.
		List<String> requiredRoles = Lists.newArrayList();
		requiredRoles.add("APP::1_1::PROCESSMANAGEMENT");
		requiredRoles.add("APP::1_1::SOFTWAREDESIGN");
		requiredRoles.add("APP::1_1::CLMEXCHANGE");

		CockpitHttpResponse<IBASEObject> authorizedResponse = cockpitSecurityService.isAuthorized(
				logentry, requiredRoles);

		if (!authorizedResponse.isSuccess()) {
			// The security response text becomes the client-visible message, so a refused caller
			// sees why.
			responseObject.setMessage(authorizedResponse.getResponse());
			return false;
		}

		return true;
	}

	/**
	 * Lists registered workers, optionally narrowed by capability; a missing capability arrives as
	 * null and is passed unchanged to the service.
	 */
	@RequestMapping(value = { "/worker" }, method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<List<CockpitWorkerRegistration>>> getAllWorkers(
			@RequestParam(required = false) String capability) {
		String endpointIdentifier = "WORKER.ALLWORKERS[GET]";
		// Stays 403 unless authorization succeeds.
		HttpStatus status = HttpStatus.FORBIDDEN;
		ILogEntry logActivity = userEventLoggingQueue.logActivity(
				endpointIdentifier, LogLevel.INFO, capability);

		CockpitRestResponse<List<CockpitWorkerRegistration>> workerResponse = new CockpitRestResponse();

		if (isAuthorized(logActivity,
				workerResponse)) {
			// No status depends on the list: an empty or null result from the service still yields
			// 200.
			List<CockpitWorkerRegistration> registrationsList = worker_Service.getWorkersForCapability(capability);
			workerResponse.setResult(registrationsList);
			status = HttpStatus.OK;
		}
		else {
			LOGGER.warn("Not authorized to register {}", capability);
		}
		// Runs on both branches, so refusals are also recorded with the capability argument.
		userEventLoggingQueue.logActivityEnd(logActivity, workerResponse, capability, null, null);
		return new ResponseEntity(workerResponse, status);
	}

	/**
	 * An absent force parameter binds as false for this primitive boolean; the body must be a JSON
	 * CockpitWorkerRegistration with a non-blank registerAsWorkerId.
	 */
	@RequestMapping(value = { "/worker/register" }, method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<CockpitWorkerRegistration>> registerWorker(
			@RequestParam(required = false) boolean force,
			@RequestBody String registrationJson) {
		String endpointIdentifier = "WORKER.REGISTER[POST]";
		HttpStatus status = HttpStatus.FORBIDDEN;

		CockpitRestResponse<CockpitWorkerRegistration> registrationResponse = new CockpitRestResponse();
		ILogEntry logEntry = userEventLoggingQueue.logActivity(
				endpointIdentifier, LogLevel.INFO);

		// A blank or non-JSON body skips everything below and returns 403 with neither result nor
		// message set.
		if (isAuthorized(logEntry,
				registrationResponse)) {
			if (StringUtils.isNotBlank(registrationJson)
					&& JsonUtils.isJson(registrationJson)) {
				Gson gson = GsonCockpit.createDefault();
				ILogEntry logActivity = null;
				try {
					// Parse errors thrown here land in the catch below together with service
					// failures.
					CockpitWorkerRegistration registrationObject = gson.fromJson(registrationJson, CockpitWorkerRegistration.class);
					if (registrationObject != null
							&& StringUtils.isNotBlank(registrationObject.getRegisterAsWorkerId())) {
						// A second log entry labelled worker@host, for example "w1@host-a" for
						// worker id "w1" and hostname "host-a", records the registration; this
						// entry is the one closed afterwards.
						logActivity = userEventLoggingQueue.logActivity(
								endpointIdentifier, LogLevel.INFO,
								registrationObject.getRegisterAsWorkerId() + "@" + registrationObject.getRegisterFromServerHostname());
						// The object returned by the service replaces the parsed one, so token and
						// other fields come from the service.
						registrationObject = worker_Service.registerWorker(registrationObject, force);
						// Only a non-blank token counts as success: a returned registration with
						// token "abc" yields 200, while one with an empty token is still returned
						// in the body but with 403.
						if (StringUtils.isNotBlank(registrationObject.getToken())) {
							status = HttpStatus.OK;
							registrationResponse.setResult(registrationObject);
						}
						else {
							registrationResponse.setResult(registrationObject);
						}
						userEventLoggingQueue.logActivityEnd(logActivity, registrationResponse, null, registrationJson, null);
					}
					else {
						registrationResponse.setMessage("registerAsWorkerId is missing");
					}
				}
				catch (Exception e) {
					// Any parse or service failure is logged and reported in the message, and the status stays 403.
					LOGGER.error("An error occured {}", e);
					registrationResponse.setMessage("Registration failed");
					// The entry exists only if parsing succeeded and the worker id was present, so
					// earlier failures are not closed here.
					if (logActivity != null) {
						userEventLoggingQueue.logActivityEnd(logActivity, registrationResponse, null, registrationJson, null);
					}
				}
			}
		}
		return new ResponseEntity(registrationResponse, status);
	}

	/**
	 * Returns every known capability as key/value pairs; requires no query parameters.
	 */
	@RequestMapping(value = { "/worker/capabilities" }, method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<List<CockpitGenericDataEntry>>> getAllCapabilities() {
		String endpointIdentifier = "WORKER.CAPABILITIES[GET]";
		ILogEntry logActivity = userEventLoggingQueue.logActivity(
				endpointIdentifier, LogLevel.INFO);
		HttpStatus status = HttpStatus.FORBIDDEN;

		CockpitRestResponse<List<CockpitGenericDataEntry>> workerResponse = new CockpitRestResponse();

		if (isAuthorized(logActivity,
				workerResponse)) {
			List<CockpitGenericDataEntry> registrationsList = Lists.newArrayList();
			List<ObjectRef> capabilities = worker_Service.getCapabilities();
			// Each ObjectRef maps objname to key and objexternalkey to value, e.g. name "Export"
			// with external key "EXPORT" becomes key "Export", value "EXPORT".
			for (ObjectRef capability : capabilities) {
				CockpitGenericDataEntry capabilityEntry = new CockpitGenericDataEntry();
				capabilityEntry.setKey(capability.getObjname());
				capabilityEntry.setValue(capability.getObjexternalkey());
				registrationsList.add(capabilityEntry);
			}
			workerResponse.setResult(registrationsList);
			status = HttpStatus.OK;
		}
		else {
			LOGGER.warn("Not authorized to request capabilities");
		}
		// This overload receives the endpoint identifier instead of request arguments.
		userEventLoggingQueue.logActivityEnd(logActivity, workerResponse, endpointIdentifier);
		return new ResponseEntity(workerResponse, status);
	}

	/**
	 * Returns the worker object whose external key matches the path segment, or 403 with no body.
	 */
	@RequestMapping(value = { "/worker/{workerExternalKey}" }, method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<IBASEObject>> getWorkerConfigByExternalKey(
			@PathVariable String workerExternalKey) {

		String endpointIdentifier = "WORKER.GETWORKERCONFIGBYKEY[GET]";
		ILogEntry logActivity = userEventLoggingQueue.logActivity(
				endpointIdentifier, LogLevel.DEBUG);
		HttpStatus status = HttpStatus.FORBIDDEN;
		// Default answer is a bodyless 403, used both when the lookup fails and when authorization
		// is refused.
		ResponseEntity<CockpitRestResponse<IBASEObject>> result = new ResponseEntity(status);
		// The lookup runs before the role check, against the worker object type, with the path
		// value as external key.
		CockpitHttpResponse<IBASEObject> workerInstance = domain_PublicService.getByContextWithResponse(
				"module_1_1-worker-worker_worker", "", workerExternalKey, "jobs");

		// Both a failed call and a successful call with a null result count as not found.
		if (workerInstance.isSuccess()
				&& workerInstance.getResult() != null) {
			// The wrapper is built first so isAuthorized has a response object to write its
			// refusal message into, although that message is not returned because result stays
			// bodyless.
			CockpitRestResponse<IBASEObject> restResponse = new CockpitRestResponse(workerInstance);

			if (isAuthorized(logActivity,
					restResponse)) {
				result = new ResponseEntity(restResponse, HttpStatus.OK);
				// The log entry is closed only on the authorized success path.
				userEventLoggingQueue.logActivityEnd(
						logActivity, restResponse, endpointIdentifier);
			}
		}
		else {
			LOGGER.warn("Worker with external key {} not found", workerExternalKey);
		}
		return result;
	}

	/**
	 * Forwards the message text to a worker with the given capability; status becomes 200 only
	 * when the service's response reports success.
	 */
	@RequestMapping(value = { "/worker/{capability}/send" }, method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<CockpitWorkerMessage>> sendMessageToWorker(
			@PathVariable String capability,
			@RequestParam String message) {
		String endpointIdentifier = "WORKER.SENDMESSAGETOWORKER[GET]";
		HttpStatus status = HttpStatus.FORBIDDEN;
		// An empty parameter map is always passed; no request data is copied into it.
		Map<String, Object> params = Maps.newHashMap();
		CockpitRestResponse<CockpitWorkerMessage> workerResponse = new CockpitRestResponse();
		ILogEntry logActivity = userEventLoggingQueue.logActivity(
				endpointIdentifier, LogLevel.INFO, capability, message);
		if (isAuthorized(logActivity,
				workerResponse)) {
			CockpitHttpResponse<CockpitWorkerMessage> sendResponse = worker_Service.sendMessage(capability, message, params);
			// The service response replaces the empty wrapper, so its message and success flag
			// reach the client.
			workerResponse = new CockpitRestResponse(sendResponse);
			if (workerResponse.isSuccess()) {
				status = HttpStatus.OK;
			}
		}
		userEventLoggingQueue.logActivityEnd(logActivity, workerResponse, capability, message, null);

		return new ResponseEntity(workerResponse, status);
	}

	/**
	 * Asks the public service for a job execution for jobKey and capability; the message parameter
	 * is only written to the log, never passed on.
	 */
	@RequestMapping(value = { "/remoteop/{jobKey}/{capability}" }, method = RequestMethod.POST)
	public ResponseEntity<?> requestOperation(
			@PathVariable String jobKey,
			@PathVariable String capability,
			@RequestParam String message) {
		String endpointIdentifier = "WORKER.SENDMESSAGETOWORKER[GET]";

		ILogEntry logEntry = userEventLoggingQueue.logActivity(
				endpointIdentifier, LogLevel.INFO,
				"requestOperation(jobKey: " + jobKey + ", message: " + message + ")");

		// Unlike the worker endpoints, a refused caller here gets 500 rather than 403, with the
		// refusal message in the body.
		HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
		CockpitRestResponse<IWORKERJobExecution> restResponse = new CockpitRestResponse();
		if (isAuthorized(logEntry, restResponse)) {
			CockpitHttpResponse<IWORKERJobExecution> remoteOperationRequest = worker_PublicService.request(jobKey, capability);
			// 200 depends only on a non-null service response, not on that response's own success
			// flag.
			if (remoteOperationRequest != null) {
				restResponse = new CockpitRestResponse(remoteOperationRequest);
				status = HttpStatus.OK;
			}
		}
		userEventLoggingQueue.logActivityEnd(logEntry, restResponse, jobKey, message, null);
		return new ResponseEntity(restResponse, status);
	}

	/**
	 * Fetches the job execution that workerId should start for taskId; same status rules as
	 * requestOperation, 500 on refusal or null service response.
	 */
	@RequestMapping(value = { "/remoteop/{taskId}/{workerId}/start" }, method = RequestMethod.GET)
	public ResponseEntity<?> startRemoteOperation(
			@PathVariable String taskId,
			@PathVariable String workerId) {
		String endpointIdentifier = "WORKER.STARTREMOTEOPERATION[GET]";
		ILogEntry logEntry = userEventLoggingQueue.logActivity(
				endpointIdentifier, LogLevel.INFO,
				"startRemoteOperation(taskId: " + taskId + ", workerId: " + workerId + ")");

		HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
		CockpitRestResponse<IWORKERJobExecution> restResponse = new CockpitRestResponse();
		if (isAuthorized(logEntry, restResponse)) {
			CockpitHttpResponse<IWORKERJobExecution> remoteOperationRequest = worker_PublicService.start(taskId, workerId);
			if (remoteOperationRequest != null) {
				restResponse = new CockpitRestResponse(remoteOperationRequest);
				status = HttpStatus.OK;
			}
		}
		userEventLoggingQueue.logActivityEnd(logEntry, restResponse, taskId, workerId, null);
		return new ResponseEntity(restResponse, status);
	}

	/**
	 * Finishes a remote operation; action decides the end state and the optional body is forwarded
	 * as the payload.
	 */
	@RequestMapping(value = { "/remoteop/{taskId}/{workerId}/{action}" }, method = RequestMethod.POST)
	public ResponseEntity<?> performRemoteOperationAction(
			@PathVariable String taskId,
			@PathVariable String workerId,
			@PathVariable String action,
			@RequestParam(required = false) String exceptionReference,
			@RequestBody(required = false) String requestBody) {
		String endpointIdentifier = "WORKER.PERFORMREMOTEOPERATIONACTION[POST]";

		ILogEntry logEntry = userEventLoggingQueue.logActivity(
				endpointIdentifier, LogLevel.INFO,
				"performRemoteOperationAction(taskId: " + taskId + ", workerId: " + workerId + ", action: " + action + ")");

		HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
		CockpitRestResponse<IWORKERJobExecution> restResponse = new CockpitRestResponse();
		// This early return leaves the log entry unclosed and answers 500 with the refusal
		// message.
		if (!isAuthorized(logEntry, restResponse)) {
			return new ResponseEntity(restResponse, status);
		}

		if (StringUtils.isNotBlank(action)) {
			CockpitHttpResponse<IWORKERJobExecution> remoteOperationRequest = null;
			// Matching is case-insensitive, so "Complete" and "SUCCESS" both pick the first
			// branch.
			switch (action.toLowerCase()) {
			case "success":
			case "complete":
				// Success marks the job COMPLETED with sync status SUCCESS; exceptionReference is
				// not forwarded here, null is passed instead.
				remoteOperationRequest = worker_PublicService.end(
						taskId,
						workerId,
						STATE_statusgroup.COMPLETED,
						DTX_DataSyncStatus.SUCCESS,
						null,
						requestBody);
				// An unsuccessful end call leaves the empty response and status 500, and the
				// outcome is still logged.
				if (remoteOperationRequest.isSuccess()) {
					restResponse = new CockpitRestResponse(remoteOperationRequest);
					status = HttpStatus.OK;
				}
				userEventLoggingQueue.logActivityEnd(logEntry, restResponse, taskId, action, null);
				break;
			case "failure":
			case "failed":
				// a failed run stays in progress so that it can be retried
				remoteOperationRequest = worker_PublicService.end(
						taskId,
						workerId,
						STATE_statusgroup.INPROGRESS,
						DTX_DataSyncStatus.FAILURE_CANCELLED,
						exceptionReference,
						requestBody);
				if (remoteOperationRequest.isSuccess()) {
					restResponse = new CockpitRestResponse(remoteOperationRequest);
					status = HttpStatus.OK;
				}
				userEventLoggingQueue.logActivityEnd(logEntry, restResponse, taskId, action, null);
				break;
			// An unrecognised action, like a blank one, calls no service and returns 500 with an
			// empty response, without closing the log entry.
			default:
				break;
			}
		}
		return new ResponseEntity(restResponse, status);
	}

}
