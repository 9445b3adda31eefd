package com.welvoza.server.core.repository.module_1_1.comm.comm_template;

import com.welvoza.server.core.domain.module_1_1.comm.comm_template.COMM_Template;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the COMM_Template objects.
 */
public interface COMM_TemplateRepository extends Repository<COMM_Template, String> {
}
