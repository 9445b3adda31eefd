/*
 * Provides process-execution helpers: it links a context object to an execution store, sets
 * default and secondary monitoring tasks on objects that carry them, lists the open or in-progress
 * tasks of an execution store by task type, and reads process variables. Variables come either
 * live from the process management facade or from data containers holding JSON dumps.
 * dumpVariables writes such a dump through the base-data service, and getVariablesFromDumps,
 * getVariableFromDump and getProcessVariablesForInstance parse dumps back into
 * CockpitDataContainerDump with Gson. Per-object variable maps are cached in AppCache, and
 * getProcessVariableForInstance reads through that cache. getObjectData turns key/value pairs that
 * reference object attributes into process inputs.
 */
package com.welvoza.apps.processmgmt.service;

import com.welvoza.apps.processmgmt.facade.IPROCEX_PublicService;
import com.welvoza.server.core.ICockpitProcessMgmtFacade;
import com.welvoza.server.core.Identifiable;
import com.welvoza.server.core.converter.module_1_1.task.TASK_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.system.base.base_datacontainer.BASE_DataContainer;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_1_1.task.task_tasktype.TASK_TaskType;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_datacontainer.IBASE_DataContainer;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithattachmentsandform.IBASE_ObjectMLWithAttachmentsAndForm;
import com.welvoza.server.core.facade.domain.module_1_1.system.system_objectclass.ISYSTEM_ObjectClass;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.expressions.ICockpitPublicService;
import com.welvoza.server.core.repository.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStoreRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_datacontainer.BASE_DataContainerRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_task.TASK_TaskRepository;
import com.welvoza.server.core.repository.module_1_1.task.task_tasktype.TASK_TaskTypeRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsPublicService;
import com.welvoza.server.core.service.expr.BASEDATA_PublicService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.task.task_task.ITASKTask;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitDataContainerDump;
import io.promind.adapter.facade.model.KeyValuePair;
import io.promind.adapter.facade.model.KeyValuePairList;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.process.ProcessInputResult;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.utils.ClassUtils;
import io.promind.utils.JsonUtils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("procex_PublicService")
@Transactional
public class PROCEX_PublicService extends CockpitPublicServiceBase implements IPROCEX_PublicService, ICockpitPublicService {

	private final static long serialVersionUID = 1L;

	private final static Logger LOGGER = LoggerFactory.getLogger(PROCEX_PublicService.class);

	@Autowired
	private AppCache appCache;

	@Autowired
	private ClassManager classManager;

	@Autowired
	private BeanUtils beanUtils;

	@Autowired
	private BASE_CustomFieldsPublicService base_CustomFieldsPublicService;

	/**
	 * Repository of data containers whose dataset field holds a JSON CockpitDataContainerDump,
	 * searched by example on source key, source detail or target object id.
	 */
	@Autowired
	private BASE_DataContainerRepository bASE_DataContainerRepository;

	/**
	 * Monitoring tasks are loaded through getByIdSkipAclCheck, so the caller's access rights are
	 * not checked when a task is resolved.
	 */
	@Autowired
	private TASK_TaskRepository tASK_TaskRepository;
	@Autowired
	private TASK_TaskTypeRepository tASK_TaskTypeRepository;

	@Autowired
	private PROCEX_ExecutionStoreRepository pROCEX_ExecutionStoreRepository;

	/**
	 * Source of live execution-store variables, used when no stored dump exists and by
	 * dumpVariables.
	 */
	@Autowired
	private ICockpitProcessMgmtFacade bpmn_ProcessManagementService;

	@Autowired
	private BASEDATA_PublicService basedata_PublicService;

	@Override
	public Help getHelp() {
		return null;
	}

