package com.welvoza.server.core.repository.module_1_1.procex.procex_processdefinition;

import com.welvoza.server.core.domain.module_1_1.procex.procex_processdefinition.PROCEX_ProcessDefinition;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROCEX_ProcessDefinition objects.
 */
public interface PROCEX_ProcessDefinitionRepository extends Repository<PROCEX_ProcessDefinition, String> {
}
