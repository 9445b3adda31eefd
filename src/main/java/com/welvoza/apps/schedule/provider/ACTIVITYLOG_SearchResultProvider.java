/*
 * Supplies search, named queries and result conversion for activity log entries and their types.
 * search picks the repository that matches the reference object's class and lets
 * BASE_EntityConverter build a result group. runQuery handles query names starting with
 * "logentries" (entries for one object id or for a list of ids, which can come from a
 * risk-measures search) and "messages" (entries of given message keys). Both paths sort the
 * entries, drop those whose object cannot be resolved, cut to the search's page size, and pass the
 * list on to runQueryFilter. convert then turns each instance into a CockpitRestDefault with a
 * title, an assignee action, the context object and a phase/status diff.
 */
package com.welvoza.apps.schedule.provider;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.activitylog.activity_logentry.ACTIVITY_LogEntry;
import com.welvoza.server.core.domain.module_1_1.activitylog.activity_logentrytype.ACTIVITY_LogEntryType;
import com.welvoza.server.core.domain.module_1_1.schedule.schedule_eventtype.SCHEDULE_EventType;
import com.welvoza.server.core.facade.domain.module_1_1.activitylog.activity_logentry.IACTIVITY_LogEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.activitylog.activity_logentry.ACTIVITY_LogEntryRepository;
import com.welvoza.server.core.repository.module_1_1.activitylog.activity_logentrytype.ACTIVITY_LogEntryTypeRepository;
import com.welvoza.server.core.repository.module_1_1.schedule.schedule_eventtype.SCHEDULE_EventTypeRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.BASE_SearchService;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitActionUtils;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.DiffUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.Repository;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontarget.USERXPActionTarget;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.StringUtils;
import io.promind.utils.model.DiffList;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service which provides search, queries and result conversion for objects of class
 * <code>ACTIVITY_LogEntry</code> and <code>ACTIVITY_LogEntryType</code>.
 */
@Service
public class ACTIVITYLOG_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider, ICockpitEntityConverter {

	/** Constant <code>serialVersionUID=1L</code> */
	private static final long 				serialVersionUID = 1L;

	@Autowired 
	private CockpitRestDefaultUtils 		cockpitRestDefaultUtils;

	@Autowired
	private ACTIVITY_LogEntryRepository 	aCTIVITY_LogEntryRepository;

	@Autowired
	private ACTIVITY_LogEntryTypeRepository 	aCTIVITY_LogEntryTypeRepository;

	@Autowired
	private SCHEDULE_EventTypeRepository 	sCHEDULE_EventTypeRepository;

	@Autowired
	private BASE_SearchService 				base_SearchService;

	@Autowired
	private BASE_QueryService 				base_QueryService;

	@Autowired
	private BASE_EntityConverter 			base_EntityConverter;

	@Autowired
	private ClassManager 					classManager;

	/** {@inheritDoc} */
	@Override
	public Help getHelp() {
		return null;
	}

