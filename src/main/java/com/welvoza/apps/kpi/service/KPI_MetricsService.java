/*
 * Computes KPI metric values per scorecard and stores them as result entries. calculateAll builds
 * a list of requests, or takes it from a cache keyed by client domain code that expires three
 * minutes after writing. Each request pairs a goal, a scorecard, a metric assignment and an
 * optional instance. For each request the objects are reloaded and calculateMetric evaluates the
 * assignment's calculation expression, reads back the calculation entry and fires matching
 * threshold change actions. Every storeValue and storeValues overload ends in the ten-argument
 * storeValue, which resolves the scorecard by external key, maps an optional key suffix, then
 * reuses or creates a result entry and writes the value, formatted texts and fact custom fields.
 */
package com.welvoza.apps.kpi.service;

import com.welvoza.apps.balancedscorecard.service.IBSC_BscService;
import com.welvoza.apps.kpi.model.KPICalculationRequest;
import com.welvoza.server.core.domain.module_1_1.bsc.bsc_scorecard.BSC_Scorecard;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.fico.costing.costing_costunit.COSTING_CostUnit;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntry;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_goal.KPI_Goal;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metric.KPI_Metric;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignmentkeysuffix.KPI_MetricAssignmentKeySuffix;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.system.base.base_customfield.BASE_CustomField;
import com.welvoza.server.core.domain.module_3_1.services.service_container.SERVICE_Container;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.facade.domain.module_1_1.fico.costing.costing_costunit.ICOSTING_CostUnit;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_calculationresultentry.IKPI_CalculationResultEntry;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_calculationresultentrytype.KPI_CalculationResultEntryType;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricvalchngaction.IKPI_MetricValChngAction;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_processdescription.IPROCESS_ProcessDescription;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfield.IBASE_CustomField;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_container.ISERVICE_Container;
import com.welvoza.server.core.facade.kpi.IKPI_MetricsService;
import com.welvoza.server.core.repository.module_1_1.bsc.bsc_scorecard.BSC_ScorecardRepository;
import com.welvoza.server.core.repository.module_1_1.fico.costing.costing_costunit.COSTING_CostUnitRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_calculationresultentry.KPI_CalculationResultEntryRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_goal.KPI_GoalRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.kpi.kpi_metricassignmentkeysuffix.KPI_MetricAssignmentKeySuffixRepository;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfield.BASE_CustomFieldRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_container.SERVICE_ContainerRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.expr.CockpitPublicServiceBase;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;
import com.welvoza.server.core.service.kpi.KPI_UtilsService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.StopWatchUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.context.LocalContextService;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.base.Stopwatch;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.BASECustomFieldImpl;
import io.promind.adapter.facade.domain.module_1_1.system.base.base_customfield.IBASECustomField;
import io.promind.adapter.facade.gson.GsonCockpit;
import io.promind.adapter.facade.model.apps.kpiapp.KPICalculation;
import io.promind.adapter.facade.model.apps.kpiapp.KPIMetricCalculationDetails;
import io.promind.adapter.facade.model.apps.kpiapp.KPIThresholdHistoryEntry;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.ILogEntry;
import io.promind.utils.ClassUtils;
import io.promind.utils.DateUtils;
import io.promind.utils.NumberUtils;
import io.promind.utils.StringUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("kpi_MetricsService")
@Transactional
public class KPI_MetricsService extends CockpitPublicServiceBase implements IKPI_MetricsService, Serializable {

	private static final long serialVersionUID = 1L;

	private static Logger LOGGER = LoggerFactory.getLogger(KPI_MetricsService.class);
	
	/**
	 * Cleared after every request in calculateAll, so entities loaded for one request are detached
	 * before the next request runs.
	 */
	@PersistenceContext(unitName = "cockpit365-PU")
	private EntityManager entityManager;
	
	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private LocalContextService localContextService;
	
	@Autowired
	private KPI_UtilsService kpi_UtilsService;
	
	@Autowired
	private KPI_GoalRepository kPI_GoalRepository;

	@Autowired
	private KPI_MetricAssignmentRepository kPI_MetricAssignmentRepository;

	@Autowired
	private KPI_CalculationResultEntryRepository kPI_CalculationResultEntryRepository;

	@Autowired
	private KPI_MetricAssignmentKeySuffixRepository kPI_MetricAssignmentKeySuffixRepository;

	@Autowired
	private BSC_ScorecardRepository bSC_ScorecardRepository;

	@Autowired
	private BASE_CustomFieldRepository bASE_CustomFieldRepository;

	@Autowired
	private BASE_CustomFieldsService base_CustomFieldsService;

	@Autowired
	private IBSC_BscService bsc_BscService;

	@Autowired
	private PROCESS_ProcessDescriptionRepository pROCESS_ProcessDescriptionRepository;

	@Autowired
	private SERVICE_ContainerRepository sERVICE_ContainerRepository;

	@Autowired
	private COSTING_CostUnitRepository cOSTING_CostUnitRepository;

