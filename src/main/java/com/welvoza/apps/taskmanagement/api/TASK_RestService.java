/*
 * Exposes task-management REST endpoints under /rest/taskapp: search, grouping, moving, reading
 * task data and forms, and submitting, completing or acting on a task. Each handler opens an
 * activity entry on the user event logging queue and delegates the domain work to
 * TASK_PublicService. Form-based handlers load the task, then build its CockpitForm, then either
 * return it or submit request data against it. Post form actions for the client are gathered from
 * the handler's own logic and from AppCache, where they are stored per task id and per current
 * assignment id. A response that carries such actions clears those cache entries.
 */
package com.welvoza.apps.taskmanagement.api;

import com.welvoza.apps.taskmanagement.service.TASK_PublicService;
import com.welvoza.server.core.api.service.CockpitFormsService;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_page.ICMS_Page;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_taskbase.ITASK_TaskBase;
import com.welvoza.server.core.repository.module_1_1.cms.cms_page.CMS_PageRepository;
import com.welvoza.server.core.service.expr.DOMAIN_PublicService;
import com.welvoza.server.core.utils.CockpitFormUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.CockpitRestUtils;
import com.welvoza.server.core.utils.HelpUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.StopWatchUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.logging.LoggingQueue;
import com.welvoza.server.core.utils.security.CockpitSecurityService;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.gson.GenericInstanceContainer;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.ObjectRefList;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.adapter.facade.model.forms.CockpitFormPropertyChange;
import io.promind.adapter.facade.model.forms.CockpitFormPropertyDataMap;
import io.promind.adapter.facade.model.forms.ICockpitMetaData;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.help.HelpParameter;
import io.promind.adapter.facade.model.help.ParameterDataType;
import io.promind.adapter.facade.model.help.ParameterType;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.adapter.facade.model.searchresult.CockpitResult;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ICockpitFormAction;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.logging.model.Severity;
import io.promind.utils.JsonUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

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

/**
 * Spring controller rooted at /rest; getHelp overrides the base class and documents the taskapp
 * endpoints for the help system.
 */
@Controller
@RequestMapping(value = "/rest")
public class TASK_RestService extends CockpitRestServerBase  {

	private static final long serialVersionUID = 1L;
	/**
	 * Receives the timing checkpoint output from StopWatchUtils and the error raised when a
	 * request body cannot be turned into form values.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(TASK_RestService.class);

	/**
	 * Tells which kind of client made the request (website or the other client type checked in
	 * perform) and supplies the current assignment id used as a post-action cache key.
	 */
	@Autowired
	private UserContextUtil userContext;
	
	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;
	
	@Autowired
	private CockpitFormUtils cockpitFormUtils;

	@Autowired
    private CockpitSecurityService cockpitSecurityService;
	
	@Autowired
	private CockpitFormsService cockpitFormsService;
	
	/**
	 * Resolves successPageKey to a CMS page by its external key, so that postProcess can navigate
	 * to or open that page after a submit.
	 */
	@Autowired
	private CMS_PageRepository cMS_PageRepository;
	
	/**
	 * Carries all task domain work: loading tasks and forms, grouping, moving, submitting form
	 * data, status updates and triggering actions.
	 */
	@Autowired
	private TASK_PublicService task_PublicService;
		
	@Autowired
	private DOMAIN_PublicService domain_PublicService;
	
	/**
	 * Opens an activity entry at the start of a handler; some handlers close it with
	 * logActivityEnd, passing the response and optionally the task id.
	 */
	@Autowired
	private UserEventLoggingQueue userEventLoggingQueue;

	/**
	 * Holds the post form action cache, keyed by task id and by assignment id, and the task form
	 * cache that persistTask invalidates after a submit.
	 */
	@Autowired
	private AppCache appCache;
	
	/**
	 * Queried for log entries recorded against a task id; after a complete or apply, the first
	 * entry's title becomes a danger notification for the client.
	 */
	@Autowired
	private LoggingQueue loggingQueue;

	
	
	/** 
	 * returns help for the endpoint
	 * 
	 */
	@Override
	public Help getHelp() {
		// Each addEndpointHelp call takes the path, method, content type, then a German title and
		// description, then an English title and description, in that order.
		Help help = HelpUtils.getHelp("taskmanagementapp","TASKMANAGEMENT");

		HelpContent content = help.addEndpointHelp(
				"/taskapp/search", 
				HelpMethodContentTypes.GET, 
				HelpContentContentType.JSON, 
				"Liefert alle zugewiesenen Aufgaben", 
				"Gibt eine Liste zurück, in der alle zugewiesenen Aufgaben aufgelistet sind.", 
				"Returns list of assigned tasks", 
				"Returns a list of assigned tasks");
		// The three snippets document the accepted q forms: mytasks, forobject:<cockpit_id> and
		// foruser:<userName>.
		HelpParameter param = content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "q", false, "", "Abfrage", "Name und Parameter der Abfrage", "Query", "Name and query parameters");
		param.addSnippet("Meine Aufgaben", "Gibt die Liste der Aufgaben zurück, die dem aktuellen Benutzer zugewiesen sind. Entspricht dem Taskboard", "My Tasks", "Returns a list of tasks assigned to the current user.", SnippetType.APIUSAGE, "mytasks", "mytasks");
		param.addSnippet("Aufgaben für Objekt", "Gibt die Liste der Aufgaben zurück, die mit einem Objekt (zB: Person) verbunden sind", "Tasks for object", "Returns a list of tasks related to an object.", SnippetType.APIUSAGE, "forobject:<cockpit_id>", "forobject:<cockpit_id>");
		param.addSnippet("Aufgaben für anderen User", "Gibt die Liste der Aufgaben zurück für einen bestimmten User zurück, sofern das Recht runAs gesetzt ist", "Tasks for other user", "Returns a list of tasks for another user, if the right runAs is set.", SnippetType.APIUSAGE, "foruser:<userName>", "forobject:<userName>");

		// Built once and attached by reference to every per-task endpoint below, so a change here
		// affects all of them.
		HelpParameter taskId = new HelpParameter(ParameterType.PATH, ParameterDataType.STRING, "taskId", true, null, "ID der Aufgabe", "", "ID of task", "");
		
		content = help.addEndpointHelp(
				"/taskapp/group", 
				HelpMethodContentTypes.POST, 
				HelpContentContentType.JSON, 
				"Liefert die Gruppen zurück", 
				"", 
				"Return task groups", 
				"");
		
