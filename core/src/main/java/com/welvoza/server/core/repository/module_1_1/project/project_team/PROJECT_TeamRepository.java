package com.welvoza.server.core.repository.module_1_1.project.project_team;

import com.welvoza.server.core.domain.module_1_1.project.project_team.PROJECT_Team;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROJECT_Team objects.
 */
public interface PROJECT_TeamRepository extends Repository<PROJECT_Team, String> {
}
