/*
 * Serves cockpit searches, named queries and result conversion for campaigns and marketing plans,
 * plus a business case query. search picks a repository from the reference object's type and hands
 * group building to the shared entity converter. runQuery gathers the objects for a query name
 * into one list, appends the matching instance form, and passes the list to the shared query
 * filter for paging and formatting. convert fills a result entry for campaigns and marketing
 * plans, then runs the common post-processing. All collaborators are injected, and no per-call
 * state is kept in fields.
 */
package com.welvoza.apps.crm.eventhandler;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.campaign.campaign_campaign.ICAMPAIGN_Campaign;
import com.welvoza.server.core.facade.domain.module_1_1.campaign.campaign_marketingplan.ICAMPAIGN_MarketingPlan;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.businesscase.case_businesscase.CASE_BusinessCaseRepository;
import com.welvoza.server.core.repository.module_1_1.campaign.campaign_campaign.CAMPAIGN_CampaignRepository;
import com.welvoza.server.core.repository.module_1_1.campaign.campaign_marketingplan.CAMPAIGN_MarketingPlanRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.UserContextClientType;

import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Search result provider and entity converter for campaigns and marketing plans.
 */
@Service
public class CAMPAIGN_SearchResultProvider extends CockpitEntityConverterBase
		implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {

	private static final long serialVersionUID = 1L;
	/**
	 * Resolves an object from a bare id in runQuery when the search names a reference object.
	 */
	@Autowired
	private ClassManager							classManager;
	@Autowired
	private CAMPAIGN_CampaignRepository				cAMPAIGN_CampaignRepository;
	@Autowired
	private CAMPAIGN_MarketingPlanRepository		cAMPAIGN_MarketingPlanRepository;
	/**
	 * Queried by example with one campaign set at a time to collect a marketing plan's cases, or
	 * without a filter to return all cases.
	 */
	@Autowired
	private CASE_BusinessCaseRepository				cASE_BusinessCaseRepository;

	/**
	 * Appends instance forms, filters and pages query results, and supplies the form action
	 * helpers used in convert.
	 */
	@Autowired
	private CockpitRestDefaultUtils					cockpitRestDefaultUtils;

	/**
	 * Builds the result groups in search and fills the result entries in convert.
	 */
	@Autowired
	private BASE_EntityConverter					base_EntityConverter;

	/**
	 * get help information
	 */
	public Help getHelp() {
		// No help content is provided, so callers get null.
		return null;
	}

	/**
	 * query availability check.
	 */
	@Override
	public boolean isQueryAvailable(String queryName, CockpitSearch search, UserContextClientType forType,
			boolean fullAuthenticated) {

		// This is a substring match, not equality, so names such as "cases_<id>", which runQuery
		// parses, are accepted too; any other name falls back to the base class check.
		if (StringUtils.containsAny(queryName, "campaigns", "marketingplans", "cases")) {
			return true;
		}

		return super.isQueryAvailable(queryName, search, forType, fullAuthenticated);
	}

	/**
	 * default search implementation
	 */
	public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {

		// 1. build the result
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

		// repo stays null unless the reference object is a campaign or a marketing plan; repos is
		// used only on the full text path across both types.
		Repository<?, ?> repo = null;
		Repository<?, ?> repos[] = { cAMPAIGN_CampaignRepository, cAMPAIGN_MarketingPlanRepository };
		if (refObject instanceof ICAMPAIGN_Campaign) {
			repo = cAMPAIGN_CampaignRepository;
		} else if (refObject instanceof ICAMPAIGN_MarketingPlan) {
			repo = cAMPAIGN_MarketingPlanRepository;
		}

		// A typed reference object limits the group to its own repository. Without one, both
		// repositories are searched only when fullTextSearch is set; otherwise the freshly built
		// result is returned with no groups.
		if (repo != null) {
			base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex,
					pageSize);
		} else if (fullTextSearch) {
			base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex,
					pageSize);
		}

		return result;
	}

	/**
	 * runs the named query
	 */
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {

		// 1. find related instances
		List<IBASE_Object> queryResults = Lists.newArrayList();
		// forObjId and for come from the search values; for the cases query, the query name below
		// may replace them.
		String forObjId = search.getAnyValueForAsString("forObjId");
		String forElement = search.getAnyValueForAsString("for");

		// Stays null when no branch matches or no reference object is found, which hands an empty
		// list to the filter.
		List<? extends IBASE_Object> instances = null;

		// Matched here as a whole name ignoring case, while isQueryAvailable accepted any name
		// containing it.
		if (StringUtils.equalsIgnoreCase(queryName, "campaigns")) {

			if (StringUtils.isNotBlank(forElement)) {

				// With a for value but a blank forObjId, instances stays null and no campaigns are
				// returned.
				if (StringUtils.isNotBlank(forObjId)) {
					// 1.1 find instances related to given reference object
					IBASE_Object forInstance = classManager.getObjectById(forObjId, false);

					if (forInstance != null) {
						// Only a marketing plan reference yields campaigns, through its
						// getCamapigns list; any other object type gives no results.
						if (forInstance instanceof ICAMPAIGN_MarketingPlan) {
							ICAMPAIGN_MarketingPlan plan = (ICAMPAIGN_MarketingPlan) forInstance;
							instances = plan.getCamapigns();
						}
					}
				}

			} else {
				// 1.2 all campaigns
				instances = cAMPAIGN_CampaignRepository.find();
			}

			// The campaign form is appended whichever branch ran, even when nothing was found.
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
					"module_1_1-campaign-campaign_campaign");
		} else if (StringUtils.equalsIgnoreCase(queryName, "marketingplans")) {

			// 1.3 all plans
			instances = cAMPAIGN_MarketingPlanRepository.find();

			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
					"module_1_1-campaign-campaign_marketingplan");

		} else if (StringUtils.startsWithIgnoreCase(queryName, "cases")) {

			// A name like "cases_abc" sets forElement to "case" and forObjId to "abc", the text
			// after the first underscore, overriding the search values.
			if(StringUtils.contains(queryName,"_"))
			{
				forElement = "case";
				forObjId = StringUtils.substringAfter(queryName,"_");
			}

			if (StringUtils.isNotBlank(forElement)) {

				if (StringUtils.isNotBlank(forObjId)) {
					// 1.1 find instances related to given reference object
					IBASE_Object forInstance = classManager.getObjectById(forObjId, false);

					if (forInstance != null) {
						// Once the reference object exists, the result is at least an empty list,
						// so a reference that is not a plan returns no cases rather than all of
						// them.
						instances = Lists.newArrayList();

						List<CASE_BusinessCase> cases = Lists.newArrayList();

						if (forInstance instanceof ICAMPAIGN_MarketingPlan) {
							ICAMPAIGN_MarketingPlan plan = (ICAMPAIGN_MarketingPlan) forInstance;

							// find all cases of the marketing plan's campaigns

							CASE_BusinessCase caseExample = new CASE_BusinessCase(false);
							// Runs one repository query per campaign, each with a fresh example
							// that has only the campaign set, so a plan with three campaigns makes
							// three find calls.
							for (ICAMPAIGN_Campaign campaign : plan.getCamapigns()) {
								caseExample = new CASE_BusinessCase(false);
								caseExample.setCampaign(campaign);
								List<CASE_BusinessCase> caseResult =  cASE_BusinessCaseRepository.find(caseExample);

								for(CASE_BusinessCase caseEntry : caseResult)
								{
									if(!instances.contains(caseEntry))
									{
										cases.add(caseEntry);
									}
								}
							}

							// The collected cases replace the empty list only after every campaign
							// has been queried.
							instances = cases;
						}					}
				}

			} else {
				// 1.2 all cases
				instances = cASE_BusinessCaseRepository.find();
			}

			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search,
					"module_1_1-businesscase-case_businesscase");
		}

		// Copies into the IBASE_Object list so that the differently typed lists from each branch
		// reach the filter the same way.
		if (instances != null) {
			for (IBASE_Object instance : instances) {
				queryResults.add(instance);
			}
		}

		// 2. filter results
		return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
	}

	/**
	 * default implementation
	 */
	public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout) {

		// Adds no context and returns the given result object unchanged.
		return resultWithGroups;
	}

	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance,
			CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int sortOrder) {

		// Reports whether this converter handled the instance; it stays false for every other
		// type.
		boolean converted = false;

		if (instance instanceof ICAMPAIGN_Campaign) {
			converted = true;

			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout,
					resultFormat);

		} else if (instance instanceof ICAMPAIGN_MarketingPlan) {

			converted = true;

			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout,
					resultFormat);

			// Marketing plans also get an action that opens a CMS dashboard page keyed by the
			// instance id.
			searchResultEntry.addFormAction(cockpitRestDefaultUtils.getCockpitFormActionUtils().openCmsPage("play",
					"Marketing Plan", "dashboard", 70,
					"C365_SNIPPETPMBASE_DASHBOARDS_MARKETINGPLANDETAIL01", instance.getId(), false));
		}

		// Post-processing runs for every instance, including ones not converted here, with null as
		// the last argument.
		base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(
				searchResultEntry,
				search,
				resultFormat,
				resultsLayout,
				instance,
				null);

		return converted;
	}

	public List<Class<?>> getAppliesToClasses() {

		// Lists the same two interfaces that convert tests with instanceof.
		List<Class<?>> classes = Lists.newArrayList();

		classes.add(ICAMPAIGN_Campaign.class);
		classes.add(ICAMPAIGN_MarketingPlan.class);

		return classes;
	}

}
