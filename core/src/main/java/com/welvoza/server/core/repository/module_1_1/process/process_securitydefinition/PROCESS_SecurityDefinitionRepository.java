package com.welvoza.server.core.repository.module_1_1.process.process_securitydefinition;

import com.welvoza.server.core.domain.module_1_1.process.process_securitydefinition.PROCESS_SecurityDefinition;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROCESS_SecurityDefinition objects.
 */
public interface PROCESS_SecurityDefinitionRepository extends Repository<PROCESS_SecurityDefinition, String> {
}
