/*
 * Serves search, named queries and result-entry conversion for four data-exchange entity kinds:
 * content provider contexts, content providers, jobs and contributors. search picks a repository
 * from the reference object's type and hands it to the base entity converter to add a result
 * group. runQuery loads every instance of the kind named by the query and passes them through the
 * shared query filter. convert fills a result entry for an instance of one of the four kinds, and
 * getAppliesToClasses lists the same four interfaces that convert handles.
 */
package com.welvoza.apps.dataexchange.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovider.IDTX_ContentProvider;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTX_Contributor;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_job.IDTX_Job;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProviderRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contributor.DTX_ContributorRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_job.DTX_JobRepository;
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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(value = "dtx_SearchResultProvider")
public class DTX_SearchResultProvider extends CockpitSearchServiceBase implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter {

	private static final long						serialVersionUID	= 1L;

	@Autowired
	private UserContextUtil							userContext;

	@Autowired
	private BASE_EntityConverter					base_EntityConverter;

	@Autowired
	private DTX_ContentProviderContextRepository	dTX_ContentProviderContextRepository;

	@Autowired
	private DTX_ContentProviderRepository			dTX_ContentProviderRepository;

	@Autowired
	private DTX_ContributorRepository				dTX_ContributorRepository;

	@Autowired
	private DTX_JobRepository						dTX_JobRepository;

	@Autowired
	private CockpitRestDefaultUtils					cockpitRestDefaultUtils;

	@Override
	public Help getHelp() {
		// Supplies no help content; callers receive null.
		return null;
	}

	@Override
	public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {

		// A new result object is filled and returned; the resultWithGroups argument is not read by
		// this method.
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
		Repository<?, ?> repo = null;

		// Fallback for full-text search when the reference object matches none of the four types;
		// it holds only the context repository, so such a search covers contexts alone.
		Repository<?, ?>[] repos = new Repository[] { dTX_ContentProviderContextRepository };

		// The first matching check wins, so an object implementing more than one of these
		// interfaces is searched in the earlier repository; a null refObject matches none.
		if(refObject instanceof IDTX_ContentProviderContext ) {
			repo = dTX_ContentProviderContextRepository;
		} else if(refObject instanceof IDTX_ContentProvider ) {
			repo = dTX_ContentProviderRepository;
		} else if(refObject instanceof IDTX_Job ) {
			repo = dTX_JobRepository;
		} else if(refObject instanceof IDTX_Contributor ) {
			repo = dTX_ContributorRepository;
		}

		// A matched reference type adds its group whatever fullTextSearch is: a job reference
		// searches the job repository. With no match and fullTextSearch false, the result is
		// returned empty.
		if(repo != null) {
			base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
		} else if(fullTextSearch) {
			base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
		}

		return result;
	}

	@Override
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {

		// Collects instances under the common IBASE_Object type so that runQueryFilter gets one
		// uniform list.
		List<IBASE_Object>	queryResults	= Lists.newArrayList();

		List<? extends IBASE_Object> instances = null;
		
		// Query names match case-insensitively, so "Jobs" selects jobs too. Each branch loads
		// every instance of its kind and appends that kind's instance forms to resultWithGroups;
		// an unknown name leaves instances null and appends no forms.
		if(StringUtils.equalsIgnoreCase(queryName, "contexts")) {
			instances = dTX_ContentProviderContextRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, "module_1_1-dataexchange-dtx_contentprovidercontext");
		} else if(StringUtils.equalsIgnoreCase(queryName, "contentproviders")) {
			instances = dTX_ContentProviderRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, "module_1_1-dataexchange-dtx_contentprovider");
		} else if(StringUtils.equalsIgnoreCase(queryName, "jobs")) {
			instances = dTX_JobRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, "module_1_1-dataexchange-dtx_job");
		} else if(StringUtils.equalsIgnoreCase(queryName, "contributors")) {
			instances = dTX_ContributorRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, "module_1_1-dataexchange-dtx_contributor");
		} 

		// An unknown query name still reaches runQueryFilter, with an empty list.
		if(instances != null) {
			for(IBASE_Object instance : instances) {
				queryResults.add(instance);
			}
		}
		
		return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
	}

	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {

		// Stays false for an instance of none of the four kinds, so post-processing is skipped and
		// the caller is told the entry was not converted.
		boolean converted = false;

		if(instance instanceof IDTX_ContentProviderContext) {
			converted = true;
			IDTX_ContentProviderContext context = (IDTX_ContentProviderContext) instance;
			// The base conversion must run first, because the description below replaces the one
			// it set.
			base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
			// The image is set after the base conversion, like the description below.
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage(searchResultEntry, context);

			// The context's original multilingual description, converted from HTML to Creole,
			// when the original text is not blank.
			if(StringUtils.isNotBlank(context.getDescriptionMLStringOrig())) {
				String creole = StringUtils.convertHtmlToCreole(context.getDescriptionMLStringOrig());
				searchResultEntry.setDescription(creole);
			}
		} else if(instance instanceof IDTX_ContentProvider) {
			converted = true;
			IDTX_ContentProvider provider = (IDTX_ContentProvider) instance;
			base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage(searchResultEntry, provider);

		} else if(instance instanceof IDTX_Job) {
			converted = true;
			IDTX_Job job = (IDTX_Job) instance;
			base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage(searchResultEntry, job);
		} else if(instance instanceof IDTX_Contributor) {
			converted = true;
			IDTX_Contributor contributor = (IDTX_Contributor) instance;
			ICRM_Person crmPerson = null;
			// The first related person, when there is one, is passed as a second image source;
			// with no related persons crmPerson stays null.
			if(contributor != null && contributor.getRelatedPersons() != null && !contributor.getRelatedPersons().isEmpty()) {
				crmPerson = contributor.getRelatedPersons().get(0);
			}
			base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry, contributor, crmPerson);
		}

		// Post-processing runs once for every matched kind, after its kind-specific fields are
		// set.
		if(converted) {
			base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
		}
		return converted;
	}

	@Override
	public List<Class<?>> getAppliesToClasses() {
		// A new list on each call; its four interfaces are exactly the ones convert accepts.
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(IDTX_Job.class);
		classes.add(IDTX_Contributor.class);
		classes.add(IDTX_ContentProvider.class);
		classes.add(IDTX_ContentProviderContext.class);
		return classes;
	}
}
