/*
 * Serves numerator entities to the cockpit search layer. search picks the numerator repository
 * when the reference object is a numerator and hands paging and formatting to the shared entity
 * converter. runQuery loads every numerator for the query name "numerators" and passes them
 * through the common query filter. convert fills a result entry from a numerator instance, and
 * getAppliesToClasses declares the single type that search and convert test for. All work is
 * delegated to the injected converter, repository and REST utilities, and the class keeps no
 * mutable state of its own.
 */
package com.welvoza.apps.system.numerator;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.numerator.numerator_numerator.INUMERATOR_Numerator;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.system.numerator.numerator_numerator.NUMERATOR_NumeratorRepository;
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

@Service("numerator_SearchResultProvider")
public class NUMERATOR_SearchResultProvider extends CockpitSearchServiceBase implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter {

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    @Autowired
    private NUMERATOR_NumeratorRepository nUMERATOR_NumeratorRepository;

    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

    private static final long serialVersionUID = 1L;

    @Override
    public Help getHelp() {
        return null;
    }

    @Override
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups,
                                                CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {

        // A new result object is built on every call, and the groups added below go into it.
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

        // get repository for refObject
        NUMERATOR_NumeratorRepository repository = null;
        // This zero-length array is used only on the full-text branch, where no type-specific
        // repository matched.
        Repository<?, ?>[] repos = new Repository[0];

        // Only numerator reference objects select a repository; any other type, or a null
        // refObject, leaves repository null because instanceof is false for null.
        if( refObject instanceof INUMERATOR_Numerator) {
            repository = nUMERATOR_NumeratorRepository;
        }

        // A matching repository scopes the search to it. Otherwise a group is added only when
        // fullTextSearch is set, and when it is false the freshly built result is returned with
        // nothing added.
        if(repository != null) {
            base_EntityConverter.addResultGroup(searchString, refObject, repository, result, resultFormat, resultsLayout, startIndex, pageSize);
        } else if(fullTextSearch){
            base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
        }

        return result;
    }

    @Override
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
                                             CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {

        // The list is typed List<IBASE_Object> so that the wildcard list from find() can be copied
        // in element by element.
        List<IBASE_Object> queryResults = Lists.newArrayList();

        List<? extends IBASE_Object> instances = null;

        // queries
        if(StringUtils.equalsIgnoreCase(queryName, "numerators")) {
            instances = nUMERATOR_NumeratorRepository.find();
            cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-system-numerator-numerator_numerator");
        }

        if(instances != null) {
            for(IBASE_Object instance : instances) queryResults.add(instance);
        }

        return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);

    }

    @Override
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters,
                           CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {

        boolean converted = false;

        // Anything that is not a numerator returns false without touching the entry, so the
        // post-processing below only runs after a base conversion has filled it.
        if(instance instanceof INUMERATOR_Numerator) {
            converted = true;
            INUMERATOR_Numerator numerator = (INUMERATOR_Numerator) instance;
            base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
            base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage(searchResultEntry, numerator);
        }

        if(converted) {
            base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
        }

        return converted;
    }

    @Override
    public List<Class<?>> getAppliesToClasses() {
        // A new one-element list is built on each call, naming the same interface that search and
        // convert test for.
        List<Class<?>> classes = Lists.newArrayList();
        classes.add(INUMERATOR_Numerator.class);
        return classes;
    }

}
