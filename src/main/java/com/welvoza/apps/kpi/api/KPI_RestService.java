/*
 * Accepts a JSON array of KPI values over HTTP POST and stores each one through the metrics
 * service. storeKpiValue first checks the caller's role with isAuthorized, then parses the body
 * with Gson. For each entry it resolves the metric assignment through the repository, using a
 * per-request cache, and hands the value, facts and date to KPI_MetricsService.storeValues. The
 * shared EntityManager is flushed and cleared every hundred stored values inside the one
 * transaction that covers the request. getHelp describes the same endpoint for the help system.
 */
package com.welvoza.apps.kpi.api;

import com.welvoza.apps.kpi.service.KPI_MetricsService;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignmentRepository;
import com.welvoza.server.core.utils.HelpUtils;
import com.welvoza.server.core.utils.security.CockpitSecurityService;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.metrics.CockpitKpiFactValue;
import io.promind.adapter.facade.model.metrics.CockpitKpiValue;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.logging.model.Severity;
import io.promind.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller // This means that this class is a REST Controller
@Transactional
@RequestMapping("/rest/kpiapp")
public class KPI_RestService extends CockpitRestServerBase {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(KPI_RestService.class);

    /**
     * Used only by storeKpiValue, to flush pending changes and detach managed entities during
     * large bulk requests.
     */
    @PersistenceContext(unitName = "cockpit365-PU")
    private EntityManager entityManager;

    @Autowired
    private KPI_MetricAssignmentRepository kPI_MetricAssignmentRepository;

    @Autowired
    private KPI_MetricsService kpi_MetricsService;

    @Autowired
    private CockpitSecurityService cockpitSecurityService;

    @Autowired
    private UserEventLoggingQueue userEventLoggingQueue;

    @Override
    public Help getHelp() {
        // The single endpoint entry added here documents the POST mapped on storeKpiValue, which
        // takes a form body parameter.
        Help help = HelpUtils.getHelp("kpiapp", "KPIMANAGEMENT");

        HelpContent content = help.addEndpointHelp("/kpiapp/kpi/bulk", HelpMethodContentTypes.POST,
                HelpContentContentType.JSON, "KPI Wert speichern", "Speichert den KPI Wert", "Save KPI value",
                "Save KPI value");
        content.addParameter(getDefaultParameter("formbody", true));

        return help;
    }

    /**
     * @return whether the current user holds the role required for saving KPIs; sets the denial message on the
     *         response otherwise
     */
    private boolean isAuthorized(ILogEntry logEntry, CockpitRestResponse<?> responseObject) {

        List<String> requiredRoles = Lists.newArrayList();

        requiredRoles.add("APP::1_1::KPIMANAGEMENT");

        // Only one role is placed in the list the security service checks.
        CockpitHttpResponse<IBASEObject> authorizedResponse = cockpitSecurityService
                .isAuthorized(logEntry, requiredRoles);
        // On denial the security service's response text becomes the REST message, so the 403 the
        // caller returns carries the reason; the success flag is left unchanged.
        if (!authorizedResponse.isSuccess()) {
            responseObject.setMessage(authorizedResponse.getResponse());
            return false;
        }
        return true;
    }

