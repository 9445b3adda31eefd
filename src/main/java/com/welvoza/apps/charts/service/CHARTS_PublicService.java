package com.welvoza.apps.charts.service;

import com.welvoza.apps.charts.ICHARTS_PublicService;
import com.welvoza.apps.charts.model.BarChartGroup;
import com.welvoza.apps.charts.model.BarChartModel;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.repository.module_3_1.risk.risk_measure.RISK_MeasureRepository;
import com.welvoza.server.core.service.base.BASE_SearchService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.ui.TreeNode;
import io.promind.utils.DateUtils;
import io.promind.utils.JsonUtils;
import io.promind.utils.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.icepear.echarts.Chart;
import org.icepear.echarts.Line;
import org.icepear.echarts.Pie;
import org.icepear.echarts.Sankey;
import org.icepear.echarts.charts.line.LineAreaStyle;
import org.icepear.echarts.charts.line.LineSeries;
import org.icepear.echarts.charts.pie.PieDataItem;
import org.icepear.echarts.charts.sankey.SankeyEdgeItem;
import org.icepear.echarts.charts.sankey.SankeyEmphasis;
import org.icepear.echarts.charts.sankey.SankeyNodeItem;
import org.icepear.echarts.charts.sankey.SankeySeries;
import org.icepear.echarts.components.coord.cartesian.CategoryAxis;
import org.icepear.echarts.render.Engine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("charts_PublicService")
public class CHARTS_PublicService extends CockpitPublicServiceBase implements ICHARTS_PublicService {

  private static final long serialVersionUID = 1L;

  /** Logger. */
  private static final Logger                    LOGGER                       = LoggerFactory.getLogger(CHARTS_PublicService.class);

  @Autowired
  private BASE_SearchService                     base_SearchService;

  @Autowired
  private RISK_MeasureRepository                 rISK_MeasureRepository;

  @Autowired
  private CockpitRestDefaultUtils                cockpitRestDefaultUtils;

  @Override
  public Help getHelp() {
    return null;
  }

  /**
   * Creates a simple pie chart object without data
   * 
   * @param title title of the pie chart
   * @return configured pie chart object
   */
  @Override
  public Chart pieChart(String title) {
    return pieChart(title, null);
  }

  /**
   * Creates a simple pie chart object
   * 
   * @param title  title of the pie chart
   * @param result CockpitSearchResultWithGroups with dataset
   * @return configured pie chart object
   */
  @Override
  public Chart pieChart(String title, Object result) {

    List<PieDataItem> dataItems = Lists.newArrayList();

    // Anything other than a CockpitSearchResultWithGroups, including null, yields a pie with an
    // empty series.
    if (result != null && result instanceof CockpitSearchResultWithGroups) {
      CockpitSearchResultWithGroups searchResult = (CockpitSearchResultWithGroups) result;
      List<Object> data = searchResult.getData();
      if (data != null) {
        for (Object dataEntry : data) {
          if (dataEntry instanceof CockpitRestDefault) {
            CockpitRestDefault dataObject = (CockpitRestDefault) dataEntry;
            Object tree = dataObject.getCustomFieldValue("tree");
            if (tree != null && tree instanceof List) {
              // The cast is unchecked. An element that is not a TreeNode fails in the loop with
              // ClassCastException.
              List<TreeNode> treeNodes = (List<TreeNode>) tree;
              for (TreeNode node : treeNodes) {
                if (node.getChildren() != null) {
                  // There is one slice per top-level node that has a children list. The slice
                  // value is the number of direct children, so grandchildren are not counted and
                  // an empty list gives a zero slice. Nodes with null children get no slice.
                  PieDataItem dataItem = new PieDataItem().setValue(node.getChildren().size()).setName(node.getLabel());
                  dataItems.add(dataItem);
                }
              }
            }
          }
        }
      }
    }

    Pie pie = new Pie().setTitle(title).setTooltip("item");

    pie.addSeries(dataItems.toArray());
    return pie;
  }

