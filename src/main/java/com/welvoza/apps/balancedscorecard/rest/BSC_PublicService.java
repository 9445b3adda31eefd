/*
 * Serves balanced-scorecard data to callers: scorecards, dimensions, metric calculation details
 * with chart threshold strings, parsed calculation data, goal histories and dashboard widgets.
 * Most public methods delegate loading and calculation to BSC_BscService and then add presentation
 * data such as color names, gauge value ranges and a threshold string. Overloads of
 * getMetricDetails, getBsc, getGoalDetails and getDimension fill default arguments and forward to
 * a fuller overload. invoke gives a string-named entry point that reaches getMetricDetails.
 * getGoalDetails reads calculation results through repositories and asks the bean named
 * "ccm_PublicService" for an iteration to build its timeline.
 */
package com.welvoza.apps.balancedscorecard.rest;

import com.welvoza.apps.balancedscorecard.model.GoalDetailEntry;
import com.welvoza.apps.balancedscorecard.model.GoalDetailsTimeline;
import com.welvoza.apps.balancedscorecard.model.GoalDetailsWithHistory;
import com.welvoza.apps.balancedscorecard.service.BSC_BscService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.app.dashboard.DashboardWidgetKpiImpl;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_dimension.BSC_Dimension;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntry;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_calculationresultentry.IKPI_CalculationResultEntry;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_calculationresultentrytype.KPI_CalculationResultEntryType;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_goal.IKPI_Goal;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_timeline.ICCM_Timeline;
import com.welvoza.server.core.facade.kpi.DashboardWidgetKpi;
import com.welvoza.server.core.repository.module_1_1.bsc.bsc_scorecard.BSC_ScorecardRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntryRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_goal.KPI_GoalRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.context.AppContext;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_metricboardrelatedtimespan.KPIMetricBoardRelatedTimespan;
import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_threshold.IKPIThreshold;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.apps.kpiapp.Bsc;
import io.promind.adapter.facade.model.apps.kpiapp.Dimension;
import io.promind.adapter.facade.model.apps.kpiapp.KPICalculation;
import io.promind.adapter.facade.model.apps.kpiapp.KPIGoalDetails;
import io.promind.adapter.facade.model.apps.kpiapp.KPIMetricCalculationDetails;
import io.promind.adapter.facade.model.help.Help;
import io.promind.utils.ColorName;
import io.promind.utils.ColorUtils;
import io.promind.utils.DateUtils;
import io.promind.utils.JsonUtils;
import io.promind.utils.NumberUtils;
import io.promind.utils.model.DateIterator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("bsc_PublicService")
@Transactional
public class BSC_PublicService extends CockpitPublicServiceBase {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(BSC_PublicService.class);

    /**
     * Does most of the work: the current user's scorecard, goal details, single calculation
     * entries and whole Bsc models all come from this service.
     */
    @Autowired
    private BSC_BscService bsc_BscService;

    /**
     * Used only by getGoalDetails to resolve the goal from its external key.
     */
    @Autowired
    private KPI_GoalRepository kPI_GoalRepository;

    /**
     * Used only by getGoalDetails to resolve the scorecard from its external key.
     */
    @Autowired
    private BSC_ScorecardRepository bSC_ScorecardRepository;

    /**
     * No help content is provided, so callers always receive null.
     */
    public Help getHelp() {
        return null;
    }

    /**
     * Dispatches on the method name with toLowerCase, so matching ignores case. Only
     * "getmetricdetails" is recognized. A blank or unknown name returns null without reading
     * params.
     */
    @Override
    public Object invoke(String methodName, Object... params) {
        Object result = null;

        if (StringUtils.isNotBlank(methodName)) {
            switch (methodName.toLowerCase()) {
            case "getmetricdetails":
                // The six positional params are, in order: goal key, metric assignment key, object
                // id, key suffix, scorecard key and metric date string.
                String goalKey = getParamAsString(0, params);
                String metricAssigmentKey = getParamAsString(1, params);
                String forObjectId = getParamAsString(2, params);
                String metricAssignmentKeySuffix = getParamAsString(3, params);
                String scorecardKey = getParamAsString(4, params);
                String metricFor = getParamAsString(5, params);
                // No Bsc model is available through this entry point, so null is passed for it.
                result = this.getMetricDetails(null, goalKey, metricAssigmentKey, forObjectId, metricAssignmentKeySuffix,
                        scorecardKey, metricFor);
                break;
            default:
                break;
            }
        }

        return result;
    }

