/*
 * Sends job requests to remote workers and collects what they send back. request() stores a job
 * execution, picks a worker by capability or by the job's default worker key, and notifies it
 * through worker_Service; notifyWorker books a retry time and count when notification fails.
 * Workers report progress through start() and end(), which update either the adapter copy held in
 * appCache's job cache or the stored execution, and end() places the response payload in the
 * response cache. search() submits a request, polls that response cache briefly, flattens the JSON
 * into row maps, caches them per assignment, job and capability, and sets a final result state,
 * while getById() reads that row cache first. The remaining methods report which workers are
 * registered.
 */
package com.welvoza.apps.worker.service;

import com.welvoza.apps.notification.ICockpitNotificationProvider;
import com.welvoza.server.core.converter.module_1_1.worker.WORKER_AdapterConverter;
import com.welvoza.server.core.domain.module_1_1.worker.worker_job.WORKER_Job;
import com.welvoza.server.core.domain.module_1_1.worker.worker_jobexecution.WORKER_JobExecution;
import com.welvoza.server.core.domain.module_1_1.worker.worker_worker.WORKER_Worker;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.auditlog_loglevel.AUDITLOG_LogLevel;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_datasyncstatus.DTX_DataSyncStatus;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_worker.IWORKER_Worker;
import com.welvoza.server.core.repository.module_1_1.worker.worker_job.WORKER_JobRepository;
import com.welvoza.server.core.repository.module_1_1.worker.worker_jobexecution.WORKER_JobExecutionRepository;
import com.welvoza.server.core.repository.module_1_1.worker.worker_worker.WORKER_WorkerRepository;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.utils.ObjectRefUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.logging.LoggingQueue;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_datasyncstatus.DTXDataSyncStatus;
import io.promind.adapter.facade.domain.module_1_1.state.state_statusgroup.STATEstatusgroup;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_style.BASEStyle;
import io.promind.adapter.facade.domain.module_1_1.worker.worker_jobexecution.IWORKERJobExecution;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerMessage;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerRegistration;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerWithStatus;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.searchresult.CockpitResult;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitAdapterDataEntry;
import io.promind.communication.facade.data.CockpitGenericData;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.Severity;
import io.promind.logging.model.Status;
import io.promind.utils.DateUtils;
import io.promind.utils.JsonUtils;
import io.promind.utils.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("worker_PublicService")
@Transactional
public class WORKER_PublicService extends CockpitPublicServiceBase
		implements Serializable, ICockpitNotificationProvider, IContextHelp {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(WORKER_PublicService.class);

	@Autowired
	private AppCache appCache;

	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private LoggingQueue loggingQueue;

	@Autowired
	private WORKER_JobExecutionRepository wORKER_JobExecutionRepository;

	@Autowired
	private WORKER_JobRepository wORKER_JobRepository;

	@Autowired
	private WORKER_WorkerRepository wORKER_WorkerRepository;

	@Autowired
	private WORKER_Service worker_Service;

	@Autowired
	@Qualifier("dtx_PublicService")
	private CockpitPublicServiceBase dtx_PublicService;

	@Override
	public String getServicePrefix() {
		return "worker";
	}

	@Override
	public Help getHelp() {
		return null;
	}

	/**
	 * Returns an empty parameter container for callers to fill and pass to request(jobKey,
	 * capability, params).
	 */
	public CockpitGenericData createParams() {
		return new CockpitGenericData();
	}

	/**
	 * With no capability and no params, request() resolves the worker only from the job's default
	 * worker key and sends only the current user's entries.
	 */
	public CockpitHttpResponse<IWORKERJobExecution> request(String jobKey) {
		return request(jobKey, null, null);
	}

	public CockpitHttpResponse<IWORKERJobExecution> request(String jobKey, String capability) {
		return request(jobKey, capability, null);
	}

	/**
	 * Accepts a Map, whose entries are cast to String pairs unchecked, or a String parsed with
	 * StringUtils.convertStringToMap; a null or any other type adds no entries, and the request is
	 * still sent.
	 */
	@SuppressWarnings("unchecked")
	public CockpitHttpResponse<IWORKERJobExecution> requestWithMap(String jobKey, String capability,
			Object jobParamsObject) {
		CockpitGenericData paramsObject = new CockpitGenericData();
		if (jobParamsObject != null) {
			Map<String, String> jobParamsMap = Maps.newHashMap();
			if (jobParamsObject instanceof Map) {
				jobParamsMap = (Map<String, String>) jobParamsObject;
			} else if (jobParamsObject instanceof String) {
				jobParamsMap = StringUtils.convertStringToMap(jobParamsObject.toString());
			}
			// Each pair becomes one data entry, so a map {"q"="abc"} is sent as a single entry "q"
			// with value "abc".
			for (Map.Entry<String, String> jobParams : jobParamsMap.entrySet()) {
				paramsObject.addDataEntry(jobParams.getKey(), jobParams.getValue());
			}
		}
		return request(jobKey, capability, paramsObject);
	}

	/**
	 * Uses "result" as the node name, which also makes the rows eligible for the row cache that
	 * getById() reads.
	 */
	public List<Map<String, Object>> search(String jobKey, String capability, Object jobParamsObject) {
		return search(jobKey, capability, jobParamsObject, "result");
	}

	/**
	 * Blocks the calling thread until the worker's response arrives or polling gives up, and
	 * returns the flattened rows; an empty list means no usable data arrived. A blank
	 * resultListNodeName flattens each whole data entry and skips the row cache.
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> search(String jobKey, String capability, Object jobParamsObject,
			String resultListNodeName) {
		String jobExecutionId = null;
		List<Map<String, Object>> dataResult = Lists.newArrayList();

		// Keys with this prefix never create a job execution or contact a worker: after a fixed
		// 1200 ms pause only "DEVQUERY_20" yields rows, and any other key with the prefix returns
		// an empty list.
		if (StringUtils.startsWith(jobKey, "DEVQUERY_")) {
			try {
				Thread.sleep(1200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			switch (jobKey.toUpperCase()) {
			case "DEVQUERY_20":
				List<Object> dataEntry = Lists.newArrayList();
				// The loop bound is inclusive, so 21 rows are built, for i = 0 to 20.
				for (int i = 0; i <= 20; i++) {
					Map<String, Object> dataEntryEntry = Maps.newHashMap();
					// For i = 3 this gives "0003: " followed by 3 random letters or digits, and
					// for i = 12 "00012: " followed by 12, because "000" is simply concatenated
					// with i.
					dataEntryEntry.put("objname", "000" + i + ": " + RandomStringUtils.randomAlphanumeric(i));
					dataEntry.add(dataEntryEntry);
				}
				// The job key is passed as item type, but these rows carry no id key, so no
				// cockpitId is produced and each row keeps only its objname.
				processDataResponse(dataEntry, jobKey, dataResult);
				break;

			default:
				break;
			}
			return dataResult;
		} else {
			CockpitHttpResponse<IWORKERJobExecution> workerRequest = requestWithMap(jobKey, capability, jobParamsObject);
			if (workerRequest.isSuccess() && workerRequest.getResult() != null) {
				// The execution's cockpitId keys both appCache entries and the later state update;
				// if it is blank there is no polling, no state change and an empty list is
				// returned.
				jobExecutionId = workerRequest.getResult().getCockpitId();

				if (StringUtils.isNotBlank(jobExecutionId)) {
					// Caching the adapter copy lets start() and end() for this id update it in
					// memory, and end() then writes the payload into the response cache read
					// below.
					appCache.getRemoteJobExecutionJobCache().put(jobExecutionId, workerRequest.getResult());

					// now let us wait for the response data ...
					int checkCounter = 0;
					boolean checkAgain = false;
					// Each pass reads the response cache once; a miss sleeps 100 ms, and after 10
					// misses the 11th miss stops the loop, so the wait is about one second plus
					// call time.
					do {
						checkAgain = true;

						String workerJobResponseData = (String) appCache.getRemoteJobExecutionJobResponseCache()
								.getIfPresent(jobExecutionId);
						if (workerJobResponseData != null && !StringUtils.isBlank(workerJobResponseData)) {
							// invalidating cache again (to have consistent state)
							appCache.getRemoteJobExecutionJobCache().invalidate(jobExecutionId);
							// Once both entries are gone, later start() or end() calls for this id
							// take their repository branch instead of the cache branch.
							appCache.getRemoteJobExecutionJobResponseCache().invalidate(jobExecutionId);
							checkAgain = false;

							// check job execution for loglevel
							WORKER_JobExecution jobExecutionObject = wORKER_JobExecutionRepository
									.getByIdSkipAclCheck(jobExecutionId);
							if (jobExecutionObject != null && jobExecutionObject.getExecuteJob() != null
									&& AUDITLOG_LogLevel.DEBUG.equals(jobExecutionObject.getExecuteJob().getJobLogLevel())) {
								LOGGER.info("Received job result: \n\n{}", workerJobResponseData);
							}

							// check job execution response
							if (JsonUtils.isJson(workerJobResponseData)) {
								// now we reach the data to be transformed into a generic data object
								try {
									Gson gson = GsonCockpit.createDefault();

									CockpitGenericData responseData = gson.fromJson(workerJobResponseData,
											CockpitGenericData.class);
									if (responseData != null) {
										boolean resultNodeFound = false;
										if (responseData.getDataMap() != null
												&& responseData.getDataMap().getData() != null) {
											// The data map's item type prefixes every id in the
											// rows built below, so ids from different item types
											// cannot collide in cockpitId.
											String itemType = responseData.getDataMap().getItemType();
											for (CockpitAdapterDataEntry responseDataEntry : responseData.getDataMap()
													.getData()) {
												resultNodeFound = false;
												// With a node name, only the values under that key
												// are flattened: a list gives one row per element
												// and a map one row. For item type "Part" and an
												// entry {"result":[{"id":7}]} this yields a row with
												// cockpitId "Part::7".
												if (StringUtils.isNotBlank(resultListNodeName)) {
													for (Map.Entry<String, Object> dataEntry : responseDataEntry.entrySet()) {
														if (StringUtils.equals(dataEntry.getKey(), resultListNodeName)) {
															resultNodeFound = true;
															processDataResponse(dataEntry.getValue(), itemType, dataResult);
														}
													}
												} else {
													// Without a node name the entry itself is handed
													// over, and it becomes rows only if it is a List or
													// a Map.
													processDataResponse(responseDataEntry, itemType, dataResult);
												}
											}
										}

										if (!resultNodeFound) {
											LOGGER.warn("No result node with name {} found", resultListNodeName);
										}
									}
								} catch (Exception e) {
									// Parse or conversion errors are swallowed here, so rows added
									// before the failure are still returned and cached.
									LOGGER.error("Error when converting incoming JSON:\n", workerJobResponseData, e);
								}
							}
						} else {
							if (checkCounter < 10) {
								try {
									Thread.sleep(100);
									checkCounter++;
								} catch (InterruptedException e) {
									// Restores the interrupt flag for the caller and stops
									// waiting; the result stays empty.
									Thread.currentThread().interrupt();
									checkAgain = false;
								}
							} else {
								checkAgain = false;
								// Reached after the tenth 100 ms wait; the user gets an error
								// event and the list stays empty, which then leads to
								// FAILURE_CANCELLED below unless the stored state is already
								// SUCCESS.
								getCockpitEventLogging().addErrorForUser(null,
										"We did not receive a response from the data source. Please try again or contact the admin.",
										workerJobResponseData);
							}
						}
					} while (checkAgain);
				}
			}

			if (!dataResult.isEmpty() && StringUtils.isNotBlank(resultListNodeName)) {
				// we can cache the result for further requests that will just
				// be filtered for it!
				String cacheKey = userContext.getCurrentAssignmentId() + "_" + jobKey + "_" + capability;
				// The key joins assignment id, job key and capability with underscores, so
				// assignment "A1", job "JOBX" and a null capability give "A1_JOBX_null"; getById()
				// builds the same key to find these rows.
				appCache.getRemoteJobExecutionResultCache().put(cacheKey, dataResult);
			}

			// The stored execution, not the cached adapter copy, receives the final state, so a
			// later retry pass sees SUCCESS or FAILURE_CANCELLED rather than a retryable state.
			if (StringUtils.isNotBlank(jobExecutionId)) {
				WORKER_JobExecution jobExecutionObject = wORKER_JobExecutionRepository
						.getByIdSkipAclCheck(jobExecutionId);
				if (jobExecutionObject != null) {
					// update the overall result state to success or failed in
					// order to prevent retries
					if (dataResult.isEmpty()) {
						// if no result received from remote adapter - we do not
						// flag as SUCCESS in order to prevent from updating
						// with old data if wrong request parameters
						if (!DTX_DataSyncStatus.SUCCESS.equals(jobExecutionObject.getResultState())) {
							// Any state other than SUCCESS, including FAILURE_RETRY set by
							// notifyWorker, is replaced when no rows arrived.
							LOGGER.warn(
									"Job not successful - set the result state from {} to FAILURE_CANCELLED to prevent further retries",
									jobExecutionObject.getResultState());
							jobExecutionObject.setResultState(DTX_DataSyncStatus.FAILURE_CANCELLED);// prevent retry
						} else {
							// Reached only when the stored state already is SUCCESS, so the value
							// does not change.
							jobExecutionObject.setResultState(DTX_DataSyncStatus.SUCCESS);
						}
					} else {
						// if we have a result from remote - set to SUCCESS
						jobExecutionObject.setResultState(DTX_DataSyncStatus.SUCCESS);
					}
					// Flushing writes the new state to the database right away rather than at
					// transaction commit.
					wORKER_JobExecutionRepository.save(jobExecutionObject);
					wORKER_JobExecutionRepository.flush();
				}
			} else {
				LOGGER.warn("jobExecutionId was empty - we do not attempt to reset the job");
			}

			return dataResult;
		}
	}

	/**
	 * Adds one row per element for a List and one row for a Map; any other value adds nothing,
	 * while a list element that is not a map still adds an empty row, because
	 * processDataResponseEntry only fills maps.
	 */
	@SuppressWarnings("unchecked")
	private void processDataResponse(Object dataEntry, String itemType, List<Map<String, Object>> dataResult) {
		if (dataEntry instanceof List) {
			List<Object> iterationDataList = (List<Object>) dataEntry;
			for (Object iterationDataListEntry : iterationDataList) {
				Map<String, Object> instanceMap = processDataResponseEntry(iterationDataListEntry, itemType);
				dataResult.add(instanceMap);
			}
		} else if (dataEntry instanceof Map) {
			Map<String, Object> instanceMap = processDataResponseEntry(dataEntry, itemType);
			dataResult.add(instanceMap);
		}
	}

	/**
	 * Copies every non-null entry into a new map. An id key in any case also sets cockpitId and id
	 * to itemType::value, an objname key in any case is stored as a string under lower-case
	 * "objname", and other values that are neither Map nor List are joined with spaces into a
	 * fallback name. For {ID=5, Name=Box, size=3} and item type "Part" the row holds cockpitId
	 * "Part::5", id "Part::5", the three original keys, and objname made of "Box" and "3" in map
	 * iteration order.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> processDataResponseEntry(Object iterationDataListEntry, String itemType) {
		Map<String, Object> instanceMap = Maps.newHashMap();
		StringBuilder sb = new StringBuilder();
		if (iterationDataListEntry instanceof Map) {
			Map<String, Object> iterationDataListEntryData = (Map<String, Object>) iterationDataListEntry;
			for (Map.Entry<String, Object> iterationDataEntry : iterationDataListEntryData.entrySet()) {
				if (iterationDataEntry.getValue() != null) {
					if (StringUtils.equalsIgnoreCase(iterationDataEntry.getKey(), "id")) {
						instanceMap.put("cockpitId", itemType + "::" + iterationDataEntry.getValue().toString());
						instanceMap.put("id", itemType + "::" + iterationDataEntry.getValue().toString());
					} else if (StringUtils.equalsIgnoreCase(iterationDataEntry.getKey(), "objname")) {
						instanceMap.put("objname", iterationDataEntry.getValue().toString());
					} else if (!(iterationDataEntry.getValue() instanceof Map)
							&& !(iterationDataEntry.getValue() instanceof List)) {
						// we don't add complex types to the SB,because they may
						// not be formattable as a String. Usually type naming
						// and display names are not that useful from a usability
						// perspective.
						sb = StringUtils.addToSB(sb, iterationDataEntry.getValue().toString(), " ");
					}
					// adding all details - including id and objname!
					instanceMap.put(iterationDataEntry.getKey(), iterationDataEntry.getValue());
				}
			}

			// in case no objname was detected during processing, we
			// add the string from all elements concatenated
			if (!instanceMap.containsKey("objname")) {
				// With no scalar values the fallback name is the empty string, so every map row
				// ends up with an objname key.
				instanceMap.put("objname", sb.toString());
			}
		}
		return instanceMap;
	}

	public Map<String, Object> getById(String jobKey, String capability, Object id) {
		// A null node name means search() flattens whole data entries and never writes the row
		// cache.
		return getById(jobKey, capability, id, null, null);
	}

	public Map<String, Object> getById(String jobKey, String capability, Object id, Object jobParamsObject) {
		return getById(jobKey, capability, id, jobParamsObject, null);
	}

	/**
	 * Resolves the requested id to a cockpitId, returns the matching row from the row cache when
	 * search() stored one, and otherwise runs a fresh search and returns its first row; an empty
	 * map means nothing matched or the id was null.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getById(String jobKey, String capability, Object id, Object jobParamsObject,
			String resultListNodeName) {
		Map<String, Object> resultDataMap = Maps.newHashMap();

		String cockpitId = "";

		if (id == null) {
			// id empty - no objects will be found anyway
			// return empty map
			return resultDataMap;
		}

		// checking incoming ID
		if (id != null) {
			// A String id is used as is unless it is JSON, in which case it is read as an
			// ObjectRef and its cockpitId is taken.
			if (id instanceof String) {
				cockpitId = id.toString();
				if (JsonUtils.isJson(cockpitId)) {
					try {
						Gson gson = GsonCockpit.createDefault();
						ObjectRef cockpitIdRef = gson.fromJson(cockpitId, ObjectRef.class);
						cockpitId = cockpitIdRef.getCockpitId();
					} catch (Exception e) {
						// On a conversion error cockpitId keeps the raw JSON text, which then
						// matches no cached row.
						LOGGER.warn("Error converting id {} to ObjectRef", cockpitId, e);
					}
				}
			} else if (id instanceof Map) {
				// A Map id without a "cockpitId" key, or an id of any other type, leaves cockpitId
				// as "", which matches no cached row.
				Map<String, Object> idMap = (Map<String, Object>) id;
				if (idMap.containsKey("cockpitId")) {
					cockpitId = idMap.get("cockpitId").toString();
				}
			}
		}

		// Must stay identical to the key built in search(), or cached rows are never found here.
		String cacheKey = userContext.getCurrentAssignmentId() + "_" + jobKey + "_" + capability;

		// check cache first
		List<Map<String, Object>> jobResultData = (List<Map<String, Object>>) appCache.getRemoteJobExecutionResultCache()
				.getIfPresent(cacheKey);
		if (jobResultData != null) {
			for (Map<String, Object> jobResultDataEntry : jobResultData) {
				if (jobResultDataEntry.containsKey("cockpitId")) {
					String foundCockpitId = jobResultDataEntry.get("cockpitId").toString();
					// Comparison is exact and case-sensitive against the prefixed value, for
					// example "Part::7".
					if (StringUtils.equals(foundCockpitId, cockpitId)) {
						resultDataMap = jobResultDataEntry;
						break;
					}
				}
			}
			// cached result contains the match - return it
			if (!resultDataMap.isEmpty()) {
				return resultDataMap;
			}
		}

		// cache empty or no match in cache - now loading the data
		// dataResultId is the id of the syncobject
		// so we need to remove the item type prefix to get just the source system id
		Object jobParamsObjectDetail = jobParamsObject;
		if (jobParamsObjectDetail != null) {
			// The cached id carries the item type prefix, so only the part after "::" replaces the
			// literal text "dataResultId" in the params. For cockpitId "Part::7" and params
			// {"key":"dataResultId"} the request carries {"key":"7"}.
			String dataResultId = StringUtils.substringAfter(cockpitId, "::");
			// The params object is turned into its toString() form here, a Map included, so
			// requestWithMap receives a String and parses it with convertStringToMap.
			jobParamsObjectDetail = StringUtils.replace(jobParamsObjectDetail.toString(), "dataResultId",
					dataResultId);
		}

		// When resultListNodeName is set, this search also refreshes the row cache that the lookup
		// above reads.
		List<Map<String, Object>> searchResult = search(jobKey, capability, jobParamsObjectDetail, resultListNodeName);
		if (searchResult != null && !searchResult.isEmpty()) {
			if (searchResult.size() > 1) {
				LOGGER.warn("Results = {} for searchById {} with {} ({})", searchResult.size(), jobKey,
						jobParamsObject, resultListNodeName);
			}
			// Only the first row is returned even when more came back; that case is just logged.
			resultDataMap = searchResult.get(0);
		}

		return resultDataMap;
	}

	/**
	 * Reads the whole parameter container from JSON; a blank string sends empty params, and
	 * unparsable JSON returns FAILURE_CANCELLED without creating any job execution.
	 */
	public CockpitHttpResponse<IWORKERJobExecution> requestWithJSON(String jobKey, String capability,
			String jobParamsJson) {
		CockpitGenericData paramsObject = new CockpitGenericData();
		if (StringUtils.isNotBlank(jobParamsJson)) {
			try {
				Gson gson = GsonCockpit.createDefaultPrettyPrint();
				paramsObject = gson.fromJson(jobParamsJson, CockpitGenericData.class);
			} catch (Exception e) {
				LOGGER.error("JSON could not be converted: {}", jobParamsJson);
				CockpitHttpResponse<IWORKERJobExecution> failedResponse = new CockpitHttpResponse<IWORKERJobExecution>();
				failedResponse.setResponse("JSON could not be converted");
				failedResponse.setResult(null, Status.FAILURE_CANCELLED);
				return failedResponse;
			}
		}
		return request(jobKey, capability, paramsObject);
	}

	/**
	 * Creates and stores a job execution for the job with external key jobKey, and notifies the
	 * chosen worker if one was found. The response carries the converted execution with SUCCESS,
	 * or FAILURE_CANCELLED only when the job key is unknown.
	 */
	public CockpitHttpResponse<IWORKERJobExecution> request(String jobKey, String capability, CockpitGenericData jobParamsObject) {
		CockpitHttpResponse<IWORKERJobExecution> remoteOpResponse = new CockpitHttpResponse<IWORKERJobExecution>();

		ILogEntry logEntry = new LogEntry(null);
		logEntry.setTitle("Request for job key " + jobKey + " and capability " + capability);
		// The entry is handed to loggingQueue.logEvent before the child entries added further down
		// are attached to the same object.
		loggingQueue.logEvent(logEntry);

		String jobParams = null;

		if (jobParamsObject == null) {
			jobParamsObject = new CockpitGenericData();
		}

		// With a current user the params always gain the four c365_ entries, so they are never
		// empty and are always serialized.
		if (userContext.getCurrentUserObject() != null) {
			jobParamsObject.addDataEntry("c365_userId", userContext.getCurrentUserObject().getUsername());
			jobParamsObject.addDataEntry("c365_userName", userContext.getCurrentUserObject().getDisplayName());
			jobParamsObject.addDataEntry("c365_userSMS", userContext.getCurrentUserObject().getSmsnumber());
			jobParamsObject.addDataEntry("c365_userEMail", userContext.getCurrentUserObject().getEmailaddress());
		}

		// jobParams stays null when there are no entries, so the execution is stored without
		// parameters.
		if (jobParamsObject.getData() != null && !jobParamsObject.getData().isEmpty()) {
			// if we have one or more entry - we need to convert it to JSON
			Gson gson = GsonCockpit.createDefaultPrettyPrint();
			jobParams = gson.toJson(jobParamsObject);
		}

		WORKER_Job workerJob = wORKER_JobRepository.getByExternalKey(jobKey, AccessFor.FIND_INTERNAL);
		WORKER_Worker workerWorker = null;

		String workerExternalKey = null;

		// 1. try to get worker for capability requested
		if (StringUtils.isNotBlank(capability)) {
			// A capability is looked up as a worker external key and takes precedence over the
			// job's default worker.
			workerWorker = wORKER_WorkerRepository.getByExternalKey(capability, AccessFor.FIND_INTERNAL);
		}

		// 2. if no worker is specified - we fallback to default worker
		if (workerWorker == null && workerJob != null && StringUtils.isNotBlank(workerJob.getJobKeyWorker())) {
			// fallback to default worker
			workerWorker = wORKER_WorkerRepository.getByExternalKey(workerJob.getJobKeyWorker(), AccessFor.FIND_INTERNAL);
		}

		// An unknown job key fails before any execution is created, even if a worker was found.
		if (workerJob == null) {
			remoteOpResponse.setResponse("Job with external key " + jobKey + " not found");
			remoteOpResponse.setResult(null, Status.FAILURE_CANCELLED);
			logEntry.addChildEntry(Severity.WARN, "Worker request failed",
					"Job with external key " + jobKey + " not found");
			return remoteOpResponse;
		} else {
			// Neither the capability nor the job's default key resolved to a worker; the execution
			// is still created below, but marked COMPLETED and never sent to a worker.
			if (workerWorker == null) {
				workerExternalKey = workerJob.getJobKeyWorker();
				logEntry.addChildEntry(Severity.WARN, "Fallback as worker not found", "Fallback to default worker for job "
						+ workerJob.getJobKeyWorker() + " as capability " + capability + " was not found.");
			} else {
				workerExternalKey = workerWorker.getObjexternalkey();
			}

			WORKER_JobExecution remoteOperationRequest = wORKER_JobExecutionRepository.getNew();
			remoteOperationRequest.setExecuteJob(workerJob);
			remoteOperationRequest.setJobParams(jobParams);
			remoteOperationRequest.setExecuteOnWorker(workerWorker);
			remoteOperationRequest.setRequestedBy(userContext.getCurrentAssignment());

			if (workerWorker != null) {
				remoteOperationRequest.setCurrentstategroup(STATE_statusgroup.OPEN);
			} else {
				// Without a worker the request is closed at once, yet the response still reports
				// SUCCESS with the converted execution.
				remoteOperationRequest.setDescriptionMLString_de("No worker assigned - completing request");
				remoteOperationRequest.setCurrentstategroup(STATE_statusgroup.COMPLETED);
			}
			// Saved and flushed before notifyWorker, which puts this execution's id into the
			// worker message and may save it again with retry data.
			wORKER_JobExecutionRepository.save(remoteOperationRequest);
			wORKER_JobExecutionRepository.flush();

			String execOnToken = null;
			// An explicit capability is used directly as the message token; when none is given,
			// notifyWorker looks up a token from the worker's registrations.
			if (StringUtils.isNotBlank(capability)) {
				execOnToken = capability;
			}

			if (workerWorker != null) {
				notifyWorker(logEntry, remoteOperationRequest, workerWorker.getObjexternalkey(), execOnToken);
			}

			// remote operation shall not be cached - as we are just working on the
			// output on the server side. The worker will need to get the info freshly.

			IWORKERJobExecution remoteOperation = WORKER_AdapterConverter.convertToAdapter(remoteOperationRequest, null,
					"executeJob", false);
			remoteOpResponse.setResult(remoteOperation, Status.SUCCESS);
		}

		return remoteOpResponse;
	}

	/**
	 * Messages the worker about a saved execution and returns whether the send succeeded. A failed
	 * or impossible send is turned into retry data on the execution: FAILURE_RETRY with a due
	 * time, or FAILURE_CANCELLED once the retry limit is passed.
	 */
	private boolean notifyWorker(ILogEntry logEntry, WORKER_JobExecution remoteOperationRequest, String workerKey,
			String execOnToken) {
		boolean workerNotified = false;
		String domainCode = "";

		if (logEntry != null) {
			domainCode = logEntry.getDomainCode();
		}
		if (remoteOperationRequest != null && remoteOperationRequest.getSecclientdomain() != null) {
			// The execution's client domain, when present, overrides the log entry's domain code,
			// so the token lookup and the message use the execution's domain.
			domainCode = remoteOperationRequest.getSecclientdomain().getDomaincode();
		}

		// Without a token, the first registration found for the worker key in that domain supplies
		// it; with no registration no message is sent.
		if (StringUtils.isBlank(execOnToken) && StringUtils.isNotBlank(workerKey)) {
			List<CockpitWorkerRegistration> workersForCapability = worker_Service.getWorkersForCapability(domainCode,
					workerKey);
			if (workersForCapability != null && !workersForCapability.isEmpty()) {
				execOnToken = workersForCapability.get(0).getToken();
			}
		}

		if (StringUtils.isNotBlank(execOnToken)) {
			Map<String, Object> params = Maps.newHashMap();
			params.put("remoteOpId", remoteOperationRequest.getId());
			CockpitHttpResponse<CockpitWorkerMessage> messageResponse = worker_Service.sendMessage(domainCode, execOnToken,
					"remoteOperation", params);
			// Set before the send result is known; a failed send replaces this ten-minute mark in
			// the retry block below.
			remoteOperationRequest.setRetryAfter(DateUtils.addMinutes(DateUtils.now(), 10));
			wORKER_JobExecutionRepository.save(remoteOperationRequest);
			if (messageResponse.isSuccess()) {
				workerNotified = true;
				logEntry.addChildEntry(Severity.INFO, "Worker notified",
						"Worker " + workerKey + " notified about job " + remoteOperationRequest.getId());
			} else {
				logEntry.addChildEntry(Severity.WARN, "Worker notification failed", messageResponse.getStatusText());
			}
		} else {
			logEntry.addChildEntry(Severity.WARN, "Worker notification failed",
					"Worker could not be notified as execOnToken was empty");
		}

		// A missing count starts at 0, otherwise the stored count plus one. With the default limit
		// 5, a stored count of 5 gives 6, which cancels the execution and clears retryAfter, while
		// a stored count of 2 gives 3 and schedules FAILURE_RETRY after the job's
		// secondsBetweenRetries, or 120 seconds by default.
		if (!workerNotified) {
			// add retry
			int maxRetries = 5; // default
			if (remoteOperationRequest.getExecuteJob() != null
					&& remoteOperationRequest.getExecuteJob().getMaxRetries() != null) {
				maxRetries = remoteOperationRequest.getExecuteJob().getMaxRetries();
			}

			int retryCount = 0;
			if (remoteOperationRequest.getRetryCount() != null) {
				retryCount = remoteOperationRequest.getRetryCount() + 1;
			}

			if (retryCount > maxRetries) {
				remoteOperationRequest.setResultState(DTX_DataSyncStatus.FAILURE_CANCELLED); // Final state, no more
				// retries!
				remoteOperationRequest.setRetryAfter(null);
				remoteOperationRequest.setRetryCount(retryCount);
				remoteOperationRequest.setResponse("Will not retry as retryCount = " + retryCount
						+ " is higher than maxRetries = " + maxRetries);
			} else {
				int retryAfterSeconds = 120; // Default: 2 minutes between retries
				if (remoteOperationRequest.getExecuteJob() != null
						&& remoteOperationRequest.getExecuteJob().getSecondsBetweenRetries() != null) {
					retryAfterSeconds = remoteOperationRequest.getExecuteJob().getSecondsBetweenRetries();
				}

				remoteOperationRequest.setResultState(DTX_DataSyncStatus.FAILURE_RETRY);
				remoteOperationRequest.setRetryAfter(DateUtils.addSeconds(DateUtils.now(), retryAfterSeconds));
				remoteOperationRequest.setRetryCount(retryCount);

			}
			wORKER_JobExecutionRepository.save(remoteOperationRequest);
		}
		return workerNotified;
	}

	/**
	 * Re-sends the notification for a stored execution using its assigned worker and domain,
	 * always passing a null token so a registration is looked up again. The returned response
	 * never carries a result; workerId only appears in the log text, and a missing execution just
	 * produces a log entry without a message.
	 */
	public CockpitHttpResponse<IWORKERJobExecution> retry(String remoteOperationId, String workerId) {
		ILogEntry logEntry = new LogEntry(null);
		logEntry.setTitle("Retry " + remoteOperationId + " and capability " + workerId);

		CockpitHttpResponse<IWORKERJobExecution> remoteOpResponse = new CockpitHttpResponse<IWORKERJobExecution>();

		WORKER_JobExecution remoteOperationRequest = wORKER_JobExecutionRepository
				.getByIdSkipAclCheck(remoteOperationId);

		if (remoteOperationRequest != null) {
			// Assumes the execution has a worker and a client domain set.
			String workerKey = remoteOperationRequest.getExecuteOnWorker().getObjexternalkey();
			String domainCode = remoteOperationRequest.getSecclientdomain().getDomaincode();
			logEntry.setDomainCode(domainCode);
			boolean workerNotified = notifyWorker(logEntry, remoteOperationRequest, workerKey, null);
			if (workerNotified) {
				logEntry.setMessage("Worker " + workerId + " notified");
			} else {
				logEntry.setSeverity(Severity.WARN);
				logEntry.setMessage("Worker " + workerId + " not notified");
			}
		}
		loggingQueue.logEvent(logEntry);
		return remoteOpResponse;
	}

	/**
	 * Called when a worker takes up an execution: it is set OPEN on the named worker, the retry
	 * count is reset to 0 and retryAfter moves 10 minutes ahead. The cached adapter copy from
	 * search() is updated if present, otherwise the stored execution; if neither exists the
	 * response carries no result.
	 */
	public CockpitHttpResponse<IWORKERJobExecution> start(String remoteOperationId, String workerId) {
		CockpitHttpResponse<IWORKERJobExecution> remoteOpResponse = new CockpitHttpResponse<IWORKERJobExecution>();

		IWORKERJobExecution remoteOperationRequestFromCache = appCache
				.getRemoteJobExecutionJobCache().getIfPresent(remoteOperationId);
		if (remoteOperationRequestFromCache != null) {
			// remote operation is still in cache (one shard case, work is being
			// executed)
			remoteOperationRequestFromCache.setCurrentstategroup(STATEstatusgroup.valueOf(STATE_statusgroup.OPEN.name()));
			remoteOperationRequestFromCache
					.setExecuteOnWorkerRef(ObjectRefUtils.newRef(wORKER_WorkerRepository.getByExternalKey(workerId), true));
			remoteOperationRequestFromCache.setRetryCount(0);
			remoteOperationRequestFromCache.setRetryAfter(DateUtils.addMinutes(DateUtils.now(), 10));

			// Written back under the same id so search() and end() keep seeing the updated copy.
			appCache.getRemoteJobExecutionJobCache().put(remoteOperationId, remoteOperationRequestFromCache);

			remoteOpResponse.setResult(remoteOperationRequestFromCache, Status.SUCCESS);
		} else {
			// remote operation not in cache, loading object from database
			WORKER_JobExecution remoteOperationRequest = wORKER_JobExecutionRepository
					.getByIdSkipAclCheck(remoteOperationId);
			if (remoteOperationRequest != null) {
				remoteOperationRequest.setCurrentstategroup(STATE_statusgroup.OPEN);
				remoteOperationRequest.setExecuteOnWorker(wORKER_WorkerRepository.getByExternalKey(workerId));
				remoteOperationRequest.setRetryCount(0);
				remoteOperationRequest.setRetryAfter(DateUtils.addMinutes(DateUtils.now(), 10));
				wORKER_JobExecutionRepository.save(remoteOperationRequest);

				IWORKERJobExecution remoteOperation = WORKER_AdapterConverter.convertToAdapter(remoteOperationRequest, null,
						"executeJob", false);
				remoteOpResponse.setResult(remoteOperation, Status.SUCCESS);
			}
		}
		return remoteOpResponse;
	}

	/**
	 * Called when a worker finishes an execution with its state, sync status, exception reference
	 * and response payload. With the adapter copy still cached, only the cache is updated;
	 * otherwise the stored execution receives the same values and is saved.
	 */
	public CockpitHttpResponse<IWORKERJobExecution> end(String remoteOperationId, String workerId,
			STATE_statusgroup stateGroup, DTX_DataSyncStatus syncStatus, String exceptionReference, String response) {
		CockpitHttpResponse<IWORKERJobExecution> remoteOpResponse = new CockpitHttpResponse<IWORKERJobExecution>();

		IWORKERJobExecution remoteOperationRequestFromCache = appCache
				.getRemoteJobExecutionJobCache().getIfPresent(remoteOperationId);
		if (remoteOperationRequestFromCache != null) {
			// in case remote operation still in cache, we update cache object
			remoteOperationRequestFromCache.setCurrentstategroup(STATEstatusgroup.valueOf(stateGroup.name()));
			// Like the state group, the sync status is mapped by constant name between the two
			// enums.
			remoteOperationRequestFromCache.setResultState(DTXDataSyncStatus.valueOf(syncStatus.name()));
			// This entry is what the polling loop in search() is waiting for; the payload is kept
			// only in the cache on this branch.
			appCache.getRemoteJobExecutionJobResponseCache().put(remoteOperationId, response);
			remoteOperationRequestFromCache.setExceptionReference(exceptionReference);
			remoteOperationRequestFromCache.setRetryAfter(null);
			remoteOperationRequestFromCache
					.setExecuteByRef(ObjectRefUtils.newRef(userContext.getCurrentAssignment(), true));

			appCache.getRemoteJobExecutionJobCache().put(remoteOperationId, remoteOperationRequestFromCache);

			remoteOpResponse.setResult(remoteOperationRequestFromCache, Status.SUCCESS);
		} else {
			WORKER_JobExecution remoteOperationRequest = wORKER_JobExecutionRepository
					.getByIdSkipAclCheck(remoteOperationId);
			if (remoteOperationRequest != null) {
				// remote operation no longer in cache - we need to load it from
				// database to update the status!
				remoteOperationRequest
						.setExecuteOnWorker(wORKER_WorkerRepository.getByExternalKey(workerId, AccessFor.FIND_INTERNAL));
				remoteOperationRequest.setCurrentstategroup(stateGroup);
				remoteOperationRequest.setResultState(syncStatus);
				remoteOperationRequest.setResponse(response);
				remoteOperationRequest.setExceptionReference(exceptionReference);
				// Clearing retryAfter ends scheduled retries for this execution.
				remoteOperationRequest.setRetryAfter(null);
				remoteOperationRequest.setExecuteBy(userContext.getCurrentAssignment());

				wORKER_JobExecutionRepository.save(remoteOperationRequest);

				IWORKERJobExecution remoteOperation = WORKER_AdapterConverter.convertToAdapter(remoteOperationRequest, null,
						false);
				remoteOpResponse.setResult(remoteOperation, Status.SUCCESS);
			}
		}
		return remoteOpResponse;
	}

	/**
	 * Lists every stored worker styled DANGER, switching to SUCCESS and attaching the registration
	 * when one has a matching registerAsWorkerId, compared case-insensitively; the first match
	 * wins.
	 */
	public List<CockpitWorkerWithStatus> getWorkersWithStatus() {
		List<CockpitWorkerWithStatus> workersWithStatusList = Lists.newArrayList();
		List<CockpitWorkerRegistration> registeredWorkers = getRegisteredWorkers();
		for (IWORKER_Worker worker : wORKER_WorkerRepository.find(AccessFor.FIND_INTERNAL)) {
			CockpitWorkerWithStatus workerWithStatus = new CockpitWorkerWithStatus();
			workerWithStatus.setWorker(WORKER_AdapterConverter.convertToAdapter(worker, null));
			workerWithStatus.setStyle(BASEStyle.DANGER.name());
			for (CockpitWorkerRegistration registeredWorker : registeredWorkers) {
				if (StringUtils.equalsIgnoreCase(registeredWorker.getRegisterAsWorkerId(), worker.getObjexternalkey())) {
					workerWithStatus.setRegistration(registeredWorker);
					workerWithStatus.setStyle(BASEStyle.SUCCESS.name());
					break;
				}
			}
			workersWithStatusList.add(workerWithStatus);
		}

		return workersWithStatusList;
	}

	public List<CockpitWorkerRegistration> getRegisteredWorkers() {
		return worker_Service.getWorkersForCapability(null);
	}

	public List<CockpitWorkerRegistration> getRegisteredWorkers(String capability) {
		return worker_Service.getWorkersForCapability(capability);
	}

	/**
	 * Ignores all search and layout arguments and returns one result whose data holds one history
	 * entry per registered worker, titled with that worker's server hostname and styled "success".
	 */
	@Override
	public CockpitResult getResultGrouped(String groupByAttribute, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout) {
		CockpitResult result = new CockpitResult();

		result.setId("workers");
		result.setTitle("Registered Workers");
		result.setIcon("settings");

		List<CockpitWorkerRegistration> registeredWorkers = worker_Service.getWorkersForCapability(null);
		List<CockpitHistoryEntry> historyEntriesList = Lists.newArrayList();
		for (CockpitWorkerRegistration worker : registeredWorkers) {
			CockpitHistoryEntry workerEntry = new CockpitHistoryEntry();
			workerEntry.setTitle(worker.getRegisterFromServerHostname());
			workerEntry.setStyle("success");
			historyEntriesList.add(workerEntry);
		}

		List<Object> resultData = Lists.newArrayList();
		resultData.addAll(historyEntriesList);
		result.setData(resultData);
		return result;
	}
}
