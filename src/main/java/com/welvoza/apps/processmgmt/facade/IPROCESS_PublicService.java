/*
 * Extends the cockpit public service with operations on processes given as strings. Five start
 * methods differ in what they pass along: nothing extra, a unique key with a business object, a
 * data map, a title with a business object, or a business object with a variables map. Each start
 * method returns a response wrapping an Object. Two lookups return the execution stores for a
 * process description key and the description itself.
 */
package com.welvoza.apps.processmgmt.facade;

import com.welvoza.server.core.ICockpitPersistable;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.facade.expressions.ICockpitPublicService;

import io.promind.communication.facade.CockpitHttpResponse;

import java.util.List;
import java.util.Map;

public interface IPROCESS_PublicService
  extends ICockpitPublicService
{
  public CockpitHttpResponse<Object> startProcess(String process);

  public CockpitHttpResponse<Object> startProcessUnique(String process, String uniqueKey, ICockpitPersistable bObject);
  public CockpitHttpResponse<Object> startProcessUniqueActive(String process, Map<String,Object> data);

  public CockpitHttpResponse<Object> startProcess(String process, String title, ICockpitPersistable bObject);

  public CockpitHttpResponse<Object> startProcessWithVariables(String process, ICockpitPersistable bObject,
      Map<String, Object> data);

  public List<IPROCEX_ExecutionStore> getProcessesByProcessDescription(String key, boolean activeOnly);
  
  public IPROCESS_ProcessDescription getProcessDescription(String key);
}
