package com.welvoza.server.core.repository.module_1_1.role.role_memberfastentry;

import com.welvoza.server.core.domain.module_1_1.role.role_memberfastentry.ROLE_MemberFastEntry;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ROLE_MemberFastEntry objects.
 */
public interface ROLE_MemberFastEntryRepository extends Repository<ROLE_MemberFastEntry, String> {
}
