package com.welvoza.server.core.facade.domain.module_1_1.versions.versions_branch;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A version branch that documents belong to.
 */
public interface IVERSIONS_Branch extends IBASE_Object {
}