    /**
     * A new list is built on every call. Indicator colors are mapped to a name from these seven
     * entries.
     */
    private List<ColorName> initColorList() {

        List<ColorName> colorList = new ArrayList<>();
        colorList.add(new ColorName("Aqua", 0, 255, 255));
        colorList.add(new ColorName("Blue", 0, 0, 255));
        colorList.add(new ColorName("Gray", 128, 128, 128));
        colorList.add(new ColorName("Green", 0, 128, 0));
        colorList.add(new ColorName("Purple", 128, 0, 128));
        colorList.add(new ColorName("Red", 255, 0, 0));
        colorList.add(new ColorName("Yellow", 255, 255, 0));
        return colorList;

    }

    @Deprecated
    public List<DashboardWidgetKpi> getWidgetMetricsKPI() {

        // Returns this list empty when the user has no scorecard or the scorecard yields no
        // metrics.
        List<DashboardWidgetKpi> widgetKpiList = Lists.newArrayList();

        // Builds one widget per metric calculation of every goal in every dimension of the current
        // user's scorecard.
        BSC_Scorecard myScorecard = bsc_BscService.getMyScorecard();

        if (myScorecard != null) {

            List<BSC_Dimension> dimensionsList = myScorecard.getDimensions();

            int sortOrder = 0;

            for (BSC_Dimension dimension : dimensionsList) {

                // Goal details for this dimension are requested as of DateUtils.now(). The
                // remaining arguments are passed as null or false.
                List<KPIGoalDetails> kpiGoalDetailsList = bsc_BscService.getKpiGoalDetails(null, myScorecard, dimension,
                        DateUtils.now(), null, null, null, false);

                for (KPIGoalDetails goalDetail : kpiGoalDetailsList) {

                    List<KPIMetricCalculationDetails> metricsCalculationResultList = goalDetail
                            .getMetricsCalculationResult();

                    for (KPIMetricCalculationDetails metricsCalculationResult : metricsCalculationResultList) {

                        DashboardWidgetKpiImpl kpiValue = new DashboardWidgetKpiImpl();
                        kpiValue.setSortOrder(sortOrder);

                        // A blank title falls back to the metric's subject, and the tooltip is
                        // always the metric's description.
                        String valueEntryName = metricsCalculationResult.getTitle();
                        if (StringUtils.isBlank(valueEntryName))
                            valueEntryName = metricsCalculationResult.getMetric().getSubjectMLString();

                        kpiValue.setName(valueEntryName);
                        kpiValue.setToolTip(metricsCalculationResult.getMetric().getDescriptionMLString());

                        if (StringUtils.isNotBlank(metricsCalculationResult.getIndicatorColor())) {
                            String indicatorColor = metricsCalculationResult.getIndicatorColor();

                            // A leading "#" is added, so indicator colors stored with or without
                            // it are handled the same way.
                            if (!StringUtils.startsWith(indicatorColor, "#")) {
                                indicatorColor = "#" + indicatorColor;
                            }

                            // Example: a stored color "00ff00" becomes "#00ff00" before it is
                            // parsed to a Color.
                            Color color = ColorUtils.hexToRGBColor(indicatorColor);

                            // initColorList is called once for each metric that has a color, so
                            // the seven-entry list is rebuilt each time. ColorUtils picks the name
                            // from that list for the parsed color.
                            String colorName = ColorUtils.getColorNameFromColor(color, initColorList());
                            kpiValue.setColor(colorName);
                        }
                        // The icon comes from the resource property "BSC_Scorecard_icon_entity",
                        // which is the same for every widget.
                        kpiValue.setIcon(ResourcesUtil.getPropertyValue("BSC_Scorecard_icon_entity"));

                        // The calculated value is truncated to an int, so 7.8 shows as 7. With no
                        // value, the gauge gets 0 within a 0..1 range; with a value, the range is
                        // left as the widget already holds it.
                        if (metricsCalculationResult.getCalculatedValue() != null) {
                            kpiValue.setIntValue(metricsCalculationResult.getCalculatedValue().intValue());
                        } else {
                            kpiValue.setIntValue(0);
                            kpiValue.setValueRangeMin(0);
                            kpiValue.setValueRangeMax(1);
                        }

                        // The full calculation result is attached as well, so consumers can read
                        // more than the int value.
                        kpiValue.setValue(metricsCalculationResult);

                        if (metricsCalculationResult.getDisplayAsChartType() != null) {
                            if (metricsCalculationResult.getThresholdList() != null
                                    && !metricsCalculationResult.getThresholdList().isEmpty()) {
                                // Widens the value range so every threshold bound fits inside it.
                                // Bounds are truncated with intValue, so 2.9 becomes 2.
                                for (IKPIThreshold threshold : metricsCalculationResult.getThresholdList()) {

                                    // Example: a range of 0..1 with thresholds (20, 60) and (60,
                                    // 100) keeps min at 0 and raises max to 60, then to 100.
                                    if (NumberUtils.isLessThan(threshold.getValue1(), kpiValue.getValueRangeMin())) {
                                        kpiValue.setValueRangeMin(threshold.getValue1().intValue());
                                    }

                                    if (NumberUtils.isLessThan(threshold.getValue2(), kpiValue.getValueRangeMin())) {
                                        kpiValue.setValueRangeMin(threshold.getValue2().intValue());
                                    }

                                    if (NumberUtils.isGreaterThan(threshold.getValue1(), kpiValue.getValueRangeMax())) {
                                        kpiValue.setValueRangeMax(threshold.getValue1().intValue());
                                    }

                                    if (NumberUtils.isGreaterThan(threshold.getValue2(), kpiValue.getValueRangeMax())) {
                                        kpiValue.setValueRangeMax(threshold.getValue2().intValue());
                                    }

                                }

                            }

                            // The chart type's enum name becomes the display mode. The switch
                            // below has only a default branch, so no type gets extra handling.
                            kpiValue.setDisplayAs(metricsCalculationResult.getDisplayAsChartType().name());

                            switch (metricsCalculationResult.getDisplayAsChartType()) {
                            default:
                                break;
                            }

                        }
                        // Metrics without a chart type are shown as a meter gauge.
                        if (StringUtils.isBlank(kpiValue.getDisplayAs())) {
                            kpiValue.setDisplayAs(KPI_ChartType.METERGAUGE.name());
                        }

                        // Both the select and the create-new links point to the BSC page; the
                        // create-new title is the goal's subject.
                        kpiValue.setSelectTargetUrl("/app/module_1_1/bsc/bsc");
                        kpiValue.setCreateNewTargetTitle(goalDetail.getGoal().getSubjectMLString());

                        // Creating a new entry points to the same page as selecting one.
                        kpiValue.setCreateNewTargetUrl(kpiValue.getSelectTargetUrl());

                        widgetKpiList.add(kpiValue);

                    }

                }

            }
        }
        return widgetKpiList;
    }

