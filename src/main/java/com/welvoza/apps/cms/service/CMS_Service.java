/*
 * Turns a CMS page request into a CockpitCmsPage view model for the front end, with a Guava
 * in-memory cache in front of the conversion. getPage works out which entity is wanted (landing
 * page, standard page found by id, key, URL or site home, or object page bound to a requested
 * instance). It then applies the site's public-page and login rules and the page's role list, and
 * serves the page from cmsPageCache or builds it through convertPage. convertPage hands the blocks
 * to processBlocks, which recurses into child blocks and uses processBlockParams to layer JSON
 * parameters and evaluate `$` expressions and block queries. render reuses getPage and feeds the
 * blocks into a mail/communication template, while content-update events clear the cache.
 */
package com.welvoza.apps.cms.service;

import com.welvoza.apps.analytics.IANALYTICS_Service;
import com.welvoza.apps.processmgmt.facade.model.IPROCESS_RolesServices;
import com.welvoza.server.core.domain.module_1_1.cms.cms_landingpage.CMS_LandingPage;
import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblock.CMS_PageBlock;
import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblockstyle.CMS_PageBlockStyle;
import com.welvoza.server.core.domain.module_1_1.comm.comm_template.COMM_Template;
import com.welvoza.server.core.domain.module_1_1.comm.comm_templatesection.COMM_TemplateSection;
import com.welvoza.server.core.event.module_1_1.cms.cms_contentupdatedevent.CMS_ContentUpdatedEventEvent;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_page.ICMS_Page;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_pageblock.ICMS_PageBlock;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_pageblockstyle.ICMS_PageBlockStyle;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_calendar.ISCHEDULE_Calendar;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_event.ISCHEDULE_Event;
import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULE_EventBase;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.cms.cms_landingpage.CMS_LandingPageRepository;
import com.welvoza.server.core.repository.module_1_1.cms.cms_page.CMS_PageRepository;
import com.welvoza.server.core.repository.module_1_1.cms.cms_pageblock.CMS_PageBlockRepository;
import com.welvoza.server.core.repository.module_1_1.cms.cms_pageblockstyle.CMS_PageBlockStyleRepository;
import com.welvoza.server.core.repository.module_1_1.comm.comm_template.COMM_TemplateRepository;
import com.welvoza.server.core.service.base.BASE_SearchService;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.StopWatchUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.user.UserContextSite;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.base.Stopwatch;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.gson.model.GenericIncomingData;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.KeyValuePair;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.ObjectRefAction;
import io.promind.adapter.facade.model.analytics.CockpitAnalyticsEvent;
import io.promind.adapter.facade.model.cms.CockpitCmsPage;
import io.promind.adapter.facade.model.cms.CockpitCmsPageBlock;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitForm;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.forms.CockpitFormProperty;
import io.promind.adapter.facade.model.forms.CockpitFormPropertyUtils;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.DateUtils;
import io.promind.utils.JsonUtils;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * Spring bean named cms_Service; it also receives CMS_ContentUpdatedEventEvent so cached pages and
 * primary images stay in step with saved content.
 */
@Service("cms_Service")
public class CMS_Service implements ICMS_Service, ApplicationListener<CMS_ContentUpdatedEventEvent> {

    private static final Logger LOGGER = LoggerFactory.getLogger(CMS_Service.class);

    @Autowired
    private AppCache appCache;

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private ClassManager classManager;

    @Autowired
    private CMS_PageRepository cMS_PageRepository;

    @Autowired
    private CMS_PageBlockRepository cMS_PageBlockRepository;

    @Autowired
    private CMS_PageBlockStyleRepository cms_PageBlockStyleRepository;

    @Autowired
    private CMS_LandingPageRepository cMS_LandingPageRepository;

    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

    @Autowired
    private IPROCESS_RolesServices process_RolesService;

    @Autowired
    private IANALYTICS_Service analytics_Service;

    @Autowired
    private COMM_TemplateRepository cOMM_TemplateRepository;

    @Autowired
    private BASE_SearchService base_SearchService;

    @Autowired
    private BASE_QueryService base_QueryService;

    @Autowired
    private ExpressionEvaluationService expressionEvaluationService;

    /**
     * Converted pages, keyed by the entity's cache identifier plus the language plus the requested
     * object id (for example identifier + "de" + "42"). Built lazily by getCmsPageCache with no
     * size or time bound, so entries leave only through the invalidate calls in this class.
     */
    private Cache<String, CockpitCmsPage> cmsPageCache;

    /**
     * Filled on the first getGson call and reused for every later parse of request bodies, site
     * params and block params.
     */
    private Gson gson;

    /**
     * Any content update empties the whole page cache, not only the entries of the saved page.
     * When the event source is an ICMS_Page, the primary-image cache entries for the page id and
     * for each of its direct blocks are dropped as well; child blocks of those blocks are not
     * visited.
     */
    @Override
    public void onApplicationEvent(final CMS_ContentUpdatedEventEvent event) {
        getCmsPageCache().invalidateAll();
        if (event != null && event.getSource() != null
                && event.getSource() instanceof ICMS_Page) {
            ICMS_Page page = (ICMS_Page) event.getSource();
            if (page != null) {
                // Starts at 1 because the page's own image entry is dropped before the loop, so a
                // page with 3 blocks logs 4.
                int count = 1;
                appCache.getPrimaryImageCache().invalidate(page.getId());
                for (ICMS_PageBlock block: page.getBlocks()) {
                    count++;
                    appCache.getPrimaryImageCache().invalidate(block.getId());
                }
                LOGGER.info("Invalidated {} primary images due to page {} save", count, page.getObjname());
            }
        }
    }

    /**
     * Normalises the front-end URL before it is used as a page lookup. It removes the
     * cache=disabled marker, cuts everything from "?utm_source=" on, and drops the whole query
     * when it starts with one of the view parameters. For example "/news?layout=grid&x=1" becomes
     * "/news", while "/news?x=1&layout=grid" is kept, because only the "?"-prefixed forms are
     * matched.
     */
    public String getUrlWithoutInternalParams(final String url) {
        String pageUrlSearchParam = url;
        pageUrlSearchParam = StringUtils.replace(pageUrlSearchParam, "?cache=disabled", "");
        pageUrlSearchParam = StringUtils.replace(pageUrlSearchParam, "&cache=disabled", "");
        if (StringUtils.contains(pageUrlSearchParam, "?utm_source=")) {
            pageUrlSearchParam = StringUtils.substringBefore(pageUrlSearchParam, "?utm_source=");
        }
        // Only the first parameter after "?" is tested, so a view parameter that follows another
        // parameter leaves the query in place.
        if (StringUtils.containsAny(pageUrlSearchParam, "?layout=", "?view=", "?fsize=", "?selectedSettingsElement=")) {
            pageUrlSearchParam = StringUtils.substringBefore(pageUrlSearchParam, "?");
        }
        return pageUrlSearchParam;
    }

