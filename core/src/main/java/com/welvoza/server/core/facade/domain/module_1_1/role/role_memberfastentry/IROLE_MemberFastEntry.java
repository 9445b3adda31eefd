package com.welvoza.server.core.facade.domain.module_1_1.role.role_memberfastentry;

import com.welvoza.server.core.facade.domain.module_1_1.role.role_fastentry.IROLE_FastEntry;

/**
 * A fast entry from which a member is made with its person, addresses, communication and organization.
 */
public interface IROLE_MemberFastEntry extends IROLE_FastEntry {

}
