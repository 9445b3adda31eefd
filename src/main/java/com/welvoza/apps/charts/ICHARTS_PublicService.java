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
     * Takes the timestamp, value and target value field names and the colour list as separate
     * strings alongside the input data and the click action.
     */
    List<CockpitResultGroup> convertToHeatmap(List<CockpitResultGroup> groupList, List<CockpitRestDefault> inputDataList, String timestampFieldName, String valueFieldName, String targetValueFieldName, String colorList, CockpitFormAction onClickAction);

    String getFallbackJson();

    /**
     * Unlike the no-argument overload, this one receives a German and an English message and a form
     * action.
     */
    String getFallbackJson(String errorMessageDE, String errorMessageEN, CockpitFormAction formAction);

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