    /**
     * Shortcut that passes the iteration name "CURRENT" to the three-argument overload.
     */
    @Deprecated
    public GoalDetailsWithHistory getGoalDetails(String scorecardKey, String goalKey) {
        // Uses the iteration named "CURRENT".
        return this.getGoalDetails(scorecardKey, goalKey, "CURRENT");
    }

    @Deprecated
    public GoalDetailsWithHistory getGoalDetails(String scorecardKey, String goalKey, String sprintName) {
        // Builds a goal's value history on one scorecard and, when an iteration name is given, a
        // date timeline beside it. If the goal key does not resolve, goal is null, every entry is
        // skipped, the value list stays empty and the goal name is null.
        GoalDetailsWithHistory goalHistory = new GoalDetailsWithHistory();

        IKPI_Goal goal = kPI_GoalRepository.getByExternalKey(goalKey);
        IBSC_Scorecard scorecard = bSC_ScorecardRepository.getByExternalKey(scorecardKey);

        // The repository is fetched from the application context on each call instead of being
        // injected.
        KPI_CalculationResultEntryRepository calcRepo = AppContext
                .getBean(KPI_CalculationResultEntryRepository.class);
        // A query-by-example probe: only the scorecard is set, so the find returns that
        // scorecard's entries.
        KPI_CalculationResultEntry calcRepoExample = new KPI_CalculationResultEntry(false);
        calcRepoExample.setScorecard(scorecard);
        List<IKPI_CalculationResultEntry> calcResultList = Lists.newArrayList();
        // The query filters by scorecard; of its results, only those of the goal's own metric
        // assignments are kept.
        for (IKPI_CalculationResultEntry calcResultEntry : calcRepo.find(calcRepoExample)) {
            if (goal == null || !goal.getRelatedMetricAssignments().contains(calcResultEntry.getMetricAssignment())) {
                continue;
            }
            // Keeps entries whose type is ACTUAL or has no type at all; any other entry type is
            // dropped.
            if (calcResultEntry.getEntrytype() != null
                    && KPI_CalculationResultEntryType.ACTUAL.equals(calcResultEntry.getEntrytype())) {
                calcResultList.add(calcResultEntry);
            } else if (calcResultEntry.getEntrytype() == null) {
                calcResultList.add(calcResultEntry);
            }
        }

        goalHistory.setGoalName(goal != null ? goal.getObjname() : null);

        // The timeline is built only for a non-blank name. Otherwise it is never set on the
        // result.
        String iterationNameLike = sprintName;

        if (StringUtils.isNotBlank(iterationNameLike)) {
            // Default window is two weeks either side of now. It is used when no iteration is
            // found.
            Date dateFrom = DateUtils.addWeeks(DateUtils.now(), -2);
            Date dateUntil = DateUtils.addWeeks(DateUtils.now(), 2);
            Date currentDate = DateUtils.now();

            // The iteration service is looked up by bean name and called through its generic
            // invoke with "getIterationByName" and the arguments name, current date, window start
            // and window end.
            CockpitPublicServiceBase ccm_PublicService = (CockpitPublicServiceBase) AppContext
                    .getBean("ccm_PublicService");
            Object ccmResult = ccm_PublicService.invoke("getIterationByName",
                    new Object[] { iterationNameLike, currentDate, dateFrom, dateUntil });
            // When an iteration is found, its range and name replace the default window and the
            // requested name.
            if (ccmResult != null && ccmResult instanceof ICCM_Timeline) {
                dateFrom = (((ICCM_Timeline) ccmResult).getTimelinedurationRangeFrom());
                dateUntil = (((ICCM_Timeline) ccmResult).getTimelinedurationRangeTo());
                iterationNameLike = ((ICCM_Timeline) ccmResult).getObjname();
            }

            // The timeline name is the iteration's own name when one was found, otherwise the
            // requested name.
            GoalDetailsTimeline timeline = new GoalDetailsTimeline();
            timeline.setName(iterationNameLike);
            timeline.setTimeline(Lists.newArrayList());
            // Every date from dateFrom to dateUntil produced by DateIterator is added to the
            // timeline.
            DateIterator dateIterator = new DateIterator(dateFrom, dateUntil);
            for (Date date : dateIterator) {
                timeline.getTimeline().add(date);
            }
            goalHistory.setTimeline(timeline);
        }

        // Adds one entry per kept result, in the order the query returned them. Each entry holds
        // the value date, its formatted text, the metric assignment's key and subject, and the
        // calculated value.
        goalHistory.setValues(Lists.newArrayList());
        for (IKPI_CalculationResultEntry calcResultEntry : calcResultList) {
            GoalDetailEntry goalDetail = new GoalDetailEntry();
            goalDetail.setDate(calcResultEntry.getCalcValueFor());
            goalDetail.setDateText(DateUtils.getDateFormatted(calcResultEntry.getCalcValueFor()));

            goalDetail.setIdentifier(calcResultEntry.getMetricAssignment().getObjexternalkey());
            goalDetail.setName(calcResultEntry.getMetricAssignment().getSubjectMLString());

            goalDetail.setValue(calcResultEntry.getCalcValue());
            goalHistory.getValues().add(goalDetail);
        }

        return goalHistory;
    }

