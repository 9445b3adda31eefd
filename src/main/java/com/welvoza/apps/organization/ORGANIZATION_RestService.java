/*
 * Serves the organization app's REST endpoints under /rest. They return an org chart, create
 * business-unit assignments from a JSON body (one at a time or in bulk), stream an assignment's
 * photo, report presence and emit JSON templates. The create endpoints first require the domain
 * admin role through CockpitSecurityService, then parse the body with GsonCockpit. They pass each
 * parsed entry to ORGANIZATION_PublicService.createAssignment and convert the result to an adapter
 * object. The org chart and both create endpoints open a log entry with
 * UserEventLoggingQueue.logActivity and close it with logActivityEnd just before building or
 * returning the response.
 */
package com.welvoza.apps.organization;

import com.welvoza.apps.content.model.CONTENT_DocumentWithStream;
import com.welvoza.apps.content.service.CONTENT_Service;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentClass;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.audit_modificationevent.AUDIT_ModificationEvent;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_objectevent.AUDITLOG_ObjectEvent;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.FileUtils;
import com.welvoza.server.core.utils.logging.CockpitEventLogging;
import com.welvoza.server.core.utils.security.CockpitSecurityService;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.ObjectRefAction;
import io.promind.adapter.facade.model.apps.organizationapp.BusinessUnitAssignment;
import io.promind.adapter.facade.model.apps.organizationapp.BusinessUnitAssignmentList;
import io.promind.adapter.facade.model.apps.organizationapp.UserPresenceStatus;
import io.promind.adapter.facade.model.forms.ICockpitMetaData;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.help.ParameterDataType;
import io.promind.adapter.facade.model.help.ParameterType;
import io.promind.adapter.facade.model.orgchart.CockpitOrgChart;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.Audience;
import io.promind.logging.model.LogLevel;
import io.promind.logging.model.Severity;
import io.promind.utils.DateUtils;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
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

@Controller
@Transactional
@RequestMapping ("/rest")
public class ORGANIZATION_RestService extends CockpitRestServerBase

{

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(ORGANIZATION_RestService.class);

    // Used only to locate the client domain data folder for the bulk request dump.
    @Autowired
    private UserContextUtil         userContext;

    // Performs the role checks that gate assignment creation and the template action.
    @Autowired
    private CockpitSecurityService cockpitSecurityService;

    // Records user-facing security errors and the received-assignment sensor counters.
    @Autowired
    private CockpitEventLogging cockpitEventLogging;

    // Does the domain work: org chart building, assignment creation, photo and presence lookup.
    @Autowired
    private ORGANIZATION_PublicService organization_PublicService;

    @Autowired
    private UserEventLoggingQueue userEventLoggingQueue;

    // Resolves the photo reference into downloadable bytes and metadata.
    @Autowired
    private CONTENT_Service content_Service;

