/*
 * Provides search, named queries, result conversion and context lookup for AI cluster entities
 * within the shared search framework. search and runQuery fetch clusters from AI_ClusterRepository
 * and hand them to BASE_EntityConverter or CockpitRestDefaultUtils for grouping, filtering and
 * paging. convert turns a single cluster into a result entry and post-processes it. getContext
 * adds the cluster's target group to the inherited context. getAppliesToClasses registers
 * IAI_Cluster as the one type this provider declares.
 */
package com.welvoza.apps.ai.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.facade.domain.module_1_1.ai.ai_cluster.IAI_Cluster;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.ai.ai_cluster.AI_ClusterRepository;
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
import io.promind.utils.StringUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("ai_SearchResultProvider")
public class AI_SearchService extends CockpitSearchServiceBase implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {

    private static final long serialVersionUID = 1L;

    /**
     * Builds result groups from repositories and supplies the utilities used for post-processing
     * converted entries.
     */
    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    @Autowired
    private AI_ClusterRepository aI_ClusterRepository;

    /**
     * Attaches entity forms to results and applies filtering and paging to query results.
     */
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

    public AI_SearchService() {
        super();

    }

    @Override
    public Help getHelp() {
        // No help content is offered; callers receive null.
        return null;
    }

    @Override
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
        // A fresh result is filled and returned; the resultWithGroups argument is never written
        // to.
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

        Repository<?, ?> repo = null;
        // The array used for full-text search holds only the cluster repository.
        Repository<?, ?>[] repos = {aI_ClusterRepository};

        // A cluster reference narrows the search to the cluster repository; any other reference,
        // including null, leaves repo null.
        if (refObject instanceof IAI_Cluster) {
            repo = aI_ClusterRepository;
        }

        // Without a cluster reference, the search runs only in full-text mode; otherwise the empty
        // result comes back.
        if (repo != null) {
            base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
        } else if (fullTextSearch) {
            base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
        }

        return result;
    }

    @Override
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {

        List<IBASE_Object> queryResults = Lists.newArrayList();
        List<? extends IBASE_Object> instances = null;

        // Only the query name clusters, in any letter case, loads data. Any other name leaves
        // instances null, so the filter runs over an empty list.
        if (StringUtils.equalsIgnoreCase(queryName, "clusters")) {

            // All clusters are loaded unfiltered; search criteria and paging are applied later in
            // runQueryFilter.
            instances = aI_ClusterRepository.find();
            // Adds the cluster entity forms to the result groups before filtering takes place.
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-ai-ai_cluster");
        }

        if (instances != null) {
            for (IBASE_Object instance : instances) {
                queryResults.add(instance);
            }
        }

        return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
    }

    @Override
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
        boolean converted = false;

        // Only clusters are converted. Any other instance is left untouched and reported as not
        // converted.
        if (instance instanceof IAI_Cluster) {
            converted = true;
            IAI_Cluster aiCluster = (IAI_Cluster) instance;

            // AI_CLUSTER
            cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, aiCluster, resultFormat, resultsLayout);
        }

        // CONVERTED?
        if (converted) {
            // Post-processing runs only for entries filled in this method, using the converter's
            // own utility instance.
            base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);

        }
        return converted;
    }

    @Override
    public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
        // The inherited context is built first, and cluster-specific groups are added to it
        // afterwards.
        CockpitSearchResultWithGroups context = super.getContext(refObject, search, resultWithGroups, resultFormat, resultsLayout);

        // INSTANCE
        if (refObject != null) {

            // CAST INSTANCE TO SPECIFIC INTERFACE
            if (refObject instanceof IAI_Cluster) {
                // For a cluster, its target group is added as a context group named
                // ai_Cluster_targetGroup. Null or other references leave the inherited context
                // unchanged.
                IAI_Cluster aiCluster = (IAI_Cluster) refObject;

                // ADD REF OBJECT to CONTEXT
                addContextGroup(base_EntityConverter, aiCluster.getTargetGroup(), "ai_Cluster_targetGroup", search, resultWithGroups, resultFormat, resultsLayout);

            }

        }

        return context;
    }

    @Override
    public List<Class<?>> getAppliesToClasses() {
        // Declares IAI_Cluster as the single class handled, matching the instanceof checks in
        // search, convert and getContext.
        List<Class<?>> classes = Lists.newArrayList();

        classes.add(IAI_Cluster.class);
        return classes;
    }

}
