/*
 * Exposes KPI storage and recalculation to expressions and other modules as a thin layer over
 * KPI_MetricsService. The key-based storeValue and storeValues overloads open a fresh activity log
 * entry from the user event queue, wrap a single numeric value in a scorecard-keyed map and
 * delegate. The object-based store overloads funnel into one method that stamps the current date
 * and forwards the assignment, scorecard key, suffix and calculation. newKpiValue builds value
 * objects for callers, and getHelp advertises the $kpi.calculateAll() expression.
 */
package com.welvoza.apps.kpi.service;

import com.welvoza.apps.kpi.IKPI_MetricCalculationService;
import com.welvoza.apps.kpi.IKPI_PublicService;
import com.welvoza.apps.kpi.KPI_MetricCalculation;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.apps.kpiapp.KPICalculation;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.HelpSnippet;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.adapter.facade.model.metrics.CockpitKpiValue;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.LogLevel;
import io.promind.utils.DateUtils;
import io.promind.utils.NumberUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("kpi_PublicService")
@Transactional
public class KPI_PublicService extends CockpitPublicServiceBase
        implements IContextHelp, IKPI_PublicService, IKPI_MetricCalculationService, Serializable {

    private static final Logger LOGGER = LoggerFactory.getLogger(KPI_PublicService.class);
    private static final long serialVersionUID = 1L;

    @Autowired
    private KPI_MetricsService kpi_MetricsService;

    @Autowired
    private UserEventLoggingQueue userEventLoggingQueue;

    @Override
    public Help getHelp() {
        // Help texts come in German and English pairs; the snippet below is the only expression
        // documented for this service.
        Help help = new Help(this.getClass().getSimpleName(),
                "KPIs und Kennzahlen (kpi => kpi)",
                "Stellt Operationen für den Berechnung von Kennzahlen bereit",
                "KPI and metrics (kpi => kpi)",
                "Provides operations for calculating metrics and KPIs");

        HelpContent content = new HelpContent(HelpContentType.CUSTOMIZE,
                "Kennzahlen berechnen", "", "Calculate metrics", "");
        help.addContent(content);

        HelpSnippet snippet = new HelpSnippet(SnippetType.C365EXPRESSION, "calculateAll",
                "$kpi.calculateAll()");
        snippet.setSubjectMLString_de("Berechnet alle Kennzahlen neu");
        snippet.setSubjectMLString_en("Recalculates all metrics");
        content.addSnippet(snippet);

        return help;
    }

    @Override
    public KPICalculation newCalculation() {
        return new KPICalculation();
    }

    @Override
    public void calculateAll() {
        // Uses a log entry built directly rather than one taken from the user event queue.
        ILogEntry logEntry = new LogEntry(null);
        kpi_MetricsService.calculateAll(logEntry);
    }

    @Override
    public CockpitKpiValue newKpiValue(boolean plannedValue, String scorecardKey,
            String metricAssignmentKey, String metricAssignmentKeySuffix,
            Object numberValue) {
        // Stamps the value with the current time and otherwise delegates to the dated overload.
        return newKpiValue(plannedValue, DateUtils.now(), scorecardKey, metricAssignmentKey,
                metricAssignmentKeySuffix, numberValue);
    }

    @Override
    public CockpitKpiValue newKpiValue(boolean plannedValue, Date date, String scorecardKey,
            String metricAssignmentKey, String metricAssignmentKeySuffix,
            Object numberValue) {
        CockpitKpiValue value = null;
        // A null number yields null rather than an empty value object, so callers must check the
        // result.
        if (numberValue != null) {
            value = new CockpitKpiValue();
            value.setKpiDate(date);
            value.setPlannedvalue(plannedValue);
            value.setScorecardKey(scorecardKey);
            value.setMetricAssignmentKey(metricAssignmentKey);
            value.setMetricAssignmentKeySuffix(metricAssignmentKeySuffix);
            // Numbers keep their own type, strings go through NumberUtils.toBigDecimal, and any
            // other type returns the object with no value set.
            if (numberValue instanceof Number) {
                value.setValue(numberValue);
            } else if (numberValue instanceof String) {
                value.setValue(NumberUtils.toBigDecimal(numberValue));
            }
        }
        return value;
    }

    @Override
    public void storeValue(String metricAssignmentKey, String scorecardKey, Object value) {
        Map<String, Number> values = Maps.newHashMap();

        // Non-numeric values, strings included, are only logged and nothing is stored; a number
        // goes through storeValues, which opens the activity log entry.
        if (value instanceof Number) {
            values.put(scorecardKey, (Number) value);
            storeValues(metricAssignmentKey, values);
        } else {
            LOGGER.warn("value {} could not be cast to number", value);
        }
    }

    @Override
    public void storeValue(String metricAssignmentKey, String metricAssignmentKeySuffix,
            String scorecardKey, Object value) {
        // Each call opens its own activity log entry under the shared start identifier, naming the
        // public method as its argument.
        ILogEntry logEntry = userEventLoggingQueue.logActivity("BASEREST00001_START",
                LogLevel.DEBUG, new String[] { "storeValue" });

        Map<String, Number> values = Maps.newHashMap();

        if (value instanceof Number) {
            values.put(scorecardKey, (Number) value);

            // This path passes the key suffix but no target object id; the next overload adds
            // forObjectId.
            kpi_MetricsService.storeValues(logEntry, metricAssignmentKey,
                    metricAssignmentKeySuffix, values);
        } else {
            LOGGER.warn("value {} could not be cast to number", value);
        }
    }

    @Override
    public void storeValue(String metricAssignmentKey, String metricAssignmentKeySuffix,
            String scorecardKey, String forObjectId, Object value) {
        ILogEntry logEntry = userEventLoggingQueue.logActivity("BASEREST00001_START",
                LogLevel.DEBUG, new String[] { "storeValue" });

        Map<String, Number> values = Maps.newHashMap();

        if (value instanceof Number) {
            values.put(scorecardKey, (Number) value);

            kpi_MetricsService.storeValues(logEntry, metricAssignmentKey,
                    metricAssignmentKeySuffix, forObjectId, values);
        } else {
            LOGGER.warn("value {} could not be cast to number", value);
        }
    }

    @Override
    public void store(ILogEntry logEntry, IKPI_MetricAssignment metricAssignment, IBSC_Scorecard scorecard,
            Object value) {
        // Callers must pass the concrete KPI_MetricAssignment and BSC_Scorecard types, otherwise
        // the casts throw ClassCastException; the two arguments after the scorecard are passed as
        // null.
        kpi_MetricsService.storeValue(logEntry, (KPI_MetricAssignment) metricAssignment,
                (BSC_Scorecard) scorecard, null, null, value);
    }

    @Override
    public boolean store(ILogEntry logEntry, IKPI_MetricAssignment metricAssignment, IBSC_Scorecard scorecard,
            String forObjectId, String metricAssignmentSuffix, Object value) {
        // This overload adds a null calculation object and the next adds a false plan flag, so the
        // chain ends in the eight-argument store.
        return store(logEntry, metricAssignment, scorecard, forObjectId, metricAssignmentSuffix,
                value, null);
    }

    @Override
    public boolean store(ILogEntry logEntry, IKPI_MetricAssignment metricAssignment, IBSC_Scorecard scorecard,
            String forObjectId, String metricAssignmentSuffix, Object value, Object calculationObject) {
        return store(logEntry, metricAssignment, scorecard, forObjectId, metricAssignmentSuffix, value,
                calculationObject, false);
    }

    @Override
    public boolean storePlanValue(ILogEntry logEntry, IKPI_MetricAssignment metricAssignment, IBSC_Scorecard scorecard,
            String forObjectId, String metricAssignmentSuffix, Object value, Object calculationObject) {
        // Same path as the store overload above, except that the value is marked as a plan value.
        return store(logEntry, metricAssignment, scorecard, forObjectId, metricAssignmentSuffix, value,
                calculationObject, true);
    }

    public boolean store(ILogEntry logEntry, IKPI_MetricAssignment metricAssignment, IBSC_Scorecard scorecard,
            String forObjectId, String metricAssignmentSuffix, Object value, Object calculationObject,
            boolean isPlanValue) {
        // The value is always dated now; this chain offers no way to pass a date.
        Date today = DateUtils.now();
        // The scorecard is identified by its external key; a null scorecard is forwarded as a null
        // key.
        String scorecardKey = scorecard != null ? scorecard.getObjexternalkey() : null;
        KPICalculation calculation = null;
        // A calculation object of any other type is dropped silently and null is passed on in its
        // place.
        if (calculationObject != null && calculationObject instanceof KPICalculation) {
            calculation = (KPICalculation) calculationObject;
        }
        kpi_MetricsService.storeValue(logEntry, (KPI_MetricAssignment) metricAssignment, forObjectId,
                metricAssignmentSuffix, scorecardKey, today, value, null, isPlanValue, calculation);
        // Returns true on every path that reaches this line, whatever storeValue did.
        return true;
    }

    @Override
    public void storeValues(String metricAssignmentKey,
            Map<String, Number> values) {
        ILogEntry logEntry = userEventLoggingQueue.logActivity("BASEREST00001_START",
                LogLevel.DEBUG, new String[] { "storeValues" });

        kpi_MetricsService.storeValues(logEntry, metricAssignmentKey, values);
    }

    @Override
    public void storeValuesForAllScorecards(String metricAssignmentKey,
            Map<String, Number> values, Object fallbackValue) {
        ILogEntry logEntry = userEventLoggingQueue.logActivity("BASEREST00001_START",
                LogLevel.DEBUG, new String[] { "storeValuesForAllScorecards" });

        kpi_MetricsService.storeValuesForAllScorecards(logEntry, metricAssignmentKey, values,
                fallbackValue);
    }

    @Override
    public void storeValues(String metricAssignmentKey,
            Map<String, Number> values, List<String> allKeys,
            Object fallbackValue) {
        ILogEntry logEntry = userEventLoggingQueue.logActivity("BASEREST00001_START",
                LogLevel.DEBUG, new String[] { "storeValues" });
        // Unlike storeValuesForAllScorecards, this passes the caller's full key list and a
        // trailing false flag to the metrics service.
        kpi_MetricsService.storeValues(logEntry, metricAssignmentKey, values, allKeys, fallbackValue,
                false);
    }

    @Override
    public Map<KPI_MetricCalculation, CockpitKpiValue> calculateMetrics(List<KPI_MetricCalculation> metricKeys, IBASE_Object forInstance) {
        return null;
    }

    @Override
    public Map<KPI_MetricCalculation, CockpitKpiValue> calculateMetrics(List<KPI_MetricCalculation> metricKeys, IBASE_Object forInstance, Date dateRangeFrom, Date dateRangeTo) {
        return null;
    }

    @Override
    public Map<KPI_MetricCalculation, CockpitKpiValue> calculateMetrics(List<KPI_MetricCalculation> metricKeys, IBASE_Object forInstance, List<? extends IBASE_Object> entries, Date dateRangeFrom, Date dateRangeTo) {
        return null;
    }

    @Override
    public BigDecimal getValue(KPI_MetricCalculation calculationType, IBASE_Object forInstance) {
        return null;
    }

    @Override
    public BigDecimal getValue(KPI_MetricCalculation calculationType, Map<KPI_MetricCalculation, CockpitKpiValue> data) {
        return null;
    }

}
