package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_findingresult;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * The result class of a finding.
 */
public interface IGOVERNANCE_FindingResult extends IBASE_Object {
}
