package com.welvoza.server.core.repository.module_1_1.process.process_artefact;

import com.welvoza.server.core.domain.module_1_1.process.process_artefact.PROCESS_Artefact;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the PROCESS_Artefact objects.
 */
public interface PROCESS_ArtefactRepository extends Repository<PROCESS_Artefact, String> {
}
