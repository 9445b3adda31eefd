/*
 * Builds a chart configuration as a JSON string showing progress, budget spent against remaining
 * and hours spent against remaining for each top-level project, each followed by its direct
 * subprojects. projectProgressBudgetChart loads and sorts all projects and hands each one to
 * processProject. processProject appends one entry to each of six parallel lists, reading budget
 * metrics and tracked hours through saved searches and planned hours from the business case's
 * costing entries. The lists are then serialized with Gson and spliced into a hand-built
 * three-panel chart layout, so their shared order decides which bar belongs to which project name.
 */
package com.welvoza.apps.projecttracking.service;

import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingcategory.PROJECT_CostingCategory;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_costingentry.IPROJECT_CostingEntry;
import com.welvoza.server.core.repository.module_1_1.project.project_project.PROJECT_ProjectRepository;
import com.welvoza.server.core.service.base.BASE_SearchService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ListUtils;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.NumberUtils;
import io.promind.utils.StringUtils;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("projectcharts_PublicService")
public class PROJECTCHARTS_PublicService extends CockpitPublicServiceBase {

  // ----------------------------------------------------------------
  // CONSTANTS
  // ----------------------------------------------------------------
  private static final long serialVersionUID = 1L;

  // ----------------------------------------------------------------
  // AUTOWIRES
  // ----------------------------------------------------------------
  @Autowired
  private BASE_SearchService base_SearchService;

  /**
   * Supplies every project for the chart.
   */
  @Autowired
  private PROJECT_ProjectRepository pROJECT_ProjectRepository;

  /**
   * Filters the business case's costing entries by category to find planned hours.
   */
  @Autowired
  private PROJECT_ProjectPublicService project_ProjectPublicService;

  /**
   * No help content is offered for this service.
   */
  @Override
  public Help getHelp() {
    return null;
  }

