package com.welvoza.apps.charts;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;

import java.util.List;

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
}