  /**
   * Creates a simple line chart object
   * 
   * @param title title of the line chart
   * @return configured line chart object
   */
  public Chart lineChart(String title) {
    // Only the title comes from the caller. The axis labels and values are fixed sample data.
    return new Line()
        .setTitle(title)
        .addXAxis(new CategoryAxis().setData(new String[] {
            "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"
        }).setBoundaryGap(false))
        .addYAxis()
        .addSeries(new LineSeries().setData(new Number[] {
            820, 932, 901, 934, 1290, 1330, 1320
        }).setAreaStyle(new LineAreaStyle()));
  }

  /**
   * Creates a sankey chart in which every item of the list is linked to the first item
   * 
   * @param key    chart key
   * @param result list of CockpitRestDefault items
   * @return configured sankey chart object, or null if result is not a list
   */
  @Override
  public Chart sankeyChart(String key, Object result) {

    Sankey sankey = null;

    // Only a List produces a chart. A list without CockpitRestDefault items gives a chart with no
    // nodes and no links, not null.
    if (result != null && result instanceof List) {
      List<Object> resultList = (List<Object>) result;

      List<SankeyNodeItem> nodeItemsList = Lists.newArrayList();
      List<SankeyEdgeItem> edgeItemsList = Lists.newArrayList();

      for (Object resultListItem : resultList) {
        if (resultListItem instanceof CockpitRestDefault) {
          CockpitRestDefault dataItem = (CockpitRestDefault) resultListItem;
          nodeItemsList.add(
              new SankeyNodeItem()
                  .setId(dataItem.getCockpitId())
                  .setName(dataItem.getTitle()));
        }
      }

      for (Object resultListItem : resultList) {
        if (resultListItem instanceof CockpitRestDefault) {
          CockpitRestDefault dataItem = (CockpitRestDefault) resultListItem;

          // The first CockpitRestDefault in the list is the hub. Every other item gets an edge to
          // it with a fixed weight of 2, and items sharing the hub's cockpitId get no edge. All
          // nodes are collected first so that the hub is known before any edge is built.
          if (!dataItem.getCockpitId().equals(nodeItemsList.get(0).getId().toString())) {
            edgeItemsList.add(
                new SankeyEdgeItem()
                    .setSource(dataItem.getCockpitId())
                    .setTarget(nodeItemsList.get(0).getId().toString())
                    .setValue(2));
          }
        }
      }

      Object[] array = edgeItemsList.toArray();
      // This copies the edges into a typed array for setLinks. Every element is already a
      // SankeyEdgeItem, so the filter drops nothing.
      SankeyEdgeItem[] linksList = Arrays.stream(array)
          .filter(SankeyEdgeItem.class::isInstance)
          .map(SankeyEdgeItem.class::cast)
          .toArray(SankeyEdgeItem[]::new);

      sankey = new Sankey()
          .addSeries(new SankeySeries()
              .setEmphasis(new SankeyEmphasis().setFocus("adjacency"))
              .setData(nodeItemsList.toArray())
              .setLinks(linksList));
    }
    return sankey;
  }