  /**
   * Appends exactly one value to each of the six lists for a project that StringUtils.isUnnamed
   * accepts, and nothing for one it rejects, which keeps every list index-aligned with
   * projectNames. Budget and hours stay zero when the project has no business case.
   */
  @SuppressWarnings("null")
  private void processProject(
      PROJECT_Project project,
      List<String> projectNames,
      List<Number> projectProgress,
      List<Number> projectBudgetSpent,
      List<Number> projectBudgetAvailable,
      List<Number> projectHoursSpent,
      List<Number> projectHoursAvailable) {
    // hoursValue holds each raw metric as it is read; only non-null values are copied into
    // hoursSpent.
    BigDecimal hoursValue = BigDecimal.ZERO;
    BigDecimal hoursPlanned = BigDecimal.ZERO;
    BigDecimal hoursSpent = BigDecimal.ZERO;
    if(!StringUtils.isUnnamed(project.getObjname()))
    {
      projectNames.add(project.getSubjectMLString());
      // Progress defaults to 5 when none is set. A set value is truncated by intValue before
      // rounding, so 42.7 shows as 42.
      int progressCompletion = 5;
      if (project.getProgress() != null) progressCompletion = Math.round(project.getProgress().intValue());
      // budgetAvailable ends up holding the BUDGET_ORDERED metric and budgetUsed the
      // TOTAL_BALANCE_ORDERED metric, both from the dashboard search below.
      BigDecimal budgetUsed = BigDecimal.ZERO;
      BigDecimal budgetAvailable = BigDecimal.ZERO;
      // ProgressBars
      projectProgress.add(progressCompletion);

            
      // Budget
      // Fetch budget metrics for the business case
      if(project.getBusinesscase() != null)
      {
        // Reads at most the first 100 rows of the cost-unit dashboard query for the project's
        // business case.
        CockpitSearch search = new CockpitSearch();
        search.setQueryName("$costing.costUnitEntriesDashboard");
        search.addAny("forId", project.getBusinesscaseId());
        CockpitSearchResultWithGroups caseFolderResult = this.base_SearchService.doSearchAsList(search, 0, 100);
        if(caseFolderResult.getData() != null)
        {
          // Each row's metric overwrites the previous one, so when several rows carry it the last
          // row's value is used; rows without the metric leave the value unchanged.
          for(Object data : caseFolderResult.getData()){
            if(data instanceof CockpitRestDefault){
              CockpitRestDefault businessCase = (CockpitRestDefault) data;    
              Object metricsObject = businessCase.getCustomFieldValueFromListByExternalKey("metrics", "BUDGET_ORDERED");
              if(metricsObject != null && metricsObject instanceof CockpitRestDefault){
                CockpitRestDefault metric = (CockpitRestDefault) metricsObject;
                BigDecimal budgetValue = NumberUtils.toBigDecimal(metric.getValue());
                if(budgetValue != null){
                  budgetAvailable = budgetValue;
                }
              }
              // This balance becomes the spent part of the stacked budget bar.
              metricsObject = businessCase.getCustomFieldValueFromListByExternalKey("metrics", "TOTAL_BALANCE_ORDERED");
              if(metricsObject != null && metricsObject instanceof CockpitRestDefault){
                CockpitRestDefault metric = (CockpitRestDefault) metricsObject;
                BigDecimal budgetValue = NumberUtils.toBigDecimal(metric.getValue());
                if(budgetValue != null){
                  budgetUsed = budgetValue;
                }
              }      
          }
          }
        }
      
        // Hours
        List<IPROJECT_CostingEntry> costEntries =
          this.project_ProjectPublicService.getCostentryByType(project.getBusinesscase().getCaseCostingEntries(), PROJECT_CostingCategory.HOURS_ORDER);
        // Only the last HOURS_ORDER costing entry's value is kept as planned hours; a null list
        // leaves it at zero.
        if (costEntries != null) {
          for (IPROJECT_CostingEntry costEntry : costEntries) {
            hoursPlanned = costEntry.getCostingValue();
          }
        }
       
        // Tracked hours are searched with the business case as the booked object, limited to 100
        // rows. As with the budget, the last HOURS_TOTAL value found wins.
        CockpitSearch ttSearch = new CockpitSearch();
        ttSearch.setQueryName("$timetracking.ttHoursFor");
        ttSearch.addAny("objObjId", project.getBusinesscaseId());
        ttSearch.addAny("objSelfClass", "module_1_1-businesscase-case_businesscase");
        CockpitSearchResultWithGroups ttHoursFor = base_SearchService.doSearchAsList(ttSearch, 0, 100);
        if (ttHoursFor.getData() != null) {
          for (Object data : ttHoursFor.getData()) {
            if (data instanceof CockpitRestDefault) {
              CockpitRestDefault ttHours = (CockpitRestDefault) data;
              Object metricsObject = ttHours.getCustomFieldValueFromListByExternalKey("metrics", "HOURS_TOTAL");
              if (metricsObject != null && metricsObject instanceof CockpitRestDefault) {
                CockpitRestDefault metric = (CockpitRestDefault) metricsObject;
                hoursValue = NumberUtils.toBigDecimal(metric.getValue());
                if (hoursValue != null) {
                  hoursSpent = hoursValue;
                }
              }
            }
          }
        }
      }

      // Remaining budget is ordered minus spent. With an ordered budget of 10000 and a balance of
      // 4000 the bars get 4000 and 6000, which stack back to 10000.
      projectBudgetSpent.add(budgetUsed);
      if (budgetUsed == null) {
        budgetUsed = BigDecimal.ZERO;
      }
      projectBudgetAvailable.add(budgetAvailable.subtract(budgetUsed));
      projectHoursSpent.add(hoursSpent);
      if (hoursSpent == null) {
        hoursSpent = BigDecimal.ZERO;
      }
      if (hoursPlanned == null) {
        hoursPlanned = BigDecimal.ZERO;
      }
      // Remaining hours go negative when more hours were booked than planned: 100 planned and 120
      // spent give -20.
      projectHoursAvailable.add(hoursPlanned.subtract(hoursSpent));
    }
  }

