/*
 * Answers cockpit search queries for balanced scorecards. The query names "scorecards" and
 * "dimensions" load every scorecard or dimension from its repository, attach instance forms, and
 * pass the rows to the shared query filter for paging and formatting. Every other query name is
 * treated as a KPI drill-down: metric details are fetched with values read from the search, then
 * turned into line-chart widgets or heatmap rows inside one result group. convert renders the two
 * entity types named in getAppliesToClasses and leaves all other instances untouched.
 */
package com.welvoza.apps.balancedscorecard.service;

import com.welvoza.apps.balancedscorecard.rest.BSC_PublicService;
import com.welvoza.apps.userexperience.IWIDGET_PublicService;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_sensorassignment.IAUDITLOG_SensorAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_dimension.IBSC_Dimension;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitContextProvider;
import com.welvoza.server.core.repository.module_1_1.bsc.bsc_dimension.BSC_DimensionRepository;
import com.welvoza.server.core.repository.module_1_1.bsc.bsc_scorecard.BSC_ScorecardRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_charttype.KPIChartType;
import io.promind.adapter.facade.domain.module_1_1.kpi.kpi_metricboardrelatedtimespan.KPIMetricBoardRelatedTimespan;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.apps.kpiapp.KPICalculation;
import io.promind.adapter.facade.model.apps.kpiapp.KPICalculationEntry;
import io.promind.adapter.facade.model.apps.kpiapp.KPICalculationEntryData;
import io.promind.adapter.facade.model.apps.kpiapp.KPIMetricCalculationDetails;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.ClassUtils;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("bsc_SearchResultProvider")
public class BSC_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitResultsQueryProvider, ICockpitContextProvider {

    private static final long serialVersionUID = 1L;
    private final static Logger LOGGER = LoggerFactory.getLogger(BSC_SearchResultProvider.class);

    /**
     * Supplies both the metric details and the calculation details for the drill-down branches of
     * runQuery.
     */
    @Autowired
    private BSC_PublicService bsc_PublicService;

    @Autowired
    private BSC_ScorecardRepository bSC_ScorecardRepository;

    @Autowired
    private BSC_DimensionRepository bSC_DimensionRepository;

    /**
     * Builds one chart widget per calculation entry in the line-chart drill-down.
     */
    @Autowired
    private IWIDGET_PublicService widget_PublicService;
    
	/**
	 * Attaches instance forms and runs the shared filter and paging over scorecard or dimension
	 * rows.
	 */
	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;
	
    /**
     * Renders scorecard and dimension instances in convert and exposes the utilities used for
     * post-processing.
     */
    @Autowired
    private BASE_EntityConverter base_EntityConverter;
    
    /**
     * Resolves a calculation entry's referenced object by its cockpit id, so the chart type can be
     * chosen.
     */
    @Autowired
    private ClassManager classManager;

    @Override
    public Help getHelp() {
        // No help content is offered for these queries.
        return null;
    }

