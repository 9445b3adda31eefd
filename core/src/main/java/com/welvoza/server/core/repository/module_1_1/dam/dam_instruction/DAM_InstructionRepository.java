package com.welvoza.server.core.repository.module_1_1.dam.dam_instruction;

import com.welvoza.server.core.domain.module_1_1.dam.dam_instruction.DAM_Instruction;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the DAM_Instruction objects.
 */
public interface DAM_InstructionRepository extends Repository<DAM_Instruction, String> {
}
