package com.welvoza.server.core.facade.domain.module_3_1.risk.risk_precondition;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML;

/**
 * A precondition that must hold before a risk event can occur or before an impact follows from it.
 */
public interface IRISK_Precondition extends IBASE_ObjectML {
}
