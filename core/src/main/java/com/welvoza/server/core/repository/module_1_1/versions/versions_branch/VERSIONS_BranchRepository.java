package com.welvoza.server.core.repository.module_1_1.versions.versions_branch;

import com.welvoza.server.core.domain.module_1_1.versions.versions_branch.VERSIONS_Branch;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the VERSIONS_Branch objects.
 */
public interface VERSIONS_BranchRepository extends Repository<VERSIONS_Branch, String> {
}