    /**
     * Short form used by render and other callers: no single-block filter, no forced refresh and
     * dev mode off.
     */
    public CockpitRestResponse<CockpitCmsPage> getPage(final String pageType, final String pKey, final String searchBody, final HttpServletRequest request) {
        return getPage(pageType, pKey, searchBody, null, null, false, request);
    }

    /**
     * Resolves the page entity, checks access, then returns a cached or freshly converted page.
     * pageType may be rewritten from "sp" to "op" along the way. On a denied access the response
     * is marked successful but carries only a redirect or notify action and no page, so callers
     * must check getResult for null.
     */
    public CockpitRestResponse<CockpitCmsPage> getPage(String pageType, final String pKey, final String searchBody, final String filterPageBlockId, Boolean forceRefresh, final Boolean devMode, final HttpServletRequest request) {
        CockpitRestResponse<CockpitCmsPage> result = new CockpitRestResponse<>();
        // A single-block preview or dev mode clears the cache for every page, not just this one,
        // so that the later conversion and any stale copies are rebuilt.
        if (StringUtils.isNotBlank(filterPageBlockId)) {
            getCmsPageCache().invalidateAll();
        }
        if (Boolean.TRUE.equals(devMode)) {
            getCmsPageCache().invalidateAll();
        }
        String pageKey = pKey;
        String cockpitId = null;
        String pageUrlSearchParam = null;
        ObjectRef pageKeyRef = null;
        IBASE_Object refInstance = null;
        // The request body supplies the object id used for object pages and the "url" parameter
        // used for URL-based lookup. A URL of exactly "/" is turned into the HOME key, and the URL
        // parameter is dropped.
        if (JsonUtils.isJson(searchBody)) {
            CockpitSearch incomingBody = getGson().fromJson(searchBody, CockpitSearch.class);
            if (incomingBody != null) {
                cockpitId = incomingBody.getObjidAsString();
                pageUrlSearchParam = getUrlWithoutInternalParams(incomingBody.getParamValueForAsString("url"));
                if (pageUrlSearchParam != null && "/".equals(pageUrlSearchParam)) {
                    pageKey = "HOME";
                    pageUrlSearchParam = null;
                }
            }
        }
        // A key such as "A::B" becomes an external-key reference with "A" and "B" as its two
        // parts; it is used for standard pages only when the key is neither PAGE nor HOME.
        if (StringUtils.contains(pageKey, "::")) {
            String[] pageKeySplitted = pageKey.split("::");
            pageKeyRef = new ObjectRef(ObjectRefAction.SETBYEXTERNALKEY, pageKeySplitted[0], pageKeySplitted[1]);
        }
        ICMS_Page standardPage = null;
        ICMS_Page objectPage = null;
        CMS_LandingPage landingPage = null;
        CockpitCmsPage page = null;
        // The language goes into the cache key, so each language gets its own cached copy; "en" is
        // used when no locale is bound.
        Locale locale = LocaleContextHolder.getLocale();
        String localeString = "en";
        if (locale != null) {
            localeString = locale.getLanguage();
        }
        // Landing pages are looked up by id first and then by external key, both through the
        // ACL-free id lookup or the key lookup.
        if ("lp".equalsIgnoreCase(pageType)) {
            landingPage = cMS_LandingPageRepository.getByIdSkipAclCheck(pageKey);
            if (landingPage == null) {
                landingPage = cMS_LandingPageRepository.getByExternalKey(pageKey);
            }
        } else if ("sp".equalsIgnoreCase(pageType)) {
            // PAGE means "find the page whose URL list contains the current URL". A URL with a
            // query is first tried as the wildcard form, then as the bare path. For example
            // "/events?id=7" is tried as "/events?*" and, if no page lists that, as "/events". A
            // URL without a query is tried once, as it is.
            if ("PAGE".equalsIgnoreCase(pageKey)) {
                String urlParam = StringUtils.returnDecodedUrl(pageUrlSearchParam);
                if (StringUtils.isNotBlank(urlParam)) {
                    String pageUrlParam = urlParam;
                    if (StringUtils.contains(pageUrlParam, "?")) {
                        pageUrlParam = StringUtils.substringBefore(pageUrlParam, "?") + "?*";
                    }
                    standardPage = processPageUrl(pageUrlParam);
                    pageUrlParam = urlParam;
                    if (standardPage == null && StringUtils.contains(pageUrlParam, "?")) {
                        if (StringUtils.contains(pageUrlParam, "?")) {
                            pageUrlParam = StringUtils.substringBefore(pageUrlParam, "?");
                        }
                        standardPage = processPageUrl(pageUrlParam);
                    }
                }
            } else if ("HOME".equalsIgnoreCase(pageKey)) {
                UserContextSite currentSite = userContext.getCurrentSite();
                if (currentSite != null) {
                    if (currentSite.getSite() != null && currentSite.getSite().getIndexPage() != null) {
                        Object standardPageObject = null;
                        // Logged-in regular users get the private index page when it is set and
                        // fall back to the public one; everyone else gets the public page first.
                        if (userContext.isRegularUser()) {
                            standardPageObject = StringUtils.getFirstNotEmptyObject(currentSite.getSite().getIndexPage(), currentSite.getSite().getIndexPagePublic());
                        } else {
                            standardPageObject = StringUtils.getFirstNotEmptyObject(currentSite.getSite().getIndexPagePublic(), currentSite.getSite().getIndexPage());
                        }
                        if (standardPageObject != null && standardPageObject instanceof ICMS_Page) {
                            standardPage = (ICMS_Page) standardPageObject;
                        }
                    } else if (currentSite.getSite() != null) {
                        LOGGER.warn("The current site {} ({}) does not define an Index page.", currentSite.getSite().getId(), currentSite.getSite().getForReferers());
                    } else {
                        LOGGER.warn("The current site {} does not define an Index page.", currentSite);
                    }
                } else {
                    LOGGER.warn("No current site found.");
                }
            } else if (pageKeyRef != null) {
                standardPage = cMS_PageRepository.getByIdSkipAclCheck(pageKeyRef);
            } else {
                standardPage = cMS_PageRepository.getByIdSkipAclCheck(pageKey);
                if (standardPage == null) {
                    standardPage = cMS_PageRepository.getByExternalKey(pageKey);
                }
            }
            // check if object page
            if (standardPage != null && Boolean.TRUE.equals(standardPage.getObjectPage())) {
                pageType = "op";
            }
        }

        if ("op".equalsIgnoreCase(pageType)) {
            if (StringUtils.isBlank(cockpitId) && standardPage != null && StringUtils.isNotBlank(standardPage.getObjectPageObjectFallback())) {

                refInstance = null;
            }
            // Turns the request's object id into an instance. An id such as "abc_1" is cut to
            // "abc" unless it starts with "module_". If the class manager cannot find it and the
            // id has the form "Class::obj::context", the class's repository is asked by context
            // reference. For example "CMS_Page::home::site1" gives class "CMS_Page", object "home"
            // and context "site1".
            if (refInstance == null && StringUtils.isNotBlank(cockpitId)) {
                String instanceCockpitId = cockpitId;
                if (StringUtils.contains(instanceCockpitId, "_") && !StringUtils.startsWith(instanceCockpitId, "module_")) {
                    instanceCockpitId = StringUtils.substringBefore(cockpitId, "_");
                } 
                refInstance = classManager.getObjectById(instanceCockpitId, true);
                if (refInstance == null && instanceCockpitId.contains("::")) {
                    String clazz = StringUtils.substringBefore(instanceCockpitId, "::");
                    String objDetails = StringUtils.substringBefore(instanceCockpitId.replace(clazz + "::", ""), "::");
                    String contextDdtails = StringUtils.substringAfter(instanceCockpitId.replace(clazz + "::", ""), "::");
                    ObjectRef searchByRef = new ObjectRef(ObjectRefAction.SETBYCONTEXT, objDetails, contextDdtails);
                    // determine repository for class
                    Repository<?, String> repositoryForClass = classManager.getRepositoryForClass(clazz);
                    if (repositoryForClass != null) {
                        Object repositoryForClassByRef = repositoryForClass.getById(searchByRef);
                        if (repositoryForClassByRef != null) {
                            refInstance = (IBASE_Object) repositoryForClassByRef;
                        }
                    }
                } else if (refInstance == null) {
                    LOGGER.warn("Ref instance {} not found", instanceCockpitId);
                }
            }
            // For schedule events the page comes from the event type's base page, else from the
            // first of the event's calendars that has a base page; this replaces any page resolved
            // earlier in the "sp" branch.
            if (refInstance != null && refInstance instanceof ISCHEDULE_Event) {
                ISCHEDULE_Event event = (ISCHEDULE_Event) refInstance;
                if (event.getEventType() != null) {
                    standardPage = event.getEventType().getBasePage();
                }
                if (standardPage == null) {
                    if (event.getForCalendars() != null) {
                        for (ISCHEDULE_Calendar calendars: event.getForCalendars()) {
                            if (calendars.getBasePage() != null) {
                                standardPage = calendars.getBasePage();
                                break;
                            }
                        }
                    }
                }
                if (standardPage == null) {
                    LOGGER.warn("No page type identified for {} with ID {}", refInstance.getClass().getSimpleName(), refInstance.getId());
                }
            }
            // With no page from the "sp" branch or from an event, the request key itself names the
            // object page, by id and then by external key.
            if (standardPage == null) {
                objectPage = cMS_PageRepository.getByIdSkipAclCheck(pageKey);
                if (objectPage == null) {
                    objectPage = cMS_PageRepository.getByExternalKey(pageKey);
                }
                if (objectPage == null) {
                    LOGGER.warn("Requested page {} for object {} did not return a result", pageKey, cockpitId);
                }
            }
        }
        // check if user is not of type USER and page is a public page
        if (userContext.isWebSeite() && !userContext.isRegularUser()) {
            UserContextSite currentSite = userContext.getCurrentSite();
            String siteParams = StringUtils.getFirstNotEmpty(currentSite.getParamsPublic(), currentSite.getParams());
            boolean redirectToLogin = false;
            boolean pageAccessGranted = true;
            if (JsonUtils.isJson(siteParams)) {
                GenericIncomingData paramsData = getGson().fromJson(siteParams, GenericIncomingData.class);
                if (paramsData != null) {
                    if (paramsData.containsKey("publicPageKeys")) {
                        pageAccessGranted = false;
                        Object pageKeys = paramsData.get("publicPageKeys");
                        if (pageKeys != null && pageKeys instanceof List) {
                            List<String> pageKeysList = (List<String>) pageKeys;
                            if (!pageKeysList.contains(pKey)) {
                                LOGGER.warn("Access to page {} for unauthenticated users denied", pKey);
                                redirectToLogin = true;
                            } else {
                                pageAccessGranted = true;
                            }
                        }
                    }
                    if (!redirectToLogin && (!pageAccessGranted || !paramsData.containsKey("publicPageKeys"))) {
                        if (paramsData.containsKey("loginRequired")) {
                            boolean loginRequired = StringUtils.getBooleanFrom(paramsData.get("loginRequired"));
                            if (loginRequired) {
                                LOGGER.warn("Login required for page {}", pKey);
                                redirectToLogin = true;
                            }
                        }
                    }
                }
            }
            // The redirect response holds only the post-form action and no page, and success is
            // still true so the client runs the action.
            if (redirectToLogin) {
                CockpitFormAction redirectAction = new CockpitFormAction();
                redirectAction.setType(USERXPActionType.redirect);
                redirectAction.setTarget(USERXPActionTarget.main);
                redirectAction.setUrl("/login");
                result.addPostFormAction(redirectAction);
                // return the redirect action only
                result.setSuccess(true);
                return result;
            }
        }
        // check security on access
        ICMS_Page pageToCheck = standardPage;
        if (pageToCheck == null && objectPage != null) {
            pageToCheck = objectPage;
        }
        // Website requests are sent to the login page; other clients get a notify action with the
        // DANGER level that names the page id. Either way no page content is returned.
        if (pageToCheck != null && !pageToCheck.getForRoles().isEmpty()) {
            // 1. check if the current assignment has any of the page roles
            if (!process_RolesService.hasCurrentAssignmentAnyRoleOf(pageToCheck.getForRoles())) {
                // 2. handle result
                if (userContext.isWebSeite()) {
                    CockpitFormAction redirectAction = new CockpitFormAction();
                    redirectAction.setType(USERXPActionType.redirect);
                    redirectAction.setTarget(USERXPActionTarget.main);
                    redirectAction.setUrl("/login");
                    result.addPostFormAction(redirectAction);
                } else {
                    CockpitFormAction redirectAction = CockpitFormActionHelper.notify("You do not have access to page " + pageToCheck.getId() + ". Please ensure, that you have one of the required roles.", "DANGER");
                    result.addPostFormAction(redirectAction);
                }
                // return the action only
                result.setSuccess(true);
                return result;
            } else {
                LOGGER.info("Access to page {} granted, as user has role", pageToCheck.getObjname());
            }
        }

        ICMS_Page pageEntity = null;
        CockpitSearch search = null;
        // The requested object id goes into the cache key, so an object page shown for object 41
        // and for object 42 is cached as two entries.
        String cacheIdSuffix = "";
        if (JsonUtils.isJson(searchBody, false)) {
            search = getGson().fromJson(searchBody, CockpitSearch.class);
            if (search.getObjid()!=null) {
                cacheIdSuffix = search.getObjid().toString();
            }
        }
        // A single-block request skips both cache read and cache write, so a partial page never
        // replaces the full cached page.
        if (StringUtils.isNotBlank(filterPageBlockId)) {
            forceRefresh = true;
        }
        // pageEntity is set only on the non-forced path, so analytics are tracked only for
        // requests that were allowed to use the cache.
        if (landingPage != null) {
            String cacheId = appCache.getCacheIdentifier(landingPage) + localeString + cacheIdSuffix;
            if (!Boolean.TRUE.equals(forceRefresh)) {
                page = getCmsPageCache().getIfPresent(cacheId);
                pageEntity = landingPage;
                // A cached page with a refreshAfter date is checked against the current time; once
                // that date is passed the entry is removed and the page is converted again. This
                // is how validity windows of blocks and the placeholder page expire.
                if (page != null && page.getRefreshAfter() != null) {
                    if (DateUtils.isAfterDate(page.getRefreshAfter())) {
                        page = null;
                        getCmsPageCache().invalidate(cacheId);
                    }
                }
            }
            if (page == null) {
                page = convertPage(landingPage, searchBody, refInstance, filterPageBlockId, devMode);
                // Pages marked no-cache, forced refreshes, dev mode and pages the user may edit
                // are not stored, so editors always see freshly converted content.
                if (!Boolean.TRUE.equals(landingPage.getCacheNoCache()) && !Boolean.TRUE.equals(forceRefresh) && !Boolean.TRUE.equals(devMode) && !page.isAllowEdit()) {
                    getCmsPageCache().put(cacheId, page);
                    LOGGER.info("Added landing page {} to cache", landingPage.getObjname());
                }
            }
        } else if (standardPage != null) {
            String cacheId = appCache.getCacheIdentifier(standardPage) + localeString + cacheIdSuffix;
            if (!Boolean.TRUE.equals(forceRefresh)) {
                page = getCmsPageCache().getIfPresent(cacheId);
                pageEntity = standardPage;
                if (page != null && page.getRefreshAfter() != null) {
                    if (DateUtils.isAfterDate(page.getRefreshAfter())) {
                        LOGGER.info("Purged page cache for {} as page refresh was {}", standardPage.getObjname(), page.getRefreshAfter());
                        page = null;
                        getCmsPageCache().invalidate(cacheId);
                    }
                }
            }
            if (page == null) {
                page = convertPage(standardPage, searchBody, refInstance, filterPageBlockId, devMode);
                // Same rules as for landing pages, and also nothing is stored while the referer
                // contains "pageedit", so the page editor's views do not end up in the shared
                // cache.
                if (!Boolean.TRUE.equals(standardPage.getCacheNoCache()) && !Boolean.TRUE.equals(forceRefresh) && !Boolean.TRUE.equals(devMode) && !page.isAllowEdit() && !StringUtils.contains(userContext.getReferer(), "pageedit")) {
                    getCmsPageCache().put(cacheId, page);
                    LOGGER.info("Added standard page {} to cache", standardPage.getObjname());
                }
            }
        } else if (objectPage != null) {
            // Object pages are converted on every request and never stored, since their blocks
            // depend on the resolved instance.
            page = convertPage(objectPage, searchBody, refInstance, filterPageBlockId, devMode);
        }
        if (page != null) {
            // The client's analytics event, if the body carried one, is enriched with a reference
            // to the served page and the requested object id before tracking.
            if (pageEntity != null && search != null) {
                final CockpitAnalyticsEvent analytics = search.getAnalytics();
                if (analytics != null) {
                    ObjectRef pageRef = ObjectRefUtils.newRef(pageEntity);
                    analytics.setPageRef(pageRef);
                    analytics.setCockpitId(search.getObjidAsString());
                    analytics_Service.track(analytics);
                }
            }

            result.setResult(page);
        }
        return result;
    }

