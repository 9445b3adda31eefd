/*
 * REST endpoints under /rest/dataqueue that receive adapter configurations, adapter data uploads
 * and results of remote adapter requests. The config and upload endpoints log the activity, then
 * gate all work on hasAnyRole. They start from FORBIDDEN and switch to OK only when the downstream
 * step reports success. Uploads without a transfer profile are stored through
 * RemoteAdapterUtils.dumpData and may start a job afterwards; uploads with a profile are handed to
 * DATAQUEUE_PublicService.convertFromString. Results are matched by request id against
 * RemoteAdapterCache's request cache, and the parsed body is put into its response cache under the
 * same id.
 */
package com.welvoza.adapter.remote.service;

import com.welvoza.adapter.remote.utils.RemoteAdapterUtils;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.facade.expressions.IDTX_PublicService;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.apps.clmexchamgeapp.CockpitAdapterConfig;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerRemoteRequest;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.help.HelpParameter;
import io.promind.adapter.facade.model.help.ParameterDataType;
import io.promind.adapter.facade.model.help.ParameterType;
import io.promind.communication.facade.data.CockpitAdapterDataMap;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.utils.DateUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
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

@RestController
@RequestMapping("/rest/dataqueue")
public class DATAQUEUE_RestService extends CockpitRestServerBase {

    private static final long serialVersionUID = 1L;

    @Autowired
    private IDTX_PublicService dtx_PublicService;

    @Autowired
    private DATAQUEUE_PublicService dataqueue_PublicService;

    @Autowired
    private RemoteAdapterCache remoteAdapterCache;

    @Autowired
    private RemoteAdapterUtils remoteAdapterUtils;

    @Autowired
    private UserEventLoggingQueue userEventLoggingQueue;

    /** Logger */
    private static final Logger LOGGER = LoggerFactory.getLogger(DATAQUEUE_RestService.class);

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public Help getHelp() {

        // Describes two endpoints, upload and config. The paths in the help text start at
        // /dataqueue, without the /rest prefix of the mapping.
        Help help = new Help(this.getClass()
                .getSimpleName(),
                "Remote Data Queue",
                "",
                "Remote Data Queue",
                "");

        HelpContent content = null;

        content = help.addEndpointHelp("/dataqueue/adapter/{adapterKey}/{contextKey}/upload",
                HelpMethodContentTypes.POST,
                HelpContentContentType.JSON,
                "Daten zur Verarbeitung senden",
                "Daten aus einer Applikation an die Verarbeitung senden",
                "Send data for an adapter to the processing queue",
                "");

        // The parameter objects are kept in locals so the config endpoint's help can reuse the
        // same definitions.
        HelpParameter adapterKey = content.addParameter(ParameterType.PATH,
                ParameterDataType.STRING,
                "adapterKey",
                true,
                "",
                "Adapter Schlüssel",
                "Der eindeutige Schlüssel für die Identifikation des Applikation (zB: JIRA)",
                "Adapter key",
                "The unique identifier to identify the application");

        HelpParameter contextKey = content.addParameter(ParameterType.PATH,
                ParameterDataType.STRING,
                "contextKey",
                true,
                "",
                "Kontext Schlüssel",
                "Der eindeutige Schlüssel für die Identifikation des Kontext (zB: Projekt)",
                "Context key",
                "The unique identifier to identify the context");

        content = help.addEndpointHelp("/dataqueue/adapter/{adapterKey}/{contextKey}/config",
                HelpMethodContentTypes.POST,
                HelpContentContentType.JSON,
                "Konfiguration zur Verarbeitung senden",
                "Konfiguration aus einer Applikation an die Verarbeitung senden",
                "Send configuration for an adapter to the processing queue",
                "");

        // Adds the parameters in context-then-adapter order, the reverse of the upload endpoint.
        content.addParameter(contextKey);

        content.addParameter(adapterKey);

        return help;

    }

    @Override
    public List<String> getAppsAndFeatureReferences() {
        List<String> appsAndFeatureReferences = Lists.newArrayList();
        appsAndFeatureReferences.add("APP::1_1::CLMEXCHANGE");
        return appsAndFeatureReferences;
    }

