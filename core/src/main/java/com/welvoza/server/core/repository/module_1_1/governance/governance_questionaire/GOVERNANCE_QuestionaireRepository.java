package com.welvoza.server.core.repository.module_1_1.governance.governance_questionaire;

import com.welvoza.server.core.domain.module_1_1.governance.governance_questionaire.GOVERNANCE_Questionaire;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the GOVERNANCE_Questionaire objects.
 */
public interface GOVERNANCE_QuestionaireRepository extends Repository<GOVERNANCE_Questionaire, String> {
}
