/*
 * Serves search, context, named-query and conversion requests for product values and product
 * features. The search method picks a repository from the type of the reference object, or falls
 * back to a full-text search over both repositories. The context method lists the features related
 * to a value or feature. The query method turns a query name into a list of instances, then hands
 * that list to the shared utilities for filtering and paging. The conversion method adds forms and
 * post-processing to each result entry, and the class declares the two interface types it applies
 * to.
 */
package com.welvoza.apps.productmgmt.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.facade.domain.module_1_1.campaign.campaign_marketingplan.ICAMPAIGN_MarketingPlan;
import com.welvoza.server.core.facade.domain.module_1_1.pm.pm_productfeature.IPM_ProductFeature;
import com.welvoza.server.core.facade.domain.module_1_1.pm.pm_productvalue.IPM_ProductValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.pm.pm_productfeature.PM_ProductFeatureRepository;
import com.welvoza.server.core.repository.module_1_1.pm.pm_productvalue.PM_ProductValueRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.ClassManager;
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

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PM_SearchResultProvider extends CockpitEntityConverterBase implements
        ICockpitSearchResultProvider,
        ICockpitEntityConverter,
        ICockpitResultsQueryProvider {

    private static final long             serialVersionUID = 1L;

    @Autowired
    private ClassManager                  classManager;

    @Autowired
    private PM_ProductFeatureRepository   pM_ProductFeatureRepository;

    @Autowired
    private PM_ProductValueRepository     pM_ProductValueRepository;

    @Autowired
    private BASE_EntityConverter          base_EntityConverter;

    @Autowired
    private CockpitRestDefaultUtils       cockpitRestDefaultUtils;

    @Override
    public Help getHelp() {
        return null;
    }

    /**
     * Always builds and returns a new result object; the passed-in resultWithGroups is not filled.
     * Matching and paging (startIndex, pageSize) are left to the entity converter.
     */
    @Override
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout,
            int startIndex, int pageSize, boolean fullTextSearch) {
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
        Repository<?, ?> repo = null;
        // This array is used only by the full-text branch below.
        Repository<?,?>[] repos = new Repository[] {pM_ProductFeatureRepository, pM_ProductValueRepository};
        if (refObject instanceof IPM_ProductFeature) {
            repo = pM_ProductFeatureRepository;
        }
        else if (refObject instanceof IPM_ProductValue) {
            repo = pM_ProductValueRepository;
        }
        // check if a type/repo is given, then search top level instances
        if (repo != null) {
            this.base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
        }
        // otherwise make a full text search over all repositories
        else if (fullTextSearch) {
            this.base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
        }
        return result;
    }

    @Override
    public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
        // The blank query is replaced by "%" on the caller's own search object, so the change is
        // still visible after this method returns.
        if (StringUtils.isBlank(search.getQueryString())) {
            search.setQueryString("%");
        }
        // A product value contributes its features, and a product feature contributes its required
        // features. Both go under the same group label and key. A null reference object, or any
        // other type, returns resultWithGroups unchanged.
        if (refObject != null) {
            if (refObject instanceof IPM_ProductValue) {
                IPM_ProductValue value = (IPM_ProductValue) refObject;
                addContextGroup(this.base_EntityConverter, value.getForFeatures(), "Features", "features", search,
                        resultWithGroups, resultFormat, resultsLayout);
            }
            else if (refObject instanceof IPM_ProductFeature) {
                IPM_ProductFeature feature = (IPM_ProductFeature) refObject;
                addContextGroup(this.base_EntityConverter, feature.getRequiredFeatures(), "Features", "features", search,
                        resultWithGroups, resultFormat, resultsLayout);
            }
        }
        return resultWithGroups;
    }

    @Override
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
        List<IBASE_Object> queryResults = Lists.newArrayList();
        
        // These two search values only affect the "productfeatures" query.
        String forObjId = search.getAnyValueForAsString("forObjId");
        String forElement = search.getAnyValueForAsString("for");
        
        List<? extends IBASE_Object> instances = null;
        if (StringUtils.equalsIgnoreCase(queryName, "productvalues")) {
            instances = this.pM_ProductValueRepository.find();
            this.cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups,
                    search, "module_1_1-pm-pm_productvalue");
        }
        else if (StringUtils.equalsIgnoreCase(queryName, "productfeatures")) {
        	// When "for" is given, only the features of the marketing plan's product are returned.
        	// Instances stays null, and the list passed on is empty, if forObjId is blank, no
        	// object is found, the object is not a marketing plan, or the plan has no product.
        	// Example: "for" set with a forObjId that points to a product value yields no results.
        	if(StringUtils.isNotBlank(forElement)) {
        		if(StringUtils.isNotBlank(forObjId)) {
        			IBASE_Object forInstance = classManager.getObjectById(forObjId, false);
        			if(forInstance != null && forInstance instanceof ICAMPAIGN_MarketingPlan) {
        				ICAMPAIGN_MarketingPlan plan = (ICAMPAIGN_MarketingPlan) forInstance;
        				if(plan != null && plan.getForProduct() != null) {        					
        					instances = plan.getForProduct().getForFeatures();        					
        				}        				
        			}
        		}
        	}
        	else {
        		instances = this.pM_ProductFeatureRepository.find();
        	}
            // The feature forms are appended in every productfeatures branch, including the ones
            // that find no instances.
            this.cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups,
                    search, "module_1_1-pm-pm_productfeature");
        }
        // Copying into a List of IBASE_Object turns the wildcard-typed list into the concrete type
        // the filter takes. An unrecognised query name leaves the list empty.
        if (instances != null) {
        	for(IBASE_Object instance : instances) {        		
        		queryResults.add(instance);  
        	}
        }
        return this.cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
    }

    @Override
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search,
            CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
            CockpitResultsLayout resultsLayout, int sortOrder) {
        // Always reports the entry as converted. Only product values get instance forms appended,
        // while every instance goes through the shared post-processing.
        boolean converted = true;
        if (instance instanceof IPM_ProductValue) {
            this.cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
        }
        this.base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
        converted = true;
        return converted;
    }

    @Override
    public List<Class<?>> getAppliesToClasses() {
        List<Class<?>> classes = Lists.newArrayList();
        classes.add(IPM_ProductValue.class);
        classes.add(IPM_ProductFeature.class);
        return classes;
    }

}