		content = help.addEndpointHelp(
				"/taskapp/group/{groupByAttribute}", 
				HelpMethodContentTypes.POST, 
				HelpContentContentType.JSON, 
				"Aufgaben gruppiert zurückliefern", 
				"Fragt Aufgaben ab und gibt dise nach Gruppen (zB: Kanban) zurück.", 
				"Return tasks grouped", 
				"Returns the task grouped");
		// Kept in a variable so the move endpoint below can reuse the same parameter definition.
		HelpParameter groupByAttribute = content.addParameter(ParameterType.PATH, ParameterDataType.STRING, "groupByAttribute", true, null, "Attribut für die Gruppierung", "", "Group by attribute", "");
		
		content = help.addEndpointHelp(
				"/taskapp/task/{taskId}/move/{groupByAttribute}", 
				HelpMethodContentTypes.POST, 
				HelpContentContentType.JSON, 
				"Aufgaben verschieben", 
				"Ändert Status oder Zuweisung einer Aufgabe", 
				"Move task", 
				"Chante status or assignment of a task");
		// The move endpoint takes both shared path parameters plus the two required query
		// parameters for the source and target group.
		content.addParameter(taskId);
		content.addParameter(groupByAttribute);
		content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "fromGroupId", true, null, "Von Gruppe", "", "From group", "");
		content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "toGroupId", true, null, "Nach Gruppe", "", "To group", "");

		content = help.addEndpointHelp(
				"/taskapp/task/{taskId}/form", 
				HelpMethodContentTypes.GET, 
				HelpContentContentType.JSON, 
				"Aufgabe Formular", 
				"Gibt die Formulardefinition für die aktuelle Aufgabe zurück", 
				"Task Form", 
				"Returns the task form that the task");
		content.addParameter(taskId);
		

		content = help.addEndpointHelp(
				"/taskapp/task/{taskId}", 
				HelpMethodContentTypes.GET, 
				HelpContentContentType.JSON, 
				"Aufgaben Daten", 
				"Gibt die Daten für die aktuelle Aufgabe zurück", 
				"Task Data", 
				"Returns the task data for the task");
		content.addParameter(taskId);

		content = help.addEndpointHelp(
				"/taskapp/task/{taskId}/template", 
				HelpMethodContentTypes.GET, 
				HelpContentContentType.JSON, 
				"Daten Template", 
				"Gibt das Datentemplate für die aktuelle Aufgabe zurück", 
				"Task Data Template", 
				"Returns the task data template that the task");
		content.addParameter(taskId);

		content = help.addEndpointHelp(
				"/taskapp/task/{taskId}/complete", 
				HelpMethodContentTypes.POST, 
				HelpContentContentType.JSON, 
				"Aufgabe abschließen", 
				"Schließt die Aufgabe ab und übergibt die Daten im Body.", 
				"Complete the task", 
				"Completes the task with the data passed over from the body.");
		content.addParameter(taskId);


		content = help.addEndpointHelp(
				"/taskapp/task/{taskId}/action", 
				HelpMethodContentTypes.POST, 
				HelpContentContentType.JSON, 
				"Aktion bei Aufgabe auslösen", 
				"Ruft eine Aktion auf", 
				"Trigger action for the task", 
				"Trigger an action for a task");
		content.addParameter(taskId);
		content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "actionId", true, null, "ID der Aktion", "", "ID of action", "");

		content = help.addEndpointHelp(
				"/taskapp/task/{taskId}/actionwithform", 
				HelpMethodContentTypes.POST, 
				HelpContentContentType.JSON, 
				"Aktion bei Aufgabe auslösen", 
				"Ruft eine Aktion auf", 
				"Trigger action for the task", 
				"Trigger an action for a task");
		content.addParameter(taskId);
		content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "actionId", true, null, "ID der Aktion", "", "ID of action", "");

		return help;
	}
	
	/**
	 * Returns result of search (tasks)
	 * @param q
	 * @param queryTypeName
	 * @param auto
	 * @return
	 */
    @RequestMapping(value = "/taskapp/search", method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<CockpitResult>> getTasks(@RequestParam(required=false) String q,	    		
    		@RequestParam(required=false, value="t") String queryTypeName,
    		@RequestParam(required=false) String auto) {
    	
		// Identifier under which the activity is logged; only q is recorded as its argument.
		String endpointIdentifier = "TASK.SEARCH[GET]";
		boolean isUserAction = true;
		// Only the exact value "true" marks the call as automatic; any other value, including
		// absent, counts as a user action.
		if(StringUtils.equals(auto, "true")) {
			isUserAction = false;
		}
		// The query is recorded in the log entry; the service call below uses fixed arguments and
		// returns the task list in TASKS format with LIST layout.
		ILogEntry entry = userEventLoggingQueue.logActivity(endpointIdentifier, isUserAction, LogLevel.TRACE, Severity.INFO, new String[] {q});
		
		CockpitRestResponse<CockpitResult> taskModelResponse = new CockpitRestResponse<>();
		CockpitResult tasks = task_PublicService.getTasksGrouped(null, null, true, true, true, true, true, CockpitResultFormat.TASKS, CockpitResultsLayout.LIST);
		taskModelResponse.setResult(tasks);
    	
    	// The entry is closed only when auto is blank, so a request with auto set to anything,
    	// including "false", leaves it open.
    	if(StringUtils.isBlank(auto)) {
    		userEventLoggingQueue.logActivityEnd(entry, taskModelResponse, null);
    	}
    	
        return new ResponseEntity<CockpitRestResponse<CockpitResult>>(taskModelResponse, HttpStatus.OK);
    }
    
	/**
	 * returns a result set (CockpitResult) with values for grouping by
	 * 
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value = "/taskapp/group", method = { RequestMethod.GET, RequestMethod.POST })
    public ResponseEntity<CockpitRestResponse<CockpitResult>> getTaskGroups() {
    	
		// The groups are returned as a flat result: each map key becomes a group's item identifier
		// and each value its title.
		CockpitRestResponse<CockpitResult> taskModelResponse = new CockpitRestResponse<>();
		CockpitResult result = new CockpitResult();
		
		Map<String, String> taskGroups = task_PublicService.getTaskGroups();
		// A null or empty map yields a result with no groups, still with status 200.
		if(taskGroups != null && !taskGroups.isEmpty()) {
			for(Map.Entry<String, String> taskGroup : taskGroups.entrySet()) {
				CockpitResultGroup resultEntry = new CockpitResultGroup();
				resultEntry.setItemIdentifier(taskGroup.getKey());
				resultEntry.setTitle(taskGroup.getValue());
				result.addResults(resultEntry);
			}
		}
		
		taskModelResponse.setResult(result);
		return new ResponseEntity<CockpitRestResponse<CockpitResult>>(taskModelResponse, HttpStatus.OK);
	}
    
	/**
	 * returns all task groups (by structure) to put tasks in
	 * 
	 * @param groupByAttribute
	 * @param q
	 * @param auto
	 * @return
	 */
    @SuppressWarnings("rawtypes")
	@RequestMapping(value = "/taskapp/group/{groupByAttribute}", method = { RequestMethod.GET, RequestMethod.POST })
    public ResponseEntity<CockpitRestResponse<CockpitResult<?>>> getTasksGrouped(
    		@PathVariable String groupByAttribute,
    		@RequestParam(required=false) String q,
    		@RequestBody(required=false) String searchBody, 
    		@RequestParam(required=false) String auto) {
    	
		String endpointIdentifier = "TASK.TASKSGROUPED[GET]";
		CockpitRestResponse<CockpitResult<?>> taskModelResponse = new CockpitRestResponse<>();
		
		// A blank q becomes the empty string, so the logged query is never null.
		String queryString = q;
		if(StringUtils.isBlank(queryString)) {
			queryString = "";
		}

    	// A non-blank body is parsed by the base class; when parsing yields a search, its query
    	// string replaces q, otherwise q is kept.
    	if(StringUtils.isNotBlank(searchBody)) {
    		CockpitSearch querySearch = getQueryString(searchBody, taskModelResponse);
    		if(querySearch != null) {
    			queryString = querySearch.getQueryString();
    		}
    	}
		boolean isUserAction = isUserAction(auto);
		// The resolved query is only logged; the grouped result depends solely on
		// groupByAttribute.
		ILogEntry entry = userEventLoggingQueue.logActivity(endpointIdentifier, isUserAction, LogLevel.TRACE, Severity.INFO, new String[] {queryString});

		CockpitResult<?> tasks = task_PublicService.getTaskGroup(groupByAttribute);
		taskModelResponse.setResult(tasks);
    	
    	// As in getTasks, the activity entry is closed only when auto is blank.
    	if(StringUtils.isBlank(auto)) {
    		userEventLoggingQueue.logActivityEnd(entry, taskModelResponse, null);
    	}
    	
        return new ResponseEntity<CockpitRestResponse<CockpitResult<?>>>(taskModelResponse, HttpStatus.OK);
    }
    
    /**
     * returns if the property (taskgroup, assignedto) of the task  has been changed
     * 
     * @param groupByAttribute
     * @param taskId
     * @param fromGroupId
     * @param toGroupId
     * @return
     */
	@Transactional
    @RequestMapping(value = "/taskapp/task/{taskId}/move/{groupByAttribute}", method = { RequestMethod.POST })
	public ResponseEntity<CockpitRestResponse<CockpitRestDefault>> moveTask( 
			@PathVariable String groupByAttribute,
			@PathVariable String taskId, 
			@RequestParam String fromGroupId,
			@RequestParam String toGroupId) {
        
		String endpointIdentifier = "TASK.MOVETASK[POST]";
		// All four arguments are logged so the move can be traced; the entry is closed with the
		// task id after the service returns.
		ILogEntry entry = userEventLoggingQueue.logActivity(endpointIdentifier, new String[] {taskId, groupByAttribute, fromGroupId, toGroupId});

		CockpitRestResponse<CockpitRestDefault> taskModelResponse = new CockpitRestResponse<CockpitRestDefault>();
		// The response built on the line above is discarded; the service's response is returned
		// unchanged with status 200 whatever its success flag says.
		taskModelResponse = task_PublicService.moveTask(taskId, groupByAttribute, fromGroupId, toGroupId);
        userEventLoggingQueue.logActivityEnd(entry, taskModelResponse, taskId);
		
		return new ResponseEntity<CockpitRestResponse<CockpitRestDefault>>(taskModelResponse, HttpStatus.OK);
	}
	
	/**
	 * returns the task with the ID
	 * 
	 * @param taskId
	 * @param expand
	 * @return
	 */
    @RequestMapping(value = "/taskapp/task/{taskId}", 
		    		method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<GenericInstanceContainer>> byId(@PathVariable String taskId, 
    		@RequestParam(required=false) String expand) {

		// The status starts as NOT_FOUND and becomes OK only when both the task and its form are
		// found.
		ILogEntry logEntry = userEventLoggingQueue.logActivity("TASKLOG00001_GET", new String[] {taskId});

		HttpStatus status = HttpStatus.NOT_FOUND;
		CockpitRestResponse<GenericInstanceContainer> response = new CockpitRestResponse<GenericInstanceContainer>();

		// read classdata
		ICockpitMetaData instanceMetaData = CockpitAdapterConverter.getClassMetadataForEndpoint("module_1_1-task-task_task");
		
		GenericInstanceContainer instance = new GenericInstanceContainer();
		
		// Access is checked against the roles required by the task class metadata; a failed check
		// returns 403 with the security service's message before any task is read.
		CockpitHttpResponse<IBASEObject> authorizedResponse = 
				cockpitSecurityService.isAuthorized(logEntry, instanceMetaData.getRequiredRoles());

		if(authorizedResponse.isSuccess() == false) {
			response.setMessage(authorizedResponse.getResponse());
			status = HttpStatus.FORBIDDEN;
			return new ResponseEntity<CockpitRestResponse<GenericInstanceContainer>>(response, status);
		}

		// Default answer when the task or its form is missing: an empty response with 404.
		ResponseEntity<CockpitRestResponse<GenericInstanceContainer>> actionResult = new ResponseEntity<CockpitRestResponse<GenericInstanceContainer>>(response, status); 
		// get data of application object
		ITASK_TaskBase taskInstance = null;

		taskInstance = task_PublicService.getTask(taskId);

		if (taskInstance!= null) {
			// The data view is built from the form, not from the task object: the container gets
			// cockpitId set to the requested id, then one entry per form property keyed by its
			// item identifier.
			CockpitForm taskForm = task_PublicService.getTaskForm(taskInstance);
			if(taskForm != null) {
				// add process form parameters to response
				instance.put("cockpitId", taskId);
				for(CockpitFormProperty property : taskForm.getFormProperties()) {
					instance.put(property.getItemIdentifier(), property.getValue());
				}
	
				CockpitRestResponse<GenericInstanceContainer> resultContainer = new CockpitRestResponse<GenericInstanceContainer>();
				resultContainer.setResult(instance);
				status = HttpStatus.OK;
				actionResult = new ResponseEntity<CockpitRestResponse<GenericInstanceContainer>>(resultContainer, status); 
			}
		}

		// Either the 404 default or the 200 container wrapped in a fresh CockpitRestResponse.
		return actionResult;
	}
    
    
	/**
	 * return task form or data for scripting
	 * 
	 * @param taskId
	 * @param action
	 * @param actionId
	 * @param format
	 * @param inline
	 * @param target
	 * @param successPageKey
	 * @param failurePageKey
	 * @param searchBody
	 * @return
	 */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	@RequestMapping(value = "/taskapp/task/{taskId}/{action}", 
		    		method = RequestMethod.GET)
    @Transactional
    public ResponseEntity<?> getActionPost( 
    			@PathVariable String taskId, 
    			@PathVariable String action, 
    			@RequestParam(required=false) String actionId,
    			@RequestParam(required=false) String format,
    			@RequestParam(required=false) boolean inline,
    			@RequestParam(required=false) String target, 
    			@RequestParam(required=false) String successPageKey, 
    			@RequestParam(required=false) String failurePageKey,
    			@RequestBody(required=false) String searchBody) {

		// The stopwatch started here feeds the labelled timing checkpoints below.
		ILogEntry logEntry = userEventLoggingQueue.logActivity("TASKLOG00001_ACTION", new String[] {taskId, action});
		Stopwatch sw = StopWatchUtils.start();

		// NOT_FOUND is only the value used if authorization fails before it is replaced; a
		// non-blank action starts again from FORBIDDEN.
		HttpStatus httpStatus = HttpStatus.NOT_FOUND;
		CockpitRestResponse<CockpitForm> restResponse = new CockpitRestResponse<>();

		// read classdata
		ICockpitMetaData instanceMetaData = CockpitAdapterConverter.getClassMetadataForEndpoint("module_1_1-task-task_task");
		
		CockpitHttpResponse<IBASEObject> authorizedResponse = 
				cockpitSecurityService.isAuthorized(logEntry, instanceMetaData.getRequiredRoles());

		if(authorizedResponse.isSuccess() == false) {
			restResponse.setMessage(authorizedResponse.getResponse());
			httpStatus = HttpStatus.FORBIDDEN;
			return new ResponseEntity<CockpitRestResponse<CockpitForm>>(restResponse, httpStatus);
		}

		// Any action other than form or template keeps the 403 response made below, and so does
		// template when the task or form is missing.
		if(StringUtils.isNotBlank(action)) {
			httpStatus = HttpStatus.FORBIDDEN;
			ResponseEntity<?> requestResponse = new ResponseEntity<CockpitRestResponse<CockpitForm>>(restResponse, httpStatus);
			
			// resolve valid taskId - for virtual tasks - add ID of variation (signalid, actionid, formid etc.) to the taskId 
			String taskCockpitId = taskId;
			// A virtual task id carries its variation after an underscore, for example "abc_sig"
			// loads task "abc" with actionId "sig"; this replaces any actionId query parameter.
			if(StringUtils.contains(taskId, "_")) {
				taskCockpitId = StringUtils.substringBefore(taskId, "_");
				actionId = StringUtils.substringAfter(taskId, "_");
			}
			// get data of application object
			ITASK_TaskBase taskInstance = null; 
			// read task and get form information
			switch(action.toLowerCase()) {
				case "form":
					// The form comes from one of two variants: an explicit actionId selects the
					// form for that action, otherwise the default form is built with formTarget
					// passed as a parameter.
					taskInstance = task_PublicService.getTask(taskCockpitId);
					if(taskInstance != null) {
						CockpitForm taskForm = null;
						Map<String, Object> formParams = Maps.newHashMap();
						formParams.put("formTarget", target);
						if(StringUtils.isNotBlank(actionId)) {
							taskForm = task_PublicService.getTaskForm(taskInstance, actionId);
						} else {
							taskForm = task_PublicService.getTaskForm(taskInstance, formParams); 
						}
			    			
		    			Map<String, Object> variables = null;
						// A JSON body pre-fills the form values; if that conversion fails, the
						// error is logged and the unfilled form is still returned.
						if (JsonUtils.isJson(searchBody)) {
							try {
								variables = CockpitRestUtils.processBodySingle(searchBody);
								taskForm = cockpitFormsService.setFormValues(taskForm, variables);
							} catch (Exception e) {
								LOGGER.error("Error converting variables: {}", e);
							}
		    			}

		    			// remove values for sensitive form fields
		    			taskForm = cockpitFormsService.removeSensitiveFormFields(taskForm);

		    			// check if the form should be returned as inline (readonly) form
			    		if(inline && StringUtils.isBlank(actionId)) {
			    			// The inline (read-only) view mode is applied only to the default
			    			// form; a form chosen by actionId keeps its own mode.
			    			taskForm = cockpitFormsService.adjustViewMode(taskForm, inline);
			    		}

			    		// Timing checkpoint labelled with the action, using 50 as its threshold.
			    		StopWatchUtils.check(sw, LOGGER, action, 50, "Requesting took too long");
			    		
		    			// A non-blank format returns the converted form as the raw body, not
		    			// wrapped in CockpitRestResponse, and skips the inline conversion, the
		    			// success/failure page rewriting and the action sorting below.
		    			if(StringUtils.isNotBlank(format)) {
		    				Object convertedForm = cockpitFormsService.convertFormToFormat(taskForm, format, taskId);
		    				
		    			    StopWatchUtils.check(sw, LOGGER, action, 50, "Conversion took too long");

		    			    httpStatus = HttpStatus.OK;
		    				restResponse.setSuccess(true);
		    				requestResponse = new ResponseEntity<Object>(convertedForm, httpStatus); 
		    			    
		    				break;
		    				
		    			}
		    			
		    			// adjust formActions to point to the correct success/failure pages
		    			if(STATE_statusgroup.COMPLETED.equals(taskInstance.getCurrentstategroup()) || STATE_statusgroup.DEFERRED.equals(taskInstance.getCurrentstategroup())) {
		    				// Tasks in the COMPLETED or DEFERRED state group are always returned
		    				// as inline forms.
		    				taskForm = taskForm.convertToInline();
		    			}
		    			// Success and failure page keys are appended only when successPageKey is
		    			// set; a failurePageKey on its own is ignored here.
		    			if(StringUtils.isNotBlank(successPageKey)) {
			    			// The complete and save actions, plus every action whose identifier
			    			// starts with Signal_ in any case, get the page keys in their result
			    			// endpoint.
			    			List<String> updateActions = Lists.newArrayList("complete", "save");
			    			for(CockpitFormAction formAction : taskForm.getFormActions()) {
			    				if(StringUtils.startsWithIgnoreCase(formAction.getItemIdentifier(), "Signal_")) {
			    					updateActions.add(formAction.getItemIdentifier());
			    				}
			    			}
			    			updateFormActions(taskForm, updateActions, successPageKey, failurePageKey);
		    			}
		    			// add process form parameters to response
		    			CockpitRestResponse<CockpitForm> formResponse = new CockpitRestResponse<>();

		    			// Form actions are sorted by their weight attribute before the form is
		    			// returned.
		    			ListUtils.sortByNumnber(taskForm.getFormActions(), "weight", false);
		    			
		    			formResponse.setResult(taskForm);
		    			httpStatus = HttpStatus.OK;
		    			requestResponse = new ResponseEntity<>(formResponse, httpStatus);
					} else {
						// The message names the id as requested, including any underscore suffix.
						restResponse.setMessage("Task with ID " + taskId + " not found");
						httpStatus = HttpStatus.NOT_FOUND;
						requestResponse = new ResponseEntity<>(restResponse, httpStatus);					
					}
					break;
				case "template":
					// Returns the same flat property map as byId, but as the raw body without a
					// CockpitRestResponse wrapper.
					taskInstance = task_PublicService.getTask(taskCockpitId);
	        		if(taskInstance != null) {
	        			CockpitForm taskForm = task_PublicService.getTaskForm(taskInstance);
	        			if(taskForm != null) {
	        				// add process form parameters to response
	        				GenericInstanceContainer instance = new GenericInstanceContainer();
	        				instance.put("cockpitId", taskId);
	        				for(CockpitFormProperty property : taskForm.getFormProperties()) {
	        					instance.put(property.getItemIdentifier(), property.getValue());
	        				}
	        				httpStatus = HttpStatus.OK;
	        				requestResponse = new ResponseEntity<>(instance, httpStatus);
	        			}
	        		}
					break;
				// Unknown actions fall through with the 403 response prepared above.
				default:
					break;
			}
			// Final timing checkpoint over the whole request, threshold 100.
			StopWatchUtils.check(sw, LOGGER, "99", 100, "Task retur took too long");

			return requestResponse;

		} else {
			// Reached only for a blank action, which returns 403 with this message.
			restResponse.setMessage("Action could not be recognized");
			httpStatus = HttpStatus.FORBIDDEN;
			return new ResponseEntity<>(restResponse, httpStatus); 
		}
	}
	
	/**
	 * add parameters to form actions for this page
	 * 
	 * @param form
	 * @param updateActionIdentifiers
	 * @param successPageKey
	 * @param failurePageKey
	 */
	private void updateFormActions(CockpitForm form, List<String> updateActionIdentifiers, String successPageKey, String failurePageKey) {
		// Rewrites postResultToEndpoint of matching actions in place, so the caller's form object
		// carries the change.
		if(form != null) {
				for(CockpitFormAction formAction : form.getFormActions()) {
				   	 String endpoint = null;
					 boolean update = false;
					 // Matching is by exact, case-sensitive identifier against the list built by
					 // the caller.
					 if(updateActionIdentifiers.contains(formAction.getItemIdentifier())) {
						endpoint = formAction.getPostResultToEndpoint();
						// The separator depends on whether the endpoint already has a query:
						// "/x/complete" with both keys set becomes
						// "/x/complete?successPageKey=a&failurePageKey=b", while "/x?y=1" gets
						// "&successPageKey=a". Keys are passed through removeAllInvalidChars
						// first.
						if(StringUtils.isNotBlank(successPageKey)) {
							if(StringUtils.contains(endpoint, "?")) {
								endpoint += "&";
							} else {
								endpoint += "?";
							}
							update = true;
							endpoint += "successPageKey=" + StringUtils.removeAllInvalidChars(successPageKey);
						}
						if(StringUtils.isNotBlank(failurePageKey)) {
							if(StringUtils.contains(endpoint, "?")) {
								endpoint += "&";
							} else {
								endpoint += "?";
							}
							update = true;
							endpoint += "failurePageKey=" + StringUtils.removeAllInvalidChars(failurePageKey);
						}
					 }
					 // The endpoint is written back only when at least one key was appended.
					 if(update && endpoint != null) {
					    formAction.setPostResultToEndpoint(endpoint);
					 }
				}
			}
		
	}

	/**
	 * returns the value of the field
	 * 
	 * @param taskId
	 * @param attrName
	 * @return
	 */
    @RequestMapping(value = "/taskapp/task/{taskId}/data/{attrName}", 
		    		method = RequestMethod.GET)
    public ResponseEntity<?> getFieldValue( 
    			@PathVariable String taskId,
    			@PathVariable String attrName) {

		// Logged at TRACE level under the process log identifier.
		userEventLoggingQueue.logActivity("PROCESSLOG00001_ACTION", LogLevel.TRACE, new String[] {taskId, attrName});

		// Stays NOT_FOUND when the task is missing, its form is null or no property matches
		// attrName.
		HttpStatus httpStatus = HttpStatus.NOT_FOUND;
		CockpitRestResponse<Object> response = new CockpitRestResponse<>();

		ITASK_TaskBase taskInstance = task_PublicService.getTask(taskId);
		if(taskInstance != null) {
			CockpitForm taskForm = task_PublicService.getTaskForm(taskInstance);
			
			Gson gson = GsonCockpit.createDefault();

			// only the first matching property is used
			if(taskForm != null)
			for(CockpitFormProperty prop : taskForm.getFormProperties()) {
				// Matching ignores case and stops at the first match; a matching property with a
				// null value still answers 200 with no result.
				if(StringUtils.equalsIgnoreCase(prop.getItemIdentifier(), attrName)) {
					if(prop.getValue() != null) {
						String jsonString = prop.getValue().toString();
						// The value's string form decides how it is read: "[" means a list of
						// object references, "{" a single reference, and anything else answers 200
						// without a result.
						if(StringUtils.startsWith(jsonString, "[")) {
							 List<ObjectRef> objectRefs = Lists.newArrayList();

							 // Each parsed reference is re-resolved by cockpit id through the
							 // domain service, filtered by the property's entity filter;
							 // references that do not resolve are dropped from the list.
							 ObjectRefList objectRefList = gson.fromJson(jsonString, ObjectRefList.class);
							 for(ObjectRef objectRef : objectRefList) {
								 ObjectRef objectRefListEntry = domain_PublicService.getObjectRef(prop.getEntitiesFilter(), objectRef.getCockpitId(), true);
								 if(objectRefListEntry != null) {
								    objectRefs.add(objectRefListEntry);
								 }
							 }
							 response.setResult(objectRefs);
						} else if(StringUtils.startsWith(jsonString, "{")) {
						     ObjectRef objectRef = gson.fromJson(jsonString, ObjectRef.class);				
							 // The single reference is replaced by its resolved version, which is
							 // set as the result even when resolution returns null.
							 objectRef = domain_PublicService.getObjectRef(prop.getEntitiesFilter(), objectRef.getCockpitId(), true);
							 response.setResult(objectRef);
						}
					}
					httpStatus = HttpStatus.OK;
					break;
				}
			}
		}

		return new ResponseEntity<>(response, httpStatus);
	}

	/**
	 * Execute action or complete task
	 * 
	 * @param taskId
	 * @param action
	 * @param actionId
	 * @param presubmit
	 * @param presubmitParent
	 * @param presubmitAction
	 * @param presubmitRowIndex
	 * @param format
	 * @param successPageKey
	 * @param failurePageKey
	 * @param inline
	 * @param requestBody
	 * @return
	 */
	@Transactional
	@RequestMapping(value = "/taskapp/task/{taskId}/{action}", 
				    method = RequestMethod.POST)
	public ResponseEntity<?> perform(
	 			@PathVariable String taskId,
				@PathVariable String action,
				@RequestParam(required=false) String actionId,
				@RequestParam(required=false) String presubmit,
				@RequestParam(required=false) String presubmitParent,
				@RequestParam(required=false) String presubmitAction,
				@RequestParam(required=false) Integer presubmitRowIndex,
				@RequestParam(required=false) String format,
				@RequestParam(required=false) String successPageKey,
				@RequestParam(required=false) String failurePageKey,
				@RequestParam(required=false) boolean inline,
				@RequestBody(required=false) String requestBody) {

		// Starts a plain Guava stopwatch for the checkpoints in the complete and apply branch.
		Stopwatch sw = Stopwatch.createStarted();
		userEventLoggingQueue.logActivity("TASKLOG00001_ACTION", new String[] {taskId, action});

		HttpStatus httpStatus = HttpStatus.NOT_FOUND;
		CockpitRestResponse<Object> response = new CockpitRestResponse<>();

		ResponseEntity<?> requestResponse = new ResponseEntity<>(response, httpStatus);
		// The action is lowercased once here, so every case below and getActionPost see the
		// lowercase form.
		action = action.toLowerCase();
		
		// Default result when no branch sets one; in complete or apply it ends up wrapped in
		// response.
		Object resultObject = new String("");
		
		// resolve valid taskId - for virtual tasks - add ID of variation (signalid, actionid, formid etc.) to the taskId 
		String taskCockpitId = taskId;
		// Same virtual id rule as getActionPost: the part after the underscore becomes actionId
		// and the part before it is the task to load.
		if(StringUtils.contains(taskId, "_")) {
			taskCockpitId = StringUtils.substringBefore(taskId, "_");
			actionId = StringUtils.substringAfter(taskId, "_");
		}


		// Collects client instructions (notifications, navigation, dialog closing, cached actions)
		// that are attached to the response at the end if any exist.
		List<ICockpitFormAction> postFormActions = Lists.newArrayList();

		ICMS_Page openSuccessPage = null;
		// Looked up once up front; a key that matches no page leaves this null, and postProcess
		// then falls back to its default behaviour.
		if(StringUtils.isNotBlank(successPageKey)) {
			openSuccessPage = cMS_PageRepository.getByExternalKey(successPageKey);
		} 

		// form delegates to the GET handler; complete and apply submit the task's default form;
		// action and actionwithform submit data and trigger an action; anything else keeps the 404
		// response.
		switch (action) {
		
			case "form":
				// Passes the resolved task id and actionId; target is null, so the form is built
				// without a formTarget.
				requestResponse = 
					getActionPost(taskCockpitId, action, actionId, format, inline, null, successPageKey, failurePageKey, requestBody);
				break;
			case "complete":
			case "apply":
			{
				
				// A fresh response object; it is the one that receives update results and, later,
				// any post form actions.
				response = new CockpitRestResponse<>();
				ITASK_TaskBase taskInstance = task_PublicService.getTask(taskCockpitId);
				
				StopWatchUtils.check(sw, LOGGER, "1.1", 30, "Task loaded");
				
				if(taskInstance != null) {
					CockpitForm taskForm = task_PublicService.getTaskForm(taskInstance);

					StopWatchUtils.check(sw, LOGGER, "1.2", 30, "Task form loaded");
	                      
					// A non-blank presubmit evaluates the form with the body without persisting
					// anything, and returns only the resulting property changes.
					if(StringUtils.isNotBlank(presubmit)) {
						// execute presubmit
						CockpitForm presubmittedForm = cockpitFormsService.presubmitForm(taskCockpitId, taskForm, presubmit, presubmitParent, presubmitAction, presubmitRowIndex, requestBody);

						StopWatchUtils.check(sw, LOGGER, "1.5", 30, action + ": Presubmit executec");

						// The presubmit result carries the property changes and any post actions
						// from the presubmitted form; a null form leaves resultObject as the empty
						// string, still with status 200.
						if(presubmittedForm != null) {
							CockpitRestResponse<List<CockpitFormPropertyChange>> presubmitResult = new CockpitRestResponse<>();
							presubmitResult.setSuccess(true);
							if(presubmittedForm != null) {
								if(presubmittedForm.getPostFormActions() != null) {
									presubmittedForm.getPostFormActions().forEach(postFormAction -> {
										presubmitResult.addPostFormAction(postFormAction);
									});
								}
								presubmitResult.setResult(presubmittedForm.getFormPropertyChanges());
							}
							resultObject = presubmitResult;
						}
						httpStatus = HttpStatus.OK;

						
					}
					else {
				        try {
				        	
	                      	// Submits the body as form data; the state group is then set from the
	                      	// action: complete gives COMPLETED, apply gives INPROGRESS.
	                      	taskInstance = persistTask(taskInstance, null, taskForm, requestBody);
	                      	
	                      	if(StringUtils.equals(action, "complete")) {
	                      		taskInstance.setCurrentstategroup(STATE_statusgroup.COMPLETED);
	                      	} else {
	                      		taskInstance.setCurrentstategroup(STATE_statusgroup.INPROGRESS);
	                      	}
	                      	
	                      	httpStatus = HttpStatus.OK;
	                      	// Persists the new state; only the client type checked next receives
	                      	// the converted updated task as its result.
	                      	ITASK_TaskBase task_Updated = task_PublicService.updateStatus(taskInstance);
	                      	if(userContext.isNebularClient()) {
		                      	resultObject = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(task_Updated);
	                      	}

	              			Map<String, String> cockpitIdActions = null;
	 						// Only complete adds a close instruction for the task's own id; apply
	 						// refreshes related objects without closing.
	 						if("complete".equals(action)) {
	 							cockpitIdActions = Maps.newHashMap();
	 							cockpitIdActions.put(taskInstance.getId(), "close");
	 						}

	                      	// Registers the task and its related objects for refresh, using the
	                      	// resolved id rather than the raw path id.
	                      	prepareUpdateResultObjectAction(response, taskInstance, taskCockpitId, cockpitIdActions);
                      	
				        } catch(Exception e) {
	                      	// Any exception in the submit returns the error response at once,
	                      	// skipping notifications, post-processing and the post-action cache
	                      	// handling at the end.
	                      	requestResponse = returnErrorMessage("Action " + action + " not completed for task "+ taskId);
	                      	return requestResponse;
				        }
				        
    					// Log entries are looked up under the raw path id; the first entry's
    					// title, if any, is shown to the client as a danger notification.
    					List<ILogEntry> taskLogEntries = loggingQueue.getLogEntriesForId(taskId);
    					if(taskLogEntries != null && !taskLogEntries.isEmpty()) {
	    					CockpitFormAction formAction = CockpitFormActionHelper.notify(taskLogEntries.get(0).getTitle(), "DANGER");
	    					postFormActions.add(formAction);
    					}

    					postProcess(postFormActions, openSuccessPage, taskCockpitId);
					}
					
					
					// The presubmit branch already built a complete CockpitRestResponse, so it is
					// returned as is; other results are wrapped in response.
					if(resultObject instanceof CockpitRestResponse) {
						requestResponse = new ResponseEntity<CockpitRestResponse<?>>((CockpitRestResponse<?>)resultObject,httpStatus); 
					} else {
						response.setResult(resultObject);
						requestResponse = new ResponseEntity<CockpitRestResponse<Object>>(response,httpStatus); 						
					}
					
				} else {
                  	// A missing task returns the error message directly and skips the post-action
                  	// handling.
                  	requestResponse = returnErrorMessage("Task " + taskId + " not found");
                  	return requestResponse;
				}
				break;
			}
			case "actionwithform":
			case "action":
			{
				ITASK_TaskBase taskInstance = task_PublicService.getTask(taskCockpitId);
				
				if(taskInstance != null) {
					CockpitForm taskForm = null;
					// actionwithform submits against the form of the given actionId; action uses
					// the task's default form.
					if(StringUtils.equals(action, "actionwithform")) {
						taskForm = task_PublicService.getTaskForm(taskInstance, actionId);
					} else {
						taskForm = task_PublicService.getTaskForm(taskInstance);
					}

					// As in complete, a presubmit only evaluates the form; here its post actions
					// go into postFormActions, and the property changes become the result.
					if(StringUtils.isNotBlank(presubmit)) {
						// execute presubmit
						CockpitForm presubmittedForm = cockpitFormsService.presubmitForm(taskCockpitId, taskForm, presubmit, presubmitParent, presubmitAction, presubmitRowIndex, requestBody);

						StopWatchUtils.check(sw, LOGGER, "1.5", 30, action + ": Presubmit executec");

						if(presubmittedForm != null) {
							if(presubmittedForm.getPostFormActions() != null) {
								presubmittedForm.getPostFormActions().forEach(postFormAction -> {
									postFormActions.add(postFormAction);
								});
							}
							resultObject = presubmittedForm.getFormPropertyChanges();
						}
						httpStatus = HttpStatus.OK;

						
					}
					else {
						// Form data is saved first, then the action is triggered; a null return
						// from triggerAction leaves status 404 and success unset.
						persistTask(taskInstance, actionId, taskForm, requestBody);

						ITASK_TaskBase triggeredTask = task_PublicService.triggerAction(taskInstance, actionId);
						if(triggeredTask != null) {
							cockpitRestDefaultUtils.addUpdateResultsObjects(response, taskId);
							httpStatus = HttpStatus.OK;
							response.setSuccess(true);
						}
					}
					
					// close dialog after submit
						Map<String, String> cockpitIdActions = null;
						// Both actions in this branch close the task's entry on the client;
						// post-processing runs only for a real submit, not a presubmit.
						if("action".equals(action) || "actionwithform".equals(action)) {
							cockpitIdActions = Maps.newHashMap();
							cockpitIdActions.put(taskInstance.getId(), "close");
							if(StringUtils.isBlank(presubmit)) {
								// On the website, actionwithform navigates via postProcess; in
								// every other case a closeDialog action is added before
								// post-processing.
								if("actionwithform".equals(action) && userContext.isWebSeite()) {
									postProcess(postFormActions, openSuccessPage, taskCockpitId);
								} else {
	                                CockpitFormAction closeDialogAction = new CockpitFormAction();
	                                closeDialogAction.setType(USERXPActionType.closeDialog);
	                                closeDialogAction.setTarget(null);
	                                postFormActions.add(closeDialogAction);
									postProcess(postFormActions, openSuccessPage, taskCockpitId);
								}
							}
						}

					// The action branch ends here and falls through to default, so it reaches the
					// post-action handling below.
					prepareUpdateResultObjectAction(response, taskInstance, taskCockpitId, cockpitIdActions);
					response.setResult(resultObject);
					requestResponse = new ResponseEntity<>(response, httpStatus);
				} else {
                  	requestResponse = returnErrorMessage("Task " + taskId + " not found");
                  	return requestResponse;
				}
			}
			default:
				break;
        }
		
		/* emit postactions */
		List<CockpitFormAction> postActions = appCache.getPostFormActionCache().getIfPresent(taskId);
		// Post actions cached for the task id are appended; the time-tracking alternative below
		// only runs when taskTimeTracking is true, which it is not as set here.
		if(postActions != null && !postActions.isEmpty()) {
			for(ICockpitFormAction formAction : postActions) {
				postFormActions.add(formAction);
			}
		} else {
			boolean taskTimeTracking = false;
			if(taskTimeTracking) {
				CockpitFormAction openTimetrackingAction = new CockpitFormAction();
				openTimetrackingAction.setType(USERXPActionType.openObject);
				openTimetrackingAction.setEntity("module_1_1-timetracking-timetracking_entry");
				openTimetrackingAction.setTarget(USERXPActionTarget.sidebar);
				postFormActions.add(openTimetrackingAction);
	            
			}
		}
		// Whenever any post actions exist, the returned entity is rebuilt around response,
		// replacing the entity the switch built, such as the presubmit CockpitRestResponse or the
		// form returned for the form action.
		if(!postFormActions.isEmpty()) {
			response.setPostFormActions(postFormActions);
			requestResponse = new ResponseEntity<>(response, httpStatus);
			// invalidate
			appCache.getPostFormActionCache().invalidate(userContext.getCurrentAssignmentId());
			// Both cache entries are cleared so the same post actions are emitted only once.
			appCache.getPostFormActionCache().invalidate(taskId);
		}

		return requestResponse;
	}

	/**
	 * Adds the after-submit instruction for the client: a navigate on the website, an openPage in
	 * a modal when a success page exists, and nothing otherwise, followed by post actions cached
	 * for the current assignment.
	 */
	private void postProcess(List<ICockpitFormAction> postFormActions, ICMS_Page successPage, String targetObjectId) {
		if(userContext.isWebSeite()) {
            CockpitFormAction redirectAction = new CockpitFormAction();
            redirectAction.setType(USERXPActionType.navigate);
            // The URL is "/" without a success page or "/page/<page id>" with one; a UUID target
            // is appended, for example "/page/p1/<uuid>".
            if(successPage == null) {
            	redirectAction.setUrl("/");
            } else {
            	redirectAction.setUrl("/page/" + successPage.getId());
            }
            if(ValidateUtils.isUUID(targetObjectId)) {
            	redirectAction.setUrl(redirectAction.getUrl() + "/" + targetObjectId);	
            }
            
            postFormActions.add(redirectAction);
		} else if(successPage != null) {
            // Outside the website, a success page opens in a modal with pagekey set and, for a
            // UUID target, objectid set.
            CockpitFormAction openResultPageAction = new CockpitFormAction();
            openResultPageAction.setType(USERXPActionType.openPage);
            openResultPageAction.addOverrideParam("pagekey", successPage.getId());
            if(ValidateUtils.isUUID(targetObjectId)) {
                openResultPageAction.addOverrideParam("objectid", targetObjectId);
            }
            openResultPageAction.setTarget(USERXPActionTarget.modal);
            postFormActions.add(openResultPageAction);
		}
		
		
		// add post actions cached for the current assignment
		List<CockpitFormAction> postActions = appCache.getPostFormActionCache().getIfPresent(userContext.getCurrentAssignmentId());
		// Cached assignment actions are only read here; perform clears that cache entry once it
		// attaches post actions to its response.
		if(postActions != null && !postActions.isEmpty()) {
			for(ICockpitFormAction formAction : postActions) {
				postFormActions.add(formAction);
			}
		} 
	}

	/**
	 * Lists every id the client should refresh after a change to the task, starting with the id
	 * the request resolved, and hands them on with the optional per-id actions such as close.
	 */
	private void prepareUpdateResultObjectAction(CockpitRestResponse<Object> response, ITASK_TaskBase taskInstance, String taskId, Map<String, String> cockpitIdActions) {
		// set close
		if(taskInstance != null) {
			List<String> updateCockpitIds = Lists.newArrayList();
  			updateCockpitIds.add(taskId);
  			// The task's own id is added only when it differs from the resolved id, which avoids
  			// listing the same id twice.
  			if(!StringUtils.equals(taskId, taskInstance.getId()) && !updateCockpitIds.contains(taskInstance.getId())) {
  				updateCockpitIds.add(taskInstance.getId());
  			}
  			if(StringUtils.isNotBlank(taskInstance.getObjectInstance())) {
  				updateCockpitIds.add(taskInstance.getObjectInstance());
  			}
  			if(StringUtils.isNotBlank(taskInstance.getWorkpackageId())) {
  				updateCockpitIds.add(taskInstance.getWorkpackageId());
  			}
  			if(StringUtils.isNotBlank(taskInstance.getBusinesscaseId())) {
  				updateCockpitIds.add(taskInstance.getBusinesscaseId());
  			}
  			if(StringUtils.isNotBlank(taskInstance.getMilestoneId())) {
  				updateCockpitIds.add(taskInstance.getMilestoneId());
  			}
  			if(StringUtils.isNotBlank(taskInstance.getProcexmontaskId())) {
  				updateCockpitIds.add(taskInstance.getProcexmontaskId());
  			}
  			// Only a full ITASK_Task has a process instance id to refresh.
  			if(taskInstance instanceof ITASK_Task) {
  				ITASK_Task task = ((ITASK_Task)taskInstance);
	  			if(StringUtils.isNotBlank(task.getProcessinstanceId())) {
	  				updateCockpitIds.add(task.getProcessinstanceId());
	  			}
  			}

			// cockpitIdActions may be null; in that case only the refresh ids are passed.
			cockpitRestDefaultUtils.addUpdateResultsObjects(response, updateCockpitIds, cockpitIdActions);
		}
	}

	/**
	 * Submits request data against the task form and returns the task as ITASK_Task; any other
	 * task base type is not submitted and yields null.
	 */
	private ITASK_Task persistTask(ITASK_TaskBase taskInstance, String signalOrActionId, CockpitForm taskForm, String requestBody) {
		
		if(taskInstance != null && taskInstance instanceof ITASK_Task) {
            // The body is mapped onto the form's properties; a null map means nothing is
            // submitted, and the form cache is left untouched.
            CockpitFormPropertyDataMap data = cockpitFormUtils.getDataFromRequest(taskForm, requestBody);
            // execute commands with form data
            if(data != null) {
				task_PublicService.submitTaskForm(taskInstance, signalOrActionId, data);

            	// The cached form for this task is dropped after submission, so the next
            	// getTaskForm builds it again from the submitted data.
            	appCache.getTaskFormCache().invalidate(appCache.getCacheIdentifier(taskInstance));
			}
			// Returns the same instance that was passed in, now typed as ITASK_Task.
			return (ITASK_Task)taskInstance;
		}
		return null;
	}
	
}
