/*
 * Runs before a custom field value is persisted. If its external record id ends with the marker
 * suffix set at creation, the marker is replaced by an underscore plus the linked custom field's
 * record id. Values whose id lacks the marker, including a null id, are saved unchanged.
 */
package com.welvoza.apps.system.eventhandler;

import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.event.CockpitPrePersistEvent;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("base_CustomFieldValuePrePersistEventHandler")
@Transactional
public class BASE_CustomFieldValuePrePersistEventHandler
        implements ApplicationListener<CockpitPrePersistEvent> {

    /**
     * Must match the suffix the creation handler appends, or the rewrite never triggers.
     */
    private static final String appended = "_" + "APPENDFIELDID";

    @Override
    public void onApplicationEvent(CockpitPrePersistEvent event) {

        if (event.getSource() != null && (event.getSource() instanceof BASE_CustomFieldValue)) {
            BASE_CustomFieldValue customFieldValueInstance = (BASE_CustomFieldValue) event.getSource();
            if (customFieldValueInstance == null) {
                return;
            }

            String objexternalReocrdId = customFieldValueInstance.getObjexternalcontentproviderrecordid();

            // Replace the placeholder suffix with the record id of the custom field
            if (StringUtils.endsWith(objexternalReocrdId, appended)) {
                // Example: WI-7_APPENDFIELDID with field record id CF-3 becomes WI-7_CF-3.
                // StringUtils.replace swaps every occurrence of the marker, not just the trailing
                // one.
                String fieldRecordId =
                        customFieldValueInstance.getCustomField().getObjexternalcontentproviderrecordid();
                objexternalReocrdId = StringUtils.replace(objexternalReocrdId, appended, "_" + fieldRecordId);
                customFieldValueInstance.setObjexternalcontentproviderrecordid(objexternalReocrdId);
            }
        }
    }

}