    /**
     * Adapter Key config
     * @param adapterKey
     * @param contextKey
     * @param body
     * @param updateContext
     * @return
     */
    @RequestMapping(value = {
            "/adapter/{adapterKey}/{contextKey}/config"
    }, method = RequestMethod.POST)
    public ResponseEntity<CockpitRestResponse<String>> performAdapterKeyConfig(@PathVariable final String adapterKey,
            @PathVariable final String contextKey,
            @RequestBody(required = false) final String body,
            @RequestParam(required = false) final Boolean updateContext) {

        // Log activity
        final ILogEntry logEntry = userEventLoggingQueue.logActivity("ADAPTERQUEUECONFIG0001",
                LogLevel.INFO,
                new String[] {
                        adapterKey,
                        contextKey
                });

        // FORBIDDEN is also the reply when the role check passes but the body is blank or parses
        // to null, or when the update reports failure.
        HttpStatus status = HttpStatus.FORBIDDEN;
        final CockpitRestResponse<String> restResponse = new CockpitRestResponse<String>();
        if (this.hasAnyRole(logEntry,
                restResponse)) {

            final Gson gson = GsonCockpit.createDefault();
            CockpitAdapterConfig adapterConfig = null;
            if (StringUtils.isNotBlank(body)) {
                try {
                    adapterConfig = gson.fromJson(body,
                            CockpitAdapterConfig.class);

                    if (adapterConfig != null) {
                        // Path keys override the keys in the body unless they are blank or the
                        // literal "null" in any case. So a URL segment "null" keeps the key sent
                        // in the body.
                        if (StringUtils.isNotBlank(adapterKey) && !StringUtils.equalsIgnoreCase(adapterKey,
                                "null")) {
                            adapterConfig.setAdapterKey(adapterKey);
                        }

                        if (StringUtils.isNotBlank(contextKey) && !StringUtils.equalsIgnoreCase(contextKey,
                                "null")) {
                            adapterConfig.setContextKey(contextKey);
                        }

                        // The timestamp is always set on the server, replacing any value sent in
                        // the body.
                        adapterConfig.setLastUpdate(DateUtils.now());

                        // Tests the raw path values, so a path segment "null" passes this check
                        // even though it was not copied into the config.
                        if (StringUtils.isNotBlank(adapterKey) && StringUtils.isNotBlank(contextKey)) {

                            // A missing updateContext query parameter counts as false.
                            final boolean performUpdate = updateContext != null ? updateContext : false;
                            final boolean performed = remoteAdapterUtils.updateAdapterConfig(adapterConfig,
                                    performUpdate);
                            if (performed) {
                                status = HttpStatus.OK;
                            }
                        } else {
                            LOGGER.error("Config without adapterKey ({})/ contextKey ({}) received",
                                    adapterConfig.getAdapterKey(),
                                    adapterConfig.getContextKey());
                            // Logs the keys as stored in the config after the overrides, then
                            // answers 500.
                            status = HttpStatus.INTERNAL_SERVER_ERROR;
                        }
                    }
                } catch (final Exception e) {
                    // Covers both a JSON parse error and an exception from updateAdapterConfig.
                    // The offending body is logged with the error.
                    status = HttpStatus.INTERNAL_SERVER_ERROR;
                    LOGGER.error("Error when converting incoming JSON: {}",
                            body,
                            e);
                }

            }
        }
        return new ResponseEntity<CockpitRestResponse<String>>(restResponse,
                status);

    }

    @RequestMapping(value = {
            "/adapter/{adapterKey}/{contextKey}/upload"
    }, method = RequestMethod.POST)
    public ResponseEntity<CockpitRestResponse<Object>> retrieveDataForAdapterAndType(
            @PathVariable final String adapterKey,
            @PathVariable final String contextKey,
            @RequestBody(required = false) final String body,
            @RequestParam(required = false) final String runJob) {
        // Passes a null profile id, so the upload takes the plain dump path and never the
        // conversion path.
        return retrieveDataForAdapterAndTypeWithTransferProfile(adapterKey,
                contextKey,
                null,
                body,
                runJob);
    }