  /**
   * Creates a map chart configuration with dummy data
   * 
   * @param title   A Main title for a graph.
   * @param subText A Subtitle for a graph.
   * @param series  The name of this series.
   * @return map chart configuration as string
   */
  public String visualMap(String title, String subText, String series) {
    // The output is a JavaScript object literal with unquoted keys and single-quoted strings, not
    // strict JSON. title, subText and series are inserted inside single quotes without escaping,
    // so they must not contain a single quote or a line break.
    return "{\n" +
        "    title: {\n" +
        "      text: '" + title + "',\n" +
        "      subtext: '" + subText + "',\n" +
        "      sublink: '',\n" +
        "      left: 'right'\n" +
        "    },\n" +
        "    tooltip: {\n" +
        "      trigger: 'item',\n" +
        "      showDelay: 0,\n" +
        "      transitionDuration: 0.2\n" +
        "    },\n" +
        "    visualMap: {\n" +
        "      left: 'right',\n" +
        "      min: 0,\n" +
        "      max: 10000,\n" +
        "      inRange: {\n" +
        "        color: [\n" +
        "          '#313695',\n" +
        "          '#4575b4',\n" +
        "          '#74add1',\n" +
        "          '#abd9e9',\n" +
        "          '#e0f3f8',\n" +
        "          '#ffffbf',\n" +
        "          '#fee090',\n" +
        "          '#fdae61',\n" +
        "          '#f46d43',\n" +
        "          '#d73027',\n" +
        "          '#a50026'\n" +
        "        ]\n" +
        "      },\n" +
        "      text: ['High', 'Low'],\n" +
        "      calculable: true\n" +
        "    },\n" +
        "    toolbox: {\n" +
        "      show: true,\n" +
        "      // orient: 'vertical',\n" +
        "      left: 'left',\n" +
        "      top: 'top',\n" +
        "      feature: {\n" +
        "        dataView: { readOnly: false },\n" +
        "        restore: {},\n" +
        "        saveAsImage: {}\n" +
        "      }\n" +
        "    },\n" +
        "    series: [\n" +
        "      {\n" +
        "        name: '" + series + "',\n" +
        "        type: 'map',\n" +
        "        roam: true,\n" +
        "        map: 'VISITORS',\n" +
        "        emphasis: {\n" +
        "          label: {\n" +
        "            show: true\n" +
        "          }\n" +
        "        },\n" +
        "        data: [\n" +
        "          { name: 'Australia', value: 1222 },\n" +
        "          { name: 'Austria', value: 2036 },\n" +
        "          { name: 'Switzerland', value: 878 },\n" +
        "          { name: 'Germany', value: 8471 },\n" +
        "          { name: 'France', value: 1876 },\n" +
        "          { name: 'Brazil', value: 390 },\n" +
        "          { name: 'Connecticut', value: 3590347 },\n" +
        "          { name: 'Delaware', value: 917092 },\n" +
        "          { name: 'District of Columbia', value: 632323 },\n" +
        "          { name: 'Florida', value: 19317568 },\n" +
        "          { name: 'Georgia', value: 9919945 },\n" +
        "          { name: 'Hawaii', value: 1392313 },\n" +
        "          { name: 'Idaho', value: 1595728 },\n" +
        "          { name: 'Illinois', value: 12875255 },\n" +
        "          { name: 'Indiana', value: 6537334 },\n" +
        "          { name: 'Iowa', value: 3074186 },\n" +
        "          { name: 'Kansas', value: 2885905 },\n" +
        "          { name: 'Kentucky', value: 4380415 },\n" +
        "          { name: 'Louisiana', value: 4601893 },\n" +
        "          { name: 'Maine', value: 1329192 },\n" +
        "          { name: 'Maryland', value: 5884563 },\n" +
        "          { name: 'Massachusetts', value: 6646144 },\n" +
        "          { name: 'Michigan', value: 9883360 },\n" +
        "          { name: 'Minnesota', value: 5379139 },\n" +
        "          { name: 'Mississippi', value: 2984926 },\n" +
        "          { name: 'Missouri', value: 6021988 },\n" +
        "          { name: 'Montana', value: 1005141 },\n" +
        "          { name: 'Nebraska', value: 1855525 },\n" +
        "          { name: 'Nevada', value: 2758931 },\n" +
        "          { name: 'New Hampshire', value: 1320718 },\n" +
        "          { name: 'New Jersey', value: 8864590 },\n" +
        "          { name: 'New Mexico', value: 2085538 },\n" +
        "          { name: 'New York', value: 19570261 },\n" +
        "          { name: 'North Carolina', value: 9752073 },\n" +
        "          { name: 'North Dakota', value: 699628 },\n" +
        "          { name: 'Ohio', value: 11544225 },\n" +
        "          { name: 'Oklahoma', value: 3814820 },\n" +
        "          { name: 'Oregon', value: 3899353 },\n" +
        "          { name: 'Pennsylvania', value: 12763536 },\n" +
        "          { name: 'Rhode Island', value: 1050292 },\n" +
        "          { name: 'South Carolina', value: 4723723 },\n" +
        "          { name: 'South Dakota', value: 833354 },\n" +
        "          { name: 'Tennessee', value: 6456243 },\n" +
        "          { name: 'Texas', value: 26059203 },\n" +
        "          { name: 'Utah', value: 2855287 },\n" +
        "          { name: 'Vermont', value: 626011 },\n" +
        "          { name: 'Virginia', value: 8185867 },\n" +
        "          { name: 'Washington', value: 6897012 },\n" +
        "          { name: 'West Virginia', value: 1855413 },\n" +
        "          { name: 'Wisconsin', value: 5726398 },\n" +
        "          { name: 'Wyoming', value: 576412 },\n" +
        "          { name: 'Puerto Rico', value: 3667084 }\n" +
        "        ]\n" +
        "      }\n" +
        "    ]\n" +
        "}";
  }

