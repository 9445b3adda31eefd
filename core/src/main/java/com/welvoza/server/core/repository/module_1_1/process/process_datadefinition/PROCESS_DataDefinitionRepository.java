package com.welvoza.server.core.repository.module_1_1.process.process_datadefinition;

import com.welvoza.server.core.domain.module_1_1.process.process_datadefinition.PROCESS_DataDefinition;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROCESS_DataDefinition objects.
 */
public interface PROCESS_DataDefinitionRepository extends Repository<PROCESS_DataDefinition, String> {
}