	/** {@inheritDoc} */
	public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize, boolean fullTextSearch) {

		CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();

		Object repository = null;
		// This array stays empty; the full-text branch hands it over when the reference object is
		// neither a log entry nor an entry type.
		Repository<?,?>[] repositories = new Repository[0];

		if(refObject instanceof ACTIVITY_LogEntry) {
			repository = aCTIVITY_LogEntryRepository;
		}
		else if(refObject instanceof ACTIVITY_LogEntryType) {
			repository = aCTIVITY_LogEntryTypeRepository;
		}

		if(repository != null) {
			base_EntityConverter.addResultGroup(searchString, refObject, (Repository)repository, result, resultFormat, resultsLayout, startIndex, pageSize);
		} else {
			// With no matching repository and no full-text search, the result stays empty.
			if(fullTextSearch) {
				base_EntityConverter.addResultGroup(searchString, refObject, repositories, result, resultFormat, resultsLayout, startIndex, pageSize);
			}
		}
		
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize) {

		List<IBASE_Object> queryResults = Lists.<IBASE_Object>newArrayList();

		// Records that an id-based filter was tried; only when it stays false does the method fall
		// back to every log entry.
		boolean searched = false;
		List<? extends IBASE_Object> instances = null;
		if(StringUtils.startsWithIgnoreCase(queryName, "logentries")) {
			Object anyValueFor = search.getAnyValueFor("forId");
			// When the name contains an underscore, the id is read through
			// getAnyValueForAsStringOrAfterQuery instead. A null or empty value then still counts
			// as searched, so the fallback to all entries is skipped.
			if(queryName.contains("_")) {
				anyValueFor = search.getAnyValueForAsStringOrAfterQuery( "forId", queryName);
				if(anyValueFor == null || "".equals(anyValueFor))
					searched = true;
			}
			List<ACTIVITY_LogEntry> logEntries = Lists.newArrayList();
            // Only when no id is given does a name ending in measures, such as
            // logentries_measures, get its ids from a risk-measures search.
            if(anyValueFor == null) {
            		String customQuery = "";
            		if(StringUtils.endsWithIgnoreCase( queryName, "measures" )) {
            			customQuery = "$risk.riskMeasures";
            		}
            		if(StringUtils.isNotBlank( customQuery )) {
            			List<String> objIdList = Lists.newArrayList();

        				CockpitSearch measuresSearch = new CockpitSearch();
        				measuresSearch.setQueryName( customQuery );
        				
        				// Start 0 and page size -1 are passed; only entries that are
        				// CockpitRestDefault add their cockpit ids.
        				CockpitSearchResultWithGroups measuresResult = base_SearchService.doSearchAsList(measuresSearch, 0, -1);
						List<Object> resultDataList = measuresResult.getData();
						for(Object resultData : resultDataList) {
							if(resultData instanceof CockpitRestDefault) {
								CockpitRestDefault resultDataEntry = (CockpitRestDefault)resultData;
								objIdList.add( resultDataEntry.getCockpitId() );
							}
						}
						// Replacing the value with a list sends it into the list branch below,
						// even when the list is empty.
						anyValueFor = objIdList;
            		}
            }
			// A single id is queried directly; a blank string runs no query and leaves the list
			// empty.
			if(anyValueFor != null && anyValueFor instanceof String) {
				if(io.promind.utils.StringUtils.isNotBlank(anyValueFor.toString())) {
					searched = true;
					Map<String,Object> queryParams = Maps.newHashMap();
					queryParams.put("objid", anyValueFor.toString() );
					logEntries = base_QueryService.runNamedQuery("activity_LogEntry.forObjId", queryParams);
				}
			} else if(anyValueFor != null && anyValueFor instanceof List) {
				List<?> anyValueForList = (List<?>)anyValueFor;
				searched = true;
				// All event types are loaded and passed to the query. If there are none, or the id
				// list is empty, no query runs and the list stays empty, with searched already
				// true.
				List<SCHEDULE_EventType> eventTypes = sCHEDULE_EventTypeRepository.find();
				if(eventTypes != null && !eventTypes.isEmpty() && anyValueForList != null && !anyValueForList.isEmpty()) {
					Map<String,Object> queryParams = Maps.newHashMap();
					// Always true here, because the list was checked as non-empty just above.
					queryParams.put("filterByObjIds", (anyValueForList.isEmpty() == false) );
					queryParams.put("objids", anyValueFor );
					queryParams.put("eventTypes", eventTypes );
					logEntries = base_QueryService.runNamedQuery("activity_LogEntry.forObjIdByEventTypeList", queryParams);
				}
			}
			if(searched == false) {
				// Reached when no id was tried, e.g. a plain logentries name without forId, so
				// every entry is loaded.
				logEntries = aCTIVITY_LogEntryRepository.find();
			}

			// Sorting happens before the page cut, so the cut keeps the first entries in this
			// order.
			ListUtils.sortByDate(logEntries, "objcreation", false);
			
			if(logEntries != null && !logEntries.isEmpty() ) {
				List<IACTIVITY_LogEntry> filtered = Lists.<IACTIVITY_LogEntry>newArrayList();
				for(IACTIVITY_LogEntry logEntry : logEntries) {
					// Entries stop being added once the page size is reached, and entries whose
					// object no longer resolves are skipped. A page size of 10 can therefore yield
					// fewer than 10 entries when objects are missing.
					if(filtered.size() < search.getPageSize()) {
						IBASE_Object forInstance = classManager.getObjectById( logEntry.getObjectInstance(), false );
						if(forInstance != null)
							filtered.add(logEntry);
					}
				}
				instances = filtered;
			}

			// Forms are appended even when nothing was found.
			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-activitylog-activity_logentry");
		}
		else if(StringUtils.startsWithIgnoreCase(queryName, "messages")) {
			
			Object msgKeys = search.getAnyValueFor("messageKeys");
			// A value that is not a list is ignored and leaves no keys.
			List<String> msgKeysList = (msgKeys instanceof List) ? (List)msgKeys : null;

			List<String> anyValueFor = Lists.newArrayList();
			List<ACTIVITY_LogEntry> logEntries = Lists.newArrayList();
			List<ACTIVITY_LogEntryType> logEntryTypes = Lists.newArrayList();

			if(msgKeys != null && msgKeys instanceof List) {
				for(String msgKey : msgKeysList) {
					// Unknown keys are dropped; if none resolve, no query runs and the result is
					// empty.
					ACTIVITY_LogEntryType logEntryByKey = aCTIVITY_LogEntryTypeRepository.getByExternalKey(msgKey);
					if(logEntryByKey != null) {
						logEntryTypes.add( logEntryByKey );
					}
				}
			}

			if(!logEntryTypes.isEmpty()) {
				Map<String,Object> queryParams = Maps.newHashMap();
				// objids is always an empty list in this branch, so filterByObjIds is false and
				// entries are chosen by their types alone.
				queryParams.put("filterByObjIds", (anyValueFor.isEmpty() == false) );
				queryParams.put("objids", anyValueFor );
				queryParams.put("entryTypes", logEntryTypes );
				logEntries = base_QueryService.runNamedQuery("activity_LogEntry.forObjIdByEntryTypeList", queryParams);
				
				ListUtils.sortByDate(logEntries, "objcreation", false);
				if(logEntries != null && !logEntries.isEmpty() ) {
					List<IACTIVITY_LogEntry> filtered = Lists.<IACTIVITY_LogEntry>newArrayList();
					for(IACTIVITY_LogEntry logEntry : logEntries) {
						// Same page cut and skipping of unresolved objects as in the logentries
						// branch.
						if(filtered.size() < search.getPageSize()) {
							IBASE_Object forInstance = classManager.getObjectById( logEntry.getObjectInstance(), false );
							if(forInstance != null)
								filtered.add(logEntry);
						}
					}
					instances = filtered;
				}
			}

			cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, search, "module_1_1-activitylog-activity_logentry");
		}
		else if(StringUtils.startsWithIgnoreCase(queryName, "logentries")) {
		}
		// instances stays null when nothing was found, which hands an empty list to
		// runQueryFilter.
		if(instances != null) {
			for(IBASE_Object instance : instances) {
				queryResults.add(instance);
			}
		}

		return cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex, pageSize, false);

	}
	
	/** {@inheritDoc} */
	@Override
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder) {
		// A null instance is not converted and is reported with false.
		if(instance != null) {

			base_EntityConverter.convertCustomSearchResult(searchResultEntry, instance, search, resultsLayout, resultFormat);

			base_EntityConverter.getCockpitRestDefaultUtils().setPrimaryImage(searchResultEntry, instance);

            // Default title; a log entry replaces it with its subject below.
            searchResultEntry.setTitle(instance.valueOfObjname());
			
			if(instance instanceof ACTIVITY_LogEntry) {
				IACTIVITY_LogEntry logEntry = ((IACTIVITY_LogEntry)instance);
				
				// Adds an action that opens the on-behalf-of assignment in the sidebar.
				CockpitActionUtils.addAction(searchResultEntry, "assignee", "activity_LogEntry_logTriggeredOnBehalfOfAssignment", logEntry.getLogTriggeredOnBehalfOfAssignment(), USERXPActionTarget.sidebar);

				searchResultEntry.setTitle( logEntry.getSubjectMLString() );

				DiffList diffList = new DiffList();
				// Phase and status changes are collected as from/to pairs under fixed labels.
				DiffUtils.addDiffToList(diffList, "Phase", logEntry.getProgressPhase_from(), logEntry.getProgressPhase_to());
				DiffUtils.addDiffToList(diffList, "Status", logEntry.getStatuschange_from(), logEntry.getStatuschange_to());
				
				// The logged object is attached as a pointer only when it can still be resolved.
				IBASE_Object contextObject = classManager.getObjectById(logEntry.getObjectInstance(), false);
				if(contextObject != null) {
					CockpitRestDefault contextObjectRef = new CockpitRestDefault();
					CockpitActionUtils.performBaseConversion(contextObjectRef, contextObject, resultsLayout, CockpitResultFormat.OBJECTPOINTER);
					searchResultEntry.addCustomField("objectInstance", contextObjectRef);
				}

				// The diff field is added only when at least one pair was recorded.
				if(!diffList.isEmpty()) {
					searchResultEntry.addCustomFieldValueDirect("diff", diffList );
				}

			}

			// Post-processing runs last, so it sees the finished entry, including the log-specific
			// fields.
			base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout, instance, null);
			
			return true;
		}
		return false;
	}

	/** {@inheritDoc} */
	public List<Class<?>> getAppliesToClasses() {
		// Both classes are routed to this provider, although runQuery returns only log entries.
		List<Class<?>> classes = Lists.newArrayList();
		classes.add(ACTIVITY_LogEntry.class);
		classes.add(ACTIVITY_LogEntryType.class);
		return classes;
	}

}
