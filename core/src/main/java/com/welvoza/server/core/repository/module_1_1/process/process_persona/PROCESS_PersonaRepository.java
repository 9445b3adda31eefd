package com.welvoza.server.core.repository.module_1_1.process.process_persona;

import com.welvoza.server.core.domain.module_1_1.process.process_persona.PROCESS_Persona;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROCESS_Persona objects.
 */
public interface PROCESS_PersonaRepository extends Repository<PROCESS_Persona, String> {
}