    /**
     * Finds the page that lists urlParam in its multi-line pageUrls. The named query narrows
     * candidates with a LIKE pattern such as "%/news%", which also hits "/news-archive". The exact
     * line comparison then keeps only pages that list "/news" itself. The break leaves only the
     * inner loop, so when several pages list the URL, the last one in query order is returned. A
     * wildcard form such as "/events?*" has to appear literally in a page's URL list to match.
     */
    private CMS_Page processPageUrl(String urlParam) {
        CMS_Page targetPage = null;
        Map<String, Object> params = Maps.newHashMap();
        params.put("pageUrl", "%" + urlParam + "%");
        List<CMS_Page> pageList = base_QueryService.runNamedQuery("cms_Page.byUrl", params, AccessFor.FIND_INTERNAL);
        if (!pageList.isEmpty()) {
            for (CMS_Page matchingPage: pageList) {
                String[] matchingUrls = StringUtils.splitLines(matchingPage.getPageUrls());
                if (matchingUrls != null) {
                    for (String matchingUrl: matchingUrls) {
                        if (urlParam.equals(matchingUrl)) {
                            targetPage = matchingPage;
                            break;
                        }
                    }
                }
            }
        }
        return targetPage;
    }


    /**
     * Full conversion with every block, no single-block filter and dev mode off.
     */
    public CockpitCmsPage convertPage(final ICMS_Page pageEntity, final String searchBody, final IBASE_Object refInstance) {
        return convertPage(pageEntity, searchBody, refInstance, null, false);
    }

