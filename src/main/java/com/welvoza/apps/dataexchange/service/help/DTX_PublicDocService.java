/*
 * Spring service registered as dtx_PublicDocService whose two methods only build short descriptive
 * text for update actions on persistable instances.
 */
package com.welvoza.apps.dataexchange.service.help;

import com.welvoza.server.core.ICockpitPersistable;

import org.springframework.stereotype.Service;

@Service("dtx_PublicDocService")
public class DTX_PublicDocService {



    public String updateRelationship(ICockpitPersistable sourceInstance, String fieldMappingName) {

        // Example: id 42 and mapping "m" give "Perform an update on the relationship 42 (m)"; a
        // null sourceInstance throws NullPointerException here.
        return "Perform an update on the relationship " + sourceInstance.getId() + " (" + fieldMappingName + ")";
    }

    public String update(ICockpitPersistable sourceInstance, ICockpitPersistable targetInstance, String fieldMappingName) {

        return "Perform an update 2";
    }


}