	@Override
	public void setObjectInstance(String procexCockpitId, String contextObject) {
		PROCEX_ExecutionStore executionStore = pROCEX_ExecutionStoreRepository.getById(procexCockpitId);
		if (executionStore != null) {
			if (StringUtils.isNotBlank(contextObject)
					&& !StringUtils.equalsIgnoreCase(contextObject, "null")) {
				// A JSON value is read as an ObjectRef and only its cockpit id is stored; any
				// other text is stored as given.
				if (JsonUtils.isJson(contextObject)) {
					ObjectRef fromJson = ObjectRefUtils.fromJson(contextObject);
					executionStore.setObjectInstance(fromJson.getCockpitId());
				} else if (StringUtils.isNotBlank(contextObject)) {
					executionStore.setObjectInstance(contextObject);
				}
				pROCEX_ExecutionStoreRepository.save(executionStore);
			}
		}
	}

	@Override
	public CockpitHttpResponse<ITASKTask> addRestrictedMonitoringTask(
			String className, String objIdInput, Object taskObj) {
		IBASE_Object svcInstance = classManager.getObjectById(className, objIdInput, true);
		if (svcInstance != null
				&& svcInstance instanceof IBASE_ObjectMLWithAttachmentsAndForm) {
			IBASE_ObjectMLWithAttachmentsAndForm instance = (IBASE_ObjectMLWithAttachmentsAndForm) svcInstance;

			if (taskObj != null && taskObj instanceof ITASKTask) {
				ITASKTask taskInstance = (ITASKTask) taskObj;

				TASK_Task task = tASK_TaskRepository.getByIdSkipAclCheck(taskInstance.getCockpitId());
				if (task != null) {
					instance.addProcexmontasks(task);
					LOGGER.info(
							"addRestrictedMonitoringTask: Added restricted monitoring task to {} instance {}",
							className, instance.getObjname());
					beanUtils.saveAndFlush(instance);
				}
			}
		}

		return null;
	}

	@Override
	public CockpitHttpResponse<ITASKTask> updateMonitoringTaskTo(
			String className, String objIdInput, Object taskObj) {
		// Delegates unchanged, so both names set the single default monitoring task.
		return updateDefaultMonitoringTaskTo(className, objIdInput, taskObj);
	}

	@Override
	public CockpitHttpResponse<ITASKTask> updateDefaultMonitoringTaskTo(
			String className, String objIdInput, Object taskObj) {
		IBASE_Object svcInstance = classManager.getObjectById(className, objIdInput, true);
		if (svcInstance != null
				&& svcInstance instanceof IBASE_ObjectMLWithAttachmentsAndForm) {
			IBASE_ObjectMLWithAttachmentsAndForm instance = (IBASE_ObjectMLWithAttachmentsAndForm) svcInstance;

			if (taskObj != null && taskObj instanceof ITASKTask) {
				ITASKTask taskInstance = (ITASKTask) taskObj;

				TASK_Task task = tASK_TaskRepository.getByIdSkipAclCheck(taskInstance.getCockpitId());
				if (task != null) {
					instance.setProcexmontask(task);
					LOGGER.info("updateDefaultMonitoringTaskTo: Assigned task to {} instance {}",
							className, instance.getObjname());
					beanUtils.saveAndFlush(instance);
				}
			}
		}

		return null;
	}

