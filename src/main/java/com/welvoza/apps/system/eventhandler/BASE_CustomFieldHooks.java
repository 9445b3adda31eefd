/*
 * Stamps a newly created custom field value with the field name "customfields" and the id of the
 * source object it was created from. This links the value to its owning object. getObjectHookFor
 * limits the hook to BASE_CustomFieldValue, and getSortOrder returns 10 to set its place among
 * other object hooks.
 */
package com.welvoza.apps.system.eventhandler;

import com.welvoza.server.core.domain.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_customfieldvalue.IBASE_CustomFieldValue;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class BASE_CustomFieldHooks extends CockpitObjectHookBase implements ICockpitObjectHook {

    @Override
    public int getSortOrder() {
        return 10;
    }

    @Override
    public void onCreate(IBASE_Object targetObject, IBASEObject targetInstanceData,
            IBASE_Object sourceObject) {
        // Both objects must be present and the target must be a custom field value. A null source
        // or a target of another type leaves the target untouched.
        if (targetObject != null && sourceObject != null
                && (targetObject instanceof IBASE_CustomFieldValue)) {
            IBASE_CustomFieldValue cfValue = (IBASE_CustomFieldValue) targetObject;
            cfValue.setForField("customfields");
            // The owner link is the source's id, so a source without an id yet yields a value
            // pointing at that missing id.
            cfValue.setForObjId(sourceObject.getId());
        }
    }

    @Override
    public List<Class<?>> getObjectHookFor() {
        List<Class<?>> hookForClasses = Lists.newArrayList();
        hookForClasses.add(BASE_CustomFieldValue.class);
        return hookForClasses;
    }

}
