/*
 * Spring bean that answers searches, named queries, result conversion and context lookups for
 * software features, software modules and feature requests, and also serves service-management
 * lists (incidents, changes, events, change follow-up tasks) and per-service status widgets. A
 * search picks a repository from the type of the reference object. runQuery dispatches on the
 * query name to repository finds, named queries, serviceQueries or serviceOverview; only results
 * not already packed into a group go through the shared query filter. convert turns each instance
 * into a result entry, building a recursive feature tree for TREELIST output, and getContext adds
 * related-item groups for a feature.
 */
package com.welvoza.apps.servicemgmt.service.eventprovider;

import com.welvoza.apps.balancedscorecard.rest.BSC_PublicService;
import com.welvoza.apps.servicemgmt.service.service.SERVICEMGMT_Service;
import com.welvoza.apps.userexperience.IWIDGET_PublicService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.minutes.minutes_agendaitem.MINUTES_AgendaItem;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.task.task_task.TASK_Task;
import com.welvoza.server.core.domain.module_3_1.services.service_rfc.SERVICE_Rfc;
import com.welvoza.server.core.domain.module_3_1.services.service_service.SERVICE_Service;
import com.welvoza.server.core.domain.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeature;
import com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_scorecard.IBSC_Scorecard;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_charttype.KPI_ChartType;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.task.task_task.ITASK_Task;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_container.ISERVICE_Container;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_service.ISERVICE_Service;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_softwarefeature.ISERVICE_SoftwareFeature;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_softwarefeaturerequest.ISERVICE_SoftwareFeatureRequest;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_softwaremodule.ISERVICE_SoftwareModule;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.process.process_processdescription.PROCESS_ProcessDescriptionRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_event.SERVICE_EventRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_incident.SERVICE_IncidentRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_rfc.SERVICE_RfcRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_service.SERVICE_ServiceRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_softwarefeature.SERVICE_SoftwareFeatureRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_softwarefeaturerequest.SERVICE_SoftwareFeatureRequestRepository;
import com.welvoza.server.core.repository.module_3_1.services.service_softwaremodule.SERVICE_SoftwareModuleRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.BASE_SearchUtils;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.search.FilteredSearchResult;
import com.welvoza.server.core.service.search.GenericSearchService;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.state.state_statusgroup.STATEstatusgroup;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.apps.kpiapp.KPIMetricCalculationDetails;
import io.promind.adapter.facade.model.client.Layout;
import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.SnippetType;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.ui.TreeNode;
import io.promind.adapter.facade.utils.CockpitFormActionHelper;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * The bean name is the key other code uses to look this provider up; getAppliesToClasses lists the
 * three entity interfaces whose instances convert handles specially.
 */
