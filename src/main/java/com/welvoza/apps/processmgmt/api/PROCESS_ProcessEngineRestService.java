/*
 * Serves the process management REST API under /rest/processapp. It lists deployed processes;
 * reads, creates, saves, deploys and deletes process descriptions with their BPMN models; starts
 * process instances; evaluates start-form expressions; serves start forms and form-field actions;
 * sends message signals; and builds annotated process diagrams. Most handlers follow the same
 * sequence: open an activity log entry, check a role through the base class, load the description
 * through the process management facade, check the ACL, do the work, close the log entry, and wrap
 * the result in a CockpitRestResponse inside a ResponseEntity. The POST perform handler dispatches
 * on the action segment and passes the "form" action to the GET handler together with the
 * description it already loaded. The caches in AppCache carry BPMN, queued post-form actions and
 * parsed forms between requests.
 */
package com.welvoza.apps.processmgmt.api;

import com.welvoza.adapter.bpmn20.service.DATAEXCHANGE_Bpmn20AdapterService;
import com.welvoza.apps.processmgmt.model.ExpressionTestBody;
import com.welvoza.apps.processmgmt.model.pyramid.ProcessModel;
import com.welvoza.apps.processmgmt.model.pyramid.ProcessPyramidModel;
import com.welvoza.apps.processmgmt.service.PROCESS_ModelService;
import com.welvoza.apps.processmgmt.service.PROCESS_PublicService;
import com.welvoza.apps.processmgmt.service.PROCESS_PyramidService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitPersistable;
import com.welvoza.server.core.ICockpitProcessMgmtFacade;
import com.welvoza.server.core.api.service.CockpitFormsService;
import com.welvoza.server.core.api.service.model.CockpitFormLogEntry;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.converter.module_1_1.process.PROCESS_AdapterConverter;
import com.welvoza.server.core.converter.module_1_1.procex.PROCEX_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_page.ICMS_Page;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_activity.IPROCESS_Activity;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_levelgroup.PROCESS_LevelGroup;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_processdefinition.IPROCEX_ProcessDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_style.BASE_Style;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;
import com.welvoza.server.core.facade.history.ICockpitHistory;
import com.welvoza.server.core.repository.module_1_1.cms.cms_page.CMS_PageRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.service.expr.DOMAIN_PublicService;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.CockpitRestUtils;
import com.welvoza.server.core.utils.HelpUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.welvoza.server.core.utils.security.CockpitSecurityService;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.forms.forms_formdefinition.IFORMSFormDefinition;
import io.promind.adapter.facade.domain.module_1_1.forms.forms_formfielddefinition.IFORMSFormFieldDefinition;
import io.promind.adapter.facade.domain.module_1_1.forms.forms_validationtype.FORMSValidationType;
import io.promind.adapter.facade.domain.module_1_1.process.process_processdescription.IPROCESSProcessDescription;
import io.promind.adapter.facade.domain.module_1_1.process.process_processdescription.PROCESSProcessDescriptionImpl;
import io.promind.adapter.facade.domain.module_1_1.process.process_processmodel.IPROCESSProcessModel;
import io.promind.adapter.facade.domain.module_1_1.process.process_processmodel.PROCESSProcessModelImpl;
import io.promind.adapter.facade.domain.module_1_1.process.process_processmodeltype.PROCESSPROCESSmodeltype;
import io.promind.adapter.facade.domain.module_1_1.procex.procex_executionstore.IPROCEXExecutionStore;
import io.promind.adapter.facade.domain.module_1_1.procex.procex_executionstore.PROCEXExecutionStoreImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_stepguide.IUSERXPStepGuide;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.apps.processapp.CockpitProcessWithDescription;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.adapter.facade.model.forms.CockpitFormPropertyChange;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.help.HelpParameter;
import io.promind.adapter.facade.model.help.ParameterDataType;
import io.promind.adapter.facade.model.help.ParameterType;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.process.CockpitProcessAnnotation;
import io.promind.adapter.facade.model.process.CockpitProcessModelWithAnnotation;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.adapter.facade.utils.UserContextClientType;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitAttrValue;
import io.promind.communication.facade.data.CockpitGenericData;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.communication.facade.search.CockpitSearchType;
import io.promind.logging.ICockpitFormAction;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.logging.model.Severity;
import io.promind.utils.DateUtils;
import io.promind.utils.FileUtils;
import io.promind.utils.JsonUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each handler runs inside a Spring transaction, so the several save and update calls in one
 * create or save request share one transactional context. For GET requests the literal
 * /process/{processDefinitionKey}/snippet mapping is more specific than
 * /process/{processDefinitionKey}/{action} under Spring's pattern ranking, so "snippet" never
 * reaches getAction.
 */
@Controller
@Transactional
@RequestMapping("/rest/processapp")
public class PROCESS_ProcessEngineRestService extends CockpitRestServerBase {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(PROCESS_ProcessEngineRestService.class);

	/**
	 * Request-scoped user information read by the handlers: the current assignment id for queued
	 * post-form actions, the client type and domain code for form-field actions, the web-page flag
	 * that decides how result pages open, and the web base URL for snippets.
	 */
	@Autowired
	private UserContextUtil userContext;

	/**
	 * Gives the deployed process list, description lookup by key, process starts (plain and
	 * unique-active), message sending, running executions per description, element templates, and
	 * deletion by object or by key.
	 */
	@Autowired
	private PROCESS_PublicService process_PublicService;

	@Autowired
	private PROCESS_PyramidService process_PyramidService;

	@Autowired
	private DOMAIN_PublicService domain_PublicService;

	@Autowired
	private CMS_PageRepository cMS_PageRepository;

	@Autowired
	private CockpitFormsService cockpitFormsService;

	@Autowired
	private CockpitFormActionUtils cockpitFormActionUtils;

	/**
	 * The facade for description loading with or without ACL check, start forms, BPMN deployment
	 * and form extraction. It is read through getProcessManagement, and getAnnotatedProcessModel
	 * casts it to ICockpitHistory, so the injected bean must implement that interface as well.
	 */
	@Autowired
	private ICockpitProcessMgmtFacade processManagement;

	@Autowired
	private DATAEXCHANGE_Bpmn20AdapterService bpmnAdapterService;

	@Autowired
	private PROCESS_ModelService process_ModelService;

	@Autowired
	private PROCESS_ProcessDescriptionRepository pROCESS_ProcessDescriptionRepository;

	@Autowired
	private CockpitEventLogging cockpitEventLogging;

	@Autowired
	private CockpitSecurityService cockpitSecurityService;

	/**
	 * Every logActivity call opens an entry that is handed to the role checks. Most handlers close
	 * it with logActivityEnd, and in several handlers that closing call is skipped by early
	 * returns.
	 */
	@Autowired
	private UserEventLoggingQueue userEventLoggingQueue;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	/**
	 * Three caches are used here. The post-form-action cache is keyed by assignment id and emptied
	 * on each successful start. The BPMN cache is keyed by a full tmp_ process key. The process
	 * form field cache holds parsed form definitions keyed by domain code, process id and optional
	 * version.
	 */
	@Autowired
	private AppCache appCache;