  @Override
  public Chart predefinedChart(Object chartName, Object queryName) {
    return predefinedChart(chartName, queryName, null);
  }

  @Override
  public Chart predefinedChart(Object chartName, Object queryName, CockpitSearchResultWithGroups searchResult) {
    Chart chart = null;

    if (chartName != null && chartName instanceof String) {

      // Names are matched case-insensitively, so every case label must be written in lower case.
      switch (chartName.toString().toLowerCase()) {
        case "governance.measuresbypriority":

          // A result supplied by the caller is used as it is. The risk-measure query runs only
          // when no result is supplied.
          if (searchResult == null) {
            CockpitSearch search = new CockpitSearch();
            search.setQueryName("$risk.riskMeasures");
            search.setLayout("TREELIST");
            search.addGroupBy("prio");
            search.addParam("fallbackString", "Nicht priorisiert");

            searchResult = base_SearchService.doSearch(search, null, null, null, null, null, 0, -1);

          }

          chart = pieChart("Maßnahmen nach Priorität", searchResult);
          break;

        default:
          // An unknown name is logged and null is returned. A non-String name returns null without
          // logging.
          LOGGER.error("Predefined chart {} does not exist", chartName);
      }

    }

    return chart;
  }

  /**
   * Returns a chart object as JSON string from echarts library.
   * 
   * @param chart String or Chart object
   * @return ECharts chart object as JSON string
   */
  @Override
  public String toJson(Object chart) {
    // A String is passed through only if JsonUtils accepts it as JSON. For any other string, for
    // null and for other types, the result is an empty string, never null.
    String jsonStr = "";
    if (chart != null) {
      if (chart instanceof Chart) {
        Engine engine = new Engine();
        jsonStr = engine.renderJsonOption((Chart) chart);
      } else if (chart instanceof String
          && JsonUtils.isJson(chart.toString())) {
        jsonStr = chart.toString();
      }

    }
    return jsonStr;
  }

  /**
   * Creates an empty bar chart model
   */
  @Override
  public BarChartModel createBarChartModel() {
    return new BarChartModel();
  }

  /**
   * Creates an empty model for a donut chart
   */
  @Override
  public BarChartModel createDonutModel() {
    return new BarChartModel();
  }

  @Override
  public LocalDate convertToLocalDateViaInstant(Date dateToConvert) {
    // The calendar day depends on the server's default time zone, so the same instant can give
    // different dates on servers in different zones. A null date throws NullPointerException.
    return dateToConvert.toInstant()
        .atZone(ZoneId.systemDefault())
        .toLocalDate();
  }

