/*
 * Links a new DTX_TransferProfileEntry to the transfer profile it was created from.
 * getObjectHookFor returns a one-element list naming the entry class, and getSortOrder returns 10.
 * onCreate reads the profile from sourceObject and stores it on the target, changing nothing else.
 * An entry created without a transfer profile as its source keeps whatever profile it already had.
 */
package com.welvoza.apps.dataexchange.hook;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofileentry.DTX_TransferProfileEntry;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.IDTX_TransferProfileEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * This hook sets the dtx_TransferProfile on the new dtx_TransferProfileEntry
 * before creation
 * 
 *
 */
@Component
@Transactional
public class DTX_TransferProfileEntryCreatedHook extends CockpitObjectHookBase implements ICockpitObjectHook {

    @Override
    public int getSortOrder() {
        return 10;
    }

    @Override
    public List<Class<?>> getObjectHookFor() {
        List<Class<?>> hookForClasses = Lists.newArrayList();
        hookForClasses.add(DTX_TransferProfileEntry.class);
        return hookForClasses;
    }

    @Override
    public void onCreate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject) {
        // All three tests must pass. A null source, a source of another type, or a target that is
        // not an entry makes the call a silent no-op rather than a cast failure.
        if (sourceObject != null && sourceObject instanceof IDTX_TransferProfile && targetObject instanceof IDTX_TransferProfileEntry) {
            IDTX_TransferProfile source = (IDTX_TransferProfile)sourceObject;
            IDTX_TransferProfileEntry instance = (IDTX_TransferProfileEntry)targetObject;
            // Value assignment entries created under this entry read their contexts back through
            // getTransferProfile, so that lookup depends on the profile stored here.
            instance.setTransferProfile(source);
        }
    }


}
