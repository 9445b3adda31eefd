/*
 * Declares a base object that ties a questionnaire to one question, which is a poll entry. Both
 * are returned as concrete domain classes and set through their facade interfaces, with no Id
 * getters declared.
 */
package com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criteriaassignment;

import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.domain.module_1_1.governance.governance_questionaire.GOVERNANCE_Questionaire;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_questionaire.IGOVERNANCE_Questionaire;
import com.welvoza.server.core.domain.module_1_1.poll.poll_entry.POLL_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_entry.IPOLL_Entry;

/**
 * A criterion assigned to a questionnaire, under a criteria group.
 */
public interface IGOVERNANCE_CriteriaAssignment extends IBASE_Object {

	GOVERNANCE_Questionaire getQuestionaire();

	void setQuestionaire(IGOVERNANCE_Questionaire questionaire);

	POLL_Entry getQuestion();

	void setQuestion(IPOLL_Entry question);
}