    @Override
    public Help getHelp (
    )
    {
        // Each help entry takes a German title and description followed by the English pair;
        // content is reassigned so parameters attach to the most recently added endpoint.
        Help help = new Help("organizationapp", "Organisations App", "Anpassen der Aufbau- und Ablauforganisation", "Organisational App", "Provides services for managing the organisational structure");
        HelpContent content = help.addEndpointHelp("/organizationapp/assignment", HelpMethodContentTypes.POST,
                                                   HelpContentContentType.JSON, "Erstellt einen neuen Benutzer in einer Business Unit",
                                                   "Gibt den Rolleneintrag zurück", "Creates a new user in the business unit",
                                                   "Returns the role assignment");
        // The POST assignment entry above gets no parameters; parameters from here on belong to
        // the photo endpoint.
        content = help.addEndpointHelp("/organizationapp/assignment/{id}/photo", HelpMethodContentTypes.GET, HelpContentContentType.JSON,
                                       "Foto der Rolle", "Liefer die Referenz zum Foto der Rolle", "Role of photo",
                                       "Returns reference to role of photo");
        // The id path parameter is marked required, while params is an optional query value passed
        // through to the content download.
        content.addParameter(getDefaultParameter("id", true));
        content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "params", false, null, "Paramter",
                             "Durch Angabe des Parameters kann eine Vorverarbeitung erfolgen. zB durch 100x100 wird ein Bild in dieser Größe zurückgegeben",
                             "Preprocess Params",
                             "By requesting the content with the optional params parameter, the service preprocesses the response. e.g. by passing in 100x100 the returned image will be returned with this size.");
        content = help.addEndpointHelp("/organizationapp/assignment/template", HelpMethodContentTypes.GET, HelpContentContentType.JSON,
                                       "Business Unit Assignment Vorlage", "JSON Template für ein Assignment", "Business Unit Assignment Template",
                                       "JSON Template for creating or updating business unit assignments");
        // The for query parameter defaults to an empty string, which getAction treats as a request
        // for the full person template.
        content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "for", false, "", "Vorlage für",
                             "Soll die Vorlage für eine Person (leerer Wert) oder eine Stelle im Organigramm (businessUnit) erstellt werden",
                             "Template for", "Do we need a template for a person (empty value) or a position in the org chart (businessUnit)");

        content = help.addEndpointHelp("/organizationapp/orgchart", HelpMethodContentTypes.GET, HelpContentContentType.JSON,
                                       "Gibt das Organigramm für die Oragnisation zurück",
                                       "Wird keine Organization ID übergeben, so wird das Organigramm für die aktuelle Organisation zurückgege",
                                       "Return organizational chart",
                                       "If no organization ID is passed in, the org chart for the current default organization is returned.");
        content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "for", false, "", "Organigramm für Stelle",
                             "Gibt das Organigramm aus Sicht einer Stelle zurück", "Org chart for assignment", "Return org chart for assignment");

        return help;
    }

    // Checks the caller against the required roles of the assignment class metadata rather than a
    // fixed role; on failure it copies the security service's response text into responseObject so
    // the caller can return it with 403.
    private boolean isAuthorized (
        final ILogEntry logEntry, final CockpitRestResponse<?> responseObject
    )
    {
        // check if authorized
        final ICockpitMetaData metaData = new ORGANIZATION_AssignmentClass();
        CockpitHttpResponse<IBASEObject> authorizedResponse = this.cockpitSecurityService.isAuthorized(logEntry, metaData.getRequiredRoles());

        if (!authorizedResponse.isSuccess()) {
            // not authorized
            responseObject.setMessage(authorizedResponse.getResponse());
            return false;
        }
        return true;
    }

    // ==================================================================================================
    // ORG CHART
    // ==================================================================================================

    @RequestMapping (
        value = "/organizationapp/orgchart",
        method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<CockpitOrgChart>> getOrgChart (
            @RequestParam (
                    required = false,
                    value = "for")
            final String forAssignmentId,
            @RequestParam (
                    required = false)
            final String organizationObjId
    )
    {
        // Identifies this endpoint in the activity log; the for value is logged as the entry's
        // payload.
        final String endpointIdentifier = "ORGANIZATION.ORGCHART[GET]";
        final ILogEntry logEntry = this.userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.TRACE, forAssignmentId);

        // Starts as FORBIDDEN, so a null org chart yields 403 with an empty CockpitRestResponse
        // rather than 404.
        HttpStatus status = HttpStatus.FORBIDDEN;
        CockpitOrgChart orgChart = null;
        // A blank or missing for parameter selects the organization-wide chart; otherwise the
        // three-argument variant builds the chart around the given assignment.
        if (StringUtils.isBlank(forAssignmentId)) {
            orgChart = this.organization_PublicService.getOrgChart(organizationObjId);
        } else {
            orgChart = this.organization_PublicService.getOrgChart(organizationObjId, true, forAssignmentId);
        }

        CockpitRestResponse<CockpitOrgChart> restResponse = new CockpitRestResponse<CockpitOrgChart>();
        if (orgChart != null) {
            restResponse.setResult(orgChart);
            status = HttpStatus.OK;
        }
        ResponseEntity<CockpitRestResponse<CockpitOrgChart>> response = new ResponseEntity<CockpitRestResponse<CockpitOrgChart>>(restResponse, status);
        // The log entry is closed before the response is returned, with the same response object
        // that goes to the client.
        this.userEventLoggingQueue.logActivityEnd(logEntry, restResponse, null);
        return response;
    }

    // ==================================================================================================
    // ASSIGNMENT to GROUP
    // ==================================================================================================

    @RequestMapping (
        value = "/organizationapp/assignment",
        method = RequestMethod.POST)
    public ResponseEntity<CockpitRestResponse<IBASEObject>> createAssignment (
            @RequestBody
            final String assignment
    )
    {
        final String endpointIdentifier = "ORGANIZATION.CREATEASSIGNMENT[POST]";
        final ILogEntry logEntry = this.userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO, assignment);

        // Defaults make every unhandled path a 403 with a null body: failed role check, blank
        // body, or a body that Gson parses to null such as the literal null.
        HttpStatus status = HttpStatus.FORBIDDEN;
        CockpitRestResponse<IBASEObject> restResponse = null;
        // only allowed for domain admins
        final List<String> requiredRoles = Lists.newArrayList();
        // Creation is restricted to the domain admin role; a failed check also pushes error
        // SECURITY000001 with a localized message to the user.
        requiredRoles.add("APP::1_1::DOMAINADMIN");
        CockpitHttpResponse<IBASEObject> authorizedResponse = this.cockpitSecurityService.isAuthorized(logEntry, requiredRoles);
        if (!authorizedResponse.isSuccess()) {
            this.cockpitEventLogging.addErrorForUser(null, "SECURITY000001", ResourcesUtil.getPropertyValue("App_DOMAINADMIN"));
        } else if (StringUtils.isNotBlank(assignment)) {
            try {
                BusinessUnitAssignment assignmentObject = GsonCockpit.createDefault().fromJson(assignment, BusinessUnitAssignment.class);
                if (assignmentObject != null) {
                    // Counts one received assignment before creation is attempted, so the sensor
                    // also counts requests whose creation later throws.
                    this.cockpitEventLogging.addSensorValue(null, Audience.TECH, Severity.INFO, true, null, AUDITLOG_ObjectEvent.SUCCESS, AUDIT_ModificationEvent.CREATED,
                                                            null, "ORGANIZATION-ASSIGNMENT-RECEIVED[SUM]", 1);

                    // Any exception from parsing, creation or conversion is caught below and
                    // turned into a 500 with a null body.
                    IBASE_Object createdAssignment = this.organization_PublicService.createAssignment(assignmentObject);
                    IBASEObject convertedResult = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(createdAssignment);

                    // If conversion yields null, status still becomes 200 but the body stays null.
                    if (convertedResult != null) {
                        restResponse = new CockpitRestResponse<IBASEObject>();
                        restResponse.setResult(convertedResult);
                        restResponse.setSuccess(true);
                    }
                    status = HttpStatus.OK;
                }
            } catch (Exception e) {
                LOGGER.error("Create assignment failed", e);
                status = HttpStatus.INTERNAL_SERVER_ERROR;
            }
        }
        // Unlike the other endpoints, the raw request body is also passed to the log entry's end
        // record.
        this.userEventLoggingQueue.logActivityEnd(logEntry, restResponse, null, assignment, null);
        return new ResponseEntity<CockpitRestResponse<IBASEObject>>(restResponse, status);
    }

    @RequestMapping (
        value = "/organizationapp/assignment/{id}/photo",
        method = RequestMethod.GET)
    public ResponseEntity<byte[]> getAssignmentImage (
        final HttpServletResponse response, @PathVariable
        final String id,
            @RequestParam (
                    required = false)
            final String params
    )
    {
        // Default result is 404 with no body; it is replaced only when a photo reference, its
        // content and a parseable MIME type are all found.
        HttpStatus status = HttpStatus.NOT_FOUND;
        byte[] restResponse = null;
        ResponseEntity<byte[]> responseEntity = new ResponseEntity<byte[]>(restResponse, status);

        final ObjectRef assignmentPhoto = this.organization_PublicService.getAssignmentPhoto(id);
        if (assignmentPhoto != null) {
            // The optional params string, such as 100x100 in the help text, is forwarded to the
            // download so the service can preprocess the image.
            CONTENT_DocumentWithStream content = this.content_Service.handleDownload(assignmentPhoto.getCockpitId(), params, null, null, false, false);

            if (content != null) {
                final HttpHeaders headers = new HttpHeaders();
                // Content without metadata or with a blank MIME type is answered with 404 even
                // though bytes were loaded.
                if (content.getMetadata() != null && StringUtils.isNotBlank(content.getMetadata().getMimeType())) {
                    try {
                        MediaType mediaType = MediaType.parseMediaType(content.getMetadata().getMimeType());
                        headers.setContentType(mediaType);
                        // Only the primary type goes onto the servlet response, for example image
                        // for image/png, while the entity headers carry the full media type.
                        response.setContentType(mediaType.getType());
                        responseEntity = new ResponseEntity<byte[]>(content.getContent(), headers, HttpStatus.OK);
                    } catch (Exception e) {
                        // An unparseable MIME type is logged and the earlier 404 entity is
                        // returned.
                        LOGGER.warn("Error in assignment {} content", id, e);
                    }
                } else {
                    responseEntity = new ResponseEntity<byte[]>(null, headers, HttpStatus.NOT_FOUND);
                }
            }
        }
        return responseEntity;
    }

    @RequestMapping (
        value = "/organizationapp/assignment/{id}/presence",
        method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<UserPresenceStatus>> getAssignmentPresence (
        final HttpServletResponse response, @PathVariable
        final String id,
            @RequestParam (
                    required = false)
            final String params
    )
    {
        // Always answers 200, wrapping whatever the service returns, including null, without a
        // role check or activity log entry.
        HttpStatus status = HttpStatus.OK;
        final UserPresenceStatus userPresence = this.organization_PublicService.getAssignmentPresence(id);
        final CockpitRestResponse<UserPresenceStatus> restResponse = new CockpitRestResponse<UserPresenceStatus>(userPresence);
        return new ResponseEntity<CockpitRestResponse<UserPresenceStatus>>(restResponse, status);

    }

    @RequestMapping (
        value = "/organizationapp/assignment/bulk",
        method = RequestMethod.POST)
    public ResponseEntity<CockpitRestResponse<List<IBASEObject>>> createAssignmentBulk (
            @RequestBody
            final String assignment
    )
    {
        final String endpointIdentifier = "ORGANIZATION.CREATEASSIGNMENTBULK[POST]";
        // Logs the flag true as the entry's payload instead of the request body; the body is
        // written to a file below.
        final ILogEntry logEntry = this.userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO, true);

        HttpStatus status = HttpStatus.FORBIDDEN;
        CockpitRestResponse<List<IBASEObject>> restResponse = null;

        // only allowed for domain admins
        final List<String> requiredRoles = Lists.newArrayList();
        requiredRoles.add("APP::1_1::DOMAINADMIN");
        CockpitHttpResponse<IBASEObject> authorizedResponse = this.cockpitSecurityService.isAuthorized(logEntry, requiredRoles);
        if (!authorizedResponse.isSuccess()) {
            this.cockpitEventLogging.addErrorForUser(null, "SECURITY000001", ResourcesUtil.getPropertyValue("App_DOMAINADMIN"));
        } else if (StringUtils.isNotBlank(assignment)) {
            try {

                // Writes the raw body to tmp/<day>/createAssignmentBulk/<HH-mm-ss-SSS>.json under
                // the client domain data path, for example 14-05-09-123.json; a failed write is
                // logged without the exception and does not stop processing.
                FileUtils.dumpStringToFile(assignment,
                                           this.userContext.getClientDomainDataPath() + "tmp/"
                                           + DateUtils.getDateFormatted(DateUtils.now(), "yyyy-MM-dd") + "/createAssignmentBulk/"
                                           + DateUtils.getDateFormatted(DateUtils.now(), "HH-mm-ss-SSS") + ".json");
            } catch (Exception e) {
                LOGGER.error("Error writing dump");
            }

            try {
                BusinessUnitAssignmentList assignmentObjectList = GsonCockpit.createDefault().fromJson(assignment, BusinessUnitAssignmentList.class);
                if (assignmentObjectList != null) {
                    // The sensor is increased by the number of parsed entries, regardless of how
                    // many are later created.
                    this.cockpitEventLogging.addSensorValue(null, Audience.TECH, Severity.INFO, true, null, AUDITLOG_ObjectEvent.SUCCESS, AUDIT_ModificationEvent.CREATED,
                                                            null, "ORGANIZATION-ASSIGNMENT-BULK-RECEIVED[SUM]", assignmentObjectList.size());
                    List<IBASEObject> resultList = Lists.newArrayList();
                    // business units first, then the remaining assignments
                    for (BusinessUnitAssignment assignmentObject : assignmentObjectList) {
                        if (assignmentObject.isBusinessUnit()) {
                            processAssignment(assignmentObject, resultList);
                        }
                    }

                    // Counts converted units only; a unit whose conversion returned null is not
                    // counted. With 3 units and 5 persons where one person converts to null, the
                    // message reads 3 business units, 4 assignments.
                    int businessUnits = resultList.size();

                    for (BusinessUnitAssignment assignmentObject : assignmentObjectList) {
                        if (!assignmentObject.isBusinessUnit()) {
                            processAssignment(assignmentObject, resultList);
                        }
                    }

                    int assignments = resultList.size() - businessUnits;
                    // The result list is always non-null; the created objects are counted for the
                    // message but not set as the response result.
                    if (resultList != null && !resultList.isEmpty()) {
                        restResponse = new CockpitRestResponse<List<IBASEObject>>();
                        restResponse.setMessage(businessUnits + " business units, " + assignments + " assignments");
                        restResponse.setSuccess(true);
                        status = HttpStatus.OK;
                    } else {
                        restResponse = new CockpitRestResponse<List<IBASEObject>>();
                        restResponse.setSuccess(false);
                        restResponse.setMessage("No assignments passed in");
                        status = HttpStatus.FORBIDDEN;
                    }
                }
            } catch (Exception e) {
                // An exception mid-loop leaves restResponse null and returns 500; entries
                // processed before it were already passed to createAssignment.
                LOGGER.error("Bulk failed", e);
                status = HttpStatus.INTERNAL_SERVER_ERROR;
            }
        }
        this.userEventLoggingQueue.logActivityEnd(logEntry, restResponse, null);
        return new ResponseEntity<CockpitRestResponse<List<IBASEObject>>>(restResponse, status);
    }

    // Creates one assignment and appends its adapter form to resultList; null conversions are
    // skipped, which is what the bulk counts rely on.
    private void processAssignment (
        BusinessUnitAssignment assignmentObject, List<IBASEObject> resultList
    )
    {
        IBASE_Object createdAssignment = this.organization_PublicService.createAssignment(assignmentObject);
        IBASEObject convertedResult = CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(createdAssignment);
        if (convertedResult != null) {
            resultList.add(convertedResult);
        }
    }

    @RequestMapping (
        value = "/organizationapp/assignment/{action}",
        method = RequestMethod.GET)
    public ResponseEntity<?> getAction (
        @PathVariable (value = "action")
        String action,
            @RequestParam (
                    required = false,
                    value = "for")
            final String forType
    )
    {
        final String endpointIdentifier = "ORGANIZATION.GETACTION[GET]";
        final ILogEntry logEntry = this.userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO, true);

        // Any action other than template falls through the switch and keeps this 404 response
        // without a body.
        HttpStatus httpStatus = HttpStatus.NOT_FOUND;
        ResponseEntity<?> requestResponse = new ResponseEntity<String>(httpStatus);
        final CockpitRestResponse<String> restResponse = new CockpitRestResponse<String>();
        // Authorization runs before the action is inspected, so an unauthorized caller gets 403
        // with the security message even for unknown actions.
        if (!isAuthorized(logEntry, restResponse)) {
            return new ResponseEntity<CockpitRestResponse<String>>(restResponse, HttpStatus.FORBIDDEN);
        }
        // Lower-casing lets Template or TEMPLATE match the case label.
        action = StringUtils.lowerCase(action);

        switch (action) {

            case "template":

                boolean fullTemplate = true;
                // A for value containing businessUnit in any case omits the person fields, giving
                // a template for an org chart position.
                if (StringUtils.containsIgnoreCase(forType, "businessUnit")) {
                    fullTemplate = false;
                }

                final BusinessUnitAssignment assignmentExample = new BusinessUnitAssignment();
                assignmentExample.setContextKey("Identifier for your app");
                assignmentExample.setContextRecordId("The unique ID on your side (for user or business unit)");

                // Each reference is a SETBYCONTEXT placeholder with literal CONTEXT_ID and
                // RECORD_ID texts for the client to replace.
                assignmentExample.setCompanyRef(new ObjectRef(ObjectRefAction.SETBYCONTEXT, "CONTEXT_ID", "RECORD_ID"));
                assignmentExample.setCompanyName("");

                assignmentExample.setBusinessUnitRef(new ObjectRef(ObjectRefAction.SETBYCONTEXT, "CONTEXT_ID", "RECORD_ID"));
                assignmentExample.setBusinessUnitName("The name of the business unit");

                assignmentExample.setParentBusinessUnitRef(new ObjectRef(ObjectRefAction.SETBYCONTEXT, "CONTEXT_ID", "RECORD_ID"));
                assignmentExample.setParentBusiessUnitName("");

                assignmentExample.setPersonRef(new ObjectRef(ObjectRefAction.SETBYCONTEXT, "CONTEXT_ID", "RECORD_ID"));

                if (fullTemplate) {
                    assignmentExample.setFirstname("First name");
                    assignmentExample.setLastname("Last name (required)");
                    assignmentExample.setUsername("Username (optional)");
                    assignmentExample.setPassword("Default password (optional)");
                    assignmentExample.setEmail("E-Mail address (required)");
                    assignmentExample.setUser(true);
                    assignmentExample.setSendWelcomeMail(false);
                }

                final Gson gson = GsonCockpit.createDefaultPrettyPrint();
                String dataResult = null;
                // The two for checks are independent: for=businessUnitBulk yields a list holding
                // one unit-only template, and for=bulk a list holding the full template.
                if (StringUtils.containsIgnoreCase(forType, "bulk")) {
                    final BusinessUnitAssignmentList assignmentBulkExample = new BusinessUnitAssignmentList();
                    assignmentBulkExample.add(assignmentExample);
                    dataResult = gson.toJson(assignmentBulkExample);
                } else {
                    dataResult = gson.toJson(assignmentExample);
                }
                httpStatus = HttpStatus.OK;
                // The template is returned as a pretty-printed JSON string, not wrapped in a
                // CockpitRestResponse like the other endpoints.
                requestResponse = new ResponseEntity<String>(dataResult, httpStatus);
                break;
            default:
                break;
        }

        return requestResponse;
    }

}
