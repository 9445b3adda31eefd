/*
 * Supplies search, named-query, context and conversion results for client domain objects to the
 * cockpit search layer. search uses the client domain repository only when the reference object is
 * a client domain, and hands group building to BASE_EntityConverter. runQuery loads every domain
 * for domain administrators and passes them to the shared query filter in CockpitRestDefaultUtils.
 * getContext adds the domain's default organization as a context group, and convert fills one
 * result entry for a client domain instance. getAppliesToClasses declares ICLIENT_Domain as the
 * only type this converter handles.
 */
package com.welvoza.apps.clientdomain.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.client.client_domain.ICLIENT_Domain;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.system.client.client_domain.CLIENT_DomainRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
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

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CLIENTDOMAIN_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {
	
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(CLIENTDOMAIN_SearchResultProvider.class);
	
	@Autowired
	private UserContextUtil userContext;
	
	@Autowired
	private BASE_EntityConverter base_EntityConverter;
	
	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;
	
	@Autowired
	private BASE_QueryService base_QueryService;
	
	@Autowired
	private CLIENT_DomainRepository cLIENT_DomainRepository;
	
	@Override
	public Help getHelp() {
		// No help content is provided, so callers always receive null.
		return null;
	}
	
	/**
	 * Builds a new result holder on each call. A client domain reference searches the client
	 * domain repository. Otherwise a full-text search runs over the repository array. In any other
	 * case the empty holder is returned as is.
	 */
	@Override
	public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex,
	        int pageSize, boolean fullTextSearch) {
		
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
		
		CLIENT_DomainRepository repository = null;
		// This empty array is what the full-text branch passes when the reference object is not a
		// client domain.
		Repository<?, ?>[] repos = new Repository<?, ?>[] {};
		
		if (refObject instanceof ICLIENT_Domain) {
			repository = cLIENT_DomainRepository;
		}
		
		// When the search carries this fixed objid, the objid is replaced with the id of the
		// current user's client domain, so the lookup below runs against that domain. This changes
		// the caller's CockpitSearch object. If there is no current domain, the objid stays as
		// given.
		if (searchString != null && "c8e75ad9-84e8-4bad-bed7-85a40f659462".equals(searchString.getObjidAsString())) {
			CLIENT_Domain currentDomain = userContext.getCurrentClientDomain();
			if (currentDomain != null) {
				searchString.setObjid(currentDomain.getId());
			}
		}
		
		if (repository != null) {
			base_EntityConverter.addResultGroup(searchString, refObject, repository, result, resultFormat, resultsLayout, startIndex, pageSize);
		} else if (fullTextSearch) {
			base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
		}
		
		return result;
	}
	
	@Override
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex,
	        int pageSize) {
		
		// removeEmptyStates is always false here, and queryResults starts as an empty list that
		// only the clientdomains branch replaces.
		List<CockpitResultGroup> groupList = Lists.newArrayList();
		boolean removeEmptyStates = false;
		List<? extends IBASE_Object> queryResults = Lists.newArrayList();
		
		// The query name is matched ignoring case, so "ClientDomains" also loads data. Any other
		// name leaves queryResults empty.
		if (StringUtils.equalsIgnoreCase(queryName, "clientdomains")) {
			if (this.userContext.isDomainAdmin()) {
				queryResults = cLIENT_DomainRepository.find();
				// Besides loading all domains, the instance forms for the client domain type are
				// appended to resultWithGroups.
				cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-system-client-client_domain");
			} else {
				// Non-admin callers get no data; queryResults stays the empty list that is still
				// handed to runQueryFilter below.
				LOGGER.warn("Search {} not performed as use is not domain admin", queryName);
			}
			
		}
		
		if (groupList.isEmpty()) {
			groupList = cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, removeEmptyStates);
		}
		
		return groupList;
	}
	
	@Override
	public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		// A blank query string becomes "%" before the context is built, which changes the caller's
		// search object.
		if(StringUtils.isBlank(search.getQueryString())) search.setQueryString("%");
		// For a client domain, its default organization is added under the key
		// client_Domain_defaultOrganization. Any other reference object, including null, returns
		// resultWithGroups unchanged.
		if (refObject != null && refObject instanceof ICLIENT_Domain) {
			ICLIENT_Domain domain = (ICLIENT_Domain) refObject;
			addContextGroup(base_EntityConverter, domain.getDefaultOrganization(), "client_Domain_defaultOrganization", search, resultWithGroups, resultFormat, resultsLayout);
		}
		return resultWithGroups;
	}
	
	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout,
	        int sortOrder) {
		
		// Stays false for any instance that is not an ICLIENT_Domain, leaving searchResultEntry
		// untouched.
		boolean converted = false;
		
		// single object handler
		if (instance instanceof ICLIENT_Domain) {
			converted = true;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
			
			ICLIENT_Domain domain = (ICLIENT_Domain) instance;
			// After the generic conversion, the entry's primary image comes from the domain's
			// default organization through setPrimaryImageIfNotEmpty.
			cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry, domain, domain.getDefaultOrganization());
		}
		
		if (converted) {
			// Post-processing runs only for entries converted above, with a null final argument.
			base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
		}
		
		return converted;
	}
	
	@Override
	public List<Class<?>> getAppliesToClasses() {
		// A new single-element list is built on each call, so callers may change it without
		// affecting later calls.
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(ICLIENT_Domain.class);
		return classes;
	}
	
}
