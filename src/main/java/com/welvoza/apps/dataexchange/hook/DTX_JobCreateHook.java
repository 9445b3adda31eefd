/*
 * Sets the run-as assignment of a newly created DTX_Job to the current user's assignment, taken
 * from the injected UserContextUtil. getObjectHookFor names DTX_Job as the only class handled and
 * getSortOrder returns a fixed 10. onCreate makes the assignment on the target object in place and
 * returns nothing.
 */
package com.welvoza.apps.dataexchange.hook;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_job.DTX_Job;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * This hook registers the current user as run as user to the new Job
 * 
 *
 */
@Component
@Transactional
public class DTX_JobCreateHook extends CockpitObjectHookBase implements ICockpitObjectHook {

    @Autowired
    private UserContextUtil userContext;

    @Override
    public int getSortOrder() {
        return 10;
    }

    @Override
    public List<Class<?>> getObjectHookFor() {
        List<Class<?>> hookForClasses = Lists.newArrayList();
        hookForClasses.add(DTX_Job.class);
        return hookForClasses;
    }

    @Override
    public void onCreate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject) {
        // The null check is already covered by instanceof, which is false for null. Any other
        // target type is left untouched without error.
        if (targetObject != null && targetObject instanceof DTX_Job) {
            DTX_Job instance = (DTX_Job)targetObject;
            // The value is whatever getCurrentAssignment returns when the job is created, so it
            // records the creating user.
            instance.setJobRunAs(userContext.getCurrentAssignment());
        }
    }


}
