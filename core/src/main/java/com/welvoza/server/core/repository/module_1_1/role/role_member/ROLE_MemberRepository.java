package com.welvoza.server.core.repository.module_1_1.role.role_member;

import com.welvoza.server.core.domain.module_1_1.role.role_member.ROLE_Member;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the ROLE_Member objects.
 */
public interface ROLE_MemberRepository extends Repository<ROLE_Member, String> {
}