  /**
   * Returns the chart option JSON for every project returned by the repository. Rows follow the
   * sorted order, with each top-level project directly followed by its subprojects.
   */
  public String projectProgressBudgetChart(Object chartName, Object queryName) {
    // All six lists are filled in the same order, so index i in each of them refers to the same
    // project.
    List<String> projectNames = Lists.newLinkedList();
    List<Number> projectProgress = Lists.newLinkedList();
    List<Number> projectBudgetSpent = Lists.newLinkedList();
    List<Number> projectBudgetAvailable = Lists.newLinkedList();
    List<Number> projectHoursSpent = Lists.newLinkedList();
    List<Number> projectHoursAvailable = Lists.newLinkedList();

    List<PROJECT_Project> projects = this.pROJECT_ProjectRepository.find();
    // Sorting by the subjectMLString_de property orders the top-level projects, and the inner loop
    // below reuses this order for each project's subprojects.
    ListUtils.sortByText(projects, "subjectMLString_de");
    
    for(PROJECT_Project project : projects)
    {
      // Only projects without a parent start a group, and a subproject is processed only under its
      // parent. A project whose parent is itself a subproject is therefore never shown.
      if(project.getSubprojectof() == null)
      {
        processProject(project, projectNames, projectProgress, projectBudgetSpent, projectBudgetAvailable, projectHoursSpent, projectHoursAvailable);

        // Subprojects handling.
        
        for (PROJECT_Project subProject : projects) {
          // A full scan of all projects for each top-level project, so n projects cost about n
          // squared comparisons.
          if (project.getId().equals(subProject.getSubprojectofId())) {
            processProject(subProject, projectNames, projectProgress, projectBudgetSpent, projectBudgetAvailable, projectHoursSpent, projectHoursAvailable);
          }
        }
      }
    }
    // Convert lists to JSON strings
    Gson gson = GsonCockpit.createDefaultPrettyPrint();
    // Define chart options
    String progressLabel = "Fortschritt";
    // These display labels serve both as axis names and as series names in the option below.
    String budgetSpent = "Budget";
    String budgetAvailable = "Budget verfügbar";
    String hoursSpent = "Stunden";
    String hoursAvailable = "Stunden verfügbar";
    
    // Three side-by-side grids of horizontal bars share the project names as category axes, and
    // the values run along x. Each y axis repeats the same names, but labels show only on the
    // first grid, so the rows line up across the panels.
    String json = "{\n" +
        "  \"tooltip\": {\n" +
        "    \"trigger\": \"axis\",\n" +
        "    \"axisPointer\": {\n" +
        "      \"type\": \"shadow\"\n" +
        "    }\n" +
        "  },\n" +
        "  \"legend\": {\n" +
        "    \"data\": [\"" + progressLabel + "\", \"" + budgetSpent + "\", \"" + hoursSpent + "\"],\n" +
        "    \"top\": 0\n" +
        "  },\n" +
        "  \"grid\": [\n" +
        "    {\n" +
        "      \"left\": \"12%\",\n" +
        "      \"width\": \"25%\",\n" +
        "      \"top\": \"35\",\n" +
        "      \"bottom\": \"70\"\n" +
        "    },\n" +
        "    {\n" +
        "      \"left\": \"38%\",\n" +
        "      \"width\": \"29%\",\n" +
        "      \"top\": \"35\",\n" +
        "      \"bottom\": \"70\"\n" +
        "    },\n" +
        "    {\n" +
        "      \"left\": \"68%\",\n" +
        "      \"width\": \"28%\",\n" +
        "      \"top\": \"35\",\n" +
        "      \"bottom\": \"70\"\n" +
        "    }\n" +
        "  ],\n" +
        "  \"xAxis\": [\n" +
        "    {\n" +
        "      \"type\": \"value\",\n" +
        "      \"gridIndex\": 0,\n" +
        "      \"name\": \"" + progressLabel + "\",\n" +
        "      \"nameLocation\": \"middle\",\n" +
        "      \"nameGap\": 25,\n" +
        "      \"max\": 100,\n" +
        "      \"axisLabel\": {\n" +
        "        \"formatter\": \"{value}%\"\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"type\": \"value\",\n" +
        "      \"gridIndex\": 1,\n" +
        "      \"name\": \"" + budgetSpent + "\",\n" +
        "      \"nameLocation\": \"middle\",\n" +
        "      \"nameGap\": 25,\n" +
        "      \"axisLabel\": {\n" +
        "        \"formatter\": \"{value}\",\n" +
        "        \"rotate\": 30\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"type\": \"value\",\n" +
        "      \"gridIndex\": 2,\n" +
        "      \"name\": \"" + hoursSpent + "\",\n" +
        "      \"nameLocation\": \"middle\",\n" +
        "      \"nameGap\": 25,\n" +
        "      \"axisLabel\": {\n" +
        "        \"formatter\": \"{value}h\",\n" +
        "        \"rotate\": 30\n" +
        "      }\n" +
        "    }\n" +
        "  ],\n" +
        "  \"yAxis\": [\n" +
        "    {\n" +
        "      \"type\": \"category\",\n" +
        "      \"gridIndex\": 0,\n" +
        "      \"data\": " + gson.toJson(projectNames) + ",\n" +
        "      \"axisTick\": {\n" +
        "        \"alignWithLabel\": true\n" +
        "      }\n" +
        "    },\n" +
        "    {\n" +
        "      \"type\": \"category\",\n" +
        "      \"gridIndex\": 1,\n" +
        "      \"data\": " + gson.toJson(projectNames) + ",\n" +
        "      \"axisLabel\": { \"show\": false },\n" +
        "      \"axisTick\": { \"show\": false }\n" +
        "    },\n" +
        "    {\n" +
        "      \"type\": \"category\",\n" +
        "      \"gridIndex\": 2,\n" +
        "      \"data\": " + gson.toJson(projectNames) + ",\n" +
        "      \"axisLabel\": { \"show\": false },\n" +
        "      \"axisTick\": { \"show\": false }\n" +
        "    }\n" +
        "  ],\n" +
        "  \"series\": [\n" +
        "    {\n" +
        "      \"name\": \"" + progressLabel + "\",\n" +
        "      \"type\": \"bar\",\n" +
        "      \"xAxisIndex\": 0,\n" +
        "      \"yAxisIndex\": 0,\n" +
        "      \"itemStyle\": {\n" +
        "        \"color\": \"#5470c6\"\n" +
        "      },\n" +
        "      \"data\": " + gson.toJson(projectProgress) + "\n" +
        "    },\n" +
        "    {\n" +
        "      \"name\": \"" + budgetSpent + "\",\n" +
        "      \"type\": \"bar\",\n" +
        "      \"stack\": \"Budget\",\n" +
        "      \"xAxisIndex\": 1,\n" +
        "      \"yAxisIndex\": 1,\n" +
        "      \"itemStyle\": {\n" +
        "        \"color\": \"#91cc75\"\n" +
        "      },\n" +
        "      \"data\": " + gson.toJson(projectBudgetSpent) + "\n" +
        "    },\n" +
        "    {\n" +
        "      \"name\": \"" + budgetAvailable + "\",\n" +
        "      \"type\": \"bar\",\n" +
        "      \"stack\": \"Budget\",\n" +
        "      \"xAxisIndex\": 1,\n" +
        "      \"yAxisIndex\": 1,\n" +
        "      \"itemStyle\": {\n" +
        "        \"color\": \"#91cc75\",\n" +
        "        \"opacity\": 0.3\n" +
        "      },\n" +
        "      \"data\": " + gson.toJson(projectBudgetAvailable) + "\n" +
        "    },\n" +
        "    {\n" +
        "      \"name\": \"" + hoursSpent + "\",\n" +
        "      \"type\": \"bar\",\n" +
        "      \"stack\": \"Hours\",\n" +
        "      \"xAxisIndex\": 2,\n" +
        "      \"yAxisIndex\": 2,\n" +
        "      \"itemStyle\": {\n" +
        "        \"color\": \"#fac858\"\n" +
        "      },\n" +
        "      \"data\": " + gson.toJson(projectHoursSpent) + "\n" +
        "    },\n" +
        "    {\n" +
        "      \"name\": \"" + hoursAvailable + "\",\n" +
        "      \"type\": \"bar\",\n" +
        "      \"stack\": \"Hours\",\n" +
        "      \"xAxisIndex\": 2,\n" +
        "      \"yAxisIndex\": 2,\n" +
        "      \"itemStyle\": {\n" +
        "        \"color\": \"#fac858\",\n" +
        "        \"opacity\": 0.3\n" +
        "      },\n" +
        "      \"data\": " + gson.toJson(projectHoursAvailable) + "\n" +
        "    }\n" +
        "  ]\n" +
        "}";
    
    // The budget and hours series each stack spent and remaining into one bar, with the remaining
    // part drawn in the same colour at 0.3 opacity. The progress axis is capped at 100 and
    // labelled with a percent suffix.
    return json;
  }
}