	@Override
	public CockpitHttpResponse<ITASKTask> updateRestrictedMonitoringTaskTo(
			String className, String objIdInput, Object taskObj) {
		IBASE_Object svcInstance = classManager.getObjectById(className, objIdInput, true);
		if (svcInstance != null
				&& svcInstance instanceof IBASE_ObjectMLWithAttachmentsAndForm) {
			IBASE_ObjectMLWithAttachmentsAndForm instance = (IBASE_ObjectMLWithAttachmentsAndForm) svcInstance;

			if (taskObj != null && taskObj instanceof ITASKTask) {
				ITASKTask taskInstance = (ITASKTask) taskObj;
				TASK_Task task = tASK_TaskRepository.getByIdSkipAclCheck(taskInstance.getCockpitId());
				if (task != null) {
					boolean updateMonitoringTaks = false;
					// This one list collects matches for both steps, so tasks found in the
					// assignee step are still in it when the role step removes its matches.
					List<ITASK_Task> currentSecondaryProcexMonTask = Lists.newArrayList();

					// The assignee step runs only when the new task has an assignment and the
					// object already has a task list. Assignments are compared by id, not by
					// object identity.
					if (task.getAssignedToAssignment() != null && instance.getProcexmontasks() != null) {
						IORGANIZATION_Assignment currentAssignee = task.getAssignedToAssignment();
						for (ITASK_Task procexMonTask : instance.getProcexmontasks()) {
							if (procexMonTask.getAssignedToAssignment() != null
									&& procexMonTask.getAssignedToAssignment().getId().equals(currentAssignee.getId())) {
								currentSecondaryProcexMonTask.add(procexMonTask);
							}
						}

						if (!currentSecondaryProcexMonTask.isEmpty()) {
							for (ITASK_Task currentSecondaryProcexMonT : currentSecondaryProcexMonTask) {
								instance.getProcexmontasks().remove(currentSecondaryProcexMonT);
								LOGGER.info("Removed {} from secondary monitoring tasks", currentSecondaryProcexMonT);
							}
						}
						LOGGER.info("Add {} to secondary monitoring tasks", task);
						// The new task is added even when nothing matched, so a first call on an
						// empty list still records it.
						instance.addProcexmontasks(task);
						updateMonitoringTaks = true;
					}

					// Without a candidate role only the changes of the assignee step above are
					// saved.
					if (!task.getCandidateProcessRoles().isEmpty()) {
                        if (instance.getProcexmontasks() != null) {
                            // Only the first candidate role is compared. A task holding that role
                            // among others still matches, because the check uses contains on the
                            // role list.
                            IPROCESS_Role taskRole = task.getCandidateProcessRoles().get(0);
                            for (ITASK_Task procexMonTask : instance.getProcexmontasks()) {
                                if (procexMonTask.getCandidateProcessRoles().contains(taskRole)) {
                                    // Example: the list holds A (assignee X) and B (role R), and
                                    // new task T is assigned X with role R. The assignee step
                                    // removes A and adds T, giving B and T. The role step then
                                    // collects A, B and T, removes them, and the final add leaves
                                    // only T.
                                    currentSecondaryProcexMonTask.add(procexMonTask);
                                }
                            }

                            if (!currentSecondaryProcexMonTask.isEmpty()) {
                                for (ITASK_Task currentSecondaryProcexMonT : currentSecondaryProcexMonTask) {
                                    instance.getProcexmontasks().remove(currentSecondaryProcexMonT);
                                    LOGGER.info("Removed {} from secondary monitoring tasks", currentSecondaryProcexMonT);
                                }
                            }
                            LOGGER.info("Add {} to secondary monitoring tasks", task);
                            instance.addProcexmontasks(task);
                            updateMonitoringTaks = true;
                        }

                        // With a candidate role the save happens here.
                        if (updateMonitoringTaks) {
                            LOGGER.debug("updateAlternativeMonitoringTaskTo: Assigned task to {} instance {}",
                                    className, instance.getObjname());
                            beanUtils.saveAndFlush(instance);
                        }
                    } else {
                        // The warning is logged even when the assignee step already replaced
                        // tasks; those changes are still saved just below.
                        LOGGER.warn("Alternative monitoring task not set, as process role is not assigned");
                        if (updateMonitoringTaks) {
                            beanUtils.saveAndFlush(instance);
                        }
                    }
				}
			}
		}


		return null;
	}

	@Override
	public CockpitHttpResponse<List<ITASKTask>> unresolvedTasksForProcex(
			String executionStoreId) {
		// USERTASK_DEFAULT is the external key of the task type used when the caller gives none.
		return unresolvedTasksForProcexByType(executionStoreId, "USERTASK_DEFAULT");
	}

	@Override
	public CockpitHttpResponse<List<ITASKTask>> unresolvedTasksForProcex(
			String executionStoreId, String externalKeyForTaskType) {
		return unresolvedTasksForProcexByType(executionStoreId, externalKeyForTaskType);
	}

