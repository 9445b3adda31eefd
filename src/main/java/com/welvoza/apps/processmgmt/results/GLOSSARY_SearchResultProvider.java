/*
 * Serves glossary terms to the cockpit search through four entry points. search builds a fresh
 * result and fills it from the glossary term repository. runQuery answers the named query "terms"
 * by loading every term and passing them through the shared query filter. convert turns one term
 * into a result entry, adding teaser and description text to what the base converter filled in.
 * getAppliesToClasses ties the provider to IGLOSSARY_Term. The autowired helpers are the only
 * shared state; no call order between the methods is needed.
 */
package com.welvoza.apps.processmgmt.results;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.facade.domain.module_1_1.glossary.glossary_term.IGLOSSARY_Term;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.glossary.glossary_term.GLOSSARY_TermRepository;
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
import io.promind.adapter.facade.utils.UserContextClientType;
import io.promind.utils.StringUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
* Search, query and conversion provider for glossary terms.
*/
@Service
public class GLOSSARY_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter
{
    private static final long serialVersionUID = 1L;
    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

    @Autowired
    private GLOSSARY_TermRepository gLOSSARY_TermRepository;

    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    public Help getHelp()
    {
        // No help content is offered for this provider.
        return null;
    }

    @Override
    public boolean isQueryAvailableForSharedUsers(String queryName, CockpitSearch search, UserContextClientType forType) {

        // Any query name ending in "terms", such as "terms" itself, is shared without asking the
        // base class. Every other name is decided by the inherited rule.
        if (StringUtils.endsWith(queryName, "terms")) return true;

        return super.isQueryAvailableForSharedUsers(queryName, search, forType);
    }

    @Override
	public CockpitSearchResultWithGroups search(CockpitSearch searchString, 
                                           IBASE_Object refObject, 
                                           CockpitSearchResultWithGroups resultWithGroups, 
                                           CockpitResultFormat resultFormat, 
                                           CockpitResultsLayout resultsLayout, 
                                           int startIndex, 
                                           int pageSize, 
                                           boolean fullTextSearch)
    {
        // initialize result
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

        // evaluate correct option of results layout
        // > if repo defined ==> specialized search for determined category
        // > otherwise, on full text search ==> search all glossary repositories
        Repository<?,?> repo = null;
        // The array holds only the term repository, so the full-text branch covers the same data
        // as the specialized branch. It goes through the overload of addResultGroup that takes
        // several repositories.
        Repository<?,?>[] repos = new Repository[] { gLOSSARY_TermRepository };

        // instanceof is false for null, so a null refObject falls through to the full-text branch.
        if ( refObject instanceof IGLOSSARY_Term ) {
            repo = gLOSSARY_TermRepository;
        }
        if (repo != null) {
            // add specialized results
            base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
        } else {
            // When refObject is not a term and fullTextSearch is false, the new result is returned
            // with nothing added. The passed resultWithGroups is not used by this method in any
            // case.
            if (fullTextSearch) {
                // add Results for all glossary entities
                base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
            }
        }

        // The caller gets this new object, not the resultWithGroups it passed in.
        return result;
	}

        /* ------------------------------------------------------------ */
     /**
      * run available named queries for this class
      */
     public List<CockpitResultGroup> runQuery(String queryName, 
                                                CockpitSearch search, 
                                                CockpitSearchResultWithGroups resultWithGroups, 
                                                CockpitResultFormat resultFormat, 
                                                CockpitResultsLayout resultsLayout, 
                                                int startIndex, 
                                                int pageSize) 
    {
        // Widens the repository's List<? extends IBASE_Object> into a List<IBASE_Object> by
        // copying each element, which is the form the query filter takes.
        List<IBASE_Object> queryResults = Lists.newArrayList();
        List<? extends IBASE_Object> instances = null;

        // The match ignores case, so "Terms" also loads the terms. Any other name leaves instances
        // null, and an empty list is then filtered.
        if ( StringUtils.equalsIgnoreCase(queryName, "terms") ) {
            instances = gLOSSARY_TermRepository.find();

            // Instance forms for the glossary term entity are attached to resultWithGroups only
            // when this named query runs.
            cockpitRestDefaultUtils.appendInstanceForms( resultWithGroups, search, "module_1_1-glossary-glossary_term");
        }

        if (instances != null) {
            for(IBASE_Object instance : instances) {
                queryResults.add(instance);
            }
        }

        // Paging and layout are applied by the shared filter, not here. The full list of terms is
        // loaded first and narrowed there.
        return cockpitRestDefaultUtils.runQueryFilter( queryResults, 
                                                        search, 
                                                        resultWithGroups, 
                                                        resultFormat, 
                                                        resultsLayout, 
                                                        startIndex, 
                                                        pageSize, 
                                                        false);
    }

    /* ------------------------------------------------------------ */
     /**
      * convert db entity to ui entity
      */
     @Override
     public boolean convert(CockpitRestDefault searchResultEntry,
                            IBASE_Object instance,
                            CockpitSearch search, 
                            CockpitSearchResultWithGroups resultFilters,
                            CockpitResultFormat resultFormat,
                            CockpitResultsLayout resultsLayout, 
                            int sortOrder)
    {
        // A null instance leaves the entry untouched and reports false.
        if(instance != null)
        {
            // The cast throws ClassCastException if an instance other than a glossary term is
            // passed.
            IGLOSSARY_Term term = (IGLOSSARY_Term) instance;

            // convert base attributes
            base_EntityConverter.convertCustomSearchResult( searchResultEntry, 
                                                            instance,  
                                                            search, 
                                                            resultsLayout, 
                                                            resultFormat);

            // set Primary image
            base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage( searchResultEntry, instance);

            // With a null resultFormat, the description stays as convertCustomSearchResult left
            // it.
            if (resultFormat != null) {
                String contentText = term.getTeaserMLString();

                switch (resultFormat) {
                    case DEFAULTWITHRELATED:
                        // For example, teaser "A" and description "B" give "A<br />B".
                        contentText = contentText + "<br />" + term.getDescriptionMLString();

                        break;

                    // Every other format shows the teaser alone.
                    default:
                        break;
                }

                searchResultEntry.setDescription(contentText);
            }

            // Post-processing runs last, so it sees the description set above.
            base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults( searchResultEntry, search, resultFormat, resultsLayout, instance, null);

            return true;
        }
        return false;
    }

    /* ------------------------------------------------------------ */
     /** 
      * define applicable class (used to evaluate classes accordingly)
      */
     @Override
     public List<Class<?>> getAppliesToClasses() {
          // A new list is built on every call, so callers may change it.
          List<Class<?>> classes = Lists.newArrayList();
          classes.add(IGLOSSARY_Term.class);
          return classes;
     }
}
