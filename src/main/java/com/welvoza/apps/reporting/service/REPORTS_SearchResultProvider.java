/*
 * Serves search, named queries and result conversion for catalog actions, catalog entries,
 * services and report templates. search picks one repository from the reference object's type and
 * lets the shared entity converter build the paged result group. runQuery loads every catalog
 * action, or every service for a domain admin, adds the matching instance forms and hands the list
 * to the generic query filter. convert formats single results for three of the four types, and
 * getAppliesToClasses declares all four interfaces. The class keeps no mutable state of its own,
 * only its injected collaborators.
 */
package com.welvoza.apps.reporting.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_catalogaction.IREPORTS_CatalogAction;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_catalogentry.IREPORTS_CatalogEntry;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_reporttemplate.IREPORTS_ReportTemplate;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_service.IREPORTS_Service;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.reports.reports_catalogaction.REPORTS_CatalogActionRepository;
import com.welvoza.server.core.repository.module_1_1.reports.reports_catalogentry.REPORTS_CatalogEntryRepository;
import com.welvoza.server.core.repository.module_1_1.reports.reports_reporttemplate.REPORTS_ReportTemplateRepository;
import com.welvoza.server.core.repository.module_1_1.reports.reports_service.REPORTS_ServiceRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;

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
 * Acts as search result provider, entity converter and query provider at once, and the methods
 * below cover each of those roles.
 */
@Service
public class REPORTS_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {

    private static final long serialVersionUID = 1L;

    /**
     * Read only in runQuery, where it decides whether the services query may load anything.
     */
    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private ClassManager classManager;

    /**
     * Each of the four repositories backs one reference type in search, and two of them also feed
     * runQuery.
     */
    @Autowired
    private REPORTS_CatalogActionRepository rEPORTS_CatalogActionRepository;

    @Autowired
    private REPORTS_CatalogEntryRepository rEPORTS_CatalogEntryRepository;

    @Autowired
    private REPORTS_ServiceRepository rEPORTS_ServiceRepository;

    @Autowired
    private REPORTS_ReportTemplateRepository rEPORTS_ReportTemplateRepository;

    /**
     * Supplies both the instance forms appended for a query and the filtering that produces its
     * result groups.
     */
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

    /**
     * Does the actual grouping and per-entry conversion; this class only decides which repository
     * or branch applies.
     */
    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    @Override
    public Help getHelp() {
        // No help is provided, so callers must accept null.
        return null;
    }

    @Override
    public boolean isQueryAvailable(String queryName, CockpitSearch search, UserContextClientType forType, boolean fullAuthenticated) {
        // Availability is left wholly to the base class, while runQuery itself answers only the
        // "catalogActions" and "services" names.
        return super.isQueryAvailable(queryName, search, forType, fullAuthenticated);
    }

    @Override
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
        // Results are collected into this new object, and that object is what the caller gets
        // back.
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
        Repository<?, ?> repo = null;
        // This empty array is used only by the full-text fallback below, when no repository
        // matched the reference type.
        Repository<?, ?>[] repos = new Repository<?, ?>[0];
        // The repository to search is chosen from the reference object's type. Service references
        // search the service repository even though convert does not handle services.
        if (refObject instanceof IREPORTS_CatalogEntry) {
            repo = rEPORTS_CatalogEntryRepository;
        } else if (refObject instanceof IREPORTS_CatalogAction) {
            repo = rEPORTS_CatalogActionRepository;
        } else if (refObject instanceof IREPORTS_Service) {
            repo = rEPORTS_ServiceRepository;
        } else if (refObject instanceof IREPORTS_ReportTemplate) {
            repo = rEPORTS_ReportTemplateRepository;
        }
        if (repo != null) {
            // For a catalog entry reference, for example, the catalog entry repository is searched
            // and only the page starting at startIndex with pageSize entries is grouped into the
            // result.
            base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
        } else {
            // Without a matching type, results are added only for full-text search, and with an
            // empty repository array.
            if (fullTextSearch) {
                base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
            }
        }
        return result;
    }

    @Override
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
        List<IBASE_Object> queryResults = Lists.newArrayList();
        search.getAnyValueForAsString("forObjId");
        search.getAnyValueForAsString("for");
        // Stays null for an unknown query name or for a non-admin asking for services, and the
        // filter then receives an empty list.
        List<? extends IBASE_Object> instances = null;
        // The match ignores case, so "CatalogActions" also works; a null name matches neither
        // branch.
        if (StringUtils.equalsIgnoreCase(queryName, "catalogActions")) {
            instances = rEPORTS_CatalogActionRepository.find();
            // The form key sent with the results matches the entity that was loaded, so each
            // branch must keep its own key.
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-reports-reports_catalogaction");
        } else if (StringUtils.equalsIgnoreCase(queryName, "services") && userContext.isDomainAdmin()) {
            instances = rEPORTS_ServiceRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-reports-reports_service");
        }
        // Copying into a list of the base type lets one filter call handle both entity kinds.
        if (instances != null) {
            for (IBASE_Object instance : instances) {
                queryResults.add(instance);
            }
        }
        // All filtering, paging and grouping happens here, after every instance has been loaded.
        return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
    }

    @Override
    public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
        // The context is returned unchanged, with no extra groups.
        return resultWithGroups;
    }

    /**
     * convert the search result
     */
    @Override
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
        // Stays false unless one of the three branches below handles the instance.
        boolean converted = false;
        // Catalog actions, catalog entries and report templates all share the generic custom
        // conversion.
        if (instance instanceof IREPORTS_CatalogAction) {
            // The flag is set before conversion, so a failure inside the converter still leaves it
            // marked as handled only if no exception escapes.
            converted = true;
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
        } else if (instance instanceof IREPORTS_CatalogEntry) {
            converted = true;
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
        } else if (instance instanceof IREPORTS_ReportTemplate) {
            converted = true;
            base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
        }
        // Post-processing runs for every instance, including ones not converted above.
        base_EntityConverter.getCockpitRestDefaultUtils()
                .postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
        // False tells the caller this converter did not handle the instance, which includes
        // service instances.
        return converted;
    }

    /**
     * Callers use this list to find which result types this provider should be asked about.
     */
    @Override
    public List<Class<?>> getAppliesToClasses() {
        // This list lists services too, so search still reaches them while convert returns false
        // for them.
        List<Class<?>> classes = Lists.newArrayList();
        classes.add(IREPORTS_CatalogAction.class);
        classes.add(IREPORTS_CatalogEntry.class);
        classes.add(IREPORTS_Service.class);
        classes.add(IREPORTS_ReportTemplate.class);
        return classes;
    }
}
