/*
 * Runs on updates of data objects and fills in gaps on each of their list entries. An entry
 * without a data type gets the object type's default list entry type. An entry without a security
 * inheritance link is linked to its owning object, which is the link DATA_SecurityService follows
 * when deciding access to entries.
 */
package com.welvoza.apps.data.service;

import com.welvoza.server.core.domain.module_1_1.data.data_entry.DATA_Entry;
import com.welvoza.server.core.domain.module_1_1.data.data_object.DATA_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.base.filter.BASE_QueryService;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.HookUtils;
import com.google.common.collect.Lists;
import com.nimbusds.oauth2.sdk.util.StringUtils;

import io.promind.utils.model.DiffList;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class DATA_Hooks extends CockpitObjectHookBase implements ICockpitObjectHook {
    private static final Logger LOGGER = LoggerFactory.getLogger(DATA_Hooks.class);

    @Autowired
    private HookUtils                   hookUtils;
	@Autowired
	private ClassManager 				classManager;
    @Autowired
    private BASE_QueryService           base_QueryService;

    /**
     * Sort order
     */
    @Override
    public int getSortOrder() {
        // Fixed position of this hook among the other object hooks.
        return 10;
    }


	/**
     * ON UPDATE
     * @param targetObject
     */
	@Override
	public void onUpdate(IBASE_Object targetObject, DiffList diffList) {
        // Updates of any other type are ignored here, though only DATA_Object is registered below.
        if(targetObject != null && targetObject instanceof DATA_Object) {
            DATA_Object dataObject = (DATA_Object)targetObject;
            if(dataObject.getListEntries() != null) {
                for(DATA_Entry dataEntry : dataObject.getListEntries()) {
                    // Only missing types are filled and existing ones are kept. Without an object
                    // type there is no default, so the entry stays untyped.
                    if(dataEntry.getDataType() == null && dataObject.getObjectType() != null) {
                        dataEntry.setDataType(dataObject.getObjectType().getDefaultListEntryType());
                    }
                    // Blank or missing links are set to the owner's id; an entry already pointing
                    // at another object keeps that link.
                    if(StringUtils.isBlank(dataEntry.getSecinheritfrom())) {
                        dataEntry.setSecinheritfrom(dataObject.getId());
                    }
                }
            }
        }
	}

	
    /**
     * Get possible object hook classes
     */
    public List<Class<?>> getObjectHookFor() {
        // Registers the hook for DATA_Object updates only.
        List<Class<?>> hookForClasses = Lists.newArrayList();
        hookForClasses.add(DATA_Object.class);
        return hookForClasses;
    }

}
