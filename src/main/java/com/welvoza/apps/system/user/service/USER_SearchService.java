/*
 * Supplies search, named queries, result conversion and context groups for logins, API tokens and
 * roles as a Spring search provider named user_SearchResultProvider. search picks a repository by
 * the reference object's type and hands the query to BASE_EntityConverter. runQuery loads whole
 * repositories for domain admins and passes them to CockpitRestDefaultUtils for filtering and
 * paging. convert appends instance forms for the three types and post-processes them, and
 * getAppliesToClasses lists those same types.
 */
package com.welvoza.apps.system.user.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitoken.IUSER_ApiToken;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_role.IUSER_Role;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.system.user.user_apitoken.USER_ApiTokenRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_role.USER_RoleRepository;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("user_SearchResultProvider")
public class USER_SearchService extends CockpitSearchServiceBase implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {

    private static final long serialVersionUID = 1L;

    private final static Logger LOGGER = LoggerFactory.getLogger(USER_SearchService.class);

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private BASE_EntityConverter base_EntityConverter ;

    @Autowired
    private USER_LoginRepository uSER_LoginRepository ;

    @Autowired
    private USER_RoleRepository uSER_RoleRepository ;

    @Autowired
    private USER_ApiTokenRepository uSER_ApiTokenRepository ;

    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils ;

    public Help getHelp() {
        return null;
    }

    /**
     * The reference object's type selects the login or role repository. Without a matching type, a
     * full-text search runs over the login repository alone; when neither applies, the new result
     * is returned empty.
     */
    @SuppressWarnings ({"unchecked", "rawtypes"})
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups() ;
        Object repository = null ;
        // Holds the repositories used in full-text mode; only logins are included, so roles are
        // searched only when the reference object is a role.
        Repository<?, ?>[] repos = new Repository[] {this.uSER_LoginRepository} ;
        if(refObject instanceof IUSER_Login) {
            repository = this.uSER_LoginRepository ;
        } else if(refObject instanceof IUSER_Role) {
            repository = this.uSER_RoleRepository ;
        }
        if(repository!=null) {
            this.base_EntityConverter.addResultGroup(searchString, refObject, (Repository) repository, result, resultFormat, resultsLayout, startIndex, pageSize);
        } else if(fullTextSearch) {
            this.base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
        }

        return result ;
    }

    /**
     * Only domain admins get rows: "logins" or "tokens", in any case, load every login or token
     * and add that entity's form to resultWithGroups. Any other name, or a non-admin caller,
     * yields an empty list, which runQueryFilter still filters and pages.
     */
    @Override
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
        List<IBASE_Object> queryResults = Lists.newArrayList() ;
        List<? extends IBASE_Object> instances = null ;
        if(this.userContext.isDomainAdmin()) {
            if(StringUtils.equalsIgnoreCase(queryName, "logins")) {
                instances = this.uSER_LoginRepository.find() ;
                this.cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-system-user-user_login");
            } else if(StringUtils.equalsIgnoreCase(queryName, "tokens")) {
                instances = this.uSER_ApiTokenRepository.find() ;
                this.cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-system-user-user_apitoken");
            }

        }
        if(instances!=null) {
            // Copies into a List<IBASE_Object> because runQueryFilter takes that type while the
            // repository lists are typed by subtype.
            for(IBASE_Object instance : instances) {
                queryResults.add(instance);
            }
        }
        return this.cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
    }

    /**
     * Handles logins, API tokens and roles alike by appending their instance forms and then
     * post-processing the entry. Any other instance is left untouched and false is returned.
     */
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
        boolean converted = false ;
        if(instance instanceof IUSER_Login) {
            converted = true ;
            this.cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
        } else if (instance instanceof  IUSER_ApiToken) {
            converted = true ;
            this.cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
        } else if (instance instanceof  IUSER_Role) {
            converted = true ;
            this.cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
        }
        if(converted) {
            this.base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null) ;
        }
        return converted ;
    }

    /**
     * Builds on the base context. For a login, it also adds a group for the login's default user
     * role under the key "user_Login_defaultUserRole".
     */
    @Override
    public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
        CockpitSearchResultWithGroups context = super.getContext(refObject, search, resultWithGroups, resultFormat, resultsLayout) ;
        if(refObject!=null && refObject instanceof IUSER_Login) {
            IUSER_Login login = (IUSER_Login) refObject ;
            addContextGroup(this.base_EntityConverter, login.getDefaultUserRole(), "user_Login_defaultUserRole", search, resultWithGroups, resultFormat, resultsLayout);
        }
        return context ;
    }

    /**
     * Lists the three interface types, matching the three instanceof branches in convert.
     */
    public List<Class<?>> getAppliesToClasses() {
        List<Class<?>> classes = Lists.newArrayList() ;
        classes.add(IUSER_Login.class) ;
        classes.add(IUSER_ApiToken.class) ;
        classes.add(IUSER_Role.class) ;
        return classes ;
    }
}