    public KPIMetricCalculationDetails getMetricDetails(Bsc bsc, String goalKey, String metricAssigmentKey,
            String scorecardKey) {
        // Defaults to no key suffix and the metric date "TODAY".
        return getMetricDetails(bsc, goalKey, metricAssigmentKey, null, scorecardKey);
    }

    /**
     * Fills metricFor with "TODAY", the date string that the full overload parses.
     */
    public KPIMetricCalculationDetails getMetricDetails(Bsc bsc, String goalKey, String metricAssigmentKey,
            String metricAssignmentKeySuffix, String scorecardKey) {
        return getMetricDetails(bsc, goalKey, metricAssigmentKey, metricAssignmentKeySuffix, scorecardKey, "TODAY");
    }

    public KPIMetricCalculationDetails getMetricDetails(Bsc bsc, String goalKey, String metricAssigmentKey,
            String metricAssignmentKeySuffix, String scorecardKey, String metricFor) {
        // Defaults to no object id.
        return getMetricDetails(bsc, goalKey, metricAssigmentKey, null, metricAssignmentKeySuffix, scorecardKey,
                metricFor);
    }

    public KPIMetricCalculationDetails getMetricDetails(Bsc bsc, String goalKey, String metricAssigmentKey,
            String forObjectId, String metricAssignmentKeySuffix, String scorecardKey, String metricFor) {
        // Defaults to no timespan and no forced recalculation.
        return this.getMetricDetails(bsc, goalKey, metricAssigmentKey, forObjectId, metricAssignmentKeySuffix,
                scorecardKey, metricFor, null, null, false);
    }

