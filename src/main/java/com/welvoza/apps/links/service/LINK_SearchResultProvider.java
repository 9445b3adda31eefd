/*
 * Supplies cockpit search, named queries and result conversion for simple link entities. search
 * uses the simple link repository when the reference object is a simple link, or all listed
 * repositories for a full-text request. runQuery answers the "simplelinks" and "linksByTag"
 * queries by filtering and paging instances before turning them into result groups. convert fills
 * one result entry for a link and attaches a navigate action that points at its web URI or its CMS
 * page. getAppliesToClasses tells the framework which entity type convert handles.
 */
package com.welvoza.apps.links.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.facade.domain.module_1_1.links.link_simplelink.ILINK_SimpleLink;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.links.link_simplelink.LINK_SimpleLinkRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.BASE_SearchUtils;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.Repository;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LINK_SearchResultProvider extends CockpitSearchServiceBase
		implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter {

	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(LINK_SearchResultProvider.class);

	@Autowired
	private GenericSearchService genericSearchService;

	@Autowired
	private LINK_SimpleLinkRepository lINK_SimpleLinkRepository;	
	
	@Autowired
	private BASE_EntityConverter base_EntityConverter;

	@Autowired
	private BASE_SearchUtils base_SearchUtils;

	@Autowired
	private BASE_QueryService base_QueryService;

	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;

	@Override
	public Help getHelp() {
		return null;
	}

	/**
	 * Builds and returns a fresh result object instead of filling resultWithGroups. If refObject
	 * is not a simple link and fullTextSearch is false, the returned result stays empty.
	 */
	@Override
	public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
		Repository<?, ?> repo = null;
		// Every repository this provider covers; it is used only for full-text search when no
		// single repository matches refObject.
		Repository<?, ?>[] repos = new Repository[] {
				lINK_SimpleLinkRepository
		};
		if(refObject instanceof ILINK_SimpleLink) {
			repo = lINK_SimpleLinkRepository;
		}

		if (repo != null) {
			base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout,
					startIndex, pageSize);

		} else if (fullTextSearch) {
			base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout,
					startIndex, pageSize);
		}
		return result;
	}

	/**
	 * Dispatches on queryName. "simplelinks" loads all links, and either returns tree groups at
	 * once or falls through to the generic filter at the end. Any other non-empty name, or a
	 * non-blank query string, takes the middle branch and returns there. An empty name with a
	 * blank query string reaches the end with an empty list.
	 */
	@Override
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
		
		List<CockpitResultGroup> groupList = Lists.newArrayList();
		
		// The "tag" search option is read here but used only by the "linksByTag" branch.
		Object tag = null;
		
		// extract search options
		if (search != null && search.getAnyValueFor("tag") != null) {
			tag = search.getAnyValueFor("tag");
		}
		
		List<IBASE_Object> queryResults = Lists.newArrayList();
		List<? extends IBASE_Object> instances = null;
		
		if(StringUtils.equalsIgnoreCase(queryName, "simplelinks")) {
			instances = lINK_SimpleLinkRepository.find();
			// Instance forms are added to resultWithGroups before the layout check, so they are
			// present in both the tree and non-tree paths.
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-links-link_simplelink");
			
			// In a tree list layout the links are filtered and paged first, then grouped by their
			// "linkType" field; other layouts continue to the generic filter at the end.
			if( CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search))) {
				FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex,
						pageSize);
				return convertTreeGrouped(groupList, search, 
						filteredResults.getFilteredResults(), "linkType", resultWithGroups, pageSize);
			}
			
		} else if (StringUtils.isNotEmpty(queryName) || StringUtils.isNotBlank(search.getQueryString())) {
			
			// Only "linksByTag" fills searchResult; other names reaching this branch end with an
			// empty group list.
			List<IBASE_Object> searchResult = Lists.newArrayList();
			List<CockpitRestDefault> searchResultConverted = Lists.newArrayList();

			if (StringUtils.equalsIgnoreCase(queryName, "linksByTag")) {
				ITAG_Tag tagObject = base_SearchUtils.resolveTag(tag);

				// An unresolvable tag is logged rather than thrown, and the query yields no
				// groups.
				if (tagObject != null) {
					Map<String, Object> queryParams = Maps.newHashMap();
					queryParams.put("tag", tagObject);
					List<ILINK_SimpleLink> links =base_QueryService.runNamedQuery("link_SimpleLink.byTag",
							queryParams);
					// Sorting by the numeric "sortOrder" field before filtering makes paging
					// follow that order.
					ListUtils.sortByNumnber(links, "sortOrder");
					searchResult.addAll(links);
				} else {
					LOGGER.warn("Tag {} could not be found", tag);
				}
			} 

			CockpitResultGroup group = new CockpitResultGroup();
			// With no matches the group stays empty and the size check below leaves it out of the
			// returned list.
			if (!searchResult.isEmpty()) {
				FilteredSearchResult filteredResults = genericSearchService.filter(search, searchResult, startIndex,
						pageSize);
				List<CockpitRestDefault> searchResultEntriesList = Lists.newArrayList();
				for (IBASE_Object filteredResultEntry : filteredResults.getFilteredResults()) {
					CockpitRestDefault resultEntry = new CockpitRestDefault();
					boolean converted = base_EntityConverter.convert(resultEntry, filteredResultEntry, search, resultWithGroups,
							resultFormat, resultsLayout);
					// Entries the converter rejects are dropped, so the group can hold fewer
					// entries than the filtered page.
					if (converted) {
						searchResultEntriesList.add(resultEntry);
					}
				}

				for (CockpitRestDefault searchResultEntry : searchResultEntriesList) {
					searchResultEntry.clear();
					filteredResults.convertToResultGroup(group);
					group.addData(searchResultEntry);
				}
			}
			if (searchResultConverted != null && !searchResultConverted.isEmpty()) {
				for (CockpitRestDefault searchResultConvertedEntry : searchResultConverted) {
					group.addData(searchResultConvertedEntry);
				}
			}
			// A group is only added when it holds data, so callers get an empty list rather than
			// an empty group.
			if (group.getData() != null && !group.getData().isEmpty()) {
				groupList.add(group);
			}

			return groupList;
		}

		// Reached for "simplelinks" in non-tree layouts, where every loaded link goes through the
		// shared query filter without tag handling.
		if (instances != null) {
			for (IBASE_Object instance : instances) {
				queryResults.add(instance);
			}
		}

		return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, 
				resultWithGroups, resultFormat, resultsLayout, 
				startIndex, pageSize, false);
	}

	/**
	 * Returns true only for simple links; any other instance is left untouched and skips
	 * post-processing.
	 */
	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search,
			CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int sortOrder) {
		
		boolean converted = false;
		
		if (instance instanceof ILINK_SimpleLink) {
			ILINK_SimpleLink link = (ILINK_SimpleLink) instance;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout,
					resultFormat);
			cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry, link);
			// A non-blank web URI takes precedence over a CMS page and opens in the main target;
			// the page action below sets no target.
			if (StringUtils.isNotBlank(link.getWebUri())) {
				CockpitFormAction linkAction = new CockpitFormAction();
				linkAction.setType(USERXPActionType.navigate);
				linkAction.setTarget(USERXPActionTarget.main);
				linkAction.setUrl(link.getWebUri());
				searchResultEntry.addFormAction(linkAction);
			} else if (link.getCmsPage() != null) {
				// Precedence for the page target is the first line of pageUrls, then "/page/" plus
				// the external key, then "/page/" plus the id. Example: id 42, key "about" and
				// pageUrls "/a\n/b" give "/a"; with blank pageUrls the result is "/page/about".
				String linkTargetUri = "/page/" + link.getCmsPage().getId();
				if (StringUtils.isNotBlank(link.getCmsPage().getObjexternalkey())) {
					linkTargetUri = "/page/" + link.getCmsPage().getObjexternalkey();
				}
				if (StringUtils.isNotBlank(link.getCmsPage().getPageUrls())) {
					String[] pageUrls = StringUtils.splitLines(link.getCmsPage().getPageUrls());
					if(pageUrls!=null && pageUrls.length>0) {
						linkTargetUri = pageUrls[0];
					}
				}
				// The "/page/" forms are never blank, so this check fails only when the first
				// entry split from pageUrls is blank.
				if (StringUtils.isNotBlank(linkTargetUri)) {
					CockpitFormAction linkAction = new CockpitFormAction();
					linkAction.setType(USERXPActionType.navigate);
					linkAction.setUrl(linkTargetUri);
					searchResultEntry.addFormAction(linkAction);
				} else {
					LOGGER.warn("Simple link target page {} does not have a valid external key", link.getCmsPage().getObjname());
				}
			}
			// A link counts as converted even when it has neither a web URI nor a CMS page; such
			// an entry gets no navigate action.
			converted = true;
		}

		// Post-processing runs after the actions are added, so it sees the complete entry.
		if (converted) {
			base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout,
					instance, null);
		}

		return converted;
	}

	@Override
	public List<Class<?>> getAppliesToClasses() {	
		// One class is registered, matching the single type that convert accepts.
		List<Class<?>> classes = Lists.newArrayList();
  	    classes.add(ILINK_SimpleLink.class);
	    return classes;
	}

}
