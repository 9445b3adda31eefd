/*
 * Finds job executions that are due for a retry and hands each one to the public service's retry.
 * It first reads the remote job execution cache and collects the cockpit ids of executions that
 * are running remotely. It then builds a JPQL query that excludes those ids, but only when there
 * are any. The query selects executions whose result state is FAILURE_RETRY or whose state group
 * is OPEN, whose retryAfter lies before now, and which are not marked deleted. Each match is
 * refreshed and retried, and any exception is logged and swallowed, so the returned future always
 * completes normally.
 */
package com.welvoza.apps.worker.scheduler;

import com.welvoza.apps.worker.service.WORKER_PublicService;
import com.welvoza.server.core.domain.module_1_1.worker.worker_jobexecution.WORKER_JobExecution;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_datasyncstatus.DTX_DataSyncStatus;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.utils.cache.AppCache;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.worker.worker_jobexecution.IWORKERJobExecution;
import io.promind.utils.DateUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentMap;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class-level REQUIRES_NEW makes each proxied public call run in its own transaction rather
 * than joining a caller's, so a whole pass, with its query, refreshes and retries, runs inside one
 * new transaction.
 */
@Component
@Transactional(propagation = Propagation.REQUIRES_NEW)
public class WORKER_ScheduledJobQueueAsyncProcessor implements Serializable {

    private static final Logger LOGGER = LoggerFactory.getLogger(WORKER_ScheduledJobQueueAsyncProcessor.class);
    private static final long serialVersionUID = 1L;

    @Autowired
    private AppCache appCache;

    @Autowired
    private WORKER_PublicService worker_PublicService;

    /**
     * transient keeps the injected EntityManager out of the serialized form of this Serializable
     * bean.
     */
    @PersistenceContext(unitName = "cockpit365-PU")
    private transient EntityManager entityManager;

    /**
     * Runs on an executor thread and never passes exceptions on; the returned future completes
     * when the pass is over. The proxy only applies when this is called through the injected bean,
     * as WORKER_ScheduledJobQueueProcessor does.
     */
    @Async
    public CompletableFuture<Void> run() {
        runPendingJobs();
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Entries whose cockpit id is blank add no exclusion, so they cannot keep a database row out
     * of the query.
     */
    private void runPendingJobs() {

  	// get jobs cache and exclude jobs that are running now
  	ConcurrentMap<String, IWORKERJobExecution> remoteJobExecutionMap = appCache.getRemoteJobExecutionJobCache()
  		.asMap();
  	// exclude jobs running remote now
  	List<String> excludeIds = Lists.newArrayList();
  	// Two cache entries with the same cockpit id add that id twice, which does not change the NOT
  	// IN result.
  	for (Map.Entry<String, IWORKERJobExecution> remoteJob : remoteJobExecutionMap.entrySet()) {
      if(StringUtils.isNotBlank(remoteJob.getValue().getCockpitId())) {
  		excludeIds.add(remoteJob.getValue().getCockpitId());
  	    }
  	}

  	String queryInsert = "";
  	// The clause and its parameter are added only as a pair. An unknown parameter name makes
  	// setParameter throw, and an empty list inside NOT IN is rejected by many JPA providers.
  	if (!excludeIds.isEmpty()) {
  	    queryInsert = "(job.id NOT IN (:excludeRunningJobs)) AND ";
  	}

      //query statement
      String queryJobsString = "SELECT job " +
            "from WORKER_JobExecution job " +
            "WHERE " +
            queryInsert + "(job.resultState = :resultState OR job.currentstategroup = :currentStateGroup) " +
            "AND job.retryAfter < :currentDate " +
            "AND (job.objdeleted IS NULL OR job.objdeleted = :objdeleted)";

      //query parameters
      Map<String,Object> queryParams = Maps.newHashMap();

      try {
          // now is read once per pass. Rows with a null retryAfter never satisfy the less-than
          // comparison, so they are never selected.
          queryParams.put("currentDate", DateUtils.now());
          queryParams.put("currentStateGroup", STATE_statusgroup.OPEN);
          queryParams.put("resultState", DTX_DataSyncStatus.FAILURE_RETRY);
        if (!excludeIds.isEmpty()) {
            queryParams.put("excludeRunningJobs", excludeIds);
        }
        // Combined with the IS NULL test, this parameter matches rows whose deleted flag is either
        // unset or false.
        queryParams.put("objdeleted", false);

          //create query
          Query queryJobs = entityManager.createQuery(queryJobsString);

          //set parameters
          if(queryParams != null) {
              for(Map.Entry<String, Object> queryParam : queryParams.entrySet()) {
                  queryJobs.setParameter(queryParam.getKey(),queryParam.getValue());
              }
          }

          Collection<?> mappingResultList = queryJobs.getResultList();

          if(mappingResultList != null && mappingResultList.size() > 0) {
              for(Object mappingResult : mappingResultList) {
                  // The instanceof check skips any result row that is not a WORKER_JobExecution
                  // instead of failing the cast.
                  if(mappingResult instanceof WORKER_JobExecution){
                      WORKER_JobExecution job = (WORKER_JobExecution)mappingResult;
                      // The entity's state is reloaded from the database before its id is passed
                      // on to retry.
                      entityManager.refresh(job);
                      worker_PublicService.retry(job.getId(), null);
                  }
              }
          }
      } catch (Exception e) {
          // An exception from any job ends the remaining iterations of this pass. Jobs that are
          // still due are selected again on the next scheduled pass.
          LOGGER.error("Error when running scheduler", e);
      }

    }
}
