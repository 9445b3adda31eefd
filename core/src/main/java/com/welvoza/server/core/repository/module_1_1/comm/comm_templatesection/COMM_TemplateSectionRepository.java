package com.welvoza.server.core.repository.module_1_1.comm.comm_templatesection;

import com.welvoza.server.core.domain.module_1_1.comm.comm_templatesection.COMM_TemplateSection;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the COMM_TemplateSection objects.
 */
public interface COMM_TemplateSectionRepository extends Repository<COMM_TemplateSection, String> {
}