    /**
     * Builds the view model for one page entity: header fields, the first line of pageUrls as URL,
     * and the primary image. The blocks are produced by processBlocks, or a placeholder when no
     * blocks are selected, and the allowEdit flag is set last. getPage's cache decision depends on
     * that flag.
     */
    public CockpitCmsPage convertPage(final ICMS_Page pageEntity, final String searchBody, final IBASE_Object refInstance, final String filterPageBlockId, final Boolean devMode) {
        CockpitCmsPage page = new CockpitCmsPage();
        page.setCockpitId(pageEntity.getId());
        page.setTitle(pageEntity.getSubjectMLString());
        page.setTitleDetail(pageEntity.getTitleDetail());
        page.setDescription(pageEntity.getDescriptionMLString());
        page.setLanguage(LocaleContextHolder.getLocale().getLanguage());
        if (StringUtils.isNotBlank(pageEntity.getPageUrls())) {
            String[] pageUrls = StringUtils.splitLines(pageEntity.getPageUrls());
            if (pageUrls != null && pageUrls.length > 0) {
                page.setUrl(pageUrls[0]);
            }
        }
        if (StringUtils.isBlank(page.getUrl()) && StringUtils.isNotBlank(pageEntity.getObjexternalkey())) {
        }
        // image
        cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(page, pageEntity);

        // blocks
        List<String> alreadyProcessed = Lists.newArrayList();

        // blocks -> check if a specific block to be rendered is given
        List<ICMS_PageBlock> pageBlocks = Lists.newArrayList();
        // Only a UUID-shaped filter selects a block, and only among the page's top-level blocks,
        // taking the first id match. Any other non-blank filter renders all blocks, even though
        // getPage has already forced a refresh for it.
        if (ValidateUtils.isUUID(filterPageBlockId)) {
            // filter for specific block
            for (final ICMS_PageBlock pageBlock: pageEntity.getBlocks()) {
                if (filterPageBlockId.equals(pageBlock.getId())) {
                    pageBlocks.add(pageBlock);
                    break;
                }
            }
        } else {
            for (final ICMS_PageBlock pageBlock: pageEntity.getBlocks()) {
                pageBlocks.add(pageBlock);
            }
        }

        // No selected blocks, whether from an empty page or an unmatched filter, gives a
        // placeholder block with the CONTENT-CENTERED style when that style exists. Inside the
        // page editor (referer containing "pageedit") the page is left empty instead.
        if (pageBlocks.isEmpty()) {
            // create standard "not existing block"
            if (!StringUtils.contains(userContext.getReferer(), "pageedit")) {
                CockpitCmsPageBlock block = new CockpitCmsPageBlock();
                // Temp page
                ICMS_PageBlockStyle blockStyleInstance = cms_PageBlockStyleRepository.getByExternalKey("CONTENT-CENTERED");
                if (blockStyleInstance != null) {
                    CockpitRestDefaultBase blockStyle = new CockpitRestDefaultBase();
                    cockpitRestDefaultUtils.performBaseConversion(blockStyle, blockStyleInstance, CockpitResultFormat.DEFAULT);
                    blockStyle.setObjexternalkey(blockStyleInstance.getObjexternalkey());
                    block.setBlockStyle(blockStyle);
                }
                block.setTitle("Hier entsteht eine neue Seite");
                block.setDescription("An dieser Seite wird derzeit gearbeitet. Bitte schauen Sie später noch einmal vorbei.");
                block.addCustomField("containerClass", "p-8");
                page.addPageBlock(block);
            }
            // The refresh date lies one minute in the past, so getPage drops a cached copy of a
            // page without blocks on its next read and converts it again.
            page.setRefreshAfter(DateUtils.addMinutes(DateUtils.now(), -1));
        } else {
            processBlocks(pageEntity, page, null, searchBody, pageBlocks, refInstance, alreadyProcessed, devMode);
        }


        // check for edit access
        if (page != null && userContext.isRegularUser()) {
            // Either the user or the administrator role of the content-management feature makes
            // the page editable, and editable pages are not cached by getPage.
            List<String> requiredRolesList = Lists.newArrayList();
            // prepare roles for normal access
            requiredRolesList.add("FEATURE::1_1::CMS_CONTENTMANAGEMENT@ROLE_USER");
            requiredRolesList.add("FEATURE::1_1::CMS_CONTENTMANAGEMENT@ROLE_ADMINISTRATOR");
            if (userContext.hasAnyRole(requiredRolesList)) {
                page.setAllowEdit(true);
            }
        }

        return page;
    }

