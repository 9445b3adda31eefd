/*
 * Provides search, named queries and row conversion for test cases, test steps, test results and
 * test result entries in the cockpit search framework. search picks one repository from the type
 * of the reference object and passes it to the shared entity converter; when no type matches, it
 * searches the test case and test result repositories together, but only for a full-text search.
 * runQuery loads instances through one repository chosen by query name, registers that entity's
 * form, adds filter groups and leaves filtering and paging to the shared utilities. convert fills
 * one result row from an entity, and getAppliesToClasses names the four entity classes this
 * provider serves.
 */
package com.welvoza.apps.ccm.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.testing.testing_testcase.TESTING_TestCase;
import com.welvoza.server.core.domain.module_1_1.testing.testing_testresult.TESTING_TestResult;
import com.welvoza.server.core.domain.module_1_1.testing.testing_testresultentry.TESTING_TestResultEntry;
import com.welvoza.server.core.domain.module_1_1.testing.testing_teststep.TESTING_TestStep;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.testing.testing_testcase.ITESTING_TestCase;
import com.welvoza.server.core.facade.domain.module_1_1.testing.testing_testresult.ITESTING_TestResult;
import com.welvoza.server.core.facade.domain.module_1_1.testing.testing_testresultentry.ITESTING_TestResultEntry;
import com.welvoza.server.core.facade.domain.module_1_1.testing.testing_teststep.ITESTING_TestStep;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.testing.testing_testcase.TESTING_TestCaseRepository;
import com.welvoza.server.core.repository.module_1_1.testing.testing_testresult.TESTING_TestResultRepository;
import com.welvoza.server.core.repository.module_1_1.testing.testing_testresultentry.TESTING_TestResultEntryRepository;
import com.welvoza.server.core.repository.module_1_1.testing.testing_teststep.TESTING_TestStepRepository;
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
public class TESTING_SearchResultProvider extends CockpitEntityConverterBase
		implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter {

	private static final long serialVersionUID = 1L;

	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;

	@Autowired
	private TESTING_TestCaseRepository tESTING_TestCaseRepository;

	@Autowired
	private TESTING_TestStepRepository tESTING_TestStepRepository;

	@Autowired
	private TESTING_TestResultRepository tESTING_TestResultRepository;

	@Autowired
	private TESTING_TestResultEntryRepository tESTING_TestResultEntryRepository;

	@Autowired
	private BASE_EntityConverter base_EntityConverter;

	@Override
	public Help getHelp() {
		// No help content is offered, so callers get null.
		return null;
	}

	@Override
	public boolean isQueryAvailableForSharedUsers(String queryName, CockpitSearch cockpitSearch,
			UserContextClientType userContextClientType) {
		// Any query whose name ends in "terms", such as "testterms", is open to shared users
		// whatever the search or client type; every other name falls back to the base class rule.
		if (StringUtils.endsWith(queryName, "terms"))
			return true;
		return super.isQueryAvailableForSharedUsers(queryName, cockpitSearch, userContextClientType);
	}

	@Override
	public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject,
			CockpitSearchResultWithGroups result, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout,
			int startIndex, int pageSize, boolean fullTextSearch) {

		// A new result object is built and returned, so the result passed in by the caller is left
		// unchanged by this method.
		CockpitSearchResultWithGroups searchResult = new CockpitSearchResultWithGroups();

		Repository<?, ?> repo = null;
		// Fallback set for full-text searches with no usable reference object; test steps and test
		// result entries are not part of it.
		Repository<?, ?>[] repos = new Repository<?, ?>[] { tESTING_TestCaseRepository, tESTING_TestResultRepository };

		// The first matching interface wins, so a reference that is a test step is searched only
		// in the step repository; a null reference matches none of the checks and leaves repo
		// null.
		if (refObject instanceof ITESTING_TestCase) {
			repo = tESTING_TestCaseRepository;
		} else if (refObject instanceof ITESTING_TestStep) {
			repo = tESTING_TestStepRepository;
		} else if (refObject instanceof ITESTING_TestResult) {
			repo = tESTING_TestResultRepository;
		} else if (refObject instanceof ITESTING_TestResultEntry) {
			repo = tESTING_TestResultEntryRepository;
		}

		// With no matching reference type and fullTextSearch false, neither branch runs and the
		// returned result holds no groups.
		if (repo != null)
			base_EntityConverter.addResultGroup(searchString, refObject, repo, searchResult, resultFormat, resultsLayout,
					startIndex, pageSize);

		else if (fullTextSearch)
			base_EntityConverter.addResultGroup(searchString, refObject, repos, searchResult, resultFormat,
					resultsLayout, startIndex, pageSize);

		return searchResult;

	}

	@Override
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch cockpitSearch,
			CockpitSearchResultWithGroups result, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout,
			int startIndex, int pageSize) {

		List<IBASE_Object> queryResults = Lists.newArrayList();
		List<? extends IBASE_Object> instances;

		// An unknown query name, or "testresultentries", leaves instances null, so queryResults
		// stays empty, yet filter groups are still added and runQueryFilter still runs.
		instances = null;
		// Names are matched ignoring case, so "TestCases" and "testcases" both select the test
		// case repository.
		if (StringUtils.equalsIgnoreCase(queryName, "testcases")) {
			instances = tESTING_TestCaseRepository.find();
			// Each branch registers the form for its own entity type on the caller's result before
			// filtering.
			cockpitRestDefaultUtils.appendInstanceForms(result, cockpitSearch,
					"module_1_1-testing-testing_testcase");
		} else if (StringUtils.equalsIgnoreCase(queryName, "teststeps")) {
			instances = tESTING_TestStepRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(result, cockpitSearch,
					"module_1_1-testing-testing_teststep");
		} else if (StringUtils.equalsIgnoreCase(queryName, "testresults")) {
			instances = tESTING_TestResultRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(result, cockpitSearch,
					"module_1_1-testing-testing_testresult");
		} 
		if (instances != null) {
			// Copying into a List of IBASE_Object turns the wildcard-typed list into the concrete
			// element type that runQueryFilter takes.
			for (IBASE_Object instance : instances) {
				queryResults.add(instance);
			}
		}

		// Filter groups are attached to the caller's result before the query filter runs over the
		// collected instances.
		this.cockpitRestDefaultUtils.addFilterGroups(result, resultsLayout, cockpitSearch);

		return this.cockpitRestDefaultUtils.runQueryFilter(queryResults, cockpitSearch,
				result, resultFormat, resultsLayout, startIndex, pageSize, false);
	}

	/**
	 * Returns false and leaves instanceResult untouched when instance is null; otherwise fills the
	 * row in three steps (custom conversion, primary image, post-processing) and returns true.
	 */
	public boolean convert(CockpitRestDefault instanceResult, IBASE_Object instance, CockpitSearch cockpitSearch,
			CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int sortOrder) {
		if (instance != null) {
			base_EntityConverter.convertCustomSearchResult(instanceResult, instance, cockpitSearch, resultsLayout,
					resultFormat);
			// Runs after the custom conversion has filled the row, and before post-processing sees
			// it.
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage(instanceResult, instance);
			base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(instanceResult, cockpitSearch,
					resultFormat, resultsLayout, instance, null);
			return true;
		}
		return false;
	}

	@Override
	public List<Class<?>> getAppliesToClasses() {

		// A new list is built on each call, listing the same four entity types that search and
		// runQuery handle.
		List<Class<?>> classes = Lists.newArrayList();

		classes.add(TESTING_TestCase.class);
		classes.add(TESTING_TestStep.class);
		classes.add(TESTING_TestResult.class);
		classes.add(TESTING_TestResultEntry.class);
		return classes;

	}

}