  /**
   * Adds the data to the model, grouped by hour, day or month and by series group.
   */
  @Override
  public void addDataGrouped(final BarChartModel model, final Object data, final String groupByType, final String groupByDateAttr, final String groupByValueIdAttr, String valueAttr) {

    // A single object is treated as a one-element list. A List argument is sorted by the date
    // attribute in place, so the caller sees the new order.
    List<Object> list = null;
    if (data instanceof List) {
      list = (List<Object>) data;
    } else {
      list = Lists.newArrayList();
      list.add(data);
    }

    // we need to have data sorted by date
    ListUtils.sortByDate(list, groupByDateAttr);

    /*
     * SETUP DATA
     */

    Date dateRangeFrom = DateUtils.addDaysFromToday(-1);
    // The range starts as yesterday to tomorrow, so it covers these days even with no data.
    // Qualifying entries can widen it.
    Date dateRangeTo = DateUtils.addDaysFromToday(1);

    Map<String, String> seriesGroups = Maps.newHashMap();
    for (Object listEntry : list) {
      Date logEntryDate = cockpitRestDefaultUtils.getValueAsDate(listEntry, groupByDateAttr);

      // A blank valueAttr falls back to "value". The reassignment also applies to the second pass
      // below.
      if (StringUtils.isBlank(valueAttr)) {
        valueAttr = "value";
      }

      Number logEntryValue = cockpitRestDefaultUtils.getValueAsNumber(listEntry, valueAttr);
      // Only entries whose value is at least 1 after truncation to int widen the date range and
      // define series groups. A value of 0.5 or a negative value counts for neither. The second
      // pass adds any non-null value, but only into buckets of groups found here.
      if (logEntryValue != null
          && logEntryValue.intValue() > 0) {

        // update date range
        if (DateUtils.isAfterDate(dateRangeFrom, logEntryDate)) {
          dateRangeFrom = logEntryDate;
        }
        if (DateUtils.isBeforeDate(dateRangeTo, logEntryDate)) {
          dateRangeTo = logEntryDate;
        }

        // we add series group as map (key=objid, value=objname)
        String seriesGroupKey = cockpitRestDefaultUtils.getValueAsString(listEntry, groupByValueIdAttr, "objid");
        // The first objname seen for an objid becomes the series label. Later entries with another
        // name for the same id do not change it.
        if (!seriesGroups.containsKey(seriesGroupKey)) {
          String seriesGroupValue = cockpitRestDefaultUtils.getValueAsString(listEntry, groupByValueIdAttr, "objname");
          seriesGroups.put(seriesGroupKey, seriesGroupValue);
        }
      }
    }

    if (seriesGroups.isEmpty()) {
      // if we have not found a group by value then we try the attribute name
      seriesGroups.put(groupByValueIdAttr, groupByValueIdAttr);
    }
    // Snapping both ends to midnight makes the day loop build one bucket per calendar day, from
    // the first day to the last day inclusive. Monday to Wednesday gives three buckets.
    dateRangeFrom = DateUtils.getMidnightAM(dateRangeFrom);
    dateRangeTo = DateUtils.getMidnightAM(dateRangeTo);

    // init chart
    Map<BarChartGroup, List<BigDecimal>> seriesMap = Maps.newLinkedHashMap();

    Date groupDate = dateRangeFrom;
    // groupByType must be "hour", "day" or "month". Any other value builds no buckets, so the
    // model receives nothing. A null value makes the String switch throw NullPointerException.
    switch (groupByType) {
      case "hour":

        int hour = 0;
        // The counter rises once per hour, so the 24000 cap limits the number of hours built. The
        // do-while always builds the first bucket, even when the range is empty.
        do {
          if (hour > 0) {
            groupDate = DateUtils.addHours(groupDate, 1);
          }

          for (Map.Entry<String, String> seriesGroup : seriesGroups.entrySet()) {
            seriesMap.put(new BarChartGroup(seriesGroup.getKey(), DateUtils.getDateFormatted(groupDate, "dd.MM HH"), DateUtils.getHourStart(groupDate), DateUtils.getHourEnd(groupDate)), new ArrayList<>());
          }
          hour++;
        } while (hour < 24000 && groupDate.before(dateRangeTo));

        break;
      case "day":
        int day = 0;
        // As with hours, the cap of 1000 counts day buckets.
        do {
          if (day > 0) {
            groupDate = DateUtils.addDays(groupDate, 1);
          }

          for (Map.Entry<String, String> seriesGroup : seriesGroups.entrySet()) {
            seriesMap.put(new BarChartGroup(seriesGroup.getKey(), DateUtils.getDateFormatted(groupDate, "dd.MM"), DateUtils.getMidnightAM(groupDate), DateUtils.getMidnightPM(groupDate)), new ArrayList<>());
          }
          day++;
        } while (day < 1000 && groupDate.before(dateRangeTo));
        break;
      case "month":
        int month = 0;
        // The cap of 50 counts month buckets. Stepping starts at the midnight
        // where the range begins. The label is the short month name taken from the first day of
        // that month.
        do {
          if (month > 0) {
            groupDate = DateUtils.addMonths(groupDate, 1);
          }

          for (Map.Entry<String, String> seriesGroup : seriesGroups.entrySet()) {
            seriesMap.put(new BarChartGroup(seriesGroup.getKey(), DateUtils.getDateFormatted(DateUtils.getDateWithFirstDayOfMonth(groupDate), "MMM"), groupDate), new ArrayList<>());
          }
          month++;
        } while (month < 50 && groupDate.before(dateRangeTo));
        break;
    }

    /*
     * ADD VALUES
     */

    Date entryDate = null;
    BigDecimal entryValue = BigDecimal.ZERO;

    for (Object listEntry : list) {
      entryDate = cockpitRestDefaultUtils.getValueAsDate(listEntry, groupByDateAttr);
      entryValue = cockpitRestDefaultUtils.getValueAsBigDecimal(listEntry, valueAttr);
      if (entryDate == null || entryValue == null) { // if the entry does not have date or value
        continue;
      }

      String seriesGroupKey = cockpitRestDefaultUtils.getValueAsString(listEntry, groupByValueIdAttr, "objid");
      for (Map.Entry<BarChartGroup, List<BigDecimal>> seriesMapEntry : seriesMap.entrySet()) {
        if (StringUtils.equals(seriesMapEntry.getKey().getGroupKey(), seriesGroupKey)
            && ("hour".equals(groupByType)
                ? DateUtils.getHourStart(entryDate).equals(seriesMapEntry.getKey().getDateFrom())
                : (DateUtils.isSameDay(entryDate, seriesMapEntry.getKey().getDateFrom())
                    || DateUtils.isDateInBetween(entryDate, seriesMapEntry.getKey().getDateFrom(), seriesMapEntry.getKey().getDateUntil())))) {
          seriesMapEntry.getValue().add(entryValue);
        }
      }

    }

    /*
     * GROUP FINAL CHART
     */
    String seriesGroupLabel = null;
    BigDecimal valueEntry = BigDecimal.ZERO;
    for (Map.Entry<String, String> seriesGroup : seriesGroups.entrySet()) {
      valueEntry = BigDecimal.ZERO;

      for (Map.Entry<BarChartGroup, List<BigDecimal>> seriesMapEntry : seriesMap.entrySet()) {
        if (seriesGroup.getKey().equals(seriesMapEntry.getKey().getGroupKey())) {

          // The running total in valueEntry carries over from bucket to bucket within a series
          // group and starts at zero for each group. A non-empty bucket adds its values to it, and
          // an empty bucket resets it to zero. Buckets holding [5], [3], [] and [2] report 5, 8, 0 and 2.
          if (!seriesMapEntry.getValue().isEmpty()) {
            for (BigDecimal seriesMapEntryValue : seriesMapEntry.getValue()) {
              valueEntry = valueEntry.add(seriesMapEntryValue);
            }
          } else {
            valueEntry = BigDecimal.ZERO;

          }

          seriesGroupLabel = seriesGroups.get(seriesMapEntry.getKey().getGroupKey());
          model.addSeries(seriesMapEntry.getKey().getName());
          model.addValue(seriesGroupLabel, valueEntry);
        }
      }
    }
  }

