package com.welvoza.apps.governance.eventprovider;

import com.welvoza.apps.governance.model.NodeResult;
import com.welvoza.apps.governance.model.NodeResultEntry;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitEnum;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.governance.governance_exposure.GOVERNANCE_Exposure;
import com.welvoza.server.core.domain.module_1_1.poll.poll_responseentry.POLL_ResponseEntry;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_3_1.risk.risk_clusterrisk.RISK_ClusterRisk;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.domain.module_3_1.services.service_rfc.SERVICE_Rfc;
import com.welvoza.server.core.facade.domain.module_1_1.forms.forms_formdefinition.IFORMS_FormDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audit.IGOVERNANCE_Audit;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplan.IGOVERNANCE_AuditPlan;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplandefinition.IGOVERNANCE_AuditPlanDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_auditplanentry.IGOVERNANCE_AuditPlanEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_audittype.IGOVERNANCE_AuditType;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier.IGOVERNANCE_Barrier;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criteriaassignment.IGOVERNANCE_CriteriaAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criticality.IGOVERNANCE_Criticality;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystem.IGOVERNANCE_EcoSystem;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_ecosystemrelation.IGOVERNANCE_EcoSystemRelation;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_exposure.IGOVERNANCE_Exposure;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_finding.IGOVERNANCE_Finding;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_operatingeffectiveness.GOVERNANCE_OperatingEffectiveness;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_entry.IPOLL_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_response.IPOLL_Response;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_responseentry.IPOLL_ResponseEntry;
import com.welvoza.server.core.facade.domain.module_1_1.reports.reports_reporttemplate.IREPORTS_ReportTemplate;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_measure.IRISK_Measure;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_softwarefeature.ISERVICE_SoftwareFeature;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_3_1.risk.risk_clusterrisk.RISK_ClusterRiskRepository;
import com.welvoza.server.core.repository.module_3_1.risk.risk_riskimpact.RISK_RiskImpactRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.metrics.CockpitRestDefaultMetricsService;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitFormActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultFieldStyle;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.history.CockpitStyle;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.DateUtils;
import io.promind.utils.Icon;
import io.promind.utils.StringUtils;
import io.promind.utils.ValidateUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Converts governance entities to search result entries. Dispatch is by instanceof, and the first
 * matching branch wins, so a type that implements two of these interfaces is handled by the
 * earlier branch.
 */
@Service("governance_TaskSearchResultProvider")
public class GOVERNANCE_SearchResultProvider extends CockpitSearchServiceBase implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {

	private static final Logger LOGGER = LoggerFactory.getLogger(GOVERNANCE_SearchResultProvider.class);

	// Injectable Beans

	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private RISK_RiskImpactRepository rISK_RiskImpactRepository;

	@Autowired
	private RISK_ClusterRiskRepository rISK_ClusterRiskRepository;

	@Autowired
	private CockpitRestDefaultMetricsService cockpitRestDefaultMetricsService;

	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;

	@Autowired
	private BASE_QueryService base_QueryService;

	@Autowired
	private BASE_EntityConverter base_EntityConverter;

	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat entityFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
		boolean converted = false;

        // Role that counts as governance administrator. It gates duplication and is passed to
        // monitoring and phase processing.
        String adminRole = "FEATURE::1_1::GOVERNANCE_CORPORATEGOVERNENACE@ROLE_ADMINISTRATOR";
		String pollPrefixUri = "/apps/poll/";

		List<IFORMS_FormDefinition> formDefinitions = Lists.newArrayList();
		Map<String, Object> intentsOverride = null;

		if (instance!=null) {

			// Web page clients open poll responses through a CMS page instead of the poll app.
			// Both the finding and the audit links use this prefix.
			if(userContext.isWebSeite()) {
				pollPrefixUri = "/page/C365_SNIPPETPOLL_DASHBOARDS_POLL_RESP01/";
			}

			// default conversion
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, entityFormat);