	@Autowired
	private ExpressionEvaluationService expressionService;

	@Autowired
	private ClassManager classManager;
	
	/**
	 * Holds the custom field id cache that storeValue reads and fills, keyed per client domain and
	 * fact name.
	 */
	@Autowired
	private AppCache appCache;

	/**
	 * Lists of calculation requests per client domain code, created lazily by
	 * getCalculationRequestCache; an entry expires three minutes after it is written.
	 */
	private Cache<String, List<KPICalculationRequest>> calculationRequestCache;

	@Override
	public Help getHelp() {
		return null;
	}

	@Override
	public DTX_ContentProviderContext getContext() {
		// storeValue uses the external key of this local domain context when it defines fact
		// custom fields and looks them up.
		return localContextService.getContext(DTX_Type.C365LOCALDOMAIN, "LOCALDOMAIN", "Local Fact Context",
				"Local Fact Context");
	}

	/**
	 * Crosses every scorecard of each goal, read with internal access, with every related metric
	 * assignment of that goal. Without an entity filter on the scorecard each pair yields one
	 * request without instance, so a goal with 2 scorecards and 3 assignments gives 6 requests.
	 * With a filter the pair yields one request per matching entity, and none when no listed
	 * entity name is recognised.
	 */
	@Transactional(readOnly = true)
	private List<KPICalculationRequest> getCalculationRequests(ILogEntry logEntry) {
		// collect calculations 
		Stopwatch sw = StopWatchUtils.start();
		List<KPICalculationRequest> calculationRequests = Lists.newArrayList();
		// Each entity type is loaded at most once per call, on first need, and that list is then
		// shared by every goal, scorecard and assignment.
		List<PROCESS_ProcessDescription> allProcessDescriptions = null;
		List<SERVICE_Container> allServiceContainers = null;
		List<COSTING_CostUnit> allCostUnits = null;

		List<KPI_Goal> goals = kPI_GoalRepository.find(AccessFor.FIND_INTERNAL);
		for (KPI_Goal goal : goals) {

			// Called for its effect on the user context; the return value is not used.
			userContext.getUserContextUtilExtFromObject(goal);

			// Every scorecard of the goal is crossed with every metric assignment of the goal.
			// Each pair becomes queued requests, with or without an instance.
			for (BSC_Scorecard scorecard : goal.getScorecards()) {

				for (KPI_MetricAssignment metricAssignment : goal.getRelatedMetricAssignments()) {
					// get all entities from scorecard to perform calculation for
					// scorecard is filtered for entries to be calculated:
					if (StringUtils.isNotBlank(scorecard.getForEntities())) {

						// Entity names are compared case-insensitively against three fixed type
						// names; any other name leaves entitiesFound null and adds no request.
						List<String> entitiesList = StringUtils.getSplittedList(scorecard.getForEntities());
						for (String entity : entitiesList) {

							List<?> entitiesFound = null;

							if (StringUtils.equalsIgnoreCase(entity, "module_1_1-process-process_processdescription")) {
								if (allProcessDescriptions == null) {
									allProcessDescriptions = pROCESS_ProcessDescriptionRepository
											.find(AccessFor.FIND_INTERNAL);
								}
								entitiesFound = allProcessDescriptions;
								
							} else if (StringUtils.equalsIgnoreCase(entity, "module_3_1-services-service_container")) {
								if (allServiceContainers == null) {
									allServiceContainers = sERVICE_ContainerRepository.find(AccessFor.FIND_INTERNAL);
								}
								entitiesFound = allServiceContainers;
								
							} else if (StringUtils.equalsIgnoreCase(entity,"module_1_1-fico-costing-costing_costunit")) {
								if(allCostUnits == null) {
									allCostUnits = cOSTING_CostUnitRepository.find(AccessFor.FIND_INTERNAL);
								}
								entitiesFound = allCostUnits;
								
							}
							
							if (entitiesFound != null) {
								for (Object entityFound : entitiesFound) {
									// A fresh request per entity; it is kept only if an instance
									// id gets set below.
									KPICalculationRequest request = new KPICalculationRequest();
									request.setGoalId(goal.getId());
									request.setBscId(scorecard.getId());
									request.setMetricAssignmentId(metricAssignment.getId());
									
									if (entityFound != null && entityFound instanceof IBASE_Object) {
										if (entityFound instanceof IPROCESS_ProcessDescription) {
											// check if scorecard is part of processscorecards
											IPROCESS_ProcessDescription processDescription = (IPROCESS_ProcessDescription) entityFound;
											// A process description counts only when its process
											// scorecards include this scorecard; otherwise no
											// instance id is set and the request is dropped at the
											// isNotBlank check. Service containers follow the same
											// rule with their container scorecards.
											if (processDescription.getProcessscorecards().contains(scorecard)) {
												request.setInstanceId(processDescription.getId());
											}
										} else if (entityFound instanceof ISERVICE_Container) {
											// check if scorecard is part of containerscorecards
											ISERVICE_Container serviceContainer = (ISERVICE_Container) entityFound;
											if (serviceContainer.getContainerScorecards().contains(scorecard)) {
												request.setInstanceId(serviceContainer.getId());
											}
										} else if (entityFound instanceof ICOSTING_CostUnit) {
											// cost units are always used
											ICOSTING_CostUnit costUnit = (ICOSTING_CostUnit) entityFound;
											request.setInstanceId(costUnit.getId());
										}  
									}

									// Entities of other types, or whose scorecard lists lack this
									// scorecard, leave a blank instance id and are discarded here,
									// so a filtered scorecard never yields a request without
									// instance.
									if (StringUtils.isNotBlank(request.getInstanceId())) {
										calculationRequests.add(request);
									}
								}
							}
						}
						
					} else {
						// no entity filter -> queue a request without instance
						KPICalculationRequest request = new KPICalculationRequest();
						request.setGoalId(goal.getId());
						request.setBscId(scorecard.getId());
						request.setMetricAssignmentId(metricAssignment.getId());
						calculationRequests.add(request);

					}
				}

			}
		}

		// StopWatchUtils.check receives the threshold argument 50 and reports how long building
		// the list took.
		StopWatchUtils.check(sw, LOGGER, "Get", 50, "Fetching calculation requests");

		return calculationRequests;
	}

