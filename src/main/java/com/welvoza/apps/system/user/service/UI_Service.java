/*
 * Builds the navigation trees for the current user's site. The main menu comes from the resolved
 * navigation objects plus the navigations of the resolved apps, and the footer comes from the
 * site's footer navigations. Both public methods pass their lists to one shared builder. It keeps
 * only root entries that pass a site filter, skips root ids it has already emitted, and
 * recursively attaches non-root children together with their action data. Root entries that carry
 * a featured-articles tag also get featured post entries from a content search.
 */
package com.welvoza.apps.system.user.service;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_actiontype.USERXP_ActionType;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_app.IUSERXP_App;
import com.welvoza.server.core.facade.domain.module_1_1.userxp.userxp_navigation.IUSERXP_Navigation;
import com.welvoza.server.core.service.base.BASE_SearchService;
import com.welvoza.server.core.service.base.CockpitMultiLevelResolving;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.user.UserContextSite;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.api.client.util.Lists;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.ui.NavigationTree;
import io.promind.adapter.facade.model.ui.NavigationTreeEntry;
import io.promind.adapter.facade.utils.UserContextClientType;
import io.promind.utils.StringUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("ui_Service")
@Transactional
public class UI_Service extends CockpitMultiLevelResolving {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(UI_Service.class);
	
	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private BASE_SearchService base_SearchService;

	/**
	 * tree of navigation configuration for the loggedin user
	 */
	public NavigationTree getNavigationTreeForUser() {
		// menuNavigations holds every entry to render and may contain duplicates; allNavigations
		// is kept duplicate-free.
		List<IUSERXP_Navigation> menuNavigations = Lists.newArrayList();
		List<IUSERXP_Navigation> allNavigations = Lists.newArrayList();
		UserContextSite currentSite = userContext.getCurrentSite();
		
		// add assignment specific navigations to the default one
		List<IBASE_Object> myNavigationTargets = getResolvedObjects(IUSERXP_Navigation.class);
		for (IBASE_Object myNavigationTarget : myNavigationTargets) {
			menuNavigations.add((IUSERXP_Navigation) myNavigationTarget);
			// The duplicate check relies on the navigation objects' equals.
			if (!allNavigations.contains(myNavigationTarget)) {
				allNavigations.add((IUSERXP_Navigation) myNavigationTarget);
			}
		}

		// add app specific navigation for apps already determined
		List<IBASE_Object> myApps = getResolvedObjects(IUSERXP_App.class);
		// Starts empty; the builder adds the id of each emitted root, so a navigation reached both
		// directly and through an app appears only once.
		List<String> rootNavigationIdsList = Lists.newArrayList();
		for (IBASE_Object myApp : myApps) {
			IUSERXP_App app = (IUSERXP_App) myApp;
			// Apps without navigations are skipped, which avoids iterating a null list.
			if (app.getNavigations() != null) {
				for (IUSERXP_Navigation myNavigationTarget : app.getNavigations()) {
					menuNavigations.add(myNavigationTarget);
				}
			}
		}

		ListUtils.sortByNumnber(menuNavigations, "sortOrder");

		return getNavigationTree(currentSite, menuNavigations, allNavigations, rootNavigationIdsList);
	}
	