    /**
     * Converts a list of block entities into view blocks under parentPage (top level) or
     * parentBlock (children), recursing into child blocks. alreadyProcessed is shared across the
     * whole recursion, so a block id reached twice, for example through a block listed as its own
     * descendant, is rendered only at its first position. For child levels parentPage is passed as
     * null.
     */
    public void processBlocks(ICMS_Page pageEntity, CockpitCmsPage parentPage, CockpitCmsPageBlock parentBlock, final String searchBody, List<? extends ICMS_PageBlock> pageBlocks, final IBASE_Object refInstance, List<String> alreadyProcessed, final Boolean devMode) {
        if (pageBlocks != null) {
            ListUtils.sortByNumnber(pageBlocks, "sortOrder");
            boolean updateRefreshPage = false;
            Date refreshPageDate = DateUtils.now();
            // The order of checks matters: display condition, validity window, then duplicate
            // check. A hidden or expired block is therefore not recorded as processed and can
            // still be rendered if it appears again elsewhere.
            for (ICMS_PageBlock pageBlock: pageBlocks) {
                // check for blockDisplayCondition:
                if (StringUtils.isNotBlank(pageBlock.getBlockDisplayCondition())) {
                    // The condition expression can read the resolved instance, the block and the
                    // page. Only a result that ValidateUtils.isFalse accepts hides the block; any
                    // other text, including an empty one, lets it through.
                    Map<String, Object> dataParams = Maps.newHashMap();
                    dataParams.put("instance", refInstance);
                    dataParams.put("block", pageBlock);
                    dataParams.put("page", pageEntity);
                    String evalConditionResult = expressionEvaluationService.evaluateDirect(pageBlock.getBlockDisplayCondition(), null, dataParams);
                    if (ValidateUtils.isFalse(evalConditionResult)) {
                        continue;
                    }
                }

                // Blocks with a validity date are skipped when the current time falls outside the
                // window. The window is checked both as a pair and for each date on its own.
                if (pageBlock.getValidfrom() != null || pageBlock.getValiduntil() != null) {
                    // skip blocks outside of their validity period
                    if ((pageBlock.getValidfrom() != null && pageBlock.getValiduntil() != null && !DateUtils.isDateInBetween(DateUtils.now(), pageBlock.getValidfrom(), pageBlock.getValiduntil())) ||
                        (pageBlock.getValidfrom() != null && !DateUtils.isAfterDate(pageBlock.getValidfrom())) ||
                        (pageBlock.getValiduntil() != null && !DateUtils.isBeforeDate(pageBlock.getValiduntil()))) {
                        continue;
                    }
                    // refresh param
                    if (updateRefreshPage == false && pageBlock.getValidfrom() != null && DateUtils.isAfterDate(pageBlock.getValidfrom(), refreshPageDate)) {
                        refreshPageDate = pageBlock.getValidfrom();
                        updateRefreshPage = true;
                    }
                    if (updateRefreshPage == false && pageBlock.getValiduntil() != null && DateUtils.isAfterDate(pageBlock.getValiduntil(), refreshPageDate)) {
                        refreshPageDate = pageBlock.getValiduntil();
                        updateRefreshPage = true;
                    }
                }

                if (alreadyProcessed.contains(pageBlock.getId())) {
                    LOGGER.warn("Pageblock with id {} already processed. We skip it.", pageBlock.getId());
                    continue;
                } else {
                    alreadyProcessed.add(pageBlock.getId());
                }
                CockpitCmsPageBlock block = null;
                // Children are attached to the parent view block, top-level blocks to the page, so
                // the view tree follows the entity tree.
                if (parentBlock != null) {
                    block = parentBlock.newBlock();
                } else {
                    block = parentPage.newPageBlock();
                }
                block.setCockpitId(pageBlock.getId());
                block.setTitle(pageBlock.getSubjectMLString());
                block.setDescription(pageBlock.getDescriptionMLString());
                if (pageBlock.getBlockStyleVersion() != null) {
                    block.setBlockStyleVersion(pageBlock.getBlockStyleVersion().name());
                }

                // image
                cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(block, pageBlock);
                if (pageBlock.getSecondaryImage() != null) {
                    ObjectRef secondaryImageRef = cockpitRestDefaultUtils.convertImageToRef(pageBlock.getSecondaryImage());
                    block.setSecondaryImageRef(secondaryImageRef);
                }
                block.setObjexternalkey(pageBlock.getObjexternalkey());

                // sort order
                if (pageBlock.getSortOrder() != null) {
                    block.setSortOrder(pageBlock.getSortOrder());
                }

                // Block parameters are layered into one map: style params first, then the block's
                // own params, then the event's params when the instance is a schedule event, and
                // finally the request body. Later layers overwrite equal keys, and each layer's
                // `$` expressions see the keys gathered so far directly (not under "data"). For
                // example the style could set "limit":5 and the block "limit":10, leaving 10.
                Map<String, Object> dataParams = Maps.newHashMap();
                if (pageBlock.getBlockStyle() != null) {
                    CockpitRestDefaultBase blockStyle = new CockpitRestDefaultBase();
                    cockpitRestDefaultUtils.performBaseConversion(blockStyle, pageBlock.getBlockStyle(), CockpitResultFormat.DEFAULT);
                    blockStyle.setObjexternalkey(pageBlock.getBlockStyle().getObjexternalkey());
                    block.setBlockStyle(blockStyle);
                    // search params
                    try {
                        String searchString = pageBlock.getBlockStyle().getQueryResult();

                        processBlockParams(pageEntity, pageBlock, pageBlock.getBlockStyle().getBlockParams(), block, dataParams, null);
                        processBlockParams(pageEntity, pageBlock, pageBlock.getBlockParams(), block, dataParams, null);
                        if (refInstance != null && refInstance instanceof ISCHEDULE_EventBase) {
                            processBlockParams(pageEntity, pageBlock, ((ISCHEDULE_EventBase)refInstance).getBlockParams(), block, dataParams, null);
                        }
                        processBlockParams(pageEntity, pageBlock, searchBody, block, dataParams, null);

                        // check for objid
                        if (dataParams.containsKey("objid") && dataParams.containsKey("objId")) {
                            String lowerCaseObjId = dataParams.get("objid").toString();
                            String camelCaseObjId = dataParams.get("objId").toString();
                            String objid = StringUtils.getFirstNotEmpty(lowerCaseObjId, camelCaseObjId);
                            if (StringUtils.isBlank(lowerCaseObjId)) {
                                dataParams.put("objid", objid);
                            }
                            if (StringUtils.isBlank(camelCaseObjId)) {
                                dataParams.put("objId", objid);
                            }
                        }
                        // The block style's query runs only when it contains `$`. It is evaluated
                        // with the collected params under "data", plus the instance and the block.
                        // It is searched only when the result parses as JSON.
                        if (StringUtils.contains(searchString, "$")) {
                            // parameters found --> process them...
                            Map<String, Object> params = Maps.newHashMap();
                            params.put("data", dataParams);
                            params.put("instance", refInstance);
                            params.put("block", pageBlock);
                            searchString = expressionEvaluationService.evaluateDirect(searchString, null, params);
                            // Now try to convert the search to a search object
                            if (JsonUtils.isJson(searchString, false)) {

                                final CockpitSearch search = getGson().fromJson(searchString, CockpitSearch.class);

                                // merge in provided incoming search body into new search
                                if (JsonUtils.isJson(searchBody)) {
                                    CockpitSearch incomingBody = getGson().fromJson(searchBody, CockpitSearch.class);
                                    if (incomingBody.getAny() != null) {
                                        for (KeyValuePair any: incomingBody.getAny()) {
                                            search.removeAny(any.getKey());
                                            search.addAny(any.getKey(), any.getValue());
                                        }
                                    }
                                    // params
                                    if (incomingBody.getParams() != null) {
                                        for (Map.Entry<String, Object> any: incomingBody.getParams().entrySet()) {
                                            search.addParam(any.getKey(), any.getValue());
                                        }
                                    }
                                }

                                // execute search
                                Stopwatch searchWatch = Stopwatch.createStarted();

                                // The style's post-processing setting wins over the block's, which
                                // is used only when the style's is empty.
                                search.setQueryResultPostProcessing(StringUtils.getFirstNotEmpty(pageBlock.getBlockStyle().getQueryResultPostProcessing(), pageBlock.getQueryResultPostProcessing()));
                                final CockpitSearchResultWithGroups pageBlockDataResult = base_SearchService.doSearch(search, null, null, null, CockpitResultFormat.DEFAULTWITHRELATED, CockpitResultsLayout.LIST, 0, -1);

                                block.setResults(pageBlockDataResult.getResults());
                                block.setAdditionalResults(pageBlockDataResult.getAdditionalResults());
                                StopWatchUtils.check(searchWatch, LOGGER, "Search: " + search.getQueryName(), 50L, searchBody);

                                if (block.getResults() != null) {
                                    if (block.getResults().size() > 0) {
                                        // check if title from block needs to be used
                                        if (pageEntity.getTitleOverrideFromBlock() != null && pageBlock.getId().equals(pageEntity.getTitleOverrideFromBlock().getId())) {
                                            // display page title from block found
                                            CockpitResultGroup resultEntryGroup = block.getResults().get(0);
                                            if (resultEntryGroup != null && resultEntryGroup.getData() != null && !resultEntryGroup.getData().isEmpty()) {
                                                Object resultObject = resultEntryGroup.getData().get(0);
                                                if (resultObject instanceof CockpitRestDefault) {
                                                    CockpitRestDefault restDefaultResult = (CockpitRestDefault)resultObject;
                                                    parentPage.setCockpitId(restDefaultResult.getCockpitId());
                                                    parentPage.setTitle(restDefaultResult.getTitle());
                                                    parentPage.setTitleDetail(restDefaultResult.getTitleDetail());
                                                    parentPage.setDescription(restDefaultResult.getDescription());
                                                }
                                            }
                                        }
                                    }
                                    LOGGER.debug(" - Found {} results", block.getResults().size());
                                }
                            }
                        }
                        // now process once again - this time primarily to ensure, that $data_XXX get resolved
                        Map<String, Object> paramsMap = Maps.newHashMap();
                        paramsMap.put("data", dataParams);
                        paramsMap.put("instance", refInstance);
                        paramsMap.put("block", pageBlock);
                        // process params as well on block level
                        Map<String, Object> paramsBackendDefined = null;
                        // Only in dev mode are the style-level params collected separately; they
                        // are later sent to the client as "defaultFields" JSON.
                        if (Boolean.TRUE.equals(devMode)) {
                            paramsBackendDefined = Maps.newHashMap();
                        }
                        processBlockParams(pageEntity, pageBlock, pageBlock.getBlockStyle().getBlockParams(), block, paramsMap, paramsBackendDefined);
                        processBlockParams(pageEntity, pageBlock, pageBlock.getBlockParams(), block, paramsMap, null);


                        // add dataParams to block for frontend
                        for(Map.Entry<String, Object> paramsMapEntry: paramsMap.entrySet()) {
                            // use json string
                            if (paramsMapEntry.getValue() instanceof Map) {
                                block.addCustomField(paramsMapEntry.getKey(), JsonUtils.toJson(paramsMapEntry.getValue(), true));
                            } else {
                                block.addCustomField(paramsMapEntry.getKey(), paramsMapEntry.getValue());
                            }
                        }

                        // Dev mode adds the German and English subject, subtitle and description
                        // texts, each only when no block param already set a field of that name.
                        if (Boolean.TRUE.equals(devMode)) {
                            // dev mode returns also subjects in different languages
                            if (!block.hasCustomField("subjectMLString_de")) {
                                block.addCustomField("subjectMLString_de", pageBlock.getSubjectMLString_de());
                            }
                            if (!block.hasCustomField("subjectMLString_en")) {
                                block.addCustomField("subjectMLString_en", pageBlock.getSubjectMLString_en());
                            }
                            // subtitles
                            if (!block.hasCustomField("subtitleMLString_de")) {
                                block.addCustomField("subtitleMLString_de", pageBlock.getSubtitleMLString_de());
                            }
                            if (!block.hasCustomField("subtitleMLString_en")) {
                                block.addCustomField("subtitleMLString_en", pageBlock.getSubtitleMLString_en());
                            }
                            // descriptions
                            if (!block.hasCustomField("descriptionMLString_de")) {
                                block.addCustomField("descriptionMLString_de", pageBlock.getDescriptionMLString_de());
                            }
                            if (!block.hasCustomField("descriptionMLString_en")) {
                                block.addCustomField("descriptionMLString_en", pageBlock.getDescriptionMLString_en());
                            }
                        }

                        if (paramsBackendDefined != null && !paramsBackendDefined.isEmpty()) {
                            block.addCustomFieldValueDirect("defaultFields", gson.toJson(paramsBackendDefined));
                        }
                    } catch(Exception e) {
                        LOGGER.warn("Converting search failed:\n{}", pageBlock.getBlockStyle().getQueryResult(), e);
                    }
                }
                if (pageBlock.getChildBlocks() != null) {
                    // start recursion here
                    processBlocks(pageEntity, null, block, searchBody, pageBlock.getChildBlocks(), refInstance, alreadyProcessed, devMode);
                }
            }

            // The recorded date becomes the page's refreshAfter, which getPage compares on later
            // cache reads to rebuild the page.
            if (updateRefreshPage) {
                parentPage.setRefreshAfter(refreshPageDate);
            }
        }
    }