  /**
   * Converts the input data into a single heatmap result group and adds it to the group list.
   */
  @Override
  public List<CockpitResultGroup> convertToHeatmap(final List<CockpitResultGroup> groupList, List<CockpitRestDefault> inputDataList, String timestampFieldName, String valueFieldName, String targetValueFieldName, String colorList, CockpitFormAction onClickAction) {

    List<CockpitRestDefault> convertedDataList = Lists.newArrayList();

    // The scale starts at 0 to 5 and can only widen. min never rises above 0 and max never drops
    // below 5.
    float min = 0;
    float max = 5;
    Float value = 0f;
    Float targetValue = 0f;
    // The range starts at today plus or minus 2 days. An entry outside it moves the nearer end to
    // that entry's date plus or minus 2 days.
    Date rangeFrom = DateUtils.addDaysFromToday(-2);
    Date rangeTo = DateUtils.addDaysFromToday(2);
    List<Float> targetValueList = Lists.newArrayList();

    for (CockpitRestDefault inputData : inputDataList) {

      Date valueDate = null;
      Object valueDateObject = inputData.getCustomFieldValue(timestampFieldName);
      if (valueDateObject != null && valueDateObject instanceof CockpitRestDefault) {
        valueDate = DateUtils.getDateFromObject(((CockpitRestDefault) valueDateObject).getValue());
      }

      // if there is no timestamp field value then we take the timestampFrom from cockpit rest default
      if (valueDate == null) {
        valueDate = inputData.getTimestampFrom();
      }

      if (DateUtils.isBeforeDate(valueDate, rangeFrom)) {
        rangeFrom = DateUtils.addDays(valueDate, -2);
      }
      if (DateUtils.isAfterDate(valueDate, rangeTo)) {
        rangeTo = DateUtils.addDays(valueDate, 2);
      }

      CockpitRestDefault inputDataEntry = new CockpitRestDefault();
      inputDataEntry.addCustomField("day", DateUtils.getDateFormatted(valueDate, "yyyy-MM-dd"));
      inputDataEntry.addCustomField("timestamp", valueDate);

      value = inputData.getCustomFieldValueAsFloat(valueFieldName, 0f);
      // Each entry's target is kept in targetValueList, in the same order as convertedDataList,
      // so the per-mill step below applies each entry's own target.
      targetValue = inputData.getCustomFieldValueAsFloat(targetValueFieldName, 0f);
      targetValueList.add(targetValue);

      if (value > max) {
        max = value;
      }
      if (value < min) {
        min = value;
      }

      if (onClickAction != null) {
        inputDataEntry.addFormAction(onClickAction);
      }
      inputDataEntry.addCustomField("value", value, null, String.valueOf(value), null, null, null, null, null, null, null, false);

      convertedDataList.add(inputDataEntry);

    }

    // Here we calculate the PerMill values (per thousand)
    int entryIndex = 0;
    for (CockpitRestDefault convertedDataEntry : convertedDataList) {

      value = convertedDataEntry.getCustomFieldValueAsFloat("value", 0f);
      targetValue = targetValueList.get(entryIndex++);
      // default working time
      BigDecimal standardWorkTime = BigDecimal.valueOf(1000);
      // Without a positive target, or with a value of 0, the raw value is stored as valuePerMill,
      // as a Float rather than an int.
      if (targetValue > 0 && value != 0) {
        standardWorkTime = BigDecimal.valueOf(targetValue);
        // valuePerMill is max times target divided by value. The ratio is rounded to two decimals
        // and the product is truncated to int. With target 8, value 4 and max 10, 8 / 4 = 2.00,
        // giving 20. A value of 0 does not reach this division. BigDecimal.valueOf widens the
        // float to double, so float rounding error enters the ratio.
        BigDecimal valuePerc = standardWorkTime.divide(BigDecimal.valueOf(value), 2, RoundingMode.HALF_UP);
        // convert valuePerc to valuePerMill
        BigDecimal valueAbs = BigDecimal.valueOf(max).multiply(valuePerc);
        // add to convertedDataEntry as customfield perMill
        convertedDataEntry.addCustomField("valuePerMill", valueAbs.intValue());
      } else {
        // add to convertedDataEntry custom field perMill
        convertedDataEntry.addCustomField("valuePerMill", value);
      }

    }

    CockpitResultGroup group = new CockpitResultGroup();

    long rangeInDays = DateUtils.getDaysBetweenDates(rangeFrom, rangeTo);
    if (rangeInDays < 30) { // widen short ranges by 15 days on each side
      rangeFrom = DateUtils.addDays(rangeFrom, -15);
      rangeTo = DateUtils.addDays(rangeTo, 15);
    }
    group.addMetadata("rangeFrom", DateUtils.getDateFormatted(rangeFrom, "yyyy-MM-dd"));
    group.addMetadata("rangeTo", DateUtils.getDateFormatted(rangeTo, "yyyy-MM-dd"));

    List<String> colorRanges = StringUtils.getSplittedList(colorList);
    group.addMetadata("colorRange", colorRanges);

    group.addMetadata("min", min);
    group.addMetadata("max", max);

    for (CockpitRestDefault convertedDataEntry : convertedDataList) {
      group.addData(convertedDataEntry);
    }

    // groupList is modified and returned as the same instance. Each call appends exactly one
    // group, even when inputDataList is empty.
    groupList.add(group);

    return groupList;
  }