    /**
     * Like the seven-argument overload, but with a related timespan and its numeric size;
     * recalculation is still not forced.
     */
    public KPIMetricCalculationDetails getMetricDetails(Bsc bsc, String goalKey, String metricAssigmentKey,
            String forObjectId, String metricAssignmentKeySuffix, String scorecardKey, String metricFor,
            KPIMetricBoardRelatedTimespan timespanMetricTimespan, Integer timespanMetricTimespanNumeric) {
        return this.getMetricDetails(bsc, goalKey, metricAssigmentKey, forObjectId, metricAssignmentKeySuffix,
                scorecardKey, metricFor, timespanMetricTimespan, timespanMetricTimespanNumeric, false);
    }

    /**
     * Resolves the calculation entry for the date parsed from metricFor and, when it has
     * thresholds, sets a threshold string built from them. Each threshold becomes one [position,
     * color] pair. The position is value1/100 for LTVAL1, 1 for GTVAL2, and value2/100 (or 0 if
     * value2 is null) for every other type. Example: LTVAL1 value1=50 'red', a range with
     * value2=80 'yellow' and GTVAL2 'green' give "[[0.5, 'red'],[0.8, 'yellow'],[1.0, 'green']]".
     */
    public KPIMetricCalculationDetails getMetricDetails(Bsc bsc, String goalKey, String metricAssigmentKey,
            String forObjectId, String metricAssignmentKeySuffix, String scorecardKey, String metricFor,
            KPIMetricBoardRelatedTimespan timespanMetricTimespan, Integer timespanMetricTimespanNumeric,
            boolean forceRecalculate) {
        // The metric date string is turned into the reference date for the calculation lookup.
        Date refDate = DateUtils.getDateFromString(metricFor);

        // Loading, and recalculation when forceRecalculate is true, are delegated to
        // BSC_BscService. This method only adds the threshold string.
        KPIMetricCalculationDetails calculationEntry = bsc_BscService.getCalculationEntry(bsc, goalKey,
                metricAssigmentKey, forObjectId, metricAssignmentKeySuffix, scorecardKey, refDate, timespanMetricTimespan,
                timespanMetricTimespanNumeric, forceRecalculate);

        if (calculationEntry.getThresholdList() != null && !calculationEntry.getThresholdList().isEmpty()) {
            // Sorting by value1 sets the order of the put calls below. When two thresholds map to
            // the same position, the one later in this order supplies the color.
            ListUtils.sortByNumnber(calculationEntry.getThresholdList(), "value1");

            // Set to false after the first pair, so a comma goes before every pair except the
            // first.
            boolean first = true;
            // Keyed by position, so duplicate positions collapse to a single entry.
            Map<java.lang.Float, java.lang.String> thresholdMap = Maps.newHashMap();

            // Each switch branch assigns minValue before the put, so no value from an earlier
            // threshold leaks into the next.
            float minValue;

            for (IKPIThreshold threshold : calculationEntry.getThresholdList()) {

                // Threshold values are treated as percentages of the scale: a value of 50 becomes
                // the position 0.5.
                switch (threshold.getThresholdType()) {
                case LTVAL1:
                    // Scales to a fraction, e.g. value1 75 becomes 0.75.
                    minValue = threshold.getValue1() / 100f;
                    break;
                case GTVAL2:
                    // GTVAL2 always sits at the top of the scale.
                    minValue = 1;
                    break;
                default:
                    if (threshold.getValue2() != null) {
                        minValue = threshold.getValue2() / 100f;
                    } else {
                        minValue = 0;
                    }

                }

                // A later threshold at the same position replaces the color of an earlier one.
                thresholdMap.put(Float.valueOf(minValue), threshold.getStyleBackgroundColor());
            }

            // The TreeMap orders the pairs by ascending position, whatever the order of the
            // threshold list.
            Map<Float, String> thresholTreedMap = new TreeMap<Float, String>(thresholdMap);

            // Output pairs are joined with "," and no space, while each pair has a space after its
            // comma. Example: two entries give "[[0.5, 'red'],[1.0, 'green']]".
            StringBuilder thresholdStringBuilder = new StringBuilder();
            thresholdStringBuilder.append("[");

            int count = 0;
            for (Map.Entry<Float, String> entries : thresholTreedMap.entrySet()) {
                count++;

                Float currentValue = entries.getKey();

                if (!first) {

                    thresholdStringBuilder.append(",");
                }

                // Keys are Floats, so positions print with a decimal point, e.g. 1.0 rather than
                // 1.
                thresholdStringBuilder.append("[" + currentValue + ", '" + entries.getValue() + "']");
                first = false;
            }
            thresholdStringBuilder.append("]");

            // Set only when thresholds exist; without thresholds, the entry's threshold string is
            // left as the service returned it.
            calculationEntry.setThresholdListString(thresholdStringBuilder.toString());
        }

        return calculationEntry;
    }

