/*
 * Spring component that enriches a cockpit search result with context for a software feature. When
 * the reference object is an ISERVICE_SoftwareFeature, getContext passes its related tasks,
 * feature requests and goals one after another to the inherited addContextGroup. Each call also
 * gets the entity converter and the caller's search and layout settings. getContext returns the
 * same result object it was given. getAppliesToClasses declares the feature interface as the only
 * target type.
 */
package com.welvoza.apps.servicemgmt.service.eventprovider;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_softwarefeature.ISERVICE_SoftwareFeature;
import com.welvoza.server.core.facade.search.CockpitContextProviderBase;
import com.welvoza.server.core.facade.search.ICockpitContextProvider;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Software feature context provider<br>
 * Adds related tasks, feature requests and goals as context groups
 */

@Component
public class SERVICE_ContextProvider extends CockpitContextProviderBase implements ICockpitContextProvider {
           
	@Autowired
	private BASE_EntityConverter base_EntityConverter;
    
    @Override
    public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
    	// instanceof is already false for null, so any other or missing reference returns
    	// resultWithGroups untouched.
    	if(refObject != null && refObject instanceof ISERVICE_SoftwareFeature) {
    		ISERVICE_SoftwareFeature softwarefeature = (ISERVICE_SoftwareFeature)refObject;
    		
    		// Each call passes a display title and a lowercase key; the groups are added in the
    		// order tasks, feature requests, goals.
    		addContextGroup(
        			base_EntityConverter,
        			softwarefeature.getRelatedTasks(),
        			"Tasks",
        			"tasks",
        			search,
        			resultWithGroups,
        			resultFormat,
        			resultsLayout);
    		addContextGroup(
    			base_EntityConverter,
    			softwarefeature.getFeatureRequests(),
    			"Feature Requests",
    			"featurerequests",
    			search,
    			resultWithGroups,
    			resultFormat,
    			resultsLayout);
    		addContextGroup(
    			base_EntityConverter,
    			softwarefeature.getGoals(),
    			"Goals",
    			"goals",
    			search,
    			resultWithGroups,
    			resultFormat,
    			resultsLayout);
    	}
    	return resultWithGroups;
    }


	@Override
	public int getSearchBeanSortOrder() {
		// Fixed value of 10 reported to the framework as this provider's sort order.
		return 10;
	}   

	@Override
	public List<Class<?>> getAppliesToClasses(){
		// A new list is built on every call, holding one class.
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(ISERVICE_SoftwareFeature.class);
		return classes;
	}
	
}