			if (instance instanceof IGOVERNANCE_Finding) {
				IGOVERNANCE_Finding finding = (IGOVERNANCE_Finding)instance;

				// eventType takes the first affected feature. If there is none, it takes the first
				// feature of the question behind the first source response. Later elements are
				// never looked at.
				if (finding.getAffectedfeatures()!=null && !finding.getAffectedfeatures().isEmpty()) {
					CockpitRestDefault eventType = new CockpitRestDefault();
					CockpitActionUtils.performBaseConversion(eventType, (IBASE_Object)finding.getAffectedfeatures().get(0), resultsLayout, CockpitResultFormat.OBJECTPOINTER);
					searchResultEntry.addCustomField("eventType", eventType);
				} else if (finding.getFindingSourceResponses() != null && !finding.getFindingSourceResponses().isEmpty()) {
					IPOLL_ResponseEntry findingResponse = finding.getFindingSourceResponses().get(0);
                    if(findingResponse != null) {
                        IPOLL_Entry forEntry = findingResponse.getForEntry();
                        if(forEntry != null) {
                            if (forEntry.getEntryFeatures() != null && !forEntry.getEntryFeatures().isEmpty()) {
                                // Entry features are cast to software features, so any other type
                                // throws ClassCastException.
                                ISERVICE_SoftwareFeature affectedFeature = (ISERVICE_SoftwareFeature) forEntry.getEntryFeatures().get(0);
                                CockpitRestDefault eventType = new CockpitRestDefault();
                                CockpitActionUtils.performBaseConversion(eventType, affectedFeature, resultsLayout, CockpitResultFormat.OBJECTPOINTER);
                                searchResultEntry.addCustomField("eventType", eventType);
                            }
                        } else {
                            LOGGER.warn("forEntry is null for response {}", findingResponse.getId());
                        }
					}
				}

				// convert owner
				if (finding.getAssignedToAssignment()!=null) {
					CockpitActionUtils.addAction(searchResultEntry, "assignee", "task_Task_assignedToAssignment", finding.getAssignedToAssignment(), USERXPActionTarget.sidebar);
				}
				// convert reporter
				if (finding.getReporterAss()!=null) {
					CockpitActionUtils.addAction(searchResultEntry, "reporter", "service_Event_reporterAss", finding.getReporterAss(), USERXPActionTarget.sidebar);
				}

				CockpitActionUtils.addActionValue(searchResultEntry, "recommendation", "governance_Finding_recommendation", "", null, finding.getRecommendation());

				/*
					Set object instance
				 */
				String objectInstanceId = finding.getObjectInstance();
				// The finding's own object instance wins. Otherwise the source responses are tried
				// in order, each first by its own value and then by its parent response, and the
				// loop stops at the first non-blank id. If responses A and B give "" and "X", the
				// result is X. If none gives one, the blank value is passed on.
				if(StringUtils.isBlank(objectInstanceId) && !finding.getFindingSourceResponses().isEmpty()) {
					for (IPOLL_ResponseEntry pollResponse : finding.getFindingSourceResponses()) {
						objectInstanceId = pollResponse.getObjectInstance();
						if(StringUtils.isBlank(objectInstanceId) && pollResponse.getForResponse() != null) {
							objectInstanceId = pollResponse.getForResponse().getObjectInstance();
						}
						if(StringUtils.isNotBlank(objectInstanceId)) {
							break;
						}
					}
				}
				base_EntityConverter.addObjectInstanceCustomField(searchResultEntry, "objectInstance", objectInstanceId, resultsLayout);

				// set progress
				searchResultEntry.addCustomField("progress", finding.getProgress(),
						ResourcesUtil.getPropertyValue("task_Task_priority"), null, CockpitStyle.success, null);

				if (finding.getStyleBackgroundStyle()!=null) {
					searchResultEntry.setStyle(finding.getStyleBackgroundStyle().name().toLowerCase());
				}

				if (finding.getFindingSource()!=null) {
					CockpitRestDefault source = new CockpitRestDefault();
					CockpitActionUtils.performBaseConversion(source, finding.getFindingSource(), resultsLayout, CockpitResultFormat.OBJECTPOINTER);
					searchResultEntry.addCustomField("source", source);
				}

				// Related lists are attached only for the detailed format, to keep list results
				// small.
				if (CockpitResultFormat.DEFAULTWITHRELATED.equals(entityFormat)) {
					// show follow up tasks
					cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST, finding.getFollowuptasks(), TASK_Task.class, "tasks", "governance_Finding_followuptasks", true);

					// resulting changes
					cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST, finding.getResultingChanges(), SERVICE_Rfc.class, "changes", "governance_Finding_resultingChanges", true);

