/*
 * Serves the process designer's REST calls under /rest/processapp. It lists stored processes as
 * call-activity targets, looks up element templates and lookup data, derives variables and form
 * properties from BPMN XML, asks the AI service for a form preview, and builds task forms. Each
 * endpoint opens a user activity log entry and runs hasAnyRole before any work, answering 403 when
 * it fails. BPMN comes either from the request body or from a stored process description, resolved
 * by getBpmnXml. Two lazily built Guava caches hold state across requests: variable results keyed
 * by BPMN process id, and task forms that a presubmit call can only read after an earlier load
 * call has stored them.
 */
package com.welvoza.apps.processmgmt.api;

import com.welvoza.apps.dataexchange.service.DTX_ContentProviderService;
import com.welvoza.apps.organization.ORGANIZATION_Service;
import com.welvoza.apps.processmgmt.facade.ICockpitProcessValidation;
import com.welvoza.apps.processmgmt.facade.model.ProcessValidationResult;
import com.welvoza.apps.processmgmt.facade.model.ProcessVariable;
import com.welvoza.apps.processmgmt.model.ProcessModelCached;
import com.welvoza.apps.processmgmt.service.PROCESS_PublicService;
import com.welvoza.apps.processmgmt.service.PROCESS_RolesServices;
import com.welvoza.apps.worker.service.WORKER_Service;
import com.welvoza.server.core.ICockpitProcessMgmtFacade;
import com.welvoza.server.core.api.service.CockpitFormsService;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.facade.ai.CockpitAIPublicService;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.facade.expressions.Parameter;
import com.welvoza.server.core.facade.expressions.ParameterType;
import com.welvoza.server.core.facade.expressions.ProcessDesignerElementType;
import com.welvoza.server.core.facade.expressions.ProcessDesignerRegistryEntry;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;
import com.welvoza.server.core.facade.forms.IFORMS_PublicService;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.utils.CockpitRestUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.logging.LoggingQueue;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormPropertyChange;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.logging.model.Severity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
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

@RequestMapping("/rest/processapp")

@Transactional
public class PROCESS_ProcessModelController extends CockpitRestServerBase
{
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(PROCESS_ProcessModelController.class);

	/******************************************
	 * REQUIRED SERVICES AND EVENT UTILITIES
	 ******************************************/

	@Autowired
	private UserContextUtil userContext;

	/**
	 * Used only by the presubmit path of getTaskForm, to collect the current session's log events
	 * for the response details.
	 */
	@Autowired
	private LoggingQueue loggingQueue;

	/**
	 * Supplies element templates for a process key and resolves a process description from its
	 * process id.
	 */
	@Autowired
	private PROCESS_PublicService process_PublicService;

	/**
	 * Used only by the AI form endpoint to turn a prompt plus process variables into form preview
	 * JSON.
	 */
	@Autowired
	private CockpitAIPublicService ai_PublicService;

	/**
	 * Converts the AI-generated preview JSON into a CockpitForm.
	 */
	@Autowired
	private IFORMS_PublicService forms_PublicService;

	/**
	 * The qualifier selects the named bean; it parses task forms out of a BPMN input stream.
	 */
	@Autowired
	@Qualifier("bpmn_ProcessManagementService")
	private ICockpitProcessMgmtFacade bpmn_ProcessManagementService;

	/**
	 * The qualifier selects the named bean; it derives variables and form properties from BPMN
	 * text and validates it.
	 */
	@Autowired
	@Qualifier("bpmn_ValidateProcessService")
	private ICockpitProcessValidation bpmn_ValidateProcessService;

	/**
	 * Builds the form for DataStore elements from the fields of a content provider context.
	 */
	@Autowired
	private DTX_ContentProviderService dtx_ContentProviderService;

	/**
	 * Loads all process descriptions for the call-activity list and single ones by id for stored
	 * BPMN.
	 */
	@Autowired
	private PROCESS_ProcessDescriptionRepository pROCESS_ProcessDescriptionRepository;

	/**
	 * Supplies the assignable process roles for the candidate lookup data.
	 */
	@Autowired
	private PROCESS_RolesServices process_RolesService;

	/**
	 * Each handler opens its activity through this queue before the role check; the end call
	 * records the response.
	 */
	@Autowired
	private UserEventLoggingQueue userEventLoggingQueue;