    /**
     * Evaluates `$` expressions in a JSON params string against the current params, parses the
     * result as a JSON object, and puts each top-level key into paramsMap, overwriting existing
     * keys. When paramsBackendDefined is given, the keys are mirrored into it as well. A blank
     * result or the text "null" adds nothing. On a parse error paramsMap is left as it was and the
     * text is logged with the block and page.
     */
    private void processBlockParams(final ICMS_Page page, final ICMS_PageBlock pageBlock, final String blockParams, CockpitCmsPageBlock block, Map<String, Object> paramsMap, Map<String, Object> paramsBackendDefined) {
        boolean validJson = JsonUtils.isJson(blockParams);
        validJson = true; // JSON validation is bypassed
        if (validJson) {
            // resolve expressions in the block params
            String blockParamsString = blockParams;
            if (StringUtils.contains(blockParamsString, "$")) {
                // Expressions get a copy of the params, so they read a fixed snapshot of the keys
                // gathered by earlier layers while this call adds new keys to paramsMap.
                Map<String, Object> params = Maps.newHashMap();
                for(Map.Entry<String, Object> paramsMapEntry: paramsMap.entrySet()) {
                    params.put(paramsMapEntry.getKey(), paramsMapEntry.getValue());
                }
                blockParamsString = expressionEvaluationService.evaluateDirect(blockParamsString, null, params);
            }
            if (StringUtils.isNotBlank(blockParamsString) && !(StringUtils.equalsIgnoreCase(blockParamsString, "null"))) {
                // the value can be a complex json object
                try {
                    GenericIncomingData keyValuePair = getGson().fromJson(blockParamsString, GenericIncomingData.class);
                    if (keyValuePair != null) {
                        for(Map.Entry<String, Object> keyValuePairEntry: keyValuePair.entrySet()) {
                            paramsMap.put(keyValuePairEntry.getKey(), keyValuePairEntry.getValue());
                            if (paramsBackendDefined != null) {
                                paramsBackendDefined.put(keyValuePairEntry.getKey(), keyValuePairEntry.getValue());
                            }
                        }
                    }
                } catch (Exception e) {
                    LOGGER.warn("Invalid block JSON:\n{}\nBlock: {}\nPage: {}", blockParamsString, pageBlock, page);
                }
            }

        } else {
            // NOK
            if (StringUtils.isNotBlank(blockParams) && !"{}".equals(blockParams) && !"{\n}".equals(blockParams) && !"{\n\n}".equals(blockParams)) {
                String pageKey = "";
                if (page != null) {
                    pageKey = page.getObjexternalkey();
                }
                String blockName = "";
                if (pageBlock != null) {
                    if (pageBlock.getBlockStyle() != null) {
                        blockName = pageBlock.getBlockStyle().getObjname();
                    } else {
                        blockName = pageBlock.getObjname();
                    }
                }
                LOGGER.warn("Error on page {} - Block: {}\nInvalid JSON for blockParams:\n{}", pageKey, blockName, blockParams);
            }
        }
    }

