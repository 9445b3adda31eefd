/*
 * Applies change-set entries from a client to schedule objects and returns the saved object as a
 * result entry. applies selects this provider for entries that ask for allowed creation targets,
 * or for any schedule event-base instance. applyChangeSet then works out the entry's operation
 * and, for updates, copies start and end timestamps onto the event. It then saves and flushes the
 * instance through beanUtils and converts it with base_EntityConverter. The two remaining methods
 * return an empty response or null.
 */
package com.welvoza.apps.schedule.provider;

import com.welvoza.server.core.facade.domain.module_1_1.schedule.schedule_eventbase.ISCHEDULE_EventBase;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.transitions.ICockpitChangeSetProvider;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.DateUtils;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitRestDefaultBase;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetAllowedChange;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetEntryData;
import io.promind.adapter.facade.model.transitions.CockpitChangeSetOperation;
import io.promind.adapter.facade.model.transitions.CockpitDataChangeSet;
import io.promind.adapter.facade.model.transitions.CockpitDataChangeSetEntry;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SCHEDULE_ChangeSetProvider implements ICockpitChangeSetProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(SCHEDULE_ChangeSetProvider.class);

    @Autowired
    private BeanUtils beanUtils;

    @Autowired
    private BASE_EntityConverter base_EntityConverter;

    @Override
    public boolean applies(IBASE_Object refInstance, CockpitDataChangeSetEntry changeSetEntry) {
        boolean applies = false;
        // Either test is enough on its own. An entry whose operation is getAllowedCreationTargets
        // matches even when refInstance is null or not an event. Any ISCHEDULE_EventBase instance
        // matches whatever the entry holds, including a null entry.
        if (changeSetEntry != null && CockpitChangeSetOperation.getAllowedCreationTargets.equals(changeSetEntry.getOperation())) {
            applies = true;
        }
        if (!applies
                && refInstance != null && refInstance instanceof ISCHEDULE_EventBase) {
            applies = true;
        }
        return applies;
    }

    @Override
    public CockpitRestResponse<List<CockpitRestDefaultBase>> applyChangeSet(IBASE_Object refInstance, CockpitDataChangeSet changeSet, CockpitDataChangeSetEntry processEntry, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
        CockpitRestResponse<List<CockpitRestDefaultBase>> response = new CockpitRestResponse<>();
        List<CockpitRestDefaultBase> resultList = Lists.newArrayList();

        // processEntry must not be null, because it is dereferenced without a check.
        CockpitChangeSetOperation operation = processEntry.getOperation();
        // With no explicit operation, the entry's objid decides: a non-blank objid means an
        // existing object and gives update, while a blank or null objid gives create.
        if (operation == null) {
            if (StringUtils.isNotBlank(processEntry.getObjid())) {
                operation = CockpitChangeSetOperation.update;
            } else {
                operation = CockpitChangeSetOperation.create;
            }
        }
        // With a null refInstance nothing is saved, and the response is returned with no result
        // list set.
        if(refInstance!=null){
            Date dateValue=null;
            // Only update changes fields. Create and every other operation go straight to the save
            // and conversion below, so the instance is saved unchanged.
            switch (operation) {
                case update:
                    if (processEntry.getData() != null) {
                        for (CockpitChangeSetEntryData entryData : processEntry.getData()) {
                            // Entries with a blank field id or a null new value are skipped rather
                            // than clearing the field.
                            if (!(StringUtils.isNotBlank(entryData.getFieldId()) && entryData.getNewValue() != null)) {
                                continue;
                            }
                            final String fieldId = entryData.getFieldId();
                            // Field ids match case-insensitively, so timestampTo and TIMESTAMPTO
                            // both reach the first case; any other field id is ignored.
                            switch (fieldId.toLowerCase()) {
                                case "timestampto":
                                    // Turns a value shaped like yyyy-MM-ddTHH:mm:ss.000Z into
                                    // yyyy-MM-dd HH:mm:ss before parsing. Only the exact .000Z
                                    // suffix is removed, so other fractions or offsets reach the
                                    // parser as they are.
                                    String dateStr = entryData.getNewValue().toString().replace(".000Z", "").replace("T", " ");
                                    dateValue = DateUtils.getDateFromString(dateStr);
                                    if (refInstance instanceof ISCHEDULE_EventBase) {
                                        // A null parse result leaves the event's end unchanged
                                        // instead of clearing it.
                                        if(dateValue!=null){
                                            ISCHEDULE_EventBase event=(ISCHEDULE_EventBase)refInstance;
                                            event.setEventTimespanRangeTo(dateValue);
                                        }
                                    }
                                    break;
                                case "timestampfrom":
                                    dateStr = entryData.getNewValue().toString().replace(".000Z", "").replace("T", " ");
                                    // Same conversion as above, written to the start of the range;
                                    // a later entry for the same field overwrites an earlier one.
                                    dateValue = DateUtils.getDateFromString(dateStr);
                                    if (refInstance instanceof ISCHEDULE_EventBase) {
                                        if(dateValue!=null){
                                            ISCHEDULE_EventBase event=(ISCHEDULE_EventBase)refInstance;
                                            event.setEventTimespanRangeFrom(dateValue);
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                    break;
            }

            // Every non-null instance is saved, even when no entry changed a field, and the flush
            // writes it before the conversion reads it.
            beanUtils.saveAndFlush(refInstance);
            CockpitRestDefault result = base_EntityConverter.convert(refInstance, new CockpitSearchResultWithGroups(), resultFormat, resultsLayout);
            // Copies the entry's client id so the caller can pair this result with the entry that
            // produced it.
            result.setcId(processEntry.getcId());
            resultList.add(result);
            response.setResult(resultList);
        }
        return response;
    }

    @Override
    public CockpitRestResponse<List<CockpitChangeSetAllowedChange>> getAllowedChanges(IBASE_Object refInstance, CockpitDataChangeSetEntry processEntry, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
        // Reports no allowed changes: the response carries no result.
        return new CockpitRestResponse<>();
    }

    @Override
    public CockpitRestResponse<List<CockpitRestDefaultBase>> getAllowedValues(IBASE_Object refInstance, CockpitDataChangeSetEntry changeSetEntry, CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
        // Returns null rather than a response object, so callers must check for null.
        return null;
    }
}
