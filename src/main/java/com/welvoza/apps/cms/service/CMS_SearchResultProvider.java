/*
 * Spring service that answers cockpit search, named-query, context and conversion requests for CMS
 * entities: sites, pages, page blocks, block styles, design styles and templates, and predefined
 * styles. search picks one repository from the type of the reference object and hands it to the
 * shared entity converter. runQuery maps a query name to a set of instances; it either returns
 * tree-shaped groups at once or passes a flat list to runQueryFilter with a sort attribute.
 * convert fills one result entry per instance and then runs the shared custom conversion and
 * post-processing, while processCustomTreeNode adds a rendered page to block nodes when the search
 * carries the includePage flag. The only shared state is the injected beans; each call writes into
 * the result and search objects it is given.
 */
package com.welvoza.apps.cms.service;

import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.ICockpitSuggestionsProvider;
import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;
import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_PageClass;
import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblock.CMS_PageBlock;
import com.welvoza.server.core.domain.module_1_1.cms.cms_pageblockstyle.CMS_PageBlockStyle;
import com.welvoza.server.core.domain.module_1_1.cms.cms_predefinedstyle.CMS_PredefinedStyle;
import com.welvoza.server.core.domain.module_1_1.cms.cms_site.CMS_Site;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_designstyle.ICMS_DesignStyle;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_designtemplate.ICMS_DesignTemplate;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_page.ICMS_Page;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_pageblock.ICMS_PageBlock;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_pageblockstyle.ICMS_PageBlockStyle;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_pagetemplate.ICMS_PageTemplate;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_predefinedstyle.ICMS_PredefinedStyle;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_predefinedstyletype.CMS_PredefinedStyleType;
import com.welvoza.server.core.facade.domain.module_1_1.cms.cms_site.ICMS_Site;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.cms.cms_designstyle.CMS_DesignStyleRepository;
import com.welvoza.server.core.repository.module_1_1.cms.cms_designtemplate.CMS_DesignTemplateRepository;
import com.welvoza.server.core.repository.module_1_1.cms.cms_page.CMS_PageRepository;
import com.welvoza.server.core.repository.module_1_1.cms.cms_pageblock.CMS_PageBlockRepository;
import com.welvoza.server.core.repository.module_1_1.cms.cms_pageblockstyle.CMS_PageBlockStyleRepository;
import com.welvoza.server.core.repository.module_1_1.cms.cms_predefinedstyle.CMS_PredefinedStyleRepository;
import com.welvoza.server.core.repository.module_1_1.cms.cms_site.CMS_SiteRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.tag.tag_tag.TAG_TagRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.BASE_SearchUtils;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.gson.model.GenericIncomingData;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.cms.CockpitCmsPage;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitCompletionRequest;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.forms.CockpitFormPropertyUtils;
import io.promind.adapter.facade.model.forms.CockpitFormSuggestion;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.ui.TreeNode;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Singleton Spring bean whose fields are all injected collaborators, so every request-specific
 * value comes in through method arguments and the result or search objects passed to it.
 */
@Service
public class CMS_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider, ICockpitSuggestionsProvider
{

    /** serialVersionUID = 1L; */
    private static final long   serialVersionUID = 1L;
    /**
     * Records unresolved tags, unknown predefined-style names, unmatched result-field prefixes and
     * block parameter JSON that cannot be read.
     */
    private static final Logger LOGGER           = LoggerFactory.getLogger(CMS_SearchResultProvider.class);


    /** userContext */
    @Autowired
    private UserContextUtil userContext;

    /** cockpitRestDefaultUtils */
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;


    /** cms_Service */
    @Autowired
    private CMS_Service             cms_Service;
    
    /** cMS_SiteRepository */
    @Autowired
    private CMS_SiteRepository      cMS_SiteRepository;

    /** cMS_PageRepository */
    @Autowired
    private CMS_PageRepository      cMS_PageRepository;

    /** cMS_PageBlockRepository */
    @Autowired
    private CMS_PageBlockRepository cMS_PageBlockRepository;

    /** cMS_PageBlockStyleRepository */
    @Autowired
    private CMS_PageBlockStyleRepository cMS_PageBlockStyleRepository;

    /** cMS_DesignStyleRepository */
    @Autowired
    private CMS_DesignStyleRepository cMS_DesignStyleRepository;

    /** cMS_DesignTemplateRepository */
    @Autowired
    private CMS_DesignTemplateRepository cMS_DesignTemplateRepository;

    /** cMS_PredefinedStyleRepository */
    @Autowired
    private CMS_PredefinedStyleRepository cMS_PredefinedStyleRepository;