    /**
     * Renders a page as text through a template: the before code, one section per top-level block,
     * then the after code. The page is fetched as an object page with an empty body, so no
     * instance or URL is involved and the usual access checks still apply. When getPage returns no
     * page (for example on a redirect), or the template key is unknown, the result stays unset or
     * empty.
     */
    public CockpitRestResponse<String> render(String pageKey, String templateId, Map<String, Object> context, HttpServletRequest request) {
        CockpitRestResponse<String> renderResult = new CockpitRestResponse<>();
        // get page

        CockpitRestResponse<CockpitCmsPage> pageResult = getPage("OP", pageKey, "", request);

       if (pageResult != null && pageResult.isSuccess() && pageResult.getResult() != null) {
           CockpitCmsPage page = pageResult.getResult();

           // render page with template

           StringBuilder sb = new StringBuilder();

           // get template from repository
           COMM_Template template = cOMM_TemplateRepository.getByExternalKey(templateId);
           if (template != null) {
               Map<String, Object> params = Maps.newHashMap();
               // The caller's context is exposed to all template code as "data"; "block" is added
               // to the same map per block and stays set for the after code.
               params.put("data", context);

               // code: before
               StringUtils.addToSB(sb, expressionEvaluationService.evaluateDirect(template.getTemplateCodeBefore(), null, params));
               // the code may have cleared the persistence context ($cmsadmin.setupWebsite): the template is read again
               template = cOMM_TemplateRepository.getById(template.getId());

               boolean converted = false;
               // Each top-level view block is matched with the first template section whose block
               // style external key equals the block style's context identifier. Blocks with no
               // matching section, or with no style, produce no output and are logged; child
               // blocks are not rendered by this loop.
               for (CockpitCmsPageBlock block: page.getBlocks()) {
                   converted = false;
                   for (COMM_TemplateSection section: template.getTemplateSections()) {
                       String blockStyleKey = section.getBlockStyle().getObjexternalkey();
                       String pageBlockStyleKey = block.getBlockStyle() != null ? block.getBlockStyle().getContextIdentifier() : null;
                       if (StringUtils.equals(blockStyleKey, pageBlockStyleKey)) {
                           // merge code base
                           params.put("block", block);
                           StringUtils.addToSB(sb, expressionEvaluationService.evaluateDirect(section.getSectionCode(), null, params));
                           converted = true;
                           break;
                       }
                   }
                   if (converted == false) {
                       LOGGER.warn("Could not convert block");
                   }
               }
               // code: after
               StringUtils.addToSB(sb, expressionEvaluationService.evaluateDirect(template.getTemplateCodeAfter(), null, params));
           } else {
               LOGGER.error("Template {} not found", templateId);
           }
           renderResult.setResult(sb.toString());
       }
        return renderResult;
    }

