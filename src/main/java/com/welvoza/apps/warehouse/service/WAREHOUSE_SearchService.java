/*
 * Serves search, named queries, result conversion and context views for warehouses, stock
 * movements and stock levels. search picks a single repository from the reference object's type,
 * or falls back to the warehouse repository array for full-text search, and lets the shared entity
 * converter build the result group. runQuery loads all instances of the named type and leaves
 * filtering and paging to the shared query filter. convert fills a result entry with instance
 * forms before post-processing it, and getContext adds a warehouse's stock levels to the base
 * context. Apart from its injected collaborators, the class keeps no state between calls.
 */
package com.welvoza.apps.warehouse.service;

import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.warehouse.warehouse_stocklevel.WAREHOUSE_StockLevel;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_stocklevel.IWAREHOUSE_StockLevel;
import com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_stockmovement.IWAREHOUSE_StockMovement;
import com.welvoza.server.core.facade.domain.module_1_1.warehouse.warehouse_warehouse.IWAREHOUSE_Warehouse;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.warehouse.warehouse_stocklevel.WAREHOUSE_StockLevelRepository;
import com.welvoza.server.core.repository.module_1_1.warehouse.warehouse_stockmovement.WAREHOUSE_StockMovementRepository;
import com.welvoza.server.core.repository.module_1_1.warehouse.warehouse_warehouse.WAREHOUSE_WarehouseRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.StringUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Search, query and conversion for warehouses, stock movements and stock levels. Adding a type
 * means updating search, convert and getAppliesToClasses together.
 */
