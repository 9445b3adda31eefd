package com.welvoza.apps.charts;

import com.welvoza.apps.charts.model.BarChartModel;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import org.icepear.echarts.Chart;

public interface ICHARTS_PublicService {
    /**
     * Takes the row, column, value and sort keys as separate strings alongside config and the form
     * action.
     */
    List<CockpitResultGroup> convertToHeatmap(List<CockpitResultGroup> source, List<CockpitRestDefault> config, String configRowKey, String configColumnKey, String configValueKey, String configSortKey, CockpitFormAction formAction);

    String getFallbackJson();

    /**
     * Unlike the no-argument overload, this one receives data, type and a form action.
     */
    String getFallbackJson(String data, String type, CockpitFormAction formAction);

    Chart pieChart(String title);

    Chart pieChart(String title, Object result);

    Chart sankeyChart(String key, Object result);

    Chart predefinedChart(Object chartName, Object queryName);

    Chart predefinedChart(Object chartName, Object queryName, CockpitSearchResultWithGroups searchResult);

    String toJson(Object chart);

    BarChartModel createBarChartModel();

    BarChartModel createDonutModel();

    LocalDate convertToLocalDateViaInstant(Date dateToConvert);

    void addDataGrouped(BarChartModel model, Object data, String groupByType, String groupByDateAttr, String groupByValueIdAttr, String valueAttr);
}