    /**
     * Builds the edit form for a block. The key is first looked up as a block style, then as a
     * block whose style is used. The style only has to exist, since the form content is the same
     * for every style: tabs for style, buttons, overlays and grouping, plus a preview refresh
     * action. If neither lookup succeeds, the response has no result.
     */
    public CockpitRestResponse<CockpitForm> getPageBlockForm(final String pageBlockKey) {
        CockpitRestResponse<CockpitForm> response = new CockpitRestResponse<>();

        CMS_PageBlockStyle pageStyle = cms_PageBlockStyleRepository.getByExternalKey(pageBlockKey);
        if (pageStyle == null) {
            CMS_PageBlock pageBlock = cMS_PageBlockRepository.getByExternalKey(pageBlockKey);
            if (pageBlock != null) {
                pageStyle = pageBlock.getBlockStyle();
            }
        }
        if (pageStyle != null) {
            // prepare form for buttons
            CockpitForm buttonsForm = new CockpitForm(null, pageBlockKey + "-buttons");
            buttonsForm.addFormProperty(CockpitFormPropertyUtils.inputString("title", "Titel", false));
            CockpitFormProperty targetPageKey = CockpitFormPropertyUtils.inputString("targetPageKey", "Target Page Key", true);
            targetPageKey.setReuseRow(true);
            buttonsForm.addFormProperty(targetPageKey);
            CockpitFormProperty subFormButtons = new CockpitFormProperty("buttons", "Buttons", "subform", null, false);
            subFormButtons.setMultiple(true);
            subFormButtons.setSubform(buttonsForm);

            // prepare for overlays
            CockpitForm overlayForm = new CockpitForm(null, pageBlockKey + "-overlay");
            overlayForm.addFormProperty(CockpitFormPropertyUtils.inputString("titleL1", "Titel Line 1", false));
            CockpitFormProperty titleL2 = CockpitFormPropertyUtils.inputString("titleL2", "Title Line 2", false);
            titleL2.setReuseRow(true);
            overlayForm.addFormProperty(titleL2);
            CockpitFormProperty subFormOverlays = new CockpitFormProperty("overlays", "Overlays", "subform", null, false);
            subFormOverlays.setMultiple(true);
            subFormOverlays.setSubform(overlayForm);

            CockpitForm form = new CockpitForm(null, pageBlockKey);
            form.addFormProperty(CockpitFormPropertyUtils.tab("style", "Style"));
            // addString containerClass
            CockpitFormProperty containerClass = CockpitFormPropertyUtils.inputTextarea("containerClass", "Container class", false);
            containerClass.setDefaultValue("p-8 py-8 px-8 md:px-8 lg:px-8");
            containerClass.setTooltip("Here could follow some more details");
            form.addFormProperty(containerClass);



            form.addFormProperty(CockpitFormPropertyUtils.tab("buttons", "Buttons"));
            form.addFormProperty(subFormButtons);
            form.addFormProperty(CockpitFormPropertyUtils.tab("overlays", "Overlays"));
            form.addFormProperty(subFormOverlays);

            form.addFormProperty(CockpitFormPropertyUtils.tab("partOf", "Part Of"));
            form.addFormProperty(CockpitFormPropertyUtils.inputString("partOf", "Part of", false));
            form.addFormProperty(CockpitFormPropertyUtils.inputString("groupName", "Group name", false));

            // form actions
            // Preview button
            form.addFormAction(CockpitFormActionHelper.internalAction("Aktualisieren", "refreshBlockPreview"));

            response.setResult(form);
        }

        return response;
    }

    /**
     * Creates the default Gson configuration on first use and keeps it in the field for later
     * calls.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = GsonCockpit.createDefault();
        }
        return gson;
    }

    /**
     * Creates the unbounded cache on first use; the event listener, getPage and its refresh checks
     * all go through this accessor.
     */
    public Cache<String, CockpitCmsPage> getCmsPageCache() {
        if (cmsPageCache == null) {
            cmsPageCache = CacheBuilder.newBuilder().build();
        }
        return cmsPageCache;
    }
}
