/*
 * Serves REST endpoints under /rest/servicesapp for report services: listing them, running one
 * with a JSON body, and returning a service's form or an empty data template. A POST first stores
 * the caller's task, process execution and object instance ids in the user context. It then looks
 * up the service by key, parses the body as a single JSON object or a list of objects, and hands
 * each resulting map to the private executeService helper. That helper either runs a mock from a
 * test profile or runs the real service's "eval" expression, and returns the resulting text. The
 * GET endpoints reuse the same service lookup and build their answer from the service's form
 * definition.
 */
package com.welvoza.apps.reporting.api;

import com.welvoza.apps.reporting.service.REPORTS_DataETService;
import com.welvoza.apps.reporting.service.REPORTS_ReportService;
import com.welvoza.server.core.converter.module_1_1.reports.REPORTS_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.reports.reports_service.REPORTS_Service;
import com.welvoza.server.core.domain.module_1_1.testing.testing_servicemock.TESTING_ServiceMock;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_service.IREPORTS_Service;
import com.welvoza.server.core.repository.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStoreRepository;
import com.welvoza.server.core.service.testing.TESTING_Service;
import com.welvoza.server.core.utils.CockpitRestUtils;
import com.welvoza.server.core.utils.logging.SensorValueFor;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.reports.reports_service.IREPORTSService;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.help.HelpParameter;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.ParameterDataType;
import io.promind.adapter.facade.model.help.ParameterType;
import io.promind.communication.facade.data.CockpitGenericData;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.JsonUtils;
import io.promind.utils.StringUtils;

import java.io.Serializable;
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
 * REST Client app to execute Services.<br>
 * <br>
 *
 */
@RestController
@RequestMapping("/rest/servicesapp")
public class REPORTS_RestService extends CockpitRestServerBase implements IContextHelp, Serializable {

    /**
     * serial id
     */
    private static final long serialVersionUID = 1l;
    private final static Logger LOGGER = LoggerFactory.getLogger(REPORTS_RestService.class);
    /**
     * Holds the per-request active task, process execution and object instance ids that the POST
     * endpoint sets and the private helper reads back.
     */
    @Autowired
    private UserContextUtil userContext;
    /**
     * Supplies the service list for /search, the lookup of a service by key, and the form
     * definition used by getAction.
     */
    @Autowired
    private REPORTS_DataETService reports_ServiceService;
    /**
     * Evaluates a named expression on a service or test mock with the request's data map, which
     * the helper then reads back as the result.
     */
    @Autowired
    private REPORTS_ReportService reports_ReportService;
    /**
     * Looks up mock entries by test profile key and service key, so a request can run a mock
     * instead of the real service.
     */
    @Autowired
    private TESTING_Service testing_Service;
    /**
     * Loads process execution stores by id without an ACL check, for the helper's
     * process-execution branch.
     */
    @Autowired
    private PROCEX_ExecutionStoreRepository pROCEX_ExecutionStoreRepository;

    @Override
    public Help getHelp() {
        // Texts are given in German first and then English, for the help object and for each
        // endpoint and parameter.
        Help help = new Help(this.getClass().getSimpleName(), "Serviceautomatisierung App", "Stellt die Aufrufe zur Verfügung, die dem angemeldeten Benutzer zur Verfügung gestellt werden (zB: E-Mail versenden, Ticket anlegen, ...)", "Service automation App", "Provides services a user would have using the portal");
        HelpContent content = help.addEndpointHelp("/servicesapp/search", HelpMethodContentTypes.GET, HelpContentContentType.JSON, "Serviceliste", "Gibt Liste von Services zurück, die aufgerufen werden können", "Service List", "Returns the List of services that can be triggered");
        content = help.addEndpointHelp("/servicesapp/service/{serviceKey}/form", HelpMethodContentTypes.GET, HelpContentContentType.JSON, "Service Formular", "Gibt die Formulardefinition für das Service zurück", "Service Form", "Returns the form definition for the service");
        // The serviceKey parameter is created once on the form endpoint and added again to the
        // template and POST endpoints below.
        final HelpParameter param = content.addParameter(ParameterType.PATH, ParameterDataType.STRING, "serviceKey", true, "", "Service Key", "Der eindeutige Identifier eines Services", "Service key", "The unique identifier of the service");
        content = help.addEndpointHelp("/servicesapp/service/{serviceKey}/template", HelpMethodContentTypes.GET, HelpContentContentType.JSON, "Service Aufruf Template", "Gibt ein JSON Template zurück, das dann vom Client mit Daten befüllt werden kann. Dieses wird dann mittels POST zum Aufruf des Services übergeben", "Service Call Template", "Returns a JSON template that can be filled out from the client. By using POST the service is started with the data passed in.");
        content.addParameter(param);
        content = help.addEndpointHelp("/servicesapp/service/{serviceKey}", HelpMethodContentTypes.POST, HelpContentContentType.JSON, "Service starten", "Ruft das Service auf. Die Daten für den Aufruf werden im Body als JSON (siehe Template) übermittelt.", "Call service",
                "Calls the service. The data for calling the service is passed over via JSON.");
        content.addParameter(param);
        content.addParameter(ParameterType.BODY, ParameterDataType.STRING, "body", true, "", "JSON aus Template", "Das ausgefüllte JSON template", "JSON from template", "The prefilled JSON template");
        return help;
    }

