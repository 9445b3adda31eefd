package com.welvoza.server.core.repository.module_1_1.project.project_activity;

import com.welvoza.server.core.domain.module_1_1.project.project_activity.PROJECT_Activity;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROJECT_Activity objects.
 */
public interface PROJECT_ActivityRepository extends Repository<PROJECT_Activity, String> {
}