	/**
	 * Evaluates form expressions both when a task form is first built and when values are
	 * presubmitted.
	 */
	@Autowired
	private CockpitFormsService cockpitFormsService;

	/**
	 * Supplies the service capability list, already as ObjectRefs.
	 */
	@Autowired
	private WORKER_Service worker_Service;

	/**
	 * Supplies assignable assignments and groups for the candidate lookup data.
	 */
	@Autowired
	private ORGANIZATION_Service organization_Service;

	/**
	 * Receives the raw BPMN body of each task-form load under the key "tmp_" plus the process key.
	 */
	@Autowired
	private AppCache appCache;

	/******************************************
	 * ATTRIBUTES
	 ******************************************/

	private Cache<String, CockpitForm> designerFormCache;
	/**
	 * Both cache fields stay null until their accessor is first called, so code must go through
	 * getDesignerFormCache and getBpmnResultCache rather than the fields.
	 */
	private Cache<String, ProcessModelCached> bpmnResultCache;

	/**
	 * Provides no help content for this controller.
	 */
	public Help getHelp()
	{
		return null;
	}

	/**
	 * Expands each app or feature reference into its three role strings and hands the list to
	 * hasRequiredRole, which makes the decision.
	 */
	@Override
	public boolean hasAnyRole(final ILogEntry logEntry, final CockpitRestResponse<?> responseObject)
	{
		final List<String> appsAndFeatureReferences = getAppsAndFeatureReferences();

		// A null reference list means no restriction is configured, so the request passes without
		// any role check.
		if (appsAndFeatureReferences == null)
		{
			return true;
		}

		final List<String> requiredRoles = Lists.newArrayList();
		for (final String appsAndFeatureReference : appsAndFeatureReferences)
		{
			// For a reference "X" this adds "X@ROLE_USER", "X@ROLE_CONTRIBUTOR" and
			// "X@ROLE_ADMINISTRATOR".
			requiredRoles.add(appsAndFeatureReference + "@ROLE_USER");
			requiredRoles.add(appsAndFeatureReference + "@ROLE_CONTRIBUTOR");
			requiredRoles.add(appsAndFeatureReference + "@ROLE_ADMINISTRATOR");
		}
		return hasRequiredRole(logEntry, responseObject, requiredRoles);
	}

	// *****************************************************************************************************************
	// *********************************** ******* CALLBACKS - VALIDATION ********************************************
	// *****************************************************************************************************************

	@RequestMapping(value = "/designer/processes", method = RequestMethod.GET)
	public ResponseEntity<?> getCallActivities()
	{
		// Builds one designer registry entry per stored process description so a call activity can
		// pick any process.
		final String endpointIdentifier = "PROCESS.CALLACTIVITIES[GET]";
		final ILogEntry logActivity = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.TRACE, "-", "getCallActivities");
		final CockpitRestResponse<String> restResponse = new CockpitRestResponse<String>();

