/*
 * Provides search, named queries and result conversion for worker entities: workers, jobs and job
 * executions. search picks a repository from the type of the reference object. runQuery either
 * loads every instance of one entity type and passes it to the shared query filter, or forwards a
 * search to a remote worker and builds the result group itself. convert fills each result entry;
 * for workers it adds live registration data from WORKER_Service, which gives a connection state
 * that the Online and Offline filter groups set up in runQuery depend on. getAppliesToClasses
 * lists the three interfaces that convert handles.
 */
package com.welvoza.apps.worker.service;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_3_1.services.service_node.SERVICE_Node;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_backgroundstyle.BASE_BackgroundStyle;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_job.IWORKER_Job;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_jobexecution.IWORKER_JobExecution;
import com.welvoza.server.core.facade.domain.module_1_1.worker.worker_worker.IWORKER_Worker;
import com.welvoza.server.core.facade.search.CockpitSearchServiceBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.worker.worker_job.WORKER_JobRepository;
import com.welvoza.server.core.repository.module_1_1.worker.worker_jobexecution.WORKER_JobExecutionRepository;
import com.welvoza.server.core.repository.module_1_1.worker.worker_worker.WORKER_WorkerRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.StopWatchUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestGroup;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerCapability;
import io.promind.adapter.facade.model.apps.workerapp.CockpitWorkerRegistration;
import io.promind.adapter.facade.model.client.Layout;
import io.promind.adapter.facade.model.dimensionaldata.DimensionalAxisDefinition;
import io.promind.adapter.facade.model.dimensionaldata.DimensionalAxisType;
import io.promind.adapter.facade.model.dimensionaldata.DimensionalDisplayData;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("worker_SearchResultService")
public class WORKER_SearchResultService extends CockpitSearchServiceBase
	implements ICockpitSearchResultProvider, ICockpitEntityConverter, ICockpitResultsQueryProvider {

	private static final long		serialVersionUID	= 1L;

	private static final Logger		LOGGER				= LoggerFactory.getLogger(WORKER_SearchResultService.class);

	/**
	 * Source of the live worker registrations that convert matches against stored workers.
	 */
	@Autowired
	private WORKER_Service			worker_Service;

	/**
	 * Carries out the remote search in the executeRemoteQuery branch of runQuery.
	 */
	@Autowired
	private WORKER_PublicService	worker_PublicService;

	@Autowired
	private WORKER_WorkerRepository wORKER_WorkerRepository;

	@Autowired
	private WORKER_JobRepository wORKER_JobRepository;

	@Autowired
	private WORKER_JobExecutionRepository wORKER_JobExecutionRepository;

	@Autowired
	private BASE_EntityConverter	base_EntityConverter;

	@Autowired
	private CockpitRestDefaultUtils 	cockpitRestDefaultUtils;

	@Autowired
	private UserContextUtil	userContext;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Help getHelp() {
		// Help is looked up under the key "worker".
		return new Help("worker");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject,
	  CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {
    // The result is always a new object, filled only by the entity converter.
    CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
    Repository<?, ?> repository = null;
    // Only the worker repository is listed, so a full-text search without a typed reference object
    // covers workers alone.
    @SuppressWarnings("unchecked")
    Repository<?, ?>[] repositories  = new Repository[] { this.wORKER_WorkerRepository };

    // A reference object of none of the three types, including null, leaves repository null.
    if (refObject instanceof IWORKER_Worker) repository = this.wORKER_WorkerRepository;
    else if (refObject instanceof IWORKER_Job) repository = this.wORKER_JobRepository;
    else if (refObject instanceof IWORKER_JobExecution) repository = this.wORKER_JobExecutionRepository;

    // A typed reference object takes precedence over fullTextSearch. With neither, the empty
    // result is returned.
    if(repository != null) {
        base_EntityConverter.addResultGroup(searchString, refObject, repository, result, resultFormat, resultsLayout, startIndex, pageSize);
    } else if(fullTextSearch) {
        base_EntityConverter.addResultGroup(searchString, refObject, repositories, result, resultFormat, resultsLayout, startIndex, pageSize);
    }

    return result;
	}

  @Override
  public List<CockpitResultGroup> runQuery(String queryName,
      CockpitSearch search,
      CockpitSearchResultWithGroups resultWithGroups,
      CockpitResultFormat resultFormat,
      CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {
    // The stopwatch is checked only on the executeRemoteQuery path.
    Stopwatch sw = StopWatchUtils.start();
    CockpitResultGroup group = new CockpitResultGroup();
    List<CockpitResultGroup> groupList = Lists.newArrayList();
    List<CockpitFormAction> actionsList = Lists.newArrayList();
    List<IBASE_Object> queryResults = Lists.newArrayList();
    List<? extends IBASE_Object> instances = null;
    // queryName is matched ignoring case. An unknown name leaves instances null, so runQueryFilter
    // receives an empty list.
    if(StringUtils.equalsIgnoreCase(queryName, "workers")) {
        instances = wORKER_WorkerRepository.find();
        cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-worker-worker_worker");

        // The ids ONLINE and OFFLINE are the same values that convert writes into the
        // connectionstate custom field. Sort orders 10 and 20 list Online first.
        List<CockpitRestDefault> onlineOfflineGroups = Lists.newArrayList();
        CockpitRestGroup groupEntryy = new CockpitRestGroup();
        groupEntryy.setId("ONLINE");
        groupEntryy.setSortOrder(10);
        groupEntryy.setTitle("Online");
        onlineOfflineGroups.add(groupEntryy);

        groupEntryy = new CockpitRestGroup();
        groupEntryy.setId("OFFLINE");
        groupEntryy.setSortOrder(20);
        groupEntryy.setTitle("Offline");
        onlineOfflineGroups.add(groupEntryy);
        // Each filter group keys on a customFields path that convert or the instance forms fill
        // for each worker entry.
        resultWithGroups.addFilterGroup("Connection state", "customFields.connectionstate", "pi pi-wifi", null, null, onlineOfflineGroups);
        resultWithGroups.addFilterGroup("Capability", "customFields.capabilities", "pi pi-bolt");
        resultWithGroups.addFilterGroup("Server", "customFields.forServer", "pi pi-bolt");
    }
    else if(StringUtils.equalsIgnoreCase(queryName, "jobs")) {
        instances = wORKER_JobRepository.find();

        cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-worker-worker_job");
    }
    else if(StringUtils.equalsIgnoreCase(queryName, "jobexecutions")) {
        instances = wORKER_JobExecutionRepository.find();

        cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-worker-worker_jobexecution");
    } else if(StringUtils.equalsIgnoreCase(queryName, "executeRemoteQuery")) {
      // The topic, capability and result list node name all come from the search's values and go
      // unchanged to the remote search.
      String topicName = search.getAnyValueForAsString("topicName");
      String capability = search.getAnyValueForAsString("capability");
      String resultListNodeName = search.getAnyValueForAsString("resultListNodeName");
      // The user's query string is sent embedded in the bracketed c365_search form.
      List<Map<String, Object>> remoteSearchResult = this.worker_PublicService.search(topicName, capability, "[c365_search="+search.getQueryString()+"]", resultListNodeName);
      for (Map<String, Object> remoteSearchResultEntry : remoteSearchResult) {
        for(Map.Entry entry : remoteSearchResultEntry.entrySet()) {
        }
      }

      // The metadata tells the client to show objects, with customFields.field as the category x
      // axis and customFields.value as the category y axis.
      DimensionalDisplayData displayValue = new DimensionalDisplayData();
      displayValue.setType(DimensionalAxisType.objects);
      group.addMetadata("displayValue", displayValue);

      DimensionalAxisDefinition xAxis = new DimensionalAxisDefinition();
      xAxis.setType(DimensionalAxisType.category);
      xAxis.setMapTo("customFields.field");
      group.addMetadata("xAxis", xAxis);

      DimensionalAxisDefinition yAxis = new DimensionalAxisDefinition();
      yAxis.setType(DimensionalAxisType.category);
      yAxis.setMapTo("customFields.value");
      group.addMetadata("yAxis", yAxis);

        // Each remote row becomes one entry using its id for both id and cockpit id. A row without
        // an id or an objname value throws a NullPointerException on toString, and that exception
        // leaves this method.
        for (Map<String, Object> remoteSearchResultEntry : remoteSearchResult) {
            String id = remoteSearchResultEntry.get("id").toString();
            String objname = remoteSearchResultEntry.get("objname").toString();
            CockpitRestDefault searchResultEntry = new CockpitRestDefault();
            searchResultEntry.setId(id);
            searchResultEntry.setCockpitId(id);
            searchResultEntry.setObjname(objname);
            searchResultEntry.addLayout(Layout.standard);
        	// Every column, including id and objname, is copied as a custom field whose
        	// description is the column key.
        	for(Map.Entry<String,Object> remoteSearchResultEntryCol : remoteSearchResultEntry.entrySet()) {
                CockpitRestDefault cfValue = searchResultEntry.addCustomField(remoteSearchResultEntryCol.getKey(), remoteSearchResultEntryCol.getValue());
                cfValue.setDescription(remoteSearchResultEntryCol.getKey());
            }
            group.addData(searchResultEntry);
        }
        if (!actionsList.isEmpty()) {
          resultWithGroups.setActions(actionsList);
        }

        // The elapsed time is passed with a limit of 2000 and the message "Search took too long".
        StopWatchUtils.check(sw, LOGGER, queryName, 2000, "Search took too long");
        
        groupList.add(group);
        // Returning here bypasses runQueryFilter, so remote results are not filtered and
        // startIndex and pageSize are not applied to them.
        return groupList;
    }
    
    // The copy widens the wildcard-typed list into the List<IBASE_Object> that runQueryFilter
    // takes.
    if (instances != null) {
        for (IBASE_Object instance : instances) {
            queryResults.add(instance);
        }
    }
    // generic function provided in providerutils to execute a query and pass over search filters
    return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);
  }

	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search,
		CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat,
		CockpitResultsLayout resultsLayout, int sortOrder) {
		// Stays false for instances of other types, which then get no forms and no
		// post-processing.
		boolean converted = false;
		if (instance instanceof IWORKER_Worker) {
			converted = true;
			IWORKER_Worker worker = (IWORKER_Worker) instance;
			List<CockpitRestDefault> metricList = Lists.newArrayList();
			// Registration lookup and metrics happen only for DEFAULTWITHRELATED. Other formats
			// get neither the active flag nor the connection state.
			if (CockpitResultFormat.DEFAULTWITHRELATED.equals(resultFormat)) {
        // get capability(ies) and status
        Boolean workerActive = false;
        CockpitWorkerRegistration currentRegistration = null;
        // All registrations are fetched with a null capability and scanned for this worker.
        List<CockpitWorkerRegistration> registrationsList = this.worker_Service.getWorkersForCapability(null);
        if (registrationsList != null) {
          for (CockpitWorkerRegistration workerRegistration : registrationsList) {
            List<CockpitRestDefault> capabilitiesGroup = Lists.newArrayList();
            // A registration belongs to this worker when its registerAsWorkerId equals the
            // worker's external key, ignoring case. The break below makes the first match win.
            if (StringUtils.equalsIgnoreCase(workerRegistration.getRegisterAsWorkerId(), worker.getObjexternalkey())) {
              workerActive = true;
              currentRegistration = workerRegistration;
              
              if (currentRegistration != null && currentRegistration.getCapabilities()!=null) {
                for (CockpitWorkerCapability capability : currentRegistration.getCapabilities()) {
                  CockpitRestGroup groupEntryy = new CockpitRestGroup();
                  groupEntryy.setId(capability.getId());
                  groupEntryy.setTitle(capability.getId());
                  capabilitiesGroup.add(groupEntryy);
                }
              }
              // A worker whose registration lists no capabilities gets no capabilities field at
              // all.
              if (capabilitiesGroup != null && !capabilitiesGroup.isEmpty()) {
                  searchResultEntry.addCustomField("capabilities", capabilitiesGroup);
              }
              if (workerRegistration.getManagerConfig()!=null) {
                searchResultEntry.addCustomFieldValueDirect("managerConfig", workerRegistration.getManagerConfig());
              }
              break;
            }
          }
        }
        // active is false when the list is null or no registration matched.
        searchResultEntry.addCustomFieldValueDirect("active", workerActive);
        CockpitRestDefault workerActiveMetric = new CockpitRestDefault();
        workerActiveMetric.setTitle("Status");
        if (Boolean.TRUE.equals(workerActive)) {
          // ONLINE and OFFLINE match the filter group ids that runQuery sets up for workers.
          searchResultEntry.addCustomField("connectionstate", "ONLINE");
          workerActiveMetric.setValue("Aktiv");
          this.cockpitRestDefaultUtils.setCfStyle(workerActiveMetric,BASE_BackgroundStyle.Green,"pi pi-check");
        } else {
          searchResultEntry.addCustomField("connectionstate", "OFFLINE");
          workerActiveMetric.setValue("Inaktiv");
          this.cockpitRestDefaultUtils.setCfStyle(workerActiveMetric,BASE_BackgroundStyle.Red,"pi pi-ban");
        }
        metricList.add(workerActiveMetric);
        
        // The connected-since metric appears only for a matched registration, so offline workers
        // show the status metric alone.
        if (currentRegistration != null) {
          CockpitRestDefault workerMetricConnectionSince = new CockpitRestDefault();
          workerMetricConnectionSince.setTitle("Verbunden seit");
          workerMetricConnectionSince.setValue(DateUtils.getDateTimeFormatted(currentRegistration.getConnectedSince()));
          metricList.add(workerMetricConnectionSince);
        }

	      searchResultEntry.addCustomField("metrics", metricList);
			}

      // The worker's server relation is rendered as an object pointer in a compact list under the
      // forServer field.
      this.cockpitRestDefaultUtils.process(searchResultEntry, search, resultFilters, resultsLayout, CockpitResultFormat.OBJECTPOINTER, CockpitResultsLayout.COMPACTLIST, worker.getForServer(),
          SERVICE_Node.class, "forServer", "worker_Worker_forServer", true);

      // The candidates are passed in the order instance, server, worker; instance and worker are
      // the same object.
      this.cockpitRestDefaultUtils.setPrimaryImageIfNotEmpty(searchResultEntry, new IBASE_Object[] { instance, worker.getForServer(), worker });

			cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
		} else if (instance instanceof IWORKER_Job) {
			converted = true;
            cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
		} else if (instance instanceof IWORKER_JobExecution) {
			converted = true;
            cockpitRestDefaultUtils.appendInstanceForms(searchResultEntry, instance, resultFormat, resultsLayout);
		}
		// Post-processing runs only for entries that one of the branches above handled.
		if (converted) this.base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search,resultFormat, resultsLayout, instance, null);
		return converted;
	}


    /**
     * The list holds exactly the three interfaces that convert has branches for.
     */
    @Override
    public List<Class<?>> getAppliesToClasses() {
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(IWORKER_Worker.class);
		classes.add(IWORKER_Job.class);
		classes.add(IWORKER_JobExecution.class);
		return classes;
    }

}
