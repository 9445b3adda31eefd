/*
 * Searches, queries and converts chart, chart item and chart link objects. search picks a
 * repository from the type of the reference object, or falls back to full text search. runQuery
 * loads every instance of the kind named by the query, attaches that kind's form and the filter
 * library, then filters and pages the list through the shared utilities. convert fills a single
 * result entry, and getAppliesToClasses names the entity classes handled here.
 */
package com.welvoza.apps.charts.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.visual.visual_chart.VISUAL_Chart;
import com.welvoza.server.core.domain.module_1_1.visual.visual_chartitem.VISUAL_ChartItem;
import com.welvoza.server.core.domain.module_1_1.visual.visual_chartlink.VISUAL_ChartLink;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.visual.visual_chart.IVISUAL_Chart;
import com.welvoza.server.core.facade.domain.module_1_1.visual.visual_chartitem.IVISUAL_ChartItem;
import com.welvoza.server.core.facade.domain.module_1_1.visual.visual_chartlink.IVISUAL_ChartLink;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.visual.visual_chart.VISUAL_ChartRepository;
import com.welvoza.server.core.repository.module_1_1.visual.visual_chartitem.VISUAL_ChartItemRepository;
import com.welvoza.server.core.repository.module_1_1.visual.visual_chartlink.VISUAL_ChartLinkRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.UserContextClientType;
import io.promind.utils.StringUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VISUAL_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Supplies instance forms, filter groups and query filtering for runQuery.
	 */
	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;
    
	@Autowired
	private VISUAL_ChartRepository vISUAL_ChartRepository;
	
	@Autowired
	private VISUAL_ChartItemRepository vISUAL_ChartItemRepository;

	@Autowired
	private VISUAL_ChartLinkRepository vISUAL_ChartLinkRepository;
	
	@Autowired
	private BASE_EntityConverter base_EntityConverter;
	
	@Override
	public Help getHelp() {
		return null;
	}

	@Override
	public boolean isQueryAvailableForSharedUsers(String queryName, CockpitSearch search, UserContextClientType forType) {

		// Any query whose name ends in "terms" is open to shared users; every other name is
		// decided by the base class.
		if (StringUtils.endsWith(queryName, "terms")) return true;
		else return super.isQueryAvailableForSharedUsers(queryName, search, forType);
	}
	
	/****************************************************
	 * Search the visual objects, either in the repository
	 * matching the type of the search context or as
	 * a full text search
	 ****************************************************
	 */
	@Override
	public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
    	
		// Results go into a fresh object rather than the passed-in resultWithGroups, so callers
		// must use the returned value.
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
        
		Repository<?,?> repository = null;
		// This empty array is what the full text branch hands to the converter.
		Repository<?,?>[] repos = new Repository[] {};

		/**
		 * which type is searched as search context, add the correct repository
		 */
		if (refObject instanceof IVISUAL_Chart) repository = vISUAL_ChartRepository;
		else if (refObject instanceof IVISUAL_ChartItem) repository = vISUAL_ChartItemRepository;
		else if (refObject instanceof IVISUAL_ChartLink) repository = vISUAL_ChartLinkRepository;
		
		/**
		 * if we have a repository for a fixed search type then search it directly, else use a full text search
		 */
		if (repository != null) {
			// A matched type is searched directly whatever the fullTextSearch flag says.
			base_EntityConverter.addResultGroup(searchString, refObject, repository, result, resultFormat, resultsLayout, startIndex, pageSize);			
		} else if (fullTextSearch) {
			// When no type matched and fullTextSearch is false, neither branch runs and the
			// returned result holds no groups.
			base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);			
		}
		
		return result;
    }
	
    /****************************************************
     * run query & search  
     ****************************************************
     */
	@Override
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
		
		// The repository lists are wildcard-typed, so they are copied into this IBASE_Object list
		// before filtering.
		List<IBASE_Object> queryResults = Lists.newArrayList();
		List<? extends IBASE_Object> instances = null;
		
		/**
		 * charts, chart items and chart links
		 */
		if (StringUtils.equalsIgnoreCase(queryName, "charts")) {
			// Query names are compared case-insensitively, so "Charts" selects this branch; each
			// branch loads all instances of its kind.
			instances = vISUAL_ChartRepository.find();
			// The form id attached to the results matches the kind being listed.
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-visual-visual_chart");
		} else if (StringUtils.equalsIgnoreCase(queryName, "chartitems")) {
			instances = vISUAL_ChartItemRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-visual-visual_chartitem");
		} else if (StringUtils.equalsIgnoreCase(queryName, "chartlinks")) {
			instances = vISUAL_ChartLinkRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-visual-visual_chartlink");
		} 
		
		// An unknown query name leaves instances null, so the list stays empty; filter groups are
		// still added and the filter still runs, giving empty groups.
		if (instances != null) for (IBASE_Object instance : instances) queryResults.add(instance);
		
		/**
		 * add filter library
		 */
		cockpitRestDefaultUtils.addFilterGroups(resultWithGroups, resultsLayout, search);
						
		/**
		 * Apply all search.filter elememts that are needed in the search context over all search results
		 */
		return  cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
	}
	
	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
		// A null instance returns false and leaves the entry untouched; otherwise the entry is
		// filled and true is returned.
		if (instance != null) {
			/**
			 * convert and add the instance to the search result and get back the result instance
			 */
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

			/**
			 * set the default image and any visual definitions of images
			 */
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage(searchResultEntry, instance);
			// Post-processing runs after the primary image is set, so it sees the image on the
			// entry.
			base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);	
			
			return true;
		}
		return false;
	}
	
	@Override
    public List<Class<?>> getAppliesToClasses() {
        
		// Lists the three concrete entity classes, matching the three repositories used in search
		// and runQuery.
		List<Class<?>> classes = Lists.newArrayList();
        classes.add(VISUAL_Chart.class);
		classes.add(VISUAL_ChartItem.class);
		classes.add(VISUAL_ChartLink.class);
		
        return classes;
    }
}