					// finding exposures
					cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST, finding.getFindingExposures(), GOVERNANCE_Exposure.class, "exposures", "governance_Finding_findingExposures", true);

					// finding source responses
					cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST, finding.getFindingSourceResponses(), POLL_ResponseEntry.class, "responseEntries", "governance_Finding_findingSourceResponses", true);
				}

				// Result fields have the form prefix.attr[.rest]. For example,
				// customFields.prio.value gives prefix customFields and attr prio, and everything
				// after the second dot is dropped. Other prefixes are only logged at warn level.
				if (search!= null) {
					if (search.getResultFields()!=null) {
						for (String resultField : search.getResultFields()) {
							String prefix = StringUtils.substringBefore(resultField, ".");
							String attr = StringUtils.substringAfter(resultField, ".");

							if (attr.contains(".")) {
								attr = StringUtils.substringBefore(attr, ".");
							}

							if ("customFields".equalsIgnoreCase(prefix)) {
								switch (attr) {
									default:
										// Matching ignores case, but the field is stored under
										// attr exactly as the search spelled it.
										if ("prio".equalsIgnoreCase(attr)) {
											CockpitActionUtils.addAction(searchResultEntry, attr, "governance_Finding_prio", finding.getPrio(), USERXPActionTarget.sidebar);
										} else if ("severity".equalsIgnoreCase(attr)) {
											CockpitActionUtils.addAction(searchResultEntry, attr, "governance_Finding_severity", finding.getSeverity(), USERXPActionTarget.sidebar);
										} else if ("aggrNode".equalsIgnoreCase(attr)) {
											CockpitActionUtils.addAction(searchResultEntry, attr, "governance_Finding_aggrNode", finding.getAggrNode(), USERXPActionTarget.sidebar);
										} else if ("parentFinding".equalsIgnoreCase(attr)) {
											CockpitActionUtils.addAction(searchResultEntry, attr, "governance_Finding_parentFinding", finding.getParentFinding(), USERXPActionTarget.sidebar);
										} else if ("findingResult".equalsIgnoreCase(attr)) {
											CockpitActionUtils.addAction(searchResultEntry, attr, "governance_Finding_findingResult", finding.getFindingResult(), USERXPActionTarget.sidebar);
										} else if ("owner".equalsIgnoreCase(attr) || "assignedToAssignment".equalsIgnoreCase(attr)) {
											CockpitActionUtils.addAction(searchResultEntry, attr, "governance_Finding_assignedToAssignment", finding.getAssignedToAssignment(), USERXPActionTarget.sidebar);
										} else if ("findingSourceResponses".equalsIgnoreCase(attr)) {
											if (finding.getFindingSourceResponses() != null && !finding.getFindingSourceResponses().isEmpty()) {
												IPOLL_ResponseEntry response = finding.getFindingSourceResponses().get(0);

												Map<String, Object> queryParams = Maps.newHashMap();

												// Links to the poll response page of the first
												// source response only. questionId tells that page
												// which question of the response to show. The prefix
												// differs for web page clients, as set above.
												CockpitFormAction toPoll  = CockpitFormActionHelper.navigate("pi pi-question-circle",
														"Fragen",
														"questions",
														100,
														pollPrefixUri + response.getForResponseId());

												queryParams.put("questionId", response.getForEntryId());

												toPoll.addOverrideParam("queryParams", queryParams);

												CockpitRestDefault respField = CockpitActionUtils.addAction(searchResultEntry, attr, "governance_Finding_affectedfeatures", response, USERXPActionTarget.sidebar);
												respField.addFormAction(toPoll);
											}
										} else if ("affectedfeature".equalsIgnoreCase(attr)) {
											if (finding.getAffectedfeatures() != null && !finding.getAffectedfeatures().isEmpty()) {
												CockpitActionUtils.addAction(searchResultEntry, attr, "governance_Finding_affectedfeatures", (IBASE_Object)finding.getAffectedfeatures().get(0), USERXPActionTarget.sidebar);
											}
										} else if ("recommendation".equalsIgnoreCase(attr)) {
											searchResultEntry.addCustomFieldValueDirect(attr, StringUtils.convertHtmlToPlainText(finding.getRecommendation()));
										} else if (attr.startsWith("measure_")) {
											String measureId = StringUtils.substringAfter(attr, "measure_");
											String attrValue = "";

											if (ValidateUtils.isUUID(measureId)) {
												for(IRISK_Measure measure : finding.getResultingMeasures()) {
													if(measureId.equals(measure.getId())) {
														attrValue = "true";
														break;
													}
												}
											}

											searchResultEntry.addCustomFieldValueDirect(attr, attrValue);
										}
										break;
								}
							} else {
								LOGGER.warn("Prefix {} not matched", prefix);
							}
						}
					}
				}

				boolean styles = false;

				// add cell background styles
				if(styles && CockpitResultsLayout.DATATABLE.equals(resultsLayout)) {
					// default yellow highlight style
					CockpitRestDefaultFieldStyle style = new CockpitRestDefaultFieldStyle();
					style.setBackground("#F9E6AD");
					style.setColor("black");
					searchResultEntry.addFieldStyle("*", style);

					// default green complete style
					style = new CockpitRestDefaultFieldStyle();
					style.setBackground("#90D2AF");
					style.setColor("black");
					searchResultEntry.addFieldStyle("title", style);
				}

				// duplicate finding
				switch (entityFormat) {
					case LIST:
					case LISTWITHINTENTS:
						if(userContext.hasAnyRole(new String[]{adminRole}) ||
						   userContext.hasAnyPermission(new String[]{"FINDINGS_ALL_CRUD", "FINDINGS_OWN_CRUD"})){

							String duplTitleDetail = ResourcesUtil.getPropertyValue("GOVERNANCE_Finding");
							String duplTtitle = ResourcesUtil.getPropertyValue("actionText_duplicate", duplTitleDetail);

							Map<String, Object> duplPayload = Maps.newHashMap();
							// The id of the finding being shown travels as duplicateCockpitId, so
							// the sidebar form knows which finding to copy.
							duplPayload.put("duplicateCockpitId", instance.getId());

							CockpitFormAction duplicateAction = CockpitFormActionUtils.createInSidebarWithTitle(
									userContext.getClientType(), CockpitAdapterConverter.getAdapterEndpointName(instance),
									"pi pi-copy", duplTtitle, "duplicate", 22,
									duplPayload, null);

							duplicateAction.setIcon("pi pi-copy");

							searchResultEntry.addFormAction(duplicateAction);
						}
						break;
					default:
						break;
				}

				// set default sort order for findings
				Integer findingSortOrder =  cockpitRestDefaultUtils.calculatePriority(finding);
				// For findings the order comes from the finding's priority, not from the sortOrder
				// argument.
				searchResultEntry.setSortOrder(findingSortOrder);

				// see if checklist items are available
				cockpitRestDefaultUtils.insertChecklist(searchResultEntry, finding, finding.getChecklistItems(), resultFilters, entityFormat, resultsLayout);

				// process monitoring and phases
                List<String> adminRolesList = Lists.newArrayList();
                adminRolesList.add(adminRole);
				cockpitRestDefaultUtils.processMonitoringAndPhases(instance, finding.getFollowuptasks(), searchResultEntry, search, resultFilters, adminRolesList);
				cockpitRestDefaultMetricsService.processMetrics(searchResultEntry, instance);
			} else if (instance instanceof IGOVERNANCE_CriteriaAssignment) {
				IGOVERNANCE_CriteriaAssignment assignment = (IGOVERNANCE_CriteriaAssignment)instance;

				// question
				if (assignment.getQuestion()!=null) {
					IPOLL_Entry entry = assignment.getQuestion();
					// The question is always expanded with its related data, whatever format was
					// requested.
					CockpitRestDefault question = base_EntityConverter.convert(entry, resultFilters, CockpitResultFormat.DEFAULTWITHRELATED, resultsLayout);
					searchResultEntry.addCustomField("question", question);
				}
			} else if (instance instanceof IGOVERNANCE_AuditPlan) {
				IGOVERNANCE_AuditPlan auditPlan = (IGOVERNANCE_AuditPlan)instance;

				List<CockpitRestDefault> auditPlanEntries = Lists.newArrayList();
				// Each plan entry goes back through this method in OBJECTPOINTER format. That call
				// therefore also runs the entry branch and post-processing for the entry. The plan
				// entry list must not be null.
				for (IGOVERNANCE_AuditPlanEntry auditPlanEntry : auditPlan.getPlanEntries()) {
					CockpitRestDefault planEntry = new CockpitRestDefault();
					convert(planEntry, auditPlanEntry, search, resultFilters, CockpitResultFormat.OBJECTPOINTER, resultsLayout, sortOrder);
					auditPlanEntries.add(planEntry);
				}

				searchResultEntry.addFormAction(cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionCmsPage("play", "dashboard", 99, "AUDITCALENDAR01", instance));
				searchResultEntry.addCustomField("auditPlanEntries", auditPlanEntries);

				List<IREPORTS_ReportTemplate> reports = Lists.newArrayList();

				// Templates already listed are skipped, so a report shared by several types
				// appears once.
				if (auditPlan.getPlanType()!=null) {
					for (IREPORTS_ReportTemplate auditTypeReport : auditPlan.getPlanType().getTypeReports()) {
						if (!reports.contains(auditTypeReport)) {
							reports.add(auditTypeReport);
						}
					}
				}

				// convert report templates if needed
				if (!reports.isEmpty()) {
					cockpitRestDefaultUtils.getCockpitFormActionUtils().convertReportsToFormActions(
							searchResultEntry,
							reports,
							instance,
							entityFormat,
							resultsLayout);
				}
			} else if (instance instanceof IGOVERNANCE_Audit) {
				IGOVERNANCE_Audit audit = (IGOVERNANCE_Audit)instance;

				// Applies the pointer conversion on top of the default conversion above.
				CockpitActionUtils.performBaseConversion(searchResultEntry, audit, resultsLayout, CockpitResultFormat.OBJECTPOINTER);

				// One parameter map is shared by the BIA, audit start, measure kanban and findings
				// actions, so changing it for one action changes all of them.
				Map<String, Object> overrideParams = Maps.newHashMap();
				overrideParams.put("objEntity", CockpitAdapterConverter.getAdapterEndpointName(instance));
				overrideParams.put("objObjId", instance.getId());

				// The BIA page needs an aggregation node. Starting the audit process also needs an
				// ecosystem, and it is only offered when the BIA page is.
				if(audit.getAggrNode() != null) {
					CockpitFormAction biaPage = CockpitFormActionHelper.openDashboardWithNavigateFallback(
							Icon.BIA.getValue(),
							"Business Impact Analyse",
							"bia01",
							"c365-page-dashboard",
							sortOrder,
							overrideParams,
							entityFormat,
							"page/BIAEX01/" + audit.getAggrNode().getId(),
							instance.getId(),
							"BIAEX01"
					);
					searchResultEntry.addFormAction(biaPage);

					// Add intent as form action to audit entry
					if(audit.getAuditEcoSystem() != null) {
						CockpitFormAction formActionProcessStart = cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionProcessStart("play", "start-audit", 70, "AUDITTRIGGER", overrideParams);
						searchResultEntry.addFormAction(formActionProcessStart);
					}
				}

				if(audit.getAuditPollResponses() != null && !audit.getAuditPollResponses().isEmpty()) {
					for(IPOLL_Response response : audit.getAuditPollResponses()) {
						Map<String, Object> responseOverrideParams = Maps.newHashMap();
						responseOverrideParams.put("objId", response.getId());

						// One action per poll response. The widget id resp<id> keeps these actions
						// apart on one entry.
						CockpitFormAction toResponseAction = CockpitFormActionHelper.openDashboardWithNavigateFallback(
								userContext.getClientType(),
								"pi pi-list-check",
								response.getObjname(),
								"resp" + response.getId(),
								"c365-page-dashboard",
								sortOrder,
								responseOverrideParams,
								entityFormat,
								pollPrefixUri + response.getId(),
								response.getId(),
								"C365_SNIPPETPOLL_DASHBOARDS_POLL_RESP01"
						);

						searchResultEntry.addFormAction(toResponseAction);
					}
				}

				// getMeasures() and getFindings() are expected to be non-null lists. Null would
				// throw here.
				if(!audit.getMeasures().isEmpty()) {
					CockpitFormAction measureKanban = CockpitFormActionHelper.openDashboardWithNavigateFallback(
							Icon.KANBAN.getValue(),
							"Ma\u00dfnamen Kanban",
							"measurekanban01",
							"c365-page-dashboard",
							sortOrder,
							overrideParams,
							entityFormat,
							"page/AUDITKB01DB01/" + instance.getId(),
							instance.getId(),
							"AUDITKB01DB01"
					);
					searchResultEntry.addFormAction(measureKanban);
				}

				if(!audit.getFindings().isEmpty()) {
					String title = ResourcesUtil.getLocalized("Findings zu Ma\u00dfnahmen zuordnen", "Assign measures to findings");
					// Uses the fixed order 55 instead of sortOrder, unlike the other dashboard
					// actions.
					CockpitFormAction findingsPage = CockpitFormActionHelper.openDashboardWithNavigateFallback(
							Icon.SHAREALT.getValue(),
							title,
							"findmeas01",
							"c365-page-dashboard",
							55,
							overrideParams,
							entityFormat,
							"page/FINDMEAS01/" + instance.getId(),
							instance.getId(),
							"FINDMEAS01"
					);
					searchResultEntry.addFormAction(findingsPage);

					// Findings Kanban
					CockpitFormActionHelper.openDashboardWithNavigateFallback(
							Icon.KANBAN.getValue(),
							"Findings Kanban",
							"findingskanban01",
							"c365-page-dashboard",
							sortOrder,
							overrideParams,
							entityFormat,
							"page/AUDITFB01DB01/" + instance.getId(),
							instance.getId(),
							"AUDITFB01DB01"
					);
				}

				// Collected forms are handed to post-processing at the end of the method.
				if(audit.getAuditType() != null && audit.getAuditType().getDefaultForm() != null) {
					formDefinitions.add(audit.getAuditType().getDefaultForm());
				}

				// Get report templates
				List<IREPORTS_ReportTemplate> reports = Lists.newArrayList();
				if(audit.getAuditDefinition() != null && audit.getAuditDefinition().getPlanReports() != null) {
					reports.addAll(audit.getAuditDefinition().getPlanReports());

					if(audit.getAuditDefinition().getAuditType() != null) {
						for (IREPORTS_ReportTemplate auditTypeReport : audit.getAuditDefinition().getAuditType().getTypeReports()) {
							if (!reports.contains(auditTypeReport)) {
								reports.add(auditTypeReport);
							}
						}
					}
				}

				if(audit.getAuditType() != null) {
					for (IREPORTS_ReportTemplate auditTypeReport : audit.getAuditType().getTypeReports()) {
						if (!reports.contains(auditTypeReport)) {
							reports.add(auditTypeReport);
						}
					}
				}

				// Convert report templates if needed
				if(!reports.isEmpty()) {
					cockpitRestDefaultUtils.getCockpitFormActionUtils().convertReportsToFormActions(searchResultEntry, reports, instance, entityFormat, resultsLayout);
				}

				setPrimaryImage(searchResultEntry, instance);
				searchResultEntry.addCustomFieldValueDirect("currentnumber", audit.getCurrentnumber());
				// The actual date is preferred over the planned one. With a real start of none and
				// a planned start of March 1, the entry starts March 1.
				searchResultEntry.setTimestampFrom(DateUtils.getFirstNotEmpty(new Date[]{audit.getStartdateis(), audit.getStartdateplan()}));
				searchResultEntry.setTimestampTo(DateUtils.getFirstNotEmpty(new Date[]{audit.getEnddateis(), audit.getEnddateplan()}));

				CockpitActionUtils.addAction(searchResultEntry, "auditLead", "governance_Audit_auditLead", audit.getAuditLead(), USERXPActionTarget.sidebar);

				base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);

				if(search != null && search.getResultFields() != null) {
					ICockpitEnum enumValue = null;

					for (String resultField : search.getResultFields()) {
						String prefix = StringUtils.substringBefore(resultField, ".");
						String attr = StringUtils.substringAfter(resultField, ".");

						STATE_statusgroup state_statusgroup = null;
						CockpitStyle style = null;
						String state_statusgroup_icon = "";
						STATE_statusgroup currentStateGroup = null;

						if ("customFields".equalsIgnoreCase(prefix)) {
							// Fields named customFields.pollstatus_<key> take the status of a poll
							// response. For example, customFields.pollstatus_intern.value becomes
							// attr pollstatus_intern and key intern. A trailing .value or
							// .formattedValue is cut off so the field key matches the plain
							// attribute.
							if(StringUtils.startsWith(attr, "pollstatus_")) {
								if(StringUtils.endsWith(attr, ".value")) {
									attr = StringUtils.substringBefore(attr, ".value");
								}
								if(StringUtils.endsWith(attr, ".formattedValue")) {
									attr = StringUtils.substringBefore(attr, ".formattedValue");
								}

								String pollKey = StringUtils.substringAfter(attr, "pollstatus_");

								// The key is checked against the response name and its German and
								// English subjects, ignoring case. The first match wins and ends
								// the search, so the order of the audit's responses decides
								// between several matches.
								for(IPOLL_Response response : audit.getAuditPollResponses()) {
									if(StringUtils.containsIgnoreCaseInAny(
											pollKey,
											response.getObjname(),
											response.getSubjectMLString_de(),
											response.getSubjectMLString_en())) {

										currentStateGroup = response.getCurrentstategroup();
										// A response without a state group counts as OPEN, so
										// every matched response shows a status.
										if(currentStateGroup == null) {
											currentStateGroup = STATE_statusgroup.OPEN;
										}

										state_statusgroup = currentStateGroup;
										// OPEN and DEFERRED share the same icon and differ only in
										// style, unspecified versus danger.
										switch (currentStateGroup) {
											case OPEN:
												style = CockpitStyle.unspecified;
												state_statusgroup_icon = "pi pi-circle-off";
												break;
											case INPROGRESS:
												style = CockpitStyle.info;
												state_statusgroup_icon = "pi pi-caret-right";
												break;
											case COMPLETED:
												style = CockpitStyle.success;
												state_statusgroup_icon = "pi pi-check";
												break;
											case DEFERRED:
												style = CockpitStyle.danger;
												state_statusgroup_icon = "pi pi-circle-off";
												break;
											default:
												break;
										}

										LOGGER.info("Poll response status for {} set to {}", response.getObjname(), state_statusgroup);
										break;
									}
								}

								// If no response matches, no field is written for this attribute.
								if(state_statusgroup != null) {
									CockpitActionUtils.addActionValue(searchResultEntry, attr, null, state_statusgroup_icon, style, state_statusgroup, ResourcesUtil.getPropertyValue(state_statusgroup.getLabelKey()));
								}
							}
						} else {
							LOGGER.warn("Prefix {} not matched", prefix);
						}
					}
				}

				// process monitoring and phases
				cockpitRestDefaultUtils.processMonitoringAndPhases(instance, audit.getFollowuptasks(), searchResultEntry, search, resultFilters, null);
			} else if (instance instanceof IGOVERNANCE_AuditPlanEntry) {
				IGOVERNANCE_AuditPlanEntry auditPlanEntry = (IGOVERNANCE_AuditPlanEntry)instance;

				CockpitActionUtils.performBaseConversion(searchResultEntry, auditPlanEntry, resultsLayout, CockpitResultFormat.OBJECTPOINTER);

				// Audit type
				searchResultEntry.addCustomField("auditType",
						auditPlanEntry.getAuditType(),
						"Audit Typ",
						null,
						CockpitStyle.success,
						null);

				// Audit lead
				searchResultEntry.addCustomField("auditLead",
						auditPlanEntry.getAuditLead(),
						"Lead",
						null,
						CockpitStyle.success,
						null);

				// Interval
				if(auditPlanEntry.getPlannedIntervalEvery() != null && auditPlanEntry.getPlannedInterval() != null) {
					// For example, every 3 with interval name N gives "alle 3 " plus the localized
					// text for dtx_updateinterval_N.
					String intervalTitle = "alle " + auditPlanEntry.getPlannedIntervalEvery() + " " + ResourcesUtil.getPropertyValue("dtx_updateinterval_" + auditPlanEntry.getPlannedInterval().name());
					searchResultEntry.addCustomField("interval",
							intervalTitle,
							"Interval",
							null,
							CockpitStyle.success,
							null);
				}

				// Calendar
				searchResultEntry.addFormAction(cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionCmsPage("play", "dashboard", 99, "AUDITCALENDAR01", instance));

				// Get report templates
				List<IREPORTS_ReportTemplate> reports = Lists.newArrayList();
				if ((auditPlanEntry.getAuditDefinition() != null) &&
					(auditPlanEntry.getAuditDefinition().getPlanReports() != null)) {
					reports.addAll(auditPlanEntry.getAuditDefinition().getPlanReports());

					if (auditPlanEntry.getAuditDefinition().getAuditType() != null) {
						for (IREPORTS_ReportTemplate auditTypeReport : auditPlanEntry.getAuditDefinition().getAuditType().getTypeReports()) {
							if (!reports.contains(auditTypeReport)) {
								reports.add(auditTypeReport);
							}
						}
					}
				}
				if (auditPlanEntry.getAuditType() != null) {
					for (IREPORTS_ReportTemplate auditTypeReport : auditPlanEntry.getAuditType().getTypeReports()) {
						if (!reports.contains(auditTypeReport)) {
							reports.add(auditTypeReport);
						}
					}
				}

				// convert report templates if needed
				if (!reports.isEmpty()) {
					cockpitRestDefaultUtils.getCockpitFormActionUtils().convertReportsToFormActions(
							searchResultEntry,
							reports,
							instance,
							entityFormat,
							resultsLayout);
				}

				// The evaluation dashboard is offered only when the plan entry already has audits.
				// getAuditEntries() must not be null.
				if(!auditPlanEntry.getAuditEntries().isEmpty()) {
					Map<String, Object> overrideParams = Maps.newHashMap();
					overrideParams.put("objEntity", "module_1_1-governance-governance_auditplanentry");
					overrideParams.put("objObjId", instance.getId());

					CockpitFormAction toPollActionDashboard = CockpitFormActionHelper.openDashboardWithNavigateFallback(
							"play",
							"Zur Auswertung",
							"ecoDetails01",
							"c365-governance-dash",
							sortOrder,
							overrideParams,
							entityFormat,
							"/apps/audit/" + instance.getId());

					searchResultEntry.addFormAction(toPollActionDashboard);
				}

				base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);
			} else if (instance instanceof IGOVERNANCE_Exposure) {
				IGOVERNANCE_Exposure exposure = (IGOVERNANCE_Exposure)instance;
				CockpitActionUtils.performBaseConversion(searchResultEntry, instance, resultsLayout, CockpitResultFormat.OBJECTPOINTER);

				CockpitFormAction cmsPageAction = CockpitFormActionHelper.openDashboard(
						"play", "Dashboard", "dashboard", "c365-nodes-dashboard", 99, null, CockpitResultFormat.LISTWITHINTENTS, resultsLayout);

				searchResultEntry.addFormAction(cmsPageAction);

				// The node graph is built only when the search carries the parameter type=nodes.
				// Ids inside one result must stay unique. Fixed clusters are c0, c2 and c3,
				// cluster-risk clusters are cl0, cl1 and so on, and links are l0, l1 and so on.
				// One counter is shared by every kind of link, so a second risk item's first link
				// follows on from the last link of the first item.
				if (search != null && "nodes".equals(search.getParamValueForAsString("type"))) {
					List<String> riskImpactIds = Lists.newArrayList();

					int linkNo = 0;
					int clusterNo = 0;

					NodeResult nodeResult = new NodeResult();

					// exposure cluster
					NodeResultEntry exposureCluster = new NodeResultEntry();
					exposureCluster.setId("c0");
					exposureCluster.setLabel(ResourcesUtil.getLocalized("Gef\u00e4hrdungen", "Exposures"));
					{
						NodeResultEntry nodeResultEntry = new NodeResultEntry();
						nodeResultEntry.setId(exposure.getId());
						// Labels are shortened to 20 characters so the graph stays readable.
						nodeResultEntry.setLabel(StringUtils.shortenString(exposure.getSubjectMLString(), 20));
						nodeResultEntry.addData("cockpitId", exposure.getId());
						nodeResultEntry.addData("entity", "module_1_1-governance-governance_exposure");
						exposureCluster.addChildNodeId(exposure.getId());
						nodeResult.addNode(nodeResultEntry);
					}

					// risk items cluster
					NodeResultEntry riskItemsCluster = new NodeResultEntry();
					riskItemsCluster.setId("c2");
					riskItemsCluster.setLabel(ResourcesUtil.getLocalized("Risikoereignisse", "Risk Events"));

					// risk impact cluster
					NodeResultEntry riskImpactCluster = new NodeResultEntry();
					riskImpactCluster.setId("c3");
					riskImpactCluster.setLabel(ResourcesUtil.getLocalized("Auswirkungen / Risiken", "Impacts / Risks"));

					Map<String, Object> params = Maps.newHashMap();
					params.put("exposure", exposure);

					// Risk items linked to this exposure come from the named query
					// risk.itemsForExposure, with the exposure as parameter.
					List<RISK_RiskItem> riskItems = base_QueryService.runNamedQuery("risk.itemsForExposure", params);
					for (RISK_RiskItem riskItem : riskItems) {
						NodeResultEntry nodeResultEntry = new NodeResultEntry();
						nodeResultEntry.setId(riskItem.getId());
						nodeResultEntry.setLabel(StringUtils.shortenString(riskItem.getSubjectMLString(), 20));
						nodeResultEntry.addData("cockpitId", riskItem.getId());
						nodeResultEntry.addData("entity", "module_3_1-risk-risk_riskitem");
						nodeResult.addNode(nodeResultEntry);

						// exposure -> risk event
						nodeResult.addLink("l" + linkNo, exposure.getId(), riskItem.getId());
						riskItemsCluster.addChildNodeId(riskItem.getId());
						linkNo++;

						// find cluster risk for risk item
						RISK_ClusterRisk clusterExample = new RISK_ClusterRisk(false);
						clusterExample.setForEvent(riskItem);
						for (RISK_ClusterRisk clusterRisk : rISK_ClusterRiskRepository.find(clusterExample)) {
							if(clusterRisk.getRisks()!=null && !clusterRisk.getRisks().isEmpty()) {
								// create cluster per cluster
								// register risk impacts in the cluster map
								// link to event
								NodeResultEntry clusterRiskCluster = new NodeResultEntry();
								clusterRiskCluster.setId("cl" + clusterNo);
								clusterRiskCluster.setLabel(clusterRisk.getSubjectMLString());
								clusterRiskCluster.addData("cockpitId", clusterRisk.getId());
								clusterRiskCluster.addData("entity", "module_3_1-risk-risk_clusterrisk");

								for (RISK_RiskImpact riskItemImpcat : clusterRisk.getRisks()) {
									addRiskImpact(riskImpactIds, riskItemImpcat, nodeResult);

									// risk impact -> risk item
									nodeResult.addLink("l" + linkNo, riskItemImpcat.getId(), riskItem.getId());
									clusterRiskCluster.addChildNodeId(riskItemImpcat.getId());
									linkNo++;
								}

								nodeResult.addCluster(clusterRiskCluster);
								clusterNo++;
							}
						}

						// find risk impacts for risk item
						RISK_RiskImpact example = new RISK_RiskImpact(false);
						example.setRiskEvent(riskItem);
						for (RISK_RiskImpact riskItemImpcat : rISK_RiskImpactRepository.find(example)) {
							// register risk impacts in the cluster map
							// link to event
							addRiskImpact(riskImpactIds, riskItemImpcat, nodeResult);

							// risk impact -> risk item
							nodeResult.addLink("l" + linkNo, riskItemImpcat.getId(), riskItem.getId());
							riskImpactCluster.addChildNodeId(riskItemImpcat.getId());
							linkNo++;
						}
					}

					// An empty cluster is never added. The exposure cluster always holds the
					// exposure itself, so it is always present, while c2 and c3 appear only if the
					// named query or the impact lookup returned rows.
					if (exposureCluster.getChildNodeIds() != null && !exposureCluster.getChildNodeIds().isEmpty()) {
						nodeResult.addCluster(exposureCluster);
					}

					if (riskItemsCluster.getChildNodeIds() != null && !riskItemsCluster.getChildNodeIds().isEmpty()) {
						nodeResult.addCluster(riskItemsCluster);
					}

					if (riskImpactCluster.getChildNodeIds() != null && !riskImpactCluster.getChildNodeIds().isEmpty()) {
						nodeResult.addCluster(riskImpactCluster);
					}

					searchResultEntry.addCustomFieldValueDirect("nodes", nodeResult);
				}

				// process monitoring and phases
                List<String> adminRolesList = Lists.newArrayList();
                adminRolesList.add(adminRole);
				cockpitRestDefaultUtils.processMonitoringAndPhases(instance, null, searchResultEntry, search, resultFilters, adminRolesList);
			} else if (instance instanceof IGOVERNANCE_Criticality) {
				// Criticalities get nothing beyond the default conversion and post-processing.
				converted = true;
			} else if (instance instanceof IGOVERNANCE_Barrier) {
				converted = true;

				IGOVERNANCE_Barrier barrier = (IGOVERNANCE_Barrier)instance;

				if(search != null && search.getResultFields() != null) {
					for (String resultField : search.getResultFields()) {
						String prefix = StringUtils.substringBefore(resultField, ".");
						String attr = StringUtils.substringAfter(resultField, ".");

						if (attr.contains(".")) {
							attr = StringUtils.substringBefore(attr, ".");
						}

						if ("customFields".equalsIgnoreCase(prefix)) {
							String mlAttr = CockpitAdapterConverter.getAdapterEndpointName(instance);
							mlAttr = StringUtils.substringAfterLast(mlAttr, "-") + '_' + attr;

							if("measuresCount".equalsIgnoreCase(attr)) {
								// measuresCount is the number of measures linked to the barrier.
								// getBarrMeasures() must not be null.
								searchResultEntry.addCustomField(attr, barrier.getBarrMeasures().size(), true);
							} else if("barrOpEffectiveness".equalsIgnoreCase(attr) && barrier.getBarrOpEffectiveness() != null) {
								GOVERNANCE_OperatingEffectiveness barrOpEffectiveness = barrier.getBarrOpEffectiveness();
								CockpitStyle style = CockpitStyle.primaryOutline;

								// EFFECTIVE shows as success, PARTLYEFFECTIVE as warning and
								// FAILED as danger. Any other value keeps primaryOutline.
								switch(barrier.getBarrOpEffectiveness()) {
									case EFFECTIVE:
										style = CockpitStyle.success;
										break;
									case PARTLYEFFECTIVE:
										style = CockpitStyle.warning;
										break;
									case FAILED:
										style = CockpitStyle.danger;
										break;
									default:
										break;
								}

								CockpitActionUtils.addActionValue(searchResultEntry, attr, null, "calendar", style, barrOpEffectiveness, ResourcesUtil.getPropertyValue(barrOpEffectiveness.getLabelKey()));
							}
						}
					}
				}
			} else if (instance instanceof IGOVERNANCE_EcoSystem) {
				IGOVERNANCE_EcoSystem ecosystem = (IGOVERNANCE_EcoSystem)instance;

				// Dashboard
				searchResultEntry.addFormAction(cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionCmsPage("play", "dashboard", 99, "ECOSYS01", instance));

				// Check if there are related audit entries
				boolean dimAudits = false;

				// Related audits count either directly or through any plan entry that has audits.
				// The scan stops at the first one found.
				if (!ecosystem.getAuditEntries().isEmpty()) {
					dimAudits = true;
				} else if(!ecosystem.getAuditPlanEntries().isEmpty()) {
					for (IGOVERNANCE_AuditPlanEntry entry : ecosystem.getAuditPlanEntries()) {
						if (!entry.getAuditEntries().isEmpty()) {
							dimAudits = true;
							break;
						}
					}
				}
				// This map stays empty unless related audits exist. The file browser action below
				// receives the same map, so it carries objEntity and objObjId only in that case.
				Map<String, Object> overrideParams = Maps.newHashMap();

				// Add button for audit dashboard if there are related audit entries
				if(dimAudits) {
					overrideParams.put("objEntity", "module_1_1-governance-governance_ecosystem");
					overrideParams.put("objObjId", ecosystem.getId());

					CockpitFormAction toPollActionDashboard = CockpitFormActionHelper.openDashboardWithNavigateFallback(
							"play",
							"Zur Auswertung",
							"ecoDetails01",
							"c365-governance-dash",
							sortOrder,
							overrideParams,
							entityFormat,
							"/apps/audit/" + ecosystem.getId());

					searchResultEntry.addFormAction(toPollActionDashboard);
				}

				CockpitFormAction toBscAction = CockpitFormActionHelper.navigate("arrow-right",
						"Zur Scorecard",
						"poll",
						10,
						"/apps/bsc/C365_GOVHUB_CONFIG_ECOSYSTEM/" + ecosystem.getId());

				searchResultEntry.addFormAction(toBscAction);

				// process resultfields
				if (search!= null && search.getResultFields()!=null) {
					for (String resultField : search.getResultFields()) {
						String prefix = StringUtils.substringBefore(resultField, ".");
						String attr = StringUtils.substringAfter(resultField, ".");

						if ("customFields".equalsIgnoreCase(prefix)) {
							switch (attr) {
								default:
									if("owner".equalsIgnoreCase(attr)) {
										CockpitActionUtils.addAction(searchResultEntry, "owner", "governance_EcoSystem_ecoSystemOwner", ecosystem.getEcoSystemOwner(), USERXPActionTarget.sidebar);
									} else if("aggrnode".equalsIgnoreCase(attr)) {
										CockpitActionUtils.addAction(searchResultEntry, "aggrNode", "governance_EcoSystem_ecoSystemAggrNode", ecosystem.getEcoSystemAggrNode(), USERXPActionTarget.sidebar);
									} else {
										// Any other customFields attribute gets the literal text
										// Value.
										searchResultEntry.addCustomFieldValueDirect(attr, "Value");
									}
									break;
							}
						} else {
							LOGGER.warn("Prefix {} not matched", prefix);
						}
					}
				}

				// Metrics cost a lookup, so they run only for the detailed and intent list
				// formats.
				if (CockpitResultFormat.DEFAULTWITHRELATED.equals(entityFormat) || CockpitResultFormat.LISTWITHINTENTS.equals(entityFormat)) {
					cockpitRestDefaultMetricsService.processMetrics(searchResultEntry, instance);
				}

				// Reports
				if ((ecosystem.getEcoSystemType() != null) &&
					(ecosystem.getEcoSystemType().getTypeReports() != null)) {
					List<IREPORTS_ReportTemplate> reports = Lists.newArrayList(ecosystem.getEcoSystemType().getTypeReports());
					if(!reports.isEmpty()) {
						cockpitRestDefaultUtils.getCockpitFormActionUtils().convertReportsToFormActions(searchResultEntry, reports, instance, entityFormat, resultsLayout);
					}
				}

				CockpitFormAction openTimetrackingDashboard = CockpitFormActionHelper.openDashboard(
						"play",
						"Dateien",
						"filebrowser",
						"c365-filebrowser",
						sortOrder,
						overrideParams,
						entityFormat,
						resultsLayout);

				searchResultEntry.addFormAction(openTimetrackingDashboard);

				// Only ecosystems set intent overrides. The ecosystem id is handed to
				// post-processing under C365_GOVHUB_REPORTING_ECOSYSID.
				intentsOverride = Maps.newHashMap();
				intentsOverride.put("C365_GOVHUB_REPORTING_ECOSYSID", instance.getId());

				// process monitoring and phases
                List<String> adminRolesList = Lists.newArrayList();
                adminRolesList.add(adminRole);
				cockpitRestDefaultUtils.processMonitoringAndPhases(instance, ecosystem.getFollowuptasks(), searchResultEntry, search, resultFilters, adminRolesList);

			} else if (instance instanceof IGOVERNANCE_EcoSystemRelation) {
				base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);
				processCustomFields(search, searchResultEntry, instance);

				converted = true;
			} else if (instance instanceof IGOVERNANCE_AuditPlanEntry) {
				base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);

				converted = true;
			} else if (instance instanceof IGOVERNANCE_AuditType) {
				base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);

				converted = true;
			} else if (instance instanceof IGOVERNANCE_AuditPlanDefinition) {
				base_EntityConverter.processCustomFieldResultFields(search, searchResultEntry, instance);

				converted = true;
			}

			// Runs for every non-null instance, including types without a branch above. Intents
			// and forms are empty unless a branch filled them.
			base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, entityFormat, resultsLayout, instance, null, intentsOverride, formDefinitions);
			converted = true;
		}
		return converted;
	}

}