	@Override
	public CockpitHttpResponse<String> calculateAll(ILogEntry logEntry) {

		// Returned as created; nothing below puts content into it.
		CockpitHttpResponse<String> response = new CockpitHttpResponse<String>();

		// The client domain code is the cache key, so each domain keeps its own request list.
		String currentClientDomainId = userContext.getClientDomainCode();

		// calculate all requests
		List<KPICalculationRequest> calculationRequests = getCalculationRequestCache().getIfPresent(currentClientDomainId);
		// On a miss the list is rebuilt and cached. A cached list is reused until it expires, so
		// changes to goals, scorecards or entities made meanwhile are not seen.
		if (calculationRequests == null) {
			calculationRequests = getCalculationRequests(logEntry);

			// add to calculation request to cache
			getCalculationRequestCache().put(currentClientDomainId, calculationRequests);
		}

		// Requests hold only ids, so scorecard, goal and assignment are reloaded for each request.
		// This is needed because the clear at the end of each iteration detaches everything loaded
		// before it.
		for (KPICalculationRequest calcRequest : calculationRequests) {

			// gather relevant objects
			BSC_Scorecard scorecard = bSC_ScorecardRepository.getById(calcRequest.getBscId());
			KPI_Goal goal = kPI_GoalRepository.getById(calcRequest.getGoalId());
			KPI_MetricAssignment metricAssignment = kPI_MetricAssignmentRepository
					.getById(calcRequest.getMetricAssignmentId());

			boolean withoutInstance = StringUtils.isBlank(calcRequest.getInstanceId());
			// classManager.getObjectById is only called when the request carries an instance id.
			IBASE_Object instance = withoutInstance ? null : classManager.getObjectById(calcRequest.getInstanceId(), false);
			// An instance deleted since the requests were cached resolves to null and is skipped.
			// Requests without instance are calculated for the scorecard itself. Flush and clear still run.
			if (instance != null || withoutInstance) {
				calculateMetric(logEntry, scorecard, goal, metricAssignment, instance);
			}
			
			// Flushing writes this request's changes, including the saved assignment and result
			// entries. Clearing then empties the persistence context, so it does not keep the
			// entities of all earlier requests.
			entityManager.flush();
			entityManager.clear();
		}

		return response;
	}