	/**
	 * Builds the bilingual self-description of the endpoints. Each addEndpointHelp call opens a
	 * new HelpContent, and parameters are added to whichever content the variable holds at that
	 * moment. The HelpParameter objects for processDefinitionKey, processInstanceKey and
	 * signalName are created once and attached to later endpoints as the same object, so changing
	 * one of them changes it on every endpoint that reuses it.
	 */
	public Help getHelp() {

		Help help = HelpUtils.getHelp("processapp", "PROCESSMANAGEMENT");

		HelpContent content = help.addEndpointHelp("/processapp/search", HelpMethodContentTypes.GET, HelpContentContentType.JSON, "Liste von Prozessen", "Gibt eine Liste zurück, in der alle aufrufbaren Prozesse aufgelistet sind.", "List of processes", "Returns a list of executable processes");
		content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "t", true, "", "Suchtyp", "Art der Suche bzw. Name der Suche", "Search type", "Type of searching or name of search");
		HelpParameter param = content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "q", false, "", "Abfrage", "Name und Parameter der Abfrage", "Query", "Name and query parameters");
		// The last two arguments of each snippet are the value a client passes as q. For the
		// object variant, the cockpit id of the related object follows the colon.
		param.addSnippet("Ausführbare Prozesse", "Gibt die Liste der Prozesse zurück, die vom aktuellen Benutzer gestartet werden können.", "Startable Processes List", "Returns a list of processes that can be started by current user." , SnippetType.APIUSAGE, "runable", "runable");
		param.addSnippet("Meine Prozesse", "Gibt die Liste der Prozesse zurück, die dem aktuellen Benutzer zugewiesen sind bzw. gestartet wurden.", "My Process List", "Returns a list of all processes assigned to the current user or started by." , SnippetType.APIUSAGE, "myprocesses", "myprocesses");
		param.addSnippet("Prozesse für Objekt", "Gibt die Liste der Prozesse zurück, die mit einem Objekt (zB: Person) verbunden sind", "Processes for object", "Returns a list of processes related to an object." , SnippetType.APIUSAGE, "forobject:<cockpit_id>", "forobject:<cockpit_id>");

		content = help.addEndpointHelp("/processapp/process/{processDefinitionKey}", HelpMethodContentTypes.GET, HelpContentContentType.JSON, "Prozessbeschreibung abfragen", "Gibt die Prozessbeschreibung zurück die durch den übergebenen Schlüssel identifiziert wird", "Process description", "Returns the process description with the given id");
		HelpParameter processDefinitionKey = content.addParameter(ParameterType.PATH, ParameterDataType.STRING, "processDefinitionKey", true, "", "Eindeutiger Schlüssel des Prozesses", "Der eindeutige Schlüssel bzw. die ID der Prozessbeschreibung", "Unique process key", "The unique key or ID of the processdescription");

		content = help.addEndpointHelp("/processapp/process/{processDefinitionKey}/start", HelpMethodContentTypes.POST, HelpContentContentType.JSON, "Prozess starten", "Startet den Prozess, der über processDefinitionKey identifiziert wird. Im Body kann das befüllte Template in Form eines JSON Dokuments übergbeben werden.", "Start a process", "Start a new instance of the process identified by processDefinitionKey. The body can hold a filled template as a JSON document.");
		content.addParameter(processDefinitionKey);
		content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "forEntity", false, "", "Für Entität", "Für ein Objekt der Entität", "For Entity", "For object of entity");
		content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "forObjId", false, "", "Für Objekt ID", "Für ein Objekt der ID", "For Object ID", "For object with ID");

		content = help.addEndpointHelp("/processapp/process/{processDefinitionKey}/startprocessuniqueactive", HelpMethodContentTypes.POST, HelpContentContentType.JSON, "Prozess starten - max. 1 Instanz", "Startet den Prozess, der über processDefinitionKey identifiziert wird. Der Prozess wird nur gestartet, falls noch keine Instanz aktiv ist. Im Body kann das befüllte Template in Form eines JSON Dokuments übergbeben werden.", "Start a process - 1 instance max", "Start a new instance of the process identified by processDefinitionKey. The process is only started in case no instance is active. The body can hold a filled template as a JSON document.");
		content.addParameter(processDefinitionKey);

		content = help.addEndpointHelp("/processapp/process/{processDefinitionKey}/deploy", HelpMethodContentTypes.POST, HelpContentContentType.JSON, "Prozess eisnpielen", "Spielt den Prozess in die interne Process Engine ein.", "Deploy process", "Deploy the process to the internal process engine");
		content.addParameter(processDefinitionKey);

		content = help.addEndpointHelp("/processapp/process/{processDefinitionKey}/template", HelpMethodContentTypes.GET, HelpContentContentType.JSON, "Prozess Start Template", "Die Daten für den Start eines Prozesses werden als Template zurückgegeben", "Process Start Templte", "Data required for a process start is returned here");
		content.addParameter(processDefinitionKey);

		content = help.addEndpointHelp("/processapp/process/{processDefinitionKey}/annotatedmodel", HelpMethodContentTypes.GET, HelpContentContentType.JSON, "Prozessgrafik mit Annotationen", "", "Process chart with annotations", "");
		content.addParameter(processDefinitionKey);

		content = help.addEndpointHelp("/processapp/process/{processDefinitionKey}/form", HelpMethodContentTypes.GET, HelpContentContentType.JSON, "Prozess Start Formular", "Gibt die Formulardefinition für den Start des Prozesses zurück", "Process Start Form", "Returns the process start form that the current process");
		content.addParameter(processDefinitionKey);

		content = help.addEndpointHelp("/processapp/process/{processDefinitionKey}/form/{formKey}/{attrName}/{action}", HelpMethodContentTypes.GET, HelpContentContentType.JSON, "Form Feld Aktion ausführen", "Ruft das Ergebnis einer Formularfeldaktion auf - zB Suchen von Elementen über ein Association Control", "Form Field action", "Request the reslult of a form field action - e.g. perform search for element in association control");
		content.addParameter(processDefinitionKey);

		content = help.addEndpointHelp("/processapp/process/{processDefinitionKey}/search", HelpMethodContentTypes.GET, HelpContentContentType.JSON, "Laufende Prozesse", "Gibt Liste der aktuell laufenden Prozesse für die Prozess Definition zurück", "Running Instances", "Returns the list of running processes for the process definition");
		content.addParameter(processDefinitionKey);

		HelpParameter processInstanceKey = content.addParameter(ParameterType.PATH, ParameterDataType.STRING, "processInstanceKey", true, "", "Eindeutiger Schlüssel der Prozessinstanz", "Der eindeutige Schlüssel identifiziert der Prozessinstanz", "Unique process key of the process instance", "The unique key identifies the process instance");

		content = help.addEndpointHelp("/processapp/process/{processDefinitionKey}", HelpMethodContentTypes.DELETE, HelpContentContentType.JSON, "Prozess löschen", "Löscht eine Prozessbeschreibung", "Delete process description", "Delete process description and model");
		content.addParameter(processDefinitionKey);
		content.addParameter(processInstanceKey);

		content = help.addEndpointHelp("/processapp/process/{processDefinitionKey}/{processInstanceKey}", HelpMethodContentTypes.DELETE, HelpContentContentType.JSON, "Laufende Prozessinstanz löschen", "Löscht einen laufenden Prozess", "Delete running Instance", "Delete a running process");
		content.addParameter(processDefinitionKey);
		content.addParameter(processInstanceKey);

		HelpParameter signalName = content.addParameter(ParameterType.PATH, ParameterDataType.STRING, "signalName", true, "", "Technischer Name des Signals", "", "Technical signal name", "");

		content = help.addEndpointHelp("/processapp/signal/message/{signalName}", HelpMethodContentTypes.POST, HelpContentContentType.JSON, "Message Signal an die Process Engine schicken", "Message signale können entweder global (für die gesamte Engine) oder für einzelne Instanzen gesendet werden.", "Send a message signal to process engine", "A message signal can be either sent to the process engine globally or to a single running process instance.");
		content.addParameter(signalName);

		return help;
	}

	@Override
	public List<String> getAppsAndFeatureReferences() {

		List<String> appsAndFeatureReferences = Lists.newArrayList();

		appsAndFeatureReferences.add(("FEATURE::1_1::PROCESS_PROCESSMANAGEMENTFEATURE"));

		return super.getAppsAndFeatureReferences();
	}

	/**
	 * returns the list of deployed processes
	 * 
	 * @param queryTypeName
	 * @param queryString
	 * @return ResponseEntity
	 */

	@RequestMapping(value = "/search", method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<List<ProcessModel>>> getProcesses(@RequestParam(required = false, value = "t") String queryTypeName, @RequestParam(required = false, value = "q") String queryString) {

		// A missing query becomes an empty string before it is logged as the activity parameter,
		// so the log never receives null.
		if (StringUtils.isBlank(queryString)) {
			queryString = "";
		}
		ILogEntry log = userEventLoggingQueue.logActivity("menu_search", queryString);
		CockpitRestResponse<List<ProcessModel>> restResponse = new CockpitRestResponse<>();

		// The role check gets both the log entry and the response object, and that same response
		// object is sent back with status 403 when the check fails.
		if (!hasUserRole(log, restResponse)) {
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}

		// prepare returning list of processes
		List<ProcessModel> deployedProcessModels = Lists.newArrayList();

		// A blank type is mapped to "default". Every type except "myprocesses" takes the default
		// branch, so "runable", "default", "startedByMe" and unknown names all return the list of
		// deployed processes.
		if (StringUtils.isBlank(queryTypeName)) {
			queryTypeName = "default";
		}
		// get filter from queryType
		switch (queryTypeName) {
		case "myprocesses":
			break;
		default:

			// iterate deployed process models
			List<IPROCEX_ProcessDefinition> processEntries = process_PublicService.getDeployedProcesses();

			for (IPROCEX_ProcessDefinition processDefinition : processEntries) {
				// Each deployed definition is copied into a ProcessModel: the item identifier
				// becomes the process id, the user identifier the key, and the multilingual
				// subject the name. The version is copied only when it is non-null, so a missing
				// version leaves the model's own value untouched.
				ProcessModel deployedProcessModel = new ProcessModel();

				deployedProcessModel.setProcessId(processDefinition.getItemIdentifier());

				if (processDefinition.getProcessVersion() != null) {
					deployedProcessModel.setProcessVersion(processDefinition.getProcessVersion());
				}

				deployedProcessModel.setProcessKey(processDefinition.getItemIdentifierUser());
				deployedProcessModel.setProcessName(processDefinition.getSubjectMLString());

				deployedProcessModel.setProcessDescriptionId(processDefinition.getProcessDescriptionId());

				// add the prepared process model for returning
				deployedProcessModels.add(deployedProcessModel);
			}
			break;
		}

		restResponse.setResult(deployedProcessModels);

		return new ResponseEntity<>(restResponse, HttpStatus.OK);
	}

	@RequestMapping(value = "/search/types", method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<List<CockpitSearchType>>> getSearchTypes() {

		// Returns a fixed list of two search types, startedByMe and default. Both identifiers are
		// values for the t parameter of /search.
		ILogEntry log = userEventLoggingQueue.logActivity("PROCESSLOG00001_SEARCHTYPES", LogLevel.TRACE);
		CockpitRestResponse<List<CockpitSearchType>> restResponse = new CockpitRestResponse<>();

		if (!hasUserRole(log, restResponse)) {
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}

		List<CockpitSearchType> searchTypeList = Lists.newArrayList();

		CockpitSearchType searchType = new CockpitSearchType();

		// Active processes started by me
		searchType.setItemIdentifier("startedByMe");
		searchType.setName("Processes started by me");

		searchTypeList.add(searchType);

		// Process Definitions
		searchType = new CockpitSearchType();

		searchType.setItemIdentifier("default");
		searchType.setName("Processes started by me");

		searchTypeList.add(searchType);

		restResponse.setResult(searchTypeList);

		return new ResponseEntity<>(restResponse, HttpStatus.OK);
	}

	@RequestMapping(value = "/pyramid", method = RequestMethod.GET)
	public ResponseEntity<CockpitRestResponse<ProcessPyramidModel>> getProcessPyramid(@RequestParam(required = false) String businessUnitId) {

		ILogEntry log = userEventLoggingQueue.logActivity("PROCESSLOG00001_PYRAMID", LogLevel.TRACE);
		CockpitRestResponse<ProcessPyramidModel> restResponse = new CockpitRestResponse<>();

		// The pyramid only needs some role, not the user role, and the service receives the list
		// created below.
		if (!hasAnyRole(log, restResponse)) {
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}

		List<String> businessUnitIdList = Lists.newArrayList();

		if (StringUtils.isNotBlank(businessUnitId)) {
		}

		ProcessPyramidModel pyramidModel = process_PyramidService.getPyramidModel(businessUnitIdList);

		// When the service returns null, the response still answers 200, just without a result.
		if (pyramidModel != null) {
			restResponse.setResult(pyramidModel);
		}

		userEventLoggingQueue.logActivityEnd(log, null, "module_1_1-process-process_processdescription", null, null);

		return new ResponseEntity<>(restResponse, HttpStatus.OK);
	}

	@RequestMapping(value = "/process/{processDefinitionKey}", method = RequestMethod.GET)
	public ResponseEntity<?> getProcessDefinition(@PathVariable String processDefinitionKey) {

		ILogEntry log = userEventLoggingQueue.logActivity("PROCESSLOG00001_GET", LogLevel.TRACE, processDefinitionKey);
		ResponseEntity<?> requestResponse = new ResponseEntity<>(HttpStatus.NOT_FOUND);
		CockpitRestResponse<IPROCESSProcessDescription> restResponse = new CockpitRestResponse<>();

		if (!hasAnyRole(log, restResponse)) {
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}

		// The lookup takes the key as given. An unknown key answers 404 with an empty response
		// body after the role check passed.
		IPROCESS_ProcessDescription processDefinition = process_PublicService.getProcessDescription(processDefinitionKey);

		if (processDefinition == null) {
			return new ResponseEntity<>(restResponse, HttpStatus.NOT_FOUND);
		}

		// lookup process data
		IPROCESSProcessDescription converted = PROCESS_AdapterConverter.convertToAdapter(processDefinition, null, false);
		// The description is converted to its adapter form, and its activity and sequence-flow
		// reference lists are emptied so the response carries the description without its process
		// graph. Both lists are null-checked because either may be absent on the converted object.
		if (converted != null) {
			if (converted.getProcessactivitiesRef() != null) {
				converted.getProcessactivitiesRef().clear();
			}
			if (converted.getProcesssequenceflowsRef() != null) {
				converted.getProcesssequenceflowsRef().clear();
			}
		}
		restResponse.setResult(converted);
		requestResponse = new ResponseEntity<>(restResponse, HttpStatus.OK);
		userEventLoggingQueue.logActivityEnd(log, null, "module_1_1-process-process_processdescription", null, null);
		return requestResponse;
	}

	@RequestMapping(value = "/process/create", method = RequestMethod.POST)
	public ResponseEntity<?> create(@RequestBody String requestBody) {

		// Creates a description and an initial BPMN model for it. The body is deserialized into an
		// adapter description. The id is taken from processid or, when that is blank, generated
		// from the subject. Invalid or already used ids answer 400. The description is then saved,
		// a starting BPMN document is generated, saved as a model and linked, and the description
		// is updated with that link.
		ILogEntry log = userEventLoggingQueue.logActivity("PROCESSLOG00001_CREATE", LogLevel.TRACE);
		CockpitRestResponse<IBASEObject> result = new CockpitRestResponse<>();
		CockpitRestResponse<String> restResponse = new CockpitRestResponse<>();

		if (!hasUserRole(log, restResponse)) {
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}

		Gson gson = GsonCockpit.createDefault();

		IPROCESSProcessDescription processDescription = gson.fromJson(requestBody, PROCESSProcessDescriptionImpl.class);

		String processName = processDescription.getSubjectMLString();
		String processDefinitionKey = processDescription.getProcessid();

		if (StringUtils.isBlank(processDefinitionKey)) {
			processDefinitionKey = process_ModelService.generateProcessIdFromString(processName);
			processDescription.setProcessid(processDefinitionKey);
		}

		// For an invalid key, the model service derives a valid identifier from it, and the
		// message shows that suggestion upper-cased. The rules quoted in the message are the ones
		// this message gives for StringUtils.isValidKey.
		if (!StringUtils.isValidKey(processDefinitionKey)) {
			String processDefinitionKeySuggested = process_ModelService.generateProcessIdFromString(processDefinitionKey);
			result.setMessage("The process ID '" + processDefinitionKey + "' is not a valid identifier. Please ensure that you are only using letters and numbers but no numbers at the beginning. The process id must not be longer than 50 characters. Special characters or spaces are not allowed. A valid identifier would be " + processDefinitionKeySuggested.toUpperCase());
			return new ResponseEntity<>(result, HttpStatus.BAD_REQUEST);
		}

		IPROCESS_ProcessDescription existingProcessDescription = process_PublicService.getProcessDescription(processDefinitionKey);

		// An existing description under the same key rejects the request, so each key maps to one
		// description.
		if (existingProcessDescription != null) {
			result.setMessage("The process ID '" + processDefinitionKey + "' is already in use. Please select another one.");
			return new ResponseEntity<>(result, HttpStatus.BAD_REQUEST);
		}

		processDescription = (IPROCESSProcessDescription) domain_PublicService.save(processDescription);

		// A blank cockpit id after saving means the description was not stored. The flow stops
		// with 404 before any model is generated.
		if (StringUtils.isBlank(processDescription.getCockpitId())) {
			return new ResponseEntity<>(result, HttpStatus.NOT_FOUND);
		}

		userEventLoggingQueue.logActivity("PROCESSLOG00001_CREATE", LogLevel.INFO, processDescription.getObjname());

		// The key is reread from the saved object, so the model is generated with the id as it was
		// stored.
		processDefinitionKey = processDescription.getProcessid();

		// initially create model for process description
		// of same key
		PROCESSProcessModelImpl processModel = new PROCESSProcessModelImpl();

		// The adapter description is converted back to the domain class, because
		// generateProcessXml takes a domain description. The key and the process name (passed
		// twice) provide the ids and labels of the generated XML.
		String processXml = bpmnAdapterService.generateProcessXml((PROCESS_ProcessDescription) CockpitAdapterConverter.convertFromToolconvertFromAdapterGeneric(processDescription, null, true), null, processDefinitionKey, processName, processName);

		processModel.setBpmn_xml(processXml);

		processModel = (PROCESSProcessModelImpl) domain_PublicService.save(processModel);

		// The model reference must be set on the description before the update below, which writes
		// the description again under its cockpit id.
		processDescription.setProcessmodelRef(new ObjectRef(processModel, false));

		@SuppressWarnings({ "unchecked" })
		// update process description with linked process model
		CockpitHttpResponse<IBASEObject> response = domain_PublicService.updateWithResponse(CockpitAdapterConverter.getClassForEndpointName(processDescription), processDescription, processDescription.getCockpitId(), null, false);

		// On success the updated description, now carrying the model reference, is returned with
		// 200. A failed update answers 404 with the still empty result.
		if (response.isSuccess()) {
			result.setSuccess(true);
			result.setResult(processDescription);

			return new ResponseEntity<>(result, HttpStatus.OK);
		}

		return new ResponseEntity<>(result, HttpStatus.NOT_FOUND);
	}

	@RequestMapping(value = "/process/{processDefinitionKey}/{action}", method = RequestMethod.POST)
	public ResponseEntity<?> perform(@PathVariable String processDefinitionKey, @PathVariable String action, @RequestParam(required = false) String forEntity, @RequestParam(required = false) String forObjId, @RequestParam(required = false) String testProfileId, @RequestParam(required = false) String presubmit,
			@RequestParam(required = false) String presubmitParent, @RequestParam(required = false) String presubmitAction, @RequestParam(required = false) Integer presubmitRowIndex, @RequestParam(required = false) String successPageKey, @RequestParam(required = false) String failurePageKey,
			@RequestParam(required = false) String formTarget, @RequestBody(required = false) String requestBody) {

		// Builds a log key from action and process key. For example, action start on key ORDER
		// gives PROCESS.PERFORM[POST start@ORDER].
		String endpointIdentifier = "PROCESS.PERFORM[POST " + action + "@" + processDefinitionKey + "]";

		ILogEntry logEntry = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.DEBUG, processDefinitionKey, action);

		// The object id from forObjId is attached to the log entry, so the activity is recorded
		// against the object a start or presubmit was made for.
		logEntry.setCockpitId(forObjId);

		HttpStatus httpStatus = HttpStatus.NOT_FOUND;
		ResponseEntity<?> requestResponse = new ResponseEntity<>(httpStatus);

		CockpitRestResponse<String> restResponse = new CockpitRestResponse<>();

		// POST actions on one process: save, deploy, expression, start, startprocessuniqueactive
		// and form. The order is a role check, a permission choice, a description lookup, an ACL
		// check, and then the action switch. Branches that break reach logActivityEnd at the end.
		// Values not listed in the switch fall through it and answer with the initial empty 404.
		if (!hasAnyRole(logEntry, restResponse)) {
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}

		// starting a process and reading its start form only require execute permission
		boolean skipAclCheck = false;
		AccessFor permission = AccessFor.EDIT;

		// start, startprocessuniqueactive and form only need EXECUTE, and their description is
		// loaded without the ACL filter. Every other action needs EDIT and loads the description
		// with the ACL check. The three cases fall through into default, whose break ends them.
		switch (action) {
		case "start":
		case "startprocessuniqueactive":
		case "form":
			permission = AccessFor.EXECUTE;
			skipAclCheck = true;
		default:
			break;
		}

		// Access is refused unless the user holds the chosen permission on the description. It is
		// also granted when the request is a presubmit and isExecuteOverride accepts the
		// description. A start without a presubmit value gets no such override.
		CockpitRestResponse<IPROCESS_ProcessDescription> descriptionResult = getProcessManagement().getProcessDescription(processDefinitionKey, skipAclCheck);

		// if procex admin (execall permissions) - allow presubmit on process definition
		if (!cockpitSecurityService.isAccessAllowed(descriptionResult.getResult(), permission) && !(StringUtils.isNotBlank(presubmit) && isExecuteOverride(descriptionResult.getResult()))) {
			restResponse.setMessage("Permission " + permission + " denied to process description " + processDefinitionKey + " (presubmit: " + presubmit + ")");
			LOGGER.warn(restResponse.getMessage());
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}

		// From here on the action is matched in lower case, so SAVE and Save both reach the save
		// branch.
		action = action.toLowerCase();

		Gson gson = GsonCockpit.createDefault();

		// resultObject holds whatever the start branches build and becomes the body of the
		// response assembled after them.
		Object resultObject = new String("");

		CockpitHttpResponse<Object> processResponse = null;

		// Shared by the expression test and the start presubmit. Both fill it with form property
		// changes and post form actions.
		CockpitRestResponse<List<CockpitFormPropertyChange>> presubmitResult = new CockpitRestResponse<>();

		switch (action) {
		// Saving needs the user role and EDIT on top of the earlier check. The body is a
		// CockpitProcessWithDescription wrapper that holds the description and the model as JSON
		// strings, each with its ETag, plus a deploy flag. The description is saved when it is
		// JSON. The model is saved only if it is JSON and nothing failed so far, and deployment
		// runs only after both.
		case "save":

			if (!hasUserRole(logEntry, restResponse)) {
				return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
			}

			if (!cockpitSecurityService.isAccessAllowed(descriptionResult.getResult(), AccessFor.EDIT)) {
				restResponse.setMessage("Permission " + AccessFor.EDIT + " denied to process description " + processDefinitionKey);
				LOGGER.warn(restResponse.getMessage());
				return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
			}

			// Collects the outcome of all steps together with the ETag of every object written, so
			// the client can continue editing against current versions.
			@SuppressWarnings("unchecked")
			CockpitRestResponse<IPROCESSProcessDescription> saveAndDeployResult = new CockpitRestResponse<IPROCESSProcessDescription>();

			// process save
			if (StringUtils.isNotBlank(requestBody)) {

				// deserialize process wrapper
				CockpitProcessWithDescription processWithDescription = gson.fromJson(requestBody, CockpitProcessWithDescription.class);

				// save process description if available
				IPROCESSProcessDescription processDescription = null;
				if (JsonUtils.isJson(processWithDescription.getProcessDescription())) {

					// The client's ETag is written into the deserialized description before the
					// update, so the update call receives the version the client edited.
					String processDescriptionETag = processWithDescription.getProcessDescriptionETag();

					processDescription = gson.fromJson(processWithDescription.getProcessDescription(), PROCESSProcessDescriptionImpl.class);

					// the description to save must be the one addressed by the process key
					if (descriptionResult.getResult() == null || !StringUtils.equals(processDescription.getCockpitId(), descriptionResult.getResult().getId())) {
						restResponse.setMessage("Process description does not belong to process " + processDefinitionKey);
						LOGGER.warn(restResponse.getMessage());
						return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
					}

					processDescription.setSecetag(processDescriptionETag);

					// The endpoint name of the entity is derived from the object's class and tells
					// updateWithResponse which entity type to write.
					String entity = CockpitAdapterConverter.getClassForEndpointName(processDescription);

					CockpitHttpResponse<IBASEObject> updateResponse = domain_PublicService.updateWithResponse(entity, processDescription, processDescription.getCockpitId(), null, true);
					saveAndDeployResult.setSuccess(updateResponse.isSuccess());

					// After a successful update, the new ETag of the stored description is
					// returned. After a failed one, the client's own ETag is echoed back. No ETag
					// is added when the update returned no object.
					if (updateResponse.getResult() != null) {
						if (updateResponse.isSuccess()) {
							// add ETag of updated process description
							saveAndDeployResult.addETag(updateResponse.getResult().getCockpitId(), updateResponse.getResult().getSecetag());
						} else {
							saveAndDeployResult.addETag(updateResponse.getResult().getCockpitId(), processDescriptionETag);
						}
					}

					if (!updateResponse.isSuccess()) {
						saveAndDeployResult.setMessage("Process description could not be saved");
					}
				} else {
					// assume success as no description to save
					saveAndDeployResult.setSuccess(true);
				}

				// Checking success here means a rejected description also leaves the model
				// unsaved.
				if (JsonUtils.isJson(processWithDescription.getProcessModel()) && saveAndDeployResult.isSuccess()) {
					String eTag = processWithDescription.getProcessModelETag();
					IPROCESSProcessModel processModel = gson.fromJson(processWithDescription.getProcessModel(), PROCESSProcessModelImpl.class);

					// the model to save must be the one linked to the addressed process description
					String expectedModelId = null;
					if (descriptionResult.getResult() != null && descriptionResult.getResult().getProcessmodel() != null) {
						expectedModelId = descriptionResult.getResult().getProcessmodel().getId();
					}
					// When the stored description has no linked model, the expected id stays null
					// and the submitted model's id is compared against null.
					if (!StringUtils.equals(processModel.getCockpitId(), expectedModelId)) {
						restResponse.setMessage("Process model does not belong to process " + processDefinitionKey);
						LOGGER.warn(restResponse.getMessage());
						return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
					}

					processModel.setSecetag(eTag);

					// remove unncessary attributes in BPMN Model (color and background)
					String processModelXml = processModel.getBpmn_xml();
					// Removes the default stroke and fill attribute pair, in both the plain and
					// the bioc prefixed form. Only the exact strings with their leading space are
					// removed: an element carrying stroke="#000" fill="#fff" loses both
					// attributes, while any other colour pair is kept.
					processModelXml = StringUtils.replace(processModelXml, " stroke=\"#000\" fill=\"#fff\"", "");
					processModelXml = StringUtils.replace(processModelXml, " bioc:stroke=\"#000\" bioc:fill=\"#fff\"", "");

					// fix dc namespace to be explicit
					if (!StringUtils.contains(processModelXml, "xmlns:dc")) {
						// When no dc prefix is declared, the dc namespace declaration is inserted
						// directly before the di declaration. If the XML has no di declaration
						// written exactly this way, the text stays unchanged.
						processModelXml = StringUtils.replace(processModelXml, "xmlns:di=\"http://www.omg.org/spec/DD/20100524/DI\"", "xmlns:dc=\"http://www.omg.org/spec/DD/20100524/DC\" xmlns:di=\"http://www.omg.org/spec/DD/20100524/DI\"");
					}
					processModel.setBpmn_xml(processModelXml);

					// set information for process description links
					if (processDescription != null) {
						// With a submitted description, its process id and German and English
						// subjects are copied into the model, and the process id also becomes the
						// external content provider record id. Otherwise the stored description
						// supplies these values, each copied only when not blank.
						processModel.setObjexternalcontentproviderrecordid(processDescription.getProcessid());
						processModel.setSubjectMLString_de(processDescription.getSubjectMLString_de());
						processModel.setSubjectMLString_en(processDescription.getSubjectMLString_en());
						processModel.setProcessid(processDescription.getProcessid());
					} else if (descriptionResult.getResult() != null) {
						if (StringUtils.isNotBlank(descriptionResult.getResult().getProcessid())) {
							processModel.setObjexternalcontentproviderrecordid(descriptionResult.getResult().getProcessid());
						}
						if (StringUtils.isNotBlank(descriptionResult.getResult().getSubjectMLString_de())) {
							processModel.setSubjectMLString_de(descriptionResult.getResult().getSubjectMLString_de());
						}
						if (StringUtils.isNotBlank(descriptionResult.getResult().getSubjectMLString_en())) {
							processModel.setSubjectMLString_en(descriptionResult.getResult().getSubjectMLString_en());
						}
					}
					// The model type is set to BPMN on every save, whatever the client sent.
					processModel.setModeltype(PROCESSPROCESSmodeltype.BPMN);

					String entity = CockpitAdapterConverter.getClassForEndpointName(processModel);
					CockpitHttpResponse<IBASEObject> updateResponse = domain_PublicService.updateWithResponse(entity, processModel, processModel.getCockpitId(), null, true);
					saveAndDeployResult.setSuccess(updateResponse.isSuccess());

					// Unlike the description step, a failed update that returned an object adds no
					// ETag. The client's ETag is echoed only when no object came back.
					if (updateResponse.getResult() != null) {
						if (updateResponse.isSuccess()) {
							// add Etag to list of etags
							saveAndDeployResult.addETag(updateResponse.getResult().getCockpitId(), updateResponse.getResult().getSecetag());
						}
					} else {
						// set old Etag
						saveAndDeployResult.addETag(processModel.getCockpitId(), eTag);
					}
					// The post form actions of the model update replace any the result held
					// before.
					saveAndDeployResult.setPostFormActions(updateResponse.getPostFormActions());

					// A failed model save carries the response text three ways: in the message, in
					// a log entry with an error child set as details, and in a notify post action
					// with German and English titles and the same result list.
					if (!updateResponse.isSuccess()) {
						saveAndDeployResult.setMessage("Process model could not be saved: " + updateResponse.getResponse());
						ILogEntry errorDetails = new LogEntry();
						errorDetails.setTitle("Process model could not be saved");
						errorDetails.addChildEntry(Severity.ERROR, "Process model could not be saved", updateResponse.getResponse());
						saveAndDeployResult.setDetails(errorDetails);

						List<ILogEntry> resultsList = Lists.newArrayList();
						resultsList.add(errorDetails);
						saveAndDeployResult.addPostFormAction(CockpitFormActionUtils.notifyFormWithResultList("savingFailed", "Speichern fehlgeschlagen", updateResponse.getResponse(), "Saving failed", updateResponse.getResponse(), resultsList));
					}
				}

				if (processWithDescription.isDeploy() && saveAndDeployResult.isSuccess()) {

					// Deploy model to engine
					CockpitRestResponse<IUSERXPStepGuide> deployBpmn2Model = getProcessManagement().deployBpmn2Model(processDefinitionKey);

					IPROCESS_ProcessDescription previousDescription = descriptionResult.getResult();
					descriptionResult = getProcessManagement().getProcessDescription(processDefinitionKey, false);

					if (descriptionResult.getResult() != null) {
						saveAndDeployResult.addETag(descriptionResult.getResult().getId(), descriptionResult.getResult().getSecetag());

						if (descriptionResult.getResult().getProcessmodel() != null) {
							saveAndDeployResult.addETag(descriptionResult.getResult().getProcessmodel().getId(), descriptionResult.getResult().getProcessmodel().getSecetag());
						}

					} else {

						// update etag in case saving of process model
						// failed
						IPROCESS_ProcessDescription descr = previousDescription != null ? pROCESS_ProcessDescriptionRepository.getByIdSkipAclCheck(previousDescription.getId()) : null;

						// descr is the previously loaded description read again by id without the
						// ACL check. When it is found, its current ETag still reaches the client.
						if (descr != null) {
							// add description etag
							saveAndDeployResult.addETag(descr.getId(), descr.getSecetag());

							saveAndDeployResult.setSuccess(false);
						}
					}

					// The deployment result then sets success, details and post form actions of
					// the whole save response, replacing what the save steps wrote.
					saveAndDeployResult.setSuccess(deployBpmn2Model.isSuccess());
					saveAndDeployResult.setDetails(deployBpmn2Model.getDetails());
					saveAndDeployResult.setPostFormActions(deployBpmn2Model.getPostFormActions());
					if (!deployBpmn2Model.isSuccess()) {
						saveAndDeployResult.setMessage(deployBpmn2Model.getMessage());
					}
				}
			}

			// Success answers 200 and anything else 404, both with the collected
			// saveAndDeployResult as the body.
			if (saveAndDeployResult.isSuccess()) {
				restResponse.setSuccess(true);
				httpStatus = HttpStatus.OK;
			} else {
				if (descriptionResult.getResult() != null) {
					saveAndDeployResult.setSuccess(false);
				}

				httpStatus = HttpStatus.NOT_FOUND;
			}

			requestResponse = new ResponseEntity<>(saveAndDeployResult, httpStatus);

			break;

		// Deployment needs the user role. The description is reloaded with the ACL check and, when
		// that succeeds, deployBpmn2Model runs and the description and model ETags are attached to
		// its result. A failed deployment answers 404 with that result. A failed lookup leaves the
		// initial empty 404.
		case "deploy":

			logEntry.setLogLevel(LogLevel.INFO);

			if (!hasUserRole(logEntry, restResponse)) {
				return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
			}

			descriptionResult = getProcessManagement().getProcessDescription(processDefinitionKey, false);

			if (descriptionResult.isSuccess()) {
				CockpitRestResponse<IUSERXPStepGuide> deployBpmn2Model = getProcessManagement().deployBpmn2Model(processDefinitionKey);

				if (descriptionResult.getResult() != null) {
					deployBpmn2Model.addETag(descriptionResult.getResult().getId(), descriptionResult.getResult().getSecetag());

					if (descriptionResult.getResult().getProcessmodel() != null) {
						deployBpmn2Model.addETag(descriptionResult.getResult().getProcessmodel().getId(), descriptionResult.getResult().getProcessmodel().getSecetag());
					}
				}

				if (!deployBpmn2Model.isSuccess()) {
					requestResponse = new ResponseEntity<>(deployBpmn2Model, HttpStatus.NOT_FOUND);
					break;
				}

				httpStatus = HttpStatus.OK;
				restResponse.setSuccess(true);
				requestResponse = new ResponseEntity<>(deployBpmn2Model, httpStatus);
			}
			break;

		// Tests a form expression for an editor, which requires EDIT. The body is an
		// ExpressionTestBody with form, data and expression. The presubmit values are passed on to
		// the forms service unchanged. The answer is 200 with the form property changes and any
		// post form actions of the evaluated form.
		case "expression":
			restResponse = new CockpitRestResponse<>();

			if (!cockpitSecurityService.isAccessAllowed(descriptionResult.getResult(), AccessFor.EDIT)) {
				restResponse.setMessage("You are not allowed to trigger an expression as you do not have the edit process permission");
				return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
			}

			ExpressionTestBody expressionTestBody = gson.fromJson(requestBody, ExpressionTestBody.class);
			// run presubmit expression
			httpStatus = HttpStatus.OK;

			// No instance id is passed here, and the presubmit value appears twice in the argument
			// list as the service's signature takes it.
			CockpitForm presubmittedForm = cockpitFormsService.processFormExpressionsForInstance(null, expressionTestBody.getForm(), presubmit, presubmitParent, presubmitAction, presubmitRowIndex, null, expressionTestBody.getData(), true, presubmit, expressionTestBody.getExpression());

			presubmitResult.setSuccess(true);

			if (presubmittedForm != null) {
				if (presubmittedForm.getPostFormActions() != null) {
					presubmittedForm.getPostFormActions().forEach(postFormAction -> presubmitResult.addPostFormAction(postFormAction));
				}
				presubmitResult.setResult(presubmittedForm.getFormPropertyChanges());
			}
			resultObject = presubmitResult;
			requestResponse = new ResponseEntity<>(resultObject, httpStatus);
			break;

		case "start":
			// $FALL-THROUGH$
		case "startprocessuniqueactive":

			logEntry.setLogLevel(LogLevel.INFO);
			// Both start actions need a description that was found. The body must be JSON and is
			// read into a variable map. Then one of three paths runs: with presubmit set, the
			// start form's expressions are evaluated; with testProfileId set, the start form
			// prefilled from that profile is returned; otherwise the process is started.
			if (descriptionResult.isSuccessWithResult()) {

				Map<String, Object> variables = null;

				// A body that is not JSON ends in an error response, and the break still leads to
				// the activity end logging. A parse exception below returns at once instead,
				// without that logging.
				if (!JsonUtils.isJson(requestBody, false)) {
					LOGGER.warn("Body is not JSON: {}", requestBody);
					cockpitEventLogging.addErrorForTech("PROCESS0000003", processDefinitionKey, "Invalid JSON in Body: \n" + requestBody);
					requestResponse = returnErrorMessage("Invalid JSON in Body");
					break;

				} else {

					try {
						variables = CockpitRestUtils.processBodySingle(requestBody);
					} catch (Exception e) {
						cockpitEventLogging.addErrorForTech("PROCESS0000003", processDefinitionKey, "Error while reading JSON; " + e.getMessage());
						requestResponse = returnErrorMessage("Error while reading JSON; " + e.getMessage());
						return requestResponse;
					}

					// The context object is resolved before the path is chosen, so a forEntity and
					// forObjId lookup also happens for presubmit and test profile requests.
					ICockpitPersistable instance = resolveObjectInstance(forEntity, forObjId, variables);

					// process presubmit - =presubmit will result in presubmit in editor
					if (StringUtils.isNotBlank(presubmit)) {

						// Presubmit evaluation uses the start form built with the page keys and
						// form target of this request. The form expressions run with forObjId as
						// the instance id and the parsed body as variables.
						CockpitForm processStartForm = getProcessManagement().getProcessStartForm(descriptionResult.getResult(), successPageKey, failurePageKey, formTarget, null);

						httpStatus = HttpStatus.OK;

						presubmittedForm = cockpitFormsService.processFormExpressions(forObjId, processStartForm, presubmit, presubmitParent, presubmitAction, presubmitRowIndex, null, variables);

						presubmitResult.setSuccess(true);

						if (presubmittedForm != null) {
							if (presubmittedForm.getPostFormActions() != null) {
								presubmittedForm.getPostFormActions().forEach(postFormAction -> presubmitResult.addPostFormAction(postFormAction));
							}
							presubmitResult.setResult(presubmittedForm.getFormPropertyChanges());
						}
						resultObject = presubmitResult;
					}

					// if test profile is used -> perform prefill for process start form otherwise start process
					else if (StringUtils.isNotBlank(testProfileId)) {

						// With a test profile the process is not started; the caller gets the
						// start form prefilled from that profile, wrapped as a successful
						// response.
						CockpitForm processStartForm = getProcessManagement().getProcessStartFormWithTestProfile(descriptionResult.getResult(), testProfileId);

						httpStatus = HttpStatus.OK;
						CockpitRestResponse<CockpitForm> testProfileFormResponse = new CockpitRestResponse<>(processStartForm);
						testProfileFormResponse.setSuccess(true);
						resultObject = testProfileFormResponse;
					} else {

						// perform process start
						if (StringUtils.equalsIgnoreCase(action, "startprocessuniqueactive")) {
							// A unique-active start receives only the process id and the
							// variables, so the resolved context instance is used only by a plain
							// start. The action is already lower case at this point, so the
							// case-insensitive comparison matches exactly one value.
							processResponse = process_PublicService.startProcessUniqueActive(descriptionResult.getResult().getProcessid(), variables);
						} else {
							processResponse = process_PublicService.startProcessWithVariables(descriptionResult.getResult().getProcessid(), instance, variables);
						}
						// The start variables are stored as message parameters of the log entry,
						// so the activity record shows the input the process was started with.
						logEntry.setMessageParams(variables);

						if (processResponse.isSuccess()) {
							httpStatus = HttpStatus.OK;

							String executionStoreId = null;
							// The start result may be a domain execution store (id through getId)
							// or an adapter one (id through getCockpitId). Any other type leaves
							// the id null, and the response then carries no execution store
							// object.
							if (processResponse.getResult() instanceof IPROCEX_ExecutionStore) {
								executionStoreId = ((IPROCEX_ExecutionStore) processResponse.getResult()).getId();
							} else if (processResponse.getResult() instanceof IPROCEXExecutionStore) {
								executionStoreId = ((IPROCEXExecutionStore) processResponse.getResult()).getCockpitId();
							}

							CockpitRestResponse<IPROCEXExecutionStore> executionResult = new CockpitRestResponse<>();

							executionResult.setSuccess(true);
							if (StringUtils.isNotBlank(executionStoreId)) {
								// Only the id and the entity class are set on the returned
								// execution store object.
								IPROCEXExecutionStore executionStoreResult = new PROCEXExecutionStoreImpl();
								executionStoreResult.setCockpitId(executionStoreId);
								executionStoreResult.setSelfClass("module_1_1-procex-procex_executionstore");
								executionResult.setResult(executionStoreResult);
							}

							// Actions get weights of 50 for closing the dialog, 70 for the
							// redirect and 90 for opening the result page. Actions taken from the
							// cache and the final notify keep whatever weight they carry.
							List<ICockpitFormAction> postFormActions = Lists.newArrayList();

							// load cms page to open
							ICMS_Page openSuccessPage = null;

							// flag to open page in modal
							boolean openInModal = false;

							if (StringUtils.equals(formTarget, "modal")) {
								openInModal = true;
							}
							// by page key override
							if (StringUtils.isNotBlank(successPageKey)) {
								// The result page comes from the first source that yields one: the
								// successPageKey parameter looked up by external key, the process
								// extension page, the process default page, and finally the
								// general started page. For example, with no key and no process
								// pages, C365_PROCBASE_STARTED_SUCC01 is used when it exists.
								openSuccessPage = cMS_PageRepository.getByExternalKey(successPageKey);
							}

							// by process extension page
							if (openSuccessPage == null) {
								if (descriptionResult.getResult().getProcessCmsPageExt() != null) {
									openSuccessPage = descriptionResult.getResult().getProcessCmsPageExt();
								}
							}

							// by process default page
							if (openSuccessPage == null) {
								if (descriptionResult.getResult().getProcessCmsPageDefault() != null) {
									openSuccessPage = descriptionResult.getResult().getProcessCmsPageDefault();
								}
							}

							// fallback to the general success page
							if (openSuccessPage == null) {
								openSuccessPage = cMS_PageRepository.getByExternalKey("C365_PROCBASE_STARTED_SUCC01");

								// open success page in modeal
								if (openSuccessPage != null) {
									openInModal = true;
								}
							}
							// add close dialog action as first action
							if (StringUtils.equals(formTarget, "modal")) {
								// In a modal the close-dialog action is added first. The list is
								// attached here and attached again further down, once all actions
								// are in it.
								CockpitFormAction closeDialog = CockpitFormActionHelper.closeDialog();
								closeDialog.setWeight(50);
								postFormActions.add(closeDialog);
								executionResult.setPostFormActions(postFormActions);
							}

							boolean navigatePresent = false;
							// add form registry post actions if present
							String currentAssignmentId = userContext.getCurrentAssignmentId();

							// Actions queued under the current assignment id are appended, and the
							// cache entry is invalidated, so each queued set is delivered with one
							// start response. A navigate action among them suppresses the default
							// redirect below.
							if (StringUtils.isNotBlank(currentAssignmentId)) {
								List<CockpitFormAction> postActions = appCache.getPostFormActionCache().getIfPresent(currentAssignmentId);

								if (postActions != null && !postActions.isEmpty()) {
									for (CockpitFormAction formAction : postActions) {
										if (USERXPActionType.navigate.equals(formAction.getType())) {
											navigatePresent = true;
										}
										postFormActions.add(formAction);
									}
								}
								appCache.getPostFormActionCache().invalidate(currentAssignmentId);
							}

							// add redirect action unless opened in modal or a navigate action is already present
							if (!StringUtils.equals(formTarget, "modal") && !navigatePresent) {
								// The redirect target is the description's processStartNavigateTo,
								// or "/" when that is blank. A #executionStoreId# placeholder is
								// replaced: "/instance/#executionStoreId#" with id E7 becomes
								// "/instance/E7". The "/" fallback is left out when a result page
								// exists and the request comes from a web page context.
								CockpitFormAction redirectAction = new CockpitFormAction();
								redirectAction.setType(USERXPActionType.navigate);

								// prepare default redirect
								boolean skipNavigate = false;

								// from process desription definition
								if (StringUtils.isNotBlank(descriptionResult.getResult().getProcessStartNavigateTo())) {
									redirectAction.setUrl(descriptionResult.getResult().getProcessStartNavigateTo());
								} else {
									redirectAction.setUrl("/");
									if (openSuccessPage != null && userContext.isWebSeite()) {
										skipNavigate = true;
									}
								}

								redirectAction.setWeight(70);
								if (StringUtils.isNotBlank(executionStoreId)) {
									redirectAction.setUrl(redirectAction.getUrl().replace("#executionStoreId#", executionStoreId));
								}

								if (!skipNavigate) {
									postFormActions.add(redirectAction);
								}
							}

							// add redirect to page
							if (openSuccessPage != null) {
								// In a web page context the page opens through navigation in the
								// main area at /page/<pageId>, with the execution store id
								// appended when known. Other clients get an openPage action in a
								// modal, with the page id and execution store id passed as the
								// pagekey and objectid override parameters.
								CockpitFormAction openResultPageAction = null;

								openResultPageAction = new CockpitFormAction();
								openResultPageAction.setWeight(90);
								openResultPageAction.setIcon("pi pi-start");
								openResultPageAction.setItemIdentifier("page-" + openSuccessPage.getId());
								openResultPageAction.setName(openSuccessPage.getObjname());

								if (userContext.isWebSeite()) {
									openResultPageAction.setType(USERXPActionType.navigate);
									openResultPageAction.setTarget(USERXPActionTarget.main);
									if (StringUtils.isNotBlank(executionStoreId)) {
										openResultPageAction.setUrl("/page/" + openSuccessPage.getId() + "/" + executionStoreId);
									} else {
										openResultPageAction.setUrl("/page/" + openSuccessPage.getId());
									}
								} else {
									openResultPageAction.setType(USERXPActionType.openPage);
									openResultPageAction.addOverrideParam("pagekey", openSuccessPage.getId());
									openResultPageAction.addOverrideParam("objectid", executionStoreId);
									openResultPageAction.setTarget(USERXPActionTarget.modal);
								}

								// add to list of actions
								postFormActions.add(openResultPageAction);

							}

							// after process start
							String startedMessage = ResourcesUtil.getPropertyValue("PROCESS0000012");
							// The success notice text is read from resource key PROCESS0000012 and
							// shown in the SUCCESS style after all other actions.
							CockpitFormAction notifyAction = CockpitFormActionHelper.notify(startedMessage, BASE_Style.SUCCESS.name());
							postFormActions.add(notifyAction);

							executionResult.setPostFormActions(postFormActions);
							
							// The navigate flag is set on every successful start response,
							// whichever actions were added above.
							executionResult.setHasNavigatePostFormAction(Boolean.TRUE);
							restResponse.setSuccess(true);
							resultObject = executionResult;
						} else {
 							// A failed start answers 404 with a response whose message is the
 							// result's toString when the start returned an object, and the raw
 							// response text otherwise. A non-blank message is turned into error
 							// form actions through a CockpitFormLogEntry.
 							httpStatus = HttpStatus.NOT_FOUND;
							CockpitRestResponse<String> failedResult = new CockpitRestResponse<>();
							failedResult.setSuccess(false);

							if (processResponse.getResult() != null) {
								failedResult.setMessage(processResponse.getResult().toString());
							} else {
								failedResult.setMessage(processResponse.getResponse());
							}
							
							if (StringUtils.isNotBlank(failedResult.getMessage())) {
								CockpitFormLogEntry failedResultLogEntry = new CockpitFormLogEntry();
								failedResultLogEntry.addError(failedResult.getMessage());
								failedResult.setPostFormActions(failedResultLogEntry.getFormActions());
							}

							// When the engine returned log entries, a modal notify is appended.
							// Users with EDIT see the title of the first entry in the danger
							// style; others see a generic text without engine details.
							if (processResponse != null && processResponse.getLogEntries() != null && !processResponse.getLogEntries().isEmpty()) {
								CockpitFormAction formAction = new CockpitFormAction();
								formAction.setType(USERXPActionType.notify);
								formAction.setTarget(USERXPActionTarget.modal);
								
								
								// send message only if user has edit permission
								if (cockpitSecurityService.isAccessAllowed(descriptionResult.getResult(), AccessFor.EDIT)) {
									ILogEntry iLogEntry = processResponse.getLogEntries().get(0);
									formAction.setName(iLogEntry.getTitle());
									formAction.setStyle("DANGER");
								} else {
									formAction.setName( "Process could not be started. Please contact the process owner for help." );
								}
								
								failedResult.addPostFormAction(formAction);
							}

							resultObject = failedResult;
						}
					}
				}

				// The status was set by the chosen path: 200 for presubmit, test profile and
				// successful starts, and 404 for a failed start.
				requestResponse = new ResponseEntity<>(resultObject, httpStatus);
			} else {
				requestResponse = returnErrorMessage("Process " + processDefinitionKey + " does not exist");
			}

			break;

		case "form":
			//redirect to get action:
			requestResponse = getAction(processDefinitionKey, action, null, null, forEntity, forObjId, requestBody, successPageKey, failurePageKey, formTarget, requestBody, descriptionResult);
			break;

		case "":
			break;
		}

		// Branches that break end here, and their activity is closed under the lower-cased action
		// with the object id.
		userEventLoggingQueue.logActivityEnd(logEntry, restResponse, action, null, forObjId);
		return requestResponse;
	}

	/**
	 * resolve instance from context passed in URL to pass onto process variable
	 * 
	 * @param forEntity
	 * @param forObjId
	 * @param variables
	 * @return
	 */
	private ICockpitPersistable resolveObjectInstance(String forEntity, String forObjId, Map<String, Object> variables) {

		ICockpitPersistable instance = null;

		// add objectInstance with cprname to local variables
		if (StringUtils.isNotBlank(forEntity) && StringUtils.isNotBlank(forObjId)) {
			// forEntity and forObjId must both be non-blank. The object is looked up by entity and
			// id through the domain service and used only when it is persistable. Its reference is
			// stored in the variable objectInstance as selfClass::cockpitId; for example, entity
			// class X with id 42 gives X::42.
			IBASE_Object instanceByContext = domain_PublicService.getInstanceByContext(forEntity, null, forObjId);

			if (instanceByContext != null && instanceByContext instanceof ICockpitPersistable) {
				instance = instanceByContext;

				if (instance != null) {
					if (variables == null) {
						variables = Maps.newHashMap();
					}
					String objectInstanceValue = instanceByContext.getSelfClass() + "::" + instanceByContext.getCockpitId();
					variables.put("objectInstance", objectInstanceValue);
					LOGGER.info(" -- added variable objectInstance with value {}", objectInstanceValue);
				}
			}
		}
		return instance;
	}

	@RequestMapping(value = "/process/{processDefinitionKey}/snippet", method = RequestMethod.GET)
	public ResponseEntity<?> getSnippet(@PathVariable String processDefinitionKey, @RequestParam(required = false) String type, @RequestParam(required = false) Boolean raw) {

		String endpointIdentifier = "PROCESS.SNIPPET[GET]";
		ILogEntry logEntry = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.TRACE, processDefinitionKey, "snippet");

		HttpStatus httpStatus = HttpStatus.NOT_FOUND;
		ResponseEntity<?> requestResponse = new ResponseEntity<>(httpStatus);

		CockpitRestResponse<String> restResponse = new CockpitRestResponse<>();

		if (!hasAnyRole(logEntry, restResponse)) {
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}

		// type is stripped of invalid characters before it becomes part of the classpath resource
		// /snippets/<type>.vm; type html, for example, loads /snippets/html.vm. A missing or empty
		// template answers with "Invalid type".
		String vmfile = StringUtils.removeAllInvalidChars(type);

		String templateFile = FileUtils.getStreamToString(this.getClass().getResourceAsStream("/snippets/" + vmfile + ".vm"));

		if (StringUtils.isNotBlank(templateFile)) {

			CockpitRestResponse<IPROCESS_ProcessDescription> description = getProcessManagement().getProcessDescription(processDefinitionKey, false);

			if (description.isSuccessWithResult()) {

				// Create Snippet
				CockpitForm formTemplate = getProcessManagement().getProcessStartForm(description.getResult(), null, null, null);

				// The template is evaluated with three parameters: the start form, the process id
				// and the web base URL.
				Map<String, Object> eventParams = Maps.newHashMap();
				eventParams.put("form", formTemplate);
				eventParams.put("processId", description.getResult().getProcessid());
				eventParams.put("baseUrl", userContext.getServerBaseurlWeb());

				String snippet = expressionEvaluationService.evaluateDirect(templateFile, null, eventParams);

				CockpitRestResponse<String> dataResult = new CockpitRestResponse<>();
				dataResult.setResult(snippet);

				// raw defaults to false when absent. With raw=true the snippet text is sent as
				// text/plain; otherwise it is wrapped in a CockpitRestResponse.
				boolean showRaw = (raw != null ? raw.booleanValue() : false);

				httpStatus = HttpStatus.OK;

				if (showRaw) {
					HttpHeaders headers = new HttpHeaders();
					headers.setContentType(MediaType.TEXT_PLAIN);
					requestResponse = new ResponseEntity<>(snippet, headers, httpStatus);
				} else {
					requestResponse = new ResponseEntity<>(dataResult, httpStatus);
				}

			} else {
				requestResponse = returnErrorMessage("Process " + processDefinitionKey + " does not exist");
			}
		} else {
			requestResponse = returnErrorMessage("Invalid type " + type);
		}

		userEventLoggingQueue.logActivityEnd(logEntry, restResponse, processDefinitionKey, null, null);
		return requestResponse;
	}

	@RequestMapping(value = "/process/{processDefinitionKey}/{action}", method = RequestMethod.GET)
	public ResponseEntity<?> getAction(@PathVariable String processDefinitionKey, @PathVariable String action, @RequestParam(required = false) String format, @RequestParam(required = false) String postUrl, @RequestParam(required = false) String forEntity, @RequestParam(required = false) String forObjId, @RequestParam(required = false) String payload, @RequestParam(required = false) String successPageKey, @RequestParam(required = false) String failurePageKey,
			@RequestParam(required = false) String formTarget, @RequestBody(required = false) String requestBody, CockpitRestResponse<IPROCESS_ProcessDescription> descriptionResult) {

		// Handles the read-only actions: template, form, search and annotatedmodel. Any other
		// action answers that it is supported for POST only. The last parameter carries a
		// description already loaded by perform; for a direct GET, the form branch loads it when
		// absent.
		String endpointIdentifier = "PROCESS.ACTION[GET]";

		ILogEntry logEntry = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.TRACE, processDefinitionKey, action);

		HttpStatus httpStatus = HttpStatus.NOT_FOUND;
		ResponseEntity<?> requestResponse = new ResponseEntity<>(httpStatus);

		CockpitRestResponse<String> restResponse = new CockpitRestResponse<>();

		if (!hasAnyRole(logEntry, restResponse)) {
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}

		action = StringUtils.lowerCase(action);

		switch (action) {
		case "template":

			// lookup process data
			descriptionResult = getProcessManagement().getProcessDescription(processDefinitionKey, false);

			if (descriptionResult.isSuccessWithResult()) {

				CockpitForm formTemplate = getProcessManagement().getProcessStartForm(descriptionResult.getResult(), null, null, null, null);

				List<CockpitFormProperty> formProperties = formTemplate.getFormProperties();

				CockpitGenericData dataSample = new CockpitGenericData();

				// Builds a sample data object with one entry per non-dummy start form field,
				// holding an empty value and the field's allowed values. For example, a field
				// status with allowed values A and B gives status with value "" and choices A and
				// B.
				for (CockpitFormProperty formProperty : formProperties) {
					if (!formProperty.isDummyField()) {
						List<CockpitAttrValue> allowedValues = Lists.newArrayList();
						if (formProperty.getAllowedValues() != null) {
							if (!formProperty.getAllowedValues().isEmpty()) {
								for (CockpitAttrValue allowedValue : formProperty.getAllowedValues()) {
									allowedValues.add(allowedValue);
								}
							}
						}
						dataSample.addDataEntry(formProperty.getItemIdentifier(), "", allowedValues);
					}
				}

				CockpitRestResponse<CockpitGenericData> dataResult = new CockpitRestResponse<>();
				dataResult.setResult(dataSample);

				httpStatus = HttpStatus.OK;
				restResponse.setSuccess(true);
				requestResponse = new ResponseEntity<>(dataResult, httpStatus);
			} else {
				requestResponse = returnErrorMessage("Process " + processDefinitionKey + " does not exist");
			}
			break;

		case "form":

			// starting a process and reading its start form only require execute permission
			boolean skipAclCheck = false;
			AccessFor permission = AccessFor.EDIT;

			// The action is "form" in this branch, so the nested switch selects EXECUTE with
			// skipAclCheck true.
			switch (action) {
			case "start":
			case "startprocessuniqueactive":
			case "form":
				permission = AccessFor.EXECUTE;
				skipAclCheck = true;
			default:
				break;
			}

			if (descriptionResult == null || descriptionResult.getResult() == null) {
				// reload process description in case we arrive directly via GET
				descriptionResult = getProcessManagement().getProcessDescription(processDefinitionKey, skipAclCheck);
			}

			// if procex admin (execall permissions) - allow execution on process definition
			if (!cockpitSecurityService.isAccessAllowed(descriptionResult.getResult(), permission) && !isExecuteOverride(descriptionResult.getResult())) {
				restResponse.setMessage("Permission " + permission + " denied to process description " + processDefinitionKey);
				LOGGER.warn(restResponse.getMessage());
				return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
			}

			if (descriptionResult.isSuccessWithResult()) {

				Map<String, Object> variables = null;

				// read prefill values from payload
				if (StringUtils.isNotBlank(payload)) {

					// A non-JSON payload is logged as a technical error and leaves variables null.
					// A parse exception returns the error response at once.
					if (!JsonUtils.isJson(payload, false)) {
						LOGGER.warn("Payload is not JSON: {}", payload);
						cockpitEventLogging.addErrorForTech("PROCESS0000003", processDefinitionKey, "Invalid JSON in Payload: \n" + payload);
						requestResponse = returnErrorMessage("Invalid JSON in Body");
					} else {

						try {
							variables = CockpitRestUtils.processBodySingle(payload);
						} catch (Exception e) {
							cockpitEventLogging.addErrorForTech("PROCESS0000003", processDefinitionKey, "Error while reading JSON; " + e.getMessage());
							requestResponse = returnErrorMessage("Error while reading JSON; " + e.getMessage());
							return requestResponse;
						}

					}
				}

				// The steps run in this order: build the start form, prefill it with the
				// variables, run the form expressions with the same variables, then remove
				// sensitive fields. Because removal comes last, the removed fields are still
				// present while the expressions run.
				CockpitForm form = getProcessManagement().getProcessStartForm(descriptionResult.getResult(), successPageKey, failurePageKey, formTarget);

				// prefill form with values
				form = cockpitFormsService.setFormValues(form, variables);

				// process form expressions in context of form
				form = cockpitFormsService.processFormExpressions(null, form, null, null, null, null, null, variables);

				// remove sensitive fields
				form = cockpitFormsService.removeSensitiveFormFields(form);

				// form designer process gets an additional save and close action
				if ("FORMDESIGNER".equals(descriptionResult.getResult().getProcessid())) {
					// For the process with id FORMDESIGNER, the startProcess action gets weight 0,
					// and an applyFormData action is added. That action posts to the same endpoint
					// with postResult set and full validation.
					CockpitFormAction saveAction = form.getFormActionByIdentifier("startProcess");
					saveAction.setWeight(0);
					CockpitFormAction applyAction = new CockpitFormAction();
					applyAction.setName(ResourcesUtil.getLocalized("Formular speichern und übernehmen", "Save and close form"));
					applyAction.setPostResult(true);
					applyAction.setPostResultToEndpoint(saveAction.getPostResultToEndpoint());
					applyAction.setItemIdentifier("applyFormData");
					applyAction.setValidationType(FORMSValidationType.FULL);
					form.addFormAction(applyAction);
				}

				// With a format given, the converted form is returned directly without the
				// CockpitRestResponse wrapper.
				if (StringUtils.isNotBlank(format)) {
					Object convertedForm = cockpitFormsService.convertFormToFormat(form, format, processDefinitionKey);

					httpStatus = HttpStatus.OK;
					restResponse.setSuccess(true);
					requestResponse = new ResponseEntity<>(convertedForm, httpStatus);
					break;
				}

				CockpitRestResponse<CockpitForm> formResult = new CockpitRestResponse<>();
				formResult.setResult(form);

				httpStatus = HttpStatus.OK;
				restResponse.setSuccess(true);
				requestResponse = new ResponseEntity<>(formResult, httpStatus);

			} else {
				requestResponse = returnErrorMessage("Process " + processDefinitionKey + " does not exist");
			}

			break;

		case "search":

			// Listing running executions needs the user role. On denial, the activity is closed
			// before returning.
			if (!hasUserRole(logEntry, restResponse)) {
				requestResponse = new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
				userEventLoggingQueue.logActivityEnd(logEntry, restResponse, processDefinitionKey, null, null);
				return requestResponse;
			}

			// Each execution of the description is converted to its adapter form for the response.
			List<IPROCEX_ExecutionStore> processExecutionList = process_PublicService.getProcessesByProcessDescription(processDefinitionKey);

			// prepare adapter object list
			List<IPROCEXExecutionStore> executionStoreList = Lists.newArrayList();

			for (IPROCEX_ExecutionStore processExecution : processExecutionList) {
				executionStoreList.add(PROCEX_AdapterConverter.convertToAdapter(processExecution, null, false));
			}

			CockpitRestResponse<List<IPROCEXExecutionStore>> dataResult = new CockpitRestResponse<>();
			dataResult.setResult(executionStoreList);

			httpStatus = HttpStatus.OK;
			restResponse.setSuccess(true);
			requestResponse = new ResponseEntity<>(dataResult, httpStatus);

			break;

		case "annotatedmodel":
			httpStatus = HttpStatus.OK;
			// Reuses the annotated model handler with the description entity name, so the process
			// key serves as the id there.
			requestResponse = getAnnotatedProcessModel("module_1_1-process-process_processdescription", processDefinitionKey, null);
			restResponse.setSuccess(true);
			break;

		default:
			requestResponse = returnErrorMessage(action + " is only supported for POST requests");
			break;
		}

		userEventLoggingQueue.logActivityEnd(logEntry, restResponse, processDefinitionKey, null, null);
		return requestResponse;
	}

	/**
	 * Checks whether the security definition of the process grants execution to everybody
	 * 
	 */
	private boolean isExecuteOverride(IPROCESS_ProcessDescription process_ProcessDescription) {
		// Returns true only when the description and its security definition both exist and the
		// definition's external record id equals INTTECHPROCESSESEXECALL. A null at either step
		// gives false.
		if (process_ProcessDescription != null && process_ProcessDescription.getProcessSecurityDefinition() != null && "INTTECHPROCESSESEXECALL".equals(process_ProcessDescription.getProcessSecurityDefinition().getObjexternalcontentproviderrecordid())) {
			return true;
		}
		return false;
	}

	@RequestMapping(value = "/signal/{signalType}/{signalName}", method = RequestMethod.POST)
	public ResponseEntity<?> signal(@PathVariable String signalType, @PathVariable String signalName, @RequestParam(required = false) String noListenerStartProcess, @RequestParam(required = false) String businessKey, @RequestBody(required = false) String requestBody) {

		String endpointIdentifier = "PROCESS.SIGNAL[GET]";
		ILogEntry logEntry = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO, signalType, signalName);

		HttpStatus httpStatus = HttpStatus.NOT_FOUND;
		ResponseEntity<?> requestResponse = new ResponseEntity<>(httpStatus);

		CockpitRestResponse<String> restResponse = new CockpitRestResponse<>();

		if (!hasUserRole(logEntry, restResponse)) {
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}

		Map<String, Object> variables = null;

		// A non-blank body must be JSON. A blank body still goes through processBodySingle to
		// build the variables.
		if (StringUtils.isNotBlank(requestBody) && !JsonUtils.isJson(requestBody)) {
			requestResponse = returnErrorMessage("Invalid JSON in Body");
			return requestResponse;
		} else {

			try {
				variables = CockpitRestUtils.processBodySingle(requestBody);
			} catch (Exception e) {
				requestResponse = returnErrorMessage("Error while reading JSON; " + e.getMessage());
				return requestResponse;
			}
		}

		// Only the message signal type is handled. For any other type the initial empty 404 is
		// returned after logging.
		if (StringUtils.equalsIgnoreCase(signalType, "message")) {

			CockpitRestResponse<Integer> result = process_PublicService.sendMessage(signalName, businessKey, variables);

			// sendMessage reports a count, and only a count above zero counts as delivered. A
			// count of 0 with noListenerStartProcess set starts that process with the same
			// variables and no context instance; if that start fails, the initial empty 404
			// remains.
			if (result.isSuccess() && result.getResult() != null && result.getResult() > 0) {

				restResponse.setResult("Message sent");
				requestResponse = new ResponseEntity<>(restResponse, HttpStatus.OK);

			} else if (StringUtils.isNotBlank(noListenerStartProcess)) {
				LOGGER.info("Message {} sent, but no listener. Start process {}", signalName, noListenerStartProcess);
				// start new process with variables
				CockpitHttpResponse<Object> startResponse = process_PublicService.startProcessWithVariables(noListenerStartProcess, null, variables);
				if (startResponse.isSuccess()) {
					restResponse.setResult("Process started");
					requestResponse = new ResponseEntity<>(restResponse, HttpStatus.OK);
				}
			} else {
				// Without a fallback process, an undelivered message still answers 200 with no
				// result.
				requestResponse = new ResponseEntity<>(restResponse, HttpStatus.OK);
			}
		}

		userEventLoggingQueue.logActivityEnd(logEntry, restResponse, signalName, null, null);
		return requestResponse;
	}

	@RequestMapping(value = "/process/{processDefinitionKey}/{elementTemplateIdentifier}/actions", method = RequestMethod.GET)
	public ResponseEntity<?> getProcessActions(@PathVariable String processDefinitionKey, @PathVariable String elementTemplateIdentifier, @RequestBody(required = false) String requestBody) {

		HttpStatus httpStatus = HttpStatus.NOT_FOUND;

		List<CockpitFormAction> processFormActions = Lists.newArrayList();

		// Get subservices for process
		IPROCESS_ProcessDescription processDescription = process_PublicService.getProcessDescription(processDefinitionKey);

		if (processDescription != null) {
			// Element templates are fetched by the description's id. The answer is 200 whenever
			// that list is non-empty, even when no template matches the identifier.
			List<ProcessDesignerElementTemplate> servicesList = process_PublicService.getElementTemplatesForProcess(processDescription.getId(), true);

			if (servicesList != null && !servicesList.isEmpty()) {

				httpStatus = HttpStatus.OK;

				for (ProcessDesignerElementTemplate template : servicesList) {

					// only include into form if matching
					if (StringUtils.equals(template.getId().replace("::", ""), elementTemplateIdentifier)) {

						// A template matches when its id with all "::" removed equals the
						// identifier, and its entity is the text between the first two "::"
						// markers. For example, id X::E::Y compares as XEY and has entity E.
						String entity = StringUtils.substringBetween(template.getId(), "::", "::");

						// Descriptions get two actions, one opening the modeller in the main area
						// and one opening a dashboard in the sidebar. Roles get a dashboard. Any
						// other entity gets an open-object action in the sidebar.
						switch (entity) {
						case "module_1_1-process-process_processdescription":
							CockpitFormAction formAction = new CockpitFormAction();
							formAction.setName("Open Process " + template.getName());
							formAction.setTarget(USERXPActionTarget.main);
							formAction.setType(USERXPActionType.openProcessModeller);
							formAction.setIcon("book");
							formAction.addOverrideParam("asChild", true);
							formAction.setObjid(template.getCockpitId());
							processFormActions.add(formAction);

							formAction = new CockpitFormAction();
							formAction.setName("View Process " + template.getName());
							formAction.setTarget(USERXPActionTarget.sidebar);
							formAction.setType(USERXPActionType.openDashboard);
							formAction.setObjid("PROCESSDESCRIPTION");
							formAction.setIcon("edit");
							formAction.addOverrideParam("objEntity", entity);
							formAction.addOverrideParam("objObjId", template.getCockpitId());
							processFormActions.add(formAction);
							break;

						case "module_1_1-process-process_role":
							formAction = new CockpitFormAction();
							formAction.setName("View Role " + template.getName());
							formAction.setTarget(USERXPActionTarget.sidebar);
							formAction.setType(USERXPActionType.openDashboard);
							formAction.setObjid("PROCESSROLE");
							formAction.setIcon("edit");
							formAction.addOverrideParam("objEntity", entity);
							formAction.addOverrideParam("objObjId", template.getCockpitId());
							processFormActions.add(formAction);

							break;

						default:
							formAction = new CockpitFormAction();
							formAction.setName("Open " + template.getName());
							formAction.setTarget(USERXPActionTarget.sidebar);
							formAction.setType(USERXPActionType.openObject);
							formAction.setEntity(entity);
							formAction.setObjid(template.getCockpitId());
							formAction.addOverrideParam("asChild", true);
							formAction.setIcon("edit");
							processFormActions.add(formAction);
						}
					}
				}
			}
		}

		CockpitRestResponse<List<CockpitFormAction>> processActionResponse = new CockpitRestResponse<>();
		processActionResponse.setResult(processFormActions);

		return new ResponseEntity<>(processActionResponse, httpStatus);
	}

	@RequestMapping(value = "/process/{entity}/{id}/annotatedmodel", method = RequestMethod.GET)
	public ResponseEntity<?> getAnnotatedProcessModel(@PathVariable String entity, @PathVariable String id, @RequestBody(required = false) String requestBody) {

		// Returns the BPMN XML of a description's model together with annotations for the diagram.
		// Call activities with documentation or a called element get a title, tooltip and element
		// id. For the execution store entity, history entries add progress annotations. A failed
		// description lookup returns the initial bare 404.
		HttpStatus httpStatus = HttpStatus.NOT_FOUND;

		ResponseEntity<?> requestResponse = new ResponseEntity<>(httpStatus);
		CockpitRestResponse<CockpitProcessModelWithAnnotation> annotatedModelResponse = new CockpitRestResponse<>();

		CockpitProcessModelWithAnnotation annotatedModel = new CockpitProcessModelWithAnnotation();

		CockpitRestResponse<IPROCESS_ProcessDescription> description = getProcessManagement().getProcessDescription(id, false);

		if (description.isSuccessWithResult()) {
			httpStatus = HttpStatus.OK;

			// from process description
			if (description.getResult() != null && description.getResult().getProcessmodel() != null) {

				annotatedModel.setBpmn(description.getResult().getProcessmodel().getBpmn_xml());
				// The stored BPMN is parsed into a DOM and queried by XPath. The prefix main
				// stands for the BPMN model namespace and camunda for the Camunda extension
				// namespace.
				Document document = XmlUtils.getDocument(annotatedModel.getBpmn());

				List<CockpitProcessAnnotation> annotations = Lists.newArrayList();
				List<CockpitFormAction> formActionsList = Lists.newArrayList();

				// parse doc root definition
				Map<String, String> namespaces = Maps.newHashMap();
				namespaces.put("camunda", "http://camunda.org/schema/1.0/bpmn");
				namespaces.put("main", "http://www.omg.org/spec/BPMN/20100524/MODEL");

				// find all subnodes and extract information
				NodeList callActivityNodes = XmlUtils.getNodeList(document, "//main:callActivity", namespaces);

				if (callActivityNodes != null) {

					for (int i = 0; i <= callActivityNodes.getLength(); i++) {

						Node node = callActivityNodes.item(i);

						if (node != null) {

							formActionsList = Lists.newArrayList();

							CockpitProcessAnnotation annotation = new CockpitProcessAnnotation();

							String elementId = XmlUtils.getAttributeValue(node, "id", namespaces);
							String nodeName = XmlUtils.getAttributeValue(node, "name", namespaces);
							String calledElement = XmlUtils.getAttributeValue(node, "calledElement", namespaces);
							String docuNodeValue = XmlUtils.getValue(node, "documentation", namespaces);

							// if documentation or calledElement present
							if (StringUtils.isNotBlank(docuNodeValue) || StringUtils.isNotBlank(calledElement)) {
								annotation.setTitle(nodeName);

								if (StringUtils.isNotBlank(docuNodeValue)) {
									annotation.setTooltipText(docuNodeValue);
								}

								annotation.setElementId(elementId);

								calledElement = null;
								// add action to open subprocess
								if (StringUtils.isNotBlank(calledElement)) {

									IPROCESS_ProcessDescription processDescription = process_PublicService.getProcessDescription(calledElement);

									if (processDescription != null) {
										Map<String, Object> overrideParams = Maps.newHashMap();

										overrideParams.put("processId", processDescription.getProcessid());

										CockpitFormAction formAction = CockpitActionUtils.openDashboard("Anzeigen", "home", "C365_PROCESSESAPPX::PROCEXADMIN", overrideParams);
										formAction.setTarget(USERXPActionTarget.sidebar);
										formActionsList.add(formAction);

										// find process activity treeItem for node to open from
										for (IPROCESS_Activity processActivity : description.getResult().getProcessactivities()) {
											if (StringUtils.equals(elementId, processActivity.getActivityid())) {
												formAction = CockpitActionUtils.openObject(processActivity, USERXPActionTarget.sidebar, "Details", "home");
												formActionsList.add(formAction);
											}
										}

										if (processDescription.getProcesslevel() != null) {
											if (PROCESS_LevelGroup.TECHNICAL.equals(processDescription.getProcesslevel().getLevelGroup())) {

												formAction = CockpitActionUtils.startProcess(processDescription, USERXPActionTarget.main, "Start", "play");

												formActionsList.add(formAction);
											}
										}
										formActionsList.add(formAction);
										annotation.setFormActions(formActionsList);
									}
								}

								annotations.add(annotation);
							}
						}
					}
				}

				// History entries come from the facade cast to ICockpitHistory. Entries whose item
				// identifier contains an underscore become annotations. In-progress and completed
				// entries get different highlight colours, and the tooltip lists start or
				// completion time, the assignment and the change set as HTML lines.
				if (StringUtils.equalsIgnoreCase(entity, "module_1_1-procex-procex_executionstore")) {

					// get history entries
					ICockpitHistory historyBean = (ICockpitHistory) getProcessManagement();
					List<CockpitHistoryEntry> historyEntries = historyBean.getHistoryEntries(entity, id, null, null, null, null, CockpitResultsLayout.COMPACTLIST);

					for (CockpitHistoryEntry historyEntry : historyEntries) {

						if (StringUtils.contains(historyEntry.getForItemIdentifier(), "_")) {
							StringBuilder toolTipBuilder = new StringBuilder();

							CockpitProcessAnnotation annotation = new CockpitProcessAnnotation();
							annotation.setTitle(historyEntry.getName());
							annotation.setElementId(historyEntry.getForItemIdentifier());

							annotation.setFormActions(formActionsList);

							if (historyEntry.isInProgress()) {
								annotation.setHighlightColorCode("006BCB");
								toolTipBuilder.append("<b>In Progress</b><br />");
								if (historyEntry.getTimestampFrom() != null) {
									toolTipBuilder.append("Started: " + DateUtils.getDateTimeFormatted(historyEntry.getTimestampFrom()) + "<br />");
								}
							} else {
								annotation.setHighlightColorCode("32CD32");
								if (historyEntry.getTimestampTo() != null) {
									toolTipBuilder.append("Completed: " + DateUtils.getDateTimeFormatted(historyEntry.getTimestampTo()) + "<br />");
								}
							}

							if (historyEntry.getFromAssignment() != null) {
								toolTipBuilder.append("by: " + historyEntry.getFromAssignment().getObjname() + "<br />");
							}

							if (StringUtils.isNotBlank(historyEntry.getChangeSet())) {
								toolTipBuilder.append(historyEntry.getChangeSet());
							}

							annotation.setTooltipText(toolTipBuilder.toString());
							annotation.setTimestamp(historyEntry.getTimestampFrom());

							annotations.add(annotation);
						}

					}
				}

				// A description without a model keeps 404 and returns the empty annotated model as
				// the body.
				annotatedModel.setAnnotations(annotations);
			} else {
				httpStatus = HttpStatus.NOT_FOUND;
			}

			annotatedModelResponse.setResult(annotatedModel);
			requestResponse = new ResponseEntity<>(annotatedModelResponse, httpStatus);
		}

		return requestResponse;
	}

	@RequestMapping(value = "/process/{processDefinitionKey}/form/{formKey}/{attrName}/{action}", method = RequestMethod.POST)
	public ResponseEntity<?> getFormFieldActionWithBody(@PathVariable String processDefinitionKey, @PathVariable String formKey, @PathVariable String attrName, @PathVariable String action, @RequestBody(required = false) String searchBody, @RequestParam(required = false) String client) {
		// The unversioned POST variant passes an empty version, which adds no version suffix to
		// the form cache key.
		return getFormFieldActionWithBody(processDefinitionKey, "", formKey, attrName, action, searchBody, client);
	}

	@RequestMapping(value = "/process/{processDefinitionKey}/{processVersion}/form/{formKey}/{attrName}/{action}", method = RequestMethod.POST)
	public ResponseEntity<?> getFormFieldActionWithBody(@PathVariable String processDefinitionKey, @PathVariable String processVersion, @PathVariable String formKey, @PathVariable String attrName, @PathVariable String action, @RequestBody(required = false) String searchBody, @RequestParam(required = false) String client) {

		// The search body is read into a CockpitSearch through the base class, and only its query
		// string is passed on.
		CockpitSearch queryObject = getQueryString(searchBody, null);

		String queryString = queryObject.getQueryString();
		return getFormFieldAction(processDefinitionKey, processVersion, formKey, attrName, action, queryString, client);

	}

	@RequestMapping(value = "/process/{processDefinitionKey}/form/{formKey}/{attrName}/{action}", method = RequestMethod.GET)
	public ResponseEntity<?> getFormFieldAction(@PathVariable String processDefinitionKey, @PathVariable String formKey, @PathVariable String attrName, @PathVariable String action, @RequestParam(required = false, value = "q") String queryString, @RequestParam(required = false) String client) {
		// The unversioned GET variant delegates with an empty version, like its POST counterpart.
		return getFormFieldAction(processDefinitionKey, "", formKey, attrName, action, queryString, client);
	}

	@RequestMapping(value = "/process/{processDefinitionKey}/{processVersion}/form/{formKey}/{attrName}/{action}", method = RequestMethod.GET)
	public ResponseEntity<?> getFormFieldAction(@PathVariable String processDefinitionKey, @PathVariable String processVersion, @PathVariable String formKey, @PathVariable String attrName, @PathVariable String action, @RequestParam(required = false, value = "q") String queryString, @RequestParam(required = false) String client) {

		// Runs a form-field action, such as a search in an association control. It finds the form
		// field definition by form key and attribute name in the process's BPMN forms, parsing and
		// caching them per domain, process and version, and then passes the field to the forms
		// service.
		ILogEntry logEntry = userEventLoggingQueue.logActivity("PROCESSLOG00001_ACTION", processDefinitionKey, action);

		HttpStatus httpStatus = HttpStatus.NOT_FOUND;
		ResponseEntity<?> requestResponse = new ResponseEntity<>(httpStatus);

		CockpitRestResponse<String> restResponse = new CockpitRestResponse<>();

		if (!hasAnyRole(logEntry, restResponse)) {
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}

		String processKey = processDefinitionKey;
		String bpmn = null;

		// temporary process key: use the cached BPMN
		if (StringUtils.startsWith(processKey, "tmp_")) {
			// A tmp_ key looks up the description under the key without the prefix. It takes the
			// BPMN from the BPMN cache under the full key: for example, tmp_ORDER reads
			// description ORDER and cached BPMN tmp_ORDER.
			processKey = StringUtils.substringAfter(processKey, "tmp_");
			bpmn = appCache.getBpmnCache().getIfPresent(processDefinitionKey);

		}

		// lookup process data
		CockpitRestResponse<IPROCESS_ProcessDescription> description = getProcessManagement().getProcessDescription(processKey, false);

		if (description.isSuccessWithResult() && description.getResult().getProcessmodel() != null) {

			// get forms for process description
			String uniqueIdentifier = userContext.getClientDomainCode() + "_" + description.getResult().getProcessid();

			// The cache key is the domain code and process id joined by an underscore, with a
			// numeric version appended the same way: domain D, process ORDER and version 3 give
			// D_ORDER_3. A non-numeric version is logged and ignored.
			if (StringUtils.isNotBlank(processVersion)) {
				if (StringUtils.isNumeric(processVersion)) {
					uniqueIdentifier = uniqueIdentifier + "_" + processVersion;
				} else {
					LOGGER.warn("Requested process version {} for {} is not numeric", processVersion, processKey);
				}
			}

			Map<String, IFORMSFormDefinition> processForms = (Map<String, IFORMSFormDefinition>) appCache.getProcessFormFieldCache().getIfPresent(uniqueIdentifier);

			// The BPMN is parsed only on a cache miss, and a cached map for the identifier is used
			// as it is. Without cached or temporary BPMN, the model's current XML is parsed.
			if (processForms == null) {

				if (StringUtils.isBlank(bpmn)) {
					bpmn = description.getResult().getProcessmodel().getBpmn_xml();
					LOGGER.info("{}: Reading current version of BPMN as processForms is not defined", uniqueIdentifier);
				}

				if (StringUtils.isNotBlank(bpmn)) {
					try {
						// read BPMN as stream
						InputStream is = new ByteArrayInputStream(bpmn.getBytes(StandardCharsets.UTF_8));

						// extract forms from BPMN
						processForms = getProcessManagement().getProcessForms(is);

						// store forms as cache
						appCache.getProcessFormFieldCache().put(uniqueIdentifier, processForms);
						LOGGER.debug("{}: Put {} forms for ", uniqueIdentifier, processForms.size());
						is.close();

					} catch (Exception e) {
						LOGGER.error("Error when processing form", e);
					}

				} else {
					LOGGER.error("Could not process BPMN for process {} version {} as not returned", processDefinitionKey, processVersion);
				}
			} else {
				LOGGER.debug("{}: Found {} forms", uniqueIdentifier, processForms);
			}

			// get form field to use for ACTION
			IFORMSFormFieldDefinition formField = null;

			if (processForms != null && !processForms.isEmpty()) {

				boolean formFound = false;

				for (Map.Entry<String, IFORMSFormDefinition> processForm : processForms.entrySet()) {

					// Only the form whose key equals formKey is searched, starting at depth 0. An
					// unknown form key is logged and leaves formField null.
					if (StringUtils.equals(processForm.getKey(), formKey)) {

						// get form field for attribute name
						formField = getFormField(processForm.getValue(), attrName, 0);

						formFound = true;

						break;
					}
				}

				if (!formFound) {

					LOGGER.info("{}: Form {} not found", uniqueIdentifier, formKey);

				}
			}

			UserContextClientType clientType = userContext.getClientType();
			// A client parameter naming a UserContextClientType, compared in upper case, overrides
			// the context's client type. Unknown names fall back to the context value.
			if (StringUtils.isNotBlank(client)) {
				try {
					clientType = UserContextClientType.valueOf(client.toUpperCase());
				} catch (Exception e) {
					// ignore - use default
				}
			}

			// A missing field is logged but still passed to performAction as null.
			if (formField == null) {
				LOGGER.error("Form field {} for process {} verison {} is empty", attrName, processDefinitionKey, processVersion);
			}

			CockpitRestResponse<?> dataResult = cockpitFormsService.performAction(processDefinitionKey, formKey, formField, clientType, action, queryString);
			httpStatus = HttpStatus.OK;
			requestResponse = new ResponseEntity<>(dataResult, httpStatus);
		} else {
			requestResponse = returnErrorMessage("Process " + processDefinitionKey + " does not exist");
		}

		return requestResponse;

	}

	/**
	 * check form definition for attribute name and return corresponding formfied definition
	 * 
	 * @param formDefinition
	 * @param attrName
	 * @param level
	 * @return
	 */
	private IFORMSFormFieldDefinition getFormField(IFORMSFormDefinition formDefinition, String attrName, int level) {

		IFORMSFormFieldDefinition formField = null;

		// The search stops past depth 10 and returns null. This bounds the recursion for subforms
		// nested into each other.
		if (level > 10) {
			LOGGER.warn("Potential recursion found!");
			return formField;
		}

		// Fields are scanned in order, and a non-matching field with a subform is searched
		// recursively before its next sibling. The first match in that depth-first order wins, so
		// a match inside the first field's subform beats a top-level match that comes later.
		for (IFORMSFormFieldDefinition formsFormField : formDefinition.getFormFields()) {
			if (StringUtils.equals(formsFormField.getItemIdentifier(), attrName)) {
				formField = formsFormField;
				break;
			} else {
				if (formsFormField.getFieldSubform() != null) {

					int newlevel = level + 1;
					// recursive look for form field depth search
					formField = getFormField(formsFormField.getFieldSubform(), attrName, newlevel);

					if (formField != null) {
						break;
					}
				}
			}
		}
		return formField;
	}

	@RequestMapping(value = "/process/{processDefinitionKey}", method = RequestMethod.DELETE)
	public ResponseEntity<?> deleteProcessInstance(@PathVariable String processDefinitionKey, @RequestBody(required = false) String requestBody) {

		ILogEntry logActivity = userEventLoggingQueue.logActivity("PROCESSLOG00001_DELETE", processDefinitionKey);
		CockpitRestResponse<String> restResponse = new CockpitRestResponse<>();
		// Deletes the whole process description named by the key, not a single execution, and
		// requires the admin role.
		if (!hasAdminRole(logActivity, restResponse)) {
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}

		// get process definition
		CockpitRestResponse<IPROCESS_ProcessDescription> processDescription = getProcessManagement().getProcessDescription(processDefinitionKey, false);

		// An unknown key answers 404 with the lookup response itself as the body.
		if (!processDescription.isSuccessWithResult()) {
			return new ResponseEntity<>(processDescription, HttpStatus.NOT_FOUND);
		}

		CockpitRestResponse<Object> deleteResult = process_PublicService.delete(processDescription);

		return new ResponseEntity<>(deleteResult, HttpStatus.OK);
	}

	@RequestMapping(value = "/process/{processDefinitionKey}/{processInstanceKey}/delete", method = RequestMethod.POST)
	public ResponseEntity<?> deleteProcessExecutionInstancePost(@PathVariable String processDefinitionKey, @PathVariable String processInstanceKey, @RequestBody(required = false) String requestBody) {
		// Same behaviour as the DELETE mapping below, reachable through POST.
		return deleteProcessExecutionInstance(processDefinitionKey, processInstanceKey, requestBody);
	}

	@RequestMapping(value = "/process/{processDefinitionKey}/{processInstanceKey}", method = RequestMethod.DELETE)
	public ResponseEntity<?> deleteProcessExecutionInstance(@PathVariable String processDefinitionKey, @PathVariable String processInstanceKey, @RequestBody(required = false) String requestBody) {

		ILogEntry log = userEventLoggingQueue.logActivity("PROCESSLOG00001_DELETEINSTANCE", processDefinitionKey);
		// A null key throws from the precondition after the activity was opened and before the
		// role check.
		Preconditions.checkNotNull(processDefinitionKey);
		Preconditions.checkNotNull(processInstanceKey);

		CockpitRestResponse<String> restResponse = new CockpitRestResponse<>();
		if (!hasAdminRole(log, restResponse)) {
			return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
		}

		// get running process instance
		Optional<IPROCEX_ExecutionStore> process = process_PublicService.getProcessesByProcessDescription(processDefinitionKey).stream().filter(p -> processInstanceKey.equals(p.getId())).findFirst();

		// An execution found among the description's running executions is deleted as an object.
		// Otherwise the instance key is passed to delete on its own.
		CockpitRestResponse<Object> deleteResult = null;
		if (!process.isPresent()) {
			deleteResult = process_PublicService.delete(processInstanceKey);
		} else {
			deleteResult = process_PublicService.delete(process.get());
		}

		// Success answers 200 with a SUCCESS notify. Failure answers 403 with a DANGER notify that
		// carries the delete result's message.
		if (deleteResult.isSuccess()) {
			CockpitFormAction formAction = new CockpitFormAction();
			formAction.setType(USERXPActionType.notify);
			formAction.setName("Successfully deleted instance.");
			formAction.setStyle("SUCCESS");
			deleteResult.addPostFormAction(formAction);
			return new ResponseEntity<>(deleteResult, HttpStatus.OK);
		}

		CockpitFormAction formAction = new CockpitFormAction();
		formAction.setType(USERXPActionType.notify);
		formAction.setName(deleteResult.getMessage());
		formAction.setStyle("DANGER");
		deleteResult.addPostFormAction(formAction);

		return new ResponseEntity<>(deleteResult, HttpStatus.FORBIDDEN);
	}

	/**
	 * Handlers use this getter to reach the facade instead of reading the field directly.
	 */
	public ICockpitProcessMgmtFacade getProcessManagement() {
		return processManagement;
	}
}
