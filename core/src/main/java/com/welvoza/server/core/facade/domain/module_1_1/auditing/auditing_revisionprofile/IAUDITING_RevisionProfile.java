package com.welvoza.server.core.facade.domain.module_1_1.auditing.auditing_revisionprofile;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A review profile: how often a document is to be reviewed.
 */
public interface IAUDITING_RevisionProfile extends IBASE_Object {
}