	/**
	 * Runs one metric calculation for a scorecard and an optional instance. Nothing happens when
	 * the assignment is null or its calculation expression is blank. A null scorecard only logs a
	 * warning. The run is also skipped when the metric or its calculation interval is null, since
	 * calculateNow then stays false.
	 */
	@Override
	public void calculateMetric(ILogEntry logEntry, BSC_Scorecard scorecard, KPI_Goal goal,
			KPI_MetricAssignment metricAssignment, IBASE_Object forInstance) {

		// prepare event parameters for expression evaluation
		Map<String, Object> eventParams = Maps.newHashMap();

		// Started before the checks, so the slow-run log below counts the time from entering the
		// method.
		Stopwatch sw = Stopwatch.createStarted();
		if (metricAssignment != null && StringUtils.isNotBlank(metricAssignment.getMetricCalculation())) {

			if (scorecard != null) {

				// check for latest calculation to decide whether to perform
				// calculation
				Date latestCalculation = DateUtils.getMidnightPM(DateUtils.now());

				// latestCalculation defaults to the value DateUtils.getMidnightPM gives for now
				// and is saved as the next-calculation mark after a run. calculateNow stays false
				// unless the switch below sets it.
				boolean calculateNow = false;

				// get next calculation date
				if (metricAssignment.getMetric() != null
						&& metricAssignment.getMetric().getCalculationInterval() != null) {
					// REALTIME always calculates and stores now as the mark. Every other interval
					// calculates when no mark is stored or when now is not before the stored mark.
					// So a mark written by an earlier run blocks further runs until now reaches
					// it.
					switch (metricAssignment.getMetric().getCalculationInterval()) {
					case REALTIME:
						latestCalculation = DateUtils.now();
						calculateNow = true;
						break;
					default:
						if (metricAssignment.getMetricCalculationAfter() != null) {
							if (DateUtils.isBeforeDate(DateUtils.now(), metricAssignment.getMetricCalculationAfter())) {
								calculateNow = false;
							} else {
								calculateNow = true;
							}
						} else {
							calculateNow = true;
						}
						break;
					}
				}

				// only if next calculation is reached, calculate a new entry
				if (calculateNow) {

					KPI_Metric metric = null;
					String metricKey = null;
					if (metricAssignment != null) {
						metric = metricAssignment.getMetric();
						if (metric != null) {
							metricKey = metric.getObjexternalkey();
						}
					}
					// These keys form the parameter set that the calculation expression, and later
					// the change action expressions, receive.
					eventParams.put("logEntry", logEntry);

					eventParams.put("metric", metric);
					eventParams.put("metricKey", metricKey);

					eventParams.put("metricAssignment", metricAssignment);
					eventParams.put("metricAssignmentKey", metricAssignment.getObjexternalkey());

					eventParams.put("scorecard", scorecard);
					eventParams.put("scorecardKey", scorecard.getObjexternalkey());

					eventParams.put("goal", goal);
					eventParams.put("goalKey", goal.getObjexternalkey());

					String forInstanceId = null;
					if (forInstance != null) {
						forInstanceId = forInstance.getId();
					}

					eventParams.put("source", forInstance);
					eventParams.put("sourceId", forInstanceId);
					// Built by plain string concatenation, so a call without instance starts with
					// null, e.g. null::A1::S1 for assignment id A1 and scorecard id S1.
					eventParams.put("uniqueIdentifier",
							forInstanceId + "::" + metricAssignment.getId() + "::" + scorecard.getId());

					// Calculation
					expressionService.evaluate(metricAssignment, "metricCalculation", false, eventParams);

					// An evaluation result containing $kpi is only logged as a warning; the
					// calculation continues.
					if (StringUtils.contains(metricAssignment.getMetricCalculationEvalResult(), "$kpi")) {
						LOGGER.warn("Expression resulted with warnings:\n {}",
								metricAssignment.getMetricCalculationEvalResult());
					}

					Date today = DateUtils.now();
					// Reads the calculation entry dated today for this goal, assignment, instance
					// id and scorecard; its threshold change drives the actions run next.
					KPIMetricCalculationDetails kpiResult = bsc_BscService.getCalculationEntry(null, goal, metricAssignment,
							forInstanceId, null, scorecard, today, null, false);

					// check for metric threshold change action
					performValueChangeAction(kpiResult, scorecard, eventParams);
					
					
					// Only runs slower than one second are logged, with the domain code, or
					// unknown when no current client domain is set.
					if(sw.elapsed(TimeUnit.MILLISECONDS) > 1000) {
						String domainCode = "unknown";
						if(userContext.getCurrentClientDomain() != null) {
							domainCode = userContext.getCurrentClientDomain().getDomaincode();
						}
						LOGGER.info("{}: Metric calculation for {} took {} ms", domainCode, metricAssignment.getSubjectMLString(), sw.elapsed(TimeUnit.MILLISECONDS));
					}
					
					// store new calculation date for metric entry (KPI_MetricAssignment), it will be automatically
					// taken from object during next calculation run
					metricAssignment.setMetricCalculationAfter(latestCalculation);
					// Saving the new mark makes later calls for a non-realtime interval skip until
					// now reaches the mark.
					kPI_MetricAssignmentRepository.save(metricAssignment);
				}

			} else {
				LOGGER.warn("Scorecard is empty");
			}
		}
	}