	@Override
	public CockpitHttpResponse<List<ITASKTask>> unresolvedTasksForProcexByType(
			String executionStoreId, String externalKeyForTaskType) {

		CockpitHttpResponse<List<ITASKTask>> tasksByType = new CockpitHttpResponse<List<ITASKTask>>();

		List<ITASKTask> tasksForStoreFiltered = Lists.newArrayList();

		if (StringUtils.isNotBlank(executionStoreId)) {
			PROCEX_ExecutionStore executionStore = pROCEX_ExecutionStoreRepository.getByIdSkipAclCheck(executionStoreId);

			TASK_TaskType taskType = null;
			// A blank key falls back to the same default type as the one-argument overload.
			if (StringUtils.isBlank(externalKeyForTaskType)) {
				externalKeyForTaskType = "USERTASK_DEFAULT";
			}
			taskType = tASK_TaskTypeRepository.getByExternalKey(externalKeyForTaskType, AccessFor.FIND_INTERNAL);

			if (executionStore != null && taskType != null) {
				// Query by example: only the task type and process instance are set, so the lookup
				// matches tasks on both.
				TASK_Task example = new TASK_Task(false);
				example.setTasktype(taskType);
				example.setProcessinstance(executionStore);
				List<TASK_Task> tasksForStore = tASK_TaskRepository.find(
						example, AccessFor.FIND_INTERNAL);
				if (tasksForStore != null) {
					for (TASK_Task task : tasksForStore) {
						// Example: five tasks found, two OPEN, one INPROGRESS and two in other
						// groups give three returned tasks, logged as found 5, returned 3.
						if (STATE_statusgroup.OPEN
								.equals(task.getCurrentstategroup())
								|| STATE_statusgroup.INPROGRESS
								.equals(task.getCurrentstategroup())) {
							ITASKTask taskConverted = TASK_AdapterConverter.convertToAdapter(task, null);
							tasksForStoreFiltered.add(taskConverted);
						}
					}
				}
				LOGGER.info("unresolvedTasksForProcexByType for procex {} of type {}\n  - found {}, returned {}",
						executionStoreId, externalKeyForTaskType, tasksForStore != null ? tasksForStore.size() : 0,
						tasksForStoreFiltered.size());
				tasksByType.setResult(tasksForStoreFiltered);
			} else {
				if (taskType == null) {
					LOGGER.warn("Task type for {} not found", externalKeyForTaskType);
				}
				if (executionStore == null) {
					LOGGER.warn("Execution store {} not found (for task types: {})", executionStoreId, externalKeyForTaskType);
				}
			}
		}

		return tasksByType;
	}

	@Override
	public IBASE_DataContainer dumpVariables(String executionId, String forObjId) {
		// Both short overloads pass nulls for the missing names and data-source fields.
		return dumpVariables(executionId, forObjId, null, null);
	}

	@Override
	public IBASE_DataContainer dumpVariables(String executionId, String forObjId, String nameDE, String nameEN) {
		return dumpVariables(executionId, forObjId, nameDE, nameEN, null, null);
	}

	@Override
	public IBASE_DataContainer dumpVariables(String executionId, String forObjId, String nameDE, String nameEN,
											 String dataSourceKey, String dataSourceDetail) {

		IBASE_DataContainer container = null;

		Map<String, Object> executionStoreVariables = bpmn_ProcessManagementService.getExecutionStoreVariables(executionId);
		IBASE_Object targetObject = classManager.getObjectById(forObjId, true);

		if (targetObject != null && executionStoreVariables != null) {
			CockpitDataContainerDump dump = new CockpitDataContainerDump();

			dump.setData(executionStoreVariables);

			// Storage and naming of the container are left to dumpToContainer, which receives the
			// execution id, data source key and detail, target id and both names.
			container = basedata_PublicService.dumpToContainer(
					executionId, dataSourceKey, dataSourceDetail, forObjId, nameDE, nameEN, dump);
		}

		return container;
	}