  /**
   * "No data" fallback chart as ECharts JSON with the default message.
   */
  public String getFallbackJson() {
    return getFallbackJson("Für die Grafik sind aktuell keine Daten vorhanden.", "No chart data available.", null);
  }

  /**
   * @param errorMessageDE German message
   * @param errorMessageEN English message
   * @param formAction     optional action rendered as a button below the message
   */
  public String getFallbackJson(final String errorMessageDE, final String errorMessageEN, final CockpitFormAction formAction) {

    String errorMessage = ResourcesUtil.getLocalized(errorMessageDE, errorMessageEN);
    // errorMessage is inserted into a JSON string without escaping. It must not contain double
    // quotes, backslashes or line breaks.
    String json = "{\n"
        + "    \"title\": {\n"
        + "    \"text\": \"ℹ️\",\n"
        + "    \"subtext\": \"" + errorMessage + "\",\n"
        + "    \"left\": \"center\",\n"
        + "    \"top\": \"45%\",\n"
        + "    \"itemGap\": 15,\n"
        + "    \"textStyle\": {\n"
        + "      \"color\": \"#888\",\n"
        + "      \"fontSize\": 50,\n"
        + "      \"fontWeight\": \"bold\"\n"
        + "    },\n"
        + "    \"subtextStyle\": {\n"
        + "      \"color\": \"#aaa\",\n"
        + "      \"fontSize\": 16,\n"
        + "      \"lineHeight\": 22\n"
        + "    }\n"
        + "  },\n";
    if (formAction != null) {
      Gson gson = GsonCockpit.createDefault();
      // formAction is embedded as Gson-serialised JSON, and its name goes into the button label
      // unescaped. The rect is 100 wide at x -50, so it is centred on the group's origin. The
      // label sits at y 15, half of the 30 height, so it is centred vertically.
      json += "  \"graphic\": {\n"
          + "    \"formAction\" : " + gson.toJson(formAction) + ",\n"
          + "    \"type\": \"group\",\n"
          + "    \"left\": \"center\",\n"
          + "    \"top\": \"64%\",\n"
          + "    \"children\": [\n"
          + "      {\n"
          + "        \"type\": \"rect\",\n"
          + "        \"z\": 100,\n"
          + "        \"shape\": {\n"
          + "          \"x\": -50,\n"
          + "          \"y\": 0,\n"
          + "          \"width\": 100,\n"
          + "          \"height\": 30,\n"
          + "          \"r\": [5, 5]\n"
          + "        },\n"
          + "        \"style\": {\n"
          + "          \"fill\": \"#f7f7f7\",\n"
          + "          \"stroke\": \"#ccc\",\n"
          + "          \"lineWidth\": 1\n"
          + "        },\n"
          + "        \"emphasis\": {\n"
          + "          \"style\": {\n"
          + "            \"fill\": \"#eee\"\n"
          + "          }\n"
          + "        }\n"
          + "      },\n"
          + "      {\n"
          + "        \"type\": \"text\",\n"
          + "        \"z\": 100,\n"
          + "        \"style\": {\n"
          + "          \"text\": \"" + formAction.getName() + "\",\n"
          + "          \"fill\": \"#333\",\n"
          + "          \"x\": 0,\n"
          + "          \"y\": 15,\n"
          + "          \"textAlign\": \"center\",\n"
          + "          \"textVerticalAlign\": \"middle\"\n"
          + "        }\n"
          + "      }\n"
          + "    ]\n"
          + "  },\n";
    }
    // Hidden axes and an empty series leave only the title and the optional button visible.
    json += "  \"xAxis\": {\n"
        + "    \"show\": false\n"
        + "  },\n"
        + "  \"yAxis\": {\n"
        + "    \"show\": false\n"
        + "  },\n"
        + "  \"series\": []\n"
        + "}";
    return json;
  }
}