		if (!hasAnyRole(logActivity, restResponse))
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);

		// Loads every process description without filtering, so the list grows with the
		// repository.
		final List<PROCESS_ProcessDescription> processDescriptionList = pROCESS_ProcessDescriptionRepository.find();
		final List<ProcessDesignerRegistryEntry> processModelList = Lists.newArrayList();
		for (final PROCESS_ProcessDescription process_ProcessDescription : processDescriptionList)
		{
			ProcessDesignerRegistryEntry processModel;
			
			// The title is the object name and the called element id is the process id, which is
			// the key a call activity references.
			processModel = new ProcessDesignerRegistryEntry(null, process_ProcessDescription.getObjname());
			processModel.setElementType(ProcessDesignerElementType.PROCESS);
			processModel.setCalledElementId(process_ProcessDescription.getProcessid());

			// Every entry gets the same fixed input and output parameter, both with the key
			// "param1", regardless of the process.
			Parameter methodParam = new Parameter(ParameterType.TEXT, "Sample Parameter 1", "param1");
			processModel.addInputParameter(methodParam).setTextValue("value1");

			Parameter returnParam = new Parameter(ParameterType.TEXT, "Return Parameter 1", "param1");
			processModel.addOutputParameter(returnParam);

			processModelList.add(processModel);
		}

		// Sorted by the "title" property so the designer shows processes alphabetically.
		ListUtils.sortByText(processModelList, "title");

		userEventLoggingQueue.logActivityEnd(logActivity, null, null);

		// The success body is the bare list, whereas the 403 body is a CockpitRestResponse, so
		// clients see two shapes.
		return new ResponseEntity<Object>(processModelList, HttpStatus.OK);
	}

	@RequestMapping(value = "/designer/services", method = RequestMethod.GET)
	public ResponseEntity<List<ProcessDesignerElementTemplate>> getElementTemplate(@RequestParam(required = false) final String processModelId)
	{
		// A null processModelId is passed through unchanged; on a failed role check an empty list
		// is returned with 403.
		final String endpointIdentifier = "PROCESS.DESIGNERSERVICES[GET]";
		final ILogEntry logActivity = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.TRACE, processModelId, "getServiceTask");
		List<ProcessDesignerElementTemplate> servicesList = Lists.newArrayList();
		final CockpitRestResponse<String> restResponse = new CockpitRestResponse<String>();

		if (!hasAnyRole(logActivity, restResponse))
			return new ResponseEntity<>(servicesList, HttpStatus.FORBIDDEN);

		// Loads the templates with the second flag false; the single-template endpoint tries true
		// first.
		servicesList = process_PublicService.getElementTemplatesForProcess(processModelId, false);

		userEventLoggingQueue.logActivityEnd(logActivity, null, processModelId);
		return new ResponseEntity<List<ProcessDesignerElementTemplate>>(servicesList, HttpStatus.OK);
	}

	@RequestMapping(value = "/designer/service/{processKey}/{cockpitId}", method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<ProcessDesignerElementTemplate>> getElementTemplateById(final @PathVariable String processKey,
			final @PathVariable String cockpitId)
	{
		// Stays NOT_FOUND when either path variable is blank, the template list is null or empty,
		// or no template's cockpit id matches.
		HttpStatus status = HttpStatus.NOT_FOUND;

		// Shares its endpoint identifier with the template list endpoint, so log entries of both
		// look alike.
		final String endpointIdentifier = "PROCESS.DESIGNERSERVICES[GET]";
		final ILogEntry logActivity = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.TRACE);
		final CockpitRestResponse<ProcessDesignerElementTemplate> response = new CockpitRestResponse<ProcessDesignerElementTemplate>();

		if (!hasAnyRole(logActivity, response))
			return new ResponseEntity<>(response, HttpStatus.FORBIDDEN);
		if (StringUtils.isNotBlank(processKey) && StringUtils.isNotBlank(cockpitId))
		{
			// First search uses the templates loaded with the flag true, matching on the cockpit
			// id exactly.
			List<ProcessDesignerElementTemplate> servicesList = process_PublicService.getElementTemplatesForProcess(processKey, true);

			// The fallback below sits inside this block, so when the first list is null or empty
			// the second list is never searched and 404 is returned.
			if (servicesList != null && !servicesList.isEmpty())
			{
				for (final ProcessDesignerElementTemplate elementTemplate : servicesList)
				{
					if (StringUtils.equals(cockpitId, elementTemplate.getCockpitId()))
					{
						response.setResult(elementTemplate);
						status = HttpStatus.OK;
						break;
					}
				}

				// fall back to the templates loaded with the second flag off
				if (response.getResult() == null)
				{
					// Second pass with the flag false, reached only when the first pass found
					// nothing.
					servicesList = process_PublicService.getElementTemplatesForProcess(processKey, false);

					for (final ProcessDesignerElementTemplate elementTemplate : servicesList)
					{
						if (StringUtils.equals(cockpitId, elementTemplate.getCockpitId()))
						{
							response.setResult(elementTemplate);
							status = HttpStatus.OK;
							break;
						}
					}
				}
			}
		}
		// Carries the matched template with 200, or an empty response with 404.
		return new ResponseEntity<CockpitRestResponse<ProcessDesignerElementTemplate>>(response, status);
	}

	@RequestMapping(value = "/designer/variables", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<List<ProcessVariable>>> getProcessVariables(@RequestParam(required = false) final String processDescriptionId,
			@RequestBody(required = false) final String bpmnXml)
	{
		// Returns the variables used in the BPMN, reusing a cached result while the same process's
		// XML is unchanged.
		final String endpointIdentifier = "PROCESS.VARIABLES[POST]";
		final ILogEntry logActivity = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.TRACE, "-", "getProcessVariables");

		final CockpitRestResponse<List<ProcessVariable>> response = new CockpitRestResponse<List<ProcessVariable>>();
		List<ProcessVariable> processVariables = null;

		if (!hasAnyRole(logActivity, response))
			return new ResponseEntity<>(response, HttpStatus.FORBIDDEN);

		// The request body wins over the stored model; with both blank the BPMN is the empty
		// string.
		final String bpmn = getBpmnXml(bpmnXml, processDescriptionId);

		// result caching
		final ProcessModelCached cacheItem = getProcessModelCacheItem(bpmn);
		// A freshly created cache item has no variables, so a non-null list means a cache hit with
		// a matching hash.
		if (cacheItem.getProcessVariables() != null)
		{
			processVariables = cacheItem.getProcessVariables();
		}
		else
		{
			processVariables = bpmn_ValidateProcessService.getProcessVariables(bpmn);

			// The hash was already set when the item was created; setting it again keeps it tied
			// to the exact text just evaluated.
			cacheItem.setHashValue(bpmn.hashCode());
			cacheItem.setProcessVariables(processVariables);
			// Results are cached only when a process id was found in the XML; otherwise they are
			// recomputed on every call.
			if (StringUtils.isNotBlank(cacheItem.getProcessId()))
			{
				getBpmnResultCache().put(cacheItem.getProcessId(), cacheItem);
			}
		}

		response.setResult(processVariables);

		userEventLoggingQueue.logActivityEnd(logActivity, response, null);
		return new ResponseEntity<>(response, HttpStatus.OK);
	}

	@RequestMapping(value = "/designer/formProperties", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<List<CockpitForm>>> getProcessProcessFormProperties(
			@RequestParam(required = false) final String processDescriptionId, @RequestParam(required = false) final Boolean dev,
			@RequestBody(required = false) final String bpmnXml)
	{
		// Converts the BPMN variables into form properties; no caching here, and a null dev flag
		// is passed on as is.
		final String endpointIdentifier = "PROCESS.FORMPROPERTIES[POST]";
		final ILogEntry logActivity = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.TRACE, "-", "getProcessProcessFormProperties");

		final CockpitRestResponse<List<CockpitForm>> response = new CockpitRestResponse<List<CockpitForm>>();

		List<CockpitForm> processForms = null;

		if (!hasAnyRole(logActivity, response))
			return new ResponseEntity<>(response, HttpStatus.FORBIDDEN);

		// Same source rule as the variables endpoint: body first, stored model second, empty
		// string otherwise.
		final String bpmn = getBpmnXml(bpmnXml, processDescriptionId);

		processForms = bpmn_ValidateProcessService.getProcessVariablesAsFormProperties(bpmn, dev);

		response.setResult(processForms);
		userEventLoggingQueue.logActivityEnd(logActivity, response, null);
		return new ResponseEntity<CockpitRestResponse<List<CockpitForm>>>(response, HttpStatus.OK);
	}

	@RequestMapping(value = "/designer/formPropertiesAi", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<List<CockpitForm>>> getProcessProcessFormPropertiesAi(
			@RequestParam(required = false) final String processDescriptionId, @RequestBody(required = false) final String prompt)
	{
		// Logs at INFO rather than TRACE and records both the description id and the raw prompt.
		final String endpointIdentifier = "PROCESS.FORMPROPERTIESAI[POST]";
		final ILogEntry logActivity = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO, "-", "getProcessProcessFormProperties",
				"processDescriptionId", processDescriptionId, "prompt", prompt);

		final CockpitRestResponse<List<CockpitForm>> response = new CockpitRestResponse<List<CockpitForm>>();

		List<CockpitForm> processForms = null;

		if (!hasAnyRole(logActivity, response))
			return new ResponseEntity<>(response, HttpStatus.FORBIDDEN);

		// The AI form always starts from a stored description; no BPMN body is accepted here.
		PROCESS_ProcessDescription processDescription = pROCESS_ProcessDescriptionRepository.getById(processDescriptionId);

		// When no description is found the result stays null but the status is still 200.
		if (processDescription != null)
		{
			processForms = Lists.newArrayList();

			// The German subject forms the base prompt and the user's text is appended after ". ",
			// for example "...with name Order. Add a due date".
			String aiPrompt = "Create a user form for the process with name " + processDescription.getSubjectMLString_de() + ". ";

			if (StringUtils.isNotBlank(prompt))
			{
				aiPrompt += prompt;
			}

			// variables from process
			List<ProcessVariable> variables = Lists.newArrayList();

			// Without a stored model the AI gets an empty variable list rather than null.
			if (processDescription.getProcessmodel() != null)
			{
				variables = bpmn_ValidateProcessService.getProcessVariables(processDescription.getProcessmodel().getBpmn_xml());
			}

			// The JSON is logged in full at INFO before parsing, which helps when the preview
			// conversion fails.
			String formPreviewJson = ai_PublicService.createFormPreview(aiPrompt, variables);

			LOGGER.info("Result was {}", formPreviewJson);

			// A null preview is skipped, so the result can be an empty list with 200.
			CockpitForm previewForm = forms_PublicService.previewForm(formPreviewJson);
			if (previewForm != null)
			{
				processForms.add(previewForm);
			}
		}

		response.setResult(processForms);
		userEventLoggingQueue.logActivityEnd(logActivity, response, null);
		return new ResponseEntity<CockpitRestResponse<List<CockpitForm>>>(response, HttpStatus.OK);
	}

	/**
	 * Picks the BPMN source: a non-blank body is used as is; otherwise a non-blank id loads the
	 * stored model's XML; if neither yields anything the result is "".
	 */
	private String getBpmnXml(final String bpmnXml, final String processDescriptionId)
	{
		String result = "";
		if (StringUtils.isNotBlank(bpmnXml))
		{
			result = bpmnXml;
		}
		else if (StringUtils.isNotBlank(processDescriptionId))
		{
			final PROCESS_ProcessDescription processDescription = pROCESS_ProcessDescriptionRepository
					.getById(processDescriptionId);
			// A description without a process model leaves the result at "".
			if (processDescription != null && processDescription.getProcessmodel() != null)
			{
				result = processDescription.getProcessmodel().getBpmn_xml();
			}
		}

		return result;
	}

	@RequestMapping(value = "/designer/validate", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<List<ProcessValidationResult>>> validateProcessVariables(@RequestBody final String bpmnXml)
	{
		// The body is required here; the log activity name reads getProcessVariables although this
		// endpoint validates.
		final String endpointIdentifier = "PROCESS.COMPLIANCE[POST]";
		final ILogEntry logActivity = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.TRACE, "-", "getProcessVariables");

		final CockpitRestResponse<List<ProcessValidationResult>> response = new CockpitRestResponse<List<ProcessValidationResult>>();
		List<ProcessValidationResult> validationResults = null;

		if (!hasAnyRole(logActivity, response))
			return new ResponseEntity<>(response, HttpStatus.FORBIDDEN);

		// Validation runs on the posted XML only; no stored model is consulted and nothing is
		// cached.
		validationResults = bpmn_ValidateProcessService.validateProcessVariables(bpmnXml);

		response.setResult(validationResults);
		userEventLoggingQueue.logActivityEnd(logActivity, response, null);
		return new ResponseEntity<CockpitRestResponse<List<ProcessValidationResult>>>(response, HttpStatus.OK);
	}

	@RequestMapping(value = "/designer/data/{processKey}/{attrType}/{attrGroup}/{attrName}", method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<List<ObjectRef>>> getProcessData(final @PathVariable String processKey,
			final @PathVariable String attrType, final @PathVariable String attrGroup, final @PathVariable String attrName)
	{
		// Serves lookup lists for designer fields, chosen by the three path segments; only
		// attrType "data" yields values.
		final String endpointIdentifier = "PROCESS.PROCESSDATA[GET]";
		final ILogEntry logActivity = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.TRACE, "-", "getProcessData");
		// Stays NOT_FOUND only when no process description matches the process key; any other miss
		// gives an empty list with 200.
		HttpStatus status = HttpStatus.NOT_FOUND;
		final CockpitRestResponse<List<ObjectRef>> response = new CockpitRestResponse<List<ObjectRef>>();

		if (!hasAnyRole(logActivity, response))
			return new ResponseEntity<>(response, HttpStatus.FORBIDDEN);

		List<ObjectRef> responseData = Lists.newArrayList();

		final IPROCESS_ProcessDescription processDescription = process_PublicService.getProcessDescriptionByProcessId(processKey);

		if (processDescription != null)
		{
			// A blank group skips the switch, returning an empty list with 200.
			if (StringUtils.isNotBlank(attrGroup))
			{
				// Unmatched type, group or name combinations leave the list empty; for example
				// data/candidate/groups returns the organization's assignable groups.
				switch (attrType)
				{
					case "data":
						switch (attrGroup)
						{
							case "process":
								switch (attrName)
								{
									case "taskTypes":
										responseData = ObjectRefUtils.convertListToRefs(processDescription.getProcessusertasktypes());
										break;
									// Both names return the same phase list of the process.
									case "phases":
									case "phasesInternal":
										responseData = ObjectRefUtils.convertListToRefs(processDescription.getProcessphases());
										break;
								}
								break;
							case "candidate":
								switch (attrName)
								{
									case "roles":
										// Candidate roles, assignments and groups come from global
										// services and do not depend on the process found above.
										responseData = ObjectRefUtils.convertListToRefs(process_RolesService.getAssignableProcessRoles());
										break;
									case "assignments":
										responseData = ObjectRefUtils.convertListToRefs(organization_Service.getAssignableAssignments());
										break;
									case "groups":
										responseData = ObjectRefUtils.convertListToRefs(organization_Service.getAssignableGroups());
										break;
								}
								break;
							case "services":
								switch (attrName)
								{
									case "capabilities":
										// Capabilities are already ObjectRefs, so no conversion is
										// applied.
										responseData = worker_Service.getCapabilities();
										break;
								}
								break;
						}
						break;
				}
			}
			response.setResult(responseData);
			status = HttpStatus.OK;
		}

		userEventLoggingQueue.logActivityEnd(logActivity, response, null);
		return new ResponseEntity<CockpitRestResponse<List<ObjectRef>>>(response, status);
	}

	/*************************************************************
	 * BPMN Result Cache methods
	 *************************************************************/

	private ProcessModelCached getProcessModelCacheItem(final String bpmnXml)
	{
		// The hash of the whole XML detects any change to the model text.
		final int hashValue = bpmnXml.hashCode();
		// Takes the text between the first `process id="` and the next quote; for `<bpmn:process
		// id="Order_1" ...>` this yields "Order_1".
		final String processId = StringUtils.substringBetween(bpmnXml, "process id=\"", "\"");

		ProcessModelCached processModelCached = null;
		if (StringUtils.isNotBlank(processId))
		{
			// The cache is keyed by process id, so each process keeps one entry at a time.
			processModelCached = getBpmnResultCache().getIfPresent(processId);
			if (processModelCached != null)
			{
				// An entry is reused only when its stored hash equals the hash of the current XML.
				if (processModelCached.getHashValue() == hashValue)
				{
					return processModelCached;
				}
				else
				{
					// A changed model evicts the old entry; a fresh item is built below and
					// replaces it once variables are computed.
					getBpmnResultCache().invalidate(processId);
				}
			}
		}
		else
		{
			// Without a process id the returned item is never cached by the caller.
			LOGGER.warn("Could not find process id in BPMN");
		}

		// The new item carries the hash and id but no variables, which tells the caller to compute
		// them.
		processModelCached = new ProcessModelCached();
		processModelCached.setHashValue(hashValue);
		processModelCached.setProcessId(processId);

		return processModelCached;
	}

	@RequestMapping(value = "/designer/taskforms", method = RequestMethod.POST)
	public ResponseEntity<CockpitRestResponse<List<CockpitForm>>> getAllTaskForms(@RequestBody final String bpmnXml)
	{
		// The posted XML is read as UTF-8 bytes and all task forms are extracted from it.
		final String endpointIdentifier = "PROCESS.TASKFORMS[POST]";
		final ILogEntry logActivity = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.TRACE, "-", "getAllTaskForms");

		final CockpitRestResponse<List<CockpitForm>> response = new CockpitRestResponse<>();

		if (!hasAnyRole(logActivity, response))
			return new ResponseEntity<>(response, HttpStatus.FORBIDDEN);

		final InputStream is = new ByteArrayInputStream(bpmnXml.getBytes(StandardCharsets.UTF_8));
		final List<CockpitForm> allTaskForms = bpmn_ProcessManagementService.getAllTaskForms(is, true, "", "", true);

		response.setResult(allTaskForms);

		userEventLoggingQueue.logActivityEnd(logActivity, response, null);
		return new ResponseEntity<CockpitRestResponse<List<CockpitForm>>>(response, HttpStatus.OK);
	}

	@RequestMapping(value = "/designer/taskform/{processKey}/{taskId}", method = RequestMethod.POST)
	public ResponseEntity<Object> getTaskForm(final @PathVariable String processKey, final @PathVariable String taskId,
			@RequestParam(required = false) final String testProfileId, @RequestParam(required = false) final String action,
			@RequestBody final String bpmnOrFormData, @RequestParam(required = false) final String presubmit,
			@RequestParam(required = false) final String presubmitParent, @RequestParam(required = false) final String presubmitAction,
			@RequestParam(required = false) final Integer presubmitRowIndex)
	{
		// Works in two modes picked by presubmit: blank builds and caches the form, non-blank
		// re-evaluates a cached form with submitted values.
		final String endpointIdentifier = "PROCESS.TASKFORM[POST]";
		final ILogEntry logActivity = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.TRACE, taskId, "getTaskForm");
		CockpitForm taskForm = null;
		final CockpitRestResponse<CockpitForm> response = new CockpitRestResponse<CockpitForm>();

		if (!hasAnyRole(logActivity, response))
			return new ResponseEntity<>(response, HttpStatus.FORBIDDEN);

		// One cache entry per user assignment, process and task, for example "A1_Order_Task_1", so
		// a presubmit reaches only the form built for the same assignment.
		String formCacheKey = userContext.getCurrentAssignmentId() + "_" + processKey + "_" + taskId;

		// Initial load mode; the presubmit block below runs only when this one does not.
		if (StringUtils.isBlank(presubmit))
		{
			// REST Service for forms
			final String cacheKey = "tmp_" + processKey;

			// data stores get their form from the content provider fields
			if (StringUtils.startsWithIgnoreCase(taskId, "DataStore"))
			{
				// DataStore elements are matched against the templates loaded with the flag true.
				final List<ProcessDesignerElementTemplate> elementTemplates = process_PublicService.getElementTemplatesForProcess(processKey, true);

				// Reads from the first occurrence of the task id to the next ">", then the
				// template attribute inside it; `DataStore_1" camunda:modelerTemplate="tplA">`
				// yields "tplA".
				final String dataStoreRef = StringUtils.substringBetween(bpmnOrFormData, taskId, ">");
				final String elementTemplateKey = StringUtils.substringBetween(dataStoreRef, "camunda:modelerTemplate=\"", "\"");

				// Stays "" when no template id matches, and the content provider is then asked
				// with that empty key.
				String contextKey = "";

				for (final ProcessDesignerElementTemplate elementTemplate : elementTemplates)
				{
					if (StringUtils.equalsIgnoreCase(elementTemplate.getId(), elementTemplateKey))
					{
						contextKey = elementTemplate.getCockpitId();
						break;
					}
				}

				taskForm = dtx_ContentProviderService.getContentProviderFieldsAsForm(contextKey);
			}
			else
			{
				try
				{
					// Ordinary tasks are parsed from the posted BPMN as a UTF-8 stream.
					final InputStream is = new ByteArrayInputStream(bpmnOrFormData.getBytes(StandardCharsets.UTF_8));

					// The search endpoint embeds the same "tmp_" key under which the raw body is
					// stored in appCache below.
					final String searchEndpoint = "/rest/processapp/process/" + cacheKey + "/form/" + taskId;
					taskForm = bpmn_ProcessManagementService.getTaskFormForTaskById(is, processKey, taskId, false, testProfileId, action, searchEndpoint, "",
							true);

					is.close();
				}
				catch (final Exception e)
				{
					// A parse failure is only logged; the null form still goes through expression
					// processing and into the cache.
					LOGGER.error("Error when processing forms", e);
				}
			}

			// process property changes from XML
			taskForm = cockpitFormsService.processFormExpressions(taskId, taskForm, presubmit, presubmitParent, presubmitAction, presubmitRowIndex, null,
					null, true);

			// The raw body is kept under the "tmp_" key; the next step stores the form under
			// formCacheKey, which is what a later presubmit reads, so presubmitting before a load
			// gets 404.
			appCache.getBpmnCache().put(cacheKey, bpmnOrFormData);
			// cache
			getDesignerFormCache().put(formCacheKey, taskForm);

			// Load mode returns the whole form.
			response.setResult(taskForm);
		}

		if (StringUtils.isNotBlank(presubmit))
		{
			// A miss occurs when no load ran for this key or the entry expired after 180 minutes.
			taskForm = getDesignerFormCache().getIfPresent(formCacheKey);

			if (taskForm != null)
			{
				Map<String, Object> variables = null;
				try
				{
					// The body is read as form values; a parse failure is ignored and null
					// variables are passed on.
					variables = CockpitRestUtils.processBodySingle(bpmnOrFormData);
				}
				catch (final Exception e)
				{
				}

				// The cached form is evaluated again with the submitted values and the presubmit
				// field, parent, action and row index.
				final CockpitForm presubmittedForm = cockpitFormsService.processFormExpressions(taskId, taskForm, presubmit, presubmitParent,
						presubmitAction, presubmitRowIndex, null, variables, true);

				final CockpitRestResponse<List<CockpitFormPropertyChange>> presubmitResult = new CockpitRestResponse<>();
				// Starts as success and turns false once any session log event has ERROR severity.
				presubmitResult.setSuccess(true);

				// adding logs
				final List<ILogEntry> logEventsForSession = loggingQueue.getLogEventsForSession();

				// Two fixed entries open the details list; session events are nested under the
				// second.
				final ILogEntry requestStarted = new LogEntry();
				requestStarted.setSeverity(Severity.INFO);
				requestStarted.setTitle("Request started");
				presubmitResult.addDetails(requestStarted);

				final ILogEntry evaluateExpression = new LogEntry();
				evaluateExpression.setSeverity(Severity.INFO);
				evaluateExpression.setTitle("Go into evaluate expression");
				presubmitResult.addDetails(evaluateExpression);

				// Each session event becomes a child of evaluateExpression, and an ERROR raises
				// that entry's severity as well.
				if (!logEventsForSession.isEmpty())
				{
					for (final ILogEntry logEventForSession : logEventsForSession)
					{
						evaluateExpression.addChildEntry(logEventForSession);

						if (Severity.ERROR.equals(logEventForSession.getSeverity()))
						{
							evaluateExpression.setSeverity(Severity.ERROR);
							presubmitResult.setSuccess(false);
						}
					}
				}

				// These two fixed-text entries are appended to every presubmit response regardless
				// of the outcome.
				final ILogEntry warnEntry = new LogEntry();
				warnEntry.setSeverity(Severity.WARN);
				warnEntry.setTitle("We could also pass a warning to the client");
				warnEntry.setMessage("This could contain some more details");
				presubmitResult.addDetails(warnEntry);

				final ILogEntry dummyEntry = new LogEntry();
				dummyEntry.setSeverity(Severity.INFO);
				dummyEntry.setTitle("A dummy entry could be used as info");
				dummyEntry.setMessage("Here we could have more text\nin several lines\nand with additional data");
				presubmitResult.addDetails(dummyEntry);

				if (presubmittedForm != null)
				{
					// Only the property changes are returned, not the whole form; the result stays
					// null when evaluation returned no form.
					presubmitResult.setResult(presubmittedForm.getFormPropertyChanges());
				}

				userEventLoggingQueue.logActivityEnd(logActivity, null, taskId);
				return new ResponseEntity<Object>(presubmitResult, HttpStatus.OK);
			}
			else
			{
				// Without a cached form the client is told to reload, with 404.
				final CockpitRestResponse<List<CockpitFormPropertyChange>> presubmitResult = new CockpitRestResponse<>();
				presubmitResult.setSuccess(false);
				presubmitResult.setMessage("The current form is not available. Please refresh the form and try it again.");
				return new ResponseEntity<Object>(presubmitResult, HttpStatus.NOT_FOUND);
			}
		}

		// Reached only in load mode, since presubmit mode returns inside its block.
		userEventLoggingQueue.logActivityEnd(logActivity, response, taskId);
		return new ResponseEntity<Object>(response, HttpStatus.OK);
	}

	/**
	 * Synchronized lazy creation so concurrent first calls share one cache; entries expire 180
	 * minutes after being written.
	 */
	public synchronized Cache<String, CockpitForm> getDesignerFormCache()
	{
		if (designerFormCache == null)
		{
			designerFormCache = CacheBuilder.newBuilder().expireAfterWrite(180, TimeUnit.MINUTES).build();
		}
		return designerFormCache;
	}

	/**
	 * Lazily created cache whose entries expire 3 minutes after writing, so cached variables are
	 * recomputed at least that often even when the BPMN is unchanged.
	 */
	public Cache<String, ProcessModelCached> getBpmnResultCache()
	{
		if (bpmnResultCache == null)
		{
			bpmnResultCache = CacheBuilder.newBuilder().expireAfterWrite(3, TimeUnit.MINUTES).build();
		}
		return bpmnResultCache;
	}
}
