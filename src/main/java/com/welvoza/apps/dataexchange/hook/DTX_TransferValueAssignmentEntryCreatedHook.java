/*
 * Fills a new DTX_TransferValueAssignmentEntry from the DTX_TransferProfileEntry it was created
 * under, pairing a source side with a target side. The profile entry supplies the fields
 * syncfield1 and syncfield2, while its transfer profile supplies the contexts context1 and
 * context2. getObjectHookFor restricts the hook to the assignment entry class and getSortOrder
 * returns 10. onCreate copies only when source and target have the expected types.
 */
package com.welvoza.apps.dataexchange.hook;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry.DTX_TransferValueAssignmentEntry;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofileentry.IDTX_TransferProfileEntry;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transfervalueassignmententry.IDTX_TransferValueAssignmentEntry;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * This hook copies the source and target contexts and fields of the
 * dtx_TransferProfileEntry to the new dtx_TransferValueAssignmentEntry
 * 
 *
 */
@Component
@Transactional
public class DTX_TransferValueAssignmentEntryCreatedHook extends CockpitObjectHookBase implements ICockpitObjectHook {

    @Override
    public int getSortOrder() {
        return 10;
    }

    @Override
    public List<Class<?>> getObjectHookFor() {
        List<Class<?>> hookForClasses = Lists.newArrayList();
        hookForClasses.add(DTX_TransferValueAssignmentEntry.class);
        return hookForClasses;
    }

    @Override
    public void onCreate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject) {
        // The instanceof tests also reject a null target, so only a profile entry source with an
        // assignment entry target reaches the copy below.
        if (sourceObject != null && sourceObject instanceof IDTX_TransferProfileEntry && targetObject instanceof IDTX_TransferValueAssignmentEntry) {
            IDTX_TransferValueAssignmentEntry instance = (IDTX_TransferValueAssignmentEntry)targetObject;
            IDTX_TransferProfileEntry source = (IDTX_TransferProfileEntry)sourceObject;

            // Number 1 on the profile and on the entry maps to the source side: context1 goes with
            // syncfield1. The transfer profile must already be set on the source entry, since
            // getTransferProfile is dereferenced directly.
            instance.setSourceContext(source.getTransferProfile().getContext1());
            instance.setSourceField(source.getSyncfield1());

            // Number 2 maps to the target side in the same way. For example, a profile with
            // context1 A and context2 B and an entry with syncfield1 x and syncfield2 y give a new
            // entry reading A.x to B.y.
            instance.setTargetContext(source.getTransferProfile().getContext2());
            instance.setTargetField(source.getSyncfield2());
        }
    }


}