	@Override
	public Map<String, String> getVariablesFromDumps(String dataSourceKey, String dataSourceDetail, boolean customOnly) {
		TreeMap<String, String> sorted = new TreeMap<>();
		Map<String, Integer> variablesMap = Maps.newHashMap();
		Map<String, String> variablesResult = Maps.newHashMap();

		BASE_DataContainer example = new BASE_DataContainer(false);
		example.setDataSourceKey(dataSourceKey);
		example.setDataSourceDetail(dataSourceDetail);

		List<BASE_DataContainer> dataContainers = bASE_DataContainerRepository.find(
				example, AccessFor.FIND_INTERNAL);

		Gson gson = GsonCockpit.createDefaultPrettyPrint();
		// Each dump's data is a map, so a name is counted at most once per dump. Example: three
		// dumps with amount in two of them give the label amount (found 2 times).
		for (BASE_DataContainer dataContainer : dataContainers) {
			CockpitDataContainerDump dataSet = gson.fromJson(
					dataContainer.getDataset(),
					CockpitDataContainerDump.class);

			// Dumps without a data map are skipped and add nothing to the counts.
			if (dataSet.getData() != null) {
				for (Map.Entry<String, Object> data : dataSet.getData().entrySet()) {
					Integer count = 1;
					if (variablesMap.containsKey(data.getKey())) {
						count = variablesMap.get(data.getKey());
						count = count + 1;
					}
					variablesMap.put(data.getKey(), count);
				}
			}
		}

		if (!variablesMap.isEmpty()) {
			for (Map.Entry<String, Integer> varMapEntry : variablesMap.entrySet()) {
				boolean addValue = true;

				// The filter matches by prefix, so a name such as currentUserName is dropped along
				// with currentUser and the other listed names.
				if (customOnly) {
					if (StringUtils.startsWithAny(varMapEntry.getKey(),
							"PROCESSENGINE", "clientDomain", "startedByOnBehalfOf",
							"processOwner", "currentUser", "startedBy")) {
						addValue = false;
					}
				}

				if (addValue) {
					variablesResult.put(varMapEntry.getKey(), varMapEntry.getKey() + " (found " + varMapEntry.getValue() + " times)");
				}

			}


			// order by key
			sorted.putAll(variablesResult);
		}

		// The TreeMap returns the names in natural String order, which puts upper-case names
		// before lower-case ones.
		return sorted;
	}

