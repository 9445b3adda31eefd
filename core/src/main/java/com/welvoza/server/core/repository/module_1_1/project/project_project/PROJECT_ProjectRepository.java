package com.welvoza.server.core.repository.module_1_1.project.project_project;

import com.welvoza.server.core.domain.module_1_1.project.project_project.PROJECT_Project;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROJECT_Project objects.
 */
public interface PROJECT_ProjectRepository extends Repository<PROJECT_Project, String> {
}
