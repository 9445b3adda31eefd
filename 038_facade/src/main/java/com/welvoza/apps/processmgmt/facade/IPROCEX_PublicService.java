package com.welvoza.apps.processmgmt.facade;

import io.promind.adapter.facade.domain.module_1_1.task.task_task.ITASKTask;
import io.promind.communication.facade.CockpitHttpResponse;

import java.util.List;
import java.util.Map;

public interface IPROCEX_PublicService
{
  /**
   * The execution is referenced by a string; the overloads narrow the unresolved tasks by process
   * or by task type.
   */
  public CockpitHttpResponse<List<ITASKTask>> unresolvedTasksForProcex(String procexRef);
  public CockpitHttpResponse<List<ITASKTask>> unresolvedTasksForProcex(String procexRef, String process);
  public CockpitHttpResponse<List<ITASKTask>> unresolvedTasksForProcexByType(String procexRef, String taskType);
  
  public Map<String, Object> getProcessVariablesForInstance(Object processInstance);
  public Object getProcessVariableForInstance(Object processInstance, String parameter);
}
