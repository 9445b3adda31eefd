package com.welvoza.server.core.repository.module_1_1.auditing.auditing_revisionprofile;

import com.welvoza.server.core.domain.module_1_1.auditing.auditing_revisionprofile.AUDITING_RevisionProfile;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the AUDITING_RevisionProfile objects.
 */
public interface AUDITING_RevisionProfileRepository extends Repository<AUDITING_RevisionProfile, String> {
}
