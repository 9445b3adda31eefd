/*
 * Exposes REST endpoints for listing, creating, reading, saving and deleting dashboards, and for
 * reading data for, configuring, adding, cataloguing and deleting widgets. Each handler delegates
 * to the injected widget service and maps the returned CockpitRestResponse success flag to HTTP
 * 200 or 404. The exceptions are saveDashboard, which answers 500 on a parse or service exception,
 * and updateWidgetConfig, which answers 200 once the config form loads. Most handlers bracket the
 * service call with the user event logging queue: they open an entry first and close it with the
 * service response afterwards. Optional JSON bodies carrying override parameters go through one
 * shared converter that yields a string map. getHelp builds a German/English endpoint description
 * for the context help interface, reusing parameter objects across endpoints.
 */
package com.welvoza.apps.system.api;

import com.welvoza.apps.system.dashboard.DASHBOARD_WidgetService;
import com.welvoza.apps.system.model.DashboardsWithActions;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.gson.model.GenericIncomingData;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.dashboard.CockpitDashboard;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.adapter.facade.model.forms.CockpitFormWidget;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.help.HelpParameter;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.ParameterDataType;
import io.promind.adapter.facade.model.help.ParameterType;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.logging.model.Severity;
import io.promind.utils.DateUtils;
import io.promind.utils.JsonUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every mapping below is relative to the /rest prefix, so the dashboard list is served at
 * /rest/dashboardapp/dashboards.
 */
