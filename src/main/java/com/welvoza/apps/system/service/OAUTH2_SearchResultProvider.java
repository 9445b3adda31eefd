/*
 * Answers one named query, matched case-insensitively in both isQueryAvailable and runQuery, by
 * returning a single result group built from the OAuth2 service's provider list. Each provider
 * object gets a form action before it is added to the group, so the providers themselves carry
 * their actions to the client. Any other query name yields an empty group list.
 */
package com.welvoza.apps.system.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.system.user.user_loginexternal.USER_LoginExternal;
import com.welvoza.server.core.repository.module_1_1.system.user.user_loginexternal.USER_LoginExternalRepository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.security.OauthProvider;
import io.promind.adapter.facade.utils.UserContextClientType;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Serves the "providers" query. It lists the configured OAuth2 providers, each with an action to
 * start its login request.
 */
@Service
public class OAUTH2_SearchResultProvider implements ICockpitResultsQueryProvider {

  private static final long                               serialVersionUID = 1L;
  @Autowired
  private UserContextUtil                                 userContext;
  @Autowired
  private OAUTH2_Service                                  oauth2_Service;
  @Autowired
  private USER_LoginExternalRepository                    uSER_LoginExternalRepository;

  @Override
  public Help getHelp() {
    // No help content is offered for this query, so callers receive null.
    return null;
  }

  @Override
  public boolean isQueryAvailable(String queryName, CockpitSearch search, UserContextClientType forType, boolean fullAuthenticated) {
    // The name match ignores case, so "Providers" also makes the query available; the search,
    // client type and authentication flag play no part.
    if (StringUtils.equalsIgnoreCase(queryName, "providers")) {
      return true;
    }
    return false;
  }

  @Override
  public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {

    // Stays empty when the query name does not match, so an unknown query returns an empty list
    // rather than null.
    List<CockpitResultGroup> groupList = Lists.newArrayList();


    if (StringUtils.equalsIgnoreCase(queryName, "providers")) {

      CockpitResultGroup group = new CockpitResultGroup();
      
      USER_LoginExternal example = new USER_LoginExternal(false);
      example.setForUser(userContext.getCurrentUserObject());
      uSER_LoginExternalRepository.find(example);
      // startIndex and pageSize are not applied here, so the group holds the whole provider list
      // at once.
      List<OauthProvider> providerList = oauth2_Service.getProviderList();
      for (OauthProvider provider : providerList) {
        // each provider gets an action that triggers its OAuth2 request endpoint
        CockpitFormAction intent = new CockpitFormAction();
        intent.setType(USERXPActionType.triggerIntent);
        // The action is sent as a GET. For example, a provider with id "abc" targets
        // "/oauth2/request/abc".
        intent.setPostMethod(HelpMethodContentTypes.GET);
        intent.setPostResult(false);
        intent.setPostResultToEndpoint("/oauth2/request/" + provider.getId());
        intent.setIcon("play");
        // The action is attached to the provider object itself, which is then added to the group
        // as result data.
        provider.addFormAction(intent);
        group.addData(provider);
      }

      // All providers go into one group, and that group is added even when the provider list is
      // empty.
      groupList.add(group);
    }

    return groupList;
  }

}