    /**
     * Returns null when there is no result entry, when calcData is not JSON, or when it cannot be
     * parsed. A parse failure is logged together with the raw calcData.
     */
    public KPICalculation getCalcDetails(KPIMetricCalculationDetails metricCalculationDetails) {
        // Stays null unless calcData passes the JSON check and Gson maps it to KPICalculation.
        KPICalculation calcDetails = null;

        if (metricCalculationDetails != null && metricCalculationDetails.getMetricResultEntry() != null) {
            String calcData = metricCalculationDetails.getMetricResultEntry().getCalcData();

            if (JsonUtils.isJson(calcData)) {
                try {
                    // A new Gson from GsonCockpit.createDefault is created on each call and maps
                    // the JSON onto KPICalculation.
                    Gson gson = GsonCockpit.createDefault();
                    calcDetails = gson.fromJson(calcData, KPICalculation.class);
                } catch (Exception e) {
                    // Only the raw calcData is logged, not the exception, and the method then
                    // returns null.
                    LOGGER.error("Error converting calc data:\n{}", calcData);
                }
            }
        }

        return calcDetails;
    }

    /**
     * Loads the scorecard with no date, comparison date, object id, key suffix or goal filter.
     */
    public Bsc getBsc(String scorecardId) {
        return getBsc(scorecardId, null, null, null, null, null);
    }

    /**
     * Same as the six-argument overload with forObjectId set to null.
     */
    public Bsc getBsc(String scorecardId, String forDate, String compareToDate,
            String metricAssignmentKeySuffix, String goalId) {
        return getBsc(scorecardId, forDate, compareToDate, null, metricAssignmentKeySuffix, goalId);
    }

    /**
     * Pure delegation. The date arguments are passed on as strings, and any parsing happens in
     * BSC_BscService.
     */
    public Bsc getBsc(String scorecardId, String forDate, String compareToDate, String forObjectId,
            String metricAssignmentKeySuffix, String goalId) {
        return bsc_BscService.getBalancedScorecard(scorecardId, forDate, compareToDate, forObjectId,
                metricAssignmentKeySuffix, goalId);
    }

    /**
     * Searches all goals by passing a null goalId.
     */
    public Dimension getDimension(String scorecardId, String dimensionName, String forDate, String compareToDate,
            String metricAssignmentKeySuffix) {
        return getDimension(scorecardId, dimensionName, forDate, compareToDate, metricAssignmentKeySuffix, null);
    }

    public Dimension getDimension(String scorecardId, String dimensionName, String forDate, String compareToDate,
            String metricAssignmentKeySuffix, String goalId) {
        // Unlike getBsc, this loads the scorecard without a forObjectId.
        Bsc bsc = bsc_BscService.getBalancedScorecard(scorecardId, forDate, compareToDate, metricAssignmentKeySuffix,
                goalId);
        Dimension dimension = null;
        // Both lookup passes go through the same dimension list of the freshly loaded scorecard.
        if (bsc.getDimensions() != null) {

            // A case-insensitive match on the external key comes first, and the first match wins.
            // Display names are compared only when no key matches. Returns null when nothing
            // matches or the scorecard has no dimensions.
            for (Dimension bscDimension : bsc.getDimensions()) {
                if (StringUtils.equalsIgnoreCase(bscDimension.getObjexternalkey(), dimensionName)) {
                    dimension = bscDimension;
                    break;
                }
            }

            // fall back to matching by display name
            if (dimension == null) {
                for (Dimension bscDimension : bsc.getDimensions()) {
                    if (StringUtils.equalsIgnoreCase(bscDimension.getName(), dimensionName)) {
                        dimension = bscDimension;
                        break;
                    }
                }
            }
        }
        return dimension;
    }

}