	/**
	 * Perform any action which is configured for a value change within a scorecard
	 */
	private void performValueChangeAction(KPIMetricCalculationDetails result, IBSC_Scorecard scorecard, Map<String, Object> eventParams) {

		// Runs only when the scorecard has change actions and the calculation reports a threshold
		// change; otherwise it returns without touching eventParams.
		if (!scorecard.getMetricValueChangeActions().isEmpty()) {
			KPIThresholdHistoryEntry thresholdChangedEntry = result.getThresholdChangedEntry();
			if (thresholdChangedEntry != null) {

				List<? extends IKPI_MetricValChngAction> metricValueActions = scorecard.getMetricValueChangeActions();
				// Actions run in the order ListUtils.sortByNumnber gives on sortOrder. The order
				// matters because a stopping action ends the run for all actions after it.
				ListUtils.sortByNumnber(metricValueActions, "sortOrder");

				// execute change actions (if value changed)
				boolean fromMatches = false;
				String fromName = "none";
				
				boolean toMatches = false;
				String toName = "none";
				
				for (IKPI_MetricValChngAction metricValueAction : metricValueActions) {

					// Flags and names are reset for each action, so a match never carries over
					// from the previous action.
					fromMatches = false;
					fromName = "none";
					
					toMatches = false;
					toName = "none";

					// check from threshold
					if (metricValueAction.getFromThreshold() != null) {
						// An action without from threshold matches any from state. One with a from
						// threshold matches only when its id equals the cockpit id of the changed
						// entry's from threshold, and never when that entry has none.
						if (thresholdChangedEntry.getFromThreshold() != null) {
							if (StringUtils.equals(metricValueAction.getFromThresholdId(), thresholdChangedEntry
									.getFromThreshold().getCockpitId())) {
								fromMatches = true;
								fromName = metricValueAction.getFromThreshold().getObjname();
							}
						}
					} else {
						fromMatches = true;
					}

					// check to threshold
					if (metricValueAction.getToThreshold() != null) {
						// The to side follows the same rule, and both sides must match. For
						// example, an action with only a to threshold fires for any change that
						// ends in that threshold.
						if (thresholdChangedEntry.getToThreshold() != null) {
							if (StringUtils.equals(metricValueAction.getToThresholdId(), thresholdChangedEntry
									.getToThreshold().getCockpitId())) {
								toMatches = true;
								toName = metricValueAction.getToThreshold().getObjname();
							}
						}
					} else {
						toMatches = true;
					}
					
					if (fromMatches && toMatches) {
						// only load source if there is a matching action
						String sourceName = "none";
						// source is the instance that calculateMetric put into eventParams. It
						// only serves the log line and falls back to none.
						Object source = eventParams.get("source");
						if (source != null && source instanceof IBASE_Object) {
							IBASE_Object sourceInstance = (IBASE_Object) source;
							sourceName = sourceInstance.getObjname() + " [" + source.getClass().getSimpleName() + "]";
						}
						
						LOGGER.info("{}: Threshold changed from {} to {}: Action {}", sourceName, fromName, toName, metricValueAction.getObjname());
						
						// The shared map gains result before the action's eval expression runs,
						// and keeps it for the following actions.
						eventParams.put("result", result);
						expressionService.evaluate(metricValueAction, "eval", false, eventParams);

						// check if processing needs to be stopped
						if (Boolean.TRUE.equals(metricValueAction.getStopProcessing())) {
							// A TRUE stopProcessing ends the loop after this matching action; null
							// or FALSE moves on to the next action.
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public KPI_CalculationResultEntry storeValue(ILogEntry logEntry, 
			KPI_MetricAssignment metricAssignment, 
			BSC_Scorecard scorecard,
			Object value) {
		// Delegates with null instance id and null key suffix.
		return storeValue(logEntry, metricAssignment, scorecard, null, null, value);
	}

	@Override
	public KPI_CalculationResultEntry storeValue(ILogEntry logEntry, KPI_MetricAssignment metricAssignment, 
			BSC_Scorecard scorecard, String forObjectId, String metricAssignmentKeySuffix, Object value) {

		// Only the scorecard's external key is passed on, and the ten-argument storeValue reloads
		// the scorecard by it. The instance id is passed through, with no key suffix, an actual
		// entry and no facts.
		Date today = DateUtils.now();
		String scorecardKey = scorecard != null ? scorecard.getObjexternalkey() : null;
		return storeValue(logEntry, metricAssignment, forObjectId, null, scorecardKey, today, value, null, false, null);
	}

	
	@Override
	public void storeValues(ILogEntry logEntry, KPI_MetricAssignment metricAssignment, BSC_Scorecard scorecard,
			Map<String, Number> values) {

		// The list holds the scorecard's id and serves as the full list; with the null fallback
		// value the fallback pass in the main storeValues does nothing.
		List<String> allScorecards = Lists.newArrayList();
		allScorecards.add(scorecard.getId());

		Date today = DateUtils.now();
		storeValues(logEntry, null, metricAssignment, null, null, values, allScorecards, null, today, false);

	}

	@Override
	public void storeValues(ILogEntry logEntry, String metricAssignmentKey, Map<String, Number> values) {
		// No full list, no fallback, and actual rather than planned values.
		storeValues(logEntry, metricAssignmentKey, values, null, null, false);
	}
	
	@Override
	public void storeValues(ILogEntry logEntry, String metricAssignmentKey, String metricAssignmentKeySuffix, Map<String, Number> values) {
		// Delegates with no instance id.
		storeValues(logEntry, metricAssignmentKey, metricAssignmentKeySuffix, null, values);
	}
	

	@Override
	public void storeValues(ILogEntry logEntry, String metricAssignmentKey, String metricAssignmentKeySuffix, String forObjId, Map<String, Number> values) {
		Date today = DateUtils.now();
		// When no assignment has this key, null is passed on, and the main storeValue logs an
		// error for each non-blank key instead of storing.
		KPI_MetricAssignment metricAssignment = kPI_MetricAssignmentRepository.getByExternalKey(metricAssignmentKey);
		storeValues(logEntry, forObjId, metricAssignment, metricAssignmentKeySuffix, null, values, null, null, today, false);
	}
	
	@Override
	public void storeValuesForAllScorecards(ILogEntry logEntry, String metricAssignmentKey,
			Map<String, Number> values, Object fallbackValue) {

		// Every scorecard found adds its external key to the full list, so scorecards absent from
		// values receive the fallback value.
		List<BSC_Scorecard> scorecardList = bSC_ScorecardRepository.find();
		List<String> allScorecards = Lists.newArrayList();

		if (scorecardList != null && !scorecardList.isEmpty()) {
			for (BSC_Scorecard scorecard : scorecardList) {
				allScorecards.add(scorecard.getObjexternalkey());
			}
		}

		// Stores actual values, not planned ones.
		storeValues(logEntry, metricAssignmentKey, values, allScorecards, fallbackValue, false);

	}

	@Override
	public void storeValues(ILogEntry logEntry, String metricAssignmentKey, Map<String, Number> values, List<String> fullList, Object fallbackValue, boolean isPlannedValue) {

		Date today = DateUtils.now();

		KPI_MetricAssignment metricAssignment = kPI_MetricAssignmentRepository.getByExternalKey(metricAssignmentKey);
		storeValues(logEntry, null, metricAssignment, null, null, values, fullList, fallbackValue, today, isPlannedValue);

	}

	/**
	 * Stores each entry of values as one result entry for the scorecard whose external key is the
	 * normalized map key. It then stores the fallback value for every full-list key not yet
	 * handled. All entries share the same date, instance id, key suffix, facts and planned flag.
	 */
	@Override
	public void storeValues(ILogEntry logEntry, String forObjId, 
			KPI_MetricAssignment metricAssignment, 
			String metricAssignmentKeySuffix, Map<String, Object> factsMap,
			Map<String, Number> values, 
			List<String> fullList, 
			Object fallbackValue, 
			Date date, 
			boolean isPlannedValue) {

		List<String> processedKeys = Lists.newArrayList();

		for (Map.Entry<String, Number> kpiValue : values.entrySet()) {

			if (StringUtils.isNotBlank(kpiValue.getKey())) {

				// Keys are upper-cased and stripped of spaces, e.g. North Region becomes
				// NORTHREGION; the normalized key is what processedKeys records.
				String scorecardKey = StringUtils.remove(kpiValue.getKey().toUpperCase(), " ");

				// ClassUtils.castValue converts the number to Float before storing.
				Float floatValue = ClassUtils.castValue(Float.class, kpiValue.getValue());
				// store value
				storeValue(logEntry, metricAssignment, forObjId, metricAssignmentKeySuffix, scorecardKey, date, floatValue, factsMap, isPlannedValue, null);

				// collect the ones already treated
				processedKeys.add(scorecardKey);

			} else {
				LOGGER.warn("Scorecard key for metric assignment {} is empty", metricAssignment.getObjname());
			}
		}

		// process fallback value for all items not processed
		if (fullList != null && !fullList.isEmpty() && fallbackValue != null) {
			// Runs only with a non-empty full list and a non-null fallback value. Blank or already
			// processed keys are skipped, and the rest are normalized like the map keys.
			for (String fullListKey : fullList) {
				if (!processedKeys.contains(fullListKey) && StringUtils.isNotBlank(fullListKey)) {
					String scorecardKey = StringUtils.remove(fullListKey.toUpperCase(), " ");
					// The fallback is read from its string form by NumberUtils.valueOfBeforeSpace,
					// once per remaining key.
					Float fallBackValueFloat = NumberUtils.valueOfBeforeSpace(fallbackValue.toString());
					storeValue(logEntry, metricAssignment, forObjId, metricAssignmentKeySuffix, scorecardKey, date, fallBackValueFloat, factsMap, isPlannedValue, null);
				}
			}
		}
	}

	/**
	 * Writes one result entry for the scorecard found by scorecardKey and returns the saved entry.
	 * Without that scorecard, an assignment or a target date, nothing is saved and null is
	 * returned; a missing assignment or scorecard is logged as an error. Otherwise an existing
	 * entry found for the same combination and date is overwritten, or a new one is created.
	 */
	@Override
	public KPI_CalculationResultEntry storeValue(ILogEntry logEntry, 
			KPI_MetricAssignment metricAssignment,
			String forObjectId, 
			String metricAssignmentKeySuffix,
			String scorecardKey, 
			Date targetDate, 
			Object value, 
			Map<String, Object> factsMap, 
			boolean isPlannedValue,
			KPICalculation calculationObject) {

		// load scorecard
		BSC_Scorecard scorecard = bSC_ScorecardRepository.getByExternalKey(scorecardKey);
		if (scorecard != null) {
			// check if mapping for external scorecard key is available
			if (StringUtils.isNotBlank(metricAssignmentKeySuffix)) {
				// With a suffix, the scorecard is linked to a suffix object: one it already lists,
				// else an existing one found by key, else a new one.
				KPI_MetricAssignmentKeySuffix suffix = null;

				// check if scorecard already has mapped entry for key
				for (KPI_MetricAssignmentKeySuffix scorecardSuffix : scorecard.getMetricAssignmentKeys()) {
					// Compares the upper-cased suffix with the stored external keys; suffixes
					// created below get their key in upper case.
					if (StringUtils.equals(metricAssignmentKeySuffix.toUpperCase(), scorecardSuffix.getObjexternalkey())) {
						suffix = scorecardSuffix;
						break;
					}
				}

				if (suffix == null) {
					// scorecard does not store an entry yet:
					// get key as standalone object and reuse (if available) 
					suffix = kPI_MetricAssignmentKeySuffixRepository.getByExternalKey(metricAssignmentKeySuffix);
	
					if (suffix != null) {
						// Saving the scorecard keeps the link, so later calls find the suffix in
						// the scorecard's own list.
						scorecard.addMetricAssignmentKeys(suffix);
						bSC_ScorecardRepository.save(scorecard);
					} 
				}
				
				if (suffix == null) {
					// create new entry if nothing is available
					suffix = kPI_MetricAssignmentKeySuffixRepository.getNewWithDefaults();
					// A new suffix uses the suffix text as both German and English subject and its
					// upper-cased form as external key.
					suffix.setSubjectMLString_de(metricAssignmentKeySuffix);
					suffix.setSubjectMLString_en(metricAssignmentKeySuffix);
					suffix.setObjexternalkey(metricAssignmentKeySuffix.toUpperCase());
					scorecard.addMetricAssignmentKeys(suffix);
					bSC_ScorecardRepository.save(scorecard);
				
				}
			}
		}

		DTX_ContentProviderContext localContext = getContext();

		KPI_CalculationResultEntry resultEntry = null;
		if (metricAssignment != null && scorecard != null && targetDate != null) {

			KPI_CalculationResultEntryType duplicateCheckFor = KPI_CalculationResultEntryType.ACTUAL;
			if (isPlannedValue) {
				duplicateCheckFor = KPI_CalculationResultEntryType.PLANNED;
			}

			// Queries getKpis with the same type, scorecard, assignment, instance id, suffix and
			// date, using the between mode. The first hit is reused, so a repeated store for the
			// same combination overwrites instead of adding a new entry.
			List<IKPI_CalculationResultEntry> result = kpi_UtilsService.getKpis(scorecard, metricAssignment,
					forObjectId, metricAssignmentKeySuffix, 
					targetDate, 1, duplicateCheckFor, "between");
			
			if (!result.isEmpty()) {
				resultEntry = (KPI_CalculationResultEntry) result.get(0);
			} else {
				resultEntry = kPI_CalculationResultEntryRepository.getNewWithDefaults();
			}

			// Suffix, type, scorecard, assignment and context are written again even on a reused
			// entry.
			resultEntry.setMetricAssignmentKeySuffix(metricAssignmentKeySuffix);
			if (isPlannedValue) {
				resultEntry.setEntrytype(KPI_CalculationResultEntryType.PLANNED);
			} else {
				resultEntry.setEntrytype(KPI_CalculationResultEntryType.ACTUAL);
			}

			resultEntry.setScorecard(scorecard);
			resultEntry.setMetricAssignment(metricAssignment);
			resultEntry.setCalcValueContext(forObjectId);
			
			// Calculation details are stored as pretty-printed JSON only when a calculation object
			// is given; otherwise a reused entry keeps its earlier calcData.
			if(calculationObject != null) {
				Gson gson = GsonCockpit.createDefaultPrettyPrint();
				String calculationObjectJson = gson.toJson(calculationObject);
				resultEntry.setCalcData(calculationObjectJson);
			}

			// set seconds and milliseconds of the target date to fixed values
			Calendar calendar = Calendar.getInstance();
			// Seconds and milliseconds are set to 1 and 100 while the minute stays, so
			// 10:15:42.517 becomes 10:15:01.100. Every store within the same minute therefore gets
			// the same calcValueFor.
			calendar.setTime(targetDate);
			calendar.set(Calendar.SECOND, 1);  
			calendar.set(Calendar.MILLISECOND, 100);  
			Date calculateForDate = calendar.getTime();
			resultEntry.setCalcValueFor(calculateForDate);

			String calcValueTextDE = null;
			String calcValueTextEN = null;
			
			Float floatValue = null;
			// A null value stores a null number and null texts, which clears a reused entry's
			// value.
			if (value != null) {

				// Formatted
				String numberformat = "N02C";
				// The default format name is used when the metric has no number format.
				if (metricAssignment != null && metricAssignment.getMetric() != null
						&& metricAssignment.getMetric().getNumberFormat() != null) {
					numberformat = metricAssignment.getMetric().getNumberFormat().name();
				}

				// Booleans map to 1 for true and -1 for false. They keep only the German text,
				// true or false, and leave the English text null.
				if (value instanceof Boolean) {
					if (Boolean.TRUE.equals(value)) {
						floatValue = 1f;
					} else {
						floatValue = -1f;
					}
					calcValueTextDE = value.toString();

				} else if (value instanceof KPIMetricCalculationDetails) {
					// Calculation details contribute their calculated value, or 0 when it is null,
					// formatted for both German and English.
					final KPIMetricCalculationDetails valueObject = ((KPIMetricCalculationDetails) value);
					if (valueObject.getCalculatedValue() != null) {
						floatValue = valueObject.getCalculatedValue().floatValue();
					} else {
						floatValue = 0f;
					}
					calcValueTextDE = NumberUtils.getFormatted(floatValue, numberformat, Locale.GERMANY);
					calcValueTextEN = NumberUtils.getFormatted(floatValue, numberformat, Locale.ENGLISH);
				} else {
					// Any other value is cast to Float by ClassUtils.castValue and formatted in
					// both locales.
					floatValue = ClassUtils.castValue(Float.class, value);
					calcValueTextDE = NumberUtils.getFormatted(floatValue, numberformat, Locale.GERMANY);
					calcValueTextEN = NumberUtils.getFormatted(floatValue, numberformat, Locale.ENGLISH);
				}

			}
			resultEntry.setCalcValue(floatValue);
			resultEntry.setCalcValueString_de(calcValueTextDE);
			resultEntry.setCalcValueString_en(calcValueTextEN);

			// map field properties (facts)
			if(resultEntry.getCustomFields() != null && !resultEntry.getCustomFields().isEmpty()) {
				// Existing custom fields are cleared first, so a reused entry carries only the
				// facts of this call.
				resultEntry.getCustomFields().clear();
			}
			if (factsMap != null && !factsMap.isEmpty()) {
				
				for (Map.Entry<String, Object> factEntry : factsMap.entrySet()) {
					IBASE_CustomField customField;
					// The cache id combines the client domain code, the custom field class and the
					// fact name, so the same fact name resolves separately for each domain.
					String cacheItemId = appCache.getCacheIdentifier(userContext.getClientDomainCode(), BASE_CustomField.class, factEntry.getKey());
					String customFieldId = appCache.getCustomFieldsIdCache().getIfPresent(cacheItemId);
					// On a cache miss the field is resolved through the custom fields service for
					// the local context, with true as its last argument. On a hit it is reloaded
					// from the repository by id.
					if(StringUtils.isBlank(customFieldId)) {
					
						// create standard wrapper to define custom field to be loaded
						IBASECustomField customFieldInput = new BASECustomFieldImpl(localContext.getObjexternalkey(),
								factEntry.getKey(), localContext.getObjexternalkey());
	
						// A wrapper without subject text gets the fact name as its German subject.
						if (StringUtils.isBlank(customFieldInput.getSubjectMLString())) {
							customFieldInput.setSubjectMLString_de(factEntry.getKey());
						}

						customField = base_CustomFieldsService.getCustomField(factEntry.getKey(), localContext, customFieldInput, true);
					} else {
						customField = bASE_CustomFieldRepository.getById(customFieldId);
					}
					
					// set custom field value
					if(customField != null) {
						// The id is cached on every successful lookup, so later facts with this
						// name in the same domain go straight to the repository.
						appCache.getCustomFieldsIdCache().put(cacheItemId, customField.getId());
						base_CustomFieldsService.setCustomField(resultEntry, resultEntry.getCustomFields(), "customFields", customField, factEntry.getValue());
					} else {
						LOGGER.warn("Fact custom field {} was empty", factEntry.getKey());
					}
				}
			}

			// Saved and then flushed at once, so the entry is written to the database before the
			// method returns.
			kPI_CalculationResultEntryRepository.save(resultEntry);
			
			kPI_CalculationResultEntryRepository.flush();
			
		} else {
			if (metricAssignment == null) {
				LOGGER.error("Metric assignment {} not found", metricAssignment);
			}

			if (scorecard == null) {
				LOGGER.error("Scorecard {} not found", scorecardKey);
			}
			
		}
		return resultEntry;
	}


	/**
	 * Returns the shared request cache, creating it on the first call with expiry three minutes
	 * after write; calculateAll keys it by client domain code.
	 */
	@Override
	public Cache<String, List<KPICalculationRequest>> getCalculationRequestCache() {
		if (calculationRequestCache == null) {
			calculationRequestCache = CacheBuilder.newBuilder().expireAfterWrite(3, TimeUnit.MINUTES).build();
		}
		return calculationRequestCache;
	}

}