    @Override
    public List<CockpitResultGroup> runQuery(
            String queryName, 
            CockpitSearch search, 
            CockpitSearchResultWithGroups resultWithGroups, 
            CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout,
            int startIndex, 
            int pageSize) {
        
        // The group is filled only by the drill-down branches; for the repository branches
        // groupList is replaced by the filter result or stays empty.
        List<CockpitResultGroup> groupList = Lists.newArrayList();
        CockpitResultGroup group = new CockpitResultGroup();
        
        // Starts empty so the filter step below is skipped for drill-downs; if a repository
        // returns no rows, the scorecard or dimension query returns an empty group list.
        List<? extends IBASE_Object> queryResults = Lists.newArrayList();
        if(StringUtils.equalsIgnoreCase(queryName, "scorecards")) {
            
            queryResults = bSC_ScorecardRepository.find();
            
            // The entity identifier string selects which instance forms are attached to the
            // result.
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-bsc-bsc_scorecard");
        }
        else if(StringUtils.equalsIgnoreCase(queryName, "dimensions")) {
            
            queryResults = bSC_DimensionRepository.find();
            
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-bsc-bsc_dimension");
        }
        else {
            // These parameter names, spelling included, must match the keys the client sends, or
            // the lookups yield nothing for them.
            String goalKey = search.getAnyValueForAsString("goalKey");
            String metricAssigmentKey = search.getAnyValueForAsString("metricAssigmentKey");
            String forObjectId = search.getAnyValueForAsString("forObjectId");
            String metricAssignmentKeySuffix = search.getAnyValueForAsString("metricAssignmentKeySuffix");
            String scorecardKey = search.getAnyValueForAsString("scorecardKey");
            String metricFor = search.getAnyValueForAsString("metricFor");

            Integer timespanMetricTimespanNumeric = search.getParamValueForAsInteger("timespanMetricTimespanNumeric");
            String groupByStr = search.getParamValueForAsString("timespanMetricTimespan");
            KPIMetricBoardRelatedTimespan timespanMetricTimespan = null;
            // A blank or unknown timespan name leaves the timespan null; the exception from
            // valueOf on an unknown name is logged and the query goes on without a timespan.
            if (StringUtils.isNotBlank(groupByStr)) {
                try {
                    timespanMetricTimespan = KPIMetricBoardRelatedTimespan.valueOf(groupByStr);
                }
                catch (Exception e) {
                    LOGGER.error("Cannot convert {} to KPIMetricBoardRelatedTimespan", groupByStr, e);
                }
            }
            
            // Metric details are fetched before the query name is checked, so an unrecognised name
            // still runs this lookup and returns one empty group.
            KPIMetricCalculationDetails metricDetails = bsc_PublicService.getMetricDetails(null, 
                    goalKey, 
                    metricAssigmentKey, 
                    forObjectId, 
                    metricAssignmentKeySuffix, 
                    scorecardKey, 
                    metricFor, 
                    timespanMetricTimespan, 
                    timespanMetricTimespanNumeric);
            
            // drill down --> line-chart
            if(StringUtils.equalsIgnoreCase(queryName, "scorecardKpiDrillDown")) {

                addDrillDownDataToGroup(metricDetails, group);
                
            }
            // drill down --> heatmap
            else if(StringUtils.equalsIgnoreCase(queryName, "scorecardKpiDrillDownHeatMap")) {

                // The heatmap is always built in LIST format; runQuery's own resultFormat is not
                // passed on, so the format check in the heatmap method cannot fail from here.
                addDrillDownDataToHeatMap(metricDetails, group, resultWithGroups, CockpitResultFormat.LIST);
                
            }
                
            // Added even when neither drill-down name matched, so the caller then receives a
            // single group with no data.
            groupList.add(group);
        }

        // Only the scorecard and dimension branches can fill queryResults, so drill-down groups
        // never go through the filter.
        if(!queryResults.isEmpty()) {
            groupList = cockpitRestDefaultUtils.runQueryFilter(
                    queryResults, 
                    search, 
                    resultWithGroups, 
                    resultFormat, 
                    resultsLayout, 
                    startIndex, 
                    pageSize, 
                    false);
        }
        
        return groupList;
    }
    
	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
		// Only scorecard and dimension instances are converted; any other instance returns false
		// with the entry unchanged.
		boolean converted = false;
		if(instance instanceof IBSC_Scorecard) {
			converted=true;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat, true);
		}
		else if(instance instanceof IBSC_Dimension) {
			converted=true;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat, true);
		}
        // Post-processing runs only after a successful conversion, because only then does the
        // entry hold rendered fields.
        if(converted) {
            base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
        }
		return converted;
	}

    /**
     * Turns the metric time series into heatmap rows, one per entry, with a percentage of the
     * maximum value, and stores the date window, color lists and min/max as group metadata.
     */
    private void addDrillDownDataToHeatMap(KPIMetricCalculationDetails metricDetails, CockpitResultGroup group,
            CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat) {
        
        // Both bounds start at 0, so min only drops below 0 for negative values and max stays 0
        // when no value is positive.
        int min = 0;
        int max = 0;
        
        // default start and end date of time range
        Date rangeFrom = DateUtils.addDaysFromToday(-2);
        Date rangeTo = DateUtils.addDaysFromToday(2);
        
        // When the format, the details or the time series is missing, the group gets no data and
        // no metadata, and the same warning is logged in each case.
        if(resultFormat != null && metricDetails != null && metricDetails.getTimeSeries() != null) {
            
        	List<KPIMetricCalculationDetails> timeSeriesData = metricDetails.getTimeSeries();
        	List<CockpitRestDefault> timeSeriesResult = Lists.newArrayList();
        	
            // iterate over entries
        	for(KPIMetricCalculationDetails timeSeriesEntry : timeSeriesData) {

        		// Each entry gets an open-details action that shows it in the sidebar, using the
        		// endpoint name derived from the entry itself.
        		CockpitRestDefault timeSeriesDataEntry = new CockpitRestDefault();
        		
                // add button for openObject to drilldown GRID
	            CockpitFormAction openEntryAction = new CockpitFormAction();
	            openEntryAction.setIcon("read");
	            openEntryAction.setName("Open Details");
	            openEntryAction.setEntity(CockpitAdapterConverter.getAdapterEndpointName(timeSeriesEntry));
	            openEntryAction.setType(USERXPActionType.openObject);
	            openEntryAction.setTarget(USERXPActionTarget.sidebar);
	            timeSeriesDataEntry.addFormAction(openEntryAction);
                
        		// The row is listed before its fields are set; because the list holds the same
        		// object, the later fields still show up.
        		timeSeriesResult.add(timeSeriesDataEntry);
                
        		
                // From and to are both the calculation date, so each row marks a single day.
                timeSeriesDataEntry.setTimestampFrom(timeSeriesEntry.getCalculatedValueDate());
                timeSeriesDataEntry.setTimestampTo(timeSeriesEntry.getCalculatedValueDate());

                if(DateUtils.isAfterDate(rangeFrom, timeSeriesEntry.getCalculatedValueDate())) {
                    // The window start is moved to ten days before an entry that lies outside it,
                    // leaving a margin around the earliest point.
                    rangeFrom = DateUtils.addDays(timeSeriesEntry.getCalculatedValueDate(), -10);
                }

                if(DateUtils.isBeforeDate(rangeTo, timeSeriesEntry.getCalculatedValueDate())) {
                    // Likewise the window end is moved to ten days after an entry that lies beyond
                    // it.
                    rangeTo = DateUtils.addDays(timeSeriesEntry.getCalculatedValueDate(), 10);
                }

                // every result format is handled the same way
                switch(resultFormat) {
                    default:
                    {
                        timeSeriesDataEntry.addCustomField("day", DateUtils.getDateFormatted(timeSeriesEntry.getCalculatedValueDate(), "yyyy-MM-dd"));
                        timeSeriesDataEntry.addCustomField("timestamp", timeSeriesEntry.getCalculatedValueDate());
                        // The value field carries the raw value together with its formatted text;
                        // the other options are left null.
                        timeSeriesDataEntry.addCustomField("value", timeSeriesEntry.getCalculatedValue(), null, timeSeriesEntry.getCalculatedValueFormatted(), null, null, null, null, null, null, null, true);

                        timeSeriesDataEntry.setValue(timeSeriesEntry.getCalculatedValue());

                        // A null value counts as 0; longValue drops any fraction, and the int cast
                        // narrows it for min and max.
                        long longValue = timeSeriesEntry.getCalculatedValue() != null ? timeSeriesEntry.getCalculatedValue().longValue() : 0l;
                        if(longValue < min) {
                            min = (int)longValue;
                        }
                        if(longValue > max) {
                            max = (int)longValue;
                        }

                        break;
                    }
                }
            }
            
            // calculate value relative to the maximum
            BigDecimal baseValue = BigDecimal.valueOf(100);
            BigDecimal maxValue = BigDecimal.valueOf(max);
            for(CockpitRestDefault timeSeriesEntry : timeSeriesResult) {
                
                // The stored value is cast to Long and then widened to float before the division.
                float longValue = timeSeriesEntry.getValue() != null ? ClassUtils.castValue(Long.class, timeSeriesEntry.getValue()) : 0l;
                
                BigDecimal valuePerMill = BigDecimal.valueOf(longValue);
                // When max is zero the division is skipped and the raw value is kept, which avoids
                // an ArithmeticException.
                if(maxValue.signum() != 0) {
                    valuePerMill = BigDecimal.valueOf(longValue).divide(maxValue, 2, RoundingMode.HALF_UP).multiply(baseValue);
                }
                
                timeSeriesEntry.addCustomField("valuePerMill", Float.valueOf(valuePerMill.floatValue()));
            }

            
            // enforce a minimum range
            long daysBetween = DateUtils.getDaysBetweenDates(rangeFrom, rangeTo);
            int minDaysBetween = 60; // 2 months

            // Spans under 60 days are widened by 30 days on each side, so that they reach at least 60 days.
            if(daysBetween < minDaysBetween) {
                int addDays = minDaysBetween;
                // set addDays to HALF of minDaysBetween and switch sign --> move FROM range into the past
                addDays = ((addDays / 2)*-1); 
                rangeFrom = DateUtils.addDays(rangeFrom, addDays);
                // switch sign --> extend TO range as far into the future
                addDays = addDays*-1; 
                rangeTo = DateUtils.addDays(rangeTo, addDays);
            }
            
            // metadata to heatmap
            group.addMetadata("rangeFrom", DateUtils.getDateFormatted(rangeFrom, "yyyy-MM-dd"));
            group.addMetadata("rangeTo", DateUtils.getDateFormatted(rangeTo, "yyyy-MM-dd"));
            
            List<String> colorRanges = Lists.newArrayList();
            colorRanges.add("#FE5C1F");
            colorRanges.add("#FE5C1F");
            colorRanges.add("#FDEF76");
            colorRanges.add("#B1FE49");
            colorRanges.add("#FDEF76");
            group.addMetadata("colorRange", colorRanges);

            List<String> colorRangesBoolean = Lists.newArrayList();
            colorRangesBoolean.add("#FE5C1F");
            colorRangesBoolean.add("#FDEF76");
            colorRangesBoolean.add("#B1FE49");
            group.addMetadata("colorRange", colorRangesBoolean);
            
            // These are the truncated integer extremes, with 0 as the floor for max and the
            // ceiling for min.
            group.addMetadata("min", min);
            group.addMetadata("max", max);
            
            // Rows are added in time-series order after the metadata is set.
            for(CockpitRestDefault historyEntry : timeSeriesResult) {
                group.addData(historyEntry);
            }
            
        }
        else {
            LOGGER.warn("No result format provided");
        }
        
    }

    /**
     * Builds the line-chart drill-down: it fetches the calculation behind the metric and adds one
     * widget per calculation entry to the group.
     */
    private void addDrillDownDataToGroup(KPIMetricCalculationDetails metricDetails, CockpitResultGroup group) {
        
        KPICalculation calcDetails = bsc_PublicService.getCalcDetails(metricDetails);
        
        List<CockpitRestDefault> searchResultEntriesList = Lists.newArrayList();
        
        // With no calculation or no entries, no widgets are built and the group is left without
        // data.
        if(calcDetails != null && calcDetails != null && calcDetails.getEntries() != null) {
            
            // iterate over entries
            for(KPICalculationEntry entry : calcDetails.getEntries()) {
             
                // Each entry is paired with the metric details so the widget has both the metric
                // and the single calculation result.
                KPICalculationEntryData entryData = new KPICalculationEntryData(metricDetails, entry);
                
                // determine the chart type from the referenced object
                IBASE_Object refObject = null;
                KPIChartType chartType = null;
                if(entry.getRefObject() != null) {
                    
                    // try to find referenced object from repositories
                    refObject = classManager.getObject(entry.getRefObject().getCockpitId(), false);

                    if(refObject instanceof IAUDITLOG_SensorAssignment) {
                        IAUDITLOG_SensorAssignment sensorAssignment = (IAUDITLOG_SensorAssignment)refObject;
                        if(sensorAssignment.getChartType() != null) {
                            // The chart type is mapped by enum name, first from the assignment's
                            // own type and then from its sensor's default; valueOf throws
                            // IllegalArgumentException for a name with no matching KPIChartType
                            // constant.
                            chartType = KPIChartType.valueOf(sensorAssignment.getChartType().name());
                        }
                        else if(sensorAssignment.getSensor() != null && sensorAssignment.getSensor().getDefaultChartType() != null) {
                            chartType = KPIChartType.valueOf(sensorAssignment.getSensor().getDefaultChartType().name());
                        }
                    }
                }
                // Entries with no reference, or with a reference that is not a sensor assignment
                // or has no chart type, fall back to STOPLIGHT.
                if(chartType == null) {
                    chartType = KPIChartType.STOPLIGHT;
                }
             
                // adapter method for any type of chartTypes --> defaults to STOPLIGHT
                widget_PublicService.addCalculationResultWidget(
                        searchResultEntriesList, 
                        entryData, 
                        null, 
                        chartType);
            }
        }
        
        // Widgets are added to the group in the same order as the calculation entries.
        for(CockpitRestDefault searchResultEntry : searchResultEntriesList) {
            group.addData(searchResultEntry);
        }
    }

    @Override
    public List<Class<?>> getAppliesToClasses() {

        
        // Declares that this provider handles exactly the scorecard and dimension types that
        // convert renders.
        List<Class<?>> classes = Lists.newArrayList();

        classes.add(IBSC_Scorecard.class);
        classes.add(IBSC_Dimension.class);
        
        return classes;
    }

}
