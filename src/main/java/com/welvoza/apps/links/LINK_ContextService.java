package com.welvoza.apps.links;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.ClassManager;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.searchresult.CockpitResult;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Merges the context result groups from every registered search provider into one result for a
 * single reference object.
 */
@Service("link_ContextService")
public class LINK_ContextService extends CockpitServiceBase {
	
	private static final long serialVersionUID = 1L;
	
	/*
	 * Core service objects needed to run provider specific functions
	 */
	@Autowired
	private Map<String, ICockpitSearchResultProvider> searchProviders;
	
	/*
	 * Core service objects needed to run provider specific functions
	 */
	@Autowired
	private ClassManager classManager;
	
	/**
	 * reads context results from search provider for specific reference object
	 * 
	 * @param entity
	 * @param objId
	 * @param linkType
	 * @param context
	 * @param contextDetail
	 * @return
	 */
	public CockpitResult getObjectContext(String entity, String objId, String linkType, String context, String contextDetail) {

		CockpitResult objectContext = new CockpitResult();
		// The object is loaded once and the same instance is handed to every provider.
		IBASE_Object refObject = classManager.getObjectById(entity, objId, false);
		
		// One empty search is shared by all providers, so no provider receives search terms from
		// this call.
		CockpitSearch search = new CockpitSearch();
		// Spring fills this map with every ICockpitSearchResultProvider bean, keyed by bean name.
		// Groups are appended in map iteration order.
		for(Map.Entry<String, ICockpitSearchResultProvider> searchProvider : this.searchProviders.entrySet()) {
			
			// get context results for all available search providers
			CockpitSearchResultWithGroups searchResultGroups = searchProvider.getValue().getContext(refObject, search, new CockpitSearchResultWithGroups(), CockpitResultFormat.INTENT, CockpitResultsLayout.LIST);
			// A provider that returns null, or a result with null groups, adds nothing and does
			// not stop the loop.
			if(searchResultGroups != null && searchResultGroups.getResults() != null) {
				
				// add all result groups to the overall context result
				for(CockpitResultGroup group : searchResultGroups.getResults()) {
					objectContext.addResults(group);
				}
			}
		}
		
		return objectContext;
	}
	
}
