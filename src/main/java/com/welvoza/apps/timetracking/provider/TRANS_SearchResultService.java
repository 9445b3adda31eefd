/*
 * Provides search, named-query and result-conversion support for vehicle log book entries. search
 * uses the vehicle log book repository directly when the reference object is such an entry.
 * Otherwise it searches the repository array only in full-text mode, and in any other case it
 * returns an empty result object. runQuery answers the query name "vehiclelogbookentries",
 * ignoring case, with the entries from the repository's find(). It attaches that entity's instance
 * forms and hands the list to runQueryFilter for filtering and paging. convert handles only
 * vehicle log book entries, and getAppliesToClasses declares that entity class.
 */
package com.welvoza.apps.timetracking.provider;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.transition.trans_vehiclelogbookentry.TRANS_VehicleLogBookEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.transition.trans_vehiclelogbookentry.ITRANS_VehicleLogBookEntry;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.transition.trans_vehiclelogbookentry.TRANS_VehicleLogBookEntryRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.ClassManager;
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

@Service("trans_SearchResultService")
public class TRANS_SearchResultService extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {

	private static final long serialVersionUID = 1L;
	
	/** The Constant LOGGER. */
	private static final Logger LOGGER = LoggerFactory.getLogger(TRANS_SearchResultService.class);
	
	@Autowired
	private ClassManager classManager;
	@Autowired
	private UserContextUtil userContext;
	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;

	@Autowired
	private TRANS_VehicleLogBookEntryRepository tRANS_VehicleLogBookEntryRepository;
	@Autowired
	private BASE_EntityConverter base_EntityConverter;

	@Override
	public Help getHelp() {
		return null;
	}
	
	@Override
	public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
		
		// repo stays null unless the reference object matches an entity type; repos holds the
		// repositories searched in full-text mode, here only the vehicle log book one.
		Repository<?, ?> repo = null;
		Repository<?, ?> repos[] = new Repository<?, ?>[] {
			tRANS_VehicleLogBookEntryRepository
		};

		if (refObject instanceof ITRANS_VehicleLogBookEntry) {
			repo = tRANS_VehicleLogBookEntryRepository;
		}
		
		// A targeted search takes precedence over full-text search. A null or non-matching
		// refObject with fullTextSearch false returns the new result without any group added.
		if (repo != null) {
			base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
		} else if (fullTextSearch) {
			base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
		}
	
		return result;
	}

	@Override
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
		List<IBASE_Object> queryResults = Lists.newArrayList();
		List<? extends IBASE_Object> instances = null;
		
		// Any other query name leaves instances null, so runQueryFilter receives an empty list.
		if (StringUtils.equalsIgnoreCase(queryName, "vehiclelogbookentries")) {
			instances = tRANS_VehicleLogBookEntryRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-transition-trans_vehiclelogbookentry");
		}

		// Copies the wildcard-typed list into a List<IBASE_Object>, because a List<? extends
		// IBASE_Object> cannot be passed where that exact type is expected.
		if (instances != null) {
			for (IBASE_Object instance : instances) {
				queryResults.add(instance);
			}
		}
		
		return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
	}

	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search,
			CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int sortOrder) {
		// For any other instance, including null, the method returns false and leaves
		// searchResultEntry untouched.
		boolean converted = false;
		
		if (instance instanceof ITRANS_VehicleLogBookEntry) {
			converted = true;
			cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
		}

		if (converted) {
			// Post-processing runs only after the instance forms have been appended to the entry.
			base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, 
					search, resultFormat, resultsLayout, instance, null);
		}
		
		return converted;
	}
	
	@Override
	public List<Class<?>> getAppliesToClasses() {
		// The only class listed is the concrete TRANS_VehicleLogBookEntry, not its facade
		// interface.
		List<Class<?>> classes = Lists.newArrayList();
		
		// add primary classes
		classes.add(TRANS_VehicleLogBookEntry.class);
		
		return classes;
	}
}
