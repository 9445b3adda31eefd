/*
 * Adds a "Tasks" context group for a process instance. getContext acts only when the reference
 * object is a process execution store. It runs the named task query with that store's id and hands
 * the tasks to addContextGroup, which writes them into the caller's resultWithGroups.
 * getAppliesToClasses ties the provider to execution stores, and getSearchBeanSortOrder gives it a
 * fixed rank among providers for the same class. The two autowired services are the only state.
 */
package com.welvoza.apps.processmgmt.results;

import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitContextProviderBase;
import com.welvoza.server.core.facade.search.ICockpitContextProvider;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class is used to provide a context to a Process Instance
 * by determining specific objects and running specific searches
 * grouped to the searchbar.
 */
@Component
public class PROCEX_ContextProviderService extends CockpitContextProviderBase implements ICockpitContextProvider
{
    
    @Autowired
    private BASE_QueryService base_QueryService;

    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    /* ------------------------------------------------------------ */
	/** 
	 * When refObject is a process execution store, adds a context group
	 * with the tasks assigned to that process instance.
	 */
	public CockpitSearchResultWithGroups getContext( IBASE_Object refObject, 
												                           CockpitSearch search, 
                                                   CockpitSearchResultWithGroups resultWithGroups, 
                                                   CockpitResultFormat resultFormat, 
                                                   CockpitResultsLayout resultsLayout) 
	{

        // Any other reference object, null included, returns resultWithGroups unchanged.
        if (refObject != null && refObject instanceof IPROCEX_ExecutionStore) 
        {
			IPROCEX_ExecutionStore executionStore = (IPROCEX_ExecutionStore) refObject;
            List<String> processinstanceIds = Lists.newArrayList();
            // The named query takes a list of process instance ids. Here it holds one entry, the
            // execution store's own id.
            processinstanceIds.add(executionStore.getId());

            Map<String, Object> queryParams = Maps.newHashMap();
            queryParams.put("processinstanceIds", processinstanceIds );
            // The parameter key must match the name used inside the
            // "task_Task.forProcessInstances" query.
            List<TASK_Task> tasksForProcex = base_QueryService.runNamedQuery("task_Task.forProcessInstances", queryParams);

            // "Tasks" is the group's label and "tasks" its key. The group is added to the passed
            // resultWithGroups, not to a new object.
            addContextGroup( base_EntityConverter, 
                             tasksForProcex, 
                             "Tasks", 
                             "tasks", 
                             search, 
                             resultWithGroups, 
                             resultFormat, 
                             resultsLayout);
		}

		// The same object the caller passed is returned, changed in place when a group was added.
		return resultWithGroups;
    }
    

    /* ------------------------------------------------------------ */
    /** 
     * define sorting order for context provider (used when having multiple context services for a single class)
     */
    @Override
    public int getSearchBeanSortOrder() {
        // A fixed rank of 10 for this provider.
        return 10;
    }

    /* ------------------------------------------------------------ */
    /** 
     * define applicable class (used to evaluate classes accordingly)
     */
    @Override
    public List<Class<?>> getAppliesToClasses() {
        // A new list is built on each call.
        List<Class<?>> classes = Lists.newArrayList();
        classes.add(IPROCEX_ExecutionStore.class);
        return classes;
    }
}