	@Override
	public Map<String, Object> getProcessVariablesForInstance(Object ref) {
		IBASE_Object refObject = null;

		Map<String, Object> variables = Maps.newHashMap();
		if (ref != null) {
			if (ref instanceof String) {
				refObject = classManager.getObject(ref.toString());
			} else if (ref instanceof IBASE_Object) {
				refObject = (IBASE_Object) ref;
			}

			if (refObject != null) {
				String cacheId = appCache.getCacheIdentifier(refObject);

				variables = appCache.getProcexVariablesCache().getIfPresent(cacheId);
				if (variables == null) {
					variables = Maps.newHashMap();
				}

				// An empty cached map counts as a miss, so objects without variables are looked up
				// again on every call.
				if (variables.isEmpty()) {

					// step 1: check from dump, otherwise ask the process engine
					BASE_DataContainer example = new BASE_DataContainer(false);
					example.setForObjId(refObject.getId());

					List<BASE_DataContainer> dataContainers = bASE_DataContainerRepository
							.find(example, AccessFor.FIND_INTERNAL);
					// Stored dumps take precedence over the engine. Dumps are merged in the order
					// the repository returns them, so when a name appears in two dumps the later
					// one overwrites the earlier.
					if (!dataContainers.isEmpty()) {
						Gson gson = GsonCockpit.createDefaultPrettyPrint();
						for (BASE_DataContainer dataContainer : dataContainers) {
							CockpitDataContainerDump dataSet = gson.fromJson(
									dataContainer.getDataset(),
									CockpitDataContainerDump.class);

							if (dataSet.getData() != null) {
								for (Map.Entry<String, Object> data : dataSet.getData().entrySet()) {
									variables.put(data.getKey(), data.getValue());
								}
							}
						}
					} else if (refObject instanceof ITASK_Task) {
						ITASK_Task procexmontask = (ITASK_Task) refObject;
						if (procexmontask != null) {
							variables = bpmn_ProcessManagementService.getExecutionStoreVariables(procexmontask.getProcessinstanceTmpId());
						}
					} else if (refObject instanceof IPROCEX_ExecutionStore) {
						IPROCEX_ExecutionStore executionstore = (IPROCEX_ExecutionStore) refObject;
						variables = bpmn_ProcessManagementService.getExecutionStoreVariables(executionstore.getId());
					} else if (refObject instanceof IBASE_ObjectMLWithAttachmentsAndForm) {
						IBASE_ObjectMLWithAttachmentsAndForm baseInstance = (IBASE_ObjectMLWithAttachmentsAndForm) refObject;
						// A form object reaches the engine through its default monitoring task;
						// without one the map stays empty.
						ITASK_Task procexmontask = baseInstance.getProcexmontask();

						if (procexmontask != null) {
							variables = bpmn_ProcessManagementService.getExecutionStoreVariables(procexmontask.getProcessinstanceTmpId());
						}
					}

					// Only non-empty maps are cached. The facade may return null, and that null is
					// passed back to the caller unchanged.
					if (variables != null && !variables.isEmpty()) {
						appCache.getProcexVariablesCache().put(cacheId, variables);
					}
				}
			} else {
				LOGGER.warn("No container found for ref {}", ref);
			}
		}

		return variables;
	}

	@Override
	public Object getVariableFromDump(String dataSourceKey, String dataSourceDetail, String variableName) {
		Object variableValue = null;

		if (StringUtils.isNotBlank(variableName)) {
			BASE_DataContainer example = new BASE_DataContainer(false);
			example.setDataSourceKey(dataSourceKey);
			example.setDataSourceDetail(dataSourceDetail);

			List<BASE_DataContainer> dataContainers =
					bASE_DataContainerRepository.find(example, AccessFor.FIND_INTERNAL);

			// The first container in the order set by sortByDate on objcreation that holds the
			// name wins, so this sort decides which dump answers when several contain it.
			ListUtils.sortByDate(dataContainers, "objcreation", false);

			Gson gson = GsonCockpit.createDefaultPrettyPrint();
			if (dataContainers != null && !dataContainers.isEmpty()) {
				for (BASE_DataContainer dataContainer : dataContainers) {
					CockpitDataContainerDump dataSet = gson.fromJson(
							dataContainer.getDataset(),
							CockpitDataContainerDump.class);

					if (dataSet.getData() != null && dataSet.getData().containsKey(variableName)) {
						variableValue = dataSet.getData().get(variableName);
						break;
					}
				}
			} else {
				LOGGER.warn("No data containers found for {} - {} - var: {}", dataSourceKey, dataSourceDetail, variableName);
			}
		} else {
			LOGGER.warn("Requested getVariableFromDump for {} - {} without variable",
					dataSourceKey, dataSourceDetail);
		}

		return variableValue;
	}

	@Override
	public Object getProcessVariableForInstance(Object ref, String variable) {
		Object value = null;

		Map<String, Object> variables = getProcessVariablesForInstance(ref);
		if (variables != null && variables.containsKey(variable)) {
			value = variables.get(variable);
		}

        return value;
	}

	@Override
	public Object getProcessVariableForInstanceCached(Object ref, String variableName) {
		return null;
	}

