/*
 * After an update, hands each saved processing activity to HookUtils, with its type name and a
 * fixed "PA-" template, to set its item identifier, and registers the hook only for the
 * processing-activity class.
 */
package com.welvoza.apps.privacy.service;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_processingactivity.PRIVACY_ProcessingActivity;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_processingactivity.IPRIVACY_ProcessingActivity;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.welvoza.server.core.utils.HookUtils;
import com.google.common.collect.Lists;

import io.promind.utils.model.DiffList;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring builds this as a bean, and every public method runs inside a transaction, so the
 * identifier update shares the transaction the hook is called in.
 */
@Component
@Transactional
public class PRIVACY_Hooks extends CockpitObjectHookBase implements ICockpitObjectHook {

    private final static Logger LOGGER = LoggerFactory.getLogger(PRIVACY_Hooks.class);

    @Autowired
    private HookUtils hookUtils;

    @Override
    public int getSortOrder() {
        return 10;
    }

    /**
     * Processes data after update() method has been executed
     *
     * @param targetObject Contains a newly saved object into the database
     */
    @Override
    public void onUpdate(IBASE_Object targetObject, DiffList diffList) { 
    	// Any other object type passes through unchanged; null is excluded before the type test.
    	if(targetObject!=null && targetObject instanceof IPRIVACY_ProcessingActivity  ) {
    		// The placeholder is passed on unresolved; filling it in is left to HookUtils.
    		String format = "PA-${number4digits}";
    		// The cast depends on the instanceof test above.
    		hookUtils.updateItemIdentifier((IPRIVACY_ProcessingActivity) targetObject, "IPRIVACY_ProcessingActivity", format);
    	}
    }

    @Override
    public List<Class<?>> getObjectHookFor() {
        // Only the concrete class is listed.
        List<Class<?>> hookForClasses = Lists.newArrayList();
        hookForClasses.add(PRIVACY_ProcessingActivity.class);
        return hookForClasses;
    }
}