    /** genericSearchService */
    @Autowired
    private GenericSearchService    genericSearchService;

    /** tAG_TagRepository */
    @Autowired
    private TAG_TagRepository       tAG_TagRepository;

    /**
     * Builds result groups in search and context lookups, and runs the final custom conversion in
     * convert.
     */
    @Autowired
    private BASE_EntityConverter    base_EntityConverter;

    /**
     * Turns a tag string taken from the search into a tag object before the tag-based named
     * queries run.
     */
    @Autowired
    private BASE_SearchUtils        base_SearchUtils;

    /**
     * Runs named queries with an access mode; the page and block-style branches of runQuery use it
     * for tag lookups and merged page lists.
     */
    @Autowired
    private BASE_QueryService       base_QueryService;

    /** pROCESS_ProcessDescriptionRepository */
    @Autowired
    private PROCESS_ProcessDescriptionRepository pROCESS_ProcessDescriptionRepository;

    /**
     * No help content is provided for this provider.
     */
    @Override
    public Help getHelp()
    {
        // Callers always receive null here.
        return null;
    }


    /**
     * Chooses one repository by the runtime type of refObject, trying page, site, block, block
     * style, design style, design template and predefined style in that order, so the first
     * matching interface wins. With no match, pages are searched only when fullTextSearch is set.
     */
    @Override
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch)
    {
        // A new result object is filled and returned, so the passed resultWithGroups is not
        // modified by this method.
        CockpitSearchResultWithGroups result     = new CockpitSearchResultWithGroups();

        Repository<?, ?>              repository = null;
        // Fallback set for full text search, holding only the page repository.
        Repository<?, ?>[]            repos      = new Repository[] {cMS_PageRepository};
        if (refObject instanceof ICMS_Page)
        {
            repository = cMS_PageRepository;
        }
        else if (refObject instanceof ICMS_Site)
        {
            repository = cMS_SiteRepository;
        }
        else if (refObject instanceof ICMS_PageBlock)
        {
            repository = cMS_PageBlockRepository;
        }
        else if (refObject instanceof ICMS_PageBlockStyle)
        {
            repository = cMS_PageBlockStyleRepository;
        }
        else if (refObject instanceof ICMS_DesignStyle)
        {
            repository = cMS_DesignStyleRepository;
        }
        else if (refObject instanceof ICMS_DesignTemplate)
        {
            repository = cMS_DesignTemplateRepository;
        }
        else if (refObject instanceof ICMS_PredefinedStyle)
        {
            repository = cMS_PredefinedStyleRepository;
        }

        // no reference object: full text search over pages as default
        if (repository != null)
        {
            // Single-repository overload: results are limited to the type of the reference object.
            base_EntityConverter.addResultGroup(searchString, refObject, repository, result, resultFormat, resultsLayout, startIndex, pageSize);
        }
        else if (fullTextSearch)
        {
            // Array overload: used when refObject is null or of a type with no branch above, such
            // as a page template.
            base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
        }

        // With no matching type and fullTextSearch false, for example refObject null, the result
        // comes back empty.
        return result;
    }

    /**
     * Orders this provider among the search beans, but only for users who may see pages; all other
     * users get -1.
     */
    @Override
    public int getSearchBeanSortOrder()
    {
        // A fresh page class instance is created on each call only to read the roles that pages
        // require.
        CMS_PageClass pageClass = new CMS_PageClass();
        if (userContext.hasAnyRole(pageClass.getRequiredRoles()))
        {
            // The user holds at least one of the required roles.
            return 35;
        }
        else
        {
            return -1;
        }
    }


    /**
     * Dispatches on queryName, ignoring case. Each branch fills instances (or queryResults
     * directly) and appends instance forms for its entity key. Tree layouts return grouped trees
     * early, and every other path falls through to the copy into queryResults and the final
     * runQueryFilter call. An unknown name leaves instances null, which gives an empty list to the
     * filter.
     */
    @Override
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize)
    {
        // Final flat list given to runQueryFilter; sitesForUsers adds to it directly, while the
        // other branches go through instances.
        List<IBASE_Object>      queryResults = Lists.newArrayList();

        // Nothing in this method adds to this list, so the setActions call further down is
        // skipped.
        List<CockpitFormAction> actionsList  = Lists.newArrayList();
        List<CockpitResultGroup> groupList   = Lists.newArrayList();

        // Default sort for the flat result; only the tag-based page lookup switches it to
        // sortOrder.
        String                  sortByAttr   = "objcreation";
        List<? extends IBASE_Object>     instances    = null;
        if (StringUtils.equalsIgnoreCase(queryName, "sites"))
        {
            //@formatter:off
            instances = this.cMS_SiteRepository.find();
            // Forms are appended before the layout check so they are present even when the tree
            // branch returns early.
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-cms-cms_site");
            // With a TREELIST layout the sites are filtered and paged first, then grouped into a
            // tree by ecoSystemType.
            if (CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search)))
            {
                // startIndex and pageSize are applied here, before grouping, so the tree shows
                // only the requested page of sites.
                FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
                return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "ecoSystemType", resultWithGroups, pageSize);
            }
            //@formatter:on
        }
        else if (StringUtils.equalsIgnoreCase(queryName, "sitesForUsers"))
        {
            //@formatter:off
            List<CMS_Site>  sitesList = cMS_SiteRepository.find();
            // Keeps only sites whose forReferers value is not blank; a site with an empty or
            // whitespace value is left out.
            for (CMS_Site site : sitesList)
            {
                if (StringUtils.isNotBlank(site.getForReferers()))
                {
                    queryResults.add(site);
                }
            }
            // instances stays null in this branch, so only the sites added above reach the final
            // filter.
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-cms-cms_site");
            //@formatter:on
        }
        else if (StringUtils.equalsIgnoreCase(queryName, "designtemplates"))
        {
            //@formatter:off
            instances = this.cMS_DesignTemplateRepository.find();
            // Every design template is returned, and the final filter narrows the list.
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-cms-cms_designtemplate");
            //@formatter:on

        }
        else if (StringUtils.equalsIgnoreCase(queryName, "designstyles"))
        {
            //@formatter:off
            instances = this.cMS_DesignStyleRepository.find();
            // Every design style is returned, and the final filter narrows the list.
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-cms-cms_designstyle");
            //@formatter:on

        }
        else if (StringUtils.startsWithIgnoreCase(queryName, "predefinedStyles"))
        {
            // Both values go through getAnyValueForAsStringOrAfterQuery, which also receives the
            // query name; because the branch matches by prefix, query names longer than
            // "predefinedStyles" land here too.
            String style          = search.getAnyValueForAsStringOrAfterQuery("for", queryName);
            String blockStyle     = search.getAnyValueForAsStringOrAfterQuery("blockStyle", queryName);
            // Without a "for" value the branch skips the type filter and returns all predefined
            // styles.
            if (StringUtils.isNotBlank(style))
            {
                CMS_PredefinedStyleType styleForEnum       = null;
                try
                {
                    // The value is upper-cased to match enum constant names, so "header" is looked
                    // up as "HEADER"; an unknown name makes valueOf throw, which is logged, and
                    // styleForEnum stays null.
                    styleForEnum = CMS_PredefinedStyleType.valueOf(style.toUpperCase());
                }
                catch (Exception e)
                {
                    LOGGER.warn("Could not convert enum {} to CMS_PredefinedStyleType", style);
                }
                // Query-by-example object: only appliesTo is set, and it may be null when the
                // conversion above failed.
                CMS_PredefinedStyle example         = new CMS_PredefinedStyle(false);
                example.setAppliesTo(styleForEnum);

                List<CMS_PredefinedStyle> predefinedStyles         = this.cMS_PredefinedStyleRepository.find(example);
                // Starts as the unfiltered list and is replaced by a new list only when a
                // blockStyle value is present.
                List<CMS_PredefinedStyle> predefinedStylesFiltered = predefinedStyles;

                if (StringUtils.isNoneBlank(blockStyle))
                {
                    predefinedStylesFiltered = Lists.newArrayList();
                    // The block style is looked up by external key; if none is found, the new list
                    // stays empty and no styles are returned.
                    CMS_PageBlockStyle forBlockStyle = this.cMS_PageBlockStyleRepository.getByExternalKey(blockStyle);
                    if (forBlockStyle != null)
                    {
                        for (CMS_PredefinedStyle predefinedStyle : predefinedStyles)
                        {
                            // Keeps styles linked to that block style, and the contains check
                            // stops a style that the repository returns twice from being added
                            // twice.
                            if (predefinedStyle.getAppliesToBlockStyles().contains(forBlockStyle) && !predefinedStylesFiltered.contains(predefinedStyle))
                            {
                                predefinedStylesFiltered.add(predefinedStyle);
                            }
                        }
                    }

                }

                //@formatter:off
                instances = predefinedStylesFiltered;
                //@formatter:on
            }
            else
            {
                //@formatter:off
                instances = this.cMS_PredefinedStyleRepository.find();
                //@formatter:on
            }
            // Appended for both the filtered and the unfiltered path.
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-cms-cms_predefinedstyle");

        }
        else if (StringUtils.equalsIgnoreCase(queryName, "pages") || StringUtils.equalsIgnoreCase(queryName, "pagesForUsers")
                || StringUtils.equalsIgnoreCase(queryName, "pagesByTag") || StringUtils.equalsIgnoreCase(queryName, "pagetree"))
        {
            // pagesForUsers merges two named queries; the other three names share the tag-or-all
            // lookup below.
            if (StringUtils.equalsIgnoreCase(queryName, "pagesForUsers"))
            {
                List<ICMS_Page> allPages   = Lists.newArrayList();
                // Ids already taken, used to drop a page that both queries return.
                List<String>    allPageIds = Lists.newArrayList();

                //@formatter:off
                List<ICMS_Page> cmsPages = base_QueryService.runNamedQuery("cms_Page.cmsPages", null, AccessFor.FIND);
                // Pages from the first query come first, in the order the query returns them.
                for (ICMS_Page cmsPage : cmsPages)
                {
                    if (!allPageIds.contains(cmsPage.getId()))
                    {
                        allPages.add(cmsPage);
                        allPageIds.add(cmsPage.getId());
                    }
                }
                
                Map<String, Object> queryParams = Maps.newHashMap();
                // The second query gets a fixed external-key pattern under the likeExternalKey
                // parameter.
                queryParams.put("likeExternalKey", "C365_LEARN_%"); 
                // Both page queries here use AccessFor.FIND, while the tag lookups use
                // FIND_INTERNAL.
                List<ICMS_Page> cmsPagesForApps = base_QueryService.runNamedQuery("cms_Page.cmsPagesForApps", queryParams, AccessFor.FIND);
                for (ICMS_Page cmsPage : cmsPagesForApps)
                {
                    // A page whose id was already taken from the first query is skipped, so it
                    // appears once, at its first-query position.
                    if (!allPageIds.contains(cmsPage.getId()))
                    {
                        allPages.add(cmsPage);
                        allPageIds.add(cmsPage.getId());
                    }
                }

                instances = allPages;
                //@formatter:on
                cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-cms-cms_page");
            }

            else
            {
                //@formatter:off
                String tag = null;
                // The tag is read only when the search holds a "tag" value. Tagged pages become
                // the instances. If the tag cannot be resolved, a warning is logged
                // and no pages are returned.
                if (search!=null)
                {
                    // The value is checked for presence before it is read as a string.
                    if (search.getAnyValueFor("tag")!=null)
                    {
                        tag = search.getAnyValueForAsString("tag");
                    }
                }
                if (StringUtils.isNotBlank(tag))
                {
                    ITAG_Tag tagObject = base_SearchUtils.resolveTag(tag);
                    if (tagObject!=null)
                    {
                        Map<String, Object> queryParams = Maps.newHashMap();
                        queryParams.put("tag", tagObject);
                        // Tagged pages come from a named query with AccessFor.FIND_INTERNAL, the
                        // tag object being the only parameter.
                        List<CMS_Page> pages = base_QueryService.runNamedQuery("cms_Page.byTag", queryParams, AccessFor.FIND_INTERNAL);
                        // Tagged pages are sorted by their own sortOrder instead of creation time.
                        sortByAttr = "sortOrder";
                        instances = pages;
                    }
                    else
                    {
                        LOGGER.warn("Tag {} could not be found", tag);
                        // An empty list rather than null, so the final filter gets an empty input.
                        instances = Lists.newArrayList();
                    }
                }
                else
                {
                    // Without a tag, every page is returned.
                    instances = this.cMS_PageRepository.find();
                }
                //@formatter:on
            }
            // The name "pagetree" forces a tree even when the layout is not TREELIST.
            CockpitResultsLayout layout = getLayout(resultsLayout, search);
            if (StringUtils.equalsIgnoreCase(queryName, "pagetree") || CockpitResultsLayout.TREELIST.equals(layout))
            {
                // TREELIST groups the filtered pages by their tags; plain pagetree builds a
                // single-root tree by hand below and applies no paging or filtering.
                if (CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search)))
                {
                    FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
                    return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), "tags", resultWithGroups, pageSize);
                }
                else
                {
                    // Passed to every convertNode call together with the full instance list, so
                    // what earlier pages record is visible when the next page is converted.
                    List<String>                 idsProcessed = Lists.newArrayList();
                    //@formatter:off
                    CockpitResultGroup   group        = new CockpitResultGroup();
                    CockpitRestDefault searchResultEntry = new CockpitRestDefault();
                    List<TreeNode>          treeNodes    = Lists.newArrayList();
                    // Every page in instances is attached directly under this one root, which is
                    // expanded and cannot be selected.
                    TreeNode         root         = new TreeNode();
                    root.setLabel("Alle");
                    root.setIcon("pi pi-fw pi-sitemap");
                    root.setSelectable(false);
                    root.setExpanded(true);
                    
                    // Each item must implement IBASE_ObjectML, because of the cast passed to
                    // convertNode below.
                    for (IBASE_Object item : instances)
                    {
                		CockpitRestDefault pageConv = new CockpitRestDefault();
                        // A throwaway entry is converted only to collect its form actions, for
                        // example the edit and preview actions that convert adds for pages.
                        convert(pageConv, item, search, resultWithGroups, CockpitResultFormat.LIST, CockpitResultsLayout.LIST, pageSize);
                        List<CockpitFormAction> formActions = pageConv.getFormActions();
                        
                        TreeNode pageNode = convertNode((IBASE_ObjectML) item, root, search, idsProcessed, instances);
                        // The actions go into the node's data map under "formActions" for the
                        // client to read.
                        pageNode.getData().put("formActions", formActions);
                		root.addChild(pageNode);
                    }
                    treeNodes.add(root);
                    //@formatter:on
                    searchResultEntry.addCustomFieldValueDirect("tree", treeNodes);


                    //@formatter:off
                    group.addData(searchResultEntry);

                    // The whole tree is delivered as one group with one entry whose "tree" custom
                    // field holds the root node.
                    cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-cms-cms_page");
                    groupList.add(group);
                    //@formatter:on
                    return groupList;
                }
            }
            //@formatter:off
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-cms-cms_page");
            // Filter form with one optional "tag" text input, the same key the tag lookup above
            // reads from the search.
            CockpitFormAction filterAction = CockpitFormActionUtils.createFilterAction();
            filterAction.getForm().addFormProperty(
                    CockpitFormPropertyUtils.inputString("tag", "Tag Name / Schlüssel", false)
                    );
            
            // Added to the caller's result, so the client gets the tag filter with the flat page
            // list.
            resultWithGroups.addAction(filterAction);


        }
        else
        {
            // Every page block is returned, and the final filter narrows the list.
            if (StringUtils.equalsIgnoreCase(queryName, "blocks"))
            {
                //@formatter:off
                instances = cMS_PageBlockRepository.find();
                cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-cms-cms_pageblock");
                //@formatter:on
            }
            else if (StringUtils.startsWithIgnoreCase(queryName, "pageBlockStyles") || StringUtils.startsWithIgnoreCase(queryName, "pageblocktemplates"))
            {
                // Takes a direct "tag" value first and falls back to the lookup that also receives
                // the query name.
                String tag = null;
                if (search != null)
                {
                    if (search.getAnyValueFor("tag") != null)
                    {
                        tag = search.getAnyValueForAsString("tag");
                    }
                    else
                    {
                        tag = search.getAnyValueForAsStringOrAfterQuery("tag", queryName);
                    }
                }
                // Tree grouping key for block styles; it changes to a path through the block style
                // when templates are listed.
                String groupByAttr = "blockStyleGroups";
                if (StringUtils.isNotBlank(tag))
                {
                    //@formatter:off
                    ITAG_Tag tagObject = base_SearchUtils.resolveTag(tag);
                    if (tagObject!=null)
                    {
                        Map<String, Object> queryParams = Maps.newHashMap();
                        queryParams.put("tag", tagObject);
                        if (StringUtils.startsWithIgnoreCase(queryName, "pageblocktemplates"))
                        {
                            // For templates, the styles carrying the tag are found first, and then
                            // template blocks are collected for each style.
                            List<CMS_PageBlockStyle> pageBlockStylesForTempltaes = base_QueryService.runNamedQuery("cms_PageBlockStyle.byTag", queryParams, AccessFor.FIND_INTERNAL);
                            groupByAttr = "blockStyle.blockStyleGroups";
                            
                            List<CMS_PageBlock> templatesList = Lists.newArrayList();
                            for (CMS_PageBlockStyle pageBlockStyleFromTemplate : pageBlockStylesForTempltaes)
                            {
                                // Query-by-example for blocks marked as templates and linked to
                                // the current style.
                                CMS_PageBlock       example = new CMS_PageBlock(false);
                                example.setObjtemplate(Boolean.TRUE);
                                example.setBlockStyle(pageBlockStyleFromTemplate);
                                List<CMS_PageBlock> templates = this.cMS_PageBlockRepository.find(example);
                                for (CMS_PageBlock template : templates)
                                {
                                    templatesList.add(template);
                                }
                                // Each iteration points instances at the same growing list, which
                                // ends up holding the template blocks of every tagged style.
                                instances = templatesList;
                            }
                        }
                        else
                        {
                            // Without the template prefix, the tagged block styles themselves are
                            // the result.
                            instances = base_QueryService.runNamedQuery("cms_PageBlockStyle.byTag", queryParams, AccessFor.FIND_INTERNAL);
                        }
                    }
                    else
                    {
                        // instances stays null, so the flat path below returns nothing for an
                        // unknown tag.
                        LOGGER.warn("Tag {} could not be found", tag);
                    }
                    // The tree layout is only offered when a tag was given; without a tag the
                    // branch always builds a flat list.
                    if (CockpitResultsLayout.TREELIST.equals(getLayout(resultsLayout, search)))
                    {
                        // search cannot be null here, because tag is only set when search is
                        // non-null; the flag makes processCustomTreeNode attach a page rendering
                        // to each block node.
                        search.addParam("includePage", Boolean.TRUE);
                        FilteredSearchResult filteredResults = genericSearchService.filter(search, instances, startIndex, pageSize);
                        // Unlike the other tree calls, this overload also receives the label
                        // "Allgemein".
                        return convertTreeGrouped(groupList, search, filteredResults.getFilteredResults(), groupByAttr, "Allgemein", resultWithGroups, pageSize);
                    }
                }
                else
                {
                    //@formatter:off
                    instances = cMS_PageBlockStyleRepository.find();

                    // Without a tag, every block style is returned and instance forms are
                    // appended; the tagged paths do not append forms.
                    cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-cms-cms_pageblockstyle");
                    //@formatter:on
                }

            }
        }


        // Skipped when no branch set instances, for example for sitesForUsers or an unknown query
        // name. The copy widens the typed lists into queryResults, which runQueryFilter then sorts
        // by sortByAttr and pages.
        if (instances != null)
        {
            for (IBASE_Object instance : instances)
            {
                queryResults.add(instance);
            }
        }

        if (!actionsList.isEmpty())
        {
            resultWithGroups.setActions(actionsList);
        }
        //@formatter:off
        return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false, sortByAttr);
        //@formatter:on
    }

    /**
     * Acts only on page blocks, and only when the search has the includePage flag set, which
     * runQuery sets for tagged block-style trees.
     */
    @Override
    public void processCustomTreeNode(TreeNode itemNode, IBASE_Object item, CockpitSearch search)
    {
        if (item instanceof ICMS_PageBlock)
        {
            ICMS_PageBlock pageBlock = (ICMS_PageBlock) item;
            if (search.getParamValueAsBoolean("includePage"))
            {
                // A page built in memory only to wrap this one block, titled with the block's
                // subject text, so that cms_Service can render it.
                CMS_Page dummyPage = new CMS_Page(false);
                dummyPage.setTitleDetail(pageBlock.getSubjectMLString());
                dummyPage.addBlocks(pageBlock);
                CockpitCmsPage convertedPage = cms_Service.convertPage(dummyPage, null, null, null, true);
                // The rendered page is stored on the node under "page".
                itemNode.addData("page", convertedPage);
            }
        }
    }

    /**
     * Adds child collections of the reference object as result groups into the caller's
     * resultWithGroups and returns that same object. search must be non-null, and a blank query
     * string on it is replaced in place.
     */
    @Override
    public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout)
    {
        // A blank query string is set to "%" before any group is built, so the group lookups
        // always receive a non-blank query string.
        if (StringUtils.isBlank(search.getQueryString()))
        {
            search.setQueryString("%");
        }

        // Pages list their blocks; block groups always use the key "blocks".
        if (refObject != null && refObject instanceof ICMS_Page)
        {
            //@formatter:off
            ICMS_Page page = (ICMS_Page) refObject;
            addContextGroup(base_EntityConverter, page.getBlocks(), "Blöcke", "blocks", search, resultWithGroups, resultFormat, resultsLayout);
            //@formatter:on
        }
        else if (refObject != null && refObject instanceof ICMS_PageBlock)
        {
            // For a block, its child blocks form the "blocks" group.
            ICMS_PageBlock pageBlockInstance = (ICMS_PageBlock) refObject;
            //@formatter:off
            addContextGroup(base_EntityConverter, pageBlockInstance.getChildBlocks(), "Blöcke", "blocks", search, resultWithGroups, resultFormat, resultsLayout);
            //@formatter:on

        }
        else if (refObject != null && refObject instanceof ICMS_Site)
        {
            // Sites get two groups, blocks first and then footer navigations under the key
            // "footer".
            ICMS_Site site = (ICMS_Site) refObject;
            //@formatter:off
            addContextGroup(base_EntityConverter, site.getBlocks(), "Blöcke", "blocks", search, resultWithGroups, resultFormat, resultsLayout);
            addContextGroup(base_EntityConverter, site.getFooterNavigations(), "Footer Navigation", "footer", search, resultWithGroups, resultFormat, resultsLayout);
            //@formatter:on
        }

        // Any other reference type, or a null one, returns the object unchanged apart from the
        // query string.
        return resultWithGroups;
    }

    /**
     * Returns true for the eight CMS interface types handled below, and only then runs the shared
     * custom conversion and post-processing; for any other instance it returns false and leaves
     * the entry unchanged.
     */
    @Override
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder)
    {
        boolean converted = false;

        //@formatter:off
        if (instance instanceof ICMS_PageBlock)
        {
            ICMS_PageBlock pageBlock = (ICMS_PageBlock)instance;
            converted=true;
            // Block entries fill only the requested result fields whose prefix is customFields.
            if (search != null && search.getResultFields() != null)
            {
                // Parsed block parameter JSON, kept across the fields of one entry so a valid
                // string is parsed only once; after a failed parse it stays null and is tried
                // again for the next field.
                GenericIncomingData blockParamsKeyValuePair = null;
                for (String resultField : search.getResultFields())
                {
                    // A field such as "customFields.blockparams_color" gives prefix "customFields"
                    // and attr "blockparams_color"; in "customFields.a.b" only "a" is kept as
                    // attr.
                    String prefix = StringUtils.substringBefore(resultField,".");
                    String attr = StringUtils.substringAfter(resultField,".");
                    if (attr.contains("."))
                    {
                        attr = StringUtils.substringBefore(attr, ".");
                    }
                    if ("customFields".equalsIgnoreCase(prefix))
                    {
                        // The switch has only a default branch, so every attr is handled by the if
                        // chain inside it.
                        switch (attr)
                        {
                            default:
                                if (StringUtils.startsWith(attr, "blockparams_"))
                                {
                                    // The parameter key is the part after the marker, so
                                    // "blockparams_color" looks up "color".
                                    String blockParamValue = StringUtils.substringAfter(attr, "blockparams_");
                                    Object blockParamsValue = null;
                                    try
                                    {
                                        String blockParamsString = pageBlock.getBlockParams();
                                        // A blank value or the literal text "null" is not parsed,
                                        // and the field gets a null value.
                                        if (StringUtils.isNotBlank(blockParamsString) && !StringUtils.equalsIgnoreCase(blockParamsString, "null"))
                                        {
                                            // JSON parsen
                                            try
                                            {
                                                if (blockParamsKeyValuePair == null)
                                                {
                                                    blockParamsKeyValuePair = GsonCockpit.createDefault().fromJson(blockParamsString, GenericIncomingData.class);
                                                }
                                                // A missing key leaves the value null rather than
                                                // failing.
                                                if (blockParamsKeyValuePair != null && blockParamsKeyValuePair.containsKey(blockParamValue))
                                                {
                                                    blockParamsValue = blockParamsKeyValuePair.get(blockParamValue);
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                LOGGER.debug("Invalid block JSON:\n{}\nBlock: {}", blockParamsString, pageBlock);
                                            }
                                            

                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        LOGGER.warn("Could not process block params object {} json {}", pageBlock.getId(), pageBlock.getBlockParams());
                                    }
                                    // The field is always added, with null when the JSON is
                                    // missing, cannot be read or lacks the key.
                                    searchResultEntry.addCustomFieldValueDirect(attr, blockParamsValue);
                                }
                                else if ("forCmsPage".equals(attr))
                                {
                                    Map<String, Object> queryParams = Maps.newHashMap();
                                    queryParams.put("blockId", instance.getId());
                                    // Looks up the pages that contain this block by its id; only
                                    // the first page found becomes an action opening in the
                                    // sidebar.
                                    List<CMS_Page> forPages = base_QueryService.runNamedQuery("cms_pageblock.forPgaes", queryParams);
                                    if (forPages!=null && !forPages.isEmpty())
                                    {
                                        CockpitActionUtils.addAction(searchResultEntry, attr, "cms_page", forPages.get(0), USERXPActionTarget.sidebar);
                                    }
                                }
                                else
                                {
                                    // Any other customFields attribute gets the literal text
                                    // "Value".
                                    searchResultEntry.addCustomFieldValueDirect(attr,"Value");
                                }
                                break;
                        }
                    }
                    else
                    {
                        // Fields with any other prefix are only logged and add nothing to the
                        // entry.
                        LOGGER.warn("Prefix {} not matched", prefix);
                    }
                    
                    
                }

            }
            // The primary image is set for every block, whether or not result fields were
            // requested.
            base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImageIfNotEmpty(searchResultEntry, pageBlock.getPrimaryImage());
        }
        else if (instance instanceof ICMS_Page)
        {
            converted = true;
            // Pages get two navigation actions that carry the page id in the route; for page id 42
            // these are "/pageedit/42" and "/page/42". Each label is a German and English pair
            // passed to ResourcesUtil.getLocalized.
            searchResultEntry.addFormAction(CockpitFormActionHelper.navigate("pi pi-pen-to-square",
                    ResourcesUtil.getLocalized("Seiten gestalten", "Design page"),
                    "wyswiygedit",
                    86,"/pageedit/"+instance.getId()));
            searchResultEntry.addFormAction(CockpitFormActionHelper.navigate("pi pi-search",
                    ResourcesUtil.getLocalized("Seitenvorschau", "Page preview"),
                    "preview",
                    84,"/page/"+instance.getId()));
        }
        else if (instance instanceof ICMS_Site)
        {
            // No extra fields, but marking it converted still runs the shared processing below.
            converted = true;
        }
        else if (instance instanceof ICMS_PredefinedStyle)
        {
            converted = true;
            ICMS_PredefinedStyle style = (ICMS_PredefinedStyle) instance;
            // Predefined styles run the base conversion themselves before their own fields are
            // added.
            CockpitActionUtils.performBaseConversion(searchResultEntry, instance, resultsLayout, resultFormat);
            if (style.getAppliesTo() != null)
            {
                // appliesTo is written as the enum constant name and is left out when unset.
                searchResultEntry.addCustomFieldValueDirect("appliesTo", style.getAppliesTo().name());
            }
            // The style value itself is copied into the entry as is.
            searchResultEntry.addCustomFieldValueDirect("predefinedStyle", style.getPredefinedStyle());
        }
        else if (instance instanceof ICMS_DesignStyle)
        {
            // No extra fields; flagged so the shared processing still runs.
            converted = true;
        }
        else if (instance instanceof ICMS_DesignTemplate)
        {
            // No extra fields; flagged so the shared processing still runs.
            converted = true;
        }
        else if (instance instanceof ICMS_PageTemplate)
        {
            // No extra fields; flagged so the shared processing still runs.
            converted = true;
        }
        else if (instance instanceof ICMS_PageBlockStyle)
        {
            // No extra fields; flagged so the shared processing still runs.
            converted = true;
        }
        //@formatter:on

        if (converted)
        {
            // The custom conversion runs before post-processing, so post-processing sees the
            // fields it added.
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

            base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
        }

        return converted;
    }

    /**
     * Returns a new, empty list for any input.
     */
    @Override
    public List<CockpitFormSuggestion> getSuggestions(IBASE_Object refInstance, CockpitSearch search, CockpitCompletionRequest request)
    {
        List<CockpitFormSuggestion> suggestions = Lists.newArrayList();
        //@formatter:off
        if (refInstance!=null && !(refInstance instanceof ICMS_Page) && refInstance instanceof ICMS_PageBlock)
        {
        }
        //@formatter:on
        return suggestions;
    }

    /**
     * Lists the eight CMS interface types this provider handles, the same types convert accepts;
     * page templates are among them although search has no repository branch for them.
     */
    @Override
    public List<Class<?>> getAppliesToClasses()
    {
        List<Class<?>> classes = Lists.newArrayList();
        classes.add(ICMS_Site.class);
        classes.add(ICMS_Page.class);
        classes.add(ICMS_PageBlock.class);
        classes.add(ICMS_PageTemplate.class);
        classes.add(ICMS_PageBlockStyle.class);
        classes.add(ICMS_DesignStyle.class);
        classes.add(ICMS_DesignTemplate.class);
        classes.add(ICMS_PredefinedStyle.class);
        return classes;
    }
}
