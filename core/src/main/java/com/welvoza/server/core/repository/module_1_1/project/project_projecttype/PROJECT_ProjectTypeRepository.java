package com.welvoza.server.core.repository.module_1_1.project.project_projecttype;

import com.welvoza.server.core.domain.module_1_1.project.project_projecttype.PROJECT_ProjectType;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROJECT_ProjectType objects.
 */
public interface PROJECT_ProjectTypeRepository extends Repository<PROJECT_ProjectType, String> {
}
