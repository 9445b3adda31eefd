package com.welvoza.apps.processmgmt.facade;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_datacontainer.IBASE_DataContainer;

import io.promind.adapter.facade.domain.module_1_1.task.task_task.ITASKTask;
import io.promind.adapter.facade.model.process.ProcessInputResult;
import io.promind.communication.facade.CockpitHttpResponse;

import java.util.List;
import java.util.Map;

public interface IPROCEX_PublicService
{
  /**
   * The execution is referenced by a string; the overloads narrow the unresolved tasks by task
   * type.
   */
  public CockpitHttpResponse<List<ITASKTask>> unresolvedTasksForProcex(String procexRef);
  public CockpitHttpResponse<List<ITASKTask>> unresolvedTasksForProcex(String procexRef, String taskType);
  public CockpitHttpResponse<List<ITASKTask>> unresolvedTasksForProcexByType(String procexRef, String taskType);
  
  public Map<String, Object> getProcessVariablesForInstance(Object processInstance);
  public Object getProcessVariableForInstance(Object processInstance, String parameter);
  public Object getProcessVariableForInstanceCached(Object processInstance, String variableName);

  /**
   * Links the execution store to the object it runs for.
   */
  public void setObjectInstance(String procexCockpitId, String contextObject);

  /**
   * The monitoring tasks of a business object (class name and object id) and the execution stores.
   */
  public CockpitHttpResponse<ITASKTask> addRestrictedMonitoringTask(String className, String objId, Object task);
  public CockpitHttpResponse<ITASKTask> updateMonitoringTaskTo(String className, String objId, Object task);
  public CockpitHttpResponse<ITASKTask> updateDefaultMonitoringTaskTo(String className, String objId, Object task);
  public CockpitHttpResponse<ITASKTask> updateRestrictedMonitoringTaskTo(String className, String objId, Object task);

  /**
   * Copies the variables of an execution into a data container of the object.
   */
  public IBASE_DataContainer dumpVariables(String executionId, String forObjId);
  public IBASE_DataContainer dumpVariables(String executionId, String forObjId, String nameDE, String nameEN);
  public IBASE_DataContainer dumpVariables(String executionId, String forObjId, String nameDE, String nameEN, String dataSourceKey,
      String dataSourceDetail);
  public Map<String, String> getVariablesFromDumps(String dataSourceKey, String dataSourceDetail, boolean customOnly);
  public Object getVariableFromDump(String dataSourceKey, String dataSourceDetail, String variableName);

  /**
   * Reads the values named in a JSON list of key/value pairs from business objects.
   */
  public ProcessInputResult getObjectData(Object keyValuePairObject);
}
