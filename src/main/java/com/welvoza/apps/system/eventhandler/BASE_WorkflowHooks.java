/*
 * Object hook registered for every object implementing IBASE_ObjectMLWithWorkflow, with sort order
 * 5. On update it first hands the object and its diff list to the base hook's onUpdate, then reads
 * the object's current workflow state. Registration uses the interface type rather than a concrete
 * class, so any workflow-enabled object type is covered.
 */
package com.welvoza.apps.system.eventhandler;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.google.common.collect.Lists;

import io.promind.utils.model.DiffList;

import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class BASE_WorkflowHooks extends CockpitObjectHookBase implements ICockpitObjectHook {

    @Override
    public int getSortOrder() {
        return 5;
    }

    @Override
    public void onUpdate(IBASE_Object targetObject, DiffList diffList) {
        // The base class handling runs first, so anything it does to the object is visible to the
        // state check below.
        super.onUpdate(targetObject, diffList);
        // Objects that are null or do not carry workflow are left to the base handling alone.
        if (targetObject != null && (targetObject instanceof IBASE_ObjectMLWithWorkflow)) {
            IBASE_ObjectMLWithWorkflow wfInstance = (IBASE_ObjectMLWithWorkflow) targetObject;
            if (wfInstance.getCurrentstate() == null) {
            }
        }
    }

    @Override
    public List<Class<?>> getObjectHookFor() {
        List<Class<?>> hookForClasses = Lists.newArrayList();
        hookForClasses.add(IBASE_ObjectMLWithWorkflow.class);
        return hookForClasses;
    }

}
