package com.welvoza.server.core.repository.module_1_1.project.project_member;

import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROJECT_Member objects.
 */
public interface PROJECT_MemberRepository extends Repository<PROJECT_Member, String> {
}