    @RequestMapping(value = "/search", method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<List<IREPORTSService>>> getServices() {
        CockpitRestResponse<List<IREPORTSService>> restResponse = new CockpitRestResponse<>();
        List<IREPORTSService> adapterServices = Lists.newArrayList();
        for (REPORTS_Service service : reports_ServiceService.getServices()) {
            // Each domain service is converted to its adapter model for the response.
            IREPORTSService adapterService = REPORTS_AdapterConverter.convertToAdapter(service, null, false);
            // The eval field is cleared on every listed service, so the search result never
            // carries it.
            adapterService.setEval(null);
            adapterServices.add(adapterService);
        }
        restResponse.setResult(adapterServices);
        return new ResponseEntity<CockpitRestResponse<List<IREPORTSService>>>(restResponse, HttpStatus.OK);
    }

    @RequestMapping(value = "/service/{serviceKey}", method = RequestMethod.POST)
    public ResponseEntity<String> executeService(@PathVariable final String serviceKey, @RequestParam(required = false) final String testProfileKey, @RequestParam(required = false) final String forProcexId, @RequestParam(required = false) final String forTaskId,
            @RequestParam(required = false) final String forObjectInstance, @RequestBody(required = false) final String requestBody) {
        // The response starts as 404 with no body, and it stays that way unless a branch below
        // replaces it.
        HttpStatus httpStatus = HttpStatus.NOT_FOUND;
        ResponseEntity<String> requestResponse = new ResponseEntity<String>(httpStatus);
        // The context ids are set before the service lookup, so they are stored even when the key
        // turns out not to exist, and the helper reads the process execution id from here.
        this.userContext.getUserContextUtilExt().setActiveTaskId(forTaskId);
        this.userContext.getUserContextUtilExt().setActiveProcexId(forProcexId);
        this.userContext.getUserContextUtilExt().setActiveObjectInstanceId(forObjectInstance);

        final IREPORTS_Service serviceInstance = this.reports_ServiceService.getService(serviceKey);
        // A blank key and a key with no matching service both end in the 404 branch.
        if (!StringUtils.isBlank(serviceKey) && serviceInstance != null) {
            Map<String, Object> dataMap = null;
            String serviceResponse = null;
            try {
                // A JSON array runs the service once per element, in order. The response body is
                // only the last element's result: with three elements the service runs three times
                // and the third answer is returned. An empty array runs nothing and keeps the
                // initial 404.
                if (JsonUtils.isList(requestBody)) {
                    final List<Map<String, Object>> dataMapList = CockpitRestUtils.processBodyList(requestBody);
                    LOGGER.info("requestBody is JSON list with {} entries: {}", dataMapList.size(), StringUtils.shortenString(requestBody, 300));
                    for (final Map<String, Object> dataMapEntry : dataMapList) {
                        serviceResponse = this.executeService(serviceInstance, testProfileKey, serviceKey, dataMapEntry);
                        httpStatus = HttpStatus.OK;
                        requestResponse = new ResponseEntity<String>(serviceResponse, httpStatus);
                    }
                } else {
                    LOGGER.info("requestBody is JSON single entry: {}", StringUtils.shortenString(requestBody, 300));
                    dataMap = CockpitRestUtils.processBodySingle(requestBody);
                    serviceResponse = this.executeService(serviceInstance, testProfileKey, serviceKey, dataMap);
                    httpStatus = HttpStatus.OK;
                    requestResponse = new ResponseEntity<String>(serviceResponse, httpStatus);
                }
                // The result is only logged when at least one execution produced non-null text. If
                // pretty-printing fails, the raw string is logged instead and the response is not
                // affected.
                if (serviceResponse != null) {
                    try {
                        LOGGER.info("Response: {}", GsonCockpit.createDefaultPrettyPrint().toJson(serviceResponse));
                    } catch (final Exception e) {
                        LOGGER.info("Response Exception: {}", serviceResponse, e);
                    }
                }
            } catch (final Exception e) {
                LOGGER.warn("Error while reading JSON", e);
                httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
                requestResponse = new ResponseEntity<String>(httpStatus);
            }
        } else {
            httpStatus = HttpStatus.NOT_FOUND;
            LOGGER.error("Report Service with key {} was not found", serviceKey);
            requestResponse = new ResponseEntity<String>(httpStatus);
        }
        return requestResponse;
    }

    /**
     * Returns the text of one execution for a single data map. When a test profile key is given
     * and the profile has a mock for this service key, the mock's "serviceResponse" expression is
     * evaluated and its result returned. Otherwise the real service's "eval" expression is
     * evaluated and getEvalEvalResult is returned. A profile key with no matching mock falls
     * through to the real service.
     */
    private String executeService(final IREPORTS_Service serviceInstance, final String testProfileKey, final String serviceKey, final Map<String, Object> dataMap) {
        boolean processed = false;
        String serviceResponse = null;
        if (StringUtils.isNotBlank(testProfileKey)) {
            final TESTING_ServiceMock profileEntry = this.testing_Service.getProfileEntry(testProfileKey, serviceKey);
            if (profileEntry != null) {
                this.reports_ReportService.executeService(profileEntry, "serviceResponse", dataMap);
                serviceResponse = profileEntry.getServiceResponseEvalResult();
                processed = true;
            }
        }
        if (!processed) {

            // This branch applies only when the POST supplied forProcexId, and it needs a stored
            // execution that has a process description.
            if (StringUtils.isNotBlank(this.userContext.getUserContextUtilExt().getActiveProcexId())) {
                final PROCEX_ExecutionStore executionStore = this.pROCEX_ExecutionStoreRepository.getByIdSkipAclCheck(this.userContext.getUserContextUtilExt().getActiveProcexId());
                if (executionStore != null && executionStore.getProcessDescription() != null) {
                    final Map<SensorValueFor, String> sensorValueForMap = Maps.newHashMap();
                    sensorValueForMap.put(SensorValueFor.PROCESSEXECUTION, this.userContext.getUserContextUtilExt().getActiveProcexId());
                    sensorValueForMap.put(SensorValueFor.PROCESSDESCRIPTION, executionStore.getProcessDescription().getId());
                    sensorValueForMap.put(SensorValueFor.INSTANCE, serviceInstance.getId());
                }
            }

            // The result is read from the service instance right after evaluation, so it reflects
            // the data map of this call.
            this.reports_ReportService.executeService(serviceInstance, "eval", dataMap);
            serviceResponse = serviceInstance.getEvalEvalResult();
        }
        return serviceResponse;
    }

    /**
     * Handles the "form" and "template" actions. Any other action value matches no case and keeps
     * the initial 404.
     */
    @RequestMapping(value = "/service/{serviceKey}/{action}", method = RequestMethod.GET)
    public ResponseEntity<?> getAction(@PathVariable final String serviceKey, @PathVariable final String action) {
        HttpStatus httpStatus = HttpStatus.NOT_FOUND;
        ResponseEntity<?> requestResponse = new ResponseEntity<CockpitRestResponse<List<CockpitForm>>>(httpStatus);
        final IREPORTS_Service serviceInstance = this.reports_ServiceService.getService(serviceKey);
        if (!StringUtils.isBlank(serviceKey) && serviceInstance != null) {
            CockpitForm form = null;
            // A service without an id is logged and answered with 404, before any form is loaded.
            if (serviceInstance != null && serviceInstance.isIdSet()) {
                // The form is loaded before the action is checked, so it is fetched even for an
                // unknown action.
                form = this.reports_ServiceService.getForm(serviceInstance);
                switch (action) {
                case "form":
                    // The single form is wrapped in a one-element list inside the standard
                    // response wrapper.
                    final CockpitRestResponse<List<CockpitForm>> response = new CockpitRestResponse<>();
                    final List<CockpitForm> cockpitForms = Lists.newArrayList();
                    cockpitForms.add(form);
                    httpStatus = HttpStatus.OK;
                    response.setResult(cockpitForms);
                    requestResponse = new ResponseEntity<CockpitRestResponse<List<CockpitForm>>>(response, httpStatus);
                    break;
                case "template":
                    // The template has one entry per form property, keyed by its item identifier,
                    // with an empty string as the value. For example, properties "email" and
                    // "subject" give two empty entries that the client fills in and POSTs back to
                    // /service/{serviceKey}.
                    final CockpitGenericData dataSample = new CockpitGenericData();
                    for (final CockpitFormProperty formProperty : form.getFormProperties()) {
                        dataSample.addDataEntry(formProperty.getItemIdentifier(), "");
                    }
                    httpStatus = HttpStatus.OK;
                    requestResponse = new ResponseEntity<CockpitGenericData>(dataSample, httpStatus);
                    break;
                }
            } else {
                LOGGER.error("Service {} returned a service instance but without an id", serviceKey);
                httpStatus = HttpStatus.NOT_FOUND;
                requestResponse = new ResponseEntity<CockpitRestResponse<List<CockpitForm>>>(httpStatus);
            }
        } else {
            // An unknown or blank key gets a 404 with no body, and unlike the missing-id case
            // nothing is logged.
            httpStatus = HttpStatus.NOT_FOUND;
            requestResponse = new ResponseEntity<CockpitRestResponse<List<CockpitForm>>>(httpStatus);
        }
        return requestResponse;
    }

}
