/*
 * Exposes events as message channels and as history entries through a transactional service.
 * getChannels passes the search's query string to the event repository and returns the matches as
 * IBASE_ObjectML. getHistoryProviderFor names two entity keys. getHistoryEntries answers only for
 * the event key: it loads the single event with the requested id by example and hands it to the
 * shared entity converter, which fills the returned list. For the chat channel key, or the objId
 * "myday" in any letter case, the list stays empty.
 */
package com.welvoza.apps.eventdata;

import com.welvoza.server.core.domain.module_1_1.eventmgr.event_event.EVENT_Event;
import com.welvoza.server.core.facade.domain.module_1_1.eventmgr.event_event.IEVENT_Event;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;
import com.welvoza.server.core.facade.history.ICockpitHistory;
import com.welvoza.server.core.facade.history.ICockpitMessageChannels;
import com.welvoza.server.core.repository.module_1_1.eventmgr.event_event.EVENT_EventRepository;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.history.CockpitHistoryEntry;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.utils.StringUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("events_Service")
@Transactional
public class EVENTS_ChannelService extends CockpitServiceBase implements ICockpitHistory, ICockpitMessageChannels
{
    /**
     * Change when incompatible changes are made!'
     */
    private static final long serialVersionUID = 1L;

    @Autowired
    private EVENT_EventRepository eVENT_EventRepository;

    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    @Override
    public List<IBASE_ObjectML> getChannels(CockpitSearch queryString)
    {
        List<IBASE_ObjectML> messageChannelObjects = Lists.newArrayList();

        // The raw query string from the search goes straight to the repository, so its syntax is
        // whatever the repository's find(String) accepts.
        List<? extends IEVENT_Event> resultList = this.eVENT_EventRepository.find(queryString.getQueryString());

        // A List<? extends IEVENT_Event> cannot be returned as List<IBASE_ObjectML>, so each event
        // is copied into the new list one at a time, keeping the repository's order.
        for (IEVENT_Event event : resultList)
        {
            messageChannelObjects.add(event);
        }

        return messageChannelObjects;
    }

    @Override
    public List<String> getHistoryProviderFor()
    {
        List<String> providerForEntitiesList = Lists.newArrayList();
        // Both keys are announced as history providers, but getHistoryEntries only builds entries
        // for the eventmgr key below; a request for this chat key gets an empty list.
        providerForEntitiesList.add("module_1_1-chat-chat_channel");
        providerForEntitiesList.add("module_1_1-eventmgr-event_event");
        return providerForEntitiesList;
    }

    @Override
    public List<CockpitHistoryEntry> getHistoryEntries(String entity, String objId, IBASE_Object objectInstance,
            CockpitSearch search, CockpitSearchResultWithGroups resultWithGroups, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout)
    {
        List<CockpitHistoryEntry> historyEntriesList = Lists.newArrayList();

        // only the event entity is supported, except for the "myday" objId
        if (StringUtils.equalsIgnoreCase(entity, "module_1_1-eventmgr-event_event")
                && !StringUtils.equalsIgnoreCase(objId, "myday"))
        {
            // Only the event with this id is loaded, so an event's history is the event itself.
            List<EVENT_Event> eventList = null;
            // load the event
            EVENT_Event eventExample = new EVENT_Event(false);
            // Only the id is set on the example, so the lookup matches by id; an unknown id gives
            // an empty eventList.
            eventExample.setId(objId);
            eventList = this.eVENT_EventRepository.find(eventExample);
            // convert to history entries
            this.base_EntityConverter.convertHistoryEntries(historyEntriesList, eventList, resultWithGroups, resultFormat, resultsLayout);
        }
        // A new list is returned on every call, empty whenever the entity or objId check above
        // fails.
        return historyEntriesList;
    }

}