@RestController
@RequestMapping(value = "/rest")
public class DASHBOARD_RestService extends CockpitRestServerBase implements IContextHelp, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Used only for the parse-failure messages and for the warning before the cache-refresh retry.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DASHBOARD_RestService.class);

    /**
     * Every endpoint delegates its actual work to this service; this class only parses input, logs
     * and chooses status codes.
     */
    @Autowired
    private DASHBOARD_WidgetService dashboard_WidgetService;

    /**
     * logActivity returns an ILogEntry that the handler later passes to logActivityEnd or
     * logActivityEndWarn together with the service response, so the open and close calls must stay
     * paired around the service call.
     */
    @Autowired
    private UserEventLoggingQueue userEventLoggingQueue;

    @Override
    public Help getHelp() {
        Help help = new Help("dashboardapp", "Dashboard App", "Dashboards", "Dashboard App", "Dashboard app");
        // The four text arguments are a German title and description followed by an English title
        // and description, a pattern repeated for every endpoint below.
        HelpContent helpContent = help.addEndpointHelp("/dashboardapp/dashboard", HelpMethodContentTypes.GET,
                HelpContentContentType.JSON, "Dashboard für Objekt abfragen", "Gibt das Standarddashboard für ein Objekt zurück",
                "Query default object dashboard", "Return the default dashboard for an object instance");
        // Kept in variables so later endpoints can attach the same parameter objects instead of
        // rebuilding them.
        HelpParameter entityQueryParam = helpContent.addParameter(getDefaultParameter("entityquery", true));
        HelpParameter idQueryParam = helpContent.addParameter(getDefaultParameter("objid", true));
        // The intent parameter is attached only here and is not kept for reuse.
        helpContent.addParameter(getDefaultParameter("intent", false));

        helpContent = help.addEndpointHelp("/dashboardapp/dashboard/{dashboardId}", HelpMethodContentTypes.GET,
                HelpContentContentType.JSON, "Dashboard abfragen",
                "Beinhaltet die Daten, die am Dashboard des angemeldeten Benutzers angezeigt werden.", "Retrieve Dashboard",
                "API for dashboard");
        // Reassigned to optional versions; the dashboard list and widget data endpoints further
        // down attach these optional objects, not the required ones from the first endpoint.
        entityQueryParam = helpContent.addParameter(getDefaultParameter("entityquery", false));
        idQueryParam = helpContent.addParameter(getDefaultParameter("objid", false));
        // This path parameter object is shared by the dashboard GET, POST and DELETE entries and
        // by the add-widget entry.
        HelpParameter dashboardId = helpContent.addParameter(ParameterType.PATH, ParameterDataType.STRING, "dashboardId", true, "",
                "Dashboard ID", "Schlüssel des Dashboards", "dashboardId ID", "Unique identifier of dashboard");
        helpContent = help.addEndpointHelp("/dashboardapp/dashboard/{dashboardId}", HelpMethodContentTypes.POST,
                HelpContentContentType.JSON, "Dashboard aktualisieren", "Aktualisiert die Dashboard Konfiguration.",
                "Update dashboard config", "Update the dashboard config");
        // Reuses the dashboardId object created above rather than declaring a second path
        // parameter.
        helpContent.addParameter(dashboardId);
        helpContent.addParameter(ParameterType.BODY, ParameterDataType.STRING, "body", true, "", "Dashboard Konfiguration JSON", "",
                "Dashboard config JSON", "");

        helpContent = help.addEndpointHelp("/dashboardapp/dashboard/{dashboardId}", HelpMethodContentTypes.DELETE,
                HelpContentContentType.JSON, "Dashboard löschen",
                "Beinhaltet die Daten, die am Dashboard des angemeldeten Benutzers angezeigt werden.", "Delete Dashboard",
                "API for dashboard");
        helpContent.addParameter(dashboardId);

        helpContent = help.addEndpointHelp("/dashboardapp/dashboards", HelpMethodContentTypes.GET, HelpContentContentType.JSON,
                "Dashboard Liste", "Liefert die Liste der Dashboards für den aktuellen Benutzer zurück", "Dashboard List",
                "Returns list of dashboards for the current user");
        // At this point entityQueryParam and idQueryParam refer to the optional versions, so the
        // list endpoint documents both as not required.
        helpContent.addParameter(entityQueryParam);
        helpContent.addParameter(idQueryParam);

        helpContent = help.addEndpointHelp("/dashboardapp/dashboard", HelpMethodContentTypes.POST, HelpContentContentType.JSON,
                "Dashboard erstellen", "Erstellt ein neues Dashboard", "Create dashboard",
                "Creates a new dashboard for the current user");
        helpContent.addParameter(ParameterType.BODY, ParameterDataType.STRING, "body", true, "", "Dashboard Konfiguration",
                "Die JSON Repräsentation der Dashboard Definition als ObjectRef", "Dashboard configuration",
                "JSON representation of dashboard definition as ObjectRef");

        helpContent = help.addEndpointHelp("/dashboardapp/widget/{widgetId}/data", HelpMethodContentTypes.GET, HelpContentContentType.JSON,
                "Widget Daten abfragen", "Gibt die berechneten Daten für ein Dashbaord Widget zurück", "Request widget data",
                "Return data for a dashboard widget");
        // Shared by the config GET and POST, the widget DELETE and the add-widget entries below.
        HelpParameter widgetIdParam = helpContent.addParameter(ParameterType.PATH, ParameterDataType.STRING, "widgetId", true, "",
                "Widget ID", "Schlüssel des Widgets", "Widget ID", "Unique identifier of widget");
        helpContent.addParameter(entityQueryParam);
        helpContent.addParameter(idQueryParam);

        helpContent = help.addEndpointHelp("/dashboardapp/widget/{widgetId}/config", HelpMethodContentTypes.GET,
                HelpContentContentType.JSON, "Widget Konfigurationsformular", "Gibt die Formulardefinition für das Widget zurück",
                "Return widget config form", "Return widget config form");
        helpContent.addParameter(widgetIdParam);

        helpContent = help.addEndpointHelp("/dashboardapp/widget/{widgetId}/config", HelpMethodContentTypes.POST, HelpContentContentType.JSON,
                "Widget Konfiguration speichern", "Speichert die Konfiguration für das Widget", "Save widget config",
                "Save the current widget config");
        helpContent.addParameter(widgetIdParam);
        helpContent.addParameter(ParameterType.BODY, ParameterDataType.STRING, "body", true, "", "Widget Konfiguration",
                "Die JSON Repräsentation der Widget Definition", "Widget configuration", "JSON representation of widget configuration");

        helpContent = help.addEndpointHelp("/dashboardapp/widget/{widgetId}", HelpMethodContentTypes.DELETE, HelpContentContentType.JSON,
                "Widget löschen", "Löscht das Widget", "Delete widget", "Delete widget");
        helpContent.addParameter(widgetIdParam);

        helpContent = help.addEndpointHelp("/dashboardapp/{dashboardId}/widget/{widgetId}", HelpMethodContentTypes.POST,
                HelpContentContentType.JSON, "Widget hinzufügen", "Fügt das Widget zum aktuellen Dashboard hinzu", "Add Widget",
                "Add the widget to the current dashboard");
        helpContent.addParameter(dashboardId);
        helpContent.addParameter(widgetIdParam);

        helpContent = help.addEndpointHelp("/dashboardapp/widget/catalog", HelpMethodContentTypes.GET, HelpContentContentType.JSON,
                "Verfügbare Widgets anzeigen", "Gibt eine Liste mit allen verfügbaren Widgets zurück", "Return Widget List",
                "Returns a list of all available widgets");
        // The returned Help object carries every endpoint entry added above.
        return help;
    }

    /***
     * get a list of dashboards for the current user associated to the given entity
     * 
     * @param entity the entity(aka model name)
     * @param objId  the objects id you are looking for
     * @return a list of refs to matching dashboards
     */
    @RequestMapping(value = "/dashboardapp/dashboards", method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<List<ObjectRef>>> getDashboards(@RequestParam(required = false) String entity,
            @RequestParam(required = false) String objId) {
        // Label under which the activity entry is recorded in the user event log.
        String endpointIdentifier = "DASHBOARD.GETDASHBOARDS[GET]";
        ILogEntry logActivity = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.TRACE);
        // Called with no dashboard id and no intent, so the only narrowing comes from the optional
        // entity and objId.
        CockpitRestResponse<DashboardsWithActions> myDashboards = this.dashboard_WidgetService.getMyDashboards(entity, objId, null, null);
        CockpitRestResponse<List<ObjectRef>> dashboardResult = new CockpitRestResponse<List<ObjectRef>>();
        // A successful call with a non-null list counts as found, so an empty list still yields
        // 200 with an empty result.
        if (myDashboards.isSuccess() && myDashboards.getResult().getDashboards() != null) {
            dashboardResult.setResult(myDashboards.getResult().getDashboards());
            // The log entry is closed on both branches before returning, so every request to this
            // endpoint is recorded.
            userEventLoggingQueue.logActivityEndWarn(logActivity, dashboardResult, objId);
            return new ResponseEntity<>(dashboardResult, HttpStatus.OK);
        } else {
            // The failure body is a fresh response with no result; the message from the service
            // response is not copied into it.
            userEventLoggingQueue.logActivityEndWarn(logActivity, dashboardResult, objId);
            return new ResponseEntity<>(dashboardResult, HttpStatus.NOT_FOUND);
        }
    }

    /***
     * create a new dashboard
     * 
     * @param dashboardDefinition the dashboard definition (as JSON)
     * @param entity              the context entity(aka model name)
     * @param objId               the context objects id
     * @param size                the display size (not used)
     * @return the new object ref for created dashboard
     */
    @RequestMapping(value = "/dashboardapp/dashboard", method = RequestMethod.POST)
    @Transactional
    public ResponseEntity<CockpitRestResponse<ObjectRef>> createDashboard(@RequestBody String dashboardDefinition,
            @RequestParam(required = false) String entity, @RequestParam(required = false) String objId,
            @RequestParam(required = false) String size) {
        String endpointIdentifier = "DASHBOARD.CREATEDASHBOARD[POST]";
        // Logged at INFO, whereas the read endpoints use TRACE.
        ILogEntry logEntry = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO);
        // The raw JSON body goes to the service unparsed; the size parameter is not passed on.
        CockpitRestResponse<ObjectRef> dashboard = this.dashboard_WidgetService.getNewDashboard(dashboardDefinition, entity, objId);

        // The entry is closed before the status is chosen, so it records both successful and
        // failed creations.
        userEventLoggingQueue.logActivityEndWarn(logEntry, dashboard, objId);
        if (dashboard.isSuccess()) {
            return new ResponseEntity<>(dashboard, HttpStatus.OK);
        } else {
            return new ResponseEntity<>(dashboard, HttpStatus.NOT_FOUND);
        }
    }

    /***
     * load the default dashboard of the users for the given parameters<br/>
     * the first dashboard matching entity/objid/intent is returned<br/>
     * if no valid dashboard is available <b>404</b> will be returned
     * 
     * @param dashboardId the dashboard id(optional)
     * @param entity      the entity(aka models tech name)
     * @param objId       the models id
     * @param intent      the intent to use in context
     * @return the default dashboard
     */
    @RequestMapping(value = "/dashboardapp/dashboard", method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<CockpitDashboard>> getDashboardForEntity(@RequestParam String entity,
            @RequestParam String objId, @RequestParam(required = false) String intent,
            @RequestParam(required = false) String dashboardId, @RequestParam(required = false) String size) {
        // Uses a fixed key with entity, objId and intent as details, and then stamps the entry
        // with the current time.
        ILogEntry logEntry = userEventLoggingQueue.logActivity("DASHBOARD000001_ENTITY", LogLevel.TRACE, entity, objId, intent);
        logEntry.setTimestamp(DateUtils.now());
        // Stays empty because this endpoint reads no body, so no overrides reach the definition
        // lookup.
        Map<String, String> overrideParams = Maps.newHashMap();
        // Unlike the list endpoint, the optional dashboardId and intent are passed here to narrow
        // which dashboards qualify.
        CockpitRestResponse<DashboardsWithActions> dashboardList = this.dashboard_WidgetService.getMyDashboards(entity, objId, dashboardId,
                intent);
        // All four checks must hold; for example, a successful call returning zero dashboards
        // falls to the else branch, which answers 404 with no body.
        if (dashboardList.isSuccessWithResult() && dashboardList.getResult() != null
                && dashboardList.getResult().getDashboards() != null && dashboardList.getResult().getDashboards().size() > 0) {
            // The first reference in the service's list is used as the default dashboard, so the
            // order the service returns decides which one is loaded.
            ObjectRef dashboardRef = dashboardList.getResult().getDashboards().get(0);

            // The definition is looked up by the reference's cockpit id rather than by the
            // dashboardId parameter; the final false keeps the non-refresh mode.
            CockpitRestResponse<CockpitDashboard> dashboard = this.dashboard_WidgetService.getDashboardDefinition(dashboardRef.getCockpitId(),
                    entity, objId, intent, overrideParams, false);
            if (dashboard != null && dashboard.getResult() != null) {
                // Copies the actions returned with the dashboard list onto the loaded definition,
                // so the client receives both in one payload.
                dashboard.getResult().setActions(dashboardList.getResult().getActions());
            }
            userEventLoggingQueue.logActivityEndWarn(logEntry, dashboard, dashboardId);
            if (dashboard.isSuccess()) {
                return new ResponseEntity<>(dashboard, HttpStatus.OK);
            } else {
                return new ResponseEntity<>(dashboard, HttpStatus.NOT_FOUND);
            }
        } else {
            return new ResponseEntity<>(HttpStatus.NOT_FOUND);
        }

    }

    /***
     * get a dashboards definition for a given dashboardid
     * 
     * @param dashboardId the dashboard id
     * @param entity      the entity the dashboard is shown in(used for calculate the widgets as additional context information) (e.g.
     *                        model, project)
     * @param objId       the objects id for context (e.g. model specific id, project id)
     * @param size        the display size of the dashboard
     * @return the dashboard definition
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @RequestMapping(value = "/dashboardapp/dashboard/{dashboardId}", method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<CockpitDashboard>> getDashboard(@PathVariable String dashboardId,
            @RequestParam(required = false) String entity, @RequestParam(required = false) String objId,
            @RequestParam(required = false) String size, @RequestParam(required = false) String auto,
            @RequestBody(required = false) String requestBody) {

        // The auto parameter is turned into a flag by the inherited isUserAction, and that flag is
        // recorded with the log entry.
        boolean isUserAction = isUserAction(auto);
        ILogEntry logEntry = userEventLoggingQueue.logActivity("DASHBOARD000001_SINGLE", isUserAction, LogLevel.TRACE, Severity.INFO,
                dashboardId);
        // The body is read even on this GET mapping; a missing or non-JSON body leaves the
        // override map empty.
        Map<String, String> overrideParams = convertOverrideParamsBody(requestBody);
        CockpitRestResponse<CockpitDashboard> dashboard = this.dashboard_WidgetService.getDashboardDefinition(dashboardId, entity, objId,
                null, overrideParams, false);

        // A second lookup with the last argument set to true runs only when the first gives no
        // result, and its response fully replaces the first one.
        if (dashboard.getResult() == null) {
            // try to refresh
            dashboard = this.dashboard_WidgetService.getDashboardDefinition(dashboardId, entity, objId, null, overrideParams, true);
        }
        // KPI widgets are attached only when a definition was found, so a failed lookup is
        // returned without them.
        if (dashboard.getResult() != null) {
            dashboard.getResult().setKpiWidgets(this.dashboard_WidgetService.getKpiWidgets().getKpiWidgets());
        }
        // The body and objId are passed into the closing log call so the overrides used appear in
        // the activity log.
        userEventLoggingQueue.logActivityEndWarn(logEntry, dashboard, dashboardId, requestBody, objId);
        if (dashboard.isSuccess()) {
            return new ResponseEntity<>(dashboard, HttpStatus.OK);
        } else {
            return new ResponseEntity<>(dashboard, HttpStatus.NOT_FOUND);
        }
    }

    /**
     * Follows the same flow as getDashboard but as a POST mapping, and it does not attach KPI
     * widgets to the result.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @RequestMapping(value = "/dashboardapp/dashboard/{dashboardId}/overrideParams", method = RequestMethod.POST)
    public ResponseEntity<CockpitRestResponse<CockpitDashboard>> getDashboardWithOverrideParams(@PathVariable String dashboardId,
            @RequestParam(required = false) String entity, @RequestParam(required = false) String objId,
            @RequestParam(required = false) String size, @RequestParam(required = false) String auto,
            @RequestBody(required = false) String requestBody) {
        String endpointIdentifier = "DASHBOARD.DASHBOARDWITHOVERRIDE[GET]";
        boolean isUserAction = isUserAction(auto);
        // This logActivity overload takes two extra leading arguments, passed here as null, before
        // the user-action flag.
        ILogEntry logEntry = userEventLoggingQueue.logActivity(endpointIdentifier, null, null, isUserAction, LogLevel.TRACE, Severity.INFO,
                dashboardId);
        Map<String, String> overrideParams = convertOverrideParamsBody(requestBody);
        CockpitRestResponse<CockpitDashboard> dashboard = this.dashboard_WidgetService.getDashboardDefinition(dashboardId, entity, objId,
                null, overrideParams, false);
        if (dashboard.getResult() == null) {
            // The warning is written before the retry, so the log shows when the refresh path was
            // taken.
            LOGGER.warn("Request dashboard again with clear cache mode, as requested dashboard was not returned");
            // try to refresh
            dashboard = this.dashboard_WidgetService.getDashboardDefinition(dashboardId, entity, objId, null, overrideParams, true);
        }
        userEventLoggingQueue.logActivityEndWarn(logEntry, dashboard, dashboardId, requestBody, objId);
        if (dashboard.isSuccess()) {
            return new ResponseEntity<>(dashboard, HttpStatus.OK);
        } else {
            return new ResponseEntity<>(dashboard, HttpStatus.NOT_FOUND);
        }
    }

    /***
     * delete the dashboard with the given dashboard Id
     * 
     * @param dashboardId the dashboard ID
     * @return the deletion status
     */
    @RequestMapping(value = "/dashboardapp/dashboard/{dashboardId}", method = RequestMethod.DELETE)
    @Transactional
    public ResponseEntity<CockpitRestResponse<Object>> deleteDashboard(@PathVariable String dashboardId) {
        String endpointIdentifier = "DASHBOARD.DELETEDASHBOARD[DELETE]";
        // The dashboard id is recorded with the opening entry so the deletion can be traced.
        ILogEntry logEntry = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO, dashboardId);
        CockpitRestResponse<Object> deleteResult = this.dashboard_WidgetService.deleteDashboard(dashboardId);
        // The dashboard id is passed again as the last detail argument when the entry is closed.
        userEventLoggingQueue.logActivityEndWarn(logEntry, deleteResult, null, null, dashboardId);
        if (deleteResult.isSuccess()) {
            return new ResponseEntity<>(deleteResult, HttpStatus.OK);
        } else {
            return new ResponseEntity<>(deleteResult, HttpStatus.NOT_FOUND);
        }
    }

    /***
     * save the configuration changes for dashboard
     * 
     * @param dashboardId                the dashboardId
     * @param cockpitDashboardDefinition the dashboard configuration (as JSON)
     * @return the save status
     */
    @RequestMapping(value = "/dashboardapp/dashboard/{dashboardId}", method = RequestMethod.POST)
    @Transactional
    public ResponseEntity<CockpitRestResponse<?>> saveDashboard(@PathVariable String dashboardId,
            @RequestBody String cockpitDashboardDefinition) {
        String endpointIdentifier = "DASHBOARD.SAVEDASHBOARD[POST]";
        ILogEntry logEntry = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO, dashboardId);
        // A new Gson instance is created for each request from the cockpit default configuration.
        Gson gson = GsonCockpit.createDefault();
        // Starts as a failure, so a blank body skips the service call and is answered with 404 and
        // success false.
        CockpitRestResponse<?> dashboard = new CockpitRestResponse<CockpitDashboard>();
        dashboard.setSuccess(false);
        if (StringUtils.isNotBlank(cockpitDashboardDefinition)) {
            try {
                // A malformed body throws during parsing and lands in the catch block, as does any
                // exception from the service call.
                CockpitDashboard dashboardConfig = gson.fromJson(cockpitDashboardDefinition, CockpitDashboard.class);
                // On success the service response replaces the failure placeholder and decides the
                // status below.
                dashboard = this.dashboard_WidgetService.updateDashboardConfig(dashboardId, dashboardConfig);
            } catch (Exception e) {
                LOGGER.error("Error in dashboard config: {}", e);
                dashboard.setMessage("Invalid dashboard configuraiton");
                // This path returns 500 straight away, before the closing log call further down.
                return new ResponseEntity<>(dashboard, HttpStatus.INTERNAL_SERVER_ERROR);
            }
        }
        // The full definition text is logged together with the result so the submitted
        // configuration can be traced.
        userEventLoggingQueue.logActivityEndWarn(logEntry, dashboard, null, cockpitDashboardDefinition, dashboardId);
        if (dashboard.isSuccess()) {
            return new ResponseEntity<>(dashboard, HttpStatus.OK);
        } else {
            return new ResponseEntity<>(dashboard, HttpStatus.NOT_FOUND);
        }
    }

    /***
     * return the widget data for the requested widget
     * 
     * @param widgetId    widget id to request data for
     * @param entity      entity tech name (e.g. model, project, process) the widget is requested for
     * @param objId       objects id for context (e.g. model specific id, project id)
     * @param requestBody body data
     * @return the processed data of the widget
     */
    @RequestMapping(value = "/dashboardapp/widget/{widgetId}/data", method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<Object>> getWidgetData(@PathVariable String widgetId,
            @RequestParam(required = false) String entity, @RequestParam(required = false) String objId,
            @RequestBody(required = false) String requestBody) {
        // No activity logging happens on this endpoint; the optional body only supplies override
        // parameters.
        Map<String, String> overrideParams = convertOverrideParamsBody(requestBody);
        // The fourth argument is passed as null, so only widgetId, entity, objId and the overrides
        // reach the service.
        CockpitRestResponse<Object> widgetData = this.dashboard_WidgetService.processWidget(widgetId, entity, objId, null, overrideParams);
        if (widgetData.isSuccess()) {
            return new ResponseEntity<>(widgetData, HttpStatus.OK);
        } else {
            return new ResponseEntity<>(widgetData, HttpStatus.NOT_FOUND);
        }
    }

    /***
     * return the widget data for the requested widget
     * 
     * @param widgetId    widget id to request data for
     * @param entity      entity tech name (e.g. model, project, process) the widget is requested for
     * @param objId       objects id for context (e.g. model specific id, project id)
     * @param requestBody body data
     * @return the processed data of the widget
     */
    @RequestMapping(value = "/dashboardapp/widget/{widgetId}/data", method = RequestMethod.POST)
    public ResponseEntity<CockpitRestResponse<Object>> getWidgetDataPost(@PathVariable String widgetId,
            @RequestParam(required = false) String entity, @RequestParam(required = false) String objId,
            @RequestBody(required = false) String requestBody) {
        // Delegates unchanged, so the POST mapping applies the same body parsing and status rules
        // as the GET mapping.
        return getWidgetData(widgetId, entity, objId, requestBody);
    }

    /**
     * Returns an empty map, not null, when the body is missing, not JSON or fails to parse; the
     * map is replaced only when parsing and conversion both succeed.
     */
    private Map<String, String> convertOverrideParamsBody(String requestBody) {
        Map<String, String> overrideParams = Maps.newHashMap();

        // The JSON check runs first, so plain text or an empty body skips Gson entirely.
        if (JsonUtils.isJson(requestBody)) {
            Gson gson = GsonCockpit.createDefault();
            try {
                GenericIncomingData widgetOverridePrams = gson.fromJson(requestBody, GenericIncomingData.class);
                // Converts the parsed body into a map of strings so the service can take the
                // values as overrides.
                overrideParams = widgetOverridePrams.toStringMap();
            } catch (Exception e) {
                // The whole body is written to the warning so the rejected input can be inspected.
                LOGGER.warn("Body for widget data could not be processed: {}", requestBody);
            }
        }

        return overrideParams;
    }

    /***
     * get the data manipulation form for the widget (can be used to configure the specific settings)
     * 
     * @param widgetId the widget id to get form for
     * @param entity   entity tech name (e.g. model, project, process) the widget is requested for
     * @param objId    objects id for context (e.g. model specific id, project id)
     * @return the data form
     */
    @RequestMapping(value = "/dashboardapp/widget/{widgetId}/config", method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<CockpitForm>> getWidgetConfigForm(@PathVariable String widgetId,
            @RequestParam(required = false) String entity, @RequestParam(required = false) String objId) {
        // No activity logging here; the status depends only on the success flag of the form
        // response.
        CockpitRestResponse<CockpitForm> configForm = this.dashboard_WidgetService.getWidgetConfigForm(widgetId, entity, objId);
        if (configForm.isSuccess()) {
            return new ResponseEntity<>(configForm, HttpStatus.OK);
        } else {
            return new ResponseEntity<>(configForm, HttpStatus.NOT_FOUND);
        }
    }

    /***
     * update the configuration of the widget
     * 
     * @param widgetId    the widget to update
     * @param requestBody the configuration
     * @return the updated widget config form
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    @RequestMapping(value = "/dashboardapp/widget/{widgetId}/config", method = RequestMethod.POST)
    @Transactional
    public ResponseEntity<CockpitRestResponse<CockpitForm>> updateWidgetConfig(@PathVariable String widgetId,
            @RequestBody String requestBody) {
        String endpointIdentifier = "DASHBOARD.UPDATEWIDGETCONFIG[POST]";
        // Opened before the form lookup, and closed on both the success and the failure path
        // below.
        ILogEntry logEntry = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO, widgetId);
        // The form is loaded without entity or objId context; its properties decide which body
        // keys are read, and a failed load ends in the 404 below.
        CockpitRestResponse<CockpitForm> configForm = this.dashboard_WidgetService.getWidgetConfigForm(widgetId, null, null);
        if (configForm.isSuccess()) {
            Gson gson = GsonCockpit.createDefault();
            Map<CockpitFormProperty, Object> variables = Maps.newHashMap();
            // This first parse is used only to find non-null keys named after a property
            // identifier plus the suffix Ref.
            GenericIncomingData incomingData = gson.fromJson(requestBody, GenericIncomingData.class);
            // turn "<id>Ref" object/array values into escaped JSON strings stored under "<id>"
            for (CockpitFormProperty property : configForm.getResult().getFormProperties()) {
                for (Entry<String, Object> entry : incomingData.entrySet()) {
                    if (entry.getValue() != null && entry.getKey().equals(property.getItemIdentifier() + "Ref")) {
                        String jsonValuePure = null;

                        // A negative maxlength selects array extraction between [ and ]; any other
                        // value selects object extraction between { and }. Each match ends at the
                        // first closing bracket after the key.
                        if (property.getMaxlength() < 0) {
                            jsonValuePure = StringUtils.substringBetween(requestBody, property.getItemIdentifier() + "Ref\":[", "]");
                            // Re-adds the brackets that substringBetween removed, so jsonValuePure
                            // is the literal value text as it appears in the body.
                            jsonValuePure = "[" + jsonValuePure + "]";
                        } else {
                            jsonValuePure = StringUtils.substringBetween(requestBody, property.getItemIdentifier() + "Ref\":{", "}");
                            jsonValuePure = "{" + jsonValuePure + "}";
                        }
                        // Escapes each quote. For example, with property id owner, maxlength 50
                        // and body {"ownerRef":{"id":"7"}}, jsonValuePure is {"id":"7"} and
                        // jsonValue is {\"id\":\"7\"}.
                        String jsonValue = StringUtils.replace(jsonValuePure, "\"", "\\\"");

                        // Replaces every occurrence of the id plus Ref in the body text, not only
                        // the key; in the example the body becomes {"owner":{"id":"7"}}.
                        requestBody = StringUtils.replace(requestBody, property.getItemIdentifier() + "Ref", property.getItemIdentifier());
                        // Wraps the value in quotes, turning the example body into
                        // {"owner":"{\"id\":\"7\"}"}, so owner now parses as a string holding the
                        // JSON.
                        requestBody = StringUtils.replace(requestBody, jsonValuePure, "\"" + jsonValue + "\"");
                    }
                }
            }
            // The second parse reads the rewritten body, so former Ref keys now appear under the
            // plain property identifier.
            incomingData = gson.fromJson(requestBody, GenericIncomingData.class);
            for (CockpitFormProperty property : configForm.getResult().getFormProperties()) {
                // Each property first gets its current form value, so fields absent from the body
                // keep that value in the map passed to the service.
                variables.put(property, property.getValue());
                for (Entry<String, Object> entry : incomingData.entrySet()) {
                    if (entry.getKey().equals(property.getItemIdentifier())) {
                        Object varValue = entry.getValue();

                        // String values that contain quotes get them backslash-escaped, so say
                        // "hi" becomes say \"hi\" before it is stored.
                        if (varValue != null && varValue instanceof String && StringUtils.contains(varValue.toString(), "\"")) {
                            varValue = StringUtils.replace(varValue.toString(), "\"", "\\\"");
                        }

                        variables.put(property, varValue);
                        // Stops scanning the incoming entries once the property's key has been
                        // found.
                        break;
                    }
                }
            }

            // The service receives the whole property map with no entity or objId context.
            configForm = this.dashboard_WidgetService.updateWidgetConfig(widgetId, null, null, variables);
            userEventLoggingQueue.logActivityEnd(logEntry, configForm, widgetId);
            // Answers 200 whatever success flag the update call reports, because only the earlier
            // form load is checked.
            return new ResponseEntity<>(configForm, HttpStatus.OK);

        }
        userEventLoggingQueue.logActivityEnd(logEntry, configForm, widgetId);
        // Reached only when the config form could not be loaded; the body is not parsed in that
        // case.
        return new ResponseEntity<>(configForm, HttpStatus.NOT_FOUND);
    }

    /***
     * add the widget to the dashboard
     * 
     * @param dashboardId the dashboard to add widget to
     * @param widgetId    the widget
     * @return the success message
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    @RequestMapping(value = "/dashboardapp/{dashboardId}/widget/{widgetId}", method = RequestMethod.POST)
    @Transactional
    public ResponseEntity<CockpitRestResponse<ObjectRef>> addWidgetToDashboard(@PathVariable String dashboardId,
            @PathVariable String widgetId) {
        String endpointIdentifier = "DASHBOARD.ADDWIDGETTODASHBOARD[POST]";
        // The entry opens with the dashboard id, and the closing call below adds the widget id as
        // its last detail.
        ILogEntry logEntry = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO, dashboardId);
        // The service response carries the reference to the added widget on success, and it alone
        // decides the status code.
        CockpitRestResponse<ObjectRef> addedWidgetRef = this.dashboard_WidgetService.addWidgetToDashboard(dashboardId, widgetId);
        userEventLoggingQueue.logActivityEnd(logEntry, addedWidgetRef, null, null, widgetId);
        if (addedWidgetRef.isSuccess()) {
            return new ResponseEntity<>(addedWidgetRef, HttpStatus.OK);
        } else {
            return new ResponseEntity<>(addedWidgetRef, HttpStatus.NOT_FOUND);
        }
    }

    /***
     * view the list of available widgets
     * 
     * @param entity entity tech name (e.g. model, project, process)
     * @param objId  objects id for context (e.g. model specific id, project id)
     * @return the list of widgets known to the system
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/dashboardapp/widget/catalog", method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<List<CockpitFormWidget>>> getWidgetList(@RequestParam(required = false) String entity,
            @RequestParam(required = false) String objId) {
        // The entity and objId parameters are not passed on, so the catalog is the same in any
        // context.
        CockpitRestResponse<List<CockpitFormWidget>> widgetCatalog = this.dashboard_WidgetService.getWidgetList();
        if (widgetCatalog.isSuccess()) {
            return new ResponseEntity<>(widgetCatalog, HttpStatus.OK);
        } else {
            return new ResponseEntity<>(widgetCatalog, HttpStatus.NOT_FOUND);
        }
    }

    /***
     * delete a widget
     * 
     * @param widgetId the widget to remove
     * @return the success message
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    @RequestMapping(value = "/dashboardapp/widget/{widgetId}", method = RequestMethod.DELETE)
    @Transactional
    public ResponseEntity<CockpitRestResponse<Object>> deleteWidget(@PathVariable String widgetId) {
        String endpointIdentifier = "DASHBOARD.DELETEWIDGET[POST]";
        // Logged at INFO with the widget id, as for the other mutating endpoints.
        ILogEntry logEntry = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.INFO, widgetId);
        CockpitRestResponse<Object> deleteResult = this.dashboard_WidgetService.deleteWidget(widgetId);
        // Closed with logActivityEnd rather than the warning variant used by the dashboard
        // endpoints.
        userEventLoggingQueue.logActivityEnd(logEntry, deleteResult, widgetId);
        if (deleteResult.isSuccess()) {
            return new ResponseEntity<>(deleteResult, HttpStatus.OK);
        } else {
            return new ResponseEntity<>(deleteResult, HttpStatus.NOT_FOUND);
        }
    }

}