    @RequestMapping(value = "/kpi/bulk", method = RequestMethod.POST)
    public ResponseEntity<CockpitRestResponse<CockpitKpiValue>> storeKpiValue(
            @RequestBody(required = false) String requestBody) {

        String endpointIdentifier = "KPI.STOREKPIBULK[POST]";
        // The activity log entry is opened before the role check because the check and every later
        // log call attach to it.
        ILogEntry logEntry = userEventLoggingQueue.logActivity(endpointIdentifier, LogLevel.DEBUG,
                new String[] { "createAssignmentBulk" });

        CockpitRestResponse<CockpitKpiValue> restResponse = new CockpitRestResponse<>();
        if (!isAuthorized(logEntry, restResponse)) {
            return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
        }

        // A null or whitespace-only body is refused with status 403 before any parsing is
        // attempted.
        if (StringUtils.isBlank(requestBody)) {
            restResponse.setMessage("Request does not contain JSON body of type List<CockpitKpiValue>");
            return new ResponseEntity<>(restResponse, HttpStatus.FORBIDDEN);
        } else if (JsonUtils.isJson(requestBody)) {
            // Success is set before parsing; only the parse failure below resets it, and entries
            // skipped in the loop leave it true.
            restResponse.setSuccess(true);
            Gson gson = GsonCockpit.createDefault();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // CockpitKpiValue objects rather than generic maps.
            Type kpiValueListType = new TypeToken<List<CockpitKpiValue>>() {
            }.getType();
            List<CockpitKpiValue> kpiValueList;
            try {
                kpiValueList = gson.fromJson(requestBody, kpiValueListType);
            } catch (JsonSyntaxException e) {
                restResponse.setSuccess(false);
                restResponse.setMessage("Request body is not a JSON array of type List<CockpitKpiValue>");
                userEventLoggingQueue.logActivityEnd(logEntry, restResponse, null);
                return new ResponseEntity<>(restResponse, HttpStatus.BAD_REQUEST);
            }
            // A body that parses to null or to an empty list succeeds with nothing stored.
            if (kpiValueList == null || kpiValueList.isEmpty()) {
                return new ResponseEntity<>(restResponse, HttpStatus.OK);
            }

            userEventLoggingQueue.logChild(logEntry, Severity.INFO, "Process KPIs",
                    "Process " + kpiValueList.size() + " bulk KPIs");

            // Caches metric assignments by external key so entries sharing a key reach the
            // repository once; containsKey decides a hit, so a null lookup result is reused as
            // well.
            Map<String, KPI_MetricAssignment> metricAssignments = Maps.newHashMap();
            // The same fullList instance and a fallbackValue that stays null are handed to every
            // storeValues call.
            List<String> fullList = Lists.newArrayList();
            Object fallbackValue = null;

            // i starts at 1 and rises only for stored entries, so the flush runs after the 99th,
            // 199th and so on stored value; for example 250 valid entries flush twice, logging 100
            // and 200 of 250.
            int i = 1;
            int totals = kpiValueList.size();
            for (CockpitKpiValue kpiValue : kpiValueList) {
                // Entries without a scorecard key or a value are skipped silently; they are
                // neither counted nor reported in the response.
                if (StringUtils.isBlank(kpiValue.getScorecardKey()) || kpiValue.getValue() == null) {
                    continue;
                }
                Map<String, Number> values = Maps.newHashMap();
                // Each entry is stored on its own as a one-entry map from its scorecard key to its
                // value converted to a Number.
                values.put(kpiValue.getScorecardKey(), kpiValue.getValueAsNumber());

                Map<String, Object> factsMap = Maps.newHashMap();
                // When two facts share a key the later one wins; a missing or empty fact list
                // gives an empty map.
                if (kpiValue.getFacts() != null && !kpiValue.getFacts().isEmpty()) {
                    for (CockpitKpiFactValue factValue : kpiValue.getFacts()) {
                        factsMap.put(factValue.getKey(), factValue.getValue());
                    }
                }

                String metricAssignmentKey = kpiValue.getMetricAssignmentKey();
                KPI_MetricAssignment metricAssignment = null;
                // Only non-blank keys are served from the cache; a blank or null key goes to the
                // repository every time, and its result is put under that key but never read back.
                if (StringUtils.isNotBlank(metricAssignmentKey) && (metricAssignments.containsKey(metricAssignmentKey))) {
                    metricAssignment = metricAssignments.get(metricAssignmentKey);
                } else {
                    metricAssignment = kPI_MetricAssignmentRepository
                            .getByExternalKey(kpiValue.getMetricAssignmentKey());
                    metricAssignments.put(metricAssignmentKey, metricAssignment);
                }

                kpi_MetricsService.storeValues(logEntry, kpiValue.getForObjId(), metricAssignment,
                        kpiValue.getMetricAssignmentKeySuffix(), factsMap, values, fullList, fallbackValue,
                        kpiValue.getKpiDate(), kpiValue.isPlannedvalue());

                i++;
                // flush and detach periodically to keep the persistence context small
                if (i % 100 == 0) {
                    // Flushing must come before clear, because clear detaches entities and would
                    // drop changes not yet written.
                    entityManager.flush();
                    entityManager.clear();
                    LOGGER.info("Processing KPI {} of {}", i, totals);
                }
            }
            userEventLoggingQueue.logActivityEnd(logEntry, restResponse, null);
            return new ResponseEntity<>(restResponse, HttpStatus.OK);
        } else {
            // A non-blank body that JsonUtils does not accept as JSON is rejected with 400, and
            // the raw body is echoed in the message.
            restResponse.setSuccess(false);
            restResponse.setMessage("Request body is not JSON: " + requestBody);
            userEventLoggingQueue.logActivityEnd(logEntry, restResponse, null);
            return new ResponseEntity<>(restResponse, HttpStatus.BAD_REQUEST);
        }
    }

}