@Service("service_SoftwareSearchResultProvider")
public class SERVICE_SoftwareSearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter {
	
	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SERVICE_SoftwareSearchResultProvider.class);
	
	@Autowired
	private UserContextUtil userContext;
	
	@Autowired
	private BASE_QueryService base_QueryService;
	
	@Autowired
	private BASE_SearchUtils base_SearchUtils;

	@Autowired
	private BASE_EntityConverter base_EntityConverter;
	
	@Autowired
	private SERVICE_SoftwareFeatureRepository sERVICE_SoftwareFeatureRepository;

	@Autowired
	private SERVICE_SoftwareModuleRepository sERVICE_SoftwareModuleRepository;
	
	@Autowired
	private SERVICE_SoftwareFeatureRequestRepository sERVICE_SoftwareFeatureRequestRepository;
	
	@Autowired
	private GenericSearchService genericSearchService;
	
	@Autowired
	private SERVICE_ServiceRepository sERVICE_ServiceRepository;

	@Autowired
	private SERVICE_EventRepository sERVICE_EventRepository;

	@Autowired
	private SERVICE_IncidentRepository sERVICE_IncidentRepository;

	@Autowired
	private SERVICE_RfcRepository sERVICE_RfcRepository;

	@Autowired
	private PROCESS_ProcessDescriptionRepository pROCESS_ProcessDescriptionRepository;

	@Autowired
	private SERVICEMGMT_Service servicemgmt_Service;
	
	/**
	 * Called only through invoke with a method name and positional arguments, so the argument
	 * order in serviceOverview must match what that method expects.
	 */
	@Autowired
    private BSC_PublicService bsc_PublicService;
	
	@Autowired
	private DateUtils dateUtils;
	
	@Autowired
	private CockpitRestDefaultUtils cockpitRestDefaultUtils;
	
	/**
	 * The qualifier picks the widget service bean by name; serviceOverview uses it to build
	 * stoplight widgets.
	 */
	@Autowired
	@Qualifier("widget_PublicService")
	private IWIDGET_PublicService widget_PublicService;
	

	
	/**
	 * Help lists a single query snippet, which points at the "$service.featureRoots" query that
	 * runQuery forwards to serviceQueries.
	 */
	public Help getHelp() {
		Help help = new Help("service");
		HelpContent content = new HelpContent(HelpContentType.QUERY, "Service Management Abfragen", "Service Management Queries");
		content.createSnnippet(SnippetType.QUERYTOOL, "softwareFeatureRoots", "Alle Feature Roots", "Feature roots", "$service.featureRoots");
		help.addContent(content);
		return help;
	}

	/**
	 * A reference object of one of the three software types narrows the search to its own
	 * repository. Otherwise the search runs over features and modules together, but only when
	 * fullTextSearch is set; feature requests are not part of that combined search. With no
	 * matching type and no full-text flag, the returned result is empty.
	 */
	@Override
	public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
		Repository<?,?> repo = null;
		// Built up front but read only in the full-text branch below.
		final Repository<?, ?>[] repos = new Repository<?, ?>[] {sERVICE_SoftwareFeatureRepository, sERVICE_SoftwareModuleRepository};
		if(refObject instanceof ISERVICE_SoftwareFeature) {
			repo = sERVICE_SoftwareFeatureRepository;
		} else if(refObject instanceof ISERVICE_SoftwareModule) {
			repo = sERVICE_SoftwareModuleRepository;
		} else if(refObject instanceof ISERVICE_SoftwareFeatureRequest) {
			repo = sERVICE_SoftwareFeatureRequestRepository;
		}
		if(repo!=null) {
			base_EntityConverter.addResultGroup(searchString, refObject, repo, result, resultFormat, resultsLayout, startIndex, pageSize);
		} else if(fullTextSearch){
			base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
		}
		return result;
	}

	/**
	 * Query names are matched without regard to case. Branches that build their own result groups
	 * return them directly; the others collect entities into queryResults and hand them to
	 * runQueryFilter for filtering, paging and conversion. Names that match no branch end with an
	 * empty list going through that filter.
	 */
	@Override
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
		List<CockpitResultGroup> groupList= Lists.newArrayList();
		List<IBASE_Object> queryResults = Lists.newArrayList();
		List<? extends IBASE_Object> instances = null;
		// A tag can come from the search's "tag" value or from the query-name suffix. For
		// "featureRootsWithTag_urgent" with no tag in the search, tag becomes "urgent"; a tag in
		// the search wins over the suffix.
		if(StringUtils.equalsIgnoreCase(queryName, "features")
				|| StringUtils.startsWithIgnoreCase(queryName, "featureRootsWithTag_")
				) {
			String tag = null;
			if(search!=null && search.getAnyValueFor("tag") != null) {
				tag = search.getAnyValueForAsString("tag");
			}
			if(tag == null) {
				if(StringUtils.startsWithIgnoreCase(queryName, "featureRootsWithTag_")) {
					tag = StringUtils.substringAfter(queryName, "featureRootsWithTag_");
				}
			}
			// With a tag, only feature roots carrying the resolved tag are returned. Without one,
			// every feature is returned, so plain "features" lists all features.
			if(StringUtils.isNotBlank(tag)) {
				ITAG_Tag tagObject = base_SearchUtils.resolveTag(tag);
				if(tagObject!=null) {
					Map<String, Object> queryParams = Maps.newHashMap();
					queryParams.put("tag", tagObject);
					List<ISERVICE_SoftwareFeature> features = base_QueryService.runNamedQuery("service.featureRootsWithTag", queryParams, AccessFor.FIND_INTERNAL);
					for(ISERVICE_SoftwareFeature feature : features) {
						queryResults.add(feature);
					}
				} else {
					// An unknown tag leaves queryResults empty and instances null, so the query
					// returns an empty result rather than falling back to all features.
					LOGGER.warn("Tag {} could not be found", tag);
				}
				
			} else {
				instances = sERVICE_SoftwareFeatureRepository.find();
			}
			// Instance forms are appended to resultWithGroups for this entity type, so the client
			// can create new features from the same result.
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_softwarefeature");
		} else if(StringUtils.equalsIgnoreCase(queryName, "modules")) {
			instances = sERVICE_SoftwareModuleRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_softwaremodule");
		} else if(StringUtils.equalsIgnoreCase(queryName, "featurerequests")) {
			instances = sERVICE_SoftwareFeatureRequestRepository.find();
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_3_1-services-service_softwarefeaturerequest");
		} else if(StringUtils.equalsIgnoreCase(queryName, "featureRoots")) {
			// serviceQueries and serviceOverview always add exactly one group, so these branches
			// always take the early return below and skip runQueryFilter.
			groupList = serviceQueries(queryName, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize);
		} else if(StringUtils.equalsIgnoreCase(queryName, "myservices")) {
			serviceOverview(queryName, search, resultWithGroups, groupList);
		} else if(StringUtils.equalsIgnoreCase(queryName, "allservices")) {
			serviceOverview(queryName, search, resultWithGroups, groupList);
		} else if(StringUtils.equalsIgnoreCase(queryName, "byChange")) {
			groupList = serviceQueries(queryName, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize);
		} else if(StringUtils.equalsAnyIgnoreCase(queryName, "allservices", "openincidents", "openchanges", "all")) {
			groupList = serviceQueries(queryName, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize);
		}
		
		// A non-empty list means a helper already filtered, paged and converted the results.
		if(!groupList.isEmpty()) return groupList;
		
		if(instances!=null) {
			for(IBASE_Object instance : instances) {
				queryResults.add(instance);
			}
		}
				
		// The final argument false is passed unchanged into the shared filter.
		return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
	}

	/**
	 * converted is never set to false, so the post-processing step at the end runs for every
	 * instance, including instances of types not matched by the branches.
	 */
	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search,
			CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat,
			CockpitResultsLayout resultsLayout, int sortOrder) {
		boolean converted = true;
		if(instance instanceof ISERVICE_SoftwareFeature) {
			ISERVICE_SoftwareFeature item = (ISERVICE_SoftwareFeature)instance;
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

			// Each feature entry gets an action that opens a CMS dashboard page in the sidebar for
			// this feature, passed as the instance argument.
			CockpitFormAction responseDetails = cockpitRestDefaultUtils.getCockpitFormActionUtils().addFormActionCmsPage("play", "pageresponse-sidebar", 90, "C365_GOVHUB_DASHBOARDS_SERVICE_ARTEFACTDASHBOARD_S", instance);
			searchResultEntry.addFormAction(responseDetails);

			// Related tasks are processed for monitoring and phases only when the caller asked for
			// the format that includes related items.
			if(CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
				cockpitRestDefaultUtils.processMonitoringAndPhases(instance, item.getRelatedTasks(), searchResultEntry, search, resultWithGroups, null);
			}
			
			// aggrModelTree is only a holder: convertNode adds exactly one child to it, the node
			// for this feature with its descendants below it. Only that child is copied into the
			// "tree" field, and the holder's label and icon settings are dropped.
			if(search.isLayoutOrFormat("TREELIST")) {
				List<TreeNode> treeNodes = Lists.newArrayList();
				TreeNode aggrModelTree = new TreeNode();
				aggrModelTree.setLabel(item.getObjname());
				aggrModelTree.setIcon("pi pi-fw pi-sitemap");
				aggrModelTree.setSelectable(false);
				aggrModelTree.setExpanded(true);
				// Shared by the whole recursion so each feature id is expanded at most once within
				// this tree.
				List<String> idsProcessed = Lists.newArrayList();
				convertNode(item, aggrModelTree, idsProcessed);

				if(aggrModelTree!=null && aggrModelTree.getChildren()!=null) {
					for(TreeNode childNode : aggrModelTree.getChildren()) {
						treeNodes.add(childNode);
					}
				}
				searchResultEntry.addCustomFieldValueDirect("tree", treeNodes);
			}
			
		} else if(instance instanceof ISERVICE_SoftwareModule) {
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
		} else if(instance instanceof ISERVICE_SoftwareFeatureRequest) {
			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);
		}
		
		// Post-processing is reached through the converter's own utilities and runs after any
		// feature tree has been attached.
		if(converted) base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
		
		return converted;
	}
	
	/**
	 * Each call appends one node for the given feature under currentNode and then recurses into
	 * that feature's children under the new node, so the tree mirrors the feature hierarchy.
	 */
	private void convertNode(ISERVICE_SoftwareFeature instance, TreeNode currentNode, List<String> idsProcessed) {
		TreeNode node = new TreeNode();
		node.setLabel(instance.getSubjectMLString());
		node.setIcon("pi pi-fw pi-chart-bar");
		node.setSelfClass(CockpitAdapterConverter.getAdapterEndpointName(instance));
		node.setExpanded(true);
		
		// Each node carries a search that runs the "$risk.aggregationModelDashboard" query with
		// forMetricAssignment set to this feature's id, stored under the "search" key of the node
		// data.
		CockpitSearch search = new CockpitSearch();
		search.setQueryName("$risk.aggregationModelDashboard");
		search.addAny("forMetricAssignment", instance.getId());
		
		Map<String, Object> data = Maps.newHashMap();
		data.put("search", search);
		node.setData(data);
		currentNode.addChild(node);
		
		// Included features are used first. Only when that list is null or empty are children
		// looked up by example, as features whose parent is this feature.
		List<? extends ISERVICE_SoftwareFeature> children = instance.getIncludedFeatures();
		if(children==null || children.isEmpty()) {
			SERVICE_SoftwareFeature example = new SERVICE_SoftwareFeature(false);
			example.setParent(instance);
			children = sERVICE_SoftwareFeatureRepository.find(example);
		}
		// Null entries in the child list are skipped, so they produce no node and record no id.
		if (children!=null && !children.isEmpty()) {
			currentNode.setLeaf(true);
			for(ISERVICE_SoftwareFeature child : children) {
				if(child==null) continue;
				// The id is recorded before the child's subtree is built, so a repeated id is
				// skipped even inside its own subtree. The warning marks where expansion stopped.
				if(!idsProcessed.contains(child.getId())) {
					idsProcessed.add(child.getId());
					convertNode(child, node, idsProcessed);
				} else {
					LOGGER.warn("Software feature model: Loop detected and stopped at element {} ({})", child.getObjname(), child.getId());
				}
			}
		}
	}

	/**
	 * Only software features get context; any other reference object returns resultWithGroups
	 * unchanged. Four groups are added in order: child features, tasks, agenda items that mention
	 * the feature, and findings. Children and tasks exclude the DEFERRED status group; the
	 * agenda-item and findings queries are given no state filter.
	 */
	@Override
	public CockpitSearchResultWithGroups getContext(IBASE_Object refObject, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		if(refObject!=null && refObject instanceof ISERVICE_SoftwareFeature) {
			List<STATE_statusgroup> excludedStatusGroups = Lists.newArrayList();
			excludedStatusGroups.add(STATE_statusgroup.DEFERRED);
			
			Map<String, Object> params = Maps.newHashMap();
			params.put("excludeStateGroupsList", excludedStatusGroups);
			params.put("parentId", refObject.getId());
			// Children are found by the parent's id, whereas the task, agenda-item and findings
			// queries take the feature object itself.
			List<ISERVICE_SoftwareFeature> children = base_QueryService.runNamedQuery("service.featuresForParent", params);
			addContextGroup(base_EntityConverter, children, "Children of feature", "childfeatures", search, resultWithGroups, resultFormat, resultsLayout);
			
			Map<String, Object> tasksParams = Maps.newHashMap();
			tasksParams.put("excludeStateGroupsList", excludedStatusGroups);
			tasksParams.put("parentFeature", refObject);
			@SuppressWarnings("rawtypes")
			List<ITASK_Task> tasks = base_QueryService.runNamedQuery("task_Task.tasksForFeature", tasksParams);
			addContextGroup(base_EntityConverter, tasks, "Tasks for feature", "tasks", search, resultWithGroups, resultFormat, resultsLayout);
			
			Map<String, Object> minuteParams = Maps.newHashMap();
			minuteParams.put("forfeature", refObject);
			List<MINUTES_AgendaItem> agendaItems = base_QueryService.runNamedQuery("minutes_AgendaItem.forFeatures", minuteParams);
			addContextGroup(base_EntityConverter, agendaItems, "Enthalten in Protokollen", "agendaItems", search, resultWithGroups, resultFormat, resultsLayout);

			Map<String, Object> findingsParams = Maps.newHashMap();
			findingsParams.put("forfeature", refObject);
			@SuppressWarnings("rawtypes")
			List<MINUTES_AgendaItem> findingsForFeatures = base_QueryService.runNamedQuery("governance.findingsForFeatures", findingsParams);
			addContextGroup(base_EntityConverter, findingsForFeatures, "Findings", "findings", search, resultWithGroups, resultFormat, resultsLayout);

			
		}
		return resultWithGroups;
	}
	
	/**
	 * Builds a single result group for the service query names. Each branch collects raw entities
	 * into result and may register links to sibling queries and a create or start action. The
	 * shared tail then filters and pages the entities, converts them, adds filter groups and
	 * returns a one-element list. A name matching no branch still yields one group, with an empty
	 * result.
	 */
	public List<CockpitResultGroup> serviceQueries( String queryName, CockpitSearch search, 
			  CockpitSearchResultWithGroups resultWithGroups, 
			  CockpitResultFormat resultFormat, 
			  CockpitResultsLayout resultsLayout, 
			  int startIndex, int pageSize) {
		List<CockpitResultGroup> groupList= Lists.newArrayList();
		List<CockpitFormAction> actionsList= Lists.newArrayList();
		List<IBASE_Object> result = Lists.newArrayList();

		if(StringUtils.equalsIgnoreCase(queryName, "openincidents")) {
			CockpitSearch query = new CockpitSearch();
			// These register links to the other service queries on resultWithGroups; the same
			// empty CockpitSearch instance is passed to all three.
			resultWithGroups.addQuery("All", "$service.all", "book", resultFormat, query);
			resultWithGroups.addQuery("Changes", "$service.openchanges", "book", resultFormat, query);
			resultWithGroups.addQuery("Aufgaben", "$service.byChange", "book", resultFormat, query);
			result.addAll(sERVICE_IncidentRepository.find());

			// start action
			PROCESS_ProcessDescription process_ProcessDescriptionExample =  new PROCESS_ProcessDescription(false);
			process_ProcessDescriptionExample.setProcessid("INCIDENT");
			PROCESS_ProcessDescription incidentProcess= pROCESS_ProcessDescriptionRepository.findFirstOrNone(process_ProcessDescriptionExample, AccessFor.EXECUTE);
			if(incidentProcess!=null) {
				actionsList.add(CockpitFormActionHelper.startProcess(incidentProcess.getId(), incidentProcess.getSubjectMLString(), "play", 80, true));
			} else {
				actionsList.add(CockpitFormActionHelper.createInSidebar("module_3_1-services-service_incident", "book", "Create Incident", "createNewIncident", 25));
			}
		} else if(StringUtils.equalsIgnoreCase(queryName, "openchanges")) {
			CockpitSearch query = new CockpitSearch();
			resultWithGroups.addQuery("All", "$service.all", "book", resultFormat, query);
			resultWithGroups.addQuery("Incidents", "$service.openincidents", "book", resultFormat, query);
			resultWithGroups.addQuery("Aufgaben", "$service.byChange", "book", resultFormat, query);
			result.addAll(sERVICE_RfcRepository.find());

			// start action
			PROCESS_ProcessDescription process_ProcessDescriptionExample =  new PROCESS_ProcessDescription(false);
			process_ProcessDescriptionExample.setProcessid("CHANGE");
			PROCESS_ProcessDescription changeProcess= pROCESS_ProcessDescriptionRepository.findFirstOrNone(process_ProcessDescriptionExample, AccessFor.EXECUTE);
			if(changeProcess!=null) {
				actionsList.add(CockpitFormActionHelper.startProcess(changeProcess.getId(), changeProcess.getSubjectMLString(), "play", 80, true));
			} else {
				actionsList.add(CockpitFormActionHelper.createInSidebar("module_3_1-services-service_rfc", "book", "Create RFC", "createNewRfc", 25));
			}
			
		} else if(StringUtils.equalsIgnoreCase(queryName, "all")) {
			CockpitSearch query = new CockpitSearch();
			resultWithGroups.addQuery("Changes", "$service.openchanges", "book", resultFormat, query);
			resultWithGroups.addQuery("Incidents", "$service.openincidents", "book", resultFormat, query);
			resultWithGroups.addQuery("Aufgaben", "$service.byChange", "book", resultFormat, query);
			// Changes, incidents and events are appended in that order before filtering; no action
			// is added for this view.
			result.addAll(sERVICE_RfcRepository.find());
			result.addAll(sERVICE_IncidentRepository.find());
			result.addAll(sERVICE_EventRepository.find());

		} else if(StringUtils.startsWithIgnoreCase(queryName, "featureRoots")) {
			List<STATE_statusgroup> excludedStatusGroups = Lists.newArrayList();
			excludedStatusGroups.add(STATE_statusgroup.DEFERRED);
			if(StringUtils.endsWithIgnoreCase(queryName, "_inprogress")){
				excludedStatusGroups.add(STATE_statusgroup.OPEN);
				excludedStatusGroups.add(STATE_statusgroup.COMPLETED);
			} else if(StringUtils.endsWithIgnoreCase(queryName, "_planned")){
				excludedStatusGroups.add(STATE_statusgroup.INPROGRESS);
				excludedStatusGroups.add(STATE_statusgroup.COMPLETED);
			}
			
			Map<String, Object> params = Maps.newHashMap();
			params.put("excludeStateGroupsList", excludedStatusGroups);
			List<ISERVICE_SoftwareFeature> softwareFeatures = base_QueryService.runNamedQuery("service.featureRootsNotInState", params);
			result.addAll(softwareFeatures);
		} else if(StringUtils.equalsIgnoreCase(queryName, "byChange")) {
			CockpitSearch query = new CockpitSearch();
			resultWithGroups.addQuery("Changes", "$service.openchanges", "book", resultFormat, query);
			resultWithGroups.addQuery("Incidents", "$service.openincidents", "book", resultFormat, query);
			resultWithGroups.addQuery("Aufgaben", "$service.byChange", "book", resultFormat, query);
			// Collects the follow-up tasks of every change; changes whose task list is null
			// contribute nothing, and the result holds tasks rather than changes.
			List<SERVICE_Rfc> changes = sERVICE_RfcRepository.find();
			if(changes!=null && !changes.isEmpty()) {
				for(SERVICE_Rfc change : changes) {
					if(change.getFollowuptasks()!=null) {
						for(TASK_Task task : change.getFollowuptasks()) {
							result.add(task);
						}
					}
				}
			}
		}
		// Filtering and paging happen here, on the combined list, before conversion, so only the
		// requested page is converted.
		FilteredSearchResult filteredResults = genericSearchService.filter(search, result, startIndex, pageSize);
		CockpitResultGroup group = new CockpitResultGroup();
		filteredResults.convertToResultGroup(group);
		List<CockpitRestDefault> searchResultEntriesList = Lists.newArrayList();
		base_EntityConverter.convertList(searchResultEntriesList, filteredResults.getFilteredResults(), resultWithGroups, resultFormat, resultsLayout);
		for(CockpitRestDefault searchResultEntry : searchResultEntriesList) {
			// Kanban cards get the default card layout, and the assignee value is copied into
			// field1 so it shows on the card.
			if(CockpitResultsLayout.KANBAN.equals(resultsLayout)) {
				searchResultEntry.addLayout(Layout.defaultKanbanCard);
				searchResultEntry.copyCustomField("assignee", "field1");
			}
			group.addData(searchResultEntry);
		}
		
		// For the TASKS format a state filter group is added with buckets sorted 10, 20, 30, 40
		// for OPEN, INPROGRESS, COMPLETED and DEFERRED. A last bucket at 90 has no id and collects
		// entries without a state group.
		if(CockpitResultFormat.TASKS.equals(resultFormat)) {
			List<CockpitRestDefault> statusGroups = Lists.newArrayList();
			CockpitRestDefault statusGroup = new CockpitRestDefault();
			statusGroup.setId(STATEstatusgroup.OPEN.name());
			statusGroup.setSortOrder(10);
			statusGroup.setTitle(ResourcesUtil.getInstance().getProperty("state_statusgroup_OPEN"));
			statusGroups.add(statusGroup);

			statusGroup = new CockpitRestDefault();
			statusGroup.setId(STATEstatusgroup.INPROGRESS.name());
			statusGroup.setSortOrder(20);
			statusGroup.setTitle(ResourcesUtil.getInstance().getProperty("state_statusgroup_INPROGRESS"));
			statusGroups.add(statusGroup);

			statusGroup = new CockpitRestDefault();
			statusGroup.setId(STATEstatusgroup.COMPLETED.name());
			statusGroup.setSortOrder(30);
			statusGroup.setTitle(ResourcesUtil.getInstance().getProperty("state_statusgroup_COMPLETED"));
			statusGroups.add(statusGroup);
			
			statusGroup = new CockpitRestDefault();
			statusGroup.setId(STATEstatusgroup.DEFERRED.name());
			statusGroup.setSortOrder(40);
			statusGroup.setTitle(ResourcesUtil.getInstance().getProperty("state_statusgroup_DEFERRED"));
			statusGroups.add(statusGroup);

			statusGroup = new CockpitRestDefault();
			statusGroup.setSortOrder(90);
			statusGroup.setTitle(ResourcesUtil.getInstance().getProperty("board_unassigned"));
			statusGroups.add(statusGroup);

			String title = ResourcesUtil.getPropertyValue("task_Task_currentstategroup");
			resultWithGroups.addFilterGroup(title, "customFields.currentstategroup", "todo", "objlastmodified", "desc", statusGroups);
		}

		// The last-modified date filter group is added for every query name, whatever the result
		// format.
		String title = ResourcesUtil.getPropertyValue("task_TaskBase_objlastmodified");
		resultWithGroups.addFilterGroup(title, "customFields.lastmodifiedgroup", "calendar", "objlastmodified", "desc", dateUtils.getDateGroups());
		
		// Only set when a branch added an action, so existing actions on resultWithGroups stay in
		// place for "all", "featureRoots" and "byChange".
		if(!actionsList.isEmpty()) resultWithGroups.setActions(actionsList);
		
		groupList.add(group);
		return groupList;
	}
	
	/**
	 * Adds one group of stoplight widgets to groupList, one widget per service container and
	 * container scorecard whose metric details come back as KPIMetricCalculationDetails.
	 * "myservices" picks services whose business responsible is the current user's assignment;
	 * "allservices" takes all services.
	 */
	@SuppressWarnings("unchecked")
	private void serviceOverview(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, List<CockpitResultGroup> groupList) {
		List<CockpitRestDefault> searchResultEntriesList = Lists.newArrayList();
		CockpitResultGroup group = new CockpitResultGroup();
		List<SERVICE_Service> servicesList = null;
		if(StringUtils.equalsIgnoreCase(queryName, "myservices")) {
			ORGANIZATION_Assignment currentAssignment = userContext.getCurrentAssignment();
			SERVICE_Service serviceExample = new SERVICE_Service(false);
			serviceExample.setBusinessResponsible(currentAssignment);
			servicesList = sERVICE_ServiceRepository.find(serviceExample, AccessFor.FIND_INTERNAL);
			
		} else if (StringUtils.equalsIgnoreCase(queryName, "allservices")) {
			servicesList = sERVICE_ServiceRepository.find();
		}

		for(ISERVICE_Service service : servicesList) {
			// Containers are fetched with the argument 1, and each of their scorecards is checked
			// separately, so one container can produce several widgets.
			for(ISERVICE_Container container : servicemgmt_Service.getContainers(service, 1)) {
				for(IBSC_Scorecard containerScorecard : container.getContainerScorecards()) {
					// These six values form the metric request. The same values are passed to
					// invoke and to the drill-down action, so the drill-down opens the same metric
					// that the widget shows.
					String goalKey = "C365_SERVICEMANAGEMENT_SERVICEQUALITY";
					String metricAssigmentKey = "C365_SERVICEMANAGEMENT_SERVICESTATUS";
					String forObjectId = container.getId();
					String metricAssignmentKeySuffix = "";
					String scorecardKey = containerScorecard.getId(); 
					String metricFor = "TODAY";

					// With a non-blank query string, a container is skipped unless the filter
					// matches the service or the container; a blank query keeps all of them.
					if(StringUtils.isNotBlank(search.getQueryString()) && !genericSearchService.filterMatchesInAny(search, service, container)) {
						continue;
					}
					
					Object metricDetailsObj = bsc_PublicService.invoke("getMetricDetails", goalKey, metricAssigmentKey, forObjectId, metricAssignmentKeySuffix, scorecardKey, metricFor);
					// Any other return value, null included, is silently skipped, so that
					// scorecard shows no widget.
					if(metricDetailsObj!=null && metricDetailsObj instanceof KPIMetricCalculationDetails) {
						KPIMetricCalculationDetails metricDetails = (KPIMetricCalculationDetails)metricDetailsObj;
						
						// The container's subject is the widget title, with the metric's own title
						// used when the subject is blank.
						String title = container.getSubjectMLString();
						if(StringUtils.isBlank(title)) {
							title = metricDetails.getTitle();
						}
						
						// The widget is added to searchResultEntriesList by this call and is also
						// returned, so the drill-down action can be attached to it.
						CockpitRestDefault metricWdiget = widget_PublicService.addCalculationResultWidget(
								searchResultEntriesList,  
								title, 
								service.getSubjectMLString(), 
								service.getDescriptionMLString(), 
								metricDetails,  
								null, 
								KPI_ChartType.STOPLIGHT);						
						
						Map<String, Object> kpiActionOverrideParams = Maps.newHashMap();
						kpiActionOverrideParams.put("goalKey", goalKey);
						kpiActionOverrideParams.put("metricAssigmentKey", metricAssigmentKey);
						kpiActionOverrideParams.put("forObjectId", forObjectId);
						kpiActionOverrideParams.put("metricAssignmentKeySuffix", metricAssignmentKeySuffix);
						kpiActionOverrideParams.put("scorecardKey", scorecardKey);
						kpiActionOverrideParams.put("metricFor", metricFor);
						
						// The drill-down opens the named KPI dashboard and passes the metric
						// parameters as overrides.
						CockpitFormAction kpiDrillDown = CockpitActionUtils.openDashboard("Sensor Details", "globe", "C365_KPIBLOCKS::SCORECARKPIDRILLDOWN", kpiActionOverrideParams);
						metricWdiget.addFormAction(kpiDrillDown);
					}
				}
				
				
			}
		}
		
		// Widgets are added to the group in the order services, containers and scorecards were
		// visited.
		for(CockpitRestDefault searchResultEntry : searchResultEntriesList) {
			group.addData(searchResultEntry);
		}
		
		groupList.add(group);
	}

	/**
	 * Lists the three entity interfaces that search, convert and getAppliesToClasses handle; a new
	 * software type would need a branch in each.
	 */
	@Override
	public List<Class<?>> getAppliesToClasses() {
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(ISERVICE_SoftwareFeature.class);
		classes.add(ISERVICE_SoftwareModule.class);
		classes.add(ISERVICE_SoftwareFeatureRequest.class);
		return classes;
	}
	
	
	

}