	public NavigationTree getNavigationTreeFooter() {
		List<String> rootNavigationIdsList = Lists.newArrayList();

		UserContextSite currentSite = userContext.getCurrentSite();
		List<IUSERXP_Navigation> navigations = Lists.newArrayList();
		// Without a site or footer navigations the list stays empty and an empty tree is returned.
		if(currentSite.getSite()!=null && currentSite.getSite().getFooterNavigations()!=null) {
			navigations.addAll(currentSite.getSite().getFooterNavigations());
		}
		
		// The builder never reads the allNavigations argument, so passing null is tolerated.
		return getNavigationTree(currentSite, navigations, null, rootNavigationIdsList);
	}
	
	
	private NavigationTree getNavigationTree(UserContextSite currentSite, List<IUSERXP_Navigation> menuNavigations, List<IUSERXP_Navigation> allNavigations, List<String> rootNavigationIdsList) {
		NavigationTree tree = new NavigationTree();
		// Sorting first means roots are added to the tree in ascending sortOrder.
		ListUtils.sortByNumnber(menuNavigations, "sortOrder");
		
		// Computed once and passed down, so every level of the tree uses the same filter mode.
		boolean isWebsite = false;
		if(currentSite.getClientType() != null && UserContextClientType.WEBSITE.equals(currentSite.getClientType())) {
			isWebsite = true;
		}
		
		for (IUSERXP_Navigation navigationTarget : menuNavigations) {
			
			// first check if the site is referenced if currentSite is not app
			boolean addNavigation = addNavigation(currentSite, navigationTarget, isWebsite);
			 
			// Only root entries qualify here (a null rootElement counts as not root), and only if
			// they pass the site filter and their id has not been emitted in this tree.
			if (addNavigation != false && Boolean.TRUE.equals(navigationTarget.getRootElement())
					&& !rootNavigationIdsList.contains(navigationTarget.getId())) {
				NavigationTreeEntry childItem = tree.addEntry(navigationTarget.getSubjectMLString(),
						navigationTarget.getDescriptionMLString(), navigationTarget.getNavigationIcon());
				if (navigationTarget.getSortOrder() != null) {
					childItem.setSortOrder(navigationTarget.getSortOrder());
				} else {
					// Entries without a sort order default to 50.
					childItem.setSortOrder(50);
				}
				processChildren(childItem, currentSite, navigationTarget, isWebsite);
				
				// The id is recorded only after its children are built.
				rootNavigationIdsList.add(navigationTarget.getId());
				
				
				// if featuredTag given, fill with featured articles
				if(navigationTarget.getFeaturedArticlesTag()!=null) {
					// Runs the named posts-by-tag query with the tag's id; result entries that are
					// not CockpitRestDefaultBase are ignored.
					CockpitSearch search = new CockpitSearch();
					search.setQueryName("$content.postsByTag");
					search.addAny("tag", navigationTarget.getFeaturedArticlesTag().getId());
					
					CockpitSearchResultWithGroups searchResult = base_SearchService.doSearchAsList(search, 0, 10);
						 
						
					List<Object> searchResultData = searchResult.getData();
					for (Object searchResultEntry : searchResultData) {
						if(searchResultEntry instanceof CockpitRestDefaultBase) {
							CockpitRestDefaultBase post = (CockpitRestDefaultBase)searchResultEntry;
							NavigationTreeEntry entry = new NavigationTreeEntry(post.getTitle(), post.getIcon());
							entry.setPrimaryImageRef(post.getPrimaryImageRef());

							CockpitFormAction navigateToAction = new CockpitFormAction();
							navigateToAction.setIcon("play");
							navigateToAction.setName("Zur Seite");
							navigateToAction.setType(USERXPActionType.navigate);
							// The link uses the external key when it is not empty, otherwise the
							// cockpit id; with an empty external key and id "abc" it becomes
							// "/page/ARTICLE/abc".
							navigateToAction.setUrl("/page/ARTICLE/" + StringUtils.getFirstNotEmpty(post.getObjexternalkey(), post.getCockpitId()));
							entry.addFormAction(navigateToAction);
							childItem.addFeatured(entry);
						}
					}
				}
			}
		}
		return tree;
	}

	/**
	 * Website clients show a navigation only when its forSites contains the current site; with no
	 * site that is never the case. Other clients show it only when forSites is empty, so
	 * site-bound navigations are hidden outside websites.
	 */
	private boolean addNavigation(UserContextSite currentSite, IUSERXP_Navigation navigationTarget, boolean isWebsite) {
		boolean addNavigation = false;
		if(isWebsite) {
			if (currentSite != null && currentSite.getSite() != null) {
				if (navigationTarget.getForSites().contains(currentSite.getSite())) {
					addNavigation = true;
				}
			}
		} else {
			if(navigationTarget.getForSites().isEmpty()) {
				addNavigation = true;
			}
		}
		return addNavigation;
	}

