package com.welvoza.server.core.facade.domain.module_1_1.bsc.bsc_managementlevel;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A management level (e.g. company, division, team) that a scorecard is made for.
 */
public interface IBSC_ManagementLevel extends IBASE_Object {

}
