/*
 * Supplies search results, named queries, entity conversion and context groups for budgets in the
 * cockpit search framework. search narrows to the budget repository when the reference object is a
 * budget, or else searches all listed repositories in full-text mode. runQuery serves a "budgets"
 * query through the shared query filter and a "budget" query that builds one group by hand,
 * converting each budget with convert. convert fills a result entry for budgets only and adds an
 * expand action in Gantt layout. getContext adds a budget's cost units as a context group, and
 * getAppliesToClasses limits the provider to budgets.
 */
package com.welvoza.apps.fico.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.budgeting.budgeting_budget.BUDGETING_Budget;
import com.welvoza.server.core.facade.domain.module_1_1.budgeting.budgeting_budget.IBUDGETING_Budget;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.budgeting.budgeting_budget.BUDGETING_BudgetRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.Repository;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BUDGETING_SearchResultProvider extends CockpitEntityConverterBase
implements ICockpitSearchResultProvider, ICockpitEntityConverter,
ICockpitResultsQueryProvider {

    private static final long serialVersionUID = 1L;

    @Autowired
    private BUDGETING_BudgetRepository bUDGETING_BudgetRepository;

    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;    
    
    @Autowired
    private COSTING_Service costing_Service;

    /*
     * Retrieves the help file associated with the search result provider.
     * @return Help
     */
    @Override
    public Help getHelp() {
        // This provider supplies no help content.
        return null;
    }

    /*
     * Method to search for given instance refObject and
     *  provide an updated result list.
     * @param searchString
     *              search to execute
     * @param refObject
     *              managed instance to search for
     * @param resultWithGroups
     *              existing results
     * @param resultFormat
     *              desired result view
     * @param resultsLayout
     *              layout type
     * @param startIndex
     *              index of search
     * @param pageSize
     *              size of page
     * @param fullTextSearch
     *              full text search or not
     * @return updated list of results
     */
    public CockpitSearchResultWithGroups search(CockpitSearch searchString,
            IBASE_Object refObject,
            CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {

        // A fresh result is built on each call. The resultWithGroups passed in is neither read nor
        // merged here.
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
        
        // find repository to search in
        Repository<?, ?> repo = null;
        // Repositories searched by the full-text fallback, which here is just the budget
        // repository.
        Repository<?, ?>[] repos = new Repository[] {
                bUDGETING_BudgetRepository    
        };
      
        // check input is instance of allowed entities
        if(refObject instanceof IBUDGETING_Budget) {
            // A budget reference narrows the search to the budget repository alone.
            repo = bUDGETING_BudgetRepository;
        } 
        
        // When the reference is not a budget and full-text search is off, neither branch runs and
        // an empty result is returned.
        if (repo != null) {
            base_EntityConverter.addResultGroup(searchString, refObject, repo,
                    result, resultFormat, resultsLayout, startIndex, pageSize);
        } else if (fullTextSearch) {
            base_EntityConverter.addResultGroup(searchString, refObject, repos,
                    result, resultFormat, resultsLayout, startIndex, pageSize);
        }
            return result;

    }
    
    /*
     * (non-Javadoc)
     * @see com.welvoza.server.core.ICockpitResultsQueryProvider#runQuery
     */
    @Override
    public List<CockpitResultGroup> runQuery(String queryName,
            CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout,
            int startIndex, int pageSize) {
        // Starts empty so that the shared filter step below is skipped for the "budget" query and
        // for unknown query names.
        List<? extends IBASE_Object> queryResults = Lists.newArrayList();
        List<CockpitResultGroup> groupList = Lists.newArrayList();
        // Names match regardless of case, so "BUDGETS" behaves like "budgets". Any other name
        // returns an empty list.
        if (StringUtils.equalsIgnoreCase(queryName,  "budgets")) {
            // All budgets are loaded here and later filtered and paged by runQueryFilter. A create
            // form for the budget entity is also appended to resultWithGroups.
            queryResults = bUDGETING_BudgetRepository.find();
            // add create action
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups,
                    search, "module_1_1-budgeting-budgeting_budget");

        } else if (StringUtils.equalsIgnoreCase(queryName,  "budget")) {
            CockpitResultGroup group = new CockpitResultGroup();
            // A non-blank forId selects a single budget. When it is blank, all budgets outside the
            // excluded state groups are listed instead.
            String forId = search.getAnyValueForAsString("forId");
            List<BUDGETING_Budget> budgets = Lists.newArrayList();
            if(StringUtils.isNotBlank(forId)) {
                // An unknown id yields no budget, so no group is added and an empty list is
                // returned.
                BUDGETING_Budget budget = bUDGETING_BudgetRepository.getById(forId);
                if(budget != null) {
                    budgets.add(budget);
                }
            } else {
                List<BUDGETING_Budget> budgetsList = bUDGETING_BudgetRepository.find();

                if(!budgetsList.isEmpty()) {
                    // Sorting happens before filtering, so the kept budgets stay in validfrom
                    // order. The false argument is passed as it stands.
                    ListUtils.sortByDate(budgetsList, "validfrom", false);
                    for(BUDGETING_Budget budget : budgetsList) {
                        // Budgets in the DEFERRED or COMPLETED state group are skipped, and a null
                        // state group is kept. For example, of three budgets with one completed,
                        // two are listed.
                        if(!STATE_statusgroup.DEFERRED.equals(budget.getCurrentstategroup())
                                && !STATE_statusgroup.COMPLETED.equals(budget.getCurrentstategroup())) {

                            budgets.add(budget);
                        }
                    }
                }
            }
            if(!budgets.isEmpty()) {
                for(BUDGETING_Budget budget : budgets) {
                    CockpitRestDefault searchResultEntry = new CockpitRestDefault();
                    // Passes 10 as the sort order for every entry. The returned flag is not
                    // checked, and each item here is a budget, so convert handles it.
                    convert(searchResultEntry, budget, search, resultWithGroups, resultFormat, resultsLayout, 10);
                    // The budget's validity period becomes the entry's from and to timestamps.
                    searchResultEntry.setTimestampFrom(budget.getValidfrom());
                    searchResultEntry.setTimestampTo(budget.getValiduntil());
                    group.addData(searchResultEntry);
                }
                // The group is added only if it holds at least one entry. No paging is applied to
                // this query.
                groupList.add(group);
            }
        }

        // Only the "budgets" query fills queryResults. Its filtered groups, built with startIndex
        // and pageSize, replace groupList entirely.
        if(!queryResults.isEmpty()) {
            groupList = cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
        }
        
        return groupList;
    }


    /*
     * (non-Javadoc)
     * @see com.welvoza.server.core.facade.search.ICockpitEntityConverter#convert
     */
    @Override
    public boolean convert(CockpitRestDefault searchResultEntry,
            IBASE_Object instance, CockpitSearch search,
            CockpitSearchResultWithGroups resultFilters,
            CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout, int sortOrder) {

        // Stays false for non-budget instances, so they get neither conversion nor
        // post-processing.
        boolean converted = false;

        if (instance instanceof IBUDGETING_Budget) {
            converted = true;

            // Gantt layout gets the custom conversion plus an expand action. Any other layout,
            // null included, takes the else branch.
            if (CockpitResultsLayout.GANTT.equals(resultsLayout)) {
                base_EntityConverter.convertCustomSearchResult(searchResultEntry,
                        instance, search, resultsLayout, resultFormat);
        
                // add 'expand' form
                Map<String, Object> additionalOverrideParams = Maps.newHashMap();
                // The endpoint name and the instance id identify what the expand action targets,
                // and the override map is passed empty.
                String entity = CockpitAdapterConverter
                        .getAdapterEndpointName(instance);
                CockpitFormAction expandAction = base_EntityConverter
                        .getCockpitRestDefaultUtils().getExpandAction(entity, instance.getId(),
                                search, additionalOverrideParams, resultFormat,
                                resultsLayout);
                searchResultEntry.addFormAction(expandAction);

            }
            else {
                base_EntityConverter.convertCustomSearchResult(searchResultEntry,
                        instance, search, resultsLayout, resultFormat);
            }

        }

        if (converted) {
            // Post-processing runs once after either branch, and only for converted entries.
            base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry,
                    search, resultFormat, resultsLayout, instance, null);
        }

        return converted;
    }

    /* (non-Javadoc)
     * @see com.welvoza.server.core.facade.search.ICockpitSearchResultProvider#getContext
     */
    @Override
    public CockpitSearchResultWithGroups getContext(IBASE_Object refObject,
            CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
        // A null or non-budget reference leaves resultWithGroups unchanged.
        if(refObject != null 
                && refObject instanceof IBUDGETING_Budget) {
            IBUDGETING_Budget budget = (IBUDGETING_Budget)refObject;
            // Adds the budget's cost units as a group labelled Kostenstellen under the key
            // costunits. The same resultWithGroups object is then returned.
            addContextGroup(base_EntityConverter, costing_Service.getCostUnitsForBudget(budget), 
                    "Kostenstellen", "costunits", search, resultWithGroups, resultFormat, resultsLayout);
        }

        return resultWithGroups;
    }
    
    /*
     *  (non-Javadoc)
     * @see com.welvoza.server.core.facade.search.ICockpitSearchResultProvider#getAppliesToClasses()
     */
    @Override
    public List<Class<?>> getAppliesToClasses() {
        // Lists only the budget interface, matching the instanceof checks in search, convert and
        // getContext.
        List<Class<?>> classes = Lists.newArrayList();
        classes.add(IBUDGETING_Budget.class);
        return classes;


    }

}
