package com.welvoza.server.core.repository.module_5_1.ccm.ccm_changeset;

import com.welvoza.server.core.domain.module_5_1.ccm.ccm_changeset.CCM_ChangeSet;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the CCM_ChangeSet objects.
 */
public interface CCM_ChangeSetRepository extends Repository<CCM_ChangeSet, String> {
}
