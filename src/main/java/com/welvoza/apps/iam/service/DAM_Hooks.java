/*
 * Object hook that links a new access right to the technical service it was created from.
 * getObjectHookFor lists the two concrete classes involved, and getSortOrder returns 10 as this
 * hook's order value. The class-level Spring Transactional annotation runs each public hook call
 * inside a transaction.
 */
package com.welvoza.apps.iam.service;

import com.welvoza.server.core.domain.module_1_1.dam.dam_accessright.DAM_AccessRight;
import com.welvoza.server.core.domain.module_3_1.services.service_techservice.SERVICE_TechService;
import com.welvoza.server.core.facade.domain.module_1_1.dam.dam_accessright.IDAM_AccessRight;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_techservice.ISERVICE_TechService;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class DAM_Hooks extends CockpitObjectHookBase implements ICockpitObjectHook {

    private final static Logger LOGGER	= LoggerFactory.getLogger( DAM_Hooks.class );

    @Override
    public int getSortOrder() {
        return 10;
    }

    public List<Class<?>> getObjectHookFor() {
        List<Class<?>> hookForClasses = Lists.newArrayList();
        hookForClasses.add(SERVICE_TechService.class);
        hookForClasses.add(DAM_AccessRight.class);
        return hookForClasses;
    }

    @Override
    public void onCreate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject) {
        // Both objects must be present and of the expected types. Any other combination does
        // nothing, for example a DAM_AccessRight created without a source, or a tech service
        // created from another tech service.
        if(sourceObject != null && sourceObject instanceof ISERVICE_TechService
        && targetObject != null && targetObject instanceof IDAM_AccessRight) {
            IDAM_AccessRight target = (IDAM_AccessRight) targetObject;
            ISERVICE_TechService source = (ISERVICE_TechService) sourceObject;
            // The created access right now points back to its source service. targetInstanceData
            // is not used.
            target.setForTechService(source);
        }
    }
}
