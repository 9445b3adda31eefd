/*
 * Persistent link entity that pairs a questionnaire with a poll entry used as its question. Both
 * sides are lazy many-to-one references, so several assignments may point to the same
 * questionnaire or question, and the setters take facade interfaces and cast them to the concrete
 * entities.
 */
package com.welvoza.server.core.domain.module_1_1.governance.governance_criteriaassignment;

import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_criteriaassignment.IGOVERNANCE_CriteriaAssignment;

import javax.persistence.Entity;
import com.welvoza.server.core.domain.module_1_1.governance.governance_questionaire.GOVERNANCE_Questionaire;
import javax.persistence.ManyToOne;
import javax.persistence.FetchType;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_questionaire.IGOVERNANCE_Questionaire;
import com.welvoza.server.core.domain.module_1_1.poll.poll_entry.POLL_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.poll.poll_entry.IPOLL_Entry;

/**
 * A criterion assigned to a questionnaire, under a criteria group.
 */
@Entity
public class GOVERNANCE_CriteriaAssignment extends BASE_Object implements IGOVERNANCE_CriteriaAssignment {

	private static final long serialVersionUID = 1L;

	/**
	 * Lazy, so the questionnaire may be loaded only when this field is first accessed.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private GOVERNANCE_Questionaire questionaire;

	@ManyToOne(fetch = FetchType.LAZY)
	private POLL_Entry question;

	public GOVERNANCE_CriteriaAssignment() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public GOVERNANCE_CriteriaAssignment(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public GOVERNANCE_Questionaire getQuestionaire() {
		return questionaire;
	}

	@Override
	public void setQuestionaire(IGOVERNANCE_Questionaire questionaire) {
		// Any IGOVERNANCE_Questionaire that is not a GOVERNANCE_Questionaire throws
		// ClassCastException; null clears the link.
		this.questionaire = (GOVERNANCE_Questionaire) questionaire;
	}

	@Override
	public POLL_Entry getQuestion() {
		return question;
	}

	@Override
	public void setQuestion(IPOLL_Entry question) {
		// Same cast rule: the entry must be a POLL_Entry or null.
		this.question = (POLL_Entry) question;
	}
}
