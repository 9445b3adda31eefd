package com.welvoza.apps.ccm.service;

import com.welvoza.apps.ccm.facade.ICCM_PublicService;
import com.welvoza.apps.dataexchange.service.DTX_SyncService;
import com.welvoza.server.core.facade.domain.module_1_1.system.system_objectclass.ISYSTEM_ObjectClass;
import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_timeline.ICCM_Timeline;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.content.content_document.ICONTENTDocument;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.CCMWorkItemImpl;
import io.promind.adapter.facade.domain.module_5_1.ccm.ccm_workitem.ICCMWorkItem;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Public CCM service bean providing iteration lookups and the direct copy of work item
 * attachments between contexts.
 */
@Service(value="ccm_PublicService")
@Transactional
public class CCM_PublicService extends CockpitPublicServiceBase implements IContextHelp, ICCM_PublicService
{

  private static final long serialVersionUID = 1L;

  private static Logger LOGGER = LoggerFactory.getLogger(CCM_PublicService.class);

  /**
   * {@link BASE_QueryService} to get the neccessary class instances from BASE query.
   */
  @Autowired 
  private BASE_QueryService base_QueryService;
  
  @Autowired 
  private DTX_SyncService dtx_SyncService;


  /**
   * {@inheritDoc}
   */
  @Override
  public Help getHelp()
  {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object invoke(String methodName, Object...params)
  {
    // Method names are not dispatched; every call returns null.
    return null;
  }
  
  @Override
  public ICCM_Timeline getCurrentSprintNumber(String iterationNameLike, String contextKey)
  {
     // The result depends on the time of the call, since the lookup uses the current date.
     return getIterationByName(contextKey, iterationNameLike, DateUtils.now());
  }
  
  @Override
  public ICCM_Timeline getCurrentSprintNumber(String contextKey)
  {
    // Default pattern matches only names starting with "Sprint ", e.g. "Sprint 24".
    return getIterationByName(contextKey, "Sprint %", DateUtils.now());
  }
  
  /**
   * Method to find the sprint by a given sprint name pattern, i.e. "Sprint %", within the
   * given context whose time range contains the given date
   * 
   * @param contextKey - the external key of the context the iteration belongs to
   * @param iterationNameLike - a pattern like "Sprint 24%" or "CURRENT" for any sprint
   * @param currentDate - the date the iteration has to cover
   * 
   * @return {@link ICCM_Timeline} - the first iteration hit that is matching the pattern
   */
  @Override
  public ICCM_Timeline getIterationByName(String contextKey, String iterationNameLike, Date currentDate)
  {
    // Setup the return result matching the contract
    ICCM_Timeline iteration = null;

    // "CURRENT" matches any sprint
    if (StringUtils.equalsIgnoreCase("CURRENT", iterationNameLike))
    {
      // Wildcards on both sides match any name containing "Sprint", e.g. "Team A Sprint 3".
      iterationNameLike = "%Sprint%";
    }

    // setup the query
    String iterationQuery = null;
    // Keys must match the named parameters in the query text below.
    Map<String, Object> queryParams = Maps.newHashMap();
    queryParams.put("iterationNameLike", iterationNameLike);
    queryParams.put("contextKey", contextKey);

    // Loading the project iteration by key
    if (queryParams.size() > 0)
    {
      // Define the query to get the iteration of a projects context key
      iterationQuery = "SELECT iteration FROM CCM_Timeline iteration WHERE (iteration.objname LIKE :iterationNameLike)"
          + " and (iteration.objexternalcontentprovidercontext.objexternalkey = :contextKey)"
          + " and (iteration.objdeleted IS NULL OR  iteration.objdeleted = :objdeleted)"
          + " and iteration.secclientdomain = :currentClientDomain";

      // Returning the result list
      List<ISYSTEM_ObjectClass> iterationResultList = base_QueryService.runQuery(iterationQuery, queryParams);

      // Checking for result list
      if (iterationResultList != null && !iterationResultList.isEmpty())
      {
        // The count is logged before the date filter, so it can include iterations that are not
        // selected.
        LOGGER.info("Received {} iteration entries for query {}", iterationResultList.size(), iterationQuery);

        // Taking the first iteration that has started before the current date and has
        // not ended yet (an open end is allowed)
        for (ISYSTEM_ObjectClass resultEntry : iterationResultList)
        {
          // An iteration qualifies when currentDate is after its start and, if an end is set,
          // before its end; a missing end counts as still running. The query sets no ORDER BY, so
          // with overlapping iterations the one returned first wins.
          if (resultEntry instanceof ICCM_Timeline
              && DateUtils.isAfterDate(currentDate, ((ICCM_Timeline) resultEntry).getTimelinedurationRangeFrom())
              && (((ICCM_Timeline) resultEntry).getTimelinedurationRangeTo() == null || 
                    DateUtils.isBeforeDate(currentDate, ((ICCM_Timeline) resultEntry).getTimelinedurationRangeTo())))
          {

            // Taking the date range of the matching iteration for logging
            Date dateFrom = ((ICCM_Timeline) resultEntry).getTimelinedurationRangeFrom();
            Date dateUntil = ((ICCM_Timeline) resultEntry).getTimelinedurationRangeTo();
            iteration = (ICCM_Timeline) resultEntry;
            LOGGER.info("Use the iteration {} from {} until {}", iteration.getObjname(), dateFrom, dateUntil);

            // Stopping any further efforts
            break;
          }
        }
      }
    }

    // Returning the results of the function
    return iteration;
  }
  
  @Override
  public void copyDirectly(String contextKeySource, String itemIdentifierSource, String contextKeyTarget, String itemIdentifierTarget, String details)
  {
    // The source is pulled by item identifier from the source context; a failed pull, an empty
    // result or a result that is not a work item copies nothing.
    CockpitHttpResponse<IBASEObject> source = dtx_SyncService.pullOnly(contextKeySource, itemIdentifierSource);
    if(source != null && source.isSuccess() && source.getResult() != null && source.getResult() instanceof ICCMWorkItem){
      ICCMWorkItem sourceWorkItem = (ICCMWorkItem)source.getResult();
      
      // Nothing is pushed to the target when the source has no attachments.
      if(sourceWorkItem != null && sourceWorkItem.getAttachments() != null && !sourceWorkItem.getAttachments().isEmpty()) {
        LOGGER.info("Copy {} attachments from {} ({}) to {} ({})", sourceWorkItem.getAttachments().size(), itemIdentifierSource, contextKeySource, itemIdentifierTarget, contextKeyTarget);
        // The target object carries only the identifier and the attachments; no other field of the
        // source is copied.
        ICCMWorkItem targetInstance = new CCMWorkItemImpl(contextKeyTarget, itemIdentifierTarget, itemIdentifierTarget);
        targetInstance.setItemIdentifier(itemIdentifierTarget);
        targetInstance.setAttachments(sourceWorkItem.getAttachments());
        // The attachment list is logged only after the push has been issued.
        dtx_SyncService.pushDirectly(contextKeyTarget, targetInstance);
        for(ICONTENTDocument attachment : sourceWorkItem.getAttachments()) {
          LOGGER.info("  --> {} ({})", attachment.getFileName(), attachment.getRelFileLocation());
        }
      }
    }
  }
  
}
