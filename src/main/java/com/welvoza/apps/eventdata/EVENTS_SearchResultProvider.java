/*
 * Plugs event data into the cockpit search framework for events, event types and activity log
 * entries. search picks one repository from the type of the reference object and asks the shared
 * entity converter to add a result group. Without a matching object, it falls back to a full-text
 * search over the event repository alone. runQuery maps the query names "events" and "eventtypes"
 * to loading every instance of that type, then passes the list to the shared query filter with the
 * paging values. convert turns instances of the three listed classes into result entries and
 * post-processes them. getAppliesToClasses reports those same three classes.
 */
package com.welvoza.apps.eventdata;

import com.welvoza.server.core.ICockpitResultsQueryProvider;
import com.welvoza.server.core.domain.module_1_1.activitylog.activity_logentry.ACTIVITY_LogEntry;
import com.welvoza.server.core.facade.domain.module_1_1.eventmgr.event_event.IEVENT_Event;
import com.welvoza.server.core.facade.domain.module_1_1.eventmgr.event_eventtype.IEVENT_EventType;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.search.CockpitEntityConverterBase;
import com.welvoza.server.core.facade.search.ICockpitEntityConverter;
import com.welvoza.server.core.facade.search.ICockpitSearchResultProvider;
import com.welvoza.server.core.repository.module_1_1.eventmgr.event_event.EVENT_EventRepository;
import com.welvoza.server.core.repository.module_1_1.eventmgr.event_eventtype.EVENT_EventTypeRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.CockpitRestDefaultUtils;
import com.welvoza.server.core.utils.Repository;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultGroup;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.StringUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EVENTS_SearchResultProvider extends CockpitEntityConverterBase implements ICockpitSearchResultProvider, ICockpitResultsQueryProvider,
        ICockpitEntityConverter
{
    /**
     * Change when incompatible changes are made!'
     */
    private static final long serialVersionUID = 1L;

    @Autowired
    private ClassManager classManager;

    @Autowired
    private CockpitRestDefaultUtils cockpitRestDefaultUtils;

    @Autowired
    private EVENT_EventRepository eVENT_EventRepository;

    @Autowired
    private EVENT_EventTypeRepository eVENT_EventTypeRepository;

    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    @Override
    public Help getHelp()
    {
        // No help content is offered, so callers get null here.
        return null;
    }

    @Override
    public CockpitSearchResultWithGroups search(CockpitSearch searchString, IBASE_Object refObject,
            CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex,
            int pageSize, boolean fullTextSearch)
    {
        // initialize default result
        CockpitSearchResultWithGroups result = new CockpitSearchResultWithGroups();
        // The full-text fallback searches only events; event types are reached only through a
        // refObject of that type.
        Repository<?, ?>[] repos = new Repository<?, ?>[] {eVENT_EventRepository };

        Repository<?, ?> repository = null;
        // Events are tested before event types, so an object implementing both interfaces is
        // searched in the event repository.
        if (refObject instanceof IEVENT_Event)
        {
            repository = eVENT_EventRepository;
        }
        else if (refObject instanceof IEVENT_EventType)
        {
            repository = eVENT_EventTypeRepository;
        }

        // With no matching refObject and fullTextSearch false, neither branch runs and the empty
        // result is returned.
        if (repository != null)
        {
            // The single-repository overload searches only the chosen repository, using startIndex
            // and pageSize for paging.
            this.base_EntityConverter.addResultGroup(searchString, refObject, repository, result, resultFormat, resultsLayout, startIndex,
                    pageSize);
        }
        else if (fullTextSearch)
        {
            this.base_EntityConverter.addResultGroup(searchString, refObject, repos, result, resultFormat, resultsLayout, startIndex, pageSize);
        }

        // The freshly created result is returned, holding whatever groups the converter added.
        return result;
    }

    @Override
    public List<CockpitResultGroup> runQuery(String queryName, CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups,
            CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int startIndex, int pageSize)
    {
        // Every loaded instance is collected here and passed whole to runQueryFilter together with
        // startIndex and pageSize.
        List<IBASE_Object> queryResults = Lists.newArrayList();

        // check object context
        List<? extends IBASE_Object> instances = null;
        IBASE_Object instance = null;
        String objId = search.getObjidAsString();
        // When the search carries no object id, the "cockpitFullRefId" value is tried instead;
        // blank covers null, empty and whitespace.
        if (StringUtils.isBlank(objId))
        {
            objId = search.getAnyValueForAsString("cockpitFullRefId");
        }
        if (StringUtils.isNotBlank(objId))
        {
            instance = this.classManager.getObjectById(objId, false);
        }

        // make sure instances are available
        if (StringUtils.equalsIgnoreCase(queryName, "events"))
        {
            // The query name is compared ignoring case, so "Events" also matches, and find() with
            // no arguments loads all events. Any name other than these two leaves instances null.
            instances = this.eVENT_EventRepository.find();
            // append any possible forms
            this.cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, "module_1_1-eventmgr-event_event");
        }
        else if (StringUtils.equalsIgnoreCase(queryName, "eventtypes"))
        {
            // Same as above for event types, with the event type entity key used for the forms.
            instances = this.eVENT_EventTypeRepository.find();
            // append any possible forms
            this.cockpitRestDefaultUtils.appendInstanceForms(resultWithGroups, "module_1_1-eventmgr-event_eventtype");
        }

        // prepare query results
        if (instances != null)
        {
            // The wildcard list cannot be passed as List<IBASE_Object>, so entries are copied one
            // by one. When instances is null, queryResults stays empty and the filter receives an
            // empty list.
            for (IBASE_Object instanceEntry : instances)
            {
                queryResults.add(instanceEntry);
            }
        }
        // run filter
        return this.cockpitRestDefaultUtils.runQueryFilter(queryResults, search, resultWithGroups, resultFormat, resultsLayout, startIndex,
                pageSize, false);
    }

    @Override
    public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search,
            CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout, int sortOrder)
    {
        boolean converted = false;

        // All three branches make the same base conversion. The log entry check comes first
        // because it is a concrete class and the others are interfaces.
        if (instance instanceof ACTIVITY_LogEntry)
        {
            converted = true;
            this.base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
        }
        else if (instance instanceof IEVENT_Event)
        {
            converted = true;
            this.base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
        }
        else if (instance instanceof IEVENT_EventType)
        {
            converted = true;
            this.base_EntityConverter.performBaseConversion(searchResultEntry, instance, resultFormat);
        }

        // Post-processing runs only after a conversion. For any other instance type nothing is
        // touched and false is returned.
        if (converted)
        {
            this.base_EntityConverter.getCockpitRestDefaultUtils().postProcessResults(searchResultEntry, search, resultFormat, resultsLayout,
                    instance, null);
        }

        return converted;
    }

    @Override
    public List<Class<?>> getAppliesToClasses()
    {
        List<Class<?>> classes = Lists.newArrayList();

        classes.add(IEVENT_Event.class);
        classes.add(IEVENT_EventType.class);
        // These three classes match the instanceof checks in convert, so adding a type there means
        // adding it here too.
        classes.add(ACTIVITY_LogEntry.class);
        return classes;
    }

}
