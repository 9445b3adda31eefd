/*
 * Handles instance creation events whose source is an EventMap holding both a custom field value
 * and a work item. It seeds the value's external record id with the work item identifier followed
 * by the marker suffix "_APPENDFIELDID". The pre-persist handler later swaps that marker for the
 * custom field's own record id, so together the two handlers build ids of the form
 * itemIdentifier_fieldRecordId. Both classes must keep the marker text identical.
 */
package com.welvoza.apps.system.eventhandler;

import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.event.CockpitEventMapHandler;
import com.welvoza.server.core.event.CockpitOnInstanceCreationEvent;
import com.welvoza.server.core.event.EventMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("base_CustomFieldValueOnCreationEventHandler")
@Transactional
public class BASE_CustomFieldValueOnCreationEventHandler
        implements ApplicationListener<CockpitOnInstanceCreationEvent> {

    @Override
    public void onApplicationEvent(CockpitOnInstanceCreationEvent event) {
        if (event.getSource() != null && (event.getSource() instanceof EventMap)) {
            EventMap eventMap = (EventMap) event.getSource();

            BASE_CustomFieldValue customFieldValueInstance =
                    CockpitEventMapHandler.getObject(eventMap, BASE_CustomFieldValue.class);
            // Events whose map lacks a custom field value are ignored.
            if (customFieldValueInstance == null) {
                return;
            }

            CCM_WorkItem ccm_WorkItemInstance =
                    CockpitEventMapHandler.getObject(eventMap, CCM_WorkItem.class);
            // The id is only seeded when a work item is in the same map. Without one, the value
            // keeps whatever id it already had.
            if (ccm_WorkItemInstance == null) {
                return;
            }

            // Mark the record id so the field id can be appended before persisting
            if (!StringUtils.contains(customFieldValueInstance.getObjexternalcontentproviderrecordid(), "_")) {
                // An id already containing an underscore is kept. A null id does not contain one
                // (StringUtils.contains returns false), so it is seeded. Example: item identifier
                // WI-7 gives WI-7_APPENDFIELDID.
                customFieldValueInstance.setObjexternalcontentproviderrecordid(
                        ccm_WorkItemInstance.getItemIdentifier() + "_" + "APPENDFIELDID");
            }

        }
    }
}