@Service("warehouse_SearchResultProvider")
public class WAREHOUSE_SearchService extends CockpitSearchServiceBase implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(WAREHOUSE_SearchService.class);

    @Autowired
    private UserContextUtil userContext;
    
    @Autowired
    private BASE_EntityConverter base_EntityConverter;
    
    @Autowired
	private WAREHOUSE_StockLevelRepository wAREHOUSE_StockLevelRepository;
    
    @Autowired
    private WAREHOUSE_WarehouseRepository wAREHOUSE_WarehouseRepository;
    
    @Autowired
    private WAREHOUSE_StockMovementRepository wAREHOUSE_StockMovementRepository;
        
    /**
     * Shared helper that appends instance forms in runQuery and convert, and filters and pages the
     * loaded instances in runQuery.
     */
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

    @Override
    public Help getHelp() {
        // No help is offered for this provider, so callers receive null.
        return null;
    }
       
    /**
     * @see ICockpitSearchResultProvider
     */
    @Override
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {

        // A new result is built on each call. The resultWithGroups argument is neither read nor
        // filled here.
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

        // Stays null when the reference object matches none of the three types, and that null
        // decides the branch below.
        Repository<?, ?> repository = null;
        // Full-text search without a matching reference type covers warehouses only.
        Repository<?, ?>[] repos = new Repository<?, ?>[]{
        		wAREHOUSE_WarehouseRepository
        };

        // The reference object's type picks a single repository. With no match and fullTextSearch
        // false, the result stays empty.
        if(refObject instanceof IWAREHOUSE_Warehouse) {
        	// The checks run in order, so an object that implements more than one of these
        	// interfaces goes to the first matching branch.
        	repository = wAREHOUSE_WarehouseRepository;
        } else if(refObject instanceof IWAREHOUSE_StockMovement) {
        	repository = wAREHOUSE_StockMovementRepository;
        } else if(refObject instanceof IWAREHOUSE_StockLevel) {
        	repository = wAREHOUSE_StockLevelRepository;
        }
        if(repository!=null) {
        	// A typed reference always takes precedence. For example, a stock movement reference
        	// searches stock movements only, even when fullTextSearch is true.
        	base_EntityConverter.addResultGroup(searchString, refObject, repository, result, resultFormat, resultsLayout, startIndex, pageSize);
        } else if(fullTextSearch) {
        	// Uses the array overload, so the group is drawn from the warehouse repository only.
        	base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
        }
        
        return result;
    }
    
    @Override
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
    		CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {

    	// Filled below only when the query name is known. An unknown name leaves it empty, and an
    	// empty list goes to the filter.
    	List<IBASE_Object> queryResults = Lists.newArrayList();
    	
    	// Remains null for an unrecognised query name, which the null check below guards.
    	List<? extends IBASE_Object> instances = null;
    	
    	// fetch queries results
    	if(StringUtils.equalsIgnoreCase(queryName, "warehouses")) {
    		// find() loads every instance. Filtering and paging happen afterwards in
    		// runQueryFilter.
    		instances = wAREHOUSE_WarehouseRepository.find();
    		// Names are matched case-insensitively, so "Warehouses" and "WAREHOUSES" take this
    		// branch as well. Each branch appends the instance forms for its own type.
    		cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-warehouse-warehouse_warehouse");
    	} else if(StringUtils.equalsIgnoreCase(queryName, "stockmovements")) {
    		instances = wAREHOUSE_StockMovementRepository.find();
    		cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-warehouse-warehouse_stockmovement");
    	} else if(StringUtils.equalsIgnoreCase(queryName, "stocklevels")) {
    		instances = wAREHOUSE_StockLevelRepository.find();
    		// The form key for each query follows the type's module path, and each branch has a
    		// different key.
    		cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-warehouse-warehouse_stocklevel");
    	}   
    	// The null check covers query names other than "warehouses", "stockmovements" and
    	// "stocklevels".
    	if(instances!=null) {
    		// Copied because a wildcard list cannot be passed where List<IBASE_Object> is
    		// expected.
    		for(IBASE_Object instance : instances) {
    			queryResults.add(instance);
    		}
    	}
    	
        // Every instance that was loaded is passed here. For example, a query named "orders"
        // passes an empty list, and the result comes only from the filter.
        return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
    }

    /**
     * @see ICockpitEntityConverter
     */
    @Override
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {

        // Set only by a matching branch, so it also gates post-processing and forms the return
        // value.
        boolean converted = false;
        // All three types are converted the same way. Returning false tells the caller this
        // converter did not handle the instance, and post-processing then is skipped.
        if(instance instanceof IWAREHOUSE_Warehouse) {
        	// The branch order means that an instance implementing several of these interfaces is
        	// converted only once.
        	converted = true;
        	cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
        } else if(instance instanceof IWAREHOUSE_StockLevel) {
        	converted = true;
        	cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
        } else if(instance instanceof IWAREHOUSE_StockMovement) {
        	converted = true;
        	cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
        } 
        if(converted) {
            // Post-processing goes through the converter's own utils instance rather than the
            // injected field. The final argument is always null here.
            base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
        }
        // False for any other type, so the caller can offer the instance to another converter.
        return converted;
    }

    @Override
    public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout) {
        // The base context is built first. For a warehouse, a group of its stock levels is added
        // after it.
        CockpitSearchResultWithGroups context =  super.getContext(refObject, search, resultWithGroups, resultFormat, resultsLayout);
        // Any other reference type gets the base context back without changes.
        if(refObject!=null && refObject instanceof IWAREHOUSE_Warehouse) {
        	IWAREHOUSE_Warehouse warehouse = (IWAREHOUSE_Warehouse)refObject;
        	// The example carries only the warehouse, so the stock level lookup is keyed on it.
        	WAREHOUSE_StockLevel example = new WAREHOUSE_StockLevel(false);
        	// A warehouse reference with, say, three stock levels produces one group holding those
        	// three levels.
        	example.setWarehouse(warehouse);
        	// The group title is the resource value for "WAREHOUSE_StockLevel". The group is added
        	// to the context returned from super.
        	addContextGroup(
        			base_EntityConverter, 
        			wAREHOUSE_StockLevelRepository.find(example), 
        			ResourcesUtil.getPropertyValue("WAREHOUSE_StockLevel"),
        			search,
        			context,
        			resultFormat,
        			resultsLayout
        			);   
        }
        // This is the same object the superclass returned, possibly with the stock level group
        // added.
        return context;
    }

    @Override
    public List<Class<?>> getAppliesToClasses() {
        // These types decide which reference objects this provider is consulted for.
        List<Class<?>> classes = Lists.newArrayList();
        classes.add(IWAREHOUSE_Warehouse.class);
        classes.add(IWAREHOUSE_StockMovement.class);
        classes.add(IWAREHOUSE_StockLevel.class);
        // A new mutable Guava list is built on every call, and it holds exactly the three
        // interfaces that search and convert handle.
        return classes;
    }

}