    @RequestMapping(value = {
            "/adapter/{adapterKey}/{contextKey}/{transferProfileId}/upload"
    }, method = RequestMethod.POST)
    public ResponseEntity<CockpitRestResponse<Object>> retrieveDataForAdapterAndTypeWithTransferProfile(
            @PathVariable final String adapterKey,
            @PathVariable final String contextKey,
            @PathVariable final String transferProfileId,
            @RequestBody(required = false) final String body,
            @RequestParam(required = false) final String runJob) {

        // Log activity
        final ILogEntry logEntry = userEventLoggingQueue.logActivity("ADAPTERQUEUEDATA0001",
                LogLevel.INFO,
                new String[] {
                        adapterKey,
                        contextKey
                });

        HttpStatus status = HttpStatus.FORBIDDEN;
        // Not final, because the profile branch replaces it after the role check.
        CockpitRestResponse<Object> restResponse = new CockpitRestResponse<Object>();
        if (this.hasAnyRole(logEntry,
                restResponse)) {

            final Gson gson = GsonCockpit.createDefault();
            CockpitAdapterDataMap dataMap = null;
            if (StringUtils.isNotBlank(body)) {
                try {
                    // With a profile id the reply is always OK with the converted map, which may
                    // be empty, because convertFromString catches its own errors. runJob is
                    // ignored on this path.
                    if (StringUtils.isNotBlank(transferProfileId)) {
                        final CockpitAdapterDataMap dataMapResult = dataqueue_PublicService.convertFromString(adapterKey,
                                contextKey,
                                body,
                                transferProfileId);
                        restResponse = new CockpitRestResponse<Object>();
                        restResponse.setResult(dataMapResult);
                        status = HttpStatus.OK;
                    } else {
                        dataMap = gson.fromJson(body,
                                CockpitAdapterDataMap.class);
                        if (dataMap != null) {

                            // Here the path keys always overwrite the body's keys, with no "null"
                            // filter as in the config endpoint.
                            dataMap.setAdapterKey(adapterKey);
                            dataMap.setContextKey(contextKey);

                            dataMap.setLastUpdate(DateUtils.now());

                            final boolean performed = remoteAdapterUtils.dumpData(adapterKey,
                                    contextKey,
                                    dataMap);
                            // When the dump fails the status stays FORBIDDEN. When it succeeds and
                            // runJob is given, the job's result string becomes the response
                            // result.
                            if (performed) {
                                if (StringUtils.isNotBlank(runJob)) {
                                    final CockpitRestResponse<String> startRunJob = dtx_PublicService.startRunJob(runJob);
                                    restResponse.setResult(startRunJob.getResult());
                                }
                                status = HttpStatus.OK;
                            }
                        }
                    }
                } catch (final Exception e) {
                    // Any failure in parsing, dumping or starting the job ends here with 500.
                    status = HttpStatus.INTERNAL_SERVER_ERROR;
                    LOGGER.error("Error when running import",
                            e);
                }

            }
        }
        return new ResponseEntity<CockpitRestResponse<Object>>(restResponse,
                status);

    }

    @RequestMapping(value = {
            "/remoteadapter/result/{requestId}"
    }, method = RequestMethod.POST)
    public ResponseEntity<CockpitRestResponse<String>> processResult(@PathVariable final String requestId,
            @RequestBody(required = false) final String body) {

        // Log activity
        userEventLoggingQueue.logActivity("REMOTEADAPTER0001",
                LogLevel.TRACE,
                new String[] {
                        requestId
                });

        // This endpoint performs no role check. FORBIDDEN remains the answer only for list
        // requests, which are not processed.
        HttpStatus status = HttpStatus.FORBIDDEN;

        // The request id must still be in the request cache, whose entries expire 15 minutes after
        // write. Otherwise the reply is 404.
        final CockpitWorkerRemoteRequest requestDefinition = remoteAdapterCache.getRemoteAdapterRequestCache()
                .getIfPresent(requestId);

        if (requestDefinition != null) {

            final Gson gson = GsonCockpit.createDefault();

            // Only whole objects for now
            if (!requestDefinition.isList()) {

                // The entity name is mapped to a class name and loaded. A name that cannot be
                // loaded throws and ends in the catch with 500.
                try {
                    // Convert objects
                    final String clazzName = CockpitAdapterConverter.getClassForEndpointName(requestDefinition.getEntity(),
                            false);
                    final Class<?> clazz = Class.forName(clazzName);
                    if (clazz != null) {
                        final Object responseObject = gson.fromJson(body,
                                clazz);
                        // The parsed body is stored under the same request id in the response
                        // cache, which also expires entries 15 minutes after write.
                        remoteAdapterCache.getRemoteAdapterResponseCache()
                                .put(requestId,
                                        responseObject);
                        status = HttpStatus.OK;
                    } else {
                        LOGGER.error("Class for {} not found",
                                requestDefinition.getEntity());
                    }

                } catch (final Exception e) {
                    // The exception is not logged; only the status reports the failure.
                    status = HttpStatus.INTERNAL_SERVER_ERROR;
                }
            }
        } else {
            status = HttpStatus.NOT_FOUND;
        }
        // Only the status is returned, with no response body.
        return new ResponseEntity<CockpitRestResponse<String>>(status);

    }

}