	@Override
	public ProcessInputResult getObjectData(Object keyValuePairObject) {
		ProcessInputResult result = new ProcessInputResult();

		if (keyValuePairObject != null) {
			// Objects resolved once are reused for later pairs in the same call, so several
			// attributes of one object trigger only one lookup.
			Map<String, IBASE_Object> objectCache = Maps.newHashMap();

			String keyValuePairJson = keyValuePairObject.toString();

			Object objectDataValue = null;

			if (JsonUtils.isList(keyValuePairJson)) {
				try {
					KeyValuePairList keyValuePairList =
							GsonCockpit.createDefault().fromJson(
									keyValuePairJson, KeyValuePairList.class);

					if (keyValuePairList != null) {
						for (KeyValuePair keyValuePair : keyValuePairList) {
							IBASE_Object instance = null;
							objectDataValue = null;
							String attrName = null;

							String targetVarName = keyValuePair.getKey();
							Object keyObj = keyValuePair.getValue();
							try {
							if (keyObj != null) {
								String key = keyObj.toString();
								// Values without an underscore are not resolved and end up as an
								// empty-string input.
								if (StringUtils.contains(key, "_")) {
									String[] keySplitted = key.split("_");
									// A value such as abc_ splits into one part, because
									// String.split drops trailing empty strings; it is logged and
									// stored as an empty string.
									if (keySplitted != null && keySplitted.length > 1) {
										String cockpitIdOrFullRef = keySplitted[0];

										if (objectCache.containsKey(cockpitIdOrFullRef)) {
											instance = objectCache.get(cockpitIdOrFullRef);
										} else {
											instance = classManager.getObject(cockpitIdOrFullRef, false);
											if (instance != null) {
												objectCache.put(cockpitIdOrFullRef, instance);
											}
										}

										if (instance != null) {
											if (key.contains("_cf_")) {
												// Custom-field names are taken after the last cf_,
												// so abc_cf_budget reads custom field budget of
												// object abc.
												attrName = StringUtils.substringAfterLast(key, "cf_");
												objectDataValue = base_CustomFieldsPublicService.getValue(instance, attrName);
												// System object-class values are replaced by their
												// id, because the object itself is not serialized to
												// JSON.
												if (objectDataValue instanceof ISYSTEM_ObjectClass) {
													LOGGER.warn(
															"getObjectData: Result for requested attr {} for key {} was of type {}. Will return ID instead as this object will not be serialized to JSON.",
															attrName, key, objectDataValue.getClass().getSimpleName());
													objectDataValue = ((ISYSTEM_ObjectClass) objectDataValue).getId();
												}
											} else {
												// The attribute name keeps any further underscores:
												// abc_due_date reads the getter for due_date on
												// object abc.
												attrName = StringUtils.substringAfter(key, cockpitIdOrFullRef + "_");
												objectDataValue = ClassUtils.invokeGetterMethod(instance, attrName);
												if (objectDataValue instanceof ISYSTEM_ObjectClass) {
													LOGGER.warn(
															"getObjectData: Result for requested attr {} for key {} was of type {}. Will return ID instead as this object will not be serialized to JSON.",
															attrName, key, objectDataValue.getClass().getSimpleName());
													objectDataValue = ((ISYSTEM_ObjectClass) objectDataValue).getId();
												}
											}
										} else {
											LOGGER.error("Object {} could not be found", cockpitIdOrFullRef);
										}
									} else {
										LOGGER.error("keyValuePair key does not contain a UUID at the beginning", keyValuePair.getKey());
									}
								}
							}
							} catch (Exception e) {
								LOGGER.error("Value {} for {} could not be read", keyObj, targetVarName, e);
								objectDataValue = null;
							}

							// Each pair with a non-null target name adds an input, with an empty
							// string standing in for a value that is missing, unresolved or
							// failed.
							if (targetVarName != null) {
								if (objectDataValue == null) {
									objectDataValue = "";
								}
								result.addProcessInput(targetVarName, objectDataValue);
							}
						}
					}
				} catch (Exception e) {
					// Parse errors end here, and only the raw input is logged.
					LOGGER.error("Input {} could not be converted to KeyValuePairList", keyValuePairJson);
				}
			}
		}

		return result;
	}

}
