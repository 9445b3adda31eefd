/*
 * Before any entity is persisted, checks whether a transfer profile uses the same context as
 * source and target. If so, it adds a coded warning naming the profile and both contexts; other
 * entities pass untouched.
 */
package com.welvoza.apps.dataexchange.eventhandler;

import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.event.CockpitPrePersistEvent;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_transferprofile.IDTX_TransferProfile;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("dtx_TransferprofileValidatorService")
@Transactional
public class DTX_TransferprofileValidatorService implements ApplicationListener<CockpitPrePersistEvent> {

    @Override
    public void onApplicationEvent(CockpitPrePersistEvent event) {

        if (event.getSource() instanceof IDTX_TransferProfile) {

            final IDTX_TransferProfile dtx_TrasnferProfile = (IDTX_TransferProfile) event.getSource();

            // Both ids must be non-blank because StringUtils.equals treats two nulls as equal,
            // which would otherwise warn on a profile that has no contexts at all.
            if(StringUtils.isNotBlank(dtx_TrasnferProfile.getContext1Id()) && StringUtils.isNotBlank(dtx_TrasnferProfile.getContext2Id()) &&
               StringUtils.equals(dtx_TrasnferProfile.getContext1Id(), dtx_TrasnferProfile.getContext2Id())) {
                CockpitLogging.addWarning("DTXV0000066", new String[]{dtx_TrasnferProfile.getObjname(), dtx_TrasnferProfile.getContext1().getObjname(), dtx_TrasnferProfile.getContext2().getObjname()});
            }
        }
    }
}