	/**
	 * Recursively adds the allowed children of currentElement under element, then sorts element's
	 * items.
	 */
	private void processChildren(NavigationTreeEntry element, UserContextSite currentSite,
			IUSERXP_Navigation currentElement, boolean isWebsite) {
		if (currentElement != null) {
			for (IUSERXP_Navigation navigationTarget : currentElement.getChildren()) {

				boolean addNavigation = addNavigation(currentSite, navigationTarget, isWebsite);

				// Children flagged as root are skipped here; they appear only at the top level.
				if (addNavigation != false && (navigationTarget.getRootElement() == null
						|| Boolean.FALSE.equals(navigationTarget.getRootElement()))) {
					NavigationTreeEntry childItem = element.addChildItem(navigationTarget.getSubjectMLString(),
							navigationTarget.getNavigationIcon());

					if (navigationTarget.getPrimaryImage() != null) {
						childItem.setPrimaryImageRef(ObjectRefUtils.newRef(navigationTarget.getPrimaryImage()));
					}

					if (navigationTarget.getSortOrder() != null) {
						childItem.setSortOrder(navigationTarget.getSortOrder());
					} else {
						childItem.setSortOrder(50);
					}
					
					// If no action type is set, it is inferred: a page URL or target page gives
					// navigate, and a process start gives startProcess. The inferred value is
					// written back onto the navigation object, so later calls see it as already
					// set.
					USERXP_ActionType actionType = navigationTarget.getStepActionType();
					if (actionType == null) {
						if (navigationTarget.getStepPageUrl() != null) {
							actionType = USERXP_ActionType.navigate;
							navigationTarget.setStepActionType(actionType);
						} else if (navigationTarget.getStepNavigateToPage() != null) {
							actionType = USERXP_ActionType.navigate;
							navigationTarget.setStepActionType(actionType);
						} else if (navigationTarget.getStepProcessReferenceStart() != null) {
							actionType = USERXP_ActionType.startProcess;
							navigationTarget.setStepActionType(actionType);
							LOGGER.warn("Action type {} guessed and set due to present process", actionType);
						}
					}
					if (actionType != null) {
						// Maps between the two enums by constant name; a name missing from
						// USERXPActionType makes valueOf throw IllegalArgumentException.
						childItem.setActionType(USERXPActionType.valueOf(navigationTarget.getStepActionType().toString()));
						switch (actionType) {
						case navigate:
							if (navigationTarget.getStepNavigateToPage() != null) {
								// The page key is the external key when it is not blank, otherwise
								// the page id.
								String pageKey = navigationTarget.getStepNavigateToPage().getId();
								if(StringUtils.isNotBlank(navigationTarget.getStepNavigateToPage().getObjexternalkey())) {
									pageKey = navigationTarget.getStepNavigateToPage().getObjexternalkey();
								}
								String pageUrl = "/page/" + pageKey;
								if(StringUtils.isNotBlank(navigationTarget.getStepNavigateToPage().getPageUrls())) {
									String pageUrlsString = navigationTarget.getStepNavigateToPage().getPageUrls();
									// The page's own default URL is appended last. The first line
									// becomes the router link and every line is stored under
									// "urls". For example, pageUrls "/home" with key "P1" gives
									// urls ["/home", "/page/P1"] and link "/home".
									pageUrlsString = pageUrlsString + "\n" + pageUrl;
									String[] splitLines = StringUtils.splitLines(pageUrlsString);
									if(splitLines!=null && splitLines.length>0)	{
										childItem.addData("urls", splitLines);
										pageUrl = splitLines[0];
									}
								} 
								childItem.addRouterLink(pageUrl);
							} else if (StringUtils.isNotBlank(navigationTarget.getStepPageUrl())) {
								childItem.addRouterLink(navigationTarget.getStepPageUrl());
							} else if(navigationTarget.getStepNavigateInteractiveMedia()!=null){
								childItem.addRouterLink("/apps/media/interactive/"+navigationTarget.getStepNavigateInteractiveMedia().getId());
							}
							break;
						case redirect:
							// Interactive media takes precedence over the page URL for redirects.
							if(navigationTarget.getStepNavigateInteractiveMedia()!=null){
								childItem.addRouterLink("/apps/media/interactive/"+navigationTarget.getStepNavigateInteractiveMedia().getId());
							} else {
								childItem.setTargetUri(navigationTarget.getStepPageUrl());
							}
							break;
						case openDashboard:
							// The dashboard id is wrapped as an object reference.
							childItem.setTargetRef(new ObjectRef(navigationTarget.getStepOpenDashboardId()));
							break;
						case startProcess:
							if (navigationTarget.getStepProcessReferenceStart() != null) {
								childItem.setProcessKey(navigationTarget.getStepProcessReferenceStart().getProcessid());
							}
							break;
						default:
							break;
						}
					}
					if(Boolean.TRUE.equals(navigationTarget.getFullPage())) {
						childItem.addData("fullPage", true);
					}
					// Recursion descends with the same site and filter mode.
					processChildren(childItem, currentSite, navigationTarget, isWebsite);
				} else {
					// Also reached for child entries flagged as root, not only for entries the
					// site filter rejects.
					if (currentSite != null && currentSite.getSite() != null) {
						LOGGER.debug("Navigation target {} not added, as site {} does not contain it",
								navigationTarget.getObjname(), currentSite.getSite().getObjname());
					}
				}
			}
			// Sorting happens after all children are added, so it orders the complete item list.
			ListUtils.sortByNumnber(element.getItems(), "sortOrder");
		} else {
			// Reached only when currentElement is null.
			LOGGER.warn("No current site");
		}
	}	
	
}
