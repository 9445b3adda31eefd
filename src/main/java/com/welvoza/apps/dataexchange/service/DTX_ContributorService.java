/*
 * Looks up data-exchange contributors and can create them. providersForPerson runs a named query
 * for the contributors linked to a person. getContributorByUserId resolves a context key to a
 * content provider context and searches first by external key, then by an example built from the
 * context and user id. If both searches fail it can create and save a new contributor.
 * getContributorForAdapterByUserId converts that result to the adapter-side interface. The class
 * is transactional, so a creation takes part in the caller's transaction or in a new one.
 */
package com.welvoza.apps.dataexchange.service;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor.DTX_Contributor;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contentprovidercontext.IDTX_ContentProviderContext;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTX_Contributor;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contributor.DTX_ContributorRepository;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTXContributor;
import io.promind.adapter.facade.model.forms.AccessFor;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value = "dtx_ContributorService")
@Transactional
public class DTX_ContributorService implements Serializable {

  private static final long serialVersionUID = 1L;

  @Autowired
  private DTX_ContributorRepository dTX_ContributorRepository;
  @Autowired
  private BASE_QueryService base_QueryService;
  @Autowired
  private DTX_SyncService dtx_SyncService;

  /**
   * Returns an empty list, not null, for a null person or one without an id; otherwise it returns
   * the result of the query, which is passed the person under the key "crm_Person".
   */
  public List<DTX_Contributor> providersForPerson(IBASE_Object personInstance) {

    List<DTX_Contributor> contributors = Lists.newArrayList();

    if (personInstance != null && personInstance.isIdSet()) {
      Map<String, Object> queryParams = Maps.newHashMap();
      queryParams.put("crm_Person", personInstance);

      contributors =
          base_QueryService.runNamedQuery("dtx_Contributor.forPerson",
              queryParams);
    }

    return contributors;

  }

  /**
   * Returns null when the key resolves to no context, when userId is blank, or when no contributor
   * is found and createIfMissing is false.
   */
  public IDTX_Contributor getContributorByUserId(final String contextKey, final String userId,
      final boolean createIfMissing) {

    IDTX_Contributor contributor = null;
    IDTX_ContentProviderContext context =
        dtx_SyncService.getContentProviderContextByIdentifier(contextKey);

    if (context != null && StringUtils.isNotBlank(userId)) {
      // The first lookup treats userId as the contributor's external key within this context.
      contributor =
          dTX_ContributorRepository.findFirstOrNoneByExternalKey(context, userId,
              AccessFor.FIND_INTERNAL);

      if (contributor == null) {
        // The second lookup matches by example on context and user id, which catches a contributor
        // whose external key differs from its user id.
        DTX_Contributor example = new DTX_Contributor(false);
        example.setObjexternalcontentprovidercontext(context);
        example.setUserId(userId);

        contributor =
            dTX_ContributorRepository.findFirstOrNone(example, AccessFor.FIND_INTERNAL);
        if (contributor == null) {
          if (createIfMissing) {
            // The new contributor uses userId as its record id, user id, item identifier and
            // display name.
            contributor = dTX_ContributorRepository.getNew();

            contributor.setObjexternalcontentprovidercontext(context);
            contributor.setObjexternalcontentproviderrecordid(userId);
            contributor.setUserId(userId);
            contributor.setItemIdentifier(userId);
            contributor.setDisplayName(userId);

            // The cast is needed because save takes the concrete DTX_Contributor type.
            dTX_ContributorRepository.save((DTX_Contributor) contributor);
          }
        }
      }
    }

    return contributor;
  }

  /**
   * Follows the same lookup and creation rules; a null contributor gives null, and any other
   * contributor is converted generically and cast to the adapter interface.
   */
  public IDTXContributor getContributorForAdapterByUserId(final String contextKey,
      final String userId, final boolean createIfMissing) {
    IDTX_Contributor contributor = getContributorByUserId(contextKey, userId, createIfMissing);
    IDTXContributor adapterContributor = null;

    if (contributor != null) {
      adapterContributor =
          (IDTXContributor) CockpitAdapterConverter.convertToToolconvertToAdapterGeneric(contributor);
    }

    return adapterContributor;
  }

}
